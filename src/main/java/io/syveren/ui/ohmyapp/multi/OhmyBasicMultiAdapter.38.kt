/*
 * Renders one configurable text row in a RecyclerView. Each bound item is a map whose "lego" entry
 * says how to get a string: from user info, from one of the document maps through the item's id,
 * from a "${...}" template in "data", or from the app version. The string is then formatted
 * according to the lego "name", such as number, amount, code lookup, phone, date, time or link.
 * The adapter keeps the pre, post, input and aggregate maps and a row-level action, which every
 * bind reads, so the secondary constructor must have run before any bind. After the text is set,
 * optional regex replacement and row styling are applied and one click handler is chosen, with
 * click subscriptions owned by the shared AutoDisposable.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.telephony.PhoneNumberUtils
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.convertNumberToKorean
import io.syveren.utils.convertNumberWithKorean
import io.syveren.utils.dataReturn
import io.syveren.utils.dateFormat
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getVarText
import io.syveren.utils.numberWithComma
import io.syveren.utils.numberWithCommaWithPoint
import io.syveren.utils.parseBigDecimal
import io.syveren.utils.parseBigInteger
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
import io.syveren.utils.parseLong
import io.syveren.utils.setRowStyle
import io.syveren.utils.stringDateFormat
import io.syveren.utils.timeFormat
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.regex.Pattern

/**
 * Every lateinit field is set only by the secondary constructor. Building the adapter through the
 * no-argument primary constructor leaves them unset, and the first bind then throws
 * UninitializedPropertyAccessException when it reads one of them.
 */
class OhmyBasicMultiAdapter : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * Collects the click subscriptions made by every holder; disposing it ends all row click
     * streams at once.
     */
    private lateinit var disposable: AutoDisposable
    /**
     * Fallback click target for rows whose item has no "action". Only its "action" key is checked,
     * but the whole map is passed to onButtonItemClick.
     */
    private lateinit var rowAction: Map<String, Any>
    /**
     * When non-null, reported instead of the holder's adapterPosition for row-level clicks.
     */
    private var parentPosition: Int? = null
    private lateinit var context: Activity
    /**
     * Read once when the adapter is created; it supplies the hint colour, the app version and
     * sysLocale for amount formatting.
     */
    private val appOption: AppOptions = App.appOptions
    private lateinit var inputData: Map<String, Any>
    /**
     * When true, the text container is given WRAP_CONTENT width, and the flag is also passed on to
     * setRowStyle.
     */
    private var isFlex = false
    private lateinit var interaction: Interaction
    private lateinit var aggregateData: Map<String, Any>
    private lateinit var preDocument: Map<String, Any>
    private lateinit var postDocument: Map<String, Any>

    private lateinit var token: String

    /**
     * Delegates to the primary constructor, then stores the given map references unchanged, so
     * changes made to those maps later are seen by later binds.
     */
    constructor(
        context: Activity,
        disposable: AutoDisposable,
        interaction: Interaction,
        preDocument: Map<String, Any>,
        aggregateData: Map<String, Any>,
        inputData: Map<String, Any>,
        postDocument: Map<String, Any>,
        rowAction: Map<String, Any>,
    ) : this() {
        this.context = context
        this.disposable = disposable
        this.interaction = interaction
        this.preDocument = preDocument
        this.aggregateData = aggregateData
        this.inputData = inputData
        this.postDocument = postDocument
        this.rowAction = rowAction
    }

    /**
     * Inner so that bind can read the adapter's document maps, disposable and interaction. The
     * holder's own context field shadows the adapter's Activity inside this class.
     */
    inner class VarTextViewHolder(context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {

        private lateinit var binding: ViewRowTextBinding
        private lateinit var context: Context
        private lateinit var view: View
        /**
         * The lambda that the single click subscription calls; each bind replaces it, so a
         * recycled holder never fires the previous row's action.
         */
        private var clickAction: (() -> Unit)? = null
        /**
         * Ensures clicks() is subscribed only once per holder; without it every rebind would add
         * another subscription and one tap would fire several actions.
         */
        private var isClickBound = false

        init {
            this.binding = ViewRowTextBinding.bind(itemView)
            this.context = context
            this.view = v
        }

        /**
         * The first call subscribes, and every later call only swaps the target, so the cost stays
         * constant across rebinds.
         */
        private fun setClick(action: () -> Unit) {
            clickAction = action
            if (!isClickBound) {
                isClickBound = true
                // Clicks are delivered on the main thread; a null clickAction makes a tap do
                // nothing.
                binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe { clickAction?.invoke() }.addTo(disposable)
            }
        }

        /**
         * Runs in a fixed order: hint colour and visibility, fallback default, value resolution,
         * formatting by name, null cleanup, options, style, then click wiring. The later steps
         * read the text that the earlier ones left on tvText.
         */
        override fun bind(item: Map<*, *>) {

            // This cast sits outside every try block, so an item without a map under "lego" makes
            // bind throw.
            val map: Map<*, *> = item["lego"] as Map<*, *>

            try {
                // Color.parseColor throws on a colour string it cannot read; the error is logged
                // and the hint keeps its previous colour.
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            // Visibility is reset because an earlier bind of this recycled holder may have set it
            // to GONE.
            binding.tvText.visibility = View.VISIBLE

            if (isFlex) {
                // Only the width is changed; the existing layout params object is reused, so its
                // other settings stay as they are.
                binding.lyText.layoutParams = (binding.lyText.layoutParams as ViewGroup.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Default value used by the date/time formatters
            var dateFormat = ""
            // Builds the fallback passed to the date and time formatters. With default "today" and
            // name "time", for example, it is the current time as HH:mm; a name other than date,
            // datetime or time gives "-".
            if (map.containsKey("default")) {
                when (map["default"]) {
                    "today" -> {
                        val now = when (map["name"]) {
                            "datetime" -> {
                                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                            }
                            "date" -> {
                                LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                            }
                            "time" -> {
                                LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
                            }

                            else -> "-"
                        }
                        dateFormat = now
                    }
                    else -> {
                        // A default with a dot, such as "a.b", is resolved as a path through
                        // dataReturn over input, pre and post. Without a dot it is a direct key
                        // into DocumentObject.data, and a missing key becomes the string "null".
                        dateFormat = if (map["default"].toString().contains(".")) {
                            dataReturn(
                                DocumentObject.data,
                                map["default"].toString(),
                                input= inputData,
                                pre= preDocument,
                                post= postDocument
                            ).toString()
                        } else {
                            DocumentObject.data[map["default"]].toString()
                        }
                    }
                }
            } else {
                dateFormat = "-"
            }

            // Stays empty when the user-info token is empty, which later lets a configured default
            // take over.
            var value: String = ""
            try {
                if (map["name"] == "userInfo") {
                    // A userInfo row of type appVersion ignores mainKey and shows the app version
                    // from the options.
                    if (map["type"] == "appVersion") {
                        value = appOption.appVersion.toString()
                    } else {
                        // The !! throws if getToken returns null; the outer catch then shows the
                        // default or hides the text.
                        val token = getToken()!!

                        if (token.isNotEmpty()) {
                            val tmp = if (map["mainKey"].toString().contains(".")) {
                                val mapper = ObjectMapper()
                                // The user info is reparsed from its text form into a Map by
                                // Jackson so that dataReturn can walk a dotted mainKey; a mainKey
                                // without a dot is read directly with getString.
                                val userInfoMap = mapper.readValue(getUserInfo().toString(), Map::class.java) as Map<String, Any>

                                dataReturn(
                                    userInfoMap,
                                    map["mainKey"].toString(),
                                    aggregate = aggregateData
                                )
                                dataReturn(
                                    userInfoMap,
                                    map["mainKey"].toString(),
                                    aggregate = aggregateData
                                )
                            } else {
                                getUserInfo().getString(map["mainKey"].toString())
                            }

                            // Both a real null and the text "null" become an empty value.
                            value = if (tmp != "null" && tmp != null) tmp.toString() else ""
                        }
                    }
                } else {
                    // The branch is picked by substring, tested in the order preDocument,
                    // postDocument, userInfo, inputData. An id containing both "preDocument" and
                    // "inputData" therefore takes the first branch.
                    if (item["id"].toString().contains("preDocument")) { //Predocument
                        // For name "number" the result is normalised through parseBigInteger; if
                        // that throws, the catch recomputes the plain string form, so an
                        // unparsable number still shows its raw text.
                        value = try {
                            if (map["name"] == "number") {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                ).parseBigInteger().toString()
                            } else {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                ).toString()
                            }
                        } catch (e: Exception) {
                            dataReturn(
                                mapOf<Any, Any>(),
                                item["id"].toString(),
                                pre = preDocument,
                                input = inputData,
                                aggregate = aggregateData,
                                post = postDocument
                            ).toString()
                        }
                    } else if (item["id"].toString().contains("postDocument")) { //post document
                        // Receives exactly the same four maps as the preDocument branch, so only
                        // the id string passed to dataReturn differs between the two.
                        value = try {
                            if (map["name"] == "number") {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                ).parseBigInteger().toString()
                            } else {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                ).toString()
                            }
                        } catch (e: Exception) {
                            dataReturn(
                                mapOf<Any, Any>(),
                                item["id"].toString(),
                                pre = preDocument,
                                input = inputData,
                                aggregate = aggregateData,
                                post = postDocument
                            ).toString()
                        }
                    } else if (item["id"].toString().contains("userInfo")) { //userInfo
                        // The parsed user info is placed under the key "userInfo" as the only map
                        // given to dataReturn, and no document maps are passed.
                        value = try {
                            if (map["name"] == "number") {
                                dataReturn(
                                    mapOf("userInfo" to ObjectMapper().readValue(getUserInfo().toString(), Map::class.java)),
                                    item["id"].toString()
                                ).parseBigInteger().toString()
                            } else {
                                dataReturn(
                                    mapOf("userInfo" to ObjectMapper().readValue(getUserInfo().toString(), Map::class.java)),
                                    item["id"].toString()
                                ).toString()
                            }
                        } catch (e: Exception) {
                            // The catch parses the user info again, so if parsing was what failed,
                            // this throws again into the outer catch.
                            dataReturn(
                                mapOf("userInfo" to ObjectMapper().readValue(getUserInfo().toString(), Map::class.java)),
                                item["id"].toString()
                            ).toString()
                        }
                    } else if (item["id"].toString().contains("inputData")) { //inputData
                        // Same resolution and number fallback as the preDocument branch, for ids
                        // naming inputData.
                        value = try {
                            if (map["name"] == "number") {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                ).parseBigInteger().toString()
                            } else {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                ).toString()
                            }
                        } catch (e: Exception) {
                            dataReturn(
                                mapOf<Any, Any>(),
                                item["id"].toString(),
                                pre = preDocument,
                                input = inputData,
                                aggregate = aggregateData,
                                post = postDocument
                            ).toString()
                        }
                    } else {
                        // Each bracket text found in the template is substituted in turn through
                        // getVarText, using the lego map and the four document maps.
                        if (map["data"].toString().contains("\${")) {
                            var tmptxt = map["data"].toString()
                            findBracketTextByPattern(tmptxt).forEach { it ->
                                tmptxt = tmptxt.getVarText(
                                    it,
                                    mapOf(),
                                    mapOf(),
                                    map,
                                    preDocument,
                                    inputData,
                                    aggregateData,
                                    postDocument = postDocument
                                )
                            }
                            // An unresolved placeholder is turned into a link
                            if(tmptxt.contains("\${")) {
                                val url = findBracketTextByPattern(tmptxt)[0]
                                // Returning "" from the transform makes the link URL just the
                                // scheme argument, which here is the prefix plus the text itself.
                                val transform = Linkify.TransformFilter { _, _ -> ""}
                                val pattern = Pattern.compile(url)
                                val scheme = if(!url.contains("http")) "http://" else ""
                                Linkify.addLinks(binding.tvText, pattern, scheme+url,null, transform)
                            }
                            // Cleans leftover nulls: exactly "null" becomes empty, and otherwise
                            // every "null" substring is removed, so "Name: null" becomes "Name: ".
                            value = when {
                                tmptxt == "null" -> {
                                    ""
                                }

                                tmptxt.contains("null") -> {
                                    tmptxt.replace("null", "")
                                }
                                else -> {
                                    tmptxt
                                }
                            }
                        } else {
                            // Without a placeholder the raw data is used; a missing "data" key
                            // gives "null", which the cleanup after formatting turns into empty
                            // text.
                            value = map["data"].toString()
                        }
                    }
                }

                // The name decides the formatting. Each case catches its own errors, except
                // combo/radio and link, whose errors reach the outer catch.
                when (map["name"]) {

                    "number" -> {
                        try {
                            // Some stored numbers come back as a wrapper map whose text contains
                            // "numberLong". The raw object is fetched again and its "$numberLong"
                            // entry is used, so a wrapper holding "12" gives "12".
                            if (item["id"].toString().contains(".") && value.contains("numberLong")) {
                                val tmp = dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                )
                                if (tmp != null && tmp.javaClass.simpleName.contains("Map")
                                    && (tmp as Map<*, *>).containsKey("\$numberLong")) {
                                    value = (tmp as Map<*, *>)["\$numberLong"].toString()
                                }
                            } else if (item["id"].toString().contains(".")) {
                                value = dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                ).toString()
                            }
                            // Without "decimal", the format values numberAndKorean and onlyKorean
                            // convert the number through parseLong, any other format shows the
                            // value unchanged, and having no format normalises it with
                            // parseBigInteger.
                            if (!map.containsKey("decimal")) {
                                if (map.containsKey("format")) {
                                    binding.tvText.text = when (map["format"]) {
                                        "numberAndKorean" -> convertNumberWithKorean(value.parseLong())
                                        "onlyKorean" -> convertNumberToKorean(value.parseLong())
                                        else -> value
                                    }
                                } else {
                                    binding.tvText.text = value.parseBigInteger().toString()
                                }
                            } else {
                                binding.tvText.text = if (item["id"].toString().contains(".")) {
                                    // The decimal count builds the pattern, so decimal 2 with
                                    // value "3.14159" gives "%.2f" and shows "3.14". String.format
                                    // without a Locale uses the device's default format locale for
                                    // the decimal separator.
                                    String.format("%." + map["decimal"].toString().parseInt() + "f", value.parseBigDecimal())
                                } else {
                                    String.format("%." + map["decimal"].toString().parseInt() + "f", value.parseBigDecimal())
                                }
                            }
                        } catch (e: Exception) {
                            // Any parse or format failure shows "0" rather than the raw text.
                            binding.tvText.text = "0"
                        }
                    }
                    "amt" -> {
                        try {
                            if (item["id"].toString().contains(".") && value.contains("numberLong")) {
                                val tmp = dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                )
                                if (tmp != null && tmp.javaClass.simpleName.contains("Map")
                                    && (tmp as Map<*, *>).containsKey("\$numberLong")) {
                                    value = (tmp as Map<*, *>)["\$numberLong"].toString()
                                }
                            } else if (item["id"].toString().contains(".")) {
                                value = dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    pre = preDocument,
                                    input = inputData,
                                    aggregate = aggregateData,
                                    post = postDocument
                                ).toString()
                            }
                            // The value is resolved as for "number", but grouped with sysLocale.
                            // "decimal" takes priority over "format", and a null sysLocale throws
                            // at !!, which the catch turns into "0".
                            binding.tvText.text = if (map.containsKey("decimal")) {
                                value.parseBigDecimal().numberWithCommaWithPoint(
                                    map["decimal"].toString().parseInt(),
                                    appOption.sysLocale!!
                                )
                            } else if (map.containsKey("format")) {
                                when (map["format"]) {
                                    "numberAndKorean" -> convertNumberWithKorean(value.parseLong())
                                    "onlyKorean" -> convertNumberToKorean(value.parseLong())
                                    else -> value
                                }
                            } else {
                                value.parseBigInteger().numberWithComma(appOption.sysLocale!!)
                            }
                        } catch (e: Exception) {
                            binding.tvText.text = "0"
                        }
                    }
                    "ref" -> {
                        try {
                            val mainKey = map["mainKey"]
                            // The item id is a direct key into DocumentObject.data, and mainKey
                            // selects a field inside that entry. A missing field gives "null",
                            // which is cleared later, while a missing or non-map entry shows "-".
                            binding.tvText.text = (DocumentObject.data[item["id"]] as Map<*, *>)[mainKey].toString()
                        } catch (e: Exception) {
                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                            binding.tvText.text = "-"
                        }
                    }
                    "combo", "radio" -> {
                        (map["dataCodes"] as List<Map<String, Any?>>).forEach {
                            // An entry that has subItem is searched only through its subItem list,
                            // not its own _code. Matching is plain equality with the resolved
                            // string, and a later match overwrites an earlier one.
                            if (it.containsKey("subItem")) {
                                (it["subItem"] as List<Map<String, Any?>>).forEach { subItem ->
                                    if (subItem["_code"] == value) {
                                        binding.tvText.text = subItem["_name"].toString()
                                    }
                                }
                            } else {
                                if (it["_code"] == value) {
                                    binding.tvText.text = it["_name"].toString()
                                }
                            }
                        }
                    }

                    "ph", "hp", "phone" -> {
                        try {
                            // Formats using the device locale's country as the default region; if
                            // formatting throws, the raw value is shown.
                            binding.tvText.text =  PhoneNumberUtils.formatNumber(value, Locale.getDefault().country)
                        } catch (e: Exception) {
                            binding.tvText.text = value
                        }
                    }

                    "datetime" -> {
                        try {
                            // A datetime that cannot be formatted shows the raw value, while the
                            // date and time cases below fall back to "-".
                            binding.tvText.text =  stringDateFormat(value,map["format"].toString(), dateFormat)
                        } catch (e: Exception) {
                            binding.tvText.text = value
                        }
                    }
                    "date" -> {
                        try {
                            // Receives the fallback built earlier alongside the row's "format"
                            // value.
                            binding.tvText.text =  dateFormat(value,map["format"].toString(), dateFormat)
                        } catch (e: Exception) {
                            binding.tvText.text = "-"
                        }
                    }
                    "time" -> {
                        try {
                            binding.tvText.text =  timeFormat(value,map["format"].toString(), dateFormat)
                        } catch (e: Exception) {
                            // Logs both the value and the fallback so that a failing time can be
                            // traced.
                            Log.e("OhmyBasicMultiAdapter", "dataString : Exception $value, $dateFormat")
                            binding.tvText.text = "-"
                        }
                    }
                    "link" -> {
                        // A "text" entry is only the visible label; the resolved value is still
                        // what the click opens.
                        if (map.containsKey("text")) {
                            binding.tvText.text = map["text"].toString()
                        }
                        else {
                            binding.tvText.text = value
                        }
                    }
                    else -> {
                        binding.tvText.text = value
                    }
                }

                // A literal "null" is shown as empty; a blank value falls back to the default
                val text = binding.tvText.text
                binding.tvText.text = if (text == null || text == "null") "" else text
                // Checks the resolved value, not the formatted text, and shows the raw default
                // string. With default "today" and a blank value, the row therefore shows the word
                // "today".
                if (map.containsKey("default") && value.isBlank()) {
                    binding.tvText.text = map["default"].toString()
                }
            } catch (exception: Exception) {
                // Any failure in resolving or formatting lands here; the row then shows its raw
                // default, or it is hidden when there is none.
                Log.e("OhmyBasicMultiAdapter",exception.stackTraceToString())
                try {
                    Log.e("OhmyBasicMultiAdapter",exception.stackTraceToString())
                    if (map.containsKey("default")) {
                        binding.tvText.text = map["default"].toString()
                    } else {
                        binding.tvText.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    // Even the fallback can throw, and in that case the row is hidden.
                    binding.tvText.visibility = View.GONE
                }
            }

            // Set only by the isWebview option and captured by the link click handler below.
            var isWebviewStr= false
            if (map.containsKey("options")) {
                val options = map["options"] as Map<*, *>
                // Options are handled in the map's iteration order. "replace" rewrites whatever
                // text is shown at this point, including a default or "0" fallback, using Kotlin
                // Regex syntax.
                for (option in options) {
                    when (option.key) {
                        "replace" -> {
                            val tmp = options["replace"] as Map<*, *>
                            val regex = tmp["regex"].toString()
                            val replacement = tmp["replacement"].toString()
                            binding.tvText.text = binding.tvText.text.replace(Regex(regex), replacement)
                        }
                        "isWebview" -> {
                            // The flag is read again from the options through toMapAny and
                            // parseBoolean, so a value such as a string can still be taken as
                            // true.
                            if (parseBoolean(map["options"].toMapAny()["isWebview"])) {
                                isWebviewStr = true

                            }
                        }
                    }
                }
            }

            if (item.containsKey("style")) {
                // Runs only when the item has "style", using the holder's root view and the flex
                // flag; the text is already final by this point.
                item.setRowStyle(view, "ViewRowTextBinding", context, isFlex)

            }

            // Cleared first, so that a row matching none of the branches below keeps the holder's
            // subscription but does nothing on tap.
            clickAction = null
            // Priority is link, then the item's own action, then the row-level action. Each lambda
            // captures this bind's value and webview flag, but it reads adapterPosition only when
            // the click happens.
            if (map["name"] == "link") {
                setClick {
                        interaction.onWebBrowserItemClick(value, isWebviewStr)
                    }
            } else if (item.containsKey("action")) {
                setClick {
                        interaction.onButtonItemClick(item, adapterPosition)
                    }
            } else {
                if (rowAction.containsKey("action")) {
                    setClick {
                            // A non-null parentPosition is reported in place of the holder's own
                            // position.
                            interaction.onButtonItemClick(rowAction, parentPosition ?: adapterPosition)
                        }
                }
            }

        }
    }
}
