/*
 * Hosts the main screen in sample-app mode. It fetches a menu definition from the server, turns up
 * to five of its entries into a bottom navigation bar, and swaps a fragment into the main
 * container whenever a tab is selected. onCreate picks the session token, boots the chat plugin,
 * asks for notification permission and then calls getListFromServer. That method fills subItem and
 * iconList and finally calls setNavigation to wire tab selection. Each tab's menu item id is its
 * index in subItem, and every later lookup relies on that: tab switches, visit logging and
 * programmatic selection through replaceFragment. Leaving the sample app, by the sample bar or a
 * double back press, clears the sample settings and calls getProperties, which reloads global
 * settings and restarts the matching main activity.
 */
package io.syveren.ui.ohmyappSample

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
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
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.navigation.NavigationBarView
import com.jakewharton.rxbinding3.material.itemSelections
import com.jakewharton.rxbinding3.view.clicks
import com.zoyi.channel.plugin.android.ChannelIO
import com.zoyi.channel.plugin.android.open.config.BootConfig
import com.zoyi.channel.plugin.android.open.enumerate.BootStatus
import com.zoyi.channel.plugin.android.open.enumerate.ChannelButtonPosition
import com.zoyi.channel.plugin.android.open.model.Profile
import com.zoyi.channel.plugin.android.open.option.ChannelButtonOption
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ActivityMainBinding
import io.syveren.model.DocumentObject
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
import io.syveren.ui.main.MainActivity
import io.syveren.ui.map.NaverMapViewFragment
import io.syveren.ui.ohmyapp.OhmyMoreFragment
import io.syveren.ui.ohmyapp.calendar.OhmyCalendarFragment
import io.syveren.ui.ohmyapp.chat.OhmyChatFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.webview.WebViewFragment
import io.syveren.utils.WebsocketConnection
import io.syveren.utils.applySystemBarInsets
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
 * Activity whose tab bar and tab content are driven by server data. Every Rx subscription made
 * here is added to disposable, so they share that container's lifetime.
 */
class OhmyappMainActivity: BaseActivity() {

    /**
     * Backing field for the view binding. The binding getter throws a NullPointerException if read
     * before onCreate inflates it, so the back callback reads binding only when invoked.
     */
    private var mBinding: ActivityMainBinding? = null
    private val binding get() = mBinding!!

    /**
     * Time in milliseconds of the last back press that showed the exit toast. A second press
     * within 2000 ms of it leaves.
     */
    private var backKeyPressedTime = 0L

    /**
     * Uri handed to whichever tab fragment is shown next. Every branch of the tab switch sets it
     * back to null, so it is consumed once.
     */
    private var deepLink : Uri? = null

    /**
     * When true, the next back press is swallowed and only resets this flag. Closing the side
     * drawer also resets it.
     */
    var isTextSearchRemove = false

    private var x: Double = 0.0
    private var y: Double = 0.0

    /**
     * Tab entries in menu order; each bottom tab's menu item id equals its index here. When the
     * menu has more than five entries, index 4 holds a single map whose only key is moreList.
     */
    private var subItem: MutableList<Map<*, *>> = mutableListOf()

    private var baseLayout = R.layout.activity_main

    /**
     * Notification action taken from the launch intent. It is copied into the tab fragments that
     * accept it and cleared once such a tab is shown, so a later switch does not replay it.
     */
    private var notiAction:MutableMap<String , Any?> = mutableMapOf()

    /**
     * Action and item data that replaceFragment stores for the next tab. The multi-list and chat
     * tabs read them, and only the chat tab resets them to null, which the later ?: fallbacks turn
     * back into empty maps.
     */
    private var tabAfterAction : Map<*, *>? = emptyMap<Any, Any>()
    private var tabAfterItemData : MutableMap<String, Any?>? = mutableMapOf()

    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))

    /**
     * Icon names in the same order as subItem, so setNavigation can rebuild the selected tab's
     * icon by item id.
     */
    val iconList: MutableList<String> = mutableListOf()

    companion object {
        // Request code passed to requestPermissions and matched in onRequestPermissionsResult;
        // both places must use the same value.
        private const val REQUEST_NOTIFICATIONS_PERMISSIONS = 10
        const val TAG = "OhmyappMainActivity"
        // POST_NOTIFICATIONS exists only from API 33, so it is requested only behind the TIRAMISU
        // check in onCreate.
        private val NOTIFICATIONS_PERMISSIONS = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
    }


    /**
     * Sets up the screen in a fixed order: binding first, then token and push count, then the
     * sample bar, chat plugin, permission prompt and colours. The menu request comes last, and its
     * callback builds the tabs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding()

        binding.root.applySystemBarInsets()

        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)

        // Uses the sample-app token when isOhmyapp() is true, otherwise the regular one. Either
        // being null throws here because of !!.
        val token = if (isOhmyapp()) appOption.ohmyToken!! else appOption.token!!
        setToken(token)

        // Seeds the shared push counter with the stored count.
        livePushCount.set(appOption.pushCnt!!)

        //메뉴 사이드 슬라이딩 안되게 락 걸기
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // notiAction is replaced only when the extra is present. The cast throws if the serialized
        // value is not a map.
        if (intent.hasExtra("notiAction"))
            notiAction = intent.getSerializableExtra("notiAction") as MutableMap<String, Any?>

        // The sample bar is shown only while a sample app is open: the package must be a sample
        // host, and both the service URL and the sample token must be non-blank.
        if ( packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {

            binding.lySample.visibility = View.VISIBLE
            binding.appName.text = appOption.appName

            // Each of the three views gets its own click stream with the same handler, so tapping
            // any of them leaves the sample app.
            listOf<View>(
                binding.lySample,
                binding.name,
                binding.imageView16
            ).forEach { view ->

                view.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {

                        // sample app 정보 초기화
                        appOption.ohmyPackage = ""
                        appOption.ohmyServiceUrl = ""
                        appOption.ohmyServiceId = ""
                        appOption.myService = false
                        appOption.ohmyappAdminAutoLogin = false
                        appOption.appName = ""

                        // Closes the chat socket, if one exists, before switching away from the
                        // sample service.
                        if(webSocketChat != null)
                            webSocketChat!!.DisConnection()
                        // Points the HTTP client back at the fixed base URL. getProperties then
                        // reloads settings from it and restarts the main activity.
                        HttpAppClient.setUrl("service.example/")
                        getProperties()

                    }.addTo(disposable)
            }
        } else binding.lySample.visibility = View.GONE

        // The chat plugin is booted only when enabled in settings; !! throws if the flag was never
        // stored.
        if (appOption.isChannelTalk!!) 
        {
            val bootConfig = BootConfig.create(appOption.channelTalkPluginKey)
            // Places the launcher button on the right with offsets 16 and 80. These values take
            // effect whenever the button is shown.
            val channelButtonOption = ChannelButtonOption(
                ChannelButtonPosition.RIGHT,
                16.0f,
                80.0f
            )
            bootConfig.channelButtonOption = channelButtonOption

            val profile: Profile = Profile.create()

            // A member profile is attached only when auth is on and a token exists. Otherwise the
            // plugin boots without memberId or profile.
            if (appOption.isChannelTalkAuth!! && token.isNotEmpty()) 
            {
                with(baseUserInfo) 
                {
                    // The display name comes from nickname or name, depending on isNickName.
                    profile.name = if (appOption.isNickName!!) getString("nickname") else getString("name")
                    profile.email = getString("email")

                    // Sets the avatar only when the key exists and its value is not null, not the
                    // text "null" and not blank. Every other case leaves avatarUrl unset.
                    if (!has("avatar")) else if (getString("avatar") == null) else if (getString("avatar") == "null") else if (getString("avatar")
                            .isNotBlank()
                    ) profile.avatarUrl = getString("avatar")

                    // memberId is the value under the $oid field of the login user's id object.
                    bootConfig.memberId = getLoginUserId().getString("\$oid")
                    bootConfig.profile = profile
                }
            }

            // Boot failures are only logged; the screen keeps working without the plugin.
            ChannelIO.boot(bootConfig) { bootStatus, user ->
                if (bootStatus == BootStatus.SUCCESS) {
                } else {
                    // Log & handling.
                    Log.e(TAG, "ChannelIO bootStatus: $bootStatus")
                }
            }

            // 버튼을 숨긴다.
            ChannelIO.hideChannelButton()
        }


        //앱 알람 시스템 핸들러 관리
        if (appOption.isAlarm!! < 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //권한이 존재하지 않는 경우
            if (!notificationsPermissionsGranted())
                // The answer arrives in onRequestPermissionsResult, which stores 1 or 2 in
                // appOption.alarm.
                ActivityCompat.requestPermissions(this, NOTIFICATIONS_PERMISSIONS, REQUEST_NOTIFICATIONS_PERMISSIONS)
            else
                appOption.alarm = 1
        }

        // Color.parseColor throws IllegalArgumentException on a malformed string, so bg and navBar
        // must be valid colour strings such as #FFFFFF.
        binding.drawerLayout.setBackgroundColor(Color.parseColor(appOption.bg))
        binding.navBottom.setBackgroundColor(Color.parseColor(appOption.navBar))

        // Starts the menu request. Tabs and navigation exist only after its success callback has
        // run.
        getListFromServer()
    }

    // active 시 호출
    override fun onResume() {
        super.onResume()
    }

    /**
     * Registered while the activity is constructed and tied to its lifecycle. It handles back in a
     * fixed order: close the side drawer, then consume a pending text-search flag, then the
     * two-press exit.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {

            // An open side drawer only closes; the press goes no further.
            if(binding.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                binding.drawerLayout.closeDrawer(Gravity.RIGHT)
                isTextSearchRemove = false
                return
            }

            if(isTextSearchRemove) {
                isTextSearchRemove = false
                return
            }

            // Worked example: with backKeyPressedTime 0, a press at 10,000 ms stores 10,000 and
            // shows the toast. A press at 11,500 ms is within 12,000 and exits, while one at
            // 12,500 ms starts the cycle again.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis()
                showToast(this@OhmyappMainActivity, resources.getString(R.string.alert_exit))
                return
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                // Clearing the database runs on the IO dispatcher while the exit continues on the
                // main thread; nothing waits for it.
                GlobalScope.launch(Dispatchers.IO) {
                    onBackPressedCoroutine(this@OhmyappMainActivity)
                }
                // Inside a sample app the second press does not close the activity. It shows the
                // sample bar, clears the sample settings, closes the socket and reloads
                // properties, as the sample bar click does.
                if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                    binding.lySample.visibility = View.VISIBLE
                    appOption.ohmyPackage = ""
                    appOption.ohmyServiceUrl = ""
                    appOption.ohmyServiceId = ""
                    appOption.myService = false
                    appOption.ohmyappAdminAutoLogin = false
                    appOption.appName = ""

                    if(webSocketChat != null)
                        webSocketChat!!.DisConnection()
                    HttpAppClient.setUrl("service.example/")
                    getProperties()
                    return
                }
                // Outside a sample app the activity simply finishes.
                finish()
            }
        }

    })

    /**
     * On leaving the app, the cached meta and data are wiped; runs off the main thread, because
     * Room refuses it there.
     */
    private fun onBackPressedCoroutine(context: Context) {
        App.db.clearAllTables()
    }

    //SYSTEM 전역 설정 및 체크
    private fun getProperties() {

        // Fetches the _properties meta in the system locale with the loading overlay shown. The
        // request runs on the IO scheduler and results come back on the main thread.
        binding.loading.loading.visibility = View.VISIBLE

        HttpAppClient.appInstance
            .requestMeta(
                "_properties",
                appOption.sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(

                onSuccess = { data ->

                    binding.loading.loading.visibility = View.GONE

                    if(data.containsKey("apps")) {

                        // Picks the first matching app entry: by appName, then by
                        // aos.appandPackageName, then by aos.packageName, the package names being
                        // compared with this package and with ohmyPackage. The break stops at the
                        // first match; no match leaves the app settings as they were.
                        for (app in data["apps"] as List<Map<*, *>>)
                        {
                            if (appOption.appName == app["appName"])
                            {
                                setAppSetting(app)
                                break
                            }
                            else if(app["aos"].toMapAny().containsKey("appandPackageName") &&
                                (app["aos"].toMapAny()["appandPackageName"] == packageName || app["aos"].toMapAny()["appandPackageName"] == appOption.ohmyPackage))
                            {
                                setAppSetting(app)
                                break
                            }
                            else if (app["aos"].toMapAny()["packageName"] == packageName || app["aos"].toMapAny()["packageName"] == appOption.ohmyPackage)
                            {
                                setAppSetting(app)
                                break
                            }
                        }

                        // Restarts into the sample host only when both this package and the
                        // current state say sample app, otherwise into MainActivity. CLEAR_TOP
                        // plus finish replaces this screen.
                        val intent = if(packageName.isOhmyapp() && isOhmyapp())
                            Intent(this, OhmyappMainActivity::class.java)
                        else
                            Intent(this, MainActivity::class.java)

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        // finish() does not end this callback, so the common and socket settings
                        // below are still applied after the restart has been requested.
                        finish()

                    } else
                    {
                        // Without an apps list the settings cannot be applied, so confirming the
                        // dialog finishes the activity.
                        showAlertDialogNoTitle(
                            this,
                            getString(R.string.msg_properties_server_error)
                        ).toObservable().subscribe { finish() }
                    }

                    if(data.containsKey("common")) setCommonSetting(data["common"] as Map<*, *>)

                    if(data.containsKey("socket") && data["socket"] != null && (data["socket"] as Map<*, *>).containsKey("isActive") && (data["socket"] as Map<*, *>)["isActive"].toString().parseBoolean())
                        setSocket(data["socket"] as Map<*, *>)

                },
                onError = {
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(this, getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                        .show()
                },
            ).addTo(disposable)
    }


    //menu
    private fun getListFromServer() {

        //메뉴 셋팅
        val registerType = appOption.registerType.takeIf { !it.isNullOrBlank() } ?: ObjectMapper().readValue(toJsonObject(appOption.ohmyUserInfo).toString(), MutableMap::class.java)["registerType"]

        // Chooses the menu code suffix. registerType comes from appOption or, when that is blank,
        // from the registerType field of the stored sample user info. A sample app with a token
        // uses registerType, or admin when it is missing or blank, giving the filter _menuCode ==
        // app_admin. A sample app without a token uses unauth. Outside sample mode, no token gives
        // unauth, otherwise registerType. Both sample branches hide the sample bar.
        val menuType = if (isOhmyapp() && appOption.ohmyToken!!.isNotEmpty()) {
            binding.lySample.visibility = View.GONE
            if (registerType == null || registerType.toString().isBlank()) "admin" else registerType
        } else if (isOhmyapp() && appOption.ohmyToken!!.isEmpty()) {
            binding.lySample.visibility = View.GONE
            "unauth"
        } else if (appOption.token!!.isEmpty()) "unauth" else registerType

        // 메뉴 리스트 가져오기
        HttpAppClient.appInstance
            .requestFeedData(
                "_menu",
                "_menu",
                JSONObject(
                    mapOf(
                        "pipeline" to mapOf(
                            "skip" to 0, // 몇개 건너뛰고
                            "limit" to 10, // 몇개를 제한할건지
                            "\$match" to mapOf(
                                "\$and" to listOf(
                                    mapOf("_menuCode" to mapOf("\$eq" to "app_$menuType"))
                                )
                            )
                        )
                    )
                ),
                appOption.sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(

                onSuccess = { data ->

                    val appVersion = appOption.metaVersion
                    if(appVersion!!.isBlank() || appVersion != data.metaVersion.toString()) {
                        // The stored metaVersion is updated only when the response carries one.
                        // Any blank or differing version triggers getMetaList so cached lists
                        // follow the new menu.
                        if(data.metaVersion != null) appOption.metaVersion = data.metaVersion!!
                        //메뉴가 업데이트 되면 list도 새로 가져온다.
                        getMetaList()
                    }

                    val items2 = try {
                        // The tabs are data[0]._menuJson.menuItem[0].subItem. Any missing key,
                        // wrong type or empty list throws inside the try and yields no tabs.
                        @Suppress("UNCHECKED_CAST")
                        ((((data.data[0] as Map<*, *>)["_menuJson"] as Map<*, *>)["menuItem"] as List<*>)[0] as Map<*, *>)["subItem"] as List<Map<*, *>>
                    } catch (e: Exception) {
                        emptyList()
                    }

                    //기능 버튼 숨김
                    if(!appOption.isMenu!!)
                        binding.navBottom.visibility = View.GONE

                    if (token.isNotBlank()) {
                        // With a token, the socket connects when the in-memory socket info says
                        // isActive. If none is in memory but a saved copy exists, the saved JSON
                        // is restored and applied through setSocket before connecting.
                        if (webSoeketInfo != null &&
                            webSoeketInfo!!.has("isActive") && webSoeketInfo!!["isActive"].toString().parseBoolean()
                        )
                        {
                            WebsocketConnection()
                        }
                        else if(webSoeketInfo == null && appOption.webSoeketInfo!!.isNotEmpty())
                        {
                            webSoeketInfo = JSONObject(appOption.webSoeketInfo!!)
                            setSocket(webSoeketInfo!!)
                            WebsocketConnection()
                        }
                    }

                    binding.navBottom.menu.clear()
                    subItem.clear()

                    if (items2.size > 5) {
                        // With more than five entries, the first four become tabs and every
                        // remaining entry goes into moreList, kept as a fifth entry. Example: 7
                        // entries give tabs 0 to 3, and moreList holds entries 4, 5 and 6. With
                        // five or fewer, every entry becomes a tab; with none, the bar stays
                        // empty.
                        items2.stream().limit(4).forEach { subItem.add(it) }
                        val moreList = mutableListOf<Map<*, *>>()
                        val iterator = items2.iterator()
                        // Counts positions, so items from index 4 on are collected.
                        var it = 0
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            if (it > 3) moreList.add(item)
                            ++it
                        }

                        subItem.add(mapOf(Pair("moreList", moreList)))
                    } else items2.stream().limit(5).forEach { subItem.add(it) }

                    subItem.forEachIndexed { index, item ->

                        if (items2.size > 5 && index == 4) {
                            // Index 4 is the More tab when the menu overflowed, and it always uses
                            // the iconDot resource.
                            binding.navBottom.menu.add(0, index, index, getString(R.string.str_more))
                            // A null tint list lets the navigation bar show each drawable's own
                            // colours instead of recolouring them.
                            binding.navBottom.itemIconTintList = null
                            iconList.add("iconDot")
                            // Two drawables are loaded so the selected one can be tinted navSelect
                            // and the default one navUnSelect. The empty state array makes
                            // drawable2 the fallback for every non-selected state.
                            val iconStates = StateListDrawable()
                            val drawable1 =
                                ContextCompat.getDrawable(this, getIcon("iconDot"))!!
                            val drawable2 =
                                ContextCompat.getDrawable(this, getIcon("iconDot"))!!
                            drawable1.setTint(Color.parseColor(appOption.navSelect))
                            iconStates.addState(intArrayOf(android.R.attr.state_selected), drawable1)
                            drawable2.setTint(Color.parseColor(appOption.navUnSelect))
                            iconStates.addState(intArrayOf(), drawable2)
                            binding.navBottom.menu.getItem(index).icon = iconStates
                        } else {
                            // Menu item id and order both equal the index, which setNavigation and
                            // replaceFragment rely on.
                            binding.navBottom.menu.add(0, index, index, item["menuName"].toString())
                            binding.navBottom.itemIconTintList = null
                            iconList.add(item["icon"].toString())
                            val iconStates = StateListDrawable()
                            val drawable1 =
                                ContextCompat.getDrawable(
                                    this,
                                    getIcon(item["icon"].toString())
                                )!!
                            val drawable2 =
                                ContextCompat.getDrawable(
                                    this,
                                    getIcon(item["icon"].toString())
                                )!!
                            drawable1.setTint(Color.parseColor(appOption.navSelect))
                            iconStates.addState(intArrayOf(android.R.attr.state_selected), drawable1)
                            drawable2.setTint(Color.parseColor(appOption.navUnSelect))
                            iconStates.addState(intArrayOf(), drawable2)

                            try {

                                val drawable = StateListDrawable()
                                // With an iconSet, the light_selected image loads asynchronously
                                // and becomes the selected icon, with iconStates as the default.
                                // The item has no icon until the load settles, and a failed load
                                // falls back to iconStates.
                                if (item.containsKey("iconSet")) {
                                    val iconSet = item["iconSet"] as Map<*, *>
                                    val mBitmap =
                                        Glide.with(this)
                                            .asBitmap()
                                            .load(iconSet["light_selected"].toString())
                                    // 서버 아이콘을 선택 상태로, 기본 아이콘을 비선택 상태로 사용
                                    mBitmap.into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            drawable.addState(intArrayOf(android.R.attr.state_selected), BitmapDrawable(resources, resource))
                                            // iconStates, nested as the default state, supplies
                                            // the tinted unselected icon.
                                            drawable.addState(intArrayOf(), iconStates)
                                            binding.navBottom.menu.getItem(index).icon = drawable
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {}

                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            binding.navBottom.menu.getItem(index).icon = iconStates
                                        }
                                    })
                                } else binding.navBottom.menu.getItem(index).icon = iconStates
                            } catch (_: Exception) {
                                // Any exception while starting the load, such as iconSet not being
                                // a map, leaves the plain tinted icon.
                                binding.navBottom.menu.getItem(index).icon = iconStates
                            }
                        }
                    }

                    val colorStateList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf()
                        ),
                        intArrayOf(
                            Color.parseColor(appOption.navSelect),
                            Color.parseColor(appOption.navUnSelect)
                        )
                    )

                    binding.navBottom.itemTextColor = colorStateList
                    binding.navBottom.selectedItemId = navIndex

                    //setNavigation
                    setNavigation()
                },
                onError = {
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(this, getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                        .show()
                },
            ).addTo(disposable)
    }




    /**
     * Runs after the menu is built. It styles the bar and subscribes to tab selections, and each
     * call adds a new selection subscriber to disposable.
     */
    private fun setNavigation() {

        // navSelectBackground colours the active indicator behind the selected item.
        binding.navBottom.itemActiveIndicatorColor = ColorStateList.valueOf(Color.parseColor(appOption.navSelectBackground!!)) // 배경 색

        // Labels are hidden altogether when isMenuTitle is false.
        if(!appOption.isMenuTitle!!)
            binding.navBottom.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_UNLABELED

        // Each selection first logs a visit. It then either opens the More list, or updates the
        // icon, logs an analytics event and replaces mainContainer with the fragment for the
        // entry's module name. An unknown module name changes nothing beyond the logs.
        binding.navBottom.itemSelections().observeOn(AndroidSchedulers.mainThread()).subscribe { item ->

            //기본 방문 로그 생성
            createVisit(item)

            // The item id indexes subItem, so the More entry is recognised by its moreList key.
            if (subItem[item.itemId].containsKey("moreList")) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.mainContainer,
                    OhmyMoreFragment.newInstance(subItem[item.itemId]["moreList"] as MutableList<Map<String, Any>>)
                        .apply { }
                ).commitAllowingStateLoss()
                deepLink = null
            } else {

                // Rebuilds the tinted state icon from the local resource named in iconList, unless
                // the name contains http.
                if (!iconList[item.itemId].contains("http")) {
                    val iconStates = StateListDrawable()
                    val drawable1 =
                        ContextCompat.getDrawable(this, getIcon(iconList[item.itemId]))!!
                    val drawable2 =
                        ContextCompat.getDrawable(this, getIcon(iconList[item.itemId]))!!
                    drawable1.setTint(Color.parseColor(appOption.navSelect))
                    iconStates.addState(intArrayOf(android.R.attr.state_selected), drawable1)
                    drawable2.setTint(Color.parseColor(appOption.navUnSelect))
                    iconStates.addState(intArrayOf(), drawable2)
                    item.icon = iconStates
                }

                // The module field must be a map; a tab entry without it throws a cast error here.
                firebaseAnalytics.logEvent("tab", Bundle().apply {
                    putString("index", item.itemId.toString())
                    putString("menuName", subItem[item.itemId]["menuName"].toString())
                    putString("metaCode", subItem[item.itemId]["meta"].toString())
                    putString("module", (subItem[item.itemId]["module"] as Map<*, *>)["name"].toString())
                })

                // Dispatches on the module name. Every branch commits with commitAllowingStateLoss
                // except dryLinkReview, and every branch clears deepLink after passing it on.
                when ((subItem[item.itemId]["module"] as Map<*, *>)["name"]) {
                    "ohmyFeedLego" -> {

                        // findByMeta comes from the entry itself, else from its options map, else
                        // empty. isTitle defaults to true and showChannelTalk to false when
                        // absent. The fragment is added with the meta value as its tag.
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            OhmyBasicFragment.newInstance(
                                subItem[item.itemId]["menuName"].toString(),
                                subItem[item.itemId]["meta"].toString(),
                                false,
                                true,
                                deepLink,
                                findByMeta = if(subItem[item.itemId].containsKey("findByMeta")) subItem[item.itemId]["findByMeta"].toString() else  if(subItem[item.itemId].containsKey("options") && (subItem[item.itemId]["options"] as Map<*, *>).containsKey("findByMeta"))
                                    (subItem[item.itemId]["options"] as Map<*, *>)["findByMeta"].toString() else "",
                                notiAction = notiAction.toMutableMapAny(),
                                isTitle = if(subItem[item.itemId].containsKey("isTitle"))
                                    subItem[item.itemId]["isTitle"].toString().toBoolean()
                                else
                                    true,
                                showChannelTalk = if(subItem[item.itemId].containsKey("showChannelTalk")) subItem[item.itemId]["showChannelTalk"].toString().toBoolean() else false
                            ).apply { }, subItem[item.itemId]["meta"].toString()
                        ).commitAllowingStateLoss()
                        // deepLink and notiAction are consumed by this tab, so later switches open
                        // it without them.
                        deepLink = null
                        notiAction.clear()
                    }

                    "ohmyFeedLegoLike" -> {
                        // Same as the list tab but in like mode (isLike), and without findByMeta or
                        // isTitle.
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            OhmyBasicFragment.newInstance(
                                subItem[item.itemId]["menuName"].toString(),
                                subItem[item.itemId]["meta"].toString(),
                                false,
                                true,
                                deepLink,
                                isLike = true,
                                notiAction = notiAction.toMutableMapAny(),
                                showChannelTalk = if(subItem[item.itemId].containsKey("showChannelTalk")) subItem[item.itemId]["showChannelTalk"].toString().toBoolean() else false
                            ).apply { }, subItem[item.itemId]["meta"].toString()
                        ).commitAllowingStateLoss()
                        deepLink = null
                        notiAction.clear()
                    }

                    "webView" -> {
                        // The URL is read from the module map, not from the entry itself.
                        val url = ((subItem[item.itemId]["module"] as Map<*, *>)["url"]).toString()

                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            WebViewFragment.newInstance(
                                subItem[item.itemId]["menuName"].toString(),
                                url,
                                isToolbar = false
                            ).apply { }, subItem[item.itemId]["meta"].toString()
                        ).commitAllowingStateLoss()
                        deepLink = null
                        notiAction.clear()
                    }

                    "ohmyMultiLego" -> {
                        // isNested defaults to true, and initRefresh and isChannel to false.
                        // Pending tab-after data is passed but not reset here. docOptions is a new
                        // empty map when DocumentObject.preDocument is empty; otherwise
                        // preDocument is passed as is.
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            OhmyMultiBasicFragment.newInstance(
                                subItem[item.itemId]["meta"].toString(),
                                mapSearch = deepLink,
                                isNested = if(subItem[item.itemId].containsKey("isNested")) subItem[item.itemId]["isNested"].toString().toBoolean() else true,
                                initRefresh = if(subItem[item.itemId].containsKey("initRefresh")) subItem[item.itemId]["initRefresh"].toString().toBoolean() else false,
                                isChannel = if(subItem[item.itemId].containsKey("showChannelTalk")) subItem[item.itemId]["showChannelTalk"].toString().toBoolean() else false,
                                tabAfterAction = tabAfterAction ?: emptyMap<Any, Any>(),
                                tabAfterItem = tabAfterItemData ?: mutableMapOf(),
                                docOptions = if(DocumentObject.preDocument.isEmpty()) mutableMapOf() else DocumentObject.preDocument,
                                notiAction = notiAction.toMutableMapAny()
                            ).apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                        notiAction.clear()
                    }

                    "ohmyNaverMap" -> {
                        // collectionName falls back to meta. A map item without "options" gets
                        // empty options.
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            NaverMapViewFragment.newInstance(
                                subItem[item.itemId]["menuName"].toString(),
                                subItem[item.itemId]["meta"].toString(),
                                if(subItem[item.itemId].containsKey("collectionName")) subItem[item.itemId]["collectionName"].toString() else subItem[item.itemId]["meta"].toString(),
                                findByMeta = if(subItem[item.itemId].containsKey("findByMeta")) subItem[item.itemId]["findByMeta"].toString() else  if(subItem[item.itemId].containsKey("options") && (subItem[item.itemId]["options"] as Map<*, *>).containsKey("findByMeta"))
                                    (subItem[item.itemId]["options"] as Map<*, *>)["findByMeta"].toString() else "",
                                options = subItem[item.itemId]["options"] as? Map<String, Any?> ?: mapOf()
                            ).apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                        notiAction.clear()
                    }

                    "dryLinkForUserLocation" -> {
                        // Only deepLink is consumed here; notiAction stays set for a later tab.
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            DryLinkUserSearchZoneFragment.newInstance(
                                subItem[item.itemId]["menuName"].toString(),
                                deepLink = deepLink
                            ).apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                    }

                    "dryLinkForUserSubscribe" -> {

                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            DryLinkUserSubscribeFragment.newInstance(
                                subItem[0]["menuName"].toString()
                            ).apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                    }

                    "dryLinkMyDry" -> {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            DryLinkMyDryFragment.newInstance(
                                subItem[0]["menuName"].toString()
                            ).apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                    }

                    "dryLinkIncomeHistory" -> {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            DryLinkIncomeHistoryFragment.newInstance(
                                subItem[0]["menuName"].toString()
                            ).apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                    }

                    "cashupFeedStore" ->
                    {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            CashUpGiftListFragment.newInstance(
                                subItem[0]["menuName"].toString()
                            ).apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                    }

                    "ohmyCalendar" -> {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            OhmyCalendarFragment.newInstance().apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                        notiAction.clear()
                    }

                    "ohmyChat" -> {
                        // chatByMeta is passed when the entry has it, else an empty map.
                        // tabAfterAction and tabAfterItemData are passed once and then set to
                        // null.
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            OhmyChatFragment.newInstance(
                                if(subItem[item.itemId].containsKey("chatByMeta"))
                                    subItem[item.itemId]["chatByMeta"] as Map<*, *>
                                else
                                emptyMap<Any, Any>(),
                                action = tabAfterAction ?: emptyMap<Any, Any>(),
                                itemData = tabAfterItemData ?: mutableMapOf()).apply { }
                        ).commitAllowingStateLoss()
                        tabAfterItemData = null
                        tabAfterAction = null
                        deepLink = null
                        notiAction.clear()
                    }

                    "cashupCalendar" ->
                    {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            CashUpCalendarFragment.newInstance().apply { }
                        ).commitAllowingStateLoss()
                        deepLink = null
                    }

                    "dryLinkReview" ->
                    {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.mainContainer,
                            DryLinkUserReviewListFragment.newInstance("").apply { }
                        ).commit()
                        deepLink = null
                    }
                }
            }

        }.addTo(disposable)

        // Opens a detail screen on top when launched with both isOhmyappDetail and itemId. The
        // local val shadows the activity's intent, so the item id is read through getIntent().
        if(intent.hasExtra("isOhmyappDetail") && intent.hasExtra("itemId"))
        {
            val intent = Intent(this@OhmyappMainActivity, OhmyappDetailOtherActivity::class.java)
            intent.putExtra("itemId", getIntent().getStringExtra("itemId")!!)
            startActivity(intent)
        }

    }

    /**
     * Sends a tab-visit record for every selection except the More tab. Failures are only logged
     * and do not affect navigation.
     */
    private fun createVisit(menuItem: MenuItem)
    {
        if(!subItem[menuItem.itemId].containsKey("moreList"))
        {
            // metaType maps known module names to short names, for example ohmyFeedLego to list
            // and ohmyNaverMap to naverMap; any other name, such as webView, is sent unchanged.
            // tabIndex is the menu item id, which equals the subItem index.
            val visitData = JSONObject(
                mapOf(
                    "actionInfo" to mapOf(
                        "actionType" to "tab",
                        "menuName" to subItem[menuItem.itemId]["menuName"].toString(),
                        "metaCode" to subItem[menuItem.itemId]["meta"].toString(),
                        "metaType" to when((subItem[menuItem.itemId]["module"] as Map<*, *>)["name"].toString()) {
                            "ohmyFeedLego" -> "list"
                            "ohmyChat" -> "chat"
                            "ohmyMultiLego" -> "multiList"
                            "ohmyNaverMap" -> "naverMap"
                            else -> (subItem[menuItem.itemId]["module"] as Map<*, *>)["name"].toString()
                        },
                        "tabIndex" to menuItem.itemId
                    ),
                    "deviceInfo" to mapOf(
                        "type" to "aos",
                        "detail" to mapOf(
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

            // Logged-in users send the token as a Bearer header; without a token, the overload
            // without a header is used.
            val request = if (token.isNotEmpty())
                HttpAppClient.appInstance.requestCreateVisit(
                    "Bearer $token",
                    subItem[menuItem.itemId]["meta"].toString(),
                    "_menu",
                    visitData,
                    appOption.sysLocale!!
                )
            else
                HttpAppClient.appInstance.requestCreateVisit(
                    subItem[menuItem.itemId]["meta"].toString(),
                    "_menu",
                    visitData,
                    appOption.sysLocale!!
                )

            request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(

                    onSuccess = { },
                    onError = {
                        Log.e(TAG, it.stackTraceToString())
                    },
                ).addTo(disposable)
        }
    }


    /**
     * After the user confirms the update dialog, opens the store listing for appOption.packageName
     * through the market: scheme.
     */
    private fun goMarket()
    {
        showAlertDialog(
            this,
            getString(R.string.alert_update_title),
            getString(R.string.msg_app_update)
        ).toObservable().subscribe {

            val goToMarket = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appOption.packageName)
            )

            startActivity(goToMarket)

        }.addTo(disposable)
    }


    /**
     * Handles results of screens launched through getActivityResult; only result code 300 is acted
     * on. eventType my jumps to the last tab, and tab jumps to the given index with no pending
     * action or item data. Bundle.getInt returns 0 for a missing key, so index is null only when
     * there are no extras.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode == 300) {
            if(it?.data?.extras?.getString("eventType") == "my")
                replaceFragmentMy()
            else if(it?.data?.extras?.getString("eventType") == "tab")
            {
                val index = it?.data?.extras?.getInt("index")
                if(index != null)
                {
                    replaceFragment(index, emptyMap<Any, Any>(), mutableMapOf())
                }
            }
        }
    }

    /**
     * Lets fragments launch screens whose results return through activityResult.
     */
    fun getActivityResult() : ActivityResultLauncher<Intent> { return activityResult }

    /**
     * Ids equal indices, so size - 1 is the last tab; with an overflowing menu, that is the More
     * tab.
     */
    fun replaceFragmentMy() { binding.navBottom.selectedItemId = binding.navBottom.menu.size() - 1 }

    //하단 첫번째가 오마이 앱인지 체크
    fun replaceFragmentOhmyapp(): Boolean { return binding.navBottom.selectedItemId == 0 }

    /**
     * Selecting the tab drives the selection subscriber in setNavigation. The action and item data
     * stored here are what the multi-list and chat branches pass to their fragments, and empty
     * arguments are stored as empty maps.
     */
    fun replaceFragment(index: Int, action : Map<*, *> = emptyMap<Any, Any>(), itemData: MutableMap<String, Any?> = mutableMapOf()) {
        binding.navBottom.selectedItemId = index
        tabAfterAction = action.ifEmpty { emptyMap<Any, Any>() }
        tabAfterItemData = itemData.ifEmpty { mutableMapOf() }
    }

    /**
     * Fills the side container with a multi-list for metaCode and opens the right drawer. The
     * drawer's locked-closed mode only blocks swipes, so opening it in code works, and the back
     * handler closes it.
     */
    fun setSideMenu(metaCode: String) {

        binding.sideContainer.setBackgroundColor(Color.parseColor(appOption.bg))

        supportFragmentManager.beginTransaction().replace(
            R.id.sideContainer,
            OhmyMultiBasicFragment.newInstance(
                metaCode,
                null
            ).apply { })
            .commitAllowingStateLoss()

        if (!binding.drawerLayout.isDrawerOpen(Gravity.RIGHT))
            binding.drawerLayout.openDrawer(Gravity.RIGHT)
    }



    /**
     * Stores 1 when the notification permission is granted, and 2 with a toast when it is denied.
     * An empty result, as when the request is cancelled, changes nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_NOTIFICATIONS_PERMISSIONS) {
            if (permissions.contentEquals(NOTIFICATIONS_PERMISSIONS) &&
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appOption.alarm = 1
            } else if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // At least one permission is denied
                appOption.alarm = 2
                Toast.makeText(
                    this,
                    resources.getString(R.string.mag_refuse_permission),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Returns true only when every permission in the array is granted; with the single-entry
     * array, this checks POST_NOTIFICATIONS.
     */
    private fun notificationsPermissionsGranted(): Boolean
    {
        for (permission in NOTIFICATIONS_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    baseContext,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
    
    
    /**
     * Logs in again with stored credentials, requesting a short token, and reloads the menu
     * afterwards.
     */
    private fun actionReLogin()
    {
        val requestDate = mutableMapOf<String, Any?>()
            .apply {

                // Sample mode sends the sample login id and password; regular mode also sends
                // registerType.
                if (isOhmyapp()) {
                    set("loginId", appOption.ohmyLoginId)
                    set("loginPw", appOption.ohmyLoginPw)
                } else {
                    set("loginId", appOption.loginId)
                    set("loginPw", appOption.loginPw)
                    set("registerType", appOption.registerType)
                }

                set("isShortToken", true)
            }

        // The plain login request is the default. The flags below may replace it, checked in the
        // order isAutoLogin, isSocialAutoLogin, isOhmyappAdminAutoLogin, and the first true one
        // wins.
        var observable = HttpAppClient.appInstance.requestLogin(
            JSONObject(requestDate),
            appOption.sysLocale!!
        )

        if (appOption.isAutoLogin!!) {

            observable = HttpAppClient.appInstance.requestLogin(
                JSONObject(requestDate),
                appOption.sysLocale!!
            )
        } else if (appOption.isSocialAutoLogin!!) {

            // Social login sends the social id, the login email and the social type, with
            // registerType only outside sample mode, plus isShortToken.
            val socialMap = (if (isOhmyapp()) {
                mapOf<String, Any?>(
                    "userId" to appOption.ohmySocialId,
                    "email" to appOption.ohmyLoginId,
                    "socialType" to appOption.ohmySocialType
                )
            } else {
                mapOf<String, Any?>(
                    "userId" to appOption.socialId,
                    "email" to appOption.loginId,
                    "socialType" to appOption.socialType,
                    "registerType" to appOption.registerType
                )
            }).toMutableMap().apply {
                set("isShortToken", true)
            }

            observable = HttpAppClient.appInstance.requestSnsLogin(
                JSONObject(socialMap),
                appOption.sysLocale!!
            )

        } else if (appOption.isOhmyappAdminAutoLogin!!) {
            // Admin auto-login sends the current sample token as a Bearer header for the stored
            // service id instead of sending credentials.
            observable = HttpAppClient.appInstance.requestOhmyappLogin(
                "Bearer ${appOption.ohmyToken}",
                appOption.ohmyServiceId!!,
                appOption.sysLocale!!
            )

        }

        observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(

                onSuccess = { token ->

                    binding.loading.loading.visibility = View.GONE

                    if (token.code == 1) {

                        // Code 1 stores the new token and user info in the sample or regular
                        // fields, matching where onCreate reads the token. The menu is reloaded
                        // for any code.
                        if(isOhmyapp()) {
                            appOption.ohmyUserInfo = token.message
                            appOption.ohmyToken = token.accessToken
                        } else {
                            appOption.userInfo = token.message
                            appOption.token = token.accessToken
                        }
                        setToken(token.accessToken)
                        baseUserInfo = toJsonObject(token.message)
                        // userIndex is the string form of the _id ObjectId parsed from the
                        // returned JSON; a missing or non-ObjectId _id throws here.
                        appOption.userIndex = JsonObject(token.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()

                    }
                    getListFromServer()
                },
                onError = {
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(this, getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
            )
            .addTo(disposable)
    }


    // 배경 이미지 적용
    fun setBackGroundImage(url: String, isNav : Boolean = false, isStatus: Boolean = false)
    {
        // isStatus draws the content under a transparent status bar and pads the root by the
        // status bar height so views stay below it.
        if(isStatus)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
            binding.drawerLayout.fitsSystemWindows = false

            // 상태바 높이만큼 상단 패딩
            val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
            // The height comes from the platform dimen status_bar_height, looked up by name.
            // getIdentifier returns 0 when it is absent, and getDimensionPixelSize then throws.
            val statusBarHeight = resources.getDimensionPixelSize(resourceId)
            binding.root.setPadding(  0, statusBarHeight, 0, 0)
        }


        // submit() loads without a view target, so the listener applies the image. onResourceReady
        // may run off the main thread, hence runOnUiThread. Returning false in both callbacks lets
        // Glide finish the request normally.
        Glide.with(this)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    runOnUiThread {
                        // isNav puts the image behind the bottom bar; otherwise it goes behind the
                        // whole drawer layout.
                        if (isNav) binding.navBottom.background = resource
                        else binding.drawerLayout.background = resource
                    }
                    return false
                }
            })
            .submit()
    }


}
