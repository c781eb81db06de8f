/*
 * Collects endpoints found during Nearby discovery into the fragment's device list and gives the
 * adapter a deduplicated copy, hiding the searching animation once any endpoint appears. Lost
 * endpoints are ignored, so entries stay listed after they disappear.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.quabebex.phone.clone.data.transfer.file.share.model.EndpointsModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone

class EndpointDiscoveryCallbackImpl(private val fragment: SendDataFragment) :
    EndpointDiscoveryCallback() {
    override fun onEndpointFound(endpointId: String, info: DiscoveredEndpointInfo) {
        Log.d(SendDataFragment.TAG, "onEndpointFound")
        Log.d(SendDataFragment.TAG, "Requesting connection...")

        // The contains check depends on EndpointsModel equality, and distinct() on submit guards
        // again against repeated discoveries of the same endpoint.
        if (!fragment.listdevices.contains(EndpointsModel(endpointId, info)))
            fragment.listdevices.add(EndpointsModel(endpointId, info))
        fragment.adapter.submitList(fragment.listdevices.distinct())
        fragment._binding?.lottieAnimation?.gone()
    }

    override fun onEndpointLost(endpointId: String) {
        // An endpoint that was previously available for connection is no longer.
    }
}
