/*
 * Screen listing recorded ad calls held by AdCallTracker. On view creation it logs an analytics
 * event, builds the adapter, subscribes to the tracker's LiveData, hooks the clear button and
 * renders the current snapshot at once. Later changes reach the screen only through that observer,
 * which feeds updateUI to switch between the list and an empty-state text.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabebex.phone.clone.data.transfer.file.share.adapter.AdCallTrackingAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentAdCallTrackingBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdCallData
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdCallTracker
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener

class AdCallTrackingFragment : Fragment() {
    
    /**
     * Set in onCreateView and nulled in onDestroyView, so the safe calls below do nothing once the
     * view is gone.
     */
    private var _binding: FragmentAdCallTrackingBinding? = null

    
    /**
     * Must be assigned by setupRecyclerView before updateUI runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AdCallTrackingAdapter
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAdCallTrackingBinding.inflate(inflater, container, false)
        return _binding?.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Analytics is initialized before the first event is posted.
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("ad_call_tracking_screen_created")
        setupRecyclerView()
        setupObservers()
        setupClickListeners()
        // Renders the tracker's current list right away instead of waiting for an observer
        // emission.
        updateUI(AdCallTracker.getAllAdCalls())
    }
    
    private fun setupRecyclerView() {
        adapter = AdCallTrackingAdapter()
        _binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AdCallTrackingFragment.adapter
            setHasFixedSize(true)
            itemAnimator = null
        }
    }

    private fun setupObservers() {
        // Bound to the view lifecycle so updates stop after onDestroyView and a recreated view
        // does not stack observers.
        AdCallTracker.adCallsLiveData.observe(viewLifecycleOwner) { adCalls ->
            updateUI(adCalls)
        }
    }
    
    private fun setupClickListeners() {
        _binding?.btnClearData?.setAnalyticsClickListener("ad_call_tracking_clear_data_click") {
            // Nothing here refreshes the list directly; the screen changes only when
            // adCallsLiveData emits.
            AdCallTracker.clearAllData()
        }
    }
    
    private fun updateUI(adCalls: List<AdCallData>) {
        // On an empty list the adapter is left untouched and only visibility flips, so the hidden
        // list keeps its old rows.
        if (adCalls.isEmpty()) {
            _binding?.recyclerView?.visibility = View.GONE
            _binding?.tvEmptyState?.visibility = View.VISIBLE
        } else {
            _binding?.recyclerView?.visibility = View.VISIBLE
            _binding?.tvEmptyState?.visibility = View.GONE
            adapter.updateData(adCalls)
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
