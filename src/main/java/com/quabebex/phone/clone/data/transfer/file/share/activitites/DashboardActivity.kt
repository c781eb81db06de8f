/*
 * Serves as the app's start screen. Three buttons set pos and open the file browser, the receive
 * screen or the history screen. A side drawer offers rating, sharing, home and a policy page, and
 * the back key shows a confirm-exit dialog. For users who are not premium, onCreate puts an
 * adaptive banner into addViewBanner; getAdSize sizes it, and it stays in adView until onDestroy
 * releases it. AdLoadedStatus routes to the same three screens by pos, first showing an
 * interstitial when one is already loaded. The companion keeps the history DAO that getDatabase
 * sets during onCreate.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat

import com.example.myfilemanger.ContentBrowserActivity
import com.example.wifimanger.newAds.AdLoadStatusListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.navigation.NavigationView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.ads.AddId
import com.quabebex.phone.clone.data.transfer.file.share.ads.AdmobBannerAdListener
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ActivityDashboardBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentExitDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitialNew
import com.quabebex.phone.clone.data.transfer.file.share.newAds.InterstitialClosedListener
import com.quabebex.phone.clone.data.transfer.file.share.newAds.InterstitialClosedListenerImplementer
import com.quabebex.phone.clone.data.transfer.file.share.utils.PrefUtilss

/**
 * Handles drawer item clicks through onNavigationItemSelected and ad status callbacks through
 * AdLoadedStatus.
 */
class DashboardActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    AdLoadStatusListener {
    /**
     * Inflated in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityDashboardBinding
    /**
     * Banner created by loadBannerAd; onDestroy destroys it and sets it to null.
     */
    private var adView: AdView? = null
    /**
     * Native ad currently shown by refreshAd; the previous one is destroyed before this is
     * replaced.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Set to true by the send and history buttons and false by the receive button.
     */
    var isSend = true
    /**
     * Screen selector: 0 is the file browser, 1 receive, 2 history. Any other value makes
     * openHomeActivity and AdLoadedStatus open nothing.
     */
    var pos = 0
    private val TAG = "AdManagerAds"

    /**
     * Points back at this activity once onCreate has run.
     */
    var madLoadStatusListener: AdLoadStatusListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.navigationView.setNavigationItemSelectedListener(this)
        // Raises the drawer above its sibling views in drawing order, so it is drawn and touched
        // on top.
        binding.navigationView.bringToFront()
        madLoadStatusListener = this
        // Passes the application context, so the DAO kept in the companion does not hold on to
        // this activity.
        getDatabase(applicationContext)

        // The header at index 0 holds the back button that closes the drawer.
        val sideHeader = binding.navigationView.getHeaderView(0)
        val backBtnSideMenu = sideHeader.findViewById<ImageView>(R.id.back_btn)
        backBtnSideMenu.setOnClickListener { binding.drawerLayout.closeDrawer(GravityCompat.START) }

        binding.sendbtn.setOnClickListener {
            isSend = true
            pos = 0
            openHomeActivity()
        }
        binding.historybtn.setOnClickListener {
            isSend = true
            pos = 2
            openHomeActivity()
        }
        // Toggles the drawer: opens it when closed, closes it when open.
        binding.menubtn.setOnClickListener {
            if (!binding.drawerLayout.isDrawerOpen(GravityCompat.START)) binding.drawerLayout.openDrawer(
                GravityCompat.START
            )
            else binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.receivebtn.setOnClickListener {
            isSend = false
            pos = 1
            openHomeActivity()
        }
        val bannerAdPlaceHolder = binding.addViewBanner

        // Premium users get no banner, so adView stays null and onDestroy's destroy call does
        // nothing.
        if (!PrefUtilss.isPremium(applicationContext)) {
            loadBannerAd(
                bannerAdPlaceHolder, this,
                object : AdmobBannerAdListener {
                    override fun onAdLoaded() {
                    }

                    override fun onAdFailed() {
                    }
                })
        }
    }

    /**
     * Every branch falls through to closing the drawer, and returning true marks the item as
     * handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.rate_us) {
            // Opens the store listing for this app, with the URI built from packageName.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        } else if (id == R.id.share) {
            // Sends the share text as text/plain without a chooser, so the system picks or asks
            // for a handler.
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Hey check out my app at: https://play.google.com/store/apps/details?id=$packageName"
            )
            shareIntent.type = "text/plain"
            startActivity(shareIntent)
        } else if (id == R.id.home) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (id == R.id.privacy_policy) {
            // Any exception, such as no app able to view the page, is caught and ignored, and the
            // drawer still closes.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/home")
                    )
                )
            } catch (e: Exception) {
            }
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Maps pos to a target screen, e.g. pos 2 starts HistroyActivity. This activity stays in the
     * back stack beneath it.
     */
    private fun openHomeActivity() {
        when (pos) {
            0 -> {
                startActivity(Intent(this, ContentBrowserActivity::class.java))
            }

            1 -> {
                startActivity(Intent(this, ReceiveDataActivity::class.java))
            }

            2 -> {
                startActivity(Intent(this, HistroyActivity::class.java))
            }
        }
    }

    /**
     * super is not called, so back never finishes the activity directly; only the dialog's yes
     * button ends it.
     */
    override fun onBackPressed() {
        exitDialog()
    }

    override fun onDestroy() {
        adView?.destroy()
        adView = null
        super.onDestroy()
    }

    /**
     * Builds a new dialog on each back press from fragment_exit_dialog.
     */
    private fun exitDialog() {
        // Inflated with no parent, so the root's XML layout params are dropped; the setLayout call
        // below sets the width and height instead.
        val dialogBinding = FragmentExitDialogBinding.bind(
            layoutInflater.inflate(
                R.layout.fragment_exit_dialog, null
            )
        )
        val dialog = Dialog(this)
        // Back presses and outside touches cannot dismiss it; only its two buttons close it.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A transparent inset of 60 px on each side leaves a margin around the content. On a 1080
        // px wide screen the content gets 1080 − 120 = 960 px.
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 60)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        // A freshly built dialog is never showing, so it is always shown here.
        if (!dialog.isShowing)
            dialog.show()


        dialogBinding.btnNoP.setOnClickListener {
            if (dialog.isShowing) {

                dialog.cancel()
            }
        }
        dialogBinding.btnYesP.setOnClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
            }
            // Finishes this activity and every activity below it in the same task, closing the
            // app's screens.
            finishAffinity()
        }

    }

    /**
     * Loads a native ad and, on success, shows it inside fl_adplaceholder. AddId.getNative() must
     * return a non-null unit ID, or the !! throws.
     */
    private fun refreshAd(fl_adplaceholder: FrameLayout) {

        val builder =
            AdLoader
                .Builder(this, AddId.getNative()!!)

        // Runs when the ad arrives, possibly after the activity has gone.
        builder.forNativeAd { unifiedNativeAd ->
            var isDestroyed: Boolean = false
            // The local starts false, so this reduces to the three activity-state checks. A late
            // ad is destroyed rather than shown.
            isDestroyed = isDestroyed || isDestroyed() || isFinishing() || isChangingConfigurations()
            if (isDestroyed) {
                unifiedNativeAd.destroy()
                return@forNativeAd
            }
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            nativeAd = unifiedNativeAd

            fl_adplaceholder.visibility = View.VISIBLE
            // native_medium must have a NativeAdView as its root, or the cast throws
            // ClassCastException.
            val adView = layoutInflater
                .inflate(R.layout.native_medium, null) as NativeAdView


            populateNativeAdView(unifiedNativeAd, adView)

            // Clearing first keeps exactly one ad view in the placeholder.
            fl_adplaceholder.removeAllViews()
            fl_adplaceholder.addView(adView)

        }
        val adLoader: AdLoader = builder
            .withAdListener(object : AdListener() {
                // Failures are ignored, and the placeholder keeps whatever it showed before.
                override fun onAdFailedToLoad(loadError: LoadAdError) {
                }
            })
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Registers each asset view with adView, then fills them from nativeAd. Missing optional
     * assets are made INVISIBLE, so they keep their space in the layout.
     */
    private fun populateNativeAdView(
        nativeAd: NativeAd,
        adView: NativeAdView
    ) {
        // The layout must contain ad_media and the other IDs below, and their view types must
        // match the casts that follow.
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.mediaView = mediaView

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView?.setMediaContent(nativeAd.mediaContent)

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        // The drawable is set before the view is made visible.
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView?.visibility = View.VISIBLE
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating =
                nativeAd.starRating!!.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        }

        // Called after every asset view is registered, so the SDK knows which views belong to this
        // ad.
        adView.setNativeAd(nativeAd)
        // The callbacks only call super, so the end of a video triggers nothing here.
        val vc = nativeAd.mediaContent?.getVideoController()
        if (vc!!.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            }
        }
    }

    /**
     * Returns an anchored adaptive banner size in dp. It uses the container's width, or the screen
     * width while the container is still unmeasured (width 0). Example: width 0 on a 1080 px
     * screen with density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392 dp. context must be an
     * Activity, or the cast throws.
     */
    fun getAdSize(ad_view_container: FrameLayout, context: Context): AdSize {

        //Determine the screen width to use for the ad width.
        val display: Display = (context as Activity).getWindowManager().defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density: Float = outMetrics.density
        var adWidthPixels: Float = ad_view_container.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth: Int = (adWidthPixels / density).toInt()

        //Get the adaptive ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    /**
     * Returns null when there is no layout. Otherwise it clears the layout, builds a banner with
     * the application context, stores it in adView, adds it and starts loading. A second call
     * replaces the field without destroying the earlier banner.
     */
    fun loadBannerAd(
        adLayout: FrameLayout?,
        context: Context,
        listener: AdmobBannerAdListener
    ): AdView? {
        if (adLayout == null)
            return null
        adLayout.removeAllViews()
        adLayout.visibility = View.VISIBLE
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView = AdView(applicationContext).apply {
            adUnitId = "YOUR_BANNER_AD_UNIT_ID"
            setAdSize(getAdSize(adLayout, context))
            adLayout.addView(this)
            loadAd(adRequest)
            // The listener is set in the same apply block that starts the load. Success makes the
            // layout visible again; failure leaves it visible but empty.
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded()
                    Log.e(TAG, "AdManager Banner Ad Loaded")
                    listener.onAdLoaded()
                    adLayout.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Code to be executed when an ad request fails.
                    Log.e(TAG, "AdManager Banner Ad Failed To Load")
                    super.onAdFailedToLoad(adError)
                    listener.onAdFailed()
                }
            }
        }
        return adView
    }

    /**
     * Logs the status, then shows the interstitial if one is already loaded. Both its close and
     * failure callbacks open the screen picked by pos, read when the callback runs, so a later
     * button press changes the target. With no interstitial loaded it navigates at once, like
     * openHomeActivity.
     */
    override fun AdLoadedStatus(isLoaded: Boolean, statusCode: Int) {
        Log.e("inter_", "AdStatus: $isLoaded  Position: ${statusCode}")
        if (AdMobInterstitialNew.isAlreadyLoaded) {
            AdMobInterstitialNew.showInterstitial(this@DashboardActivity)
            InterstitialClosedListenerImplementer.setOnInterstitialClosedMaster(object :
                InterstitialClosedListener {
                override fun onInterstitialClosed() {
                    if (pos == 0) {
                        startActivity(Intent(this@DashboardActivity, ContentBrowserActivity::class.java))
                    } else if (pos == 1) {
                        startActivity(Intent(this@DashboardActivity, ReceiveDataActivity::class.java))
                    } else if (pos == 2) {
                        startActivity(Intent(this@DashboardActivity, HistroyActivity::class.java))
                    }
                }

                override fun onInterstitialFailedToShow() {
                    if (pos == 0) {
                        startActivity(Intent(this@DashboardActivity, ContentBrowserActivity::class.java))
                    } else if (pos == 1) {
                        startActivity(Intent(this@DashboardActivity, ReceiveDataActivity::class.java))
                    } else if (pos == 2) {
                        startActivity(Intent(this@DashboardActivity, HistroyActivity::class.java))
                    }
                }
            })
        } else {
            when (pos) {
                0 -> {
                    startActivity(Intent(this, ContentBrowserActivity::class.java))
                }

                1 -> {
                    startActivity(Intent(this, ReceiveDataActivity::class.java))
                }

                2 -> {
                    startActivity(Intent(this, HistroyActivity::class.java))
                }
            }
        }
    }

    companion object {

        /**
         * Null until getDatabase runs. Each onCreate reassigns it from the database instance.
         */
        var localhistroy: DatTransferHistroyModelDao? = null
        /**
         * Sets localhistroy to the DAO of the app's one history database.
         */
        fun getDatabase(context: Context): QuabeBexDatabase {
            val db = QuabeBexDatabase.getInstance(context)
            // The !! throws if localHistoryDao() returns null.
            localhistroy = db.localHistoryDao()!!
            return db
        }
    }
}
