/*
 * Renders one entry from a list of maps as a row: customer nickname and avatar, creation date and
 * time, and a status button chosen from tradeStatus. Each bind first clears the holder's
 * CompositeDisposable, then subscribes the row and button clicks into it, so a recycled holder
 * reports only the item it now shows. Nickname, avatar and date each sit in their own try, so a
 * bad value blanks only that field, while a failure outside them, such as a missing customer map
 * or status, hides the whole row.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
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
import io.syveren.databinding.ViewDryLinkMyDryItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dateStrForDot
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class DryLinkMyDryViewHolder(itemView: View, private val context: Context, private val interaction: Interaction, private val disposable: AutoDisposable) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Registered once with the owner's AutoDisposable, so its subscriptions are released when the
     * owner disposes as well as on the next bind.
     */
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    @SuppressLint("SetTextI18n")
    fun bind(item: Map<*, *>) {

        val binding = ViewDryLinkMyDryItemBinding.bind(itemView)
        // Disposes the previous item's click subscriptions so they do not pile up across rebinds
        // of this holder.
        bindDisposables.clear()

        try {
            val appOptions = App.appOptions
            // The click hands the whole item map to interaction. The subscription lives in this
            // holder's disposables, which are cleared on each bind.
            itemView.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                interaction.onDryLinkMyDryMemoItemClick(item)
            }.let(bindDisposables::add)

            // A missing or non-map customer throws here and reaches the outer catch, which hides
            // the row.
            val customer = item["customer"] as Map<*, *>
            // Restores visibility, because an earlier failed bind on this recycled holder may have
            // set it to GONE.
            itemView.visibility = View.VISIBLE


            try {
                binding.tvName.text = customer["nickname"].toString()
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            try {
                // A missing key and a null value both stringify to "null", so both get the
                // placeholder.
                if(customer["avatar"].toString() != "null") {
                    if(customer["avatar"].toString().contains("http")) {
                        // optionalTransform gives animated WebP drawables the same center crop as
                        // still images.
                        Glide.with(context).load(customer["avatar"].toString()).centerCrop().optionalTransform(WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        ).into(binding.ivProfile)
                    } else {
                        // Relative avatar paths are resolved against the service host
                        Glide.with(context).load("https://" + (if (appOptions.ohmyServiceUrl!!.isNotBlank()) appOptions.ohmyServiceUrl + "/" else "service.example/") + customer["avatar"]).centerCrop().optionalTransform(WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        ).into(binding.ivProfile)
                    }
                } else {
                    Glide.with(context).load(R.drawable.empty_user_24_gray).centerCrop().optionalTransform(WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    ).into(binding.ivProfile)
                }
            } catch (e: Exception) {
                // If building the request throws, the placeholder is loaded so the view does not
                // keep the recycled row's image.
                Glide.with(context).load(R.drawable.empty_user_24_gray).centerCrop().optionalTransform(WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                ).into(binding.ivProfile)
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }
            // The round drawable supplies the outline, and clipToOutline clips the cropped image
            // to that shape.
            binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true

            try {
                // Expects "_createTime" to be a map whose "$date" is a Double, truncated to Long.
                // If this fails, only the date and time are cleared.
                binding.tvDate.text = dateStrForDot(((item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "M.dd")
                binding.tvTime.text = dateStrForDot(((item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "HH.mm")
            } catch (e: Exception) {
                binding.tvDate.text = ""
                binding.tvTime.text = ""
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            when (item["tradeStatus"].toString().toDouble().toInt()) {
                // Only status 1 makes the button act, sending the item to
                // onDryLinkMyDryCompleteItemClick.
                1 -> {
                    binding.tvComplete.visibility = View.VISIBLE
                    binding.tvComplete.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_main_8)
                    binding.tvComplete.text = "시술 전"
                    binding.tvComplete.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                        interaction.onDryLinkMyDryCompleteItemClick(item)
                    }.let(bindDisposables::add)
                }
                2 -> {
                    binding.tvComplete.visibility = View.VISIBLE
                    binding.tvComplete.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_disabled)
                    binding.tvComplete.text = "시술 완료"
                    // Statuses 2 and 3 show the same disabled label and subscribe an empty
                    // handler, so taps do nothing.
                    binding.tvComplete.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{}.let(bindDisposables::add)
                }
                3 -> {
                    binding.tvComplete.visibility = View.VISIBLE
                    binding.tvComplete.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_disabled)
                    binding.tvComplete.text = "시술 완료"
                    binding.tvComplete.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{}.let(bindDisposables::add)
                }
                -1 -> {
                    // No click subscription here; the one from an earlier bind was disposed at the
                    // top of bind.
                    binding.tvComplete.visibility = View.VISIBLE
                    binding.tvComplete.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_disabled)
                    binding.tvComplete.text = "시술 취소"
                }
                else -> {
                    binding.tvComplete.visibility = View.GONE
                }
            }

        } catch (e: Exception) {
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
            // Hides the entire row; a later successful bind on this holder makes it visible again.
            itemView.visibility = View.GONE
        }

    }
}
