/*
 * Creates a new app from a template, or restores an existing one when the launching intent carries
 * a "domainItem" map. onCreate inflates the binding, reads domainItem and calls initUi. initUi
 * styles the screen, picks the create or restore layout from whether domainItem is empty, and
 * wires the buttons to eventFlow or eventFlowRepair. Each of those posts one request through
 * HttpAppClient, hides the loading overlay on success or error, and on a success code shows a
 * dialog whose answer picks the activity result before finish. Every subscription is added to the
 * inherited disposable, and binding is read only between onCreate and onDestroy.
 */
package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.ActivityOhmyappSampleCreateBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailTermsActivity
import io.syveren.utils.createMongoId
import io.syveren.utils.dpToPx
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmCustomDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import org.json.JSONObject

class OhmySampleProjectCreateActivity: BaseActivity() {

    private var mBinding: ActivityOhmyappSampleCreateBinding? = null
    /**
     * Non-null accessor over mBinding; it throws if used before inflation in onCreate or after
     * onDestroy clears mBinding.
     */
    private val binding get() = mBinding!!

    /**
     * Template key sent as "template" by eventFlow: "init" when the system locale is exactly "ko",
     * otherwise "initEn".
     */
    private var code = when(appOption.sysLocale == "ko") {
        true -> "init"
        else -> "initEn"
    }
    /**
     * Empty means create mode; non-empty means restore mode. Both initUi and the button handler
     * check this, so it must be set before initUi runs.
     */
    private var domainItem: MutableMap<String, Any?> = mutableMapOf()
    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))
    private var list: MutableList<Map<*, *>> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyappSampleCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if(intent.hasExtra("domainItem")) {
            // Unchecked cast of the serializable extra; only a non-empty map switches the screen
            // to restore mode.
            domainItem = intent.getSerializableExtra("domainItem") as MutableMap<String, Any?>
        }

        // Must run after domainItem is read, because initUi chooses the visible layout from it.
        initUi()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so the view tree is not kept through the binding; any
        // later binding access throws.
        mBinding = null
        super.onDestroy()
    }

    private fun initUi() {

        binding.apply {

            textView34.text = resources.getString(R.string.str_ohmy_create_app_title)
            tvWarringComment.text = resources.getString(R.string.hint_ohmy_create_app1)
            tvDomainComment.text = resources.getString(R.string.hint_ohmy_create_app2)
            textView29.text = resources.getString(R.string.str_ohmy_app_name)
            etServiceDesc.hint = resources.getString(R.string.hint_ohmy_app_name1)
            textView43.text = resources.getString(R.string.hint_ohmy_app_name2)
            textView27.text = resources.getString(R.string.str_ohmy_app_name_eng)
            etService.hint = resources.getString(R.string.hint_ohmy_app_name_eng1)
            textView45.text = resources.getString(R.string.hint_ohmy_app_name_eng2)
            btnRepairCreate.text = resources.getString(R.string.str_ohmy_create_app)
            btnCreate.text = resources.getString(R.string.str_ohmy_create_app)

            tvPrivacy.text = resources.getString(R.string.str_personal_information)
            tvPrivacyView.text = resources.getString(R.string.str_show_underline)

            tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            tvPrivacy.typeface = resources.getFont(R.font.pretendard_regular)
            tvPrivacy.setTextColor(Color.parseColor(appOption.baseM2))

            tvPrivacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            tvPrivacyView.typeface = resources.getFont(R.font.pretendard_regular)
            tvPrivacyView.setTextColor(Color.parseColor(appOption.baseM2))

            // The checked state is listed first because ColorStateList uses the first matching
            // entry and the empty array matches every state. Reversed, the box would always be the
            // disabled color.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked), // 체크되었을 때
                intArrayOf() // 기본 상태
            )
            // Index order matches states: main when checked, disabled otherwise.
            val CheckBoxcolors = intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.disabled))
            cbPrivacyAgree.backgroundTintList = ColorStateList(states, CheckBoxcolors)

            toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
            loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

            btnCreate.setTextColor(Color.parseColor(appOption.baseM3))
            btnCreate.typeface = resources.getFont(R.font.pretendard_medium)

            // One drawable instance serves as the background of both buttons, so a change to shape
            // shows on both.
            val shape = GradientDrawable()
            shape.setColor(Color.parseColor("#3182f6"))
            shape.cornerRadius = dpToPx(16).toFloat()
            btnCreate.background = shape
            btnRepairCreate.background = shape
        }


        // Tapping the label flips the checkbox, and that also fires the checkedChanges
        // subscription below, which restyles the buttons.
        binding.tvPrivacy.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.cbPrivacyAgree.isChecked = !binding.cbPrivacyAgree.isChecked
            }.addTo(disposable)

        binding.tvPrivacyView.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Opens the terms screen with metaCode "terms" and termsKey "outsourcing".
                val intent = Intent(this, OhmyDetailTermsActivity::class.java)
                intent.putExtra("metaCode", "terms")
                intent.putExtra("termsKey", "outsourcing")
                startActivity(intent)
            }.addTo(disposable)

        // Restore mode hides the name inputs, so the values to send come only from domainItem.
        if(domainItem.isNotEmpty()) {
            //Create UI 숨기고 복구 UI 띄우기
            binding.lyCreate.visibility = View.GONE
            // In restore mode the title and both buttons read the repair string. Only
            // btnRepairCreate is made visible here; btnCreate keeps its layout visibility.
            binding.textView34.text = resources.getString(R.string.str_repair)
            binding.btnCreate.text = resources.getString(R.string.str_repair)
            binding.btnRepairCreate.text = resources.getString(R.string.str_repair)
            binding.lyRepair.visibility = View.VISIBLE
            binding.btnRepairCreate.visibility = View.VISIBLE
        } else {
            //Create UI 띄우기
            binding.lyCreate.visibility = View.VISIBLE
            // Create mode sets the title and btnCreate text again, overwriting nothing that
            // differs from the values set above.
            binding.textView34.text = resources.getString(R.string.str_ohmy_create_app_title)
            binding.btnCreate.text = resources.getString(R.string.str_ohmy_create_app)
            binding.btnCreate.visibility = View.VISIBLE
        }

        // Both buttons share one handler. The mode comes from domainItem, not from which button
        // was tapped.
        listOf(binding.btnCreate, binding.btnRepairCreate).forEach{
            it.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // With the checkbox unchecked the tap does nothing and shows no message.
                if(binding.cbPrivacyAgree.isChecked) {
                    var flow = true
                    //복구플로우가 아닐때는 체크한다.
                    if(domainItem.isEmpty()) {
                        // Checks run in order and only the first failure is shown. For example, "
                        // " hits the blank check and "a" hits the minimum-length check. Length
                        // counts characters, so 31 characters fails the maximum check.
                        if(binding.etServiceDesc.text.isNullOrBlank()) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_empty_app_name))
                        } else if(binding.etServiceDesc.text.length <2) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_min_app_name))
                        } else if(binding.etServiceDesc.text.length >30) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_max_app_name))
                        } else if(binding.etService.text.isNullOrBlank()) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_empty_app_name_eng))
                        } else if(binding.etService.text.length <2) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_min_app_name_eng))
                        } else if(binding.etService.text.length >30) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_max_app_name_eng))
                        } else if("\\s".toRegex().containsMatchIn(binding.etService.text)) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_app_name_eng2))
                        } else if("[{}\\[\\]/?.,;:|)*~`!^\\-_+<>@#\$%&\\\\=\\('\"]".toRegex().containsMatchIn(binding.etService.text)) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_app_name_eng3))
                        } else if("^[^a-zA-Z]".toRegex().containsMatchIn(binding.etService.text)) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_app_name_eng4))
                        } else if(!Pattern.matches("^[a-zA-Z][a-zA-Z0-9]*${'$'}", binding.etService.text)) {
                            flow = false
                            showAlert(resources.getString(R.string.msg_ohmyapp_error_app_name_eng))
                        }
                    }

                    // Validation is skipped in restore mode, so flow stays true and the restore
                    // request is always sent there.
                    if(flow && domainItem.isNotEmpty()) {
                        eventFlowRepair()
                    } else if (flow) {
                        createMongoId()
                        binding.loading.loading.visibility = View.VISIBLE
                        eventFlow()
                    }

                }
            }.addTo(disposable)
        }

        binding.toolbar.btnBack.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            finish()
        }.addTo(disposable)

        // checkedChanges emits the current state when subscribed, so this also sets the starting
        // button style, replacing the background set in the apply block above if the box starts
        // unchecked.
        binding.cbPrivacyAgree.checkedChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isChecked ->
                when(isChecked) {
                    true -> {
                        val shape = GradientDrawable()
                        shape.setColor(Color.parseColor("#3182f6"))
                        shape.cornerRadius = dpToPx(16).toFloat()
                        binding.btnCreate.background = shape
                        binding.btnCreate.setTextColor(Color.parseColor(appOption.baseM3))

                        binding.btnRepairCreate.background = shape
                        binding.btnRepairCreate.setTextColor(Color.parseColor(appOption.baseM3))
                    }
                    else -> {
                        val shape = GradientDrawable()
                        // When unchecked, both buttons share a disabled-color shape. Text color
                        // stays baseM3 in both states.
                        shape.setColor(Color.parseColor(appOption.disabled))
                        shape.cornerRadius = dpToPx(16).toFloat()
                        binding.btnCreate.background = shape

                        binding.btnCreate.setTextColor(Color.parseColor(appOption.baseM3))

                        binding.btnRepairCreate.background = shape

                        binding.btnRepairCreate.setTextColor(Color.parseColor(appOption.baseM3))
                    }
                }
            }
            .addTo(disposable)
    }

    /**
     * Sends a customerCreate request from the inputs. The screen closes only on a success code and
     * a dialog answer.
     */
    private fun eventFlow() {
        binding.loading.loading.visibility = View.VISIBLE
        val params = mutableMapOf<String, Any?>()
        params["name"] = binding.etService.text.toString()
        params["title"] = binding.etServiceDesc.text.toString()
        params["domainName"] = binding.etService.text.toString()
        // Picked once, from the locale, when the activity is constructed.
        params["template"] = code
        // The English name is sent as both name and domainName.
        HttpAppClient.appInstance.requestCustomEventFlow("Bearer ${appOption.ohmyToken}","customerCreate", "customerCreate", JSONObject(params), appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    if(it.containsKey("code") && (it["code"] == "1.0" || it["code"] == "1" || it["code"] == 1 || it["code"] == 1.0)) {
                        // The success test accepts the code as the string "1" or "1.0", or as the
                        // number 1 or 1.0. Any other code with a "message" key shows that message.
                        // With neither key, only the loading overlay is hidden.
                        showConfirmCustomDialog(this,
                            resources.getString(R.string.msg_ohmyapp_complete_create_app_title),resources.getString(R.string.msg_ohmyapp_complete_create_app),
                            resources.getString(R.string.str_ok),resources.getString(R.string.str_set_app_push),true,"#3a84f7", "#000000")
                            .toObservable()
                            .subscribe {
                                // A true answer returns TAB_CHANGE_CODE with tabIndex 4. A false
                                // answer returns REFRESH_CODE without data.
                                if(it) {
                                    // Writes into the intent that launched this activity, and that
                                    // same intent is returned as the result data.
                                    intent.putExtra("tabIndex", 4)
                                    setResult(TAB_CHANGE_CODE, intent)
                                } else {
                                    setResult(REFRESH_CODE)
                                }
                                // Runs after either answer, so the screen always closes once the
                                // dialog emits.
                                finish()
                            }.addTo(disposable)
                    } else if(it.containsKey("message")) {
                        showAlert(it["message"].toString())
                        return@subscribeBy
                    }
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            )
            .addTo(disposable)
    }

    /**
     * Sends a restoreService request built from domainItem. Success and failure are handled like
     * eventFlow.
     */
    private fun eventFlowRepair() {
        binding.loading.loading.visibility = View.VISIBLE
        val params = mutableMapOf<String, Any?>()
        // domainItem["_id"] must be a map holding "$oid", otherwise this cast throws before the
        // request is sent. The name and domainName come from the stored item, not from the inputs.
        params["serviceId"] = (domainItem["_id"] as Map<*, *>)["\$oid"].toString()
        params["name"] = domainItem["name"]
        params["domainName"] = domainItem["name"]
        // Both flow identifiers are "restoreService", matching the "customerCreate" pair used for
        // creation.
        HttpAppClient.appInstance.requestCustomEventFlow("Bearer ${appOption.ohmyToken}","restoreService", "restoreService", JSONObject(params), appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    if(it.containsKey("code") && (it["code"] == "1.0" || it["code"] == "1" || it["code"] == 1 || it["code"] == 1.0)) {
                        if(domainItem.isNotEmpty()) {
                            // Both dialog answers set REFRESH_CODE and then finish, so the caller
                            // refreshes whatever is chosen.
                            showAlertDialog(this,
                                resources.getString(R.string.msg_ohmyapp_complete_repair_app_title),
                                resources.getString(R.string.msg_ohmyapp_complete_repair_app),
                                resources.getString(R.string.str_ok)
                            ).toObservable()
                                .subscribe {
                                    if(it) {
                                        setResult(REFRESH_CODE)
                                    } else {
                                        setResult(REFRESH_CODE)
                                    }
                                    finish()
                                }.addTo(disposable)
                        } else {
                            // Shows the repair text with the same two-button dialog and result
                            // mapping as eventFlow.
                            showConfirmCustomDialog(this,
                                resources.getString(R.string.msg_ohmyapp_complete_repair_app_title),
                                resources.getString(R.string.msg_ohmyapp_complete_repair_app),
                                resources.getString(R.string.str_ok),
                                resources.getString(R.string.str_set_app_push),true,"#3a84f7", "#000000")
                                .toObservable()
                                .subscribe {
                                    if(it) {
                                        intent.putExtra("tabIndex", 4)
                                        setResult(TAB_CHANGE_CODE, intent)
                                    } else {
                                        setResult(REFRESH_CODE)
                                    }
                                    finish()
                                }.addTo(disposable)
                        }
                    } else if(it.containsKey("message")) {
                        showAlert(it["message"].toString())
                        return@subscribeBy
                    }
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            )
            .addTo(disposable)
    }

    /**
     * Shows a titleless message. Subscribing to it and adding it to disposable ties the dialog's
     * stream to the activity's disposable.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }

    companion object {
        /**
         * Log tag used by both request error handlers.
         */
        const val TAG = "OhmySampleProjectCreateActivity"
    }
}
