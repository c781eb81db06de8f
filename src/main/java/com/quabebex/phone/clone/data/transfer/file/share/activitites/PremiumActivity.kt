/*
 * Subscription paywall that shows three plan prices cached in preferences and starts the matching
 * Billing purchase flow when a plan is tapped. Returning to the screen re-checks subscription
 * status, and leaving it always lands on a fresh DashboardActivity.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.appcompat.app.AppCompatActivity
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ActivityPremiumBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.Billing
import com.quabebex.phone.clone.data.transfer.file.share.utils.PrefUtilss

class PremiumActivity : AppCompatActivity() {
    lateinit var binding: ActivityPremiumBinding
    private val prefUtil by lazy {
        PrefUtilss(applicationContext)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.privacyPolicy.movementMethod = LinkMovementMethod.getInstance()
        binding.skip.setOnClickListener {
            onBackPressed()
        }
        // Billing.showProducts writes key0 to key2 from product details entries 0 to 2, the same
        // indices that launchPurchaseFlow uses for plans 0 to 2.
        binding.montlyPrice.text = prefUtil.getString("key0")
        binding.sixPrice.text=prefUtil.getString("key1")
        binding.yearPrice.text=prefUtil.getString("key2")
        binding.montly.setOnClickListener {
            Billing.launchPurchaseFlow(0, this)
        }
        binding.six.setOnClickListener {
            Billing.launchPurchaseFlow(1, this)
        }
        binding.year.setOnClickListener {
            Billing.launchPurchaseFlow(2, this)

        }
    }
    override fun onBackPressed() {
        // The task's activities are finished first, so DashboardActivity is not stacked on top of
        // this screen.
        finishAffinity()
        startActivity(Intent(this, DashboardActivity::class.java))
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after the purchase dialog closes, to refresh the stored
        // premium flag.
        Billing.verifySubPurchase(applicationContext )
    }
}
