/*
 * Adapts a plain function into a LiveData Observer that forwards each change to it.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.lifecycle.Observer

private class FunctionValueObserver<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
                function(value)
        }

        // Two observers wrapping the same function are treated as equal
        override fun equals(other: Any?): Boolean =
                other is Observer<*> && other is FunctionValueObserver<*> && function == other.function

        /**
         * Hashes the wrapped function so hash-based collections agree with equals.
         */
        override fun hashCode(): Int = function.hashCode()
}
