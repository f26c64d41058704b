/*
 * Binds one radio-group row of a CRUD form inside a RecyclerView. The row's "lego" map and its
 * "options" submap decide the axis and the layout manager. They also decide where the choices come
 * from: a named list in the shared data map, or the lego's own "dataCodes". An
 * OhmyCrudRadioAdapter shows the choices, and a click on the box reports a code through
 * Interaction; each click subscription goes into the shared AutoDisposable. Validation
 * registration and row styling finish the bind.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowCrudRadioGroupBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.parseInt
import io.syveren.utils.setAlignFlexBoxLayout
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The data map serves two roles: it holds named choice lists, looked up through options["data"],
 * and current row values, keyed by item id. preDocument and postDocument are used only to resolve
 * "default" expressions.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    internal val interaction: Interaction,
    private val metaCode: String,
    private val data: MutableMap<*, *>,
    private val preDocument: MutableMap<String, Any?>,
    private val isFlex: Boolean,
    private val postDocument: MutableMap<String, Any?>
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>(){

    /**
     * Declared inner so that each holder can read the adapter's data, documents, disposable and
     * flags.
     */
    inner class RadioViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<MutableMap<*, *>>(v) {

        private var meta = metaCode
        private var view = v
        private val binding = ViewRowCrudRadioGroupBinding.bind(itemView)
        private var clickDisposable: Disposable? = null

        override fun bind(item: MutableMap<*, *>) {
            // Holders are rebound to new items, so the previous click subscription is disposed
            // first; otherwise one box would report for two rows.
            clickDisposable?.dispose()

            var lego = item["lego"] as MutableMap<*, *>
            val options = if (lego.containsKey("options")) lego["options"] as MutableMap<*, *> else mutableMapOf<String,Any>()
            // The first match wins: lego "axis", then options "axis", then options "type". With
            // options {type: "vertical"}, vertical is true and type also becomes "vertical", which
            // falls through to a flexbox laid out in a column.
            val vertical = if(lego.containsKey("axis")) lego["axis"] == "vertical" else if(options.containsKey("axis")) options["axis"] == "vertical" else if(options.containsKey("type")) options["type"] == "vertical" else false
            // If neither lego nor options has "type", the type is "flex".
            val type = if (lego.containsKey("type")) lego["type"].toString() else if(!options.containsKey("type")) "flex" else options["type"].toString()
            // The span count comes from "gridCalCount" and falls back to 1 when parsing fails. The
            // catch also covers GridLayoutManager rejecting a span count below 1.
            val layoutManager = if (type == "grid") try {
                GridLayoutManager(
                    context,
                    parseInt(options["gridCalCount"].toString(), 1)
                )
            } catch (e: Exception) {
                GridLayoutManager(context, 1)
            } else if (type == "swipe") LinearLayoutManager(context)
                .apply { orientation = LinearLayoutManager.HORIZONTAL } else FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = if(vertical) FlexDirection.COLUMN else FlexDirection.ROW
            }
            // When "dataType" is present, the adapter is built only for "rawData" whose "data" key
            // exists in the data map.
            if(options.containsKey("dataType")) {
                var radioData = mutableListOf<Any?>()
                if (options["dataType"] == "rawData" && data.containsKey(options["data"])) {
                    // The initial value is the first entry's "_code"; for an empty list,
                    // firstOrNull yields null and toString yields "null".
                    val adapter = OhmyCrudRadioAdapter(
                        context = context,
                        disposable = disposable,
                        linkData = data[options["data"]] as MutableList<*>,
                        data = item,
                        interaction = interaction,
                        col = item["id"].toString(),
                        value = (data[options["data"]] as List<Map<*, *>>).firstOrNull()?.get("_code").toString(),
                        vertical = vertical
                    )
                    // A click on the box itself reports the first entry's code. The subscription
                    // lives until the holder is bound again or the disposable is cleared.
                    clickDisposable = binding.rvRadioBox.clicks()
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            (data[options["data"]] as List<Map<*, *>>).firstOrNull()?.get("_code")?.let { code ->
                                interaction.onCrudDataChange(item["id"].toString(), code)
                            }
                        }
                    // Adding the subscription to the shared disposable lets it be cleared along
                    // with the screen.
                    clickDisposable?.addTo(disposable)
                    binding.rvRadioBox.adapter = adapter
                    binding.rvRadioBox.layoutManager = layoutManager
                }
            }else {
                // The value is taken in this order: the row's stored value; then "default", either
                // resolved through dataReturn when it names one of the four sources with a dot, or
                // used as literal text; then the first dataCodes "_code". For example,
                // "preDocument.x" resolving to null falls back to the first code.
                val adapter = OhmyCrudRadioAdapter(
                    context = context,
                    disposable = disposable,
                    linkData = lego["dataCodes"] as MutableList<*>,
                    data = item,
                    interaction = interaction,
                    col = item["id"].toString(),
                    value = if (data.containsKey(item["id"].toString())) data[item["id"]].toString()
                    else if(lego.containsKey("default") && lego["default"].toString().isNotEmpty())
                        if((lego["default"].toString().contains("preDocument")||lego["default"].toString().contains("inputData")||lego["default"].toString().contains("postDocument")||lego["default"].toString().contains("userInfo"))&&lego["default"].toString().contains("."))
                            dataReturn(data,lego["default"].toString(),preDocument = preDocument,inputData = getInputData(),postDocument = postDocument)?.toString()?:(lego["dataCodes"] as List<Map<*, *>>)[0]["_code"].toString()
                        else lego["default"].toString()
                    else (lego["dataCodes"] as List<Map<*, *>>)[0]["_code"].toString(),
                    vertical = vertical
                )
                // A click reports the first dataCodes entry; indexing [0] throws if the list is
                // empty.
                clickDisposable = binding.rvRadioBox.clicks()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        (lego["dataCodes"] as List<Map<*, *>>)[0]["_code"]?.let { code ->
                            interaction.onCrudDataChange(item["id"].toString(), code)
                        }
                    }
                clickDisposable?.addTo(disposable)
                binding.rvRadioBox.adapter = adapter
                binding.rvRadioBox.layoutManager = layoutManager
            }
            // The row is registered for validation on every bind that carries a "validation" key.
            if(item.containsKey("validation"))interaction.onAddValidation(item["id"].toString(),item)

            // In flex mode the box shrinks to its content width instead of keeping its layout
            // width.
            if(isFlex)binding.lyRadioBox.updateLayoutParams<ViewGroup.LayoutParams> {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudRadioGroupBinding", context)
                // The cast holds because type "flex" never selects the grid or swipe manager; a
                // missing "align" is passed as the text "null".
                if(type == "flex") setAlignFlexBoxLayout((item["style"] as MutableMap<*,*>)["align"].toString(),layoutManager as FlexboxLayoutManager)
            }
        }
    }

}
