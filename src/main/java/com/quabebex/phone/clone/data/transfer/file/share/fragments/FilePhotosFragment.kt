/*
 * Shows the device's images in a list and keeps a select-all checkbox in step with a selection
 * that lives in an activity-scoped SelectionViewModel. Images come from PhotosViewModel's
 * LiveData, are merged with the shared selection by syncAdapterListFromViewModel, then go to the
 * adapter. Selection changes arrive from the adapter callback or from the shared selectedItem
 * LiveData. Both paths recompute the checkbox and ask a parent ContentBrowserFragment, when there
 * is one, to update. photoAdapter and photoViewModel are created in onViewCreated, which must run
 * before clearAllSelections or refreshData have any effect.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.LinearItemAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentFilePhotosBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.PhotosViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.PhotosViewModelFactory
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FilePhotosFragment : Hilt_FilePhotosFragment() {

    private lateinit var photoViewModel: PhotosViewModel
    lateinit var photoAdapter: LinearItemAdapter
    var binding: FragmentFilePhotosBinding? = null
    /**
     * Scoped to the host activity, so every fragment in that activity reads and writes the same
     * selection.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    /**
     * True only while updateSelectAllCheckbox writes the checkbox, so the change listener can
     * ignore those programmatic changes.
     */
    private var isUpdatingSelectAll = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every later access uses safe calls because onDestroyView sets binding back to null.
        binding = FragmentFilePhotosBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize Firebase Analytics Helper
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())

        // Log that user is on file photos screen
        FirebaseEventsHelper.postAnalytic("file_photos_screen_created")

        photoAdapter = LinearItemAdapter(selectionViewModel)
        photoAdapter.onSelectionChanged = { adapterList ->
            updateSelectionData(adapterList)
        }

        binding?.recyclerview?.apply {
            adapter = photoAdapter
            setHasFixedSize(true)
            this.itemAnimator = null
        }

        // Initialize ViewModel
        val factory = PhotosViewModelFactory()
        // Scoped to this fragment rather than the activity, unlike selectionViewModel.
        photoViewModel = ViewModelProvider(this, factory)[PhotosViewModel::class.java]

        // Load photos
        photoViewModel.getImagesListLiveData(requireContext()).observe(viewLifecycleOwner) {
            binding?.progressBar?.gone()
            if (it.isNotEmpty()) {
                binding?.nodataFound?.gone()
            } else {
                binding?.nodataFound?.visible()
            }

            // The returned list carries the shared selection marks, and it is what the adapter
            // shows and the checkbox is judged against.
            val currentList = selectionViewModel.syncAdapterListFromViewModel(it)
            photoAdapter.submitList(currentList)
            updateSelectAllCheckbox(currentList)
        }

        // Fires for user taps and also when isChecked is set in code, hence the early return on
        // the guard flag.
        binding?.checked?.setOnCheckedChangeListener { _, isChecked ->
            if (isUpdatingSelectAll) return@setOnCheckedChangeListener

            // Log checkbox event
            if (isChecked) {
                FirebaseEventsHelper.postAnalytic("photos_select_all_checked")
            } else {
                FirebaseEventsHelper.postAnalytic("photos_select_all_unchecked")
            }

            if (isChecked) {
                photoAdapter.selectall()
            } else {
                photoAdapter.unselectall()
            }
        }

        // Picks up selection changes made anywhere through the shared view model and recomputes
        // them against the adapter's current list.
        selectionViewModel.selectedItem.observe(viewLifecycleOwner, Observer {

            Log.d("dataaaa", "selectionViewClick:" + it.checked + "  " + Utils.selecteddata.size)

                updateSelectionData(photoAdapter.list)
        })

    }

    /**
     * Both the adapter callback and the shared LiveData observer go through here, so the checkbox
     * and the parent stay in step.
     */
    private fun updateSelectionData(adapterList: List<SelectedDataModel>) {
        updateSelectAllCheckbox(adapterList)
        (parentFragment as? ContentBrowserFragment)?.updateData()
    }

    /**
     * All-selected needs a non-empty list and a selection count equal to its size. With 250 items
     * only indices 0, 125 and 249 are checked. With 40 items all 40 are checked.
     */
    private fun updateSelectAllCheckbox(adapterList: List<SelectedDataModel>) {
        val listSize = adapterList.size
        val selectedCount = selectionViewModel.getSelectionCount()
        
        // Fast check: if counts don't match, it's definitely not all selected
        val isAllSelected = adapterList.isNotEmpty() && 
            selectedCount == listSize && 
            selectedCount > 0 &&
            if (listSize > 100) {
                // For large lists, use a sampling approach
                val sampledItems = listOf(
                    adapterList[0],
                    adapterList[listSize / 2],
                    adapterList[listSize - 1]
                )
                sampledItems.all { selectionViewModel.isItemSelected(it.id, it.path) }
            } else {
                // For small lists, check all items
                adapterList.all { selectionViewModel.isItemSelected(it.id, it.path) }
            }

        // Setting isChecked below triggers the listener, so the flag must be raised first and
        // lowered after.
        isUpdatingSelectAll = true
        binding?.checked?.isChecked = isAllSelected
        if (isAllSelected) {
            binding?.checked?.setBackgroundResource(R.drawable.checked_selector)
            binding?.selectAllText?.text = getString(R.string.unselect_all)
        } else {
            binding?.checked?.setBackgroundResource(R.drawable.unchecked_selector)
            binding?.selectAllText?.text = getString(R.string.select_all)
        }
        isUpdatingSelectAll = false
    }

    /**
     * Refresh data
     */
    fun refreshData() {
        // requireContext would throw once the fragment is detached, so refreshing is skipped in
        // that state.
        if (isAdded && context != null) {
            photoViewModel.clearCache()
            photoViewModel.getImagesListLiveData(requireContext())
        }
    }

    fun clearAllSelections() {
        // Does nothing until onViewCreated has created the adapter.
        if (::photoAdapter.isInitialized) {
            photoAdapter.unselectall()
            updateSelectAllCheckbox(photoAdapter.list)
        }
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so the binding is dropped here, and later safe calls
        // on it become no-ops.
        binding = null
        super.onDestroyView()
    }
}
