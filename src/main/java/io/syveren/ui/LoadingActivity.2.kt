package io.syveren.ui

import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.utils.errorLog
import io.syveren.utils.getMetaList
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseInt
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Splash screen that fills the shared AppOptions, picks the API base URL and, for ohmyapp
 * packages, applies the server's minimum-version gate before loading.
 */
class LoadingActivity : AppCompatActivity() {

    private lateinit var appOption: AppOptions
    private val disposable = AutoDisposable()

    /**
     * appOption is lateinit, so it must be assigned before this runs or the first access throws.
     */
    private fun startProcess() {
        appOption.appVersion = "2.3"


        appOption.osVersion = Build.VERSION.SDK_INT
        appOption.packageName = this.packageName
        val config = resources.configuration
        val lang = config.locale
        val sysLang = lang.language

        // Only ko, en, es and zh are supported. Any other language falls back to "en", so "fr"
        // gives "en".
        appOption.sysLocale =
            when (sysLang) {
                "ko" -> "ko"
                "en" -> "en"
                "es" -> "es"
                "zh" -> {
                    // Only these three regions get a tagged value. zh with region SG gives plain
                    // "zh".
                    when (lang.country) {
                        "CN" -> "zh-CN"
                        "TW" -> "zh-TW"
                        "HK" -> "zh-HK"
                        else -> "zh"
                    }
                }
                else -> "en"
            }

        // Light palette; the _dark assignments below are its dark-mode counterparts.
        appOption.main = "#3772FF"
        appOption.sub = "#1E41CC"
        appOption.error = "#FA5C5B"
        appOption.warning = "#FA5B6D"
        appOption.baseM4 = "#FFFFFF"
        appOption.baseM3 = "#FFFFFF"
        appOption.baseM2 = "#B0B0B0"
        appOption.baseM1 = "#7A7A7A"
        appOption.base0 = "#262626"
        appOption.baseP1 = "#1D1D1D"
        appOption.baseP2 = "#000000"
        appOption.disabled = "#AAAAAD"
        appOption.textField = "#F6F6F7"
        appOption.line = "#EBECED"
        appOption.darkGray = "#43434D"
        appOption.lightGray = "#F2F3F5"
        appOption.navSelect = "#111212"
        appOption.navUnSelect = "#C2C6CC"
        appOption.bg = "#FFFFFF"
        appOption.loading = "#3772FF"

        appOption.main_dark = "#448FF4"
        appOption.sub_dark = "#FEDA86"
        appOption.error_dark = "#E65C67"
        appOption.warning_dark = "#F69193"
        appOption.baseM4_dark = "#27292B"
        appOption.baseM3_dark = "#404346"
        appOption.baseM2_dark = "#727478"
        appOption.baseM1_dark = "#96999E"
        appOption.base0_dark = "#EDEFF0"
        appOption.baseP1_dark = "#F2F3F5"
        appOption.baseP2_dark = "#FFFFFF"
        appOption.disabled_dark = "#2E3033"
        appOption.textField_dark = "#2D3033"
        appOption.line_dark = "#2D3033"
        appOption.darkGray_dark = "#2A2C2E"
        appOption.lightGray_dark = "#383A3D"
        appOption.navSelect_dark = "#BF5EFE"
        appOption.navUnSelect_dark = "#727478"
        appOption.bg_dark = "#1E2021"
        appOption.loading_dark = "#0EC796"

        appOption.hint = "#c2c6cc"
        appOption.hint_dark = "#c2c6cc"

        appOption.border = "#EBECED"

        appOption.navSelectText = "#111212"
        appOption.navUnSelectText = "#C2C6CC"
        // The properties request below goes out with this base URL, which is replaced only after
        // the version gate passes.
        HttpAppClient.setUrl("api.example/")

        // Non-ohmyapp packages skip the version gate and load directly.
        if (packageName.isOhmyapp()) {
            // The request runs on io; results come back on the main thread because the handlers
            // show a Toast and may start the store flow.
            HttpAppClient.appInstance
                .requestMeta("_properties", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        errorLog("LoadingActivity", it)
                        Toast.makeText(
                            this,
                            this.resources.getString(R.string.msg_error_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    }, onSuccess = {
                        if (it.containsKey("apps")) {
                            // Without "apps", the minimum-version fields keep whatever values
                            // appOption already held.
                            val apps = it["apps"].toListOfMaps()
                            // Every entry overwrites the same fields, so the last entry in "apps"
                            // wins.
                            apps.forEach { appsItem ->
                                val targetMap = appsItem["aos"].toMapAny()
                                // This package reads the appand-prefixed keys. A missing key
                                // resets the minimum to "" or 0, and 0 turns off the gate.
                                if (packageName == "app.appand.aos") {
                                    if (targetMap.containsKey("appandMinVersion"))
                                        appOption.ohmyMinVersion = targetMap["appandMinVersion"].toString()
                                    else
                                        appOption.ohmyMinVersion = ""

                                    if (targetMap.containsKey("appandMinVersionCode"))
                                        appOption.ohmyMinVersionCode = targetMap["appandMinVersionCode"].toString().parseInt()
                                    else
                                        appOption.ohmyMinVersionCode = 0
                                } else {
                                    if (targetMap.containsKey("minVersion"))
                                        appOption.ohmyMinVersion = targetMap["minVersion"].toString()
                                    else
                                        appOption.ohmyMinVersion = ""

                                    if (targetMap.containsKey("minVersionCode"))
                                        appOption.ohmyMinVersionCode = targetMap["minVersionCode"].toString().parseInt()
                                    else
                                        appOption.ohmyMinVersionCode = 0
                                }
                            }
                        }
                        @Suppress("DEPRECATION")
                        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                        // A minimum version code of 0 disables the forced update
                        if (appOption.ohmyMinVersionCode != 0 && versionCode < appOption.ohmyMinVersionCode!!) {
                            // For example, installed 41 with minimum 42 goes to the store, and
                            // meta loading does not run.
                            goMarket(true)
                        } else {
                            // Both values must be non-blank to switch hosts; otherwise the default
                            // base URL stays.
                            if (appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                                HttpAppClient.setUrl(appOption.ohmyServiceUrl!!)
                            }

                            getMetaList()
                            getPropertiesDataFromServer()
                        }
                    }
                ).addTo(disposable)
        } else {
            getMetaList()
            getPropertiesDataFromServer()
        }
    }
}
