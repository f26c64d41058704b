/*
 * Binds one editable row as a set of radio options that wrap across lines. bind reads the axis and
 * the "dataCodes" options from the row's "lego" map. It gives them to an OhmyCrudRadioAdapter
 * together with the row, its id and the value saved in itemData as text. It attaches the adapter
 * with a wrapping FlexboxLayoutManager, then applies the optional "style" and the isFlex width.
 * Every bind builds a new adapter.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import io.syveren.databinding.ViewRowRecyclerViewBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.ui.ohmyapp.edit.OhmyCrudRadioAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle

class EditRadioViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<@JvmSuppressWildcards Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<Any, Any>(),
    private val itemData: Map<*, *> = mapOf<Any, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any> = mutableMapOf()
) :
    RowViewHolder<@JvmSuppressWildcards Map<*, *>>(v) {
    private var meta: String = metaCode
    private val binding = ViewRowRecyclerViewBinding.bind(itemView)
    private var view: View = v


    override fun bind(item: Map<*, *>) {
        // Rows without a "lego" map make this cast throw.
        val lego = item["lego"] as Map<*, *>
        var vertical = false
        if (lego.containsKey("axis")) {
            // Any axis other than exactly "vertical" keeps the options horizontal.
            vertical = lego["axis"] == "vertical"
        }

        val flexLayoutManager = FlexboxLayoutManager(context)
        flexLayoutManager.flexWrap = FlexWrap.WRAP
        // Options run from left to right and wrap onto new lines, as in the check box group.
        flexLayoutManager.flexDirection = FlexDirection.ROW

        val adapter = OhmyCrudRadioAdapter(
            context,
            disposable,
            lego["dataCodes"] as List<Map<*, *>>,
            item,
            interaction,
            item["id"].toString(),
            itemData[item["id"]].toString(),
            vertical
        )
        binding.rvList.adapter = adapter
        binding.rvList.layoutManager = flexLayoutManager

        if (item.containsKey("style")) {
            setRowStyle(
                item = item,
                view = view,
                viewBinding = "ViewRowRecyclerViewBinding",
                context = context
            )
        }
        if (isFlex) {
            // Shrinks the list container to its content and asks for a new layout so the change
            // shows.
            binding.lyLinear.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyLinear.requestLayout()
        }
    }
}
