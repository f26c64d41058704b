/*
 * Adapts a list of raw maps to rows. Each row is inflated from view_cashup_calendar and wrapped in
 * a CalendarViewHolder, which receives the row's map.
 */
package io.syveren.ui.cashup.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.calendar.CalendarViewHolder
import io.syveren.utils.Interaction

class CashUpCalendarViewAdapter(
        private val context: Context,
        private val list: List<Map<*, *>>,
        private val interaction: Interaction,
        private val disposable: AutoDisposable
) : RecyclerView.Adapter<CalendarViewHolder>() {

    /**
     * Context, interaction and disposable pass unchanged to every holder this adapter creates.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_cashup_calendar, parent, false)
        return CalendarViewHolder(view, context, interaction, disposable)
    }

    /**
     * The count follows the list it was given; this adapter sends no change notifications itself.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
