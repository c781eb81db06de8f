/*
 * Holds an empty no-op lambda for callers that need a callback.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

private val doNothingAction: () -> Unit = {}
