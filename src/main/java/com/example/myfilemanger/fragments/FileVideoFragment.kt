/*
 * Shows video files in a RecyclerView and syncs user selections into the shared Utils.selecteddata
 * set. After onCreateView inflates the binding, onViewCreated attaches the adapter, obtains
 * VideoFilesViewModel through its factory and wires the select-all checkbox. It then observes the
 * video list and SelectionViewModel.selectedItem for the view's lifetime. Each selection event
 * updates the shared set and calls updatedata on the ContentBrowserActivity host.
 */
package com.example.myfilemanger.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.myfilemanger.ContentBrowserActivity
import com.example.myfilemanger.Utils
import com.example.myfilemanger.adapter.LinearItemAdapter
import com.example.myfilemanger.databinding.FragmentFileVideoBinding
import com.example.myfilemanger.viewmodel.SelectionViewModel
import com.example.myfilemanger.viewmodel.VideoFilesViewModel
import com.example.myfilemanger.viewmodel.VideoFilesViewModelFactory

class FileVideoFragment : Fragment() {
    lateinit var binding: FragmentFileVideoBinding
    private lateinit var videoViewModel: VideoFilesViewModel
    private lateinit var videosAdapter: LinearItemAdapter
    private lateinit var selectionViewModel: SelectionViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent view; the assignment must happen before onViewCreated touches
        // binding.
        binding = FragmentFileVideoBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectionViewModel = ViewModelProvider(this).get(SelectionViewModel::class.java)
        // The adapter is created with an empty list and the fragment's SelectionViewModel, and the
        // observer below replaces the list once videos load.
        videosAdapter = LinearItemAdapter(emptyList(),selectionViewModel)
        binding.recyclerview.layoutManager = LinearLayoutManager(context as ContentBrowserActivity)
        binding.recyclerview.adapter = videosAdapter
        // VideoFilesViewModel is built through its factory. Scoping it to this fragment keeps its
        // instance for the fragment's lifetime.
        val viewModelFactory = VideoFilesViewModelFactory()
        videoViewModel = ViewModelProvider(
            this, viewModelFactory
        ).get(VideoFilesViewModel::class.java)
        // Toggling the checkbox selects or clears every video row, followed by a full redraw.
        binding.checked.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    videosAdapter.selectall()
                    videosAdapter.notifyDataSetChanged()
                } else {
                    videosAdapter.unselectall()
                    videosAdapter.notifyDataSetChanged()
                }

            }
        })
        // The observer hides the progress bar on the first emission and shows the no-data view
        // when zero videos come back.
        videoViewModel.getVideoListLiveData(context as ContentBrowserActivity)
            .observe(viewLifecycleOwner) { itemData ->
                binding.progressBar.visibility = View.GONE
                if (itemData.size > 0) {
                    binding.nodataFound.visibility = View.GONE
                } else {
                    binding.nodataFound.visibility = View.VISIBLE
                }
                videosAdapter.list = itemData
                videosAdapter.notifyDataSetChanged()
            }
        selectionViewModel.selectedItem.observe(viewLifecycleOwner, Observer { itemdata->
                Log.d("dataaaa","selectionViewClick:${itemdata.checked}  ${Utils.selecteddata.size}")
                // An unchecked item is dropped from the shared set while checked is briefly true,
                // matching how the else branch added it. The flag ends false, and the activity is
                // refreshed in either case.
                if(itemdata.checked==false){
                    itemdata.checked=true
                    Utils.selecteddata.remove(itemdata)
                    itemdata.checked=false
                }else{
                    Utils.selecteddata.add(itemdata)
                }
            (context as ContentBrowserActivity).updatedata()
        })
    }
}
