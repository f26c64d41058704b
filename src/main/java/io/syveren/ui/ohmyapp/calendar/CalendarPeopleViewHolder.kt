/*
 * Shows one person's avatar inside a schedule row and reports taps on it as taps on the whole
 * schedule entry. bind picks the image source from the person's "avatar" value: a full URL, a
 * relative path or nothing. If building the image request throws, it falls back to a placeholder.
 * It then gives the view a round background, clips the image to it and subscribes to root clicks,
 * handing the stored schedule entry to the Interaction callback. OhmyCalendarPeopleViewAdapter
 * builds these holders and passes every one of them the same entry.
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

/**
 * originItem is the schedule entry that owns this person; disposable collects the click
 * subscriptions made in bind.
 */
class CalendarPeopleViewHolder(itemView: View, private val context: Context,
                               private val originItem: Map<*, *>,
                               private val interaction: Interaction,
                               private val disposable: AutoDisposable
) : RecyclerView.ViewHolder(itemView) {
    private val binding = ViewCalendarPeopleItemBinding.bind(itemView)
    fun bind(item: Map<*, *>) {

        try {
            // A missing key and a null value both become the text "null" through Kotlin's nullable
            // toString, so either case falls through to the placeholder branch.
            if(item["avatar"].toString()!="null"){
                // This is a substring test, so any value with "http" anywhere counts as a full
                // URL; this branch loads it as is, without the center crop the other branches
                // apply.
                if(item["avatar"].toString().contains("http")){
                    Glide.with(context)
                        .load(item["avatar"].toString())
                        .into(binding.ivProfile)
                }else{
                    // Relative avatar paths are resolved against the media host
                    Glide.with(context)
                        .load("https://media.example/"+item["avatar"])
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                }

            }else{
                // Same crop and WebP transform as the relative-path branch, applied to the bundled
                // gray user icon.
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivProfile)
            }

        } catch (e: Exception) {
            // Only exceptions thrown while building the request land here; failures of the
            // asynchronous download itself are not thrown into this block.
            Glide.with(context)
                .load(R.drawable.empty_user_24_gray)
                .centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(binding.ivProfile)
        }

        // The round drawable supplies the outline that clipToOutline on the next line uses, since
        // a view's default outline comes from its background; together they crop the avatar to
        // that shape.
        binding.ivProfile.background=ContextCompat.getDrawable(context, R.drawable.profile_round)
        binding.ivProfile.clipToOutline=true

        binding.root.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The person map is not passed, so a tap on any avatar opens the same schedule
                // entry as a tap on the row.
                interaction.onFeedItemClick(originItem)
            }.addTo(disposable)
    }
}
