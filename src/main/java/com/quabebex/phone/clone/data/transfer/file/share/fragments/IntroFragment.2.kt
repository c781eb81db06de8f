package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * File-private, so only IntroFragment.kt can refer to these event-name strings.
 */
private const val EVENT_INTRO_CLOSE_NATIVE =
    "intro_close_native"
private const val EVENT_INTRO_NEXT_BUTTON_CLICK =
    "intro_next_button_click"
private const val EVENT_INTRO_FINISH_NAV =
    "intro_finish_navigation"
private const val EVENT_INTRO_NAV_DASHBOARD =
    "intro_nav_dashboard"
private const val EVENT_INTRO_NAV_PREMIUM =
    "intro_nav_premium"
