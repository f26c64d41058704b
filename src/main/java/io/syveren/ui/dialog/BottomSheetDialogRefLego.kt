/*
 * Shows a full-height bottom sheet that hosts an OhmyBasicFragment for metaCode and passes a
 * picked reference item back to the calling activity. onStart stretches the sheet and sets its
 * peek height, onCreateView inflates the binding, and onResume styles the sheet and mounts the
 * child fragment. A separate chain loads records itself: getMetaFormServer fills metadata,
 * bindMetaData attaches a RefAdapter over list, and getListFromServer pages results into list
 * through bindData. startIdx and isLast carry the paging state between those calls, and every
 * selection ends in dismiss.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetRefBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getMap
import io.syveren.utils.getMetaFormServerUtil
import io.syveren.utils.showAlertDialogNoTitle
import org.bson.Document
import org.json.JSONObject

class BottomSheetDialogRefLego : BottomSheetDialogFragment(), Interaction {

    companion object {
        const val TAG = "BottomSheetDialogAddress"
    }

    /**
     * Valid only between onCreateView and onDismiss; the !! throws once mBinding has been cleared.
     */
    private val binding get() = mBinding!!
    private var mBinding: DialogBottomSheetRefBinding? = null

    /**
     * Subscriptions registered with addTo collect here, and onCreate binds the container to the
     * fragment lifecycle.
     */
    val disposable = AutoDisposable()

    private var appOption = App.appOptions

    /**
     * The caller sets these before showing the sheet: activityName decides who receives the
     * selection, dataId travels back with it, metaCode picks the hosted fragment and the metadata,
     * and mainKey goes to RefAdapter.
     */
    var activityName: String = ""
    var metaCode: String = ""
    var dataId: String = ""
    var mainKey: String = ""

    var getMetaData: Variable<Document> = Variable(Document())
    var feedDataList: Variable<FeedDataList> =
        Variable(FeedDataList(emptyList(), "0", "0", null))

    private var metadata = Document()
    private lateinit var viewAdapter: RefAdapter

    /**
     * Serves as the $skip offset for the next page and equals list.size after every bindData.
     */
    private var startIdx: Int = 0
    private var list = mutableListOf<Map<*, *>>()
    private var isLast: Boolean = false

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val bottomSheet =
                dialog!!.findViewById<View>(R.id.design_bottom_sheet) as View
            bottomSheet.layoutParams.height =
                ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Peek at the full measured height so the sheet opens expanded
        requireView().post {
            // The fragment view sits inside the sheet container, whose CoordinatorLayout params
            // carry the BottomSheetBehavior; both casts throw if the dialog layout differs.
            val parent = requireView().parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior

            val bottomSheetBehavior = behavior as BottomSheetBehavior<*>
            bottomSheetBehavior.peekHeight = requireView().measuredHeight
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog90Theme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogBottomSheetRefBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the hosted fragment is replaced with a fresh instance each time
        // the sheet returns to the foreground.
        initUi()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Dropping the binding here means no view access through binding may happen after
        // dismissal.
        mBinding = null
        super.onDismiss(dialog)
    }

    private fun initUi() {
        val cornerRadius = 10.dpToPx().toFloat()
        val shape = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.bg))
            // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the two top corners are rounded by 10dp.
            cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0f, 0f, 0f, 0f
            )
        }

        binding.lyConstraint.background = shape
        binding.loading.progressBar.indeterminateDrawable.setTint(
            Color.parseColor(
                appOption.loading
            )
        )

        // The child is tagged with metaCode, and commitAllowingStateLoss lets the swap run even
        // after state has been saved.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                OhmyBasicFragment.newInstance(
                    "",
                    metaCode,
                    false,
                    false,
                    null,
                    isBottomSheet = true
                ),
                metaCode
            )
            .commitAllowingStateLoss()
    }

    private fun getMetaFormServer() {
        binding.loading.loading.visibility = View.VISIBLE

        getMetaFormServerUtil(
            requireActivity(),
            disposable,
            metaCode,
            getMetaData
        )

        // Empty documents are skipped, including the one stored right after consumption, so
        // bindMetaData only runs for real metadata.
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
        // The adapter is handed the same list that bindData later mutates before calling
        // notifyDataSetChanged.
        viewAdapter = RefAdapter(requireActivity(), disposable, list, this, mainKey)

        binding.rvList.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = viewAdapter
        }

        getListFromServer()
    }

    private fun getListFromServer() {
        // Once isLast is set, further calls do nothing and the loading indicator stays hidden.
        if (!isLast) {
            binding.loading.loading.visibility = View.VISIBLE

            val page = startIdx
            val itemCnt = 15

            val sortJson = JSONObject(mapOf("_createTime" to -1))

            // With 15 items already loaded, startIdx is 15, so the request skips 15 and asks for
            // records 16 to 30, newest _createTime first.
            val request = JSONObject(
                mapOf(
                    "pipeline" to mapOf(
                        "\$skip" to page,
                        "\$limit" to itemCnt,
                        "\$sort" to sortJson
                    )
                )
            )

            val collection =
                (metadata["documentMeta"].getMap().get("collection")).toString()
            getDataFromServerUtil(
                requireActivity(),
                disposable,
                metaCode = metaCode,
                collectionName = metadata["documentMeta"].getMap()
                    .get("collection").toString(),
                documentJson = request,
                data = feedDataList
            )
            // Only results with a positive recordsTotal are bound; with a total of 0 the loading
            // indicator shown above stays visible.
            feedDataList.asObservable().subscribe { result ->
                if (result.recordsTotal.toInt() > 0) {
                    bindData(result)
                }
            }.addTo(disposable)
        }
    }

    private fun bindData(result: FeedDataList) {
        // The first page replaces the current list
        when (startIdx) {
            0 -> list.clear()
        }
        list.addAll(result.data)
        startIdx = list.size
        // Example: recordsTotal 40 with pages of 15 gives list sizes 15, 30 and 40, and isLast
        // becomes true only after the third page.
        isLast = list.size >= result.recordsTotal.toInt()
        viewAdapter.notifyDataSetChanged()
        binding.loading.loading.visibility = View.GONE
    }

    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(
            this.requireActivity()!!,
            msg
        ).toObservable().subscribe().addTo(disposable)
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    override fun onRefItemClick(item: Map<*, *>) {
        super.onRefItemClick(item)

        // The selection is forwarded only when the name matches exactly, and the cast then assumes
        // the host really is OhmyCrudActivity; the sheet is dismissed either way.
        if (activityName == "OhmyCrudActivity") {
            (activity as OhmyCrudActivity).setRefItem(item, dataId)
        }
        dismiss()
    }

    /**
     * Does the same as onRefItemClick without calling the Interaction default, so other code can
     * report a selection directly.
     */
    fun refItemClick(item: Map<*, *>) {
        if (activityName == "OhmyCrudActivity") {
            (activity as OhmyCrudActivity).setRefItem(item, dataId)
        }
        dismiss()
    }

}
