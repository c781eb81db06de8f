/*
 * Registers a new ReceiveFilePayloadCallback under the UI_CALLBACK_RECEIVE key; private to its
 * file.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

private suspend fun ReceiveDataFragment.registerUiPayloadCallbackOnCreate() {
    connectionsManager.registerPayloadCallback("UI_CALLBACK_RECEIVE", ReceiveFilePayloadCallback())
}
