/*
 * Collects credit card details in a form, mirrors some of them onto a card preview, and sends them
 * to the server. Each field's text changes are observed, and every change updates the preview,
 * moves focus once the field reaches its fixed length, and calls checkInputText. checkInputText
 * disposes the previous click subscription on btnCreate and binds a new one. That subscription is
 * active and submits the form only while every field passes its length check; otherwise it does
 * nothing. A result code of 1 shows a completion dialog whose emission finishes the activity, and
 * any other code shows the server's message.
 */
package io.syveren.ui.ohmyappSample

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.R
import io.syveren.databinding.ActivityOhmyUserCreateCreditCardBinding
import io.syveren.model.Certification
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

@Suppress("DEPRECATION")
class OhmyUserCreateCreditCardActivity : BaseActivity() {
    companion object {
        const val TAG: String = "DryLinkAuthActivity"
    }

    private var userInfo: JSONObject? = null
    private var authData: Certification? = null
    private var isAuth = false
    private lateinit var mBinding: ActivityOhmyUserCreateCreditCardBinding
    /**
     * Holds the current click subscription on btnCreate so checkInputText can dispose it before
     * binding another; without that, every keystroke would stack one more click handler and a
     * single tap could send several requests.
     */
    private var clickDisposable: Disposable? = null

    /**
     * Reading this before onCreate assigns mBinding throws UninitializedPropertyAccessException,
     * because mBinding is lateinit.
     */
    private val binding get() = mBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Inflates the layout, makes its root the content view, sets up the toolbar and applies
        // system bar insets to the root.
        mBinding = ActivityOhmyUserCreateCreditCardBinding.inflate(layoutInflater).apply {
            setContentView(root)
            initActivityBinding(toolbar = toolbar)
            root.applySystemBarInsets()
        }
    }

    override fun onResume() {
        super.onResume()
        initUi()
    }

    /**
     * Sets labels and hints, tints the back button and progress bar from appOption, and subscribes
     * to text changes of every input, adding each subscription to the inherited disposable
     * container.
     */
    private fun initUi() {
        binding.apply {
            tvCardName.text = resources.getString(R.string.str_card)
            textView132.text = resources.getString(R.string.str_card_num)
            textView136.text = resources.getString(R.string.str_card_end_date)
            textView137.text = resources.getString(R.string.str_birth_day)
            textView138.text = resources.getString(R.string.str_card_qw)
            textView139.text = resources.getString(R.string.label_name)

            etUserName.hint = resources.getString(R.string.str_card_owner)
            textView141.text = resources.getString(R.string.str_phone)
            etHp.hint = resources.getString(R.string.str_phone)
            textView142.text = resources.getString(R.string.str_card_email)
            etEmail.hint = resources.getString(R.string.str_email)


            btnCreate.text = resources.getString(R.string.str_create)

            // Color.parseColor throws IllegalArgumentException if the string from appOption cannot
            // be parsed as a color.
            toolbar.btnBack.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.getBackNav()))
            loading.progressBar.indeterminateTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.getLoading()))
            toolbar.toolbarUnderLine.visibility = View.INVISIBLE
            toolbar.btnBack.visibility = View.VISIBLE

            // skipInitialValue drops the text emitted on subscription, so the preview and button
            // state change only after the user edits a field.
            etCardNum1.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    tvCardNum1.text = etCardNum1.text.toString()
                    // Auto-advance: typing the fourth digit, for example "1111", moves focus to
                    // the next card group; the fourth group passes focus to etBirth.
                    if (etCardNum1.length() == 4) {
                        etCardNum2.requestFocus()
                    }
                    checkInputText()


                }.addTo(disposable)
            etCardNum2.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    tvCardNum2.text = etCardNum2.text.toString()
                    if (etCardNum2.length() == 4) {
                        etCardNum3.requestFocus()
                    }
                    checkInputText()

                }.addTo(disposable)
            etCardNum3.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    tvCardNum3.text = etCardNum3.text.toString()
                    if (etCardNum3.length() == 4) {
                        etCardNum4.requestFocus()
                    }

                    checkInputText()

                }.addTo(disposable)
            etCardNum4.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    tvCardNum4.text = etCardNum4.text.toString()
                    if (etCardNum4.length() == 4) {
                        etBirth.requestFocus()
                    }

                    checkInputText()

                }.addTo(disposable)
            // etBirth holds the card expiry as MMYY: month goes to tvBirth1, year to tvBirth2
            etBirth.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // Example for "0526": at "05", tvBirth1 becomes "05". At "052" and "0526",
                    // tvBirth2 becomes "2" and then "26", while tvBirth1 stays "05".
                    if (etBirth.text.length < 3) {
                        tvBirth1.text = etBirth.text.toString()
                    }
                    if (etBirth.text.length > 2) {
                        tvBirth1.text = etBirth.text.toString().substring(0, 2)
                        tvBirth2.text = etBirth.text.toString().substring(2, etBirth.text.length)
                    }

                    if (etBirth.length() == 4) {
                        etUserBirth.requestFocus()
                    }

                    checkInputText()

                }.addTo(disposable)
            etUserBirth.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Six characters in etUserBirth move focus on to etPw2lan; checkInputText
                    // requires exactly this length too.
                    if (etUserBirth.length() == 6) {
                        etPw2lan.requestFocus()
                    }

                    checkInputText()

                }.addTo(disposable)

            etPw2lan.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // Two characters complete etPw2lan and send focus to the name field, matching
                    // the length of 2 required in checkInputText.
                    if (etPw2lan.length() == 2) {
                        etUserName.requestFocus()
                    }

                    checkInputText()

                }.addTo(disposable)
            etUserName.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // The name is the only non-numeric field mirrored onto the card preview.
                    tvName.text = etUserName.text.toString()
                    checkInputText()

                }.addTo(disposable)

            // Phone and email get no auto-advance or preview; checkInputText only requires them to
            // be non-empty.
            etHp.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkInputText()

                }.addTo(disposable)


            etEmail.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkInputText()

                }.addTo(disposable)


        }
    }

    private fun checkInputText() {
        // Dropping the old click subscription first guarantees that exactly one handler is bound
        // to btnCreate after each call.
        clickDisposable?.dispose()
        binding.apply {
            // The form is complete when the first three card groups have 4 characters, the fourth
            // group has 3 or 4, etBirth has 4, etPw2lan has 2, etUserBirth has 6, and name, phone
            // and email are not empty.
            if (etCardNum1.text.length == 4 && etCardNum2.text.length == 4 && etCardNum3.text.length == 4 && (etCardNum4.text.length == 3 || etCardNum4.text.length == 4) && etBirth.text.length == 4 && etPw2lan.text.length == 2 && etUserName.text.isNotEmpty() && etUserBirth.text.length == 6 && etHp.text.isNotEmpty() && etEmail.text.isNotEmpty()
            ) {
                binding.btnCreate.background =
                    ContextCompat.getDrawable(this@OhmyUserCreateCreditCardActivity, R.drawable.box_rounded_darkgray16)

                binding.btnCreate.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Shows the loading overlay; the success and error callbacks below hide it
                        // again.
                        binding.loading.loading.visibility = View.VISIBLE


                        val map = mutableMapOf<String, String>().apply {
                            // The groups are joined with dashes, so "1111", "2222", "3333" and
                            // "444" give "1111-2222-3333-444".
                            this["card_number"] = "${etCardNum1.text}-${etCardNum2.text}-${etCardNum3.text}-${etCardNum4.text}"
                            // Expiry is read from the preview TextViews, not from etBirth: MMYY
                            // typed as month in tvBirth1 and year in tvBirth2 becomes "20YY-MM".
                            this["expiry"] = "20${tvBirth2.text}-${tvBirth1.text}"
                            this["birth"] = etUserBirth.text.toString()
                            this["pwd_2digit"] = etPw2lan.text.toString()
                            this["customer_name"] = etUserName.text.toString()
                            this["customer_tel"] = etHp.text.toString()
                            this["customer_email"] = etEmail.text.toString()

                        }

                        val service = HttpAppClient.appInstance

                        // Only the bearer token depends on isOhmyapp; the other arguments are the
                        // same. The !! on getSysLocale throws NullPointerException if it returns
                        // null.
                        val single = if (isOhmyapp()) {
                            service.requestEventFlow("Bearer ${appOption.getOhmyToken()}", "creditCard", "insertCard", JSONObject(map), appOption.getSysLocale()!!)
                        } else {
                            service.requestEventFlow("Bearer ${appOption.getToken()}", "creditCard", "insertCard", JSONObject(map), appOption.getSysLocale()!!)
                        }
                        // subscribeOn moves the request to the io scheduler, and observeOn
                        // delivers the result on the main thread so the callbacks can touch views.
                        single.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnError {
                                // doOnError shows the server error toast, and the error callback
                                // passed to subscribe then hides the loading overlay.
                                Log.d("MainActivity", "doOnError")
                                Toast.makeText(this@OhmyUserCreateCreditCardActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                            }
                            .unsubscribeOn(Schedulers.io())
                            .subscribe({ result ->

                                if (result.code == 1) {
                                    // The completion dialog's observable emits when the dialog is
                                    // dismissed, and that emission finishes the activity.
                                    showAlertDialogNoTitle(this@OhmyUserCreateCreditCardActivity, resources.getString(R.string.msg_complete_insert_credit_card))
                                        .toObservable().subscribe {
                                            finish()
                                        }.addTo(disposable)
                                } else
                                    showAlert(result.message.toString())
                                // Runs after both the success and the failure-message branch, so
                                // the overlay is hidden even when result.code is not 1.
                                binding.loading.loading.visibility = View.GONE


                            }, {
                                // The user has already been told by the doOnError toast, so this
                                // callback only hides the overlay.
                                binding.loading.loading.visibility = View.GONE
                            }).addTo(disposable)
                    }.also { clickDisposable = it }.addTo(disposable)

            } else {
                // The disabled background is paired with an empty click handler, so taps do
                // nothing until every field passes the check.
                binding.btnCreate.background =
                    ContextCompat.getDrawable(this@OhmyUserCreateCreditCardActivity, R.drawable.box_rounded_disabled16)
                binding.btnCreate.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {

                    }.also { clickDisposable = it }.addTo(disposable)
            }
        }

    }

    /**
     * Shows a dialog with msg and ignores what it emits; the subscription is added to disposable
     * so it is released with the activity.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this@OhmyUserCreateCreditCardActivity, msg).toObservable()
            .subscribe()
            .addTo(disposable)
    }

}
