// Stand-in for Play Core's AppUpdateInfo: no update available, nothing downloading.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Fixed values: never an update, unlike Play Core, which reports Play's actual state.
 */
public final class AppUpdateInfo {
    AppUpdateInfo() {
    }

    public int updateAvailability() {
        return UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public int installStatus() {
        return InstallStatus.UNKNOWN;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}
