/*
 * Shows one profile-style image in a form row, stores its address in inputData and opens the
 * camera flow when the row is tapped. The address comes from itemData under the item's id, or
 * falls back to the app's default user image. Addresses containing "http" load as given. Any other
 * address is treated as a path under the app's service host. Each bind clears the previous bind's
 * click subscription before adding its own.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditImageSimpleViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<Any, Any>(),
    private val itemData: Map<*, *> = mapOf<Any, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any> = mutableMapOf(),
    ) : RowViewHolder<Map<*, *>>(v) {
    private var view = v
    private val binding = ViewCrudSimpleImageBinding.bind(itemView)
    /**
     * Shared app settings that supply the default image and the service host.
     */
    private val appOption = App.appOptions
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()
        binding.textView21.text = context.resources.getString(R.string.label_edit)

        val lego = item["lego"] as Map<*, *>
        // Throws when the app options carry no default user image.
        var curImageUrl = appOption.defaultUserImage!!
        if (itemData.containsKey(item["id"]) && itemData[item["id"]] != null) {
            curImageUrl = itemData[item["id"]].toString()
        }

        // A blank address is not written, so inputData keeps whatever value was there before.
        if (curImageUrl.isNotBlank()) {
            inputData[item["id"].toString()] = curImageUrl
        }
        binding.ivSimpleImage.isVisible = true

        // centerCrop covers static images, and optionalTransform applies the same crop to animated
        // WebP drawables.
        if (curImageUrl.contains("http")) {
            Glide.with(view).load(curImageUrl).centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(binding.ivSimpleImage)
        } else {
            val default = if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-host.example/"
            val url = "https://$default$curImageUrl"
            Glide.with(view).load(url).centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(binding.ivSimpleImage)
        }

        // Clicks on the whole row view, not only the image, trigger the camera callback, tagged
        // with "simpleImage" as the data type.
        val mImagesDispo = view.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                interaction.onCameraItemClick(item["id"].toString(), adapterPosition, imageDataType = "simpleImage")
            }.let { bindDisposables.add(it) }

        if (isFlex) {
            val param = binding.lySimpleImage.layoutParams
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lySimpleImage.requestLayout()
        }

        //row에 style이 있는 경우
        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewCrudSimpleImageBinding", context)
        }

    }
}
