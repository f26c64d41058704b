/*
 * Screen where a user sets a new password: it reads the user id from the launching intent, styles
 * its views from appOption, checks the two entered passwords and sends an update for that user
 * through updateUtil. The save button runs the checks and then changePassword. The update's result
 * comes back through the resultCode Variable, which is watched until it leaves the -99 sentinel.
 * Tapping the background layout hides the keyboard, and every subscription is added to disposable.
 */
package io.syveren.ui.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityChangePasswordBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.updateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class ChangePasswordActivity : BaseActivity() {
    companion object {
        const val TAG = "ChangePasswordActivity"
    }

    private lateinit var userId: String
    private var mBinding: ActivityChangePasswordBinding? = null
    /**
     * Throws once onDestroy has cleared mBinding, so it may only be read while the activity is
     * alive.
     */
    private val binding get() = mBinding!!

    /**
     * A code of -99 means no server answer yet, and the observer in changePassword ignores it.
     */
    var resultCode = Variable(ResultCode(-99, ""))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The userId extra is required; without it the !! throws and the screen cannot open.
        userId = intent.extras?.getString("userId")!!
        mBinding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()
        binding.lyLinear.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val view = this.currentFocus
                val inputManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Does nothing when no view holds focus, since there is then no window token to
                // hide the keyboard from.
                view?.apply {
                    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }.addTo(disposable)
        initUi()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    private fun initUi() {
        binding.textView47.text = resources.getString(R.string.str_change_pw)
        binding.textView11.text = resources.getString(R.string.label_change_pw)
        binding.etPw.hint = resources.getString(R.string.hint_input_pw8)
        binding.textView55.text = resources.getString(R.string.label_pw_confirm)
        binding.btnSave.text = resources.getString(R.string.label_change)

        // Colors come from appOption as strings, and Color.parseColor throws on any value it
        // cannot parse.
        binding.textView47.setTextColor(Color.parseColor(appOption.base0))
        binding.textView47.typeface = resources.getFont(R.font.pretendard_bold)
        binding.textView47.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        binding.textView11.setTextColor(Color.parseColor(appOption.baseM1))
        binding.textView11.typeface = resources.getFont(R.font.pretendard_medium)
        binding.textView11.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        binding.textView55.setTextColor(Color.parseColor(appOption.baseM1))
        binding.textView55.typeface = resources.getFont(R.font.pretendard_medium)
        binding.textView55.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(appOption.textField))
        drawable.setStroke(1, Color.parseColor(appOption.line))
        drawable.cornerRadius = dpToPx(8).toFloat()
        binding.etPw.background = drawable
        binding.ivViewPwConfirm.background = drawable
        val drawableButton = GradientDrawable()
        drawableButton.setColor(Color.parseColor(appOption.main))
        drawableButton.cornerRadius = dpToPx(10).toFloat()
        binding.btnSave.background = drawableButton
        binding.btnSave.setTextColor(Color.parseColor(appOption.baseM3))
        binding.btnSave.typeface = resources.getFont(R.font.pretendard_bold)
        binding.btnSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

        binding.btnSave.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Checks run in order and only the first failure is shown. For example, password
                // "abc1234" with an empty confirmation reports the missing confirmation, not the
                // short length.
                when {
                    binding.etPw.text.isBlank() -> {
                        showAlert(resources.getString(R.string.msg_input_pw))
                    }
                    binding.etPwConfirm.text.isBlank() -> {
                        showAlert(resources.getString(R.string.msg_input_pw_confirm))
                    }
                    // Length counts characters, so 8 or more passes; equality with the
                    // confirmation is tested only after this.
                    binding.etPw.text.toString().length < 8 -> {
                        showAlert(resources.getString(R.string.msg_input_pw_8))
                    }
                    binding.etPw.text.toString() != binding.etPwConfirm.text.toString() -> {
                        showAlert(resources.getString(R.string.msg_error_input_pw))
                    }
                    else -> {
                        changePassword()
                    }
                }
            }.addTo(disposable)
    }

    private fun changePassword() {
        binding.loading.loading.visibility = View.VISIBLE
        val json = JSONObject()
        // The user id is wrapped as {"$oid": userId} under _id, next to the new password field.
        json.put("_id", JSONObject(mapOf("\$oid" to userId)))
        json.put("password", binding.etPw.text.toString())
        // A fresh holder starting at -99 replaces the previous one, so the subscription below
        // begins from the sentinel rather than from an earlier attempt's code.
        resultCode = Variable(ResultCode(-99, ""))
        this.updateUtil(
            disposable = disposable,
            metaCode = "_users",
            collectionName = "_users",
            documentJson = json,
            resultCode = resultCode
        )
        // Code 1 shows the success alert and closes the screen once it is dismissed. Any other
        // code except -99 hides the loading view and shows a server error, so the user can try
        // again.
        resultCode.asObservable()
            .subscribe {
                if (it.code != -99) {
                    if (it.code == 1) {
                        showAlertDialogNoTitle(
                            this,
                            resources.getString(R.string.msg_complete_change_pw)
                        ).toObservable().subscribe {
                            this.finish()
                        }.addTo(disposable)
                    } else {
                        binding.loading.loading.visibility = View.GONE
                        showAlert(resources.getString(R.string.msg_error_server))
                    }
                }
            }.addTo(disposable)
    }

    /**
     * Shows a message with no follow-up action; the empty subscribe ignores the dialog's result
     * and is disposed with the activity.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }
}
