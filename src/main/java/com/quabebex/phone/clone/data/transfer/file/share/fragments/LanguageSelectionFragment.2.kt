package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * Only the string values identify these events; the constant names can change freely.
 */
private const val EVENT_LANGUAGE_SCREEN = "language_screen_created"
private const val EVENT_LANGUAGE_APPLY_CLICK = "language_apply_click"
private const val EVENT_LANGUAGE_NAV_DASHBOARD = "language_nav_dashboard"
private const val EVENT_LANGUAGE_NAV_PREMIUM = "language_nav_premium"
private const val EVENT_LANGUAGE_NAV_INTRO = "language_nav_intro"
