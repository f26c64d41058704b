/*
 * Backs the schedule list under the calendar with one CalendarViewHolder per entry. The fragment
 * passes its showList, so the adapter reads whatever that list holds when RecyclerView asks, after
 * the fragment refills it and notifies.
 */
package io.syveren.ui.ohmyapp.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

/**
 * list is the caller's list, not a copy; changes to it appear only after a notify call.
 */
class OhmyCalendarViewAdapter(private val context: Context,
                              private val list: List<Map<*, *>>,
                              private val interaction: Interaction,
                              private val disposable: AutoDisposable
) : RecyclerView.Adapter<CalendarViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_calendar_list_item, parent, false)
        // Every holder receives the same interaction and disposable.
        return CalendarViewHolder(view, context, interaction, disposable)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        holder.bind(list[position])
    }


}
