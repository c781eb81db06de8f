/*
 * Lists videos from a fragment-scoped VideoFilesViewModel and lets the user select them, keeping a
 * select-all checkbox in step with a SelectionViewModel shared across the activity. Each emitted
 * video list is first merged with the shared selection and then handed to the adapter. Selection
 * changes from the adapter callback and from the shared selectedItem LiveData both go through
 * updateSelectionData. That method refreshes the checkbox and notifies an enclosing
 * ContentBrowserFragment, if there is one. A flag mutes the checkbox listener while code sets the
 * box, so those updates don't trigger select-all or unselect-all.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.LinearItemAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentFileVideoBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.VideoFilesViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.VideoFilesViewModelFactory
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FileVideoFragment : Hilt_FileVideoFragment() {
    
    /**
     * Activity-scoped, so every fragment of the same activity reads and writes one selection
     * state.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    private lateinit var videosAdapter: LinearItemAdapter
    private lateinit var videoViewModel: VideoFilesViewModel
    /**
     * True only while updateSelectAllCheckbox sets the checkbox, so the listener ignores that
     * programmatic change.
     */
    private var isUpdatingSelectAll = false
    
    /**
     * Set to null in onDestroyView; every later access uses safe calls, so callbacks that arrive
     * after the view is gone do nothing.
     */
    var binding: FragmentFileVideoBinding?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding =FragmentFileVideoBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("file_video_screen_created")
        
        videosAdapter = LinearItemAdapter(selectionViewModel)
        videosAdapter.onSelectionChanged = { adapterList ->
            updateSelectionData(adapterList)
        }
        
        binding?.recyclerview?.apply {
            adapter = videosAdapter
            setHasFixedSize(true)
            itemAnimator = null
        }

        val factory = VideoFilesViewModelFactory()
        // Scoped to this fragment, so the loaded list lives only as long as this fragment does.
        videoViewModel = ViewModelProvider(this, factory)[VideoFilesViewModel::class.java]
        
        binding?.checked?.setOnCheckedChangeListener { _, isChecked ->
            if (isUpdatingSelectAll) return@setOnCheckedChangeListener
            
            FirebaseEventsHelper.postAnalytic(if (isChecked) "videos_select_all_checked" else "videos_select_all_unchecked")
            if (isChecked) {
                videosAdapter.selectall()
            } else {
                videosAdapter.unselectall()
            }
        }

        // The first emission hides the progress bar; an empty list shows the no-data view instead
        // of the list.
        videoViewModel.getVideoListLiveData(requireContext()).observe(viewLifecycleOwner) { it ->
            binding?.progressBar?.gone()
            if (it.isNotEmpty()) {
                binding?.nodataFound?.gone()
            } else {
                binding?.nodataFound?.visible()
            }
            // Merging with the shared selection keeps previously chosen videos checked when the
            // list reloads.
            val adapterList = selectionViewModel.syncAdapterListFromViewModel(it)
            videosAdapter.submitList(adapterList)
            updateSelectAllCheckbox(adapterList)
        }
        
        selectionViewModel.selectedItem.observe(viewLifecycleOwner) { dataModel ->
            Log.d("dataaaa", "selectionViewClick:${dataModel.checked}  ${Utils.selecteddata.size}")
            // A selection made elsewhere re-checks the box against the adapter's current list.
            updateSelectionData(videosAdapter.list)
        }
        
    }
    
    private fun updateSelectionData(adapterList: List<SelectedDataModel>) {
        updateSelectAllCheckbox(adapterList)
        (parentFragment as? ContentBrowserFragment)?.updateData()
    }
    
    private fun updateSelectAllCheckbox(adapterList: List<SelectedDataModel>) {
        val allChecked = if (adapterList.isEmpty()) {
            false
        } else if (selectionViewModel.getSelectionCount() == adapterList.size && selectionViewModel.getSelectionCount() > 0) {
            if (adapterList.size > 100) {
                // Large lists: only check the first, middle and last items
                val sample = listOf(0, adapterList.size / 2, adapterList.size - 1)
                // For 250 items, this checks indices 0, 125 and 249.
                sample.all { index -> selectionViewModel.isItemSelected(adapterList[index].id, adapterList[index].path) }
            } else {
                adapterList.all { item -> selectionViewModel.isItemSelected(item.id, item.path) }
            }
        } else {
            false
        }
        
        // Must stay paired with the reset below, or the listener would stay muted for user taps.
        isUpdatingSelectAll = true
        binding?.checked?.isChecked = allChecked
        if (allChecked){
            binding?.checked?.setBackgroundResource(R.drawable.checked_selector)
            binding?.selectAllText?.text = getString(R.string.unselect_all)
        }else{
            binding?.checked?.setBackgroundResource(R.drawable.unchecked_selector)
            binding?.selectAllText?.text = getString(R.string.select_all)

        }
        isUpdatingSelectAll = false
    }

    
    /**
     * The isAdded and context checks make a call before attach or after detach do nothing.
     */
    fun refreshData() {
        if (isAdded && context != null) {
            videoViewModel.clearCache()
            videoViewModel.getVideoListLiveData(requireContext())
        }
    }
    
    fun clearAllSelections() {
        // The parent may call this before onViewCreated has created the adapter; in that case
        // nothing happens.
        if (::videosAdapter.isInitialized) {
            videosAdapter.unselectall()
            updateSelectAllCheckbox(videosAdapter.list)
        }
    }
    

    override fun onDestroyView() {
        // The binding is released before the superclass call, so the fragment holds no views after
        // this point.
        binding = null
        super.onDestroyView()
    }
}
