/*
 * Displays one image of an image set. Each bind rounds the image corners and applies the row style
 * and spacing from legoItem. It then loads the image with Glide and registers Zoomy for zoom and
 * taps. Taps and row clicks go to interaction, and legoItem, clickable and meta decide which
 * callback runs.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.databinding.ViewOhmyImageNestSetItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * itemData, meta, metaCode and itemPosition describe the parent row, not this image, and are
 * passed unchanged to interaction callbacks. list holds every image string of the set.
 */
class OhmyImageNestSetBannerViewHolder(
  itemView: View,
  private val context: Activity,
  private val clickable: Boolean,
  private val interaction: Interaction,
  private val disposable: AutoDisposable,
  private val itemData: Map<*, *>,
  private val meta: Map<*, *>,
  private val metaCode: String,
  private val itemPosition: Int,
  private val legoItem: MutableMap<String, Any>,
  private val isImageZoom: Boolean,
  private val isReplyImage: Boolean = false,
  private val list: MutableList<String>
) : RecyclerView.ViewHolder(itemView) {

  private val binding: ViewOhmyImageNestSetItemBinding
  private val appOption: AppOptions = App.appOptions

  init {
    binding = ViewOhmyImageNestSetItemBinding.bind(itemView)
  }

  fun bind(item: String) {
    // The fill is transparent with 20dp corners, so the shape only supplies an outline.
    // clipToOutline on both views then clips the image to those rounded corners.
    val shape = GradientDrawable()
    shape.cornerRadius = dpToPx(20)
    shape.setColor(Color.parseColor("#00000000"))
    binding.ivImageSetItem.background = shape
    binding.lyImageSetItem.clipToOutline = true
    binding.ivImageSetItem.clipToOutline = true

    if (legoItem.containsKey("style")) {
      setRowStyle(legoItem, itemView, "ViewOhmyImageNestSetItemBinding", context, false)

      // every item except the first gets the configured left spacing
      if (list[0] != item) {
        // If the style has no contentSpacing, the existing margins are left untouched.
        if (legoItem["style"].toMapAny().containsKey("contentSpacing")) {
          val params = binding.lyImageSetItem.layoutParams as ViewGroup.MarginLayoutParams
          params.setMargins(dpToPx(legoItem["style"].toMapAny()["contentSpacing"].parseInt()).toInt(), 0, 0, 0)
          binding.lyImageSetItem.layoutParams = params
        }
      } else {
        // An item whose string equals list[0], including a duplicate of the first URL, gets zero
        // margins. The reset is needed because a recycled view may still carry an earlier left
        // margin.
        val params = binding.lyImageSetItem.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 0)
        binding.lyImageSetItem.layoutParams = params
      }

    }

    if (isImageZoom) {
      if (item.contains("http")) {
        if (isReplyImage) {
          // Reply images are center-cropped, and the WebP transformation applies the same crop to
          // animated WebP drawables.
          Glide
          .with(itemView)
          .load(item)
          .centerCrop()
          .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
          .into(binding.ivImageSetItem)
        } else {
          // Non-reply zoomable images load without a crop, so they keep Glide's default scaling.
          Glide.with(itemView)
          .load(item)
          .into(binding.ivImageSetItem)
        }
      } else {
        if (isReplyImage) {
          Glide
          .with(itemView)
          .load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "images.example/"}$item")
          .centerCrop()
          .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
          .into(binding.ivImageSetItem)
        } else {
          Glide
          .with(itemView)
          .load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "images.example/"}$item")
          .into(binding.ivImageSetItem)
        }
      }
    } else {
      // Without zoom the image is made square, because H,1:1 derives the height from the width.
      // For example, a view 120px wide becomes 120px tall.
      val params = binding.ivImageSetItem.layoutParams as ConstraintLayout.LayoutParams
      params.dimensionRatio = "H,1:1"
      binding.ivImageSetItem.layoutParams = params

      if (item.contains("http")) {
        Glide
        .with(itemView)
        .load(item)
        .centerCrop()
        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
        .into(binding.ivImageSetItem)
      } else {
        Glide
        .with(itemView)
        .load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "images.example/"}$item")
        .centerCrop()
        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
        .into(binding.ivImageSetItem)
      }

    }

    val builder = Zoomy.Builder(context)
      .target(binding.ivImageSetItem)
      .enableImmersiveMode(false)
      .tapListener {
        // An action in legoItem takes priority, and adapterPosition is this image's index within
        // the set. Otherwise, a clickable row whose meta.appMeta contains readMeta opens the feed
        // item. Every other case reports the image string as a double-tap.
        if (legoItem.containsKey("action")) {
          @Suppress("UNCHECKED_CAST")
          interaction.onButtonItemClick(legoItem, adapterPosition, itemData as MutableMap<String, Any>)
        } else {
          if (clickable) {
            if ((meta["appMeta"] as? Map<*, *>)?.containsKey("readMeta") == true) {
              interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)
            } else interaction.onImageDoubleTapClick(item)
          } else interaction.onImageDoubleTapClick(item)
        }
      }
    // register attaches the zoom and tap handling to the image view, and it does so on every bind.
    builder.register()

    // Clickable rows also report plain clicks on the whole item view, observed on the main thread.
    // The subscription is added to disposable.
    if (clickable) {
      itemView.clicks()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition) }
      .addTo(disposable)
    }

  }
}
