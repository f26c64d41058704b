/*
 * Lets the user write a private memo on a trade record and either creates it as a new timeline
 * entry or updates an existing one. onCreate reads the trade map from the "data" extra and an
 * optional existing memo from "replyData". initUi, run on every onResume, fills in the old text
 * once, switches to update mode and binds the create button to update() or create(). Both requests
 * run on the io scheduler and deliver on the main thread. Result code 1 shows a confirmation
 * dialog and then finishes with RESULT_OK; any other code shows the server's message. Every
 * subscription is added to the shared disposable.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserCreateReviewBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class DryLinkMyDryMemoCreateActivity : BaseActivity() {

    companion object {
        const val TAG = "DryLinkAuthActivity"
    }

    private var mBinding: ActivityDryLinkUserCreateReviewBinding? = null
    /**
     * Throws if read before onCreate sets mBinding or after onDestroy clears it.
     */
    private val binding get() = mBinding!!

    private val userInfo = appOption.userInfo.toJsonObject()
    private var tradeData = mutableMapOf<String, Any?>()
    private var data= mutableMapOf<String, Any?>()
    private var replyData: MutableMap<String, Any?>? = null
    /**
     * Becomes true once replyData is found non-empty. After that, later resumes leave the user's
     * edited text alone, and button clicks call update().
     */
    private var isUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        initActivityBinding()
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserCreateReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Unchecked cast to a non-null map, so a launch without the "data" extra throws here.
        // Callers must always pass it.
        data = intent.getSerializableExtra("data") as MutableMap<String, Any?>
        // Nullable: when this extra is absent the screen stays in create mode.
        replyData = intent.getSerializableExtra("replyData") as MutableMap<String, Any?>?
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
        binding.etReview.hint = "작성한 메모는 나만 볼 수 있어요"

        // On the first resume isUpdate is still false, so the old memo text goes into the field.
        // On later resumes the check skips it and whatever the user typed is kept.
        try {
            if (!replyData.isNullOrEmpty()) {
                if (!isUpdate) binding.etReview.setText(replyData!!["value"].toString())
                isUpdate = true
            }
        } catch (e: Exception) {
            // If reading replyData fails, the screen falls back to create mode.
            isUpdate = false
            Log.e(DryLinkAuthActivity.TAG, e.stackTraceToString())
        }

        binding.btnCreate
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The mode is read at click time, so the choice follows whatever initUi last set.
                if (isUpdate) update()
                else create()
            }.addTo(disposable)

    }

    private var count = 0
    private fun create() {
        binding.loading.loading.visibility = View.VISIBLE
        // The memo is sent as a "_reply" component tied to the trade document. Its id comes from
        // data["_id"], and the !! throws if that key is missing.
        val doc = mutableMapOf<String, Any?>()
        doc["metaCode"] = "tradeHistory"
        doc["collectionName"] = "trade"
        doc["documentId"] = data["_id"]!!
        doc["component"] = "_reply"
        doc["value"] = binding.etReview.text.toString()

        val service_instance = HttpAppClient.appInstance
        // sysLocale must be non-null, or the !! throws before any request is sent.
        service_instance.requestCreate("Bearer "+appOption.token, "_docTimeline", "_docTimeline", JSONObject(doc), appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError{
                Log.d("MainActivity","doOnError")
                Toast.makeText(this@DryLinkMyDryMemoCreateActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ code ->
                if (code.code == 1) {
                    showAlertDialogNoTitle(this@DryLinkMyDryMemoCreateActivity, "메모 작성이 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            // RESULT_OK is set only after the dialog emits, so the calling screen
                            // sees success once the user has seen the message.
                            setResult(RESULT_OK)
                            finish()
                        }.addTo(disposable)
                } else {
                    showAlert(code.message.toString())
                }
                // Runs on both branches, so the overlay is hidden whether the request succeeded or
                // not.
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)

    }

    private fun update() {
        binding.loading.loading.visibility = View.VISIBLE
        // Changes replyData in place and sends the whole map, so the request carries the memo's
        // existing fields along with the new "value".
        replyData!!["value"] = binding.etReview.text.toString()
        val service_instance = HttpAppClient.appInstance
        service_instance.requestUpdate("Bearer "+appOption.token, "_docTimeline", "_docTimeline", JSONObject(replyData!!))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError{
                showToast(this@DryLinkMyDryMemoCreateActivity, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ code ->
                if (code.code == 1) {
                    showAlertDialogNoTitle(this@DryLinkMyDryMemoCreateActivity, "메모 수정이 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            setResult(RESULT_OK)
                            finish()
                        }.addTo(disposable)
                } else {
                    showAlert(code.message.toString())
                }
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    /**
     * Only displays the message. The dialog's result is ignored and the screen stays open.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this@DryLinkMyDryMemoCreateActivity, msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

}
