/*
 * Receives files from a nearby sender over Nearby Connections and saves them to a downloads
 * subfolder. The activity advertises itself, asks the user to accept an incoming connection, and
 * then hands each accepted connection a ReceiveFilePayloadCallback. Byte payloads carry either a
 * file's name or a transfer summary. File payloads carry the content. A file is copied out only
 * once both its name and its completed content are known, and a history row is then written for
 * it. Counters in the activity are shared with the inner callback and decide when the final
 * success dialog is shown.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.SimpleArrayMap
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.myfilemanger.Utils
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.DataTransferAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ActivityReceiveDataBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.CancelDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FailureDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.SuccessDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.fragments.SendDataFragment
import com.quabebex.phone.clone.data.transfer.file.share.model.DataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fields below are written by the inner payload callback and read by the activity's dialogs
 * and back handling, so both sides share one instance's state.
 */
class ReceiveDataActivity : AppCompatActivity() {
    private val TAG = "GoogleNearby"
    lateinit var binding: ActivityReceiveDataBinding

    /**
     * Lazy, so the client is only built on first use, after the activity has a context to give it.
     */
    private val connectionsClient by lazy {
        Nearby.getConnectionsClient(this)
    }
    /**
     * Grows by one entry for each incoming file payload and is handed whole to the adapter on
     * every addition.
     */
    private val payloadList: ArrayList<DataModel> = ArrayList<DataModel>()
    private lateinit var payloadAdapter: DataTransferAdapter
    /**
     * Counts file payloads whose transfer reported SUCCESS.
     */
    var count = 0
    /**
     * True from a successful connection until a disconnect. While true, back press asks for
     * confirmation instead of leaving at once.
     */
    var connectionActive: Boolean = false
    /**
     * The file count parsed from the sender's summary message. It is compared against count to
     * detect that every file has arrived.
     */
    var totalnumber: Int = 0

    /**
     * These category counts and byte sizes are filled only by fileInfo, from the summary message.
     */
    var numOfFiles: Long = 0
    var fileSize: Long = 0
    var numOfImages: Long = 0
    var imagesSize: Long = 0
    var numOfAudios: Long = 0
    var audiosSize: Long = 0
    var numOfVideos: Long = 0
    var videosSize: Long = 0
    var numOfDocs: Long = 0
    var docsSize: Long = 0
    var numOfApps: Long = 0
    var appsSize: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiveDataBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keeps the display on so a long transfer is not interrupted by the screen turning off.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.back.setOnClickListener {
            onBackPressed()
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Advertising starts as soon as the screen is created, so a sender can discover this
        // device with no further action here.
        startAdvertising()

        // Spaces are stripped from the app name, so a name like "A B" gives a folder named "AB"
        // under the public Downloads directory.
        var folderPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + getString(R.string.app_name).replace(
                " ",
                ""
            )
        val folder = File(folderPath)
        if (!folder.exists()) {
            folder.mkdirs()
        }

        payloadAdapter = DataTransferAdapter(true)
        payloadAdapter.setHasStableIds(true)
        binding.itemReceivingRecyclerView.adapter = payloadAdapter
        binding.itemReceivingRecyclerView.layoutManager = LinearLayoutManager(this)

        // Shows this device's model name, which is also the name it advertises under when the
        // model is non-empty.
        binding.note.text = getString(R.string.tap_, Build.MODEL)

    }

    /**
     * Drives the connection flow. Initiation opens the accept/reject dialog, the result updates
     * connectionActive, and a disconnect tears everything down.
     */
    private val connectionLifecycleCallback = object : ConnectionLifecycleCallback() {
        override fun onConnectionInitiated(endpointId: String, connectionInfo: ConnectionInfo) {
            onConnectionInitiatedDialog(endpointId, connectionInfo)
            Log.d(TAG, "onConnectionInitiated: ${connectionInfo.endpointName}")

        }

        // Only STATUS_OK changes state. The other outcomes are logged and leave connectionActive
        // false.
        override fun onConnectionResult(endpointId: String, result: ConnectionResolution) {

            when (result.status.statusCode) {
                ConnectionsStatusCodes.STATUS_OK -> {
                    // Set before the dialog so a back press during the dialog already asks for
                    // confirmation.
                    connectionActive = true
                    successdialog()
                    Log.d(TAG, "onConnectionResult: STATUS_OK")
                }

                ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                    Log.d(TAG, "onConnectionResult:STATUS_CONNECTION_REJECTED: ")
                    // The connection was rejected by one or both sides.
                }

                ConnectionsStatusCodes.STATUS_ERROR -> {
                    // The connection broke before it was able to be accepted.
                    Log.d(TAG, "onConnectionResult:STATUS_ERROR")
                }

                else -> {
                    Log.d(TAG, "onConnectionResult:UNKNOWN")
                }
            }

        }

        // Clearing connectionActive first means the failure dialog's button, which calls
        // onBackPressed, leaves straight for the dashboard.
        override fun onDisconnected(endpointId: String) {
            connectionActive = false
            Log.d(TAG, "onDisconnected: from friend")
            failuredialog("Sender Disconnected", "Sender Disconnected")
            connectionsClient.stopAdvertising()
            connectionsClient.stopAllEndpoints()
        }
    }

    /**
     * Advertises under the device model, or under a model-and-brand nickname when the model is
     * empty.
     */
    private fun startAdvertising() {

        val nickname = Build.MODEL + ": " + Build.BRAND + "}"
        val advertisingOptions =
            AdvertisingOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()
        val nick = if (!Build.MODEL.isNullOrEmpty()) Build.MODEL else nickname
        // Nearby only pairs an advertiser with a discoverer that uses the same service id, so the
        // sending side must use this exact string.
        val serviceId = "com.quabebex.phone.clone.data.transfer.file.share"

        connectionsClient
            .startAdvertising(nick, serviceId, connectionLifecycleCallback, advertisingOptions)
            .addOnSuccessListener(
                OnSuccessListener<Void> {
                    Log.d(TAG, "startAdvertising: ")
                })
            .addOnFailureListener(
                OnFailureListener { e: Exception? ->
                    Log.d(
                        TAG,
                        "startAdvertising: OnFailureListener ${e?.localizedMessage}"
                    )
                })
    }

    /**
     * Shows a non-cancelable dialog with the given title. Its button dismisses the dialog and then
     * runs the normal back handling.
     */
    fun failuredialog(title: String, desc: String) {
        val view = layoutInflater.inflate(R.layout.failure_dialog, null)
        val dialogBinding = FailureDialogBinding.bind(view)

        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        // A transparent background inset by 60 pixels on every side leaves a margin between the
        // dialog content and the window edges.
        val insetDrawable = InsetDrawable(colorDrawable, 60)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        dialogBinding.textView10.text = title
        dialogBinding.tryagain.setOnClickListener {
            if (!isFinishing) {
                dialog.dismiss()
            }

            onBackPressed()
        }
        // Showing a dialog on an activity that is finishing can throw, so the show is skipped in
        // that case.
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Receives payloads for one accepted connection. Each acceptance builds a new instance, so its
     * three maps start empty for every sender.
     */
    inner class ReceiveFilePayloadCallback(val context: Context) : PayloadCallback() {
        /**
         * incomingFilePayloads holds file payloads still in transfer. completedFilePayloads holds
         * finished ones. filePayloadFilenames maps payload ids to the names announced by the
         * sender.
         */
        private val incomingFilePayloads: SimpleArrayMap<Long, Payload> = SimpleArrayMap()
        private val completedFilePayloads: SimpleArrayMap<Long, Payload?> = SimpleArrayMap()
        private val filePayloadFilenames: SimpleArrayMap<Long, String> = SimpleArrayMap()

        init {


            Log.d(Utils.TAG, "init: ")


        }

        /**
         * Byte payloads arrive complete here, while file payloads only announce themselves here
         * and finish later in onPayloadTransferUpdate.
         */
        override fun onPayloadReceived(endpointId: String, payload: Payload) {


            // A name message may come before or after its file finishes. processFilePayload is
            // tried from both sides, and only the later of the two finds both pieces present.
            if (payload.type == Payload.Type.BYTES) {
                val str = String(payload.asBytes()!!, StandardCharsets.UTF_8)
                val fileId = addPayloadFilename(str)
                fileInfo(str)

                Log.d(TAG, "onPayloadReceived:bytes " + filePayloadFilenames.get(fileId))
                Log.d(Utils.TAG, "fileInfoString: $str")
                // For a summary message the id is 0, so this lookup finds no completed file and
                // does nothing.
                processFilePayload(fileId)

            } else if (payload.type == Payload.Type.FILE) {

                Log.d(Utils.TAG, "onPayloadReceived: ${payload.asFile()?.asUri()?.lastPathSegment}")

                // The entry's name is empty when the file payload starts before its name message
                // has arrived.
                payloadList.add(
                    DataModel(
                        payload.id,
                        filePayloadFilenames.get(payload.id) ?: "",
                        0,
                        0,
                        ("/storage/emulated/0/Download/Smart Switch/" + (filePayloadFilenames.get(
                            payload.id
                        ) ?: "")),
                        payload
                    )
                )
                payloadAdapter.updateList(payloadList)
                // Registering the id here is what lets the SUCCESS update count it and move it to
                // the completed map.
                incomingFilePayloads.put(payload.id, payload)
            }
        }


        /**
         * Reports progress for every payload and, on SUCCESS, finishes bookkeeping for file
         * payloads.
         */
        override fun onPayloadTransferUpdate(
            endpointId: String,
            update: PayloadTransferUpdate
        ) {


            // Skipped when the total is unknown or zero, which avoids dividing by zero.
            // Multiplying before dividing keeps whole percents: 512 of 2048 bytes gives
            // 100*512/2048 = 25.
            if (update.totalBytes > 0) {
                val progress = (100 * update.bytesTransferred / update.totalBytes).toInt()
                updatePayloadProgress(update.payloadId, progress)
            }

            when (update.status) {
                PayloadTransferUpdate.Status.SUCCESS -> {
                    // Byte payloads never enter incomingFilePayloads, so only files advance count.
                    // With totalnumber 3, the third finished file shows the success dialog.
                    if (incomingFilePayloads.containsKey(update.payloadId)) {
                        count++
                        if (count == totalnumber) {
                            successdialog()
                        }
                    }


                    val extension =
                        filePayloadFilenames.get(update.payloadId)?.substringAfterLast(".")

                    Log.d(TAG, "processFilePayload: "+extension)



                    // The payload is moved to the completed map even when it is absent, in which
                    // case null is stored under that id.
                    val completedPayload = incomingFilePayloads.remove(update.payloadId)
                    completedFilePayloads.put(update.payloadId, completedPayload)
                    if (completedPayload != null) {

                        // If the name is already known this saves the file now. Otherwise the
                        // later name message triggers the save.
                        if (completedPayload.type == Payload.Type.FILE) {
                            processFilePayload(update.payloadId)
                        }

                    }
                }
            }


        }


        private fun updatePayloadProgress(payloadId: Long, progress: Int) {

            payloadAdapter.updateProgress(payloadId, progress)
        }

        // A message of the form "<payloadId>:<filename>" names the file sent with that payload id.
        private fun addPayloadFilename(payloadFilenameMessage: String): Long {
            var parts: List<String>
            var payloadId: Long = 0

            // A message with the 1234CS marker is treated as the transfer summary, not a filename,
            // and the id returned for it is 0.
            if (!payloadFilenameMessage.contains("1234CS")) {
                // Example: "42:a.jpg" splits into "42" and "a.jpg", giving id 42. A first part
                // that is not a number makes toLong throw.
                parts = payloadFilenameMessage.split(":")
                payloadId = parts[0].toLong()
                // Only the last path segment is kept, so any directories in the announced path are
                // dropped.
                val filename = File(parts[1]).name
                Log.d(TAG, "addPayloadFilename: $filename")
                filePayloadFilenames.put(payloadId, filename)
            }
            return payloadId
        }

        // Reads the transfer summary (counts and sizes per category) sent ahead of the files.
        private fun fileInfo(fileInfo: String) {

            // Each value sits between fixed tokens. For example,
            // "1234CS,3:500i200a100v50d150ap0imgsno1audiono1videono0docsno1appsno0endinfo" gives 3
            // files, 500 total bytes, image/audio/video/doc/app sizes 200/100/50/150/0, and counts
            // 1/1/0/1/0.
            if (fileInfo.contains("1234CS")) {
                fileInfo.substringBefore(",")

                // The number between the first comma and the first colon. It also becomes
                // totalnumber for the completion check.
                numOfFiles = fileInfo.substringAfter(",").substringBefore(":").toLong()
                totalnumber = numOfFiles.toInt()
                // substringAfter takes the first occurrence of each token. Because of this, the
                // size fields must come in exactly this order, ahead of the count tokens that also
                // contain those letters.
                fileSize = fileInfo.substringAfter(":").substringBefore("i").trim().toLong()
                imagesSize = fileInfo.substringAfter("i").substringBefore("a").toLong()
                audiosSize = fileInfo.substringAfter("a").substringBefore("v").toLong()
                videosSize = fileInfo.substringAfter("v").substringBefore("d").toLong()
                docsSize = fileInfo.substringAfter("d").substringBefore("ap").toLong()
                appsSize = fileInfo.substringAfter("ap").substringBefore("imgsno").toLong()

                // Each count is bounded by the next token, so a missing token or non-numeric text
                // makes toLong throw.
                numOfImages = fileInfo.substringAfter("imgsno").substringBefore("audiono").toLong()
                numOfAudios = fileInfo.substringAfter("audiono").substringBefore("videono").toLong()
                numOfVideos = fileInfo.substringAfter("videono").substringBefore("docsno").toLong()
                numOfDocs = fileInfo.substringAfter("docsno").substringBefore("appsno").toLong()
                numOfApps = fileInfo.substringAfter("appsno").substringBefore("endinfo").toLong()
            }
        }

        /**
         * Saves one finished file if both its completed payload and its name are known, and
         * otherwise returns without effect.
         */
        private fun processFilePayload(payloadId: Long) {



            val filePayload = completedFilePayloads[payloadId]
            val filename = filePayloadFilenames[payloadId]

            Log.d(Utils.TAG, "processFilePayload: $filename")

            // Either piece may be missing because the name message and the file can arrive in
            // either order.
            if (filePayload != null && filename != null) {

                // Both entries are removed before copying starts, so a second call for the same id
                // finds nothing and cannot save the file twice.
                completedFilePayloads.remove(payloadId)
                filePayloadFilenames.remove(payloadId)

                val payloadFile = filePayload.asFile()!!
                val payloadFileUri = payloadFile.asUri()
                Log.d(Utils.TAG, "processFilePayload:URI $payloadFileUri")
                // Copying runs on the IO dispatcher so large files do not block the thread that
                // delivers payload callbacks.
                lifecycleScope.launch(Dispatchers.IO) {
                var openedInput: InputStream? = null
                var copied = false
                try {

                    createFolder()
                    var inputStream = context.contentResolver.openInputStream(payloadFileUri!!)!!
                    openedInput = inputStream
                    val path = createFolder()

                    // The receive date is formatted as day, abbreviated month and year in the
                    // device locale, and stored with the history row.
                    val currentDate: Date = Calendar.getInstance().time
                    val receivedDate = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
                        .format(currentDate)
                    Log.d(TAG, "processFilePayload:filename $filename")
                    Log.d(TAG, "processFilePayload:path $path")
                    // Takes the text after the last dot, so "a.tar.gz" gives "gz". A name with no
                    // dot yields the whole name and falls into the else branch.
                    var fileextension = filename.substringAfterLast(".")

                    Log.d(TAG, "processFilePayload: "+fileextension)
                    // Every branch copies the file to the same folder and inserts the same kind of
                    // history row. They differ only in the extensions they list.
                    when (fileextension) {
                        "mp3", "ogg", "aac", "amr", "opus", "m4a", "3gp" -> {
                            copyStream(inputStream, FileOutputStream(File(path, filename)))
                            // The row is inserted after copyStream returns, so the recorded size
                            // is the length of the fully written file.
                            lifecycleScope.launch(Dispatchers.IO) {
                                DashboardActivity.localhistroy!!.insert(
                                    HistoryModel(
                                        payloadId.toString(),
                                        File(path, filename).absolutePath,
                                        filename,
                                        receivedDate,
                                        Utils.toFileSize(File(path, filename).length()),
                                        "", false
                                    )
                                )
                            }
                        }
                        "mp4", "mkv" -> {
                            copyStream(inputStream, FileOutputStream(File(path, filename)))
                            lifecycleScope.launch(Dispatchers.IO) {
                                DashboardActivity.localhistroy!!.insert(
                                    HistoryModel(
                                        payloadId.toString(),
                                        File(path, filename).absolutePath,
                                        filename,
                                        receivedDate,
                                        Utils.toFileSize(File(path, filename).length()),
                                        "", false
                                    )
                                )

                            }
                        }
                        "docx","txt", "pdf", "zip", "xlsx", "ppt" -> {
                            copyStream(inputStream, FileOutputStream(File(path, filename)))
                            lifecycleScope.launch(Dispatchers.IO) {
                                DashboardActivity.localhistroy!!.insert(
                                    HistoryModel(
                                        payloadId.toString(),
                                        File(path, filename).absolutePath,
                                        filename,
                                        receivedDate,
                                        Utils.toFileSize(File(path, filename).length()),
                                        "", false
                                    )
                                )
                            }
                        }

                        "apk","aab" -> {
                            copyStream(inputStream, FileOutputStream(File(path, filename)))
                            lifecycleScope.launch(Dispatchers.IO) {
                                DashboardActivity.localhistroy!!.insert(
                                    HistoryModel(
                                        payloadId.toString(),
                                        File(path, filename).absolutePath,
                                        filename,
                                        receivedDate,
                                        Utils.toFileSize(File(path, filename).length()),
                                        "", false
                                    )
                                )
                            }
                        }

                        "jpg", "png", "jpeg", "PNG", "gif", "svg" -> {
                            copyStream(inputStream, FileOutputStream(File(path, filename)))
                            lifecycleScope.launch(Dispatchers.IO) {
                                DashboardActivity.localhistroy!!.insert(
                                    HistoryModel(
                                        payloadId.toString(),
                                        File(path, filename).absolutePath,
                                        filename,
                                        receivedDate,
                                        Utils.toFileSize(File(path, filename).length()),
                                        "", false
                                    )
                                )
                            }
                        }


                        else -> {
                            copyStream(inputStream, FileOutputStream(File(path, filename)))
                            lifecycleScope.launch(Dispatchers.IO) {
                                DashboardActivity.localhistroy!!.insert(
                                    HistoryModel(
                                        payloadId.toString(),
                                        File(path, filename).absolutePath,
                                        filename,
                                        receivedDate,
                                        Utils.toFileSize(File(path, filename).length()),
                                        "", false
                                    )
                                )
                            }
                        }

                    }
                    // Reached only when the copy and the launch of the history insert both
                    // completed without an IOException.
                    copied = true
                } catch (e: IOException) {
                    // The user is told which file failed on the UI thread, because Toast cannot be
                    // shown from the IO dispatcher.
                    Log.d(TAG, "processFilePayload:io ${e.localizedMessage}")
                    // Log the error.
                    runOnUiThread {
                        Toast.makeText(context, "Could not save $filename", Toast.LENGTH_SHORT).show()
                    }
                } finally {
                    // copyStream has already closed the stream on its own path. This repeat close
                    // covers the case where opening succeeded but the copy never started.
                    runCatching { openedInput?.close() }
                    // The received temporary file is removed once it has been copied.
                    lifecycleScope.launch(Dispatchers.Default) {
                        // The received temporary file is removed only after a successful copy, so
                        // a failed save leaves it in place.
                        if (payloadFileUri != null && copied) {
                            context.contentResolver.delete(payloadFileUri, null, null)
                        }
                    }
                }
                }
            }
        }

        /**
         * Returns the subfolder under the external storage Downloads directory, creating it if
         * needed. It is called before every copy.
         */
        private fun createFolder(): File{

            val folderPath = Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DOWNLOADS+"/Smart Switch/"

            val folder = File(folderPath)
            if (!folder.exists()) {
                // mkdir creates only the last directory level, so it relies on Downloads already
                // existing.
                folder.mkdir()
            }

            return folder
        }

        /**
         * Copies the input to the output in 1 KB chunks and closes both streams whether or not the
         * copy fails.
         */
        @Throws(IOException::class)
        private fun copyStream(input: InputStream, output: OutputStream) {
            try {
                val buffer = ByteArray(1024)
                var read = input.read(buffer)
                // read returns -1 at end of stream. Any other value is the number of bytes to
                // write from the buffer's start.
                while (read != -1) {
                    output.write(buffer, 0, read)
                    read = input.read(buffer)
                }
                output.flush()
            } finally {
                // Closing here releases the output file even when a read or write throws.
                input.close()
                output.close()
            }
        }
    }

    /**
     * Asks the user whether to accept a sender. The dialog is shown before its title and buttons
     * are set, which all happens in the same call.
     */
    fun onConnectionInitiatedDialog(endpointId: String, info: ConnectionInfo) {
        val view = layoutInflater.inflate(R.layout.cancel_dialog, null)
        val dialogBinding = CancelDialogBinding.bind(view)

        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 60)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        if (!isFinishing) {
            dialog.show()
        }

        // Shows the sender's advertised name so the user can tell which device is asking.
        dialogBinding.title.text = "Connection Request ${info.endpointName}"




        dialogBinding.yes.setOnClickListener {

            // Payloads from this sender go to a new callback, so file names and completion state
            // are never shared with an earlier connection.
            connectionsClient.acceptConnection(
                endpointId, ReceiveFilePayloadCallback(this)
            )

            dialog.dismiss()
        }
        dialogBinding.no.setOnClickListener {
            // Only rejects this request. Advertising keeps running, so another sender can still
            // connect.
            connectionsClient.rejectConnection(endpointId)
            dialog.dismiss()
        }
    }

    /**
     * Shown once on connection and again when count reaches totalnumber. Each time, after two
     * seconds it swaps the connection panel for the receiving list and closes itself.
     */
    fun successdialog() {
        val view = layoutInflater.inflate(R.layout.success_dialog, null)
        val dialogBinding = SuccessDialogBinding.bind(view)

        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 60)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        // Runs on the thread that called successdialog. Both calls come from Nearby callbacks that
        // touch the views directly.
        Handler().postDelayed({
            binding.connectionLayout.visibility = View.GONE
            binding.itemReceivingRecyclerView.visibility = View.VISIBLE
            binding.title.text = "Receiving Data"
            dialog.dismiss()
        }, 2000)

        dialog.show()
    }

    /**
     * With no active connection it stops all Nearby activity and opens the dashboard. During a
     * transfer it asks first.
     */
    override fun onBackPressed() {
        if (connectionActive) {
            showConfirmationDialog()
        } else {
            stopconnection()
            startActivity(Intent(this@ReceiveDataActivity, DashboardActivity::class.java))

        }
    }

    /**
     * Stops advertising, discovery and every endpoint connection for this context's client.
     */
    private fun stopconnection() {
        Log.d(SendDataFragment.TAG, "Stop advertising, discovering, all endpoints")
        Nearby.getConnectionsClient(this).stopAdvertising()
        Nearby.getConnectionsClient(this).stopDiscovery()
        Nearby.getConnectionsClient(this).stopAllEndpoints()
    }

    /**
     * Reuses the accept/reject layout with new texts, so its yes and no buttons mean leave and
     * stay.
     */
    private fun showConfirmationDialog() {
        val view = layoutInflater.inflate(R.layout.cancel_dialog, null)
        val dialogBinding = CancelDialogBinding.bind(view)

        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 60)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialogBinding.title.text = "Cancel Sending Data"
        dialogBinding.desc.text = "Are you sure you want to cancel"
        dialog.window?.setBackgroundDrawable(insetDrawable)
        if (!isFinishing) {
            dialog.show()
        }

        // Leaving ends the connection before the dashboard opens, which stops any transfer still
        // in progress.
        dialogBinding.yes.setOnClickListener {
            dialog.dismiss()
            stopconnection()
            startActivity(Intent(this@ReceiveDataActivity, DashboardActivity::class.java))
        }
        // Only closes the dialog. The connection and any ongoing transfer carry on.
        dialogBinding.no.setOnClickListener {
            dialog.dismiss()
        }
    }
}
