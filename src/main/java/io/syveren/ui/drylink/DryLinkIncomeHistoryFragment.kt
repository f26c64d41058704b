/*
 * Shows the signed-in user's income history, with a total at the top and a list below. Each resume
 * sends two requests to the "incomeHistory" feed in turn. The first is an aggregation that sums
 * incomeAmount into tvPrice. Then, only if that succeeds, a second request fetches the matching
 * records newest first and refills list. Both requests match status "1" or "3" with the current
 * user's _id as designer, and send a Bearer token only when one is set. The adapter shares the
 * list instance, so rows change by refilling that list and notifying the adapter.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.R
import io.syveren.databinding.FragmentDryLinkIncomeHistoryBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.numberWithComma
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class DryLinkIncomeHistoryFragment : BaseFragment() {
  private var mBinding: FragmentDryLinkIncomeHistoryBinding? = null
  /**
   * Throws if read while mBinding is null, for example before onCreateView has run.
   */
  private val binding get() = mBinding!!
  private var toolbarTitle: String? = null

  private lateinit var viewManager: LinearLayoutManager
  private lateinit var viewAdapter: DryLinkIncomeSoonViewAdapter

  private var list: MutableList<Map<*, *>> = mutableListOf()
  private var showList: MutableList<Map<*, *>> = mutableListOf()

  private var subscribeData: MutableMap<String, Any> = mutableMapOf()

  companion object {
    const val TAG = "DryLinkIncomeHistoryFragment"

    @JvmStatic
    fun newInstance(title: String) =
      DryLinkIncomeHistoryFragment().apply {
        toolbarTitle = title
      }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    mBinding =
      FragmentDryLinkIncomeHistoryBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The toolbar stays laid out but is fully transparent.
    binding.toolbar.toolbar.alpha = 0.0f
  }

  override fun onResume() {
    super.onResume()

    this.initUI()
  }

  private fun initUI() {
    // The spinner is hidden when the second request, the list, succeeds or when either request fails.
    binding.loading.loading.visibility = View.VISIBLE

    // The request starts before viewAdapter is assigned. This works because results are delivered
    // through observeOn on the main thread, so they run after initUI returns, and by then the
    // lateinit field is set.
    this.getIncomeHistoryDataFromServer()

    viewManager = LinearLayoutManager(requireActivity())
    // A new adapter is made on each resume, but it wraps the same list object that
    // getDryListDataFromServer refills.
    viewAdapter = DryLinkIncomeSoonViewAdapter(
      requireActivity(),
      list,
      this,
      disposable
    )

    binding.rvList.apply {
      adapter = viewAdapter
      layoutManager = viewManager
    }
  }

  private fun getIncomeHistoryDataFromServer() {
    val pipeline: MutableMap<String, Any> = mutableMapOf()

    // In MongoDB-style aggregation an empty _id puts all matched records into one group, which
    // gives a single totalAmount row.
    pipeline["\$group"] = mapOf(
      "_id" to mapOf<String, Any>(),
      "totalAmount" to mapOf("\$sum" to "\$incomeAmount")
    )

    // The stored "_id" value is itself JSON and is sent as an object
    pipeline["\$match"] = mapOf(
      "\$and" to listOf(
        mapOf("\$or" to listOf(mapOf("status" to mapOf("\$eq" to "1")), mapOf("status" to mapOf("\$eq" to "3")))),
        mapOf("designer._id" to mapOf("\$eq" to JSONObject(appOption.userInfo.toJsonObject().getString("_id"))))
      )
    )

    val incomeHistoryBody = JSONObject(
      mapOf(
        "pipeline" to pipeline,
      )
    )

    (if (appOption.token!!.isNotBlank()) HttpAppClient.appInstance.requestFeedData(
      "Bearer ${appOption.token}",
      "incomeHistory",
      "incomeHistory",
      incomeHistoryBody
    ) else {
      // Without a token, the overload that takes no authorization argument is used.
      HttpAppClient.appInstance.requestFeedData(
        "incomeHistory",
        "incomeHistory",
        incomeHistoryBody
      )
    })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .doOnError {
        showToast(
          requireActivity(),
          resources.getString(R.string.msg_error_server)
        )
      }
      .unsubscribeOn(Schedulers.io())
      .subscribe({ it ->
        if (it.data.isNotEmpty()) {
          // totalAmount is converted through String and Double to Int, so 12500.0 is formatted as
          // 12500 and any fraction is dropped. A missing or non-numeric value throws and shows
          // zero instead. With empty data the label keeps its previous text.
          try {
            binding.tvPrice.text = "${
              numberWithComma(
                it.data[0]["totalAmount"].toString().toDouble().toInt()
              )
            }원"
          } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
            binding.tvPrice.text = "0원"
          }
        }

        // The list request runs only after the total request succeeds; if the total request fails,
        // its error handler hides the spinner and the list is not refreshed.
        this.getDryListDataFromServer()

      }, {
        Log.e(TAG, it.stackTraceToString())
        binding.loading.loading.visibility = View.GONE
      }).addTo(disposable)
  }

  fun filterList(num: Int) {

  }

  private fun getDryListDataFromServer() {
    val pipeline: MutableMap<String, Any> = mutableMapOf()

    pipeline["\$match"] = mapOf(
      "\$and" to listOf(
        mapOf("\$or" to listOf(mapOf("status" to mapOf("\$eq" to "1")), mapOf("status" to mapOf("\$eq" to "3")))),
        mapOf("designer._id" to mapOf("\$eq" to JSONObject(appOption.userInfo.toJsonObject().getString("_id"))))
      )
    )

    // Sorts by _createTime in descending order so the newest records come first.
    pipeline["\$sort"] = mapOf("_createTime" to -1)

    val incomeHistoryBody = JSONObject(
      mapOf(
        "pipeline" to pipeline,
      )
    )

    (if (appOption.token!!.isNotBlank()) HttpAppClient.appInstance.requestFeedData(
      "Bearer ${appOption.token}",
      "incomeHistory",
      "incomeHistory",
      incomeHistoryBody
    ) else {
      HttpAppClient.appInstance.requestFeedData(
        "incomeHistory",
        "incomeHistory",
        incomeHistoryBody
      )
    })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .doOnError {
        showToast(
          requireActivity(),
          resources.getString(R.string.msg_error_server)
        )
      }
      .unsubscribeOn(Schedulers.io())
      .subscribe({ it ->
        binding.loading.loading.visibility = View.GONE

        // The list is cleared before adding, so repeated resumes replace rows instead of appending
        // them, and an empty result leaves the list empty.
        list.clear()
        if (it.data.isNotEmpty()) {
          list.addAll(it.data)
        }
        viewAdapter.notifyDataSetChanged()
      }, {
        Log.e(TAG, it.stackTraceToString())
        binding.loading.loading.visibility = View.GONE
      }).addTo(disposable)
  }

  private fun showAlert(msg: String) {
    showAlertDialogNoTitle(
      requireActivity(),
      msg
    ).toObservable().subscribe().addTo(disposable)
  }
}
