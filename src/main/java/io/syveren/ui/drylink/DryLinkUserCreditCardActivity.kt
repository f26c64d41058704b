/*
 * Shows the signed-in user's saved payment cards and subscription state, and handles card
 * deletion, subscription cancel and resubscribe. Each onResume rebuilds the screen in initUi: it
 * parses stored user info, wires the buttons and, for subscribeStatus 1 or 2, fetches the
 * subscription record; it always fetches the card list. Every request runs on the io scheduler,
 * delivers on the main thread and hides the shared loading overlay on success or error. A cancel
 * or resubscribe that succeeds logs in again so stored user info carries the new status. onResume
 * then reloads the screen.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserCreditCardBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.dateStrForDot
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.parseInt
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * onDeleteCardItemClick is a BaseActivity hook overridden here. getDisposable() is the container
 * every subscription below is added to.
 */
class DryLinkUserCreditCardActivity : BaseActivity() {
    private var mBinding: ActivityDryLinkUserCreditCardBinding? = null
    /**
     * Throws if read before onCreate assigns mBinding, so UI code must only run from onCreate
     * onward.
     */
    private val binding: ActivityDryLinkUserCreditCardBinding get() = mBinding!!

    /**
     * One list instance is shared by reference with the RecyclerView adapter and the change-card
     * bottom sheet, so it is cleared and refilled in place rather than replaced.
     */
    private val list = mutableListOf<Map<*, *>>()
    /**
     * Holds the first matching subscription record from the server, replaced on each successful
     * subscription fetch.
     */
    private var subscribeData: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Set at the start of every initUi pass, before the subscription request that reads it in its
     * callback.
     */
    private lateinit var userInfo: JSONObject
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserCreditCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen reloads it, including returns from card creation and the
        // direct onResume calls after deleting a card or logging in again.
        binding.loading.loading.visibility = View.VISIBLE
        initUi()
    }

    @SuppressLint("CheckResult")
    private fun initUi() {
        binding.toolbar.run {
            toolbarUnderLine.visibility = View.INVISIBLE
            btnBack.visibility = View.VISIBLE
        }
        // Parsed again on every pass so a subscribeStatus saved by reLogin takes effect on the
        // next reload.
        userInfo = getAppOption().getUserInfo().toJsonObject()
        binding.btnCancel.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                cancelSubscribe()
            }.addTo(getDisposable())


        // Without a subscribeStatus key the next-payment panel stays hidden and no subscription
        // request is made.
        if (userInfo.has("subscribeStatus")) {
            // Statuses 1 and 2 both show the panel with the cancel label and fetch the
            // subscription. Status 2 is later relabelled for resubscribing inside the fetch
            // callback. Any other value, e.g. 0, only hides the panel.
            when (parseInt(userInfo.getString("subscribeStatus"))) {
                1 -> {
                    binding.lyNextPayment.visibility = View.VISIBLE
                    binding.btnCancel.text = "구독 해지하기"
                    getSubscribeDataFromServer()
                }
                2 -> {
                    binding.lyNextPayment.visibility = View.VISIBLE
                    binding.btnCancel.text = "구독 해지하기"
                    getSubscribeDataFromServer()
                }
                else -> binding.lyNextPayment.visibility = View.GONE
            }
        } else {
            binding.lyNextPayment.visibility = View.GONE
        }
        // The header and empty-state buttons both open card creation. Coming back triggers
        // onResume, which reloads the list.
        binding.btnCreateCard.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(this, DryLinkUserCreateCreditCardActivity::class.java))
            }.addTo(getDisposable())

        binding.btnEmpty.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(this, DryLinkUserCreateCreditCardActivity::class.java))
            }.addTo(getDisposable())

        binding.btnChangeCard.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The sheet receives the live list, so it sees the cards from the latest load.
                val bottomSheetDialog = BottomSheetDialogCard()
                bottomSheetDialog.setList(list)
                bottomSheetDialog.show(supportFragmentManager, TAG)
            }.addTo(getDisposable())

        binding.loading.loading.visibility = View.VISIBLE
        // The card list is fetched on every pass, whatever the subscription status.
        getDataFromServer()
    }

    @SuppressLint("CheckResult")
    private fun getSubscribeDataFromServer() {
        // Builds {"pipeline":{"$match":{"$and":[{"customer._id":{"$eq":<user
        // id>}},{"status":{"$in":["1","2"]}}]}}}, a Mongo-style match on this user's records whose
        // status string is 1 or 2.
        val nothingMap = mutableMapOf<String, Any>()
        val pipeline = mutableMapOf<String, Any>()
        val match = mutableMapOf<String, Any?>()
        val and = mutableListOf<Map<String, Any>>()
        and.add(mapOf("customer._id" to mapOf("\$eq" to getLoginUserId())))
        and.add(mapOf("status" to mapOf("\$in" to listOf("1","2"))))
        match["\$and"] = and
        pipeline["\$match"] = match
        nothingMap["pipeline"] = pipeline
        val param = JSONObject(nothingMap)

        // A null token throws here. A blank token selects the overload without an Authorization
        // header.
        val dataFlow: Single<FeedDataList> = if (getAppOption().getToken()!!.isNotBlank()) {
            HttpAppClient.getAppInstance().requestFeedData(
                "Bearer ${getAppOption().getToken()}",
                "subscribe",
                "subscribe",
                param
            )
        } else {
            HttpAppClient.getAppInstance().requestFeedData(
                "subscribe",
                "subscribe",
                param
            )
        }
        dataFlow.run {
            // Delivery on the main thread lets the callbacks touch views, while subscribeOn moves
            // the network call to the io scheduler.
            observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // Runs before the error consumer below, so a failure shows a toast and the
                    // consumer then hides the loading overlay.
                    showToast(
                        this@DryLinkUserCreditCardActivity,
                        resources.getString(R.string.msg_error_server)
                    )
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    // Only the first record is used when several match.
                    if (it.data.isNotEmpty()) {

                        try {
                            // These are unchecked casts. A missing key or a type other than
                            // expected throws and lands in the catch, which hides the panel.
                            subscribeData = it.data[0] as MutableMap<String, Any?>
                            binding.lyNextPayment.visibility = View.VISIBLE
                            // Reads data[0].nextPaymentsDate.$date, which must arrive as a JSON
                            // number parsed as Double. It is truncated to a Long and formatted
                            // with the dotted-date helper.
                            binding.tvNextPaymentDate.text = dateStrForDot(
                                (((it.data[0] as Map<*, *>)["nextPaymentsDate"] as Map<*, *>)["\$date"] as Double).toLong(),
                                "yyyy년 MM월 dd일"
                            ) + "입니다."
                            if (userInfo.has("subscribeStatus")) {
                                val status: Int = userInfo.getString("subscribeStatus").toDouble().toInt()
                                if (status == 2) {
                                    binding.btnCancel.text = "재구독하기"
                                    binding.tvNextPaymentTitle.text = "이용 가능한 기간은"
                                    // For status 2 this adds a click subscription on the cancel
                                    // button that calls reSubscribe.
                                    binding.btnCancel.clicks().observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            reSubscribe()
                                        }.addTo(getDisposable())
                                }
                            }
                        } catch (e: Exception) {
                            // Logged under a tag that differs from the class name.
                            Log.e("DryLinkAuthActivity", e.stackTraceToString())
                            binding.lyNextPayment.visibility = View.GONE
                        }
                    } else {
                        binding.lyNextPayment.visibility = View.GONE
                    }
                    // The overlay is hidden whether the record list was empty, parsed or failed to
                    // parse.
                    binding.loading.loading.visibility = View.GONE
                }, {
                    binding.loading.loading.visibility = View.GONE
                })
                .addTo(getDisposable())
        }
    }

    @SuppressLint("CheckResult")
    private fun getDataFromServer() {
        val nothingMap = mutableMapOf<String, Any>()
        val pipeline = mutableMapOf<String, Any>()
        val match = mutableMapOf<String, Any?>()
        val and = mutableListOf<Map<String, Any>>()
        // Matches cards by user._id, unlike the subscription query, which uses customer._id.
        and.add(mapOf("user._id" to mapOf("\$eq" to getLoginUserId())))
        match["\$and"] = and
        pipeline["\$match"] = match
        nothingMap["pipeline"] = pipeline
        val param = JSONObject(nothingMap)

        val dataFlow: Single<FeedDataList> = if (getAppOption().getToken()!!.isNotBlank()) {
            HttpAppClient.getAppInstance().requestFeedData(
                "Bearer ${getAppOption().getToken()}",
                "creditCard",
                "creditCard",
                param
            )
        } else {
            HttpAppClient.getAppInstance().requestFeedData(
                "creditCard",
                "creditCard",
                param
            )
        }
        dataFlow.run {
            observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    showToast(
                        this@DryLinkUserCreditCardActivity,
                        resources.getString(R.string.msg_error_server)
                    )
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    // Clearing first keeps repeated loads from duplicating cards and keeps a stale
                    // payment-card label from surviving when no card is marked.
                    list.clear()
                    binding.tvPaymentCard.text = ""
                    if (it.data.isNotEmpty()) {
                        binding.lyCardInfo.visibility = View.VISIBLE
                        binding.lyEmpty.visibility = View.GONE
                        binding.btnEmpty.visibility = View.GONE
                        // Unchecked: each element is assumed to be a map.
                        list.addAll(it.data as Collection<Map<*, *>>)
                        // A new adapter is built on every load. It gets the activity twice and the
                        // shared disposable container.
                        val rvAdapter =
                            DryLinkCreditCardViewAdapter(this@DryLinkUserCreditCardActivity,
                                list,
                                this@DryLinkUserCreditCardActivity,
                                getDisposable())
                        val lManager = LinearLayoutManager(this@DryLinkUserCreditCardActivity)
                        binding.rvCardList.adapter = rvAdapter
                        binding.rvCardList.layoutManager = lManager
                        // Show the card whose status marks it as the payment card
                        for (card in list) {
                            // Compared with the string "1", so a numeric 1 from the server would
                            // not match. If several cards match, the last one in the list sets the
                            // label.
                            if (card["cardStatus"] == "1") {
                                // cardData, card_name and card_number must all be present with the
                                // expected types, or the cast throws inside this callback.
                                val obj = card["cardData"] as Map<*, *>
                                binding.tvPaymentCard.text =
                                    "${obj["card_name"] as String} ${obj["card_number"] as String} 입니다."

                            }
                        }
                    } else {
                        // With no cards, the list panel is swapped for the empty state and its
                        // create button.
                        binding.lyCardInfo.visibility = View.GONE
                        binding.lyEmpty.visibility = View.VISIBLE
                        binding.btnEmpty.visibility = View.VISIBLE
                    }
                    binding.loading.loading.visibility = View.GONE
                }, {
                    binding.loading.loading.visibility = View.GONE
                })
                .addTo(getDisposable())
        }
    }

    @SuppressLint("CheckResult")
    private fun deleteCard(item: Map<*, *>) {
        binding.loading.loading.visibility = View.VISIBLE
        val nothingMap = mutableMapOf<String, Any>()
        var customerId: String
        // If cardData or customer_uid is missing, the catch only logs, and the request below is
        // sent with an empty JSON object.
        try {
            val obj = item["cardData"] as Map<*, *>
            customerId = obj["customer_uid"].toString()
            nothingMap["customer_uid"] = customerId
        } catch (e: Exception) {
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
        }

        val param = JSONObject(nothingMap)

        // Always sent with the Bearer form, even when the token is blank, unlike the feed requests
        // above.
        val dataFlow = HttpAppClient.getAppInstance().requestEventFlow(
            "Bearer ${getAppOption().getToken()}",
            "creditCard",
            "deleteCard",
            param,
            getAppOption().getSysLocale()!!
        )

        dataFlow.run {
            observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    Log.d("MainActivity", "doOnError")
                    Toast.makeText(
                        this@DryLinkUserCreditCardActivity,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    // Code 1 means success. The screen reloads only after the confirmation dialog
                    // emits.
                    if (it.code == 1) {
                        showAlertDialogNoTitle(
                            this@DryLinkUserCreditCardActivity,
                            "카드 삭제가 완료되었습니다."
                        ).toObservable().subscribe {
                            onResume()
                        }.addTo(getDisposable())
                    } else {
                        // On any other code the server's message is shown as-is.
                        showAlert(it.message.toString())
                    }
                    binding.loading.loading.visibility = View.GONE
                }, {
                    binding.loading.loading.visibility = View.GONE
                }).addTo(getDisposable())
        }
    }

    @SuppressLint("CheckResult")
    private fun cancelSubscribe() {
        binding.loading.loading.visibility = View.VISIBLE
        // The request body is empty; the server identifies the subscription from the token.
        val nothingMap = mutableMapOf<String, Any>()


        val param = JSONObject(nothingMap)

        val dataFlow = HttpAppClient.getAppInstance().requestEventFlow(
            "Bearer ${getAppOption().getToken()}",
            "cancelSubscribe",
            "cancelSubscribe",
            param,
            getAppOption().getSysLocale()!!
        )

        dataFlow.run {
            observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    Log.d("MainActivity", "doOnError")
                    Toast.makeText(
                        this@DryLinkUserCreditCardActivity,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    if (it.code == 1) {
                        // Success logs in again so the stored subscribeStatus reflects the
                        // cancellation before the screen reloads.
                        reLogin("구독취소가 완료되었습니다.")
                    } else {
                        showAlert(it.message.toString())
                    }
                    // The overlay is hidden here even though reLogin's request may still be
                    // running.
                    binding.loading.loading.visibility = View.GONE
                }, {
                    binding.loading.loading.visibility = View.GONE
                }).addTo(getDisposable())
        }
    }

    @SuppressLint("CheckResult")
    private fun reSubscribe() {
        binding.loading.loading.visibility = View.VISIBLE
        // Same shape as cancelSubscribe: an empty body, then reLogin on code 1.
        val nothingMap = mutableMapOf<String, Any>()


        val param = JSONObject(nothingMap)

        val dataFlow = HttpAppClient.getAppInstance().requestEventFlow(
            "Bearer ${getAppOption().getToken()}",
            "reSubscribe",
            "reSubscribe",
            param,
            getAppOption().getSysLocale()!!
        )

        dataFlow.run {
            observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    Log.d("MainActivity", "doOnError")
                    Toast.makeText(
                        this@DryLinkUserCreditCardActivity,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    if (it.code == 1) {
                        // reLogin refreshes the stored status, so the next pass shows the cancel
                        // label again.
                        reLogin("재구독 완료되었습니다.")
                    } else {
                        showAlert(it.message.toString())
                    }
                    binding.loading.loading.visibility = View.GONE
                }, {
                    binding.loading.loading.visibility = View.GONE
                }).addTo(getDisposable())
        }

    }

    fun changeCard() {
        // Reloads the whole screen: subscription state and card list.
        onResume()
    }

    override fun onDeleteCardItemClick(item: Map<*, *>) {
        super.onDeleteCardItemClick(item)
        // The base hook runs first, then this screen sends the delete request for that card.
        deleteCard(item)
    }

    private fun showAlert(msg: String) {
        // The dialog result is subscribed only so it lands in the disposable container; nothing
        // happens on dismiss.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(getDisposable())
    }

    // Logs in again to refresh the token and user info after a subscription change
    @SuppressLint("CheckResult")
    private fun reLogin(msg: String) {
        // Default request: a login with the stored id, password and register type.
        val nothingMap = mutableMapOf<String, Any?>()
        nothingMap["loginId"] = getAppOption().getLoginId()
        nothingMap["loginPw"] = getAppOption().getLoginPw()
        nothingMap["registerType"] = getAppOption().getRegisterType()
        // Every login request built here asks for a short token.
        nothingMap["isShortToken"] = true
        val param = JSONObject(nothingMap)
        var dataFlow =
            HttpAppClient.getAppInstance().requestLogin(param, getAppOption().getSysLocale()!!)

        // The auto-login branch rebuilds the same password request. The next two branches replace
        // it with the social login or the service-token login.
        if (getAppOption().isAutoLogin()!!) {
            dataFlow =
                HttpAppClient.getAppInstance().requestLogin(param, getAppOption().getSysLocale()!!)
        } else if (getAppOption().isSocialAutoLogin()!!) {
            // The social login sends the stored social id, with the login id as email.
            val subParam = mapOf(
                "userId" to getAppOption().getSocialId(),
                "email" to getAppOption().getLoginId(),
                "socialType" to getAppOption().getSocialType(),
                "registerType" to getAppOption().getRegisterType(),
                "isShortToken" to true
            )

            val subParam2 = JSONObject(subParam)
            dataFlow = HttpAppClient.getAppInstance().requestSnsLogin(
                subParam2,
                getAppOption().getSysLocale()!!
            )
        } else if (getAppOption().isOhmyappAdminAutoLogin()!!) {
            // This login uses the separately stored bearer token and service id instead of
            // credentials.
            dataFlow = HttpAppClient.getAppInstance().requestOhmyappLogin(
                "Bearer ${getAppOption().getOhmyToken()}",
                getAppOption().getOhmyServiceId()!!,
                getAppOption().getSysLocale()!!
            )
        }

        dataFlow.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Hidden first, before branching on the result code.
                binding.loading.loading.visibility = View.GONE
                if (it.code == 1) {
                    // The new user info and token are saved before the dialog. Dismissing it calls
                    // onResume, whose initUi reads the new subscribeStatus.
                    getAppOption().setUserInfo(it.message)
                    getAppOption().setToken(it.accessToken)
                    setToken(it.accessToken)
                    setBaseUserInfo(it.message.toJsonObject())
                    showAlertDialogNoTitle(this, msg).toObservable()
                        .subscribe {
                            onResume()
                        }.addTo(getDisposable())
                } else {
                    // A failed login shows the generic server error, not the server's message.
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(getDisposable())
    }

    companion object {
        /**
         * Used as the fragment tag when showing the change-card bottom sheet.
         */
        const val TAG: String = "DryLinkAuthActivity"
    }
}
