/*
 * Adapts a list of person maps into rows inflated from view_calendar_people_item. Every holder
 * gets the same originItem, interaction and disposable, and each row binds only its own map. Row
 * content and clicks are left to the holder.
 */
package io.syveren.ui.ohmyapp.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyScheduleCalendarPeopleViewAdapter(private val context: Context,
                                             private val list: List<Map<*, *>>,
                                             private val originItem: Map<*, *>,
                                             private val interaction: Interaction,
                                             private val disposable: AutoDisposable)
    : RecyclerView.Adapter<SecheduleCalendarPeopleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecheduleCalendarPeopleViewHolder {
        // A new holder is built per created view, and all of them share the one originItem for the
        // whole list.
        return SecheduleCalendarPeopleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_calendar_people_item, parent, false), context, originItem, interaction, disposable)
    }

    /**
     * The list is kept by reference, not copied, so the count is its size at each call.
     */
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: SecheduleCalendarPeopleViewHolder, position: Int) {
        // Position comes from RecyclerView and stays below getItemCount, so indexing is in range.
        val item = list[position]
        holder.bind(item)
    }
}
