/*
 * Shows one memo row: the creator's nickname and avatar, the creation date and the memo text, all
 * read from a server document map. The more icon passes the bound item to
 * Interaction.onMoreItemClick. init subscribes once for each holder, and bind replaces
 * currentItem, so a recycled holder reports the item it last showed. Failures on single fields are
 * logged. A missing or malformed "_createUser" hides the whole row.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewDryLinkMemoItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dateStrForDot
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkMyDryMemoViewHolder(
    itemView: View,
    private val context: Context,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Stays null until the first bind, so a click before then does nothing.
     */
    private var currentItem: Map<*, *>? = null

    init {
        // Subscribed once for the holder's lifetime, not on every bind. The subscription lives in
        // the disposable shared with the adapter.
        ViewDryLinkMemoItemBinding.bind(itemView).ivMore
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                currentItem?.let { interaction.onMoreItemClick(it) }
            }.addTo(disposable)
    }

    fun bind(item: Map<*, *>) {
        val appOptions = App.appOptions
        val binding = ViewDryLinkMemoItemBinding.bind(itemView)
        try {
            // If "_createUser" is missing or not a map, this cast throws, and the outer catch
            // hides the row.
            var user = item["_createUser"] as Map<*, *>
            // Set back to visible because a recycled holder may have been hidden by an earlier
            // bind.
            itemView.visibility = View.VISIBLE

            try { binding.tvName.text = user["nickname"].toString()
            } catch(e: Exception) { Log.e(DryLinkAuthActivity.TAG, e.stackTraceToString()) }

            try {
                // A null avatar gives the text "null" here, so a missing avatar loads the
                // placeholder.
                if (user["avatar"].toString() != "null" ) {
                    if (user["avatar"].toString().contains("http")) {
                        Glide.with(context)
                            .load(user["avatar"].toString())
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivProfile)
                    } else {
                        Glide.with(context)
                            .load("https://"+ (if (appOptions.ohmyServiceUrl!!.isBlank()) "media-host.example/" else appOptions.ohmyServiceUrl+"/") + (user["avatar"]))
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivProfile)
                    }
                } else {
                    Glide.with(context)
                        .load(R.drawable.empty_user_24_gray)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                }
            } catch (e: Exception) {
                // Any failure while building the avatar request also ends in the placeholder
                // image.
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivProfile)
            }

            // The round background together with clipToOutline clips the loaded image to the
            // background's outline.
            binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true

            try {
                // Expects "_createTime" as a map whose "$date" is a Double. It is cut to a Long
                // and formatted with the yyyy.MM.dd pattern.
                binding.tvDate.text = dateStrForDot((( item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "yyyy.MM.dd")
            } catch(e: Exception) { Log.e(DryLinkAuthActivity.TAG, e.stackTraceToString()) }
        } catch(e: Exception) {
            Log.e(DryLinkAuthActivity.TAG, e.stackTraceToString())
            itemView.visibility = View.GONE
        }
        // This is outside the try, so it also runs for a row hidden above.
        binding.tvDesc.text = item["value"].toString()

        // Set last, so the more icon always reports the item from the latest bind.
        currentItem = item
    }
}
