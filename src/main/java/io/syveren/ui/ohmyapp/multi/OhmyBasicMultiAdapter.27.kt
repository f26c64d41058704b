/*
 * Renders reference fields from a form definition as RecyclerView rows: one holder joins the
 * values of a referenced list, one hosts a nested OhmyRefMultiAdapter, and one shows a single
 * referenced record. Each holder reads the item's "lego" map and "id" and resolves data from
 * DocumentObject.data or through dataReturn with preDocument, inputData and postDocument. It then
 * fills its bound views and reports clicks, text changes, validation rules and chain actions to
 * the shared Interaction. Subscriptions sit in per-holder SerialDisposables that are registered
 * with the adapter's AutoDisposable, so each rebind replaces the previous handler.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.list.OhmyRefMultiAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.SafeFlexboxLayoutManager
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable

/**
 * When parentPosition is set, it is reported in click and action callbacks in place of the
 * holder's own adapterPosition. isFlex makes row containers WRAP_CONTENT wide. rowAction supplies
 * an "action" for nested rows whose item has none.
 */
class OhmyBasicMultiAdapter(
        private val context: Activity,
        private val metaCode: String,
        private val list: List<Map<*, *>>,
        private val disposable: AutoDisposable,
        private val interaction: Interaction,
        private val preDocument: MutableMap<String, Any>,
        private val isFlex: Boolean = false,
        private var parentPosition: Int? = null,
        private var inputData: MutableMap<String, Any>,
        private val postDocument: MutableMap<String, Any> = mutableMapOf(),
        private val rowAction: Map<String, Any>,
        private val appOption: AppOptions = AppOptions()
): RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    companion object {
        /**
         * Log tag shared by all three holders for the exceptions they catch and log.
         */
        private const val TAG: String = "OhmyBasicMultiAdapter"
    }
    /**
     * Row for a multi-reference field: shows the chosen records as one comma-separated text and
     * opens the picker through onRefMultiItemClick.
     */
    inner class RefMultiCrudViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v) {
        /**
         * Registered with the adapter's AutoDisposable, so the click subscription is also disposed
         * when that container is.
         */
        private val clickSubscription = SerialDisposable().also { it.addTo(disposable) }
        private var view:View = v
        private val binding = ViewRowCrudRefBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            try {
                // An invalid appOption.hint makes parseColor throw, and the row keeps binding
                // after the error is logged.
                binding.tvRef.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
            // Each item needs a "lego" map, because this cast sits outside the try blocks.
            val lego = item["lego"] as Map<*, *>
            try {
                val mainKey = lego["mainKey"].toString()
                // An id with a dot is a path resolved by dataReturn. Any other id is a direct key
                // in DocumentObject.data, and a missing key gives an empty list.
                val list = if (item["id"].toString().contains(".")) {
                    dataReturn(DocumentObject.data, item["id"].toString(), preDocument = preDocument, inputData = inputData) as List<Map<*, *>>
                } else {
                    if (DocumentObject.data.containsKey(item["id"])) {
                        DocumentObject.data[item["id"]] as List<Map<*, *>>
                    } else {
                        listOf()
                    }
                }
                // If the list is empty the text is not set, so a recycled view keeps the text it
                // already had.
                if (list.isNotEmpty()) {
                    var tag = ""
                    // Joins the mainKey value of each record and puts ", " after all but the last
                    // one. For example, [{name:A},{name:B}] with mainKey "name" gives "A, B".
                    list.forEachIndexed { index, map ->
                        tag += if (index == list.lastIndex) {
                            map[mainKey].toString()
                        } else {
                            "${map[mainKey]}, "
                        }
                    }
                    binding.tvRef.text = tag
                }
            } catch (ex: Exception) {
                Log.e(TAG, ex.stackTraceToString())
            }
            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }
            if (isFlex) {
                val lp = binding.lyRef.layoutParams
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyRef.layoutParams = lp
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudRefBinding", context)
            }

            // Disposing the old subscription before setting a new one leaves each rebound row with
            // a single click handler.
            clickSubscription.get()?.dispose()
            clickSubscription.set(view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onRefMultiItemClick(item, item["id"].toString(), parentPosition ?: adapterPosition)
            })
        }
    }
    /**
     * Row that hosts a nested RecyclerView of refMulti entries. It chooses the nested layout
     * manager from lego["type"].
     */
    inner class RefMultiViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v) {
        private var meta:String = metaCode
        private var view:View = v
        private val binding = ViewRowGridBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            val refMulti = item["refMulti"] as List<Map<*, *>>
            // Only dotted ids are resolved, starting from an empty base map, so the result depends
            // on the preDocument, inputData and postDocument contents. Any failure gives an empty
            // list.
            val data = try {
                if (item["id"].toString().contains(".")) {
                    dataReturn(mapOf<Any?, Any?>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*, *>>
                } else {
                    listOf()
                }
            } catch (ex: Exception) {
                listOf()
            }
            if (isFlex) {
                val lp = binding.lyConstraint.layoutParams
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = lp
            }
            var lm: RecyclerView.LayoutManager = LinearLayoutManager(context)
            // "horizontal" puts all entries in one row by using one span per entry, so 3 entries
            // give 3 columns. "swipe" uses a horizontal linear list whose container wraps its
            // content.
            if (lego.containsKey("type") && (lego["type"].toString() == "horizontal" || lego["type"].toString() == "swipe")) {
                if (lego["type"].toString() == "horizontal") {
                    // An empty list gives no valid span count
                    lm = try {
                        GridLayoutManager(context, data.size)
                    } catch (ex: Exception) {
                        GridLayoutManager(context, 1)
                    }
                } else {
                    lm = LinearLayoutManager(context).apply {
                        orientation = RecyclerView.HORIZONTAL
                    }
                    val lp = binding.lyGridList.layoutParams
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.lyGridList.layoutParams = lp
                }
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowGridBinding", context,
                            isFlex)
                }
            } else if (lego.containsKey("type") && lego["type"].toString() == "flex") {
                // Flex rows always style with the flex flag set to true, whatever isFlex holds.
                lm = SafeFlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowGridBinding", context, true)
                }
            } else if (lego.containsKey("type") && lego["type"].toString() == "grid") {
                val gridCalCount: Int = if (lego.containsKey("gridCalCount")) {
                    // The count is parsed through Double so that numeric strings such as "2.0"
                    // become 2. Without gridCalCount the grid has 1 column.
                    lego["gridCalCount"].toString().toDouble().toInt()
                } else {
                    1
                }
                lm = GridLayoutManager(context, gridCalCount)
            } else if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowGridBinding", context,
                        isFlex)
            }
            // The item's own action takes precedence over the adapter-wide rowAction. If neither
            // has one, postData stays empty.
            val postData = mutableMapOf<String, Any?>()
            if(item.containsKey("action")){
                postData["action"] = item["action"]
            } else if(rowAction.containsKey("action")){
                postData["action"] = rowAction["action"]
            }
            // A new child adapter is built on every bind. It receives this item as its parent and
            // shares this adapter's disposable, interaction and document maps.
            val adapter = OhmyRefMultiAdapter(context, metaCode, mapOf(), refMulti as List<Map<String, Any>>, data, disposable, interaction, inputData, preDocument, false, isFlex, item, postDocument = postDocument, postData = postData)
            binding.rvGridList.adapter = adapter
            binding.rvGridList.layoutManager = lm
        }
    }
    /**
     * Row for a single-reference field: shows one field of the referenced record and reacts to
     * text changes and clicks.
     */
    inner class RefViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v) {
        private val textSubscription = SerialDisposable().also { it.addTo(disposable) }
        private val clickSubscription = SerialDisposable().also { it.addTo(disposable) }
        private var view:View = v
        private val binding = ViewRowCrudRefBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            try {
                binding.tvRef.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
            // Text and chain dispatch happen only when DocumentObject.data already holds a value
            // under this id.
            if (DocumentObject.data.containsKey(item["id"])) {
                try {
                    val mainKey = lego["mainKey"].toString()
                    // The !! and the later Map cast throw if the stored value is null or not a
                    // map. The catch below logs the exception, and binding continues.
                    interaction.onCrudDataChange(item["id"].toString(), DocumentObject.data[item["id"]]!!)
                    // A dotted mainKey is a path resolved by dataReturn inside the referenced
                    // record. A plain mainKey is read directly from that record.
                    binding.tvRef.text = if (mainKey.contains(".")) {
                        dataReturn(data = DocumentObject.data[item["id"]] as Map<*, *>, key = mainKey, preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString()
                    } else {
                        (DocumentObject.data[item["id"]] as Map<*, *>)[mainKey].toString()
                    }
                    interaction.onCrudDataChange(item["id"].toString(), DocumentObject.data[item["id"]] as Map<*, *>)
                    // Each "send" entry of the item's chain is dispatched with adapterPosition,
                    // not parentPosition.
                    if (item.containsKey("chain")) {
                        if (((item["chain"]) as Map<*, *>).containsKey("send")) {
                            val chain = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                            chain.forEach { mapAction ->
                                interaction.onChain(item, mapAction, adapterPosition)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, ex.stackTraceToString())
                }
            }
            textSubscription.get()?.dispose()
            // RxBinding's textChanges emits the current text on subscribe, so the action and chain
            // handlers run once at bind time and again on every later text change.
            textSubscription.set(binding.tvRef.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if(item.containsKey("action")){
                    // The action callback receives inputData so that it can read and update the
                    // form's entered values.
                    interaction.onButtonItemClick(item, parentPosition ?: adapterPosition, inputData)
                }
                if(item.containsKey("chain")){
                    if (((item["chain"]) as Map<*, *>).containsKey("send")) {
                        val chain = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                        chain.forEach { mapAction ->
                            interaction.onChain(item, mapAction, adapterPosition)
                        }
                    }
                }
            })
            if (isFlex) {
                val lp = binding.lyRef.layoutParams
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyRef.layoutParams = lp
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudRefBinding", context)
            }
            if (item.containsKey("validation")) {
                // Registers the item's validation rules under its id so the form can check this
                // field later.
                interaction.onAddValidation(item["id"].toString(), item)
            }
            // Disposing first, as in the text subscription, keeps one click handler per bound row.
            clickSubscription.get()?.dispose()
            clickSubscription.set(view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onRefItemClick(item, item["id"].toString(), parentPosition ?: adapterPosition)
            })
        }
    }
}
