/*
 * Adapter for CRUD form rows, with a holder for a video-set row and a holder for a video player
 * row. The video-set holder takes this element's entries from the shared data map by the row's id.
 * It puts a dummy entry in front of them and passes the list to a horizontal nested video adapter.
 * It reports the real entries through Interaction, then applies the gallery flag, the max-count
 * validation, the flex width and the style from the row's JSON.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewRowCrudVideosetBinding
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle

/**
 * data maps each element id to its list of entries; parentPosition, when non-null, replaces the
 * holder's own position in the nested adapter.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val metaCode: String,
    private val data: Map<*, *>,
    private val parentPosition: Int?,
    private val isFlex: Boolean,
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {
    inner class VideoSetViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCrudVideosetBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {
            // The dummy sits at index 0, so real entries start at index 1 in the nested list.
            val temp = mutableListOf<Map<*, *>>()
            // 아무것도 아닌 더미데이터 하나 추가.
            temp.add(mapOf("type" to "empty"))

            var count = 0
            if (data.containsKey(item["id"])) {
                try {
                    temp.addAll(data[item["id"]] as MutableList<Map<String, Any?>>)
                    // count excludes the dummy: with 3 stored entries, temp holds 4 items, count
                    // is 3 and subList(1, 4) reports the 3 real ones.
                    count = (data[item["id"]] as MutableList<Map<String, Any?>>).size

                    // onCrudDataChange 로 더미데이터부터 빼고 보내야함.
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        temp.subList(1, temp.size)
                    )
                } catch (e: Exception) {
                    // If the cast fails, temp keeps only the dummy, count stays 0 and no change is
                    // reported.
                    Log.e("CrudAdapter", e.stackTraceToString())
                }
            }

            // Gallery mode stays on unless lego.isGallery is present and parses otherwise.
            var isGallery = true
            if (item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>
                if (lego.containsKey("isGallery")) {
                    isGallery = parseBoolean(lego["isGallery"].toString())
                }
            }

            // setup video set item list
            val lm = LinearLayoutManager(context)
            lm.orientation = LinearLayoutManager.HORIZONTAL

            val videoAdapter = OhmyCrudVideoAdapter(
                context = context,
                disposable = disposable,
                data = temp,
                interaction = interaction,
                elementID = item["id"].toString(),
                position = parentPosition ?: adapterPosition,
                isGallery = isGallery,
                jsonData = item,
            )

            binding.rvVideoSet.apply {
                layoutManager = lm
                adapter = videoAdapter
            }
            // count is set after the adapter is attached, so notifyDataSetChanged is needed to
            // redraw with it.
            videoAdapter.count = count
            videoAdapter.notifyDataSetChanged()

            if (item.containsKey("validation")) {
                // The validation is registered with Interaction before its limits are applied to
                // the nested adapter.
                interaction.onAddValidation(item["id"].toString(), item)
                item["validation"]!!.let { v ->
                    v as Map<*, *>
                    // Only imageMaxCount and maxCount are acted on; if both exist, the one
                    // iterated later sets maxCount.
                    v.mapKeys {
                        when (it.key) {
                            "imageMaxCount" -> {
                                // Parsing through Double accepts "5" and "5.0" alike, both giving
                                // 5.
                                videoAdapter.maxCount = it.value.toString().toDouble().toInt()
                                videoAdapter.notifyDataSetChanged()
                            }

                            "maxCount" -> {
                                videoAdapter.maxCount = it.value.toString().toDouble().toInt()
                                videoAdapter.notifyDataSetChanged()
                            }
                        }
                    }

                }
            }

            if (isFlex) {
                binding.lyVideoSet.apply {
                    layoutParams.width =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    // Assigning layoutParams back makes the view take the width changed in place.
                    layoutParams = layoutParams
                }
            }




            // region@ set style
            if (item.containsKey("style")) {
                // Style is applied last, over any width set for flex mode.
                setRowStyle(item, view, "ViewRowCrudVideosetBinding", context)
            }
            // endregion@

        }

    }

    inner class VideoViewHolder(
        private val context: Context,
        v: View,
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowExoPlayerBinding.bind(itemView)
        private var view = v
        /**
         * Takes the outer adapter's metaCode when the holder is created.
         */
        private var meta = metaCode


    }
}
