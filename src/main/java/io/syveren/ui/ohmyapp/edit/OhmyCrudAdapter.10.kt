package io.syveren.ui.ohmyapp.edit

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.correctStringNumber
import io.syveren.utils.dataReturn
import io.syveren.utils.parseDouble
import io.syveren.utils.setAlignFlexBoxLayout
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the inputs every row reads. data supplies stored values keyed by row id, and preDocument
 * and postDocument go to dataReturn when a key is a dotted path. isFlex gives the check box group
 * a wrap-content width, and the number picker passes it on to setRowStyle.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    val interaction: Interaction,
    private val metaCode: String,
    private val data: Map<*, *>,
    private val preDocument: Map<String, Any>,
    private val isFlex: Boolean,
    private val postDocument: Map<String, Any>
): RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    /**
     * Row that shows a group of check boxes as a nested list. item is the row's metadata map: its
     * "lego" entry holds the options, and its "id" keys the selected values in data.
     */
    inner class MultipleCheckBoxViewHolder(private val context:Context,v: View,private val interaction: Interaction):
        OhmyCrudViewHolder<Map<*, *>>(v){

        private val binding = ViewRowCrudCheckBoxGroupBinding.bind(itemView)
        /**
         * Kept so setRowStyle can style the whole row view.
         */
        private var view:View = v

        /**
         * Each bind builds a new layout manager and a new nested adapter, so rebinding a recycled
         * row replaces the previous group wholesale.
         */
        override fun bind(item: Map<*, *>) {

            // The row metadata must carry a "lego" map, and this cast sits outside the try below.
            val options = item["lego"] as Map<*,*>

            // Only the exact string "vertical" lays the boxes out in columns; any other axis, or
            // none, gives wrapping rows.
            val isVertical = options.containsKey("axis") && options["axis"] == "vertical"

            // With WRAP, boxes that don't fit continue on the next row, or on the next column when
            // vertical.
            val manager = FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = if (isVertical) FlexDirection.COLUMN else FlexDirection.ROW
            }

            try {
                // If building the nested adapter fails, the error is logged and the list gets no
                // adapter, while the width and style steps after the catch still run.
                val adapter = OhmyCrudCheckBoxAdapter(
                    context = context,
                    disposable = disposable,
                    dataCodes = try {
                        // A missing or non-list dataCodes entry is logged and replaced by an empty
                        // list, so the group builds with no boxes.
                        options["dataCodes"] as List<Map<*, *>>
                    } catch (e: Exception) {
                        Log.e("CrudAdapter", e.stackTraceToString())
                        emptyList()
                    },
                    interaction = interaction,
                    parentId = item["id"].toString(),
                    data = try {
                        // The saved selection is looked up by the raw id value, not its string
                        // form. A missing id gives null, and only a non-list value reaches the
                        // catch.
                        data[item["id"]] as List<*>?
                    } catch (e: Exception) {
                        Log.e("CrudAdapter", e.stackTraceToString())
                        emptyList<Any>()
                    },
                    userMeta = item,
                    parentPos = bindingAdapterPosition,
                    isVertical = isVertical
                )

                binding.apply {
                    rvCheckBox.adapter = adapter
                    rvCheckBox.layoutManager = manager
                }

                // A row with validation registers itself under its id string before its rules are
                // applied.
                if(item.containsKey("validation")){

                    interaction.onAddValidation(
                        c = item["id"].toString(),
                        value = item
                    )

                    (item["validation"] as Map<*, *>).mapKeys { (key, any) ->
                        when(key){
                            "maxCount" -> {
                                // maxCount may arrive as text or as any number. Going through
                                // Double accepts forms like "3.0", and truncation turns "3.7" into
                                // 3.
                                adapter.maxCount = any.toString().toDouble().toInt()
                                // The nested adapter is redrawn so its boxes reflect the new
                                // limit.
                                adapter.notifyDataSetChanged()
                            }
                        }

                    }

                }

                // Existing stored values are sent to interaction at bind time, so listeners start
                // from the saved selection and not only from later taps.
                if(data.containsKey(item["id"])) {
                    try {
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            data[item["id"]] as List<*>?
                        )
                    } catch (e: Exception) {
                        // failures while reporting the data change are ignored
                    }
                }

            }catch (e:Exception){
                Log.e("CrudAdapter",e.stackTraceToString())
            }

            if(isFlex){
                binding.lyCheckBox.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // The style map's "align" value is also applied to the flex manager built above in
            // this bind.
            if(item.containsKey("style")){

                // The binding's class name is passed as a string along with the row view.
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudCheckBoxGroupBinding",
                    context
                )

                (item["style"] as Map<*,*>)["align"].toString().setAlignFlexBoxLayout(manager)
            }


        }

    }

    /**
     * Row with minus and plus buttons around a number. The count text view itself holds the
     * current value between clicks, and each change is reported to interaction.
     */
    inner class NumberPickerViewHolder(private val context:Context,v: View): OhmyCrudViewHolder<Map<*, *>>(v){

        private val binding = ViewRowNumberPickerBinding.bind(itemView)
        private var meta = metaCode
        /**
         * Per-row container registered once with the adapter's disposable through addTo. bind
         * clears it, so a recycled row never keeps click handlers from its previous item.
         */
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }
        private var view:View = v

        /**
         * Order matters: old click subscriptions are cleared first, then the value is computed and
         * shown and the starting value is reported, and only then are new click handlers attached.
         */
        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            clickDisposables.clear()

            // Like the check box row, this needs a "lego" map in the metadata.
            val options = item["lego"] as Map<*,*>

            // Extra settings come from the nested "options" map, and an empty result from toMapAny
            // counts as absent.
            val optionMap = if (options.containsKey("options") && options["options"].toMapAny().isNotEmpty()) {
                options["options"].toMapAny()
            } else emptyMap()

            // interval must parse above zero. A missing, zero or negative value gives a step of 1:
            // "0.5" steps by 0.5, while "-2" steps by 1.
            val interval = if(optionMap.containsKey("interval") && optionMap["interval"].toString().parseDouble() > 0.0){
                optionMap["interval"].toString().parseDouble()
            }else 1.0

            // Starting value used when no stored value is found.
            var defaultInt = 0.0

            if(options.containsKey("default")) {
                // A default that parseDouble rejects is logged, and if it contains a dot it is
                // resolved as a path through dataReturn with empty data and then parsed.
                defaultInt = try {
                    options["default"].toString().parseDouble()
                }catch (e:Exception) {
                    Log.e("CrudAdapter",e.stackTraceToString())
                    if(options["default"].toString().contains(".")){
                        dataReturn(
                                data = emptyMap(),
                                key = options["default"].toString(),
                                preDocument = preDocument,
                                inputData = getInputData(),
                                postDocument = postDocument
                            )
                            .toString()
                            .parseDouble()
                    }else options["default"].toString().parseDouble()
                }
            }


            // A dotted id is a path resolved through dataReturn. A plain id is read straight from
            // data, and a missing one yields "null".
            val countText = if(item["id"].toString().contains(".")){
                dataReturn(
                        data = data,
                        key = item["id"].toString(),
                        preDocument = preDocument,
                        inputData = getInputData(),
                        postDocument = postDocument
                    ).toString()
            }else{
                // Plain ids are looked up by their string form, while the check box row looks up
                // the raw id value.
                if(data.containsKey(item["id"].toString()))
                    data[item["id"].toString()].toString()
                else "null"
            }


            // With default "5" and no stored value the count shows 5.0 through
            // correctStringNumber; with a stored "3" it shows 3.0 instead.
            var result = defaultInt
            // "null" and empty fall back to the default; a stored 0 is shown
            // as 0.
            if(countText != "null" && countText.isNotEmpty()) result = countText.parseDouble()

            // From here on the text is the value: both buttons read and write tvCount rather than
            // a field.
            binding.tvCount.setText(result.toString().correctStringNumber())

            // The starting value is reported once per entry of chain.send when that list exists,
            // otherwise once without a chain entry.
            if(item.containsKey("chain")){
                if((item["chain"] as Map<*,*>).containsKey("send")){

                    (item["chain"] as Map<*,*>)["send"].run {

                        // send must be a list; its elements are then used as maps.
                        this as List<Map<*, *>>

                        this.forEach {itemChain ->

                            interaction.onCreateTextChange(
                                binding.tvCount.text.toString().correctStringNumber(),
                                item["id"].toString(),
                                itemChain
                            )

                        }

                    }

                }else interaction.onCreateTextChange(
                    binding.tvCount.text.toString().correctStringNumber(),
                    item["id"].toString()
                )
            }else interaction.onCreateTextChange(
                binding.tvCount.text.toString().correctStringNumber(),
                item["id"].toString()
            )

            // minValue is resolved again on every click, so a dotted minValue reflects the
            // documents and input data at tap time.
            binding.ivMinus
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{

                    // Without minValue the floor is Int.MIN_VALUE, so decrements are in effect
                    // unbounded.
                    val minValue = if(options.containsKey("minValue")){
                        try {
                            options["minValue"].toString().toDouble()
                        }catch (e:Exception){
                            Log.e("CrudAdapter",e.stackTraceToString())

                            // Same dotted-path retry as the default value: resolved through
                            // dataReturn with empty data, then parsed.
                            if(options["minValue"].toString().contains(".")){
                                dataReturn(
                                        data = emptyMap(),
                                        key = options["minValue"].toString(),
                                        preDocument = preDocument,
                                        inputData = getInputData(),
                                        postDocument = postDocument
                                    )
                                    .toString()
                                    .toDouble()
                            }else options["minValue"].toString().toDouble()
                        }

                    }else Int.MIN_VALUE.parseDouble()

                    // The bound is checked on the current value before the step, and the
                    // result is held at the bound.
                    if((binding.tvCount.text.toString().toDouble() > minValue)){

                        // With value 3, interval 2 and minValue 2: 3 > 2 passes, and 3 - 2 = 1 is
                        // raised to 2. At 2 the check fails, and nothing changes or is reported.
                        val value = maxOf(binding.tvCount.text.toString().toDouble() - interval, minValue)

                        binding.tvCount.text = value.toString().correctStringNumber()

                        // The new value is reported the same way as at bind: per chain.send entry,
                        // or once.
                        if(item.containsKey("chain")){
                            if((item["chain"] as Map<*,*>).containsKey("send")){
                                (item["chain"] as Map<*,*>)["send"].run {

                                    this as List<Map<*, *>>

                                    this.forEach { itemChain ->

                                        interaction.onCreateTextChange(
                                            binding.tvCount.text.toString().correctStringNumber(),
                                            item["id"].toString(),
                                            itemChain
                                        )
                                    }
                                }
                            }else {

                                interaction.onCreateTextChange(
                                    binding.tvCount.text.toString().correctStringNumber(),
                                    item["id"].toString()
                                )
                            }
                        }else {

                            interaction.onCreateTextChange(
                                binding.tvCount.text.toString().correctStringNumber(),
                                item["id"].toString()
                            )
                        }

                        // Rows with an action also fire the click callback after the change is
                        // reported, passing the current input data.
                        if(item.containsKey("action")) {
                            interaction.onButtonItemClick(
                                item,
                                adapterPosition,
                                data = getInputData()
                            )
                        }
                    }

                }.let {
                    // The subscription is held by this row's disposable, which the shared one
                    // ends together with the others.
                    clickDisposables.add(it)
                }

            // Mirror of the minus button, with maxValue resolved on each tap.
            binding.ivPlus
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // Without maxValue the ceiling is Int.MAX_VALUE.
                    val maxValue = if(options.containsKey("maxValue")){
                        try {
                            options["maxValue"].toString().toDouble()
                        }catch (e:Exception){
                            // Unlike minValue, a failed parse here is not logged before the
                            // dotted-path retry.
                            if(options["maxValue"].toString().contains(".")){
                                dataReturn(
                                        data = emptyMap(),
                                        key = options["maxValue"].toString(),
                                        preDocument = preDocument,
                                        inputData = getInputData(),
                                        postDocument = postDocument
                                    )
                                    .toString()
                                    .toDouble()
                            }else options["maxValue"].toString().toDouble()
                        }

                    }else Int.MAX_VALUE.parseDouble()

                    // The value must be strictly below maxValue. With value 9, interval 1 and max
                    // 10 the check passes and 10 is shown, after which further taps do nothing.
                    if((binding.tvCount.text.toString().toDouble() < maxValue)){

                        val value = binding.tvCount.text.toString().toDouble() + interval
                        binding.tvCount.text = value.toString().correctStringNumber()

                        if(item.containsKey("chain")){
                            if((item["chain"] as Map<*,*>).containsKey("send")){
                                (item["chain"] as Map<*,*>)["send"].run {

                                    this as List<Map<*, *>>

                                    // Here the computed value itself is reported, while the minus
                                    // handler re-reads the text. Both pass through
                                    // correctStringNumber.
                                    this.forEach {itemChain ->

                                        interaction.onCreateTextChange(
                                            value.toString().correctStringNumber(),
                                            item["id"].toString(),
                                            itemChain
                                        )

                                    }
                                }
                            }else {

                                interaction.onCreateTextChange(
                                    value.toString().correctStringNumber(),
                                    item["id"].toString()
                                )
                            }
                        }else {

                            interaction.onCreateTextChange(
                                value.toString().correctStringNumber(),
                                item["id"].toString()
                            )
                        }

                        // As with minus, the action callback follows the reported change.
                        if(item.containsKey("action")) {
                            interaction.onButtonItemClick(
                                item,
                                adapterPosition,
                                data = getInputData()
                            )
                        }
                    }
                }.let {
                    clickDisposables.add(it)
                }


            // The flex flag is passed to styling here, while the check box row applies isFlex
            // itself.
            if(item.containsKey("style")){
                setRowStyle(
                    item,
                    view,
                    "ViewRowNumberPickerBinding",
                    context,
                    isFlex
                )
            }
        }
    }
}
