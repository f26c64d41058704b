/*
 * Binds one image row of a form that is described by maps, inside a RecyclerView. Each row's
 * "lego" map picks where the image comes from: a field of the user info, a literal URL, or a
 * dotted id resolved against the adapter's data, pre and post documents and input data. The
 * adapter only holds shared settings, and the inner holder reads them on every bind. After loading
 * the image with Glide, bind applies the flex width, the row style, click handling routed to
 * Interaction, and chain sends, in that order. Click subscriptions are tied to the shared
 * AutoDisposable.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.parseBoolean
import io.syveren.utils.dataReturn
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Every constructor value is read by the inner holder at bind time; isFlex and rowAction apply to
 * all rows alike.
 */
class OhmyCrudAdapter(
    private val context : Context,
    private val disposable : AutoDisposable,
    val interaction : Interaction,
    private val metaCode : String,
    private val data : Map<*,*>,
    private val preDocument : Map<String,Any>,
    private val isFlex : Boolean,
    private val postDocument : Map<String,Any>,
    private val rowAction : Map<String,Any>,
    val appOption: AppOptions,
    private val token: String
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    /**
     * Declared inner so that bind can read the enclosing adapter's data maps, appOption, isFlex
     * and rowAction.
     */
    inner class ViewModeImageViewHolder(private val context : Context, private var view : View) : OhmyCrudViewHolder<Map<*,*>>(view) {
        /**
         * Holds the adapter's metaCode as it was when this holder was created.
         */
        private var meta = metaCode
        private val binding: ViewRowSimpleImageBinding = ViewRowSimpleImageBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            // Every item must carry a map under "lego"; this cast sits outside any try, so a
            // missing or other-typed value makes bind throw.
            val lego = item["lego"] as Map<*,*>
            // With no "options" key the map is empty, so options["origin"] is null for
            // parseBoolean.
            val options = (if (lego.containsKey("options"))  toMapAny(lego["options"]) else mapOf<String, Any?>())
            // Holders are recycled and an earlier bind may have hidden the image, so it is made
            // visible again first.
            binding.ivSimpleImage.visibility = View.VISIBLE
            if (lego["name"]=="userInfo"){
                try{
                    // A null token throws here and lands in the outer catch, which hides the image
                    // and logs.
                    val token = getToken()!!
                    // The value of lego["mainKey"] names the user-info field that holds the image
                    // path; if the token is empty or that field is absent, the image is hidden.
                    if(token.isNotEmpty() && getUserInfo().has(lego["mainKey"].toString())) {
                        val imageUrl = getUserInfo().getString(lego["mainKey"].toString())
                        try{
                            if(imageUrl.contains("http")){
                                // optionalTransform applies the same CenterCrop to animated WebP
                                // drawables, which the plain centerCrop call does not reach.
                                Glide
                                    .with(view)
                                    .load(imageUrl)
                                    .centerCrop()
                                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                    .into(binding.ivSimpleImage)
                            }else{
                                Glide
                                    .with(view)
                                    .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + imageUrl)
                                    .centerCrop()
                                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                    .into(binding.ivSimpleImage)
                            }
                        }catch (e:Exception){
                            // Only exceptions thrown while building the request get here. Glide
                            // loads asynchronously, so a failed download does not reach this
                            // catch.
                            binding.ivSimpleImage.visibility = View.GONE
                        }
                    } else {
                        // Hidden when the token is empty or the user info lacks the key.
                        binding.ivSimpleImage.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    binding.ivSimpleImage.visibility = View.GONE
                    Log.e("CrudAdapter",e.stackTraceToString())
                }
            } else if (lego["name"]=="urlImage"){
                try{
                    // A missing "data" entry becomes the string "null" rather than throwing.
                    val url = lego["data"].toString()
                    if(url.contains("http")){
                        // When "origin" is true, the center crop is skipped and the ImageView's
                        // own scaling applies.
                        if(parseBoolean(options["origin"])) {
                            Glide
                                .with(view)
                                .load(url)
                                .into(binding.ivSimpleImage)
                        } else {
                            Glide
                                .with(view)
                                .load(url)
                                .centerCrop()
                                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                .into(binding.ivSimpleImage)
                        }
                    } else {
                        if(parseBoolean(options["origin"])) {
                            Glide
                                .with(view)
                                .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + url)
                                .into(binding.ivSimpleImage)
                        }else{
                            Glide
                                .with(view)
                                .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + url)
                                .centerCrop()
                                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                .into(binding.ivSimpleImage)
                        }
                    }
                }catch (e:Exception){
                    binding.ivSimpleImage.visibility = View.GONE
                }
            }else if (item["id"].toString().contains(".")){
                // First treats the resolved value as a list of maps and takes the first entry's
                // "path". A failed cast or an empty list falls to the catch, which resolves again
                // and uses the whole value's string form.
                var imageUrl = try{
                    (dataReturn(
                        data = data,
                        it = item["id"].toString(),
                        preDocument =preDocument,
                        inputData = getInputData(),
                        postDocument = postDocument
                    ) as List<Map<*,*>>)[0]["path"].toString()
                }catch (e:Exception){
                    dataReturn(
                        data = data,
                        it = item["id"].toString(),
                        preDocument =preDocument,
                        inputData = getInputData(),
                        postDocument = postDocument
                    ).toString()
                }
                // An empty result falls back to defaultUserImage; if that is null, the string
                // becomes "null".
                if(imageUrl.isEmpty()) imageUrl = appOption.defaultUserImage.toString()
                // Same absolute-or-prefixed and origin rules as the urlImage branch, but without a
                // surrounding try.
                if(imageUrl.contains("http")){
                    if(parseBoolean(options["origin"])) {
                        Glide
                            .with(view)
                            .load(imageUrl)
                            .into(binding.ivSimpleImage)
                    } else {
                        Glide
                            .with(view)
                            .load(imageUrl)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivSimpleImage)
                    }
                } else {
                    if(parseBoolean(options["origin"])) {
                        Glide
                            .with(view)
                            .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + imageUrl)
                            .into(binding.ivSimpleImage)
                    }else{
                        Glide
                            .with(view)
                            .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + imageUrl)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivSimpleImage)
                    }
                }
            }

            // isFlex is adapter-wide, so every row gets a wrap-content width and rows never need
            // resetting. Reassigning layoutParams makes the layout measure again.
            if(isFlex) {
                val baseLayoutParams = binding.lySimpleImage.layoutParams

                binding.lySimpleImage.run {
                    layoutParams= baseLayoutParams.apply {
                        width= LinearLayout.LayoutParams.WRAP_CONTENT
                    }
                }
            }

            if (item.containsKey("style")){
                // The binding's class name is passed as a string so that setRowStyle can pick
                // which views to style.
                setRowStyle(item,view,"ViewRowSimpleImageBinding",context)
            }

            // An item's own action wins over rowAction. adapterPosition is read when the click
            // happens, not when bind runs.
            if (item.containsKey("action")) {
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item, adapterPosition)
                    }
                    .addTo(disposable)
            } else if (rowAction.containsKey("action")) {// 해당 에디팅 폼의 액션이 존재 하면
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // rowAction itself is passed instead of the item, so the handler can tell
                        // rows apart only by position.
                        interaction.onButtonItemClick(rowAction, adapterPosition)
                    }
                    .addTo(disposable)
            }
            if (item.containsKey("chain")){
                // Requires "chain" to be a map; any other type makes this cast throw.
                if((item["chain"] as Map<*, *>).containsKey("send")){
                    (item["chain"] as Map<*, *>)["send"].let {
                        val sendList = it as List<Map<*, *>>
                        // Each send entry fires onChain once per bind, in list order, so a rebind
                        // of the same row fires them again.
                        sendList.forEach { chain ->
                            interaction.onChain(item,chain,adapterPosition)
                        }
                    }
                }
            }
        }
    }

}
