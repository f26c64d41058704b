package io.syveren.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.utils.GpsTracker
import io.syveren.utils.defaultX
import io.syveren.utils.defaultY
import io.syveren.utils.errorLog
import io.syveren.utils.parseBoolean
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class LoadingActivity : AppCompatActivity() {

    private lateinit var appOption: AppOptions

    /**
     * Holds the properties request, so its subscription can be disposed with this activity.
     */
    private val disposable = AutoDisposable()

    private fun getPropertiesDataFromServer() {
        // sysLocale must already be set. Work runs on the io scheduler while results arrive on the
        // main thread, because the handlers show dialogs and start navigation.
        HttpAppClient.appInstance.requestMeta("_properties", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = {
                            errorLog("LoadingActivity", it)
                            showAlertDialogNoTitle(this, resources.getString(R.string.msg_server_inspection)).toObservable().subscribe { this.finish() }
                        },
                        onSuccess = { properties ->
                            if (properties.containsKey("common")) {
                                // Common settings are stored before the inspection check, so they
                                // are kept even when startup stops here.
                                setCommonSetting(properties["common"].toMapAny())
                                if (properties["common"].toMapAny().containsKey("inspectionPreview")) {
                                    // Only the exact value "inspection" blocks startup. The
                                    // server's inspectionMsg is shown when non-empty, else the
                                    // built-in notice, and the activity closes once the dialog
                                    // completes.
                                    if (properties["common"].toMapAny()["inspectionPreview"].toString() == "inspection") {
                                        if (properties["common"].toMapAny().containsKey("inspectionMsg")) {
                                            if (properties["common"].toMapAny()["inspectionMsg"].toString().isNotEmpty()) {
                                                showAlertDialogNoTitle(this, properties["common"].toMapAny()["inspectionMsg"].toString()).toObservable().subscribe { this.finish() }
                                                return@subscribeBy
                                            }
                                        }
                                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_server_inspection)).toObservable().subscribe { this.finish() }
                                        return@subscribeBy
                                    }
                                }
                            }
                            if (properties.containsKey("apps")) {
                                // Only the first matching entry is applied. Each branch ends in
                                // break, so later entries are never read.
                                for (data in properties["apps"].toListOfMaps()) {
                                    if (appOption.appName == data["appName"]) {
                                        setAppSetting(data)
                                        // Any colorMode other than "dark", including null, gives
                                        // light mode.
                                        when (appOption.colorMode) {
                                            "dark" -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                                            }
                                            "light" -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                                            }
                                            else -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                                            }
                                        }
                                        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                                        @Suppress("UNUSED_VARIABLE") val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                                        // A minVersionCode of 0 turns the check off. With
                                        // minVersionCode 120 and an installed versionCode of 118,
                                        // the user is sent to the store and no further step runs.
                                        if (appOption.minVersionCode!! != 0 && versionCode < appOption.minVersionCode!!) {
                                            goMarket()
                                        } else {
                                            // A null isLocation counts as off, so the flow goes
                                            // straight on without a position.
                                            if (appOption.isLocation == true) {
                                                getCurrentLocation()
                                            } else {
                                                moveToLogic()
                                            }
                                        }
                                        break
                                    } else if (data["aos"].toMapAny()["packageName"] == packageName || data["aos"].toMapAny()["packageName"] == appOption.ohmyPackage || (data["aos"].toMapAny().containsKey("appandPackageName") && data["aos"].toMapAny()["appandPackageName"] == packageName)) {
                                        setAppSetting(data)
                                        when (appOption.colorMode) {
                                            "dark" -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                                            }
                                            "light" -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                                            }
                                            else -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                                            }
                                        }
                                        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                                        @Suppress("UNUSED_VARIABLE") val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                                        if (appOption.minVersionCode!! != 0 && versionCode < appOption.minVersionCode!!) {
                                            goMarket()
                                        } else {
                                            if (appOption.isLocation == true) {
                                                getCurrentLocation()
                                            } else {
                                                moveToLogic()
                                            }
                                        }
                                        break
                                    }
                                }
                            } else {
                                // Without an "apps" list there is no app setting to apply, so
                                // startup ends after the error dialog.
                                showAlertDialogNoTitle(this, resources.getString(R.string.msg_properties_server_error)).toObservable().subscribe { this.finish() }
                            }
                            if (properties.containsKey("socket") && properties["socket"] != null && properties["socket"].toMapAny().containsKey("isActive") && parseBoolean(properties["socket"].toMapAny()["isActive"].toString(), false)) setSocket(properties["socket"].toMapAny())
                        }
                )
                .addTo(disposable)
    }

    /**
     * Fills appOption.x and appOption.y, then looks up the address or moves on. defaultLocationX
     * and defaultLocationY must be non-null here.
     */
    private fun getCurrentLocation() {
        if (locationPermissionsGranted()) {
            val gpsTracker = GpsTracker(this)
            val latitude = gpsTracker.latitude
            val longitude = gpsTracker.longitude
            try {
                // x holds longitude and y holds latitude, both as their Double string form.
                appOption.x = longitude.toString()
                appOption.y = latitude.toString()
                // A 0.0 coordinate is taken as no fix, and the pair is replaced by the configured
                // default location.
                if (appOption.x == "0.0" || appOption.y == "0.0") {
                    appOption.y = appOption.defaultLocationY!!
                    appOption.x = appOption.defaultLocationX!!
                }
            } catch (e: Exception) {
                appOption.y = appOption.defaultLocationY!!
                appOption.x = appOption.defaultLocationX!!
            }
        } else {
            appOption.y = appOption.defaultLocationY!!
            appOption.x = appOption.defaultLocationX!!
        }
        // Without a usable position, use the configured default location, else the built-in one
        if (appOption.x == null || appOption.x == "0.0") {
            if (appOption.defaultLocationX!! != "0.0") {
                appOption.y = appOption.defaultLocationY!!
                appOption.x = appOption.defaultLocationX!!
            }
        }
        if (appOption.x == null || appOption.x == "0.0") {
            appOption.y = defaultY.toString()
            appOption.x = defaultX.toString()
        }

        // Address lookup runs only when the key resource has content. Otherwise the flow continues
        // with the coordinates alone.
        if (resources.getString(R.string.kakao_rest_api_key).isNotEmpty()) {
            getCoordToAddress(appOption.x!!, appOption.y!!)
        } else {
            moveToLogic()
        }
    }

}
