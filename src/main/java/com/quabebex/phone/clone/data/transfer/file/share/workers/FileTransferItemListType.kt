/*
 * A Gson type token that keeps the element type of the FileTransferItem list for deserialisation.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem

private class FileTransferItemListType : com.google.gson.reflect.TypeToken<List<FileTransferItem>>()
