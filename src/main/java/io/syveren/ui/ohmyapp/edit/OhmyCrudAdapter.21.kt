/*
 * Two nested RecyclerView row holders for a form adapter whose rows are described by untyped maps.
 * TextViewHolder.onTextChanged reads the edit field, applies limits from the column's "validation"
 * map for rows named "number" or "amt", and reformats "amt" amounts with the given DecimalFormat.
 * It then stores a typed value in getInputData() under the column id and reports it through
 * interaction. The Ref holders passed in carry the previous text, limit flag and cursor position
 * between calls, so the caller must reuse the same holders for one field. VarTextViewHolder shows
 * read-only text with ${...} placeholders resolved by getVarText, regex replacements and styling
 * applied, and taps routed to the item's or the adapter's action.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Color
import android.text.util.Linkify
import android.text.util.Linkify.TransformFilter
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getVarText
import io.syveren.utils.parseBigDecimal
import io.syveren.utils.parseBigInteger
import io.syveren.utils.parseDouble
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

// This file shows part of the class OhmyCrudAdapter: its two nested row holders for text
// fields, covering input validation, formatting, data reporting and click actions.
// Members used here but declared in other parts of the class:
// fun getInputData(): MutableMap<String, Any?>
class OhmyCrudAdapter(
    private val context: Context,
    private val metaData: Map<*, *>,
    private val data: Map<*, *>,
    private val preDocument: Map<String, Any?>,
    private val interaction: Interaction,
    private val isFlex: Boolean,
    private val postDocument: Map<String, Any?>,
    private val rowAction: Map<String, Any?>,
    private val appOption: AppOptions,
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {
    /**
     * Collects the click subscriptions of every VarTextViewHolder through addTo, alongside each
     * holder's own clickSubscription.
     */
    private val disposable = AutoDisposable()
    private val metaCode : String

    init {
        // A missing "code" entry becomes the string "null", because toString is called on a
        // nullable value.
        metaCode = metaData["code"].toString()
    }

    inner class TextViewHolder(
        private val interaction: Interaction,
        private val binding: ViewRowCrudTextBinding
    ) : OhmyCrudViewHolder<Map<*, *>>(binding.root) {

        /**
         * Handles a change of the input text: enforces the validation limits, formats amounts,
         * stores the parsed value in the input data and reports the change.
         */
        private fun onTextChanged(
            cursorPosition: Ref.ObjectRef<Int>,
            item: Map<*, *>,
            column: Map<*, *>,
            previousText: Ref.ObjectRef<String>,
            limitReached: Ref.BooleanRef,
            amountFormat: DecimalFormat,
            text: CharSequence
        ) {
            // The caret is captured before any setText below moves it to the end.
            cursorPosition.element = binding.etText.selectionStart
            if (item["name"].toString() == "number" || item["name"].toString() == "amt") {
                // An empty field skips validation and leaves limitReached as it was after the
                // previous call.
                if (binding.etText.text.isNotEmpty() && column.containsKey("validation")) {
                    val validation = column["validation"] as Map<*, *>
                    validation.forEach { entry ->
                        if (entry.key == "maxCount") {
                            if (item["name"] != "number" && item["name"] != "amt") {
                                if (entry.value.toString().parseInt() < binding.etText.text.toString().length) {
                                    Log.e("CrudAdapter", "edit : maxcount in " + previousText.element)
                                    binding.etText.setText(previousText.element)
                                    binding.etText.setSelection(binding.etText.text.length)
                                    limitReached.element = true
                                } else {
                                    limitReached.element = false
                                }
                            } else {
                                // the limit may be stored as a plain number or as { "$numberLong": ... }
                                val maxCount = if (entry.value!!.javaClass.simpleName.contains("Map")) {
                                    if ((entry.value as Map<*, *>).containsKey("\$numberLong")) {
                                        (entry.value as Map<*, *>)["\$numberLong"].toString().toDouble()
                                    } else {
                                        entry.value.toString().toDouble()
                                    }
                                } else {
                                    entry.value.toString().toDouble()
                                }
                                // Commas are stripped before parsing, so "1,200" is compared as
                                // 1200; with maxCount 1000 the field is replaced by "1000" and the
                                // caret is moved to the end.
                                if (maxCount < binding.etText.text.toString().replace(",", "").parseDouble()) {
                                    binding.etText.setText(String.format("%.0f", maxCount))
                                    binding.etText.setSelection(binding.etText.text.length)
                                    limitReached.element = true
                                } else {
                                    limitReached.element = false
                                }
                            }
                        } else if (entry.key == "maxLength") {
                            // Only digits are counted: "1,234.5" becomes "12345", length 5, so a
                            // maxLength of 4 restores the previous text. Each validation entry
                            // overwrites limitReached, so the entry iterated last decides the
                            // flag.
                            if (entry.value.toString().parseInt() <
                                binding.etText.text.toString().replace(",", "").replace(".", "").length
                            ) {
                                binding.etText.setText(previousText.element)
                                binding.etText.setSelection(binding.etText.text.length)
                                limitReached.element = true
                            } else {
                                limitReached.element = false
                            }
                        }
                    }
                }
            }
            // Amounts are reformatted only when the text differs from the previous call and no
            // limit was hit in this pass.
            if (item["name"].toString() == "amt") {
                if (binding.etText.text.isNotEmpty() && previousText.element != text.toString() && !limitReached.element) {
                    // reformat unless the user is still typing the decimal part
                    if (!text.contains('.') || text.contains('.') && (text.indexOf('.') >= 0 &&
                                (text.substring(text.indexOf('.')).isNotEmpty()
                                        && text.substring(text.indexOf('.')) != ".0"
                                        && text.substring(text.indexOf('.')) != ".00"
                                        && text.substring(text.indexOf('.')) != ".000"
                                        && text.substring(text.indexOf('.')) != "."))
                    ) {
                        // With a grouping pattern such as "#,###", the input "1234567" is
                        // rewritten as "1,234,567".
                        binding.etText.setText(amountFormat.format(text.toString().replace(",", "").parseDouble()))
                    }
                    binding.etText.setSelection(binding.etText.text.length)
                    previousText.element = text.toString()
                } else {
                    // After a limit was hit, the clamped or restored field content becomes the new
                    // baseline instead of the rejected input.
                    previousText.element = if (limitReached.element) binding.etText.text.toString() else text.toString()
                }
            } else {
                previousText.element = if (limitReached.element) binding.etText.text.toString() else text.toString()
            }
            // Integer text longer than 10 characters becomes a BigInteger, for example
            // "12345678901". Anything else becomes a BigDecimal, for example "12.5" or "42".
            val value = if (item["name"].toString() == "number" && binding.etText.text.isNotEmpty()) {
                if (!binding.etText.text.toString().contains(".") && binding.etText.text.toString().length > 10) {
                    binding.etText.text.toString().parseBigInteger()
                } else {
                    binding.etText.text.toString().parseBigDecimal()
                }
            } else if (item["name"].toString() == "amt") {
                // Commas are removed before parsing the stored amount; an empty amount is stored
                // as an empty string.
                if (binding.etText.text.isNotEmpty()) {
                    binding.etText.text.toString().replace(",", "").parseBigDecimal()
                } else {
                    binding.etText.text.toString()
                }
            } else {
                binding.etText.text.toString()
            }
            // The value is written to the shared input data before any listener is told, so
            // listeners can read it back.
            getInputData()[column["id"].toString()] = value
            // With a chain "send" list, each send map gets its own notification and the method
            // returns, so the plain notification below is skipped. This happens even when a limit
            // was reached.
            if (column.containsKey("chain")) {
                if ((column["chain"] as Map<*, *>).containsKey("send")) {
                    for (send in (column["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                        interaction.onCrudDataChange(column["id"].toString(), value, send)
                    }
                    return
                }
            }
            // Without a chain, a change that hit a limit is not reported.
            if (!limitReached.element) {
                interaction.onCrudDataChange(column["id"].toString(), value)
            }
        }
    }

    /**
     * Binds a display-only text row; the same holder is rebound as RecyclerView recycles it.
     */
    inner class VarTextViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {
        /**
         * Per-holder copy of the adapter's metaCode, taken when the holder is created.
         */
        private var meta : String = metaCode
        private var view: View = v
        private val binding = ViewRowTextBinding.bind(itemView)
        private var clickSubscription: Disposable? = null
        override fun bind(item: Map<*, *>) {
            // An empty or malformed hint color makes Color.parseColor throw
            // IllegalArgumentException, which is logged so binding continues.
            try {
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e : Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            // The "lego" entry must be a map; any other value fails this cast.
            val columnAttribute = item["lego"] as Map<*, *>
            var inputTextVar = ""
            val documentMeta =
                if (metaData.containsKey("documentMeta")) metaData["documentMeta"] as Map<*, *> else emptyMap<Any?, Any?>()
            // Only data containing the "${" marker goes through placeholder substitution.
            if ((columnAttribute["data"]).toString().contains("${'$'}{") ) {
                inputTextVar = (columnAttribute["data"]).toString()
                val variableNames = findBracketTextByPattern(inputTextVar)
                // Each placeholder is resolved against the result of the previous one, so
                // inputTextVar builds up every replacement in turn.
                for (variableName in variableNames) {
                    var inputText = getVarText(inputTextVar, variableName, data, documentMeta, columnAttribute, preDocument, getInputData(),
                        null, 0, postDocument
                    )
                    inputTextVar = inputText
                }
                // A substitution that yields the literal string "null" is shown as "-".
                if (inputTextVar != "null"
                ) {
                    binding.tvText.setText(inputTextVar)
                } else {
                    binding.tvText.setText("-")
                }
                // If placeholders remain after substitution, the first one left is compiled as a
                // regex and its matches in the text are linkified.
                if (inputTextVar.contains("${'$'}{")) {
                    val strPatternUrl: String = findBracketTextByPattern(inputTextVar)[0]
                    val urlTransFormFilter: TransformFilter =
                        object : TransformFilter {
                            // Linkify prefixes the scheme to the transformed URL, so returning an
                            // empty string makes every match link to linkScheme itself.
                            override fun transformUrl(match: Matcher, url: String) = ""
                        }
                    val linkPattern = Pattern.compile(strPatternUrl)
                    val linkScheme = if (!strPatternUrl.contains("http")) "http://$strPatternUrl" else strPatternUrl
                    Linkify.addLinks(
                        binding.tvText,
                        linkPattern, linkScheme, null,
                        urlTransFormFilter
                    )
                }
            } else {
                binding.tvText.setText(columnAttribute["data"].toString())
            }
            // A "replace" option rewrites the text already set above, using its "regex" and
            // "replacement" entries; other option keys are ignored.
            if (columnAttribute.containsKey("options")) {
                var ops = columnAttribute["options"] as Map<*, *>
                ops.forEach { op ->
                    if (op.key == "replace") {
                        var replaceOp = ops["replace"] as Map<*, *>
                        binding.tvText.text = binding.tvText.text.toString().replace(
                            replaceOp["regex"].toString().toRegex(), replaceOp["replacement"].toString()
                        )
                    }
                }
            }
            // Flex rows shrink the container to their content width.
            if (isFlex) {
                binding.lyText.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style")) {
                // The style is applied only when the row map carries a "style" entry.
                setRowStyle(item, view, "ViewRowTextBinding", context)
            }
            // Holders are recycled, so the previous click subscription is disposed; otherwise a
            // tap could still fire for the earlier item.
            clickSubscription?.dispose()
            // The item's own action takes priority over the adapter-wide rowAction. A row with
            // neither gets no click handler, and adapterPosition is read when the tap happens.
            if (item.containsKey("action")) {
                binding.tvText.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { unit: Unit ->
                        interaction.onButtonItemClick(
                            item,
                            adapterPosition,
                            data as MutableMap<String, Any?>
                        )
                    }.also { clickSubscription = it }.addTo(disposable)
            } else {
                if (rowAction.containsKey("action")) {
                    binding.tvText.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { unit: Unit ->
                            interaction.onButtonItemClick(
                                rowAction,
                                adapterPosition,
                                data as MutableMap<String, Any?>
                            )
                        }.also { clickSubscription = it }.addTo(disposable)
                }
            }
        }
    }

}
