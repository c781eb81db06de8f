/*
 * Shows the history of transfer entries whose issent flag is false, using a view model built
 * around the local history DAO and rendered in a reversed RecyclerView. Each list update is handed
 * to the adapter, and once it is applied the screen shows either an empty state or the storage
 * folder path. For non-subscribers it also requests a native ad and, after a short delay, observes
 * the shared ad holder to display it. The back arrow and the system back press both navigate up.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.HistoryDataAdpater
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentHistoryBinding
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.HistoryViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.HistoryViewModelFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HistoryFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every access uses safe calls so that
     * callbacks arriving after the view is destroyed do nothing.
     */
    private var _binding: FragmentHistoryBinding? = null
    private lateinit var historyadapter: HistoryDataAdpater

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances; onViewCreated reassigns it
         * before the view model factory reads it.
         */
        var localHistory: DatTransferHistroyModelDao? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("history_scrn_crtd")

        // Must run before the null check below, which throws if this is still unset.
        localHistory = QuabeBexDatabase.getInstance(requireContext()).localHistoryDao()

        setupBackNavigation()
        setupBackPressHandler()

        historyadapter = HistoryDataAdpater()
        // reverseLayout draws the list in reverse order, so the last entry in the submitted list
        // appears first.
        val layoutManager = LinearLayoutManager(requireContext()).apply {
            reverseLayout = true
            stackFromEnd = true
        }

        _binding?.itemReceivingRecyclerView?.apply {
            this.layoutManager = layoutManager
            adapter = historyadapter
            setHasFixedSize(true)
            // With no item animator, list updates change rows in place without animations.
            itemAnimator = null
        }


        // Fails immediately instead of building a view model without a DAO.
        val localHistoryDao = localHistory ?: throw IllegalStateException("localHistory cannot be null")
        val factory = HistoryViewModelFactory(localHistoryDao)
        // Scoped to this fragment, so the same view model is returned on later calls; the factory
        // is only used when none exists yet.
        val historyViewModel: HistoryViewModel = ViewModelProvider(this, factory)[HistoryViewModel::class.java]

        // Observing with viewLifecycleOwner stops delivery at onDestroyView, which avoids touching
        // a cleared binding.
        historyViewModel.myLiveData.observe(viewLifecycleOwner) { data ->
            val filteredData = data.filter { !it.issent }

            // The commit callback runs after the adapter has applied the list, so the visibility
            // changes match what is displayed. For example, with three entries of which two are
            // sent, one row is shown and the path is displayed.
            historyadapter.submitList(filteredData) {
                if (filteredData.isEmpty()) {
                    _binding?.nodataFound?.visible()
                    _binding?.nativeAdLoader?.gone()
                    _binding?.adNative?.gone()
                } else {
                    _binding?.nodataFound?.gone()
                    _binding?.clPath?.visible()
                    // Falls back to an empty path when the directory cannot be created.
                    val folderPath = FileUtils.createSmartShareDirectory(requireContext())?.absolutePath ?: ""
                    val readableFilePath = FileUtils.getReadablePath(folderPath)
                    _binding?.tvPath?.text = readableFilePath

                    if (!PurchaseConstants.isSubscribed) {
                        NativeAds.loadNativeAds(requireContext(), false)
                        // Give the ad request a moment before observing its result
                        lifecycleScope.launch {
                            delay(500L)
                            showNativeAd()
                        }
                    } else {
                        _binding?.nativeAdLoader?.gone()
                        _binding?.adNative?.gone()
                    }
                }
            }
        }
    }

    private fun setupBackNavigation() {
        _binding?.back?.setAnalyticsClickListener("history_back_click") {
            navigateToDashboard()
        }
    }

    private fun setupBackPressHandler() {
        // Enabled from the start; registering it with viewLifecycleOwner removes it when the view
        // is destroyed.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToDashboard()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    private fun navigateToDashboard() {
        navigateUpSafely()
    }

    /**
     * Checks the subscription flag and Constants.shouldLoadAds again, because either can change
     * during the delay. Only then does it observe the shared ad holder.
     */
    private fun showNativeAd() {
        _binding?.let { binding ->
            if (PurchaseConstants.isSubscribed || !Constants.shouldLoadAds) {
                binding.nativeAdLoader.gone()
                binding.adNative.gone()
                return
            }

            NativeAds.mNativeMutable.observe(viewLifecycleOwner) { nativeAd ->
                if (nativeAd != null) {
                    val styles = NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white)))
                        .build()

                    binding.nativeAdLoader.gone()
                    // Any failure while binding the ad hides the ad view instead of crashing the
                    // screen.
                    try {
                        binding.adNative.visible()
                        binding.adNative.setStyles(styles)
                        binding.adNative.setNativeAd(nativeAd)
                    } catch (e: IllegalStateException) {
                        android.util.Log.e("HistoryFragment", "Failed to set native ad: ${e.message}", e)
                        binding.adNative.gone()
                    } catch (e: Exception) {
                        android.util.Log.e("HistoryFragment", "Failed to set native ad: ${e.message}", e)
                        binding.adNative.gone()
                    }
                } else {
                    // A null value triggers a new load request, and the observer stays attached so
                    // an ad posted later is still rendered.
                    NativeAds.loadNativeAds(requireContext(), false)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
