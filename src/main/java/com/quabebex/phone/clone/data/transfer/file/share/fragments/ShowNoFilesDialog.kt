package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * Show dialog when no files are selected
 */
private fun SendDataFragment.showNoFilesDialog() {
    // Reuses the failure dialog, but with fixed English text instead of string resources.
    failuredialog("No files selected", "Please select files to transfer")
}
