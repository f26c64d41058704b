/*
 * Fills one text row of a list from its "lego" map's "data" string and the row's item map. Any
 * "${" placeholders are resolved through findBracketTextByPattern and getVarText, which are fed
 * the item data, the "documentMeta" entry of metaData, the lego map and the shared inputData. A
 * placeholder that stays unresolved is turned into a link. After the text is set, the holder
 * applies row style and flex width, and wires row and text clicks to Interaction, adding each
 * subscription to the AutoDisposable.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getVarText
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.regex.Pattern

class VariableTextViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<String, Any>(),
    private val itemData: Map<*, *> = mapOf<String, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf()
) : RowViewHolder<Map<*, *>>(v) {
    private val binding = ViewRowTextBinding.bind(itemView)
    private var view = v
    private val appOption: AppOptions = App.appOptions

    override fun bind(item: Map<*, *>) {
        // The item must hold a map under "lego", or the cast throws and the bind fails.
        val lego = item.get("lego") as Map<*, *>
        // With no "documentMeta" entry an empty map is passed on, so lookups against it simply
        // find nothing.
        val documentMeta = if (metaData.containsKey("documentMeta")) metaData.get("documentMeta") as Map<*, *> else mapOf<String, Any>()
        if (lego.get("data").toString().contains("\${")){
            var templateText = lego.get("data").toString()
            val regex = findBracketTextByPattern(templateText)
            // Each getVarText result becomes the input to the next call, so substitutions build up
            // on the same string.
            regex.forEach { pathText ->
                templateText = getVarText(templateText, pathText,itemData,documentMeta,lego as Map<String, Any?>, inputData=inputData)
            }
            binding.tvText.text = templateText
            // A placeholder is still unresolved: turn its text into a link
            if (templateText.contains("\${")){
                val regex = findBracketTextByPattern(templateText)[0]
                // The transform filter empties each match and Linkify puts that result after the
                // scheme, so every link points at the url string alone.
                val matchFilter = Linkify.TransformFilter { match, url -> "" }
                val p = Pattern.compile(regex)
                val url = if (!regex.contains("http")) "http://" + regex else regex
                Linkify.addLinks(binding.tvText, p, url, null, matchFilter)
            }
        } else {
            binding.tvText.text = lego.get("data").toString()
        }
        // Style is only applied when the item carries a "style" entry; otherwise the layout keeps
        // its defaults.
        if (item.containsKey("style")) setRowStyle(item, view, "ViewRowTextBinding", context, isFlex)
        // In flex rows the text container wraps its content rather than filling the width, and
        // requestLayout makes the new width take effect.
        if (isFlex) {
            val params = binding.lyText.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyText.requestLayout()
        }
        // A clickable row reports a click anywhere on the row to the card-level handler, along
        // with the card index.
        if (clickable) {
            RxView.clicks(view)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onRowFeedItemClick(itemData, metaData, metaCode, cardIndex)
                }
                .addTo(disposable)
        }


        // An "action" entry makes only the text view clickable, and it hands the item and its
        // adapter position to the button handler.
        if (item.containsKey("action")) {
            RxView.clicks(binding.tvText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onButtonItemClick(item, adapterPosition, itemData as MutableMap<String, Any>)
                }.addTo(disposable)
        }
    }
}
