/*
 * Draws one dot per entry in a day cell of the month calendar. The adapter holds the entries given
 * at construction and never changes them. Each holder makes its dot visible and, when a dotColor
 * is given, paints it with a fully rounded shape in that color. The color is either a literal "#"
 * code or the key of a color stored in the "ohmyapp.pref" preferences, with black as the fallback.
 */
package io.syveren.ui.ohmyapp.calendar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewDotBinding
import io.syveren.utils.dpToPx

/**
 * dotColor defaults to empty, which keeps the dot's layout background.
 */
class DotAdapter(private val context: Activity, dateList: List<Map<*, *>>, private val dotColor:String = "") :
    RecyclerView.Adapter<DotAdapter.DotViewHolder>() {

    private val itemList: List<Map<*, *>> = dateList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotViewHolder {
        // layoutInflater here is the Context extension declared in OhmyCalendarFragment.kt.
        val binding = ViewDotBinding.inflate(parent.context.layoutInflater, parent, false)

        return DotViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: DotViewHolder, position: Int) {
        viewHolder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class DotViewHolder(val binding: ViewDotBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The entry's fields are not read; every dot in one adapter looks the same.
         */
        fun bind(item: Map<*, *>) {
            val shape = GradientDrawable()
            // Blank means empty or whitespace only; then no shape is set and only visibility
            // changes.
            if (dotColor.isNotBlank()) {
                var colorCode = 0
                try {
                    // A value without '#' is a preference key holding the color
                    colorCode = if (dotColor.contains("#")) {
                        // For example "#ff5b4f" is parsed straight to a color int.
                        Color.parseColor(dotColor)

                    } else {
                        // A missing preference gives "#000000"; a stored value that is not a color
                        // throws and lands in the catch.
                        Color.parseColor(
                            context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                .getString(dotColor, "#000000")
                        )
                    }
                } catch (e: Exception) {
                    // Any parse failure, including an invalid literal, falls back to black.
                    colorCode = Color.parseColor("#000000")
                }

                shape.setColor(colorCode)

                // 999dp is more than half of any dot's size, so the corners meet and the shape
                // becomes a circle or pill.
                shape.cornerRadius = 999.dpToPx()

                binding.view13.background = shape

            }

            binding.view13.visibility = View.VISIBLE


        }
    }
}
