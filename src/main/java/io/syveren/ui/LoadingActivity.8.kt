package io.syveren.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import io.syveren.AppOptions
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.isOhmyapp
import io.syveren.utils.webSocketChat
import java.io.Serializable
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class LoadingActivity : AppCompatActivity() {

    private lateinit var appOption: AppOptions

    private var settingItem : Map<String,Any> = mutableMapOf()
    private var notiAction : Map<String,Any> = mutableMapOf()
    
    private fun moveToLogin(){
        if(isOhmyapp()){
            // The login screen depends on the four social flags. If any of them is true, the
            // social-capable screen opens; otherwise the email-only screen opens. Each flag must
            // be non-null here, and appOption must be initialised first, or this throws.
            val loginIntent = if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                Intent(this@LoadingActivity, OhmySampleLoginActivity::class.java)
            }else{
                Intent(this@LoadingActivity, OhmySampleEmailLoginActivity::class.java)
            }
            loginIntent.putExtra("branch_force_new_session",true)
            startActivity(loginIntent)
            finish()
        }else{
            val loginIntent = if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                Intent(this@LoadingActivity, OhmyIntegratedLoginActivity::class.java)
            }else{
                Intent(this@LoadingActivity, OhmyEmailLoginActivity::class.java)
            }
            // Only the non-sample login screens get "loginItem". The cast needs settingItem to
            // hold a Serializable map, or it throws ClassCastException.
            loginIntent.putExtra("loginItem",settingItem as Serializable)
            loginIntent.putExtra("branch_force_new_session",true)
            startActivity(loginIntent)
            finish()
        }
    }

    /**
     * Every stored credential and token is reset before navigating, so the next screen starts
     * logged out.
     */
    private fun logout(){
        appOption.autoLogin = false
        appOption.ohmyappAdminAutoLogin = false
        appOption.myService = false
        appOption.socialAutoLogin = false
        appOption.socialId = ""
        appOption.socialType = ""
        appOption.loginId  = ""
        appOption.loginPw = ""
        appOption.token = ""

        appOption.userIndex = ""
        //오마이 로그인 정보 초기화
        appOption.ohmyServiceUrl = ""
        appOption.ohmyServiceId = ""
        appOption.ohmyToken = ""
        appOption.ohmyUserInfo = ""
        appOption.userInfo = ""
        appOption.ohmyUserIndex = ""
        appOption.ohmyLoginId  = ""
        appOption.ohmyLoginPw  = ""

        if (webSocketChat != null) {
            webSocketChat!!.DisConnection()
        }

        val currentPkgId = packageName
        if( isOhmyapp(currentPkgId) && appOption.ohmyServiceUrl!!.isBlank() && appOption.ohmyToken!!.isBlank() ){
            appOption.ohmyAutoLogin = false
            appOption.ohmySocialAutoLogin = false

            // When isAuth is false, the auto-login flags are cleared but the user still goes
            // straight to a main screen, not a login screen.
            val intent = if (appOption.isAuth!!){
                // 자동로그인 pass or false
                if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                    Intent(this@LoadingActivity, OhmySampleLoginActivity::class.java)
                }else{
                    Intent(this@LoadingActivity, OhmySampleEmailLoginActivity::class.java)
                }
            }else{
                // 인증이 없을 경우 자동로그인 잠깐 홈으로
                if( isOhmyapp(packageName) && isOhmyapp()){
                    Intent(this@LoadingActivity, OhmyappMainActivity::class.java)
                }else{
                    Intent(this@LoadingActivity, MainActivity::class.java)
                }
            }
            // The notification payload is forwarded only when it is non-empty, so the receiver
            // sees no "notiAction" extra rather than an empty map.
            if(notiAction.isNotEmpty()){ intent.putExtra("notiAction",notiAction as Serializable)}
            intent.putExtra("branch_force_new_session",true);
            // If the target activity is already in the task, the activities above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }else if(appOption.isAuth!!){
            // 인증이 있을 경우 로그인 화면으로
            val intent = if(isOhmyapp()){
                if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                     Intent(this@LoadingActivity, OhmySampleLoginActivity::class.java)
                }else{
                    Intent(this@LoadingActivity, OhmySampleEmailLoginActivity::class.java)
                }
            }else{
                if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                    Intent(this@LoadingActivity, OhmyIntegratedLoginActivity::class.java)
                }else{
                    Intent(this@LoadingActivity, OhmyEmailLoginActivity::class.java)
                }
            }
            if(notiAction.isNotEmpty()){ intent.putExtra("notiAction",notiAction as Serializable)}
            intent.putExtra("branch_force_new_session",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }else{
            // 인증이 없을경우 홈스로
            var intent = if( isOhmyapp(packageName) && isOhmyapp()){
                Intent(this@LoadingActivity, OhmyappMainActivity::class.java)
            }else{
                Intent(this@LoadingActivity, MainActivity::class.java)
            }
            if(notiAction.isNotEmpty()){ intent.putExtra("notiAction",notiAction as Serializable)}
            intent.putExtra("branch_force_new_session",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // When isAuth is false, this closes this activity and every activity below it in the task
        // that shares its affinity. When isAuth is true, logout never finishes this activity.
        if(!appOption.isAuth!!) {
            // 인증이 없을 경우 apk 종료시킨다
            finishAffinity();
        }
    }

    private fun getHashKey() {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (packageInfo == null) Log.e("KeyHash", "KeyHash:null")
        for (signature in packageInfo!!.signatures!!) {
            try {
                // "SHA" selects SHA-1. This logs one Base64 digest per signing certificate, and
                // Base64.DEFAULT adds a trailing newline to each.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.e("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            } catch (e: NoSuchAlgorithmException) {
                Log.e("KeyHash", "Unable to get MessageDigest. signature=$signature", e)
            }
        }
    }

    private fun moveToMain(){
        // The sample main screen needs both checks to pass: isOhmyapp(packageName) and
        // isOhmyapp().
        var intent = if( isOhmyapp(packageName) && isOhmyapp()){
            Intent(this@LoadingActivity, OhmyappMainActivity::class.java)
        }else{
            Intent(this@LoadingActivity, MainActivity::class.java)
        }
        if(notiAction.isNotEmpty()){ intent.putExtra("notiAction",notiAction as Serializable)}
        intent.putExtra("branch_force_new_session",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

}
