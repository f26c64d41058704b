/*
 * Fills one row of the schedule list with a title, a start–end time text and a wrapping strip of
 * participant avatars. On each bind the people strip gets a fresh OhmyCalendarPeopleViewAdapter
 * built from the entry's "thePersons" list, with the entry itself as the item those avatars report
 * on tap. Row clicks are subscribed only once per holder. Each later bind just swaps boundItem,
 * which that single subscription reads when a tap arrives, so the callback gets the entry
 * currently shown.
 */
package io.syveren.ui.ohmyapp.calendar

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ViewCalendarListItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.stringDateFormat
import io.reactivex.android.schedulers.AndroidSchedulers

class CalendarViewHolder(itemView: View, private val context: Context,
                                  private val interaction: Interaction,
                                  private val disposable: AutoDisposable
) : RecyclerView.ViewHolder(itemView) {
    private val binding = ViewCalendarListItemBinding.bind(itemView)
    /**
     * Null until the first bind; whether it is null tells bind if the click subscription exists
     * yet.
     */
    private var boundItem: Map<*, *>? = null
    fun bind(item: Map<*, *>) {
        binding.tvTitle.typeface = context.resources.getFont(R.font.pretendard_medium)
        binding.tvStartDate.typeface = context.resources.getFont(R.font.pretendard_medium)
        if(item.containsKey("title")){
            binding.tvTitle.text=item["title"].toString()
        }
        if(item.containsKey("startDate")){
            // stringDateFormat turns the raw server string into the pattern held in
            // format_date_time_hour_minute; endDate below uses the same pattern.
            binding.tvStartDate.text=item["startDate"].toString().stringDateFormat(context.resources.getString(R.string.format_date_time_hour_minute))

        }else{
            binding.tvStartDate.text=""
        }
        // The end date is appended to whatever tvStartDate already holds. Without startDate, that
        // is an empty text.
        if(item.containsKey("endDate")){
            // For a start text S and end value E this yields "S - E"; when startDate was missing,
            // tvStartDate was just cleared, so the text begins with " - ".
            binding.tvStartDate.text=binding.tvStartDate.text.toString()+" - "+item["endDate"].toString().stringDateFormat(context.resources.getString(R.string.format_date_time_hour_minute))
        }
        // The cast is unchecked: the element type is not verified, and a value that is not a List
        // throws ClassCastException here.
        if(item.containsKey("thePersons")){
            binding.rvPeople.visibility= View.VISIBLE
            binding.rvPeople.adapter=
                OhmyCalendarPeopleViewAdapter(
                    context,
                    item["thePersons"] as List<Map<*, *>>, item, interaction, disposable)


            // Wrapping row layout: avatars flow left to right and continue on a new line when the
            // row is full.
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.flexDirection = FlexDirection.ROW

            binding.rvPeople.layoutManager=layoutManager

        }else{
            // GONE rather than INVISIBLE, so a row without people reserves no space for the strip.
            binding.rvPeople.visibility= View.GONE
        }


        // Subscribing again on every rebind of a recycled holder would stack subscriptions and
        // fire the callback once per past bind; this check keeps it to one.
        val firstBind = boundItem == null
        boundItem = item
        if (firstBind) {
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reads the field at tap time, not the bind argument, so a recycled holder
                    // reports the entry it currently shows.
                    boundItem?.let { interaction.onFeedItemClick(it) }
                }.addTo(disposable)
        }
    }
}
