package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.ContactsAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentFileContactsBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PermissionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.ContactsViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.ContactsViewModelFactory
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * FileContactsFragment - Fragment for contacts tab in ContentBrowserFragment
 *
 * This fragment manages the UI for contact selection within the content browser system.
 * It uses ContactsViewModel for business logic and data management, focusing on:
 * - UI event handling (clicks, interactions)
 * - Data binding and display coordination
 * - Selection state synchronization with the shared SelectionViewModel and parent fragment
 *
 */
@AndroidEntryPoint
class FileContactsFragment : Hilt_FileContactsFragment() {

    private lateinit var contactsAdapter: ContactsAdapter
    private lateinit var contactsViewModel: ContactsViewModel
    private var binding: FragmentFileContactsBinding? = null
    private var isDataLoaded = false
    private var isUpdatingSelectAll = false // Flag to prevent recursive calls

    /**
     * Scoped to the activity so selections survive tab switches and are seen by the parent; the
     * contacts ViewModel below is scoped to this fragment only.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFileContactsBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Initialize Firebase analytics
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("file_contacts_screen_created")
        
        // Setup RecyclerView
        contactsAdapter = ContactsAdapter(selectionViewModel)
        
        // Set selection change listener
        contactsAdapter.onSelectionChanged = { updatedList ->
            // Update checkbox when selection changes from adapter
            updateSelectionData(updatedList)
        }
        
        binding?.recyclerview?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = contactsAdapter
            
            // Performance optimizations
            setHasFixedSize(true)
            // With no item animator, checkbox rebinds on select-all do not trigger change
            // animations across the list.
            itemAnimator = null
        }
        
        // Initialize ViewModel
        val factory = ContactsViewModelFactory()
        contactsViewModel = ViewModelProvider(this, factory)[com.quabebex.phone.clone.data.transfer.file.share.viewmodel.ContactsViewModel::class.java]

        // Initialize selection from cached data will happen in observer when data loads

        // Observe ViewModel LiveData
        setupObservers()
        
        // Setup select all checkbox
        setupSelectAllCheckbox()
        
        // Don't load contacts immediately - wait for fragment to be visible
        // Data will be loaded when fragment becomes visible
    }
    
    override fun onResume() {
        super.onResume()
        // Load contacts when fragment becomes visible
        if (!isDataLoaded && isContactsTabVisible()) {
            checkPermissionAndLoadContacts()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Load contacts when fragment becomes visible
        if (isVisibleToUser && isResumed && !isDataLoaded && isContactsTabVisible()) {
            checkPermissionAndLoadContacts()
        }
    }

    /**
     * Check if contacts tab is currently visible in ViewPager2
     */
    private fun isContactsTabVisible(): Boolean {
        // Outside a ContentBrowserFragment this is always false, so contacts are never loaded
        // automatically.
        return (parentFragment as? ContentBrowserFragment)?.let { contentBrowser ->
            contentBrowser.getViewPagerCurrentItem() == CONTACTS_TAB_POSITION
        } ?: false
    }

    private fun setupObservers() {
        // Observe permission requirements
        contactsViewModel.permissionRequired.observe(viewLifecycleOwner) { required ->
            if (required && isContactsTabVisible()) {
                requestContactsPermission()
            }
        }

        // Observe contacts list changes
        contactsViewModel.contactsListLiveDataForObserving.observe(viewLifecycleOwner) { contactsList ->
            // Update UI
            binding?.progressBar?.gone()
            if (contactsList.isNotEmpty()) {
                // Show data UI
                binding?.nodataFound?.gone()
                binding?.selectall?.visible()
            } else {
                // Show no data UI
                binding?.nodataFound?.visible()
                binding?.selectall?.gone()
            }
            // The loaded list is merged with the activity-wide selection so items picked earlier
            // stay checked after a reload or refresh.
            val synced = selectionViewModel.syncAdapterListFromViewModel(contactsList)
            contactsAdapter.submitList(synced)
            updateSelectAllCheckbox(synced)
        }

        // Observe individual selection changes from shared ViewModel
        selectionViewModel.selectedItem.observe(viewLifecycleOwner) { selectedData ->
            Log.d("ContactsFragment", "selectionViewClick: ${selectedData.checked} ${Utils.selecteddata.size}")
            // Selection can change from other places sharing this ViewModel, so the select-all
            // state is recomputed against the current adapter list.
            updateSelectionData(contactsAdapter.list)
        }
    }
    
    private fun updateSelectionData(adapterList: List<SelectedDataModel>) {
        updateSelectAllCheckbox(adapterList)
        (parentFragment as? ContentBrowserFragment)?.updateData()
    }
    
    /**
     * The select-all state is computed from the shared selection, not from the checkbox. Counts
     * must match first; above 100 items only the first, middle and last items are checked for
     * speed (250 items check indices 0, 125 and 249), so a count match with other items selected
     * can still show "all".
     */
    private fun updateSelectAllCheckbox(adapterList: List<SelectedDataModel>) {
        val selectionSize = selectionViewModel.getSelectionCount()
        val totalItems = adapterList.size
        val allSelected = when {
            adapterList.isEmpty() -> false
            selectionSize != totalItems -> false
            selectionSize <= 0 -> false
            totalItems > 100 -> {
                val indices = listOf(0, totalItems / 2, totalItems - 1)
                indices.all { index ->
                    val item = adapterList[index]
                    selectionViewModel.isItemSelected(item.id, item.path)
                }
            }
            else -> adapterList.all { item ->
                selectionViewModel.isItemSelected(item.id, item.path)
            }
        }

        // Setting isChecked in code fires the change listener; this flag makes the listener return
        // early so a display refresh never runs selectall() or unselectall() on the adapter.
        isUpdatingSelectAll = true
        binding?.checked?.isChecked = allSelected
        if (allSelected) {
            binding?.checked?.setBackgroundResource(R.drawable.checked_selector)
            binding?.selectAllText?.text = getString(R.string.unselect_all)
        } else {
            binding?.checked?.setBackgroundResource(R.drawable.unchecked_selector)
            binding?.selectAllText?.text = getString(R.string.select_all)
        }

        isUpdatingSelectAll = false
    }
    
    private fun setupSelectAllCheckbox() {
        binding?.checked?.setOnCheckedChangeListener { _, isChecked ->
            if (isUpdatingSelectAll) return@setOnCheckedChangeListener // Prevent recursive calls
            if (isChecked) {
                FirebaseEventsHelper.postAnalytic("contacts_select_all_checked")
                contactsAdapter.selectall()
            } else {
                FirebaseEventsHelper.postAnalytic("contacts_select_all_unchecked")
                contactsAdapter.unselectall()
            }
        }
    }
    
    private fun checkPermissionAndLoadContacts() {
        if (hasContactsPermission()) {
            loadContacts()
        } else {
            requestContactsPermission()
        }
    }
    
    private fun hasContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }
    
    private fun requestContactsPermission() {
        // Re-checks because the observer can call this after the permission was already granted.
        if (hasContactsPermission()) {
            loadContacts()
        } else {
            // Show permission info dialog first
            PermissionHelper.showContactsReadInfo(
                requireActivity(),
                onAllow = {
                    // Check if fragment is still attached before launching
                    if (isAdded) {
                        // The dialog callback can run after the fragment is detached; launching is
                        // only done while it is still added.
                        requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                    }
                },
                onCancel = {
                    // Show message that permission is required
                    showPermissionDeniedMessage()
                }
            )
        }
    }
    
    private fun loadContacts() {
        // Show loading UI
        binding?.progressBar?.visible()
        binding?.nodataFound?.gone()

        // Load contacts using ViewModel
        contactsViewModel.getContactsListLiveData(requireContext())
        // Set as soon as loading starts, so later resumes or visibility changes do not start a
        // second load or another permission prompt.
        isDataLoaded = true
    }
    
    private fun showPermissionDeniedMessage() {
        // Show UI message when permission is denied
        binding?.progressBar?.gone()
        binding?.nodataFound?.visible()
        // The denied state reuses the empty-list view with a different heading.
        binding?.heading?.text = getString(R.string.contacts_permission_denied)
    }
    
    /**
     * Registered as a property initializer, so registration happens before the fragment reaches
     * CREATED, as the Activity Result API requires.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            loadContacts()
        } else {
            // Marked as handled so the following resume does not prompt again.
            isDataLoaded = true
            showPermissionDeniedMessage()
        }
    }
    
    /**
     * Refresh contacts data
     */
    fun refreshData() {
        if (isAdded && context != null) {
            // Clear previous cache to ensure fresh data loading
            contactsViewModel.clearCache()
            // Use ViewModel to refresh data
            contactsViewModel.getContactsListLiveData(requireContext())
        }
    }
    
    /**
     * Clear selections and reset the select-all checkbox
     */
    fun clearAllSelections() {
        // The parent can call this before onViewCreated has created the adapter.
        if (::contactsAdapter.isInitialized) {
            // Clear adapter selection and refresh
            contactsAdapter.unselectall()
            updateSelectAllCheckbox(contactsAdapter.list)
        }
    }
    
    override fun onDestroyView() {
        // Callbacks such as observers and dialog results use binding with safe calls, so they do
        // nothing once the view is gone.
        binding = null
        super.onDestroyView()
    }
    
    companion object {
        // Contacts tab position in ViewPager2
        private const val CONTACTS_TAB_POSITION = 5
    }
}
