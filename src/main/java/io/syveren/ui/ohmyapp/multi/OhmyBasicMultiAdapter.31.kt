/*
 * Renders image rows for a RecyclerView: each bind turns the row's "lego" settings into an image
 * path, falls back to default images, puts a host in front of relative paths, loads the image with
 * Glide and wires up clicks. Every bind reads the shared maps and user JSON handed to the adapter.
 * Click subscriptions all go into the adapter-wide disposable. Each holder also keeps its latest
 * subscription so that rebinding a recycled view replaces it.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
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
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.parseBoolean
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * inputData is a var, and the inner holders read it through the adapter, so the next bind after a
 * reassignment sees the new map.
 */
class OhmyBasicMultiAdapter(private val context: Activity, val userInfo: JSONObject, val token: String?, var inputData: Map<String, Any?>, private val aggregateData: Map<String, Any?>, private val preDocument: Map<String, Any?>, private val postDocument: Map<String, Any?>, val interaction: Interaction, private val metaCode: String, private val rowAction: Map<String, Any?>, val appOption: AppOptions, private val isSwipe: Boolean, private val isFlex: Boolean): RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>(){
    /**
     * Every click subscription made in bind is added here with addTo, so it is shared by all
     * holders of this adapter.
     */
    val disposable = AutoDisposable()

    inner class SimpleImageViewHolder(private val context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var view = v
        private var meta: String? = metaCode
        private val binding = ViewRowSimpleImageBinding.bind(itemView)
        // Holds this holder's subscription from the latest bind, so a recycled view does not keep
        // firing the previous item's click handler.
        private var clickDisposable: Disposable? = null
        override fun bind(item: Map<*, *>) {
            // A missing or non-map "lego" throws here, outside any try, and fails the whole bind.
            val lego = item["lego"] as Map<*, *>
            // Both views are shown again first because an earlier bind of this recycled view may
            // have hidden them.
            binding.ivSimpleImage.visibility = View.VISIBLE
            binding.lySimpleImageItem.visibility = View.VISIBLE
            // Only the "origin" flag of these options is read, to choose an unmodified load over
            // center crop.
            val defaultImagePath = if(lego.containsKey("options")){
                toMapAny(lego["options"])
            }else{
                emptyMap<String, Any?>()
            }
            // "urlImage" uses the data value as is, "userInfo" reads the user JSON, and any other
            // name resolves the item id through dataReturn.
            var path = when (lego["name"]) {
                "urlImage" -> {
                    try {
                        "${lego["data"]}"
                    } catch (e: Exception) {
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        ""
                    }
                }
                "userInfo" -> {
                    try {
                        // A null token throws here and the catch returns the default user image.
                        // An empty token or a missing key gives the same result.
                        if (token!!.isNotEmpty() && userInfo.has("${lego["mainKey"]}")){
                            // For a JSONArray value the first element's "path" is used, e.g.
                            // [{"path":"a/b.png"}] gives "a/b.png". An empty array throws and
                            // falls back to the default.
                            if (userInfo.get("${lego["mainKey"]}").javaClass.simpleName.contains("Array")) {
                                (userInfo.getJSONArray("${lego["mainKey"]}").get(0) as JSONObject).let{
                                    if (it.has("path"))
                                        it.getString("path")
                                    else ""
                                }
                            } else {
                                userInfo.getString("${lego["mainKey"]}")
                            }
                        }else{
                            "${appOption.defaultUserImage}"
                        }
                    } catch (e: Exception) {
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        "${appOption.defaultUserImage}"
                    }
                }
                else -> {
                    // Only ids containing a dot are looked up; any other id gives an empty path,
                    // which is replaced by the defaults below.
                    if("${item["id"]}".contains(".")){
                        try {
                            // A map with "webPath" gives that value; otherwise a list whose first
                            // map has "path" gives that path; otherwise the value is turned into a
                            // string. A failed cast drops to the catch, which looks the id up
                            // again with aggregateData included and turns the result into a
                            // string.
                            if(dataReturn(emptyMap(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument)!!.javaClass.simpleName.toString().contains("LinkedTreeMap")
                                && (dataReturn(emptyMap(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument) as Map<*, *>).containsKey("webPath")) {
                                "${(dataReturn(emptyMap(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument) as Map<*, *>)["webPath"]}"
                            }else if((dataReturn(emptyMap(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*,*>>)[0].containsKey("path")){
                                "${(dataReturn(emptyMap(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*,*>>)[0]["path"]}"
                            }else{
                                "${dataReturn(emptyMap(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument)}"
                            }
                        }catch (e:Exception){
                            "${dataReturn(emptyMap(), "${item["id"]}", preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument)}"
                        }
                    }else ""
                }
            }
            // Templates on null values produce the text "null", so that counts as empty. lego's
            // defaultImageUrl wins over the app's default user image.
            if (path.isEmpty() || path == "null") path = if(lego.containsKey("defaultImageUrl")){
                "${lego["defaultImageUrl"]}"
            }else{
                "${appOption.defaultUserImage}"
            }
            try {
                // The default may itself be empty or "null". In that case the row is collapsed
                // with zero padding so it takes no space.
                if (path.isEmpty() || path == "null") {
                    binding.lySimpleImageItem.visibility = View.GONE
                    binding.lySimpleImage.setPadding(dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
                } else {
                    // Relative paths are resolved against the service host
                    val postfix = if (!path.contains("http")) {
                        if (appOption.ohmyServiceUrl!!.isNotBlank()) "https://${appOption.ohmyServiceUrl}/" + path else "https://media-host.example/" + path
                    } else path
                    path = postfix
                    // When origin is false, centerCrop covers bitmaps and the optional transform
                    // applies the same crop to animated WebP drawables.
                    if(parseBoolean(defaultImagePath["origin"])) {
                        Glide.with(binding.ivSimpleImage).load(path).into(binding.ivSimpleImage)
                    }else{
                        Glide.with(binding.ivSimpleImage)
                            .load(path)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(
                                CenterCrop()
                            ))
                            .into(binding.ivSimpleImage)
                    }
                }
                // In flex or swipe layouts the container wraps its content instead of keeping its
                // inflated width.
                if(isFlex || isSwipe) binding.lySimpleImage.updateLayoutParams<ViewGroup.LayoutParams> { width = ViewGroup.LayoutParams.WRAP_CONTENT }
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowSimpleImageBinding" , context, isFlex)
                }
            }catch (e:Exception) {
                // Any failure in loading, sizing or styling hides the row the same way an empty
                // path does.
                binding.lySimpleImageItem.visibility = View.GONE
                binding.lySimpleImage.setPadding(dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
            }
            // The old subscription is disposed before a new one may be made. If neither the item
            // nor rowAction has an action, the view is left with no click subscription from this
            // holder.
            clickDisposable?.dispose()
            // The item's own action takes precedence. In the rowAction branch the click reports
            // rowAction, but the chain entries still come from the item.
            if (item.containsKey("action")){
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // adapterPosition is read when the click happens, so it reflects where the row
                    // is at that moment, not at bind time.
                    interaction.onButtonItemClick(item, adapterPosition)
                    if(item.containsKey("chain")) {
                        // Each entry of chain.send triggers onChain in list order, after
                        // onButtonItemClick has run.
                        if ((item["chain"] as Map<*,*>).containsKey("send")){
                            ((item["chain"] as Map<*, *>)["send"] as List<Map<*,*>>).forEach { send->
                                interaction.onChain(item, send, adapterPosition)
                            }
                        }
                    }
                }.also { clickDisposable = it }.addTo(disposable)
            }else{
                // rowAction gives rows without their own action a shared click behaviour.
                if (rowAction.containsKey("action")){
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onButtonItemClick(rowAction, adapterPosition)
                        if(item.containsKey("chain")) {
                            if ((item["chain"] as Map<*,*>).containsKey("send")){
                                ((item["chain"] as Map<*, *>)["send"] as List<Map<*,*>>).forEach { send->
                                    interaction.onChain(item, send, adapterPosition)
                                }
                            }
                        }
                    }.also { clickDisposable = it }.addTo(disposable)
                }
            }
        }
    }

}
