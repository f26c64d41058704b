/*
 * Shows calendar events as rounded, colored labels, one per map in the list. Each bind stretches
 * the label to full width and colors its background from "textColor" or a random color. It shows
 * the title on one ellipsized line and wires a single click subscription per holder. Clicks reach
 * interaction only when legoItem has an "action" key, passing legoItem, the row position and the
 * last bound event.
 */
package io.syveren.ui.ohmyapp.calendar

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ViewCalendarEventTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.random.Random

class ScheduleEventAdapter(private val context                   :       Activity,
                                dateList                          :       List<Map<*, *>>,
                                private val interaction           :       Interaction,
                                private val disposable            :       AutoDisposable,
                                private val legoItem              :       Map<*, *> = mapOf<Any, Any>())
    : RecyclerView.Adapter<ScheduleEventAdapter.ScheduleEventTextViewHolder>() {

    private val itemList                : List<Map<*, *>>        =       dateList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)   :   ScheduleEventTextViewHolder {
        val rootBinding = ViewCalendarEventTextBinding.inflate(parent.context.layoutInflater, parent, false)
        return ScheduleEventTextViewHolder(rootBinding)
    }

    override fun onBindViewHolder(viewHolder: ScheduleEventTextViewHolder, position: Int)       {
        viewHolder.bind(itemList[position])
    }

    override fun getItemCount()         :   Int             =   itemList.size

    inner class ScheduleEventTextViewHolder(val binding     :       ViewCalendarEventTextBinding )
        : RecyclerView.ViewHolder(binding.root)                                                     {

        /**
         * Starts empty and is replaced on each bind; clicks read it to report the current event.
         */
        private var currentItem           :       Map<*, *>       =       mapOf<Any, Any>()
        /**
         * Guards against a second click subscription when the holder is rebound.
         */
        private var clicksBound           :       Boolean         =       false

        fun bind(item                     :       Map<*, *>)                                        {

            // Both the container and the text get MATCH_PARENT width so the label fills the row.
            binding.lyConstraintLayout.apply {
                val layoutParams = binding.lyConstraintLayout.layoutParams
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                binding.lyConstraintLayout.layoutParams = layoutParams
            }

            binding.textView51.apply {
                val layoutParams = binding.textView51.layoutParams
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                binding.textView51.layoutParams = layoutParams
            }

            val calendarBgShape = GradientDrawable()
            // This black fill is always replaced below by either the item color or the random
            // color.
            calendarBgShape.setColor(Color.parseColor("#000000"))
            // Each channel lies in 0..199, the upper bound being exclusive; for example rgb(10,
            // 150, 199) keeps labels away from pure white. A new color is drawn on every bind, so
            // a rebound row may change color.
            val color = Color.rgb(Random.nextInt(0, 200), Random.nextInt(0, 200), Random.nextInt(0, 200))
            // Masking drops alpha: 0xFF0A96C7 becomes "#0A96C7", which parses back as fully
            // opaque.
            val hex = String.format("#%06X", 0xFFFFFF and color)

            if (item.containsKey("textColor")) {
                // Alpha is stripped here too, so "#80FF0000" becomes "#FF0000"; a string
                // parseColor cannot read throws IllegalArgumentException.
                val hex = String.format("#%06X", 0xFFFFFF and Color.parseColor(item["textColor"].toString()))
                calendarBgShape.setColor(Color.parseColor(hex))
            } else {
                calendarBgShape.setColor(Color.parseColor(hex))
            }
            // The 12 dp radius goes through dpToPx before the drawable uses it.
            calendarBgShape.cornerRadius = dpToPx(12)
            binding.lyConstraintLayout.background = calendarBgShape


            // Without "title" the text is left as is, so a reused holder keeps its earlier title.
            if (item.containsKey("title")) {
                binding.textView51.text = item["title"].toString()
            }
            // One line with a trailing ellipsis keeps every label at the same height.
            binding.textView51.maxLines = 1
            binding.textView51.ellipsize = TextUtils.TruncateAt.END

            binding.textView51.typeface = context.resources.getFont(R.font.pretendard_bold)
            binding.textView51.visibility = View.VISIBLE

            currentItem = item
            // Only the first bind subscribes; later binds just update currentItem.
            if (clicksBound) return
            clicksBound = true
            binding.textView51.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (legoItem.containsKey("action")) {
                    // adapterPosition is read at click time, so it follows moves but can be
                    // NO_POSITION for a detached holder.
                    interaction.onButtonItemClick(legoItem, adapterPosition, currentItem as MutableMap<String, Any>)
                }
            }.addTo(disposable)
        }
    }
}
