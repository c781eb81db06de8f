/*
 * Registers a new ReceiveFilePayloadCallback with the connections manager under the
 * UI_CALLBACK_RECEIVE key.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

internal suspend fun ReceiveDataFragment.registerUiPayloadCallback() {
    connectionsManager.registerPayloadCallback("UI_CALLBACK_RECEIVE", ReceiveFilePayloadCallback())
}
