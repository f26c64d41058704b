/*
 * Lists image path strings with one OhmyImageSetBannerViewHolder per entry. Every holder gets the
 * same row-level context, namely item, meta, metaCode, position and legoItem, and only the bound
 * string differs per cell.
 */
package io.syveren.ui.ohmyappSample

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyTemplateViewAdapter(
        private val context: Activity,
        private val list: List<String>,
        private val clickable: Boolean,
        private val interaction: Interaction,
        private val disposable: AutoDisposable,
        private val item: Map<*,*>,
        private val meta: Map<*,*>,
        private val metaCode: String,
        private val position: Int,
        private var legoItem: MutableMap<String, Any> = mutableMapOf()

) : RecyclerView.Adapter<OhmyImageSetBannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyImageSetBannerViewHolder {
        // position here is the constructor's row position. It is not the cell index passed to
        // onBindViewHolder.
        return OhmyImageSetBannerViewHolder(
                LayoutInflater.from(context).inflate(R.layout.view_ohmy_image_set_item, parent, false),
                context,
                clickable,
                interaction,
                disposable,
                item,
                meta,
                metaCode,
                position,
                legoItem
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: OhmyImageSetBannerViewHolder, position: Int) {
        // This position parameter shadows the constructor's and indexes list.
        holder.bind(list[position])
    }

}
