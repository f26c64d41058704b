/*
 * Binds a list of maps into RecyclerView rows of two kinds: flex rows, which host a nested adapter
 * of this same class over the row's "flex" children, and banner ad rows, which build an AdView
 * from the row's "lego" settings. A flex row passes its position, or its inherited parentPosition,
 * down to its children, so a click at any nesting depth reports the outermost row's position. It
 * also hands the children its own action, or else the inherited rowAction, as their rowAction.
 * Click subscriptions go into the shared AutoDisposable, and each holder releases its previous
 * subscription, Glide target or AdView on rebind.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowGoogleAdMobBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.SafeFlexboxLayoutManager
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.random.Random

/**
 * Nested instances created by FlexViewHolder get isFlex = true and a non-null parentPosition; a
 * top-level instance may pass null, and then each row reports its own adapterPosition.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    val disposable: AutoDisposable,
    val interaction: Interaction,
    private val preDocument: Map<String, Any?>?,
    private val isFlex: Boolean, //Flex 로 동작을 하고 있는지 알려준다.
    var parentPosition: Int?,
    private val aggregateData: Map<String, Any?>?,
    var inputData: Map<String, Any?>?,
    datePicker: AppCompatDialog? = null,
    var isFloating: Boolean,
    val lifecyle: Lifecycle,
    isScroll: Boolean = false,
    private val postDocument: Map<String, Any?>?,
    // Row 에 대한 액션이 있을 참조되는 액션정보
    private val rowAction: Map<String, Any?>,
    isParentFlex: Boolean = false
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * Supplies ohmyServiceUrl, the host put in front of background image paths that contain no
     * "http".
     */
    val appOption: AppOptions

    /**
     * Renders one item as a flexbox of its "flex" children in a horizontal, wrapping layout, with
     * an optional click action and background image.
     */
    inner class FlexViewHolder(val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {

        /**
         * Target of both the background bitmap and setRowStyle, so style is applied to the whole
         * row view.
         */
        private var view = v
        val binding: ViewRowGridBinding = ViewRowGridBinding.bind(itemView)
        /**
         * Kept so the next bind can dispose the old click subscription before subscribing again; a
         * recycled holder would otherwise fire clicks for the previous item.
         */
        private var clickDisposable: Disposable? = null
        /**
         * Kept so the next bind can clear a pending or finished load; otherwise a late bitmap for
         * the previous item could land on this view.
         */
        private var bgTarget: CustomTarget<Bitmap>? = null

        override fun bind(item: Map<*, *>) {
            clickDisposable?.dispose()
            clickDisposable = null
            bgTarget?.let { Glide.with(context).clear(it) }
            bgTarget = null
            val itemAction = LinkedHashMap<String, Any?>()
            // Becomes the children's rowAction. Example: an item with "action" passes {"action":
            // ...}, an item without one inherits this adapter's rowAction if that has "action",
            // and otherwise the children get an empty map.
            var subRowAction: Map<String, Any?> = itemAction
            // Every flex item must carry a "flex" list; the cast fails otherwise.
            val flexList = item["flex"] as List<Map<*, *>>

            if (item.containsKey("action")) {
                itemAction["action"] = item["action"]
                // Item actions listen on lyConstraint, while inherited row actions listen on the
                // root. Each bind disposes the subscription of the previous bind.
                binding.lyConstraint.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Passes the item itself, not itemAction, so the handler sees the whole
                        // item map.
                        interaction.onButtonItemClick(item, parentPosition ?: adapterPosition)
                    }
                    .also { clickDisposable = it }
                    .addTo(disposable)
            } else if (rowAction.containsKey("action")) {
                // The inherited action is passed on as-is so deeper flex rows keep reporting the
                // same action.
                subRowAction = rowAction
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(rowAction, parentPosition ?: adapterPosition)
                    }
                    .also { clickDisposable = it }
                    .addTo(disposable)
            }

            // 가로 방향(ROW), 줄바꿈(WRAP)
            val manager = SafeFlexboxLayoutManager(context, 0, 1)
            // A fresh adapter is built on every bind; isFlex is forced true for the children.
            val gridAdapter = OhmyBasicMultiAdapter(
                context, metaCode, flexList, disposable, interaction, preDocument,
                true, parentPosition ?: adapterPosition, aggregateData, inputData,
                isFloating = isFloating,
                lifecyle = lifecyle,
                postDocument = postDocument,
                rowAction = subRowAction
            )
            val rvGridList = binding.rvGridList
            rvGridList.adapter = gridAdapter
            rvGridList.layoutManager = manager

            // Without "style", neither a background image nor setRowStyle is applied.
            if (item.containsKey("style")) {
                val style = item["style"] as Map<*, *>
                if (style.containsKey("backgroundImage")) {
                    val backgroundImage = style["backgroundImage"] as Map<*, *>
                    val defaultHost = "app.example/"
                    var imageUrl: String
                    if (backgroundImage.containsKey("id")) {
                        // Looks up the "id" against preDocument, inputData and aggregateData to
                        // find the image source.
                        val data = dataReturn(
                            null, backgroundImage["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData
                        )
                        if (data != null) {
                            imageUrl = if (data.toListOfMaps().isNotEmpty()
                                && data.toListOfMaps()[0].containsKey("path")
                            ) {
                                data.toListOfMaps()[0]["path"].toString()
                            } else {
                                data.toString()
                            }
                            // Any occurrence of "http" in the string counts as an absolute URL and
                            // skips the prefix.
                            if (!imageUrl.contains("http")) {
                                val ohmyServiceUrl = appOption.ohmyServiceUrl!!
                                imageUrl = "https://" + (if (ohmyServiceUrl.isNotBlank()) appOption.ohmyServiceUrl + "/" else defaultHost) + imageUrl
                            }
                        } else {
                            // An unresolved id leaves an empty URL, which is still handed to
                            // Glide.
                            imageUrl = ""
                        }
                    } else if (backgroundImage.containsKey("url")) {
                        imageUrl = backgroundImage["url"].toString()
                        if (!imageUrl.contains("http")) {
                            val ohmyServiceUrl = appOption.ohmyServiceUrl!!
                            imageUrl = "https://" + (if (ohmyServiceUrl.isNotBlank()) appOption.ohmyServiceUrl + "/" else defaultHost) + imageUrl
                        }
                    } else {
                        imageUrl = ""
                    }

                    // Loads as a Bitmap and wraps it in a BitmapDrawable so it replaces the row
                    // background instead of filling an ImageView.
                    try {
                        bgTarget = Glide.with(context).asBitmap().load(imageUrl)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    view.background = BitmapDrawable(context.resources, resource)
                                }

                                // Clearing leaves the last background on the view; a later bind or
                                // setRowStyle is what changes it.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    } catch (e: Exception) {
                        // 배경 이미지 로딩 실패는 무시한다.
                    }
                }
                // Always passes true for the flex flag, unlike the ad holder, which passes isFlex.
                setRowStyle(item, view, "ViewRowGridBinding", context, true)
            }
        }
    }

    /**
     * Renders an AdMob banner whose unit id and size come from the item's "lego" map.
     */
    inner class GoogleAdMobBannerViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {

        private var meta = metaCode
        private var view = v
        private val binding: ViewRowGoogleAdMobBinding = ViewRowGoogleAdMobBinding.bind(itemView)
        private var adView: AdView? = null

        override fun bind(item: Map<*, *>) {
            // Every ad item must carry a "lego" map; the cast fails otherwise.
            val legoInfo = item["lego"] as Map<*, *>

            // Removes and destroys the AdView from the previous bind so rebinds do not stack ads
            // in the same container.
            adView?.let {
                binding.lyConstraint.removeView(it)
                it.destroy()
            }
            val mAdView = AdView(context)
            adView = mAdView

            mAdView.adUnitId = if (legoInfo.containsKey("aosAdUnitId")) {
                legoInfo["aosAdUnitId"].toString()
            } else {
                // TEST ads
                "ca-app-pub-3940256099942544/6300978111"
            }

            //banner, smartBanner, largeBanner, fullBanner
            // FullBanner(468x60)
            // leaderBoard(728x90)
            // LargeBanner(320x100)
            // MediumRectangle( 300 x 250 )
            val bannerType: Any? = when {
                // A missing key gives "banner"; a present key keeps its raw value, which the next
                // match compares against strings.
                legoInfo.containsKey("bannerType") -> legoInfo["bannerType"]
                else -> "banner"
            }

            // Any value not listed, e.g. "skyscraper" or a number, falls back to AdSize.BANNER.
            mAdView.adSize = when (bannerType) {
                "banner" -> AdSize.BANNER
                "smartBanner" -> AdSize.SMART_BANNER
                "largeBanner" -> AdSize.LARGE_BANNER
                "fullBanner" -> AdSize.FULL_BANNER
                "mediumRectangle" -> AdSize.MEDIUM_RECTANGLE
                "leaderBoard" -> AdSize.LEADERBOARD
                else -> AdSize.BANNER

            }

            // Gives the AdView an id before it joins the ConstraintLayout.
            mAdView.id = Random.nextInt()

            var constraintSet = ConstraintSet()

            constraintSet.clone(binding.lyConstraint)

            binding.lyConstraint.addView(mAdView)

            // Layout params are read after addView, because they are only present once the view
            // has joined the layout.
            val params = mAdView.layoutParams

            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            mAdView.layoutParams = params
            val adRequest = AdRequest.Builder().build()

            mAdView.loadAd(adRequest)
            // Inside a flex list, the container wraps its content so the banner sits in the
            // flexbox line instead of spanning it.
            if (isFlex) {
                val constraint = binding.lyConstraint
                var params = constraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                constraint.layoutParams = params
            }

            if (item.containsKey("style")) {
                // Unlike the flex holder, this call passes the adapter's isFlex value.
                setRowStyle(item, view, "ViewRowGoogleAdMobBinding", context, isFlex)

            }

        }
    }
}
