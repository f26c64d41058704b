/*
 * Hosts a login screen that loads one of two login fragments into mainContainer, chosen by
 * appOption.loginUI, and tints the container with appOption.bg. When the package passes
 * isOhmyapp() and a service URL and token are both set, it shows a sample bar: its back controls
 * clear the chosen service and fetch properties, and its reload control fetches them again.
 * getProperties requests "_properties" on the io scheduler and applies the first matching app. It
 * then either rebuilds the fragment or relaunches a main activity, and also applies common and
 * socket settings. A back callback registered at construction resets service fields before
 * finishing, and every Rx subscription is added to disposable.
 */
package io.syveren.ui.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.errorLog
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.toMapAny
import io.syveren.utils.webSocketChat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class OhmyIntegratedLoginActivity : BaseActivity(){

    /**
     * Backing field for binding; the binding getter throws if it is read before onCreate inflates
     * the layout.
     */
    private var mBinding: ActivityOhmyBasicBinding? = null
    private val binding get() = mBinding!!

    companion object{
        const val TAG = "OhmyIntegratedLoginActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.e(TAG, "OhmyIntegratedLoginActivity create@@@@@@@@@@@@@@@@")

        mBinding = ActivityOhmyBasicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding()
        applySystemBarInsets(binding.root)
        // Color.parseColor throws IllegalArgumentException when appOption.bg is not a parsable
        // color string such as "#FFFFFF".
        binding.mainContainer.setBackgroundColor((Color.parseColor(appOption.bg)))


        // Any value other than "typeB", null included, selects OhmyLoginFragment.
        if(appOption.loginUI == "typeB"){
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.mainContainer, OhmyLoginFragmentTypeB.newInstance())
                .commit()
        }else {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.mainContainer, OhmyLoginFragment.newInstance())
                .commit()
        }
        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)

        if(packageName.isOhmyapp()){
            // Both values must be non-null, because !! throws on null, and non-blank for the
            // sample bar to appear.
            if(appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()){
                binding.lySample.visibility = View.VISIBLE
                binding.appName.text = appOption.appName
                for (view in listOf(
                    binding.name,
                    binding.imageView16,
                )) {
                    // The service fields are cleared before getProperties runs, so the app lookup
                    // compares against the cleared values. Because isReload defaults to false, a
                    // successful response then leaves this screen for a main activity.
                    view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        appOption.ohmyPackage = ""
                        appOption.ohmyServiceUrl = ""
                        appOption.ohmyServiceId = ""
                        appOption.myService = false
                        appOption.ohmyappAdminAutoLogin = false
                        appOption.appName = ""
                        webSocketChat?.DisConnection()
                        HttpAppClient.url = "kimpop.ohmyapp.io/"
                        getProperties()
                    }.addTo(disposable)
                }

                // A reload keeps this activity open and only redraws the background and fragment
                // from the refreshed settings.
                binding.imageView36.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    getProperties(isReload = true)
                }.addTo(disposable)
            }else{
                binding.lySample.visibility = View.GONE
            }
        }
        else{
            binding.lySample.visibility = View.GONE
        }
    }
    private fun getProperties(isReload: Boolean = false){
        // sysLocale must be non-null. On failure the code only logs and shows a toast, with no
        // retry and no navigation.
        HttpAppClient.appInstance.requestMeta("_properties", appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {errorLog(TAG,it)
                    Toast.makeText( this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },{
                    // Each app is tested in list order against three checks: appName equality,
                    // then aos.appandPackageName, then aos.packageName, each matched against
                    // packageName or ohmyPackage. Example: if app 1 matches by packageName and app
                    // 2 by appName, app 1 is applied.
                    if(it.containsKey("apps")){
                        // the first matching app wins
                        run {for (app in it["apps"] as List<Map<*, *>>) {
                            if(appOption.appName == app["appName"]){
                                setAppSetting(app)
                                break
                            }
                            if(toMapAny(app["aos"]).containsKey("appandPackageName") && (toMapAny(app["aos"])["appandPackageName"] == packageName || toMapAny(app["aos"])["appandPackageName"] == appOption.ohmyPackage)){
                                setAppSetting(app)
                                break}
                            if(toMapAny(app["aos"])["packageName"] == packageName || toMapAny(app["aos"])["packageName"] == appOption.ohmyPackage){
                                setAppSetting(app)
                                break
                            }
                        }}
                        // The background and fragment are redrawn here so that values written by
                        // setAppSetting show on screen.
                        if(isReload){
                            binding.mainContainer.setBackgroundColor((Color.parseColor(appOption.bg)))
                            if(appOption.loginUI == "typeB"){
                                supportFragmentManager
                                    .beginTransaction()
                                    .replace(R.id.mainContainer, OhmyLoginFragmentTypeB.newInstance())
                                    .commit()
                            }else {
                                supportFragmentManager
                                    .beginTransaction()
                                    .replace(R.id.mainContainer, OhmyLoginFragment.newInstance())
                                    .commit()
                            }
                        }else{
                            // OhmyappMainActivity opens only when both the package check and
                            // isOhmyapp() hold; otherwise MainActivity opens.
                            var intent: Intent = if(packageName.isOhmyapp()&&isOhmyapp()){
                                Intent(this, OhmyappMainActivity::class.java)
                            }
                            else{
                                Intent(this, MainActivity::class.java)
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            // finishAffinity closes this activity together with the activities
                            // below it in the task that share its affinity.
                            finishAffinity()
                        }
                    }
                    // The common and socket blocks run after navigation has started in the same
                    // callback, so they apply on both the reload path and the relaunch path.
                    if(it.containsKey("common")){
                        run { setCommonSetting(it["common"] as Map<*, *>) }
                    }
                    if(it.containsKey("socket") && it["socket"] != null){
                        run {
                            // isActive is turned into a string and parsed with a default of false,
                            // so a missing or unparsable value skips setSocket.
                            if((it["socket"] as Map<*, *>).containsKey("isActive")&&parseBoolean("${(it["socket"] as Map<*, *>)["isActive"]}",false)){
                                setSocket(it["socket"] as Map<*, *>)
                            }
                        }
                    }
                }
            ).addTo(disposable)
    }
    /**
     * Registered with this activity as lifecycle owner and enabled from the start, so it
     * intercepts every back press while the activity is at least started.
     */
    private val callback = this@OhmyIntegratedLoginActivity.onBackPressedDispatcher.addCallback(this@OhmyIntegratedLoginActivity,
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if(packageName.isOhmyapp()){
                    // Same conditions as the sample bar check in onCreate, and !! throws if either
                    // value is null.
                    if(appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()){
                        binding.lySample.visibility = View.VISIBLE
                        appOption.ohmyPackage = ""
                        appOption.ohmyServiceUrl = ""
                        appOption.ohmyServiceId = ""
                        appOption.myService = false
                        appOption.ohmyappAdminAutoLogin = false
                        HttpAppClient.url = "kimpop.ohmyapp.io/"
                        // This path relaunches at once, without fetching properties, clearing
                        // appName or disconnecting webSocketChat as the sample bar handler does.
                        var intent: Intent = if(packageName.isOhmyapp()&&isOhmyapp()){
                            Intent(this@OhmyIntegratedLoginActivity, OhmyappMainActivity::class.java)
                        }
                        else{
                            Intent(this@OhmyIntegratedLoginActivity, MainActivity::class.java)
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                }
                // finish runs in every branch, so back always closes this screen, whether or not a
                // main activity was started.
                finish()
            }
        })
}
