/*
 * Serves the user's selected files to a computer on the same Wi-Fi network by starting a local
 * file transfer server and showing its URL, PIN and a QR code of the URL. Once the view exists, a
 * coroutine waits for the shared selection in Utils.selecteddata, turns each entry into a local
 * File (copying content URIs into the cache), hands the list to the server and starts it. The
 * started server is kept in a field so that onDestroyView can stop it. Leaving the screen by the
 * back button or back gesture clears the selection and resets Constants.selectionType, sometimes
 * after an interstitial ad.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentSendToPcBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileTransferServer
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.WiFiConnectionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.safeExecuteAfterAd
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SendToPCFragment : Fragment() {

    /**
     * Null outside the view's lifetime, so every access goes through ?. and late UI updates after
     * the view is gone do nothing.
     */
    private var _binding: FragmentSendToPcBinding? = null

    /**
     * Set only while the view is alive and cleared in onDestroyView after stop(), so at most one
     * server is kept per view.
     */
    private var fileTransferServer: FileTransferServer? = null
    /**
     * Fixed port passed to the server constructor; it is not retried on another port if start()
     * fails.
     */
    private val serverPort = 8080
    private val selectionViewModel: SelectionViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSendToPcBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("send_to_pc_screen_created")

        // Guard: Wi-Fi must be connected
        if (!WiFiConnectionHelper.isWiFiConnected(requireContext())) {
            Toast.makeText(
                requireContext(),
                getString(R.string.pc_transfer_wifi_required),
                Toast.LENGTH_LONG
            ).show()
            navigateUpSafely()
            return
        }

        // The toolbar back button and the system back press share navigateToDashboard, so both
        // clear the selection the same way.
        _binding?.back?.setAnalyticsClickListener("send_to_pc_back_click") {
            navigateToDashboard()
        }
        setupBackPressHandler()
        _binding?.btnCopyUrl?.setAnalyticsClickListener("send_to_pc_copy_url_click") { copyUrlToClipboard() }

        // Runs in the view lifecycle scope, so setup is cancelled when the view is destroyed; the
        // stored-server check after start() depends on this.
        viewLifecycleOwner.lifecycleScope.launch {
            setupServer()
        }
    }

    private fun setupBackPressHandler() {
        // Tied to viewLifecycleOwner, so the callback is removed with the view and intercepts back
        // presses only while this screen is shown.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateToDashboard()
                }
            }
        )
    }

    private fun navigateToDashboard() {
        // Check if we should show ad
        if (!PurchaseConstants.isSubscribed() && Constants.shouldShowAdOnBack) {
            AdMobInterstitial.loadAndShowInterstitialAd(requireActivity(), getIntId()) {
                safeExecuteAfterAd(100) {
                    selectionViewModel.clearAll()
                    Constants.selectionType = ""
                    navigateUpSafely()
                }
            }
        } else {
            selectionViewModel.clearAll()
            Constants.selectionType = ""
            navigateUpSafely()
        }
    }

    private fun getIntId(): String {
        return Constants.INT_HOME_ID
    }

    private suspend fun setupServer() {
        withContext(Dispatchers.IO) {
            try {
                // Wait briefly for data if not immediately available
                var files = Utils.selecteddata
                var attempts = 0
                // Polls at most 10 times at 200 ms, about two seconds in total, and stops early if
                // the fragment is detached.
                while (files.isEmpty() && attempts < 10 && isAdded) {
                    delay(200)
                    files = Utils.selecteddata
                    attempts++
                }
                if (files.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        if (isAdded) {
                            Toast.makeText(requireContext(), getString(R.string.no_data_found), Toast.LENGTH_SHORT).show()
                            navigateUpSafely()
                        }
                    }
                    return@withContext
                }

                // Work on a snapshot so concurrent changes don't disturb the iteration
                val snapshot = synchronized(Utils.selecteddata) { Utils.selecteddata.toList() }

                val fileInfoList = mutableListOf<FileTransferServer.FileInfo>()
                snapshot.forEach { it ->
                    try {
                        val uri = it.uri
                        // The first matching branch wins: a non-empty path that points to a
                        // missing file yields null without trying the URI.
                        val file = when {
                            it.path.isNotEmpty() -> File(it.path).takeIf { f -> f.exists() }
                            uri != null -> getFileFromUri(requireContext(), uri)
                            else -> null
                        }
                        if (file?.exists() == true) {
                            val displayName = it.fileName ?: file.name
                            // A stored size of 0 or less falls back to the file's length on disk,
                            // e.g. size 0 for a 2048-byte file gives 2048.
                            val size = it.size.takeIf { s -> s > 0 } ?: file.length()
                            val mimeType = FileTransferServer.getMimeType(displayName)
                            fileInfoList.add(
                                FileTransferServer.FileInfo(
                                    file,
                                    displayName,
                                    size,
                                    mimeType
                                )
                            )
                        } else {
                            Log.w("SendToPCFragment", "File not found or invalid: path=${it.path}, uri=${it.uri}")
                        }
                    } catch (e: Exception) {
                        Log.e("SendToPCFragment", "Error processing file: ${it.fileName}", e)
                    }
                }

                // Reached when every entry was missing or failed to resolve; the user is sent back
                // instead of being shown an empty server.
                if (fileInfoList.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(requireContext(), "No valid files found", Toast.LENGTH_SHORT).show()
                        navigateUpSafely()
                    }
                    return@withContext
                }

                val server = FileTransferServer(requireContext(), serverPort)
                server.setFiles(fileInfoList)
                // The PIN is generated before start() and shown next to the URL by updateUI.
                val pin = server.generatePin()

                val started = server.start()
                // Stored on Main right after start(), even when it failed, so onDestroyView still
                // calls stop() on it; if the view is already gone, it is stopped here instead.
                val setupJob = coroutineContext[Job]
                // NonCancellable makes this hand-off run even if the view was destroyed meanwhile,
                // so a started server is either stored for onDestroyView or stopped here.
                withContext(Dispatchers.Main + NonCancellable) {
                    if (setupJob?.isActive == true) fileTransferServer = server else server.stop()
                }
                val serverUrl = server.getServerUrl()
                // The QR code is built only for a started server with a URL; building it on
                // Default keeps the 250,000 pixel writes off the IO and main threads.
                val bitmap = if (started && serverUrl != null) {
                    withContext(Dispatchers.Default) { createQrCodeBitmap(serverUrl) }
                } else null

                withContext(Dispatchers.Main) {
                    if (started && serverUrl != null) {
                        updateUI(serverUrl, pin, bitmap)
                    } else {
                        _binding?.tvStatus?.text = getString(R.string.pc_transfer_server_failed)
                        Toast.makeText(requireContext(), getString(R.string.pc_transfer_server_failed), Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                Log.e("SendToPCFragment", "Error setting up server", e)
                withContext(Dispatchers.Main) {
                    _binding?.tvStatus?.text = getString(R.string.pc_transfer_server_failed)
                    Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns null for a missing path, a path that is not a regular file, any scheme other than
     * content or file, or any thrown exception.
     */
    private suspend fun getFileFromUri(context: Context, uri: Uri): File? = withContext(Dispatchers.IO) {
        try {
            when (uri.scheme) {
                "content" -> copyContentUriToCache(context, uri)
                "file" -> {
                    val file = File(uri.path ?: return@withContext null)
                    if (file.exists() && file.isFile) file else null
                }
                else -> {
                    Log.w("SendToPCFragment", "Unsupported URI scheme: ${uri.scheme}")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e("SendToPCFragment", "Error getting file from URI", e)
            null
        }
    }

    private fun copyContentUriToCache(context: Context, uri: Uri): File? {
        return try {
            // Without a last path segment, a timestamp name such as file_1700000000000 is used.
            val rawName = uri.lastPathSegment?.takeIf { it.isNotEmpty() } ?: "file_${System.currentTimeMillis()}"
            // Any character outside letters, digits, dot, underscore and hyphen becomes an
            // underscore, e.g. "my photo (1).jpg" becomes "my_photo__1_.jpg".
            val fileName = rawName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
            // Copies go to a send_to_pc folder in the app cache, and a file with the same name is
            // overwritten.
            val cacheDir = File(context.cacheDir, "send_to_pc").apply { mkdirs() }
            val outputFile = File(cacheDir, fileName)
            context.contentResolver.openInputStream(uri)?.use { input ->
                outputFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            // A zero-length result counts as a failure, so empty content files are not served.
            if (outputFile.exists() && outputFile.length() > 0) outputFile else null
        } catch (e: Exception) {
            Log.e("SendToPCFragment", "Error copying content URI to cache", e)
            null
        }
    }

    /**
     * The bitmap is optional: if QR generation failed, the URL and PIN still show and the image
     * view keeps its previous content.
     */
    private fun updateUI(serverUrl: String, pin: String, bitmap: Bitmap? = null) {
        _binding?.tvUrl?.text = serverUrl
        _binding?.tvStatus?.text = getString(R.string.pc_transfer_files_ready)
        _binding?.tvPin?.text = pin
        _binding?.tvPin?.visibility = View.VISIBLE
        _binding?.tvPinLabel?.visibility = View.VISIBLE
        if (bitmap != null) _binding?.qrImageView?.setImageBitmap(bitmap)
    }

    private fun createQrCodeBitmap(content: String): Bitmap? {
        return try {
            val size = 500
            // Encodes the URL into a 500x500 bit matrix, where a set bit means a dark module.
            val bits = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
            for (x in 0 until size) {
                for (y in 0 until size) {
                    // Each set bit becomes an opaque black pixel and each clear bit an opaque
                    // white one.
                    bmp.setPixel(x, y, if (bits[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
                }
            }
            bmp
        } catch (e: Exception) {
            // Failures are logged and return null, so the screen still shows the URL as text.
            Log.e("SendToPCFragment", "QR code generation error: ${e.message}")
            null
        }
    }

    private fun copyUrlToClipboard() {
        val url = _binding?.tvUrl?.text.toString()
        // Copies only when the URL view has text, so before setup finishes there is normally
        // nothing to copy.
        if (url.isNotEmpty()) {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("Server URL", url))
            Toast.makeText(requireContext(), getString(R.string.pc_transfer_url_copied), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the server whether or not start() succeeded, because setupServer stores it either
        // way while the view is alive.
        fileTransferServer?.stop()
        fileTransferServer = null
        // Resets selectionType only when it still holds the PC transfer value, so a value set by
        // another flow is kept.
        if(Constants.selectionType == Constants.pcTransfer) {
            Constants.selectionType = ""
        }
        _binding = null
    }
    override fun onDestroy() {
        super.onDestroy()
        // Repeats the reset when the fragment itself is destroyed, in case selectionType was set
        // to the PC transfer value again after the view was torn down.
        if(Constants.selectionType == Constants.pcTransfer) {
            Constants.selectionType = ""
        }
    }

    companion object {
        private const val TAG = "SendToPCFragment"
    }
}
