/*
 * Loads the device's contacts once per ViewModel and publishes them through LiveData.
 * getContactsListLiveData checks READ_CONTACTS, then either reposts the cached list or starts one
 * background load, with loadLock making overlapping calls share a single query. loadContacts runs
 * on the IO dispatcher, and its result is cached and set on the main thread. clearCache drops the
 * cache so the next call queries again.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Contacts for the contacts tab. Each row is one contact with its first phone number; fileName is
 * "name - number" (ContactsAdapter splits on " - "), fileType is "Contacts" and path is the
 * contact's lookup URI.
 */
class ContactsViewModel : ViewModel() {

    private val contactsListLiveData = MutableLiveData<List<SelectedDataModel>>()
    val contactsListLiveDataForObserving: LiveData<List<SelectedDataModel>> = contactsListLiveData

    private val _permissionRequired = MutableLiveData<Boolean>()
    val permissionRequired: LiveData<Boolean> = _permissionRequired

    @Volatile
    private var cachedList: List<SelectedDataModel>? = null

    /**
     * True while a load runs, so overlapping calls start no second query.
     */
    @Volatile
    private var isLoading = false
    private val loadLock = Any()

    /**
     * Without READ_CONTACTS this only raises permissionRequired. Otherwise the cached list is
     * reposted, or one load is started; the result arrives on contactsListLiveDataForObserving.
     */
    fun getContactsListLiveData(context: Context): LiveData<List<SelectedDataModel>> {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Using setValue here means this method must be called on the main thread.
            _permissionRequired.value = true
            return contactsListLiveData
        }
        _permissionRequired.value = false
        synchronized(loadLock) {
            cachedList?.let {
                contactsListLiveData.postValue(it)
                return contactsListLiveData
            }
            // A call during a load returns the same LiveData; its observers get the list when that
            // load ends.
            if (isLoading) return contactsListLiveData
            isLoading = true
        }
        val appContext = context.applicationContext
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) { loadContacts(appContext) }
            // Cache and flag change together under the lock, so a call arriving now sees the
            // cached list rather than an idle state with no cache.
            synchronized(loadLock) {
                cachedList = list
                isLoading = false
            }
            // viewModelScope runs on the main dispatcher, so setValue is allowed here.
            contactsListLiveData.value = list
        }
        return contactsListLiveData
    }

    /**
     * Leaves the LiveData's current list and any running load alone; a load in progress still
     * refills the cache when it ends.
     */
    fun clearCache() {
        synchronized(loadLock) {
            cachedList = null
        }
    }
}

/**
 * Reads ContactsContract phone rows, sorted by name, keeping the first number of each contact.
 * Returns an empty list without permission or on error.
 */
fun loadContacts(context: Context): List<SelectedDataModel> {
    val contacts = ArrayList<SelectedDataModel>()
    val seen = HashSet<Long>()
    val phone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    val projection = arrayOf(
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
    )
    try {
        context.contentResolver.query(
            phone,
            projection,
            null,
            null,
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} COLLATE NOCASE ASC"
        )?.use { c ->
            val idColumn = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
            val lookupColumn = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY)
            val nameColumn = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val numberColumn = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val photoColumn = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)
            while (c.moveToNext()) {
                val contactId = c.getLong(idColumn)
                // add returns false for an ID already seen, so only the first row returned for
                // each contact is kept and its other numbers are skipped.
                if (!seen.add(contactId)) continue
                // Missing values become empty strings: name "Ann" with number "555 0100" gives
                // "Ann - 555 0100", and no name gives " - 555 0100".
                val name = c.getString(nameColumn) ?: ""
                val number = c.getString(numberColumn) ?: ""
                // When no lookup URI can be built from the key, the plain contact URI with the ID
                // appended is used instead.
                val lookupUri = ContactsContract.Contacts.getLookupUri(contactId, c.getString(lookupColumn))
                    ?: ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
                contacts.add(
                    SelectedDataModel(
                        id = contactId.toString(),
                        uri = c.getString(photoColumn)?.let { Uri.parse(it) },
                        fileName = "$name - $number",
                        size = 0L,
                        checked = false,
                        path = lookupUri.toString(),
                        fileType = "Contacts"
                    )
                )
            }
        }
    } catch (e: Exception) {
        // Any failure, including a denied permission, is logged; rows added before it stay in the
        // returned list.
        Log.e("ContactsViewModel", "Error reading contacts", e)
    }
    return contacts
}
