package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.lifecycle.Observer

// Observer adapter that forwards each value to a function; equal when the functions are equal
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Two wrappers around the same function compare equal and hash alike, so observer collections
     * treat them as one.
     */
    override fun equals(other: Any?): Boolean = other is FunctionObserver && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
