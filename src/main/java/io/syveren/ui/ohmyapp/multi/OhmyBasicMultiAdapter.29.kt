/*
 * Renders a list of row descriptions (maps) in a RecyclerView, with one view holder per row kind:
 * HTML rich text shown in a WebView, a nested list of rows, and a schedule calendar. Row values
 * are resolved from shared document and input maps through dataReturn, and these maps are passed
 * down by reference to every nested adapter. A nested list row builds a child
 * OhmyBasicMultiAdapter on each bind, handing it the parent position and any row action so clicks
 * deep in the tree report the outer row. Click subscriptions join the shared AutoDisposable, and
 * each holder drops its previous subscription and scroll listener before binding again.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.webkit.WebSettings
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowRichTextBinding
import io.syveren.databinding.ViewRowScheduleCalendarBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.setScrollSensitivity
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.collections.emptyList

/**
 * parentPosition stays null for a top-level adapter; nested adapters get the outer row's position,
 * and rowAction carries an action inherited from the enclosing row.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    var list: List<Map<*, *>>,
    val disposable: AutoDisposable,
    val interaction: Interaction,
    private val preDocument: MutableMap<String, Any?>,
    private val isFlex: Boolean,
    var parentPosition: Int? = null,
    private val aggregateData: MutableMap<String, Any?>,
    private var inputData: MutableMap<String, Any?>,
    val appOption: AppOptions = AppOptions(),
    private var isFloating: Boolean,
    private val lifecyle: androidx.lifecycle.Lifecycle,
    private val isSwipe : Boolean = false,
    private val postDocument: MutableMap<String, Any?>? = null,
    private val rowAction : MutableMap<String,Any?> = mutableMapOf(),
    private val parentAdb: Boolean = false
):RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    /**
     * Shows a row's HTML content in the tvRichText WebView, resolved from the row's "id" route.
     */
    inner class RichTextViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowRichTextBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        override fun bind(item: Map<*, *>) {
            var value = ""
            // Only ids containing a dot are resolved as data routes; any other id leaves value
            // empty, so a blank page is loaded.
            if (item["id"].toString().contains(".")) {
                value = dataReturn(emptyMap<String, Any?>(),
                    routeString = item["id"].toString(),
                    preDocument = preDocument,
                    inputData = inputData).toString()
            }
            val settings = binding.tvRichText.settings
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings.defaultTextEncodingName = "UTF-8"
            // A null result from dataReturn becomes the text "null" through toString, so that text
            // is treated as empty too. The asset base URL lets relative references in the HTML
            // resolve against the app's assets.
            binding.tvRichText.loadDataWithBaseURL("file:///android_asset/", getHtmlData(if (!value.isNullOrEmpty() && value != "null") value else ""), "text/html; charset=utf-8", "UTF-8", null);
            if (isFlex) {
                binding.lyRichText.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            if(item.containsKey("style")){
                // Runs before the margin check below, so margins set by the style suppress the
                // default bottom margin.
                setRowStyle(item,view,"ViewRowRichTextBinding",context = context,isFlex)
            }
            // Rows without vertical margins get a 1dp bottom margin
            if(binding.lyRichText.marginBottom == 0 &&  binding.lyRichText.marginTop == 0) {
                binding.lyRichText.updateLayoutParams<MarginLayoutParams> {
                    // Start, top and end are copied from the current params (0 if they are not
                    // margin params); only the bottom becomes 1dp.
                    setMargins(
                        (binding.lyRichText.layoutParams as? MarginLayoutParams)?.marginStart?:0,(binding.lyRichText.layoutParams as? MarginLayoutParams)?.topMargin?:0,
                        (binding.lyRichText.layoutParams as? MarginLayoutParams)?.marginEnd?:0,(1).dpToPx().toInt()
                    )
                }
            }

        }

    }


    /**
     * Shows a nested list of rows, vertical for "list" and horizontal for "swipe", with an
     * optional row-wide click action and background image.
     */
    inner class RowListViewHolder(val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private var view = v
        val binding = ViewRowGridBinding.bind(itemView)
        private var clickDisposable: Disposable? = null
        private var scrollListener: RowListScrollListener? = null
        override fun bind(item: Map<*, *>) {
            // These locals shadow the adapter's list and isSwipe; they describe the child rows
            // only.
            var list: List<Map<*, *>> = emptyList()
            var isSwipe = false
            val layoutManager  = LinearLayoutManager(this.context)
               if(isFlex) {
                   binding.lyConstraint.updateLayoutParams {
                       width = ViewGroup.LayoutParams.WRAP_CONTENT
                   }
               }
            // "list" wins when both keys are present: such a row is laid out vertically, yet the
            // "swipe" checks below still apply scroll sensitivity and the scroll listener.
            if (item.containsKey("list")) {
                list = item["list"] as List<Map<*, *>>
                layoutManager.orientation = LinearLayoutManager.VERTICAL

            } else if (item.containsKey("swipe")) {
                isSwipe = true
                list = item["swipe"] as List<Map<*, *>>
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            } else {
                list = item["list"] as List<Map<*, *>>
                layoutManager.orientation = LinearLayoutManager.VERTICAL
            }
            if(item.containsKey("swipe")){
                      binding.rvGridList.setScrollSensitivity()
                      binding.rvGridList.clipToPadding = false
            }
            var action: MutableMap<String, Any?> = mutableMapOf()
            // Holders are recycled, so the old subscription is disposed first; otherwise a reused
            // view would also fire clicks for its previous item.
            clickDisposable?.dispose()
            clickDisposable = null
            if(item.containsKey("action")) {
                action["action"] = item["action"]
                clickDisposable = binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A nested row reports the outermost row's position rather than its own.
                        interaction.onButtonItemClick(item, parentPosition ?: this.adapterPosition)
                    })
                clickDisposable?.addTo(disposable)
            }else if(rowAction.containsKey("action")){
                action = rowAction
                clickDisposable = binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        interaction.onButtonItemClick(rowAction, parentPosition ?: this.adapterPosition)
                    })
                clickDisposable?.addTo(disposable)
            }
            // A new child adapter is built on every bind, and it shares the same data maps,
            // disposable and interaction. The action map becomes the children's rowAction, so a
            // click on a child without its own action reports this row's action.
            val rowListAdapter = OhmyBasicMultiAdapter(
                this.context,
                metaCode,
                list,
                disposable,
                interaction,
                preDocument,
                isFlex,
                (parentPosition ?: adapterPosition),
                aggregateData,
                inputData,
                isFloating = isFloating,
                lifecyle = lifecyle,
                postDocument = postDocument,
                isSwipe  = isSwipe,
                rowAction = action
            )

            binding.rvGridList.adapter = rowListAdapter
            binding.rvGridList.layoutManager = layoutManager
            // Removing the previous listener keeps recycled holders from stacking listeners on the
            // same RecyclerView.
            scrollListener?.let { binding.rvGridList.removeOnScrollListener(it) }
            scrollListener = null
            if (item.containsKey("swipe")) {
                // The listener is given the enclosing adapter, not the child adapter just
                // attached.
                val listener = RowListScrollListener(this@OhmyBasicMultiAdapter)
                scrollListener = listener
                binding.rvGridList.addOnScrollListener(listener)
            }
            if(item.containsKey("style")){
                val  style = item["style"] as Map<*, *>
                if(style.containsKey("backgroundImage")) {
                    var url = ""

                    val backgroundImage = style["backgroundImage"] as Map<*, *>
                    if (backgroundImage.containsKey("id")) {
                        val image =
                            dataReturn(null, routeString = backgroundImage["id"].toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData)
                        if (image != null) {
                            // For example, a value whose toListOfMaps result is [{"path":
                            // "img/a.png"}] yields "img/a.png"; any other value is used through
                            // toString.
                            url = if (image.toListOfMaps().isNotEmpty() && image.toListOfMaps()[0].containsKey("path")) {
                                image.toListOfMaps()[0]["path"].toString()
                            }else{
                                image.toString()
                            }
                            // Any URL that contains "http" anywhere is kept as is; all others are
                            // prefixed with the service host.
                            if (!url.contains("http")) {
                                url = "https://${if (!appOption.ohmyServiceUrl!!.isBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/"}$url"
                            }
                        }
                    } else if (backgroundImage.containsKey("url")) {
                        url = backgroundImage["url"].toString()
                        if (!url.contains("http")) {
                            url =
                                "https://${if (!appOption.ohmyServiceUrl!!.isBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/"}$url"
                        }
                    }
                    try {
                        // The bitmap is delivered to RowListTarget together with the
                        // backgroundImage map.
                        Glide.with(this.context).asBitmap().load(url)
                            .into(RowListTarget(this,backgroundImage))!!
                    }catch (e:Exception){
                        // Background image load failures are ignored
                        Unit
                    }
                }
                // The row style is applied after the image load starts, on every row with a
                // "style" key.
                setRowStyle(item,this.view,"ViewRowGridBinding",this.context,isFlex)

            }
        }

    }

    /**
     * Creates its view binding once per holder in init; this class declares no bind override of
     * its own.
     */
    inner class ScheduleCalendarViewHolder(val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {

        //binding
        val binding: ViewRowScheduleCalendarBinding
        private var meta = metaCode
        private var view = v
        init {
            binding = ViewRowScheduleCalendarBinding.bind(itemView)

        }

    }

}
