/*
 * Lets a user set a new password by typing it twice, checks both fields on every edit, and sends
 * the new password to the server through updateUtil. Each keystroke in either field re-runs the
 * same check: at least 8 characters, then an exact match with the confirm field. The check updates
 * the messages, check icons and save button color, and decides whether a tap on save calls
 * changePassword. changePassword subscribes to resultCode, then calls updateUtil. A code of 1
 * shows a completion dialog and finishes with RESULT_OK; any other non -99 code hides the loading
 * overlay and shows a server error.
 */
package io.syveren.ui.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.R
import io.syveren.databinding.ActivityEmailChangePasswordBinding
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

class OhmyChangePasswordActivity: BaseActivity() {

    companion object {
        const val TAG = "ChangePasswordActivity"
    }

    private var mBinding: ActivityEmailChangePasswordBinding? = null
    /**
     * Throws if read before inflate in onCreate or after onDestroy clears mBinding, so it is only
     * valid while the views exist.
     */
    private val binding get() = mBinding!!
    /**
     * Read from the "userId" intent extra in onCreate and later sent as the record id in
     * changePassword.
     */
    private lateinit var userId: String
    /**
     * Starts at code -99, which changePassword treats as "no answer yet" and filters out while
     * waiting for the server result.
     */
    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes the activity throw at startup when the caller leaves out the "userId"
        // extra.
        userId = intent.extras?.getString("userId")!!

        mBinding = ActivityEmailChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()

        // A tap on the root layout hides the soft keyboard, but only when some view currently
        // holds focus.
        binding.lyLinear.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            //Hide Soft Keypad
            val focused = this.currentFocus
            val manager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (focused != null) {
                manager.hideSoftInputFromWindow(focused.windowToken, 0)
            }
        }.addTo(disposable)

        initUi()
    }

    override fun onDestroy() {
        // Clears the binding before super so nothing keeps the destroyed view tree alive through
        // this field.
        mBinding = null
        super.onDestroy()
    }

    /**
     * Sets texts, colors, fonts and sizes first, then wires the password visibility toggles and
     * the validation listeners. btnSave.text is set twice, so str_ok is the label that shows.
     */
    private fun initUi() = with(binding) {
        textView47.text = resources.getString(R.string.str_change_pw)
        textView11.text = resources.getString(R.string.label_change_pw)
        textView12.text = resources.getString(R.string.msg_input_pw_8)
        etPw.hint = resources.getString(R.string.hint_input_pw8)
        textView55.text = resources.getString(R.string.label_pw_confirm)
        textView57.text = resources.getString(R.string.msg_error_input_pw)
        etPwConfirm.hint = resources.getString(R.string.hint_input_pw8)
        btnSave.text = resources.getString(R.string.label_change)

        textView47.setTextColor(Color.parseColor(appOption.base0))
        textView47.typeface = resources.getFont(R.font.pretendard_bold)
        textView47.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)

        textView11.setTextColor(Color.parseColor(appOption.base0))
        textView11.typeface = resources.getFont(R.font.pretendard_bold)
        textView11.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

        textView12.setTextColor(Color.parseColor(appOption.warning))
        textView12.typeface = resources.getFont(R.font.pretendard_medium)
        textView12.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

        textView55.setTextColor(Color.parseColor(appOption.base0))
        textView55.typeface = resources.getFont(R.font.pretendard_bold)
        textView55.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

        textView57.setTextColor(Color.parseColor(appOption.warning))
        textView57.typeface = resources.getFont(R.font.pretendard_medium)
        textView57.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

        ivCheckPw.setColorFilter(Color.parseColor("#3A84F7"))
        ivCheckPwConfirm.setColorFilter(Color.parseColor("#3A84F7"))

        // The same drawable instance is the background of both input fields.
        val bgInput = GradientDrawable()
        bgInput.setColor(Color.parseColor(appOption.textField))
        bgInput.cornerRadius = dpToPx(16).toFloat()
        etPw.background = bgInput
        etPwConfirm.background = bgInput

        etPw.setTextColor(Color.parseColor(appOption.base0))
        etPw.typeface = resources.getFont(R.font.pretendard_regular)
        etPw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        etPw.setHintTextColor(Color.parseColor(appOption.hint))

        etPwConfirm.setTextColor(Color.parseColor(appOption.base0))
        etPwConfirm.typeface = resources.getFont(R.font.pretendard_regular)
        etPwConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        etPwConfirm.setHintTextColor(Color.parseColor(appOption.hint))

        // btnBg is changed again later by the validation listener, which recolors it and reassigns
        // it to btnSave. The button is never disabled through isEnabled; its color and the click
        // handler bound last carry its state.
        val btnBg = GradientDrawable()
        btnBg.setColor(Color.parseColor(appOption.disabled))
        btnBg.cornerRadius = dpToPx(16).toFloat()
        btnSave.background = btnBg
        btnSave.setTextColor(Color.parseColor(appOption.baseM3))
        btnSave.typeface = resources.getFont(R.font.pretendard_medium)
        btnSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        btnSave.text = resources.getString(R.string.str_ok)

        ivViewPw.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Tapping the eye icon switches between the shared HideReturns instance (text shown)
            // and the Password instance (text masked). It compares by reference to the singleton,
            // so any other starting method becomes visible on the first tap.
            if (etPw.transformationMethod==HideReturnsTransformationMethod.getInstance()) {
                etPw.transformationMethod= PasswordTransformationMethod.getInstance()
            } else {
                etPw.transformationMethod=HideReturnsTransformationMethod.getInstance()
            }
        }.addTo(disposable)

        ivViewPwConfirm.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (etPwConfirm.transformationMethod==HideReturnsTransformationMethod.getInstance()) {
                etPwConfirm.transformationMethod= PasswordTransformationMethod.getInstance()
            } else {
                etPwConfirm.transformationMethod=HideReturnsTransformationMethod.getInstance()
            }
        }.addTo(disposable)

        // Both fields share one handler, so editing either field re-checks everything.
        // skipInitialValue keeps the empty starting text from triggering a check when the screen
        // opens.
        for(v in listOf(etPw, etPwConfirm)) {
            v.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.lyCheckPw.visibility = View.VISIBLE
                binding.textView12.text = resources.getString(R.string.msg_input_pw_8) //Password Length Message
                // Example: "abc1234" has length 7, so the confirm row is hidden, the length
                // message turns to the warning color and the button goes grey, whatever the
                // confirm field holds.
                if (binding.etPw.text.toString().length < 8) {
                    ivCheckPw.visibility = View.GONE
                    binding.lyCheckPwConfirm.visibility = View.GONE
                    binding.textView12.setTextColor(Color.parseColor(appOption.warning))
                    binding.textView12.text = resources.getString(R.string.msg_input_pw_8) //Password Length Error Message
                    btnBg.setColor(Color.parseColor(appOption.disabled))
                    btnSave.background = btnBg
                    //Save Button Enabled Change
                    btnSave.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        //Nothing
                    }.addTo(disposable)
                } else {
                    ivCheckPw.visibility = View.VISIBLE
                    binding.textView12.setTextColor(Color.parseColor("#3A84F7"))
                    binding.textView12.text = resources.getString(R.string.msg_input_pw_ok) //Password OK Message
                    // Once the length passes, an empty confirm field hides the confirm row and
                    // keeps the button grey.
                    if (binding.etPwConfirm.text.toString().isNotEmpty()) {
                        binding.lyCheckPwConfirm.visibility = View.VISIBLE
                        // An exact, case-sensitive comparison: "Secret123" and "Secret123" match,
                        // while "Secret123" and "secret123" do not.
                        if (binding.etPw.text.toString() == binding.etPwConfirm.text.toString()) {
                            ivCheckPwConfirm.visibility = View.VISIBLE
                            binding.textView57.setTextColor(Color.parseColor("#3A84F7"))
                            binding.textView57.text = resources.getString(R.string.msg_input_pw_confirm_ok) //Password Confirm OK Message
                            // Only this branch colors the button with the main color and binds a
                            // click that calls changePassword.
                            btnBg.setColor(Color.parseColor(appOption.main))
                            btnSave.background = btnBg
                            //Save Button Enabled Change
                            btnSave.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                                changePassword()
                            }.addTo(disposable)
                        } else {
                            ivCheckPwConfirm.visibility = View.GONE
                            binding.textView57.setTextColor(Color.parseColor(appOption.warning))
                            binding.textView57.text = resources.getString(R.string.msg_error_input_pw) //Password Confirm Error Message
                            btnBg.setColor(Color.parseColor(appOption.disabled))
                            btnSave.background = btnBg
                            //Save Button Enabled Change
                            btnSave.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                                //Nothing
                            }.addTo(disposable)
                        }
                    } else {
                        binding.lyCheckPwConfirm.visibility = View.GONE
                        btnBg.setColor(Color.parseColor(appOption.disabled))
                        btnSave.background = btnBg
                        //Save Button Enabled Change
                        btnSave.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                            //Nothing
                        }.addTo(disposable)
                    }
                }
            }.addTo(disposable)
        }
    }

    private fun changePassword() {
        // The loading overlay stays up until the result handler runs; only the failure branch
        // hides it, because success finishes the screen.
        binding.loading.loading.visibility = View.VISIBLE
        val json = JSONObject()
        // Builds {"_id":{"$oid":userId},"password":text}, for example
        // {"_id":{"$oid":"u1"},"password":"Secret123"}.
        val _id = mapOf("\$oid" to userId)
        json.put("_id", JSONObject(_id))
        json.put("password", binding.etPw.text.toString())

        // This subscription is set up before updateUtil runs so that no result from that call is
        // missed. skip(1) drops the first emission, the filter waits for a code other than -99,
        // and take(1) ends the subscription after one result.
        resultCode.asObservable().skip(1).filter { it.code != -99 }.take(1).subscribe {
            if (it.code != -99) {
                // Code 1 is the only success case: the user must dismiss the completion dialog
                // before the screen closes.
                if (it.code == 1) {
                    showAlertDialogNoTitle(this, resources.getString(R.string.msg_complete_change_pw)).toObservable().subscribe {
                        // Puts multiFinish on this activity's own intent and returns it as the
                        // result data.
                        intent.putExtra("multiFinish", true)
                        setResult(RESULT_OK, intent)
                        finish()
                    }.addTo(disposable)
                } else {
                    // Any other code hides the overlay and shows the generic server error, so the
                    // user can try again from the same screen.
                    binding.loading.loading.visibility = View.GONE
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }
        }.addTo(disposable)

        // resultCode is passed along with the JSON. The subscription above reacts to the next
        // value it carries that is not -99.
        updateUtil(this, disposable, "_users","_users", json, resultCode)
    }

    /**
     * Shows a message dialog with no title; closing it does nothing more.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe {
            //Nothing
        }.addTo(disposable)
    }

}
