/*
 * Shows one image row: bind resolves an image path from the row's itemData, loads it with Glide
 * into the image view, and wires taps to the interaction callbacks. The path is the first "path"
 * of a list keyed by the row's id, or that value's text. A "urlImage" lego replaces it with a
 * literal URL, and an id containing a dot resolves it through dataReturn instead.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ImageSimpleViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int, private val metaCode: String = "", private val metaData: Map<*, *> = mapOf<Any, Any>(),
    private val itemData: Map<*, *> = mapOf<Any, Any>(), private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(),
    private val preDocument: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
) :
    RowViewHolder<Map<*, *>>(v) {
    private var meta: String
    private var view: View
    private val binding = ViewRowSimpleImageBinding.bind(itemView)
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        // Cancels the previous bind's tap subscriptions, since a recycled holder would otherwise
        // still fire them.
        bindDisposables.clear()
        val appOption = App.appOptions

        var dataUrl: String
        try {
            // First form: a list of path maps, e.g. [{path: "a/b.webp"}] gives "a/b.webp".
            val imagePathList = itemData[item["id"]] as List<Map<*, *>>
            dataUrl = imagePathList[0]["path"].toString()
        } catch (e: Exception) {
            // A non-list, empty or missing value makes the cast or index throw, and the value's
            // text is used instead; a missing key gives "null".
            dataUrl = itemData[(item["id"])].toString()
        }

        var lego = item["lego"] as Map<*, *>

        // A "urlImage" lego carries its URL in its own data, overriding whatever itemData gave.
        if (lego["name"] == "urlImage") dataUrl = lego["data"].toString()
        else {
            // Dotted ids go through dataReturn with the same list-then-text fallback.
            if (item["id"].toString().contains(".")) {
                try {
                    val imagePathList = dataReturn(itemData, item["id"].toString(), false, preDocument, inputData) as List<Map<*, *>>
                    dataUrl = imagePathList[0]["path"].toString()
                } catch (e: Exception) {
                    dataUrl = dataReturn(itemData, item["id"].toString(), false, preDocument, inputData).toString()
                }
            }
        }

        // Reset because a recycled holder may still be hidden from an earlier failed load.
        binding.ivSimpleImage.visibility= View.VISIBLE



        try{
            if(dataUrl.contains("http")){
                Glide.with(view)
                    .load(dataUrl)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivSimpleImage)
            }else{
                // Relative paths are resolved against the configured service host, or the default host when none is set
                Glide.with(view)
                    .load("https://"+ (if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.service.example/")  + dataUrl)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivSimpleImage)
            }
        }catch (e:Exception){
            binding.ivSimpleImage.visibility= View.GONE
        }

        if (clickable) {
            // Row taps report the card's data and index; the subscription is cancelled on the next
            // bind.
            view.clicks()
                .observeOn((AndroidSchedulers.mainThread()))
                .subscribe {
                    interaction!!.onRowFeedItemClick(itemData, metaData, metaCode, cardIndex)
                }.let { bindDisposables.add(it) }

        }


        if(item.containsKey("style")){
            setRowStyle(item, view, "ViewRowSimpleImageBinding", context, isFlex)
        }

        if(isFlex){
            // The params are edited in place, so requestLayout is needed for the wrap-content
            // width to apply.
            var params = binding.lySimpleImage.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lySimpleImage.requestLayout()
        }


        if (item.containsKey("action")){
            // The adapter position is read at tap time, not at bind time.
            binding.root.clicks()
                .observeOn((AndroidSchedulers.mainThread()))
                .subscribe {
                    interaction.onButtonItemClick(item, this.getAdapterPosition(), itemData as MutableMap<String, Any>)
                }.let { bindDisposables.add(it) }

        }
    }

    init {
        view = v
        meta = metaCode
    }


}
