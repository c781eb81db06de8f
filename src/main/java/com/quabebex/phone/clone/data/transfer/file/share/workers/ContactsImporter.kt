/*
 * Imports contacts from a received file into the device address book, choosing a VCF or CSV parser
 * by file name. It first checks the contacts write permission, and it logs every outcome instead
 * of raising errors to the caller.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.quabebex.phone.clone.data.transfer.file.share.utils.ContactsCSVUtil
import com.quabebex.phone.clone.data.transfer.file.share.utils.ContactsVCFUtil

import java.io.File

/**
 * The tag matches the receiving worker, so import logs appear alongside the worker's own entries.
 */
private const val TAG = "ReceiveFileWorker"

/** 联系人导入处理器 */
internal class ContactsImporter(
        private val filename: String,
        private val worker: ReceiveFileWorker,
        private val destFile: File
    ) {
        suspend operator fun invoke() {
            try {
                // The name is trimmed and compared without case, so " Contacts_Export.VCF " takes
                // the VCF path; any other name, whatever its extension, is parsed as CSV.
                val isVcfFile = filename.trim().equals("contacts_export.vcf", ignoreCase = true)

                // Without the permission the import is skipped quietly; the file stays on disk and
                // no error reaches the caller.
                if (ContextCompat.checkSelfPermission(
                        worker.applicationContext,
                        Manifest.permission.WRITE_CONTACTS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Log.w(TAG, "WRITE_CONTACTS permission not granted, skipping contacts import")
                    return
                }

                if (isVcfFile) {
                    // The VCF importer reports both new and duplicate entries, while the CSV
                    // importer reports only one count.
                    val (importedCount, duplicateCount) = ContactsVCFUtil.importContactsFromVCF(
                        worker.applicationContext,
                        destFile.absolutePath
                    )
                    Log.i(TAG, "Contacts imported from VCF: $importedCount imported, $duplicateCount duplicates")
                } else {
                    val count = ContactsCSVUtil.importContactsFromCSV(
                        worker.applicationContext,
                        destFile.absolutePath
                    )
                    Log.i(TAG, "Contacts imported from CSV: $count")
                }
            } catch (e: Exception) {
                // Every exception stops here, so a bad file only produces a log entry.
                Log.e(TAG, "Error importing contacts", e)
            }
        }
}
