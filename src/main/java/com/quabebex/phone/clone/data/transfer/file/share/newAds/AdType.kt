/*
 * Lists ad kinds passed to CustomAdManager's display-slot acquire and release calls.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds

enum class AdType {A_OPEN, INTER}
