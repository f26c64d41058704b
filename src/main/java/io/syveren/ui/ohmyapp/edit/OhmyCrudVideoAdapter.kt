/*
 * Shows a list of map items in a RecyclerView, either as a thumbnail tile or as an "empty" tile,
 * chosen per item by its "type" key. Image holders load "thumbnail" through Glide and send delete
 * taps to interaction. Empty holders show the adapter's count against maxCount and send taps
 * through one of four onVideoItemClick overloads. Both inner holders read the adapter's
 * constructor values and its mutable counters directly, so every holder shares them.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewOhmyCameraImgBinding
import io.syveren.databinding.ViewOhmyEmptyCameraBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable

/**
 * parentAdapterPosition defaults to -1, which makes the empty tile use the callbacks without a
 * position. isGallery is forwarded only in the six-argument call, and chain only to deletes when
 * it holds a "send" key.
 */
class OhmyCrudVideoAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
    private var itemId: String,
    private var parentAdapterPosition: Int = -1,
    private var isGallery: Boolean = true,
    private var parentItem: Map<*, *> = emptyMap<String, Any>(),
    private var chain: Map<*, *> = emptyMap<String, Any>()
) : RecyclerView.Adapter<OhmyCrudVideoBaseViewHolder<Map<*, *>>>() {
    private val appOption = App.appOptions
    /**
     * Read at bind time for the text and at tap time for the callback, so a new value shows on
     * screen only after the item is rebound.
     */
    var count = 0

    /**
     * When 0 or less, the tile shows " / 1" and taps use the overloads without count and limit.
     */
    var maxCount = 0

    var lastCheckedPosition: Variable<Int> = Variable(0)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: OhmyCrudVideoBaseViewHolder<Map<*, *>>,
        position: Int
    ) {
        val map: Map<*, *> = items[position]

        when (holder) {
            is CameraViewHolder -> {
                holder.bind(items[position])
            }
            is EmptyCameraViewHolder -> {
                holder.bind(items[position])
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyCrudVideoBaseViewHolder<Map<*, *>> {
        // Only TYPE_CAMERA_EMPTY gets the empty tile; every other type, including unknown ones,
        // gets an image holder.
        return when (viewType) {
            TYPE_CAMERA_EMPTY -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_ohmy_empty_camera, parent, false
                )
                EmptyCameraViewHolder(this.context, view, this.itemId)
            }
            TYPE_IMAGE -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_ohmy_camera_img, parent, false
                )
                CameraViewHolder(this.context, view, this.itemId)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_ohmy_camera_img, parent, false)
                CameraViewHolder(this.context, view, this.itemId)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An item is empty only if its "type" equals the string "empty"; a missing key gives null
        // and so TYPE_IMAGE.
        return if (this.items[position]["type"] == "empty")
            TYPE_CAMERA_EMPTY
        else
            TYPE_IMAGE
    }

    inner class CameraViewHolder(
        private val context: Context,
        v: View,
        private val itemId: String
    ) : OhmyCrudVideoBaseViewHolder<Map<*, *>>(v) {
        private val binding: ViewOhmyCameraImgBinding = ViewOhmyCameraImgBinding.bind(itemView)
        private var view: View = v
        /**
         * Holds at most one click subscription per holder and is registered with the adapter's
         * disposable, so a rebound holder reuses one slot.
         */
        private val clickDisposable = SerialDisposable().also { it.addTo(disposable) }

        override fun bind(item: Map<*, *>) {
            val uri: String = if (item.containsKey("thumbnail")) {
                item["thumbnail"].toString()
            } else {
                ""
            }

            if (uri.isNotBlank()) {
                if (!uri.contains("http")) {
                    // Relative paths are resolved against the configured service host
                    Glide.with(itemView)
                        .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-service.example/") + uri)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(
                                CenterCrop()
                            )
                        )
                        .into(binding.ivTakePicture)
                } else {
                    // Full URLs load unchanged; optionalTransform applies the center crop to
                    // animated WebP drawables as well, which centerCrop alone leaves
                    // untransformed.
                    Glide.with(itemView)
                        .load(uri)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(
                                CenterCrop()
                            )
                        )
                        .into(binding.ivTakePicture)
                }

            }

            // The rounded background supplies the outline that clipToOutline uses to clip the
            // loaded image to its corners.
            binding.ivTakePicture.background = ContextCompat.getDrawable(
                context,
                R.drawable.box_rounded_gray16
            )
            binding.ivTakePicture.clipToOutline = true

            // Disposing a click subscription clears the view's click listener, so the old one goes
            // before the new one is made.
            clickDisposable.set(null)
            clickDisposable.set(binding.ivTakePicture.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                })

            // adapterPosition is read when the delete icon is tapped, not at bind time, so it
            // reflects moves made since binding.
            binding.ivDeleteImg.setOnClickListener { view ->
                val chainContains: Boolean = !chain.isNullOrEmpty() && chain.containsKey("send");
                // The chain map is forwarded only when it is non-empty and has a "send" key;
                // otherwise the three-argument overload is used.
                if (chainContains) {
                    interaction.onCameraDeleteItemClick(
                        adapterPosition,
                        this.itemId,
                        parentAdapterPosition,
                        chain
                    )
                } else {
                    interaction.onCameraDeleteItemClick(
                        adapterPosition,
                        this.itemId,
                        parentAdapterPosition
                    )
                }
            }
        }
    }

    /**
     * Tile for items typed "empty"; it shows the adapter's count and limit and forwards taps.
     */
    inner class EmptyCameraViewHolder(
        private val context: Context,
        v: View,
        private val itemId: String
    ) : OhmyCrudVideoBaseViewHolder<Map<*, *>>(v) {
        private val binding: ViewOhmyEmptyCameraBinding =
            ViewOhmyEmptyCameraBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            val shape: GradientDrawable = GradientDrawable()
            shape.setCornerRadius(dpToPx(16));

            // Dark mode uses fixed fill and text colors; otherwise the fill is parsed from
            // appOption.line, and Color.parseColor throws IllegalArgumentException if that is not
            // a valid color string.
            if (appOption.colorMode=="dark") {
                shape.setColor(Color.parseColor("#2C2C2E"))
                binding.tvCount.setTextColor(Color.parseColor("#9D9DA3"))
                binding.tvMaxCount.setTextColor(Color.parseColor("#9D9DA3"))
                binding.ivImage.setColorFilter(Color.parseColor("#9D9DA3"))
            } else {
                shape.setColor(Color.parseColor(appOption.line))
            }
            binding.lyConstraint.background = shape

            binding.tvCount.text = "$count"
            // Both branches keep the limit visible: with maxCount 5 and count 2 the tile reads "2
            // / 5", and with maxCount 0 it reads "2 / 1".
            if (maxCount > 0) {
                binding.tvMaxCount.visibility = View.VISIBLE
                binding.tvMaxCount.text = " / $maxCount"
            } else {
                binding.tvMaxCount.visibility = View.VISIBLE
                binding.tvMaxCount.text = " / 1"
            }

            view.setOnClickListener {
                // Two tests pick the overload. For example, parentAdapterPosition 3 with maxCount
                // 5 sends parentItem, itemId, count, 5, 3 and isGallery, while position -1 with
                // maxCount 0 sends only parentItem and itemId.
                if (parentAdapterPosition > -1) {
                    if (maxCount > 0) {
                        interaction.onVideoItemClick(
                            parentItem,
                            itemId,
                            count,
                            maxCount,
                            parentAdapterPosition,
                            isGallery
                        )
                    } else {
                        interaction.onVideoItemClick(
                            parentItem,
                            itemId,
                            parentAdapterPosition
                        )
                    }
                } else {
                    if (maxCount > 0) {
                        interaction.onVideoItemClick(
                            parentItem,
                            itemId,
                            count,
                            maxCount
                        )
                    } else {
                        interaction.onVideoItemClick(parentItem, itemId)
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "OhmyCrudVideoBaseViewHolder"
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val TYPE_CAMERA_EMPTY = 0
        private const val TYPE_IMAGE = 1
    }

}
