// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, 20+ API): requests, sizes, errors and
// full-screen callbacks. No ad network is reached.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** A banner size in dp; FULL_WIDTH and AUTO_HEIGHT stand for the screen width and a height fitted to it. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        const val FULL_WIDTH = -1
        const val AUTO_HEIGHT = -2

        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val SMART_BANNER = AdSize(FULL_WIDTH, AUTO_HEIGHT)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
        @JvmField val FULL_BANNER = AdSize(468, 60)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
        @JvmField val LEADERBOARD = AdSize(728, 90)
    }
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}
