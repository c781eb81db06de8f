/*
 * Saves a sent file to local history. It does nothing when localHistory is null, and it logs
 * failures instead of throwing.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import java.io.File

internal suspend fun QRSendDataFragment.saveSentFileHistory(
    payload: Payload,
    selectedFilePath: String,
    sentFilePath: String,
    formattedDate: String,
    fileType: String,
    mimeType: String
) {
    try {
        localHistory?.let {
            // The id joins the payload id with a post-incremented counter: payload id 42 with
            // count 3 gives "423" and leaves count at 4.
            val historyId = "${payload.id}${count++}"
            val historyModel = HistoryModel(
                id = historyId,
                uri = selectedFilePath,
                name = File(sentFilePath).name,
                date = formattedDate,
                size = Utils.toFileSize(File(selectedFilePath).length()),
                type = fileType,
                issent = true,
                timestamp = System.currentTimeMillis(),
                mimeType = mimeType
            )
            it.insert(historyModel)
        }
        Log.d("QRSendDataFragment", "History saved for sent file: $sentFilePath")
    } catch (e: Exception) {
        Log.e("QRSendDataFragment", "Failed to save history for: $sentFilePath", e)
    }
}
