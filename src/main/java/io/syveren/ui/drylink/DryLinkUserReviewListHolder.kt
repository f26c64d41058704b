/*
 * Shows one review map as a list row: either the first attached image, loaded with Glide and made
 * zoomable, or the plain description text. It also fills in a like count and a wrapping tag list.
 * The holder keeps the map it last bound in currentItem and subscribes to row clicks only once, so
 * a recycled row reports whatever it currently shows. All subscriptions go into the AutoDisposable
 * passed in by the owner.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewDryLinkUserReviewBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkUserReviewListHolder(itemView: View, private val context:Activity,private val interaction: Interaction, private  val disposable: AutoDisposable): RecyclerView.ViewHolder(itemView) {
    val binding = ViewDryLinkUserReviewBinding.bind(itemView)
    private var currentItem: Map<*, *>? = null
    private var clicksBound = false
    @SuppressLint("SetTextI18n")
    fun bind(item: Map<*, *>) {
        val appOptions = App.appOptions
        if(item.containsKey("image")){
            binding.ivImage.visibility = View.VISIBLE
            binding.tvComment.visibility = View.GONE
            try{
                val url = if((item["image"] as List<Map<*, *>>)[0]["path"].toString().contains("http")){
                    (item["image"] as List<Map<*, *>>)[0]["path"].toString()
                }else{
                    "https://" + (if (appOptions.ohmyServiceUrl!!.isNotBlank()) "${appOptions.ohmyServiceUrl}/" else "review-host.example/") + (item["image"] as List<Map<*, *>>)[0]["path"]
                }
                Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivImage)
                // Zoom is registered again on every bind; a single tap on the image reports the
                // same item as a row click.
                val builder = Zoomy.Builder(context)
                builder.target(binding.ivImage)
                    .enableImmersiveMode(false)
                    .tapListener {
                        interaction.onDryLinkDesignerReviewItemClick(item)
                    }

                builder.register()
            }catch (e: Exception){
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }
        }else{
            binding.ivImage.visibility = View.GONE
            binding.tvComment.visibility = View.VISIBLE
            binding.tvComment.text = item["description"].toString()
        }
        try{
            // Reads _docTimelineLike.count.value and goes through Double so a value like "3.0"
            // shows as "3"; any missing level or non-numeric value falls back to "0".
            binding.tvCount.text = ((item["_docTimelineLike"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString().toDouble().toInt().toString()
        }catch(e: Exception){
            binding.tvCount.text = "0"
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
        }
        binding.ivImage.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_gray20)
        // The rounded background only clips the image corners because clipToOutline makes the view
        // follow the drawable's outline.
        binding.ivImage.clipToOutline = true
        binding.tvComment.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_gray20)
        binding.tvComment.clipToOutline = true

        // A new wrapping, row-direction manager is built on each bind, so tags flow onto extra
        // lines when they overflow.
        val flexBoxLayoutManager = FlexboxLayoutManager(context)
        flexBoxLayoutManager.flexWrap = FlexWrap.WRAP
        flexBoxLayoutManager.flexDirection = FlexDirection.ROW
        if(item.containsKey("reviewTag")){
            val adapter = DryLinkUserReviewTagAdapter(context, item["reviewTag"] as List<Map<*, *>>, interaction, disposable)
            binding.rvTag.layoutManager = flexBoxLayoutManager
            binding.rvTag.adapter = adapter
        }else{
            // Clearing the adapter stops a recycled row from showing the previous item's tags.
            binding.rvTag.adapter = null
        }
        // Updated before the click check, so the single subscription below always reads the latest
        // bound item.
        currentItem = item
        if(!clicksBound){
            clicksBound = true
            RxView.clicks(itemView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    currentItem?.let { interaction.onDryLinkDesignerReviewItemClick(it) }
                }.addTo(disposable)
        }
    }
}
