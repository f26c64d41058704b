package io.syveren.ui

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.ProcessCheck
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.server.ResultCode
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.setAppSetting
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import java.io.Serializable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoadingActivity : AppCompatActivity() {

    companion object {
        const val TAG: String = "LoadingActivity"
    }

    private val disposable: AutoDisposable = AutoDisposable()

    private lateinit var appOption: AppOptions
    private var isSelectProject = false
    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))
    private var settingItem: MutableMap<String, Any> = mutableMapOf()
    private var selectedAddressMap: MutableMap<String, Any> = mutableMapOf()
    private var notiAction: MutableMap<String, Any> = mutableMapOf()

    /**
     * Only result codes 10000 and 11000 are handled. Any other code, including a cancelled launch,
     * leaves this screen as it is.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            when (result.resultCode) {
                10000 -> {
                    // Set first, so that later onResume calls keep the current appOption and do
                    // not run the FCM check again.
                    isSelectProject = true

                    val item = result.data?.extras?.getSerializable("item")

                    item.toMapAny().setAppSetting()

                    val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                    val versionName = packageManager.getPackageInfo(packageName, 0).versionName

                    // A minVersionCode of 0 means there is no minimum. For example, with a minimum
                    // of 12, version 11 goes to the market.
                    if (appOption.minVersionCode!! != 0 && versionCode < appOption.minVersionCode!!) {
                        goMarket()
                        return@registerForActivityResult
                    } else if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank() && appOption.ohmyToken!!.isBlank()) {
                        moveToLogin()
                        return@registerForActivityResult
                    }

                    // Any one of the three auto-login flags allows auto-login. With none set,
                    // isAuth only chooses between the login and main screens.
                    if (appOption.isAutoLogin!! || appOption.isSocialAutoLogin!! || appOption.isOhmyappAdminAutoLogin!!) {
                        try {
                            // A non-blank token whose userInfo lacks "isMarketing" is left to
                            // isAuth. A blank token, or userInfo with that key, always tries
                            // auto-login.
                            if (!appOption.token!!.isBlank() && !appOption.userInfo.toJsonObject().has("isMarketing")) {
                                if (appOption.isAuth!!) autoLogin()
                                else logout()
                            } else {
                                autoLogin()
                            }
                        } catch (e: Exception) {
                            if (appOption.isAuth!!) autoLogin()
                            else logout()
                        }
                    } else {
                        if (appOption.isAuth!!) moveToLogin()
                        else moveToMain()
                    }
                }

                11000 -> {
                    val intent: Intent =
                        if (packageName.isOhmyapp() && isOhmyapp()) Intent(
                            this,
                            OhmyappMainActivity::class.java
                        ) else Intent(
                            this,
                            MainActivity::class.java
                        )

                    // Forwards the notification payload taken from the launch intent in onCreate.
                    if (notiAction.isNotEmpty()) intent.putExtra(
                        "notiAction",
                        notiAction as Serializable
                    )
                    // Makes Branch start a new session in the next activity instead of reusing
                    // this one's.
                    intent.putExtra(
                        "branch_force_new_session",
                        true
                    )
                    startActivity(intent)
                    finish()
                }
            }
        }

    private val LOCATION_PERMISSIONS = arrayOf("android.permission.ACCESS_FINE_LOCATION")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Replaces the default handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler())

        initActivityBinding(false, false)

        disposable.bindTo(lifecycle)

        // A launch into a task that has other activities restarts this screen as the root of a
        // fresh task.
        if (!App.activityManager.activity.isTaskRoot) {
            val intent: Intent = Intent(this, LoadingActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finishAffinity()
        }

        try {
            // Failures to start the service, such as background start limits, are ignored so
            // loading continues.
            startService(Intent(baseContext, ProcessCheck::class.java))
        } catch (e: Exception) {

        }

        if (intent.hasExtra("notiAction")) notiAction =
            intent.getSerializableExtra("notiAction").toMutableMapAny()
    }

    override fun onStart() {
        super.onStart()

        // The callback only logs. Link data is read from the intent data passed to withData.
        Branch.sessionBuilder(this).withCallback { branchUniversalObject: BranchUniversalObject?, linkProperties: LinkProperties?, error: BranchError? ->
            if (error != null) {
                Log.e("BranchSDK_Tester", "branch init failed. Caused by -" + error.message)
            } else {
                Log.i("BranchSDK_Tester", "branch init complete!")
                if (branchUniversalObject != null) {
                    Log.i("BranchSDK_Tester", "title " + branchUniversalObject.title)
                    Log.i(
                        "BranchSDK_Tester",
                        "CanonicalIdentifier " + branchUniversalObject.canonicalIdentifier
                    )
                    Log.i(
                        "BranchSDK_Tester",
                        "metadata " + branchUniversalObject.contentMetadata.convertToJson()
                    )
                }
                if (linkProperties != null) {
                    Log.i("BranchSDK_Tester", "Channel " + linkProperties.channel)
                    Log.i("BranchSDK_Tester", "control params " + linkProperties.controlParams)
                }
            }
        }.withData(intent.data).init()
    }

    override fun onResume() {
        // appOption is lateinit. This first onResume assigns it, before any result can set
        // isSelectProject.
        if (!isSelectProject) {
            appOption = App.appOptions
            GlobalScope.launch {
                checkFcmToken()
            }
        }

        // Cleared before each lookup so an earlier link is not reused. The lookup is asynchronous
        // and may finish after startProcess has run.
        appOption.dynamicLink = ""

        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnCompleteListener { task ->
                if (task.result != null) {
                    Log.i(TAG, "getDynamicLink:addOnComplete: ${task.result.link}")
                    try {
                        appOption.dynamicLink = task.result.link.toString()
                    } catch (e: Exception) {
                        Log.e(TAG, "${e.stackTraceToString()}")
                    }
                }
            }
            .addOnFailureListener(this) { e -> Log.e(TAG, "getDynamicLink:onFailure", e) }

        // Called last, after appOption and the link lookup are set up.
        super.onResume()
    }

    private fun checkFcmToken() {
        try {
            // Only registration happens on the GlobalScope thread. The listener itself runs later
            // on the main thread.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.e(TAG, "task fail", task.exception)

                    // Without a token the app cannot go on, so after the dialog the task is
                    // removed and the process is killed.
                    showAlertDialogNoTitle(
                        this,
                        resources.getString(R.string.msg_google_server_error)
                    ).toObservable().subscribe {
                        moveTaskToBack(true)
                        finishAndRemoveTask()
                        Process.killProcess(Process.myPid())
                    }

                    return@addOnCompleteListener
                }

                appOption.fcmToken = task.result

                startProcess()
            }
        } catch (e: Exception) {
            Log.e(TAG, "${e.stackTraceToString()}")
            startProcess()
        }
    }

}
