/*
 * Renders a list of maps as round app icon tiles in a RecyclerView and routes taps to the
 * Interaction callbacks. getItemViewType marks entries that contain the key "emptyItem" as type 2
 * and all others as type 1. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches on the holder's runtime class. EmptyViewHolder draws a fixed "create app" tile whose
 * tap depends on the stored user info. AppListViewHolder chooses an icon and background from the
 * item's isCreateDone, status and appIcon fields.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewOhmyappAppEmptyIconBinding
import io.syveren.databinding.ViewOhmyappAppIconBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.parseBoolean
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps

/**
 * The list is indexed directly by position in getItemViewType and onBindViewHolder, so its size
 * must stay equal to what getItemCount returned.
 */
class OhmyAppListAdapter(
    private val context: Activity,
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val lifecycle: Lifecycle? = null,
) :
    RecyclerView.Adapter<OhmyappListViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "OhmyappListViewHolder"
    }

    /**
     * Captured once when the adapter is built; EmptyViewHolder reads ohmyUserInfo from it on every
     * bind.
     */
    private val appOption: AppOptions = App.appOptions
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): OhmyappListViewHolder<Map<*, *>> {
        // Any view type other than 1 or 2 falls back to the app tile layout, including the -1 that
        // getItemViewType returns on an exception.
        when (viewType) {

            1 -> {
                return AppListViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(io.syveren.R.layout.view_ohmyapp_app_icon, parent, false)
                )
            }

            2 -> {
                return EmptyViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(io.syveren.R.layout.view_ohmyapp_app_empty_icon, parent, false)
                )
            }


            else -> {
                return AppListViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(io.syveren.R.layout.view_ohmyapp_app_icon, parent, false)
                )
            }

        }

    }

    /**
     * Only the presence of the key counts, not its value, so an item with "emptyItem" mapped to
     * false still gets type 2.
     */
    override fun getItemViewType(position: Int): Int {

        return try {
            if (list[position].containsKey("emptyItem")) {
                2
            } else {
                1
            }
        } catch (e: Exception) {
            // The failure is logged instead of thrown, and the resulting -1 still produces an app
            // tile.
            Log.e(TAG, e.stackTraceToString())
            -1
        }
    }


    override fun onBindViewHolder(
        holder: OhmyappListViewHolder<Map<*, *>>,
        position: Int,
    ) {
        // Dispatch uses the holder class, not the item, so a type -1 item is bound as an app tile.
        val item = list[position]

        if (holder is AppListViewHolder) {
            holder.bind(item)
        } else if (holder is EmptyViewHolder) {
            holder.bind(item)
        }

    }


    /**
     * Draws the same "create app" tile whatever the bound item holds; only the stored user info
     * changes its behaviour.
     */
    inner class EmptyViewHolder(private val context: Activity, v: View) :
        OhmyappListViewHolder<Map<*, *>>(v) {
        private val binding: ViewOhmyappAppEmptyIconBinding =
            ViewOhmyappAppEmptyIconBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            Glide.with(view)
                .load(view)
                .load(
                    ContextCompat.getDrawable(
                        context,
                        io.syveren.R.drawable.icon_plus_circle_fill
                    )
                )
                .into(binding.ivIcon)


            val shape = GradientDrawable()
            // A radius far larger than any tile makes the background a circle or pill, and
            // clipToOutline then clips the icon to that outline.
            shape.cornerRadius = 999F
            shape.setColor(Color.parseColor("#f2f3f5"))

            binding.ivIcon.background = shape
            binding.ivIcon.clipToOutline = true

            binding.tvName.setText(context.resources.getString(io.syveren.R.string.str_create_app))

            // Parsed at bind time, so a tap uses the subscription status as it was when the row
            // was bound, not when it is tapped.
            val tempInfo = toJsonObject(appOption.ohmyUserInfo)
            // Each bind replaces the three views' click listeners.
            listOf(
                binding.root,
                binding.ivIcon,
                binding.tvName
            )
                .forEach { v ->
                    v.setOnClickListener {
                        // Subscribed users may create an app; others are sent to the membership screen
                        if (tempInfo!!.has("subscribeStatus") && (tempInfo!!.getString("subscribeStatus") == "1" || tempInfo!!.getString(
                                "subscribeStatus"
                            ) == "2" || tempInfo!!.getString("subscribeStatus") == "4")
                        ) {
                            interaction.onMoveOhmyappCreateApp()
                        } else {
                            interaction.onMoveOhmyappMembership()
                        }
                    }
                }
        }


    }


    /**
     * Tile for a real app entry, whose appearance depends on the item's fields.
     */
    inner class AppListViewHolder(private val context: Activity, v: View) :
        OhmyappListViewHolder<Map<*, *>>(v) {
        private val binding: ViewOhmyappAppIconBinding =
            ViewOhmyappAppIconBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            // A new shape is built on every bind. In the branch that loads a remote icon its
            // colour is never set.
            val shape = GradientDrawable()
            shape.cornerRadius = 999F
            // Items that are not yet created, or are stopped or removed, get the gray ghost on a
            // light background. Created items get their appIcon, or the green ghost on a dark
            // background when appIcon is missing or its load setup throws.
            if (parseBoolean(item["isCreateDone"])) {

                // status is compared through toString, so a missing status becomes "null" and
                // takes the normal path.
                if (item["status"].toString() == "stop" || item["status"].toString() == "remove") {
                    binding.ivIcon.setPadding(
                        dpToPx(16).toInt(),
                        dpToPx(16).toInt(),
                        dpToPx(16).toInt(),
                        dpToPx(16).toInt()
                    )
                    Glide.with(view)
                        .load(
                            ContextCompat.getDrawable(
                                context,
                                io.syveren.R.drawable.icon_ghost_gray
                            )
                        )
                        .into(binding.ivIcon)
                    shape.setColor(Color.parseColor("#f2f3f5"))
                } else {
                    // The extra "null" string check also filters out values whose string form is
                    // "null".
                    if (item.containsKey("appIcon") && item["appIcon"] != null && item["appIcon"].toString() != "null") {
                        try {
                            // Holders are recycled, so padding left from an earlier ghost bind
                            // must be reset before a full-bleed image is shown.
                            binding.ivIcon.setPadding(
                                0,
                                0,
                                0,
                                0
                            )

                            var appIcon = ""
                            try {

                                // Relative icon paths are resolved against the image host
                                appIcon =
                                    if (item["appIcon"].toListOfMaps()!![0]["path"].toString()
                                            .contains("http")
                                    ) {
                                        item["appIcon"].toListOfMaps()!![0]["path"].toString()
                                    } else {
                                        "https://cdn.example/" + item["appIcon"].toListOfMaps()!![0]["path"]
                                    }
                            } catch (e: Exception) {
                                // If the conversion throws, for example when the list is empty,
                                // the raw appIcon value is loaded as the address instead.
                                appIcon = "${item["appIcon"]}"
                            }


                            // optionalTransform applies the same center crop to animated WebP
                            // drawables, which centerCrop alone would leave uncropped.
                            Glide.with(view)
                                .load(appIcon)
                                .centerCrop()
                                .optionalTransform(
                                    WebpDrawable::class.java,
                                    WebpDrawableTransformation(CenterCrop())
                                )
                                .into(binding.ivIcon)
                        } catch (e: Exception) {
                            // Reached only if building the Glide request throws. Load failures
                            // reported later by Glide do not come here.
                            binding.ivIcon.setPadding(
                                dpToPx(16).toInt(),
                                dpToPx(16).toInt(),
                                dpToPx(16).toInt(),
                                dpToPx(16).toInt()
                            )
                            Glide.with(view)
                                .load(
                                    ContextCompat.getDrawable(
                                        context,
                                        io.syveren.R.drawable.icon_ghost_green
                                    )
                                )
                                .into(binding.ivIcon)
                            shape.setColor(Color.parseColor("#454852"))
                        }
                    } else {
                        binding.ivIcon.setPadding(
                            dpToPx(16).toInt(),
                            dpToPx(16).toInt(),
                            dpToPx(16).toInt(),
                            dpToPx(16).toInt()
                        )
                        Glide.with(view)
                            .load(
                                ContextCompat.getDrawable(
                                    context,
                                    io.syveren.R.drawable.icon_ghost_green
                                )
                            )
                            .into(binding.ivIcon)
                        shape.setColor(Color.parseColor("#454852"))
                    }
                }
            } else {
                binding.ivIcon.setPadding(
                    dpToPx(16).toInt(),
                    dpToPx(16).toInt(),
                    dpToPx(16).toInt(),
                    dpToPx(16).toInt()
                )
                Glide.with(view)
                    .load(
                        ContextCompat.getDrawable(
                            context,
                            io.syveren.R.drawable.icon_ghost_gray
                        )
                    )
                    .into(binding.ivIcon)
                shape.setColor(Color.parseColor("#f2f3f5"))
            }


            // Assigned after all branches so every path replaces the background left on a recycled
            // holder.
            binding.ivIcon.background = shape
            binding.ivIcon.clipToOutline = true


            // The string template shows a missing title as "null".
            binding.tvName.setText("${item["title"]}")


            listOf(
                binding.root,
                binding.ivIcon,
                binding.tvName
            )
                .forEach { v ->
                    v.setOnClickListener {
                        // The whole bound map is passed on, so the detail screen gets every field
                        // of the item.
                        interaction.onMoveOhmyappAppDetail(item)
                    }
                }
        }

    }
}
