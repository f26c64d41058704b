package io.syveren.ui

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.utils.errorLog
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialog
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class LoadingActivity : AppCompatActivity() {
    // ohmyapp 옵션
    private lateinit var appOption: AppOptions

    // 비동기 리스트
    private val disposable = AutoDisposable()
    // 좌표로 변환한 주소 정보
    private var selectedAddressMap: MutableMap<String, Any?> = mutableMapOf()

    /**
     * 좌표로 부터 주소를 변환함.
     */
    private fun getCoordToAddress(x: String, y: String) {
        // Results are delivered on the main thread, so the callbacks can change activity state and
        // start navigation. The network call runs on the io scheduler.
        val service = HttpAppClient.appInstance.requestCoordToAddress("KakaoAK " + resources.getString(R.string.kakao_rest_api_key), x, y)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
        val self = this@LoadingActivity
        // On error, navigation still goes ahead without an address. An empty response calls
        // nothing further, so moveToLogic is not reached from here.
        service.subscribeBy(
            onError = {
                errorLog("LoadingActivity", it)
                self.moveToLogic()
            },
            onSuccess = { res ->
                if (res.isNotEmpty()) {
                    // Only the first document is read below, when the map is built.
                    val json: List<MutableMap<String, Any?>>  = res["documents"].toListOfMaps()

                    // The region lookup is nested so both responses are available together.
                    // selectedAddressMap is always assigned before moveToLogic runs.
                    HttpAppClient.appInstance.requestCoordRegionCode("KakaoAK " + self.resources.getString(R.string.kakao_rest_api_key), x, y)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeBy(
                            onError = {
                                errorLog("LoadingActivity", it)
                                self.moveToLogic()
                            },
                            onSuccess = { regionJson ->
                                var region1depthName = ""
                                var region2depthName = ""
                                var region3depthName = ""
                                var region4depthName = ""
                                if (regionJson["documents"].toListOfMaps().isNotEmpty()) {
                                    // Each document overwrites the four names, so the last
                                    // document wins. A missing key becomes the string "null", not
                                    // "".
                                    regionJson["documents"].toListOfMaps().forEach {
                                        region1depthName = it["region_1depth_name"].toString()
                                        region2depthName = it["region_2depth_name"].toString()
                                        region3depthName = it["region_3depth_name"].toString()
                                        region4depthName = it["region_4depth_name"].toString()
                                    }
                                }

                                var loc1: List<Number>
                                try {
                                    // If x or y is not numeric, the location falls back to [0, 0]
                                    // so the map is still built.
                                    loc1 = listOf(x.toDouble(), y.toDouble())
                                } catch (e: Exception) {
                                    loc1 = listOf(0, 0)
                                }
                                self.selectedAddressMap = mutableMapOf(
                                    "address" to if (json[0]["road_address"] != null) json[0]["road_address"].toMapAny()["address_name"].toString() else if (json[0]["address"] != null) json[0]["address"].toMapAny()["address_name"].toString() else "",
                                    "lon" to x,
                                    "lat" to y,
                                    "x" to x,
                                    "y" to y,
                                    "roadAddress" to if (json[0]["road_address"] != null) "roadAddress" to json[0]["road_address"].toMapAny()["address_name"].toString() else "",
                                    "buildingName" to if (json[0]["road_address"] != null) "buildingName" to json[0]["road_address"].toMapAny()["building_name"].toString() else "",
                                    "jibunAddress" to if (json[0]["address"] != null) json[0]["address"].toMapAny()["address_name"].toString() else "",
                                    "postCode" to "",
                                    "location" to mapOf("type" to "Point", "coordinates" to loc1),
                                    "region1DepthName" to region1depthName,
                                    "region2DepthName" to region2depthName,
                                    "region3DepthName" to region3depthName,
                                    "region4DepthName" to region4depthName
                                )
                                self.moveToLogic()
                            }
                        ).addTo(self.disposable)
                }
            }
        ).addTo(disposable)
    }

    /**
     * 페이지 이동
     */
    private fun moveToLogic() {
        // ohmyapp 이고 서비스 URL 과 토큰이 모두 없는 경우
        if (this@LoadingActivity.packageName.isOhmyapp()
            && appOption.ohmyServiceUrl!!.isBlank()
            && appOption.ohmyToken!!.isBlank()) {
            // An ohmyapp build with neither a service URL nor a token behaves like the final
            // branch: isAuth goes to login, anything else goes to main.
            if(this.appOption.isAuth!!) {
                this@LoadingActivity.moveToLogin()
            } else {
                this@LoadingActivity.moveToMain()
            }
        }
        // ohmyapp 인증 -> ohmyapp developer list
        else if (this@LoadingActivity.packageName.isOhmyapp()
            && appOption.ohmyToken!!.isNotBlank()
            && appOption.ohmyServiceUrl!!.isBlank()
        ) {
            // A token without a service URL opens the developer list before any auto-login check.
            this@LoadingActivity.moveToOhmyappList()
        }
        // 자동 로그인 설정이 있는 경우
        else if (this.appOption.isAutoLogin!! || this.appOption.isSocialAutoLogin!! || this.appOption.isOhmyappAdminAutoLogin!!) {
            // Any exception while checking the token or parsing userInfo falls to the catch, which
            // decides by isAuth alone.
            try {
                // 토큰은 있으나 마케팅 동의 정보가 없고 isAuth 가 아니면 로그아웃
                if (appOption.token!!.isNotBlank()
                    && !appOption.userInfo.toJsonObject().has("isMarketing")
                    && !this.appOption.isAuth!!) {
                    this@LoadingActivity.logout()
                } else {
                    this@LoadingActivity.autoLogin()
                }
            } catch (e: Exception) {
                // If the check fails, isAuth apps still try auto-login. Other apps log out.
                if (this.appOption.isAuth!!) {
                    this@LoadingActivity.autoLogin()
                } else {
                    this@LoadingActivity.logout()
                }
            }
        } else {
            if (this.appOption.isAuth!!) {
                this@LoadingActivity.moveToLogin()
            } else {
                this@LoadingActivity.moveToMain()
            }
        }
    }

    private fun goMarket(isOhmyapp: Boolean = false) {
        val self = this@LoadingActivity
        showAlertDialog(
            self,
            resources.getString(R.string.alert_update_title),
            resources.getString(R.string.msg_app_update)
        ).toObservable().subscribe {
            val marketLaunch = Intent(Intent.ACTION_VIEW)
            var marketUrl = "market://details?id="

            if (isOhmyapp) {
                // A package name containing "appand" selects the partner listing. Every other
                // ohmyapp build uses the manager listing.
                if (self.packageName.contains("appand")) {
                    marketUrl += "com.example.partner.aos"
                } else {
                    marketUrl += "com.example.manager"
                }
            } else {
                marketUrl += self.appOption.packageName
            }
            marketLaunch.data = Uri.parse(marketUrl)
            self.startActivity(marketLaunch)
        }.addTo(disposable)
    }

}
