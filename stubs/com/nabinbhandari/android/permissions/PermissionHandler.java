// Stand-in for the Android-Permissions library's PermissionHandler.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lacks the library's onBlocked and onJustBlocked hooks.
 */
public abstract class PermissionHandler {
    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Log.d("Permissions", "Denied: " + deniedPermissions);
        Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
    }
}
