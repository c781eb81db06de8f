/*
 * Extension helpers for Android screens: edge-to-edge window setup, a connectivity check, styled
 * snackbars anchored to ad views, visibility shortcuts, a permission flow that adds all-files
 * access, keyboard hiding, and guarded Navigation calls. The Fragment navigation helpers delegate
 * to NavController.navigateSafely. That method first hides the keyboard through
 * Activity.hideKeyboardAndClearFocus, then resolves the action and posts an analytics event before
 * navigating. Click helpers likewise derive an event name, post it, then run the caller's
 * callback. Many helpers catch exceptions and log or drop them instead of propagating.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.MyClickListener

@Deprecated(
    "Use MainActivity.setupEdgeToEdgeAndStatusBar() instead",
    ReplaceWith("MainActivity.setupEdgeToEdgeAndStatusBar()")
)
/**
 * Draws the window behind the system bars with a white status bar and dark icons, plus a
 * transparent navigation bar. It pads the content root by the system bar insets on each side whose
 * flag is true; a side whose flag is false keeps its current padding. Any failure falls back to
 * setDecorFitsSystemWindows(false) alone.
 */
fun AppCompatActivity.setupEdgeToEdgeAndStatusBarColor(
    applyTop: Boolean = true,
    applyBottom: Boolean = true,
    applyLeft: Boolean = true,
    applyRight: Boolean = true
) {
    try {
        // NoSuchMethodError is an Error, not an Exception, so it needs its own catch; without it a
        // missing enableEdgeToEdge at runtime would escape even the outer handler.
        try {
            enableEdgeToEdge()
        } catch (e: NoSuchMethodError) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        } catch (e: Exception) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }

        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.TRANSPARENT

        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true

        // Light navigation bar icons are only requested on API 27 (O_MR1) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            windowInsetsController.isAppearanceLightNavigationBars = true
        }

        // android.R.id.content is the container holding the activity's layout, so the inset
        // padding applies to the whole screen content.
        val contentView = findViewById<View>(android.R.id.content)
        contentView?.let {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(
                it
            ) { view, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Padding is replaced rather than added on every inset dispatch, so repeated
                // dispatches do not accumulate. For example, a top inset of 63 with applyTop true
                // gives paddingTop 63; with applyTop false the existing paddingTop stays.
                view.setPadding(
                    if (applyLeft) insets.left else view.paddingLeft,
                    if (applyTop) insets.top else view.paddingTop,
                    if (applyRight) insets.right else view.paddingRight,
                    if (applyBottom) insets.bottom else view.paddingBottom
                )
                // Returning the insets unconsumed lets child views still receive them.
                windowInsets
            }
        }
    } catch (e: Exception) {
        Log.e("AllExtensions", "Error in setupEdgeToEdgeAndStatusBarColor", e)
        try {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        } catch (e2: Exception) {
            Log.e("AllExtensions", "Error in edge-to-edge fallback", e2)
        }
    }
}

/**
 * On Android 10 and above, this returns true only when the active network reports a cellular,
 * Wi-Fi or Ethernet transport; a null network or null capabilities yields false. It checks
 * transport presence, not whether the internet is reachable. Older versions use the deprecated
 * NetworkInfo.isConnected.
 */
fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return capabilities?.let {
            when {
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } ?: false
    } else {
        @Suppress("DEPRECATION")
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }
}

/**
 * Returns the shown snackbar so the caller can add an action or dismiss it later.
 */
fun View.showSnackBar(message: String, duration: Int = Snackbar.LENGTH_SHORT, anchorView: View? = null): Snackbar {
    val snackbar = Snackbar.make(this, message, duration)
    snackbar.applyCustomStyle(anchorView)
    snackbar.show()
    return snackbar
}

/**
 * Styling errors are logged and swallowed, so the snackbar is still shown, just unstyled.
 */
private fun Snackbar.applyCustomStyle(manualAnchor: View? = null) {
    try {
        val context = this.view.context

        // Determine target anchor: manual override first, then auto-detect
        val targetAnchor = manualAnchor ?: findAnchorView(view)

        // A GONE anchor, whether passed in or auto-detected, is ignored and Snackbar keeps its
        // default position.
        if (targetAnchor != null && targetAnchor.visibility != View.GONE) {
            this.anchorView = targetAnchor
        }

        this.setBackgroundTint(ContextCompat.getColor(context, R.color.card_background))

        // The message TextView is looked up by name at runtime; getIdentifier returns 0 when no
        // such ID exists, and then text styling is skipped.
        val snackbarTextId =
            context.resources.getIdentifier("snackbar_text", "id", context.packageName)
        val textView: TextView? = if (snackbarTextId != 0) {
            this.view.findViewById(snackbarTextId)
        } else {
            null
        }

        textView?.apply {
            setTextColor(ContextCompat.getColor(context, R.color.black_and_white))
            // Allows up to five lines of message text.
            maxLines = 5
        }

        this.setActionTextColor(ContextCompat.getColor(context, R.color.main))
    } catch (e: Exception) {
        Log.e("SnackbarStyle", "Error styling snackbar", e)
    }
}

/**
 * Searches the snackbar's own view subtree first, where any non-GONE candidate qualifies, so
 * INVISIBLE counts. It then searches the window root, where only VISIBLE candidates qualify. List
 * order sets priority, adNative before nativeAdLoader, and null means no anchor.
 */
private fun findAnchorView(view: View): View? {
    val candidateIds = listOf<Int>(
        R.id.adNative,
        R.id.nativeAdLoader
    )

    for (id in candidateIds) {
        view.findViewById<View>(id)?.let { candidate ->
            if (candidate.visibility != View.GONE) {
                return candidate
            }
        }
    }

    val rootView = view.rootView
    for (id in candidateIds) {
        rootView.findViewById<View>(id)?.let { candidate ->
            if (candidate.visibility == View.VISIBLE) {
                return candidate
            }
        }
    }

    return null
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Requests Constants.PERMISSIONS. Once they are granted on Android 11+, it also requires all-files
 * access. If that access is missing, it opens the per-app settings screen, or the general list if
 * that intent throws, with request code 454. In that case granted is not called, so the caller
 * must handle the activity result. Below Android 11, granted runs directly.
 */
fun Activity.checkPermissions(granted: () -> Unit, denied: () -> Unit) {
    Permissions.check(this, Constants.PERMISSIONS, null, null, object : PermissionHandler() {
        override fun onGranted() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    try {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                        startActivityForResult(intent, 454)
                    } catch (e: Exception) {
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        startActivityForResult(intent, 454)
                    }
                } else {
                    granted.invoke()
                }
            } else {
                granted.invoke()
            }
        }

        override fun onDenied(context: Context, deniedPermissions: java.util.ArrayList<String>) {

            // Keeps the library's default denial handling, then runs the caller's callback.
            super.onDenied(context, deniedPermissions)
            denied.invoke()
        }
    })
}

/**
 * Removes every entry whose fileType equals the given string; nothing changes when none match.
 */
fun MutableList<SelectedDataModel>.removeByFileType(fileType: String) {
    removeAll { it.fileType == fileType }
}

/**
 * Returns early when the activity is finishing or destroyed or the input method service is
 * unavailable; any exception is swallowed.
 */
fun Activity.hideKeyboardAndClearFocus() {
    try {
        // Don't proceed if activity is finishing or destroyed
        if (isFinishing || isDestroyed) return

        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager ?: return

        // Falling back to the decor view lets the keyboard be hidden even when no view holds
        // focus.
        val targetView = currentFocus ?: window?.decorView

        // Null-safe hiding
        if (targetView != null && targetView.windowToken != null) {
            inputMethodManager.hideSoftInputFromWindow(
                targetView.windowToken,
                0
            )
        }
        
        // Clear focus after hiding keyboard
        currentFocus?.clearFocus()
    } catch (e: Exception) {
        // Safely handle any exceptions during keyboard hiding
    }
}

/**
 * Safely hide keyboard from Fragment context
 */
fun Fragment.hideKeyboardAndClearFocus() {
    try {
        // The isAdded check keeps requireActivity from throwing for a detached fragment.
        if (isAdded) {
            requireActivity().hideKeyboardAndClearFocus()
        }
    } catch (e: Exception) {
        // Safely handle any exceptions
    }
}

/**
 * Safely navigate using NavController with error handling
 * Checks if destination action exists before navigating to prevent crashes
 */
fun NavController.navigateSafely(
    @IdRes resId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    navExtras: androidx.navigation.Navigator.Extras? = null,
    eventName: String? = null
) {
    try {
        val activity = context as? android.app.Activity
        activity?.hideKeyboardAndClearFocus()

        // Check if the destination action exists in current destination's action list
        val currentDestination = currentDestination
        // The action is resolved on the current destination first, then on the graph. An ID that
        // resolves to no action returns silently with no analytics and no navigation. This
        // includes a plain destination ID, since getAction only finds actions.
        val action = currentDestination?.getAction(resId) ?: graph.getAction(resId)

        if (action == null) {
            return
        }

        // Skip if already at the action's destination
        if (currentDestination == null || currentDestination.id != action.destinationId) {
            // The event is posted before navigate, so it is logged even if navigate then throws.
            FirebaseEventsHelper.postAnalytic(resolveNavEventName(eventName, resId))
            navigate(resId, args, navOptions, navExtras)
        }
    } catch (e: IllegalStateException) {
        // Log error and don't crash
        Log.e("NavController", "Failed to navigate: ${e.message}", e)
    } catch (e: Exception) {
        // Log unexpected error
        Log.e("NavController", "Navigation error: ${e.message}", e)
    }
}

/**
 * Safely navigate using Fragment's NavController with complete error handling
 * Checks if Fragment is attached and destination action exists
 */
fun Fragment.navigateSafely(
    @IdRes resId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    navExtras: androidx.navigation.Navigator.Extras? = null,
    eventName: String? = null
) {
    // Check if Fragment is properly attached
    if (!isAdded || isDetached) {
        Log.w("FragmentNav", "Skip navigation: ${javaClass.simpleName} not attached")
        return
    }

    // findNavController throws when no NavController is attached; the catch logs it instead of
    // crashing.
    try {
        // Get NavController safely
        val navController = findNavController()

        // Use safe navigation
        navController.navigateSafely(resId, args, navOptions, navExtras, eventName)
    } catch (e: Exception) {
        Log.e("FragmentNav", "Failed to navigate safely from ${javaClass.simpleName}", e)
    }
}

/**
 * Safe navigateUp for Fragments
 */
fun Fragment.navigateUpSafely() {
    if (!isAdded || isDetached) {
        Log.w("FragmentNav", "Skip navigateUp: ${javaClass.simpleName} not attached")
    } else {
        try {
            // The Boolean result of navigateUp is discarded.
            findNavController().navigateUp()
        } catch (e: Exception) {
            Log.e("FragmentNav", "Failed to navigate up safely from ${javaClass.simpleName}", e)
        }
    }
}

/**
 * Extension function to setup a click listener through MyClickListener
 * that also posts an analytics event
 */
fun View.makeClickListenerSafe(
    eventName: String? = null,
    onSafeClick: (View) -> Unit
) {
    // The name is resolved once when the listener is installed, so every click posts the same
    // event.
    val resolvedEventName = resolveClickEventName(eventName)
    setOnClickListener(
        MyClickListener { view ->
            FirebaseEventsHelper.postAnalytic(resolvedEventName)
            onSafeClick(view)
        }
    )
}

/**
 * Convenience analytics + click wrapper.
 * Example: button.setAnalyticsClickListener { ... } OR button.setAnalyticsClickListener("my_event") { ... }
 */
fun View?.setAnalyticsClickListener(
    eventName: String? = null,
    onClick: (View) -> Unit
) {
    // Unlike makeClickListenerSafe, this resolves the name from the clicked view on each click. A
    // null receiver sets no listener.
    this?.setOnClickListener { view ->
        val resolved = view.resolveClickEventName(eventName)
        FirebaseEventsHelper.postAnalytic(resolved)
        onClick(view)
    }
}

/**
 * Unified safe navigation for Fragments that logs analytics and validates the destination.
 */
fun Fragment.navigateWithEventSafely(
    eventName: String? = null,
    @IdRes resId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    navExtras: Navigator.Extras? = null
) {
    // Check if Fragment is properly attached to avoid crashes
    if (!isAdded || isDetached || isRemoving) {
        Log.w("Fragment", "Fragment not attached, skipping navigation")
        return
    }
    
    // Same flow as Fragment.navigateSafely, but it also refuses while the fragment is being
    // removed, and eventName comes first in the parameters.
    try {
        val navController = findNavController()
        navController.navigateSafely(resId, args, navOptions, navExtras, eventName)
    } catch (e: IllegalStateException) {
        // Fragment not associated with a fragment manager
        Log.e("Fragment", "Failed to navigate: Fragment not associated with a fragment manager", e)
    } catch (e: Exception) {
        Log.e("Fragment", "Navigation error: ${e.message}", e)
    }
}

/**
 * Safely find NavController for Fragment with null checks
 */
fun Fragment.findNavControllerSafely(): NavController? {
    // Returns null instead of throwing when the fragment is not attached or the lookup fails.
    if (!isAdded || isDetached || isRemoving) {
        Log.w("FragmentNav", "Skip findNavController: Fragment not attached")
        return null
    }
    return try {
        findNavController()
    } catch (e: Exception) {
        Log.e("FragmentNav", "Could not find NavController", e)
        null
    }
}

/**
 * A non-blank provided name wins. Otherwise the view's resource entry name is used: a view with ID
 * btnNext gives "click_btnNext". A view without an ID uses its lowercased class name, so a plain
 * Button gives "click_button". Any lookup failure, such as getResourceEntryName throwing for a
 * runtime-generated ID, gives "click_unknown".
 */
private fun View?.resolveClickEventName(providedEventName: String?): String {
    if (!providedEventName.isNullOrBlank()) return providedEventName

    val view = this ?: return "click_unknown"
    return runCatching {
        if (view.id != View.NO_ID) {
            val entry = view.resources.getResourceEntryName(view.id)
            if (entry.isNullOrBlank()) "click_unknown" else "click_$entry"
        } else {
            "click_${view.javaClass.simpleName.lowercase()}"
        }
    }.getOrElse { "click_unknown" }
}

/**
 * Same precedence for navigation: an action ID named action_home_to_settings yields
 * "nav_action_home_to_settings", and a failed lookup yields "nav_unknown".
 */
private fun NavController.resolveNavEventName(providedEventName: String?, @IdRes resId: Int): String {
    if (!providedEventName.isNullOrBlank()) return providedEventName

    return runCatching {
        // Get resource entry name for the navigation action
        val entry = context.resources.getResourceEntryName(resId)
        if (entry.isNullOrBlank()) {
            "nav_unknown"
        } else {
            "nav_$entry"
        }
    }.getOrElse { "nav_unknown" }
}
