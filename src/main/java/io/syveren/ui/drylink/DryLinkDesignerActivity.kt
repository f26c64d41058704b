/*
 * Shows a designer's profile screen: the designer id, designer document and optional like summary
 * arrive as intent extras in onCreate, and every onResume reloads the signed-in user and rebuilds
 * the whole UI through initUi. initUi fills the header from the in-memory designer map, then fires
 * independent requests for the review count and the designer's published magazines, and binds the
 * main shop block when present. Each request goes through HttpAppClient with a Bearer token only
 * when the stored token is non-blank, works on the io scheduler and delivers on the main thread.
 * Network subscriptions go into the base disposable, while click subscriptions go into
 * uiDisposable, which is cleared on each rebuild. Tapping like calls like or disLike, updates the
 * count on screen at once and mirrors it into likeInfo. The reservation button asks the server
 * which flow to use, then opens a web page or a form activity whose result can feed back into
 * action.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkDesignerBinding
import io.syveren.model.Certification
import io.syveren.model.DocumentObject
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.actionDataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.initActivityBinding
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.parseInt
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.bson.json.JsonObject
import org.json.JSONObject

/**
 * Screen controller; the BaseActivity it extends supplies appOption, disposable and the
 * onRowFeedItemClick hook used here.
 */
class DryLinkDesignerActivity : BaseActivity() {
    companion object {
        const val TAG = "DryLinkAuthActivity"
    }

    /**
     * Designer document as a loosely typed map, first taken from the "designerInfo" extra and
     * replaced when getDesignerDataFromServer gets a non-empty result; bindDesignerData and the
     * click handlers read it when they run, not when they were bound.
     */
    private lateinit var designerInfo : Map<*,*>
    /**
     * Like summary: presence of the "myCount" key marks the current user's like, and "count" holds
     * a map whose "value" is the total. It is an empty map when the extra is missing, and
     * updateLikeInfo replaces it with an updated copy.
     */
    private lateinit var likeInfo: Map<*, *>

    private var mBinding : ActivityDryLinkDesignerBinding? = null
    /**
     * Valid only after onCreate inflates the layout; reading it earlier throws a
     * NullPointerException.
     */
    private val binding get() = mBinding!!

    /**
     * Appended to by every non-empty magazine fetch; the grid adapter is given only that fetch's
     * list, not this collection.
     */
    private var magazineList: MutableList<Map<*, *>> = ArrayList()
    private lateinit var viewAdapter : DryLinkDesignerMagazineGridCellAdapter
    private var userInfo : JSONObject? = null
    private var authData : Certification? = null
    private var isAuth = false
    /**
     * Holds JSON text with a "$oid" field, since it is parsed with JSONObject and read with
     * getString("$oid") for the reservation request; every query filter embeds it as a JSON
     * object.
     */
    private lateinit var designerId : String
    /**
     * Holds the view click subscriptions so that clear() in initUi drops the previous handlers
     * before new ones are attached; otherwise each resume would stack another handler on the same
     * view.
     */
    private val uiDisposable = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering it inside the base container ties its final disposal to that container,
        // while clear() in initUi empties it and leaves it usable.
        uiDisposable.addTo(disposable)
        mBinding = ActivityDryLinkDesignerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing "userId" extra throws here, and a missing or non-map "designerInfo" makes the
        // cast below throw, so callers must supply both.
        designerId = intent.getStringExtra("userId")!!
        designerInfo = intent.getSerializableExtra("designerInfo") as Map<*, *>
        likeInfo = if (intent.hasExtra("likeInfo"))
            this.intent.getSerializableExtra("likeInfo") as Map<*, *>
        else
            emptyMap<Any?, Any?>()
        initActivityBinding(toolbar = binding.toolbar)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so a login done in another screen is picked up when the user
        // comes back.
        userInfo = toJsonObject(appOption.userInfo)
        initUi()
    }

    private fun initUi(){
        // Must run before any binding below, because each bind call subscribes fresh click
        // handlers into uiDisposable.
        uiDisposable.clear()
        // Toolbar 설정
        binding.toolbar.apply {
            toolbarUnderLine.visibility = View.INVISIBLE
            btnBack.visibility = View.VISIBLE
        }
        // Hidden again only by the magazine request, on success or on error, so the spinner stays
        // up until the grid query finishes.
        binding.loading.loading.visibility = View.VISIBLE
        // 상단 데이터
        bindDesignerData()
        getReviewDataFromServer()
        // mainSpace 데이터
        if (designerInfo.containsKey("mainSpace") && designerInfo["mainSpace"] != null)
            // The main shop block is bound only when the key exists and its value is non-null;
            // otherwise the views keep their layout defaults.
            bindMainSpaceData(designerInfo["mainSpace"] as Map<*, *>)
        // 매거진 데이터
        getMagazineListDataFromServer()
    }

    /*
        해당 디자이너 데이터 서버에서 가져오기
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun getDesignerDataFromServer(){
        // 서버로 보낼 검색 데이터 만들기

        val filters = listOf(
            mapOf("_id" to mapOf("\$eq" to JSONObject(designerId))))

        // One match stage whose "$and" list holds every filter; here it selects the user document
        // whose _id equals the designer id.
        val pipeline = mapOf<String, Any>("\$match" to mapOf("\$and" to filters))

        val params = mapOf("pipeline" to pipeline)
        // JSONObject converts the nested maps and lists recursively, giving
        // {"pipeline":{"$match":{"$and":[{"_id":{"$eq":{"$oid":…}}}]}}}.
        val paramsObject =JSONObject(params)

        (if (appOption.token!!.isNotBlank())
            HttpAppClient.appInstance.requestFeedData("Bearer ${appOption.token}", "_users", "_users" , paramsObject)
        else
            HttpAppClient.appInstance.requestFeedData("_users", "_users" , paramsObject))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe {
                // Only the first returned document is used; an empty result leaves designerInfo
                // and the screen unchanged and skips the hair space step.
                if (it.data.isNotEmpty()) {
                    designerInfo = it.data[0]

                    bindDesignerData()
                    // The designer map is bound first, then the hair space query runs, which may
                    // reload the magazine grid.
                    getHairSpaceDataFromServer()
                }
            }.addTo(disposable)
    }

    private fun getHairSpaceDataFromServer(){
        // 서버로 보낼 검색 데이터 만들기
        val filters = listOf(
            mapOf("_createUser._id" to mapOf("\$eq" to JSONObject(designerId))),
            mapOf("prime" to true)
        )

        // Matches hair space documents created by this designer and flagged prime.
        val pipeline = mapOf<String, Any>("\$match" to mapOf("\$and" to filters))

        val params = mapOf("pipeline" to pipeline)
        val paramsObject =JSONObject(params)

        (if (appOption.token!!.isNotBlank())
            HttpAppClient.appInstance.requestFeedData("Bearer ${appOption.token}", "hairSpace", "hairSpace" , paramsObject)
        else
            HttpAppClient.appInstance.requestFeedData("hairSpace", "hairSpace" , paramsObject))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe {
                if (it.data.isNotEmpty()) {
                    // The returned hair space documents are not read; a non-empty result only
                    // triggers another magazine load.
                    getMagazineListDataFromServer()
                }
            }.addTo(disposable)
    }

    /*
        매거진 리스트 서버에서 가져오기
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun getMagazineListDataFromServer(){
        // 서버로 보낼 검색 데이터 만들기

        val filters = listOf(
            mapOf("_createUser._id" to mapOf("\$eq" to JSONObject(designerId))),
            mapOf("_documentStatus" to "1")
        )
        // Matches magazines created by this designer whose _documentStatus is the string "1".
        val pipeline = mapOf<String, Any>("\$match" to mapOf("\$and" to filters))
        val params = mapOf("pipeline" to pipeline)
        val paramsObject =JSONObject(params)

        (if (appOption.token!!.isNotBlank())
            HttpAppClient.appInstance.requestFeedData("Bearer ${appOption.token}", "magazine", "magazine" , paramsObject)
        else
            HttpAppClient.appInstance.requestFeedData("magazine", "magazine" , paramsObject))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                if ((it.data).isNotEmpty()){
                    magazineList.addAll(it.data)
                    // A new adapter is built for each response and given only that response's
                    // documents, the activity and the base disposable.
                    viewAdapter = DryLinkDesignerMagazineGridCellAdapter(this, it.data, disposable, this)
                    binding.rvList.apply{
                        adapter = viewAdapter
                        // Three-column grid.
                        layoutManager = GridLayoutManager(this@DryLinkDesignerActivity, 3)
                    }
                    viewAdapter.notifyDataSetChanged()
                }
                // Runs whether or not documents came back, and the error consumer does the same,
                // so the loading overlay never stays up after this request ends.
                binding.loading.loading.visibility = View.GONE
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    /*
        리뷰 데이터 서버에서 가져오기
     */
    private fun getReviewDataFromServer(){
        // 리뷰 개수 가져오기
        // 서버로 보낼 검색 데이터 만들기

        val filters = listOf(
            mapOf("designer._id" to mapOf("\$eq" to JSONObject(designerId))),
        )
        // Matches customer reviews whose designer._id equals this designer.
        val pipeline = mapOf<String, Any>("\$match" to mapOf("\$and" to filters))
        val params = mapOf("pipeline" to pipeline)
        val paramsObject =JSONObject(params)

        (if (appOption.token!!.isNotBlank())
            HttpAppClient.appInstance.requestFeedData("Bearer ${appOption.token}", "customerReview", "customerReview" , paramsObject)
        else
            HttpAppClient.appInstance.requestFeedData("customerReview", "customerReview" , paramsObject))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                if (it.data.isNotEmpty()) {
                    // The count is the size of the returned list; the string and double round trip
                    // keeps the integer, e.g. 7 → "7" → 7.0 → 7.
                    binding.btnReview.text = "리뷰 ${it.data.size.toString().toDouble().toInt()}"
                    // The click handler is attached only when at least one review exists, so with
                    // zero reviews the button keeps its layout text and opens nothing.
                    binding.btnReview.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                        val intent = Intent(this, DryLinkUserReviewListActivity::class.java)
                        // The review list screen receives the field path to filter on and the
                        // designer id to match it against.
                        intent.putExtra("userType", "designer._id")
                        intent.putExtra("isDesigner", false)
                        intent.putExtra("id", designerId)
                        startActivity(intent)
                    }.also { uiDisposable.add(it) }
                }
            }, { }).addTo(disposable)
    }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity starts, which the result API requires.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        Log.e("DryLinkAuthActivity", "drylink : ${result.data}")
        // Only results carrying DISMISS_CODE and both "action" and "itemData" extras go on to
        // action; a DISMISS_CODE result with no data intent throws at the !! below.
        if (result.resultCode == DISMISS_CODE) {
            Log.e("DryLinkAuthActivity", "drylink : ${result.data}")
            if (result.data!!.hasExtra("action") && result.data!!.hasExtra("itemData")) {
                val actionData = result.data!!.getSerializableExtra("action") as Map<*, *>
                Log.e("DryLinkAuthActivity", "drylink : in $actionData")
                // action is called with its default position 0 and synchronous mode.
                action(
                    result.data!!.getSerializableExtra("action") as Map<*, *>,
                    itemData = result.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                )
            }

        }
    }


    /*
    데이터 바인딩
     */

    /**
     * 상단 디자이너 정보 Data Binding
     */
    @SuppressLint("UseCompatLoadingForDrawables", "ClickableViewAccessibility", "SetTextI18n")
    private fun bindDesignerData() {
        if (likeInfo.containsKey("myCount"))
            // Only runs when "myCount" exists, so the assigned value is always true; without the
            // key the checkbox keeps whatever state it already has.
            binding.cbLike.isChecked = likeInfo.containsKey("myCount")

        try{
            // Values containing "http" are loaded as full URLs; anything else is treated as a path
            // under the service host. A missing or non-string avatar fails the cast and falls
            // through to the placeholder image.
            if ((designerInfo["avatar"] as String).contains("http")) {
                Glide.with(this).load(designerInfo["avatar"] as String).into(binding.ivDesignerProfile)
            } else {
                // Uses the configured service URL plus a slash, or a fixed host when it is blank;
                // a null ohmyServiceUrl throws inside this try and also ends in the placeholder.
                val store = "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/"}"

                Glide.with(this)
                    .load("$store${designerInfo["avatar"]}")
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivDesignerProfile)
            }
        } catch (e : Exception){
            Glide.with(this).load(R.drawable.empty_user_24_gray).into(binding.ivDesignerProfile)
        }
        binding.ivDesignerProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
        // Clipping to the outline of the round background drawable makes the loaded image appear
        // circular.
        binding.ivDesignerProfile.clipToOutline = true

        try{
            // A missing nickname fails the cast; the error is only logged and the name view keeps
            // its previous text.
            binding.tvName.text = designerInfo["nickname"] as String
        } catch (e: Exception){
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
        }

        // The click fires after the checkbox has toggled itself, so isChecked below already holds
        // the new state.
        binding.cbLike.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
            if (appOption.token!!.isNotBlank()) {
                val likeOid =
                    JSONObject(mapOf("\$oid" to JsonObject(JSONObject(designerInfo).toString()).toBsonDocument().getObjectId("_id").value.toString()))
                // The current total is read back from the on-screen text, e.g. "12" → 12.0 → 12.
                val likeValue = binding.tvLikeCount.text.toString().toDouble().toInt()

                    if (binding.cbLike.isChecked){
                        // The request runs in the background while the count and likeInfo update
                        // at once, e.g. 12 becomes 13 without waiting for the server.
                        like()
                        binding.tvLikeCount.text = (likeValue + 1).toString()
                        updateLikeInfo(likeValue + 1, true)
                        showAlertDialog(
                            this,
                            "${designerInfo["nickname"]} 디자이너를\n즐겨찾기 했어요 👋",
                            "지금부터 늠름이 디자이너의\n프로모션 알림을 받을 수 있어요!",
                            "확인"
                        )
                            .filter { it }
                            .subscribe{}
                            .addTo(disposable)
                    }
                    else{
                        disLike()
                        // Keeps the displayed count at zero or above, so unliking at "0" stays
                        // "0".
                        if(likeValue > 0)
                            binding.tvLikeCount.text = (likeValue - 1).toString()
                        else
                            binding.tvLikeCount.text = "0"
                        // The stored count is read back from the text just written, so likeInfo
                        // matches what the user sees.
                        updateLikeInfo(binding.tvLikeCount.text.toString().toInt(), false)
                    }
            } else{
                // Not logged in: the tap already flipped the checkbox, so flipping it back
                // restores the previous state.
                binding.cbLike.isChecked = !binding.cbLike.isChecked
                // filter passes only a confirmed dialog, so cancelling does nothing and confirming
                // opens the login screen.
                showConfirmDialog(this, resources.getString(R.string.msg_error_login_title), resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button),
                    resources.getString(R.string.str_cancel), false)
                    .filter { it }
                    .subscribe{ yn ->
                        if(yn){
                            moveToLogin()
                        }
                    }
                    .addTo(disposable)
            }
        }.also { uiDisposable.add(it) }

        if (likeInfo.containsKey("count"))
            binding.tvLikeCount.text = ((likeInfo["count"] as Map<*, *>)["value"].toString()
                .toDouble().toInt()).toString()
        else
            binding.tvLikeCount.text = "0"

        // 운영시간
        if(designerInfo.containsKey("startTime") && designerInfo.containsKey("endTime"))
            // Start and end times are shown as stored, joined with " ~ ".
            binding.tvWorkTime.text = "${designerInfo["startTime"]} ~ ${designerInfo["endTime"]}"

        // 쉬는 날
        if(designerInfo.containsKey("holiday")) {
            try {
                // Converting the whole map gives the nested list as a JSONArray; each element's
                // "_name" gets the weekday suffix and all but the last a trailing comma, e.g. two
                // entries → "월요일, 화요일". An empty array shows the no-holiday text, as does any
                // parsing error.
                val holiday = JSONObject(designerInfo).getJSONArray("holiday")
                var holidayString = ""
                if (holiday.length() > 0) {
                    for (i in 0 until holiday.length()) {
                        holidayString += if (i != holiday.length() - 1) "${(holiday[i] as JSONObject)["_name"]}요일, "
                        else "${(holiday[i] as JSONObject)["_name"]}요일"
                    }
                } else
                    holidayString = "연중무휴"

                binding.tvHoliday.text = holidayString
            }catch (e : Exception){
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
                binding.tvHoliday.text = "연중무휴"
            }
        }

        // These flags record whether any intro or link row is visible, and decide the layout tweak
        // below.
        var isIntro = false
        var isInstarLink = false
        var isYoutubeLink = false
        var isEtc = false

        // 디자이너 소개
        if(designerInfo.containsKey("introduction") && designerInfo["introduction"].toString().trim().isNotBlank()){
            binding.tvIntro.text = designerInfo["introduction"].toString()
            isIntro = true
        } else
            binding.tvIntro.visibility = View.GONE

        // 유튜브
        if(designerInfo.containsKey("youtubeUrl") ){
            if (designerInfo["youtubeUrl"].toString().isNotBlank()){
                isYoutubeLink = true
                binding.lyYoutubeLink.visibility = View.VISIBLE
                binding.lyYoutubeLink.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // The URL is read from designerInfo at click time, so a later server refresh
                    // of the map is used.
                    webBrowserItemClick(designerInfo["youtubeUrl"].toString())
                }.also { uiDisposable.add(it) }
            } else
                binding.lyYoutubeLink.visibility = View.GONE
        }else
            binding.lyYoutubeLink.visibility = View.GONE

        // 인스타 Link
        if(designerInfo.containsKey("instagramUrl") ){
            if (designerInfo["instagramUrl"].toString().isNotBlank())
            {
                isInstarLink = true
                binding.lyInstarLink.visibility = View.VISIBLE
                binding.lyInstarLink.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    webBrowserItemClick(designerInfo["instagramUrl"].toString())
                }.also { uiDisposable.add(it) }
            } else
                binding.lyInstarLink.visibility = View.GONE
        } else
            binding.lyInstarLink.visibility = View.GONE

        // 이외의 SNS
        if(designerInfo.containsKey("otherSnsUrl") ){
            if (designerInfo["otherSnsUrl"].toString().isNotBlank())
            {
                isEtc = true
                binding.lyOtherSnsLink.visibility = View.VISIBLE
                binding.lyOtherSnsLink.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    webBrowserItemClick(designerInfo["otherSnsUrl"].toString())
                }.also { uiDisposable.add(it) }
            } else
                binding.lyOtherSnsLink.visibility = View.GONE
        } else
            binding.lyOtherSnsLink.visibility = View.GONE

        // With no intro and no links the divider is hidden and the following title gets an 8dp top
        // margin in place of the divider's spacing.
        if(!isIntro && !isInstarLink && !isYoutubeLink && !isEtc){
            binding.view30.visibility = View.GONE

            // binding을 이용하여 ViewInstance에 직접접근
            val v = binding.textView111

            // view의 LayoutParams와 MarginLayoutParams가 다를 수 있어 강제 형변환
            val p = v.layoutParams as ViewGroup.MarginLayoutParams

            // 마진을 새로 설정
            p.setMargins(0.dpToPx().toInt(), 8.dpToPx().toInt(), 0.dpToPx().toInt(), 0.dpToPx().toInt())

            // 셋팅된 값으로 layout_params 적용
            v.layoutParams = p
        }

        // 매장 예약
        binding.btnRes.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
            binding.loading.loading.visibility = View.VISIBLE
            val params = mutableMapOf<String, Any>()
            // If the id text lacks "$oid" the error is logged and the request is sent without
            // designerOid.
            try { params["designerOid"] = JSONObject(designerId).getString("\$oid") }
            catch (e : Exception){
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            HttpAppClient.appInstance.requestCustomEventFlow("Bearer $token", "bookingHistory", "callbackWeb", JSONObject(params), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    Log.d("DryLinkAuthActivity", "doOnError")
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    Log.e("DryLinkAuthActivity", "result : $it")
                    // Code 1 opens the returned action URL in a browser, code 2 opens the
                    // multi-step reservation form, and other codes show an error alert; a response
                    // with no code only hides the spinner.
                    if (it.containsKey("code")) {
                        when(parseInt(it["code"].toString())){
                            1 -> {
                                try{
                                    if (it.containsKey("action")){
                                        val action = it["action"] as Map<*, *>
                                        val url = if (action["url"].toString().contains("http"))
                                            action["url"].toString()
                                        else
                                            "http://${action["url"]}"

                                        // isValidUrl checks the scheme prefix; only a URL that
                                        // passes it is opened.
                                        if(URLUtil.isValidUrl(url))
                                            callWeb(url)
                                        else
                                            showAlert("올바르지 않은 url 주소 입니다.\n현재 url은 $url 입니다.\n관리자에게 문의해주세요.")
                                    } else
                                        showAlert("올바르지 않은 url 주소 입니다.\n관리자에게 문의해주세요.")
                                } catch (e : Exception){
                                    // Any exception here, such as "action" not being a map, ends
                                    // in the same alert.
                                    showAlert("올바르지 않은 url 주소 입니다.\n관리자에게 문의해주세요.")
                                }
                            }

                            2 -> {
                                val intent = Intent(this, OhmyMultiBasicActivity::class.java)
                                intent.putExtra("metaCode", "pkg_reserve_reservationMulti")
                                intent.putExtra("position", 0)
                                // The designer map is placed in the shared
                                // DocumentObject.preDocument before launch; the cast to a mutable
                                // map succeeds only if the stored map allows it.
                                DocumentObject.preDocument = designerInfo as MutableMap<String, Any?>
                                intent.putExtra("isToolbar", true)
                                // Launched through activityResult so a DISMISS_CODE result with an
                                // action comes back into action().
                                activityResult.launch(intent)
                            }

                            else -> showAlert("올바르지 않은 url 주소 입니다.\n관리자에게 문의해주세요.")
                        }
                    }

                    // Hidden after every handled response; the error consumer hides it too.
                    binding.loading.loading.visibility = View.GONE
                }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
        }.also { uiDisposable.add(it) }

        // 프로모션
        binding.btnPromote.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
            val intent = Intent(this, OhmyBasicActivity::class.java)
            intent.putExtra("metaCode", "promotion")
            intent.putExtra("findByMeta", "listMetaInUser")
            // Same shared preDocument hand-off as the reservation form, here for the promotion
            // list.
            DocumentObject.preDocument = designerInfo as MutableMap<String, Any?>
            intent.putExtra("title", "프로모션")
            startActivity(intent)
        }
            .also { uiDisposable.add(it) }
    }

    // 웹브라우저 실행
    private fun callWeb(url : String){
        if (!url.contains("http"))
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$url")))
        else
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    /**
     * 메인 매장 정보 Data Binding
     */
    private fun bindMainSpaceData(item: Map<*, *>){
        // A map-valued address uses its inner "address" plus the detail, e.g.
        // {"address":{"address":"A"},"addressDetail":"B"} → "A B"; if the cast fails the raw value
        // is used the same way, and no address gives "-".
        val address: String =
            if (item.containsKey("address")) {
                try{
                    val addressData = item["address"] as Map<*, *>
                    if (item.containsKey("addressDetail"))
                        "${addressData["address"]} ${item["addressDetail"]}"
                    else
                        addressData["address"].toString()
                }catch (e : Exception){
                    if (item.containsKey("addressDetail"))
                        "${item["address"]} ${item["addressDetail"]}"
                    else
                        item["address"].toString()
                }
            } else
                "-"
        // A key present with a null value yields null, which the null-or-empty check below treats
        // like an empty list.
        val images =
            if (item.containsKey("images"))
                (item["images"] as List<*>?)
            else
                listOf<Map<*, *>>()

        val images2 = ArrayList<String>()
        if (!images.isNullOrEmpty()){
            // Each image entry must be a map; its "path" value is collected for the zoom screen.
            for (i in images as List<Map<*, *>>){
                images2.add(i["path"].toString())
            }
            val ss = SpannableString(binding.tvPicture.text)
            // Makes the existing label text tappable; a tap opens the zoom screen with every
            // collected path.
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val intent = Intent(this@DryLinkDesignerActivity, DryLinkImageZoomActivity::class.java)
                    intent.putExtra("urlArray", images2 as Serializable)
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The link colour is set before super so the default link styling draws in the
                    // app colour.
                    ds.linkColor = ContextCompat.getColor(this@DryLinkDesignerActivity, R.color.BaseM2)
                    super.updateDrawState(ds)
                }
            }
            // The span covers the whole current label text.
            ss.setSpan(clickableSpan, 0, binding.tvPicture.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvPicture.apply {
                // Without LinkMovementMethod the text view would not pass touches to the
                // ClickableSpan.
                movementMethod = LinkMovementMethod.getInstance()
                text = ss
            }
        }
        // 주소
        binding.tvAddress.text = address
    }

    /*
    클릭 활성화 함수
     */
    private fun webBrowserItemClick(url: String){
        try {
            if (url.contains("http")) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$url")))
            }
        } catch (e : Exception){
            showAlert("url형식이 올바르지 않습니다.")
        }
    }

    /*
    서버 통신 함수
     */
    // 즐겨찾기 취소
    private fun disLike() {
        // The filters identify the like entry by collection, designer document, component, type
        // and the current user's oid as value.
        val likeOidData = JSONObject(designerId)
        val userInfoData = toJsonObject(appOption.userInfo)
        // The stored user info must contain _id.$oid; JSONObject throws JSONException otherwise.
        val userOid = userInfoData.getJSONObject("_id").getString("\$oid")
        val finalParams = mapOf(
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", "_users"),
                mapOfLikeFilterData("eq", "collectionName",  "_users"),
                mapOfLikeFilterData("eq", "documentId", likeOidData),
                mapOfLikeFilterData("eq", "component", "_like"),
                mapOfLikeFilterData("eq", "type", "like"),
                mapOfLikeFilterData("eq", "value", userOid)
            )
        )
        val paramsObject =JSONObject(finalParams)
        // The response body is not read; the screen was already updated in the click handler.
        HttpAppClient.appInstance.requestDisLike("Bearer ${appOption.token}", "_docTimeline", "_docTimeline" , paramsObject, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe { }.addTo(disposable)
    }

    // 즐겨찾기 전송
    private fun like() {
        val userId = toJsonObject(appOption.userInfo)
        val likeOidData = JSONObject(designerId)
        val userOid = userId.getJSONObject("_id").getString("\$oid")
        // The same six filters as disLike, so the server can find an existing entry for this user
        // and designer.
        val listQueryParams =
            listOf(
                mapOfLikeFilterData("eq", "metaCode", "_users"),
                mapOfLikeFilterData("eq", "collectionName",  "_users"),
                mapOfLikeFilterData("eq", "documentId", likeOidData),
                mapOfLikeFilterData("eq", "component", "_like"),
                mapOfLikeFilterData("eq", "type", "like"),
                mapOfLikeFilterData("eq", "value", userOid))
        // Sends the entry's fields, the full user JSON and the filters in one body.
        val finalParams = mapOf(
            "metaCode" to "_users",
            "collectionName" to  "_users",
            "documentId" to likeOidData,
            "component" to "_like",
            "type" to "like",
            "value" to userId.getJSONObject("_id").getString("\$oid"),
            "json" to userId,
            "filters" to listQueryParams
        )
        val paramsObject =JSONObject(finalParams)
        HttpAppClient.appInstance.requestLike("Bearer ${appOption.token}", "_docTimeline", "_docTimeline" , paramsObject, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe { }.addTo(disposable)
    }

    private fun updateLikeInfo(count: Int, liked: Boolean) {
        // likeInfo is a read-only Map, so a mutable copy is changed and swapped in, e.g. liking at
        // 13 gives {"count":{"value":13},"myCount":true}. The next onResume then shows the same
        // count and like state.
        val updated = HashMap<Any?, Any?>(likeInfo)
        updated["count"] = mapOf("value" to count)
        // bindDesignerData checks only that "myCount" exists, so removing the key is what marks an
        // unlike.
        if (liked) updated["myCount"] = true else updated.remove("myCount")
        likeInfo = updated
    }


    /*
    로그인 이동
     */
    private fun moveToLogin(){
        val intent = Intent(this, OhmyIntegratedLoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * Item taps from the magazine grid open the detail screen; the item must have an "_id" map, or
     * the cast throws.
     */
    override fun onRowFeedItemClick(item: Map<*, *>, metaCode: String, position: Int) {
        super.onRowFeedItemClick(item, metaCode, position)
        val intent = Intent(this, OhmyDetailActivity::class.java)
        intent.putExtra("metaCode", metaCode)
        intent.putExtra("position", position)
        intent.putExtra("itemId", (item["_id"] as Map<*, *>)["\$oid"].toString())
        startActivity(intent)
    }

    /*
    Action
     */
    private fun action(item: Map<*, *>, position: Int = 0, itemData : MutableMap<String, Any?>, isAsyncAction: Boolean = false){
        // The item's "type" is resolved against itemData by actionDataReturn; only "list" is
        // handled, and other types do nothing.
        when(actionDataReturn(item["type"].toString(), itemData)){
            "list" -> {
                binding.loading.loading.visibility = View.GONE
                val intent = Intent(this, OhmyBasicActivity::class.java)
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData))
                intent.putExtra("title", actionDataReturn(item["menuName"].toString(), itemData))
                if (DocumentObject.inputData.isNotEmpty()){
                    // Added after metaCode and title are resolved, so only the findByMeta lookup
                    // below can see inputData.
                    itemData["inputData"] = DocumentObject.inputData
                }
                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        actionDataReturn(item["findByMeta"].toString(), itemData)
                    )
                }
                // Launched through activityResult, so a DISMISS_CODE result from the list screen
                // can start another action.
                activityResult.launch(intent)
            }
        }
    }

    /*
    알림 창 설정
     */
    private fun showAlert(msg : String){
        // The dialog's result is ignored; subscribing is what shows it, and the subscription goes
        // into the base container.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }
}
