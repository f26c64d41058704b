/*
 * Renders one row of a card as text. bind looks up the row's value in the item data and picks a
 * fallback. It then formats the value by the kind named in the row's lego map: dates, codes,
 * amounts, markdown, templates and others. Formatting relies on helpers such as dataReturn,
 * stringDateFormat and getVarText, and styling on setRowStyle. Card, link and action click
 * handlers are added after the text is set, and each bind's subscriptions go into a set that the
 * next bind clears, so a recycled holder drops the old row's handlers.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.graphics.Color
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.ImagesPlugin
import io.noties.markwon.image.glide.GlideImagesPlugin
import io.syveren.App
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.dateFormat
import io.syveren.utils.dataReturn
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getVarText
import io.syveren.utils.numberWithComma
import io.syveren.utils.setRowStyle
import io.syveren.utils.stringDateFormat
import io.syveren.utils.timeFormat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.commonmark.node.SoftLineBreak
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.regex.Pattern

/**
 * Holds one row view. The constructor values describe the card the row belongs to and stay fixed,
 * while each call to bind supplies a different row map. itemData is the record the row reads from,
 * and preDocument and inputData are passed on to the lookup helpers.
 */
class TextViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<Any,Any>(),
    private val itemData: Map<*, *> = mapOf<Any,Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: Map<String, Any> =  LinkedHashMap(),
    private val preDocument: Map<String, Any> =  LinkedHashMap(),
) : RowViewHolder<Map<*, *>>(v) {

    private val binding = ViewRowTextBinding.bind(itemView)
    private var meta: String = metaCode
    private var view: View = v
    /**
     * Global app options: the amount format reads its locale here, and the markdown task list
     * reads its colors here.
     */
    private val appOption = App.appOptions
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        // Releases the previous row's click subscriptions before new ones are added, so a reused
        // holder does not fire handlers for both rows.
        bindDisposables.clear()
        // Every row needs a lego map; a row without one fails this cast, and bind throws.
        var lego = item["lego"] as Map<*,*>
        // A plain id is looked up directly in itemData, so a missing key yields the string "null",
        // which the check further down treats as no value.
        var value: String = item["id"].toString().let { itemData[item["id"]].toString() }
        // An id containing a dot is resolved by dataReturn, with the preDocument and inputData
        // maps passed along as well.
        if(item["id"].toString().contains(".")){
            value = dataReturn(itemData,item["id"].toString(),false,preDocument,inputData).toString()
        }
        // The fallback text handed to the date formatters; it starts as "-" and changes only when
        // lego has a default key.
        var default = "-"
        if(lego.containsKey("default")){
            // Any default other than "today" is looked up the same way as the id, dotted or plain.
            if(lego["default"] != "today"){
                default = if(lego["default"].toString().contains(".")){
                    dataReturn(itemData,lego["default"].toString(),false,preDocument,inputData).toString()
                }else itemData[lego["default"]].toString()
            }else{
                // For "today" the fallback is the current moment in the format matching the kind,
                // so a date row gets a yyyy-MM-dd string; any other kind falls back to "-".
                default = when(lego["name"]){
                    "datetime" -> LocalDateTime.now().format(
                        DateTimeFormatter.ofPattern(
                            "yyyy-MM-dd HH:mm"
                        )).toString()
                    "date" -> LocalDate.now().format(
                        DateTimeFormatter.ofPattern(
                            "yyyy-MM-dd"
                        ))
                    "time" -> LocalTime.now().format(
                        DateTimeFormatter.ofPattern(
                            "HH:mm"
                        ))
                    else -> "-"
                }
            }
        }
        // Because && binds tighter than ||, a variableText row is shown even when its value is
        // "null" or empty, since its text comes from the template. Every other kind with no value
        // hides the text.
        if(value != "null" && value.isNotEmpty() || lego["name"] == "variableText") {
            binding.apply {
                // Reset to visible because a recycled holder may have been hidden by an earlier
                // row.
                tvText.visibility = View.VISIBLE
                when (lego["name"].toString()) {
                    "datetime" -> {
                        // With no format key the pattern yyyy-MM-dd HH:mm is used; any exception
                        // from the formatter, such as an unparseable value, shows "-".
                        try{
                            if(lego.containsKey("format")) {
                                tvText.text = stringDateFormat(
                                    value, lego["format"].toString(), default)
                            }else{
                                tvText.text = stringDateFormat(
                                    value, "yyyy-MM-dd HH:mm", default)
                            }
                        }catch (e: Exception){
                            tvText.text = "-"
                        }
                    }
                    "date" -> {
                        // Same scheme as the datetime branch, with yyyy-MM-dd as the default
                        // pattern and "-" on any exception.
                        try{
                            if(lego.containsKey("format")) tvText.text = dateFormat(value,lego["format"].toString(), default)
                            else tvText.text = dateFormat(value, "yyyy-MM-dd", default)
                        }catch (e: Exception){
                            tvText.text = "-"
                        }
                    }
                    "time" -> {
                        // Same scheme again, with HH:mm as the default pattern.
                        try{
                            if(lego.containsKey("format")) tvText.text = timeFormat(value,lego["format"].toString(), default)
                            else tvText.text = timeFormat(value, "HH:mm", default)
                        }catch (e: Exception) {
                            tvText.text = "-"
                        }
                    }
                    "variableText" -> {
                        // This local shadows the metaCode property only inside this branch; the
                        // card click below still passes the property.
                        val metaCode = if (metaData.containsKey("documentMeta")) metaData["documentMeta"] as Map<*, *>
                        else mapOf<Any, Any>()
                        // Only text with a ${ placeholder is substituted. Each match from
                        // findBracketTextByPattern is replaced in turn, so later replacements work
                        // on the text left by earlier ones.
                        if (lego["data"].toString().contains("\${")) {
                            var resultText = lego["data"].toString()
                            val marchItem = findBracketTextByPattern(resultText)
                            marchItem.forEach {
                                resultText = getVarText(resultText,it,itemData,metaCode,lego as Map<String, Any?>,preDocument,inputData)
                            }
                            // A template that resolves to the string "null" shows "-".
                            if(resultText != "null") tvText.text = resultText else tvText.text = "-"
                            if(resultText.contains("\${")){
                                val link = findBracketTextByPattern(resultText)[0]
                                val filter = Linkify.TransformFilter { _, _ -> "" }
                                val pattern = Pattern.compile(link)
                                val url = if(!link.contains("http")) "http://$link" else link
                                Linkify.addLinks(tvText, pattern, url,null,filter)
                            }
                        } else tvText.text = lego["data"].toString()
                    }
                    "ref" -> {
                        try{
                            // The value under the id must itself be a map, and the field named by
                            // mainKey is shown. A missing or non-map value throws, is logged, and
                            // shows "-"; a missing mainKey shows "null".
                            val subName = lego["mainKey"]
                            tvText.text = (itemData[item["id"]] as Map<*,*>)[subName].toString()
                        }catch (e: Exception){
                            Log.e("TextViewHolder",e.stackTraceToString())
                            tvText.text = "-"
                        }
                    }
                    "combo" -> {
                        // Codes compare with ==, so a stored Int does not match a String code.
                        // When several match, the last one wins. When none match, the text shows
                        // "-".
                        tvText.text = "-"
                        // A code entry with subItem is matched only through its sub-entries, never
                        // through its own _code.
                        val codesLists = lego["dataCodes"] as List<Map<*,*>>
                        codesLists.forEach{ codes ->
                            if(codes.containsKey("subItem")){
                                val subItem = codes["subItem"] as List<Map<*,*>>
                                subItem.forEach { subCode ->
                                    if(subCode["_code"] == itemData[item["id"]] )
                                        tvText.text = subCode["_name"].toString()
                                }
                            }else if(codes["_code"] == itemData[item["id"]]) tvText.text = codes["_name"].toString()
                        }
                    }
                    "link" -> {
                        // The row shows the lego text when one is given, but a click opens value,
                        // the looked-up data.
                        var text = if(lego.containsKey("text")) lego["text"].toString() else value
                        tvText.text = text
                    }
                    "amt" -> {
                        try{
                            // The value is parsed as a Double and truncated to Int before
                            // grouping, so "1234.9" becomes 1234. Double.toInt saturates, so
                            // anything above Int.MAX_VALUE becomes 2147483647. A parse failure or
                            // a null option or locale shows "-".
                            tvText.text = numberWithComma(
                                value.toDouble().toInt(),
                                appOption!!.sysLocale!!)
                        }catch (e: Exception){
                            tvText.text = "-"
                        }

                    }
                    "number" -> {
                        try{
                            // Same truncation, so "-3.7" gives -3, but a failure shows "0" instead
                            // of "-".
                            tvText.text = value.toDouble().toInt().toString()
                        }catch (e: Exception){
                            tvText.text = "0"
                        }
                    }
                    "markdown" -> {
                        // A new Markwon instance is built on every bind of a markdown row, with
                        // HTML, images through Glide, task lists and tables. The task list colors
                        // pass appOption.main and appOption.bg through Color.parseColor, which
                        // throws on a string it cannot parse.
                        val markdown = Markwon.builder(context)
                            .usePlugin(CorePlugin.create())
                            .usePlugin(HtmlPlugin.create())
                            .usePlugin(ImagesPlugin.create())
                            .usePlugin(GlideImagesPlugin.create(context))
                            .usePlugin(GlideImagesPlugin.create(Glide.with(context)))
                            // Render soft line breaks as real new lines
                            .usePlugin(object :
                                AbstractMarkwonPlugin() {
                                override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                                    builder.on(SoftLineBreak::class.java) { visitor, _ ->
                                        visitor.forceNewLine()
                                    }
                                }
                            })
                            .usePlugin(
                                TaskListPlugin.create(
                                    Color.parseColor(appOption.main),
                                    Color.parseColor(appOption.main),
                                    Color.parseColor(appOption.bg)
                                )
                            )
                            .usePlugin(TablePlugin.create(context))
                            .build()
                        // Parses value as markdown and sets the result on tvText, replacing any
                        // text left by an earlier row.
                        markdown.setMarkdown(
                            tvText,
                            value
                        )
                    }
                    else -> {
                        // Any other kind shows the looked-up value unchanged.
                        tvText.text = value
                    }
                }
            }
            // Row style is applied only when the row carries one; setRowStyle receives the binding
            // name and isFlex along with the row.
            if(item.containsKey("style")){
                setRowStyle(item,view,"ViewRowTextBinding",context,isFlex)
            }
            if(isFlex){
                // In a flex layout the text block takes only the width its content needs;
                // requestLayout makes the changed width take effect.
                binding.lyText.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.lyText.requestLayout()
            }
            if(clickable){
                // The card click passes the whole item data, the card meta, the metaCode property
                // and cardIndex to the interaction.
                RxView.clicks(view).observeOn(AndroidSchedulers.mainThread())
                    .subscribe{
                        interaction.onRowFeedItemClick(itemData,metaData,metaCode,cardIndex)
                    }.let { bindDisposables.add(it) }
            }
            // Each later subscription replaces the view's click listener: an action wins over a
            // link, and a link over the card click.
            if(lego["name"] == "link"){
                RxView.clicks(view).observeOn(AndroidSchedulers.mainThread())
                    .subscribe{
                        interaction.onWebBrowserItemClick(value)
                    }.let { bindDisposables.add(it) }
            }
            if(item.containsKey("action")){
                // The action click listens on binding.root and reads adapterPosition only when the
                // click happens, so it reports the holder's position at that moment rather than at
                // bind time.
                RxView.clicks(binding.root).observeOn(AndroidSchedulers.mainThread())
                    .subscribe{
                        interaction.onButtonItemClick(item,adapterPosition,itemData as MutableMap<String, Any>)
                    }.let { bindDisposables.add(it) }
            }
        }else binding.tvText.visibility = View.GONE
    }

}
