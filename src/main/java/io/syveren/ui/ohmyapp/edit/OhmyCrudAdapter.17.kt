/*
 * Renders one read-only text row of a CRUD form. A view holder takes an item map whose "id" picks
 * a value. A plain id is read straight from the adapter's data map, and a dotted id is resolved
 * through dataReturn with the pre-document, input data and post-document. The item's "lego" map
 * then sets the formatting: its "name" selects amount, number, date, time, phone, combo, ref or
 * link handling. Every bound row shares the adapter's maps, isFlex flag and options. After the
 * text is set, optional "options" rewrite it and style and width are applied. At most one click
 * subscription is then attached, routed to the Interaction callbacks and tied to the shared
 * AutoDisposable.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Color
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.numberWithComma
import io.syveren.utils.numberWithCommaWithPoint
import io.syveren.utils.parseBigDecimal
import io.syveren.utils.parseBigInteger
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseDouble
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.syveren.utils.stringDateFormat
import io.syveren.utils.timeFormat
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Holds the state each row reads: data is the record shown, rowAction gives a fallback click
 * action for items without one, isFlex switches rows to wrap-content width, and appOption supplies
 * the hint colour and the system locale.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    val interaction: Interaction,
    private val data: Map<*, *>,
    private val preDocument: Map<String, Any>,
    private val isFlex: Boolean,
    private val postDocument: Map<String, Any>,
    private val rowAction: Map<String, Any>,
    val appOption: AppOptions
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>?>() {

    /**
     * Inner class so bind can reach the adapter's data, documents, rowAction and appOption through
     * this@OhmyCrudAdapter.
     */
    inner class SimpleTitleTextViewHolder(
        private val context: Context,
        private val binding: ViewRowTextBinding
    ) : OhmyCrudViewHolder<Map<*, *>>(binding.root) {
        private var view: View = binding.root
        /**
         * Keeps the current bind's click subscription so a recycled holder can drop it before
         * subscribing again; the same subscription is also added to the adapter-wide
         * AutoDisposable.
         */
        private var clickDisposable: Disposable? = null

        override fun bind(item: Map<*, *>) {
            // Disposed first because RecyclerView rebinds holders to new items; otherwise an old
            // listener would keep firing with the previous item's value.
            clickDisposable?.dispose()
            clickDisposable = null

            // Throws if "lego" is missing or not a map, so every item bound here must carry one.
            val lego = item["lego"] as Map<*, *>
            try {
                // A missing or malformed hint colour makes Color.parseColor throw; it is logged
                // and the previous hint colour stays.
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (ex: Exception) {
                Log.e("CrudAdapter", ex.stackTraceToString())
            }

            // Calling toString on a missing key gives the text "null", which is why the empty
            // check below tests for "null" as well as the empty string.
            var valueResult = this@OhmyCrudAdapter.data[item["id"]].toString()
            if (item["id"].toString().contains(".")) valueResult =
                dataReturn(
                    this@OhmyCrudAdapter.data,
                    item["id"].toString(),
                    preDocument = preDocument,
                    inputData = getInputData(),
                    document = postDocument
                )
                    .toString()


            // Fallback text for empty date and time values, also passed to the date formatters; it
            // stays "-" unless the lego map has a "default".
            var defaultDate = "-"

            if (lego.containsKey("default")) {
                // "today" yields the current moment in the field's own pattern: a "date" field
                // gets yyyy-MM-dd and a "time" field gets HH:mm. Any other field name keeps "-".
                if (lego["default"] == "today") {
                    defaultDate = when (lego["name"]) {
                        "datetime" -> LocalDateTime.now()
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))

                        "date" -> LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                        "time" -> LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
                        else -> "-"
                    }
                } else {
                    // Any other default is treated like an id. A dotted path is resolved through
                    // dataReturn, and a plain key is read from data, so a missing key gives
                    // "null".
                    defaultDate = if (lego["default"].toString().contains(".")) {
                        dataReturn(
                            this@OhmyCrudAdapter.data,
                            lego["default"].toString(),
                            preDocument = preDocument,
                            inputData = getInputData(),
                            document = postDocument
                        )
                            .toString()
                    } else {
                        this@OhmyCrudAdapter.data[lego["default"]].toString()
                    }
                }
            }

            // Set only through options while a value is present, then passed to every web-browser
            // click callback.
            var isWebview = false
            // Empty-value branch: only numeric, date/time and combo fields show something, and
            // every other field becomes INVISIBLE so the row keeps its space.
            if (valueResult == "null" || valueResult.isEmpty())
                when {
                    lego["name"] == "amt" || lego["name"] == "number" -> {
                        binding.tvText.visibility = View.VISIBLE
                        // Zero is shown with the configured decimals, so decimal 2 on a "number"
                        // field gives "0.00"; without "decimal" the text is "0". The amount path
                        // needs appOption.sysLocale to be non-null or the !! throws.
                        val value = if (lego.containsKey("decimal"))
                            if (lego["name"] == "amt") {
                                numberWithCommaWithPoint(
                                    "0.0".parseDouble(),
                                    lego["decimal"].toString().parseInt(),
                                    appOption.sysLocale!!
                                )
                            } else {
                                String.format(
                                    "%." + lego["decimal"].toString().parseInt() + "f",
                                    "0.0".parseDouble()
                                )
                            }

                        else "0"
                        binding.tvText.text = value
                    }
                    lego["name"]== "datetime" ||
                            lego["name"]== "time" ||
                            lego["name"] == "date" -> {
                        binding.tvText.visibility = View.VISIBLE
                        // Shows the computed default, such as today's date, or "-" when none is
                        // configured.
                        binding.tvText.text = defaultDate
                    }

                    lego["name"] == "combo" -> {
                        try {
                            // Searches the code list, one level into "subItem" lists, for an entry
                            // whose "_code" matches; if nothing matches, the text is left
                            // unchanged.
                            for (c in lego["dataCodes"] as List<Map<*, *>>) {
                                if (c.containsKey("subItem")) {
                                    for (s in c["subItem"] as List<Map<*, *>>) {
                                        if (s["_code"] == valueResult) {
                                            Log.e(
                                                "BasicRowAdapter", "combo : "
                                                        + s["_name"]
                                            )
                                            binding.tvText.text = s["_name"].toString()
                                        }
                                    }
                                } else {
                                    if (c["_code"].toString() == valueResult) {
                                        binding.tvText.text = c["_name"].toString()
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            // A failed cast of dataCodes or subItem is logged and clears the text
                            // instead of aborting the bind.
                            Log.e("BasicRowAdapter", ex.stackTraceToString())
                            binding.tvText.text = ""
                        }
                    }
                    else -> binding.tvText.visibility = View.INVISIBLE
                }
            else {
                binding.tvText.visibility = View.VISIBLE
                // Most cases catch their own failures and fall back to "-" or "0", so a malformed
                // value still leaves the row bound.
                when (lego["name"]) {
                    "phone", "hp" -> try {
                        // Formats with the device locale's country rather than
                        // appOption.sysLocale.
                        binding.tvText.text = PhoneNumberUtils.formatNumber(valueResult,
                            Locale.getDefault().country
                        )
                    } catch (ex: Exception) {
                        binding.tvText.text = "-"
                    }
                    "ref" -> try {
                        // Re-reads the raw object, because valueResult is already text. The value
                        // must be a map, and its entry under lego "mainKey" is displayed.
                        val refValue = if (item["id"].toString().contains(".")) dataReturn(
                            this@OhmyCrudAdapter.data,
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = getInputData(),
                            document = postDocument
                        ) else this@OhmyCrudAdapter.data[item["id"]]
                        binding.tvText.text =
                            (refValue as Map<*, *>)[lego["mainKey"]].toString()
                    } catch (ex: Exception) {
                        Log.e("CrudAdapter", ex.stackTraceToString())
                        binding.tvText.text = "-"
                    }
                    "combo" -> {
                        // Starts with the raw code so an unmatched code shows as-is; each later
                        // matching entry overwrites it, so the last match wins.
                        binding.tvText.text = valueResult
                        for (c in lego["dataCodes"] as List<Map<*, *>>) {
                            if (c.containsKey("subItem")) {
                                for (s in c["subItem"] as List<Map<*, *>>) {
                                    if (s["_code"].toString() == valueResult)
                                        binding.tvText.text = s["_name"].toString()
                                }
                            } else {
                                if (c["_code"].toString() == valueResult)
                                    binding.tvText.text = c["_name"].toString()
                            }
                        }
                    }
                    "amt" -> {
                        try {
                            // A value stored as a map with a "$numberLong" entry is unwrapped to
                            // that number before formatting. Only a direct key is checked, so a
                            // dotted id keeps its resolved string.
                            if (this@OhmyCrudAdapter.data.containsKey(item["id"].toString()) && this@OhmyCrudAdapter.data[item["id"]] != null) {
                                val obj = this@OhmyCrudAdapter.data[item["id"]]!!
                                if (obj.javaClass.simpleName.contains("Map")) {
                                    val objMap = this@OhmyCrudAdapter.data[item["id"]]!! as Map<*, *>
                                    if (objMap.containsKey("\$numberLong")) {
                                        valueResult = objMap["\$numberLong"].toString()
                                    }
                                }
                            }
                            // With "decimal" the value is parsed as BigDecimal, otherwise as
                            // BigInteger. Any parse or format exception, including a null
                            // sysLocale, shows "0".
                            binding.tvText.text = if(lego.containsKey("decimal")) numberWithCommaWithPoint(valueResult.parseBigDecimal(), lego["decimal"].toString().parseInt(), appOption.sysLocale!!)
                            else numberWithComma(valueResult.parseBigInteger(), appOption.sysLocale!!)
                        } catch (ex: Exception) {
                            binding.tvText.text = "0"
                        }
                    }
                    "number" -> {
                        try {
                            // Without a decimal setting, converting through Double truncates toward
                            // zero, so "12.7" shows 12 and "-3.9" shows -3. Non-numeric text throws
                            // and shows "0".
                            binding.tvText.text = if (lego.containsKey("decimal")) String.format(
                                "%." + lego["decimal"].toString().parseInt() + "f",
                                valueResult.toDouble()
                            )
                            else valueResult.toDouble().toInt().toString()
                        } catch (ex: Exception) {
                            binding.tvText.text = "0"
                        }
                    }
                    "link" -> {
                        // A configured "text" label replaces the displayed URL, but the click
                        // handlers still open valueResult.
                        binding.tvText.text = if (lego.containsKey("text")) lego["text"].toString()
                        else valueResult
                    }
                    "date" -> {
                        try {
                            // Without a "format", dates use yyyy-MM-dd, and defaultDate is handed
                            // to stringDateFormat as its fallback.
                            binding.tvText.text = if (lego.containsKey("format"))
                                stringDateFormat(valueResult, lego["format"].toString(), defaultDate)
                            else {
                                stringDateFormat(valueResult, "yyyy-MM-dd", defaultDate)
                            }
                        } catch (ex: Exception) {
                            binding.tvText.text = "-"
                        }
                    }
                    "time" -> {
                        try {
                            binding.tvText.text = if (lego.containsKey("format"))
                                // Without a "format", times use HH:mm.
                                timeFormat(valueResult, lego["format"].toString(), defaultDate)
                            else {
                                timeFormat(valueResult, "HH:mm", defaultDate)
                            }
                        } catch (ex: Exception) {
                            binding.tvText.text = "-"
                        }
                    }
                    "datetime" -> {
                        try {
                            // Without a "format", datetimes use yyyy-MM-dd HH:mm.
                            binding.tvText.text = if (lego.containsKey("format"))
                                stringDateFormat(valueResult, lego["format"].toString(), defaultDate)
                            else {
                                stringDateFormat(valueResult, "yyyy-MM-dd HH:mm", defaultDate)
                            }
                        } catch (ex: Exception) {
                            binding.tvText.text = "-"
                        }
                    }
                    else -> binding.tvText.text = valueResult
                }

                // Options are applied only when a value is present and after formatting, so
                // "replace" acts on the already formatted text.
                if (lego.containsKey("options")) {
                    val options = lego["options"] as Map<*, *>
                    for (opt in options) {
                        when {
                            //replace text
                            opt.key == "replace" -> {
                                val replace = options["replace"] as Map<*, *>
                                // "regex" is compiled as a Kotlin Regex, and an invalid pattern
                                // throws out of bind. For example, regex "-" with replacement ""
                                // turns "a-b-c" into "abc".
                                binding.tvText.text = binding.tvText.text.replace(Regex("${replace["regex"]}"), replace["replacement"].toString())
                            }
                            //isWebview for link
                            opt.key == "isWebview" -> {
                                // The flag must also parse as true; merely having the key does not
                                // enable the webview.
                                if (toMapAny(lego["options"])["isWebview"].parseBoolean()) {
                                    isWebview = true
                                }
                            }
                        }
                    }
                }
            }

            // Flex rows shrink the text container to its content width; other rows keep the
            // layout's width.
            if (isFlex) {
                binding.lyText.layoutParams = binding.lyText.layoutParams.apply {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }

            // Only items with a "style" entry are restyled; the binding type name and isFlex are
            // passed along.
            if (item.containsKey("style")) setRowStyle(
                item,
                view,
                "ViewRowTextBinding",
                context,
                isFlex
            )

            // A link with neither an item nor a row action opens its value on click. When an
            // action exists, the handlers below open the link themselves before firing the action.
            if (lego["name"] == "link" && !item.containsKey("action") && !rowAction.containsKey("action")) {
                view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onWebBrowserItemClick(valueResult, isWebview)
                }.also { clickDisposable = it }.addTo(disposable)
            }

            // The item's own action takes precedence over the row-wide one. Only one of these
            // subscriptions is made per bind, and adapterPosition is read at click time, so it
            // reflects the holder's current position.
            if (item.containsKey("action")) binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (lego["name"] == "link") interaction.onWebBrowserItemClick(valueResult, isWebview)
                    interaction.onButtonItemClick(item, adapterPosition, this@OhmyCrudAdapter.data as MutableMap<String, Any?>)
                }.also { clickDisposable = it }.addTo(disposable)
            else {
                // Falls back to the adapter-wide rowAction, which is passed to the callback in
                // place of the item.
                if (rowAction.containsKey("action")) {
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (lego["name"] == "link") interaction.onWebBrowserItemClick(valueResult, isWebview)
                        interaction.onButtonItemClick(rowAction, adapterPosition, this@OhmyCrudAdapter.data as MutableMap<String, Any?>)
                    }.also { clickDisposable = it }.addTo(disposable)
                }
            }
        }
    }
}
