/*
 * Shows one customer review, fetched by the object id passed in the "oid" extra, together with the
 * reviewer, the designer's details, the images and the replies, and lets the user like, report,
 * block or delete it. onResume calls initUi, which loads the review. On success the first match is
 * stored in data, bindData fills the views and wires the click streams, and getListReplyFromServer
 * then fills replyList for the reply adapter. The data map is shared state: like and disLike edit
 * its "_docTimelineLike" entry, while report, blockUser and the bottom sheet read from it. Every
 * subscription is added to the inherited disposable.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserReviewDetailBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.OhmyBottomSheetDialogCrud
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.utils.Interaction
import io.syveren.utils.dateStrForDot
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.bson.BsonValue
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class DryLinkUserReviewDetailActivity : BaseActivity() {
    /**
     * Object id of the review, set from the intent in onCreate. It keys the review fetch, the
     * reply query, likes, dislikes and reports.
     */
    private var oid = ""

    /**
     * Backing list handed to viewReplyAdapter. getListReplyFromServer clears and refills this same
     * instance, so the adapter never needs a new list reference.
     */
    private val replyList = mutableListOf<Map<*, *>>()
    /**
     * Built as the activity is constructed, with this activity as the Interaction callback, so
     * reply events come back to this class.
     */
    private val viewReplyAdapter = DetailReplyAdapterAdapter(this, replyList, disposable, this as Interaction)
    private val viewReplyManager = LinearLayoutManager(this)
    /**
     * Review document from the last successful fetch, empty until then. bindData casts nested
     * entries out of it, so it must be filled before bindData runs.
     */
    private var data: MutableMap<String, Any?> = mutableMapOf()

    private var mBinding: ActivityDryLinkUserReviewDetailBinding? = null
    /**
     * checkNotNull throws IllegalStateException if the views are used before onCreate inflates
     * them or after onDestroy clears them.
     */
    private val binding get() = checkNotNull(mBinding)
    /**
     * Set only after a block succeeds, so that reLogin closes the screen on that path alone.
     */
    private var isBlock = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityDryLinkUserReviewDetailBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        initActivityBinding(toolbar = binding.toolbar)

        // The "oid" extra is required; the !! throws NullPointerException when it is absent.
        oid = intent.getStringExtra("oid")!!

        binding.rvReply.apply {
            layoutManager = viewReplyManager
            adapter = viewReplyAdapter
        }
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume refetches the review and its replies each time the user returns
        // from another screen, such as the designer page or the zoom view.
        initUi()
    }

    @SuppressLint("CheckResult")
    private fun initUi() {
        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE
        // The spinner is hidden by the fetch callbacks in getDataListFromServer and
        // getListReplyFromServer, on both success and error.
        binding.loading.loading.visibility = View.VISIBLE

        getDataListFromServer()
    }

    @SuppressLint("CheckResult")
    private fun getDataListFromServer() {
        // The pipeline is a single $match on _id equal to oid, giving
        // {"pipeline":{"$match":{"$and":[{"_id":{"$oid":oid}}]}}}. The escaped \$ keeps Kotlin
        // from reading $match as a string template.
        val data = mapOf(
            "pipeline" to mapOf(
                "\$match" to mapOf(
                    "\$and" to listOf(
                        mapOf("_id" to mapOf("\$oid" to oid))
                    )
                )
            )
        )
        val body = JSONObject(data)
        HttpAppClient.getAppInstance()
            .run {
                // A non-blank token sends a Bearer header; a blank one uses the overload without a
                // header. A null token throws at the !!.
                if (appOption.token!!.isNotBlank())
                    requestFeedData("Bearer ${appOption.token}", "customerReview", "customerReview", body)
                else
                    requestFeedData("customerReview", "customerReview", body)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // On failure this toast shows, and then the error consumer of subscribe hides the
                // spinner, so both run.
                showToast(
                    this,
                    resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ response ->
                binding.loading.loading.visibility = View.GONE

                // An empty result means no review has this id; the alert closes the activity once
                // it is dismissed.
                if (response.data.isNotEmpty()) {
                    // Only the first match is kept. It is cast to a mutable map because like and
                    // disLike later edit it in place.
                    this.data = response.data[0] as MutableMap<String, Any?>

                    bindData()

                    // Replies are requested only after the review has been bound, so the two
                    // requests run one after the other.
                    getListReplyFromServer()
                } else {
                    showAlertDialogNoTitle(this, "게시글이 없습니다.").toObservable()
                        .subscribe {
                            finish()
                        }
                        .addTo(disposable)
                }
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    private fun bindData() {
        // Both casts throw if the key is missing or its value is not a map, which aborts bindData.
        val customer = data["customer"] as Map<*, *>
        val designer = data["designer"] as Map<*, *>

        if (customer.containsKey("avatar"))
            if (customer["avatar"].toString() != "null")
                if (customer["avatar"].toString().contains("http"))
                    Glide.with(this).load(customer["avatar"].toString()).into(binding.ivProfile)
                else
                    Glide
                        .with(this)
                        .load(
                            "https://${
                                if (appOption.ohmyServiceUrl!!.isNotBlank())
                                    "${appOption.ohmyServiceUrl}/"
                                else
                                    "files.example/"
                            }${customer["avatar"]}"
                        )
                        .into(binding.ivProfile)

        // The round background together with clipToOutline clips the avatar to the drawable's
        // outline.
        binding.ivProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true
        binding.tvNickName.text = customer["nickname"].toString()
        try {
            binding.tvCreateDate.text = (data["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong().dateStrForDot()
        } catch (e: Exception) {
            // do nothing
        }

        // 후기 이미지
        val imageSetList = mutableListOf<String>()
        // The adapter shares imageSetList, which is filled below before the adapter is attached to
        // the pager.
        val adapter = DryLinkReviewImageSetViewAdapter(this, imageSetList, this as Interaction)
        // With no "image" key the list is empty, which hides both image views. A key that holds
        // null gives null, and then the whole block below is skipped through ?.let.
        val images = if (data.containsKey("image"))
            data["image"] as List<Map<*, *>>?
        else
            listOf()

        images?.let {
            if (it.isNotEmpty()) {
                for (i in it) {
                    // Each entry contributes its "path" as a string; an entry with no path adds
                    // "null".
                    imageSetList.add(i["path"].toString())
                }

                // Two or more images go to the pager with a page counter. Exactly one image goes
                // to the single ImageView with zoom support.
                if (it.size > 1) {
                    binding.lyImageSetViewPager.visibility = View.VISIBLE
                    binding.ivImageSet.visibility = View.GONE

                    binding.tvImageSetCnt.text = "1 / ${imageSetList.size}"

                    binding.vpImageSet.apply {
                        this.adapter = adapter
                        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                // Positions start at zero, so for three images the third page,
                                // position 2, shows "3 / 3". The modulo keeps the shown number
                                // between 1 and the list size.
                                binding.tvImageSetCnt.text = "${position % imageSetList.size + 1} / ${imageSetList.size}"
                            }
                        })
                    }
                } else {
                    binding.lyImageSetViewPager.visibility = View.GONE
                    binding.ivImageSet.visibility = View.VISIBLE

                    try {
                        Glide
                            .with(this)
                            .load(
                                "https://${
                                    if (appOption.ohmyServiceUrl!!.isNotBlank())
                                        "${appOption.ohmyServiceUrl}/"
                                    else
                                        "files.example/"
                                }${imageSetList[0]}"
                            )
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivImageSet)
                    } catch (e: Exception) {
                        // If building the request throws, the image view is hidden instead of
                        // showing an empty box.
                        binding.ivImageSet.visibility = View.GONE
                    }

                    // Zoomy adds pinch zoom on the image. A tap opens DryLinkImageZoomActivity
                    // with the stored path, not the full URL.
                    Zoomy.Builder(this)
                        .target(binding.ivImageSet)
                        .enableImmersiveMode(false)
                        .tapListener {
                            val intent = Intent(this, DryLinkImageZoomActivity::class.java)
                            intent.putExtra("url", imageSetList[0])
                            startActivity(intent)
                        }
                        .register()
                }
            } else {
                binding.lyImageSetViewPager.visibility = View.GONE
                binding.ivImageSet.visibility = View.GONE
            }
        }

        // These rounded backgrounds and clips are set whatever the image count, including when
        // both views are hidden.
        binding.ivImageSet.background = ContextCompat.getDrawable(this, R.drawable.box_rounded_gray16)
        binding.ivImageSet.clipToOutline = true
        binding.vpImageSet.background = ContextCompat.getDrawable(this, R.drawable.box_rounded_gray16)
        binding.vpImageSet.clipToOutline = true

        // A missing description shows as the text "null".
        binding.tvComment.text = data["description"].toString()

        // The designer avatar follows the same rules as the customer avatar above.
        if (designer.containsKey("avatar"))
            if (designer["avatar"].toString() != "null")
                if (designer["avatar"].toString().contains("http"))
                    Glide.with(this).load(designer["avatar"].toString()).into(binding.ivDesignerProfile)
                else
                    Glide
                        .with(this)
                        .load(
                            "https://${
                                if (appOption.ohmyServiceUrl!!.isNotBlank())
                                    "${appOption.ohmyServiceUrl}/"
                                else
                                    "files.example/"
                            }${designer["avatar"]}"
                        )
                        .into(binding.ivDesignerProfile)

        binding.ivDesignerProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
        binding.ivDesignerProfile.clipToOutline = true
        binding.tvDesignerNickName.text = designer["nickname"].toString()
        // Both the designer's avatar and nickname open the designer screen with its _id and the
        // whole designer map. The Serializable cast requires the map's runtime class to implement
        // Serializable.
        listOf(binding.ivDesignerProfile, binding.tvDesignerNickName).forEach {
            it.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this, DryLinkDesignerActivity::class.java)
                    intent.putExtra("userId", designer["_id"].toString())
                    intent.putExtra("designerInfo", designer as Serializable)
                    startActivity(intent)
                }.addTo(disposable)
        }
        // Work hours are shown only when both keys exist, for example "10:00 ~ 20:00"; otherwise
        // the text is left as it is.
        if (designer.containsKey("startTime") && designer.containsKey("endTime"))
            binding.tvWorkTime.text = "${designer["startTime"]} ~ ${designer["endTime"]}"

        if (designer.containsKey("holiday")) {
            try {
                // The designer map is turned into a JSONObject so that "holiday" can be read as a
                // JSONArray. Each element's "_name" gets the day suffix, joined with ", " and no
                // separator after the last one, so names A and B give "A요일, B요일".
                val holidayArray = JSONObject(designer).getJSONArray("holiday")
                var holidayString = ""
                if (holidayArray.length() > 0) {
                    var i = 0
                    // i counts along with repeat, so it always equals the current iteration index.
                    repeat(holidayArray.length()) {
                        holidayString += if (i != holidayArray.length() - 1)
                            "${(holidayArray[i] as JSONObject)["_name"].toString()}요일, "
                        else
                            "${(holidayArray[i] as JSONObject)["_name"].toString()}요일"

                        i += 1
                    }
                } else {
                    // An empty array shows a fixed fallback text. A missing "holiday" key leaves
                    // tvHoliday unchanged.
                    holidayString = "연중무휴"
                }

                binding.tvHoliday.text = holidayString
            } catch (e: Exception) {
                // A "holiday" that is not an array, or an element that is not an object, ends
                // here; the error is logged and the same fallback text is shown.
                Log.e(TAG, e.stackTraceToString())
                binding.tvHoliday.text = "연중무휴"
            }
        }

        // 유튜브
        if (designer.containsKey("youtubeUrl") && !designer["youtubeUrl"].toString().isBlank()) {
            binding.lyYoutubeLink.visibility = View.VISIBLE
            binding.lyYoutubeLink.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The URL is read again on each click from the designer map captured here.
                    webBrowserItemClick(designer["youtubeUrl"].toString())
                }.addTo(disposable)
        } else {
            binding.lyYoutubeLink.visibility = View.GONE
        }

        // 인스타
        if (designer.containsKey("instagramUrl") && !designer["instagramUrl"].toString().isBlank()) {
            binding.lyInstarLink.visibility = View.VISIBLE
            binding.lyInstarLink.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    webBrowserItemClick(designer["instagramUrl"].toString())
                }.addTo(disposable)
        } else {
            binding.lyInstarLink.visibility = View.GONE
        }

        // 기타 sns
        if (designer.containsKey("otherSnsUrl") && !designer["otherSnsUrl"].toString().isBlank()) {
            binding.lyOtherSnsLink.visibility = View.VISIBLE
            binding.lyOtherSnsLink.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    webBrowserItemClick(designer["otherSnsUrl"].toString())
                }.addTo(disposable)
        } else {
            binding.lyOtherSnsLink.visibility = View.GONE
        }

        // more
        binding.ivMore.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The bottom sheet gets the whole review map, this activity's name and the meta
                // code. The chosen action arrives as ohmyCrudItemClick.
                val dialog = OhmyBottomSheetDialogCrud()
                dialog.item = data as Map<String, Any>
                dialog.activityName = "DryLinkUserReviewDetailActivity"
                dialog.metaCode = "customerReview"
                dialog.show(supportFragmentManager, TAG)
            }.addTo(disposable)

        // like
        if (data.containsKey("_docTimelineLike"))
            if ((data["_docTimelineLike"] as Map<*, *>).containsKey("myCount"))
                binding.cbHeaderBtn.isChecked = (data["_docTimelineLike"] as Map<*, *>).containsKey("myCount")

        // A CompoundButton toggles itself before its click listener fires, so isChecked is already
        // the new state: checked sends like, unchecked sends disLike. With a blank token nothing
        // is sent, yet the box still toggles.
        binding.cbHeaderBtn.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (appOption.token!!.isNotBlank())
                    if (binding.cbHeaderBtn.isChecked)
                        like()
                    else
                        disLike()
            }.addTo(disposable)

        // 디자이너
        listOf(binding.ivDesignerProfile, binding.tvDesignerNickName).forEach {
            it.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this, DryLinkDesignerActivity::class.java)
                    intent.putExtra("userId", designer["_id"].toString())
                    intent.putExtra("designerInfo", designer as Serializable)
                    startActivity(intent)
                }.addTo(disposable)
        }
    }

    private fun webBrowserItemClick(url: String) {
        try {
            if (!url.contains("http"))
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://$url")
                    )
                )
            else
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            showAlert("url형식이 올바르지 않습니다.")
        }
    }

    /**
     * Runs the action named by action. "block" and "report" act on this screen's review, "delete"
     * uses the given item's _id, and any other action does nothing.
     */
    fun ohmyCrudItemClick(index: Int, item: Map<*, *>, action: String) {
        when(action) {
            "block" -> {
                // Only a confirmed dialog, emitting true, reaches blockUser.
                showConfirmDialog(this, null, "해당 유저의 게시글을 차단하시겠습니까?", "확인", "취소")
                    .filter { it }
                    .subscribe {
                        if (it)
                            blockUser()
                    }
                    .addTo(disposable)
            }

            "report" -> {
                // Fetches the _code entries whose _code equals "_reportStatus". The first
                // document's "_subs" become the choices in RadioDialogActivity, and the pick
                // returns through activityResult. If nothing comes back, the report is sent with
                // an empty reason.
                val data = mapOf(
                    "filters" to listOf(
                        mapOf("method" to "eq", "fieldName" to "_code", "value" to "_reportStatus")
                    )
                )
                val body = JSONObject(data)
                HttpAppClient.getAppInstance()
                    .requestList("_code", "_code", body, appOption.sysLocale!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError {
                        Log.d(TAG, "doOnError")
                        Toast
                            .makeText(
                                this,
                                resources.getString(R.string.msg_error_server),
                                Toast.LENGTH_SHORT
                            )
                            .show()
                    }
                    .unsubscribeOn(Schedulers.io())
                    .subscribe({ response ->
                        if (response.isNotEmpty()) {
                            val list = (response[0] as Document)["_subs"] as List<Map<*, *>>

                            val intent = Intent(this, RadioDialogActivity::class.java)
                            // this.data is the activity's review map here, not the local filter
                            // map named data above.
                            intent.putExtra("itemId", (this.data["_id"] as Map<*, *>) as Serializable)
                            intent.putExtra("list", list as Serializable)
                            intent.putExtra("radioType", "report")
                            activityResult.launch(intent)
                        } else {
                            report("")
                        }
                    }, { }).addTo(disposable)
            }

            "delete" -> {
                delete(item)
            }
        }
    }

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts,
     * which the Activity Result API requires.
     */
    private val activityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A result counts only when every expected extra matches. The chosen item's `_name`
        // (RadioDialogActivity returns it under "selectedItem") becomes the report reason.
        if (it.resultCode == RESULT_OK) {
            if (it.data != null)
                if (it.data!!.hasExtra("type"))
                    if (it.data!!.getStringExtra("type") == "radio")
                        if (it.data!!.hasExtra("radioType"))
                            if (it.data!!.getStringExtra("radioType") == "report")
                                report(((it.data!!.getSerializableExtra("item") as Map<*, *>)["selectedItem"] as Map<*, *>)["_name"].toString())
        }
    }

    @SuppressLint("CheckResult")
    private fun delete(item: Map<*, *>) {
        // Only the item's _id is sent. Code 1 shows an alert and then finishes with
        // RESULT_CANCELED. Any other code does nothing visible, and errors are only logged.
        val body = JSONObject(
            mapOf(
                "_id" to item["_id"]
            )
        )
        HttpAppClient.getAppInstance()
            .requestDelete("Bearer ${appOption.token}", "customerReview", "customerReview", body, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.e(TAG, it.stackTraceToString())
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.code == 1) {
                    showAlertDialogNoTitle(this, "삭제되었습니다.").toObservable()
                        .subscribe {
                            setResult(RESULT_CANCELED, intent)
                            finish()
                        }.addTo(disposable)
                }
            }, { }).addTo(disposable)
    }

    @SuppressLint("CheckResult")
    private fun blockUser() {
        // The review's creator is taken from "_createUser". That user is added to the current
        // user's block list.
        val user = data["_createUser"] as Map<*, *>
        val blockedUserList = mutableListOf<Any>()
        // The stored user info is parsed with Jackson. An existing "blockedUsers" must be a list
        // of maps, and it is copied so that the update sends the full list, old entries plus the
        // new one.
        val userInfo = ObjectMapper().readValue(appOption.userInfo, Map::class.java)

        if (userInfo.containsKey("blockedUsers")) {
            blockedUserList.addAll(userInfo["blockedUsers"] as List<Map<*, *>>)
        }

        blockedUserList.add(
            mapOf(
                "_id" to user["_id"],
                "email" to user["email"].toString(),
                "name" to if (appOption.isNickName!!) user["nickname"].toString() else user["name"].toString(),
                "blockReason" to ""
            )
        )

        // The spinner stays up through reLogin, whose callbacks hide it. An error here hides it
        // through the error consumer.
        binding.loading.loading.visibility = View.VISIBLE

        JSONObject()
            .apply {
                put("_id", getLoginUserId())
                put("blockedUsers", JSONArray(blockedUserList))
            }
            .run {
                // The whole blockedUsers array replaces the field on the logged-in user's "_users"
                // document.
                HttpAppClient.getAppInstance().requestUpdate("Bearer ${appOption.token}", "_users", "_users", this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError {
                        showToast(this@DryLinkUserReviewDetailActivity, resources.getString(R.string.msg_error_server))
                    }
                    .unsubscribeOn(Schedulers.io())
                    .subscribe({
                        if (it.code == 1) {
                            showAlertDialogNoTitle(this@DryLinkUserReviewDetailActivity, "차단되었습니다.")
                                .toObservable()
                                .subscribe {
                                    isBlock = true
                                    // Logging in again refreshes the stored user info and token so
                                    // that the new block list is current. reLogin then closes the
                                    // screen because isBlock is now true.
                                    reLogin()
                                }
                                .addTo(disposable)
                        } else {
                            showAlert(resources.getString(R.string.msg_error_server))
                        }
                    }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
            }
    }

    /**
     * Picks the login request from the stored auto-login flags in this order: isAutoLogin, then
     * isSocialAutoLogin, then isOhmyappAdminAutoLogin. With none set, the id and password request
     * built first is used. All three flags are read with !!, so a null flag throws.
     */
    private fun reLogin() {
        val data: MutableMap<String, Any?> = mutableMapOf(
            "loginId" to appOption.loginId,
            "loginPw" to appOption.loginPw,
            "registerType" to appOption.registerType,
            "isShortToken" to true
        )
        val body = JSONObject(data)
        var single = HttpAppClient.getAppInstance()
            .requestLogin(body, appOption.sysLocale!!)

        if (appOption.isAutoLogin!!) {
            single = HttpAppClient.getAppInstance()
                .requestLogin(body, appOption.sysLocale!!)
        } else if (appOption.isSocialAutoLogin!!) {
            // Social login sends the stored social id, type and login id, and also asks for a
            // short token.
            val snsBody = JSONObject(
                mapOf(
                    "userId" to appOption.socialId,
                    "email" to appOption.loginId,
                    "socialType" to appOption.socialType,
                    "registerType" to appOption.registerType,
                    "isShortToken" to true
                )
            )
            single = HttpAppClient.getAppInstance()
                .requestSnsLogin(snsBody, appOption.sysLocale!!)
        } else if (appOption.isOhmyappAdminAutoLogin!!) {
            single = HttpAppClient.getAppInstance()
                .requestOhmyappLogin(
                    "Bearer ${appOption.ohmyToken}",
                    appOption.ohmyServiceId!!,
                    appOption.sysLocale!!
                )
        }

        single
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ response ->
                binding.loading.loading.visibility = View.GONE

                // On code 1 the returned user info and access token are stored in appOption and in
                // the inherited token, and the base user info is refreshed. userIndex becomes the
                // user's _id as a hex string, which requires the message to be JSON whose "_id" is
                // an ObjectId; anything else makes asObjectId throw.
                if (response.code == 1) {
                    appOption.userInfo = response.message
                    appOption.token = response.accessToken
                    token = response.accessToken
                    setBaseUserInfo(response.message.toJsonObject())
                    appOption.userIndex = (JsonObject(response.message.toString()).toBsonDocument()["_id"] as BsonValue).asObjectId().value.toString()

                    // Only the block flow closes the screen here. Other successful logins just
                    // refresh the session.
                    if (isBlock) {
                        setResult(RESULT_CANCELED, intent)
                        finish()
                    }
                } else {
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    @SuppressLint("CheckResult")
    private fun report(reason: String) {
        binding.loading.loading.visibility = View.VISIBLE
        val data = mutableMapOf<String, Any>()

        // The report's fields are sent both as values and as the six equality filters below, so
        // the upsert targets the entry with exactly this meta code, document, component, type and
        // reporting user.
        data["metaCode"] = "customerReview"
        data["collectionName"] = "customerReview"

        val objectId = JSONObject(mapOf("\$oid" to oid))

        data["documentId"] = objectId
        data["component"] = "_report"
        data["type"] = "report"
        // value is the reporting user's own object id, read from getLoginUserId's "$oid".
        data["value"] = getLoginUserId().getString("\$oid")

        // json에서 _docTimeline 관련 키 제외
        val json = mutableMapOf<String, Any?>()
        // The snapshot copies the review without any key containing "_docTimeline", such as
        // "_docTimelineLike". The user's like state is therefore never sent with the report.
        this.data.forEach {
            if (!it.key.contains("_docTimeline"))
                json[it.key] = it.value
        }
        data["json"] = JSONObject(json)
        data["reason"] = reason
        data["filters"] = listOf(
            mapOfLikeFilterData("eq", "metaCode", "customerReview"),
            mapOfLikeFilterData("eq", "collectionName", "customerReview"),
            mapOfLikeFilterData("eq", "documentId", objectId),
            mapOfLikeFilterData("eq", "component", "_report"),
            mapOfLikeFilterData("eq", "type", "report"),
            mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
        )
        val report = JSONObject(data)
        HttpAppClient.getAppInstance()
            .requestUpsert("Bearer ${appOption.token}", "_docTimeline", "_docTimeline", report, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.code == 1) {
                    // After a successful report the alert closes the screen once it is dismissed.
                    // A non-1 code shows the server error alert instead.
                    showAlertDialogNoTitle(this, "신고가 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            finish()
                        }.addTo(disposable)
                } else {
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    @SuppressLint("CheckResult")
    private fun getListReplyFromServer() {
        // Requests the first 100 "_reply" entries in _docTimeline for this review. The pipeline is
        // a single map holding $skip, $limit and $match, and it has no sort stage.
        val data = mapOf(
            "\$skip" to 0,
            "\$limit" to 100,
            "\$match" to mapOf(
                "\$and" to listOf(
                    mapOf("metaCode" to mapOf("\$eq" to "customerReview")),
                    mapOf("collectionName" to mapOf("\$eq" to "customerReview")),
                    mapOf("component" to "_reply"),
                    mapOf("documentId" to mapOf("\$eq" to mapOf("\$oid" to oid)))
                )
            )
        )

        val body = JSONObject(mapOf("pipeline" to data))
        HttpAppClient.getAppInstance().requestFeedData("_docTimeline", "_docTimeline", body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d(TAG, "doOnError")
                Toast
                    .makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    )
                    .show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ response ->
                replyList.clear()
                binding.loading.loading.visibility = View.GONE

                // The list is cleared in the same callback before the refill, so repeated resumes
                // never duplicate replies. notifyDataSetChanged then redraws every row.
                replyList.addAll(response.data)
                viewReplyAdapter.notifyDataSetChanged()
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    /**
     * Removes the current user's like entry, found by the same six filters that like uses. On
     * success only the local "myCount" flag is dropped; the checkbox has already unchecked itself.
     */
    private fun disLike() {
        val objectId = JSONObject(mapOf("\$oid" to oid))
        // The stored user info must hold "_id" as an object with "$oid", or getJSONObject throws
        // JSONException before any request is sent.
        val json = appOption.userInfo.toJsonObject()

        val data = mapOf(
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", "customerReview"),
                mapOfLikeFilterData("eq", "collectionName", "customerReview"),
                mapOfLikeFilterData("eq", "documentId", objectId),
                mapOfLikeFilterData("eq", "component", "_like"),
                mapOfLikeFilterData("eq", "type", "like"),
                mapOfLikeFilterData("eq", "value", json.getJSONObject("_id").getString("\$oid"))
            )
        )

        val body = JSONObject(data)
        HttpAppClient.getAppInstance()
            .requestDisLike("Bearer ${appOption.token}", "_docTimeline", "_docTimeline", body, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ response ->
                (this.data["_docTimelineLike"] as MutableMap<String, Any?>?)?.remove("myCount")
            }, { }).addTo(disposable)
    }

    @SuppressLint("CheckResult")
    private fun like() {
        val objectId = JSONObject(mapOf("\$oid" to oid))
        val json = appOption.userInfo.toJsonObject()

        val data = mapOf(
            "metaCode" to "customerReview",
            "collectionName" to "customerReview",
            "documentId" to objectId,
            "component" to "_like",
            "type" to "like",
            "value" to json.getJSONObject("_id").getString("\$oid"),
            "json" to json,
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", "customerReview"),
                mapOfLikeFilterData("eq", "collectionName", "customerReview"),
                mapOfLikeFilterData("eq", "documentId", objectId),
                mapOfLikeFilterData("eq", "component", "_like"),
                mapOfLikeFilterData("eq", "type", "like"),
                mapOfLikeFilterData("eq", "value", json.getJSONObject("_id").getString("\$oid"))
            )
        )

        val body = JSONObject(data)
        HttpAppClient.getAppInstance()
            .requestLike("Bearer ${appOption.token}", "_docTimeline", "_docTimeline", body, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                (this.data.getOrPut("_docTimelineLike") { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>)["myCount"] = mapOf("value" to 1)
            }, { }).addTo(disposable)
    }

    /**
     * Opens the zoom screen for an image tapped twice in the pager, with the same "url" extra as
     * the single-image tap.
     */
    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        val intent = Intent(this, DryLinkImageZoomActivity::class.java)
        intent.putExtra("url", item)
        startActivity(intent)
    }

    /**
     * Shows a message-only alert; dismissing it triggers nothing further.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

    companion object {
        /**
         * Used as the log tag and as the fragment tag of the bottom sheet.
         */
        const val TAG = "DryLinkUserReviewListActivity"
    }
}
