/*
 * Binds one row of the user's own list from a loosely typed map: the nested designer and mainSpace
 * maps fill the name and space labels, the avatar value picks a full URL, a path joined to the
 * service host, or a placeholder, and _createTime fills the date. The numeric tradeStatus then
 * chooses the action label's text, look and click callback, whose subscription is kept in
 * reviewClicks so the next bind can dispose it before wiring a new one. Each field has its own
 * try, so one bad value only skips that field, while a missing nested map or an unparsable status
 * hides the whole row.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewDryLinkUserMyDryItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dateStrForDot
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Each holder keeps the context, callback interface and shared AutoDisposable it was built with;
 * click subscriptions join that disposable so they also end when it is cleared.
 */
class DryLinkUserMyDryViewHolder(
    itemView: View,
    private val context: Context,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holds only the action label's subscription from the latest bind; it stays null when the
     * current status wires no click.
     */
    private var reviewClicks: Disposable? = null

    /**
     * Reads the keys designer, _createTime and tradeStatus from item, and name, avatar and
     * mainSpace from the designer map.
     */
    fun bind(item: Map<*, *>) {
        val binding = ViewDryLinkUserMyDryItemBinding.bind(itemView)

        val options = App.appOptions

        // Drop the label's click subscription from any earlier bind of this holder.
        reviewClicks?.dispose()
        reviewClicks = null

        try {
            // A missing or non-map designer or mainSpace throws here, and the outer catch turns
            // that into a hidden row.
            val designer = item["designer"] as Map<*, *>
            val mainSpace = designer["mainSpace"] as Map<*, *>

            // Reset to visible because a recycled holder may still be GONE from an earlier failed
            // bind.
            itemView.visibility = View.VISIBLE

            try {
                // toString on an absent key yields the text null rather than throwing, so this
                // label shows that word instead of failing.
                binding.tvName.text = designer["nickname"].toString()
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            try {
                binding.tvSpace.text = mainSpace["name"].toString()
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            try {
                // An absent avatar becomes the string null through toString, so comparing against
                // that text is what selects the placeholder.
                if (designer["avatar"].toString() != "null") {

                    // Values containing http are loaded as they are; any other value is treated as
                    // a path under the service host.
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
                // Any failure while choosing the avatar source still leaves the placeholder in the
                // view.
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
            // With this background the view's outline follows profile_round, and clipToOutline
            // trims the loaded image to that shape.
            binding.ivProfile.background =
                ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true

            try {
                // The creation time must be a map holding a Double under \$date; it is truncated
                // to a Long and formatted as M.dd, and a missing or differently typed value leaves
                // the date label as it was.
                binding.tvDate.text =
                    dateStrForDot(
                        ((item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(),
                        "M.dd"
                    )
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            // The status is formatted to text and parsed, so a Double 2.0 or a string 2 both
            // become 2 and 3.7 becomes 3; a null value formats as null, fails to parse and hides
            // the row.
            when (String.format("%s", item["tradeStatus"]).toDouble().toInt()) {
                -1 -> {
                    binding.tvReview.isVisible = true
                    binding.tvReview.text = "취소 완료"
                    binding.tvReview.background =
                        ContextCompat.getDrawable(context, R.drawable.box_rounded_disabled12)
                }
                1 -> {
                    binding.tvReview.isVisible = true
                    binding.tvReview.text = "취소 하기"
                    binding.tvReview.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.Main
                        )
                    )
                    binding.tvReview.background =
                        ContextCompat.getDrawable(context, R.drawable.box_rounded_disabled12)

                    // Stored in reviewClicks for the next bind's dispose and also added to the
                    // shared disposable, so it ends at whichever comes first.
                    reviewClicks = binding.tvReview.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The lambda captures this bind's item, so the callback always
                            // receives the row's own map even after later binds of other holders.
                            interaction.onDryLinkMytradeStatusUpdateClick(item)
                        }
                    reviewClicks?.addTo(disposable)
                }
                2 -> {
                    // Status 2 sets its text, as a reused row shows the word drawn there before.
                    binding.tvReview.isVisible = true
                    binding.tvReview.text = "리뷰 쓰기"

                    reviewClicks = binding.tvReview.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onDryLinkCreateReviewItemClick(item)
                        }
                    reviewClicks?.addTo(disposable)
                }
                3 -> {
                    binding.tvReview.isVisible = true
                    binding.tvReview.text = "리뷰 보기"
                    binding.tvReview.background =
                        ContextCompat.getDrawable(context, R.drawable.box_rounded_light_gray_8)
                    binding.tvReview.setTextAppearance(R.style.Text_Base_13_Bold)

                    reviewClicks = binding.tvReview.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onDryLinkReviewListItemClick(item)
                        }
                    reviewClicks?.addTo(disposable)
                }
                else -> binding.tvReview.isVisible = false
            }
        } catch (e: Exception) {
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
            // The row is hidden rather than shown half filled; the next successful bind makes it
            // visible again at the top of the try.
            itemView.visibility = View.GONE
        }
    }
}
