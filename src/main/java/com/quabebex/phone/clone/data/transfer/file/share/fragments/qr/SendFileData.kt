/*
 * Sends a file to a Nearby Connections endpoint, first as a bytes payload "<id>: <name>" and then
 * the payload itself, and saves a sent-history record with date, file type and MIME type on the IO
 * dispatcher.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun QRSendDataFragment.sendFile(payload: Payload, name: String, endpointId: String, path: String) {
    try {
        // For payload id 42 and name "a.jpg" this gives "42: a.jpg", letting the receiver tie the
        // id to a name.
        val payloadInfo = "${payload.id}: $name"

        // Pehle metadata bhejo
        connectionsClient.sendPayload(endpointId, Payload.fromBytes(payloadInfo.toByteArray()))

        // Fir actual file/data payload bhejo
        connectionsClient.sendPayload(endpointId, payload)
            .addOnSuccessListener { Log.d(QRSendDataFragment.TAG, "Payload sent: ${payload.id}") }
            .addOnFailureListener { exception ->
                Log.e("MyApp", "Payload sending failed", exception)
            }

        // Time aur file type nikalna (FileUtils se)
        val calendar = Calendar.getInstance()
        val dateToShow = calendar.time
        // The month abbreviation comes from the device locale, so the stored text varies by
        // language.
        val format = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val formattedDate = format.format(dateToShow)

        val fileType = FileUtils.getFileType(name)
        val mimeType = FileUtils.getMimeType(name)

        // Sender side pe file details bhejna
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher and is cancelled if the fragment's lifecycle ends first;
            // the picked path and the bare name are stored separately.
            saveSentFileHistory(
                payload = payload,
                selectedFilePath = path,
                sentFilePath = name,
                formattedDate = formattedDate,
                fileType = fileType,
                mimeType = mimeType
            )
        }

    } catch (e: Exception) {
        // Only errors thrown synchronously land here; asynchronous send failures go to the failure
        // listener above.
        Log.e(QRSendDataFragment.TAG, "Error sending file", e)
    }
}
