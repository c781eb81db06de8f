package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * Private to this file, so these names cannot clash with same-named constants in other fragments.
 */
private const val EVENT_MAIN_GET_STARTED_CLICK = "main_get_started_click"
private const val EVENT_MAIN_PRIVACY_CLICK = "main_privacy_clicked"
private const val EVENT_MAIN_PRIVACY_NAV = "main_privacy_navigation"
private const val EVENT_MAIN_NAV_DASH = "main_nav_dashborad"
private const val EVENT_MAIN_NAV_LANGUAGE = "main_nav_language_selection"
private const val EVENT_MAIN_NAV_INTRO = "main_nav_intro"
private const val EVENT_MAIN_NAV_PREMIUM = "main_nav_premium"
