/*
 * Renders a list of radio-button rows, one per item map, labelled from the item's "_name". A
 * single shared lastCheckedPosition decides which row is checked. Tapping a row sends the item's
 * "_code" to the Interaction, stores that row's position, and rebinds every row so only the new
 * choice stays checked. When a style map is supplied it drives the look through setRowStyle.
 * Otherwise each row gets a rounded background built from the app option colours.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class OhmySingleCategoryAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val originItem: Map<*,*>,
    private val items: List<Map<*,*>>,
    private val style: Map<*,*>?,
    private var interaction: Interaction,
) : androidx.recyclerview.widget.RecyclerView.Adapter<OhmySingleCategoryViewHolder<Map<*, *>>>() {
    private val appOption = App.appOptions
    /**
     * Starts at 0, so the first row shows as checked before any tap; bind compares it with each
     * holder's adapterPosition.
     */
    var lastCheckedPosition = Variable(0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmySingleCategoryViewHolder<Map<*, *>> {
        return SingleCategoryViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_single_filter, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmySingleCategoryViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    inner class SingleCategoryViewHolder(private val context: Context, private var view: View) : OhmySingleCategoryViewHolder<Map<*, *>>(view) {
        private val binding = ViewSingleFilterBinding.bind(itemView)
        private var clickSubscription: Disposable? = null
        override fun bind(item: Map<*, *>) {
            // The checked state comes from the row position, not from the item. Because of that, a
            // full rebind is enough to move the selection.
            binding.radioButton.isChecked = adapterPosition == lastCheckedPosition.value
            binding.radioButton.text = "${item["_name"]}"
            val _style = style

            // A null or empty style map falls through to the default drawable built from
            // appOption.
            if(!_style.isNullOrEmpty()){
                // With separate selected/unselected styles, wrap the one matching the checked state
                val rowStyle = if(_style.containsKey("unselected") && _style.containsKey("selected")){
                    if(binding.radioButton.isChecked){
                        mapOf("style" to _style["selected"])
                    }else{
                        mapOf("style" to _style["unselected"])
                    }
                }else{
                    _style
                }
                // If "unselected" is present it must be a map, or this cast throws. When it has no
                // backgroundColor the button is cleared to transparent, so a recycled holder does
                // not keep an older background.
                if(_style.containsKey("unselected") && !(_style["unselected"] as Map<*,*>).containsKey("backgroundColor")){
                    binding.radioButton.setBackgroundColor(Color.TRANSPARENT)
                }
                setRowStyle(rowStyle, view, "ViewSingleFilterBinding", context)
            }else{
                // Default look: both states share the appOption.bg fill and a 16dp corner radius.
                // Only the checked state adds a 1-pixel stroke in base0. Color.parseColor throws
                // if either option string is not a parseable colour.
                val gd = GradientDrawable()
                gd.setColor(Color.parseColor(appOption.bg))
                gd.cornerRadius = dpToPx(16)
                gd.setStroke(1, Color.parseColor(appOption.base0))

                val gd2 = GradientDrawable()
                gd2.setColor(Color.parseColor(appOption.bg))
                gd2.cornerRadius = dpToPx(16)

                // A StateListDrawable uses the first state that matches. The empty state matches
                // everything, so it must be added after state_checked, or the stroked checked look
                // would never show.
                val state = StateListDrawable()
                state.addState(intArrayOf(android.R.attr.state_checked), gd)
                state.addState(intArrayOf(), gd2)

                binding.radioButton.background = state
            }
            // Holders are rebound on recycling and after every notifyDataSetChanged. Disposing the
            // old subscription first keeps one tap from firing the callback once per past bind.
            clickSubscription?.dispose()
            (
                binding.radioButton.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe{_ ->
                        if(originItem.containsKey("singleCategory")) {
                            // "singleCategory" is checked first. If originItem holds both
                            // "singleCategory" and "lego", the search callback wins, and the lego
                            // callback runs only when "singleCategory" is absent.
                            interaction.onSearchItemClick(originItem, "${item["_code"]}")
                        }else if(originItem.containsKey("lego")){
                            interaction.onSearchLegoItemClick(originItem, "${item["_code"]}")
                        }else{
                            interaction.onSearchItemClick(originItem, "${item["_code"]}")
                        }

                        // Record the tapped row before the full refresh below. The refresh rebinds
                        // every row against the new value, so the previously checked one unchecks.
                        lastCheckedPosition.value = adapterPosition
                        this@OhmySingleCategoryAdapter.notifyDataSetChanged()
                    }.also { clickSubscription = it }).addTo(disposable)
        }
    }

    companion object {
        const val TAG = "MainFilterAdapter"
    }
}
