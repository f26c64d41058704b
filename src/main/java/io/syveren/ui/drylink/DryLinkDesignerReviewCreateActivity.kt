/*
 * Lets the user write or edit a review for a document passed in the intent as "data". initUi runs
 * on each resume and looks for an existing reply under data["_docTimelineReply"]["list10"]. If it
 * finds one, it prefills the text once and sets isUpdate, so the button calls update with that
 * reply map instead of create. Both paths post to "_docTimeline" and treat code 1 as success. On
 * success they show a dialog and finish when its observable emits; otherwise they show the
 * server's message.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import com.jakewharton.rxbinding2.view.RxView

import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserCreateReviewBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class DryLinkDesignerReviewCreateActivity : BaseActivity() {
    private var mBinding: ActivityDryLinkUserCreateReviewBinding? = null
    private val binding get() = mBinding!!
    /**
     * Document from the previous screen; its "_id" becomes the documentId of a new review.
     */
    private var data = mutableMapOf<String, Any?>()
    /**
     * First existing reply of the document; update sends this whole map back with "value"
     * replaced.
     */
    private var replyData = mutableMapOf<String, Any?>()

    private var tradeData = mutableMapOf<String, Any?>()
    private var count = 0
    /**
     * Set once a reply is found; it stops later resumes from overwriting the user's edits with the
     * stored text.
     */
    private var isUpdate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        initActivityBinding()
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserCreateReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Unchecked cast; it throws if the "data" extra is missing.
        data = intent.getSerializableExtra("data") as MutableMap<String, Any?>
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun initUi() {

        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE

        try {
            // A missing key or a wrong type throws and is caught, which leaves isUpdate false so
            // the button creates a new review.
            val array = (data["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>
            if (array.isNotEmpty()) {
                // Reads the same list again, typed as mutable maps, so its first entry can be
                // assigned to replyData and edited.
                val array = (data["_docTimelineReply"] as Map<*, *>)["list10"] as List<MutableMap<String, Any?>>
                replyData = array[0]
                if (!isUpdate) binding.etReview.setText(replyData["value"].toString())
                isUpdate = true
            }
        } catch (e: Exception) {
            isUpdate = false
            Log.e(TAG, e.stackTraceToString())
        }


        // Reads isUpdate at click time to choose between update and create.
        RxView.clicks(binding.btnCreate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isUpdate) {
                    update()
                } else {
                    create()
                }
            }
            .addTo(getDisposable())
    }

    private fun create() {
        binding.loading.loading.visibility = View.VISIBLE
        val request = mutableMapOf<String, Any?>()
        request["metaCode"] = "customerReview"
        request["collectionName"] = "customerReview"
        // The review is linked to the document by its _id; a missing id throws here.
        request["documentId"] = data["_id"]!!
        request["component"] = "_reply"
        request["value"] = binding.etReview.text.toString()

        // sysLocale is force-unwrapped, so a null locale throws before the request is sent.
        HttpAppClient.appInstance.requestCreate(
            "Bearer ${appOption.token}",
            "_docTimeline",
            "_docTimeline",
            JSONObject(request),
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d("MainActivity", "doOnError")
                Toast.makeText(this, getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                    .show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ requestCode ->
                if (requestCode.code == 1) {
                    showAlertDialogNoTitle("리뷰 작성이 완료되었습니다.").toObservable()
                        .subscribe {
                            finish()
                        }
                        .addTo(getDisposable())
                } else {
                    showAlert(requestCode.message.toString())
                }
                // The loading view is hidden in both callbacks, so it clears on success, a failure
                // code or an error.
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            })
            .addTo(getDisposable())
    }

    private fun update() {
        binding.loading.loading.visibility = View.VISIBLE

        // replyData is the same map object taken from data's list, so this edit also shows up in
        // data.
        replyData.put("value", binding.etReview.text.toString())
        HttpAppClient.appInstance.requestUpdate(
            "Bearer ${appOption.token}",
            "_docTimeline",
            "_docTimeline",
            JSONObject(replyData)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // Only shows the toast; the subscriber's error callback hides the loading view.
                showToast(getString(R.string.msg_error_server), false)
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ requestCode ->
                if (requestCode.code == 1) {
                    showAlertDialogNoTitle("리뷰 수정이 완료되었습니다.").toObservable()
                        .subscribe {
                            finish()
                        }
                        .addTo(getDisposable())
                } else {
                    showAlert(requestCode.message.toString())
                }
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            })
            .addTo(getDisposable())
    }


    /**
     * Shows the message without a title and ignores the dialog's result.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(msg).toObservable()
            .subscribe {

            }
            .addTo(getDisposable())
    }


    companion object {
        /**
         * Tag used when logging the reply lookup failure in initUi.
         */
        const val TAG = "DryLinkAuthActivity"
    }
}
