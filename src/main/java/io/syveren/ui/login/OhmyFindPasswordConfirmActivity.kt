/*
 * Confirms a password-reset auth code for the email handed over by the previous screen. onCreate
 * builds the binding, reads that email, sets up keyboard dismissal, and then calls initUi, which
 * styles views from appOption colors and binds the button to auth. auth posts the code and email,
 * and on success opens the change-password screen. When that screen reports multiFinish, this one
 * passes the flag back with REFRESH_CODE and closes. Every Rx subscription is added to disposable.
 */
package io.syveren.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityEmailFindPasswordConfirmBinding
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

class OhmyFindPasswordConfirmActivity : BaseActivity() {

    companion object {
        const val TAG = "FindPasswordActivity"
    }

    private var mBinding: ActivityEmailFindPasswordConfirmBinding? = null
    /**
     * Non-null accessor over mBinding; it works only between onCreate and onDestroy, and throws
     * NullPointerException outside that span.
     */
    private val binding get() = mBinding!!

    private var email = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityEmailFindPasswordConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()

        // The email extra is required; if it is missing, the !! throws here and the screen never
        // finishes setting up.
        email = intent.getStringExtra("email")!!

        // tapping outside the input hides the soft keyboard
        binding.lyLinear.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val focused = currentFocus
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                // currentFocus is null when no view holds focus, so there is no keyboard window to
                // hide.
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.windowToken, 0)
                }

            }.addTo(disposable)

        initUi()
    }

    override fun onDestroy() {
        // Drops view references so the binding does not outlive the destroyed activity.
        mBinding = null

        super.onDestroy()
    }

    private fun initUi() {
        /** message */
        binding.textView47.text = resources.getString(R.string.label_find_pw)
        binding.textView49.text = resources.getString(R.string.hint_input_auth_code)
        binding.etAuthNum.hint = resources.getString(R.string.hint_input_auth_code)
        binding.btnAuth.text = resources.getString(R.string.label_send_auth_code)

        /** color-style */
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

        binding.textView47.typeface = resources.getFont(R.font.pretendard_bold)
        binding.textView47.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        binding.textView47.setTextColor(Color.parseColor(appOption.base0))

        binding.textView49.typeface = resources.getFont(R.font.pretendard_medium)
        binding.textView49.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        binding.textView49.setTextColor(Color.parseColor(appOption.baseM1))

        binding.etAuthNum.background = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.textField))
            // GradientDrawable.setStroke takes its width in pixels, so this border stays 1 px at
            // any density.
            setStroke(1, Color.parseColor(appOption.line))
            cornerRadius = 16.dpToPx().toFloat()
        }

        binding.btnAuth.background = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.main))
            cornerRadius = 16.dpToPx().toFloat()
        }
        binding.btnAuth.typeface = resources.getFont(R.font.pretendard_bold)
        binding.btnAuth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.btnAuth.setTextColor(Color.parseColor(appOption.baseM3))

        /** click */
        binding.btnAuth.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                auth()
            }.addTo(disposable)

    }

    private fun auth() {
        // The overlay is shown before the request and hidden again in both the success and error
        // callbacks.
        binding.loading.loading.visibility = View.VISIBLE

        // The code is sent exactly as typed, with no check, so an empty field is still posted.
        val authCode = binding.etAuthNum.text.toString()

        val json = JSONObject(
            mutableMapOf(
                "authCode" to authCode,
                "email" to email
            )
        )

        // The request runs on the io scheduler, and the
        // result is handled on the main thread.
        HttpAppClient.appInstance.requestAuthConfirm(json, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE

                    if (it.code == 1) {

                        // A response code of 1 means the code was accepted; the server's message
                        // field carries the value forwarded as userId.
                        val intent = Intent(this, OhmyChangePasswordActivity::class.java)
                        intent.putExtra("userId", it.message.toString())
                        activityResult.launch(intent)
                    } else {
                        // For any other response code, the server's message text is shown in a
                        // dialog.
                        showAlert(it.message.toString())
                    }
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE

                    errorLog(TAG, it)
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            ).addTo(disposable)
    }

    @SuppressLint("CheckResult")
    private fun showAlert(msg: String) {
        // The dialog's result is ignored; it is subscribed only so the subscription joins
        // disposable.
        showAlertDialogNoTitle(message = msg)
            .toObservable()
            .subscribe().addTo(disposable)
    }

    /**
     * Registered in a field initializer, which runs before onCreate, because
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        // A result without data, such as after a back press from the next screen, leaves this
        // screen open.
        if (it.data != null) {
            val data = it.data as Intent
            val isMultiFinish = data.getBooleanExtra("multiFinish", false)
            if (isMultiFinish) {
                // The launching intent is reused as the result, so the caller gets its original
                // extras plus multiFinish and can close its own screen in turn.
                intent.putExtra("multiFinish", isMultiFinish)
                setResult(REFRESH_CODE, intent)

                finish()
            }
        }
    }
}
