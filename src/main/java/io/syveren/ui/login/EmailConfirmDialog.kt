/*
 * Activity shown as a dialog that verifies a user's email with a code: the email comes from the
 * launching intent, the resend button asks the server for a new code and the OK button submits the
 * typed code. Both requests show the loading view and hide it on any answer. Transport errors are
 * reported with a toast and server refusals with the returned message. A successful confirmation
 * closes the activity after the user dismisses the alert.
 */
package io.syveren.ui.login

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.DialogConfirmEmailBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class EmailConfirmDialog : BaseActivity() {
    companion object {
        const val TAG = "EmailConfirmDialog"
    }

    private lateinit var email: String
    private var mBinding : DialogConfirmEmailBinding? = null
    /**
     * Valid only between onCreate and onDestroy; reading it afterwards throws.
     */
    private val binding get() = mBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DialogConfirmEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A transparent window background leaves only the layout's own drawn area visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The email extra is required; the !! throws if the caller omits it.
        email = intent.getStringExtra("email")!!
        initUi()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    private fun initUi() {
        binding.textView30.text = resources.getString(R.string.label_confirm_email)
        binding.etCode.hint = resources.getString(R.string.hint_confirm_email)
        binding.btnOk.text = resources.getString(R.string.str_ok)
        binding.btnReSend.text = resources.getString(R.string.str_re_send)

        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(appOption.textField))
        drawable.setStroke(1, Color.parseColor(appOption.line))
        drawable.cornerRadius = dpToPx(8).toFloat()
        binding.etCode.background = drawable

        // Each tap sends a new request, and repeated taps are not filtered out.
        binding.btnReSend.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                reSendEmail()
            }
            .addTo(disposable)
        binding.btnOk.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                confirmEmail()
            }
            .addTo(disposable)
    }

    private fun reSendEmail() {
        binding.loading.loading.visibility = View.VISIBLE
        // Resend needs only the address, and isShortToken is sent as true on both requests.
        val body = JSONObject(mapOf("userEmail" to email, "isShortToken" to true))
        // The request runs on the io scheduler and its results arrive
        // on the main thread, so the callbacks may touch the views.
        HttpAppClient.appInstance.requestReSendEmail(body,appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { result ->
                    binding.loading.loading.visibility = View.GONE
                    if (result.code == 1) {
                        // Code 1 means the server accepted the resend; the alert only informs, and
                        // the screen stays open for the code.
                        showAlert(this.resources.getString(R.string.msg_complete_send))
                    } else {
                        // Any other code shows the server's own message text.
                        showAlert(result.message.toString())
                    }
                }
            )
            .addTo(disposable)
    }

    private fun confirmEmail() {
        binding.loading.loading.visibility = View.VISIBLE
        // The code is sent exactly as typed, with no local check, so an empty field is submitted
        // as an empty authcode.
        val body = JSONObject(mapOf("email" to email, "authcode" to binding.etCode.text.toString(), "isShortToken" to true))
        // sysLocale must be set; otherwise the !! throws before any request is made.
        HttpAppClient.appInstance.requestConfirmEmail(body,appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { result ->
                    binding.loading.loading.visibility = View.GONE
                    if (result.code == 1) {
                        // Loading is already hidden here, so the alert appears over the idle form
                        // until it is dismissed.
                        showAlertDialogNoTitle(
                            this,
                            resources.getString(R.string.msg_complete_confirm)
                        ).toObservable().subscribe {
                            this.finish()
                        }.addTo(disposable)
                    } else {
                        // On any other code the typed value stays in the field for another
                        // attempt.
                        showAlert(result.message.toString())
                    }
                }
            )
            .addTo(disposable)
    }

    /**
     * The empty subscribe ignores the dialog's result and is tied to disposable like every other
     * subscription.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe()
            .addTo(disposable)
    }
}
