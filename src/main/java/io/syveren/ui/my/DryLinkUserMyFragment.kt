/*
 * Builds the signed-in user's account screen and routes its actions to other activities, dialogs
 * and server calls. On each resume it reloads the stored user JSON into `userInfo`, and `initUi`
 * then renders the avatar, name, email, login icon and version, and wires each control's click
 * stream. Activities that can return results are launched through `activityResult`, which
 * refreshes the user or switches the host's tab depending on the result code. Server writes
 * (marketing consent, identity data) end in `reLogin`, which stores the new token and user JSON in
 * `getAppOption()` and in `userInfo`. The shared state is that options store plus `userInfo`, and
 * `binding` is only usable once the view exists.
 */
package io.syveren.ui.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.component1
import com.google.firebase.dynamiclinks.ktx.component2
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import com.jakewharton.rxbinding3.view.clicks
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.FragmentDryLinkUserMyBinding
import io.syveren.model.Certification
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.LoadingActivity
import io.syveren.ui.drylink.DryLinkUserCreditCardActivity
import io.syveren.ui.drylink.DryLinkUserMyDryActivity
import io.syveren.ui.drylink.DryLinkUserProfileActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailTermsActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import org.bson.json.JsonObject
import org.json.JSONObject

/**
 * Fragment for the user account tab; every network call observes on the main thread and adds its
 * subscription to `getDisposable()` so it shares the base fragment's lifetime.
 */
class DryLinkUserMyFragment : BaseFragment() {
    private var isToolbar: Boolean = false
    private var toolbarTitle: String? = null
    private var challengeStartIdx: Int = 0
    /**
     * Assigned first in `onResume`, before `initUi` reads it, and replaced by `getUserInfo` and
     * `reLogin`; reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var userInfo: JSONObject
    /**
     * Set only in `onActivityResult` for request 1000 and read only by `update()`, which runs
     * right after it is set.
     */
    private lateinit var authData : Certification
    private var mBinding: FragmentDryLinkUserMyBinding? = null
    /**
     * Non-null view accessor; throws if used while `mBinding` is null, i.e. before `onCreateView`
     * has run.
     */
    private val binding get() = mBinding!!
    private val barcodeLauncher: ActivityResultLauncher<ScanOptions> = registerForActivityResult(ScanContract()) { result: ScanIntentResult ->
        try {
            val objectMapper = ObjectMapper()
            val `object` = objectMapper.readValue(result.contents, Map::class.java) as Map<String, Any>
            val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
            intent.putExtra("metaCode", "${`object`["metaCode"]}")
            intent.putExtra("title", "${URLDecoder.decode("${`object`["title"]}", "utf-8")}")
            activityResult.launch(intent)
        } catch (e: Exception) {
            showAlert("QR코드가 올바르지 않습니다.")
            Log.e(TAG, "${e.stackTraceToString()}")
        }
    }
    /**
     * Single result handler for activities launched here, branching on the custom result code:
     * `DISMISS_CODE` refetches the user and redraws, `TAB_CHANGE_CODE` moves the host to a tab
     * index, and 300 carries an `eventType` extra naming the action.
     */
    private val activityResult = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == DISMISS_CODE) {
            // `isRefresh = true` makes `getUserInfo` call `initUi` again after the new user JSON
            // is stored, so a finished identity check shows up at once.
            getUserInfo(true)
        } else if (result.resultCode == TAB_CHANGE_CODE) {
            // Acts only when a `tabIndex` extra exists, so the 0 default of `getIntExtra` is never
            // used as a tab on its own.
            if (result.data != null && result.data!!.hasExtra("tabIndex")) {
                val moveIndex =
                    result.data!!.getIntExtra("tabIndex", 0)
                // The host class name is checked before the cast below, so under any other
                // activity this result is ignored instead of throwing `ClassCastException`.
                if (requireActivity().localClassName
                        .contains("MainActivity")
                ) {
                    val activity =
                        activity as MainActivity
                    activity.replaceFragment(moveIndex)
                }
            }
        } else if (result.resultCode == 300) {
            // For code 300, "my" reloads this tab through `replaceFragmentMy`, and "tab" switches
            // to the given index; any other value, or no extras at all, does nothing.
            val bundle = result.data?.extras
            val eventValue = bundle?.getString("eventType")
            if (eventValue != null) {
                // This branch casts the host to `MainActivity` directly, without the class-name
                // check used for `TAB_CHANGE_CODE`.
                val activity = activity as MainActivity
                if (eventValue == "my") {
                    activity.replaceFragmentMy()
                } else if (eventValue == "tab") {
                    // `Bundle.getInt` returns 0 for a missing key, so `index` is null only when
                    // the data or its extras are null; e.g. extras without "index" switch to tab
                    // 0.
                    val index: Int? = result.data?.extras?.getInt("index")
                    if (index != null) {
                        activity.replaceFragment(index)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // `attachToRoot` is false because the fragment manager attaches the returned root itself.
        mBinding = FragmentDryLinkUserMyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Reparsed on each resume so edits made in other screens (profile, identity check) appear
        // on return without a network call.
        userInfo = toJsonObject(getAppOption().userInfo)
        initUi()
    }

    /**
     * Draws the screen from `userInfo` and the options store, then subscribes every click handler;
     * it reads the stored JSON again for avatar and name rather than relying on `userInfo` alone.
     */
    private fun initUi() {
        //마케팅 정보수신 업데이트
        try {
            // Both switches are set only when the stored user has `isMarketing`; the `!!` on
            // `isPushChallenge` throws when it is unset, and the catch below then logs it and
            // leaves the switches as they were.
            if (userInfo.has("isMarketing")) {
                binding.swMarketing.isChecked = userInfo.getBoolean("isMarketing")
                binding.swPush.isChecked = getAppOption().isPushChallenge!!
            }
        } catch (e: Exception) {
            Log.e(TAG, "${e.stackTraceToString()}")
        }
        //프로필 이미지
        try {
            // `JSONObject.getString` returns the text "null" for a JSON null, hence the string
            // comparison; a missing "avatar" key throws and the catch loads the placeholder image.
            if (toJsonObject(getAppOption().userInfo).getString("avatar") != "null") {
                if(toJsonObject(getAppOption().userInfo).getString("avatar").contains("http")){
                    Glide.with(this)
                        .load(toJsonObject(getAppOption().userInfo).getString("avatar"))
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                } else {
                    Glide.with(this)
                        .load(
                            "https://${if(getAppOption().ohmyServiceUrl!!.isNotBlank()) getAppOption().ohmyServiceUrl + "/" else "service.example/"}${
                                toJsonObject(
                                    getAppOption().userInfo
                                ).getString("avatar")
                            }"
                        )
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                }

            } else {
                Glide.with(this)
                    .load(R.drawable.empty_user_24_gray)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivProfile)
            }
        } catch (e: Exception) {
            Log.e(TAG, "${e.stackTraceToString()}")
            Glide.with(this)
                .load(R.drawable.empty_user_24_gray)
                .centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(binding.ivProfile)
        }
        // The round drawable sets the view outline and `clipToOutline` clips the image to it,
        // giving a circular avatar.
        binding.ivProfile.background = ContextCompat.getDrawable(requireContext(), R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true
        //프로필 닉네임
        try {
            // `isNickName` is a three-way flag: true shows the nickname, false shows the real
            // name, and null leaves the text unchanged; a "null" value or any exception (caught
            // and ignored) also leaves it unchanged.
            if (getAppOption().isNickName == true) {
                if (toJsonObject(getAppOption().userInfo).getString("nickname") != "null"){
                    binding.tvName.text = toJsonObject(getAppOption().userInfo).getString("nickname")
                }
            } else if (getAppOption().isNickName == false) {
                if (toJsonObject(getAppOption().userInfo).getString("name") != "null")
                    binding.tvName.text = toJsonObject(getAppOption().userInfo).getString("name")
            }
        } catch (e: Exception) {
        }
        //제휴점 바로가기
        binding.lyLink.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(requireActivity(), OhmyMultiBasicActivity::class.java)
            intent.putExtra("metaCode", "linkMulti")
            startActivity(intent)
        }.addTo(getDisposable())
        //주문내역
        binding.lyOrderHistory.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
            intent.putExtra("metaCode", "orderList")
            intent.putExtra("title", "주문 내역")
            startActivity(intent)
        }.addTo(getDisposable())
        //프로필 수정 바로가기
        binding.btnChangeProfile.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startActivity(Intent(requireActivity(), DryLinkUserProfileActivity::class.java))
        }.addTo(getDisposable())
        //마이드라이 바로가기
        binding.btnMyDry.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startActivity(Intent(requireActivity(), DryLinkUserMyDryActivity::class.java))
        }.addTo(getDisposable())
        //결제수단 관리
        binding.lyMyPayInfo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // A `uniqueKey` in the user JSON marks a completed identity check; without it the user
            // is offered the web check before card management opens.
            if(userInfo.has("uniqueKey")){
                startActivity(Intent(requireActivity(), DryLinkUserCreditCardActivity::class.java))
            } else {
                //인증이 없는 경우
                requireActivity().showConfirmDialog(
                    "본인 인증이 필요해요 \uD83D\uDE4B\uD83C\uDFFB\u200D♀️",
                    "카드 등록시 본인 인증이\n1회 필요합니다.",
                    "본인인증",
                    "취소"
                )
                    .filter { it }
                    .subscribe {
                        if (it){
                            //본인인증시
                            val intent = Intent(requireActivity(), WebViewActivity::class.java)
                            intent.putExtra("title", "본인인증")
                            // The auth page is launched through `activityResult`, so a
                            // `DISMISS_CODE` result from it refetches the user and redraws with
                            // the new `uniqueKey`.
                            intent.putExtra("url", "https://${if(getAppOption().ohmyServiceUrl!!.isNotBlank()) getAppOption().ohmyServiceUrl + "/" else "service.example/"}web/auth?iamportKey=${getAppOption().iamportKey}")
                            activityResult.launch(intent)
                        }
                    }
                    .addTo(getDisposable())
            }
        }.addTo(getDisposable())
        //나의 예약 최애예약
        binding.lyMyRevervation.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Reservations need the same identity check as payment methods and show the same
            // prompt when it is missing.
            if(userInfo.has("uniqueKey")){
                binding.loading.loading.visibility = View.GONE
                val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
                intent.putExtra("metaCode", "_schedule")
                intent.putExtra("title", "나의 예약")
                // Extras for the reservation list: the `_schedule` collection, its title and a
                // `findByMeta` value; launched for a result so the list can request a tab change
                // or refresh on close.
                intent.putExtra("findByMeta", "listMetaMy")
                activityResult.launch(intent)
            } else {
                //인증이 없는 경우
                requireActivity().showConfirmDialog(
                    "본인 인증이 필요해요 \uD83D\uDE4B\uD83C\uDFFB\u200D♀️",
                    "카드 등록시 본인 인증이\n1회 필요합니다.",
                    "본인인증",
                    "취소"
                )
                    .filter { it }
                    .subscribe {
                        if (it){
                            //본인인증시
                            val intent = Intent(requireActivity(), WebViewActivity::class.java)
                            intent.putExtra("title", "본인인증")
                            intent.putExtra("url", "https://${if(getAppOption().ohmyServiceUrl!!.isNotBlank()) getAppOption().ohmyServiceUrl + "/" else "service.example/"}web/auth?iamportKey=${getAppOption().iamportKey}")
                            activityResult.launch(intent)
                        }
                    }
                    .addTo(getDisposable())
            }
        }.addTo(getDisposable())
        //1:1 문의
        binding.lyQna.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
            intent.putExtra("metaCode", "QnA")
            startActivity(intent)
        }.addTo(getDisposable())
        //FAQ
        binding.lyFaq.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
            intent.putExtra("metaCode", "faqUser")
            intent.putExtra("title", "FAQ")
            startActivity(intent)
        }.addTo(getDisposable())
        //공지사항
        binding.lyNotice.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
            intent.putExtra("metaCode", "noticeUser")
            intent.putExtra("title", "공지사항")
            startActivity(intent)
        }.addTo(getDisposable())
        //푸시 업데이트
        binding.swPush.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Push preference is kept only in the local options store; unlike the marketing
            // switch, no server request is made.
            getAppOption().isPushChallenge = binding.swPush.isChecked
        }.addTo(getDisposable())
        //마케팅 정보수신 업데이트
        binding.swMarketing
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { marketingUpdate("marketing") }
            .addTo(getDisposable())

        binding.tvService
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent =
                    Intent(requireActivity(), OhmyDetailTermsActivity::class.java)
                intent.putExtra("metaCode", "terms")
                intent.putExtra("termsKey", "service")
                startActivity(intent)
            }.addTo(getDisposable())
        binding.tvPrivacy
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent =
                    Intent(requireActivity(), OhmyDetailTermsActivity::class.java)
                intent.putExtra("metaCode", "terms")
                intent.putExtra("termsKey", "privacy")
                startActivity(intent)
            }.addTo(getDisposable())
        binding.tvLocation
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent =
                    Intent(requireActivity(), OhmyDetailTermsActivity::class.java)
                intent.putExtra("metaCode", "terms")
                intent.putExtra("termsKey", "location")
                startActivity(intent)
            }.addTo(getDisposable())

        //앱 푸시 메세지 기록
        binding.ivPush.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
            intent.putExtra("metaCode", "pushHistory")
            intent.putExtra("title", "알림")
            activityResult.launch(intent)
        }.addTo(getDisposable())
        // `versionName` comes from the installed package info, the same value the app manifest
        // declares.
        val version =
            requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName
        binding.tvVersion.text = version

        //계정정보
        binding.tvEmail.text = userInfo.getString("email")
        binding.ivLoginType.visibility = View.VISIBLE
        // The login icon follows the stored social type; any other value, including the empty
        // string left after logout, hides the icon.
        when (getAppOption().socialType) {
            "google" -> {
                Glide.with(this).load(R.drawable.icon_google).into(binding.ivLoginType)
            }
            "apple" -> {
                Glide.with(this).load(R.drawable.icon_apple).into(binding.ivLoginType)
            }
            "kakao" -> {
                Glide.with(this).load(R.drawable.icon_kakao).into(binding.ivLoginType)
            }
            else -> {
                binding.ivLoginType.visibility = View.GONE
            }
        }
        //로그아웃
        binding.lyLogout.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // On confirm, every saved credential and the token are cleared before the app is
            // restarted from `LoadingActivity`, so the loading screen finds no auto-login data.
            requireActivity().showConfirmDialog(null,"로그아웃 하시습니까?")
                .filter { it }
                .subscribe {
                    getAppOption().autoLogin = false
                    getAppOption().socialAutoLogin = false
                    getAppOption().socialId = ""
                    getAppOption().socialType = ""
                    getAppOption().loginId = ""
                    getAppOption().loginPw = ""
                    getAppOption().token = ""
                    getAppOption().userIndex = ""
                    startActivity(Intent(requireActivity(), LoadingActivity::class.java))
                    requireActivity().finish()
                }
        }.addTo(getDisposable())

        //탈퇴
        binding.tvQuit.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Withdrawal runs only after this confirmation; `delete()` then shows its own progress
            // and result dialogs.
            requireActivity().showConfirmDialog("정말 탈퇴하시겠습니까?", "회원 탈퇴 시 재가입은 30일이 경과된 이후 신규회원으로만 가입 가능합니다. 정말 탈퇴하시겠습니까?", "탈퇴", "취소")
                .filter { it }
                .subscribe {
                    delete()
                }
        }.addTo(getDisposable())

        binding.lyShare.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Builds a short Firebase Dynamic Link with Android, iOS and social-preview settings;
            // the `!!` on the iOS bundle id, App Store id and minimum version throw if any of them
            // is unset.
            Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
                link = Uri.parse("https://share.example")
                domainUriPrefix = "https://links.example"

                androidParameters(requireActivity().packageName) {

                }

                iosParameters(getAppOption().iosBundleId!!) {
                    appStoreId = getAppOption().iosAppStoreId!!
                    minimumVersion = getAppOption().iosMinVersion!!
                }

                navigationInfoParameters {
                    // With forced redirect off, the link opens the app or store directly instead
                    // of first showing a preview page.
                    forcedRedirectEnabled = false
                }


                socialMetaTagParameters {
                    title =
                        "${if (userInfo.getString("nickname") != "null") userInfo.getString("nickname") else ""}님이 요즘 예뻐진 이유"
                    description = "지금 버블워시로 확인 해 보세요:)"

                    imageUrl =
                        Uri.parse("https://share.example/assets/share_image.jpg")
                }
            }.addOnSuccessListener { (shortLink, flowchartLink) ->
                insertShareLog()
                // Only the short link is shared as plain text, through a system chooser; the share
                // is logged first via `insertShareLog`.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "${shortLink}"
                )
                startActivity(Intent.createChooser(shareIntent, "공유하기"))
            }
        }.addTo(getDisposable())
    }

    /**
     * Records a share event as a `_docTimeline` document with component `_shared`, type `sender`
     * and a copy of the stored user JSON; success needs no handling, and on failure `doOnError`
     * shows a toast and the error consumer logs it.
     */
    private fun insertShareLog(){
        val obj = JSONObject(mapOf(
            "component" to "_shared",
            "value" to null,
            "type" to "sender",
            "json" to toJsonObject(getAppOption().userInfo)
        ))

        // `subscribeOn(io)` runs the request off the main thread, and `observeOn(main)` delivers
        // results where views and dialogs can be touched.
        HttpAppClient.appInstance.requestCreate(
            token = "Bearer ${getAppOption().token}",
            metaCode = "_docTimeline",
            collectionName = "_docTimeline",
            documentJson = obj,
            language = getAppOption().sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
            }, {
                errorLog(TAG, it)
            })
            .addTo(getDisposable())
    }

    /**
     * Calls the leave endpoint with only the bearer token; on `code == 1` it clears credentials
     * like logout and restarts once the user dismisses the alert, on any other code it hides the
     * loading view and alerts, and on error `doOnError` shows a toast and the error consumer hides
     * the loading view.
     */
    private fun delete() {
        binding.loading.loading.visibility = View.VISIBLE
        val obj = JSONObject()
        obj.put("_id", getLoginUserId())
        obj.put("deleteDate", LocalDateTime.now()?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")))
        HttpAppClient.appInstance.requestLeave(
            token = "Bearer ${getAppOption().token}",
            language = getAppOption().sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                if(it.code == 1){
                    // Same credential reset as logout, done before the alert so the account is
                    // already signed out locally while the dialog is open.
                    getAppOption().apply {
                        autoLogin = false
                        socialAutoLogin = false
                        socialId = ""
                        socialType = ""
                        loginId = ""
                        loginPw = ""
                        token = ""
                        userIndex = ""
                    }

                    // `toObservable()` emits when the alert closes, so the restart waits for the
                    // user to dismiss it.
                    requireActivity().showAlertDialogNoTitle("탈퇴처리가 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            startActivity(
                                Intent(
                                    requireActivity(),
                                    LoadingActivity::class.java
                                )
                            )
                            requireActivity().finish()
                        }.addTo(getDisposable())
                } else {
                    binding.loading.loading.visibility = View.GONE
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(getDisposable())
    }

    /**
     * Sends the marketing switch state to the `_users` document; with type "marketing" the
     * general, SMS and email consent flags all get the same value and each gets an agree date in
     * `yyyy-MM-dd'T'HH:mm` form (minute precision, no seconds).
     */
    private fun marketingUpdate(type:String){
        // The loading view stays up until `reLogin` hides it on success, or one of the failure
        // paths below hides it.
        binding.loading.loading.visibility = View.VISIBLE
        val obj = JSONObject()
        obj.put("_id", getLoginUserId())
        if(type == "marketing"){
            obj.put("isMarketing", binding.swMarketing.isChecked)
            obj.put("marketingAgreeDate", LocalDateTime.now()?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")))
            obj.put("isMarketingSms", binding.swMarketing.isChecked)
            obj.put("marketingSmsAgreeDate", LocalDateTime.now()?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")))
            obj.put("isMarketingEmail", binding.swMarketing.isChecked)
            obj.put("marketingEmailAgreeDate", LocalDateTime.now()?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")))
        }
        HttpAppClient.appInstance.requestUpdate(
            token = "Bearer ${getAppOption().token}",
            metaCode = "_users",
            collectionName = "_users",
            documentJson = obj
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // On success an alert states the time of the choice in `yyyy.MM.dd HH:mm` form,
                // and `reLogin` then refreshes the token and user JSON, which now holds the new
                // consent.
                if (it.code == 1) {
                    if(type == "marketing"){
                        if(binding.swMarketing.isChecked){
                            showAlert(LocalDateTime.now()?.format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")) + " 부로 \n 마케팅 정보 이용에 동의하셨습니다.")
                        }else{
                            showAlert(LocalDateTime.now()?.format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")) + " 부로 \n 마케팅 정보 이용에 거부하셨습니다.")
                        }
                    }
                    reLogin()
                } else {
                    binding.loading.loading.visibility = View.GONE
                    // A rejected update flips the switch back, because the click had already
                    // changed it before the request was sent.
                    binding.swMarketing.isChecked = !binding.swMarketing.isChecked
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
                // A request error also reverts the switch, while `doOnError` above has already
                // shown the server-error toast.
                binding.swMarketing.isChecked = !binding.swMarketing.isChecked
            }).addTo(getDisposable())
    }

    /**
     * Handles request code 1000 through the older `onActivityResult` path; only `RESULT_OK` with
     * an `authData` extra of type `Certification` continues, and `data!!` throws if the result has
     * no intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1000 -> {
                    authData = data!!.extras?.getSerializable("authData") as Certification
                    //이미 인증되어있는 경우
                    if(authData.isAlready){
                        showAlert("해당 명의로 이미 인증된 계정이 있습니다.\n본인인증이 완료된 계정으로 시도해주세요.")
                        return
                    }
                    update()
                }
            }
        }
    }

    /**
     * Fetches the current user with a short-lived token, stores the returned access token and user
     * JSON in the options store, in `setToken` and in `setBaseUserInfo`, and derives `userIndex`
     * from the document's ObjectId `_id`; `initUi` is rerun only when `isRefresh` is true.
     */
    private fun getUserInfo(isRefresh:Boolean = false) {
        val obj = JSONObject(mapOf("isShortToken" to true))
        // The bearer token here comes from `getToken()`, while the other requests in this class
        // read `getAppOption().token`.
        HttpAppClient.appInstance.requestGetUserInfo(
            token = "Bearer ${getToken()}",
            documentJson = obj,
            language = getAppOption().sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(requireContext(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                        .show()
                }, onSuccess = {
                    binding.loading.loading.visibility = View.GONE

                    getAppOption().token = it.accessToken
                    getAppOption().userInfo = it.message
                    setToken(it.accessToken)
                    setBaseUserInfo(toJsonObject(it.message))
                    getAppOption().userIndex = JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                    userInfo = toJsonObject(it.message)
                    if(isRefresh){
                        initUi()
                    }
                }
            ).addTo(getDisposable())
    }

    /**
     * Writes the verified name, birthday, gender, phone and unique key to the user's `_users`
     * document, then calls `reLogin` so the stored user JSON includes `uniqueKey`.
     */
    private fun update(){
        binding.loading.loading.visibility = View.VISIBLE
        val obj = JSONObject()
        obj.put("_id", getLoginUserId())
        obj.put("name", authData.name)
        obj.put("birthday", authData.birthday)
        obj.put("gender", authData.gender)
        obj.put("phone", authData.phone)
        obj.put("uniqueKey", authData.unique_key)

        HttpAppClient.appInstance.requestUpdate(
            token = "Bearer ${getAppOption().token}",
            metaCode = "_users",
            collectionName = "_users",
            documentJson = obj
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // On a non-1 code only an alert is shown, and the loading view is hidden only on a
                // request error.
                if (it.code == 1) {
                    reLogin()
                } else {
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(getDisposable())
    }


    /**
     * Logs in again to refresh the token and user JSON after a profile change; the request is
     * chosen in this order: id/password auto-login, then social auto-login, then admin auto-login,
     * and if none of these flags is set the id/password request built first is used.
     */
    private fun reLogin() {
        val obj =
            JSONObject(mapOf("loginId" to getAppOption().loginId, "loginPw" to getAppOption().loginPw, "registerType" to getAppOption().registerType, "isShortToken" to true))
        var single = HttpAppClient.appInstance.requestLogin(
            documentJson = obj,
            language = getAppOption().sysLocale!!
        )

        //자동로그인시 마지막 접속 유저 정보들 Preferences 교체 (일반로그인)
        if (getAppOption().isAutoLogin!!){
            single = HttpAppClient.appInstance.requestLogin(
                documentJson = obj,
                language = getAppOption().sysLocale!!)
        }
        //소셜 자동로그인시 마지막 접속 유저 정보들 apppOptions 교체 (소셜로그인)
        else if (getAppOption().isSocialAutoLogin!!) {
            // The social login sends the saved social id, with the saved login id as the email, in
            // place of a password.
            val obj = JSONObject(
                mapOf(
                    "userId" to getAppOption().socialId,
                    "email" to getAppOption().loginId,
                    "socialType" to getAppOption().socialType,
                    "registerType" to getAppOption().registerType,
                    "isShortToken" to true
                )
            )

            single = HttpAppClient.appInstance.requestSnsLogin(documentJson = obj, language = getAppOption().sysLocale!!)
        }
        //어드민일 경우
        else if (getAppOption().isOhmyappAdminAutoLogin!!) {
            // The admin login authenticates with the separate `ohmyToken` and the service id
            // instead of user credentials.
            single = HttpAppClient.appInstance.requestOhmyappLogin(
                token = "Bearer ${getAppOption().ohmyToken}",
                serviceId = getAppOption().ohmyServiceId!!,
                language = getAppOption().sysLocale!!
            )
        }
        single
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // The loading view is hidden first, so every outcome clears it, including the
                // non-1 alert path.
                binding.loading.loading.visibility = View.GONE
                if (it.code == 1) {
                    getAppOption().token = it.accessToken
                    getAppOption().userInfo = it.message
                    setToken(it.accessToken)
                    setBaseUserInfo(toJsonObject(it.message))
                    // The stored user JSON is parsed as BSON to read `_id` as an ObjectId, whose
                    // hex string becomes `userIndex`; a missing `_id` or a non-ObjectId value
                    // throws inside this success handler.
                    getAppOption().userIndex = JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                    // Only the field is updated, not the screen; views that show user data catch
                    // up on the next `onResume` or on a `DISMISS_CODE` refresh.
                    userInfo = toJsonObject(it.message)
                } else {
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(getDisposable())
    }

    /**
     * Shows a message with no title; closing it has no follow-up action, and the subscription only
     * keeps it tied to the fragment's disposables.
     */
    private fun showAlert(msg: String) {
        requireActivity().showAlertDialogNoTitle(msg).toObservable().subscribe().addTo(
            getDisposable()
        )
    }

    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity().baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        /**
         * Log tag for this fragment's error and stack-trace output.
         */
        const val TAG = "DryLinkMyFragment"

        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS =
            arrayOf(Manifest.permission.CAMERA,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    Manifest.permission.READ_MEDIA_IMAGES
                else
                    Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)
        @JvmStatic
        fun newInstance(title: String) = DryLinkUserMyFragment().apply {
            this.toolbarTitle = title
        }
    }
}
