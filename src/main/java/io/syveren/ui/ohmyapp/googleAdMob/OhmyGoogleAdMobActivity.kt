/*
 * Shows one rewarded ad full-screen and tells the caller whether the reward was earned. initUi
 * reads the "item" map from the intent, chooses the ad unit id and loads the ad. When loading
 * succeeds, it attaches the full-screen callback and shows the ad at once. The reward listener
 * sets isSuccess, and the dismiss callback reads it to decide between returning result 4000 and
 * just finishing. If loading or showing fails, the spinner is hidden and the activity stays open.
 */
package io.syveren.ui.ohmyapp.googleAdMob

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import io.syveren.databinding.ActivityGoogleAdMobRewardBinding
import io.syveren.ui.BaseActivity
import java.io.Serializable

class OhmyGoogleAdMobActivity: BaseActivity() {

    private var mBinding: ActivityGoogleAdMobRewardBinding? = null
    private val binding get() = mBinding!!
    private var rewardedAd: RewardedAd? = null
    /**
     * Set to true only by the reward listener passed to show(). It is read when the ad is
     * dismissed.
     */
    var isSuccess = false
    /**
     * Filled from the "item" extra. Only its "aosAdUnitId" and "action" keys are read.
     */
    var item : Map<*, *> = mapOf<Any, Any>()
    private var aosAdUnitId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityGoogleAdMobRewardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    fun initUi(){ // 최초 1번만 호출됨.(화면 회전이 발생하면 다시 호출)

        // Color.parseColor throws IllegalArgumentException if appOption.loading is not a valid
        // color string.
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))
        binding.loading.loading.visibility = View.VISIBLE
        item = intent.getSerializableExtra("item") as Map<*, *>
        // A Kotlin contains() call on a Map checks the keys, so an "aosAdUnitId" key that is
        // present with a null value still takes this branch.
        aosAdUnitId = if(item.contains("aosAdUnitId")) item["aosAdUnitId"].toString()
        else "ca-app-pub-3940256099942544/5224354917"

        var adRequest = AdRequest.Builder().build()
        RewardedAd.load(this@OhmyGoogleAdMobActivity, aosAdUnitId, adRequest, object : RewardedAdLoadCallback() {

            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                // The callback is attached before show() so that the dismiss and show-failure
                // events reach it.
                rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        if(isSuccess){
                            binding.loading.loading.visibility = View.VISIBLE
                            if (item.containsKey("action")) {
                                // The activity's own launching intent is returned as the result
                                // data, so the caller gets its original extras plus "action". The
                                // cast throws if the value is not Serializable.
                                intent.putExtra("action", item["action"] as Serializable)
                                setResult(4000, intent)
                            }else setResult(4000)
                            finish()
                        }else{
                            // No reward was earned, so the activity finishes without setResult and
                            // the caller receives the default RESULT_CANCELED.
                            finish()
                        }
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.e(TAG, "onAdFailedToShowFullScreenContent: ${adError.message}")
                        binding.loading.loading.visibility = View.GONE
                    }

                }
                rewardedAd?.show(this@OhmyGoogleAdMobActivity) { rewardItem ->
                    isSuccess = true
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                isSuccess = false
                // After a load failure only the spinner is hidden; no ad is shown and the activity
                // is not finished.
                binding.loading.loading.visibility = View.GONE
            }
        })

    }


    companion object {
        const val TAG = "OhmyGoogleAdMobActivity"
    }
}
