/*
 * Binds one editable row as a set of check boxes that wrap across lines. bind reads the row's
 * "lego" map for the layout axis and the option list in "dataCodes". It builds an
 * OhmyCrudCheckBoxAdapter from these and from the values already saved in itemData under the row
 * id. It attaches that adapter with a wrapping FlexboxLayoutManager. Then an optional "validation"
 * entry limits the selection count, and "style" and isFlex adjust the row's look and width. Each
 * bind makes a new adapter and layout manager.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.ui.ohmyapp.edit.OhmyCrudCheckBoxAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle

class EditMultipleGroupViewHolder(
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
    private val binding = ViewRowCrudCheckBoxGroupBinding.bind(itemView)
    private var view: View = v

    override fun bind(item: Map<*, *>) {
        // Every row must carry a "lego" map, or this cast throws.
        val lego = item["lego"] as Map<*, *>
        var vertical = false
        if (lego.containsKey("axis")) {
            // Only the exact text "vertical" turns this on; a missing or different axis keeps the
            // horizontal default.
            vertical = lego["axis"] == "vertical"
        }

        val flexLayoutManager = FlexboxLayoutManager(context)
        // With wrapping on and a row direction, options fill from left to right and start a new
        // line when the width runs out.
        flexLayoutManager.flexWrap = FlexWrap.WRAP
        flexLayoutManager.flexDirection = FlexDirection.ROW

        val adapter = OhmyCrudCheckBoxAdapter(
            context,
            disposable,
            lego["dataCodes"] as List<Map<*, *>>,
            interaction,
            item["id"].toString(),
            itemData[item["id"]] as MutableList<Map<*, *>>?,
            item,
            this.bindingAdapterPosition,
            vertical
        )
        binding.rvCheckBox.adapter = adapter
        binding.rvCheckBox.layoutManager = flexLayoutManager
        if (item.containsKey("validation")) {
            for ((key, value) in (item["validation"] as Map<*, *>)) {
                if (key == "maxCount") {
                    // The value goes through Double so that 3, "3" and "3.0" all give 3; "2.7" is
                    // cut down to 2, and a non-number throws.
                    adapter.maxCount = value.toString().toDouble().toInt()
                    // The adapter is already attached, so it must redraw to apply the new limit.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        if (item.containsKey("style")) {
            setRowStyle(
                item = item,
                view = view,
                viewBinding = "ViewRowCrudCheckBoxGroupBinding",
                context = context
            )
        }
        if (isFlex) {
            // The container shrinks to its content; requestLayout makes the changed width take
            // effect.
            binding.lyCheckBox.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyCheckBox.requestLayout()
        }

    }

}
