/*
 * Fills a detail screen for one app entry held as a loosely typed map, domainItem. initUi sets
 * labels, styles views with colors from appOption, and branches on the entry's "status",
 * "isCreateDone" and owner id to choose which panels, buttons and icon to show. A status-code list
 * is requested on an io thread, and the localized status name is shown on the main thread. Reply
 * loading starts through getListReplyFromServer, and later pages are fetched when the scroll view
 * reaches its bottom. Settings, rename and repair screens open through activityResult, and each Rx
 * subscription is added to disposable.
 */
package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyReplyAdapter
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.parseBoolean
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.bson.Document
import org.json.JSONObject
import java.io.Serializable

/**
 * Detail screen for a single app entry; everything it shows is read from domainItem and appOption
 * inside initUi.
 */
class OhmyappDetailActivity : BaseActivity() {

    private var list: List<Map<*, *>> = mutableListOf()
    /**
     * Entry being shown, keyed by strings such as "status", "isCreateDone", "user", "appIcon" and
     * "defaultAccount". It must be filled before initUi runs. On an empty map, status reads as the
     * text "null", so the screen takes the path where the entry is not created yet.
     */
    private var domainItem = mutableMapOf<String?, Any>()
    private lateinit var viewReplyAdapter: OhmyReplyAdapter
    /**
     * Options passed to the reply adapter; the scroll handler also needs it to be non-empty before
     * it asks for another page.
     */
    private var replyMap: Map<*, *> = mapOf<Any, Any>()
    /**
     * Page size for reply requests; the scroll handler sets it back to 15 before each further
     * page.
     */
    private var replyLimit: Int = 15
    /**
     * Reply rows handed to the adapter's constructor in initUi.
     */
    private var replyList = mutableListOf<Map<String, Any>>()
    /**
     * Once true, reaching the bottom of the scroll view no longer requests more replies.
     */
    private var isReplyLast: Boolean = false
    /**
     * The scroll handler sets this to false before each further reply request.
     */
    private var isReplyClear: Boolean = false
    /**
     * Placeholder manager; initUi replaces it with a new one before attaching it to rvReply.
     */
    private var viewReplyManager: LinearLayoutManager = LinearLayoutManager(this)

    private val activityResult: ActivityResultLauncher<Intent>

    /**
     * Builds the whole screen in one pass. Later blocks override view states set by earlier ones:
     * the owner check, for example, runs after the status branches and decides the final
     * visibility of textView45 and lyDefault.
     */
    fun initUi() {
        binding.textView45.text = resources.getString(R.string.str_setting)
        binding.textView64.text = resources.getString(R.string.str_ohmyapp_my_app)
        binding.textView38.text = resources.getString(R.string.str_open_play_store)
        binding.textView44.text = resources.getString(R.string.str_admin_login_settings)
        binding.textView65.text = resources.getString(R.string.msg_ohmy_change_pw)
        binding.button5.text = resources.getString(R.string.str_ohmy_start_app)
        binding.textView41.text = resources.getString(R.string.str_ohmy_insert_app_icon)
        binding.textView42.text = resources.getString(R.string.str_ohmy_change_app_name)
        binding.tvReplyCount.text = resources.getString(R.string.str_reply_zero)
        //Init Ui
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

        // Rounded background plus clipToOutline clips the image container's content to 14 dp
        // corners.
        var gradientDrawable1 = GradientDrawable().apply {
            cornerRadius = 14.dpToPx().toFloat()
        }
        binding.lySimpleImageItem.background = gradientDrawable1
        binding.lySimpleImageItem.clipToOutline = true

        var gradientDrawable = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.lightGray))
            cornerRadius = 20.dpToPx().toFloat()
        }
        binding.lyDefault.background = gradientDrawable


        // Request body with one "eq" filter on _code; a "ko" locale asks for "serviceStatus", and
        // any other locale asks for "serviceStatus_en".
        val raw2 = JSONObject(mapOf("filters" to listOf(mapOf("method" to "eq", "fieldName" to "_code", "value" to if (appOption.sysLocale == "ko") "serviceStatus" else "serviceStatus_en"))))
        // Network work runs on the io scheduler and results arrive on the main thread, so the
        // binding updates inside subscribe run on the UI thread. A null sysLocale throws at the !!
        // before the request is built.
        HttpAppClient.getAppInstance().requestList("_code", "_code", raw = raw2, code = appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                Log.d("OhmyappDetailActivity", "doOnError")
                Toast.makeText(
                    this@OhmyappDetailActivity,
                    this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ list2 ->
                if (list2.isNotEmpty()) {
                    // The first returned document carries the code list under "_subs", each entry
                    // a map with "_code" and "_name".
                    val d = (list2[0] as Document)["_subs"] as List<*>
                    try {
                        if (domainItem["status"].toString() != "running") {
                            if (domainItem["status"].toString() == "stop" && domainItem["status"].toString() == "remove") {
                                binding.button5.text = d.find { (it as Map<Any, Any>)["_code"] == domainItem["status"] }.let { (it as Map<Any, Any>)["_name"].toString() }
                            }
                        }


                        // Shows the "_name" of the entry whose "_code" equals the status. For
                        // example, status "running" with an entry whose _code is "running" shows
                        // that entry's name. If no entry matches, find gives null, the cast
                        // throws, and the catch shows the raw status text instead.
                        binding.tvStatus.text = d.find { (it as Map<Any, Any>)["_code"] == domainItem["status"] }.let { (it as Map<Any, Any>)["_name"].toString() }
                    } catch (e: Exception) {
                        Log.e("OhmyappDetailItemHolder", e.stackTraceToString())
                        binding.tvStatus.text = domainItem["status"].toString()
                        if (domainItem["status"].toString() != "running") {
                            if (domainItem["status"].toString() == "stop" && domainItem["status"].toString() == "remove") {
                                binding.button5.text = domainItem["status"].toString()
                            }
                        }
                    }
                }
            }, { Log.e("OhmyappDetailActivity", it.stackTraceToString()) }).addTo(this@OhmyappDetailActivity.disposable)


        // A running entry shows the settings button and its divider, and loads the extra list.
        if (domainItem["status"].toString() == "running") {
            binding.view25.visibility = View.VISIBLE
            binding.textView45.visibility = View.VISIBLE
            getListFromServer()
        } else {
            // Without an "isCreateDone" key the entry counts as not created, so settings stay
            // hidden.
            if (!domainItem.containsKey("isCreateDone")) {
                binding.textView45.visibility = View.GONE
            } else if (domainItem["isCreateDone"].parseBoolean()) {
                // A finished entry in a stopped or removed state gets the stop panel, and button5
                // becomes a repair button in place of the start button.
                if(domainItem["status"].toString() == "stop" || domainItem["status"].toString() == "stoped" || domainItem["status"].toString() == "remove") {
                    binding.lyStop.visibility = View.VISIBLE
                    var gradientDrawable = GradientDrawable().apply {
                        setColor(Color.parseColor("#f2f3f5"))
                        cornerRadius = 10.dpToPx().toFloat()
                    }
                    binding.btnApp.text = domainItem["title"].toString()
                    binding.button5.background = gradientDrawable
                    binding.button5.text = resources.getString(R.string.str_repair)
                    binding.button5.setTextColor(Color.parseColor("#3a84f7"))
                    binding.button5.typeface = resources.getFont(R.font.pretendard_bold)
                    binding.button5.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // Only a "subscribeStatus" of "1", "2" or "4" in the user info opens the
                        // project creation screen with the entry. Any other value, or no such key,
                        // leads to the membership dialog.
                        val subsInfo = appOption.ohmyUserInfo.toJsonObject()
                        if (subsInfo.has("subscribeStatus") && (subsInfo.getString("subscribeStatus") == "1" || subsInfo.getString("subscribeStatus") == "2" || subsInfo.getString("subscribeStatus") == "4")) {
                            val intent = Intent(this@OhmyappDetailActivity, OhmySampleProjectCreateActivity::class.java)
                            intent.putExtra("domainItem", domainItem as Serializable)
                            activityResult.launch(intent)
                        } else {
                            // The dialog emits true only on confirm; the filter drops cancel, so
                            // the membership screen opens only on confirm.
                            showConfirmDialog(
                                this@OhmyappDetailActivity,
                                resources.getString(R.string.str_membership),
                                resources.getString(R.string.msg_ohmyapp_membership),
                                resources.getString(R.string.str_view_membership),
                                resources.getString(R.string.str_cancel)
                            ).filter { it }.subscribe {
                                if (it) { //확인만 처리
                                    val mIntent = Intent(this, OhmyMultiBasicActivity::class.java)
                                    mIntent.putExtra("metaCode", "productMulti")
                                    startActivity(mIntent)
                                }
                            }.addTo(disposable)
                        }
                    }.addTo(disposable)

                    // Stopped entries never show the settings button from this branch; the owner
                    // check below may still set it visible.
                    binding.textView45.visibility = View.GONE
                    val gradientDrawableButton = GradientDrawable().apply {
                        setColor(Color.parseColor("#3182f6"))
                        cornerRadius = 16.dpToPx().toFloat()
                    }
                } else {

                    // A finished entry that is neither running nor stopped is treated like a
                    // running one here.
                    binding.view25.visibility = View.VISIBLE
                    binding.textView45.visibility = View.VISIBLE
                    getListFromServer()
                }
            } else {
                // "isCreateDone" present but false: the entry is still being created, so settings
                // stay hidden.
                binding.textView45.visibility = View.GONE
            }
        }


        // The owner is the one whose "user._id.$oid" equals the logged-in user's $oid. The owner
        // sees the admin panel and settings, and anyone else gets them hidden.
        run {
            // 로그인 아이디와 domainItem에 등록된 user와 같다면 설정버튼을 실행한다.
            if (domainItem.containsKey("user") && ((domainItem["user"] as Map<*, *>)["_id"] as Map<*, *>)["\$oid"] == getLoginUserId().getString("\$oid")) {
                binding.lyDefault.visibility = View.VISIBLE
                binding.textView45.visibility = View.VISIBLE
            } else {
                binding.lyDefault.visibility = View.GONE
                binding.textView45.visibility = View.GONE
                try {
                    // Non-owners see the creator's nickname in the heading. A missing "user" map
                    // makes the cast throw, and the label then keeps its default text.
                    binding.textView64.text = resources.getString(R.string.str_ohmyapp_create_user).format((domainItem["user"] as Map<*, *>)["nickname"])
                } catch (e: Exception) {
                    Log.e("OhmyappDetailActivity", e.stackTraceToString())
                }
            }
        }
        // Reuses the gradientDrawable variable for a pill outline, a 20 dp radius with a 1 dp
        // stroke in the line color.
        gradientDrawable = GradientDrawable().apply {
            cornerRadius = 20.dpToPx().toFloat()
            setStroke(1.dpToPx().toInt(), Color.parseColor(appOption.line))
        }
        binding.tvIsPublic.background = gradientDrawable
        binding.tvIsPublic.text = "${if (!domainItem["isPublic"].parseBoolean()) "\uD83D\uDC40 " + resources.getString(R.string.str_private) else "\uD83D\uDC40 " + resources.getString(R.string.str_ohmyapp_view_count).format(try {
            if (domainItem.containsKey("_docTimelineViews2")) {
                (((domainItem["_docTimelineViews2"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString()).toDouble().toInt()
            } else "0"
        } catch (e: Exception) {
            "0"
        })}"
        // The headline is hidden when the key is absent or its value is null.
        if (domainItem.containsKey("headline") && domainItem["headline"] != null) {
            binding.tvHeadline.visibility = View.VISIBLE
            binding.tvHeadline.text = domainItem["headline"].toString()
        } else binding.tvHeadline.visibility = View.GONE

        // The domain line is skipped both for a real null and for the text "null".
        if (!(domainItem["domain"] == null || domainItem["domain"] == "null")) {
            binding.tvAdminUrl.text = "${resources.getString(R.string.str_connect_url)} : ${domainItem["domain"]}"
        }

        // Admin credentials come from the "defaultAccount" map's email and password. If the key is
        // null or is not a map, fixed default credentials are shown instead.
        if (domainItem["defaultAccount"] != null) {
            try {
                val accountInfo = domainItem["defaultAccount"] as Map<*, *>
                binding.tvAdminId.text = resources.getString(R.string.str_account) + " : ${accountInfo["email"]}"
                binding.tvAdminPw.text = resources.getString(R.string.label_pw) + " : ${accountInfo["password"]}"

            } catch (e: Exception) {
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
                binding.tvAdminId.text = resources.getString(R.string.str_account) + " : admin@appmaker.example"
                binding.tvAdminPw.text = resources.getString(R.string.label_pw) + " : admin"
            }
        } else {
            binding.tvAdminId.text = resources.getString(R.string.str_account) + " : admin@appmaker.example"
            binding.tvAdminPw.text = resources.getString(R.string.label_pw) + " : admin"
        }



        // The rename entry is hidden, yet its click handler below is still wired.
        binding.textView42.visibility = View.GONE
        binding.textView42.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(this, OhmyappChangeAppNameActivity::class.java)
            intent.putExtra("item", domainItem as Serializable)
            activityResult.launch(intent)
        }.addTo(disposable)


        //edit button
        binding.textView45.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The settings screen gets the whole entry; its result comes back through
            // activityResult.
            val intent = Intent(this, OhmyappDetailSettingActivity::class.java)
            intent.putExtra("item", domainItem as Serializable)
            activityResult.launch(intent)
        }.addTo(disposable)

        // Back simply finishes the activity.
        binding.toolbar.btnBack.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            this@OhmyappDetailActivity.finish()
        }.addTo(disposable)
        // Green ghost for a created entry that is not "stop" or "remove", gray otherwise. It
        // serves as the Glide error image for remote icons.
        val defaultImageView2 = try {
            ContextCompat.getDrawable(this, if (domainItem["isCreateDone"].parseBoolean() && domainItem["status"].toString() != "stop" && domainItem["status"].toString() != "remove") R.drawable.icon_ghost_green else R.drawable.icon_ghost_gray)
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
            ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)
        }



        var gradientDrawableImgView = GradientDrawable().apply {
            cornerRadius = 14.dpToPx().toFloat()
        }
        // Icon choice: a real app icon only for a created, non-stopped entry that has an
        // "appIcon"; each other case shows a padded ghost on a solid rounded background.
        if (domainItem["isCreateDone"].parseBoolean()) {
            if (domainItem["status"].toString() != "stop" && domainItem["status"].toString() != "remove") {
                if (domainItem.containsKey("appIcon") && domainItem["appIcon"] != null && domainItem["appIcon"] != "null") {
                    try {
                        // Takes the "path" of the first icon entry; a path without "http" gets the
                        // file host prepended. If the list cannot be read, the raw appIcon text is
                        // used.
                        val replace = try {
                            if (!(domainItem["appIcon"].toListOfMaps()[0]["path"].toString().contains("http"))) {
                                "https://files.appmaker.example/" + ((domainItem["appIcon"] as List<*>)[0] as Map<*, *>)["path"]
                            } else {
                                (domainItem["appIcon"].toListOfMaps()[0]["path"].toString())
                            }
                        } catch (e: Exception) {
                            domainItem["appIcon"].toString()
                        }

                        // A value still lacking "http" is loaded from ohmyServiceUrl, or from a
                        // fixed service host when that URL is blank. A null ohmyServiceUrl throws
                        // at the !! and falls to the catch below.
                        if (replace.contains("http")) {
                            // optionalTransform applies the same center crop to animated WebP
                            // drawables; a failed load shows the ghost drawable.
                            Glide.with(this).load(replace).centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).error(defaultImageView2).into(binding.ivSimpleImage)
                        } else {
                            Glide.with(this).load("https://${if (!appOption.ohmyServiceUrl!!.isBlank()) "${appOption.ohmyServiceUrl}/" else "service.appmaker.example/"}${replace}").centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).error(defaultImageView2).into(binding.ivSimpleImage)
                        }


                    } catch (e: Exception) {
                        Log.e("OhmyappDetailActivity", e.stackTraceToString())
                        // Any failure while building the icon address falls back to the ghost
                        // drawable.
                        Glide.with(this).load(defaultImageView2).centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivSimpleImage)
                    }
                } else {
                    // A created, active entry with no icon gets the green ghost on a dark rounded
                    // tile.
                    Glide.with(this).load(ContextCompat.getDrawable(this, R.drawable.icon_ghost_green)).into(binding.ivSimpleImage)
                    binding.ivSimpleImage.setPadding(16.dpToPx().toInt())
                    gradientDrawableImgView.setColor(Color.parseColor("#454852"))
                    binding.ivSimpleImage.background = gradientDrawableImgView
                }
            } else {
                // Stopped or removed entries get the gray ghost on a light tile.
                Glide.with(this).load(ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)).into(binding.ivSimpleImage)
                binding.ivSimpleImage.setPadding(16.dpToPx().toInt())
                gradientDrawableImgView.setColor(Color.parseColor("#f2f3f5"))
                binding.ivSimpleImage.background = gradientDrawableImgView
            }
        } else {
            Glide.with(this).load(ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)).into(binding.ivSimpleImage)
            binding.ivSimpleImage.setPadding(16.dpToPx().toInt())
            gradientDrawableImgView.setColor(Color.parseColor("#f2f3f5"))
            binding.ivSimpleImage.background = gradientDrawableImgView
        }

        run {
            // Reply field styling; this stroke width is 1 raw pixel, not converted from dp.
            gradientDrawable = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.textField))
                setStroke(1, Color.parseColor(appOption.line))
            }
            binding.etReply.background = gradientDrawable
            binding.etReply.hint = resources.getString(R.string.hint_reply)
            binding.etReply.setHintTextColor(Color.parseColor(appOption.hint))

            // Send checks in order: no token opens a login prompt, blank text shows an alert, and
            // only otherwise is createReply called.
            binding.ivSend.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                if (this.token.isBlank()) {
                    showConfirmDialog(this, resources.getString(R.string.msg_error_login_title), resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button), resources.getString(R.string.str_cancel)).filter { it }.subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }.addTo(disposable)
                } else {
                    if (binding.etReply.text.isBlank()) {
                        showAlert(resources.getString(R.string.mag_error_reply))
                    } else {
                        createReply()
                    }
                }
            }.addTo(disposable)
        }


        // Reply options for the adapter. Being non-empty also allows the scroll handler to page.
        replyMap = mapOf("version" to "v2", "mode" to "edit", "isLike" to true, "deleteType" to "empty", "comment" to mapOf("deleteType" to "empty", "mode" to "edit"))
        // The adapter receives replyList, disposable and replyMap built above, so replyMap must be
        // assigned first.
        viewReplyAdapter = OhmyReplyAdapter(this@OhmyappDetailActivity, replyList, disposable, this@OhmyappDetailActivity, replyMap)
        viewReplyManager = LinearLayoutManager(this)
        binding.rvReply.apply {
            layoutManager = viewReplyManager
            adapter = viewReplyAdapter

        }
        // Loads the first page of replies once the adapter is attached.
        getListReplyFromServer()



        //스크롤 시 툴바 투명도 변경 및 댓글 추가 로딩
        binding.lyScrollView.setOnScrollChangeListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener(), View.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Title and underline fade in with scroll: 50 px gives alpha 0.5, and 100 px
                // reaches 1.
                binding.toolbar.toolbarTitle.alpha = (0.01 * scrollY).toFloat()
                binding.toolbar.toolbarUnderLine.alpha = (0.01 * scrollY).toFloat()
                // True only when the view can still scroll up but not down, so it must be at the
                // bottom after some scrolling. Content too short to scroll never triggers a load.
                if (binding.lyScrollView.canScrollVertically(-1) && !binding.lyScrollView.canScrollVertically(1)) {
                    //scroll is in bottom of the view..
                    try {
                        if (replyMap.isNotEmpty() && !isReplyLast) {
                            // Each bottom hit asks for another 15 replies without clearing the
                            // list.
                            replyLimit = 15
                            isReplyClear = false
                            getListReplyFromServer()
                        }
                    } catch (e: Exception) {
                        Log.e("OhmyappDetailActivity", e.stackTraceToString())
                        if (replyMap.isNotEmpty() && !isReplyLast) {
                            replyLimit = 15
                            isReplyClear = false
                            getListReplyFromServer()
                        }
                    }
                }
            }
        })

    }

}
