/*
 * Runs a checkout screen that renders the payment-method and terms-agreement widgets, then
 * confirms a completed payment with the server. initUi reads the order from the "documentJson"
 * extra and the shared DocumentObject, styles the screen, and calls initPaymentWidget, which
 * renders the widgets and wires the pay button. A successful widget payment goes to
 * handlePaymentSuccessResult: a confirm request first, then a "checkPayment" event flow whose
 * reply either returns result 4000 with an "action" extra or shows an alert that leads back to a
 * main screen. The pay button stays disabled until the agreement listener reports the required
 * terms as agreed, and a loading overlay covers each network step.
 */
package io.syveren.ui.ohmyapp.toss

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast

import com.fasterxml.jackson.databind.ObjectMapper
import com.tosspayments.paymentsdk.PaymentWidget
import com.tosspayments.paymentsdk.interfaces.TossPaymentCallback
import com.tosspayments.paymentsdk.model.AgreementStatus
import com.tosspayments.paymentsdk.model.AgreementStatusListener
import com.tosspayments.paymentsdk.model.PaymentCallback
import com.tosspayments.paymentsdk.model.PaymentMethodEventListener
import com.tosspayments.paymentsdk.model.PaymentWidgetOptions
import com.tosspayments.paymentsdk.model.PaymentWidgetStatusListener
import com.tosspayments.paymentsdk.model.TossPaymentResult
import com.tosspayments.paymentsdk.view.PaymentMethod
import com.tosspayments.paymentsdk.view.TossPaymentView

import io.syveren.R
import io.syveren.databinding.ActivityTosspaymentviewBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.dpToPx
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.numberWithCommaWithPoint
import io.syveren.utils.parseDouble
import io.syveren.utils.parseInt
import io.syveren.utils.errorLog
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class TosPaymentViewActivity: BaseActivity() {

    /**
     * Bound only by initViews to the payment_view layout item; the widget flow in
     * initPaymentWidget does not use it.
     */
    private lateinit var viewPayment: TossPaymentView
    /**
     * Built in initPaymentWidget; onResume checks isInitialized before re-rendering because it is
     * lateinit.
     */
    private lateinit var paymentWidget: PaymentWidget
    private lateinit var binding: ActivityTosspaymentviewBinding
    private var secretKey = ""
    private var orderId = ""
    private var quantity = 0
    private var productPrice = 0.0
    private var priceAmount = 0.0
    private var couponDiscountPrice = 0.0
    private var mileage = 0.0
    private var clientKey = ""
    private var customerKey = ""
    private var countryCode = ""
    private var currency: PaymentMethod.Rendering.Currency = PaymentMethod.Rendering.Currency.KRW
    /**
     * Copy of DocumentObject.data taken before the shared object is cleared; written back to
     * DocumentObject.data when the server returns an action.
     */
    private var itemData = mutableMapOf<String, Any?>()
    private var productVariants = mutableMapOf<String, Any?>()
    private var orderName = "상품 결제"
    private var redirectUrl = ""
    private var variantKey = ""
    private var productId = ""
    private var inOutStatus = ""
    private var orderRequest = ""
    private var storeId = ""
    private var couponId = ""
    private var isCart: Boolean = false
    /**
     * Order map taken from the "documentJson" extra; it supplies the order fields and, with
     * "paymentKey" added after confirmation, becomes the body of the "checkPayment" event flow.
     */
    private var documentJosn = mutableMapOf<String, Any?>()

    companion object {
        private const val TAG = "TosPaymentViewActivity"

        // EXTRA KEY
        private const val EXTRA_KEY_AMOUNT = "priceAmount"
        private const val EXTRA_KEY_CLIENT_KEY = "clientKey"
        private const val EXTRA_KEY_CUSTOMER_KEY = "customerKey"
        private const val EXTRA_KEY_ORDER_ID = "orderId"
        private const val EXTRA_KEY_ORDER_NAME = "orderName"
        private const val EXTRA_KEY_SECRET_KEY = "secretKey"
        private const val EXTRA_KEY_CURRENCY = "currency"
        private const val EXTRA_KEY_COUNTRY_CODE = "countryCode"
        private const val EXTRA_KEY_VARIANT_KEY = "variantKey"
        private const val EXTRA_KEY_REDIRECT_URL = "redirectUrl"
        private const val EXTRA_KEY_REQUEST_KEY = "orderRequest"
        private const val EXTRA_KEY_INOUTSTATUS_KEY = "inOutStatus"
        private const val EXTRA_KEY_QTY_KEY = "quantity"
        private const val EXTRA_KEY_ISCART_KEY = "isCart"

        // Builds a launch intent that carries the order values under the EXTRA_KEY_* names;
        // variantKey and redirectUrl may be put as null.
        fun getIntent(
            context: Context,
            priceAmount:Number,
            clientKey:String,
            customerKey:String,
            orderId:String,
            orderName:String,
            currency:PaymentMethod.Rendering.Currency,
            countryCode:String,
            variantKey:String? = null,
            redirectUrl:String? = null,
            secretKey:String
        ) = Intent(context, TosPaymentViewActivity::class.java).apply {
            putExtra(EXTRA_KEY_AMOUNT, priceAmount)
            putExtra(EXTRA_KEY_CLIENT_KEY, clientKey)
            putExtra(EXTRA_KEY_CUSTOMER_KEY,customerKey)
            putExtra(EXTRA_KEY_ORDER_ID, orderId)
            putExtra(EXTRA_KEY_ORDER_NAME, orderName)
            putExtra(EXTRA_KEY_CURRENCY, currency)
            putExtra(EXTRA_KEY_COUNTRY_CODE, countryCode)
            putExtra(EXTRA_KEY_VARIANT_KEY, variantKey)
            putExtra(EXTRA_KEY_REDIRECT_URL, redirectUrl)
            putExtra(EXTRA_KEY_SECRET_KEY,secretKey)
        }
    }
    /**
     * Lets onResume skip the first call, since onCreate has already rendered the widgets through
     * initUi.
     */
    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityTosspaymentviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }
    override fun onResume() {
        super.onResume()
        // 첫 실행 시에는 initPaymentWidget()로 이미 렌더링했으므로 onResume에서 중복으로 호출하지 않음
        // 이후 복귀 시에만 위젯 재렌더링
        if (isFirstResume) {
            isFirstResume = false
            return
        }

        // Rebuilds the amount and variant options from the stored fields, so a return to the
        // screen renders the same order that initUi loaded.
        if (::paymentWidget.isInitialized) {
            // 데이터 재구성
            val amountObj = PaymentMethod.Rendering.Amount(priceAmount, currency, countryCode)
            val optionsObj = if (variantKey.isBlank()) null else PaymentMethod.Rendering.Options(variantKey)
            // UI 위젯 다시 렌더링
            paymentWidget.renderPaymentMethods(binding.paymentMethodWidget, amountObj, optionsObj, paymentMethodWidgetStatusListener)
            paymentWidget.renderAgreement(binding.agreementWidget, agreementWidgetStatusListener)

            // 리스너 재등록
            paymentWidget.addPaymentMethodEventListener(paymentEventListener)
            paymentWidget.addAgreementStatusListener(agreementStatusListener)
        }
    }
    /**
     * Only logs the custom payment-method key for each request, selection or unselection.
     */
    private val paymentEventListener = object : PaymentMethodEventListener() {
        override fun onCustomRequested(paymentMethodKey: String) {
            Log.d(TAG, "onCustomRequested : $paymentMethodKey")
        }

        override fun onCustomPaymentMethodSelected(paymentMethodKey: String) {
            Log.d(TAG, "onCustomPaymentMethodSelected : $paymentMethodKey")
        }

        override fun onCustomPaymentMethodUnselected(paymentMethodKey: String) {
            Log.d(TAG, "onCustomPaymentMethodUnselected : $paymentMethodKey")
        }
    }
    private val agreementStatusListener = object : AgreementStatusListener {
        override fun onAgreementStatusChanged(agreementStatus: AgreementStatus) {
            Log.d(TAG, "onAgreementStatusChanged : ${agreementStatus.agreedRequiredTerms}")
            // The listener may be called off the main thread, so the button state is set inside
            // runOnUiThread; the pay button can be tapped only while agreedRequiredTerms is true.
            runOnUiThread {
                binding.requestPaymentCta.isEnabled = agreementStatus.agreedRequiredTerms
            }
        }
    }
    private val paymentMethodWidgetStatusListener = object : PaymentWidgetStatusListener {
        override fun onLoad() {
            // The pay button becomes visible only once the payment-method widget has loaded.
            binding.requestPaymentCta.visibility = View.VISIBLE
            Log.d(TAG, "PaymentMethods loaded")
        }

        override fun onFail(fail: TossPaymentResult.Fail) {
            Log.d(TAG, fail.errorMessage)
            // A widget load failure uses the same handling as a failed payment: hide the loading
            // overlay and show the error message as a toast.
            handlePaymentFailResult(fail)
        }
    }
    private val agreementWidgetStatusListener = object : PaymentWidgetStatusListener {
        override fun onLoad() {
            Log.d(TAG, "Agreements loaded")
        }

        override fun onFail(fail: TossPaymentResult.Fail) {
            Log.d(TAG, fail.errorMessage)
            handlePaymentFailResult(fail)
        }
    }

    private fun initUi() {
        // Every field below falls back to an empty string or 0.0 when its key is missing;
        // customerKey comes from the "userId" entry.
        documentJosn = getIntent().getSerializableExtra("documentJson").toMutableMapAny()
        secretKey = if (documentJosn.containsKey("secretKey")) documentJosn["secretKey"].toString() else ""
        clientKey = if (documentJosn.containsKey("clientKey")) documentJosn["clientKey"].toString() else ""
        customerKey = if (documentJosn.containsKey("userId")) documentJosn["userId"].toString() else ""
        priceAmount = if (documentJosn.containsKey("priceAmount")) documentJosn["priceAmount"].parseDouble() else 0.0
        productPrice = if (documentJosn.containsKey("productPrice")) documentJosn["productPrice"].parseDouble() else 0.0
        orderId = if (documentJosn.containsKey("orderId")) documentJosn["orderId"].toString() else ""
        countryCode = if (documentJosn.containsKey("countryCode")) documentJosn["countryCode"].toString() else ""
        // Only "KR" selects KRW; any other code, including an empty one, selects USD. For example,
        // "US" gives USD.
        currency = if (countryCode == "KR") PaymentMethod.Rendering.Currency.KRW else PaymentMethod.Rendering.Currency.USD
        variantKey = if (documentJosn.containsKey("variantKey")) documentJosn["variantKey"].toString() else ""
        orderName = if (documentJosn.containsKey("orderName")) documentJosn["orderName"].toString() else ""
        redirectUrl = if (documentJosn.containsKey("redirectUrl")) documentJosn["redirectUrl"].toString() else ""
        // The value read on the line above is replaced, so the brand-pay redirect is always the
        // server base URL followed by "toss/brandpay/auth".
        redirectUrl = HttpAppClient.url + "toss/brandpay/auth"

        // ✅ DocumentObject에서 데이터 추출 및 정리
        itemData = DocumentObject.data.toMutableMapAny()
        productVariants = DocumentObject.productVariants.toMutableMapAny()

        // ✅ 데이터 정리: 사용 후 즉시 초기화
        DocumentObject.data.clear()
        DocumentObject.productVariants.clear()


        binding.tvTossPayComment.setTextColor(Color.parseColor("#7b7f85"))
        binding.tvTossPayComment.typeface = resources.getFont(R.font.pretendard_medium)
        binding.tvTossPayComment.text = resources.getString(R.string.str_payment_comment)

        binding.tvPamentAmount.setTextColor(Color.parseColor("#292a2b"))
        binding.tvPamentAmount.typeface = resources.getFont(R.font.pretendard_bold)
        // Fills the str_payment_amount template with priceAmount formatted for the system locale;
        // the locale call uses !!, so a null locale throws here.
        binding.tvPamentAmount.text = String.format(resources.getString(R.string.str_payment_amount),numberWithCommaWithPoint(
            priceAmount,
            0.parseInt(),
            appOption.getSysLocale()!!
        ))

        val drawable = GradientDrawable().apply {
            setColor( Color.parseColor(appOption.getMain()))
            // GradientDrawable takes eight radii, an x and y pair for each of the four corners, so
            // all corners are rounded by 12dp.
            cornerRadii = floatArrayOf(dpToPx(12).toFloat(), dpToPx(12).toFloat(), dpToPx(12).toFloat(), dpToPx(12).toFloat(), dpToPx(12).toFloat(), dpToPx(12).toFloat(), dpToPx(12).toFloat(), dpToPx(12).toFloat())  // 원하는 radius 값
        }
        binding.requestPaymentCta.setText(resources.getString(R.string.str_payment))
        binding.requestPaymentCta.background = drawable

        // Widget setup uses the fields already read in this method, not the arguments of
        // initPaymentWidget's own caller.
        if (intent != null) {
            initPaymentWidget(
                priceAmount,
                clientKey,
                customerKey,
                orderId,
                orderName,
                currency,
                countryCode,
                variantKey,
                redirectUrl
            )
        }
    }

    private fun initPaymentWidget(
        amount: Number,
        clientKey: String,
        customerKey: String,
        orderId: String,
        orderName: String,
        currency:PaymentMethod.Rendering.Currency,
        countryCode: String,
        variantKey: String?,
        redirectUrl:String?
    ) {
        // The brand-pay option is built only for a non-null redirectUrl; initUi always passes a
        // non-null string, so it is set on this path.
        val brandWidgetOptions = if(redirectUrl != null) {
            PaymentWidgetOptions.Builder().brandPayOption(redirectUrl).build()
        }else{
            null
        }

        // The widget must exist before any render or listener call below; onResume's re-render
        // depends on this assignment.
        paymentWidget = PaymentWidget(this, clientKey, customerKey,brandWidgetOptions)

        val amount = PaymentMethod.Rendering.Amount(amount, currency, countryCode)
        // A null or blank variantKey yields null options, so the default widget variant is
        // rendered.
        val options = if (variantKey.isNullOrBlank()) null else PaymentMethod.Rendering.Options(variantKey)

        var userDataString = "{}"

        // In the isOhmyapp case, a blank Ohmy service URL selects the Ohmy user info and any other
        // URL selects the regular user info; getOhmyServiceUrl uses !!, so a null URL throws.
        if(isOhmyapp()){
            val ohmyappUrl = appOption.getOhmyServiceUrl()!!
            if(ohmyappUrl.isBlank()) userDataString = appOption.getOhmyUserInfo() else userDataString = appOption.getUserInfo()
        } else {
            userDataString = appOption.getUserInfo()
        }
        val  userInfo : JSONObject = userDataString.toJsonObject()
        paymentWidget.renderPaymentMethods(binding.paymentMethodWidget, amount, options, paymentMethodWidgetStatusListener)
        paymentWidget.renderAgreement(binding.agreementWidget, agreementWidgetStatusListener)

        paymentWidget.addPaymentMethodEventListener(paymentEventListener)
        paymentWidget.addAgreementStatusListener(agreementStatusListener)

        val paymentInfo = PaymentMethod.PaymentInfo(
            orderId,
            orderName
        )
        // The user JSON is parsed into a map; nickname and email are set on the payment info only
        // when the key is present with a non-null value.
        ObjectMapper().readValue(userInfo.toString(), Map::class.java)["nickname"]?.let { paymentInfo.customerName = it.toString() }
        ObjectMapper().readValue(userInfo.toString(), Map::class.java)["email"]?.let { paymentInfo.customerEmail = it.toString() }

        // Each tap shows the loading overlay and starts a payment request; success and failure go
        // to the two handlers below, and only the failure handler hides the overlay at once.
        binding.requestPaymentCta.setOnClickListener {
            binding.loading.loading.visibility = View.VISIBLE
            paymentWidget.requestPayment(
                paymentInfo,
                object : PaymentCallback {
                    override fun onPaymentSuccess(success: TossPaymentResult.Success) {
                        handlePaymentSuccessResult(success)
                    }

                    override fun onPaymentFailed(fail: TossPaymentResult.Fail) {
                        handlePaymentFailResult(fail)
                    }
                }
            )
        }
    }

    /**
     * Wires payment_view to the callback below, which ends the activity with codes 200, RESULT_OK
     * or 201 carrying the result or HTML as an extra.
     */
    private fun initViews() {
        viewPayment = findViewById(R.id.payment_view)
        viewPayment.setCallback(getPaymentCallback())
    }

    private fun getPaymentCallback(): TossPaymentCallback {
        return object : TossPaymentCallback {

            override fun onSuccess(success: TossPaymentResult.Success) {
                setResult(200, Intent().putExtra("extraPaymentResultSuccess", success))
                finish()
            }

            override fun onSuccess(html: String) {
                setResult(RESULT_OK, Intent().putExtra("extraKeyTossPaymentWebData", html))
                finish()
            }

            override fun onFailed(fail: TossPaymentResult.Fail) {
                setResult(201, Intent().putExtra("extraPaymentResultFailed", fail))
                finish()
            }
        }
    }

    /**
     * Confirms the payment, then reports it to the event flow; the second request starts only
     * inside the first one's onSuccess, so a confirm error ends the activity without calling
     * "checkPayment".
     */
    fun handlePaymentSuccessResult(success: TossPaymentResult.Success) {
        binding.loading.loading.visibility = View.VISIBLE
        val payType = success.additionalParameters["paymentType"] ?: ""
        val basicAuthStr = secretKey + ":"
        // HTTP Basic auth with the key as user name and an empty password: for a key of "abc" the
        // string "abc:" encodes to "Basic YWJjOg==". NO_WRAP keeps the header on one line.
        val encryptResult = "Basic " + Base64.encodeToString(basicAuthStr.toByteArray(charset("UTF-8")), Base64.NO_WRAP)

        // The payment type is compared without regard to case; a missing "paymentType" becomes ""
        // and takes the standard confirm branch.
        val httpClient = if ("BRANDPAY".equals(payType, true)) {
            val orderObj = JSONObject()
            orderObj.put("paymentKey", success.paymentKey)
            orderObj.put("amount", priceAmount)
            orderObj.put("orderId", orderId)
            // Only the brand-pay confirm body carries customerKey; both bodies send the amount
            // taken from priceAmount, not from the widget result.
            orderObj.put("customerKey", customerKey)
            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = orderObj.toString().toRequestBody(mediaType)
            HttpAppClient.appInstance.requestTossPaymentBrandPayConfirm(encryptResult, "application/json", requestBody)
        } else {
            val orderObj = JSONObject()
            orderObj.put("paymentKey", success.paymentKey)
            orderObj.put("amount", priceAmount)
            orderObj.put("orderId", orderId)
            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = orderObj.toString().toRequestBody(mediaType)
            HttpAppClient.appInstance.requestTossPaymentConfirm(encryptResult, "application/json", requestBody)
        }

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the handlers can touch views; the disposable is tied to the activity's disposable
        // container.
        httpClient
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG,it)
                    binding.loading.loading.visibility = View.GONE
                    Toast.makeText(this@TosPaymentViewActivity,resources.getString(R.string.msg_error_payment), Toast.LENGTH_SHORT).show()
                    finish()
                },
                onSuccess = { result ->
                    documentJosn["paymentKey"] = success.paymentKey
                    HttpAppClient.appInstance
                        .requestCustomEventFlow("Bearer "+ getToken(), "checkPayment", "checkPayment", JSONObject(
                            documentJosn.toMutableMapAny()), appOption.getSysLocale()!!)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeBy(
                            onError = {
                                binding.loading.loading.visibility = View.GONE
                                errorLog(TAG,it)
                                Toast.makeText(this@TosPaymentViewActivity,resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                                finish()
                            },
                            onSuccess = { custom->
                                Log.e(TAG,"eventflow : "+custom.toString())
                                binding.loading.loading.visibility = View.GONE
                                if(custom.containsKey("action")){
                                    // A top-level "action" is checked first and wins over
                                    // "custom"; its value is cast to Serializable, so a value of
                                    // another type throws here. The action rides back on the
                                    // launching intent with result code 4000.
                                    getIntent().putExtra("action", custom["action"] as Serializable)
                                    // Restores the item data that initUi cleared from the shared
                                    // object, so the caller can read it after result 4000.
                                    DocumentObject.data = itemData.toMutableMapAny() // 아이템 데이터 다시 설정
                                    setResult(4000,getIntent())
                                    finish()
                                }else if(custom.containsKey("custom")){
                                    val customData = custom["custom"] as Map<*, *>
                                    if(customData.containsKey("action")){
                                        getIntent().putExtra("action", customData["action"] as Serializable)
                                        DocumentObject.data = itemData.toMutableMapAny() // 아이템 데이터 다시 설정
                                        setResult(4000,getIntent())
                                        finish()
                                    }
                                }else if(custom.containsKey("code") && custom.containsKey("message")){
                                    // Both branches show the server message in the same way, so
                                    // any reply carrying "code" and "message" ends in the alert
                                    // flow below.
                                    if(custom["code"] == 1){
                                        showAlert(custom["message"].toString())
                                    }else{
                                        showAlert(custom["message"].toString())
                                    }
                                }
                            }).addTo(getDisposable())
                }
            ).addTo(getDisposable())
    }
    /**
     * Hides the loading overlay and shows the SDK's error message; the activity stays open so the
     * user can try again.
     */
    fun handlePaymentFailResult(fail: TossPaymentResult.Fail) {
        binding.loading.loading.visibility = View.GONE
        showToast(this@TosPaymentViewActivity, fail.errorMessage)
    }

    private fun showAlert(msg:String){
        // Waits for the dialog to emit before navigating, so the user sees the message first.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe {
            val intent: Intent?
            if(packageName.isOhmyapp() && isOhmyapp()){
                intent = Intent(this, OhmyappMainActivity::class.java)
            }else{
                intent = Intent(this, MainActivity::class.java)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            // CLEAR_TOP brings the main screen forward, and finishAffinity then closes this
            // activity and the ones below it in the same task.
            finishAffinity()
        }.addTo(getDisposable())
    }
}
