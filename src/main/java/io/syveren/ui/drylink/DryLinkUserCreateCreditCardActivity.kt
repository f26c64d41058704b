/*
 * Collects a card number in four groups, an expiry typed as MMYY, two password digits, and
 * six-digit and one-digit fields, then registers the card with the server. Each field's
 * text-change subscription mirrors input into preview views, moves focus forward when the field is
 * full and calls checkInputText. checkInputText swaps btnCreate between an inactive state and a
 * submitting handler, depending on whether every field has its required length. A submit builds a
 * JSON body from the fields, the preview views and the stored birthday, then posts it through
 * requestEventFlow. A success code shows a dialog and then finishes the activity.
 */
package io.syveren.ui.drylink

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
import io.syveren.databinding.ActivityDryLinkUserCreateCreditCardBinding
import io.syveren.model.Certification
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class DryLinkUserCreateCreditCardActivity : BaseActivity() {
    private var mBinding: ActivityDryLinkUserCreateCreditCardBinding? = null
    /**
     * Throws if read before onCreate assigns mBinding.
     */
    private val binding get() = mBinding!!

    private var authData: Certification? = null
    private var isAuth = false

    // Current click handler of btnCreate, replaced whenever the input state is re-checked
    private var createClickDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserCreateCreditCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.initActivityBinding(toolbar = binding.toolbar)
    }

    private lateinit var userInfo : JSONObject

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so initUi reads a fresh copy of the stored user info each time.
        userInfo = appOption.userInfo.toJsonObject()
        initUi()
    }

    private fun initUi() {
        binding.toolbar.apply {
            toolbarUnderLine.visibility = View.INVISIBLE
            btnBack.visibility = View.VISIBLE
        }
        // The name view is filled only when the stored user info contains a name.
        if (userInfo.has("name")) {
            binding.tvName.text = userInfo.getString("name")
        }

        // skipInitialValue makes these handlers run only on edits, so btnCreate gets no click
        // subscription from this class until the first change.
        binding.etCardNum1.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvCardNum1.text = binding.etCardNum1.text.toString()
                // A full four-digit group moves focus to the next group; the other groups follow
                // the same rule.
                if (binding.etCardNum1.length() == 4) {
                    binding.etCardNum2.requestFocus()
                }
                checkInputText()
            } addTo disposable

        binding.etCardNum2.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvCardNum2.text = binding.etCardNum2.text.toString()
                if (binding.etCardNum2.length() == 4) {
                    binding.etCardNum3.requestFocus()
                }
                checkInputText()
            } addTo disposable

        binding.etCardNum3.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvCardNum3.text = binding.etCardNum3.text.toString()
                if (binding.etCardNum3.length() == 4) {
                    binding.etCardNum4.requestFocus()
                }
                checkInputText()
            } addTo disposable

        binding.etCardNum4.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvCardNum4.text = binding.etCardNum4.text.toString()
                if (binding.etCardNum4.length() == 4) {
                    // The last group hands focus to the expiry field.
                    binding.etBirth.requestFocus()
                }
                checkInputText()
            } addTo disposable

        // Expiry is typed as MMYY: tvBirth1 shows the month, tvBirth2 the year
        binding.etBirth.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // tvBirth1 gets the month and tvBirth2 the year. For example, "0927" gives
                // tvBirth1 "09" and tvBirth2 "27".
                if (binding.etBirth.text.length < 3) {
                    binding.tvBirth1.text = binding.etBirth.text.toString()
                }
                if (binding.etBirth.text.length > 2) {
                    binding.tvBirth1.text = binding.etBirth.text.toString().substring(0, 2)
                    binding.tvBirth2.text = binding.etBirth.text.toString().substring(2)
                }
                if (binding.etBirth.length() == 4) {
                    // A complete MMYY entry moves focus to the two-digit password field.
                    binding.etPw2lan.requestFocus()
                }
                checkInputText()
            } addTo disposable

        binding.etPw2lan.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                if (binding.etPw2lan.length() == 2) {
                    binding.etNum1.requestFocus()
                }
                checkInputText()
            } addTo disposable

        binding.etNum1.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // Six digits move focus on to the one-digit field.
                if (binding.etNum1.length() == 6) {
                    binding.etNum2.requestFocus()
                }
                checkInputText()
            } addTo disposable

        binding.etNum2.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                if (binding.etNum2.length() == 1) {
                    // etNum2 is the last field, so one digit hides the soft keyboard and moves
                    // focus to the create button.
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(binding.etNum2.windowToken, 0)
                    binding.btnCreate.requestFocus()
                }
                checkInputText()
            } addTo disposable
    }

    private fun checkInputText() {
        // Drops the previous btnCreate handler so only one click subscription is active; otherwise
        // one tap would run once per earlier check.
        createClickDisposable?.dispose()
        // The fourth group accepts 3 or 4 digits, so both 16-digit (4-4-4-4) and 15-digit
        // (4-4-4-3) numbers pass.
        if (binding.etCardNum1.text.length == 4
            && binding.etCardNum2.text.length == 4
            && binding.etCardNum3.text.length == 4
            && (binding.etCardNum4.text.length == 3 || binding.etCardNum4.text.length == 4)
            && binding.etBirth.text.length == 4
            && binding.etPw2lan.text.length == 2
            && binding.etNum1.text.length == 6
            && binding.etNum2.text.length == 1
        ) {
            // The dark background marks the button as active while every field has its required
            // length.
            binding.btnCreate.background = ContextCompat.getDrawable(this, R.drawable.box_rounded_darkgray16)
            binding.btnCreate.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.loading.loading.visibility = View.VISIBLE
                    // For example, groups 1234/5678/9012/345 give "1234-5678-9012-345". Preview
                    // views "09" and "27" give expiry "2027-09". Birthday "1990-05-12" becomes
                    // "19900512" and then "900512". getString throws if the user info has no
                    // birthday.
                    val map = mapOf(
                        Pair("card_number", binding.etCardNum1.text.toString() + "-" + binding.etCardNum2.text.toString() + "-" + binding.etCardNum3.text.toString() + "-" + binding.etCardNum4.text.toString()),
                        Pair("expiry", "20" + binding.tvBirth2.text.toString() + "-" + binding.tvBirth1.text.toString()),
                        Pair("birth", userInfo.getString("birthday").replace("-","").substring(2)),
                        Pair("pwd_2digit", binding.etPw2lan.text.toString())
                    )
                    // The stored token is sent as a bearer header, and the !! on sysLocale throws
                    // if no locale is set. The network call runs on the io scheduler, and results
                    // are delivered on the main thread.
                    HttpAppClient.appInstance.requestEventFlow("Bearer ${appOption.token}", "creditCard","insertCard",JSONObject(map),appOption.sysLocale!!)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            // doOnError runs before the error consumer below, so a failure shows
                            // the toast and then hides the loading view.
                            Log.d("MainActivity", "doOnError")
                            Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({
                            // Code 1 means success: the activity finishes when the confirmation
                            // dialog's observable emits. Any other code shows the server message.
                            if (it.code == 1) {
                                showAlertDialogNoTitle(this, "카드 등록이 완료되었습니다.").toObservable()
                                    .subscribe {
                                        finish()
                                    }.addTo(disposable)
                            } else
                                showAlert(it.message.toString())
                            // The loading view is hidden right after either dialog is shown,
                            // without waiting for it.
                            binding.loading.loading.visibility = View.GONE
                        }, {
                            binding.loading.loading.visibility = View.GONE
                        }).addTo(disposable)
                }.also { createClickDisposable = it }.addTo(disposable)
        }
        else {
            // While any field is incomplete, the button gets the disabled look and an empty click
            // handler, so taps do nothing.
            binding.btnCreate.background = ContextCompat.getDrawable(this, R.drawable.box_rounded_disabled16)
            binding.btnCreate.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                }.also { createClickDisposable = it }.addTo(disposable)

        }
    }


    /**
     * Shows a message with no follow-up action; the subscription is kept in disposable so it is
     * released with the activity's other subscriptions.
     */
    private fun showAlert(msg : String) {
        showAlertDialogNoTitle(this, msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }


    companion object {
        const val TAG = "DryLinkAuthActivity"
    }

}
