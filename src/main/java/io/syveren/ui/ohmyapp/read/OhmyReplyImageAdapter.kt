/*
 * Shows a list of image Uris as cells, each with its picture and a delete button.
 * onCreateViewHolder inflates view_ohmy_camera_reply_img for each cell, and CameraViewHolder.bind
 * loads the Uri through Glide with center cropping, including animated WebP, then wires up the
 * delete button. The adapter does not remove anything itself. The delete click reports the cell's
 * current position and the constructor's itemId to Interaction, and the list changes only if that
 * receiver updates items and notifies the adapter. Item count and positions come straight from
 * items.
 */
package io.syveren.ui.ohmyapp.read

import android.content.Context
import android.net.Uri
import android.util.Log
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
import io.syveren.databinding.ViewOhmyCameraReplyImgBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.utils.Interaction

/**
 * items is the backing list for count and binding. The same itemId is passed to every holder, so
 * delete clicks from all cells carry one id.
 */
class OhmyReplyImageAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Uri>,
    private var interaction: Interaction,
    private var itemId: String
) : RecyclerView.Adapter<OhmyReplyImageViewHolder<Uri>>() {
    private val appOption = App.appOptions
    var lastCheckedPosition = Variable(0)
    var count = 0
    var maxCount = 5

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyReplyImageViewHolder<Uri>, position: Int) {
        Log.e(TAG, "OhmyReplyImageAdapter : onBindViewHolder")
        holder.bind(items[position])
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches it itself. Every
     * holder shares the adapter's context and itemId.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyReplyImageViewHolder<Uri> {
        Log.e(TAG, "OhmyReplyImageAdapter : onCreateViewHolder")
        return CameraViewHolder(
            context,
            LayoutInflater.from(parent.context).inflate(R.layout.view_ohmy_camera_reply_img, parent, false),
            itemId
        )
    }

    /**
     * Declared inner so the click handler can reach the adapter's interaction field.
     */
    inner class CameraViewHolder(private val context: Context, v: View, private val itemId: String) :
        OhmyReplyImageViewHolder<Uri>(v) {

        private val binding = ViewOhmyCameraReplyImgBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Uri) {
            Log.e(TAG, "OhmyReplyImageAdapter : CameraViewHolder")
            Glide.with(itemView)
                .load(item)
                .centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(binding.ivTakePicture)
            // The rounded background combined with clipToOutline clips the loaded image to the
            // rounded shape.
            binding.ivTakePicture.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_gray16)
            binding.ivTakePicture.clipToOutline = true

            // Each bind replaces the previous listener. adapterPosition is read at click time, so
            // it follows moves after binding, and it is RecyclerView.NO_POSITION (-1) if the
            // holder is no longer attached.
            binding.ivDeleteImg.setOnClickListener {
                Log.e(TAG, "ivDeleteImg click : $adapterPosition")
                interaction.onReplyCameraDeleteItemClick(adapterPosition, itemId)
            }
        }
    }

    companion object {
        const val TAG = "OhmyReplyImageAdapter"
    }
}
