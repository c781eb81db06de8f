package com.quabebex.phone.clone.data.transfer.file.share.manager

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the pending sender/receiver role swap between two screens: the screen that agrees to swap
 * stores the endpoint, and the next screen reads it to reuse the open connection.
 */
@Singleton
class RoleExchangeManager @Inject constructor() {

    enum class ConnectionRole { SENDER, RECEIVER }

    private var roleExchangeEndpointId: String? = null
    private var role: ConnectionRole? = null

    /**
     * Returns false when a role exchange is already pending.
     */
    @Synchronized
    fun startRoleExchange(endpointId: String): Boolean {
        if (roleExchangeEndpointId != null) {
            Log.w(TAG, "Role exchange already pending for $roleExchangeEndpointId")
            return false
        }
        roleExchangeEndpointId = endpointId
        Log.d(TAG, "Role exchange started with $endpointId")
        return true
    }

    /**
     * First: whether a role exchange is pending; second: its endpoint.
     */
    @Synchronized
    fun getRoleExchangeState(): Pair<Boolean, String?> =
        Pair(roleExchangeEndpointId != null, roleExchangeEndpointId)

    @Synchronized
    fun setRole(role: ConnectionRole) {
        this.role = role
        Log.d(TAG, "Role set to $role")
    }

    @Synchronized
    fun clearRoleExchange() {
        roleExchangeEndpointId = null
        role = null
        Log.d(TAG, "Role exchange cleared")
    }

    companion object {
        private const val TAG = "RoleExchangeManager"
    }
}
