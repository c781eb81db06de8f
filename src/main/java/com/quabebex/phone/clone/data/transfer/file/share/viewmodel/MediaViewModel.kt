/*
 * Gathers the phone-clone category groups on the IO dispatcher and publishes them through
 * mediaList with a single postValue. Images and videos come from queryMedia over their MediaStore
 * tables, audio from loadMusicFiles, documents from scanDocs, and contacts from loadContacts only
 * when READ_CONTACTS is granted. Observers see nothing until the whole scan ends. Each call to
 * fetchAllMedia starts a new scan and posts a whole new list.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.Manifest
import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedPhoneCloneDataModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Phone-clone categories (Images, Videos, Audios, Documents, Contacts), one group per category
 * with files. Every item's fileType is its group's typeOfFile, so a group can be removed from the
 * flat selection by type.
 */
@HiltViewModel
class MediaViewModel @Inject constructor(application: Application) : AndroidViewModel(application) {

    /**
     * Written only from the background coroutine, through postValue; the UI reads the read-only
     * mediaList.
     */
    private val _mediaList = MutableLiveData<List<SelectedPhoneCloneDataModel>>()
    val mediaList: LiveData<List<SelectedPhoneCloneDataModel>> = _mediaList

    fun fetchAllMedia() {
        val context: Context = getApplication<Application>()
        viewModelScope.launch(Dispatchers.IO) {
            val groups = ArrayList<SelectedPhoneCloneDataModel>()
            fun addGroup(type: String, items: List<SelectedDataModel>) {
                // Empty categories get no group, so the list holds only the categories with items,
                // in the fixed order below, and positions shift when one is absent.
                if (items.isEmpty()) return
                // copy leaves the source items untouched; only the items in the group carry the
                // type.
                val typed = items.map { it.copy(fileType = type) }
                groups.add(SelectedPhoneCloneDataModel(typed, type, false, typed.size))
            }
            addGroup("Images", queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
            addGroup("Videos", queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
            addGroup("Audios", loadMusicFiles(context))
            addGroup("Documents", scanDocs(context))
            // Without the permission the Contacts group is absent altogether, not present and
            // empty.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                addGroup("Contacts", loadContacts(context))
            }
            // postValue because this runs off the main thread, where setValue would throw.
            _mediaList.postValue(groups)
        }
    }

    /**
     * Reads one MediaStore collection newest first into unselected items whose URI is the
     * collection URI plus the row _ID. Errors are logged and the rows read so far are returned.
     */
    private fun queryMedia(context: Context, contentUri: Uri): List<SelectedDataModel> {
        val list = ArrayList<SelectedDataModel>()
        val projection = arrayOf(
            BaseColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE
        )
        try {
            context.contentResolver.query(
                contentUri, projection, null, null,
                "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            )?.use { c ->
                val idColumn = c.getColumnIndexOrThrow(BaseColumns._ID)
                val dataColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                val nameColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                val sizeColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                while (c.moveToNext()) {
                    val id = c.getLong(idColumn)
                    // A missing DATA path is stored as an empty string and the row is kept, unlike
                    // loadMusicFiles, which skips such rows.
                    list.add(
                        SelectedDataModel(
                            id = id.toString(),
                            uri = ContentUris.withAppendedId(contentUri, id),
                            fileName = c.getString(nameColumn),
                            size = c.getLong(sizeColumn),
                            checked = false,
                            path = c.getString(dataColumn) ?: ""
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("MediaViewModel", "Error querying $contentUri", e)
        }
        return list
    }
}
