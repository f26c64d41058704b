/*
 * Renders category rows as a single-choice group in which only the position held in
 * lastCheckedPosition shows checked. A click reports the row's nested "items" to the interaction,
 * moves the checked position to that row and rebinds everything so the previous row unchecks.
 * Styling comes from the optional style map with selected and unselected variants, or otherwise
 * from the app's color options.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class OhmyOrderCategoryAdapter(private val context: Context,
                               private val disposable: AutoDisposable,
                               private val originItem: Map<*, *>,
                               private val items: List<Map<*, *>>,
                               private val style: Map<*, *>?,
                               private var interaction: Interaction
) : RecyclerView.Adapter<OhmyOrderCategoryViewHolder<Map<*, *>>>() {

    private val appOption = App.appOptions
    /**
     * Holds the adapter position of the checked row. Starting at 0 means the first row shows
     * checked before any click, and a value past the end checks none.
     */
    var lastCheckedPosition = Variable(0)


    companion object {
        const val TAG = "MainFilterAdapter"
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyOrderCategoryViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyOrderCategoryViewHolder<Map<*, *>> {
        return SingleCategoryViewHolder(context, LayoutInflater.from(parent.context)
                .inflate(R.layout.view_single_filter, parent, false)
        )
    }

    inner class SingleCategoryViewHolder(private val context: Context, v: View) : OhmyOrderCategoryViewHolder<Map<*, *>>(v) {
        private val binding = ViewSingleFilterBinding.bind(itemView)
        private var view: View = v
        private var boundItem: Map<*, *> = emptyMap<Any?, Any?>()
        private var clickSubscription: Disposable? = null

        override fun bind(item: Map<*, *>) {
            // Checked state depends on position alone: with the value 2, only the row bound at
            // position 2 shows checked.
            binding.radioButton.isChecked = adapterPosition == lastCheckedPosition.value
            binding.radioButton.text = item["name"].toString()
            if (!style.isNullOrEmpty()) {

                // Pick the selected or unselected style when both are given
                var item: Map<*, *> = style
                // With both variants present, the chosen one is wrapped as {"style": variant};
                // otherwise the whole style map goes to setRowStyle.
                if (item.containsKey("unselected") && item.containsKey("selected")) {
                    if (binding.radioButton.isChecked) item = mapOf<String, Any?>("style" to item["selected"])
                    else                               item = mapOf<String, Any?>("style" to item["unselected"])

                }

                // Requires "unselected" to be a map; without a backgroundColor there, the
                // background is cleared to transparent first.
                if (style.containsKey("unselected") &&
                    !(style["unselected"] as Map<*, *>).containsKey("backgroundColor"))
                    binding.radioButton.setBackgroundColor(Color.TRANSPARENT)

                setRowStyle(item, view, "ViewSingleFilterBinding", context)

            } else {

                val normalShape =  GradientDrawable()
                normalShape.setColor(Color.parseColor(appOption.bg))
                normalShape.cornerRadius = dpToPx(16)
                normalShape.setStroke(1, Color.parseColor(appOption.base0))

                val checkedShape = GradientDrawable()
                checkedShape.setColor(Color.parseColor(appOption.bg))
                checkedShape.cornerRadius = dpToPx(16)

                val selector = StateListDrawable()
                // The empty state set must come after the checked one, since a StateListDrawable
                // takes the first match.
                selector.addState(intArrayOf(android.R.attr.state_checked), normalShape)
                selector.addState(intArrayOf(), checkedShape)
                binding.radioButton.background = selector
            }

            // Only one position is checked; rebinding updates the others
            boundItem = item
            // True when no subscription exists yet or the old one was disposed, so each holder
            // keeps one live click handler across rebinds.
            if (clickSubscription?.isDisposed != false) {
                clickSubscription = binding.radioButton.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Reads boundItem rather than a captured item so a recycled holder reports its
                    // current row. "items" is converted to a list of maps, and the listener runs
                    // before the position moves.
                    interaction.onSearchOrderItemClick(originItem, toListOfMaps(boundItem["items"]))
                    lastCheckedPosition.value = adapterPosition
                    // Example: with 0 checked, clicking row 2 sets the value to 2, and the full
                    // rebind unchecks row 0 and checks row 2.
                    notifyDataSetChanged()

                }
                clickSubscription?.addTo(disposable)
            }

        }

    }

}
