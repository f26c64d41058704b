/*
 * Runs the app's main screen: a bottom navigation bar whose tabs come from a menu document fetched
 * from the server, where each tab puts a fragment into mainContainer based on its module name.
 * onCreate picks the token and user info, boots the chat widget when enabled, asks once for
 * notification permission, and then calls getListFromServer. That call builds the tabs, picks the
 * first selection and calls setNavigation, which handles each selection by logging a visit and an
 * analytics event and then replacing the fragment. Shared fields are filled while tabs are built
 * or by outside callers, and the next selection reads them. Those fields are subItem, iconList,
 * selectedMeta, notiAction, deepLink and the tabAfter pair. getProperties reloads app settings and
 * then either rebuilds the tabs or relaunches the screen.
 */
package io.syveren.ui.main

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.jakewharton.rxbinding3.material.itemSelections
import com.jakewharton.rxbinding2.view.RxView
import com.zoyi.channel.plugin.android.ChannelIO
import com.zoyi.channel.plugin.android.open.config.BootConfig
import com.zoyi.channel.plugin.android.open.enumerate.BootStatus
import com.zoyi.channel.plugin.android.open.enumerate.ChannelButtonPosition
import com.zoyi.channel.plugin.android.open.model.Profile
import com.zoyi.channel.plugin.android.open.option.ChannelButtonOption
import io.syveren.App
import io.syveren.R
import io.syveren.model.DocumentObject
import io.syveren.databinding.ActivityMainBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.cashup.CashUpGiftListFragment
import io.syveren.ui.cashup.calendar.CashUpCalendarFragment
import io.syveren.ui.drylink.DryLinkIncomeHistoryFragment
import io.syveren.ui.drylink.DryLinkMyDryFragment
import io.syveren.ui.drylink.DryLinkUserReviewListFragment
import io.syveren.ui.drylink.DryLinkUserSearchZoneFragment
import io.syveren.ui.drylink.DryLinkUserSubscribeFragment
import io.syveren.ui.map.NaverMapViewFragment
import io.syveren.ui.music.OhmyMusicPlayerFragment
import io.syveren.ui.my.DryLinkMyFragment
import io.syveren.ui.my.DryLinkUserMyFragment
import io.syveren.ui.ohmyapp.OhmyMoreFragment
import io.syveren.ui.ohmyapp.calendar.OhmyCalendarFragment
import io.syveren.ui.ohmyapp.chat.OhmyChatFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyappSample.OhmyappDetailOtherActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.webview.WebViewFragment
import io.syveren.utils.WebsocketConnection
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.errorLog
import io.syveren.utils.getIcon
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getMetaList
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.livePushCount
import io.syveren.utils.parseBoolean
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.syveren.utils.webSocketChat
import io.syveren.utils.webSoeketInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.bson.json.JsonObject
import org.json.JSONObject

/**
 * Relies on appOption, token, baseUserInfo, navIndex, disposable and firebaseAnalytics from
 * BaseActivity. Nearly every Rx subscription made here is added to disposable.
 */
class MainActivity : BaseActivity() {

    /**
     * Holds the time of the last back press that showed the exit toast. Starting at 0 means the
     * first press is always later than 0 + 2000 ms, so it only shows the toast.
     */
    private var backKeyPressedTime: Long = 0

    /**
     * Passed to the tab fragments that take one. Each matched branch in setNavigation sets it back
     * to null after committing, so a link is applied to only one tab selection.
     */
    private var deepLink: Uri? = null

    private var mBinding: ActivityMainBinding? = null
    /**
     * Throws if it is read before onCreate inflates mBinding. Every method that touches the views
     * assumes onCreate has already run.
     */
    private val binding get() = mBinding!!

    private var x = 0.0
    private var y = 0.0

    /**
     * Holds the tabs actually shown, at most five. When the server sends more than five, the fifth
     * entry is a made-up map whose only key is "moreList". Menu item ids equal indexes into this
     * list and into iconList, so the two lists must stay in step.
     */
    private var subItem = mutableListOf<Map<*, *>>()

    private var baseLayout: Int = R.layout.activity_main

    /**
     * Read from the launching intent in onCreate. It is passed to the feed, multi and chat
     * fragments and cleared after those transactions commit.
     */
    private var notiAction = mutableMapOf<String, Any?>() // 액션, push 데이터

    /**
     * Set by replaceFragment and read by the ohmyMultiLego and ohmyChat branches. Only the
     * ohmyChat branch resets it to null, and a null value is passed on as an empty map.
     */
    private var tabAfterAction: Map<*, *>? = mapOf<String, Any>() // 탭 이동 후 액션

    /**
     * Goes with tabAfterAction: written by replaceFragment, read by the same two branches, and
     * nulled only after an ohmyChat commit.
     */
    private var tabAfterItemData: MutableMap<String, Any?>? = mutableMapOf<String, Any?>() // 탭 이동 후 액션을 위한 아이템 데이터

    /**
     * Starts as a ResultCode with code -99 and an empty message.
     */
    var resultCode = Variable(ResultCode(-99, ""))

    /**
     * While this is true, one back press only clears it and does nothing else. The drawer branch
     * also clears it.
     */
    var isTextSearchRemove: Boolean = false // 검색 삭제 처리 -> 네이게이션바 눌렀을 때

    // 메뉴 아이콘 리스트 -> 네비게이션바 눌렀을 때 사용
    val iconList = mutableListOf<String>()

    // 현재 선택된 메뉴의 메타 저장
    private var selectedMeta = ""

    /**
     * Back presses are handled in a fixed order: close the right drawer if it is open; otherwise
     * clear the search flag if it is set; otherwise apply the double-press exit rule. Registering
     * with this activity as owner means the callback is only active while the activity is at least
     * started.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The drawer check comes first, so a back press with the side menu open never counts
            // toward exiting.
            if (binding.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                binding.drawerLayout.closeDrawer(Gravity.RIGHT)
                isTextSearchRemove = false
            } else if (this@MainActivity.isTextSearchRemove) {
                isTextSearchRemove = false
            } else {
                // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500
                // is not later than 12000, so it exits. A press at 12500 would instead show the
                // toast again and store 12500.
                if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                    backKeyPressedTime = System.currentTimeMillis()
                    showToast(this@MainActivity, resources.getString(R.string.alert_exit))
                } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                    // GlobalScope is not bound to this activity, so the table wipe keeps running
                    // on the IO dispatcher even after finish().
                    GlobalScope.launch(Dispatchers.IO) {
                        backPressedExit(this@MainActivity)
                    }
                    // In the connected-service mode, exiting does not close the app. It clears the
                    // stored service fields, disconnects chat, resets the client URL and reloads
                    // properties, which is the same sequence as the back-to-my-app buttons in
                    // onCreate.
                    if (this@MainActivity.packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                        binding.lySample.visibility = View.VISIBLE
                        appOption.ohmyPackage = ""
                        appOption.ohmyServiceUrl = ""
                        appOption.ohmyServiceId = ""
                        appOption.myService = false
                        appOption.isOhmyappAdminAutoLogin = false
                        appOption.appName = ""

                        // The chat socket is shared, so it is closed before the service settings
                        // it was opened for are dropped.
                        if (webSocketChat != null) {
                            webSocketChat!!.DisConnection()
                        }

                        // The URL is reset before getProperties runs, so the properties request is
                        // issued after the reset. getProperties is called with isReload false, so
                        // it restarts the screen.
                        HttpAppClient.url = "api.example/"
                        getProperties()
                    } else {
                        // Outside that mode, the second press closes the activity.
                        this@MainActivity.finish()
                    }
                }
            }
        }
    })

    /**
     * The order of steps matters: the binding is inflated before any view access, token,
     * baseUserInfo and notiAction are set before any server call, and getListFromServer runs last
     * so the tabs are built with those values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Helpers from io.syveren.utils that run on the freshly set content view.
        this.initActivityBinding()
        view.applySystemBarInsets()

        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)

        // With isOhmyapp() true and a blank ohmyServiceUrl, the ohmy token and user info are used;
        // otherwise the app's own are used. The !! throws if the chosen token or ohmyServiceUrl is
        // null.
        token = (if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) appOption.ohmyToken else appOption.token)!!
        baseUserInfo = (if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) appOption.ohmyUserInfo else appOption.userInfo).toJsonObject()

        // push Count 설정
        livePushCount.set(appOption.pushCnt!!)

        // Locking the drawer closed stops it being opened by a swipe. It is opened only by
        // setSideMenu and closed by the back handler.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        if (intent.hasExtra("notiAction")) {
            // The extra must be a serializable map, because the unchecked cast throws if it is
            // another type.
            notiAction = intent.getSerializableExtra("notiAction") as MutableMap<String, Any?>
        }
        // A tabChange push names its tab by index: the first tab runs it as its tabChange action.
        if (intent.getStringExtra("pushType") == "tabChange" && !intent.getStringExtra("tabChange").isNullOrBlank()) {
            // This replaces any notiAction read just above rather than merging with it. It only
            // applies when pushType is exactly "tabChange" and the tabChange extra is not blank.
            notiAction = mutableMapOf("type" to "tabChange", "tab" to intent.getStringExtra("tabChange"))
        }

        // The banner for returning to one's own app appears only in this mode. Here the package
        // passes isOhmyapp and both ohmyServiceUrl and ohmyToken are non-blank.
        if (this.packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
            binding.lySample.visibility = View.VISIBLE

            binding.appName.text = appOption.appName

            // Either view, name or imageView16, triggers the same reset, and every click starts a
            // new reset and reload.
            listOf(binding.name, binding.imageView16).forEach {
                RxView.clicks(it).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    appOption.ohmyPackage = ""
                    appOption.ohmyServiceUrl = ""
                    appOption.ohmyServiceId = ""
                    appOption.myService = false
                    appOption.isOhmyappAdminAutoLogin = false
                    appOption.appName = ""

                    if (webSocketChat != null) {
                        webSocketChat!!.DisConnection()
                    }

                    HttpAppClient.url = "api.example/"
                    getProperties()
                }.addTo(disposable)
            }

            // 설정 다시 불러오기
            RxView.clicks(binding.imageView36).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Passing isReload true keeps this activity alive: getProperties rebuilds the tabs
                // instead of relaunching.
                getProperties(true)
            }.addTo(disposable)
        } else {
            // Outside the connected-service mode, the banner is removed from layout.
            binding.lySample.visibility = View.GONE
        }

        // The chat widget is booted only when isChannelTalk is true. The !! throws if the flag was
        // never stored.
        if (appOption.isChannelTalk!!) {
            val bootConfig: BootConfig = BootConfig.create(appOption.channelTalkPluginKey).apply {
                this.setChannelButtonOption(
                    ChannelButtonOption(
                        ChannelButtonPosition.RIGHT, 16f, 80f
                    )
                )

                val profile = Profile.create()
                // A member profile is attached only when authenticated chat is enabled and a token
                // exists. Otherwise the boot is anonymous.
                if (appOption.isChannelTalkAuth!! && token.isNotEmpty()) {
                    // isNickName picks which user-info key supplies the display name: "nickname"
                    // or "name".
                    profile.setName(baseUserInfo.getString(if (appOption.isNickName!!) "nickname" else "name"))
                    profile.setEmail(baseUserInfo.getString("email"))
                    // The avatar is set only when the key exists and its value is not null, not
                    // the text "null" and not blank.
                    if (baseUserInfo.has("avatar") && baseUserInfo.getString("avatar") != null && baseUserInfo.getString("avatar") != "null" && baseUserInfo.getString("avatar").isNotBlank()) {
                        profile.setAvatarUrl(baseUserInfo.getString("avatar"))
                    }
                    // The member id is the "$oid" field of the login user id, which is how
                    // extended JSON writes an ObjectId.
                    this.setMemberId(getLoginUserId().getString("\$oid"))
                    this.setProfile(profile)
                }
            }

            // A failed boot is only logged with the plugin key and status. Nothing retries it, and
            // the screen goes on without chat.
            ChannelIO.boot(bootConfig) { bootStatus, user ->
                if (bootStatus != BootStatus.SUCCESS) {
                    Log.e(TAG, "ChannelIO pluginKey: " + bootConfig.pluginKey)
                    Log.e(TAG, "ChannelIO bootStatus: $bootStatus")
                }
            }

            // The hide call is issued right after the boot request, whatever the boot result turns
            // out to be.
            ChannelIO.hideChannelButton() // 버튼 숨기기
        }

        // isAlarm values: below 1 means not yet settled, 1 means granted and 2 means refused (set
        // in onRequestPermissionsResult). The check only runs on API 33 and above, where posting
        // notifications needs a runtime grant.
        if (appOption.isAlarm!! < 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 처음실행에만 처리한다.
            if (notificationsPermissionsGranted()) {
                // A grant made earlier is recorded without prompting.
                appOption.isAlarm = 1
            } else {
                ActivityCompat.requestPermissions(
                    this, NOTIFICATIONS_PERMISSIONS, REQUEST_NOTIFICATIONS_PERMISSIONS
                )
            }
        }

        // Color.parseColor throws IllegalArgumentException on a malformed color string, so the
        // stored bg value must be a valid color.
        binding.drawerLayout.setBackgroundColor(Color.parseColor(appOption.bg))
        binding.navBottom.setBackgroundColor(Color.parseColor(appOption.bg))

        // Builds the tabs asynchronously. Fragments appear only after the menu response arrives.
        getListFromServer()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Fetches the "_properties" meta and applies the first matching app entry. With isReload true
     * it rebuilds the tabs in place; otherwise it relaunches the screen and finishes this one. The
     * loading overlay is shown for the duration of the request.
     */
    private fun getProperties(isReload: Boolean = false) {
        binding.loading.loading.visibility = View.VISIBLE
        // subscribeOn(io) applies to the request even though it is written after observeOn. The
        // callbacks run on the main thread, where they touch views.
        HttpAppClient.appInstance.requestMeta("_properties", appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                errorLog("MainActivity", it)
                binding.loading.loading.visibility = View.GONE
                Toast.makeText(this, this.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                binding.loading.loading.visibility = View.GONE
                if (it.containsKey("apps")) {
                    // Entries are tested in list order, and each entry is checked against all
                    // three rules before the next entry is tried. The first entry that passes any
                    // rule is applied and the loop stops. If none passes, no app setting changes.
                    for (v in it["apps"] as List<Map<*, *>>) {
                        // First rule: the entry's appName equals the stored appName.
                        if (appOption.appName == v["appName"]) {
                            v.setAppSetting()
                            break
                        } else if (v["aos"].toMapAny().containsKey("appandPackageName") && (v["aos"].toMapAny()["appandPackageName"] == this.packageName || v["aos"].toMapAny()["appandPackageName"] == appOption.ohmyPackage)) {
                            v.setAppSetting()
                            break
                        } else if (v["aos"].toMapAny()["packageName"] == this.packageName || v["aos"].toMapAny()["packageName"] == appOption.ohmyPackage) {
                            v.setAppSetting()
                            break
                        }
                    }
                    // A reload keeps this activity and rebuilds the tabs with the new settings.
                    if (isReload) {
                        getListFromServer()
                    } else {
                        // Both the package check and isOhmyapp() must hold for the
                        // OhmyappMainActivity entry screen to be launched. Otherwise a fresh
                        // MainActivity is launched.
                        if (this@MainActivity.packageName.isOhmyapp() && isOhmyapp()) {
                            Intent(this, OhmyappMainActivity::class.java).also { intent ->
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                                // instance of the target in the task.
                                startActivity(intent)
                            }
                        } else {
                            Intent(this, MainActivity::class.java).also { intent ->
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(intent)
                            }
                        }
                        // This activity finishes right after the launch. The common and socket
                        // blocks below still run in this same callback.
                        finish()
                    }
                } else {
                    // Without an "apps" key the app cannot be configured. The dialog's
                    // confirmation closes the activity.
                    showAlertDialogNoTitle(
                        this, resources.getString(R.string.msg_properties_server_error)
                    ).toObservable().subscribe {
                        this.finish() // 앱 종료
                    }
                }

                if (it.containsKey("common")) {
                    (it["common"] as Map<*, *>).setCommonSetting()
                }

                if (it.containsKey("socket") && it["socket"] != null && (it["socket"] as Map<*, *>).containsKey("isActive") && parseBoolean((it["socket"] as Map<*, *>)["isActive"].toString(), false)) {
                    (it["socket"] as Map<*, *>).setSocket()
                }
            }).addTo(disposable)
    }

    private fun getListFromServer() {
        // With loginProcessType "ignoreRegisterType", the register type is read from the stored
        // userInfo JSON, parsed into a map with Jackson. Otherwise the stored registerType is
        // used.
        val registerType = if (appOption.loginProcessType == "ignoreRegisterType") ObjectMapper().readValue(appOption.userInfo.toJsonObject().toString(), Map::class.java)["registerType"] else appOption.registerType
        // Chooses the suffix of the menu code "app_<suffix>". In ohmy mode it is "admin" with an
        // ohmy token and "unauth" without one. A normal logged-in user gets their register type,
        // and everyone else gets "unauth". Example: a logged-in user with registerType "B" asks
        // for _menuCode "app_B".
        val menuSuffix = when {
            isOhmyapp() && appOption.ohmyToken!!.isNotEmpty() -> {
                // Both ohmy branches also hide the return banner.
                binding.lySample.visibility = View.GONE
                "admin"
            }
            isOhmyapp() && appOption.ohmyToken!!.isEmpty()    -> {
                binding.lySample.visibility = View.GONE
                "unauth"
            }
            appOption.token!!.isNotEmpty()                     -> registerType
            else                                               -> "unauth"
        }

        // Asks for at most 10 menu documents, starting from the first, whose _menuCode equals the
        // chosen code. Only the first document returned is used below.
        val elements = mapOf(
            "pipeline" to mapOf(
                "skip" to 0, "limit" to 10, "\$match" to mapOf(
                    "\$and" to listOf(
                        mapOf("_menuCode" to mapOf("\$eq" to "app_$menuSuffix"))
                    )
                )
            )
        )
        // JSONObject converts the nested maps and lists into nested JSON.
        val bodyObject = JSONObject(elements)

        HttpAppClient.appInstance.requestFeedData("_menu", "_menu", bodyObject, appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                errorLog("MainActivity", it)
                Toast.makeText(this, this.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                if (appOption.metaVersion!!.isBlank() || appOption.metaVersion!! != it.metaVersion.toString()) {
                    // The meta list is refreshed when the stored version is blank or differs from
                    // the response's version. A null version is not stored, so the stored value
                    // stays as it was.
                    if (it.metaVersion != null) {
                        appOption.metaVersion = it.metaVersion!!
                    }
                    // getMetaList runs whenever the version check above finds a change.
                    getMetaList()
                }
                val subData: List<Map<*, *>> = try {
                    ((((it.data[0] as Map<*, *>)["_menuJson"] as Map<*, *>)["menuItem"] as List<*>)[0] as Map<*, *>)["subItem"] as List<Map<*, *>>
                } catch (e: Exception) {
                    listOf()
                }
                if (!appOption.isMenu!!) {
                    // Tabs are still built and selectable in code when the bar is hidden. Only its
                    // visibility changes.
                    binding.navBottom.visibility = View.GONE
                }
                if (token.isNotBlank()) {
                    // The socket is connected only for a logged-in user. Cached socket info is
                    // used when it is marked active. When no cached info exists, the stored JSON
                    // string is parsed, passed to setSocket and connected. Cached info that is
                    // inactive leads to no connection.
                    if (webSoeketInfo != null && webSoeketInfo!!.has("isActive") && parseBoolean(webSoeketInfo!!.get("isActive").toString(), false)) {
                        WebsocketConnection()
                    } else if (webSoeketInfo == null && appOption.webSoeketInfo!!.isNotEmpty()) {
                        webSoeketInfo = JSONObject(appOption.webSoeketInfo!!)
                        setSocket(webSoeketInfo!!)
                        WebsocketConnection()
                    }
                }

                binding.navBottom.menu.clear()
                subItem.clear()
                iconList.clear()
                // 자식메뉴 리스트
                if (subData.size > 5) {
                    // More than five items: items 0 to 3 become tabs. Example: seven items give
                    // four tabs plus a fifth "moreList" entry holding items 4, 5 and 6.
                    subData.take(4).forEach { map ->
                        subItem.add(map)
                    }

                    // Collects every item after the fourth for the more list, keeping server
                    // order.
                    val newData = mutableListOf<Map<String, Any?>>()
                    subData.forEachIndexed { index, map ->
                        if (index > 3) {
                            newData.add(map as Map<String, Any?>)
                        }
                    }
                    // This made-up entry has no menuName, icon, meta or module. Code that reads
                    // subItem must check for "moreList" before reading those keys.
                    subItem.add(mapOf("moreList" to newData))
                } else {
                    // Five or fewer items: every item becomes its own tab and no more tab exists.
                    subData.take(5).forEach { map ->
                        subItem.add(map)
                    }
                }

                subItem.forEachIndexed { index, map ->
                    if (subData.size > 5 && index == 4) { // 더보기 아이콘을 추가한다.
                        // The more tab always has item id and order 4 and uses the str_more title.
                        binding.navBottom.menu.add(0, index, index, this.resources.getString(R.string.str_more))
                        // Clearing the bar's tint list lets the StateListDrawable's own tinted
                        // states show instead of one uniform tint.
                        binding.navBottom.itemIconTintList = null
                        // "iconDot" is added so iconList keeps the same indexes as subItem.
                        iconList.add("iconDot")
                        val stateListDrawable = StateListDrawable()
                        val iconDrawable = ContextCompat.getDrawable(this@MainActivity, getIcon("iconDot"))!!
                        val unSelectIconDrawable = ContextCompat.getDrawable(this@MainActivity, getIcon("iconDot"))!!
                        iconDrawable.setTint(Color.parseColor(appOption.navSelect))
                        // The selected state is added before the empty state set.
                        // StateListDrawable picks the first matching entry, and an empty set
                        // matches any state.
                        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), iconDrawable)
                        unSelectIconDrawable.setTint(Color.parseColor(appOption.navUnSelect))
                        stateListDrawable.addState(intArrayOf(), unSelectIconDrawable)
                        binding.navBottom.menu.getItem(index).icon = stateListDrawable
                    } else {
                        // 네비게이션 메뉴 Title 및 아이콘 설정
                        binding.navBottom.menu.add(0, index, index, map["menuName"].toString())
                        binding.navBottom.itemIconTintList = null
                        // The raw icon value is kept for later. setNavigation reads it to skip
                        // re-tinting icons that contain "http".
                        iconList.add(map["icon"].toString())
                        val stateListDrawable = StateListDrawable()

                        // 아이콘 설정
                        val iconDrawable = ContextCompat.getDrawable(this@MainActivity, getIcon(map["icon"].toString()))!!
                        val unSelectIconDrawable = ContextCompat.getDrawable(
                            this@MainActivity, getIcon(map["icon"].toString())
                        )!!
                        iconDrawable.setTint(Color.parseColor(appOption.navSelect))
                        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), iconDrawable)
                        unSelectIconDrawable.setTint(Color.parseColor(appOption.navUnSelect))
                        stateListDrawable.addState(intArrayOf(), unSelectIconDrawable)
                        // With an iconSet, the selected state uses the remote light_selected
                        // image, while every other state falls back to the local
                        // StateListDrawable. Any failure keeps the local icon.
                        try {
                            val iconSetDrawable = StateListDrawable()
                            if (map.containsKey("iconSet")) {
                                val iconSet = map["iconSet"] as Map<*, *>
                                // Glide delivers the bitmap asynchronously, so the local icon set
                                // below in the failure paths, or the existing icon, is shown until
                                // then.
                                Glide.with(this).asBitmap().load(iconSet["light_selected"].toString()).into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        try {
                                            // DrawableCompat.wrap followed by mutate gives a
                                            // drawable whose tint does not touch other drawables
                                            // sharing the same state. This value is the
                                            // selected-state image despite its name.
                                            val unSelectIconValue = DrawableCompat.wrap(resource.toDrawable(resources)).mutate()
                                            unSelectIconValue.setTint(Color.parseColor(appOption.navSelect))
                                            iconSetDrawable.addState(intArrayOf(android.R.attr.state_selected), unSelectIconValue)
                                            // A nested StateListDrawable serves as the default
                                            // state, so unselected looks still follow the local
                                            // icon's states.
                                            iconSetDrawable.addState(intArrayOf(), stateListDrawable)
                                            this@MainActivity.binding.navBottom.menu.getItem(index).icon = iconSetDrawable
                                        } catch (e: Exception) {
                                            binding.navBottom.menu.getItem(index).icon = stateListDrawable
                                        }
                                    }

                                    // Left empty, so the icon set on the menu item stays in place
                                    // when Glide clears the load.
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)
                                        // A failed download falls back to the local tinted icon.
                                        binding.navBottom.menu.getItem(index).icon = stateListDrawable
                                    }
                                })
                            } else {
                                binding.navBottom.menu.getItem(index).icon = stateListDrawable
                            }
                        } catch (e: Exception) {
                            // Catches problems such as iconSet not being a map, where the cast
                            // throws, and uses the local icon.
                            binding.navBottom.menu.getItem(index).icon = stateListDrawable
                        }
                    }
                }

                if (selectedMeta == "_more") {
                    // A reload while the more tab is open reselects it by its fixed id, 4.
                    binding.navBottom.selectedItemId = 4
                    selectedMeta = "_more"
                } else {
                    // The meta kept from before a reload wins, so the user stays on the same tab
                    // after getProperties(true).
                    if (subItem.any { it["meta"] == selectedMeta }) {
                        if (subItem.indexOfFirst { it["meta"] == selectedMeta } > 4) {
                            binding.navBottom.selectedItemId = 4
                            selectedMeta = "_more"
                        } else {
                            binding.navBottom.selectedItemId = subItem.indexOfFirst { it["meta"] == selectedMeta }
                            selectedMeta = subItem[subItem.indexOfFirst { it["meta"] == selectedMeta }]["meta"].toString()
                        }
                    } else if (subData.any { parseBoolean(it["firstSelectedMenu"]) }) {
                        if (subItem.none { parseBoolean(it["firstSelectedMenu"]) }) {
                            binding.navBottom.selectedItemId = 4
                            selectedMeta = "_more"
                        } else {
                            // indexOfFirst equals the menu item id, because ids were assigned by
                            // position in subItem.
                            binding.navBottom.selectedItemId = subItem.indexOfFirst { parseBoolean(it["firstSelectedMenu"]) }
                            // 선택된 메타 메뉴 저장
                            selectedMeta = subItem[subItem.indexOfFirst { parseBoolean(it["firstSelectedMenu"]) }]["meta"].toString()
                        }
                    } else {
                        // Fallback: navIndex selects the tab. subItem[navIndex] throws if navIndex
                        // is not below the number of tabs.
                        binding.navBottom.selectedItemId = navIndex
                        selectedMeta = subItem[navIndex]["meta"].toString()
                    }
                }

                binding.navBottom.itemTextColor = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_selected), intArrayOf()
                    ), intArrayOf(
                        Color.parseColor(appOption.navSelect), Color.parseColor(appOption.navUnSelect)
                    )
                )

                setNavigation()
            }).addTo(disposable)
    }

    // Background 이미지 설정 :: nav : 네비게이션 바 설정, status : 상태바 투명설정
    fun setBackGroundImage(url: String, isNav: Boolean = false, isStatus: Boolean = false) {
        if (isStatus) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.window.statusBarColor = Color.TRANSPARENT

            binding.drawerLayout.fitsSystemWindows = false
            val result: Int
            // The status bar height comes from the platform dimen "status_bar_height". An id of 0
            // would make getDimensionPixelSize throw Resources.NotFoundException.
            val resourceID = this.resources.getIdentifier("status_bar_height", "dimen", "android")
            result = this.resources.getDimensionPixelSize(resourceID)
            binding.root.setPadding(0, result, 0, 0)
        }
        Glide.with(this).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
            ): Boolean {
                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target. The background simply stays unchanged.
                return true
            }

            override fun onResourceReady(
                resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
                // The listener applies the image itself, and submit() is used without a view
                // target.
                if (isNav) {
                    binding.lyConstraint.background = resource
                } else {
                    binding.mainContainer.background = resource
                }
                // Returning false lets Glide go on to notify its target as usual after the
                // background is set here.
                return false
            }
        }).submit()
    }

    private fun setNavigation() {
        // The ripple uses the navSelectBackground color, and the !! throws if none is stored.
        binding.navBottom.itemRippleColor = ColorStateList.valueOf(Color.parseColor(appOption.navSelectBackground!!))
        // 메뉴 Title 숨김 처리
        if (!appOption.isMenuTitle!!) {
            binding.navBottom.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
        }

        // Each selection first undoes any background image and status bar change from
        // setBackGroundImage, records the visit, then opens either the more list or the tab's
        // module fragment. The handler runs on the main thread because it swaps fragments and
        // changes window flags.
        binding.navBottom.itemSelections().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // 레이아웃 배경 초기화
                binding.drawerLayout.setBackgroundColor(Color.parseColor(appOption.bg))
                binding.navBottom.setBackgroundColor(Color.parseColor(appOption.navBar))
                binding.lyConstraint.background = null
                binding.mainContainer.background = null
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                this.window.statusBarColor = Color.parseColor(appOption.bg)
                binding.root.setPadding(0, 0, 0, 0)

                // The visit request goes out before the fragment swap and does not wait for the
                // server.
                createVisit(it)
                // 더보기 처리 -> 리스트로 이동
                if (subItem[it.itemId].containsKey("moreList")) {
                    selectedMeta = "_more"
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.mainContainer, OhmyMoreFragment.newInstance(subItem[it.itemId]["moreList"] as MutableList<Map<String, Any>>))
                        .commitAllowingStateLoss()
                    this@MainActivity.deepLink = null
                } else {
                    // 아이콘이 링크인 경우 제외
                    if (!iconList[it.itemId].contains("http")) {
                        val stateListDrawable = StateListDrawable()
                        val iconDrawable = ContextCompat.getDrawable(this@MainActivity, getIcon(iconList[it.itemId]))!!
                        val unSelectIconDrawable = ContextCompat.getDrawable(this@MainActivity, getIcon(iconList[it.itemId]))!!
                        iconDrawable.setTint(Color.parseColor(appOption.navSelect))
                        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), iconDrawable)
                        unSelectIconDrawable.setTint(Color.parseColor(appOption.navUnSelect))
                        stateListDrawable.addState(intArrayOf(), unSelectIconDrawable)
                        it.icon = stateListDrawable
                    }

                    /** 파이어베이스 탭 이벤트 기록 */
                    val bundle = Bundle()
                    // The analytics event records the tab index, name, meta code and module name.
                    // A tab without a "module" map throws at the cast.
                    bundle.putString("index", it.itemId.toString())
                    bundle.putString("menuName", subItem[it.itemId]["menuName"].toString())
                    bundle.putString("metaCode", subItem[it.itemId]["meta"].toString())
                    bundle.putString("module", (subItem[it.itemId]["module"] as Map<*, *>)["name"].toString())

                    firebaseAnalytics.logEvent("tab", bundle)

                    // selectedMeta is updated before the fragment swap, so a reload reselects this
                    // tab.
                    selectedMeta = subItem[it.itemId]["meta"].toString()
                    // The module name picks the fragment. An unknown name changes nothing, and in
                    // that case deepLink and notiAction are not cleared. Most branches pass the
                    // meta as the transaction tag.
                    when ((subItem[it.itemId]["module"] as Map<*, *>)["name"]) {
                        "ohmyFeedLego"                                                         -> {
                            // findByMeta is taken from the tab itself first, then from options,
                            // and otherwise is empty. isTitle defaults to true, and
                            // showChannelTalk and isPermissionLocation default to false. toBoolean
                            // accepts only "true" in any letter case: "TRUE" gives true, "yes"
                            // gives false.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, OhmyBasicFragment.newInstance(
                                    subItem[it.itemId]["menuName"].toString(), subItem[it.itemId]["meta"].toString(), isGetPush = false, isToolbar = true, deepLink = deepLink, findByMeta = if (subItem[it.itemId].containsKey("findByMeta")) subItem[it.itemId]["findByMeta"].toString() else if (subItem[it.itemId].containsKey("options") && (subItem[it.itemId]["options"] as Map<String, Any?>).containsKey("findByMeta")) (subItem[it.itemId]["options"] as Map<String, Any?>)["findByMeta"].toString() else "", isTitle = if (subItem[it.itemId].containsKey("isTitle")) subItem[it.itemId]["isTitle"].toString().toBoolean() else true, showChannelTalk = if (subItem[it.itemId].containsKey("showChannelTalk")) subItem[it.itemId]["showChannelTalk"].toString().toBoolean() else false, notiAction = notiAction.toMutableMapAny(), isPermissionLocation = if (subItem[it.itemId].containsKey("options") && (subItem[it.itemId]["options"] as Map<String, Any?>).containsKey(
                                        "isPermissionLocation"
                                    )
                                ) (subItem[it.itemId]["options"] as Map<String, Any?>)["isPermissionLocation"].toString().toBoolean()
                                else false
                                ), subItem[it.itemId]["meta"].toString()
                            ).commitAllowingStateLoss().also { tabLocation ->
                                this@MainActivity.deepLink = null
                                // notiAction is cleared after the commit, so later selections no
                                // longer pass the same action.
                                notiAction.clear()
                            }
                        }
                        "ohmyFeedCategoryLego"                                                 -> {
                            // Same setup as the feed tab, but without isPermissionLocation.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, OhmyBasicCategoryFeedFragment.newInstance(
                                    subItem[it.itemId]["menuName"].toString(), subItem[it.itemId]["meta"].toString(), isGetPush = false, isToolbar = true, deepLink = deepLink, findByMeta = if (subItem[it.itemId].containsKey("findByMeta")) subItem[it.itemId]["findByMeta"].toString() else if (subItem[it.itemId].containsKey("options") && (subItem[it.itemId]["options"] as Map<String, Any?>).containsKey("findByMeta")) (subItem[it.itemId]["options"] as Map<String, Any?>)["findByMeta"].toString() else "", isTitle = if (subItem[it.itemId].containsKey("isTitle")) subItem[it.itemId]["isTitle"].toString().toBoolean() else true, showChannelTalk = if (subItem[it.itemId].containsKey("showChannelTalk")) subItem[it.itemId]["showChannelTalk"].toString().toBoolean() else false, notiAction = notiAction.toMutableMapAny()
                                ), subItem[it.itemId]["meta"].toString()
                            ).commitAllowingStateLoss().also { tabLocation ->
                                this@MainActivity.deepLink = null
                                notiAction.clear()
                            }
                        }
                        "ohmyFeedLegoLike"                                                     -> {
                            // The liked-items feed: isLike is set, and findByMeta and isTitle are
                            // left at the fragment's own defaults.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, OhmyBasicFragment.newInstance(
                                    subItem[it.itemId]["menuName"].toString(), subItem[it.itemId]["meta"].toString(), isGetPush = false, isToolbar = true, deepLink = deepLink, isLike = true, showChannelTalk = if (subItem[it.itemId].containsKey("showChannelTalk")) subItem[it.itemId]["showChannelTalk"].toString().toBoolean() else false, notiAction = notiAction.toMutableMapAny(), isPermissionLocation = if (subItem[it.itemId].containsKey("options") && (subItem[it.itemId]["options"] as Map<String, Any?>).containsKey(
                                        "isPermissionLocation"
                                    )
                                ) (subItem[it.itemId]["options"] as Map<String, Any?>)["isPermissionLocation"].toString().toBoolean()
                                else false
                                ), subItem[it.itemId]["meta"].toString()
                            ).commitAllowingStateLoss().also { tabLocation ->
                                this@MainActivity.deepLink = null
                                notiAction.clear()
                            }
                        }
                        "webView"                                                              -> {
                            // The URL and JavaScript come from the module map. isCaching is read
                            // with parseBoolean and is false when the key is absent.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, WebViewFragment.newInstance(
                                    subItem[it.itemId]["menuName"].toString(), (subItem[it.itemId]["module"] as Map<*, *>)["url"].toString(), false, (subItem[it.itemId]["module"] as Map<*, *>)["javaScript"].toString(), if (subItem[it.itemId]["module"].toMapAny().containsKey(
                                        "isCaching"
                                    )
                                ) parseBoolean((subItem[it.itemId]["module"] as Map<*, *>)["isCaching"]) else false
                                ), subItem[it.itemId]["meta"].toString()
                            ).commitAllowingStateLoss().also { tabLocation ->
                                this@MainActivity.deepLink = null
                                notiAction.clear()
                            }
                        }
                        "ohmyMultiLego"                                                        -> {
                            // isNested defaults to true, initRefresh to false, and isChannel
                            // follows showChannelTalk. The tabAfter pair is passed with null read
                            // as empty, but it is not reset here. An empty
                            // DocumentObject.preDocument is replaced by a new empty map.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, OhmyMultiBasicFragment.newInstance(
                                    subItem[it.itemId]["meta"].toString(), isTabLocation = deepLink, isNested = if (subItem[it.itemId].containsKey("isNested")) subItem[it.itemId]["isNested"].toString().toBoolean() else true, initRefresh = if (subItem[it.itemId].containsKey("initRefresh")) subItem[it.itemId]["initRefresh"].toString().toBoolean() else false, isChannel = if (subItem[it.itemId].containsKey("showChannelTalk")) subItem[it.itemId]["showChannelTalk"].toString().toBoolean() else false, tabAfterAction = tabAfterAction ?: mapOf<String, Any>(), tabAfterItem = if (tabAfterItemData != null) tabAfterItemData as MutableMap<String, Any?> else mutableMapOf(), docOptions = DocumentObject.preDocument.ifEmpty { mutableMapOf() }, notiAction = notiAction.toMutableMapAny(), isPermissionLocation = if (subItem[it.itemId].containsKey("options") && (subItem[it.itemId]["options"] as Map<String, Any?>).containsKey(
                                        "isPermissionLocation"
                                    )
                                ) (subItem[it.itemId]["options"] as Map<String, Any?>)["isPermissionLocation"].toString().toBoolean()
                                else false
                                )
                            ).commitAllowingStateLoss().also { tabLocation ->
                                this@MainActivity.deepLink = null
                                notiAction.clear()
                            }
                        }
                        "ohmyNaverMap"                                                         -> {
                            // collectionName defaults to the meta when absent; a tab without
                            // options gets empty ones.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, NaverMapViewFragment.newInstance(
                                    subItem[it.itemId]["menuName"].toString(), subItem[it.itemId]["meta"].toString(), (if (subItem[it.itemId].containsKey("collectionName")) subItem[it.itemId]["collectionName"] else subItem[it.itemId]["meta"])
                                        .toString(), findByMeta = if (subItem[it.itemId].containsKey("findByMeta")) subItem[it.itemId]["findByMeta"].toString() else if (subItem[it.itemId].containsKey("options") && (subItem[it.itemId]["options"] as Map<String, Any?>).containsKey("findByMeta")) (subItem[it.itemId]["options"] as Map<String, Any?>)["findByMeta"].toString() else "", options = subItem[it.itemId]["options"] as? Map<String, Any?> ?: mapOf()
                                )
                            ).commitAllowingStateLoss().also { tabLocation ->
                                this@MainActivity.deepLink = null
                                // Clears the push action after the map tab commits, like the feed
                                // branches.
                                notiAction.clear()
                            }
                        }
                        "dryLinkForUserLocation"                                               -> {
                            // This branch passes deepLink and then clears it, but leaves
                            // notiAction as it is.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, DryLinkUserSearchZoneFragment.newInstance(
                                    subItem[it.itemId]["menuName"].toString(), deepLink
                                )
                            ).commitAllowingStateLoss().also {
                                deepLink = null
                            }
                        }
                        "dryLinkForUserSubscribe"                                              -> {
                            // This branch and the other single-title branches below take the title
                            // from subItem[0]. They clear deepLink but not notiAction.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, DryLinkUserSubscribeFragment.newInstance(
                                    subItem[0]["menuName"].toString()
                                )
                            ).commitAllowingStateLoss()
                            deepLink = null
                        }
                        "dryLinkMyDry"                                                         -> {
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, DryLinkMyDryFragment.newInstance(
                                    subItem[0]["menuName"].toString()
                                )
                            ).commitAllowingStateLoss()
                            deepLink = null
                        }
                        "dryLinkIncomeHistory"                                                 -> {
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, DryLinkIncomeHistoryFragment.newInstance(
                                    subItem[0]["menuName"].toString()
                                )
                            ).commitAllowingStateLoss()
                            deepLink = null
                        }
                        "cashupFeedStore"                                                      -> {
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, CashUpGiftListFragment.newInstance(
                                    subItem[0]["menuName"].toString()
                                )
                            ).commitAllowingStateLoss()
                            deepLink = null
                        }
                        "ohmyCalendar"                                                         -> {
                            // The calendar takes no arguments and clears both the link and the
                            // push action.
                            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, OhmyCalendarFragment.newInstance())
                                .commitAllowingStateLoss().also {
                                    this.deepLink = null
                                    notiAction.clear()
                                }
                        }
                        "ohmyChat"                                                             -> {
                            // chatByMeta is used when present, otherwise an empty map. This is the
                            // only branch that resets tabAfterAction and tabAfterItemData, so they
                            // reach one chat tab at most.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, OhmyChatFragment.newInstance(
                                    if (subItem[it.itemId].containsKey("chatByMeta")) subItem[it.itemId]["chatByMeta"] as Map<*, *> else mapOf<String, Any>(),
                                    tabAfterAction ?: mapOf<String, Any>(),
                                    if (tabAfterItemData != null) tabAfterItemData as MutableMap<String, Any?> else mutableMapOf()
                                )
                            ).commitAllowingStateLoss().also {
                                tabAfterItemData = null
                                tabAfterAction = null
                                this.deepLink = null
                                notiAction.clear()
                            }
                        }
                        "cashupCalendar"                                                       -> {
                            // Clears only deepLink after the cash-up calendar commits.
                            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, CashUpCalendarFragment.newInstance())
                                .commitAllowingStateLoss().also {
                                    this.deepLink = null
                                }
                        }
                        "dryLinkReview"                                                        -> {
                            // The review list receives an empty argument and clears only deepLink.
                            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, DryLinkUserReviewListFragment.newInstance(""))
                                .commitAllowingStateLoss().also {
                                    deepLink = null
                                }
                        }
                        // 마이 페이지
                        "dryLinkMyPage"                                                        -> {
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, DryLinkMyFragment.newInstance(
                                    subItem[0]["menuName"].toString()
                                )
                            ).commitAllowingStateLoss()
                            deepLink = null
                        }
                        "dryLinkForUserMyPage"                                                 -> {
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, DryLinkUserMyFragment.newInstance(
                                    subItem[0]["menuName"].toString()
                                )
                            ).commitAllowingStateLoss()
                            deepLink = null
                        }
                        "OhmyMusicPlayer"                                                      -> {
                            // Unlike the other single-title branches, this one uses the selected
                            // tab's own menuName.
                            supportFragmentManager.beginTransaction().replace(
                                R.id.mainContainer, OhmyMusicPlayerFragment.newInstance(
                                    subItem[it.itemId]["menuName"].toString()
                                )
                            ).commitAllowingStateLoss()
                            deepLink = null
                        }
                    }
                }
            }.addTo(disposable)

        // Runs on every setNavigation call, so each tab rebuild reopens the detail screen while
        // the launching intent still carries both extras.
        if (intent.hasExtra("isOhmyappDetail") && intent.hasExtra("itemId")) {
            val intent = Intent(this, OhmyappDetailOtherActivity::class.java)
            // getIntent() is used because the local val named intent hides the activity's intent.
            // This reads the extra from the intent that launched this activity.
            intent.putExtra("itemId", getIntent().getStringExtra("itemId")!!)
            startActivity(intent)
        }
    }

    /**
     * On leaving the app, the cached meta and data are wiped, as when the task is removed
     * (ProcessCheck); runs off the main thread, because Room refuses it there.
     */
    private fun backPressedExit(context: Context) {
        App.db.clearAllTables()
    }

    /**
     * Reports a tab visit for every tab except the more tab. Four module names are renamed to
     * short meta types and any other name is sent as it is. Example: an "ohmyMultiLego" tab with
     * id 2 sends metaType "multiList" and tabIndex 2.
     */
    private fun createVisit(menuItem: MenuItem) {
        if (!subItem[menuItem.itemId].containsKey("moreList")) {
            val metaType = when ((subItem[menuItem.itemId]["module"] as Map<*, *>)["name"].toString()) {
                "ohmyFeedLego"   -> "list"
                "ohmyChat"       -> "chat"
                "ohmyNaverMap"   -> "naverMap"
                "ohmyMultiLego"  -> "multiList"
                else             -> (subItem[menuItem.itemId]["module"] as Map<*, *>)["name"].toString()
            }

            // The body pairs the tab action with device details: maker, SDK level, brand, OS
            // release, app version and model.
            val bodyObject = JSONObject(
                mapOf(
                    "actionInfo" to mapOf(
                        "actionType" to "tab",
                        "menuName" to subItem[menuItem.itemId]["menuName"].toString(),
                        "metaCode" to subItem[menuItem.itemId]["meta"].toString(),
                        "metaType" to metaType,
                        "tabIndex" to menuItem.itemId
                    ), "deviceInfo" to mapOf(
                        "type" to "aos", "detail" to mapOf(
                            "manufacturer" to Build.MANUFACTURER,
                            "deviceSdk" to Build.VERSION.SDK_INT,
                            "brand" to Build.BRAND,
                            "osVersion" to Build.VERSION.RELEASE,
                            "appVersion" to appOption.appVersion,
                            "model" to Build.MODEL
                        )
                    )
                )
            )

            when {
                // A logged-in user sends a Bearer token. Otherwise the overload without a token is
                // used. Errors are only logged and the result is ignored.
                token.isNotEmpty() -> {
                    HttpAppClient.appInstance.requestCreateVisit(
                        "Bearer $token", "${subItem[menuItem.itemId]["meta"]}", "_menu", bodyObject, appOption.sysLocale!!
                    )
                }
                else               -> {
                    HttpAppClient.appInstance.requestCreateVisit(
                        subItem[menuItem.itemId]["meta"].toString(), "_menu", bodyObject, appOption.sysLocale!!
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = {
                    errorLog("MainActivity", it)
                }, onSuccess = {
                }).addTo(disposable)
        }
    }

    private fun goMarket() {
        showAlertDialog(this
            , resources.getString(R.string.alert_update_title)
            , resources.getString(R.string.msg_app_update)).toObservable().subscribe {
            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + appOption.packageName))
            startActivity(intent)
        }.addTo(disposable)
    }

    /**
     * The launcher is registered in a field initializer because registration has to happen before
     * the activity starts. Only result code 300 is handled: eventType "my" selects the last tab,
     * and "tab" selects the index extra.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 300) {
            when (result.data?.extras?.getString("eventType")) {
                "my"  -> replaceFragmentMy()
                "tab" -> {
                    // Bundle.getInt returns 0 when "index" is missing, so a tab event without an
                    // index selects the first tab.
                    val result = if (result.data != null && result.data?.extras != null) result.data?.extras?.getInt("index") else null
                    if (result != null) {
                        replaceFragment(result)
                    }
                }
            }
        }
    }

    /**
     * Lets other screens launch activities through this activity's launcher, so their results
     * reach the handler above.
     */
    fun getActivityResult(): ActivityResultLauncher<Intent> = activityResult

    fun replaceFragmentMy() {
        // Selects the last menu item. When there are more than five items, that is the more tab.
        binding.navBottom.selectedItemId = binding.navBottom.menu.size() - 1
    }

    fun replaceFragmentOhmyapp(): Boolean {
        // Reports whether the first tab is the selected one.
        return binding.navBottom.selectedItemId == 0
    }

    /**
     * Selects a tab and stores the follow-up action and item data. The selection reaches
     * setNavigation's handler through observeOn(mainThread), which posts it, so the handler reads
     * the values assigned here. Empty inputs are stored as fresh empty maps.
     */
    fun replaceFragment(index: Int, action: Map<*, *> = mapOf<String, Any>(), itemData: MutableMap<String, Any?> = mutableMapOf()) {
        binding.navBottom.selectedItemId = index
        tabAfterAction = action.ifEmpty {
            mapOf<String, Any>()
        }
        tabAfterItemData = itemData.ifEmpty {
            mutableMapOf<String, Any?>()
        }
    }

    /**
     * Loads a multi fragment for the given meta code into the right-hand drawer and opens it. The
     * drawer is locked closed, so this call is the only way it opens, and back closes it.
     */
    fun setSideMenu(metaCode: String) {
        binding.sideContainer.setBackgroundColor(Color.parseColor(appOption.bg))
        supportFragmentManager.beginTransaction().replace(
            R.id.sideContainer, OhmyMultiBasicFragment.newInstance(
                metaCode, null
            )
        ).commitAllowingStateLoss()

        if (!binding.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            binding.drawerLayout.openDrawer(Gravity.RIGHT)
        }
    }

    /** 권한처리 시작 */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A grant of the requested permission sets isAlarm to 1. A refusal sets it to 2 and
            // shows a toast. An empty result, as with an interrupted request, leaves isAlarm below
            // 1, so onCreate asks again on the next launch.
            REQUEST_NOTIFICATIONS_PERMISSIONS -> if (permissions.contentEquals(NOTIFICATIONS_PERMISSIONS) && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appOption.isAlarm = 1
            } else {
                // 권한이 거부된 경우의 동작
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    appOption.isAlarm = 2
                    Toast.makeText(
                        this@MainActivity, this@MainActivity.resources.getString(R.string.mag_refuse_permission), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun notificationsPermissionsGranted(): Boolean {
        // Returns false as soon as any listed permission is missing. All of them must be granted.
        for (permission in NOTIFICATIONS_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(baseContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Logs in again with stored credentials. The flags are tried in order: password auto-login,
     * social auto-login, admin login with the ohmy token, and otherwise password login. On code 1
     * it stores the new token and user info, and then it always rebuilds the tabs. On a network
     * error it only shows a toast.
     */
    private fun actionReLogin() {
        // The ohmy body uses the ohmy credentials and no registerType. The normal body adds
        // registerType. Both set isShortToken.
        val bodyObject = if (isOhmyapp()) JSONObject(
            mutableMapOf(
                "loginId" to appOption.ohmyLoginId,
                "loginPw" to appOption.ohmyLoginPw,
                "isShortToken" to true
            )
        )
        else JSONObject(
            mutableMapOf(
                "loginId" to appOption.loginId,
                "loginPw" to appOption.loginPw,
                "registerType" to appOption.registerType,
                "isShortToken" to true
            )
        )

        val singleLogin = when {
            // 자체 로그인
            appOption.isAutoLogin!! -> {
                HttpAppClient.appInstance.requestLogin(bodyObject, appOption.sysLocale!!)
            }
            // 자체 로그인 - 소셜로그인
            appOption.isSocialAutoLogin!! -> {
                // The social body sends the social id, email and social type. Outside ohmy mode it
                // also sends registerType.
                val bodySnsObject = if (isOhmyapp()) JSONObject(
                    mapOf(
                        "userId" to appOption.ohmySocialId, "email" to appOption.ohmyLoginId, "socialType" to appOption.ohmySocialType, "isShortToken" to true
                    )
                )
                else JSONObject(
                    mapOf(
                        "userId" to appOption.socialId, "email" to appOption.loginId, "socialType" to appOption.socialType, "registerType" to appOption.registerType, "isShortToken" to true
                    )
                )
                HttpAppClient.appInstance.requestSnsLogin(bodySnsObject, appOption.sysLocale!!)
            }
            // 자체 로그인 - OHMYAPP 관리자
            appOption.isOhmyappAdminAutoLogin!! -> {
                // The admin login authenticates with the stored ohmy token and the service id
                // rather than with credentials.
                HttpAppClient.appInstance.requestOhmyappLogin(
                    "Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!
                )
            }
            else -> {
                HttpAppClient.appInstance.requestLogin(bodyObject, appOption.sysLocale!!)
            }
        }
        (singleLogin).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
            errorLog("MainActivity", it)
            Toast.makeText(this@MainActivity, this@MainActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        }, onSuccess = {
            binding.loading.loading.visibility = View.GONE
            if (it.code == 1) {
                // The result is stored in the same place onCreate reads from: the ohmy fields when
                // in ohmy mode with a blank service URL, otherwise the app's fields.
                if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) {
                    appOption.ohmyUserInfo = it.message
                    appOption.ohmyToken = it.accessToken
                } else {
                    appOption.userInfo = it.message
                    appOption.token = it.accessToken
                }

                token = it.accessToken
                baseUserInfo = it.message.toJsonObject()
                // The message is parsed as extended JSON into a BSON document, and _id must be an
                // ObjectId. Its hex string becomes userIndex. A missing or non-ObjectId _id throws
                // here.
                appOption.userIndex = (JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value).toString()
            }
            getListFromServer()
        }).addTo(disposable)
    }

    companion object {
        const val TAG = "MainActivity"
        /**
         * The request code is sent with the permission request and checked again in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_NOTIFICATIONS_PERMISSIONS = 10
        /**
         * Contains only the notification-posting permission that onCreate requests on API 33 and
         * above.
         */
        private val NOTIFICATIONS_PERMISSIONS: Array<String> = arrayOf(
            "android.permission.POST_NOTIFICATIONS"
        )
    }
}
