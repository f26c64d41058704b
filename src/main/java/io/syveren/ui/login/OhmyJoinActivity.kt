/*
 * Runs an email sign-up screen: it styles the form from appOption colours and fonts, wires Rx
 * click and text streams, and drives a chain of server calls through HttpAppClient. The calls must
 * happen in order: sendEmailCheckCode mails a code, then the join button armed by checkJoin
 * validates the form and calls checkEmail. A confirmed code leads to join, a created account leads
 * to update for the marketing consent, and a completion dialog then finishes the activity.
 * Requests run on the io scheduler while every result handler touches views on the main thread,
 * and each subscription is added to the shared disposable. The fields nickNameCheck,
 * isRandomNickname and purpose carry state from the stream handlers to checkJoin and join.
 */
package io.syveren.ui.login

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding3.view.changeEvents
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.R
import io.syveren.databinding.ActivityEmailJoinBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailTermsActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.limitLength
import io.syveren.utils.parseInt
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.syveren.utils.updateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONObject

/**
 * Sign-up activity whose private flags are written by stream callbacks and read later by checkJoin
 * and join, so their values depend on the order of the user's taps and edits.
 */
class OhmyJoinActivity : BaseActivity() {

    companion object {
        /**
         * Log tag used only by the purpose-code request error; the other handlers pass the same
         * text as a literal.
         */
        const val TAG  = "JoinActivity"
    }

    /**
     * Holds the view binding from onCreate until onDestroy; the binding getter below throws a
     * NullPointerException if anything reads it after onDestroy sets this back to null.
     */
    private var mBinding : ActivityEmailJoinBinding? = null
    private val binding get() = mBinding!!

    /**
     * Starts at code -99 so update can tell this untouched initial value apart from a result that
     * updateUtil writes into the Variable; update reacts only to codes other than -99.
     */
    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99,""))

    /**
     * True when the nickname may be submitted. The nickname text stream sets it false on every
     * emission, including the one at subscribe time, and only a code 1 answer from nicknameCheck
     * sets it back to true.
     */
    private var nickNameCheck = true
    /**
     * Set once in initUi when nicknames are unique and random; the nickname input is then hidden,
     * and both checkJoin and the join click skip the nickname requirement.
     */
    private var isRandomNickname = false

    private var emailCheck = false

    /**
     * Both are added to the join request only when isOhmyapp() is true; purpose is taken from the
     * _code of the selected spinner entry.
     */
    private var team = ""
    private var purpose = ""

    /**
     * Inflates the binding before initActivityBinding and applySystemBarInsets because both are
     * handed views from it; initUi runs last so all styling and subscriptions see a ready layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityEmailJoinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)

        binding.root.applySystemBarInsets()


        // 키보드 숨기기
        binding.lyConstraint.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Tapping the outer layout hides the soft keyboard for whichever view has focus; with
            // no focused view there is no window token and nothing is hidden.
            val view = this.currentFocus
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }.addTo(disposable)

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // appOption colour used on this screen must be a valid colour string such as #RRGGBB.
        binding.lyRootConstraint.setBackgroundColor(Color.parseColor(appOption.bg))

        initUi()
    }

    /**
     * Clears the binding before the base class teardown, so the activity no longer references its
     * views once it is destroyed.
     */
    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }
    /**
     * Sets all labels, colours and fonts, then wires every stream: agreement boxes, terms links,
     * password toggles, the nickname check, revalidation on form edits and the email-code button.
     * In dark colour mode, fixed white and grey values replace the appOption colours throughout.
     */
    private fun initUi() {
        // Labels and hints come from string resources at runtime; the nickname label and hint set
        // here are overwritten further down by the isNickName choice.
        binding.textView6.text = resources.getString(R.string.str_create_account)
        binding.textView7.text = resources.getString(R.string.str_login_account)
        binding.etJoinEmail.hint = resources.getString(R.string.hint_email_address)

        binding.textView6.text = resources.getString(R.string.str_create_account)

        binding.tvEmailCheck.text = resources.getString(R.string.label_email_check)
        binding.etEmailCheck.hint = resources.getString(R.string.hint_email_check)
        binding.tvEmailCheckBtn.text = resources.getString(R.string.label_email_check_send)

        binding.textView8.text = resources.getString(R.string.label_pw)
        binding.etJoinPw.hint = resources.getString(R.string.hint_input_pw8)
        binding.textView9.text = resources.getString(R.string.label_pw_confirm)
        binding.etJoinPwConfirm.hint = resources.getString(R.string.hint_input_pw8)

        binding.tvTeam.text = resources.getString(R.string.label_team)
        binding.tvNickName.text = resources.getString(R.string.label_nickname)
        binding.etNickName.hint = resources.getString(R.string.hint_nickname)

        binding.tvPurpose.text = resources.getString(R.string.label_purpose)

        binding.tvAllAgree.text = resources.getString(R.string.str_all_agree)
        binding.tvService.text = resources.getString(R.string.str_service_agree)
        binding.tvServiceView.text = resources.getString(R.string.str_show_underline)
        binding.tvPrivacy.text = resources.getString(R.string.str_privacy_agree)
        binding.tvPrivacyView.text = resources.getString(R.string.str_show_underline)
        binding.tvMarketing.text = resources.getString(R.string.str_marketing_agree)
        binding.tvMarketingView.text = resources.getString(R.string.str_show_underline)

        binding.btnJoinNext.text = resources.getString(R.string.str_join)

        // The back button and the loading spinner are tinted from appOption, so they follow the
        // configured colours rather than the layout's defaults.
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

        // 용도 / 팀
        if(isOhmyapp()) {
            // The purpose row is shown and its options loaded only when isOhmyapp() is true; in
            // every other case purpose stays an empty string.
            binding.tvPurpose.visibility = View.VISIBLE
            binding.spPurpose.visibility = View.VISIBLE

            // The filter asks the _code collection for the entry whose _code equals purposeCode
            // when sysLocale is ko and purposeCodeEn for any other locale, so the option names
            // arrive in the matching language. The !! on sysLocale in the request throws if the
            // locale is unset.
            val param = JSONObject(
                mapOf(
                    "filters" to listOf(
                        mapOf(
                            "method" to "eq",
                            "fieldName" to "_code",
                            "value" to if(appOption.sysLocale == "ko") "purposeCode" else "purposeCodeEn"
                        )
                    )
                )
            )
            // 코드 항목
            HttpAppClient.appInstance.requestList(
                metaCode = "_code",
                collectionName = "_code",
                documentJson = param,
                language = appOption.sysLocale!!
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError{
                    // The toast is raised here in doOnError; the error consumer passed to
                    // subscribe below is empty, which keeps the error from reaching RxJava's
                    // global error handler.
                    Log.d(TAG,"doOnError")
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({ result ->
                    if (result.isEmpty()) {
                        return@subscribe
                    }
                    // Only the first returned document is read. Its _subs list supplies one option
                    // per entry, shown by _name, and the same list is later indexed by spinner
                    // position, so subs and sub stay aligned. The cast throws if _subs is missing
                    // or is not a list.
                    val sub = result[0]?.get("_subs") as List<Map<*, *>>
                    val subs = ArrayList<String>()
                    for (item in sub) {
                        subs.add(item["_name"].toString())
                    }
                    // Separate layouts are used for the closed spinner text and for the dropdown
                    // rows.
                    val adapter = ArrayAdapter(this@OhmyJoinActivity, R.layout.view_spinner_text, subs)
                    adapter.setDropDownViewResource(R.layout.view_spinner_dropdown_item)
                    binding.spPurpose.adapter = adapter
                    // On each changeEvents emission purpose is re-read from the selected position;
                    // for example selecting the third option stores the _code of sub[2]. The !!
                    // throws if that entry has no _code.
                    binding.spPurpose.changeEvents().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        val selectedPurpose = sub[binding.spPurpose.selectedItemPosition]
                        purpose = selectedPurpose["_code"]!!.toString()
                    }.addTo(disposable)
                }, { }).addTo(disposable)

        }

        // ui 등록
        val inputLayout = GradientDrawable()

        // Dark mode uses a fixed fill and a 1-pixel stroke in fixed greys; light mode takes the
        // fill from textField and the stroke from line in appOption.
        if (appOption.colorMode == "dark") {
            inputLayout.setColor(Color.parseColor("#2C2C2E"))
            inputLayout.setStroke(1, Color.parseColor("#38383A"))
        } else {
            inputLayout.setColor(Color.parseColor(appOption.textField))
            inputLayout.setStroke(1, Color.parseColor(appOption.line))
        }

        // These four colours follow the same rule, white or a fixed grey in dark mode and the
        // matching appOption value otherwise; they are reused below for texts, icons and checkbox
        // tints.
        val textColor = if (appOption.colorMode == "dark") {
            "#FFFFFF"
        } else {
            appOption.base0
        }

        val mainColor = if (appOption.colorMode == "dark") {
            "#FFFFFF"
        } else {
            appOption.main
        }

        val disabled = if (appOption.colorMode == "dark") {
            "#9D9DA3"
        } else {
            appOption.disabled
        }

        val baseM1 = if (appOption.colorMode == "dark") {
            "#9D9DA3"
        } else {
            appOption.baseM1
        }

        // Only in dark mode are the password eye icons tinted and the divider darkened; light mode
        // leaves the icons as the layout defines them.
        if (appOption.colorMode == "dark") {
            binding.ivViewPw.setColorFilter(Color.parseColor(baseM1))
            binding.ivViewPwConfirm.setColorFilter(Color.parseColor(baseM1))

            binding.view3.setBackgroundColor(Color.parseColor("#38383A"))
        }
        inputLayout.cornerRadius = dpToPx(16)
        // One GradientDrawable instance is the background of all seven inputs, so any later change
        // to it shows on all of them at once.
        binding.etJoinEmail.background = inputLayout
        binding.etJoinPw.background = inputLayout
        binding.etJoinPwConfirm.background = inputLayout
        binding.etNickName.background = inputLayout
        binding.spTeam.background = inputLayout
        binding.spPurpose.background = inputLayout
        binding.etEmailCheck.background = inputLayout

        // Resources.getFont needs API level 26 or higher; inputs use the regular weight at 17dip,
        // while the field labels below use the medium weight at 15dip.
        binding.etJoinEmail.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etJoinEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.etJoinEmail.setTextColor(Color.parseColor(textColor))
        binding.etJoinEmail.setHintTextColor(Color.parseColor(appOption.hint))

        binding.etJoinPw.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etJoinPw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.etJoinPw.setTextColor(Color.parseColor(textColor))
        binding.etJoinPw.setHintTextColor(Color.parseColor(appOption.hint))

        binding.etJoinPwConfirm.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etJoinPwConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.etJoinPwConfirm.setTextColor(Color.parseColor(textColor))
        binding.etJoinPwConfirm.setHintTextColor(Color.parseColor(appOption.hint))

        binding.etNickName.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.etNickName.setTextColor(Color.parseColor(textColor))
        binding.etNickName.setHintTextColor(Color.parseColor(appOption.hint))

        binding.etEmailCheck.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etEmailCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.etEmailCheck.setTextColor(Color.parseColor(textColor))
        binding.etEmailCheck.setHintTextColor(Color.parseColor(appOption.hint))

        // The screen title is the largest text, bold at 28dip in the main text colour; the
        // subtitle and labels use the dimmer baseM1 colour.
        binding.textView6.typeface = resources.getFont(R.font.pretendard_bold)
        binding.textView6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        binding.textView6.setTextColor(Color.parseColor(textColor))

        binding.textView7.typeface = resources.getFont(R.font.pretendard_medium)
        binding.textView7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.textView7.setTextColor(Color.parseColor(baseM1))

        binding.textView8.typeface = resources.getFont(R.font.pretendard_medium)
        binding.textView8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.textView8.setTextColor(Color.parseColor(baseM1))

        binding.textView9.typeface = resources.getFont(R.font.pretendard_medium)
        binding.textView9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.textView9.setTextColor(Color.parseColor(baseM1))

        binding.tvNickName.typeface = resources.getFont(R.font.pretendard_medium)
        binding.tvNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvNickName.setTextColor(Color.parseColor(baseM1))

        binding.tvTeam.typeface = resources.getFont(R.font.pretendard_medium)
        binding.tvTeam.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvTeam.setTextColor(Color.parseColor(baseM1))

        binding.tvPurpose.typeface = resources.getFont(R.font.pretendard_medium)
        binding.tvPurpose.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvPurpose.setTextColor(Color.parseColor(baseM1))

        //이메일 확인
        binding.tvEmailCheck.typeface = resources.getFont(R.font.pretendard_medium)
        binding.tvEmailCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvEmailCheck.setTextColor(Color.parseColor(baseM1))

        // The send-code button is styled like a label; its text is also state that checkEmail
        // reads later.
        binding.tvEmailCheckBtn.setTextColor(Color.parseColor(baseM1))
        binding.tvEmailCheckBtn.typeface = resources.getFont(R.font.regular)
        binding.tvEmailCheckBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)



        // 닉네임 / 이름 라벨
        if(appOption.isNickName!!) {
            // isNickName chooses the nickname or name wording here and also the key that
            // nicknameCheck sends; the !! throws if the option is null.
            binding.tvNickName.text = resources.getText(R.string.label_nickname)
            binding.etNickName.hint =  resources.getText(R.string.hint_nickname)
        } else {
            binding.tvNickName.text = resources.getText(R.string.label_name)
            binding.etNickName.hint =  resources.getText(R.string.hint_name)
        }

        // The length limit applies only for a positive nameMaxLength; a null or zero value leaves
        // the field unlimited.
        if(appOption.nameMaxLength != null && appOption.nameMaxLength!! > 0) {
            binding.etNickName.limitLength(parseInt(appOption.nameMaxLength!!))
        }

        // 가입 버튼
        val rect = GradientDrawable()
        // The join button starts in its disabled look; checkJoin replaces this background each
        // time a watched field changes.
        if (appOption.colorMode == "dark") {
            rect.setColor(Color.parseColor("#2C2C2E"))
        } else {
            rect.setColor(Color.parseColor(appOption.disabled))
        }

        rect.cornerRadius = dpToPx(16)
        binding.btnJoinNext.background = rect
        binding.btnJoinNext.typeface = resources.getFont(R.font.pretendard_medium)
        binding.btnJoinNext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        // The button text colour stays baseM3 in both the enabled and disabled looks; only the
        // background changes.
        binding.btnJoinNext.setTextColor(Color.parseColor(appOption.baseM3))


        // cb 컬러
        val colorStates = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        // The order matters: the checked state is matched first and gets mainColor, and the empty
        // state array matches everything else and gets disabled. Swapping the two rows would tint
        // every box with disabled.
        val cbColors = intArrayOf(
            Color.parseColor(mainColor),
            Color.parseColor(disabled),
        )
        // All four checkboxes share one ColorStateList, so they look the same in each state.
        binding.cbAllAgree.backgroundTintList = ColorStateList(colorStates, cbColors)
        binding.cbServiceAgree.backgroundTintList = ColorStateList(colorStates, cbColors)
        binding.cbPrivacyAgree.backgroundTintList = ColorStateList(colorStates, cbColors)
        binding.cbMarketingAgree.backgroundTintList = ColorStateList(colorStates, cbColors)

        // The divider above the agreement rows takes a fixed grey in dark mode and the line colour
        // otherwise.
        if(appOption.colorMode == "dark") {
            binding.view3.setBackgroundColor(Color.parseColor("#38383A"))
        } else {
            binding.view3.setBackgroundColor(Color.parseColor(appOption.line))
        }

        // The all-agree text is larger and bold to set it apart from the three individual
        // agreements below it.
        binding.tvAllAgree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        binding.tvAllAgree.typeface = resources.getFont(R.font.pretendard_bold)
        binding.tvAllAgree.setTextColor(Color.parseColor(textColor))

        binding.tvService.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvService.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvService.setTextColor(Color.parseColor(appOption.baseM2))

        binding.tvServiceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvServiceView.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvServiceView.setTextColor(Color.parseColor(appOption.baseM2))

        binding.tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvPrivacy.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvPrivacy.setTextColor(Color.parseColor(appOption.baseM2))

        binding.tvPrivacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvPrivacyView.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvPrivacyView.setTextColor(Color.parseColor(appOption.baseM2))

        binding.tvMarketing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.tvMarketing.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvMarketing.setTextColor(Color.parseColor(appOption.baseM2))

        // The all-agree box pushes its own new checked state onto the three other boxes; ticking a
        // single box does not update the all-agree box.
        binding.cbAllAgree.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.cbServiceAgree.isChecked = binding.cbAllAgree.isChecked
                binding.cbPrivacyAgree.isChecked = binding.cbAllAgree.isChecked
                binding.cbMarketingAgree.isChecked = binding.cbAllAgree.isChecked
            }.addTo(disposable)

        // Tapping a label text toggles its checkbox, so the text acts as a larger tap target for
        // the same state.
        binding.tvService.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.cbServiceAgree.isChecked = !binding.cbServiceAgree.isChecked
            }.addTo(disposable)

        binding.tvPrivacy.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.cbPrivacyAgree.isChecked = !binding.cbPrivacyAgree.isChecked
            }.addTo(disposable)

        binding.tvMarketing.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.cbMarketingAgree.isChecked = !binding.cbMarketingAgree.isChecked
            }.addTo(disposable)

        // The view links open the shared terms screen; metaCode and termsKey select which document
        // it shows.
        binding.tvServiceView.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent = Intent(this, OhmyDetailTermsActivity::class.java)
                intent.putExtra("metaCode","terms")
                intent.putExtra("termsKey","service")
                startActivity(intent)
            }.addTo(disposable)

        binding.tvPrivacyView.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // 오마이앱일 경우 개인정보 처리방침은 웹뷰로 처리
                if (isOhmyapp(packageName) && isOhmyapp()) {
                    // Privacy opens a web view only when both isOhmyapp(packageName) and
                    // isOhmyapp() are true; otherwise it opens the same terms screen as service,
                    // with termsKey set to privacy.
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("url", "https://app.example/document/privacy")
                    startActivity(intent)
                } else {
                    val intent = Intent(this, OhmyDetailTermsActivity::class.java)
                    intent.putExtra("metaCode","terms")
                    intent.putExtra("termsKey","privacy")
                    startActivity(intent)
                }
            }.addTo(disposable)

        // 패키지명에 cashup 이 포함된 경우 마케팅 약관 보기 노출
        if(packageName.contains("cashup")) {
            // The marketing view link is shown and wired only when the package name contains the
            // substring tested above. Otherwise it is removed from the layout with GONE, and the
            // marketing checkbox is left without a link.
            binding.tvMarketingView.visibility = View.VISIBLE
            binding.tvMarketingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            binding.tvMarketingView.typeface = resources.getFont(R.font.pretendard_regular)
            binding.tvMarketingView.setTextColor(Color.parseColor(appOption.baseM2))
            binding.tvMarketingView.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this, OhmyDetailTermsActivity::class.java)
                    intent.putExtra("metaCode","terms")
                    intent.putExtra("termsKey","marketing")
                    startActivity(intent)
                }.addTo(disposable)

        } else {
            binding.tvMarketingView.visibility = View.GONE
        }

        // Each eye icon flips its own field between visible text and masked text. The comparison
        // works because getInstance returns a shared instance, and any other current method,
        // including the field's initial one, switches to visible text on the first tap.
        binding.ivViewPw.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (binding.etJoinPw.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                    binding.etJoinPw.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    binding.etJoinPw.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
            }.addTo(disposable)

        binding.ivViewPwConfirm.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (binding.etJoinPwConfirm.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                    binding.etJoinPwConfirm.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    binding.etJoinPwConfirm.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
            }.addTo(disposable)

        // random 닉네임 일 경우 닉네임 입력란 숨김
        if(appOption.isUniqueNickname!! && appOption.nicknameType == "random") {
            // Random unique nicknames hide the nickname input and its label; isRandomNickname then
            // makes checkJoin treat the nickname as satisfied.
            isRandomNickname = true
            binding.etNickName.visibility = View.GONE
            binding.tvNickName.visibility = View.GONE

        }

        // 닉네임 체크
        binding.etNickName.textChanges().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // textChanges emits the current text on subscribe, so this runs once at setup and
                // then on every edit. Each run resets the check label to the grey prompt and
                // clears nickNameCheck, so an edit made after a passed check must be checked
                // again.
                binding.tvNickCheck.setTextColor(Color.parseColor(baseM1))
                binding.tvNickCheck.typeface = this.resources.getFont(R.font.pretendard_bold)
                binding.tvNickCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                binding.tvNickCheck.text = resources.getString(R.string.label_double_check)
                nickNameCheck = false
            }.addTo(disposable)

        // 아이디 중복 체크 ( 사용 여부에 따라서 변경 )
        if(appOption.isUniqueNickname!! && appOption.nicknameType == "input") {
            // With unique nicknames that the user types, the check label is shown as a blue
            // prompt; in every other setup the label is hidden and cannot be tapped.
            nickNameCheck = false
            binding.tvNickCheck.setTextColor(Color.parseColor("#3182F6"))
            binding.tvNickCheck.typeface = this.resources.getFont(R.font.pretendard_bold)
            binding.tvNickCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            binding.tvNickCheck.text = resources.getString(R.string.label_double_check)
            binding.tvNickCheck.visibility = View.VISIBLE
        } else {
            binding.tvNickCheck.visibility = View.GONE
        }

        // Tapping the check label sends the current nickname or name text to the server.
        binding.tvNickCheck.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                nicknameCheck()// 중복체크( 닉네임 / 이름 )
            }.addTo(disposable)

        // Any edit to the email, password, confirmation or nickname runs checkJoin again.
        // skipInitialValue keeps these four streams from running it at setup, so the button keeps
        // its disabled look until the first edit.
        listOf(binding.etJoinEmail, binding.etJoinPw, binding.etJoinPwConfirm, binding.etNickName)
            .forEach { editText ->
                editText.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread())
                    .subscribe { checkJoin() }.addTo(disposable)
            }

        // Tapping this button sends a code only after the local format check in sendEmailCheckCode
        // passes.
        binding.tvEmailCheckBtn.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {// 이메일 형식 확인 및 인증번호 발송
                sendEmailCheckCode()
            }.addTo(disposable)
    }

    /**
     * Asks the server whether the typed value is unused in _users, under the key nickname or name
     * chosen by isNickName. A code of 1 marks it unique: nickNameCheck becomes true, the label
     * turns grey with the completed text, and checkJoin re-evaluates the button. Any other code
     * clears the flag and shows an alert naming the field. A response without both code and
     * message only hides the loading overlay.
     */
    private fun nicknameCheck() {

        // The loading overlay is hidden again in both the error and the success callbacks.
        binding.loading.loading.visibility = View.VISIBLE
        val key = if (appOption.isNickName!!) "nickname" else "name"
        val value = binding.etNickName.text.toString()

        val param = JSONObject(
            mapOf(
            "key" to key,
            "value" to value,
            )
        )

        HttpAppClient.appInstance.requestCheckUniqueKey(
            collectionName = "_users",
            documentJson = param,
            language = appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog("JoinActivity", it)
                    Toast.makeText(this@OhmyJoinActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("JoinActivity","result : $it")
                    if(it.containsKey("code") && it.containsKey("message")) {
                        // The code is compared as both number and string because the map value may
                        // arrive as either type; 1 and "1" both pass, while 1.0 would not equal
                        // either.
                        if (it["code"] == "1" || it["code"] == 1) {
                            nickNameCheck = true
                            binding.tvNickCheck.setTextColor(Color.parseColor("#ABAEB3"))
                            binding.tvNickCheck.typeface = this.resources.getFont(R.font.pretendard_bold)
                            binding.tvNickCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                            binding.tvNickCheck.text = resources.getString(R.string.label_complate_double_check)
                            checkJoin()
                            return@subscribeBy
                        } else {
                            nickNameCheck = false
                            // The failure text is a format string whose placeholder receives the
                            // field label, nickname or name, matching the wording shown above the
                            // input.
                            val label = if (appOption.isNickName!!) resources.getString(R.string.label_nickname) else resources.getString(
                                R.string.label_name
                            )
                            showAlert(String.format(resources.getString(R.string.label_fail_double_check), label))
                            return@subscribeBy
                        }
                    }

                }
            ).addTo(disposable)

    }

    /**
     * Checks the email format locally and, only on a match, asks the server to send a confirmation
     * code. A code 1 reply changes the button text to the re-send label, which checkEmail later
     * compares against the send label to tell whether a code was ever sent. Any other code shows a
     * server error, and an invalid format shows an alert without any request.
     */
    private fun sendEmailCheckCode() {

        // The pattern needs a local part, one @, a domain, and a final dot followed by two or more
        // letters; a value with no dot after the @, or with a single letter after the last dot,
        // fails.
        val emailRegex = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

        if (emailRegex.matches(binding.etJoinEmail.text)) {
            binding.loading.loading.visibility = View.VISIBLE

            val param = JSONObject(
                mapOf(
                    "email" to binding.etJoinEmail.text.toString(),
                    "registerType" to appOption.registerType,
                    "isShortToken" to true
                )
            )
            HttpAppClient.appInstance.requestReSendEmailJoin (
                documentJson = param,
                language = appOption.sysLocale!!
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("JoinActivity", it)
                        Toast.makeText(this@OhmyJoinActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        Log.e("JoinActivity","result : $it")
                        if(it.containsKey("code") && it.containsKey("message")) {
                            // Only code 1 counts as sent; a reply without both code and message
                            // just hides the overlay and leaves the button text unchanged.
                            if (it["code"] == "1" || it["code"] == 1) {
                                binding.tvEmailCheckBtn.text = resources.getString(R.string.label_email_check_re_send)
                                showAlert(resources.getString(R.string.msg_send_confirm_code_join))
                                return@subscribeBy
                            } else {
                                showAlert(resources.getString(R.string.msg_error_server))
                                return@subscribeBy
                            }
                        }
                    }
                ).addTo(disposable)

        } else {
            showAlert(resources.getString(R.string.msg_Invalid_email_format))
        }
    }

    /**
     * Second step, reached from the join button once the form passes validation. It stops with an
     * alert while no code has been sent or while the code field is empty, then sends the email and
     * code for confirmation. Code 1 continues to join, -1 shows a confirmation failure, and
     * anything else shows a server error, with number and string forms both matched.
     */
    private fun checkEmail() {

        // The button label doubles as state: sendEmailCheckCode swaps it to the re-send label
        // after a successful send, so a label still equal to the send text means no code has gone
        // out.
        if(binding.tvEmailCheckBtn.text == resources.getText(R.string.label_email_check_send)) {
            showAlert(resources.getString(R.string.msg_email_check_error))
            return
        }

        if(binding.etEmailCheck.text.isEmpty()) {
            showAlert(resources.getString(R.string.msg_email_check_empty))
            return
        }

        binding.loading.loading.visibility = View.VISIBLE

        val param = JSONObject(
            mapOf(
                "email" to binding.etJoinEmail.text.toString(),
                "authCode" to binding.etEmailCheck.text.toString(),
                "registerType" to appOption.registerType,
                "isShortToken" to true
            )
        )
        HttpAppClient.appInstance.requestConfirmEmailJoin(
            documentJson = param,
            language = appOption.sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy (
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog("JoinActivity", it)
                    Toast.makeText(this@OhmyJoinActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("JoinActivity","result : $it")
                    if(it.containsKey("code") && it.containsKey("message")) {
                        // when matches each value by equality, so the Int and String forms need
                        // separate branches; for example "1" and 1 both reach join.
                        when (it["code"]) {
                            1, "1" -> {
                                join()
                                return@subscribeBy
                            }
                            -1, "-1" -> {
                                showAlert(resources.getString(R.string.msg_email_confirm_failed))
                                return@subscribeBy
                            }
                            else -> {
                                showAlert(resources.getString(R.string.msg_error_server))
                                return@subscribeBy
                            }
                        }
                    }
                }
            ).addTo(disposable)

    }
    /**
     * Builds the account request from the form: the email with every space removed, both password
     * fields, and the trimmed nickname sent alike under nickname, userName and name. The avatar
     * falls back to a fixed image path when defaultUserImage is blank, and the !! throws if that
     * option is null. A SIGN_UP analytics event is logged on every successful response before its
     * code is read.
     */
    private fun join() {

        binding.loading.loading.visibility = View.VISIBLE

        val map = mapOf(
            "userEmail" to binding.etJoinEmail.text.toString().replace(" ", ""),
            "loginPw" to binding.etJoinPw.text.toString(),
            "loginPwRepeat" to binding.etJoinPwConfirm.text.toString(),
            "nickname" to binding.etNickName.text.toString().trim(),
            "userName" to binding.etNickName.text.toString().trim(),
            "name" to binding.etNickName.text.toString().trim(),
            "registerType" to appOption.registerType,
            "status" to ("user"),
            "avatar" to ( if(appOption.defaultUserImage!!.isNotBlank()) appOption.defaultUserImage else "/app-assets/images/portrait/small/person1.png"),
            "challengePush" to true,
            "servicePush" to true,
        )

        val param = JSONObject(map)

        // team, purpose and isShortToken are added only when isOhmyapp() is true; other setups
        // send the base map alone.
        if(isOhmyapp()) {
            param.put("team",team)
            param.put("purpose",purpose)
            param.put("isShortToken",true)
        }
        HttpAppClient.appInstance.requestJoinEmail(
            documentJson = param,
            language = appOption.sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy (
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog("JoinActivity", it)
                    Toast.makeText(this@OhmyJoinActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    val bundle = Bundle().apply {
                        // The analytics bundle carries the fixed text userid under userId, not the
                        // id of the new account.
                        putString("userId", "userid")
                        putString("socialType", "email")
                    }
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
                    if(it.code == 1){
                        update(it.message)
                    } else {
                        showAlert(it.message.toString())
                    }
                }
            ).addTo(disposable)

    }

    /**
     * Recomputes the join button after a relevant edit. Each time, it replaces the background with
     * a fresh rounded drawable, then either colours it with appOption.main and subscribes a click
     * handler that runs the full validation, or colours it as disabled and subscribes a click
     * handler that does nothing.
     */
    private fun checkJoin() {
        // 버튼 활성화
        val rect: GradientDrawable
        rect = GradientDrawable()
        rect.cornerRadius = dpToPx(16)
        binding.btnJoinNext.background = rect
        // Active when the email is not blank, the password has a letter and a digit within 8 to 50
        // characters, the confirmation is not blank, and the nickname clause holds. For the
        // password, eight letters with no digit fail and seven letters plus one digit pass. For
        // the nickname clause, random unique nicknames pass the first term, unique typed nicknames
        // with nickNameCheck true pass the second whatever the text, and every other case needs
        // non-blank nickname text.
        if(
            binding.etJoinEmail.text.isNotBlank() &&
            binding.etJoinPw.text.matches(Regex("^(?=.*[A-Za-z])(?=.*[0-9]).{8,50}\$")) &&
            binding.etJoinPwConfirm.text.isNotBlank() &&
            (
                (appOption.isUniqueNickname!! && isRandomNickname) ||
                !((!appOption.isUniqueNickname!! || appOption.nicknameType != "input" || !nickNameCheck) && !isRandomNickname) ||
                binding.etNickName.text.isNotBlank()
            )
        ) {

            rect.setColor(Color.parseColor(appOption.main))
            binding.btnJoinNext.background = rect
            binding.btnJoinNext.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                // Checks run in this order and stop at the first failure: an @ in the email, a
                // non-blank email and passwords, equal passwords, at least 8 characters, a
                // nickname unless it is random, then the required service and privacy boxes, while
                // marketing stays optional. Only when all pass does checkEmail run, which then
                // continues to join.
                when {
                    !binding.etJoinEmail.text.contains("@") -> {
                        showAlert(resources.getString(R.string.msg_error_email))
                        return@subscribe
                    }
                    binding.etJoinEmail.text.isBlank() -> {
                        showAlert(resources.getString(R.string.msg_error_email))
                        return@subscribe
                    }
                    binding.etJoinPw.text.isBlank() -> {
                        showAlert(resources.getString(R.string.msg_error_pw))
                        return@subscribe
                    }
                    binding.etJoinPwConfirm.text.isBlank() -> {
                        showAlert(resources.getString(R.string.msg_error_pw))
                        return@subscribe
                    }
                    binding.etJoinPw.text.toString() != binding.etJoinPwConfirm.text.toString() -> {
                        showAlert(resources.getString(R.string.msg_error_pw))
                        return@subscribe
                    }
                    binding.etJoinPw.text.toString().length < 8 -> {
                        showAlert(resources.getString(R.string.msg_error_pw))
                        return@subscribe
                    }
                    !isRandomNickname && binding.etNickName.text.isBlank() -> {
                        showAlert(resources.getString(R.string.msg_error_nickname))
                        return@subscribe
                    }
                    !binding.cbServiceAgree.isChecked -> {
                        showAlert(resources.getString(R.string.msg_service_terms))
                        return@subscribe
                    }
                    !binding.cbPrivacyAgree.isChecked -> {
                        showAlert(resources.getString(R.string.msg_privacy_terms))
                        return@subscribe
                    }
                    else -> {
                        checkEmail()
                    }
                }
            }.addTo(disposable)

        } else {
            // The disabled look uses the same colours as the initial button background set in
            // initUi.
            if(appOption.colorMode == "dark") {
                rect.setColor(Color.parseColor("#2C2C2E"))
            } else {
                rect.setColor(Color.parseColor(appOption.disabled))
            }
            binding.btnJoinNext.background = rect
            binding.btnJoinNext.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

            }.addTo(disposable)
        }
    }

    /**
     * Follows a created account. It parses _id out of the join message and parses its value again
     * into a JSONObject, then stores the marketing choice under three flags. Each agreement date
     * gets the current local time, formatted without offset or fraction, whether or not the box is
     * ticked. The write goes through updateUtil with resultCode, and the subscription below waits
     * for its result.
     */
    private fun update(userInfo : String) {
        binding.loading.loading.visibility = View.VISIBLE
        // 마케팅 수신
        val map = mapOf(
            "_id" to JSONObject(
                userInfo.toJsonObject().getString("_id")
            ),
            "isMarketing" to binding.cbMarketingAgree.isChecked,
            "marketingAgreeDate" to LocalDateTime.now().format(
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "isMarketingSms" to binding.cbMarketingAgree.isChecked,
            "marketingSmsAgreeDate" to LocalDateTime.now().format(
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "isMarketingEmail" to binding.cbMarketingAgree.isChecked ,
            "marketingEmailAgreeDate" to LocalDateTime.now().format(
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
        )

        val param = JSONObject(map)
        updateUtil(this@OhmyJoinActivity, disposable, "_users", "_users", param, resultCode)
        // Any code other than the initial -99 leads to the dialog, and dismissing it finishes the
        // activity; the code's value is not otherwise inspected. isOhmyapp() picks a titled
        // dialog, and other setups use a message-only one.
        resultCode.asObservable().subscribe { result ->
            if(result.code != -99) {
                if (isOhmyapp()) {
                    showAlertDialog(
                        this@OhmyJoinActivity,
                        resources.getString(R.string.msg_join_success_ohmyapp_title),
                        resources.getString(R.string.msg_join_success_ohmyapp)
                    ).toObservable().subscribe {
                        finish()
                    }.addTo(disposable)
                } else {
                    showAlertDialogNoTitle(
                        this,
                        resources.getString(R.string.msg_complete_join)
                    ).toObservable()
                        .subscribe {
                            finish()
                        }.addTo(disposable)
                }
            }
        }.addTo(disposable)
    }

    /**
     * Shows a message dialog without a title; subscribing with no handlers just ties the dialog
     * stream to the activity's disposable.
     */
    private fun showAlert(msg : String){
        showAlertDialogNoTitle(this@OhmyJoinActivity, msg)
            .toObservable().subscribe().addTo(disposable)
    }


}
