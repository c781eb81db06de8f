/*
 * Wraps a Kotlin function as an Observer that accepts any value, and bases equality and hashing on
 * the wrapped function rather than on the wrapper.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class LifecycleObserverAdapter<T>(private val function: (T) -> Unit) : Observer<Any?>,
    FunctionAdapter {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Because of erasure this cast is never checked here, so a value of the wrong type fails
        // later, where the function uses it.
        function(value as T)
    }

    override fun equals(other: Any?): Boolean {
        // Two adapters wrapping the same function compare equal, even when they are different
        // wrapper instances.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override val functionDelegate: Function<*>
        get() = function

    override fun hashCode(): Int {
        // Matches equals by hashing the same wrapped function.
        return functionDelegate.hashCode()
    }
}
