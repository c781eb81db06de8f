/*
 * Pairs a discovered endpoint id with its discovery info, and both fields can be reassigned.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo

data class EndpointsModel(
    var endpoint: String,
    var info: DiscoveredEndpointInfo
)
