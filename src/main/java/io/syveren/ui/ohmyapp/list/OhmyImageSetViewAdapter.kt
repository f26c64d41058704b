/*
 * Feeds a list of strings into holders built from the image-set item layout. Each holder gets the
 * whole shared configuration and the full list when it is created. onBindViewHolder then passes it
 * only the string at its position.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

/**
 * The constructor's position is the owning row's position, handed unchanged to every holder; it
 * differs from the per-item position in onBindViewHolder. legoItem and isImageZoom default to an
 * empty map and false.
 */
class OhmyImageSetViewAdapter(
        private val context: Activity,
        private val list: List<String>,
        private val clickable: Boolean,
        private val interaction: Interaction,
        private val disposable: AutoDisposable,
        private val item: Map<*,*>,
        private val meta: Map<*,*>,
        private val metaCode: String,
        private val position: Int,
        private var legoItem: Map<String, Any> = mutableMapOf(),
        private var isImageZoom: Boolean = false,
        private val isReplyImage: Boolean = false
) : RecyclerView.Adapter<OhmyImageSetBannerViewHolder>() {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): OhmyImageSetBannerViewHolder = OhmyImageSetBannerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_ohmy_image_set_item, parent, false),
            context,
            clickable,
            interaction,
            disposable,
            item,
            meta,
            metaCode,
            position,
            legoItem,
            isImageZoom,
            isReplyImage,
            list
    )

    /**
     * One item per string; an empty list shows nothing.
     */
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: OhmyImageSetBannerViewHolder, position: Int) {
        holder.bind(list[position])
    }

}
