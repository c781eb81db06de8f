package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    // Adapters wrapping the same function are equal, so observers can be removed again
    override fun equals(other: Any?): Boolean =
        other is ObserverAdapter<*> && function == other.function

    /**
     * Matches equals, so hashed collections treat adapters of one function alike.
     */
    override fun hashCode(): Int = function.hashCode()
}
