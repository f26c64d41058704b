/*
 * Renders each row map as one text-entry row, using the row's "lego" map to choose keyboard type,
 * limits and number formatting. Each bind first drops the previous row's subscriptions and phone
 * watcher. It then configures the field and subscribes two text-change streams that write into the
 * shared inputData map and notify Interaction. Last, it fills in the starting value and reports
 * it. Because the streams exist before the starting value is set, that value flows into inputData
 * and the number formatting like typed text. Per-row subscriptions live in a CompositeDisposable
 * that is also registered with the adapter's AutoDisposable.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.MinMaxFilter
import io.syveren.utils.dataReturn
import io.syveren.utils.extractNumber
import io.syveren.utils.getDataReturn
import io.syveren.utils.limitLength
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * preDocument and postDocument are read only, as lookup sources next to inputData when dataReturn
 * or getDataReturn resolves dotted ids, defaults and maxValue entries; inputData is written on
 * every text change.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val list: List<Map<*, *>>,
    val disposable: AutoDisposable,
    val interaction: Interaction,
    private val preDocument: Map<String, Any>,
    var inputData: MutableMap<String, Any>,
    private val postDocument: Map<String, Any>,
    val appOption: AppOptions
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * viewType is ignored, so every position gets the same holder and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMultiViewHolder<Map<*, *>> =
        EditTextViewHolder(
            context,
            interaction,
            ViewRowCrudTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * The holder reconfigures the whole field on each bind, since a recycled view may still carry
     * another row's settings.
     */
    override fun onBindViewHolder(holder: BaseMultiViewHolder<Map<*, *>>, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class EditTextViewHolder(
        private val context: Context,
        val interaction: Interaction,
        val binding: ViewRowCrudTextBinding
    ) : BaseMultiViewHolder<Map<*, *>>(binding.root) {
        private lateinit var view: View
        /**
         * Cleared at the start of every bind so a recycled holder stops writing the old item's id
         * into inputData.
         */
        private val rowDisposables = CompositeDisposable()
        /**
         * One instance per holder so bind can remove it by reference; a new watcher per bind could
         * not be removed and would pile up.
         */
        private val phoneWatcher = PhoneNumberFormattingTextWatcher()

        init {
            view = binding.root
            rowDisposables.addTo(disposable)
        }

        override fun bind(item: Map<*, *>) {
            rowDisposables.clear()
            binding.etText.removeTextChangedListener(phoneWatcher)
            try {
                // parseColor throws on an unrecognised colour string; the error is logged and the
                // hint keeps its current colour.
                binding.etText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            // Each item is expected to hold a "lego" map; the unchecked cast fails otherwise.
            val lego = item["lego"] as Map<*, *>
            // textChanges emits the current text as soon as it subscribes, so this also runs once
            // during bind. Commas are stripped before storing, so "1,200" is saved as "1200". For
            // number and amt an empty field is set back to "0", which emits again.
            binding.etText.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (lego["name"].toString() == "number" || lego["name"].toString() == "amt") {
                    inputData[item["id"].toString()] =
                        binding.etText.text.toString().replace(",", "")
                    if (binding.etText.text.toString().isEmpty()) {
                        binding.etText.setText("0")
                    }
                } else {
                    inputData[item["id"].toString()] = binding.etText.text.toString().replace(",", "")
                }
                // Only amt rows report comma-free text; number rows report the text as shown,
                // commas included.
                interaction.onCreateTextChange(
                    if (lego["name"].toString() == "amt") binding.etText.text.toString().replace(
                        ",",
                        ""
                    ) else binding.etText.text.toString(),
                    item["id"].toString()
                )
            }.let { rowDisposables.add(it) }

            val options = mutableMapOf<String, Any>()
            if (lego.containsKey("options")) {
                options.putAll(lego["options"].toMapAny())
            }

            // Names not listed here leave inputType as it already is.
            when (lego["name"].toString()) {
                "longtext" -> binding.etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                "number", "amt" -> {
                    binding.etText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

                    // Each maxValue entry is an expression resolved through getDataReturn and
                    // parsed; entries that fail are logged and skipped, and the smallest that
                    // resolves becomes the upper bound. Example: entries resolving to 10 and 7
                    // give 7. If none resolve, the filter gets "0" as both bounds.
                    if (lego.containsKey("maxValue")) {
                        val intList = mutableListOf<Int>()
                        try {
                            (lego["maxValue"] as List<String>).forEach {
                                try {
                                    intList.add(
                                        getDataReturn(
                                            DocumentObject.data,
                                            it,
                                            preDocument,
                                            inputData,
                                            postDocument = postDocument
                                        ).toString().parseInt()
                                    )
                                } catch (e: Exception) {
                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        }
                        var settingMax = 0
                        if (intList.isNotEmpty()) {
                            settingMax = intList[0]
                            intList.forEach {
                                if (settingMax > it) {
                                    settingMax = it
                                }
                            }
                        }
                        // Assigning the array replaces any filters already on the field.
                        binding.etText.filters = arrayOf(MinMaxFilter("0", settingMax.toString()))
                    }
                }
                "hp", "ph", "phone" -> {
                    // Added only for phone names and removed at the start of each bind, so other
                    // rows never keep it.
                    binding.etText.addTextChangedListener(phoneWatcher)
                    binding.etText.inputType = InputType.TYPE_CLASS_PHONE
                }
            }

            // Runs after the name switch, so a password type overrides the keyboard chosen there;
            // only "number" gets a numeric password, and amt falls back to a text password.
            if (lego.containsKey("type") && lego["type"] == "password") {
                if (lego["name"] == "number") {
                    binding.etText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                } else {
                    binding.etText.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }

            // Options are applied last and win. Example: keyboardType "number" on an amt row drops
            // the decimal and signed flags set above.
            options.forEach {
                when (it.key) {
                    "type" -> {
                        if (it.value == "password") {
                            if (lego["name"] == "number") {
                                binding.etText.inputType =
                                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                            } else {
                                binding.etText.inputType =
                                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            }
                        }
                    }
                    "keyboardType" -> {
                        when (it.value) {
                            "number" -> {
                                binding.etText.inputType = InputType.TYPE_CLASS_NUMBER
                            }
                            "numberAndFunc" -> {
                                binding.etText.inputType =
                                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                            }
                        }
                    }
                }
            }

            // 최대 문자수 체크
            if (item.containsKey("validation")) {
                val validation = item["validation"] as Map<*, *>
                val data = mutableMapOf<Any?, Any?>()
                validation.forEach {
                    when (it.key) {
                        "textMaxCount" -> {
                            binding.etText.limitLength(it.value.toString().toDouble().toInt())
                        }
                        "maxCount" -> {
                            binding.etText.limitLength(it.value.toString().toDouble().toInt())
                        }
                    }
                    data[it.key] = it.value
                }
            }

            // 글자 수를 제한해야 하는데 maxLength 가 아닌 maxCount 인 경우.
            var maxLength = 0
            // Only maxCount on text or longtext rows sets a limit here; maxLength by itself leaves
            // maxLength at 0, and 0 means no call.
            if (item.containsKey("validation")) {
                if ((item["validation"] as Map<*, *>).containsKey("maxCount") ||
                    (item["validation"] as Map<*, *>).containsKey("maxLength")
                ) {
                    if ((item["validation"] as Map<*, *>).containsKey("maxCount") && (lego["name"].toString() == "text" || lego["name"].toString() == "longtext")) {
                        maxLength = (item["validation"] as Map<*, *>)["maxCount"].toString().parseInt()
                    }
                    if (maxLength != 0) {
                        binding.etText.limitLength(maxLength)
                    }
                }
            }

            // Action 검토
            if (item.containsKey("returnAction") || item.containsKey("action")) {
                // The search action stands in for "return"; only that action id is consumed, and
                // the whole item goes to onReturnAction.
                binding.etText.imeOptions = EditorInfo.IME_ACTION_SEARCH
                binding.etText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            interaction.onReturnAction(item)
                            return true
                        }
                        return false
                    }
                })
            }
            // Holds the last text this code wrote, so the emission caused by its own setText is
            // recognised and not reformatted.
            var copedString = ""
            var before = false
            // Formats a BigInteger, so it only adds comma grouping; the fraction is appended
            // separately and never rounded.
            val formatter =
                DecimalFormat("###,###.###", DecimalFormatSymbols.getInstance(Locale.KOREA))
            formatter.roundingMode = RoundingMode.DOWN

            // skipInitialValue keeps the bind-time text from reaching onCrudDataChange here; the
            // starting value is reported once at the end of bind.
            binding.etText.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    val etText = binding.etText

                    if (before) {
                        before = false
                    } else {
                        // Text rows forward every change unformatted.
                        if (lego["name"].toString() == "text" || lego["name"].toString() == "longtext") {
                            interaction.onCrudDataChange(
                                item["id"].toString(),
                                binding.etText.text.toString()
                            )
                        }
                        if (lego["name"].toString() == "number" || lego["name"].toString() == "amt") {
                            if (etText.text.toString().isNotEmpty()) {
                                if (binding.etText.text.toString() != copedString) {
                                    // The integer part is everything before the first '.', commas
                                    // removed and run through extractNumber; the fraction is what
                                    // follows the first '.', run through extractNumber.
                                    val num =
                                        extractNumber(binding.etText.text.toString().replace(",", "").substringBefore('.'))
                                    val fraction = if (binding.etText.text.contains('.')) "." + extractNumber(binding.etText.text.toString().substringAfter('.')) else ""
                                    if (num.isNotEmpty()) {
                                        // The Korean locale groups digits with commas, e.g.
                                        // "1234567" becomes "1,234,567"; a typed decimal part is
                                        // kept as typed, so "1234.50" becomes "1,234.50".
                                        binding.etText.setText(formatter.format(num.toBigInteger()) + fraction)
                                        // setText emits again; that emission equals copedString
                                        // and is skipped, which stops a formatting loop.
                                        copedString = binding.etText.text.toString()
                                    }

                                    // setText moves the cursor, so it is put back at the end for
                                    // continued typing.
                                    binding.etText.setSelection(etText.length())
                                }
                            } else {
                                binding.etText.setText("0")
                            }
                        }
                    }
                }.let { rowDisposables.add(it) }

            // Lookup order: a dotted id is resolved through dataReturn, giving "" if nothing is
            // found; a plain id already in inputData uses that value, so "qty" holding "5" gives
            // "5"; otherwise lego "default" is used, resolved through dataReturn when it is a
            // String containing '.', or else taken as its toString, e.g. a Double 3.0 becomes
            // "3.0".
            var defaultValue: String? = null
            defaultValue = if (item["id"].toString().contains(".")) {
                if (emptyMap<Any, Any>().dataReturn(
                        item["id"].toString(),
                        preDocument = preDocument,
                        inputData = inputData,
                        postDocument = postDocument
                    ) != null
                ) {
                    emptyMap<Any, Any>().dataReturn(
                        item["id"].toString(),
                        preDocument = preDocument,
                        inputData = inputData,
                        postDocument = postDocument
                    ).toString()
                } else {
                    ""
                }
            } else if (inputData.containsKey(item["id"].toString())) {
                inputData[item["id"].toString()].toString()
            } else {
                if (lego.containsKey("default") && lego["default"] != null && lego["default"]!!.javaClass.simpleName == "String" && lego["default"].toString()
                        .contains(".")
                ) {
                    if (emptyMap<Any, Any>().dataReturn(
                            lego["default"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) != null
                    ) {
                        emptyMap<Any, Any>().dataReturn(
                            lego["default"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ).toString()
                    } else {
                        null
                    }
                } else {
                    if (lego.containsKey("default")) {
                        lego["default"].toString()
                    } else {
                        null
                    }
                }
            }
            // A null value leaves the field's text unchanged.
            if (defaultValue != null) {
                binding.etText.setText(defaultValue)
            }
            //정수인 경우 소수점을 빼버려!!
            if (lego["name"].toString() == "number" || lego["name"].toString() == "amt") {
                // Only a fraction of exactly ".0" is removed: "12.0" becomes "12", while "12.00"
                // and "12.05" stay as they are.
                if (binding.etText.text.contains(".0")) {
                    if (binding.etText.text.subSequence(
                            binding.etText.text.indexOf('.'),
                            binding.etText.text.length
                        ).toString() == ".0"
                    ) {
                        binding.etText.setText(binding.etText.text.subSequence(0, binding.etText.text.indexOf('.')).toString())
                    }
                }
            }

            if (item.containsKey("validation")) {
                // Handed to Interaction so the row can be checked later.
                interaction.onAddValidation(item["id"].toString(), item)
            }
            if (item.containsKey("chain")) {
                // One onCrudDataChange call per "send" entry, each with that entry. These calls
                // get defaultValue as resolved, which may be null, not the formatted text now in
                // the field.
                if ((item["chain"] as Map<*, *>).containsKey("send")) {
                    val chainSend = (item["chain"] as Map<*, *>)["send"] as List<Map<*,*>>

                    chainSend.forEach { cItem ->
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            defaultValue,
                            cItem as Map<String, Any>
                        )
                    }
                } else {
                    interaction.onCrudDataChange(item["id"].toString(), defaultValue)
                }
            } else {
                interaction.onCrudDataChange(item["id"].toString(), defaultValue)
            }

            // Styling runs last so it is applied to the fully configured row.
            if (item.containsKey("style")) {
                item.setRowStyle(view, "ViewRowCrudTextBinding", context)
            }
        }
    }
}
