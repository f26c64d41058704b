package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkAdImageBannerAdapter(
    private val context: Context,
    private val list: MutableList<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
) :
    RecyclerView.Adapter<ImageBannerViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageBannerViewHolder =
        ImageBannerViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.view_dry_link_ad_image_banner, parent, false),
            interaction, context
        )

    /**
     * The modulo maps the huge position range back onto the real list. With 3 banners, position 7
     * shows list[1].
     */
    override fun onBindViewHolder(holder: ImageBannerViewHolder, position: Int) =
        holder.bind(list[position % list.size])

    /**
     * The maximum count makes the banner scroll as if endless; none while the list is empty.
     */
    override fun getItemCount(): Int {
        return if (list.isEmpty()) 0 else Integer.MAX_VALUE
    }
}
