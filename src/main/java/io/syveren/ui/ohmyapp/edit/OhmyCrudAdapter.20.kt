/*
 * Binds the text-input rows of a RecyclerView from item maps. Each item's "lego" map sets the
 * keyboard type, numeric bounds and length limit, and its "id" looks up a stored value in the
 * shared document data. When no value is stored, a "default" fills the field instead: a literal, a
 * "${...}" template or a dotted path. Text changes reach Interaction.onFormatAmt together with the
 * previous text. The value first put into the field is reported through onCrudDataChange, and rows
 * with validation are then registered through onAddValidation. Holders are recycled, so bind
 * clears the earlier filters, input type, phone watcher and text subscription before configuring
 * the row again.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Color
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.MinMaxFilter
import io.syveren.utils.convertDataType
import io.syveren.utils.dataReturn
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getVarText
import io.syveren.utils.limitLength
import io.syveren.utils.parseBigDecimal
import io.syveren.utils.parseDouble
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The adapter's data, preDocument, postDocument, metaData, appOption and isFlex are shared by
 * every holder. They are the sources for resolving defaults and limits and for styling rows.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val metaData: Map<*, *>,
    private val data: MutableMap<*, *>,
    private val preDocument: Map<String, Any>,
    private val isFlex: Boolean,
    private val postDocument: Map<String, Any>,
    private val appOption: AppOptions
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    /**
     * Starts as null. The bind code reads input data only through getInputData(), which it passes
     * to dataReturn and getVarText.
     */
    private var inputData: Map<String, Any>? = null

    /**
     * Declared inner so that bind can reach the adapter's data and document maps through
     * this@OhmyCrudAdapter. Its own context and interaction parameters shadow the adapter's fields
     * of the same names.
     */
    inner class TextViewHolder(
        private val context: Context,
        private val interaction: Interaction,
        private val binding: ViewRowCrudTextBinding
    ) :
        OhmyCrudViewHolder<MutableMap<*, *>>(binding.root) {
        /**
         * Root view of the row, handed to setRowStyle when the item carries a "style" entry.
         */
        private var view: View = binding.root
        /**
         * Kept across binds so a recycled holder disposes the listener it attached for its
         * previous row before attaching a new one.
         */
        private var textSubscription: Disposable? = null
        /**
         * Kept so the next bind can remove it. Without that, a recycled holder that showed a phone
         * row would keep formatting a plain text or number row.
         */
        private var phoneWatcher: TextWatcher? = null

        override fun bind(item: MutableMap<*, *>) {
            // A missing or non-map "lego" entry makes this cast throw, so every item bound here
            // must carry one.
            val data = item["lego"] as Map<*, *>
            // Without "options" the map is empty and the options loop further down does nothing.
            val legoOption = if (data.containsKey("options")) toMapAny(data["options"]) else emptyMap()
            try {
                // Color.parseColor throws on an unparseable string. The catch only logs it, so the
                // hint keeps whatever colour it had before.
                binding.etText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            // Filters and input type are reset on every bind because a recycled holder may still
            // carry the limits of another row.
            binding.etText.filters = arrayOf()
            binding.etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            phoneWatcher?.let { binding.etText.removeTextChangedListener(it) }
            // A missing name becomes the string "null", which matches no branch, so the row stays
            // plain multi-line text.
            when (data["name"].toString()) {
                "hp", "ph", "phone" -> {
                    phoneWatcher = PhoneNumberFormattingTextWatcher().also { binding.etText.addTextChangedListener(it) }
                    binding.etText.inputType = InputType.TYPE_CLASS_PHONE
                }
                "number", "amt" -> {
                    binding.etText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    if (data.containsKey("maxValue")) {
                        val maxValue: MutableList<Int> = mutableListOf()
                        try {
                            // A value that is not a list is caught by the outer handler. An entry
                            // that fails to resolve is caught by the inner one, so the remaining
                            // entries still count.
                            for (item in (data["maxValue"] as List<String>)) {
                                try {
                                    maxValue.add(
                                        dataReturn(
                                            this@OhmyCrudAdapter.data,
                                            item,
                                            preDocument = preDocument,
                                            inputData = getInputData(),
                                            postDocument = postDocument
                                        ).toString().toDouble().toInt()
                                    )
                                } catch (e: Exception) {
                                    Log.e("CrudAdapter", e.stackTraceToString())
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("CrudAdapter", e.stackTraceToString())
                        }
                        // The smallest of the resolved limits becomes the upper bound
                        var max: Int = 0
                        // For resolved limits [500, 120, 300], max starts at 500 and ends at 120.
                        // With no resolved entry it stays 0.
                        if (maxValue.isNotEmpty()) {
                            max = maxValue[0]
                            for (valueMax in maxValue) {
                                if (max > valueMax) {
                                    max = valueMax
                                }
                            }
                        }
                        // The filter receives the lower and upper bounds as strings, here "0" and
                        // the smallest resolved limit.
                        binding.etText.filters = arrayOf(MinMaxFilter("0", "$max"))
                    }
                }
                "longtext" -> {
                    binding.etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }
            }
            // Runs after the name switch, so a password type replaces the whole input type. A
            // "number" row then loses the signed and decimal flags but keeps its max filter.
            if (data.containsKey("type")) {
                if (data["type"] == "password") {
                    if (data["name"] == "number") binding.etText.inputType =
                        InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                    else binding.etText.inputType =
                        InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
            }
            // Options are applied last and each assignment replaces the whole input type. When
            // both "type" and "keyboardType" are present, whichever the map yields later wins.
            for ((key, value) in legoOption) {
                when (key) {
                    "type" -> {
                        if (value == "password") {
                            if (data["name"] == "number") binding.etText.inputType =
                                InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                            else binding.etText.inputType =
                                InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                        }
                    }
                    "keyboardType" -> {
                        // Other keyboardType values leave the input type as it was set above.
                        when (value) {
                            "number" -> {
                                binding.etText.inputType = InputType.TYPE_CLASS_NUMBER
                            }
                            "numberAndFunc" -> {
                                binding.etText.inputType =
                                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                            }
                        }
                    }
                }
            }
            // Only "maxCount" produces a limit, and only for the text-like names. A validation map
            // with just "maxLength", or a "maxCount" on an "amt" or "number" row, yields 0 and no
            // limit is applied.
            if (item.containsKey("validation")) {
                if ((item["validation"] as Map<*, *>).containsKey("maxCount") ||
                    (item["validation"] as Map<*, *>).containsKey("maxLength")
                ) {
                    val maxCount =
                        if ((item["validation"] as Map<*, *>).containsKey("maxCount") && data["name"].toString() in
                            listOf("text", "longtext", "hp", "ph", "phone")
                        ) parseInt((item["validation"] as Map<*, *>)["maxCount"].toString()) else 0
                    if (maxCount != 0) {
                        // For validation {"maxCount": "20"} on a "text" row, parseInt gives 20 and
                        // the field is limited with that count.
                        limitLength(binding.etText, maxCount)
                    }
                }
            }
            // Holds the field's text as of the latest change. It is reset to empty on every bind
            // and becomes the bfValue passed with the next change.
            var bfValue = ""
            // Korean symbols give ',' grouping and '.' decimals, and DOWN truncates past three
            // fraction digits. For example, 1234567.8919 formats as "1,234,567.891".
            val df = DecimalFormat(
                "###,###.###",
                DecimalFormatSymbols.getInstance(Locale.KOREA)
            ).apply {
                roundingMode = RoundingMode.DOWN
            }
            var inputText: String
            var isTouch = false
            // The listener is attached before any stored value or default is written below, so
            // those setText calls emit here too and reach onFormatAmt with the previous text.
            // The field is first emptied of the text of the row the holder showed before, and
            // skipInitialValue keeps that empty text from being reported.
            textSubscription?.dispose()
            binding.etText.setText("")
            binding.etText.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isTouch) {
                        if (bfValue == it.toString()) return@subscribe
                        isTouch = false
                        interaction.onChangeAmt(bfValue = bfValue, item = item)
                        inputText =
                            if (data["name"].toString() == "amt") df.format(
                                it.toString().replace(",", "").parseDouble()
                            ) else it.toString()
                        var start = 0
                        var end = 0
                        if (bfValue.isNotEmpty()) {
                            val outArray = bfValue.toCharArray()
                            val inArray = inputText.toCharArray()
                            for (index in outArray.indices) {
                                if (outArray[index] != inArray[index]) {
                                    start = index
                                    break
                                }
                            }
                            end = outArray.lastIndex - (outArray.lastIndex - start)
                            end = if (inArray[inArray.lastIndex] == outArray[outArray.lastIndex] && !inArray.last().isDigit()) {
                                start + 1
                            } else {
                                inputText.lastIndex - (outArray.lastIndex - start)
                            }
                            if (start in 0..2) {
                                if (inputText[start].isDigit() && outArray[start].isDigit()) {
                                    if (end <= inputText.lastIndex) inputText = selectDeletePeriod(
                                        inputText,
                                        start,
                                        end
                                    )
                                } else if (start == 1 && outArray[start].isDigit() && inputText.toCharArray()[start] == ',') {
                                    val cursorSetStr: String
                                    val realLength = bfValue.replace(",", "").length
                                    cursorSetStr =
                                        if (realLength >= 6) inputText.takeFirst(start + 1) else inputText.takeFirst(
                                            start - 2
                                        )
                                    end = if (cursorSetStr.lastIndex != end && realLength >= 6) {
                                        cursorSetStr.lastIndex + 2
                                    } else {
                                        cursorSetStr.lastIndex + 1
                                    }
                                    inputText = if (realLength >= 6 && end != 0) {
                                        "${inputText[start + 1]}${inputText[start]}$cursorSetStr" + inputText.dropFirst(
                                            end
                                        )
                                    } else {
                                        "${inputText[start]}${inputText[start - 1]}$cursorSetStr" + inputText.dropFirst(
                                            end
                                        )
                                    }
                                } else if (start == inputText.lastIndex && end == start) {
                                    if (inputText.last().isDigit()) inputText = bfValue
                                }
                            }
                        }
                        binding.etText.setText(inputText)
                        if (bfValue.length == 5 && inputText.length == 7) {
                            binding.etText.setSelection(start)
                        } else if ((bfValue.length == 1 || bfValue.length == 9) && end <= inputText.lastIndex) {
                            binding.etText.setSelection(end)
                        } else {
                            if (bfValue.length > inputText.length) {
                                if ((bfValue[start] == inputText[start])) {
                                    binding.etText.setSelection(end)
                                } else {
                                    binding.etText.setSelection(end + 1)
                                }
                            } else if (bfValue.length == inputText.length) {
                                binding.etText.setSelection(end)
                            } else binding.etText.setSelection(binding.etText.text.length)
                        }
                    } else {
                        // Each emitted text, including those from the setText calls below, reaches
                        // onFormatAmt with the text it replaced. bfValue is updated afterwards so
                        // the next emission compares against this one.
                        interaction.onFormatAmt(
                            inputText = it.toString(),
                            data = data,
                            bfValue = bfValue
                        )
                        bfValue = it.toString()
                    }
                }.also { textSubscription = it }.addTo(disposable)
            // There are three cases: the id maps to a non-null stored value, the id is present
            // with a null value, or the id is absent. Only the last case resolves dotted-path
            // defaults.
            if (this@OhmyCrudAdapter.data.containsKey(item["id"])) {
                if (this@OhmyCrudAdapter.data[item["id"]] != null) {
                    // Map values carry their number under "$numberLong"
                    val value =
                        if (this@OhmyCrudAdapter.data[item["id"]]!!::class.java.simpleName.contains("Map")
                        ) (if ((this@OhmyCrudAdapter.data[item["id"]]!! as Map<*, *>)
                                .containsKey("\$numberLong")
                        ) (this@OhmyCrudAdapter.data[item["id"]]!! as Map<*, *>)["\$numberLong"].toString() else this@OhmyCrudAdapter.data[item["id"]].toString()) else this@OhmyCrudAdapter.data[item["id"]].toString()
                    // This is the value reported below. It starts as the extracted string and
                    // becomes a BigDecimal only for non-empty number and amt rows.
                    var sendValue: Any = value
                    if (data["name"].toString() == "amt") {
                        // Commas are stripped before parsing, so a stored "1,234,567.5" is parsed
                        // as 1234567.5 and shown again as "1,234,567.5".
                        binding.etText.setText(
                            df.format(
                                value.replace(",", "").parseDouble()
                            )
                        )
                    } else if (data["name"].toString() == "number") {
                        binding.etText.setText(value.parseBigDecimal().toString())
                    } else binding.etText.setText(value.convertDataType().toString())
                    // Drop a trailing ".0" from whole numbers
                    if (data["name"].toString() == "number" || data["name"].toString() == "amt") {
                        // Only the text from the first '.' onward is checked. "1500.0" becomes
                        // "1500", while "1.05" is kept because its tail ".05" is not exactly ".0".
                        if (binding.etText.text.contains(".0") && binding.etText.text.subSequence(
                                binding.etText.text.indexOf('.'),
                                binding.etText.text.length
                            ).toString() == ".0"
                        ) {
                            binding.etText.setText(
                                binding.etText.text.subSequence(
                                    0,
                                    binding.etText.text.indexOf('.')
                                ).toString()
                            )
                        }
                    }
                    if (data["name"].toString() == "number" || data["name"].toString() == "amt") {
                        if (binding.etText.text.isNotEmpty()) {
                            // Parsed from the extracted value, not from the field text, so the
                            // grouping commas and the trimmed ".0" shown in the field do not
                            // change what is sent.
                            sendValue = value.parseBigDecimal()
                        }
                    }
                    // Each entry of chain.send triggers its own three-argument call. An empty send
                    // list leaves the value unreported, while a chain without "send" or no chain
                    // at all gives one two-argument call.
                    if (item.containsKey("chain")) {
                        if ((item["chain"] as Map<*, *>).containsKey("send")) {
                            for (it in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                                interaction.onCrudDataChange(item["id"].toString(), sendValue, it)
                            }
                        } else interaction.onCrudDataChange(item["id"].toString(), sendValue)
                    } else interaction.onCrudDataChange(item["id"].toString(), sendValue)
                } else {
                    // A stored null with no "default" sets nothing and reports nothing, so the
                    // field stays blank.
                    if (data.containsKey("default")) {
                        val documentMeta: Map<*, *> =
                            if (metaData.containsKey("documentMeta")) metaData["documentMeta"] as Map<*, *> else emptyMap<String, Any>()
                        var insertText = data["default"].toString()
                        // Every matched bracket expression is substituted in turn into insertText,
                        // so one default can combine several variables.
                        if (data["default"].toString().contains("\${")) {
                            for (strFun in findBracketTextByPattern(data["default"].toString())) {
                                insertText =
                                    getVarText(
                                        value = insertText,
                                        strFun = strFun,
                                        data = this@OhmyCrudAdapter.data,
                                        documentMeta = documentMeta,
                                        item = data,
                                        preDocument = preDocument,
                                        inputData = getInputData(),
                                        postDocument = postDocument
                                    )
                            }
                            // A template that resolves to the text "null" is replaced by "0" on a
                            // "number" row and by "-" elsewhere. The replacement is also what gets
                            // reported.
                            if (insertText != "null") {
                                binding.etText.setText(insertText)
                            } else {
                                insertText = if (data["name"] == "number") "0" else "-"
                                binding.etText.setText(insertText)
                            }
                        } else binding.etText.setText(data["default"].toString())
                        // insertText is reported here whichever branch filled the field: the
                        // substituted template, its fallback, or the literal default.
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                for (it in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                                    interaction.onCrudDataChange(
                                        item["id"].toString(),
                                        insertText,
                                        it
                                    )
                                }
                            } else interaction.onCrudDataChange(item["id"].toString(), insertText)
                        } else interaction.onCrudDataChange(item["id"].toString(), insertText)
                    }
                }
            } else {
                // With the id absent from the data, only a "default" can fill the field. Without
                // one, nothing is written or reported.
                if (data.containsKey("default")) {
                    val documentMeta: Map<*, *> =
                        if (metaData.containsKey("documentMeta")) metaData["documentMeta"] as Map<*, *> else emptyMap<String, Any>()
                    var insertText = data["default"].toString()
                    if (data["default"].toString().contains("\${")) {
                        for (strFun in findBracketTextByPattern(data["default"].toString())) {
                            insertText = getVarText(
                                value = insertText,
                                strFun = strFun,
                                data = this@OhmyCrudAdapter.data,
                                documentMeta = documentMeta,
                                item = data,
                                preDocument = preDocument,
                                inputData = getInputData(),
                                postDocument = postDocument
                            )
                        }
                        if (insertText != "null") {
                            binding.etText.setText(insertText)
                        } else {
                            insertText = if (data["name"] == "number") "0" else "-"
                            binding.etText.setText(insertText)
                        }
                    } else {
                        // A dotted string default is a path into the document data
                        if (data["default"]?.javaClass?.simpleName == "String" && data["default"].toString()
                                .contains(".")
                        ) {
                            insertText = dataReturn(
                                this@OhmyCrudAdapter.data,
                                data["default"].toString(),
                                preDocument = preDocument,
                                inputData = getInputData(),
                                postDocument = postDocument
                            ).toString()

                            // An empty or "null" result leaves the field blank from the earlier
                            // clear. The report below still carries the resolved text whether or
                            // not it was shown.
                            if (insertText.isNotEmpty() && insertText != "null") {
                                binding.etText.setText(insertText)
                            }
                        } else binding.etText.setText(data["default"].toString())

                    }
                    if (item.containsKey("chain")) {
                        if ((item["chain"] as Map<*, *>).containsKey("send")) {
                            for (it in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                                interaction.onCrudDataChange(item["id"].toString(), insertText, it)
                            }
                        } else interaction.onCrudDataChange(item["id"].toString(), insertText)
                    } else interaction.onCrudDataChange(item["id"].toString(), insertText)
                }
            }
            // Registered after the initial value has been written and reported.
            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }
            // Flex rows shrink the constraint layout to its content width. Nothing here sets the
            // width back for rows that are not flex.
            if (isFlex) {
                binding.lyConstraint.apply {
                    val params = layoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
            }
            // The binding's class name is passed as a string key alongside the item, the row's
            // root view and the context.
            if (item.containsKey("style")) setRowStyle(
                item,
                view,
                "ViewRowCrudTextBinding",
                context
            )
        }
    }
}
