/*
 * Lists reservation time rows for one date. Every holder gets the same schedule info, parent
 * position, selected date, position, metadata map and lego item, and only the per-row map taken
 * from list differs at bind.
 */
package io.syveren.ui.ohmyapp.multi

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import java.time.LocalDate

class ReservationViewAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val list: List<Map<*, *>>,
    private val scheduleInfo: Map<*, *>,
    private val parentPosition: Int,
    private val selectedDate: LocalDate,
    private val position: Int,
    private val reservationByMeta: Map<*, *> = mutableMapOf<Any?, Any?>(),
    private val legoItem: Map<*, *> = emptyMap<Any?, Any?>()

) : RecyclerView.Adapter<ReservationViewHolder>() {

    /**
     * Inflates with the adapter's own context and ignores viewType, because every row uses the
     * same time layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservationViewHolder {
        return ReservationViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_row_reservation_time, parent, false),
            context, disposable, interaction,
            scheduleInfo,
            parentPosition,
            selectedDate,
            position,
            reservationByMeta,
            legoItem
        )
    }

    override fun getItemCount(): Int = list.size

    /**
     * This position parameter shadows the constructor's position; it only picks the row map, while
     * the holder received the adapter-level value when it was created.
     */
    override fun onBindViewHolder(holder: ReservationViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
