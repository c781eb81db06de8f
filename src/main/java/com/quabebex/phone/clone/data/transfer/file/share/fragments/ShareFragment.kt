/*
 * Shows the share layout, logs its creation, and wires three buttons. Back navigates up, phone
 * clone moves to its dashboard destination, and invite sends the app's share text to apps that
 * accept ACTION_SEND.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import dagger.hilt.android.AndroidEntryPoint

/**
 * The share screen that the dashboard's invite, QR menu and drawer share open: phone clone (the only
 * way into phoneCloneDashboardFragment) and sharing the app's store link.
 */
@AndroidEntryPoint
class ShareFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Analytics is set up with the activity before the first event is posted.
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("share_screen_created")
        view.findViewById<View>(R.id.back).setAnalyticsClickListener("share_back_click") {
            navigateUpSafely()
        }
        view.findViewById<View>(R.id.btnPhoneClone).setAnalyticsClickListener("share_phone_clone_click") {
            findNavController().navigate(R.id.phoneCloneDashboardFragment)
        }
        view.findViewById<View>(R.id.btnInvite).setAnalyticsClickListener("share_invite_click") {
            val sendIntent = Intent(Intent.ACTION_SEND)
            // The share message is formatted with this app's package name as its argument.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message, requireActivity().packageName))
            // The MIME type comes from a string resource. ACTION_SEND needs one so receivers can
            // match the text.
            sendIntent.type = getString(R.string.mime_type_text_plain)
            startActivity(sendIntent)
        }
    }
}
