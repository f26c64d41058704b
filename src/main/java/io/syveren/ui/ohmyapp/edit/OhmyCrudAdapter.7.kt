/*
 * Binds the rows of a form-like RecyclerView: each inner holder takes one field map in bind and
 * fills its row view from it. Eval rows resolve ${...} placeholders in the field's lego data, run
 * the text as JavaScript in a throwaway WebView, show the result and report it through interaction
 * as a data change and as chain sends. Flex and grid rows build a nested OhmyCrudAdapter over the
 * item's own "flex" or "grid" list and pass on the same disposable, interaction, metadata,
 * documents and inputData. They also pass the top-level position, so clicks inside nested rows
 * report the outermost row. Ad rows create a fresh AdView on every bind and swap out the previous
 * one.
 */
package io.syveren.ui.ohmyapp.edit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowGoogleAdMobBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.SafeFlexboxLayoutManager
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getVarText
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.random.Random

// Inner view holders that bind eval, fail, flex, grid and ad banner rows to their data.
class OhmyCrudAdapter constructor(
    private val context: Context,
    private val disposable: AutoDisposable,
    internal val interaction: Interaction,
    private val metaCode: String,
    private val fields: List<Map<*, *>>,
    private val metaData: Map<*, *>,
    private val data: Map<*, *>,
    private val parentPosition: Int?,
    private val preDocument: Map<String, Any?>,
    private val isFlex:Boolean,
    private val postDocument: Map<String, Any?>,
    private val rowAction: Map<String, Any?>
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {


    /**
     * Read once per adapter; eval rows use its hint colour string.
     */
    private val appOption: AppOptions = App.appOptions


    inner class EvalViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View
        private var meta: String
        private val binding = ViewRowTextBinding.bind(itemView)
        /**
         * Holds the current click subscription so a rebind of this recycled holder can dispose the
         * old handler before subscribing again.
         */
        private var clickDisposable: Disposable? = null

        init {
            meta = metaCode
            view = v
        }
        @SuppressLint("SetJavaScriptEnabled")
        override fun bind(item: Map<*, *>) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string; the
            // catch logs it and lets bind carry on with the default hint colour.
            try{
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            }catch (e:java.lang.Exception){
                Log.e("CrudAdapter",e.stackTraceToString())
            }
            // The field must carry a "lego" map; without one this cast throws and the row is not
            // bound.
            val lego = item["lego"] as Map<*, *>
            // Fallback shown and reported when the script yields an empty, NaN, undefined or null
            // result.
            val defaultValue : String? = if(lego.containsKey("default")) lego["default"].toString() else null
            val documentMeta : Map<*, *> = if (metaData.containsKey("documentMeta")){
                metaData["documentMeta"] as Map<*, *>
            } else {
                emptyMap<Any,Any>()
            }
            if(isFlex){
                val params = binding.lyText.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyText.layoutParams = params
            }
            // Rows report their value unless lego options hold "isInput" set to false; a
            // non-Boolean value there makes the cast throw.
            var isInput = true
            if(lego.containsKey("options")){
                val optionsText = lego["options"] as Map<*,*>
                for(option in optionsText){
                    if(option.key=="isInput"){
                        isInput = option.value as Boolean
                    }
                }
            }
            var dataText : String? = lego["data"].toString()
            // Placeholders are resolved only when the text contains "${". Each position found is
            // passed to getVarText together with the running text. If getVarText returns null, the
            // text becomes "-", and that is what gets evaluated.
            if(lego["data"].toString().contains("\${")){
            val textPositions = findBracketTextByPattern(dataText!!)
            for(textPosition in textPositions){
                dataText  = getVarText(dataText!!,textPosition,data, documentMeta,lego,preDocument,inputData,postDocument = postDocument)
            }
                if(dataText == null) dataText = "-"
        }
            // A new WebView is made on each bind, and the callback destroys it once the result
            // arrives. The callback runs later, so the text, chain and change reports are set
            // asynchronously after bind returns.
            val webView = WebView(context)
            webView.settings.javaScriptEnabled = true
            webView.evaluateJavascript(dataText!!) { result ->
                Log.e("eval",result)
                // evaluateJavascript hands back a JSON-encoded value, so string results arrive
                // quoted. Stripping every double quote turns "\"12\"" into 12, while a numeric
                // result such as 12 passes through unchanged.
                var evalResult : String? = result?.replace("\"","")
                if(result.isNullOrEmpty() || result == "NaN" || result == "undefined" || result == "null" ){
                    evalResult = defaultValue
                }
                binding.tvText.text = if(evalResult==null || evalResult == "null") "-" else evalResult
                // Commas are removed before reporting, so "1,234" is sent as "1234". A null result
                // reports null so the stored value is cleared. A result of "-" or "null" reports
                // nothing.
                if(isInput && evalResult!="-" && evalResult != null && evalResult != "null"){
                    interaction.onCrudDataChange(item["id"].toString(),evalResult.replace(",",""))
                }else if(isInput && evalResult == null) {
                    interaction.onCrudDataChange(item["id"].toString(),null)
                }
                if (item.containsKey("chain")){
                    val chain = item["chain"] as Map<*,*>
                    if(chain.containsKey("send")) {
                        // For each send option, the value is read from inputData under the item id
                        // and stringified, so a missing entry is sent as "null".
                        for (options in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>){
                            val firstValue = inputData[item["id"].toString()]
                            val secondValue = firstValue.toString()
                            interaction.onChain(item, options, adapterPosition, secondValue)
                        }
                    }
                }
                webView.destroy()
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view,"ViewRowTextBinding",context,isFlex)
            }
            // Disposing first keeps a recycled holder from firing both its old and new click
            // handlers.
            clickDisposable?.dispose()
            clickDisposable = null
            // An item's own action wins. Otherwise the rowAction handed down by a parent flex or
            // grid row makes the text clickable with the parent's action, which is empty at top
            // level.
            if (item.containsKey("action")){
                addTo(binding.tvText.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item,adapterPosition, data as MutableMap<String, Any?>)
                    }.also { clickDisposable = it }, disposable)
            } else if(rowAction.containsKey("action")){
                addTo(binding.tvText.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(rowAction,adapterPosition, data as MutableMap<String, Any?>)
                    }.also { clickDisposable = it }, disposable)
            }
        }
    }
    /**
     * Used for rows that could not be rendered; it only shows a fixed text and applies any style.
     */
    inner class FailViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View


        init {
            view = v
        }
        override fun bind(item: Map<*, *>) {
            val binding = ViewRowTextBinding.bind(view)
            binding.tvText.text = "Error!"
            if (item.containsKey("style")) {
                setRowStyle(item, view,"ViewRowTextBinding",context,isFlex)
            }
        }
    }


    inner class FlexViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View
        private val binding = ViewRowGridBinding.bind(itemView)

        init {
            view = v
        }

        override fun bind(item: Map<*, *>) {
            // The "flex" list is required and becomes the nested adapter's fields.
            val flex = item["flex"] as List<Map<*,*>>
            // Only the "action" key is forwarded, so child eval rows without their own action fall
            // back to it.
            val rowAction : MutableMap<String,Any?> = mutableMapOf()
            if (item.containsKey("action")){
                rowAction["action"] = item["action"]
                addTo(binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The position is the outermost row's when this adapter is itself nested,
                        // otherwise this holder's own.
                        interaction.onButtonItemClick(item,parentPosition?:adapterPosition)
                    }, disposable)
            }
            val flexLayoutManager = SafeFlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
            // Passing isFlex = true makes nested eval, grid and ad rows shrink to wrap content.
            // parentPosition?:adapterPosition pins the top-level index through every level: a flex
            // at row 3 that holds a grid hands 3 to the grid's children too.
            val row = OhmyCrudAdapter(context,disposable, interaction, metaCode, flex, metaData,data,parentPosition?:adapterPosition,preDocument,true,postDocument,rowAction)
            // The child receives this adapter's inputData, so nested eval rows read chain values
            // from it.
            row.inputData = inputData
            binding.rvGridList.adapter = row
            binding.rvGridList.layoutManager = flexLayoutManager
            if (item.containsKey("style")) {
                // Styling is applied with the flex flag set, whatever this adapter's own isFlex
                // is.
                setRowStyle(item, view,"ViewRowGridBinding",context,true)
            }
        }
    }

    inner class GoogleAdMobBannerViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View
        private var meta: String
        private val binding = ViewRowGoogleAdMobBinding.bind(itemView)
        /**
         * Tracks the banner added on the previous bind. It is removed and destroyed before the new
         * one is added, so a recycled holder does not stack banners.
         */
        private var currentAdView: AdView? = null

        init {
            meta = metaCode
            view = v
        }

        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            val adView = AdView(context)
            val unitIdDefault = "ca-app-pub-3940256099942544/6300978111"
            // Fallback unit id used when lego has no "aosAdUnitId".
            val unitId = if(lego.containsKey("aosAdUnitId" )) lego["aosAdUnitId"].toString() else unitIdDefault
            adView.adUnitId = unitId

            // A missing or unrecognised bannerType falls back to BANNER.
            if(lego.containsKey("bannerType")){
             when (lego["bannerType"]) {
                 "banner" -> {
                     adView.setAdSize(AdSize.BANNER)
                 }
                 "smartBanner" -> {
                     adView.setAdSize(AdSize.SMART_BANNER)
                 }
                 "largeBanner" -> {
                     adView.setAdSize(AdSize.LARGE_BANNER)
                 }
                 "fullBanner" -> {
                     adView.setAdSize(AdSize.FULL_BANNER)
                 }
                 "mediumRectangle" -> {
                     adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
                 }
                 "leaderBoard" -> {
                     adView.setAdSize(AdSize.LEADERBOARD)
                 }
                 else -> {
                     adView.setAdSize(AdSize.BANNER)
                 }
             }
            } else {
                adView.setAdSize(AdSize.BANNER)
            }
            // Gives the banner a non-default view id before it is added to the constraint layout.
            adView.id = Random.nextInt() //set random id
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.lyConstraint)
            currentAdView?.let {
                binding.lyConstraint.removeView(it)
                it.destroy()
            }
            binding.lyConstraint.addView(adView)
            currentAdView = adView
            val layoutParams = binding.lyConstraint.layoutParams
            // Full width by default; the isFlex branch below narrows it to wrap content inside
            // flex rows.
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            binding.lyConstraint.layoutParams = layoutParams
            val adRequest = AdRequest.Builder().build()
            // Loading runs asynchronously; the banner fills in once an ad arrives.
            adView.loadAd(adRequest)

            if(isFlex){
                val params = binding.lyConstraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = params
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view,"ViewRowGoogleAdMobBinding",context,isFlex)
            }
        }
    }

    inner class GridViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View
        private val binding = ViewRowGridBinding.bind(itemView)

        init {
            view = v
        }

        override fun bind(item: Map<*, *>) {
            // The "grid" list is required; it feeds both the nested adapter and the span lookup.
            val grid = item["grid"] as List<Map<*,*>>
            val rowAction : MutableMap<String,Any?> = mutableMapOf()
            if (item.containsKey("action")){
                rowAction["action"] = item["action"]
                addTo(binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item,parentPosition?:adapterPosition)
                    }, disposable)
            }
            // The grid has 12 columns. Each child's share of them comes from GridSpanSizeLookup,
            // built over the same grid list.
            val flexLayoutManager = GridLayoutManager(context, 12)
            // Unlike the flex holder, this passes on its own isFlex, so a grid only wraps its
            // children when it sits inside a flex row.
            val row = OhmyCrudAdapter(context,disposable, interaction, metaCode, grid,metaData,data,parentPosition?:adapterPosition,preDocument, isFlex,postDocument,rowAction)
            row.inputData = inputData
            val gridSpanSizeLookup = GridSpanSizeLookup(grid)
            if(isFlex){
                val params = binding.lyConstraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = params
            }
            if (item.containsKey("style")) {
                // Called without the flex flag, so setRowStyle's default applies.
                setRowStyle(item, view,"ViewRowGridBinding",context)
            }
            // The span lookup is set before the adapter and layout manager are attached, so the
            // first layout already uses the per-child spans.
            flexLayoutManager.spanSizeLookup = gridSpanSizeLookup
            binding.rvGridList.adapter = row
            binding.rvGridList.layoutManager = flexLayoutManager
        }
    }
}
