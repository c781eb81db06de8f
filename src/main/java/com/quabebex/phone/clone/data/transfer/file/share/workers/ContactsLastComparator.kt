/*
 * Ranks files so that contact exports come last and all other files keep equal rank.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem

// Orders contact exports after all other files (false sorts before true).
internal class ContactsLastComparator : Comparator<FileTransferItem> {
    override fun compare(o1: FileTransferItem, o2: FileTransferItem): Int {
        // A file counts as contacts if its name is either export file name or its fileType is
        // contacts, with case ignored in every check. A null fileType counts as not contacts.
        val o1IsContacts = o1.name.equals("contacts_export.vcf", ignoreCase = true) ||
                o1.name.equals("contacts_export.csv", ignoreCase = true) ||
                o1.fileType?.equals("Contacts", ignoreCase = true) == true ||
                o1.fileType?.equals("contacts", ignoreCase = true) == true

        val o2IsContacts = o2.name.equals("contacts_export.vcf", ignoreCase = true) ||
                o2.name.equals("contacts_export.csv", ignoreCase = true) ||
                o2.fileType?.equals("Contacts", ignoreCase = true) == true ||
                o2.fileType?.equals("contacts", ignoreCase = true) == true

        // For example, photo.jpg against contacts_export.vcf gives a negative result, so the photo
        // comes first. Two non-contact files compare as 0.
        return compareValues(o1IsContacts, o2IsContacts)
    }
}
