/*
 * Shows installed apps from AppApksViewModel in a RecyclerView and keeps a shared selection list
 * in step with the user's picks. onCreateView inflates the binding, and onViewCreated then wires
 * everything up. It builds the adapter with an empty list, starts the load on the IO dispatcher
 * and swaps the adapter's list each time appList emits. The adapter is given SelectionViewModel,
 * and each item that selectedItem emits edits Utils.selecteddata and then calls the host
 * activity's updatedata.
 */
package com.example.myfilemanger.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.myfilemanger.ContentBrowserActivity
import com.example.myfilemanger.Utils
import com.example.myfilemanger.adapter.AppsDataAdapter
import com.example.myfilemanger.databinding.FragmentFileAppsBinding
import com.example.myfilemanger.viewmodel.AppApksViewModel
import com.example.myfilemanger.viewmodel.SelectionViewModel
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class FileAppsFragment : Fragment() {
    /**
     * Assigned in onCreateView, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentFileAppsBinding
    private lateinit var selectionViewModel: SelectionViewModel
    private lateinit var appViewModel: AppApksViewModel
    private lateinit var appAdapter: AppsDataAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        binding = FragmentFileAppsBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException unless the fragment is hosted by
        // ContentBrowserActivity.
        val activity = context as ContentBrowserActivity
        // Scoped to this fragment, so each fragment gets its own instance; the state shared across
        // fragments is Utils.selecteddata.
        selectionViewModel = ViewModelProvider(this).get(SelectionViewModel::class.java)

        appAdapter =
            AppsDataAdapter(emptyList(), selectionViewModel)
        binding.recyclerview.layoutManager = LinearLayoutManager(activity)
        binding.recyclerview.adapter = appAdapter

        appViewModel = ViewModelProvider(this).get(AppApksViewModel::class.java)


        // The load runs off the main thread and is cancelled when the view lifecycle ends; results
        // come back only through appList.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            appViewModel.getInstalledAppsFine(activity.packageManager, false)

        }
        // Observed with viewLifecycleOwner so updates stop once the view is destroyed.
        appViewModel.appList.observe(viewLifecycleOwner) { list ->
            binding.progressBar.visibility = View.GONE
            for (data in list) {
                Log.d("dataaaa", "selectionViewClick:${data.appUri}  ${data.appIcon}")
            }
            // An empty result shows the no-data view; the progress bar is hidden either way on the
            // first emission.
            if (list.size > 0) {
                binding.nodataFound.visibility = View.GONE

            } else {
                binding.nodataFound.visibility = View.VISIBLE
            }
            // Assigning the list replaces it whole, so every row is redrawn rather than a diff.
            appAdapter.list = list
            appAdapter.notifyDataSetChanged()
        }

        // Observe selection changes
        selectionViewModel.selectedItem.observe(viewLifecycleOwner) { model ->
            Log.d("dataaaa", "selectionViewClick:${model.checked}  ${Utils.selecteddata.size}")
            // The checked flag decides whether the item is removed from or added to
            // Utils.selecteddata, so a repeated emission of a checked item adds it again.
            if (!model.checked) {
                model.checked = true
                Utils.selecteddata.remove(model)
            } else {
                Utils.selecteddata.add(model)
            }
            // Called after every change so the activity sees the updated shared selection.
            activity.updatedata()

        }

    }


}
