package com.quabebex.phone.clone.data.transfer.file.share.ads

import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants

/**
 * Ad-unit ids for the dashboard, read from the ids that App loads from Remote Config.
 */
object AddId {
    fun getNative(): String? = Constants.NATIVE_HOME_ID
}
