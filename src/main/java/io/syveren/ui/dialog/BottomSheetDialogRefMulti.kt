/*
 * Shows a full-height bottom sheet where the user ticks several records from a server collection
 * and hands the picks back to the screen that opened it. Before showing it, the host sets
 * activityName, metaCode, dataId and mainKey, and may pre-fill inputData. When the view is made, the UI
 * is styled and the metadata for metaCode is fetched. Once it arrives, RefMultiAdapter is built over
 * the shared list and inputData, and records load in pages of 15, with more loaded when the list
 * reaches the bottom. Check changes come back through onRefMultiItemClick, and the OK button
 * passes inputData to the host chosen by activityName.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetRefMultiBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatUserListFragment
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getMap
import io.syveren.utils.getMetaFormServerUtil
import io.syveren.utils.getMetaList
import io.syveren.utils.ohmyRefSortUtil
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.Document
import org.json.JSONObject

class BottomSheetDialogRefMulti : BottomSheetDialogFragment(), Interaction {
    /**
     * startIdx is sent as $skip for the next page and counts the rows received from the server so
     * far; isLast stops further requests once that count has reached recordsTotal.
     */
    private var startIdx = 0
    private var isLast = false
    private var isLoading = false

    private var mBinding: DialogBottomSheetRefMultiBinding? = null
    /**
     * Usable only between onCreateView and onDismiss; after dismissal mBinding is null, so this
     * getter throws.
     */
    private val binding get() = mBinding!!

    private lateinit var viewAdapter: RefMultiAdapter
    val disposable = AutoDisposable()
    private val appOption = App.appOptions
    var activityName = ""
    var metaCode = ""
    var dataId = ""
    var mainKey = ""
    /**
     * Shared with getMetaFormServerUtil, which fills it with the fetched metadata;
     * getMetaFormServer reads it and then resets it to an empty Document.
     */
    var getMetaData = Variable(Document())
    var feedDataList = Variable(FeedDataList(listOf(), "0", "0", null))
    /**
     * The same list object is given to the adapter, so its state and this dialog's selection stay
     * one list; onRefMultiItemClick keeps entries unique.
     */
    var inputData: MutableList<Map<*, *>> = mutableListOf()
    private var metadata = Document()
    /**
     * Also handed to the adapter by reference; bindData edits it in place and then notifies the
     * adapter.
     */
    private var list: MutableList<Map<*, *>> = mutableListOf()

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val bottomSheet = dialog!!.findViewById<View>(R.id.design_bottom_sheet)
            // Makes the sheet container fill the parent's height.
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        view
        // post defers this until after layout, when measuredHeight is known; setting the peek
        // height to the whole view's height makes the collapsed sheet show all of its content.
        requireView().post {
            val parent = requireView().parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            val bottomSheetBehavior = behavior as BottomSheetBehavior<*>?
            bottomSheetBehavior!!.peekHeight = requireView().measuredHeight
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog90Theme)

        // Every subscription in this class is added to disposable, which is bound here to the
        // fragment lifecycle.
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DialogBottomSheetRefMultiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load the next page once the list is scrolled to the bottom
        binding.rvList.setOnScrollChangeListener(object :
            RecyclerView.OnScrollListener(),
            View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Loads only when the list can still scroll up and can no longer scroll down, that
                // is, at the bottom after some scrolling. A first page that fits on screen without
                // scrolling never triggers another load. isLast and isLoading inside
                // getListFromServer are the only other gates.
                if (binding.rvList.canScrollVertically(-1)) {
                    if (!binding.rvList.canScrollVertically(1)) {
                        getListFromServer()
                    }
                }
            }
        })

        // Runs once per view, so the buttons and the metadata are subscribed once.
        initUi()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDismiss(dialog: DialogInterface) {
        mBinding = null
        super.onDismiss(dialog)
    }

    private fun initUi() {
        binding.apply {
            btnCancel.text = resources.getString(R.string.str_cancel)
            btnOk.text = resources.getString(R.string.label_complete_select)
        }

        val radius = 10.dpToPx()
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.parseColor(appOption.bg))
        // The radii come in (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top two corners get the 10dp rounding.
        gradientDrawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        binding.lyConstraint.background = gradientDrawable

        binding.loading.progressBar.indeterminateDrawable.setTint(Color.parseColor(appOption.loading))

        val btnCancel = GradientDrawable()
        btnCancel.setColor(Color.parseColor(appOption.lightGray))
        btnCancel.cornerRadius = 16.dpToPx()
        binding.btnCancel.background = btnCancel
        binding.btnCancel.setTextColor(Color.parseColor(appOption.base0))
        binding.btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.btnCancel.typeface = resources.getFont(R.font.pretendard_medium)

        val btnOk = GradientDrawable()
        btnOk.setColor(Color.parseColor(appOption.main))
        btnOk.cornerRadius = 16.dpToPx()
        binding.btnOk.background = btnOk
        binding.btnOk.setTextColor(Color.parseColor(appOption.baseM3))
        binding.btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.btnOk.typeface = resources.getFont(R.font.pretendard_medium)

        RxView.clicks(binding.btnOk)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The host is chosen by the activityName string and cast to that type, so the host
                // must really be that class. Any other name delivers nothing and only dismisses.
                when (activityName) {
                    "OhmyCrudActivity" -> {
                        (activity as OhmyCrudActivity).setRefMultiItem(
                            inputData,
                            dataId
                        )
                    }

                    "OhmyChatListActivity" -> {
                        (activity as OhmyChatListActivity).setRefMultiItem(inputData, dataId)
                    }

                    "OhmyMultiBasicFragment" -> (parentFragment as OhmyMultiBasicFragment).setRefMultiItem(inputData, dataId)

                    "OhmyChatUserListFragment" -> {
                        // The chat user-list host needs at least two picks; with zero or one the
                        // error alert is shown instead. dismiss below runs in every branch.
                        if (inputData.isNotEmpty() && inputData.size > 1) {
                            (parentFragment as OhmyChatUserListFragment).setRefMultiItem(inputData)
                        } else {
                            val msg = resources.getString(R.string.msg_error_join_chat)
                            showAlert(msg)
                        }
                    }
                }
                dismiss()
            }.addTo(disposable)
        RxView.clicks(binding.btnCancel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismiss()
            }.addTo(disposable)

        getMetaFormServer()
    }

    private fun getMetaFormServer() {
        binding.loading.loading.visibility = View.VISIBLE
        getMetaFormServerUtil(requireActivity(), disposable, metaCode, getMetaData)
        // Empty Documents are skipped, including the reset set two lines down, so bindMetaData
        // runs once for each non-empty metadata delivered.
        getMetaData.asObservable().subscribe { metadata ->
            if (metadata.isNotEmpty()) {
                this.metadata = metadata
                getMetaData.set(Document())
                bindMetaData()
            }
        }.addTo(disposable)
    }

    private fun bindMetaData() {
        binding.loading.loading.visibility = View.GONE

        // The adapter receives list and inputData themselves, not copies, along with this dialog
        // as its Interaction callback.
        viewAdapter = RefMultiAdapter(
            requireActivity(),
            disposable,
            list,
            this,
            mainKey,
            inputData
        )
        val mLayoutManager = LinearLayoutManager(requireActivity())
        binding.rvList.apply {
            layoutManager = mLayoutManager
            adapter = viewAdapter
        }
        getListFromServer()
    }

    private fun getListFromServer() {
        // Once isLast is true, scrolling to the bottom does nothing.
        if (!isLast && !isLoading) {
            isLoading = true
            binding.loading.loading.visibility = View.VISIBLE

            val start = startIdx
            val sort = ohmyRefSortUtil(metadata)

            // Body is {"pipeline": {"$skip": start, "$limit": 15, "$sort": sort}}; for example,
            // after a first page of 15 received rows, start is 15 and the next call asks for rows 16
            // to 30.
            val requestData = JSONObject(
                mapOf(
                    "pipeline" to
                            mapOf(
                                "\$skip" to start,
                                "\$limit" to 15,
                                "\$sort" to sort
                            )
                )
            )

            HttpAppClient.appInstance.requestFeedData(
                metaCode,
                getMap(metadata["documentMeta"]).get("collection").toString(),
                requestData,
                appOption.sysLocale!!
            )
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doFinally { isLoading = false }
                .subscribeBy(
                    onSuccess = {
                        if (appOption.metaVersion!!.isBlank() || appOption.metaVersion!! != it.metaVersion.toString()) {
                            // When the stored metaVersion is blank or differs from the response,
                            // the new version is stored when present and getMetaList is called.
                            if (it.metaVersion != null) {
                                appOption.metaVersion = it.metaVersion!!
                            }
                            getMetaList()
                        }
                        if (it.data.isNotEmpty()) {
                            bindData(it)
                        } else {
                            isLast = true
                            mBinding?.loading?.loading?.visibility = View.GONE
                        }
                    },
                    onError = {
                        errorLog(TAG, it)
                        mBinding?.loading?.loading?.visibility = View.GONE
                        Toast.makeText(
                            requireActivity(),
                            resources.getString(R.string.msg_error_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                ).addTo(disposable)
        }
    }

    private fun bindData(result: FeedDataList) {
        // startIdx of zero means this is the first page, so any earlier rows are dropped.
        if (startIdx == 0) {
            list.clear()
        }
        list.addAll(result.data)

        if (activityName == "OhmyChatListActivity" || activityName == "OhmyChatUserListFragment") {
            // In the two chat hosts, the logged-in user's own record is removed by comparing
            // _id.$oid, so users cannot pick themselves.
            list.removeIf { (it["_id"] as Map<*, *>)["\$oid"] == getLoginUserId().getString("\$oid") }
        }

        // Both values count the rows received, before any removal. With recordsTotal "40", pages of
        // 15, 15 and 10 give counts 15, 30 and 40, and isLast becomes true only on the third page.
        // recordsTotal is a string parsed with toInt.
        startIdx += result.data.size
        isLast = startIdx >= result.recordsTotal.toInt()
        viewAdapter.notifyDataSetChanged()
        mBinding?.loading?.loading?.visibility = View.GONE
    }

    override fun onClick(v: View) {
        TODO("Not yet implemented")
    }

    override fun onRefMultiItemClick(item: Map<*, *>, isChecked: Boolean) {
        super.onRefMultiItemClick(item, isChecked)
        // Checking adds the map only if no equal map is already present, and unchecking removes
        // the first equal one, so inputData never holds duplicates through this path.
        if (isChecked) {
            if (!inputData.contains(item)) {
                inputData.add(item)
            }
        } else {
            inputData.remove(item)
        }
    }

    private fun showAlert(msg: String) {
        // The alert's observable is subscribed only so that it is shown; its result is ignored,
        // and the subscription goes to disposable.
        showAlertDialogNoTitle(requireActivity(), msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

    companion object {
        const val TAG = "BottomSheetDialogAddress"
    }
}
