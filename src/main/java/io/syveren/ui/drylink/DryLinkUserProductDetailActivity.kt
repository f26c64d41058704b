/*
 * Shows one subscription product passed in the launching intent and drives the subscribe flow for
 * it. A click on the subscribe button checks the cached user info for uniqueKey. Without it, the
 * user is sent to an identity-check web page for a result; with it, a payment bottom sheet
 * receives the product map. A returned authData is sent by update(), after which reLogin() stores
 * fresh user info and a new token in appOption and the userInfo field. subscribe() posts the
 * product request, and on success reLoginSub() logs in again, confirms and closes the screen.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import com.jakewharton.rxbinding2.view.RxView

import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserProductDetailBinding
import io.syveren.model.Certification
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.numberWithComma
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.bson.json.JsonObject
import org.json.JSONObject

class DryLinkUserProductDetailActivity : BaseActivity() {

    /**
     * TAG is the log tag here and also the fragment tag the payment bottom sheet is shown under.
     */
    companion object {
        /**
         * 로그 출력 시 식별자
         */
        const val TAG = "DryLinkAuthActivity"
    }

    /**
     * ViewBinding
     */
    private var mBinding: ActivityDryLinkUserProductDetailBinding? = null

    /**
     * 리스트 아이템 데이터
     */
    private var data: MutableMap<String, Any> = LinkedHashMap()

    /**
     * User의 정보
     */
    private lateinit var userInfo: JSONObject

    /**
     * 본인인증 결과 데이터
     */
    private lateinit var authData: Certification

    /**
     * ViewBinding Getter
     * @return ActivityDryLinkUserProductDetailBinding
     */
    private val binding get() = mBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must be inflated before any use of binding, whose getter throws while mBinding
        // is null, so everything else relies on onCreate having run first.
        mBinding = ActivityDryLinkUserProductDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
        /* 전달 받은 intent 데이터 처리 */
        val vendorData = intent.getSerializableExtra("item")
        // The launching intent must carry a Serializable map under "item", or this line fails. The
        // map is shown in initUi, handed to the bottom sheet and read for "_id" in subscribe().
        data = vendorData!! as MutableMap<String, Any>
    }

    override fun onResume() {
        super.onResume()
        // userInfo is reparsed from appOption on every resume. After returning from the identity
        // page, it reflects whatever the latest login stored, and the click handler's uniqueKey
        // check sees that.
        userInfo = appOption.userInfo.toJsonObject()
        /* UI 요소 적용 */
        initUi()
    }

    /**
     * DryLink UI 초기화
     */
    @SuppressLint("SetTextI18n")
    private fun initUi() {
        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE
        // Keys absent from data leave the layout's text as it is.
        if (data.containsKey("name")) binding.tvTitle.text = data["name"].toString()
        if (data.containsKey("dryCount")) binding.tbDryCount.text = "받을 수 있는 드라이 월 ${data["dryCount"].toString().toDouble().toInt()}회"
        // For example, price 29900.0 becomes "29900.0", then 29900, which numberWithComma formats
        // before "원" is appended.
        if (data.containsKey("price")) binding.tvPrice.text = "${numberWithComma(data["price"].toString().toDouble().toInt())}원"
        if (data.containsKey("period")) binding.tvDryPeriod.text = "${data["period"].toString().toDouble().toInt()}개월"
        if (data.containsKey("desc")) binding.tvDesc.text = data["desc"].toString()

        /**
         * 구독 버튼 클릭 이벤트
         */
        RxView.clicks(binding.btnSubscribe)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                /**
                 * 본인 인증 정보 확인
                 */
                if (!userInfo.has("uniqueKey")) {
                    // Without uniqueKey, a confirm dialog offers to start the identity check. The
                    // filter lets only a true choice through, so cancelling emits nothing to the
                    // subscriber.
                    showConfirmDialog(
                        this,
                        "본인 인증이 필요해요 🙋🏻‍♀️",
                        "최초 구독시 본인 인증이\n1회 필요합니다.",
                        "본인인증",
                        "취소"
                    ).filter { it }
                        .subscribe { isOk ->
                            when (isOk) {
                                true -> {
                                    val intent = Intent(this, WebViewActivity::class.java)
                                    intent.putExtra("title", "본인인증")
                                    // When ohmyServiceUrl is blank, the fallback host is used. The
                                    // slash is added here so the path always begins with
                                    // "web/auth".
                                    intent.putExtra("url", "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app.example/"}web/auth?iamportKey=${appOption.iamportKey}")
                                    // Request code 1000 is what onActivityResult matches, together
                                    // with result code 4000, to pick up authData.
                                    startActivityForResult(intent, 1000)
                                }
                                false -> {}
                            }
                        }.addTo(disposable)
                } else {
                    // With uniqueKey present, the payment bottom sheet takes over and receives the
                    // same product map that initUi displayed.
                    val bottomSheetDialogDryLinkPayment = BottomSheetDialogDryLinkPayment()
                    bottomSheetDialogDryLinkPayment.data = data
                    bottomSheetDialogDryLinkPayment.show(supportFragmentManager, TAG)
                }
            }.addTo(disposable)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "resultCode: $resultCode")
        // Only result code 4000 on request 1000 is handled. Any other result, including a back
        // press from the web page, is only logged.
        if (resultCode == 4000 && requestCode == 1000) {
            // The extras must hold a Certification under "authData". It is kept in the field so
            // update() can read it.
            authData = data!!.extras?.getSerializable("authData") as Certification
            // When isAlready is set, the flow stops with the alert and nothing is sent to the
            // server.
            if (authData.isAlready) {
                showAlert("해당 명의로 이미 인증된 계정이 있습니다.\n본인인증이 완료된 계정으로 시도해주세요.")
                return
            }
            update()
        }
    }


    /**
     * 본인 정보 등록
     */
    private fun update() {
        // The overlay shown here is hidden by the failure paths below, or by reLogin once its
        // login response arrives.
        binding.loading.loading.visibility = View.VISIBLE

        /**
         * server request 처리
         */
        val param = JSONObject()
        // The update keys the user by the logged-in id and copies the identity fields from
        // authData, storing unique_key as uniqueKey, the key the subscribe click checks.
        param.put("_id", getLoginUserId())
        param.put("name", authData.name)
        param.put("birthday", authData.birthday)
        param.put("gender", authData.gender)
        param.put("phone", authData.phone)
        param.put("uniqueKey", authData.unique_key)
        HttpAppClient.appInstance.requestUpdate("Bearer " + appOption.token, "_users", "_users", param)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // The toast comes from doOnError, and the error consumer then hides the overlay.
                // Both run on the main thread because of observeOn.
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ result ->

                /**
                 * 등록 결과 처리
                 * 1: 성공 시 재로그인
                 */
                if (result.code == 1) {
                    // Code 1 means the update succeeded. reLogin then refreshes the cached user
                    // info, so the stored uniqueKey is seen on the next click.
                    reLogin()
                }
                /**
                 * 사용자 알림이 필요한 처리
                 */
                else {
                    binding.loading.loading.visibility = View.GONE
                    // Any other code hides the overlay and shows the generic server error.
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    /**
     * 상품 구독 요청
     */
    fun subscribe() {
        // subscribe() is public, unlike the other request methods, and shares the same loading
        // overlay.
        binding.loading.loading.visibility = View.VISIBLE

        /**
         * server request 처리
         */
        val productParam: HashMap<String, Any> = HashMap()
        var status = "subscribe"
        try {
            // data["_id"] must be a Map, which is wrapped as a JSONObject. If the cast or
            // conversion throws, the error is only logged and the request goes out without
            // productOid.
            productParam["productOid"] = JSONObject(data["_id"] as Map<*, *>)
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }
        if (userInfo.has("subscribeStatus")) {

            // getString returns a numeric value as text. For example, 2 becomes "2", then 2.0,
            // then 2; a stored 1.0 likewise ends up as 1.
            val subStatus = userInfo.getString("subscribeStatus").toDouble().toInt()
            // Status 0 or 1 sends "subscribe" and 2 sends an empty status. Any other number keeps
            // the initial "subscribe", as do users without the key.
            when (subStatus) {
                0 -> {
                    status = "subscribe"
                }
                1 -> {
                    status = "subscribe"
                }
                2 -> {
                    status = ""
                }
            }
        } else {
            status = "subscribe"
        }
        val param = JSONObject(productParam)
        // The request carries the bearer token, the fixed event "subscribe", the chosen status and
        // the product param. sysLocale must be non-null.
        HttpAppClient.appInstance.requestEventFlow("Bearer " + appOption.token, "subscribe", status, param, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d("MainActivity", "doOnError")
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ result ->

                /**
                 * 구독 결과 처리
                 * 1: 성공 시 재로그인
                 */
                if (result.code == 1) {
                    // Success moves to reLoginSub, which logs in again and ends the screen after a
                    // confirmation.
                    reLoginSub()
                }
                /**
                 * 사용자 알림이 필요한 처리
                 */
                else {
                    // Any code other than 1 shows the server's own message as it came back.
                    showAlert(result.message.toString())
                }
                // The overlay is hidden right after either branch, while reLoginSub's login may
                // still be running.
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    fun createCard() {
        // Opens card registration with no extras and no result request.
        startActivity(Intent(this@DryLinkUserProductDetailActivity, DryLinkUserCreateCreditCardActivity::class.java))
    }

    /**
     * 로그인
     */
    @SuppressLint("SetTextI18n")
    private fun reLogin() {
        // The default request is password login with the stored credentials. isShortToken is true
        // in every login variant here.
        val param = JSONObject(
            mutableMapOf(
                "loginId" to appOption.loginId,
                "loginPw" to appOption.loginPw,
                "registerType" to appOption.registerType,
                "isShortToken" to true
            )
        )
        var request = HttpAppClient.appInstance.requestLogin(param, appOption.sysLocale!!)

        /**
         * 저장된 사용자 로그인 처리
         * - 일반 로그인 처리
         * - 소셜 로그인 처리
         * - 어드민 로그인 처리
         */
        /* 저장된 로그인 정보가 존재하는 경우 로그인 자동 처리 */
        if (appOption.isAutoLogin!!) {
            // isAutoLogin is checked first, then isSocialAutoLogin, then isOhmyappAdminAutoLogin,
            // and each flag reached must be non-null. When none is true, the request built above
            // is used unchanged, so password login is the fallback.
            request = HttpAppClient.appInstance.requestLogin(param, appOption.sysLocale!!)
        } else {
            /* 소셜 로그인으로 자동로그인 처리 */
            if (appOption.isSocialAutoLogin!!) {
                val socialParam = JSONObject(
                    mapOf(
                        "userId" to appOption.socialId,
                        "email" to appOption.loginId,
                        "socialType" to appOption.socialType,
                        "registerType" to appOption.registerType,
                        "isShortToken" to true
                    )
                )
                // Social login sends the stored social id and type, and passes loginId as the
                // email.
                request = HttpAppClient.appInstance.requestSnsLogin(socialParam, appOption.sysLocale!!)
            } else {
                /* ohmyapp admin 로그인으로 자동로그인 처리 */
                if (appOption.isOhmyappAdminAutoLogin!!) {
                    // Admin login sends its own bearer token and the service id instead of a JSON
                    // body.
                    request = HttpAppClient.appInstance.requestOhmyappLogin("Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!)
                }
            }
        }

        request.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({

                // The overlay opened by update() is hidden here, whatever code comes back.
                binding.loading.loading.visibility = View.GONE

                /**
                 * 로그인 처리
                 * 1: 성공
                 */
                if (it.code == 1) {
                    // On success, the raw message becomes the cached user info and the access
                    // token replaces the stored one. Later requests here, which read
                    // appOption.token, use the new token.
                    appOption.userInfo = it.message
                    appOption.token = it.accessToken
                    // token is kept in step with appOption.token.
                    token = it.accessToken
                    /**
                     * 사용자 정보로 데이터 매핑
                     */
                    userInfo = it.message.toJsonObject()
                    // The message is reparsed as BSON, and _id must hold an ObjectId for
                    // asObjectId to succeed. Its hex string is stored as userIndex.
                    appOption.userIndex = JsonObject(
                        it.message.toString()
                    ).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                }
                /**
                 * 사용자 알림이 필요한 처리
                 */
                else {
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)


    }


    /**
     * 로그인
     */
    @SuppressLint("SetTextI18n")
    private fun reLoginSub() {
        val param = JSONObject(
            mutableMapOf(
                "loginId" to appOption.loginId,
                "loginPw" to appOption.loginPw,
                "registerType" to appOption.registerType,
                "isShortToken" to true
            )
        )
        // The request chain is built exactly as in reLogin; only the success handling differs.
        var request = HttpAppClient.appInstance.requestLogin(param, appOption.sysLocale!!)

        /**
         * 저장된 사용자 로그인 처리
         * - 일반 로그인 처리
         * - 소셜 로그인 처리
         * - 어드민 로그인 처리
         */
        /* 저장된 로그인 정보가 존재하는 경우 로그인 자동 처리 */
        if (appOption.isAutoLogin!!) {
            request = HttpAppClient.appInstance.requestLogin(param, appOption.sysLocale!!)
        } else {
            /* 소셜 로그인으로 자동로그인 처리 */
            if (appOption.isSocialAutoLogin!!) {
                val socialParam = JSONObject(
                    mapOf(
                        "userId" to appOption.socialId,
                        "email" to appOption.loginId,
                        "socialType" to appOption.socialType,
                        "registerType" to appOption.registerType,
                        "isShortToken" to true
                    )
                )
                request = HttpAppClient.appInstance.requestSnsLogin(socialParam, appOption.sysLocale!!)
            } else {
                /* ohmyapp admin 로그인으로 자동로그인 처리 */
                if (appOption.isOhmyappAdminAutoLogin!!) {
                    request = HttpAppClient.appInstance.requestOhmyappLogin("Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!)
                }
            }
        }

        request.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({

                // This hides the overlay again, since subscribe() may already have hidden it.
                binding.loading.loading.visibility = View.GONE

                /**
                 * 로그인 처리
                 * 1: 성공
                 */
                if (it.code == 1) {

                    /* 구독 완료 안내 후 화면 종료 */
                    showAlertDialogNoTitle(this, "구독이 완료되었습니다.").toObservable().subscribe {
                        // finish runs only once the completion dialog's result emits.
                        finish()
                    }.addTo(disposable)

                }
                /**
                 * 사용자 알림이 필요한 처리
                 */
                else {
                    // A failed login after a successful subscription still shows only the generic
                    // server error.
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)


    }

    /**
     * 알림창 세팅 및 출력
     * @param msg 내용
     */
    private fun showAlert(msg: String) {
        // The dialog's result is subscribed with no handler. The subscription is only tied to
        // disposable so it ends with the activity's other subscriptions.
        showAlertDialogNoTitle(this@DryLinkUserProductDetailActivity, msg).toObservable().subscribe().addTo(disposable)
    }


}
