/*
 * Runs a two-step password recovery screen: the user enters an email and requests an auth code,
 * then submits that code to reach a password change screen. onCreate inflates the binding and
 * calls initUi, which styles the widgets from appOption and wires three buttons. The send and
 * resend buttons both call sendAuthCode, and the confirm button calls auth. Both requests run on
 * the io scheduler, deliver results on the main thread and show the same loading overlay while
 * they run. Every subscription goes into the inherited disposable, and the change screen is
 * launched through activityResult, whose result can close this activity as well.
 */
package io.syveren.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible

import com.jakewharton.rxbinding3.view.clicks

import io.syveren.R
import io.syveren.databinding.ActivityEmailFindPasswordBinding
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

class OhmyFindPasswordActivity : BaseActivity() {
    companion object {
        const val TAG = "OhmyFindPasswordActivity"
    }

    /**
     * Set in onCreate and cleared in onDestroy. The binding getter asserts non-null, so views may
     * only be read between those two calls.
     */
    private var mBinding: ActivityEmailFindPasswordBinding? = null
    private val binding get() = mBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityEmailFindPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()
        // Tapping the background hides the soft keyboard
        binding.lyLinear.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // currentFocus is null when no view holds focus, and then no keyboard is hidden,
            // because hideSoftInputFromWindow needs a focused view's window token.
            val v = this.currentFocus
            val manager: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (v != null) {
                manager.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }.addTo(disposable)
        initUi()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    /**
     * Registered in a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires. This activity finishes only when the returned Intent
     * carries multiFinish=true. A null result Intent, such as one from a return without setResult,
     * or a missing or false extra, leaves it open.
     */
    private val activityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        data?.let {
            val multiFinish = it.getBooleanExtra("multiFinish", false)
            if (multiFinish) finish()
        }
    }

    /**
     * Applies strings, fonts, sizes and appOption colors, then binds the click handlers. It must
     * run after the binding is inflated, because every step reads binding.
     */
    @SuppressLint("CheckResult", "UseCompatLoadingForDrawables")
    private fun initUi() {
        binding.textView47.text = resources.getString(R.string.label_find_pw)
        binding.textView48.text = resources.getString(R.string.hint_find_pw_email)
        binding.textView49.text = resources.getString(R.string.hint_input_auth_code)
        binding.etEmail.hint = resources.getString(R.string.hint_email_address)
        binding.btnSandEmail.text = resources.getString(R.string.label_send_auth_code)
        binding.etAuthNum.hint = resources.getString(R.string.hint_input_auth_code)
        binding.tvEmailCheckBtn.hint = resources.getString(R.string.label_email_check_re_send)
        binding.btnAuth.text = resources.getString(R.string.str_ok)

        // Color.parseColor throws IllegalArgumentException on malformed input, so each appOption
        // color used here must be a parseable color string.
        binding.lyConstraint.setBackgroundColor(Color.parseColor(appOption.bg))
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

        binding.textView47.typeface = resources.getFont(R.font.pretendard_bold)
        binding.textView47.setTextSize(COMPLEX_UNIT_DIP, 26f)
        binding.textView47.setTextColor(Color.parseColor(appOption.base0))

        binding.textView48.typeface = resources.getFont(R.font.pretendard_bold)
        binding.textView48.setTextSize(COMPLEX_UNIT_DIP, 13f)
        binding.textView48.setTextColor(Color.parseColor(appOption.base0))

        binding.textView49.typeface = resources.getFont(R.font.pretendard_bold)
        binding.textView49.setTextSize(COMPLEX_UNIT_DIP, 13f)
        binding.textView49.setTextColor(Color.parseColor(appOption.base0))

        binding.tvEmailCheckBtn.setTextSize(COMPLEX_UNIT_DIP, 15f)

        // The text fields share one rounded background: a fixed dark fill in dark mode, otherwise
        // the textField color. The corner radius is 16 dp converted to pixels.
        val shape = GradientDrawable().apply {
            if (appOption.colorMode == "dark") {
                setColor(Color.parseColor("#2C2C2E"))
            } else {
                setColor(Color.parseColor(appOption.textField))
            }
            cornerRadius = dpToPx(16).toFloat()
        }
        binding.etEmail.background = shape
        binding.etEmail.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etEmail.setTextSize(COMPLEX_UNIT_DIP, 17f)
        binding.etEmail.setTextColor(Color.parseColor(appOption.base0))
        binding.etEmail.setHintTextColor(Color.parseColor(appOption.hint))

        binding.etAuthNum.background = shape
        binding.etAuthNum.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etAuthNum.setTextSize(COMPLEX_UNIT_DIP, 17f)
        binding.etAuthNum.setTextColor(Color.parseColor(appOption.base0))
        binding.etAuthNum.setHintTextColor(Color.parseColor(appOption.hint))

        // Both action buttons share this fill in the main color with the same 16 dp corners.
        val buttonShape = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.main))
            cornerRadius = dpToPx(16).toFloat()
        }
        binding.btnSandEmail.background = buttonShape
        binding.btnSandEmail.typeface = resources.getFont(R.font.pretendard_medium)
        binding.btnSandEmail.setTextSize(COMPLEX_UNIT_DIP, 16f)
        binding.btnSandEmail.setTextColor(Color.parseColor(appOption.baseM3))

        binding.btnAuth.background = buttonShape
        binding.btnAuth.typeface = resources.getFont(R.font.pretendard_medium)
        binding.btnAuth.setTextSize(COMPLEX_UNIT_DIP, 16f)
        binding.btnAuth.setTextColor(Color.parseColor(appOption.baseM3))

        // Runs after the base0 colors above, so in dark mode white overrides them. Moving this
        // block earlier would let base0 win.
        if (appOption.colorMode == "dark") {
            binding.textView47.setTextColor(Color.parseColor("#FFFFFF"))
            binding.textView48.setTextColor(Color.parseColor("#FFFFFF"))
            binding.etEmail.setTextColor(Color.parseColor("#FFFFFF"))
            binding.etAuthNum.setTextColor(Color.parseColor("#FFFFFF"))
        }

        // The send button and the resend text both call sendAuthCode. After the first success the
        // send button is hidden, so resending goes through tvEmailCheckBtn.
        binding.btnSandEmail.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            sendAuthCode()
        }.addTo(disposable)
        binding.btnAuth.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            auth()
        }.addTo(disposable)
        binding.tvEmailCheckBtn.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            sendAuthCode()
        }.addTo(disposable)
    }


    /**
     * Posts the email field's text as JSON without checking it locally. A response code of 1
     * reveals the code-entry widgets. Any other code shows the server's message and leaves the
     * layout unchanged.
     */
    private fun sendAuthCode() {
        binding.loading.loading.isVisible = true
        val params = JSONObject(mutableMapOf("email" to binding.etEmail.text.toString()))
        // sysLocale is asserted non-null. subscribeOn moves the request onto io threads, and
        // observeOn delivers both callbacks on the main thread so they can touch views.
        HttpAppClient.appInstance.requestPasswordForget(params, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                binding.loading.loading.isVisible = false
                errorLog(TAG, it)
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                binding.loading.loading.isVisible = false
                if (it.code == 1) {
                    val msg = resources.getString(R.string.msg_send_confirm_code_join)
                    showAlert(msg)
                    // Hiding the send button and showing the code field, resend text and confirm
                    // button moves the screen to its second step.
                    binding.btnSandEmail.isVisible = false
                    binding.textView49.isVisible = true
                    binding.etAuthNum.isVisible = true
                    binding.tvEmailCheckBtn.isVisible = true
                    binding.btnAuth.isVisible = true
                } else {
                    showAlert(it.message.toString())
                }
            }).addTo(disposable)
    }

    /**
     * Sends the typed code together with the email field's current text. If the email is edited
     * after the code was sent, the new text is what gets checked.
     */
    private fun auth() {
        binding.loading.loading.isVisible = true
        val param = JSONObject(
            mutableMapOf(
                "authCode" to binding.etAuthNum.text.toString(),
                "email" to binding.etEmail.text.toString(),
            )
        )
        HttpAppClient.appInstance.requestAuthConfirm(param, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                binding.loading.loading.isVisible = false
                errorLog(TAG, it)
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                binding.loading.loading.isVisible = false
                if (it.code == 1) {
                    // On code 1 the response message is passed as the userId extra. The screen is
                    // launched through activityResult so its result can finish this one.
                    val intent = Intent(this, OhmyChangePasswordActivity::class.java)
                    intent.putExtra("userId", it.message.toString())
                    activityResult.launch(intent)
                } else {
                    showAlert(it.message.toString())
                }
            }).addTo(disposable)
    }

    /**
     * The dialog is turned into an observable and subscribed with no handlers, and the
     * subscription is added to disposable so it is released with the activity.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }
}
