/*
 * Waits thirty seconds, then gives a still-incoming file payload a fallback filename if none has
 * been recorded for its id.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.util.Log

import com.google.android.gms.nearby.connection.Payload

import java.io.File

import kotlinx.coroutines.delay

private suspend fun ReceiveFileWorker.onPayloadReceived_filename(
                    payload: Payload,
                ) {
                    delay(30000)
                    // Acts only when no name is stored and the payload is still incoming, so a
                    // name that arrived during the wait is kept.
                    if (filePayloadFilenames[payload.id] == null && incomingFilePayloads.containsKey(payload.id)) {
                        Log.w("ReceiveFileWorker", "Filename never arrived for payloadId: ${payload.id}, using default name")
                        val defaultFilename = "received_file_${payload.id}.dat"
                        val pathname = payload.asFile()?.asUri()?.path
                        // Prefers the last segment of the payload file's URI path and rejects
                        // empty or "." names, so payload 42 with no usable path gets
                        // received_file_42.dat.
                        val defaultFilenameFromPayload = pathname?.takeIf { it.isNotEmpty() }?.let { File(it).name }?.takeIf { it.isNotEmpty() && it != "." } ?: defaultFilename
                        filePayloadFilenames[payload.id] = defaultFilenameFromPayload
                        Log.d("ReceiveFileWorker", "Assigned default filename: $defaultFilenameFromPayload for payloadId: ${payload.id}")
                    }
}
