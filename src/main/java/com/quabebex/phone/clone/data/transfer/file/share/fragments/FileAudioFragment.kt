/*
 * Lists the device's audio files in a RecyclerView and lets the user pick them, with selection
 * state kept in an activity-scoped SelectionViewModel. Each music list emitted by
 * MusicFileViewModel is first synced through SelectionViewModel, then submitted to the adapter.
 * Adapter selection callbacks and SelectionViewModel emissions both go through
 * updateSelectionData, which refreshes the select-all checkbox and asks a parent
 * ContentBrowserFragment to update. A guard flag stops the code's own checkbox updates from firing
 * select-all or unselect-all.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.DocsFilesAdpater
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentFileAudioBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.MusicFileViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FileAudioFragment : Hilt_FileAudioFragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView; every access uses safe calls, so observers
     * or callers that run without a view do nothing.
     */
    var binding: FragmentFileAudioBinding? = null
    private lateinit var musicViewModel: MusicFileViewModel
    private lateinit var docsAdapter: DocsFilesAdpater
    /**
     * True only while updateSelectAllCheckbox writes the checkbox, so the checkbox listener can
     * tell that write apart from a user tap.
     */
    private var isUpdatingSelectAll = false

    /**
     * Scoped to the activity, so any fragment of the same activity that uses it sees the same
     * selections.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFileAudioBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Track audio screen opened
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("file_audio_screen_created")

        docsAdapter = DocsFilesAdpater(selectionViewModel)

        // Set selection callback
        docsAdapter.onSelectionChanged = { updatedList ->
            updateSelectionData(updatedList)
        }

        binding?.recyclerview?.let { recyclerview ->
            recyclerview.layoutManager = LinearLayoutManager(requireContext())
            recyclerview.adapter = docsAdapter
            // Tells the RecyclerView that adapter changes do not change its own size, so it can
            // skip a layout pass for them.
            recyclerview.setHasFixedSize(true)
            // Disable item animations
            recyclerview.itemAnimator = null
        }

        // Without the guard, syncing the checkbox to a full selection would call selectall again,
        // and syncing it to a partial selection would call unselectall and wipe the user's picks.
        binding?.checked?.setOnCheckedChangeListener { _, isChecked ->
            if (isUpdatingSelectAll) return@setOnCheckedChangeListener

            // Track select all/unselect all clicks
            FirebaseEventsHelper.postAnalytic(
                if (isChecked) "audio_select_all_checked"
                else "audio_select_all_unchecked"
            )

            if (isChecked) docsAdapter.selectall() else docsAdapter.unselectall()
        }

        // Scoped to this fragment, unlike selectionViewModel. It is assigned only here, so
        // refreshData needs onViewCreated to have run first.
        musicViewModel = ViewModelProvider(this).get(MusicFileViewModel::class.java)

        // Load master list
        musicViewModel.getMusicListLiveData(requireContext()).observe(viewLifecycleOwner) { musicList ->
            binding?.progressBar?.gone()

            // Hide/Show no data message
            if (musicList.isNotEmpty()) {
                binding?.nodataFound?.gone()
            } else {
                binding?.nodataFound?.visible()
            }

            // Sync adapter with master list from ViewModel
            val syncedList = selectionViewModel.syncAdapterListFromViewModel(musicList)
            // The same synced list drives both the adapter and the checkbox state.
            docsAdapter.submitList(syncedList)
            updateSelectAllCheckbox(syncedList)
        }

        // Listen to selection changes from ViewModel
        selectionViewModel.selectedItem.observe(viewLifecycleOwner) {
            Log.d("dataaaa",  "selectionViewClick:" + it.checked + "  " + Utils.selecteddata.size)
            // Update UI when selection changes
            updateSelectionData(docsAdapter.list)
        }
    }

    /**
     * Both the adapter callback and the selection observer pass through here, so the parent is
     * told on every selection change.
     */
    private fun updateSelectionData(adapterList : List<SelectedDataModel>) {
        updateSelectAllCheckbox(adapterList)
        // Notify parent to update data (for size calculation and UI)
        (parentFragment as? ContentBrowserFragment)?.updateData()
    }

    /**
     * All-selected needs a non-empty list, a selection count equal to the list size, and the
     * checked items marked as selected. For example, with 250 items and 250 selections, only
     * indices 0, 125 and 249 are checked. With 80 items, all 80 are checked.
     */
    private fun updateSelectAllCheckbox(adapterList : List<SelectedDataModel>) {
        val isAllSelected = if (adapterList.isNotEmpty()) {
            val selectionCount = selectionViewModel.getSelectionCount()
            val totalCount = adapterList.size
            if (selectionCount == totalCount && selectionCount > 0) {
                // For large lists, just check a sample
                if (totalCount > 100) {
                    // Sample check: first, middle, and last items
                    listOf(0, totalCount / 2, totalCount - 1).all { index ->
                        selectionViewModel.isItemSelected(adapterList[index].id, adapterList[index].path)
                    }
                } else {
                    // For smaller lists, do full check
                    adapterList.all {
                        selectionViewModel.isItemSelected(it.id, it.path)
                    }
                }
            } else {
                false
            }
        } else {
            false
        }

        // The flag must be set before isChecked is written, because the change listener may fire
        // during that write.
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
        // Returns early when the fragment is detached. There, requireContext would throw.
        if (!isAdded || context == null) {
            return // Fragment not attached, skip refresh
        }
        // Clear ViewModel cache and reload
        musicViewModel.clearCache()
        musicViewModel.getMusicListLiveData(requireContext())
    }

    fun clearAllSelections() {
        // The isInitialized check lets this be called before onViewCreated has built the adapter.
        // It updates the checkbox directly and does not call the parent's updateData.
        if (::docsAdapter.isInitialized) {
            docsAdapter.unselectall()
            updateSelectAllCheckbox(docsAdapter.list)
        }
    }

    override fun onDestroyView() {
        // Drops the view binding when the view is destroyed, even though the fragment instance may
        // still exist.
        binding = null
        super.onDestroyView()
    }
}
