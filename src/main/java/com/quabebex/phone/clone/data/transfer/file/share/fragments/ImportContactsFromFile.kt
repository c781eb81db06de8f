/*
 * Imports contacts from a received file and reports the result to the user. The file name chooses
 * between a VCF import, which returns imported and duplicate counts, and a CSV import, which
 * returns only a success flag. The import runs on the caller's dispatcher, then each outcome
 * switches to the main thread to log and show a long Toast. Any exception is caught and reported
 * the same way.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import android.widget.Toast
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.ContactsCSVUtil
import com.quabebex.phone.clone.data.transfer.file.share.utils.ContactsVCFUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun importContactsFromFile(fragment: ReceiveDataFragment, filePath: String, filename: String) {
    try {
        Log.d("ReceiveDataFragment", "Attempting to import contacts from: $filePath")

        // Check if it's a VCF file
        val isVcfFile = filename.trim().equals("contacts_export.vcf", ignoreCase = true)

        // Only the exact name contacts_export.vcf counts as VCF, after trimming and ignoring case.
        // Any other name, including other .vcf files, takes the CSV path.
        if (isVcfFile) {
            // Import from VCF
            val (importedCount, duplicateCount) = ContactsVCFUtil.importContactsFromVCF(fragment.requireContext(), filePath)

            // Toasts need the main thread, so all reporting happens here after the import returns.
            withContext(Dispatchers.Main) {
                // With 3 imported and 2 duplicates, the message carries both counts; with 3
                // imported and 0 duplicates, it carries only the 3.
                if (importedCount > 0) {
                    Log.i("ReceiveDataFragment", "Contacts imported successfully from VCF: $importedCount imported, $duplicateCount duplicates")

                    // Show appropriate message based on results
                    val message = if (duplicateCount > 0) {
                        fragment.getString(R.string.imported_contacts_with_duplicates, importedCount, duplicateCount)
                    } else {
                        fragment.getString(R.string.imported_contacts_successfully, importedCount)
                    }

                    Toast.makeText(
                        fragment.requireContext(),
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Log.w("ReceiveDataFragment", "Failed to import contacts from VCF")

                    // Show appropriate message based on why no contacts were imported
                    val message = if (duplicateCount > 0) {
                        fragment.getString(R.string.all_contacts_already_exist)
                    } else {
                        fragment.getString(R.string.failed_to_import_contacts)
                    }

                    Toast.makeText(
                        fragment.requireContext(),
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else {
            // Import from CSV
            val success = ContactsCSVUtil.importContactsFromCSV(fragment.requireContext(), filePath)

            withContext(Dispatchers.Main) {
                // The CSV import returns only a boolean, so its messages carry no counts.
                if (success) {
                    Log.i("ReceiveDataFragment", "Contacts imported successfully from CSV")
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.contacts_imported_successfully),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Log.w("ReceiveDataFragment", "Failed to import contacts from CSV")
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.failed_to_import_contacts),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    } catch (e: Exception) {
        // This catches failures from either import and from the string lookups in the branches
        // above. It logs the stack trace before switching to the main thread.
        Log.e("ReceiveDataFragment", "Error importing contacts", e)
        withContext(Dispatchers.Main) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.error_importing_contacts, e.message.orEmpty()),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
