/*
 * Tells whether this device sends or receives in a transfer.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

enum class TransferType {
    SEND, RECEIVE
}
