/*
 * Shows a dialog-styled consent screen with service, privacy and marketing checkboxes plus an "all
 * agree" box, all themed from colors and fonts held in appOption. Rx click and checked-state
 * streams keep the all-agree box equal to the AND of the three child boxes, and every subscription
 * is added to disposable. The OK button requires service and privacy consent, then update() writes
 * the marketing flags to the "_users" collection and waits on resultCode. reLogin() then refetches
 * user info, stores token and user data in appOption, and routes to a nickname screen, a page
 * picked by loadingSwitch rules, or the main screen before finishing. A touch whose coordinates
 * fall outside the decor view's hit rect clears the stored login fields.
 */
package io.syveren.ui.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.syveren.R
import io.syveren.databinding.DialogAgreeBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.login.OhmySnsNicknameActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailTermsActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.updateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads and writes appOption, token and baseUserInfo, and registers every Rx subscription in
 * disposable so they can be released together.
 */
class AgreeDialogActivity : BaseActivity() {

    /**
     * Backing field for view binding; it stays null until onCreate inflates the layout.
     */
    private var mBinding: DialogAgreeBinding? = null
    /**
     * Non-null accessor that throws if used before onCreate assigns mBinding or after it is
     * cleared.
     */
    private val binding get() = mBinding!!

    /**
     * A code of -99 means no result yet; update() replaces this with a fresh Variable, and only a
     * value other than -99 moves the flow on to reLogin().
     */
    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflation must come before any binding access below, because binding throws while
        // mBinding is null.
        mBinding = DialogAgreeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvAllAgree.text = resources.getString(R.string.str_all_agree)
        binding.tvService.text = resources.getString(R.string.str_service_agree)
        binding.tvServiceView.text = resources.getString(R.string.str_show_underline)
        binding.tvPrivacy.text = resources.getString(R.string.str_privacy_agree)
        binding.tvPrivacyView.text = resources.getString(R.string.str_show_underline)
        binding.tvMarketing.text = resources.getString(R.string.str_marketing_agree)
        binding.tvMarketingView.text = resources.getString(R.string.str_show_underline)
        binding.btnOk.text = resources.getString(R.string.str_ok)

        // checkbox tintList 색상 설정
        binding.cbAllAgree.backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                Color.parseColor(appOption.main!!),
                Color.parseColor(appOption.disabled!!)
            )
        )
        // ColorStateList takes the first state set that matches, so checked boxes get the main
        // color and the empty set, which matches every state, gives unchecked boxes the disabled
        // color; swapping the two rows would paint every box disabled.
        binding.cbServiceAgree.backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                Color.parseColor(appOption.main!!),
                Color.parseColor(appOption.disabled!!)
            )
        )
        binding.cbPrivacyAgree.backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                Color.parseColor(appOption.main!!),
                Color.parseColor(appOption.disabled!!)
            )
        )
        binding.cbMarketingAgree.backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                Color.parseColor(appOption.main!!),
                Color.parseColor(appOption.disabled!!)
            )
        )
        // Divider color comes from appOption.line; every !! here throws if that theme value is
        // unset.
        binding.view3.setBackgroundColor(Color.parseColor(appOption.line!!))

        // progress, progressbar 색상변경
        binding.loading.progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.loading!!))

        // 백그라운드 둥근 처리
        val background = GradientDrawable()
        // Rounded dialog body: background color from appOption.bg with 20dp corners converted to
        // pixels.
        background.setColor(Color.parseColor(appOption.bg!!))
        background.cornerRadius = 20.dpToPx().toFloat()

        // The window background is made transparent so only the rounded lyConstraint shows, and
        // clipToOutline crops its children to the same corners.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.lyConstraint.background = background
        binding.lyConstraint.clipToOutline = true

        // 모두 동의
        binding.tvAllAgree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
        // The bold font sets the all-agree label apart from the regular-weight item labels below.
        binding.tvAllAgree.typeface = resources.getFont(R.font.pretendard_bold)
        binding.tvAllAgree.setTextColor(Color.parseColor(appOption.base0!!))

        // 서비스 이용약관 동의
        binding.tvService.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        binding.tvService.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvService.setTextColor(Color.parseColor(appOption.baseM2!!))
        binding.tvServiceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        binding.tvServiceView.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvServiceView.setTextColor(Color.parseColor(appOption.baseM2!!))

        // 개인정보 보호정책 동의(필수)
        binding.tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        binding.tvPrivacy.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvPrivacy.setTextColor(Color.parseColor(appOption.baseM2!!))
        binding.tvPrivacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        binding.tvPrivacyView.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvPrivacyView.setTextColor(Color.parseColor(appOption.baseM2!!))

        // 마케팅 수신 동의(선택)
        binding.tvMarketing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        binding.tvMarketing.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvMarketing.setTextColor(Color.parseColor(appOption.baseM2!!))

        // 동의하고 로그인 버튼
        binding.btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        binding.btnOk.typeface = resources.getFont(R.font.pretendard_bold)
        // Button text uses baseM4 over a fill of the main color set just below.
        binding.btnOk.setTextColor(Color.parseColor(appOption.baseM4!!))

        val backgroundBtn = GradientDrawable()
        backgroundBtn.setColor(Color.parseColor(appOption.main!!))

        binding.btnOk.background = backgroundBtn

        // 모두 동의 클릭 이벤트
        val clickAllAgree = RxView.clicks(binding.cbAllAgree)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                // Copies the all-agree box's new state to all three children; each child change
                // also fires the checkedChanges observers below, which recompute all-agree to the
                // same value.
                binding.cbServiceAgree.isChecked = binding.cbAllAgree.isChecked
                binding.cbPrivacyAgree.isChecked = binding.cbAllAgree.isChecked
                binding.cbMarketingAgree.isChecked = binding.cbAllAgree.isChecked
            }
        clickAllAgree.addTo(disposable)

        // 서비스 이용약관 동의 textview 클릭 이벤트
        val clickService = RxView.clicks(binding.tvService)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                // Tapping the label toggles its checkbox, so the text acts as a larger touch
                // target.
                binding.cbServiceAgree.isChecked = !binding.cbServiceAgree.isChecked

                // All-agree is checked only when all three boxes are, including the optional
                // marketing box; for example service and privacy checked with marketing unchecked
                // leaves all-agree unchecked.
                if (binding.cbServiceAgree.isChecked &&
                    binding.cbPrivacyAgree.isChecked&& binding.cbMarketingAgree.isChecked) {
                    binding.cbAllAgree.isChecked = true
                } else {
                    binding.cbAllAgree.isChecked = false
                }
            }
        clickService.addTo(disposable)

        // 개인정보 보호정책 동의(필수) textview 클릭 이벤트
        val clickPrivacy = RxView.clicks(binding.tvPrivacy)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                // Same toggle-and-recompute pattern for the privacy label.
                binding.cbPrivacyAgree.isChecked = !binding.cbPrivacyAgree.isChecked

                if (binding.cbServiceAgree.isChecked &&
                    binding.cbPrivacyAgree.isChecked&& binding.cbMarketingAgree.isChecked) {
                    binding.cbAllAgree.isChecked = true
                } else {
                    binding.cbAllAgree.isChecked = false
                }
            }
        clickPrivacy.addTo(disposable)

        // 마케팅 수신 동의(선택) textview 클릭 이벤트
        val clickMarketing = RxView.clicks(binding.tvMarketing)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                // Same toggle-and-recompute pattern for the marketing label.
                binding.cbMarketingAgree.isChecked = !binding.cbMarketingAgree.isChecked

                if (binding.cbServiceAgree.isChecked &&
                    binding.cbPrivacyAgree.isChecked&& binding.cbMarketingAgree.isChecked) {
                    binding.cbAllAgree.isChecked = true
                } else {
                    binding.cbAllAgree.isChecked = false
                }
            }
        clickMarketing.addTo(disposable)

        // 전체 동의에 대한 child checkbox 클릭 이벤트
        val checkboxs = listOf(binding.cbServiceAgree, binding.cbMarketingAgree, binding.cbPrivacyAgree)
        // Covers direct taps on the child boxes, which the label handlers above do not see.
        for (checkbox in checkboxs) {
            // RxBinding's checkedChanges emits the current state on subscribe, so all-agree is
            // recomputed once as soon as this loop runs, and again on every later change.
            val checkboxDisposable = RxCompoundButton.checkedChanges(checkbox)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe() {
                    if (binding.cbServiceAgree.isChecked &&
                        binding.cbPrivacyAgree.isChecked && binding.cbMarketingAgree.isChecked) {
                        binding.cbAllAgree.isChecked = true
                    } else {
                        binding.cbAllAgree.isChecked = false
                    }
                }
            checkboxDisposable.addTo(disposable)
        }

        // 서비스 이용약관 동의 view 클릭 이벤트
        val clickServiceView = RxView.clicks(binding.tvServiceView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                // Opens the service terms in the detail screen, keyed by metaCode "terms" and
                // termsKey "service".
                val intent = Intent(this@AgreeDialogActivity, OhmyDetailTermsActivity::class.java)
                intent.putExtra("metaCode","terms")
                intent.putExtra("termsKey","service")
                startActivity(intent)
            }
        clickServiceView.addTo(disposable)

        // 개인정보 보호정책 동의(필수) view 클릭 이벤트
        val clickPrivacyView = RxView.clicks(binding.tvPrivacyView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val packageName = this@AgreeDialogActivity.packageName

                // Both the package-name check and isOhmyapp() must hold to open the web page;
                // otherwise the privacy terms load in the detail screen, like the service terms.
                if (packageName.isOhmyapp() && isOhmyapp()) {
                    val intent = Intent(this@AgreeDialogActivity, WebViewActivity::class.java)
                    intent.putExtra("url", "https://app.example/document/privacy")
                    startActivity(intent)
                } else {
                    val intent = Intent(this@AgreeDialogActivity, OhmyDetailTermsActivity::class.java)
                    intent.putExtra("metaCode","terms")
                    intent.putExtra("termsKey","privacy")
                    startActivity(intent)
                }
            }
        clickPrivacyView.addTo(disposable)

        // The marketing "view" link is shown and wired only when the package name contains this
        // substring; otherwise it is hidden and no click subscription is created for it.
        if (packageName.contains("cashup")) {
            binding.tvMarketingView.visibility = View.VISIBLE
            binding.tvMarketingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
            binding.tvMarketingView.typeface = resources.getFont(R.font.pretendard_regular)
            binding.tvMarketingView.setTextColor(Color.parseColor(appOption.baseM2!!))

            // 마케팅 수신 동의(선택) view 클릭 이벤트
            val clickMarketingView = RxView.clicks(binding.tvMarketingView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe() {
                    val intent = Intent(this@AgreeDialogActivity, OhmyDetailTermsActivity::class.java)
                    intent.putExtra("metaCode","terms")
                    intent.putExtra("termsKey","marketing")
                    startActivity(intent)
                }
            clickMarketingView.addTo(disposable)
        } else {
            binding.tvMarketingView.visibility = View.GONE
        }

        // 동의 후 로그인 버튼 클릭 이벤트
        val clickOk = RxView.clicks(binding.btnOk)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                // Checks run in order, service first and then privacy, so only one alert shows at
                // a time; marketing is never required.
                if (!binding.cbServiceAgree.isChecked) {
                    val msg = resources.getString(R.string.msg_service_terms)
                    showAlert(msg)
                } else if (!binding.cbPrivacyAgree.isChecked) {
                    val msg = resources.getString(R.string.msg_privacy_terms)
                    showAlert(msg)
                } else {
                    update()
                }
            }
        clickOk.addTo(disposable)
    }

    /**
     * getHitRect gives the decor view's frame, and a touch whose coordinates fall outside it
     * clears the auto-login flags, social identity, credentials, token and user index in
     * appOption; in both cases the event is still dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 바깥 영역 터치 시 로그인 정보 초기화
        val rect = Rect()
        window.decorView.getHitRect(rect)
        if (!rect.contains(ev.x.toInt(), ev.y.toInt())) {
            appOption.isAutoLogin = false
            appOption.isSocialAutoLogin = false
            appOption.socialId = ""
            appOption.socialType = ""
            appOption.loginId = ""
            appOption.loginPw = ""
            appOption.token = ""
            appOption.userIndex = ""

            return super.dispatchTouchEvent(ev)
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun update() {
        // The loading overlay stays visible until one of reLogin()'s callbacks hides it.
        binding.loading.loading.visibility = View.VISIBLE
        // All three marketing flags take the single marketing checkbox value, and each agreement
        // date is taken from LocalDateTime.now() separately, to the second and without a zone
        // offset, whether or not the box is checked.
        val data = JSONObject(mapOf(
            "_id" to getLoginUserId(),
            "isMarketing" to binding.cbMarketingAgree.isChecked,
            "marketingAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "isMarketingSms" to binding.cbMarketingAgree.isChecked,
            "marketingSmsAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "isMarketingEmail" to binding.cbMarketingAgree.isChecked,
            "marketingEmailAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        ))

        // A fresh Variable is created before the call so updateUtil writes into it and the
        // subscription below sees the -99 sentinel instead of an earlier result.
        resultCode = Variable(ResultCode(-99, ""))
        // Sends data to "_users" (passed twice) with the shared disposable, reporting its outcome
        // through resultCode.
        updateUtil(this@AgreeDialogActivity, disposable, "_users", "_users", data, resultCode)

        // Any emitted code other than -99 calls reLogin(), whatever that code signals; the
        // subscription is not disposed after the first call.
        val sub = resultCode.asObservable().subscribe{
            if (it.code != -99) {
                reLogin()
            }
        }
        sub.addTo(disposable)
    }

    /**
     * Refetches the logged-in user's info with the current bearer token and stores it, then
     * chooses the next screen.
     */
    private fun reLogin() {
        val data = JSONObject(mapOf(
            "isShortToken" to true
        ))

        // Requests a short token via "isShortToken"; the call runs on the io scheduler and its
        // results arrive on the main thread, so the callbacks can touch views.
        val single = HttpAppClient.appInstance.requestGetUserInfo(
            "Bearer $token", data, appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())

        // On error the overlay is hidden, the error logged and a toast shown, and the dialog stays
        // open; on success the dialog always finishes after navigation is chosen.
        single.subscribeBy(
            onError = {
                binding.loading.loading.visibility = View.GONE
                errorLog(TAG, it)
                val msg = resources.getString(R.string.msg_error_server)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            },
            onSuccess = { res ->
                binding.loading.loading.visibility = View.GONE

                if (isOhmyapp()) {
                    // In ohmyapp mode a blank ohmyServiceUrl routes the user info and token into
                    // the ohmy fields, and a non-blank one into the regular fields; outside
                    // ohmyapp mode the regular fields are always used.
                    if (appOption.ohmyServiceUrl!!.isBlank()) {
                        appOption.ohmyUserInfo = res.message
                        appOption.ohmyToken = res.accessToken
                    } else {
                        appOption.userInfo = res.message
                        appOption.token = res.accessToken
                    }
                } else {
                    appOption.userInfo = res.message
                    appOption.token = res.accessToken
                }

                baseUserInfo = res.message.toJsonObject()
                token = res.accessToken

                if (isOhmyapp()) {
                    // Reads _id by converting the user JSON to a BSON document and taking its
                    // ObjectId as a hex string; this throws if _id is missing or is not an
                    // ObjectId.
                    appOption.ohmyUserIndex = JsonObject(baseUserInfo.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                } else {
                    appOption.userIndex = JsonObject(baseUserInfo.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                }

                if (appOption.isUniqueNickname!! && appOption.nicknameType == "input" &&
                    (!baseUserInfo.has(if(appOption.isNickName!!) "nickname" else "name") ||
                            baseUserInfo.getString(if(appOption.isNickName!!) "nickname" else "name") == "null")) {
                    startActivity(Intent(this, OhmySnsNicknameActivity::class.java))
                } else {
                    // A blank loadingSwitch skips rule evaluation and goes straight to the main
                    // screen.
                    if (!appOption.loadingSwitch!!.isBlank()) {
                        try {
                        // loadingSwitch holds a JSON array of rule objects; each one is converted
                        // to a Map with Jackson so switchCondition can check it against the user
                        // info.
                        val array = JSONArray(appOption.loadingSwitch!!)
                        val list = arrayListOf<Any>()
                        for (idx in 0 until array.length()) {
                            val switch =
                                ObjectMapper().readValue(array[idx].toString(), Map::class.java)

                            list.add(switch)
                        }

                        val condition = switchCondition(
                            list,
                            mapOf("userInfo" to ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java))
                        )

                            // The chosen rule must carry a movePage map; a missing key or a wrong
                            // type throws, and the catch below falls back to the main screen.
                            val moveInfo = (condition as Map<*, *>)["movePage"] as Map<*, *>
                            // A type that matches no branch starts nothing, but the dialog still
                            // finishes.
                            when (moveInfo["type"]) {
                                "main" -> {
                                    moveToMain()
                                }
                                "list" -> {
                                    val intent = Intent(this, OhmyBasicActivity::class.java)
                                    // List page gets metaCode and title from movePage, plus
                                    // findByMeta only when the rule supplies it.
                                    intent.putExtra("metaCode", moveInfo["metaCode"].toString())
                                    intent.putExtra("title", moveInfo["menuName"].toString())
                                    if (moveInfo.containsKey("findByMeta")) {
                                        intent.putExtra(
                                            "findByMeta",
                                            moveInfo["findByMeta"].toString()
                                        )
                                    }
                                    startActivity(intent)
                                }
                                "multiList" -> {
                                    val intent = Intent(this, OhmyMultiBasicActivity::class.java)
                                    intent.putExtra("metaCode", moveInfo["metaCode"].toString())
                                    if (moveInfo.containsKey("isNested")) {
                                        // These Boolean casts throw if the rule stores a
                                        // non-Boolean, which also ends in the main-screen
                                        // fallback.
                                        intent.putExtra("isNested", moveInfo["isNested"] as Boolean)
                                    }
                                    if (moveInfo.containsKey("initRefresh")) {
                                        intent.putExtra(
                                            "initRefresh",
                                            moveInfo["initRefresh"] as Boolean
                                        )
                                    }
                                    if (moveInfo.containsKey("isToolbar")) {
                                        intent.putExtra("isToolbar", moveInfo["isToolbar"] as Boolean)
                                    }
                                    startActivity(intent)
                                }
                                "create", "edit" -> {
                                    val intent = Intent(this, OhmyCrudActivity::class.java)
                                    intent.putExtra("metaCode", moveInfo["metaCode"].toString())

                                    // Only "edit" adds itemId, taken from the logged-in user id's
                                    // "$oid" field, so the form opens the user's own record.
                                    when (moveInfo["type"].toString()) {
                                        "edit" -> {
                                            intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                                        }
                                    }

                                    if (moveInfo.containsKey("findByMeta")) {
                                        intent.putExtra(
                                            "findByMeta",
                                            moveInfo["findByMeta"].toString()
                                        )
                                    }
                                    if (moveInfo.containsKey("isToolbar")) {
                                        intent.putExtra("isToolbar", moveInfo["isToolbar"] as Boolean)
                                    }
                                    // Marks the form as opened from this login flow, and CLEAR_TOP
                                    // drops any copy of it already on the back stack.
                                    intent.putExtra("isPropertiesLogin", true)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure in parsing or routing is logged with its stack trace and
                            // the user goes to the main screen.
                            Log.e(TAG, e.stackTraceToString())
                            moveToMain()
                        }
                    } else {
                        moveToMain()
                    }
                }

                finish()
            }
        ).addTo(disposable)
    }

    /**
     * Uses the same package-name and isOhmyapp() test as the privacy link to pick the main screen.
     */
    private fun moveToMain() {
        val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
            Intent(this, OhmyappMainActivity::class.java)
        } else {
            Intent(this, MainActivity::class.java)
        }

        // CLEAR_TOP reuses an existing main screen and removes the screens above it; when isAuth
        // is set, finishAffinity also closes every activity in this task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)

        if (appOption.isAuth!!) {
            finishAffinity()
        }
    }

    /**
     * Subscribing with no handlers only makes the dialog's observable run, so the alert shows; the
     * subscription is kept in disposable.
     */
    private fun showAlert(msg: String) {
        val alert = showAlertDialogNoTitle(this, msg)

        val sub = alert.toObservable().subscribe()
        sub.addTo(disposable)
    }

    companion object {
        /**
         * Log tag for errorLog and Log.e in reLogin().
         */
        const val TAG = "AgreeDialogActivity"
    }
}
