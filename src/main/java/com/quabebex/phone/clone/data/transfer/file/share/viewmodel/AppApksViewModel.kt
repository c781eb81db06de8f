/*
 * Loads the device's user-installed and updated system apps, each with label, icon, APK path and
 * size, and publishes them through appList. Each call first checks under loadLock for a cached
 * list or a scan already running; otherwise it marks loading, scans packages on the IO dispatcher,
 * then clears the flag and sets the result on the main thread. Callers get the result only by
 * observing appList.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class AppApksViewModel : ViewModel() {

    private val _appList = MutableLiveData<List<AppInfo>>()
    val appList: LiveData<List<AppInfo>> = _appList

    @Volatile
    private var cachedList: List<AppInfo>? = null

    @Volatile
    private var isLoading = false

    private val loadLock = Any()

    fun getInstalledAppsFine(packageManager: PackageManager, getSysPackages: Boolean) {
        synchronized(loadLock) {
            val cached = cachedList
            if (cached != null) {
                _appList.postValue(cached)
                return
            }

            // A second caller during a scan returns at once and receives the running scan's result
            // through appList.
            if (isLoading) {
                return
            }

            // Set before the lock is released so that no concurrent call can start a second scan.
            isLoading = true
        }

        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    val appListTemp = ArrayList<AppInfo>(200)

                    val appsList: List<PackageInfo> =
                        packageManager.getInstalledPackages(PackageManager.GET_META_DATA)

                    for (i in 0 until appsList.size) {
                        val packageInfo = appsList[i]

                        // With getSysPackages false, packages whose versionName is null are left
                        // out; with it true, every package reaches the system check below.
                        if (getSysPackages || packageInfo.versionName != null) {
                            // If applicationInfo is null, null != 0 makes both flags true, so the
                            // package is not skipped here and instead ends in the null source dir
                            // warning below.
                            val isSystemApp =
                                packageInfo.applicationInfo?.flags?.and(ApplicationInfo.FLAG_SYSTEM) != 0
                            val isSystemUpdate =
                                packageInfo.applicationInfo?.flags?.and(ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0

                            // Preinstalled system apps are skipped unless they have been updated
                            if (isSystemApp && !isSystemUpdate) {
                                continue
                            }

                            // Errors are caught per package, so one bad package is logged and left
                            // out without ending the scan.
                            try {
                                val appLocation = packageInfo.applicationInfo?.publicSourceDir

                                if (!appLocation.isNullOrEmpty()) {
                                    val file = File(appLocation)
                                    if (file.exists()) {
                                        // Size is the length in bytes of the APK at
                                        // publicSourceDir.
                                        val fileSize = file.length()

                                        // Falls back to the package name if the label is null or
                                        // loading it throws.
                                        val appName = try {
                                            packageInfo.applicationInfo?.loadLabel(packageManager)?.toString()
                                                ?: packageInfo.packageName
                                        } catch (e: Exception) {
                                            packageInfo.packageName
                                        }

                                        val icon = try {
                                            packageInfo.applicationInfo?.loadIcon(packageManager)
                                        } catch (e: Exception) {
                                            Log.w("AppApksViewModel", "Error loading icon for ${packageInfo.packageName}", e)
                                            null
                                        }

                                        // The stored path prefers sourceDir and falls back to
                                        // publicSourceDir, while the size above comes from
                                        // publicSourceDir.
                                        val correctUri = packageInfo.applicationInfo?.sourceDir ?: appLocation

                                        val appInfo = AppInfo(
                                            appName = appName,
                                            packageName = packageInfo.packageName,
                                            appIcon = icon,
                                            appUri = File(correctUri).absolutePath,
                                            size = fileSize,
                                            checked = false
                                        )

                                        appListTemp.add(appInfo)
                                    } else {
                                        Log.w("AppApksViewModel", "File does not exist: $appLocation")
                                    }
                                } else {
                                    Log.w("AppApksViewModel", "Source dir is null for ${packageInfo.packageName}")
                                }
                            } catch (e: Exception) {
                                Log.w("AppApksViewModel", "Error processing app ${packageInfo.packageName}", e)
                            }
                        }
                    }

                    appListTemp
                }

                // The flag is cleared before the list is published, so a call made in response to
                // it can start a new scan.
                synchronized(loadLock) {
                    isLoading = false
                }
                withContext(Dispatchers.Main) {
                    _appList.value = result
                }
            } catch (e: Exception) {
                // Any failure outside the per-package handler ends the load with an empty list and
                // a cleared flag, so a later call can retry.
                Log.e("AppApksViewModel", "Error loading installed apps", e)
                synchronized(loadLock) {
                    isLoading = false
                }
                withContext(Dispatchers.Main) {
                    _appList.value = emptyList()
                }
            }
        }
    }

    /**
     * Clear the cache
     */
    fun clearCache() {
        // Only the cached list is reset; appList keeps its last value, and the next call scans
        // again unless a scan is running.
        synchronized(loadLock) {
            cachedList = null
        }
    }
}
