/*
 * Binds one review entry, given as a loosely typed map, to a list row: the customer's avatar,
 * name, date, text and tags, the attached images, and an optional reply from the designer. Each
 * section sits in its own try block, so a bad field is only logged or hides just that section,
 * while a failure outside those blocks hides the whole row. Holders are recycled, so every branch
 * sets visibility explicitly, and the pager callback kept in a field is swapped rather than
 * stacked on each bind.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewDryLinkUserReviewItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.dateStrForDot
import io.syveren.utils.getLoginUserId

/**
 * isDesigner selects which more-menu action the row offers. context is used for Glide, drawables
 * and the tag and image adapters, and disposable is only passed on to the tag adapter.
 */
class DryLinkUserReviewListViewHolder (
    itemView: View,
    private val context: Activity,
    private val interaction: Interaction,
    private val disposable: AutoDisposable,
    private val isDesigner: Boolean
) : RecyclerView.ViewHolder(itemView) {

    val binding = ViewDryLinkUserReviewItemBinding.bind(itemView)

    /**
     * The callback that the last bind registered on vpImage. It is kept so the next bind can
     * unregister it first; otherwise a recycled row would collect one callback per bind, each
     * writing a count from an older image list.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Expects customer and designer to hold maps; if either cast fails, the outer catch hides the
     * row.
     */
    fun bind(item: Map<*, *>) {
        try {

            val appOptions = App.appOptions
            // Reset first, because an earlier bind on this recycled view may have hidden it in the
            // outer catch.
            itemView.visibility = View.VISIBLE
            val customer = item["customer"] as Map<*, *>
            val designer = item["designer"] as Map<*, *>

            // In designer mode the menu is always offered with the designer-reply action.
            // Otherwise it appears only on the logged-in user's own review, found by comparing the
            // $oid string of the login id with that of the customer's _id.
            if (isDesigner) {
                binding.ivMore.visibility = View.VISIBLE
                binding.ivMore.setOnClickListener { interaction.onMoreDesignerReplyItemClick(item) }
            } else {
                if (getLoginUserId()["\$oid"].toString() == (customer["_id"] as Map<*, *>)["\$oid"].toString()) {
                    binding.ivMore.visibility = View.VISIBLE
                    binding.ivMore.setOnClickListener { interaction.onMoreCustomerItemClick(item) }
                } else {
                    binding.ivMore.visibility = View.GONE
                }
            }

            try {
                // toString of a missing key or a null value yields "null", so both cases fall
                // through to the placeholder icon.
                if (customer["avatar"].toString() != "null") {
                    if (customer["avatar"].toString().contains("http")) {
                        // optionalTransform applies the same center crop to animated WebP
                        // drawables, which the plain centerCrop call does not cover.
                        Glide.with(context)
                            .load(customer["avatar"].toString())
                            .centerCrop().optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivProfile)
                    } else {
                        Glide.with(context)
                            .load("https://" + ((if (appOptions.ohmyServiceUrl!!.isNotBlank()) "${appOptions.ohmyServiceUrl}/" else "media.example/")) + (customer["avatar"]))
                            .centerCrop().optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivProfile)
                    }
                } else {
                    Glide.with(context)
                        .load(R.drawable.empty_user_24_gray)
                        .centerCrop().optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivProfile)
                }
            } catch (e: Exception) {
                // Reached, for example, when ohmyServiceUrl is null and the !! throws; the
                // placeholder keeps the avatar slot filled.
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .centerCrop().optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    )
                    .into(binding.ivProfile)
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            // The round background together with clipToOutline clips the loaded image to that
            // shape.
            binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true

            // Wrapping row layout, so tags flow onto further lines when they run out of width.
            val layoutManager = FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = FlexDirection.ROW
            }
            // A fresh adapter is built on each bind because the tag adapter's list is fixed at
            // construction. Without the key the adapter is cleared, so tags from a previously
            // bound review do not remain.
            if (item.containsKey("reviewTag")) {
                val tagAdapter = DryLinkUserReviewTagAdapter(context, (item["reviewTag"] as List<Map<*, *>>), interaction, disposable)
                binding.rvTag.apply {
                    this.layoutManager = layoutManager
                    adapter = tagAdapter
                }
            } else {
                binding.rvTag.adapter = null
            }

            try {
                binding.tvName.text = customer["nickname"].toString()
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            try {
                // $date is read as a Double of epoch milliseconds and truncated to Long. Any other
                // shape throws and is only logged, leaving the text as it was.
                binding.tvDate.text = dateStrForDot(((item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "yyyy.MM.dd")
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            try {
                binding.tvDesc.text = item["description"].toString()
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
            }

            try {
                // Only the path of each image map is kept. A missing image key or a wrong type
                // lands in the catch below, which hides all three image views.
                val imageList = (item["image"] as List<Map<*, *>>)
                val imageSetList = ArrayList<String>()
                if (imageList.isNotEmpty()) {
                    imageList.forEach {
                        imageSetList.add(it["path"].toString())
                    }

                    // Two or more images use the pager with a counter, exactly one uses the
                    // zoomable single view, and none hides all three views.
                    if (imageList.size > 1) {
                        binding.vpImage.visibility = View.VISIBLE
                        binding.ivImageSet.visibility = View.GONE
                        binding.tvViewPagerCount.visibility = View.VISIBLE
                        val viewPagerAdapter = DryLinkReviewImageSetViewAdapter(context, imageSetList,interaction)
                        // ${1} just renders the literal 1, so the counter starts at 1 / N before
                        // any page event arrives.
                        binding.tvViewPagerCount.text = "${1} / ${imageSetList.size}"
                        binding.vpImage.adapter = viewPagerAdapter
                        pageCallback?.let { binding.vpImage.unregisterOnPageChangeCallback(it) }
                        binding.vpImage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                // The modulo keeps the label within 1..N even for positions at or
                                // past the list size; for example, position 4 with 3 images shows
                                // 2 / 3.
                                binding.tvViewPagerCount.text = "${(position % imageSetList.size) + 1} / ${imageSetList.size}"
                            }
                        }.also { pageCallback = it })
                    } else {
                        binding.vpImage.visibility = View.GONE
                        binding.tvViewPagerCount.visibility = View.GONE
                        binding.ivImageSet.visibility = View.VISIBLE
                        try {
                            // Unlike the avatar, the single image path is always prefixed with
                            // https and the host, with no http check.
                            Glide.with(itemView)
                                .load("https://" + ((if (appOptions.ohmyServiceUrl!!.isNotBlank()) "${appOptions.ohmyServiceUrl}/" else "media.example/")) + imageSetList[0])
                                .centerCrop().optionalTransform(
                                    WebpDrawable::class.java,
                                    WebpDrawableTransformation(CenterCrop())
                                )
                                .into(binding.ivImageSet)

                            // Zoomy adds pinch zoom to the image, and its tap listener forwards
                            // the image path to onImageDoubleTapClick.
                            Zoomy.Builder(context)
                                .target(binding.ivImageSet)
                                .enableImmersiveMode(false)
                                .tapListener { interaction.onImageDoubleTapClick(imageSetList[0]) }
                                .register()
                        } catch (e: Exception) {
                            // A failure here, such as a null ohmyServiceUrl, hides only the single
                            // image view; the rounded background below is still applied.
                            Log.e("ivImageSet", e.stackTraceToString())
                            binding.ivImageSet.visibility = View.GONE
                        }
                        binding.ivImageSet.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_white_16)
                        binding.ivImageSet.clipToOutline = true
                    }
                } else {
                    binding.tvViewPagerCount.visibility = View.GONE
                    binding.vpImage.visibility = View.GONE
                    binding.ivImageSet.visibility = View.GONE
                }
            } catch (e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
                binding.tvViewPagerCount.visibility = View.GONE
                binding.vpImage.visibility = View.GONE
                binding.ivImageSet.visibility = View.GONE
            }

            try {//대댓글
                if (item.containsKey("_docTimelineReply")) {
                    val reReplyMap = item["_docTimelineReply"] as Map<*, *>
                    if (reReplyMap.containsKey("count")) {
                        if ((reReplyMap["count"] as Map<*, *>).containsKey("value")) {
                            if ((reReplyMap["count"] as Map<*, *>)["value"].toString().toDouble().toInt() > 0) {
                                // Only the first entry of list10 is shown. An empty list makes
                                // list[0] throw inside the date and text blocks, which only log.
                                val list = (reReplyMap["list10"] as List<Map<*, *>>)
                                binding.lyReReply.visibility = View.VISIBLE
                                //프로필 이미지
                                try {
                                    // The reply's avatar and name come from the review's designer
                                    // map, not from the reply entry, and follow the same null,
                                    // http and prefix rules as the customer avatar.
                                    if (designer["avatar"].toString() != "null") {
                                        if (designer["avatar"].toString().contains("http")) {
                                            Glide.with(context)
                                                .load(designer["avatar"].toString())
                                                .centerCrop().optionalTransform(
                                                    WebpDrawable::class.java,
                                                    WebpDrawableTransformation(CenterCrop())
                                                )
                                                .into(binding.ivReReplyProfile)
                                        } else {
                                            Glide.with(context)
                                                .load(
                                                    "https://" + ((if (appOptions.ohmyServiceUrl!!.isNotBlank()) "${appOptions.ohmyServiceUrl}/" else "media.example/")) + (designer["avatar"])
                                                )
                                                .centerCrop().optionalTransform(
                                                    WebpDrawable::class.java,
                                                    WebpDrawableTransformation(CenterCrop())
                                                )
                                                .into(binding.ivReReplyProfile)
                                        }

                                    } else {
                                        Glide.with(context)
                                            .load(R.drawable.empty_user_24_gray)
                                            .centerCrop().optionalTransform(
                                                WebpDrawable::class.java,
                                                WebpDrawableTransformation(CenterCrop())
                                            )
                                            .into(binding.ivReReplyProfile)
                                    }
                                } catch (e: Exception) {
                                    Glide.with(context)
                                        .load(R.drawable.empty_user_24_gray)
                                        .centerCrop().optionalTransform(
                                            WebpDrawable::class.java,
                                            WebpDrawableTransformation(CenterCrop())
                                        )
                                        .into(binding.ivReReplyProfile)
                                    Log.e("DryLinkAuthActivity", e.stackTraceToString())
                                }

                                binding.ivReReplyProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
                                binding.ivReReplyProfile.clipToOutline = true

                                try {
                                    binding.tvReReplyName.text = designer["nickname"].toString()
                                } catch (e: Exception) {
                                    Log.e("DryLinkAuthActivity", e.stackTraceToString())
                                }

                                try {
                                    binding.tvReReplyDate.text =
                                        dateStrForDot(((list[0]["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "yyyy.MM.dd")
                                } catch (e: Exception) {
                                    Log.e("DryLinkAuthActivity", e.stackTraceToString())
                                }

                                try {
                                    binding.tvReReplyDesc.text = list[0]["value"].toString()
                                } catch (e: Exception) {
                                    Log.e("DryLinkAuthActivity", e.stackTraceToString())
                                }

                                // The reply menu appears only when the logged-in user is that
                                // designer, and its action receives the whole review item, not the
                                // reply entry.
                                if (getLoginUserId()["\$oid"].toString() == (designer["_id"] as Map<*, *>)["\$oid"].toString()) {
                                    binding.ivReReplyMore.visibility = View.VISIBLE
                                    binding.ivReReplyMore.setOnClickListener { interaction.onMoreDesignerItemClick(item) }
                                } else {
                                    binding.ivReReplyMore.visibility = View.GONE
                                }
                            } else {
                                binding.lyReReply.visibility = View.GONE
                            }
                        } else {
                            binding.lyReReply.visibility = View.GONE
                        }
                    } else {
                        binding.lyReReply.visibility = View.GONE
                    }
                } else {
                    binding.lyReReply.visibility = View.GONE
                }
            } catch (e: Exception) {
                // Any cast or parse failure in the reply data hides just the reply block, leaving
                // the rest of the row visible.
                binding.lyReReply.visibility = View.GONE
            }

        } catch (e: Exception) {
            // Reached by failures outside the inner try blocks, such as a non-map customer or
            // designer, or a customer without an _id map in the non-designer check. The whole row
            // is then hidden.
            itemView.visibility = View.GONE
        }
    }

}
