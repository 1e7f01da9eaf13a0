package photo.com.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlin.random.Random
import photo.com.R
import photo.com.base.NavigationUtility

class CPAdView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    /**
     * Lazy, so the AdView is built only if the banner branch runs.
     */
    private val googleAd by lazy {
        AdView(context)
    }

    private val googleAdView by lazy { findViewById<FrameLayout>(R.id.google) }

    private val membershipAdView by lazy { findViewById<FrameLayout>(R.id.membership) }

    private var isStandardAdView = false

    /**
     * Each assignment re-runs setup, so nothing is shown until this is set. The membership branch
     * ignores the value, and the banner keeps the first one.
     */
    var mAdUnitId = ""
        set(value) {
            field = value
            if (isStandardAdView) {
                setUpStandardAd()
            } else {
                setUpCPAd()
            }
        }

    init {
        // Must run before the lazy lookups below.
        LayoutInflater.from(context).inflate(R.layout.merge_ad_view, this)
        // Chosen once per instance, so every later assignment keeps the same branch. A true result
        // here selects the Google banner.
        isStandardAdView = isStandardAd()
    }

    private fun setUpCPAd() {
        membershipAdView.setOnClickListener {
            NavigationUtility.navigate(this, R.id.action_global_joinMembership)
        }
        membershipAdView.visibility = VISIBLE
        googleAdView.visibility = GONE
    }

    private fun setUpStandardAd() {
        // The AdView takes its unit id and its parent once, so a later assignment keeps the first ad.
        if (googleAd.parent != null) return
        googleAdView.visibility = VISIBLE
        googleAd.adUnitId = mAdUnitId
        googleAd.adSize = AdSize.BANNER
        val adRequest = AdRequest.Builder().build()
        googleAd.loadAd(adRequest)
        googleAdView.addView(googleAd)
        googleAd.resume()
        membershipAdView.visibility = GONE
    }

    // Randomly chooses between the Google banner and the membership promo.
    private fun isStandardAd(): Boolean {
        return Random.nextBoolean()
    }
}
