/*
 * Shows the subscription products a logged-in user can switch to, and performs the switch. Each
 * resume logs in again with the stored credentials. On success it queries the user's subscriptions
 * with status "1" or "2", and only if one exists does it fetch products sorted by price for
 * DryLinkSubscribeInfoViewAdapter. A product tap comes back through onDryLinkProductItemClick,
 * which asks for confirmation, posts the change and closes the screen once the server returns code
 * 1. Rx subscriptions are collected in the inherited disposable, and the loading overlay is hidden
 * wherever the chain stops or fails.
 */
package io.syveren.ui.drylink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserSubscribeChangeBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultToken
import io.syveren.ui.BaseActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONObject

class DryLinkUserSubscribeChangeActivity : BaseActivity() {

    companion object {
        const val TAG = "HuromProfileActivity"
    }

    /**
     * Nullable backing field for the view binding, assigned in onCreate; reading binding before
     * then throws because of the !! in its getter.
     */
    private var mBinding: ActivityDryLinkUserSubscribeChangeBinding? = null
    private val binding: ActivityDryLinkUserSubscribeChangeBinding
        get() = mBinding!!

    /**
     * Product documents shown in the list; the adapter receives this same list instance, which is
     * cleared and refilled on every product fetch.
     */
    var list: MutableList<Map<*, *>> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserSubscribeChangeBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.toolbar.run {
            this@DryLinkUserSubscribeChangeActivity.initActivityBinding(toolbar = this)
        }
    }

    /**
     * The whole login-and-load chain runs on every resume, so returning from another screen
     * reloads the data and subscribes the sample button's clicks again.
     */
    override fun onResume() {
        super.onResume()

        initUi()
    }

    private fun initUi() {
        binding.loading.loading.visibility = View.VISIBLE

        // Each click opens DryLinkSubscribeChangeExampleActivity; the subscription is added to
        // disposable with the others.
        binding.btnSubscribeChangeSample.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent = Intent(this, DryLinkSubscribeChangeExampleActivity::class.java)
                startActivity(intent)
            }.addTo(disposable)

        reLogin()
    }

    /**
     * Builds a password login request from the stored options by default, then picks the endpoint
     * by flag in order: isAutoLogin keeps the password login, isSocialAutoLogin switches to SNS
     * login, and isOhmyappAdminAutoLogin switches to a bearer-token login with ohmyServiceId. A
     * flag is read only when the ones before it are false, and each read flag, like sysLocale,
     * throws if null because of !!.
     */
    private fun reLogin() {
        val loginInfo: MutableMap<String, Any?> = mutableMapOf(
            "loginId" to appOption.loginId,
            "loginPw" to appOption.loginPw,
            "registerType" to appOption.registerType,
            "isShortToken" to true
        )

        val loginBody = JSONObject(loginInfo)

        var login: Single<ResultToken> = HttpAppClient.appInstance.requestLogin(
            loginBody,
            appOption.sysLocale!!
        )

        if (appOption.isAutoLogin!!) {
            login = HttpAppClient.appInstance.requestLogin(
                loginBody,
                appOption.sysLocale!!
            )
        } else if (appOption.isSocialAutoLogin!!) {
            val snsLoginInfo = mapOf(
                "userId" to appOption.socialId,
                "email" to appOption.loginId,
                "socialType" to appOption.socialType,
                "registerType" to appOption.registerType,
                "isShortToken" to true
            )

            val snsLoginBody = JSONObject(snsLoginInfo)

            login = HttpAppClient.appInstance.requestSnsLogin(
                snsLoginBody,
                appOption.sysLocale!!
            )
        } else if (appOption.isOhmyappAdminAutoLogin!!) {
            val token = "Bearer ${appOption.ohmyToken}"

            login = HttpAppClient.appInstance.requestOhmyappLogin(
                token,
                appOption.ohmyServiceId!!,
                appOption.sysLocale!!
            )
        }

        // observeOn puts result handling on the main thread while subscribeOn runs the request on
        // the io scheduler; doOnError shows a toast before the error consumer hides the loader.
        login.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(
                    this,
                    resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ token ->
                if (token.code == 1) {

                    appOption.userInfo = token.message
                    appOption.token = token.accessToken

                    // The token and parsed user info are written both to the app options and to
                    // the inherited activity fields.
                    this@DryLinkUserSubscribeChangeActivity.token = token.accessToken
                    this@DryLinkUserSubscribeChangeActivity.baseUserInfo =
                        token.message.toJsonObject()

                    // The user info is parsed as BSON and its _id ObjectId is stored as a string;
                    // a missing _id or a non-ObjectId value throws here.
                    appOption.userIndex = JsonObject(token.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()

                    // The subscription query runs only after a successful login.
                    getSubscribeDataFromServer()
                } else {
                    binding.loading.loading.visibility = View.GONE
                    val errMsg = resources.getString(R.string.msg_error_server)
                    showAlert(errMsg)
                }
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    /**
     * Queries the subscribe collection with an aggregation $match that requires both customer._id
     * equal to the logged-in user id and status in "1" or "2", compared as strings. A non-empty
     * result leads to the product fetch; an empty one only hides the loader, leaving the list
     * blank.
     */
    private fun getSubscribeDataFromServer() {
        val pipeline: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
        pipeline["\$match"] = mapOf(
            "\$and" to listOf(
                mapOf("customer._id" to mapOf("\$eq" to getLoginUserId())),
                mapOf("status" to mapOf("\$in" to listOf("1", "2")))
            )
        )
        val arg = mapOf("pipeline" to pipeline)

        val args = JSONObject(arg)

        // A non-blank token sends a Bearer header; a blank one uses the overload without it. A
        // null token throws here.
        val subscribe = if (appOption.token!!.isNotBlank()) {
            HttpAppClient.appInstance.requestFeedData(
                "Bearer ${appOption.token}",
                "subscribe",
                "subscribe",
                args
            )
        } else {
            HttpAppClient.appInstance.requestFeedData(
                "subscribe",
                "subscribe",
                args
            )
        }

        subscribe.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(
                    this,
                    resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // data is asserted non-null, so a response without data throws inside the success
                // handler.
                if (it.data!!.isNotEmpty()) {
                    getProductDataFromServer()
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    private fun getProductDataFromServer() {
        val pipeline: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
        // A $sort on price with 1 orders products from cheapest to most expensive.
        pipeline["\$sort"] = JSONObject(mapOf("price" to 1)) // service price sorting
        val arg = mapOf("pipeline" to pipeline)

        val args = JSONObject(arg)

        val subscribe = if (appOption.token!!.isNotBlank()) {
            HttpAppClient.appInstance.requestFeedData(
                "Bearer ${appOption.token}",
                "product",
                "product",
                args
            )
        } else {
            HttpAppClient.appInstance.requestFeedData(
                "product",
                "product",
                args
            )
        }

        subscribe.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(
                    this,
                    resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Clearing first stops repeated resumes from duplicating entries; on an empty
                // result the list stays empty and no new adapter is set.
                list.clear()

                if (it.data!!.isNotEmpty()) {
                    list.addAll(it.data!!)

                    // The activity is passed twice and shares its disposable container, so the
                    // adapter's subscriptions are collected with the activity's.
                    val adapter = DryLinkSubscribeInfoViewAdapter(this, list, this, disposable)
                    val linearLayoutManager = LinearLayoutManager(this)
                    binding.rvProductList.layoutManager = linearLayoutManager
                    binding.rvProductList.adapter = adapter
                }

                binding.loading.loading.visibility = View.GONE
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    /**
     * Posts the changeSubscribe event with the chosen product's _id as productOid. Code 1 shows a
     * completion dialog and calls finish once the dialog emits; any other code shows the server's
     * message, or nothing when the message is null.
     */
    private fun changeSubscribeData(prodOid: Any?) {
        val subscribe = HttpAppClient.appInstance.requestEventFlow(
            "Bearer ${appOption.token}",
            "changeSubscribe",
            "changeSubscribe",
            JSONObject(mapOf("productOid" to prodOid)),
            appOption.sysLocale!!
        )

        subscribe.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d("MainActivity", "doOnError")
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                if (it.code == 1) {
                    showAlertDialog(
                        this,
                        "알림",
                        "구독권 변경이 완료되었습니다 \uD83E\uDD73",
                        "확인"
                    )
                        .toObservable()
                        .subscribe { finish() }.addTo(disposable)
                } else {
                    if (it.message != null) {
                        showAlert(it.message.toString())
                    }
                }
                binding.loading.loading.visibility = View.GONE
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    /**
     * Shows a dialog without a title; the subscription is kept only so it is collected in
     * disposable.
     */
    private fun showAlert (msg: String) {
        showAlertDialogNoTitle(
            this,
            msg
        ).toObservable().subscribe().addTo(disposable)
    }

    /**
     * Called when a product is tapped. The prompt uses the item's name; only a true answer passes
     * the filter, and that product's _id is then passed to changeSubscribeData.
     */
    override fun onDryLinkProductItemClick(item: Map<*, *>) {
        super.onDryLinkProductItemClick(item)

        showConfirmDialog(this, "알림", "정말 ${item["name"]}\n구독권으로 변경하시겠습니까?", "변경하기", "취소")
            .filter { it }
            .subscribe {
                if (it) {
                    changeSubscribeData(item["_id"])
                }
            }.addTo(disposable)
    }
}
