/*
 * Shows one person in a calendar list: it loads an avatar into a round-clipped profile image and
 * sends row clicks to interaction. bind picks one image source: a full URL loaded as given, a
 * relative path joined to the media host and center-cropped (animated WebP too), or a gray
 * placeholder when there is no avatar or loading throws. Click subscriptions are added to the
 * shared AutoDisposable, which owns their disposal.
 */
package io.syveren.ui.ohmyapp.calendar

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ViewCalendarPeopleItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class SecheduleCalendarPeopleViewHolder(
    itemView: View,
    private val context: Context,
    private val originItem: Map<*, *>,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Bound once per holder, so every bind call reuses the same inflated views.
     */
    private val binding = ViewCalendarPeopleItemBinding.bind(itemView)

    fun bind(item: Map<*, *>) {
        try {
            // toString of a missing key or a null value gives "null", so both cases take the
            // placeholder branch below.
            if(item["avatar"].toString()!="null"){
                // Any value containing "http" anywhere counts as a full URL, and this path applies
                // no center crop.
                if(item["avatar"].toString().contains("http")){
                    Glide.with(context)
                        .load(item["avatar"].toString())
                        .into(binding.ivProfile)
                }else{
                    // Relative avatar paths are resolved against the media server
                    Glide
                        .with(context)
                        .load("https://media.example/${item["avatar"]}")
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivProfile)
                }
            }else{
                Glide
                    .with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .centerCrop()
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    )
                    .into(binding.ivProfile)
            }
        } catch (e: Exception) {
            // Only exceptions thrown while building the request end up here; they get the same
            // placeholder as a missing avatar.
            Glide
                .with(context)
                .load(R.drawable.empty_user_24_gray)
                .centerCrop()
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .into(binding.ivProfile)
        }
        // The round background supplies the outline that clipToOutline on the next line uses to
        // clip the image.
        binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true

        // The click always reports originItem, fixed at construction, not the item passed to bind.
        binding
            .root
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                interaction.onFeedItemClick(originItem)
            }
            .addTo(disposable)
    }
}
