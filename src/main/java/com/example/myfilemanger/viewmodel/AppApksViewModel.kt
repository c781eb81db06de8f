/*
 * Lists installed apps as AppInfo entries and publishes them through appList. getInstalledAppsFine
 * walks every installed package, drops system apps that were never updated, and records each
 * remaining app's label, icon, APK path and APK byte size. The finished list is posted, so the
 * call may run off the main thread and observers still receive it there. A private helper turns an
 * existing file path into a FileProvider content Uri.
 */
package com.example.myfilemanger.viewmodel

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File

class AppApksViewModel :
    ViewModel() {
    private val _appList = MutableLiveData<List<AppInfo>>()
    val appList: LiveData<List<AppInfo>> = _appList

    fun getInstalledAppsFine(pm: PackageManager, getSysPackages: Boolean) {
        var apps: ArrayList<AppInfo> = ArrayList<AppInfo>()
        val res: ArrayList<Any> = ArrayList<Any>()
        pm.getInstalledApplications(PackageManager.GET_META_DATA)

        val packs = pm.getInstalledPackages(PackageManager.GET_META_DATA)
        for (i in packs.indices) {
            val p = packs[i]
            // When system packages are not wanted, a package with no versionName is dropped before
            // any other check.
            if (!getSysPackages && p.versionName == null) {
                continue
            }
            // skip system apps that were never updated
            if ((p.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 && (p.applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {

            } else {

                // Byte size of the APK at publicSourceDir; File.length() gives 0 if that path
                // cannot be read.
                val length: Long = File(p.applicationInfo.publicSourceDir).length()

                val appName = p.applicationInfo.loadLabel(pm).toString()
                val newInfo = AppInfo(appName,
                    p.packageName,
                    p.applicationInfo.loadIcon(pm),
                    File(p.applicationInfo.sourceDir).absolutePath,
                    length,
                    false)

                apps.add(newInfo)
            }
        }
        // Replaces the whole list on each call rather than merging with an earlier result.
        _appList.postValue(apps)
    }
    /**
     * The authority is the app's package name plus ".fileprovider" and must match a provider
     * declared in the manifest; a path that does not exist gives null instead of a Uri.
     */
    private fun getFileUri(context: Context, filePath: String): Uri? {
        val file = File(filePath)
        return if (file.exists()) {

            FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
        } else {
            null
        }
    }

}
