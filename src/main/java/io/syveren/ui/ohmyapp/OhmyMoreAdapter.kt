/*
 * Shows one row per menu map, with the item's icon and "menuName", and reports row clicks to the
 * given Interaction. Each bind logs a "tab" analytics event. The icon is loaded through Glide from
 * a full URL, from a path relative to the service host, or from a local drawable. A holder creates
 * its click subscription only once and adds it to the shared AutoDisposable, so a recycled holder
 * reports whichever item it shows now.
 */
package io.syveren.ui.ohmyapp

import android.content.Context
import com.jakewharton.rxbinding3.view.clicks
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewMoreMenuBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.getIcon
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 메인 메뉴 패널
 * @param context
 * @param items 전체 메뉴정보
 */
class OhmyMoreAdapter constructor(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
) : RecyclerView.Adapter<OhmyMoreViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "MainFilterAdapter"
    }

    /**
     * Read once when the adapter is built; bind uses it only to build the host for relative icon
     * paths.
     */
    private val appOption: AppOptions = App.appOptions

    /**
     * The adapter keeps the caller's list as given, so the row count is simply its current size.
     */
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: OhmyMoreViewHolder<Map<*, *>>, position: Int) {
        // The position indexes items directly, so item order on screen is list order.
        holder.bind(items[position])
    }

    /**
     * There is only one view type, so every row inflates view_more_menu; attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyMoreViewHolder<Map<*, *>> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_more_menu, parent, false)
        return MainCategoryViewHolder(context, view)
    }

    /**
     * 메뉴 항목 ViewHolder
     * @param context
     * @param v 화면 Layout
     */
    inner class MainCategoryViewHolder constructor(
        private val context: Context,
        v: View,
    ) : OhmyMoreViewHolder<Map<*, *>>(v) {

        private val binding = ViewMoreMenuBinding.bind(itemView)
        private var view: View = v
        /**
         * Replaced on every bind, so the single click subscription reports the item that is shown
         * now, not the first one bound to this holder.
         */
        private var boundItem: Map<*, *>? = null
        /**
         * Stays null until the first bind, and the subscription is never recreated after that.
         */
        private var clickDisposable: Disposable? = null

        /**
         * 화면 바인딩
         * @param item 메인 메뉴 item
         */
        override fun bind(item: Map<*, *>) {
            // Runs on every bind, so scrolling a row back into view logs "tab" again. The item
            // needs a "module" map, because the cast on the bundle line runs outside the try
            // below.
            Firebase.analytics.run {
                val bundle = Bundle()
                bundle.putString("index", adapterPosition.toString())
                bundle.putString("menuName", item["menuName"].toString())
                bundle.putString("metaCode", item["meta"].toString())
                bundle.putString("module", (item["module"] as Map<*, *>)["name"].toString())
                logEvent("tab", bundle)
            }
            // Any exception in the iconSet path, such as a non-map iconSet or a null
            // ohmyServiceUrl, ends in the catch and shows the local icon instead.
            try {
                val stateListDrawable = StateListDrawable()
                // Only the "light_selected" entry of iconSet is used; a missing entry turns into
                // the text "null" and falls into the relative-path branch.
                if (item.containsKey("iconSet")) {
                    val iconUrl: String = (item["iconSet"] as Map<*, *>)["light_selected"]
                        .toString()
                    if (iconUrl.contains("http")) {

                        // If the remote load fails, Glide shows the drawable that getIcon maps
                        // item["icon"] to.
                        Glide.with(context)
                            .load(iconUrl)
                            .error(ContextCompat.getDrawable(context, item["icon"].toString().getIcon()))
                            .into(binding.ivIcon)
                    } else {
                        // 상대 경로 아이콘은 서비스 호스트 기준으로 불러옴
                        Glide.with(context)
                            .load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-host.example/"}$iconUrl")
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .error(ContextCompat.getDrawable(context, item["icon"].toString().getIcon()))
                            .into(binding.ivIcon)
                    }
                } else {
                    // With no iconSet, the local drawable is still passed through Glide, so it
                    // replaces any earlier request on this recycled ImageView.
                    Glide.with(context)
                        .load(ContextCompat.getDrawable(context, item["icon"].toString().getIcon()))
                        .into(binding.ivIcon)
                }
            } catch (e: Exception) {
                Glide.with(context)
                    .load(ContextCompat.getDrawable(context, item["icon"].toString().getIcon()))
                    .into(binding.ivIcon)
            }

            // A missing "menuName" shows the text "null", because toString is called on the null
            // value.
            binding.tvMenuName.text = item["menuName"].toString()
            boundItem = item
            // The guard keeps one subscription per holder; later binds only swap boundItem.
            if (clickDisposable == null) {
                clickDisposable = binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // adapterPosition is read at click time, so it reflects the row's current
                        // position.
                        boundItem?.let { interaction.onFeedItemClick(it, adapterPosition) }
                    }
                // The subscription is disposed together with the owner's AutoDisposable.
                clickDisposable?.addTo(disposable)
            }
        }
    }
}
