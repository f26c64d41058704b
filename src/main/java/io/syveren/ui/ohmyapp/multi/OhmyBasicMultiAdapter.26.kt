/*
 * Renders form rows described by maps: each item carries an "id", a "lego" config map and optional
 * "style", "validation" and "chain" entries. ProgressBarViewHolder resolves min, max and progress
 * either from literals or by passing path-like strings to dataReturn, which reads from the shared
 * preDocument, inputData, aggregateData and postDocument maps, and then clamps the results.
 * RadioViewHolder chooses a layout manager from "type" and "axis", works out the selected code,
 * reports it through interaction and hands the options to a nested OhmyCrudRadioAdapter. Both
 * holders read the adapter's constructor state, so that state must be in place before any bind.
 */
package io.syveren.ui.ohmyapp.multi

import android.annotation.SuppressLint
import android.app.Activity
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
import io.syveren.R
import io.syveren.databinding.ViewRowCrudRadioGroupBinding
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.edit.OhmyCrudRadioAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.parseInt
import io.syveren.utils.setAlignFlexBoxLayout
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Both inner holders read these constructor values, so every row in one adapter shares the same
 * data maps, interaction and disposable.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val preDocument: Map<String, Any?>,
    private val isFlex: Boolean,
    private val aggregateData: Map<String, Any?>,
    private var inputData: MutableMap<String, Any?>,
    private val postDocument: Map<String, Any?>
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * Turns a "lego" map into ProgressBar bounds and a position.
     */
    inner class ProgressBarViewHolder(
        private val context: Activity,
        v: View) : BaseMultiViewHolder<Map<*, *>>(v)
    {
        private var view: View = v
        private val binding: ViewRowProgressBarBinding = ViewRowProgressBarBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*,*>
            binding.progressBar.min = try {
                if(lego.containsKey("min")) {
                    when {
                        // The branch depends on the runtime class name of the value, not on its
                        // text, so the number 3 and the string "3" take different paths.
                        lego["min"]!!.javaClass.simpleName.contains("String") -> {
                            if(lego["min"].toString().contains(".")) {
                                dataReturn(mapOf<String, Any>(),
                                    lego["min"].toString(),
                                    false,
                                    preDocument,
                                    inputData,
                                    aggregateData,
                                    postDocument).toString().toDouble().toInt()
                            }else {
                                (preDocument[lego["min"].toString()]).toString().toDouble().toInt()
                            }
                        }
                        else -> lego["min"].toString().toDouble().toInt()
                    }
                }else{
                    0
                }
            }catch (e: Exception){0}
            // Same resolution as "min", but a missing "max" key or an exception gives 100.
            binding.progressBar.max = try {
                if(lego.containsKey("max")) {
                    when {
                        lego["max"]!!.javaClass.simpleName.contains("String") -> {
                            if(lego["max"].toString().contains(".")) {
                                dataReturn(mapOf<String, Any>(), lego["max"].toString(), false, preDocument, inputData, aggregateData,postDocument).toString().toDouble().toInt()
                            }else {
                                (preDocument[lego["max"].toString()]).toString().toDouble().toInt()
                            }
                        }
                        else -> lego["max"].toString().toDouble().toInt()
                    }
                }else{
                    100
                }
            }catch (e: Exception){100}

            // Progress comes from the item's "id" only when the id contains "."; otherwise it
            // comes from lego "progress". A failure gives 50, not the 0 used when neither source
            // applies.
            binding.progressBar.progress = try {
                    when {
                        item["id"].toString().contains(".") -> dataReturn(mapOf<String, Any>(), item["id"].toString(), false, preDocument, inputData, aggregateData,postDocument).toString().toDouble().toInt()
                        lego.containsKey("progress") -> lego["progress"].toString().toDouble().toInt()
                        else -> 0
                    }
            }catch (e: Exception){50}

            // The range is fixed first so the two progress clamps compare against the final
            // bounds. For example, min 10, max 5 and progress 20 become max 10 and progress 10.
            if(binding.progressBar.min > binding.progressBar.max){binding.progressBar.max = binding.progressBar.min}
            if(binding.progressBar.min > binding.progressBar.progress){binding.progressBar.progress = binding.progressBar.min}
            if(binding.progressBar.max < binding.progressBar.progress){binding.progressBar.progress = binding.progressBar.max}
            // The vertical drawable is set only when "isVertical" is true; false leaves the
            // current drawable in place. The cast sits outside any try, so a non-Boolean value
            // throws.
            if(lego.containsKey("isVertical")){
                if(lego["isVertical"] as Boolean){
                    binding.progressBar.progressDrawable = context.resources.getDrawable(R.drawable.progressbar_vertical)
                }
            }
            // isFlex is passed so the styling can take the flex layout into account.
            if(item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowProgressBarBinding",
                    context,
                    isFlex
                )
            }
        }
    }

    /**
     * Renders one radio group whose options come from lego "dataCodes".
     */
    inner class RadioViewHolder(
        private val context: Context,
        v: View) : BaseMultiViewHolder<Map<*, *>>(v)
    {
        private var meta: String = metaCode
        private var view: View = v
        private val binding: ViewRowCrudRadioGroupBinding = ViewRowCrudRadioGroupBinding.bind(itemView)
        /**
         * The click subscription is created only once per holder, so its handler reads boundItem
         * to act on whichever item was bound most recently.
         */
        private var boundItem: Map<*, *>? = null
        private var clicksBound = false
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            // In a flex parent the radio box sizes to its content instead of keeping its inflated
            // width.
            if(isFlex){
                binding.lyRadioBox.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            val lego = item["lego"] as Map<*,*>
            val options = if(lego.containsKey("options")){lego["options"] as Map<*,*>}else{ mapOf<String, Any>() }
            // Precedence is lego "axis", then options "axis", then options "type" equal to
            // "vertical". Only the exact string "vertical" counts.
            val isVertical = when{
                (lego.containsKey("axis")) -> lego["axis"] == "vertical"
                (options.containsKey("axis")) -> options["axis"] == "vertical"
                (options.containsKey("type")) -> options["type"] == "vertical"
                else -> false
            }
            // An options "type" of "vertical" yields a displayType of "vertical", which falls
            // through to the flexbox branch below.
            val displayType = when{
                lego.containsKey("type") -> lego["type"].toString()
                options.containsKey("type") -> options["type"].toString()
                else -> "flex"
            }
            val layoutManager: RecyclerView.LayoutManager = when(displayType){
                "grid" -> {
                    try {
                        // An unreadable "gridCalCount", or any exception while building the
                        // manager, gives a single column.
                        GridLayoutManager(context,
                        options["gridCalCount"].toString().parseInt(1))
                    }catch (e:Exception){
                        GridLayoutManager(context,1)
                    }
                }
                "swipe" -> LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL}
                else -> FlexboxLayoutManager(context).apply {
                    flexWrap = FlexWrap.WRAP
                    flexDirection = if(isVertical){ FlexDirection.COLUMN }else{FlexDirection.ROW}
                }
            }
            // An existing inputData value wins. Otherwise a "default" that contains "." and
            // mentions preDocument, inputData, postDocument or userInfo is resolved through
            // dataReturn, and a null result falls back to the first dataCodes "_code". Any other
            // default is used as literal text, and with no default the first "_code" is used.
            val setValue = when{
                (inputData.containsKey(item["id"].toString())) -> inputData[item["id"]].toString()
                (lego.containsKey("default")) -> when {
                    (lego["default"].toString().contains("preDocument") || lego["default"].toString().contains("inputData") || lego["default"].toString().contains("postDocument")|| lego["default"].toString().contains("userInfo")) && lego["default"].toString().contains(".") -> if (dataReturn(mapOf<String, Any>(),lego["default"].toString(), false, preDocument, inputData, aggregateData,postDocument) == null) {
                        (lego["dataCodes"] as List<Map<*,*>>)[0]["_code"].toString()
                    } else {
                        dataReturn(mapOf<String, Any>(),lego["default"].toString(), false, preDocument, inputData, aggregateData,postDocument).toString()
                    }
                    else -> lego["default"].toString()
                }
                else -> (lego["dataCodes"] as List<Map<*,*>>)[0]["_code"].toString()
            }
            val radioBoxAdapter = OhmyCrudRadioAdapter(
                context,
                disposable,
                lego["dataCodes"] as List<Map<*,*>>,
                item,
                interaction,
                item["id"].toString(),
                setValue,
                isVertical
            )
            // The resolved value is reported on every bind, so the host receives a value even if
            // the user never clicks.
            interaction.onCrudDataChange(
                item["id"].toString(),
                setValue
            )

            boundItem = item
            if(!clicksBound) {
                clicksBound = true
                // Clicks on the RecyclerView report the first option's "_code" for the current
                // item. The subscription stays active until the shared disposable is cleared.
                binding.rvRadioBox.clicks().observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe {
                    val current = boundItem ?: return@subscribe
                    val currentLego = current["lego"] as Map<*,*>
                    (currentLego["dataCodes"] as List<Map<*,*>>)[0]["_code"]?.let {
                        interaction.onCrudDataChange(
                            current["id"].toString(),
                            it
                        )
                    }
                }.addTo(disposable)
            }
            // The item is registered for validation on each bind that has a "validation" entry.
            if(item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }
            if(item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudRadioGroupBinding",
                    context
                )
                // Alignment applies only to flex because the cast to FlexboxLayoutManager would
                // fail for the grid and swipe managers.
                if(displayType == "flex") {
                    setAlignFlexBoxLayout((item["style"] as Map<*,*>)["align"].toString(), layoutManager as FlexboxLayoutManager)
                }
            }
            binding.rvRadioBox.adapter = radioBoxAdapter
            binding.rvRadioBox.layoutManager = layoutManager
            // One onChain call is made per "send" entry. Each call passes the holder's position
            // and the current inputData value for the id, which is the string "null" when absent.
            if(item.containsKey("chain")){
                if((item["chain"] as Map<*,*>).containsKey("send")){
                    val sends = ((item["chain"] as Map<*,*>)["send"] as List<Map<*,*>>)
                    for(chain in sends) {
                        interaction.onChain(
                            item,
                            chain,
                            adapterPosition,
                            inputData[item["id"].toString()].toString()
                        )
                    }
                }
            }


        }
    }

}
