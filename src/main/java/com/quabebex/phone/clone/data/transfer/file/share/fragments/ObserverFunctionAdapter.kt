package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Bọc 1 lambda [function] thành [Observer] cho LiveData, ghi đè hashCode/equals theo
 * [function].
 */
private class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    /** Trả về lambda gốc đang adapt — dùng để so sánh. */
    override fun getFunctionDelegate(): Function<*> = function

    /** Đẩy giá trị nhận được từ LiveData xuống lambda gốc. */
    override fun onChanged(value: Any?) {
        function(value)
    }

    /** Bằng observer khác nếu cả hai cùng là [Observer] và [FunctionAdapter] và giữ lambda bằng nhau. */
    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can match, whatever its class.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        // Equality follows the wrapped lambda, so a new adapter around the same lambda matches an
        // already registered one, for example in LiveData.removeObserver.
        return functionDelegate == other.functionDelegate
    }

    /** Lấy hashCode từ lambda gốc. */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
