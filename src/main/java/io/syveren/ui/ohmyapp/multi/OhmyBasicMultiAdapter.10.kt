/*
 * Renders form rows, each described by an untyped map, into a RecyclerView. Holders cover text or
 * spinner input, checkbox groups, date and time pickers, and horizontal groups of nested rows.
 * Every holder reads its settings from the row's "lego" map. The text and date holders store
 * values in the shared inputData map under the string form of the row id, then report them through
 * onCrudDataChange and call onChain once for each entry in the row's chain "send" list. Rx
 * subscriptions go into the AutoDisposable passed in; the date and horizontal holders also keep a
 * per-holder CompositeDisposable that is cleared at the start of each bind.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.RowHorizontalBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.edit.OhmyCrudCheckBoxAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dateFormat
import io.syveren.utils.setAlignFlexBoxLayout
import io.syveren.utils.setRowStyle
import io.syveren.utils.showAlertDialog
import io.syveren.utils.stringDateFormat
import io.syveren.utils.timeFormat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * inputData is one mutable map shared by every holder here and by every nested adapter built from
 * it, keyed by row id. isFloating is passed unchanged to the date-click and remove callbacks. When
 * parentPosition is set, it replaces the holder's own position in date-click callbacks. isFlex
 * makes checkbox and date rows wrap their width to their content.
 */
class OhmyBasicMultiAdapter(private val list: List<Map<*, *>>, private val interaction: Interaction, private val isFlex: Boolean = false, private val disposable: AutoDisposable, private val context: Activity, private var isFloating : Boolean = false, private var inputData : MutableMap<String,Any?>, private var parentPosition : Int? = null, private val appOption: AppOptions) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    inner class EditTextViewHolder(private val context: Context, v: View, val interaction: Interaction) :
        BaseMultiViewHolder<Map<*,*>>(v) {
        val binding: ViewRowCrudTextBinding = ViewRowCrudTextBinding.bind(itemView)
        /**
         * Holds the listener added by the last bind so the next bind can detach it. Without this,
         * a recycled holder would go on writing into inputData under the previous item's id.
         */
        private var textWatcher: TextWatcher? = null
        private var view: View? = null
        init {
            view = v
        }
        override fun bind(item: Map<*, *>) {
            // Detaching first means the setText below runs with no watcher attached. Seeding the
            // default therefore skips the text-change path, and only the explicit report inside
            // the inputData check fires.
            textWatcher?.let { binding.etCustomInput.removeTextChangedListener(it) }
            textWatcher = null
            val lego = item["lego"] as Map<*,*>
            // The input type is set only when the row has a validation map. isEmail true gives the
            // email variation; any other validation map gives plain text. A row without validation
            // keeps whatever type the recycled view already had.
            if (item.containsKey(TextKey.VALIDATION)) {
                val validation = item[TextKey.VALIDATION] as MutableMap<*,*>
                if (validation.containsKey("isEmail") && validation["isEmail"] == true) {
                    binding.etCustomInput.apply {
                        this.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    }
                }else{
                    binding.etCustomInput.apply {
                        this.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PLAIN_TEXT
                    }
                }
            }
            if (lego.containsKey(TextKey.DEFAULT_DATA)) {
                binding.etCustomInput.setText(lego[TextKey.DEFAULT_DATA].toString())
                // The default is seeded and reported only when inputData has no entry yet, so a
                // rebind does not overwrite a user's edit. The check and the writes use the id's
                // string form.
                if (!inputData.contains(item[TextKey.ID].toString())) {
                    inputData[item[TextKey.ID].toString()] = lego[TextKey.DEFAULT_DATA]
                    // The seeded default is reported through toString, so a non-string default
                    // reaches the callback as its text form.
                    interaction.onCrudDataChange(item[TextKey.ID].toString(),inputData[item[TextKey.ID].toString()].toString())
                    if (item.containsKey(TextKey.CHAIN)) {
                        val chain = item[TextKey.CHAIN] as Map<*, *>
                        if (chain.containsKey("send")) {
                            for (sendItem in chain["send"] as List<Map<String, Any>>) {
                                interaction.onChain(
                                    item,
                                    sendItem,
                                    bindingAdapterPosition,
                                    inputData[item[TextKey.ID].toString()].toString()
                                )
                            }
                        }
                    }
                }
            }
            // Rows with dataCodes are handed to setSpinner and get neither the text watcher nor
            // the long-click handler. All other rows record every keystroke.
            if (lego.containsKey(TextKey.DATA_CODES)) {
                setSpinner( item ,lego, inputData, binding.etCustomInput, context, binding.spCustomInput)
            } else {
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowCrudTextBinding", context, false)
                }
                // The returned watcher is kept so the next bind can remove it. Each change hides
                // the error icon, stores the whole text as a String under the id and reports it.
                // It then calls onChain for each send entry, passing the new value and the
                // holder's current position.
                textWatcher = binding.etCustomInput.doOnTextChanged { text, _, before, count ->
                    binding.ivError.isVisible = false
                    // Edits are stored and reported under the id's string form for every item
                    // that carries an id.
                    if (item.containsKey(TextKey.ID)) {
                        inputData[item[TextKey.ID].toString()] = text.toString()
                        interaction.onCrudDataChange(item[TextKey.ID].toString(),inputData[item[TextKey.ID].toString()].toString())
                        if (item.containsKey(TextKey.CHAIN)) {
                            val chain = item[TextKey.CHAIN] as Map<*, *>
                            if (chain.containsKey("send")) {
                                for (sendItem in chain["send"] as List<Map<String, Any>>) {
                                    interaction.onChain(
                                        item,
                                        sendItem,
                                        bindingAdapterPosition,
                                        inputData[item[TextKey.ID].toString()].toString()
                                    )
                                }
                            }
                        }
                    }
                }
                // Returning true consumes the long press, so the field's default long-press
                // behaviour does not also run.
                binding.etCustomInput.setOnLongClickListener {
                    clickLongEvent(lego, disposable)
                    return@setOnLongClickListener true
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudTextBinding", context, false)
            }
        }
    }
    /**
     * Shows the row's dataCodes as checkboxes through a nested OhmyCrudCheckBoxAdapter, which
     * starts from the list inputData already holds for this row.
     */
    inner class EditMultipleCheckBoxViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding: ViewRowCrudCheckBoxGroupBinding = ViewRowCrudCheckBoxGroupBinding.bind(itemView)
        private var view: View? = null
        init {
            view = v
        }
        override fun bind(item: Map<*, *>){
            val lego = item["lego"] as Map<*,*>
            // axis is true only when lego has axis equal to "vertical". A missing key or any other
            // value lays the boxes out as a row.
            val axis =  if (lego.containsKey("axis")){
                lego["axis"] == "vertical"
            }else{
                false
            }
            val checkBoxLayoutManager = FlexboxLayoutManager(context)
            // With WRAP, boxes that do not fit continue on a new line in ROW mode, or in a new
            // column in COLUMN mode.
            checkBoxLayoutManager.flexWrap = FlexWrap.WRAP
            checkBoxLayoutManager.flexDirection = if(axis){
                FlexDirection.COLUMN
            }else{
                FlexDirection.ROW
            }
            val checkBoxAdapter = OhmyCrudCheckBoxAdapter(
                context, disposable,lego["dataCodes"] as List<Map<*, *>>, interaction,
                item["id"].toString(), try{
                    inputData[item["id"]] as List<String>?
                }catch (e: Exception){
                    Log.e("OhmyBasicMultiAdapter",e.stackTraceToString())
                    listOf<String>()
                }
                ,item, bindingAdapterPosition
                ,vertical = axis)

            binding.rvCheckBox.apply {
                adapter = checkBoxAdapter
                layoutManager = checkBoxLayoutManager
            }
            if (item.containsKey("validation")) {
                // The whole row is registered for validation under its id before any single rule
                // is read.
                interaction.onAddValidation(item["id"].toString(),item)

                val validationMap = item["validation"] as Map<*,*>
                // Only the maxCount rule is applied to the checkbox adapter here
                validationMap.mapKeys { entry ->
                    if (entry.key == "maxCount") {
                        checkBoxAdapter.setMaxCount(entry.value.toString().toDouble().toInt())
                        checkBoxAdapter.notifyDataSetChanged()
                    }
                }
            }
            // In flex layouts, the container's width is switched to wrap its content instead of
            // the width the layout declared.
            if (isFlex) {
                binding.lyCheckBox.apply {
                    layoutParams = layoutParams.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudCheckBoxGroupBinding", context, false)
                val style = item["style"] as Map<*, *>
                // Alignment comes from style's align value. A missing key passes the string
                // "null".
                setAlignFlexBoxLayout(style["align"].toString(), checkBoxLayoutManager)
            }
        }
    }
    /**
     * Shows a date, time or datetime value chosen by lego name and opens the picker through
     * Interaction on tap. For datetime rows it also checks the chosen day against minValue and
     * maxValue offsets from today.
     */
    inner class DateTimeViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*,*>>(v) {
        private val binding: ViewRowCrudDateBinding = ViewRowCrudDateBinding.bind(itemView)
        /**
         * Holds this bind's three subscriptions. clear disposes those left from the previous item
         * and keeps the container usable for the new ones.
         */
        private val rowDisposables = CompositeDisposable()
        private var view: View? = null
        init {
            view = v
        }
        override fun bind(item: Map<*, *>) {
            rowDisposables.clear()
            try {
                // appOption.hint is parsed as a colour string. If it cannot be parsed, the error
                // is logged and the hint keeps its current colour.
                binding.tvDateTime.setHintTextColor(Color.parseColor(appOption.hint))
            }catch (e : Exception){
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            val lego = item["lego"] as Map<*,*>
            // textChanges emits the current text on subscribe and again on every change. Each
            // emission reports the value stored in inputData, not the displayed text, and only
            // once the id has an entry. So when the block below stores the default and sets the
            // text, this subscriber reports that stored value and runs the chain.
            binding.tvDateTime.textChanges().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (inputData.containsKey(item["id"].toString())) {
                        interaction.onCrudDataChange(item["id"].toString(),inputData[item["id"].toString()].toString())
                        if(item.containsKey("chain")){
                            val chain = item["chain"] as Map<*,*>
                            if(chain.containsKey("send")){
                                val sendList = chain["send"] as List<Map<*, *>>
                                sendList.forEach {
                                    interaction.onChain(item,it,adapterPosition,inputData[item["id"].toString()].toString())
                                }
                            }
                        }
                    }
            }.also { rowDisposables.add(it) }.addTo(disposable)
            try {
                // Each branch keeps an existing inputData value, or else uses the current moment
                // in a fixed pattern. It stores that raw string back under the id and shows it
                // reformatted with lego format or a default pattern. An unknown name leaves both
                // text and inputData untouched; any exception shows "---".
                when (lego["name"]) {
                    "datetime" -> {
                        // The stored form uses a T separator and seconds, while the default
                        // display pattern has neither, so the stored and shown strings differ.
                        val default =
                            if(inputData.containsKey(item["id"].toString())){
                                inputData[item["id"].toString()].toString()
                            }else{
                                val now = LocalDateTime.now()
                                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                now.format(formatter).toString()
                            }
                        val format =
                            if(lego.containsKey("format")){
                                stringDateFormat(default,lego["format"].toString())
                            }else{
                                stringDateFormat(default,"yyyy-MM-dd HH:mm")
                            }
                        inputData[item["id"].toString()] = default
                        binding.tvDateTime.text = format
                    }
                    "date" -> {
                        val default =
                            if(inputData.containsKey(item["id"].toString())){
                                inputData[item["id"].toString()].toString()
                            }else{
                                val now = LocalDateTime.now()
                                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                                now.format(formatter).toString()
                            }
                        val format =
                            if(lego.containsKey("format")){
                                dateFormat(default,lego["format"].toString())
                            }else{
                                dateFormat(default,"yyyy-MM-dd")
                            }
                        inputData[item["id"].toString()] = default
                        binding.tvDateTime.text = format
                    }
                    "time" -> {
                        val default =
                            if(inputData.containsKey(item["id"].toString())){
                                inputData[item["id"].toString()].toString()
                            }else{
                                val now = LocalDateTime.now()
                                val formatter = DateTimeFormatter.ofPattern("HH:mm:ss")
                                now.format(formatter).toString()
                            }
                        val format =
                            if(lego.containsKey("format")){
                                timeFormat(default,lego["format"].toString())
                            }else{
                                timeFormat(default,"HH:mm")
                            }
                        inputData[item["id"].toString()] = default
                        binding.tvDateTime.text = format
                    }
                }
            }catch (e : Exception){
                binding.tvDateTime.text = "---"
            }
            // When this adapter is nested, parentPosition (the enclosing horizontal row's
            // position) is reported instead of this holder's own position.
            binding.tvDateTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onDateTimeItemClicked(parentPosition ?: adapterPosition,item["id"].toString(),lego["name"].toString(),isFloating)
            }.also { rowDisposables.add(it) }.addTo(disposable)
            // This subscribes after the initial text is set and skips the initial value, so only
            // later changes, such as a picker result, are validated. Only datetime rows that
            // define minValue or maxValue are checked. An error empties the text, and the empty
            // emission that follows skips the checks.
            binding.tvDateTime.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    var isError = false
                    if (binding.tvDateTime.text.isNotEmpty()){
                        if (lego["name"].toString() == "datetime" && (lego.containsKey("minValue") || lego.containsKey("maxValue"))){
                            val dateTime = try {
                                val pattern = DateTimeFormatter.ofPattern((lego["format"] ?: "yyyy-MM-dd HH:mm").toString())
                                LocalDateTime.parse(it.toString(), pattern)
                            }catch (e : Exception){
                                // Date-only text: parse it again with a midnight time appended
                                val pattern = DateTimeFormatter.ofPattern((lego["format"] ?: "yyyy-MM-dd HH:mm").toString()+"HH:mm:ss")
                                LocalDateTime.parse(it.toString()+"00:00:00", pattern)
                            }
                            // The parsed local time goes to epoch millis through the system zone
                            // and back, giving the local date-time used for the day comparison.
                            val instant: Instant? = dateTime.atZone(ZoneId.systemDefault()).toInstant()
                            val time = instant?.toEpochMilli() ?: 0L
                            val date = Date(time)
                            val localDateTime = LocalDateTime.now()
                            val compareDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
                            if (lego.containsKey("minValue")) {
                                // minValue and maxValue are lists whose first number is a day
                                // offset from today. Example: with minValue [0.0], a date two days
                                // before today gives days = -2, which is below 0, so an alert
                                // shows and the text is cleared; today or any later day passes.
                                val minValue = (lego["minValue"] as List<Double>)[0].toInt()
                                val minValueMessage = if (lego.containsKey("minValueMessage")) {
                                    lego["minValueMessage"].toString()
                                } else {
                                    context.resources.getString(R.string.msg_error_calendar_min)
                                        .format(minValue)
                                }
                                // Days are counted between calendar dates only, so the time of day
                                // has no effect on the result.
                                val days = ChronoUnit.DAYS.between(localDateTime.toLocalDate(), compareDate.toLocalDate())
                                if (days < minValue) {
                                    isError = true
                                    context.showAlertDialog(
                                        context.resources.getString(R.string.str_change_fail) + " \ud83d\ude05",
                                        minValueMessage
                                    ).toObservable().subscribe().addTo(disposable)
                                }
                            }
                            // maxValue is checked only if minValue passed, so at most one alert
                            // appears. Example: maxValue [7.0] rejects a date eight days ahead (8
                            // > 7) and accepts one seven days ahead.
                            if (!isError && lego.containsKey("maxValue")) {
                                val maxValue = (lego["maxValue"] as List<Double>)[0].toInt()
                                val maxValueMessage = if (lego.containsKey("maxValueMessage")) {
                                    lego["maxValueMessage"].toString()
                                } else {
                                    context.resources.getString(R.string.msg_error_calendar_max)
                                        .format(maxValue)
                                }
                                val days = ChronoUnit.DAYS.between(localDateTime.toLocalDate(), compareDate.toLocalDate())
                                if (days > maxValue) {
                                    isError = true
                                    context.showAlertDialog(context.resources.getString(R.string.str_change_fail) + " \ud83d\ude05",maxValueMessage).toObservable().subscribe().addTo(disposable)
                                }
                            }

                        }
                        if (isError){
                            binding.tvDateTime.text = ""
                        }
                    }
                }.also { rowDisposables.add(it) }.addTo(disposable)


            // Same width rule as the checkbox row: in flex layouts the container wraps its
            // content.
            if (isFlex) {
                binding.lyDateTime.apply {
                    layoutParams = layoutParams.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudDateBinding", context, false)
            }
        }
    }
    /**
     * Shows lego dataRows as one horizontal line of nested form rows, with a remove button that
     * can be shown or hidden.
     */
    inner class HorizontalViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*,*>>(v) {
        private val binding: RowHorizontalBinding by lazy { RowHorizontalBinding.bind(itemView) }
        private val removeDisposables = CompositeDisposable()
        private var view : View? = null
        init {
            view = v
        }
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*,*>
            if (item.containsKey("style")) {
                setRowStyle(item, view, "RowHorizontalBinding", context, false)
            }
            // The nested adapter shares this inputData map, so values edited in inner rows land in
            // the same map. It is given this row's position as parentPosition and is marked floating.
            val adapter = OhmyBasicMultiAdapter(lego["dataRows"] as MutableList<Map<String, Any>>, interaction, isFlex,disposable,context,inputData = inputData,parentPosition = bindingAdapterPosition,appOption = appOption,isFloating = true)
            binding.rvHorizontal.apply {
                // A span count of 1 with HORIZONTAL orientation puts all nested rows in a single
                // scrolling line.
                val manager = GridLayoutManager(context,1, GridLayoutManager.HORIZONTAL, false)
                layoutManager = manager
                this.adapter = adapter
            }
            // Disposes the previous bind's click subscription first, so a tap fires callbacks only
            // for the item currently bound.
            removeDisposables.clear()
            binding.ivRemove.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                if (item.containsKey(TextKey.CHAIN)) {
                    val data = item[TextKey.CHAIN] as MutableMap<*,*>
                    // When the chain's output is a list, its second element goes to onRemoveCrud
                    // before onRemoveClicked is called.
                    if (data.containsKey(TextKey.OUTPUT)) {
                        val output = data[TextKey.OUTPUT]
                        if (output is MutableList<*>) {
                            interaction.onRemoveCrud(output[1].toString())
                        }
                    }
                }
                // bindingAdapterPosition is read at click time, so it reflects any moves since
                // bind. isFloating is passed as this adapter received it; nested adapters built
                // above always get true.
                interaction.onRemoveClicked(bindingAdapterPosition,item, isFloating)
            }.also { removeDisposables.add(it) }.addTo(disposable)
            // The remove icon is visible only when lego declares deleteCallback. The click
            // subscription above is made either way.
            binding.ivRemove.isVisible = lego.containsKey("deleteCallback")
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudTextBinding", context, false)
            }
        }
    }
}
