/*
 * Feeds a schedule entry's participants into the avatar strip of its row. Each participant map
 * becomes one CalendarPeopleViewHolder, and every holder receives the same originItem, so an
 * avatar tap reports the whole entry.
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
 * The list is read as given; the row builds a new adapter on each bind rather than changing this
 * one.
 */
class OhmyCalendarPeopleViewAdapter(private val context: Context,
                                    private val list: List<Map<*, *>>,
                                    private val originItem: Map<*, *>,
                                    private val interaction: Interaction,
                                    private val disposable: AutoDisposable
) : RecyclerView.Adapter<CalendarPeopleViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarPeopleViewHolder {
        // Inflates with the constructor's context rather than parent.context.
        val view = LayoutInflater.from(context).inflate(R.layout.view_calendar_people_item, parent, false)
        return CalendarPeopleViewHolder(view, context, originItem,interaction, disposable)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CalendarPeopleViewHolder, position: Int) {
        holder.bind(list[position])
    }


}
