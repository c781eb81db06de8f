/*
 * Wraps a lambda as a View.OnClickListener; each click passes the clicked view to it.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.view.View

class MyClickListener(private val block: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        block(v)
    }
}
