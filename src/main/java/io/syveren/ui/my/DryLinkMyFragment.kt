/*
 * Builds the signed-in user's account screen from the user JSON cached in appOption and wires each
 * row, switch and button to a screen, a dialog or a server call. initUi runs on every resume: it
 * re-parses the cached profile, fills the status, avatar, name, hours, holidays, SNS links and
 * referral code, and subscribes RxBinding click streams on the main thread into the inherited
 * disposable. Toggling the marketing switch sends consent to the server through marketingUpdate,
 * which on success calls reLogin to fetch a fresh token and user JSON into appOption, so the next
 * resume shows the server's values. Logout and withdrawal both clear the stored credentials and
 * token, then restart at LoadingActivity and finish the host activity. Sharing builds a short
 * dynamic link, logs the share with insertShareLog and hands the text to a chooser.
 */
package io.syveren.ui.my

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.FragmentDryLinkMyBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultToken
import io.syveren.ui.BaseFragment
import io.syveren.ui.LoadingActivity
import io.syveren.ui.drylink.DryLinkAuthActivity
import io.syveren.ui.drylink.DryLinkProfileActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailTermsActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The title is the only input the fragment gets at creation; everything else is read from
 * appOption when the fragment resumes.
 */
class DryLinkMyFragment : BaseFragment() {

    companion object {
        const val TAG = "DryLinkMyFragment"

        /**
         * Sets toolbarTitle directly on the new instance; nothing is placed in the fragment
         * arguments Bundle.
         */
        @JvmStatic
        fun newInstance(title: String): DryLinkMyFragment {
            val fragment = DryLinkMyFragment()
            fragment.toolbarTitle = title
            return fragment
        }

        private val REQUIRED_PERMISSIONS =
            mutableListOf (
                Manifest.permission.CAMERA,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).toTypedArray()
        private const val REQUEST_CODE_PERMISSIONS = 10
    }

    /**
     * Holds the binding from onCreateView onward; the binding getter below throws if it is read
     * while mBinding is still null, so every UI access here assumes the view exists.
     */
    private var mBinding: FragmentDryLinkMyBinding? = null
    private val binding get() = mBinding!!

    /**
     * Re-parsed from appOption in each initUi call; click handlers read it when they fire, so they
     * see the values from the most recent resume.
     */
    private lateinit var userInfo: JSONObject

    private var isToolbar: Boolean = false
    private var toolbarTitle: String? = null

    private var challengeStartIdx = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        mBinding = FragmentDryLinkMyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Filling the UI here rather than once in onViewCreated means edits made in the profile or
     * auth screens show up when the user returns to this fragment.
     */
    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun initUi() {
        // toJsonObject over the stored user string; most later steps read this object, while a few
        // parse the stored string again.
        userInfo = toJsonObject(appOption.getUserInfo())
        try {
            // The push switch is set only when the user JSON has isMarketing; if isPushChallenge()
            // returns null, the !! throws and the catch below only logs it.
            if (userInfo.has("isMarketing")){
                binding.swMarketing.isChecked = userInfo.getBoolean("isMarketing")

                binding.swPush.isChecked =  appOption.isPushChallenge()!!
            }

        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.stackTraceToString())
        }
        try {
            if (userInfo.has("designerStatus")) {
                // designerStatus is compared with strings, so a status stored as a JSON number
                // matches none of the branches and leaves tvStatus as it was; all three known
                // statuses share one background and differ only in label.
                val status = userInfo.get("designerStatus")
                // -1: 반려
                if (status == "-1") {
                    binding.tvStatus.background = ContextCompat.getDrawable(requireActivity(),R.drawable.box_rounded_dark_gray_8)
                    binding.tvStatus.text = "반려"
                // 1: 승인
                } else if (status == "1") {
                    binding.tvStatus.background = ContextCompat.getDrawable(requireActivity(),R.drawable.box_rounded_dark_gray_8)
                    binding.tvStatus.text = "인증완료"
                // 2: 심사중
                } else if (status == "2") {
                    binding.tvStatus.background = ContextCompat.getDrawable(requireActivity(),R.drawable.box_rounded_dark_gray_8)
                    binding.tvStatus.text = "심사중"
                }
            }

        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.stackTraceToString())
        }
        try {
            // JSONObject.getString turns a JSON null into the text "null", which is why the check
            // compares against that string; a missing avatar key throws and the catch loads the
            // placeholder instead.
            if (toJsonObject(appOption.getUserInfo()).getString("avatar")!= "null") {
                // A value containing "http" is loaded as a full URL; anything else is treated as a
                // path relative to a media host.
                if (toJsonObject(appOption.getUserInfo()).getString("avatar").contains("http")){
                    Glide.with(this)
                        .load(toJsonObject(appOption.getUserInfo()).getString("avatar"))
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivProfile)
                } else {
                    Glide.with(this)
                        .load("https://${if (appOption.getOhmyServiceUrl()!!.isNotBlank()) "${appOption.getOhmyServiceUrl()}/" else "media.example/"}${userInfo.getString("avatar")}")
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivProfile)
                }

            } else {
                Glide.with(this)
                    .load(R.drawable.empty_user_24_gray)
                    .centerCrop()
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    )
                    .into(binding.ivProfile)
            }
        }catch (e: java.lang.Exception){
            Log.e(TAG, e.stackTraceToString())
            Glide.with(this)
                .load(R.drawable.empty_user_24_gray)
                .centerCrop()
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .into(binding.ivProfile)
        }
        // The round background together with clipToOutline clips the loaded image to the
        // background's outline.
        binding.ivProfile.background = ContextCompat.getDrawable(requireContext(), R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true

        try {
            // isNickName() can be null, in which case neither branch runs and tvName keeps its
            // previous text; the empty catch also swallows missing keys.
            if (appOption.isNickName() == true){
                if (toJsonObject(appOption.getUserInfo()).getString("nickname")!= "null")
                    binding.tvName.text = toJsonObject(appOption.getUserInfo()).getString("nickname")
            }else if (appOption.isNickName() == false){
                if (toJsonObject(appOption.getUserInfo()).getString("name")!= "null")
                    binding.tvName.text =  toJsonObject(appOption.getUserInfo()).getString("name")
            }
        }catch (e: java.lang.Exception){

        }

        try {
            // With startTime "10:00" and endTime "20:00" this shows 10:00~20:00; a missing key is
            // only logged and leaves the previous text.
            binding.tvTime.text = "${userInfo.getString("startTime")}~${userInfo.getString("endTime")}"
        }catch (e: java.lang.Exception){
            Log.e(TAG, e.stackTraceToString())
        }
        try {
            // Each holiday entry is an object whose _name gets the weekday suffix, with ", "
            // between entries and none after the last, so two entries give "A-day, B-day". An
            // empty array or any parse failure shows the open-all-year label.
            val holiday = userInfo.getJSONArray("holiday")
            if(holiday.length() > 0 ){
                var day = ""
                for (i in 0..(holiday.length()-1)){
                    val d = if (i != holiday.length()-1) (holiday.get(i) as JSONObject).get("_name").toString()+"요일" +", "
                    else (holiday.get(i) as JSONObject).get("_name").toString()+"요일"
                    day += d
                }
                binding.tvHoliday.text = day
            }else{
                binding.tvHoliday.text = "연중무휴"
            }
        }catch (e: java.lang.Exception){
            Log.e(TAG, e.stackTraceToString())
            binding.tvHoliday.text = "연중무휴"
        }

        // The SNS section is hidden only when none of the three keys exist; a key that is present
        // but blank keeps the section visible while its own row below is hidden.
        if (!userInfo.has("youtubeUrl") && !userInfo.has("instagramUrl") && !userInfo.has("otherSnsUrl")){
            binding.lySns.visibility = View.GONE
        }else{
            binding.lySns.visibility = View.VISIBLE
        }

        if (userInfo.has("youtubeUrl") && !userInfo.getString("youtubeUrl").isNullOrBlank() ) {
            binding.lyYoutubeLink.visibility = View.VISIBLE
            binding.lyYoutubeLink
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        if(userInfo.getString("youtubeUrl").contains("http")){
                            val uri = Uri.parse(userInfo.getString("youtubeUrl"))
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }else{
                            val uri = Uri.parse("http://${userInfo.getString("youtubeUrl")}")
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }

                    }catch (e: java.lang.Exception){
                        this.showAlert("url형식이 올바르지 않습니다.")
                    }
                }.addTo(disposable)
        }else{
            binding.lyYoutubeLink.visibility = View.GONE
        }
        // Same handling as the YouTube row, applied to instagramUrl.
        if (userInfo.has("instagramUrl") && !userInfo.getString("instagramUrl").isNullOrBlank()  ) {
            binding.lyInstarLink.visibility = View.VISIBLE
            binding.lyInstarLink
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        if(userInfo.getString("instagramUrl").contains("http")){
                            val uri = Uri.parse(userInfo.getString("instagramUrl"))
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }else{
                            val uri = Uri.parse("http://${userInfo.getString("instagramUrl")}")
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }

                    }catch (e: java.lang.Exception){
                        this.showAlert("url형식이 올바르지 않습니다.")
                    }
                }.addTo(disposable)
        }else{
            binding.lyInstarLink.visibility = View.GONE
        }
        // Same handling again, applied to otherSnsUrl.
        if (userInfo.has("otherSnsUrl") && !userInfo.getString("otherSnsUrl").isNullOrBlank()  ) {
            binding.lyOtherSnsLink.visibility = View.VISIBLE
            binding.lyOtherSnsLink
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        if(userInfo.getString("otherSnsUrl").contains("http")){
                            val uri = Uri.parse(userInfo.getString("otherSnsUrl"))
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }else{
                            val uri = Uri.parse("http://${userInfo.getString("otherSnsUrl")}")
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }

                    }catch (e: java.lang.Exception){
                        this.showAlert("url형식이 올바르지 않습니다.")
                    }
                }.addTo(disposable)
        }else{
            binding.lyOtherSnsLink.visibility = View.GONE
        }

        // tvRecommandCode is what the copy button reads later; an absent key leaves it empty, so
        // copying then shows the no-code toast.
        if (toJsonObject(appOption.getUserInfo()).has("recommandCode")){
            binding.tvRecommandCode.text = toJsonObject(appOption.getUserInfo()).getString("recommandCode")
        }else{
            binding.tvRecommandCode.text = ""
        }

        binding.btnChangeProfile
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(requireActivity(),DryLinkProfileActivity::class.java))
            }.addTo(disposable)

        binding.lyMyPrivacy
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Editing verification details is blocked while designerStatus is "2", the
                // under-review status; any other status, or none, opens DryLinkAuthActivity.
                if (userInfo.has("designerStatus") && (userInfo.getString("designerStatus") == "2")){
                    this@DryLinkMyFragment.showAlert("현재 심사중이라, 수정이 불가능합니다.")
                }else{
                    startActivity(Intent(requireActivity(),DryLinkAuthActivity::class.java))
                }
            }.addTo(disposable)

        binding.lyQna
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Board screens share OhmyBasicActivity and are told apart by the metaCode extra;
                // this QnA entry passes no title extra.
                val intent = Intent(requireActivity(),OhmyBasicActivity::class.java)
                intent.putExtra("metaCode","QnA")
                startActivity(intent)

            }.addTo(disposable)
        binding.lyFaq.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent = Intent(requireActivity(),OhmyBasicActivity::class.java)
                intent.putExtra("metaCode","faq")
                intent.putExtra("title","FAQ")
                startActivity(intent)

            }.addTo(disposable)
        binding.lyNotice.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent = Intent(requireActivity(),OhmyBasicActivity::class.java)
                intent.putExtra("metaCode","notice")
                intent.putExtra("title","공지사항")
                startActivity(intent)

            }.addTo(disposable)

        binding.lySpace.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent = Intent(requireActivity(),OhmyBasicActivity::class.java)
                intent.putExtra("metaCode","hairSpace")
                intent.putExtra("title","공간관리")
                startActivity(intent)

            }.addTo(disposable)
        binding.lyPromotion.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Promotions use the multi-list activity rather than OhmyBasicActivity, keyed by
                // metaCode promotionMulti.
                val intent = Intent(requireActivity(),OhmyMultiBasicActivity::class.java)
                intent.putExtra("metaCode","promotionMulti")
                intent.putExtra("title","프로모션")
                startActivity(intent)

            }.addTo(disposable)

        binding.swPush.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The switch toggles before its click listeners run, so isChecked already holds
                // the new state; the push preference is saved only locally, unlike marketing
                // consent.
                appOption.setPushChallenge(binding.swPush.isChecked)
            }.addTo(disposable)

        binding.swMarketing.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The switch has already flipped when this runs, and marketingUpdate sends its new
                // state to the server.
                marketingUpdate("marketing")
            }.addTo(disposable)

        binding.tvService.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Both terms links open the same activity, with termsKey choosing the document.
                val intent = Intent(requireActivity(), OhmyDetailTermsActivity::class.java)
                intent.putExtra("metaCode", "terms")
                intent.putExtra("termsKey", "service")
                startActivity(intent)

            }.addTo(disposable)

        binding.tvPrivacy.clicks()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                val intent = Intent(requireActivity(), OhmyDetailTermsActivity::class.java)
                intent.putExtra("metaCode", "terms")
                intent.putExtra("termsKey", "privacy")
                startActivity(intent)

            }.addTo(disposable)

        // Shows versionName of the app's own installed package.
        binding.tvVersion.text =
        requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName

        // getString throws when email is missing, and this call sits outside any try, so the
        // exception leaves initUi.
        binding.tvEmail.text = userInfo.getString("email")
        binding.ivLoginType.visibility = View.VISIBLE
        // The social type selects the login badge; an empty type, as set at logout, or any unknown
        // value hides it.
        when (appOption.getSocialType()) {
            "kakao" -> Glide.with(this).load(R.drawable.icon_kakao).into(binding.ivLoginType)
            "apple" -> Glide.with(this).load(R.drawable.icon_apple).into(binding.ivLoginType)
            "google" -> Glide.with(this).load(R.drawable.icon_google).into(binding.ivLoginType)
            else -> {
                binding.ivLoginType.visibility = View.GONE
            }
        }

        binding.lyLogout
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // filter { it } passes only a confirmed answer, so cancelling the dialog does
                // nothing.
                requireActivity().showConfirmDialog(
                    title = null,
                    message = "로그아웃 하시습니까?"
                )
                    .filter { it }
                    .subscribe {
                        // Turns auto login off and blanks every stored credential, the token and
                        // the user index, so LoadingActivity starts without a session; the current
                        // activity is then finished.
                        appOption.setAutoLogin(false)
                        appOption.setSocialAutoLogin(false)
                        appOption.setSocialId("")
                        appOption.setSocialType("")
                        appOption.setLoginId("")
                        appOption.setLoginPw("")
                        appOption.setToken("")
                        appOption.setUserIndex("")
                        startActivity(Intent(requireActivity(),LoadingActivity::class.java))
                        requireActivity().finish()
                    }
            }.addTo(disposable)

        binding.tvQuit
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Withdrawal also requires a positive answer before delete runs.
                requireActivity().showConfirmDialog(
                    title = "정말 탈퇴하시겠습니까?",
                    message = "회원 탈퇴 시 재가입은 30일이 경과된 이후 신규회원으로만 가입 가능합니다. 정말 탈퇴하시겠습니까?",
                    positive = "탈퇴",
                    negative = "취소"
                )
                    .filter { it }
                    .subscribe {
                        delete()
                    }
            }.addTo(disposable)

        binding.tvCopyUserCode
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Copies the displayed code as both clip label and text; an empty view means
                // userInfo had no recommandCode.
                if (binding.tvRecommandCode.text.isNotEmpty()) {
                    val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText(binding.tvRecommandCode.text, binding.tvRecommandCode.text)
                    clipboard.setPrimaryClip(clip)
                    requireActivity().showToast("코드가 복사되었습니다.")
                } else {
                    requireActivity().showToast("코드가 존재하지 않습니다.")
                }
            }.addTo(disposable)

        // Captured once per initUi for the share text; absent keys yield empty strings.
        val nickname = if(userInfo.has("nickname"))userInfo.getString("nickname") else ""
        val userCode = if(userInfo.has("recommandCode"))userInfo.getString("recommandCode") else ""

        binding.lyShare
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Builds a short link with a fixed target and domain prefix. The iOS bundle id,
                // store id and minimum version come from appOption, and each !! throws if one is
                // missing. Redirect forcing is turned off.
                Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
                    link = Uri.parse("https://app.example")
                    domainUriPrefix = "https://links.example"

                    androidParameters(requireActivity().packageName) {}
                    iosParameters(appOption.getIosBundleId()!!) {
                        appStoreId = appOption.getIosAppStoreId()!!
                        minimumVersion = appOption.getIosMinVersion()!!
                    }
                    navigationInfoParameters {
                        forcedRedirectEnabled = false
                    }
                    socialMetaTagParameters {
                        title = "${nickname}님이 드라이링크로 초대합니다!"
                        description = "초대할 때마다 나는 이만원 친구는 만원씩!"

                        imageUrl = Uri.parse("https://app.example/assets/share_image.jpg")

                    }
                }.addOnSuccessListener { (shortLink, flowChartLink) ->

                    insertShareLog()

                    // Runs on success only: insertShareLog records the share first, then the
                    // referral code and the short link, through its string form, go into a
                    // plain-text send shown in a chooser.
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "우리동네 헤어전문가 전용 '무료앱'\r\n드라이링크에서 디자이너님을 초대합니다.\r\n신규고객 마케팅!\r\n고민이라면\r\n드라이링크와 마케팅 비용없이\r\n검증된 자료를 기반으로 함께 만들어 보아요!\r\n\r\n드라이링크 매니저코드 : $userCode\n"+"$shortLink"
                        )

                    }
                    startActivity(Intent.createChooser(sendIntent, "공유하기"))

                }
            }.addTo(disposable)
    }

    /**
     * Records one share event in _docTimeline with component _shared and type sender, embedding
     * the whole cached user JSON under json.
     */
    private fun insertShareLog() {
        val json = toJsonObject(appOption.getUserInfo())

        val dailyLogShareBody = JSONObject(
            mapOf(
                "component" to "_shared",
                "value" to null,
                "type" to "sender",
                "json" to json
            )
        )

        // The response is ignored and only errors surface, as a toast. subscribeOn places the
        // request on the io scheduler wherever it appears in the chain, and observeOn sits before
        // doOnError, so the toast runs on the main thread. The empty error consumer means the
        // subscriber itself handles the error.
        HttpAppClient
            .appInstance
            .requestCreate(
                "Bearer ${appOption.getToken()}",
                "_docTimeline",
                "_docTimeline",
                dailyLogShareBody,
                language = appOption.getSysLocale()!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { e ->
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
            }, {
            }).addTo(disposable)
    }

    private fun delete(){
        // The loading overlay stays up on success because the activity is finished afterwards; it
        // is hidden only on a non-1 code or an error.
        binding.loading.loading.visibility = View.VISIBLE
        val json = JSONObject()
        json.put("_id", getLoginUserId())
        json.put("deleteDate",
            LocalDateTime.now().format(
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
            ))
        // requestLeave receives only the bearer token and the locale.
        HttpAppClient
            .appInstance
            .requestLeave(
                "Bearer ${appOption.getToken()}",
                language = appOption.getSysLocale()!!,
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { e ->
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ result->
                if(result.code ==1){
                    // Code 1 means success. Credentials are cleared the same way as at logout, and
                    // LoadingActivity starts only when the completion alert's stream emits.
                    appOption.setAutoLogin(false)
                    appOption.setSocialAutoLogin(false)
                    appOption.setSocialId("")
                    appOption.setSocialType("")
                    appOption.setLoginId("")
                    appOption.setLoginPw("")
                    appOption.setToken("")
                    appOption.setUserIndex("")
                    requireActivity().showAlertDialogNoTitle("탈퇴처리가 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            startActivity(Intent(requireActivity(),LoadingActivity::class.java))
                            requireActivity().finish()
                        }.addTo(disposable)
                }else{
                    // A non-1 code hides the overlay and shows the generic server error.
                    binding.loading.loading.visibility = View.GONE
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }
    /**
     * Every call in this file passes "marketing"; for any other type the body would carry only
     * _id. The general, SMS and email consent flags all follow the one switch, and each gets a
     * timestamp in yyyy-MM-dd'T'HH:mm format.
     */
    private fun marketingUpdate(type: String){
        binding.loading.loading.visibility = View.VISIBLE
        val json = JSONObject()
        json.put("_id", getLoginUserId())
        if (type == "marketing"){
            json.put("isMarketing",binding.swMarketing.isChecked)
            json.put("marketingAgreeDate",LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")))
            json.put("isMarketingSms",binding.swMarketing.isChecked)
            json.put("marketingSmsAgreeDate",LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")))
            json.put("isMarketingEmail",binding.swMarketing.isChecked)
            json.put("marketingEmailAgreeDate",LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")))
        }

        // Updates the _users record whose _id is the logged-in user's id. The overlay shown above
        // stays up on success until reLogin completes.
        HttpAppClient
            .appInstance
            .requestUpdate(
                "Bearer ${appOption.getToken()}",
                "_users",
                "_users",
                json
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { e ->
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ result->
                if(result.code ==1){
                    if(type == "marketing"){
                        if (binding.swMarketing.isChecked){
                            // The alert shows the current time as yyyy.MM.dd HH:mm with either the
                            // agreed or the refused wording, depending on the switch state.
                            showAlert(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"))+" 부로 \n 마케팅 정보 이용에 동의하셨습니다.")
                        }else{
                            showAlert(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"))+" 부로 \n 마케팅 정보 이용에 거부하셨습니다.")
                        }
                    }
                    // reLogin refreshes the cached user JSON, so the next initUi reads the new
                    // isMarketing value; it also hides the loading overlay when it finishes.
                    reLogin()
                }else{
                    binding.loading.loading.visibility = View.GONE
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }
    /**
     * Obtains a fresh token and user JSON. The login body reuses the stored id, password and
     * register type, with isShortToken true.
     */
    private fun reLogin() {
        val postData = mutableMapOf<String, Any?>(
            "loginId" to appOption.getLoginId(),
            "loginPw" to appOption.getLoginPw(),
            "registerType" to appOption.getRegisterType(),
            "isShortToken" to true
        )
        val json = JSONObject(postData)
        // The first matching flag wins: password auto login, then social auto login, then admin
        // token login, and otherwise password login with the same body. Each !! on a flag throws
        // if appOption returns null.
        val observer: Single<ResultToken> =
            if (appOption.isAutoLogin()!!) HttpAppClient.appInstance.requestLogin(
                json,
                language = appOption.getSysLocale()!!
            )
            else if (appOption.isSocialAutoLogin()!!) {
                // The social body sends the stored social id as userId and the login id as email.
                val socialData = mapOf(
                    "userId" to appOption.getSocialId(),
                    "email" to appOption.getLoginId(),
                    "socialType" to appOption.getSocialType(),
                    "registerType" to appOption.getRegisterType(),
                    "isShortToken" to true
                )
                HttpAppClient.appInstance.requestSnsLogin(
                    JSONObject(socialData),
                    language = appOption.getSysLocale()!!
                )
            } else {
                // The admin path logs in with the stored admin token and service id instead of the
                // user's credentials.
                if (appOption.isOhmyappAdminAutoLogin()!!)
                    HttpAppClient.appInstance.requestOhmyappLogin(
                        token = "Bearer ${appOption.getOhmyToken()}",
                        serviceId = appOption.getOhmyServiceId()!!,
                        language = appOption.getSysLocale()!!
                    )
                else
                    HttpAppClient.appInstance.requestLogin(
                        json,
                        language = appOption.getSysLocale()!!
                    )
            }
        observer
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { e ->
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ result->
                binding.loading.loading.visibility = View.GONE

                // On code 1 the new token and user JSON are saved to appOption and also passed to
                // setToken and setBaseUserInfo.
                if(result.code ==1){
                    appOption.setToken(result.accessToken)
                    appOption.setUserInfo(result.message)
                    setToken(result.accessToken)
                    setBaseUserInfo(toJsonObject(result.message))
                    // The user index is parsed from result.message as extended JSON; _id must be
                    // present, or the !! throws, and it must be an ObjectId such as {"$oid":
                    // "..."}, or asObjectId throws.
                    appOption.setUserIndex(JsonObject(result.message.toString()).toBsonDocument().get("_id")!!.asObjectId().value.toString())
                }else{
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)

    }
    /**
     * Shows a one-button alert and subscribes to its stream with no handlers, adding the
     * subscription to disposable.
     */
    private fun showAlert(msg: String) {
        requireActivity().showAlertDialogNoTitle(msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity().baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }
}
