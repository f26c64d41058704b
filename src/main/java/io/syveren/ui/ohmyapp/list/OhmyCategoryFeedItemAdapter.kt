/*
 * Shows category names as a single-choice radio list whose one checked row is held in a shared
 * lastCheckedPosition. Each row observes that value and checks itself only when the value equals
 * its own adapter position. A click on a row, or a call to updateCategoryUI with a matching code,
 * writes the new index, so every observing row updates. Each change of a button's checked state
 * restyles it, either from the style map or from a default drawable built from the app colours.
 * All subscriptions are added to the shared AutoDisposable.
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
import com.jakewharton.rxbinding3.widget.checkedChanges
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

class OhmyCategoryFeedItemAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private val style: Map<*, *>?, private var interaction: Interaction,
) : RecyclerView.Adapter<OhmyCategoryFeedItemViewHolder<Map<*, *>>>() {
    private val appOption = App.appOptions
    /**
     * Starts at 0, so the first row is checked until a click or updateCategoryUI moves it.
     */
    var lastCheckedPosition = Variable(0)



    /**
     * Looks for the first item whose "_code" equals categoryName and selects it; for example,
     * codes [a, b, c] and "b" give index 1. If no code matches, the current selection is left
     * alone.
     */
    fun updateCategoryUI(categoryName: String) {
        var index = -1
        for (i in items){
            if(i["_code"] == categoryName){
                index = items.indexOf(i)
                break
            }
        }
        if(index != -1){
            lastCheckedPosition.value = index
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyCategoryFeedItemViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyCategoryFeedItemViewHolder<Map<*, *>> {

        return SingleCategoryViewHolder(
            context,
            LayoutInflater.from(parent.context).inflate(R.layout.view_single_filter, parent, false)
        )
    }

    /**
     * Declared inner so it can read the adapter's lastCheckedPosition, style, interaction and
     * appOption directly.
     */
    inner class SingleCategoryViewHolder(private val context: Context, v: View) :
        OhmyCategoryFeedItemViewHolder<Map<*, *>>(v) {
        private val binding = ViewSingleFilterBinding.bind(itemView)
        private var view = v
        private var positionDisposable: Disposable? = null

        override fun bind(item: Map<*, *>) {

            binding.radioButton.text = item["_name"].toString()
            // A recycled holder drops its observer for the previous row before subscribing again
            // for the new one.
            positionDisposable?.dispose()
            positionDisposable = lastCheckedPosition.asObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // This compares against the current adapterPosition, so only the row at the
                    // shared index stays checked and every other row is unchecked, which is how
                    // single selection works across rows.
                    binding.radioButton.isChecked = adapterPosition == lastCheckedPosition.value
                }.also { it.addTo(disposable) }
            // The checkedChanges stream from RxBinding also emits the current state when it is
            // subscribed, so the style is applied right away and again on every toggle.
            binding.radioButton.checkedChanges().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!style.isNullOrEmpty()) {
                        // If both "selected" and "unselected" keys exist, the entry for the
                        // current state is wrapped as {"style": ...}. Otherwise the whole style
                        // map is passed on unchanged.
                        val rowStyle = if(style.containsKey("unselected") && style.containsKey("selected")){
                            if(binding.radioButton.isChecked)
                                mapOf("style" to style["selected"])
                            else
                                mapOf("style" to style["unselected"])
                        }
                        else
                            style
                        // The "unselected" entry must be a map. When it has no "backgroundColor",
                        // the background is cleared first so that setRowStyle can paint over it.
                        if (style.containsKey("unselected") && !(style["unselected"] as Map<*, *>).containsKey(
                                "backgroundColor"
                            )
                        ) {
                            binding.radioButton.setBackgroundColor(Color.TRANSPARENT)
                        }
                        setRowStyle(rowStyle, view, ViewSingleFilterBinding::class.java.simpleName, context)
                    } else {
                        // With no style given, the checked state gets a 1 px stroke in base0
                        // around a 16 dp rounded fill in bg. The unchecked state has the same fill
                        // with no stroke.
                        val selectedDrawable = GradientDrawable().apply {
                            setColor(Color.parseColor(appOption.bg))
                            cornerRadius = dpToPx(16)
                            setStroke(1, Color.parseColor(appOption.base0))
                        }

                        val unselectedDrawable = GradientDrawable().apply {
                            setColor(Color.parseColor(appOption.bg))
                            cornerRadius = dpToPx(16)
                        }

                        val stateListDrawable = StateListDrawable().apply {
                            addState(intArrayOf(android.R.attr.state_checked), selectedDrawable)
                            // The empty state set matches every state, and StateListDrawable uses
                            // the first state that matches. So this entry must come after the
                            // checked one.
                            addState(intArrayOf(), unselectedDrawable)
                        }

                        binding.radioButton.background = stateListDrawable
                    }
                }.addTo(disposable)

            // A click forces this button checked and reports the item's code and position. It then
            // moves the shared index, which unchecks the other rows.
            binding.radioButton.clicks()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    binding.radioButton.isChecked = true
                    interaction.onMainSearchItemClick(item["_code"].toString(), adapterPosition)
                    lastCheckedPosition.value = adapterPosition
                }.addTo(disposable)

        }
    }

    companion object {
        const val TAG = "MainFilterAdapter"
    }
}
