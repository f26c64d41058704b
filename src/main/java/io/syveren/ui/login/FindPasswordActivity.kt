/*
 * Runs a two-step password recovery screen. The user enters an email and asks the server to send a
 * code, then enters that code with the same email. When the server confirms with code 1, the
 * screen opens ChangePasswordActivity, passing the server's message as "userId", and closes
 * itself. The view binding exists from onCreate until onDestroy. Click streams and network calls
 * are all added to the inherited disposable. Each request shows the loading overlay, and both its
 * success and error paths hide it again.
 */
package io.syveren.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.jakewharton.rxbinding3.view.clicks

import io.syveren.R
import io.syveren.databinding.ActivityFindPasswordBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class FindPasswordActivity : BaseActivity() {
    companion object {
        const val TAG = "FindPasswordActivity"
    }

    /**
     * Nullable so the binding can be released in onDestroy. The binding getter uses !!, so reading
     * views outside the onCreate–onDestroy window throws a NullPointerException.
     */
    private var mBinding: ActivityFindPasswordBinding? = null

    private val binding get() = mBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation must come before setContentView, the inset handling and initUi, because all of
        // them reach views through binding.
        mBinding = ActivityFindPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()

        // Hide the soft keyboard when the background layout is tapped
        binding.lyLinear.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // currentFocus is null when no view has focus, and then the tap does nothing. The
                // 0 flag passed below adds no extra hide conditions.
                val focused = currentFocus
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                focused?.let {
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
            .addTo(disposable)

        initUi()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so later binding access fails fast instead of holding the
        // destroyed view tree.
        mBinding = null
        super.onDestroy()
    }

    /**
     * Sets every label and hint from string resources and styles the views from appOption colour
     * strings. Color.parseColor throws IllegalArgumentException if any of those strings is not a
     * valid colour, which would crash onCreate. It also wires the two button clicks to the two
     * requests.
     */
    private fun initUi() {
        with(binding) {
            textView47.text = resources.getString(R.string.label_find_pw)
            textView48.text = resources.getString(R.string.label_id_email)
            etEmail.hint = resources.getString(R.string.hint_input_email)
            btnSandEmail.text = resources.getString(R.string.label_send_auth_code)
            textView49.text = resources.getString(R.string.label_input_auth_code)
            etAuthNum.hint = resources.getString(R.string.hint_input_auth_code)
            btnAuth.text = resources.getString(R.string.str_ok)

            textView47.typeface = resources.getFont(R.font.pretendard_bold)
            textView47.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            textView47.setTextColor(Color.parseColor(appOption.base0))

            textView48.typeface = resources.getFont(R.font.pretendard_regular)
            textView48.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            textView48.setTextColor(Color.parseColor(appOption.baseM1))

            textView49.typeface = resources.getFont(R.font.pretendard_medium)
            textView49.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            textView49.setTextColor(Color.parseColor(appOption.baseM1))

            // The same drawable instance is set as the background of both input fields, so a later
            // change to it affects both.
            val textDrawable = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.textField))
                // The stroke width is 1 raw pixel, not converted from dp. The corner radius is
                // converted, for example 8 dp becomes 16 px at density 2.
                setStroke(1, Color.parseColor(appOption.line))
                cornerRadius = dpToPx(8).toFloat()
            }
            etEmail.setBackground(textDrawable)
            etAuthNum.setBackground(textDrawable)

            val authDrawable = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.main))
                cornerRadius = dpToPx(10).toFloat()
            }
            btnSandEmail.background = authDrawable
            btnSandEmail.typeface = resources.getFont(R.font.pretendard_bold)
            btnSandEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            btnSandEmail.setTextColor(Color.parseColor(appOption.baseM3))

            btnAuth.setTextColor(Color.parseColor(appOption.baseM2))
        }



        // Each click starts an independent request. Responses are handled in the order they
        // arrive.
        binding.btnSandEmail.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                sandAuthCode()
            }
            .addTo(disposable)

        binding.btnAuth.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                auth()
            }
            .addTo(disposable)
    }

    /**
     * Sends {"email": <typed text>} exactly as typed, with no local check. appOption.sysLocale!!
     * throws if the locale was never set.
     */
    private fun sandAuthCode() {
        binding.loading.loading.visibility = View.VISIBLE

        val map = mutableMapOf("email" to binding.etEmail.text.toString())
        val obj = JSONObject(map)
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the views are touched.
        HttpAppClient.appInstance.requestPasswordForget(
            obj,
            language = appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { code ->
                    binding.loading.loading.visibility = View.GONE
                    if (code.code == 1) {
                        // Server code 1 means the code was sent, and a local confirmation text is
                        // shown. Any other code shows the server's own message instead.
                        val msg = resources.getString(R.string.msg_send_confirm_code_find_pw)
                        showAlert(msg)
                    } else {
                        showAlert(code.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Sends both the typed code and the email, because the server checks the code against that
     * address. An empty field is sent as an empty string.
     */
    private fun auth() {
        binding.loading.loading.visibility = View.VISIBLE

        val map = mutableMapOf(
            "authCode" to binding.etAuthNum.text.toString(),
            "email" to binding.etEmail.text.toString()
        )
        val obj = JSONObject(map)
        HttpAppClient.appInstance.requestAuthConfirm(
            obj,
            language = appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { code ->
                    binding.loading.loading.visibility = View.GONE
                    if (code.code == 1) {
                        // On success the response message is treated as the user id and handed to
                        // the next screen under the "userId" key.
                        val intent = Intent(this, ChangePasswordActivity::class.java)
                        intent.putExtra("userId", code.message.toString())
                        startActivity(intent)
                        // Finishing removes this screen, so going back from ChangePasswordActivity
                        // skips the recovery step.
                        finish()

                    } else {
                        showAlert(code.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Shows a title-less dialog with msg. The returned stream is subscribed only so it runs. Its
     * emissions are ignored, and the subscription is tracked in disposable like the others.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

}
