/*
 * Supplies a list of image strings to OhmyImageNestSetBannerViewHolder, inflating
 * view_ohmy_image_nest_set_item for each. Every holder receives the same row data, meta, style map
 * and flags. onBindViewHolder only picks the string at the given index, and the holder's bind does
 * all layout and loading.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyImageNestSetViewAdapter(
  private val context: Activity,
  private val list: MutableList<String>,
  private val clickable: Boolean,
  private val interaction: Interaction,
  private val disposable: AutoDisposable,
  private val item: Map<*, *>,
  private val meta: Map<*, *>,
  private val metaCode: String,
  private val position: Int,
  private var legoItem: MutableMap<String, Any> = mutableMapOf(),
  private var isImageZoom: Boolean = false,
  private val isReplyImage: Boolean = false
) : RecyclerView.Adapter<OhmyImageNestSetBannerViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyImageNestSetBannerViewHolder {
    val itemView = LayoutInflater.from(context).inflate(R.layout.view_ohmy_image_nest_set_item, parent, false)
    // position is the parent row index from the constructor, not the image index. list is passed
    // so that holders can recognise the first item.
    return OhmyImageNestSetBannerViewHolder(itemView, context, clickable, interaction, disposable, item, meta, metaCode, position, legoItem, isImageZoom, isReplyImage, list)
  }

  /**
   * An empty list shows no items.
   */
  override fun getItemCount(): Int = list.size

  override fun onBindViewHolder(holder: OhmyImageNestSetBannerViewHolder, position: Int) {
    holder.bind(list[position])
  }

}
