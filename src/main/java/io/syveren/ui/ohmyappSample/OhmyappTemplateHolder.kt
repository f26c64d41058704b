/*
 * A RecyclerView holder for one template: it shows the template's name and first image, and
 * reports image taps. The click subscription is made once at creation and reads boundItem.
 * Rebinding a recycled holder therefore only replaces that field and never adds subscriptions.
 * Images load through Glide, with a default folder image when the entry has no usable image.
 */
package io.syveren.ui.ohmyappSample

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.databinding.ViewAppTemplateBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyappTemplateHolder(
    itemView: View,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView){

    val binding = ViewAppTemplateBinding.bind(itemView)

    /**
     * Stays null until the first bind, so a tap before then does nothing.
     */
    private var boundItem: Map<*, *>? = null

    init {
        RxView.clicks(binding.imageView15)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                boundItem?.let { interaction.onOhmyTemplateImageClick(it) }
            }
            .addTo(disposable)
    }

    @SuppressLint("CheckResult")
    fun bind(item: Map<*, *>){

        // A missing name key shows the text "null".
        binding.textView32.text = item["name"].toString()

        // Falls back to a default folder image when no usable image is set
        if (item.containsKey("image") == true && item["image"] != null && item["image"] != "" && item["image"].toString() != "null") {
            // If image is not a list of maps, or is an empty list, the cast or [0] throws, and the
            // catch loads the default image instead.
            try{
                Glide
                    .with(itemView)
                    .load("https://cdn.example/" + (item["image"] as List<Map<*, *>>)[0]["path"])
                    .into(binding.imageView15)
            }catch (e: Exception){
                Glide
                    .with(itemView)
                    .load("https://static.example/assets/default_folder.png")
                    .into(binding.imageView15)
            }
        }
        else {
            Glide
                .with(itemView)
                .load("https://static.example/assets/default_folder.png")
                .into(binding.imageView15)
        }
        // Clips the image to the view's outline so it follows the view's shape.
        binding.imageView15.clipToOutline = true

        // Set after loading so the click handler from init reports this entry.
        boundItem = item
    }
}
