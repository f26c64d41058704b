/*
 * Adapts a list of schedule maps into rows inflated from view_calendar_list_item. Each holder
 * receives the shared interaction and disposable, and binding passes the map at that position.
 * Everything shown per row is decided in ScheduleCalendarViewHolder.
 */
package io.syveren.ui.ohmyapp.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyScheduleCalendarViewAdapter(private val context   : Context,
                                       private val list      : List<Map<*, *>>,
                                       private val interaction: Interaction,
                                       private val disposable: AutoDisposable)
    : RecyclerView.Adapter<ScheduleCalendarViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleCalendarViewHolder {
        // Holders are reused across positions, so per-row state must be reset in bind, not here.
        return ScheduleCalendarViewHolder(LayoutInflater.from(context).inflate(R.layout.view_calendar_list_item, parent, false), context, interaction, disposable)
    }

    override fun getItemCount()                                   = list.size

    override fun onBindViewHolder(holder: ScheduleCalendarViewHolder, position: Int)            {
        // The list is held by reference, so its size at each call sets the row count.
        val item                    =   list[position]
        holder.bind(item)
    }
}
