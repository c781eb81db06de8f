/*
 * Keeps one non-cancelable progress dialog per handler, built on the first show and kept after
 * dismiss so that later show calls reuse it.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.ProgressDialog
import android.content.Context

class ProgressDialogHandler(private val context: Context) {
    private var progressDialog: ProgressDialog? = null

    fun show(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context).apply {
                setMessage(message)
                setCancelable(false)
                show()
            }
        } else if (progressDialog?.isShowing == false) {
            // A dialog that is already showing keeps its old message; only a hidden one gets the
            // new text.
            progressDialog?.setMessage(message)
            progressDialog?.show()
        }
    }

    fun dismiss() {
        if (progressDialog != null && progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }
}
