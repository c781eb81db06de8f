package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import java.io.File

/**
 * vCard export of selected contacts and import of received vCard files into the device
 * contacts. A contact counts as already present when a device contact has the same name and the
 * same number (digits and a leading + only).
 */
object ContactsVCFUtil {

    private const val TAG = "ContactsVCFUtil"
    private const val EXPORT_FILE_NAME = "contacts_export.vcf"

    data class ImportResult(
        val success: Boolean,
        val message: String,
        val importedCount: Int
    )

    /**
     * Writes all given contacts into one .vcf file in the cache folder and returns its path, or
     * null when nothing could be written. A contact's fileName holds "name - number", as the
     * contacts list shows it.
     */
    fun exportContactsToVCF(context: Context, contacts: List<SelectedDataModel>): String? {
        return try {
            val builder = StringBuilder()
            for (contact in contacts) {
                val parts = (contact.fileName ?: "").split(" - ")
                val name = parts.getOrNull(0)?.trim().orEmpty()
                val number = parts.getOrNull(1)?.trim().orEmpty()
                if (name.isEmpty() && number.isEmpty()) continue
                builder.append("BEGIN:VCARD\r\n")
                builder.append("VERSION:3.0\r\n")
                builder.append("FN:").append(escape(name)).append("\r\n")
                builder.append("N:;").append(escape(name)).append(";;;\r\n")
                if (number.isNotEmpty()) {
                    builder.append("TEL;TYPE=CELL:").append(number).append("\r\n")
                }
                builder.append("END:VCARD\r\n")
            }
            if (builder.isEmpty()) return null
            val file = File(context.cacheDir, EXPORT_FILE_NAME)
            file.writeText(builder.toString(), Charsets.UTF_8)
            file.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "Error exporting contacts", e)
            null
        }
    }

    /**
     * Returns (imported, duplicates).
     */
    fun importContactsFromVCF(context: Context, filePath: String): Pair<Int, Int> =
        insertContacts(context, readVCF(filePath))

    /**
     * Returns (already on the device, new) for the contacts in the file.
     */
    fun checkForDuplicateContacts(context: Context, filePath: String): Pair<Int, Int> {
        val contacts = if (filePath.endsWith(".csv", ignoreCase = true)) {
            ContactsCSVUtil.readCSV(filePath)
        } else {
            readVCF(filePath)
        }
        val existing = existingContactKeys(context)
        val existingCount = contacts.count { existing.contains(key(it.first, it.second)) }
        return Pair(existingCount, contacts.size - existingCount)
    }

    /**
     * Imports a received .vcf or .csv file, chosen by the file name's extension.
     */
    fun importContactsFromFile(context: Context, filePath: String, filename: String): ImportResult {
        return try {
            val (imported, duplicates) = if (filename.trim().endsWith(".csv", ignoreCase = true)) {
                insertContacts(context, ContactsCSVUtil.readCSV(filePath))
            } else {
                importContactsFromVCF(context, filePath)
            }
            ImportResult(true, "Imported $imported contacts, $duplicates duplicates skipped", imported)
        } catch (e: Exception) {
            Log.e(TAG, "Error importing contacts from $filePath", e)
            ImportResult(false, e.message ?: "", 0)
        }
    }

    /**
     * (name, number) pairs of the vCards in the file; folded lines are joined.
     */
    private fun readVCF(filePath: String): List<Pair<String, String>> {
        val lines = mutableListOf<String>()
        File(filePath).readLines(Charsets.UTF_8).forEach { line ->
            if ((line.startsWith(" ") || line.startsWith("\t")) && lines.isNotEmpty()) {
                lines[lines.size - 1] = lines.last() + line.substring(1)
            } else {
                lines.add(line)
            }
        }
        val contacts = mutableListOf<Pair<String, String>>()
        var name = ""
        var structuredName = ""
        var number = ""
        for (line in lines) {
            val colon = line.indexOf(':')
            if (colon < 0) continue
            val property = line.substring(0, colon).substringBefore(';').trim().uppercase()
            val value = line.substring(colon + 1).trim()
            when (property) {
                "BEGIN" -> { name = ""; structuredName = ""; number = "" }
                "FN" -> name = unescape(value)
                "N" -> structuredName = value.split(';')
                    .let { listOf(it.getOrNull(1), it.getOrNull(2), it.getOrNull(0)) }
                    .filter { !it.isNullOrBlank() }
                    .joinToString(" ") { unescape(it!!) }
                "TEL" -> if (number.isEmpty()) number = value
                "END" -> {
                    val contactName = name.ifEmpty { structuredName }
                    if (contactName.isNotEmpty() || number.isNotEmpty()) {
                        contacts.add(Pair(contactName, number))
                    }
                }
            }
        }
        return contacts
    }

    /**
     * Inserts the contacts not yet on the device, also skipping repeats within the list. Returns
     * (imported, duplicates).
     */
    internal fun insertContacts(context: Context, contacts: List<Pair<String, String>>): Pair<Int, Int> {
        val existing = existingContactKeys(context)
        var imported = 0
        var duplicates = 0
        for ((name, number) in contacts) {
            if (!existing.add(key(name, number))) {
                duplicates++
                continue
            }
            val ops = ArrayList<ContentProviderOperation>()
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build()
            )
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build()
            )
            if (number.isNotEmpty()) {
                ops.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        )
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                        .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                        )
                        .build()
                )
            }
            context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            imported++
        }
        return Pair(imported, duplicates)
    }

    /**
     * Name + number keys of the device's contacts with a phone number.
     */
    private fun existingContactKeys(context: Context): MutableSet<String> {
        val keys = mutableSetOf<String>()
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ),
            null,
            null,
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                keys.add(key(cursor.getString(0) ?: "", cursor.getString(1) ?: ""))
            }
        }
        return keys
    }

    private fun key(name: String, number: String): String =
        name.trim().lowercase() + "|" + number.filterIndexed { i, c -> c.isDigit() || (i == 0 && c == '+') }

    private fun escape(value: String): String =
        value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n")

    private fun unescape(value: String): String =
        value.replace("\\n", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\")
}
