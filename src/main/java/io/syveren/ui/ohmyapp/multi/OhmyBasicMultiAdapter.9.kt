/*
 * Turns row descriptions held as maps into RecyclerView rows: combo pickers, count rows, data rows
 * and date rows, each with its own view holder. Each holder's bind reads the row's "lego" map and
 * other keys, resolves default values from preDocument, inputData and postDocument, and writes
 * results into the shared inputData map. Changes, validations and data loads are reported through
 * interaction, and click subscriptions are added to disposable. When isFlex is set, layouts switch
 * to wrap content, and any row with a "style" key is passed to setRowStyle.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.convertDataType
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getColor
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * inputData is mutable and shared, so binds of different rows write into the same map. When
 * parentPosition is non-null, count rows pass their adapterPosition on to interaction.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    val disposable: AutoDisposable,
    val interaction: Interaction,
    private val preDocument: Map<String, Any>,
    private val isFlex: Boolean,
    var parentPosition: Int?,
    val inputData: MutableMap<String, Any?>,
    private val postDocument: Map<String, Any>,
    val appOption: AppOptions
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    companion object

    /**
     * view is force-unwrapped, so constructing the holder with a null view throws right away.
     */
    inner class ComboViewHolder(private val context: Context, private var view: View?) : BaseMultiViewHolder<Map<*, *>>(view!!) {
        val binding = ViewRowCrudComboBinding.bind(itemView)
        private val clickDisposables = CompositeDisposable()
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"].toMapAny()
            val dataCodes = lego["dataCodes"].toListOfMaps()
            var defaultvalue = ""
            var comboList = arrayListOf<String>()
            var selected = ""
            var defIndex = 0

            // With no dataCodes, selected stays empty and defIndex stays 0.
            if(dataCodes.isNotEmpty()){
                selected = dataCodes[0]["_name"].toString()
            }
            //set default value for data return
            if(item["id"].toString().contains(".") && (item["id"].toString().contains("preDocument") || item["id"].toString().contains("inputData") ||
                        item["id"].toString().contains("postDocument") || item["id"].toString().contains("userInfo"))){
                // This branch applies only when the id is a dotted path naming one of the source
                // maps. A resolved value of empty or the text "null" counts as no default.
                val dataReturn = dataReturn(mapOf(),item["id"].toString(),preDocument = preDocument,inputData = inputData,postDocument=postDocument).toString()
                if(dataReturn.isNotEmpty() && dataReturn != "null"){
                    defaultvalue = dataReturn
                }
            }else if(lego.containsKey("default")){
                // A String default containing "." is resolved as a path. Any other default is used
                // literally through toString, so a default of 3 becomes "3".
                if(lego["default"]?.javaClass?.simpleName == "String" && lego["default"].toString().contains(".")){
                    val dataReturn = dataReturn(mapOf(),lego["default"].toString(),preDocument = preDocument,inputData = inputData,postDocument=postDocument).toString()
                    if(dataReturn.isNotEmpty() && dataReturn != "null"){
                        defaultvalue = dataReturn
                    }
                }else{
                    defaultvalue = lego["default"].toString()
                }
            }
            var showcomboArw = false
            // Only the "isArrow" key of options is read, and its value is cast to Boolean.
            if(lego.containsKey("options")){
                (lego["options"] as MutableMap<String, Any?>).forEach {
                    if(it.key == "isArrow"){
                        showcomboArw = it.value as Boolean
                    }
                }
            }
            if(showcomboArw){
                binding.ivComboAllow.visibility = View.VISIBLE

                // A non-empty style tintColor is resolved with getColor. An empty or absent one
                // falls back to parsing appOption.base0.
                if(item.containsKey("style") && item["style"].toMapAny().containsKey("tintColor")) {
                    if(item["style"].toMapAny()["tintColor"].toString().isNotEmpty()){
                        binding.ivComboAllow.setColorFilter(getColor(item["style"].toMapAny()["tintColor"].toString(),context))
                    } else {
                        binding.ivComboAllow.setColorFilter(Color.parseColor(appOption.base0))
                    }
                } else {
                    binding.ivComboAllow.setColorFilter(Color.parseColor(appOption.base0))
                }
            }
            // Each _code is compared as a string with defaultvalue, and every match writes
            // inputData and notifies interaction, so if codes repeat, the last match sets selected
            // and defIndex. Example: codes A/Alpha and B/Beta with default "B" give selected
            // "Beta", defIndex 1 and inputData[id] = "B".
            dataCodes.forEachIndexed { index, dataCode ->
                comboList.add(dataCode["_name"].toString())
                if(defaultvalue.isNotEmpty() && dataCode["_code"].toString() == defaultvalue){
                    selected = dataCode["_name"].toString()
                    inputData[item["id"].toString()] = defaultvalue
                    interaction.onCrudDataChange(item["id"].toString(),defaultvalue)
                    defIndex = index
                }
            }
            val arrayAdapter = ComboCustomArrayAdapter(comboList,item,this@OhmyBasicMultiAdapter,context)
            // The text view shows the chosen name separately from the spinner, which receives the
            // same position below.
            binding.tvSpCombo.text = selected
            arrayAdapter?.setDropDownViewResource(R.layout.view_spinner_dropdown_item)
            binding.spCombo.adapter = arrayAdapter
            binding.spCombo.setSelection(defIndex)
            binding.spCombo.setDropDownWidth(160.dpToPx().toInt())
            // This is true only when no default was resolved.
            var initCallAlre = defaultvalue.isEmpty()
            binding.spCombo.onItemSelectedListener = ComboItemSelectedListener(initCallAlre,dataCodes,this,this@OhmyBasicMultiAdapter,item)
            // The text, the arrow and the whole row all open the spinner's dropdown. Each
            // subscription is added to disposable, and those from the previous bind are released.
            clickDisposables.clear()
            binding.tvSpCombo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }.also { clickDisposables.add(it) }.addTo(disposable)
            binding.ivComboAllow.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }.also { clickDisposables.add(it) }.addTo(disposable)
            binding.lyCombo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }.also { clickDisposables.add(it) }.addTo(disposable)
            // The check is only that a default key exists, not that it matched. Without a match,
            // defIndex is 0 and the first code is sent to every chain "send" target.
            if (lego.containsKey("default") && dataCodes.isNotEmpty()) {
                val code = dataCodes[defIndex]["_code"]!!.convertDataType()
                if (item.containsKey("chain")) {
                    if ((item["chain"] as Map<*, *>).containsKey("send")) {
                        ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { send ->
                            interaction.onCrudDataChange(item["id"].toString(), code, send, emptyMap(), dataCodes[defIndex])
                        }
                    }
                }
            }
            // The whole item is registered, so the validation rules are read from it by
            // interaction.
            if(item.containsKey("validation")){
                interaction.onAddValidation(item["id"].toString(),item)
            }
            // In flex layouts, both the row container and the text shrink to their content.
            if (isFlex) {
                binding.lyCombo.updateLayoutParams { width = WRAP_CONTENT }
                binding.tvSpCombo.updateLayoutParams { width = WRAP_CONTENT }
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudComboBinding", context)
            }
        }
    }

    /**
     * Count rows show nothing (lyConstraint is hidden) and only feed inputData or trigger a count
     * load.
     */
    inner class CountViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowMarginBinding.bind(itemView)
        private var view : View? = v
        private var meta : String? = this@OhmyBasicMultiAdapter.metaCode
        override fun bind(item: Map<*, *>) {
            binding.lyConstraint.visibility = View.GONE
            val lego = item["lego"] as Map<*, *>
            // A non-blank returnCount is stored directly under the row id. countByMeta is
            // consulted only when returnCount is absent.
            if (item.containsKey("returnCount")) {
                if(!item["returnCount"].toString().isBlank()) {
                    inputData[item["id"].toString()] = item["returnCount"]
                }
            }else if (item.containsKey("countByMeta")) {
                if (item.containsKey("chain")) {
                    // The item is cast to a mutable map so interaction can fill it, and the
                    // position is passed only for nested adapters.
                    interaction.onLoadCountData(item as MutableMap<String, Any?>,item["chain"] as Map<*, *>, emptyMap(), if(parentPosition != null) adapterPosition else null)
                } else {
                    interaction.onLoadCountData(item as MutableMap<String, Any?>, emptyMap(), if(parentPosition != null) adapterPosition else null)
                }
            }
            // Layout params are updated even though the view is hidden.
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowMarginBinding", context,isFlex)
            }
        }
    }

    //data view holder
    inner class DataViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowMarginBinding.bind(itemView)
        private var view : View? = v
        private var meta : String? = this@OhmyBasicMultiAdapter.metaCode
        /**
         * Data rows are also hidden. They exist only to ask interaction to load data by meta,
         * passing the chain when one is present.
         */
        override fun bind(item: Map<*, *>) {
            binding.lyConstraint.visibility = View.GONE
            val lego = item["lego"] as Map<*, *>
            if (item.containsKey("dataByMeta")) {
                if (item.containsKey("chain")) {
                    interaction.onLoadDataByMeta(item as MutableMap<String, Any?>,item["chain"] as Map<*, *>)
                } else {
                    interaction.onLoadDataByMeta(item as MutableMap<String, Any?>)
                }
            }
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowMarginBinding", context,isFlex)
            }
        }
    }

    /**
     * This holder only binds the date layout and keeps the view. It defines no bind of its own
     * here.
     */
    inner class DateTimeViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCrudDateBinding.bind(itemView)
        private var view : View? = null
        init {
            view = v
        }
    }
}
