/*
 * Shows an item's images as a horizontal list inside a form row and sets the upload limit from the
 * item's validation rules. Each bind builds a fresh list and a fresh OhmyCrudImageAdapter and
 * attaches them to the row's RecyclerView. The list always starts with an entry of type "empty"
 * ahead of the stored images, and the adapter is told how many real images follow it. The full
 * list, including that leading entry, is passed to onCrudDataChange.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.databinding.ViewRowCrudImgsetBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.ui.ohmyapp.edit.OhmyCrudImageAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle

class EditImageSetViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<Any, Any>(),
    private val itemData: Map<*, *> = mapOf<Any, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any> = mutableMapOf(),
    ) : RowViewHolder<Map<*, *>>(v) {
    private val binding = ViewRowCrudImgsetBinding.bind(itemView)
    private var view = v

    override fun bind(item: Map<*, *>) {
        // The "empty" entry is always at index 0. With two stored images the list holds three
        // entries and imageCount is 2.
        val images = mutableListOf<Map<String, Any?>>(mapOf("type" to "empty"))
        var imageCount = 0
        //아이템이 있을 경우 리스트에 추가
        if (itemData.containsKey(item["id"])) {
            // Throws if the stored value is not a list of maps.
            images.addAll(itemData[item["id"]] as MutableList<Map<String, Any?>>)
            imageCount = (itemData[item["id"]] as MutableList<*>).size
            interaction.onCrudDataChange(item["id"].toString(), images)
        }
        val imsetIs = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        val imsetAdapter = OhmyCrudImageAdapter(context, disposable, images as List<MutableMap<*, *>>, interaction, item["id"].toString(), adapterPosition)
        binding.rvImageSet.apply {
            layoutManager = imsetIs
            adapter = imsetAdapter
        }
        imsetAdapter.setCount(imageCount)
        imsetAdapter.notifyDataSetChanged()
        if (item.containsKey("validation")) {
            interaction.onAddValidation(item["id"].toString(), item)
            (item["validation"] as Map<*, *>).mapKeys { (key, value) ->
                when (key) {
                    "imageMaxCount" -> {
                        // Parsing through Double accepts numeric values given as decimals. For
                        // example "5.0" becomes 5.
                        imsetAdapter.setMaxCount(value.toString().toDouble().toInt())
                        imsetAdapter.notifyDataSetChanged()
                    }
                    "maxCount" -> {
                        imsetAdapter.setMaxCount(value.toString().toDouble().toInt())
                        imsetAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        //row에 style이 있는 경우
        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewRowCrudImgsetBinding", context)
        }

        if (isFlex) {
            val param = binding.lyImageSet.layoutParams
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyImageSet.requestLayout()
        }
    }
}
