/*
 * Shows a bottom sheet that first fetches form metadata for metaCode, then pages through the
 * referenced collection 15 records at a time, newest first, so the user can pick one record.
 * onViewCreated calls initUi, which subscribes to getMetaData; the first non-empty metadata builds
 * the adapter and requests the first page. Scrolling to the bottom requests further pages, each
 * answer arriving through feedDataList and being appended by bindData. startIdx, isLast and
 * isLoading are the paging state shared by these steps. The caller sets activityName, metaCode,
 * dataId and mainKey before the sheet is shown.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.content.res.ColorStateList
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
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetRefBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getMap
import io.syveren.utils.getMetaFormServerUtil
import io.syveren.utils.showAlertDialogNoTitle
import org.bson.Document
import org.json.JSONObject

class BottomSheetDialogRef : BottomSheetDialogFragment(), Interaction {

    companion object {
        const val TAG = "BottomSheetDialogAddress"
    }

    /**
     * Set by bindData once the loaded count reaches recordsTotal, after which getListFromServer
     * sends nothing more.
     */
    private var isLast: Boolean = false
    private var isLoading: Boolean = false
    private var mBinding: DialogBottomSheetRefBinding? = null
    private val binding get() = mBinding!!
    /**
     * Offset of the next page; it equals the number of rows already in list, so 0 means the first
     * page.
     */
    private var startIdx: Int = 0
    private lateinit var viewAdapter: RefAdapter
    val disposable = AutoDisposable()
    private var appOption: AppOptions = App.appOptions

    /**
     * Compared against exact strings in onRefItemClick to decide which host receives the picked
     * item.
     */
    var activityName = ""
    var metaCode = ""
    var dataId = ""
    var mainKey = ""

    /**
     * Filled by getMetaFormServerUtil and reset to an empty Document after use, so the subscriber
     * in getMetaFormServer ignores that reset value.
     */
    var getMetaData = Variable(Document())
    /**
     * Starts with an empty placeholder page; each request skips whatever value this holds when it
     * subscribes.
     */
    var feedDataList = Variable(FeedDataList(emptyList(), "0", "0", null))
    private var metadata = Document()
    /**
     * The same list instance is handed to RefAdapter, so it is changed in place and the adapter
     * notified instead of being replaced.
     */
    private var list: MutableList<Map<*, *>> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load the next page once the list is scrolled to its bottom
        binding.rvList.setOnScrollChangeListener { v, _, _, _, _ ->
            if (v.canScrollVertically(-1) && !v.canScrollVertically(1)) getListFromServer()
        }
        // Runs once per view, so the metadata subscription and the first page request are made once.
        initUi()
    }

    override fun onStart() {
        super.onStart()

        // Stretches the sheet container to full height before the peek height is set.
        if (dialog != null) {
            val bottomSheet: View = dialog!!.findViewById(R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // Posted so the view has been measured; without it measuredHeight could still be 0 and the
        // sheet would peek at nothing.
        requireView().post {
            val parent = requireView().parent as View
            val params = parent.layoutParams
            val behavior = (params as CoordinatorLayout.LayoutParams).behavior
            val bottomSheetBehavior = (behavior as BottomSheetBehavior<*>?)
            bottomSheetBehavior!!.peekHeight = requireView().measuredHeight
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog90Theme)
        // Subscriptions added to disposable are tied to this fragment's lifecycle.
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DialogBottomSheetRefBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Binding is released on dismiss; any binding access after this throws because of the
        // non-null assertion.
        mBinding = null
        super.onDismiss(dialog)
    }

    private fun initUi() {
        binding.loading.progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.loading))

        // Rounded top corners only
        val radius = dpToPx(10)
        val gradientDrawable = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.bg))
            // Radii come in x,y pairs for top-left, top-right, bottom-right, bottom-left, so only
            // the top two corners get 10dp.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        binding.lyConstraint.background = gradientDrawable

        getMetaFormServer()
    }

    private fun getMetaFormServer() {
        binding.loading.loading.visibility = View.VISIBLE
        getMetaFormServerUtil(requireActivity(), disposable, metaCode, getMetaData)
        getMetaData.asObservable().subscribe { res: Document ->
            if (res.isNotEmpty()) {
                metadata = res
                // Clears the value so that only a fresh non-empty result from the util triggers
                // bindMetaData again.
                getMetaData.set(Document())
                bindMetaData()
            }
        }.addTo(disposable)
    }

    private fun bindMetaData() {
        binding.loading.loading.visibility = View.GONE
        viewAdapter = RefAdapter(
            requireActivity(),
            disposable,
            list,
            this,
            mainKey
        )

        binding.rvList.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = viewAdapter
        }
        getListFromServer()
    }

    private fun getListFromServer() {
        // After the last page has arrived, or while a page is on its way, no further request is sent.
        if (!isLast && !isLoading) {
            isLoading = true
            binding.loading.loading.visibility = View.VISIBLE

            // For the third page startIdx is 30, giving skip 30, limit 15, sorted by _createTime
            // descending.
            val skip = startIdx
            val sort = JSONObject(mapOf("_createTime" to -1))
            val pipeline = JSONObject(
                mapOf(
                    "pipeline" to mapOf(
                        "\$skip" to skip,
                        "\$limit" to 15,
                        "\$sort" to sort
                    )
                )
            )

            getMap(metadata["documentMeta"])["collection"].toString()
            getDataFromServerUtil(
                requireActivity(),
                disposable,
                metaCode,
                getMap(metadata["documentMeta"])["collection"].toString(),
                pipeline,
                feedDataList
            )
            // Only this request's answer: the value held from the page before is skipped.
            feedDataList.asObservable().skip(1).take(1).subscribe { res: FeedDataList ->
                isLoading = false
                // An answer with recordsTotal 0 leaves the list and isLast untouched, so a later
                // scroll may request again.
                if (res.recordsTotal.toInt() > 0) {
                    bindData(res)
                }
            }.addTo(disposable)
        }
    }

    private fun bindData(result: FeedDataList) {
        // Only the first page replaces the list contents; later pages are appended.
        if (startIdx == 0) {
            list.clear()
        }
        list.addAll(result.data)
        startIdx = list.size
        // With recordsTotal 40, pages of 15, 15 and 10 give sizes 15, 30, 40, and isLast turns
        // true at 40.
        isLast = list.size >= result.recordsTotal.toInt()
        viewAdapter.notifyDataSetChanged()
        binding.loading.loading.visibility = View.GONE
    }

    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(requireActivity(), msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    /**
     * Hands the item and dataId to the host named by activityName, then closes the sheet; other
     * names only dismiss.
     */
    override fun onRefItemClick(item: Map<*, *>) {
        super.onRefItemClick(item)
        if (activityName == "OhmyCrudActivity") {
            (activity as OhmyCrudActivity).setRefItem(item, dataId)
        } else if (activityName == "OhmyMultiBasicFragment") {
            (parentFragment as OhmyMultiBasicFragment).setRefItem(item, dataId)
        }
        dismiss()
    }
}
