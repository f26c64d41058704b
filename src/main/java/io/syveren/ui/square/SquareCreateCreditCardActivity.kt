/*
 * Collects a card number in four fields, an MMYY expiry and a three-digit CVC, mirrors each entry
 * into preview text views and moves focus forward as each field fills. Every text change re-runs
 * checkInputText, which replaces the create button's click subscription with a working handler
 * once all lengths match, or a no-op otherwise. The working handler sends the card fields and a
 * brand from identifyCardBrand as an "upsertUserCard" request. When the result code is 1,
 * getUserInfo refreshes the stored token and user info, shows a completion dialog, then returns
 * REFRESH_CODE and finishes.
 */
package io.syveren.ui.square

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityCloverCreateCreditCardBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.errorLog
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SquareCreateCreditCardActivity : BaseActivity() {
    companion object {
        const val TAG = "DryLinkAuthActivity"
    }
    private var mBinding: ActivityCloverCreateCreditCardBinding? = null
    /**
     * Non-null view of mBinding; it throws if read before onCreate assigns it.
     */
    private val binding: ActivityCloverCreateCreditCardBinding get() = mBinding!!
    private var userInfo: JSONObject? = null
    /**
     * The button's current click subscription, kept so checkInputText can dispose it before
     * subscribing again, leaving one handler from that method active at a time.
     */
    private var clickDisposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityCloverCreateCreditCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded from appOption on every resume, so the value reflects changes made while the
        // activity was paused.
        userInfo = appOption.userInfo.toJsonObject()
        initUi()
    }

    private fun initUi() {
        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE

        // skipInitialValue drops the emission textChanges makes on subscribe, so focus and
        // validation react only to edits; reaching four digits moves focus to the next group.
        binding.etCardNum1.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.tvCardNum1.text = binding.etCardNum1.text.toString()
            if (binding.etCardNum1.length() == 4) {
                binding.etCardNum2.requestFocus()
            }
            checkInputText()
        }.addTo(disposable)
        binding.etCardNum2.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.tvCardNum2.text = binding.etCardNum2.text.toString()
            if (binding.etCardNum2.length() == 4) {
                binding.etCardNum3.requestFocus()
            }
            checkInputText()
        }.addTo(disposable)
        binding.etCardNum3.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.tvCardNum3.text = binding.etCardNum3.text.toString()
            if (binding.etCardNum3.length() == 4) {
                binding.etCardNum4.requestFocus()
            }
            checkInputText()
        }.addTo(disposable)
        binding.etCardNum4.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.tvCardNum4.text = binding.etCardNum4.text.toString()
            if (binding.etCardNum4.length() == 4) {
                binding.etBirth.requestFocus()
            }
            checkInputText()
        }.addTo(disposable)
        binding.etBirth.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Splits MMYY across two previews. For "0827", tvBirth1 gets "08" and tvBirth2 gets
            // "27", whether typed or pasted.
            if (binding.etBirth.text.length < 3) {
                // With one or two characters, only the month preview is set; the split below takes
                // over from the third character.
                binding.tvBirth1.text = binding.etBirth.text.toString()
            }
            if (binding.etBirth.text.length > 2) {
                binding.tvBirth1.text = binding.etBirth.text.toString().substring(0, 2)
                binding.tvBirth2.text = binding.etBirth.text.toString().substring(2)
            }
            if (binding.etBirth.length() == 4) {
                binding.etCVC.requestFocus()
            }
            checkInputText()
        }.addTo(disposable)
        binding.etCVC.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // A complete three-digit CVC hides the soft keyboard and moves focus to the create
            // button so the user can submit.
            if (binding.etCVC.length() == 3) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.etCVC.windowToken, 0)
                binding.btnCreate.requestFocus()
            }
            checkInputText()
        }.addTo(disposable)
    }

    private fun checkInputText() {
        clickDisposable?.dispose()
        // The last group accepts three or four digits, so card numbers of 15 or 16 digits pass,
        // while expiry must be exactly four characters and CVC exactly three.
        if (binding.etCardNum1.text.length == 4 && binding.etCardNum2.text.length == 4 && binding.etCardNum3.text.length == 4 && (binding.etCardNum4.text.length == 3 || binding.etCardNum4.text.length == 4) && binding.etBirth.text.length == 4 && binding.etCVC.text.length == 3) {
            val cardNum = "${binding.etCardNum1.text}${binding.etCardNum2.text}${binding.etCardNum3.text}${binding.etCardNum4.text}"
            // The brand is computed once per enabling pass from the concatenated number and
            // captured by the click handler below.
            val cardBrand = identifyCardBrand(cardNum)
            binding.btnCreate.background = ContextCompat.getDrawable(this, R.drawable.box_rounded_darkgray16)
            binding.btnCreate.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.loading.loading.visibility = View.VISIBLE
                // Month and year come from the preview views rather than etBirth, relying on the
                // split made in the etBirth listener: "0827" gives "08" and "27".
                val expMonth = "${binding.tvBirth1.text}"
                val expYear = "${binding.tvBirth2.text}"
                val params = mutableMapOf<String, String?>()
                params["cardNumber"] = "${binding.etCardNum1.text}${binding.etCardNum2.text}${binding.etCardNum3.text}${binding.etCardNum4.text}"
                params["expMonth"] = expMonth
                params["expYear"] = expYear
                params["cvv"] = "${binding.etCVC.text}"
                params["brand"] = cardBrand
                // Both sysLocale and the bearer token are read at click time; sysLocale!! throws
                // if it is null. On failure doOnError shows the server-error toast, and the error
                // consumer below hides the spinner.
                HttpAppClient.appInstance.requestEventFlow("Bearer ${appOption.token}", "upsertUserCard", "upsertUserCard", JSONObject(params as Map<*, *>), appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError {
                    Log.d(TAG, "doOnError")
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }.unsubscribeOn(Schedulers.io()).subscribe({ result ->
                    if (result.code == 1) {
                        // A code of 1 means the card was stored, so the user record is fetched
                        // again; any other code shows the server's message instead.
                        getUserInfo()
                    } else {
                        showAlert(result.message.toString())
                    }
                    binding.loading.loading.visibility = View.GONE
                }, {
                    binding.loading.loading.visibility = View.GONE
                }).addTo(disposable)
            }.also { clickDisposable = it }.addTo(disposable)
        } else {
            // Incomplete input switches the button to the disabled background, and the no-op
            // subscription below replaces any working handler from an earlier pass.
            binding.btnCreate.background = ContextCompat.getDrawable(this, R.drawable.box_rounded_disabled16)
            // Replace the click handler with a no-op while the input is incomplete
            binding.btnCreate.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {}.also { clickDisposable = it }.addTo(disposable)
        }
    }

    /**
     * Requests the user record with isShortToken set, using the inherited token. On success it
     * stores the returned message and accessToken, updates token and baseUserInfo, and waits for
     * the completion dialog before closing.
     */
    private fun getUserInfo() {
        val params = mutableMapOf<String, Any?>()
        params["isShortToken"] = true
        HttpAppClient.appInstance.requestGetUserInfo("Bearer $token", JSONObject(params), appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
            binding.loading.loading.visibility = View.GONE
            errorLog(TAG, it)
            Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        }, onSuccess = {
            binding.loading.loading.visibility = View.GONE
            if (isOhmyapp()) {
                // In the isOhmyapp case, a blank ohmyServiceUrl routes the values into the ohmy
                // fields, and a non-blank one into the general fields; ohmyServiceUrl!! throws if
                // the URL is null.
                if (appOption.ohmyServiceUrl!!.isBlank()) {
                    appOption.ohmyUserInfo = it.message
                    appOption.ohmyToken = it.accessToken
                } else {
                    appOption.userInfo = it.message
                    appOption.token = it.accessToken
                }
            } else {
                // Outside isOhmyapp, the general userInfo and token fields always receive the
                // refreshed values.
                appOption.userInfo = it.message
                appOption.token = it.accessToken
            }
            token = it.accessToken
            baseUserInfo = it.message.toJsonObject()

            showAlertDialogNoTitle(this, "Card registration completed.").toObservable().subscribe {
                // The calling screen receives REFRESH_CODE as the result once the dialog emits.
                setResult(REFRESH_CODE)
                finish()
            }.addTo(disposable)
        }).addTo(disposable)
    }

    /**
     * Matches prefixes in order and returns the first hit, so order matters. Numbers shorter than
     * six characters return null, which keeps the substring calls below in range.
     */
    private fun identifyCardBrand(cardNumber: String): String? {
        if (cardNumber.length < 6) return null

        return when {
            // Any leading 4 is VISA, e.g. "4111111111111111".
            cardNumber.startsWith("4") -> return "VISA"
            // The ^ anchor makes contains act as a prefix test, so 51 through 55 map to "MC".
            cardNumber.contains("^5[1-5]".toRegex()) -> return "MC"
            cardNumber.startsWith("34") -> return "AMEX"
            cardNumber.startsWith("37") -> return "AMEX"
            // These regex checks need at least one digit after the prefix, e.g. "6011000000000004"
            // gives DISCOVER.
            cardNumber.matches("^6011[0-9]+".toRegex()) -> return "DISCOVER"
            cardNumber.matches("^65[0-9]+".toRegex()) -> return "DISCOVER"
            cardNumber.matches("^64[4-9][0-9]+".toRegex()) -> return "DISCOVER"
            // The first six characters as a number: "622500..." gives 622500, which is in range.
            // Non-digits give null, which is never in the range.
            cardNumber.substring(0, 6).toIntOrNull() in 622126..622925 -> return "DISCOVER"
            // Prefixes 300 through 305, 36 and 38 all map to DINERS_CLUB.
            cardNumber.startsWith("300") -> return "DINERS_CLUB"
            cardNumber.startsWith("301") -> return "DINERS_CLUB"
            cardNumber.startsWith("302") -> return "DINERS_CLUB"
            cardNumber.startsWith("303") -> return "DINERS_CLUB"
            cardNumber.startsWith("304") -> return "DINERS_CLUB"
            cardNumber.startsWith("305") -> return "DINERS_CLUB"
            cardNumber.startsWith("36") -> return "DINERS_CLUB"
            cardNumber.startsWith("38") -> return "DINERS_CLUB"
            // The first four digits in 3528..3589 give JCB, e.g. "3530"; earlier checks take no 35
            // prefix, so these reach here.
            cardNumber.substring(0, 4).toIntOrNull() in 3528..3589 -> return "JCB"
            else -> null
        }
    }

    /**
     * Shows a message dialog with no follow-up action, keeping its subscription in the activity's
     * disposable.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }
}
