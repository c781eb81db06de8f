/*
 * Wraps ResetConnectionAndNavigate as a plain no-argument function that launches its suspending
 * execute on the fragment's lifecycle scope.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class ResetConnectionAndNavigateLauncher(
    private val fragment: ReceiveDataFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            ResetConnectionAndNavigate(fragment).execute()
        }
    }
}
