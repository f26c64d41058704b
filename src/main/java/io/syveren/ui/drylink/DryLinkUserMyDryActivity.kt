/*
 * Shows the logged-in customer's trade history, lets them cancel a trade, and opens the review
 * screens for an entry. Every onResume shows the spinner and calls initUi, which styles the
 * toolbar and requests the trades from the feed endpoint. A non-empty result is handed to a new
 * DryLinkUserMyDryViewAdapter, which receives this activity as its Interaction, so row clicks come
 * back to the three on...Click overrides. Cancelling goes from a confirm dialog to updateStatus,
 * whose success alert sets RESULT_OK and reloads the list through initUi.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.syveren.databinding.ActivityDryLinkUserMyDryListBinding
import java.io.Serializable
import org.json.JSONObject

class DryLinkUserMyDryActivity : BaseActivity() {



    /**
     * Holds the view binding only between onCreate and onDestroy; binding throws if read while
     * this is null.
     */
    private var mBinding: ActivityDryLinkUserMyDryListBinding?=null
    private val binding get() = mBinding!!



    private var list: List<Map<*, *>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Inflated before initActivityBinding and setContentView, because both read views from it.
        mBinding= ActivityDryLinkUserMyDryListBinding.inflate(layoutInflater)
        initActivityBinding(toolbar = binding.toolbar)
        setContentView(binding.root)

    }
    override fun onDestroy() {
        mBinding=null
        super.onDestroy()
    }




    /**
     * Runs on every resume, so the list reloads when returning from the review screens; the
     * spinner stays until the response or an error hides it.
     */
    override fun onResume() {
        super.onResume()
        binding.loading.loading.visibility= View.VISIBLE
        initUi()
    }

    private fun initUi() {

        binding.toolbar.toolbarUnderLine.visibility= View.INVISIBLE
        binding.toolbar.btnBack.visibility= View.VISIBLE
        getDataFromServer()

    }

    /**
     * Sends {"pipeline": {"$match": {"$and": [{"customer._id": {"$eq": <login id>}}]}}};
     * JSONObject turns the nested Kotlin maps and list into JSON objects and an array.
     */
    private fun getDataFromServer(){

        // Pipeline matching the trades of the logged-in customer
        val datas: MutableMap<String, Any> = HashMap()

        val and: MutableMap<String, Any> = HashMap()

        val customer_id: MutableList<Any> = ArrayList()
        customer_id.add(mapOf("customer._id" to mapOf("\$eq" to getLoginUserId())))
        and["\$and"] = customer_id
        datas["\$match"] = and

        val pipeline= mapOf("pipeline" to datas)

        val params= JSONObject(pipeline)


        ( if(appOption.token!!.isNotBlank()){
            // With a non-blank token, the request carries a Bearer header and names the
            // tradeHistory and trade arguments; otherwise it uses the overload without a header.
            HttpAppClient.appInstance.requestFeedData("Bearer ${appOption.token}","tradeHistory","trade",params)

        }else{
            HttpAppClient.appInstance.requestFeedData("trade","trade",params)
        }  )

            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError{
                // This only shows a toast; the error still reaches the subscribe error lambda,
                // which hides the spinner.
                showToast(this,resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                if(it.data.isNotEmpty()){
                    binding.lyEmptyMassage.root.visibility= View.GONE
                    // Both the adapter and the layout manager are replaced on every load, so each
                    // reload rebinds the whole list.
                    binding.rvList.adapter= DryLinkUserMyDryViewAdapter(this,it.data, this,disposable)
                    binding.rvList.layoutManager=LinearLayoutManager(this)

                }else{
                    binding.lyEmptyMassage.root.visibility= View.VISIBLE
                    binding.lyEmptyMassage.tvTitle.text = "\uD83D\uDE34"
                    binding.lyEmptyMassage.tvSubTitle.text = "아직 완료한 드라이 내역이 없어요.\n내주변 가까운 디자이너에게 첫 드라이를 예약해보세요!"

                }
                // Hidden in both branches; the error handler below hides it too.
                binding.loading.loading.visibility= View.GONE
            }, {
                binding.loading.loading.visibility= View.GONE
            })
            .addTo(disposable)
    }

    /**
     * Marks one trade as cancelled and shows the spinner until the reply comes back.
     */
    fun updateStatus(item: Map<*, *>){

        binding.loading.loading.visibility= View.VISIBLE
        var params= JSONObject()
        // Expects item["_id"] to be a map holding "$oid". For example {"$oid": "abc"} becomes the
        // filter {"_id": {"$oid": "abc"}}, sent with tradeStatus "-1".
        var _id = mapOf("\$oid" to (item["_id"] as Map<*, *>)["\$oid"] .toString())

        params.put("_id",JSONObject(_id))

        params.put("tradeStatus","-1")
        ( HttpAppClient.appInstance.requestUpdate("Bearer ${appOption.token}","tradeHistory","trade",params) )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError{
                showToast(this,resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // A code of 1 means success; any other code shows the server message in a plain
                // alert.
                if(it.code == 1){
                    (showAlertDialogNoTitle(this,"거래취소가 완료되었습니다.") .toObservable()
                            .subscribe {
                                setResult(Activity.RESULT_OK)
                                // Runs only after the success alert emits, so the list is reloaded
                                // once the user has seen it.
                                initUi()
                            } ).addTo(disposable)
                }else{
                    showAlert(it.message.toString())
                }
                binding.loading.loading.visibility= View.GONE
            }, {
                binding.loading.loading.visibility= View.GONE
            })
            .addTo(disposable)

    }

    override fun onDryLinkCreateReviewItemClick(item: Map<*, *>) {
        super.onDryLinkCreateReviewItemClick(item)
        Intent(this,DryLinkUserReviewCreateActivity::class.java).apply {
            // The raw trade map goes to the review form under the "tradeData" key.
            putExtra("tradeData",item as Serializable)
            startActivity(this)
        }
    }

    override fun onDryLinkReviewListItemClick(item: Map<*, *>) {
        super.onDryLinkReviewListItemClick(item)
        Intent(this,DryLinkUserReviewListActivity::class.java).apply {
            // The review list filters by the customer._id field with the logged-in user's id, so
            // it lists this user's reviews, not the reviews for the trade's item.
            putExtra("userType","customer._id")
            putExtra("isDesigner",false)
            putExtra("id",getLoginUserId().toString() )
            startActivity(this)
        }
    }

    override fun onDryLinkMytradeStatusUpdateClick(item: Map<*, *>) {
        super.onDryLinkMytradeStatusUpdateClick(item)


        ( showConfirmDialog(this,null,"거래를 취소 하시습니까?") )
            .filter { container -> container  }
            .subscribe { container ->
                if(container)updateStatus(item)
            }



    }


    private fun showAlert(msg:String){
        (showAlertDialogNoTitle(this,msg).toObservable().subscribe() ).addTo(disposable)

    }



    companion object {
        // constants
        const val TAG = "DryLinkAuthActivity"

    }


}
