/*
 * Lists music files from MusicFileViewModel in a RecyclerView, with a checkbox that selects or
 * clears every row. onViewCreated creates the adapter with an empty list and hooks the checkbox to
 * the adapter's selectall and unselectall. It then observes the LiveData from
 * getMusicListLiveData, replacing the adapter's list on each emission. Individual selections
 * arrive through SelectionViewModel.selectedItem. Each one updates the shared Utils.selecteddata
 * and then calls the host ContentBrowserActivity's updatedata.
 */
package com.example.myfilemanger.fragments

import android.util.Log
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.myfilemanger.ContentBrowserActivity
import com.example.myfilemanger.Utils
import com.example.myfilemanger.adapter.DocsFilesAdpater
import com.example.myfilemanger.databinding.FragmentFileAudioBinding
import com.example.myfilemanger.viewmodel.MusicFileViewModel
import com.example.myfilemanger.viewmodel.SelectionViewModel

class FileAudioFragment : Fragment() {
    /**
     * Set in onCreateView and read throughout onViewCreated, so it must not be touched earlier.
     */
    lateinit var binding: FragmentFileAudioBinding
    private lateinit var selectionViewModel: SelectionViewModel
    private lateinit var musicViewModel: MusicFileViewModel
    private lateinit var docsAdapter: DocsFilesAdpater
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        binding = FragmentFileAudioBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the adapter because the adapter is built around it.
        selectionViewModel = ViewModelProvider(this).get(SelectionViewModel::class.java)

        docsAdapter =
            DocsFilesAdpater(emptyList(), selectionViewModel)

        binding.recyclerview.layoutManager = LinearLayoutManager(context as ContentBrowserActivity)
        binding.recyclerview.adapter = docsAdapter
        // Both branches call notifyDataSetChanged so every row redraws with its new checked state.
        binding.checked.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                docsAdapter.selectall()
                docsAdapter.notifyDataSetChanged()
            } else {
                docsAdapter.unselectall()
                docsAdapter.notifyDataSetChanged()
            }
        }
        musicViewModel = ViewModelProvider(this).get(MusicFileViewModel::class.java)
        // The cast throws ClassCastException if the host is not ContentBrowserActivity.
        musicViewModel.getMusicListLiveData(context as ContentBrowserActivity)
            .observe(viewLifecycleOwner) { list ->
                binding.progressBar.visibility = View.GONE
                // A zero-size list shows the no-data view; the progress bar goes away on the first
                // emission, empty or not.
                if (list.size > 0) {
                    binding.nodataFound.visibility = View.GONE

                } else {
                    binding.nodataFound.visibility = View.VISIBLE
                }
                // Assigning the list replaces it whole, so all rows are redrawn.
                docsAdapter.list = list
                docsAdapter.notifyDataSetChanged()
            }

        // Observe selection changes
        selectionViewModel.selectedItem.observe(viewLifecycleOwner) { model ->
            Log.d("dataaaa", "selectionViewClick:${model.checked}  ${Utils.selecteddata.size}")
            // An unchecked item is removed from Utils.selecteddata and its flag is set to true; a
            // checked item is appended, so repeated emissions can add it more than once.
            if (!model.checked) {
                model.checked = true
                Utils.selecteddata.remove(model)
            } else {
                Utils.selecteddata.add(model)
            }
            (context as ContentBrowserActivity).updatedata()

        }

    }
}
