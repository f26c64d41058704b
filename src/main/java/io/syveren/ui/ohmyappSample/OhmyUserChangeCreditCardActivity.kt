/*
 * Lists the logged-in user's registered credit cards and lets the user make one the owner card or
 * delete one. Every resume restyles the screen, fetches the user's creditCard documents and
 * attaches a new adapter over the shared list. The adapter's view holders call back into
 * onChangeOwnerCard and onDeleteCard, which send an updateCard or deleteCard event carrying the
 * card's customer_uid. A code of 1 leads to a fresh fetch; any other code shows the server message
 * in an alert.
 */
package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.databinding.ActivityOhmyUserChangeCreditCardBinding
import io.syveren.model.Certification
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class OhmyUserChangeCreditCardActivity : BaseActivity() {
    private var mBinding: ActivityOhmyUserChangeCreditCardBinding? = null

    /**
     * Throws NullPointerException if read before onCreate inflates mBinding, so every view access
     * must come after that.
     */
    private val binding get() = mBinding!!
    /**
     * Refilled in place by each fetch; the adapter is handed this same list object, so whatever is
     * in it when the adapter is built is what the rows show.
     */
    private val list = mutableListOf<Map<*, *>>()
    private lateinit var viewAdapter: OhmyUserChangeCreditCardAdapter
    private var authData: Certification? = null
    private var userInfo: JSONObject? = null
    private var isAuth = false

    companion object {
        const val TAG = "DryLinkAuthActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyUserChangeCreditCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()
    }

    /**
     * Runs initUi on every resume, so the list is fetched again after returning from the
     * create-card screen and after deleteCard calls onResume directly.
     */
    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun initUi() {
        binding.textView50.text = resources.getString(R.string.str_change_credit_card)
        binding.tvCreateCard.text = resources.getString(R.string.str_create_credit_card)
        // appOption.backNav and appOption.loading must be colour strings that Color.parseColor
        // accepts, such as "#FF0000"; anything else throws IllegalArgumentException here.
        binding.toolbar.btnBack.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.loading))
        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE

        getDataFromServer()
        // A tap on tvCreateCard opens OhmyUserCreateCreditCardActivity; the subscription is held
        // in disposable like the request subscriptions.
        RxView.clicks(binding.tvCreateCard)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(this@OhmyUserChangeCreditCardActivity,OhmyUserCreateCreditCardActivity::class.java))
            }.addTo(disposable)
        //카드등록
    }

    private fun getDataFromServer() {
        binding.loading.loading.visibility = View.VISIBLE
        // True only for an ohmyapp package with a non-blank ohmyToken and a blank ohmyServiceUrl.
        val useOhmyLogin = this.packageName.isOhmyapp() && appOption.ohmyToken!!.isNotBlank() && appOption.ohmyServiceUrl!!.isBlank()
        // Keeps only documents whose user._id equals the logged-in id; for an id of "u1" the body
        // becomes {"pipeline":{"$match":{"$and":[{"user._id":{"$eq":"u1"}}]}}}.
        val match: Map<*, *> = mapOf("\$match" to mapOf("\$and" to listOf(mapOf("user._id" to mapOf("\$eq" to getLoginUserId(useOhmyLogin))))))

        val query = mapOf("pipeline" to match)

        // The two branches differ only in the bearer token, ohmyToken when isOhmyapp() holds and
        // token otherwise; a null sysLocale makes the !! throw before any request is sent.
        val result = HttpAppClient.appInstance.run {
            if (isOhmyapp()) {
                requestFeedData(
                    token = "Bearer ${appOption.ohmyToken}",
                    metaCode = "creditCard",
                    collectionName = "creditCard",
                    documentJson = JSONObject(query),
                    language = appOption.sysLocale!!
                )
            } else {
                requestFeedData(
                    token = "Bearer ${appOption.token}",
                    metaCode = "creditCard",
                    collectionName = "creditCard",
                    documentJson = JSONObject(query),
                    language = appOption.sysLocale!!
                )
            }
        }
        // The request runs on the io scheduler and results are handled on the main thread, where
        // views may be touched. On failure doOnError shows the server-error toast first, then the
        // error consumer hides the overlay.
        result.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                showToast(this@OhmyUserChangeCreditCardActivity, resources.getString(R.string.msg_error_server))
            }.subscribe({
                binding.loading.loading.visibility = View.GONE
                list.clear()
                list.addAll(it.data)
                // Each successful fetch builds a new adapter and layout manager instead of
                // notifying the old adapter; an empty result gives an empty list.
                viewAdapter = OhmyUserChangeCreditCardAdapter(this@OhmyUserChangeCreditCardActivity, disposable, list, this@OhmyUserChangeCreditCardActivity)
                val layoutManager = LinearLayoutManager(this@OhmyUserChangeCreditCardActivity)
                binding.rvList.apply {
                    adapter = viewAdapter
                    setLayoutManager(layoutManager)
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    /**
     * Subscribes to the dialog's observable only so that it is shown and tied to disposable;
     * nothing runs after it closes.
     */
    private fun showAlert(msg : String){
        this.showAlertDialogNoTitle(msg).toObservable().subscribe().addTo(disposable)
    }

    /**
     * Reached when a row's card area, name, number or owner label is tapped; the base
     * implementation runs before the update request.
     */
    override fun onChangeOwnerCard(item: Map<*, *>) {
        super.onChangeOwnerCard(item)
        updateCard(item)
    }

    override fun onDeleteCard(item: Map<*, *>) {
        super.onDeleteCard(item)
        deleteCard(item)
    }

    /**
     * On code 1 this calls getDataFromServer, which keeps the overlay visible until the refreshed
     * list arrives; any other code hides it and shows the server message.
     */
    private fun updateCard(item: Map<*, *>) {
        binding.loading.loading.visibility = View.VISIBLE
        val query = mutableMapOf<String, String>()

        // If cardData is missing or not a map, the cast throws, the error is only logged, and the
        // request still goes out with the body {}. If cardData has no customer_uid, the String
        // "null" is sent.
        try {
            query["customer_uid"] =
                (item["cardData"] as Map<*, *>)["customer_uid"].toString()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

        val result = HttpAppClient.appInstance.run {
            if (isOhmyapp()) {
                requestEventFlow(
                    token = "Bearer ${appOption.ohmyToken}",
                    collectionName = "creditCard",
                    eventType = "updateCard",
                    documentJson = JSONObject(query),
                    language =  appOption.sysLocale!!
                )
            } else {
                requestEventFlow(
                    token = "Bearer ${appOption.token}",
                    collectionName = "creditCard",
                    eventType = "updateCard",
                    documentJson = JSONObject(query),
                    language =  appOption.sysLocale!!
                )
            }
        }
        result.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                Log.d(TAG, "doOnError")
                Toast.makeText(this@OhmyUserChangeCreditCardActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }.subscribe({
                if(it.code == 1) {
                    getDataFromServer()
                } else {
                    binding.loading.loading.visibility = View.GONE
                    showAlert(it.message.toString())
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    /**
     * Same request and customer_uid handling as updateCard, but with eventType deleteCard.
     */
    private fun deleteCard(item: Map<*, *>) {
        binding.loading.loading.visibility = View.VISIBLE
        val query = mutableMapOf<String, String>()

        try {
            query["customer_uid"] =
                (item["cardData"] as Map<*, *>)["customer_uid"].toString()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

        val result = HttpAppClient.appInstance.run {
            if (isOhmyapp()) {
                requestEventFlow(
                    token = "Bearer ${appOption.ohmyToken}",
                    collectionName = "creditCard",
                    eventType = "deleteCard",
                    documentJson = JSONObject(query),
                    language =  appOption.sysLocale!!
                )
            } else {
                requestEventFlow(
                    token = "Bearer ${appOption.token}",
                    collectionName = "creditCard",
                    eventType = "deleteCard",
                    documentJson = JSONObject(query),
                    language =  appOption.sysLocale!!
                )
            }
        }
        result.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                Log.d("MainActivity", "doOnError")
                Toast.makeText(this@OhmyUserChangeCreditCardActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }.subscribe({
                if (it.code == 1) {
                    // Once the confirmation alert's observable emits, onResume() is called
                    // directly, so initUi runs again and the list is fetched again.
                    this@OhmyUserChangeCreditCardActivity.showAlertDialogNoTitle(resources.getString(R.string.msg_complete_delete_credit_card)).toObservable().subscribe {
                        this@OhmyUserChangeCreditCardActivity.onResume()
                    }.addTo(this@OhmyUserChangeCreditCardActivity.disposable)
                } else {
                    showAlert(it.message.toString())
                }
                // Runs in both branches as soon as the alert is shown, without waiting for it to
                // close.
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }
}
