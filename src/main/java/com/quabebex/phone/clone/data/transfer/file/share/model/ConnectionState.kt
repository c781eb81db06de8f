package com.quabebex.phone.clone.data.transfer.file.share.model

/**
 * Connection state as the screens report it to ConnectionStateManager.setConnectionState.
 */
sealed class ConnectionState {
    object Idle : ConnectionState()

    data class Error(val message: String) : ConnectionState()
}
