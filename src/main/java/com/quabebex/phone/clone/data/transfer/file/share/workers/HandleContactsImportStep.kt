/*
 * Hands the saved file and the current filename to the worker's contacts import. Reading the
 * shared reference at call time picks up any name assigned after construction.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import java.io.File

import kotlin.jvm.internal.Ref

/** 处理联系人导入步骤 */
private class HandleContactsImportStep(
        private val worker: ReceiveFileWorker,
        private val destFile: File,
        private val filename: Ref.ObjectRef<String>
    ) {
        suspend operator fun invoke() {
            worker.handleContactsImport(destFile, filename.element)
        }
}
