/*
 * Shows a list of picked images plus an add tile, with each list entry being a map.
 * getItemViewType sends entries whose "type" is "empty" to the add-tile holder and every other
 * entry to the image holder, and onBindViewHolder passes the map to that holder's bind. The image
 * holder loads the entry's path with Glide and reports delete taps. The add tile shows count and
 * maxCount and reports its own taps. Both holders report through interaction, passing itemId and
 * parentAdapterPosition, and delete taps can also pass chain. count and maxCount are read only
 * when a tile is bound, so new values show only after that tile is bound again.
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
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewOhmyCameraImgBinding
import io.syveren.databinding.ViewOhmyEmptyCameraBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx

/**
 * A parentAdapterPosition of -1 marks a list that is not nested in a parent row, and the add tile
 * then leaves that position out of its callbacks.
 */
class OhmyCrudImageAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<MutableMap<*, *>>,
    private var interaction: Interaction,
    private var itemId: String,
    private var parentAdapterPosition: Int = -1,
    private var isGallery: Boolean = true,
    private var chain: Map<*, *> = emptyMap<Any, Any>(),
) : RecyclerView.Adapter<OhmyCrudImageBaseViewHolder<MutableMap<*, *>>>() {
    companion object {
        const val TAG = "CreateFeedAdapter"
    }

    /**
     * Number shown on the add tile and passed along with its taps when maxCount is above zero.
     */
    var count = 0
    /**
     * Limit shown as " / max" on the add tile. Zero or less hides that text and makes taps use the
     * shorter callbacks.
     */
    var maxCount = 0
    // Setter forms the holders call; JVM names set apart from the properties' own.
    @JvmName("countTo") fun setCount(count: Int) { this.count = count }
    @JvmName("maxCountTo") fun setMaxCount(maxCount: Int) { this.maxCount = maxCount }
    private val appOption = App.appOptions


    var lastCheckedPosition: Variable<Int> = Variable(0)

    override fun getItemCount(): Int = items.size


    inner class CameraViewHolder(
        private val context: Context,
        private var view: View,
        private val itemId: String
    ) : OhmyCrudImageBaseViewHolder<MutableMap<*, *>>(view) {

        private val binding = ViewOhmyCameraImgBinding.bind(itemView)

        override fun bind(item: MutableMap<*, *>) {
            if (!item["path"].toString().contains("http")) {
                // optionalTransform applies the same center crop to animated WebP drawables, so
                // those are cropped like still images.
                Glide
                    .with(itemView)
                    .load("https://" + (if (!appOption.ohmyServiceUrl!!.isBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/") + item["path"])
                    .centerCrop()
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    )
                    .into(binding.ivTakePicture)
            } else {
                Glide
                    .with(itemView)
                    .load(item["path"].toString())
                    .centerCrop()
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    )
                    .into(binding.ivTakePicture)
            }
            binding.ivTakePicture.background =
                ContextCompat.getDrawable(context, R.drawable.box_rounded_gray16)
            // Clips the image to the rounded background's outline so the corners stay rounded.
            binding.ivTakePicture.clipToOutline = true
            // adapterPosition is read at tap time, so it reflects any moves made since bind.
            binding.ivDeleteImg.setOnClickListener {
                // chain is forwarded only when it holds a "send" key; otherwise the three-argument
                // callback is used.
                if (chain.isNotEmpty() && chain.containsKey("send")) {
                    interaction.onCameraDeleteItemClick(
                        adapterPosition,
                        itemId,
                        parentAdapterPosition,
                        chain
                    )
                } else {
                    interaction.onCameraDeleteItemClick(
                        adapterPosition,
                        itemId,
                        parentAdapterPosition
                    )
                }
            }
        }
    }


    inner class EmptyCameraViewHolder(
        private val context: Context,
        private var view: View,
        private val itemId: String
    ) : OhmyCrudImageBaseViewHolder<MutableMap<*, *>>(view) {

        private val binding = ViewOhmyEmptyCameraBinding.bind(itemView)

        override fun bind(item: MutableMap<*, *>) {
            // A new rounded drawable is built on each bind, with its 16 dp corner radius converted
            // to pixels.
            val box = GradientDrawable()
            box.cornerRadius = dpToPx(16)


            // Dark mode sets fixed colors for the tile, both texts and the icon. Other modes take
            // only the tile color from appOption.line.
            if (appOption.colorMode == "dark") {
                box.setColor(Color.parseColor("#2C2C2E"))
                binding.tvCount.setTextColor(Color.parseColor("#9D9DA3"))
                binding.tvMaxCount.setTextColor(Color.parseColor("#9D9DA3"))
                binding.ivImage.setColorFilter(Color.parseColor("#9D9DA3"))
            } else {
                box.setColor(Color.parseColor(appOption.line))
            }
            binding.lyConstraint.background = box
            binding.tvCount.text = "$count"


            if (maxCount > 0) {
                binding.tvMaxCount.visibility = View.VISIBLE
                binding.tvMaxCount.text = " / $maxCount"
            } else {
                binding.tvMaxCount.visibility = View.GONE
            }


            // Four callback forms are chosen here. A parentAdapterPosition above -1 adds the
            // parent position, and a maxCount above zero adds count and max. For example, parent
            // 2, count 3 and max 5 call onCameraItemClick(itemId, 2, 3, 5, null, isGallery).
            view.setOnClickListener {
                if (parentAdapterPosition > -1) {
                    if (maxCount > 0) {
                        interaction.onCameraItemClick(
                            itemId,
                            parentAdapterPosition,
                            count,
                            maxCount,
                            null,
                            isGallery
                        )
                    } else {
                        interaction.onCameraItemClick(
                            itemId,
                            parentAdapterPosition
                        )
                    }
                } else {
                    if (maxCount > 0) {
                        interaction.onCameraItemClick(
                            itemId, null, count, maxCount
                        )
                    } else {
                        interaction.onCameraItemClick(
                            itemId
                        )
                    }
                }
            }
        }
    }


    /**
     * Type 0 is the add tile and type 1 is an image; any entry whose type value is not "empty"
     * counts as an image.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position]["type"] == "empty") {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(
        holder: OhmyCrudImageBaseViewHolder<MutableMap<*, *>>,
        position: Int
    ) {
        if (holder is CameraViewHolder) {
            holder.bind(items[position])
        } else if (holder is EmptyCameraViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): OhmyCrudImageBaseViewHolder<MutableMap<*, *>> {
        // Any type other than 0 or 1 also gets the image holder.
        when (viewType) {
            0 -> {
                return EmptyCameraViewHolder(
                    context, LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_ohmy_empty_camera, parent, false), itemId
                )
            }
            1 -> {
                return CameraViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_ohmy_camera_img, parent, false),
                    itemId
                )
            }
            else -> {
                return CameraViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_ohmy_camera_img, parent, false),
                    itemId
                )
            }
        }
    }
}
