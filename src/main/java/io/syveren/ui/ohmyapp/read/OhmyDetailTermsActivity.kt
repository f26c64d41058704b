/*
 * Shows one terms document in two server steps. First it requests the app meta by metaCode, then
 * it queries that meta's documentMeta.collection for documents matching termsKey. It renders the
 * chosen document through OhmyBasicRowAdapter, using readMeta items and the optional cardStyle
 * padding. The calls must run in the order onCreate, initUi, getMetaFormServer, getDataFromServer,
 * bindData, because bindData needs both metaData and data to be filled. Subscriptions are added to
 * the shared disposable.
 */
package io.syveren.ui.ohmyapp.read

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.R
import io.syveren.databinding.ActivityOhmyDetailBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.Document
import org.json.JSONObject

class OhmyDetailTermsActivity() : BaseActivity() {
    /**
     * This is set to null in onDestroy. After that, the binding getter's !! throws, for example if
     * a server callback arrives late.
     */
    private var mBinding: ActivityOhmyDetailBinding? = null

    companion object {
        const val TAG = "OhmyDetailTermsActivity"
    }

    private val binding get() = mBinding!!
    private lateinit var viewAdapter: OhmyBasicRowAdapter
    /**
     * This is replaced by the meta response. It supplies appMeta.readMeta for bindData and
     * documentMeta.collection for the data query.
     */
    private var metaData: Map<String, Any> = mutableMapOf()
    /**
     * This is the single selected document. It is handed to the adapter as its data.
     */
    private var data: MutableMap<String, Any?> = mutableMapOf()
    private val viewManager = LinearLayoutManager(this)
    private lateinit var metaCode: String
    private lateinit var termsKey: String
    private val replyList = arrayListOf<Document>()
    private val viewReplyAdapter = DetailReplyAdapter(this, replyList, disposable, this)
    private val viewReplyManager = LinearLayoutManager(this)
    /**
     * getDataFromServerUtil fills this. Its initial empty value with "0" totals is the emission
     * that the later skip(1) drops.
     */
    var feedDataList = Variable(FeedDataList(listOf(), "0", "0", null))
    var resultCode = Variable(ResultCode(-99, ""))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityOhmyDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(toolbar = binding.toolbar)
        applySystemBarInsets(binding.root)

        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)

        // Both extras are required, and !! throws if a caller leaves either one out.
        metaCode = intent.getStringExtra("metaCode")!!
        termsKey = intent.getStringExtra("termsKey")!!

        binding.rvReply.run {
            layoutManager = viewReplyManager
            adapter = viewReplyAdapter
        }

        // appOption.bg must be a colour string that Color.parseColor accepts, or an
        // IllegalArgumentException is thrown.
        binding.lyRoot.setBackgroundColor(Color.parseColor(appOption.bg))

        initUi()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    private fun initUi() {
        binding.toolbar.toolbarTitle.text = intent.getStringExtra("title")

        getMetaFormServer()
    }

    private fun bindData() {
        // The casts assume that appMeta.readMeta.items exists as a list of maps. A missing key or
        // a different type throws here.
        viewAdapter = OhmyBasicRowAdapter(
            this,
            metaCode = metaCode,
            metaData = metaData,
            items = (((metaData["appMeta"] as Map<*, *>)["readMeta"] as Map<*, *>)["items"] as List<Map<*, *>>),
            data = data,
            disposable = disposable,
            interaction = this,
            0,
            false,
            lifecycleScope = this.lifecycle
        )

        binding.rvList.run {
            adapter = viewAdapter
            layoutManager = viewManager
        }

        val readMeta = ((metaData["appMeta"] as Map<*, *>)["readMeta"] as Map<*, *>)
        if (readMeta.containsKey("cardStyle")) {
            val cardStyle = (readMeta["cardStyle"] as Map<*, *>)
            if (cardStyle.containsKey("padding")) {
                val padding = cardStyle["padding"] as Map<*, *>
                var top = 0
                var bottom = 0
                var start = 0
                var end = 0
                // mapValues is used only to walk the keys. Keys other than top, bottom, start and
                // end are ignored, and absent sides stay 0. A value such as 16 or "16.0" becomes
                // 16 dp, which dpToPx converts to pixels.
                padding.mapValues {
                    when(it.key) {
                        "top" -> {
                            top =  dpToPx(padding["top"].toString().toDouble().toInt()).toInt()
                        }
                        "bottom" -> {
                            bottom =  dpToPx(padding["bottom"].toString().toDouble().toInt()).toInt()
                        }
                        "start" -> {
                            start =  dpToPx(padding["start"].toString().toDouble().toInt()).toInt()
                        }
                        "end" -> {
                            end =  dpToPx(padding["end"].toString().toDouble().toInt()).toInt()
                        }
                    }
                }
                // Start goes in the left slot and end in the right slot. This runs only when
                // cardStyle.padding is present; otherwise lyData keeps its layout padding.
                binding.lyData.setPadding(start, top, end, bottom)
            }
        }
    }
    /**
     * The loader is hidden here only on error. On success it stays until the data result
     * arrives.
     */
    private fun getMetaFormServer(){
        binding.loadingWhite.loading.visibility = View.VISIBLE
        // sysLocale must be non-null. The network call runs on io, and the callbacks run on the
        // main thread so they can touch views.
        HttpAppClient.appInstance.requestMeta(metaCode, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loadingWhite.loading.visibility = View.GONE
                    errorLog(TAG, it)

                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },

                onSuccess = {
                    metaData = it as Map<String, Any>

                    getDataFromServer()
                }
            )
            .addTo(disposable)
    }
    private fun getDataFromServer() {
        // This builds a pipeline with a $match stage that filters on termsKey inside $and.
        // JSONObject serialises it below.
        var p: Map<String, Any> = mapOf(
            "pipeline" to mapOf(
                "\$match" to mapOf(
                    "\$and" to listOf(
                        mapOf("termsKey" to termsKey)
                    )
                )
            )
        )

        // For "outsourcing", the match also requires a fixed _id. One _id is used when the locale
        // is "ko" and another for every other locale.
        if (termsKey == "outsourcing") {
            p = if (appOption.sysLocale == "ko") {
                mapOf(
                    "pipeline" to mapOf(
                        "\$match" to mapOf(
                            "\$and" to listOf(
                                mapOf("termsKey" to termsKey),
                                mapOf("_id" to mapOf("\$oid" to "65c0df772887b71b4ca9e0af"))
                            )
                        )
                    )
                )
            } else {
                mapOf(
                    "pipeline" to mapOf(
                        "\$match" to mapOf(
                            "\$and" to listOf(
                                mapOf("termsKey" to termsKey),
                                mapOf("_id" to mapOf("\$oid" to "65c0e01697c2bc5228385e80"))
                            )
                        )
                    )
                )
            }
        }

        // The collection name is read from documentMeta.collection. The result is delivered into
        // feedDataList rather than returned.
        getDataFromServerUtil(
            this,
            disposable,
            metaCode,
            (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
            JSONObject(p),
            feedDataList
        )
        // The starting FeedDataList is skipped, so only the server result is handled below.
        feedDataList
            .asObservable()
            .skip(1)
            .subscribe {
                // recordsTotal is a string. When it parses to 0 the not-found dialog is shown.
                run {
                    binding.loadingWhite.loading.visibility = View.GONE
                    // toInt throws NumberFormatException if recordsTotal is not an integer string,
                    // for example "1.0".
                    if (it.recordsTotal.toInt() > 0 && it.data.isNotEmpty()) {
                        // When several documents match, the one whose packegeNameAos equals this
                        // app's packageName is chosen. If none matches, the first document is
                        // used. For example, with entries for two packages, only this app's entry
                        // is shown.
                        data = if (it.data.size > 1) {
                            it.data.firstOrNull { f -> (f as Map<*, *>)["packegeNameAos"].toString() == packageName }  ?: it.data[0]
                        } else {
                            it.data[0]
                        } as MutableMap<String, Any?>
                        // This runs only after data is assigned, because the adapter is built from
                        // it.
                        bindData()
                    } else {
                        // No documents came back, so the user is told and the
                        // activity finishes once the dialog emits.
                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_error_not_found_item))
                            .toObservable()
                            .subscribe {
                                // The activity closes on whatever the dialog emits.
                                finish()
                            }
                            .addTo(disposable)
                    }
                }
            }
            .addTo(disposable)
    }

}
