/*
 * Adapts a list of row maps into rows whose inner view holders bind search-category filter rows
 * and nested image-set rows. The category holder picks "imageCategory" or "lego" from the item,
 * reports the first data code through Interaction, and attaches a horizontal
 * OhmyImageFilterAdapter. The nest-set holder resolves image entries from the documents via
 * dataReturn and turns them into path strings. It fills a list it has already handed to
 * OhmyImageNestSetViewAdapter, trims it to maxCount behind a "+ n" badge, then applies the flex
 * width and row style. The isFlex flag is shared by the holders and switches their lists to
 * wrap-content width.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.HORIZONTAL
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.list.OhmyImageFilterAdapter
import io.syveren.ui.ohmyapp.list.OhmyImageNestSetViewAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getList
import io.syveren.utils.getMap
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps

/**
 * The holders are inner classes, so they read the adapter's fields at bind time. Because inputData
 * is a mutable internal var, a bind after it is replaced resolves paths against the new value.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list: MutableList<Map<*, *>>,
    internal val disposable: AutoDisposable,
    internal val interaction: Interaction,
    private val preDocument: Map<String, Any?>,
    private val isFlex: Boolean,
    private val aggregateData: Map<String, Any>?,
    internal var inputData: Map<String, Any?>?,
    private val postDocument: Map<String, Any?>?,
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    inner class ImageCategoryViewHolder(context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val context: Activity = context
        private val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            var tempStyle: MutableMap<String, Any?> = mutableMapOf()

            // In flex mode the linear container shrinks to its content instead of keeping its
            // layout width.
            if (isFlex) {
                binding.lyLinear.layoutParams = binding.lyLinear.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // "imageCategory" is checked before "lego", so an item carrying both binds as a
            // category, and an item with neither leaves the row untouched.
            if (item.containsKey("imageCategory")) {
                val imageCategory = item["imageCategory"] as Map<*, *>
                if (imageCategory.containsKey("style")) {
                    // The style comes from inside the imageCategory map here, whereas the lego
                    // branch takes "style" from the item itself.
                    tempStyle = imageCategory["style"] as MutableMap<String, Any?>
                }
                val rowDataCodes = getList(item["imageCategory"].getMap()["dataCodes"])
                binding.rvList.visibility = View.VISIBLE

                // The first data code is reported on every bind, so dataCodes must be non-empty or
                // indexing [0] throws.
                interaction.onSearchItemClick(
                    item,
                    (rowDataCodes[0] as Map<*, *>)["_code"].toString()
                )
                // A new filter adapter and layout manager are created on each bind, replacing
                // whatever the recycled view held before.
                val imageFilter = OhmyImageFilterAdapter(
                    context,
                    disposable,
                    item,
                    rowDataCodes,
                    tempStyle,
                    interaction
                )
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = HORIZONTAL
                binding.rvList.apply {
                    layoutManager = linearLayoutManager
                    adapter = imageFilter
                }
            } else if (item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>
                if (item.containsKey("style")) {
                    tempStyle = item["style"] as MutableMap<String, Any?>
                }
                // The lego branch casts dataCodes directly instead of going through getList.
                val rowDataCodes = lego["dataCodes"] as List<Map<*, *>>
                binding.rvList.visibility = View.VISIBLE

                // It uses the lego-specific callback but follows the same first-code rule as the
                // category branch.
                interaction.onSearchLegoItemClick(
                    item,
                    rowDataCodes[0]["_code"].toString()
                )
                val imageFilter = OhmyImageFilterAdapter(
                    context,
                    disposable,
                    item,
                    rowDataCodes,
                    tempStyle,
                    interaction
                )
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = HORIZONTAL
                binding.rvList.apply {
                    layoutManager = linearLayoutManager
                    adapter = imageFilter
                }
            }
        }

    }

    inner class ImageNestSetViewHolder(context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val context: Activity = context
        private val binding: ViewRowImageNestSetBinding = ViewRowImageNestSetBinding.bind(itemView)
        private var meta: String = metaCode
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            // The item must hold a "lego" map; the cast fails otherwise.
            val imageNestSetLego = item["lego"] as Map<*, *>
            // This list is filled only after it is handed to the adapter, and notifyDataSetChanged
            // further down signals the change.
            val imageDirects = mutableListOf<String>()
            val adapter = OhmyImageNestSetViewAdapter(
                context,
                imageDirects,
                false,
                interaction,
                disposable,
                emptyMap<String, Any>(),
                emptyMap<String, Any>(),
                metaCode,
                0,
                item as MutableMap<String, Any>
            )
            // When "maxCount" is absent, it is 0, and the trimming step below is skipped because
            // it also requires the key.
            val maxCount = if (imageNestSetLego.containsKey("maxCount")) {
                imageNestSetLego["maxCount"].parseInt()
            } else 0

            // Image entries resolved from the document path held in "id"
            val documentImageDirects: List<Map<String, Any?>>? = if (item["id"].toString().contains(".")) {
                // Only an "id" containing "." is treated as a document path, and any failure while
                // resolving it yields an empty list.
                try {
                    toListOfMaps(
                        emptyMap<String, Any?>().dataReturn(
                            path = item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            transformationData = aggregateData,
                            postDocument = postDocument
                        )
                    )
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }
            // A null result skips the list setup and only zeroes the container padding.
            if (documentImageDirects != null) {
                // Only the first entry is checked for "path". The mainKey branch is taken only
                // when that entry lacks it and the lego defines "mainKey"; otherwise each entry's
                // own "path" is used directly.
                if (documentImageDirects.isNotEmpty() && !documentImageDirects[0].containsKey("path") && imageNestSetLego.containsKey(
                        "mainKey"
                    )
                ) {
                    val mainKey = imageNestSetLego["mainKey"].toString()
                    documentImageDirects.forEach {
                        try {
                            // The fallbacks run in order. First, the entry's own mainKey value is
                            // read as a list whose first map has "path". Next, a dotted mainKey is
                            // resolved against the entry, without aggregateData. Last, the entry's
                            // "path" value is read as such a list.
                            if (it.containsKey(mainKey)) {
                                imageDirects.add(toListOfMaps(it[mainKey])[0]["path"].toString())
                            } else if (mainKey.contains(".")) {
                                imageDirects.add(
                                    toListOfMaps(
                                        it.dataReturn(
                                            path = mainKey,
                                            preDocument = preDocument,
                                            inputData = inputData,
                                            postDocument = postDocument
                                        )
                                    )[0]["path"].toString()
                                )
                            } else {
                                imageDirects.add(toListOfMaps(it["path"])[0]["path"].toString())
                            }
                        } catch (e: Exception) {
                        }
                    }

                } else {
                    documentImageDirects.forEach {
                        // An entry without "path" contributes the text "null", since
                        // null.toString() returns that string.
                        imageDirects.add(it["path"].toString())
                    }
                }

                // The image list is made visible even when no entries were found.
                binding.lyListImage.visibility = View.VISIBLE
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = HORIZONTAL

                binding.rvListImage.adapter = adapter
                binding.rvListImage.layoutManager = linearLayoutManager
                // The count badge is hidden by default and shown again only when there is
                // overflow.
                binding.tvCount.visibility = View.GONE

                if (documentImageDirects.isNotEmpty()) {
                    binding.lyListImage.visibility = View.VISIBLE
                    // For example, 7 paths with maxCount 4 give 7 - 4 = 3, so the badge reads "+
                    // 3". With the key present but parsing to 0, all 7 overflow.
                    if (imageNestSetLego.containsKey("maxCount") && imageDirects.size - maxCount > 0) {

                        binding.tvCount.visibility = View.VISIBLE
                        binding.tvCount.text = "+ ${imageDirects.size - maxCount}"

                        val shape = GradientDrawable()
                        shape.cornerRadius = 14.dpToPx()
                        shape.setStroke(
                            1.dpToPx().toInt(),
                            Color.parseColor("#e8e8eb")
                        )
                        binding.tvCount.background = shape

                        // Clearing the subList removes items from imageDirects in place. The 7 to
                        // 4 example keeps indices 0 to 3.
                        imageDirects.subList(maxCount, imageDirects.size).clear()
                    }
                    // Runs only when entries were found, after the list has been filled and
                    // trimmed.
                    adapter.notifyDataSetChanged()
                }
            } else {
                binding.lyImageSet.setPadding(
                    0.dpToPx().toInt(),
                    0.dpToPx().toInt(),
                    0.dpToPx().toInt(),
                    0.dpToPx().toInt()
                )
            }
            if (isFlex) {
                binding.lyListImage.layoutParams = binding.lyListImage.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // The binding name is passed as a string so setRowStyle can tell which row layout it
            // is styling.
            if (item.containsKey("style")) {
                item.setRowStyle(
                    view = view,
                    bindingName = "ViewRowImageNestSetBinding",
                    context = context,
                    isFlex = isFlex
                )
            }
        }
    }

    inner class ImageSetViewHolder(context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val context: Activity = context
        /**
         * Unlike the other holders, this binding is public, so code outside the holder can reach
         * its views.
         */
        val binding: ViewRowImageSetBinding = ViewRowImageSetBinding.bind(itemView)
        private var meta: String = metaCode
        private var view: View = v


    }
}
