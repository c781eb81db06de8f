/*
 * Shows the device's document files in a list and lets the user pick them, keeping a select-all
 * checkbox in step with a selection state shared across the activity. The docs view model supplies
 * the list, and each emission is passed through the selection view model before it reaches the
 * adapter. Adapter selection callbacks and selection view model events both lead to
 * updateSelectionData, which recomputes the checkbox and tells a parent ContentBrowserFragment to
 * update. The isUpdatingSelectAll flag stops checkbox changes made in code from firing select-all
 * or unselect-all.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.DocsFilesAdpater
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentFileDocsBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.DocsFilesViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FileDocsFragment : Hilt_FileDocsFragment() {

    private lateinit var docsViewModel: DocsFilesViewModel
    private lateinit var docsAdapter: DocsFilesAdpater
    /**
     * Scoped to the activity, so other fragments of the same activity share this selection state.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    var binding: FragmentFileDocsBinding? = null
    /**
     * True only while updateSelectAllCheckbox sets the checkbox, so the change listener can tell
     * code-driven changes from user taps.
     */
    private var isUpdatingSelectAll = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFileDocsBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("file_docs_screen_created")

        docsAdapter = DocsFilesAdpater(selectionViewModel)
        // Every selection change made through the adapter refreshes the checkbox and notifies the
        // parent.
        docsAdapter.onSelectionChanged = { list ->
            updateSelectionData(list)
        }
        binding?.recyclerview?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = docsAdapter
            setHasFixedSize(true)
            itemAnimator = null
        }

        docsViewModel = ViewModelProvider(this).get(DocsFilesViewModel::class.java)
        binding?.checked?.setOnCheckedChangeListener { _, isChecked ->
            if (isUpdatingSelectAll) return@setOnCheckedChangeListener
            FirebaseEventsHelper.postAnalytic(if (isChecked) "docs_select_all_checked" else "docs_select_all_unchecked")
            if (isChecked) {
                docsAdapter.selectall()
            } else {
                docsAdapter.unselectall()
            }
        }

        // Observe docs list and submit to adapter
        docsViewModel.getDocsListLiveData(requireContext()).observe(viewLifecycleOwner) { list ->
            binding?.progressBar?.gone()
            if (list.isNotEmpty()) {
                binding?.nodataFound?.gone()
            } else {
                binding?.nodataFound?.visible()
            }
            // The adapter and the checkbox both use the list returned by the selection view model,
            // not the raw list.
            val synced = selectionViewModel.syncAdapterListFromViewModel(list)
            docsAdapter.submitList(synced)
            updateSelectAllCheckbox(synced)
        }

        // Observe selection changes
        selectionViewModel.selectedItem.observe(viewLifecycleOwner) { item ->
            Log.d("dataaaa", "selectionViewClick:" + item.checked + "  " + Utils.selecteddata.size)
            // Recomputes against the adapter's current list, because the event carries only the
            // one item that changed.
            updateSelectionData(docsAdapter.list)
        }
    }

    private fun updateSelectionData(adapterList: List<SelectedDataModel>) {
        updateSelectAllCheckbox(adapterList)
        (parentFragment as? ContentBrowserFragment)?.updateData()
    }

    /**
     * Checks all-selected cheaply: the shared selection count must equal the list size and be
     * positive before any item is checked.
     */
    private fun updateSelectAllCheckbox(adapterList: List<SelectedDataModel>) {
        val selectedCount = selectionViewModel.getSelectionCount()
        val total = adapterList.size
        
        val isAllSelected = if (adapterList.isEmpty()) {
            false
        } else if (selectedCount != total || selectedCount <= 0) {
            false
        } else {
            // Large lists: only spot-check the first, middle and last items
            val samplesToCheck = if (total > 100) {
                // For 250 items with a count of 250, only indices 0, 125 and 249 are checked. A
                // list of 50 checks every item.
                listOf(0, total / 2, total - 1).map { adapterList[it] }
            } else {
                adapterList
            }
            samplesToCheck.all { selectionViewModel.isItemSelected(it.id, it.path) }
        }
        
        // Set before isChecked is assigned, so the listener fired by that assignment returns at
        // once. Cleared after the background and label are updated.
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

    fun refreshData() {
        // Invalidate cache and reload
        if (isAdded && context != null) {
            docsViewModel.clearCache()
            docsViewModel.getDocsListLiveData(requireContext())
        }
    }

    fun clearAllSelections() {
        // The adapter is created in onViewCreated, so calls made before that do nothing.
        if (::docsAdapter.isInitialized) {
            docsAdapter.unselectall()
            updateSelectAllCheckbox(docsAdapter.list)
        }
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view is not kept. The binding?. calls elsewhere then do
        // nothing.
        binding = null
        super.onDestroyView()
    }
}
