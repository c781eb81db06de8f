/*
 * Lists the device's installed apps so the user can pick some for transfer, keeping each row's
 * checkbox and a select-all checkbox in step with a selection model shared across the activity.
 * Once the view exists, it builds the adapter, asks AppApksViewModel to load the installed apps,
 * and observes the result, marking each app from SelectionViewModel before handing the list to the
 * adapter. Selection changes from the adapter or from the shared model recompute the select-all
 * state and tell a parent ContentBrowserFragment to update. The isUpdatingSelectAll flag lets code
 * set the select-all checkbox without its listener selecting or clearing every app.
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
import com.quabebex.phone.clone.data.transfer.file.share.adapter.AppsDataAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentFileAppsBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.AppApksViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.AppInfo
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FileAppsFragment : Hilt_FileAppsFragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    var binding: FragmentFileAppsBinding? = null
    /**
     * Activity-scoped, so selections made here outlive this fragment and are seen by other
     * fragments of the same activity.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    private lateinit var appAdapter: AppsDataAdapter
    /**
     * Assigned in onViewCreated with this fragment as owner, so refreshData needs onViewCreated to
     * have run first.
     */
    private lateinit var appViewModel: AppApksViewModel
    
    // Flag to prevent cascade updates from select-all checkbox
    private var isUpdatingSelectAll = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFileAppsBinding.inflate(layoutInflater)
        return binding?.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("file_apps_screen_created")
        appAdapter = AppsDataAdapter(selectionViewModel)
        
        // Set up the selection callback to notify parent fragment when selection changes
        appAdapter.onSelectionChanged = { updatedAppList ->
            // Update select-all checkbox state
            updateSelectionData(updatedAppList)
        }
        
        binding?.recyclerview?.apply {
            layoutManager = (LinearLayoutManager(requireContext()))
            adapter = appAdapter
            setHasFixedSize(true)
            // Turns off item animations, so rows rebind without animating when checkboxes change.
            itemAnimator = null
        }

        appViewModel = ViewModelProvider(this).get(AppApksViewModel::class.java)
        if (isAdded && context != null) {
            val packageManager = requireContext().getPackageManager()
            appViewModel.getInstalledAppsFine(packageManager, false)
        }

        binding?.checked?.setOnCheckedChangeListener { _, isChecked ->
            // Ignore programmatic changes from updateSelectAllCheckbox
            if (isUpdatingSelectAll) return@setOnCheckedChangeListener
            
            FirebaseEventsHelper.postAnalytic(
                if (isChecked) "apps_select_all_checked" else "apps_select_all_unchecked"
            )
            if (isChecked) {
                appAdapter.selectall()
            } else {
                appAdapter.unselectall()
            }
        }

        appViewModel.appList.observe(viewLifecycleOwner) { list ->
            binding?.progressBar?.gone()
            for (appItem in list) {
                Log.d(
                    "dataaaa",
                    "selectionViewClick:" + appItem.appUri + "  " + appItem.appIcon
                )
            }

            if (list.isNotEmpty()) {
                binding?.nodataFound?.gone()
            } else {
                binding?.nodataFound?.visible()

            }
            // Marks each app from the shared selection rather than trusting the loaded value, so
            // choices survive a reload; with three apps and only the second selected, the flags
            // become false, true, false.
            val updatedList = list.map { app ->
                app.copy(checked = selectionViewModel.isItemSelected(app.appName, app.appUri))
            }
            appAdapter.submitList(updatedList)
            updateSelectAllCheckbox(updatedList)
        }
        // Fires when any selection changes through the shared model, possibly from outside this
        // list, so the select-all state is rechecked against the adapter's current list.
        selectionViewModel.selectedItem.observe(viewLifecycleOwner) {
            Log.d(
                "dataaaa", "selectionViewClick:" + it.checked + "  " + Utils.selecteddata.size
            )
            updateSelectionData(appAdapter.list)
        }
    }

    private fun updateSelectionData(appList: List<AppInfo>) {
        updateSelectAllCheckbox(appList)
        (parentFragment as? ContentBrowserFragment)?.updateData()
    }

    private fun updateSelectAllCheckbox(appList: List<AppInfo>) {
        // An empty list gives false, so the box stays unchecked when no apps are listed; three
        // apps all selected give true.
        val allSelected = appList.isNotEmpty() &&
            appList.all { selectionViewModel.isItemSelected(it.appName, it.appUri) }
        // Set flag to prevent cascade - programmatic changes shouldn't re-trigger listener
        isUpdatingSelectAll = true
        binding?.checked?.isChecked = allSelected
        // The background is swapped by hand to match the checked state.
        if (allSelected){
            binding?.checked?.setBackgroundResource(R.drawable.checked_selector)
        }
        else{
            binding?.checked?.setBackgroundResource(R.drawable.ic_select_new)
        }
        isUpdatingSelectAll = false
    }

    fun refreshData() {
        // Check if fragment is attached
        if (isAdded && context != null) {
            // Clear cache to get fresh data
            appViewModel.clearCache()
            // Reload data
            val packageManager = requireContext().getPackageManager()
            // Results arrive through the appList observer set up in onViewCreated, which refreshes
            // the adapter and checkbox.
            appViewModel.getInstalledAppsFine(packageManager, false)
            
            // The adapter will be updated when new data arrives via observers
        }
    }
    
    /**
     * Does nothing before onViewCreated has created the adapter.
     */
    fun clearAllSelections() {
        // Clear all selections in this fragment
        if (::appAdapter.isInitialized) {
            appAdapter.unselectall()
            // Update checkbox state
            updateSelectAllCheckbox(appAdapter.list)

        }
    }

    override fun onDestroyView() {
        // Dropped here so the inflated views are not held after the view is destroyed.
        binding = null
        super.onDestroyView()
    }
}
