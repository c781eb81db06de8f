/*
 * Builds the phone's storage, contacts and installed apps for a Robolectric run. install copies a
 * folder into external storage and sizes the data disk from it. It then registers the media and
 * contacts providers, feeds each .vcf card into the contacts provider and registers each .apk as a
 * package, so registerProviders must come before any contact is added. MediaProvider keeps an
 * in-memory SQLite table that it rescans from storage at each query, which openFile and getType
 * also go through. ContactsProvider keeps in-memory tables that add and insert fill and query
 * reads, with phone rows served through a view.
 */
package phone

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.URLConnection
import java.nio.file.Files

/**
 * The phone's content for a run: the files of a folder become its shared storage; MediaStore answers
 * from that storage, the folder's .vcf files are the phone's contacts and its .apk files installed apps.
 */
object Content {
    /** The phone's shared storage, holding the public folders (Documents, Download…) as on a phone. */
    fun storage(): File {
        val storage = Environment.getExternalStorageDirectory()
        // Pointing the public directory at the same folder makes getExternalStoragePublicDirectory
        // resolve inside this storage, so install and the app see one tree.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath())
        return storage
    }

    fun install(app: Application, folder: File) {
        val storage = storage()
        // The folder's children land directly under storage, so folder/Download/a.pdf becomes
        // storage/Download/a.pdf; same-path files are replaced, others kept.
        folder.copyRecursively(storage, overwrite = true)
        // The phone's disk (StatFs of /data) is the disk that holds its storage.
        val blocks = { bytes: Long -> (bytes / ShadowStatFs.BLOCK_SIZE).toInt() }
        // Byte counts become block counts by integer division, dropping any remainder, so /data
        // reports the total, free and usable space of the file system holding storage.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks(storage.totalSpace), blocks(storage.freeSpace), blocks(storage.usableSpace))
        // Providers are registered first because each contact below is written into the returned
        // provider's database.
        val contacts = registerProviders()
        // The walk covers subfolders and also files that were in storage before the copy; the
        // extension test ignores case, so CARD.VCF counts.
        storage.walkTopDown().filter { it.extension.equals("vcf", true) }.forEach { vcf ->
            readVcf(vcf).forEach { (name, number) -> contacts.add(name, number) }
        }
        storage.walkTopDown().filter { it.extension.equals("apk", true) }.forEach { apk ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                // The package comes from the file name: com.example.notes.apk gives package
                // com.example.notes and label notes; every package gets version 1.0.
                packageName = apk.nameWithoutExtension
                versionName = "1.0"
                applicationInfo = ApplicationInfo().apply {
                    packageName = apk.nameWithoutExtension
                    nonLocalizedLabel = apk.nameWithoutExtension.substringAfterLast('.')
                    sourceDir = apk.path
                    publicSourceDir = apk.path
                }
            })
        }
        // Counts only the folder's top-level entries; listFiles gives null when the folder is not
        // a directory, which prints 0.
        println("content: ${folder.listFiles()?.size ?: 0} entries in ${storage.path}")
    }

    /** Registers the "media" and "com.android.contacts" providers (also for tests); returns the contacts one. */
    fun registerProviders(): ContactsProvider {
        Robolectric.buildContentProvider(MediaProvider::class.java).create(MediaStore.AUTHORITY)
        return Robolectric.buildContentProvider(ContactsProvider::class.java).create(ContactsContract.AUTHORITY).get()
    }

    /** (name, first number) of each vCard: FN, else N; the first TEL. */
    private fun readVcf(file: File): List<Pair<String, String>> {
        val cards = mutableListOf<Pair<String, String>>()
        // Only BEGIN clears these, so a card must open with BEGIN for its fields not to carry over
        // from the card before.
        var name = ""
        var number = ""
        for (line in file.readLines()) {
            // Example: TEL;TYPE=CELL:12345 gives key TEL and value 12345; a line without a colon
            // gets an empty value.
            val key = line.substringBefore(':').substringBefore(';').uppercase()
            val value = line.substringAfter(':', "").trim()
            // FN always sets the name, N only while none is set: N:Doe;John;;; drops the blank
            // parts and reverses to John Doe. A TEL is ignored once a number is set.
            when (key) {
                "BEGIN" -> { name = ""; number = "" }
                "FN" -> name = value
                "N" -> if (name.isEmpty()) name = value.split(';').filter { it.isNotBlank() }.reversed().joinToString(" ")
                "TEL" -> if (number.isEmpty()) number = value
                "END" -> cards += name to number
            }
        }
        return cards
    }
}

/** MediaStore: one "files" table filled from shared storage at each query; images/video/audio are views of it. */
class MediaProvider : ContentProvider() {
    /**
     * create(null) opens an in-memory database, so each provider instance starts empty; _data
     * UNIQUE keeps one row per path.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT, title TEXT, " +
            "_size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER, duration INTEGER)")
    }

    override fun onCreate() = true

    /** Adds the files of shared storage not yet known, drops rows whose file is gone. */
    @Synchronized
    private fun scan() {
        val known = HashSet<String>()
        db.query("files", arrayOf("_data"), null, null, null, null, null).use { while (it.moveToNext()) known += it.getString(0) }
        // Rows go only when their file is gone; a file already indexed keeps its first row, so
        // later changes to its size or date are not picked up.
        known.filterNot { File(it).exists() }.forEach { db.delete("files", "_data = ?", arrayOf(it)) }
        Environment.getExternalStorageDirectory().walkTopDown().filter { it.isFile && it.path !in known }.forEach { f ->
            val mime = Files.probeContentType(f.toPath()) ?: URLConnection.guessContentTypeFromName(f.name) ?: "application/octet-stream"
            // The MIME type comes from Files.probeContentType, then from the name's guess, then
            // application/octet-stream.
            db.insert("files", null, ContentValues().apply {
                put("_data", f.path); put("_display_name", f.name); put("title", f.nameWithoutExtension)
                put("_size", f.length()); put("date_added", f.lastModified() / 1000); put("date_modified", f.lastModified() / 1000)
                put("mime_type", mime)
                // These codes match the ones where() derives from the URI: image/png gives 1,
                // audio/mpeg 2, video/mp4 3, text/plain 0.
                put("media_type", when (mime.substringBefore('/')) { "image" -> 1; "audio" -> 2; "video" -> 3; else -> 0 })
                put("duration", 0)
            })
        }
    }

    /** content://media/<volume>/{images,video,audio}/media[/id] or /<volume>/file[/id]. */
    private fun where(uri: Uri, selection: String?): String {
        val s = uri.pathSegments
        val type = when (s.getOrNull(1)) { "images" -> 1; "audio" -> 2; "video" -> 3; else -> null }
        val id = s.lastOrNull()?.toLongOrNull()
        // The caller's selection is parenthesized so an OR inside it stays within the AND; with no
        // parts the string is empty and every row matches.
        return listOfNotNull(type?.let { "media_type = $it" }, id?.let { "_id = $it" }, selection?.takeIf { it.isNotBlank() }?.let { "($it)" })
            .joinToString(" AND ")
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        scan()
        return db.query("files", projection, where(uri, selection), args, null, null, sort)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
        query(uri, arrayOf("_data"), null, null, null).use { c ->
            if (c.moveToFirst()) ParcelFileDescriptor.open(File(c.getString(0)), ParcelFileDescriptor.parseMode(mode)) else null
        }

    override fun getType(uri: Uri): String? = query(uri, arrayOf("mime_type"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /**
     * Deletes rows only, not files, and runs no scan first; the next query re-adds rows whose
     * files still exist.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = db.delete("files", where(uri, selection), args)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/**
 * Contacts: raw_contacts and data tables (the app inserts into both, in one batch); phone queries
 * read a view with each phone row's contact id, lookup key and display name.
 */
class ContactsProvider : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)")
        execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)")
        // Each phone row is left-joined to its raw contact's name row, so a number without a name
        // still appears with a null display_name; contact_id and lookup both come from
        // raw_contact_id.
        execSQL("CREATE VIEW phones AS SELECT p._id AS _id, p.raw_contact_id AS contact_id, p.raw_contact_id AS raw_contact_id, " +
            "CAST(p.raw_contact_id AS TEXT) AS lookup, n.data1 AS display_name, p.data1 AS data1, p.data2 AS data2, " +
            "NULL AS photo_thumb_uri FROM data p LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id " +
            "AND n.mimetype = '${ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}' " +
            "WHERE p.mimetype = '${ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}'")
    }

    override fun onCreate() = true

    fun add(name: String, number: String) {
        // Empty values need the null-column hack: the row goes in with a null account_type, and
        // raw is its new row id.
        val raw = db.insert("raw_contacts", "account_type", ContentValues())
        db.insert("data", null, ContentValues().apply {
            put("raw_contact_id", raw); put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE); put("data1", name)
        })
        // An empty number adds no phone row, so that contact never shows in the phones view.
        if (number.isNotEmpty()) db.insert("data", null, ContentValues().apply {
            put("raw_contact_id", raw); put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE); put("data1", number)
        })
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // Only the exact paths data/phones and raw_contacts pick other tables; any other path,
        // such as data, reads the data table.
        val table = when (uri.pathSegments.joinToString("/")) { "data/phones" -> "phones"; "raw_contacts" -> "raw_contacts"; else -> "data" }
        return db.query(table, projection, selection, args, null, null, sort)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val table = uri.pathSegments.first()
        val id = db.insert(table, "_id", values ?: ContentValues())
        // insert returns -1 on failure, giving null; otherwise the new id is appended, as in
        // raw_contacts/3.
        return if (id < 0) null else Uri.withAppendedPath(uri, id.toString())
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
