package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Import of a received CSV file (name in the first column, number in the second) into the device
 * contacts, skipping contacts already present.
 */
object ContactsCSVUtil {

    private const val TAG = "ContactsCSVUtil"

    /**
     * True when the file was read and its new contacts were written.
     */
    fun importContactsFromCSV(context: Context, filePath: String): Boolean {
        return try {
            val (imported, duplicates) = ContactsVCFUtil.insertContacts(context, readCSV(filePath))
            Log.d(TAG, "CSV import: $imported imported, $duplicates duplicates")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Error importing contacts from CSV", e)
            false
        }
    }

    /**
     * (name, number) pairs; a first row whose first cell is "name" is taken as the header.
     */
    internal fun readCSV(filePath: String): List<Pair<String, String>> {
        val rows = File(filePath).readLines(Charsets.UTF_8)
            .filter { it.isNotBlank() }
            .map { parseLine(it) }
        return rows
            .filterIndexed { i, row -> !(i == 0 && row.firstOrNull()?.trim().equals("name", ignoreCase = true)) }
            .map { row -> Pair(row.getOrNull(0)?.trim().orEmpty(), row.getOrNull(1)?.trim().orEmpty()) }
            .filter { it.first.isNotEmpty() || it.second.isNotEmpty() }
    }

    private fun parseLine(line: String): List<String> {
        val cells = mutableListOf<String>()
        val cell = StringBuilder()
        var quoted = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                c == '"' && quoted && i + 1 < line.length && line[i + 1] == '"' -> { cell.append('"'); i++ }
                c == '"' -> quoted = !quoted
                c == ',' && !quoted -> { cells.add(cell.toString()); cell.setLength(0) }
                else -> cell.append(c)
            }
            i++
        }
        cells.add(cell.toString())
        return cells
    }
}
