/*
 * Lets the user pick which groups of data to send. The groups are media groups from MediaViewModel
 * plus one Apps group built from installed apps. initUi starts both loads, and the observers merge
 * their results into the global Utils.selectedDataForPhoneClone list. The apps observer builds the
 * adapter, whose click callback toggles a whole group in that list and in Utils.selecteddata and
 * then resubmits. After every change, updateSelectionStatus feeds isAnyItemSelected, which shows
 * or hides the send button. A native ad is shown unless the user is subscribed, and leaving by
 * back clears the global selection.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.FileCategoryPhoneCloneAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentDataTypesSelectionBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedPhoneCloneDataModel
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.removeByFileType
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.AppApksViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.MediaViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fragment for displaying and selecting different types of data to transfer
 */
@AndroidEntryPoint
class DataTypesSelectionFragment : Hilt_DataTypesSelectionFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a null check,
     * so late callbacks after the view is gone do nothing.
     */
    private var _binding: FragmentDataTypesSelectionBinding? = null
    /**
     * Created only when the app list arrives, rebuilt on each app list emission, and released in
     * onDestroyView.
     */
    private var adapter: FileCategoryPhoneCloneAdapter? = null
    private val _isAnyItemSelected = MutableLiveData<Boolean>()
    private val isAnyItemSelected: LiveData<Boolean> = _isAnyItemSelected
    private val mediaViewModel by viewModels<MediaViewModel>()
    private val appViewModel by viewModels<AppApksViewModel>()

    /**
     * Picks its source in order: the given list, then the adapter's list, then the global list.
     * For example, before the first app list arrives adapter is null, so the global list is
     * checked. An empty source gives false and hides the send button.
     */
    private fun updateSelectionStatus(list: List<SelectedPhoneCloneDataModel>? = null) {
        val targetList = list ?: adapter?.currentList ?: Utils.selectedDataForPhoneClone
        val anySelected = targetList.any { it.isSelected }
        _isAnyItemSelected.value = anySelected
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to container here because the fragment manager adds the returned root
        // itself.
        _binding = FragmentDataTypesSelectionBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize Firebase Analytics and track screen view
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("data_types_selection_screen_created")

        // Load native ad for data types screen
        if (!PurchaseConstants.isSubscribed()) {
            NativeAds.loadNativeAds(requireContext(), false)
            // Show the ad again after a short delay, giving it time to load
            lifecycleScope.launch {
                delay(500)
                showNativeAd()
            }
            // Also try immediately
            showNativeAd()
        } else {
            _binding?.let { it.nativeAdLoader.gone() }
            _binding?.let { it.adNative.gone() }
        }

        // Observers are registered before initUi starts the loads that feed them.
        setupBackPressHandler()
        initObservers()
        initClicks()
        initUi()
    }

    private fun setupBackPressHandler() {
        // Bound to viewLifecycleOwner, so the callback is removed with the view and does not catch
        // back presses on later screens.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Utils.selectedDataForPhoneClone.clear()
                    navigateUpSafely()
                }
            }
        )
    }

    private fun initObservers() {
        // Every non-Apps group is dropped and the new groups are inserted at index 0, so an Apps
        // group stays last. Example: [Photos, Videos, Apps] plus new [Photos, Audio] gives
        // [Photos, Audio, Apps]. If the adapter does not exist yet, the submit is skipped and
        // initAdatper later shows the global snapshot.
        mediaViewModel.mediaList.observe(viewLifecycleOwner) {
            // Replaces the media groups at the head of the global list; an Apps group that
            // arrived first is kept.
            Utils.selectedDataForPhoneClone.removeAll { group -> group.typeOfFile != "Apps" }
            Utils.selectedDataForPhoneClone.addAll(0, it)
            // A copy is submitted so that later in-place edits of the global list do not change
            // the adapter's list behind its back.
            adapter?.submitList(Utils.selectedDataForPhoneClone.toList())
            updateSelectionStatus()
        }

        // Turns each app into one SelectedDataModel whose size is the file length at appUri;
        // java.io.File.length gives 0 for a missing path.
        appViewModel.appList.observe(viewLifecycleOwner) { apkdata ->
            val convertedList = ArrayList(
                apkdata.map {
                    SelectedDataModel(
                        it.appName,
                        Uri.parse(it.appUri),
                        it.appName + getString(R.string.file_extension_apk),
                        java.io.File(it.appUri).length(),
                        it.checked,
                        it.appUri,
                        "Apps"
                    )
                }
            )
            // The Apps group is replaced whole with isSelected false, so each new emission resets
            // the Apps selection in the global list.
            Utils.selectedDataForPhoneClone.removeAll { group -> group.typeOfFile == "Apps" }
            Utils.selectedDataForPhoneClone.add(
                SelectedPhoneCloneDataModel(
                    convertedList,
                    "Apps",
                    false,
                    convertedList.size,
                )
            )
            // The spinner is hidden only here, so it stays up until apps load even if media
            // arrived first.
            _binding?.let { it.pbLoading.gone() }
            initAdatper()
            updateSelectionStatus()
        }

        // Only true shows the button; false or null hides it.
        isAnyItemSelected.observe(viewLifecycleOwner) {
            _binding?.let { binding ->
                if (it == true) binding.sendDataButton.visible() else binding.sendDataButton.gone()
            }
        }
    }

    private fun initClicks() {
        _binding?.apply {
            // Behaves the same as the system back handler.
            back.setAnalyticsClickListener("data_types_selection_back_click") {
                Utils.selectedDataForPhoneClone.clear()
                navigateUpSafely()
            }

            sendDataButton.setAnalyticsClickListener("data_types_selection_send_data_click") {
                // The global lists are kept, so the selections survive into the next screen.
                navigateSafely(R.id.action_dataTypesSelectionFragment_to_connectionTypeFragment)
            }
        }
    }

    private fun initUi() {
        _binding?.let { it.pbLoading.visible() }
        mediaViewModel.fetchAllMedia()
        appViewModel.getInstalledAppsFine(requireActivity().packageManager, false)
    }

    private fun initAdatper() {
        try {
            // The callback gets a pair of the toggled model and its new state. It updates the flat
            // file list first, then the adapter and global group lists, then the selection status.
            adapter = FileCategoryPhoneCloneAdapter(requireContext()) { item ->
                try {
                    // (model, isSelected)
                    val (toggledModel, isSelected) = item

                    // update global selected files list
                    if (isSelected) {
                        // Selecting adds every file of the group, and deselecting removes files by
                        // the group's typeOfFile.
                        Utils.selecteddata.addAll(toggledModel.listOfData)
                    } else {
                        toggledModel.typeOfFile?.let { Utils.selecteddata.removeByFileType(it) }
                    }

                    // mark model as selected or not
                    toggledModel.isSelected = isSelected

                    // get current list snapshot from adapter
                    val current: MutableList<SelectedPhoneCloneDataModel> =
                        adapter?.currentList?.toMutableList() ?: mutableListOf()

                    // create new updated list (copy of changed model only)
                    val updatedList = current.map {
                        // Only the toggled group is copied, so the diff sees a new instance for it
                        // and unchanged instances for the rest.
                        if (it.typeOfFile == toggledModel.typeOfFile)
                            it.copy(isSelected = isSelected)
                        else it
                    }

                    // update global data immutably
                    val newGlobal = Utils.selectedDataForPhoneClone.map {
                        if (it.typeOfFile == toggledModel.typeOfFile)
                            it.copy(isSelected = isSelected)
                        else it
                    }
                    // Cleared and refilled rather than reassigned, so the same global list object
                    // is kept.
                    Utils.selectedDataForPhoneClone.apply {
                        clear()
                        addAll(newGlobal)
                    }

                    // instantly refresh selection UI state
                    updateSelectionStatus(updatedList)

                    // submit a new list instance
                    adapter?.submitList(updatedList) {
                        // refresh again once the list is committed
                        updateSelectionStatus()
                    }

                } catch (e: Exception) {
                    // On failure the status is recomputed from whatever list is current, so the
                    // button still matches the visible state.
                    Log.e("DataTypesFragment", "Error handling item click", e)
                    updateSelectionStatus()
                }
            }

            _binding?.apply {
                // A new layout manager and adapter are attached each time an app list arrives.
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                recyclerView.adapter = adapter
                // A snapshot, for the same reason as in the media observer.
                val snapshot = Utils.selectedDataForPhoneClone.toList()
                adapter?.submitList(snapshot) {
                    updateSelectionStatus()
                }
            }

        } catch (e: Exception) {
            Log.e("DataTypesFragment", "Error initializing adapter", e)
        }
    }

    /**
     * Binds the shared NativeAds.mNativeMutable value into adNative with a white background. A
     * null value asks for a new ad instead, and the ad is also skipped when subscribed or when
     * Constants.shouldLoadAds is false.
     */
    private fun showNativeAd() {
        // Check if binding is available first
        val currentBinding = _binding ?: return
        
        if (!PurchaseConstants.isSubscribed() && Constants.shouldLoadAds) {
            // The observer lives until the view is destroyed, and each call to this method
            // registers one more.
            NativeAds.mNativeMutable.observe(viewLifecycleOwner) {
                if (it != null) {
                    val styles = NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.white
                                )
                            )
                        )
                        .build()

                    // Check binding again inside observer
                    _binding?.let { binding ->
                        binding.nativeAdLoader.gone()
                        try {
                            binding.adNative.visible()
                            binding.adNative.setStyles(styles)
                            binding.adNative.setNativeAd(it)
                        } catch (e: IllegalStateException) {
                            android.util.Log.e("DataTypesSelectionFragment", "Failed to set native ad: ${e.message}", e)
                            binding.adNative.gone()
                        } catch (e: Exception) {
                            android.util.Log.e("DataTypesSelectionFragment", "Failed to set native ad: ${e.message}", e)
                            binding.adNative.gone()
                        }
                    }
                } else {
                    // No ad available, request one
                    NativeAds.loadNativeAds(requireContext())
                }
            }
        } else {
            // Both the loader and the ad view are hidden, so no ad space is left when ads are off.
            currentBinding.nativeAdLoader.gone()
            currentBinding.adNative.gone()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        // Clear the stored native ad
        NativeAds.mNativeMutable.value = null
        // Cleared last so that code above runs while the binding still exists.
        _binding = null
    }
}
