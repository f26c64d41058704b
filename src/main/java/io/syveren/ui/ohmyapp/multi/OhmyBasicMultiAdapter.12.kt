/*
 * Renders form rows described by schema maps and keeps the shared inputData map in step with what
 * the user sees. EditTextViewHolder fills an editable field in this order: the item's data, then a
 * value already stored under the item's id, then a template resolved through getVarText. On every
 * text change it parses the text by the item's name, stores it in inputData and reports it through
 * Interaction.onCrudDataChange. EvalViewHolder resolves placeholders in its lego data, runs the
 * result as JavaScript in a WebView and shows and reports what comes back. FailViewHolder shows
 * fixed error text, and EmptyViewHolder only applies a style.
 */
package io.syveren.ui.ohmyapp.multi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowMarginBinding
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
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// Multi-row adapter; its inner view holders cover editable text rows,
// script-evaluated rows, failed rows and empty rows.
class OhmyBasicMultiAdapter(
	private val context: Activity,
	private var inputData: MutableMap<String, Any?>,
	private val isFlex: Boolean,
	private val interaction: Interaction,
	private val metaCode: String,
	private val disposable: AutoDisposable,
	private val preDocument: MutableMap<String, Any?>,
	private val aggregateData: MutableMap<String, Any?>,
	private val postDocument: Map<String, Any?>,
	private val appOption: AppOptions,
	private val rowAction: Map<String, Any?>
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

	// row text
	@SuppressLint("VisibleForTests")
	inner class EditTextViewHolder(val context: Context, view: View) : BaseMultiViewHolder<Map<*, *>>(view) {
		val binding = ViewRowCrudTextBinding.bind(itemView)
		val interaction: Interaction = this@OhmyBasicMultiAdapter.interaction
		/**
		 * Joined to the adapter's disposable so it is disposed along with it; it holds only the
		 * current row's text listener.
		 */
		private val rowDisposables = CompositeDisposable().also { it.addTo(disposable) }

		override fun bind(item: Map<*, *>) {
			// A recycled holder must drop the previous item's listener first, or that listener
			// would write this row's text under the old id.
			rowDisposables.clear()
			// Always true, so the template branch below depends only on the content of data.
			val isInput = true
			var select = 0
			// Missing or null data becomes the string "null", which the checks below treat as no
			// value.
			var init: String = "${item["data"]}"
			var oldValue: String = ""
			var isMax = false
			val enLocale = Locale("en", "EN")
			// English symbols fix the separators to "," and "." on any device locale; for example
			// 1234567.5 formats as "1,234,567.5".
			val df = DecimalFormat("#,###.########", DecimalFormatSymbols(enLocale))
			// Other names leave inputType as it already is.
			when (item["name"]) {
				"number" -> {
					binding.etText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL;
				}
				"amt" -> {
					binding.etText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL;
				}
				"email" -> {
					binding.etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				}
			}

			// Non-empty data overrides any value stored earlier under this id, so the field always
			// starts from the schema's data when it has one.
			if (init!="null" && init.isNotEmpty()){
				inputData["${item["id"]}"] = init
			}
			inputData?.get("${item["id"]}")?.let {
				binding.etText.setText("${it}")
			}

			if (item.containsKey("view")) {
				val ls : Map<*,*> = item["view"] as Map<*, *>
				if (ls.containsKey("label")) {
					val txt = ls["label"]
					binding.tvText.text = "$txt"
					binding.tvText.visibility = View.VISIBLE
				} else {
					binding.tvText.visibility = View.GONE
				}
				if (ls.containsKey("hint")) {
					val txt = ls["hint"]
					binding.etText.hint = "$txt"
					binding.etText.visibility = View.VISIBLE
				} else {
					binding.etText.visibility = View.GONE
				}
				// Precedence is item data, then the stored value, then a "$" template; number is
				// stored as BigDecimal and amt as BigInteger after removing commas, so "1,200"
				// becomes 1200.
				if (init != "null" && init.isNotEmpty()) {
					if (item["name"] == "number") {
						inputData["${item["id"]}"] = parseBigDecimal(init)
					} else if (item["name"] == "amt") {
						inputData["${item["id"]}"] = parseBigInteger(init.replace(",", ""))
					}
					binding.etText.setText("$init")
				} else if (inputData["${item["id"]}"] != "null"
						&& inputData["${item["id"]}"] != null) {
					if (item["name"] == "number") {
						inputData["${item["id"]}"] = parseBigDecimal("${inputData["${item["id"]}"]}")
						binding.etText.setText("${inputData["${item["id"]}"]}")
					} else if (item["name"] == "amt") {
						inputData["${item["id"]}"] = parseBigInteger("${inputData["${item["id"]}"]?.toString()?.replace(",", "")}")
						// The display goes through Double to Long, so fractions are dropped; a
						// stored 1200 shows as "1,200".
						val num = parseDouble(inputData["${item["id"]}"].toString()).toLong()
						val formattedNumber1 = df.format(num)
						binding.etText.setText("${formattedNumber1}")
					} else {
						inputData["${item["id"]}"] = "${inputData["${item["id"]}"]}"
						binding.etText.setText("${inputData["${item["id"]}"]}")
					}
				} else if (item.containsKey("data") && "${item["data"]}".contains("$") && isInput) {
					val matches = findBracketTextByPattern("${item["data"]}")
					for (ex: String in matches) {
						val result = getVarText(
							"${item["data"]}",
							ex,
							mutableMapOf(),
							mutableMapOf(),
							viewSchema = item,
							preDocument = preDocument,
							inputData = inputData,
							aggregateData = aggregateData,
							postDocument = postDocument
						)
						// Each pass overwrites init, so the result for the last match is kept, and
						// a null result becomes "-".
						init = result ?: "-"
					}
					if (item["name"] == "number") {
						// oldValue records the shown text so the listener's amt check and its
						// maxLength reset see it as the last accepted value.
						oldValue = parseBigDecimal(init.replace("$", "").replace(",", "")).toString()
						binding.etText.setText("${oldValue}")
					} else if (item["name"] == "amt") {
						oldValue = parseBigInteger(init.replace("$", "").replace(",", "")).toString()
						val num = parseDouble(init.replace("$", "").replace(",", "")).toLong()
						val formattedNumber2 = df.format(num)
						binding.etText.setText("${formattedNumber2}")
					} else {
						binding.etText.setText("${init.replace("$", "").replace(",", "")}")
						oldValue = init.replace("$", "").replace(",", "")
					}
					// Stores the stripped string; the listener's first run replaces it with the
					// parsed form.
					inputData["${item["id"]}"] = oldValue
				}

				binding.tvText.visibility = View.VISIBLE
			} else {
				// Without a view map, number and amt data is stored parsed, while other names keep
				// the raw string stored at the top of bind.
				if (init!= "null" && init.isNotEmpty() ){
					if (item["name"] == "number") {
						inputData["${item["id"]}"] = parseBigDecimal(init)
						binding.etText.setText("$init")
					} else if (item["name"] == "amt") {
						inputData["${item["id"]}"] = parseBigInteger("${init.replace(",","")}")
						binding.etText.setText("$init")
					}else{
						binding.etText.setText("$init")
					}
				}else{
					if (item["name"] == "number") {
						// The stored value is shown with its commas removed but is not written
						// back.
						oldValue = "${inputData["${item["id"]}"]?.toString()?.replace(",","")}"
						binding.etText.setText("${oldValue}")
					} else if (item["name"] == "amt") {
						oldValue = "${inputData["${item["id"]}"]?.toString()?.replace(",","")}"
						binding.etText.setText("${oldValue}")
					}else{
						oldValue = "${inputData["${item["id"]}"]?.toString()?.replace(",","")}"
						binding.etText.setText("${oldValue}")
					}
				}
				binding.tvText.visibility = View.GONE
			}

			// A required value of false tints the label icon with the label color; true or any
			// other value uses the primary color.
			if (item.containsKey("validation")) {
				(item["validation"] as Map<*,*>).mapValues {
					when(it.key){
						"required"->{
							if (it.value == false){
								val pencil_colors = ColorStateList.valueOf(
									Color.parseColor(appOption.label)
								)
								binding.tvText.compoundDrawableTintList = pencil_colors
							}else{
								val pencil_colors = ColorStateList.valueOf(
									Color.parseColor(appOption.primary)
								)
								binding.tvText.compoundDrawableTintList = pencil_colors
							}
						}
					}
				}
			}

			val endIconColor = ColorStateList.valueOf(Color.parseColor(appOption.icon))
			binding.txtHint.setEndIconTintList(endIconColor)

			try {
				binding.tvText.setTextColor(Color.parseColor(appOption.text))
			} catch (e: java.lang.Exception) {
				Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
			}

			// With no filters, length limits come only from the maxLength check in the text
			// listener.
			binding.etText.filters = arrayOf()


			if (item.containsKey("hint")) {
				binding.tvNotice.text = "${item["hint"]}"
				binding.tvNotice.visibility = View.VISIBLE
			} else {
				binding.tvNotice.visibility = View.GONE
			}

			if (item.containsKey("etHeight")) {
				// A hidden edit field gets zero height rather than etHeight.
				if (binding.etText.visibility == View.VISIBLE){
					binding.etText.height = "${item["etHeight"]}".toInt()
				}else{
					binding.etText.height = 0
				}
			}

			if (item.containsKey("maxLines")) {
				binding.etText.maxLines = "${item["maxLines"]}".toInt()
			}
			if (item.containsKey("lines")) {
				binding.etText.lines = "${item["lines"]}".toInt()
			}

			// Fresh layout params on every bind stop a recycled row from keeping a previous item's
			// height.
			if (item.containsKey("viewHeight")) {
				val lp = LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
				lp.height = "${item["viewHeight"]}".toInt()
				binding.rlRoot.layoutParams = lp
			} else {
				val lp = LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
				binding.rlRoot.layoutParams = lp
			}

			// RxBinding's textChanges emits the current text at subscribe time, so this runs once
			// right after bind and stores and reports the shown value before any typing.
			binding.etText.textChanges().subscribe { s ->
				select = binding.etText.selectionStart
				if ("${item["name"]}" == "number" || "${item["name"]}" == "amt") {
					// For number and amt, maxCount replaces a larger value with the limit written
					// without decimals (limit 100.0 and input 150 gives "100"), and maxLength
					// restores oldValue once digits, ignoring commas and dots, exceed the limit;
					// isMax then skips reformatting.
					if (binding.etText.text.length > 0 && item.containsKey("validation")) {
						(item["validation"] as Map<*, *>).mapValues {
							when (it.key) {
								"maxCount" -> {
									if (parseInt("${it.value}") < parseInt(binding.etText.text.toString().replace(",", ""))) {
										binding.etText.setText("%.0f".format(it.value))
										binding.etText.setSelection(binding.etText.text.length)
										isMax = true
									} else {
										isMax = false
									}
								}
								"maxLength" -> {
									if (parseInt("${it.value}") < binding.etText.text.toString().replace(",", "").replace(".", "").length) {
										binding.etText.setText("$oldValue")
										binding.etText.setSelection(binding.etText.text.length)
										isMax = true
									} else {
										isMax = false
									}
								}
							}
						}
					} else {
						isMax = false
					}
				} else {
					isMax = false
				}
				var dobData: Any?
				if ("${item["name"]}" == "amt") {
					// Reformatting happens only when the text changed since the last run and no
					// limit was hit.
					if (binding.etText.text.length > 0 && oldValue != s.toString() && !isMax){
						// The text is regrouped unless its fraction is just ".", ".0", ".00" or
						// ".000", so the user can keep typing decimals; "1234" becomes "1,234" but
						// "1234." stays.
						if (!s.contains('.') || (s.contains('.')) && (s.indexOf('.') >= 0 && s.subSequence(s.indexOf('.'), s.length).toString().length > 0 && s.subSequence(s.indexOf('.'), s.length).toString() != ".0" && s.subSequence(s.indexOf('.'), s.length).toString() != ".00" && s.subSequence(s.indexOf('.'), s.length).toString() != ".000" && s.subSequence(s.indexOf('.'), s.length).toString() != ".")){
							val formattedNumber = df.format(parseDouble(s.toString().replace(",", "")))
							// setText fires this listener again at once: with oldValue already the new text, that run stops.
							oldValue = formattedNumber
							binding.etText.setText("${formattedNumber}")
						}
						// Moves the cursor to the end, since setText would otherwise leave it at
						// the start.
						binding.etText.setSelection(binding.etText.text.length)
						oldValue = s.toString()
					}else{
						oldValue = s.toString()
					}
				}else{
					oldValue = s.toString()
				}

				// An integer text longer than ten characters is stored as BigInteger and any other
				// number as BigDecimal; "12345678901" becomes a BigInteger.
				if ("${item["name"]}" == "number" && binding.etText.text.length > 0) {
					dobData = if (!binding.etText.text.toString().contains(".") && binding.etText.text.toString().length > 10) {
						parseBigInteger(binding.etText.text.toString())
					} else {
						parseBigDecimal(binding.etText.text.toString())
					}
				}else if ("${item["name"]}" == "amt" && binding.etText.text.length > 0) {
					// Here amt is stored as BigDecimal, not as the BigInteger used at bind time;
					// empty text of any kind is stored as an empty string.
					dobData = parseBigDecimal(binding.etText.text.toString().replace(",",""))
				} else {
					dobData = binding.etText.text.toString()
				}
				inputData["${item["id"]}"] = dobData

				// With chain.send, one onCrudDataChange call goes out per target map; otherwise
				// one call goes out with no target.
				if (item.containsKey("chain")) {
					if (((item["chain"] as Map<*, *>)).containsKey("send")) {
						for (with in ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>)) {
							interaction.onCrudDataChange("${item["id"]}", dobData, with)
						}
					} else {
						interaction.onCrudDataChange("${item["id"]}", dobData)
					}
				} else {
					interaction.onCrudDataChange("${item["id"]}", dobData)
				}
			}.let { rowDisposables.add(it) }
		}
	}

	inner class EmptyViewHolder(private val context: Context, v: View): BaseMultiViewHolder<Map<*,*>>(v) {
		private val binding = ViewRowMarginBinding.bind(itemView)
		private var view: View = v

		override fun bind(item: Map<*, *>) {
			// Rows without a style keep the layout's defaults.
			if (item.containsKey("style")) {
				setRowStyle(item, view, "ViewRowMarginBinding",context, isFlex)
			}
		}
	}

	inner class EvalViewHolder(private val context: Context, v: View): BaseMultiViewHolder<Map<*,*>>(v) {
		private val binding = ViewRowTextBinding.bind(itemView)
		private var meta: String = metaCode
		private var view: View = v

		override fun bind(item: Map<*, *>) {
			try {
				binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
			} catch (e: Exception) {
				Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
			}
			// Every item bound here must carry a lego map, or the cast fails.
			val lib = item["lego"] as Map<*,*>
			var def: String? = null
			if (lib.containsKey("default")) {
				def = "${lib["default"]}"
			}

			// In flex mode the text container wraps its content width instead of the width from
			// the layout.
			if (isFlex) {
				val layoutParams = binding.lyText.layoutParams
				layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
				binding.lyText.layoutParams = layoutParams
			}
			var isInput = true
			// An isInput option of false stops the evaluated value from being reported.
			if (lib.containsKey("options")) {
				for (with in (lib["options"] as Map<*,*>)) {
					when (with.key) {
						"isInput" -> {
							isInput = with.value as Boolean
						}
						else -> {
						}
					}
				}
			}

			var data: String? = "${lib["data"]}"

			// Only data holding "${" is resolved; a null result becomes "-".
			if ("${lib["data"]}".contains("\${")) {
				val matches = findBracketTextByPattern(data)
				for (ex: String in matches) {
					val result = getVarText(
						data, ex, emptyMap(), emptyMap(), viewSchema = lib,
						preDocument = preDocument, inputData = inputData,
						aggregateData = aggregateData, postDocument = postDocument
					)
					data = result
				}
				if (data == null) {
					data = "-"
				}
			}

			// Each bind builds a new WebView with JavaScript on and runs the data string as a
			// script.
			val webView = WebView(context)
			webView.settings.javaScriptEnabled = true

			webView.evaluateJavascript(data) { value ->
				Log.e("eval", value)

				// evaluateJavascript hands back a JSON-encoded result, so a string result "abc"
				// arrives with quotes that are removed here.
				var isDefault: String? = value?.replace("\"","")
				// Empty, NaN, undefined and null results fall back to the lego default, which may
				// itself be null.
				if (value.isNullOrEmpty() || value == "NaN" || value == "undefined" || value == "null") {
					isDefault = def
				}

				binding.tvText.setText("${if (isDefault != null && isDefault !="null") {isDefault} else {"-"}}")

				// A real value is reported with commas removed, and a missing default is reported
				// as null; a "-" or literal "null" result is not reported.
				if (isInput && isDefault!="-" && isDefault != null && isDefault != "null") {
					interaction.onCrudDataChange("${item["id"]}", isDefault.replace(",",""))
				}else if (isInput && isDefault == null){
					interaction.onCrudDataChange("${item["id"]}", null)
				}
				if (item.containsKey("chain")) {
					if (((item["chain"] as Map<*,*>)).containsKey("send")) {
						for (with in ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>)) {
							// Passes the value read from inputData when the callback runs, not the
							// evaluated text itself.
							interaction.onChain(item, with, adapterPosition,
								"${inputData["${item["id"]}"]}")
						}
					}
				}
			}

			if (item.containsKey("style")) {
				setRowStyle(item, view, "ViewRowTextBinding", context, isFlex)
			}

			// The item's own action wins over the adapter-wide rowAction; these subscriptions go
			// into the adapter's disposable.
			if (item.containsKey("action")) {
				binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread())
					.subscribe { interaction.onButtonItemClick(item, this.adapterPosition) }
					.addTo(disposable)
			} else if (rowAction.containsKey("action")) {
				binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread())
					.subscribe { interaction.onButtonItemClick(rowAction, this.adapterPosition) }
					.addTo(disposable)
			}
		}
	}

	/**
	 * Shows the fixed "Error!" text, binding the layout again on each bind.
	 */
	inner class FailViewHolder(private val context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v){
		private var view: View = v

		override fun bind(item: Map<*, *>) {
			val binding = ViewRowTextBinding.bind(view)
			try {
				binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
			} catch (e: Exception) {
				Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
			}
			binding.tvText.setText("Error!")
			if (item.containsKey("style")) {
				setRowStyle(item, view, "ViewRowTextBinding", context, isFlex)
			}
		}
	}
}
