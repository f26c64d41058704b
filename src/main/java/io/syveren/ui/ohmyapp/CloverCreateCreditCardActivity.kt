/*
 * Collects a card number in four groups, a four-digit expiry and a three-digit code, mirrors each
 * entry into preview text views and moves focus forward as fields fill. After the first edit, each
 * text change reruns checkInputText, which replaces the create button's click handler with either
 * a sending one or a no-op one. A sent card with result code 1 leads to getUserInfo, which stores
 * the refreshed user data and token in appOption and finishes the screen with result 6000. All
 * subscriptions go into the shared disposable, while clickDisposable tracks only the button
 * handler currently in place.
 */
package io.syveren.ui.ohmyapp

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

class CloverCreateCreditCardActivity : BaseActivity() {
    private var mBinding: ActivityCloverCreateCreditCardBinding? = null
    /**
     * Throws if read before onCreate assigns mBinding.
     */
    private val binding get() = mBinding!!

    private var userInfo: JSONObject? = null
    /**
     * Handle of the current button click subscription; checkInputText disposes it before
     * subscribing a new one so only one handler reacts to a tap.
     */
    private var clickDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityCloverCreateCreditCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(toolbar = binding.toolbar)

        applySystemBarInsets(binding.root)
    }

    override fun onResume() {
        super.onResume()

        // Reloaded from the stored JSON text each time the screen resumes.
        userInfo = appOption.userInfo.toJsonObject()

        initUi()
    }

    private fun initUi() {
        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE

        // skipInitialValue keeps subscribing from running checkInputText, so the button is first
        // restyled only after the user edits a field.
        binding.etCardNum1.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvCardNum1.text = binding.etCardNum1.text.toString()

                // Focus advances as soon as a group reaches exactly four characters.
                if(binding.etCardNum1.text.length == 4) {
                    binding.etCardNum2.requestFocus()
                }

                checkInputText()
            }
            .addTo(disposable)

        binding.etCardNum2.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvCardNum2.text = binding.etCardNum2.text.toString()

                if(binding.etCardNum2.text.length == 4) {
                    binding.etCardNum3.requestFocus()
                }

                checkInputText()
            }
            .addTo(disposable)

        binding.etCardNum3.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvCardNum3.text = binding.etCardNum3.text.toString()

                if(binding.etCardNum3.text.length == 4) {
                    binding.etCardNum4.requestFocus()
                }

                checkInputText()
            }
            .addTo(disposable)

        binding.etCardNum4.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvCardNum4.text = binding.etCardNum4.text.toString()

                if(binding.etCardNum4.text.length == 4) {
                    binding.etBirth.requestFocus()
                }

                checkInputText()
            }
            .addTo(disposable)

        binding.etBirth.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Splits the expiry into two previews: "03" fills only tvBirth1, "032" gives "03"
                // and "2", and "0327" gives "03" and "27".
                if(binding.etBirth.text.length < 3) {
                    binding.tvBirth1.text = binding.etBirth.text.toString()
                }

                if(binding.etBirth.text.length > 2) {
                    binding.tvBirth1.text = binding.etBirth.text.toString().substring(0, 2)
                    binding.tvBirth2.text = binding.etBirth.text.toString().substring(2)
                }

                if(binding.etBirth.text.length == 4) {
                    binding.etCVC.requestFocus()
                }

                checkInputText()
            }
            .addTo(disposable)

        binding.etCVC.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A full three-character code hides the keyboard and moves focus to the create
                // button.
                if(binding.etCVC.text.length == 3) {
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(binding.etCVC.windowToken, 0)

                    binding.btnCreate.requestFocus()
                }

                checkInputText()
            }
            .addTo(disposable)
    }

    private fun checkInputText() {
        // Drops the previous button handler so repeated text changes do not stack several request
        // handlers on one tap.
        clickDisposable?.dispose()
        val cardNum =
            "${binding.etCardNum1.text}${binding.etCardNum2.text}${binding.etCardNum3.text}${binding.etCardNum4.text}"
        // The brand is computed from the digits at this moment and captured by the click handler
        // below.
        val brand = identifyCardBrand(cardNum)

        // Checks lengths only: three groups of four plus a last group of three or four, which
        // gives a 15- or 16-digit number, a four-character expiry and a three-character code.
        if(binding.etCardNum1.text.length == 4 && binding.etCardNum2.text.length == 4 && binding.etCardNum3.text.length == 4 &&
            (binding.etCardNum4.text.length == 3 || binding.etCardNum4.text.length == 4) && binding.etBirth.text.length == 4 &&
            binding.etCVC.text.length == 3
        ) {
            binding.btnCreate.background = ContextCompat.getDrawable(this, R.drawable.box_rounded_darkgray16)
            // When enabled, each tap shows the loading overlay and sends the card as an
            // "upsertUserCard" event.
            binding.btnCreate.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.loading.loading.visibility = View.VISIBLE

                    // Month and year are read from the previews, so "0327" sends expMonth "03" and
                    // expYear "27"; brand may be null.
                    val reqCard = mapOf(
                        "cardNumber" to "${binding.etCardNum1.text}${binding.etCardNum2.text}${binding.etCardNum3.text}${binding.etCardNum4.text}",
                        "expMonth" to binding.tvBirth1.text.toString(),
                        "expYear" to binding.tvBirth2.text.toString(),
                        "cvv" to binding.etCVC.text.toString(),
                        "brand" to brand
                    )

                    // Loading is hidden after any result; on code 1, getUserInfo continues the
                    // flow, otherwise the server message is shown in an alert.
                    HttpAppClient.appInstance
                        .requestEventFlow(
                            token = "Bearer ${appOption.token}",
                            collectionName = "upsertUserCard",
                            eventType = "upsertUserCard",
                            documentJson = JSONObject(reqCard),
                            language = appOption.sysLocale!!
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            // doOnError only shows the toast; the subscribe error callback below
                            // then hides the loading overlay.
                            Log.d("MainActivity", "doOnError")
                            Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({ result ->
                            if (result.code == 1) {
                                getUserInfo()
                            } else {
                                showAlert(result.message.toString())
                            }

                            binding.loading.loading.visibility = View.GONE
                        }, {
                            binding.loading.loading.visibility = View.GONE
                        })
                        .addTo(disposable)

                }.also { clickDisposable = it }.addTo(disposable)

        } else {
            // When any field is incomplete, the button gets the disabled look and a handler that
            // ignores taps, replacing any sending handler.
            binding.btnCreate.background = ContextCompat.getDrawable(this, R.drawable.box_rounded_disabled16)
            binding.btnCreate.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                }.also { clickDisposable = it }.addTo(disposable)
        }
    }

    private fun getUserInfo() {
        // Uses the inherited token field rather than appOption.token, and asks for a short token.
        HttpAppClient.appInstance
            .requestGetUserInfo(
                "Bearer $token",
                JSONObject(mapOf("isShortToken" to true)),
                appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { response ->
                    binding.loading.loading.visibility = View.GONE

                    if(isOhmyapp()) {
                        // In ohmyapp mode with a blank ohmyServiceUrl, the response goes to the
                        // ohmy fields; in every other case it goes to the general fields. The !!
                        // throws if ohmyServiceUrl is null.
                        if (appOption.ohmyServiceUrl!!.isBlank()) {
                            appOption.ohmyUserInfo = response.message
                            appOption.ohmyToken = response.accessToken
                        } else {
                            appOption.userInfo = response.message
                            appOption.token = response.accessToken
                        }
                    } else {
                        appOption.userInfo = response.message
                        appOption.token = response.accessToken
                    }

                    token = response.accessToken
                    baseUserInfo = response.message.toJsonObject()

                    val msgAlert = showAlertDialogNoTitle("Card registration completed.")
                    msgAlert.toObservable()
                        .subscribe {
                            // Runs each time the completion alert's observable emits, returning
                            // 6000 to the caller and closing the screen.
                            setResult(6000)
                            finish()
                        }
                        .addTo(disposable)
                }
            ).addTo(disposable)
    }

    // Detects the card network from the number's prefix
    private fun identifyCardBrand(cardNumber: String): String? {
        // Fewer than six characters gives no brand, because the range checks below read the first
        // six digits.
        if(cardNumber.length < 6) {
            return null
        }

        // Rules are tried top to bottom and the first match wins, so "4111111111111111" is VISA
        // before any other prefix is considered.
        if(cardNumber.startsWith("4")) {
            return "VISA"
        } else if(Regex("^5[1-5]").containsMatchIn(cardNumber)) {
            return "MC"
        } else if(cardNumber.startsWith("34") || cardNumber.startsWith("37")) {
            return "AMEX"
        } else if(
            Regex("^6011[0-9]+").matches(cardNumber) ||
            Regex("^65[0-9]+").matches(cardNumber) ||
            Regex("^64[4-9][0-9]+").matches(cardNumber)
        ) {
            return "DISCOVER"
        } else if(!((622126..622925).find {it == cardNumber.substring(0, 6).toIntOrNull()} == null)) {
            return "DISCOVER"
        } else if(cardNumber.startsWith("300") || cardNumber.startsWith("301") || cardNumber.startsWith("302") ||
            cardNumber.startsWith("303") || cardNumber.startsWith("304") || cardNumber.startsWith("305") ||
            cardNumber.startsWith("36") || cardNumber.startsWith("38")
        ) {
            return "DINERS_CLUB"
        } else if(!((3528..3589).find {it == cardNumber.substring(0, 4).toIntOrNull()} == null)) {
            return "JCB"
        }

        // Unmatched numbers give null, which is sent as the brand value.
        return null
    }

    /**
     * Subscribes with no action so the alert shows and its subscription is released with the
     * shared disposable.
     */
    private fun showAlert(msg: String) {
        val msgAlert = showAlertDialogNoTitle(msg)
        msgAlert.toObservable()
            .subscribe()
            .addTo(disposable)
    }

    companion object {
        /**
         * Tag passed to errorLog when fetching user info fails.
         */
        const val TAG = "DryLinkAuthActivity"
    }
}
