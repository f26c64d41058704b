/*
 * Binds one payment row from a map whose booking holds the designer, filling name, space, avatar
 * and creation date, and hides the row when booking or designer cannot be read. The view binding
 * and the complete-button subscription are created once when the holder is built, and bind only
 * refreshes the views and then records the item in currentItem, which that subscription reads on
 * each click. Avatar and date use one try per field, so a bad field is skipped while the rest
 * still fill.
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
import io.syveren.databinding.ViewDryLinkUserPaymentItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dateStrForDot
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkUserPaymentDialogViewHolder (
    itemView: View,
    private val context: Context,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Created once per holder and reused on every bind, so it always points at this holder's own
     * views across recycling.
     */
    val binding = ViewDryLinkUserPaymentItemBinding.bind(itemView)

    /**
     * Null until the first bind, so a click before then reaches no callback.
     */
    private var currentItem: Map<*, *>? = null

    init {
        // Subscribed once per holder and held by the shared disposable; clicks use the last bound item.
        binding.tvComplete.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    currentItem?.let { interaction.onDryLinkUserPaymentCompleteItemClick(it) }
                }.addTo(disposable)
    }

    fun bind(item: Map<*, *>) {

        try {
            val options = App.appOptions

            // booking and designer are required: an absent or non-map value throws to the outer
            // catch and the row is hidden.
            val booking = item["booking"] as Map<*, *>
            val designer = booking["designer"] as Map<*, *>
            // Set back to visible since a recycled holder may have been hidden by an earlier bind.
            itemView.visibility = View.VISIBLE
            try {
                binding.tvName.text = designer["nickname"].toString()
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            try {
                // Unlike designer, mainSpace is read inside its own try, so a missing one only
                // skips the space label and leaves its earlier text.
                val mainSpace = designer["mainSpace"] as Map<*, *>
                binding.tvSpace.text = mainSpace["name"].toString()
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            try {
                if (designer["avatar"].toString() != "null") {

                    if (designer["avatar"].toString().contains("http")) {
                        Glide
                            .with(context)
                            .load(designer["avatar"].toString())
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivProfile)
                    } else {
                        // A null ohmyServiceUrl throws at the !! and falls to the catch, which
                        // loads the placeholder.
                        val ohmyServiceUrl = if ((options.ohmyServiceUrl)!!.isNotBlank())
                            "${options.ohmyServiceUrl}/" else "service.example/"

                        Glide
                            .with(context)
                            .load("https://${ohmyServiceUrl}${designer["avatar"]}")
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivProfile)
                    }
                } else {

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
                // Whatever failed while choosing the source, the view still gets the placeholder.
                Glide
                    .with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .centerCrop()
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    )
                    .into(binding.ivProfile)

                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }
            // The round background gives the view its outline, and clipping to it keeps the loaded
            // image inside that shape.
            binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true

            try {
                // Needs _createTime to be a map with a Double under \$date, whose fraction toLong
                // drops; any other shape leaves the date label with its previous text.
                binding.tvDate.text = dateStrForDot(((item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "M.dd")
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

        } catch (e: Exception) {
            // Hidden instead of shown partly filled; currentItem is still updated below.
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
            itemView.visibility = View.GONE
        }

        // This is outside the try, so the click is wired even for a row hidden by a failed bind.
        // The click subscription itself is made once per holder in init.
        currentItem = item
    }
}
