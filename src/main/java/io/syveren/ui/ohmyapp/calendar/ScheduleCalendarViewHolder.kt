/*
 * Binds one schedule map to a recycled row: title, start and end times, and a wrapping row of
 * people. Clicks on the row report the most recently bound map. bind may run many times on one
 * holder, so it updates text and visibility each time but subscribes to clicks once per live
 * subscription.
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
import io.reactivex.disposables.Disposable

class ScheduleCalendarViewHolder(itemView: View, private val context: Context,
                             private val interaction: Interaction,
                             private val disposable: AutoDisposable)
    : RecyclerView.ViewHolder(itemView) {

    private val binding = ViewCalendarListItemBinding.bind(itemView)
    /**
     * Read by the click subscription, so each click reports the map of the latest bind.
     */
    private var boundItem: Map<*, *>? = null
    private var clickDisposable: Disposable? = null

    fun bind(item: Map<*, *>) {
        // Fonts are set on every bind, not once at creation.
        binding.tvTitle.typeface = context.resources.getFont(R.font.pretendard_medium)
        binding.tvStartDate.typeface = context.resources.getFont(R.font.pretendard_medium)

        // With no "title" key the text is not cleared, so a reused row keeps the previous title.
        if (item.containsKey("title")) {
            binding.tvTitle.text = item["title"].toString()
        }
        if (item.containsKey("startDate")) {
            binding.tvStartDate.text = stringDateFormat(item["startDate"].toString(), context.resources.getString(R.string.format_date_time_hour_minute))
        }
        // Appends to this item's start date text when present, giving "<start> - <end>".
        if (item.containsKey("endDate")) {
            // Without "startDate" the prefix is empty and the result reads " - <end>".
            val startText = if (item.containsKey("startDate")) binding.tvStartDate.text.toString() else ""
            binding.tvStartDate.text = startText + " - " + stringDateFormat(item["endDate"].toString(), context.resources.getString(R.string.format_date_time_hour_minute))
        }

        if (item.containsKey("thePersons")) {
            binding.rvPeople.visibility = View.VISIBLE
            (item["thePersons"] as List<Map<*, *>>).let {
                val scheduleCalendarPeopleViewAdapter = OhmyCalendarPeopleViewAdapter(context, it, item, interaction, disposable)
                // Wrapping rows lay people out left to right, breaking to a new line when the
                // width fills.
                val layoutManager = FlexboxLayoutManager(context)
                layoutManager.flexWrap = FlexWrap.WRAP
                layoutManager.flexDirection = FlexDirection.ROW
                binding.rvPeople.adapter = scheduleCalendarPeopleViewAdapter
                binding.rvPeople.layoutManager = layoutManager
            }
        } else {
            // Hidden with GONE, so the row gives up the space of the people list.
            binding.rvPeople.visibility = View.GONE
        }

        // Each click reports the map passed to the latest bind call. The subscription ends when
        // disposable is disposed.
        boundItem = item
        // Subscribes when there is no subscription yet or the last one was disposed, so rebinding
        // does not stack click listeners.
        if (clickDisposable?.isDisposed != false) {
            val clickSubscription = binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                boundItem?.let { current -> interaction.onFeedItemClick(current) }
            }
            clickSubscription.addTo(disposable)
            clickDisposable = clickSubscription
        }
    }
}
