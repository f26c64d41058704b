/*
 * Presents a list of reward offerwall providers for topping up points: it styles each row with
 * theme values from appOption and, when a row is tapped, opens that provider's SDK screen with the
 * logged-in user's id. onCreate inflates the binding and initialises the Gad and Privinia SDKs.
 * onResume reloads cashupUserInfo and runs initUi, so the click subscriptions and the Adpopcorn
 * reward listener are set up again on every resume, all tied to the shared disposable. Leaving the
 * screen by either the system back press or the toolbar back button goes through reLogin, which
 * requests a new session, stores the returned user info and token, and finishes the activity only
 * when the request succeeds.
 */
package io.syveren.ui.cashup

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback

import com.gad.sdk.Gad
import com.igaworks.adpopcorn.Adpopcorn
import com.igaworks.adpopcorn.AdpopcornExtension
import com.igaworks.adpopcorn.cores.model.APClientRewardItem
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener
import com.jakewharton.rxbinding3.view.clicks
import com.privinia.offerwall.Privinia
import com.tnkfactory.ad.TnkOfferwall

import io.syveren.R
import io.syveren.databinding.ActivityCashUpChargeBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import net.flexplatform.sdk.FlexTools

import org.bson.BsonValue
import org.bson.json.JsonObject
import org.json.JSONObject

class CashUpChargeActivity : BaseActivity() {
    /**
     * Set at the start of onCreate and cleared in onDestroy, so the binding accessor below throws
     * if it is read outside that window.
     */
    private var mBinding: ActivityCashUpChargeBinding? = null
    private val binding get() = mBinding!!

    /**
     * Starts empty and is replaced from appOption.userInfo on each resume and again after a
     * successful reLogin.
     */
    private var cashupUserInfo = JSONObject()

    /**
     * Assigned in initUi, so the Tnk row handler relies on onResume having run first.
     */
    private lateinit var tnkWall: TnkOfferwall

    /**
     * Filled by the Adpopcorn reward callback; every reward item overwrites both fields, so only
     * the last item of a batch is kept.
     */
    private var adPopcornTitle = ""
    private var adPopcornRewardQuantity = ""

    // Back press refreshes the login session before closing the screen
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        // The callback is enabled from the start, so the default back handling never runs here;
        // the activity closes only through finish in reLogin's success path.
        override fun handleOnBackPressed() {
            reLogin()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityCashUpChargeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The user id is the "$oid" string of getLoginUserId(); every provider below uses this
        // same value.
        initializeGad("YOUR_GAD_MEDIA_KEY", getLoginUserId().getString("\$oid"))
        initActivityBinding(toolbar = binding.toolbar)
        applySystemBarInsets(binding.root)
        // Initialised here so that Privinia.setUser and Privinia.open in the click handler run
        // after init.
        Privinia.init("YOUR_PRIVINIA_APP_KEY")
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so that user info changed on another screen is picked up before
        // initUi runs.
        cashupUserInfo = appOption.userInfo.toJsonObject()
        initUi()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    private fun reLogin() {
        // The spinner stays visible until either the success or the error callback hides it.
        binding.loading.loading.visibility = View.VISIBLE

        // The cast to Map selects the JSONObject(Map) constructor; isShortToken is always sent as
        // true.
        val loginParams: JSONObject = JSONObject(mutableMapOf(
            "loginId" to appOption.loginId,
            "loginPw" to appOption.loginPw,
            "registerType" to appOption.registerType,
            "isShortToken" to true
        ) as Map<*, *>)

        // Password login is the default request, and the branches below replace it. The flags are
        // checked in order: isAutoLogin, then isSocialAutoLogin, then isOhmyappAdminAutoLogin.
        // Only the first true flag applies, and if none is set the password request is kept. Each
        // flag that gets read must be non-null, or the !! throws.
        var response = HttpAppClient.appInstance.requestLogin(loginParams, appOption.sysLocale!!)

        if (appOption.isAutoLogin!!) {
            response = HttpAppClient.appInstance.requestLogin(loginParams, appOption.sysLocale!!)
        } else if (appOption.isSocialAutoLogin!!) {
            // For social login the stored socialId is sent as userId and loginId as email.
            val socialLoginParams = JSONObject(
                mapOf(
                    "userId" to appOption.socialId,
                    "email" to appOption.loginId,
                    "socialType" to appOption.socialType,
                    "registerType" to appOption.registerType,
                    "isShortToken" to true
                )
            )
            response = HttpAppClient.appInstance.requestSnsLogin(socialLoginParams, appOption.sysLocale!!)
        } else if (appOption.isOhmyappAdminAutoLogin!!) {
            // The admin login sends ohmyToken as a Bearer authorization value along with
            // ohmyServiceId.
            val token = "Bearer ${appOption.ohmyToken}"
            response = HttpAppClient.appInstance.requestOhmyappLogin(token, appOption.ohmyServiceId!!, appOption.sysLocale!!)
        }

        // The request runs on the io scheduler and results come back on the main thread, so the
        // callbacks can update views; the subscription is added to disposable.
        response
            .observeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE

                    if (it.code == 1) {
                        // Only code 1 updates the stored session. Any other code skips these
                        // assignments, but the activity still finishes.
                        appOption.userInfo= it.message
                        appOption.token = it.accessToken

                        // Keeps token and baseUserInfo in step with the values just saved into
                        // appOption.
                        token = it.accessToken
                        baseUserInfo = it.message.toJsonObject()
                        cashupUserInfo = appOption.userInfo.toJsonObject()

                        // Converts the user JSON to a BSON document, reads "_id" as an ObjectId
                        // and stores its hex string in userIndex. This throws if "_id" is missing
                        // or is not an ObjectId.
                        appOption.userIndex = ((JsonObject(cashupUserInfo.toString()).toBsonDocument() as Map<*, *>)["_id"]!! as BsonValue).asObjectId().value.toString()
                    }

                    finish()
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog("CashUpChargeActivity", it)
                    val msg = resources.getString(R.string.msg_error_server)
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
            )
            .addTo(disposable)
    }

    private fun initUi() {
        // A new TnkOfferwall is created on every resume and used by the Tnk row handler.
        tnkWall = TnkOfferwall(this)
        binding.tvMenuName.text = resources.getString(R.string.str_point_charge)
        binding.tvAdPopcornTitle.text = resources.getString(R.string.str_ad_popcorn)
        binding.tvBuzbillTitle.text = resources.getString(R.string.str_buzzvil)
        binding.tvSuTitle.text = resources.getString(R.string.str_soo_comu)
        binding.tvPriviniaTitle.text = resources.getString(R.string.str_privinia)

        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE

        binding.tvMenuName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
        binding.tvMenuName.setTextColor(Color.parseColor(appOption.base0))
        binding.tvMenuName.typeface = resources.getFont(R.font.pretendard_bold)

        // The toolbar back button follows the same reLogin path as the system back press.
        binding.toolbar.btnBack.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                reLogin()
            }
            .addTo(disposable)

        // The six divider images are tinted with appOption.line.
        val arrDivider = listOf(binding.imageView4, binding.imageView6, binding.imageView8, binding.imageView10, binding.imageView12, binding.imageView14)
        arrDivider.forEach {
            it.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.line))
        }

        // The titles and descriptions are listed in the same provider order. Titles are set to
        // 20dp bold in base0, and descriptions to 14dp regular in baseM1.
        val arrTitles = listOf(binding.tvGpaTitle, binding.tvAdPopcornTitle, binding.tvTnkTitle, binding.tvBuzbillTitle, binding.tvSuTitle, binding.tvPriviniaTitle)
        arrTitles.forEach {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            it.setTextColor(Color.parseColor(appOption.base0))
            it.typeface = resources.getFont(R.font.pretendard_bold)
        }

        val arrDesc = listOf(binding.tvGpaDesc, binding.tvAdPopcornDesc, binding.tvTnkDesc, binding.tvBuzbillDesc, binding.tvSuDesc, binding.tvPriviniaDesc)
        arrDesc.forEach {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            it.setTextColor(Color.parseColor(appOption.baseM1))
            it.typeface = resources.getFont(R.font.pretendard_regular)
        }

        binding.lyGpa.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Gad.showAdList(this)
            }
            .addTo(disposable)

        binding.lyAdPopcorn.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // 애드팝콘 setUserId
                Adpopcorn.setUserId(this, getLoginUserId().getString("\$oid"))
                // 애드팝콘 리워드 오퍼월 열기
                Adpopcorn.openFeedOfferWall(this)
            }
            .addTo(disposable)

        binding.lyTnk.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // TnkOfferwall setUserName
                tnkWall.setCOPPA(true)
                tnkWall.setUserName(getLoginUserId().getString("\$oid"))
                // TnkOfferwall 열기
                tnkWall.startOfferwallActivity(this)
            }
            .addTo(disposable)

        binding.lyBuzbill.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // 버즈빌

            }
            .addTo(disposable)

        binding.lySu.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Opens the Flex ad list with null as the second argument, the user id, and the
                // "PORTRAIT" orientation string.
                FlexTools.FlexAdList(this, null, getLoginUserId().getString("\$oid"), "PORTRAIT")
            }
            .addTo(disposable)

        binding.lyPrivinia.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Registers the user with the login id and the fixed values 20 and
                // Privinia.Gender.FEMALE before opening.
                Privinia.setUser(Privinia.UserData(getLoginUserId().getString("\$oid"), 20, Privinia.Gender.FEMALE))
                Privinia.open(this)
            }
            .addTo(disposable)

        // Registered for this activity. The reward-result callback ignores its result, and the
        // reward-info callback handles items.
        AdpopcornExtension.setClientRewardCallbackListener(this, object : IAPClientRewardCallbackListener {
            override fun onDidGiveRewardItemResult(
                isSuccess: Boolean,
                resultMsg: String?,
                resultCode: Int,
                completedRewardKey: String?
            ) {
            }

            override fun onGetRewardInfo(
                isSuccess: Boolean,
                resultMsg: String?,
                
                rewardItems: Array<out APClientRewardItem>?
            ) {
                // A null array is skipped. Each item is logged, its title and quantity are stored,
                // and didGiveRewardItem() is called on it.
                rewardItems?.forEach { rewardItem ->
                    Log.e(TAG, "callback : $rewardItem")
                    val campaignKey: String? = rewardItem.campaignKey
                    val campaignTitle: String? = rewardItem.campaignTitle
                    val rtId: String? = rewardItem.rtid
                    val rewardQuantity: Int = rewardItem.rewardQuantity

                    adPopcornTitle = rewardItem.campaignTitle
                    adPopcornRewardQuantity = rewardItem.rewardQuantity.toString()

                    rewardItem.didGiveRewardItem()
                }
            }
        })
    }

    /**
     * Thin wrapper around Gad.init that passes this activity as the context.
     */
    private fun initializeGad(mediaKey: String, userId: String) {
        Gad.init(this, mediaKey, userId)
    }

    /**
     * Shows a dialog with no title and ties its subscription to disposable.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg)
            .toObservable()
            .subscribe().addTo(disposable)
    }

    companion object {
        /**
         * Used as the log tag in the reward callback.
         */
        const val TAG = "CashUpChargeActivity"
    }
}
