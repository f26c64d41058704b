package io.syveren.ui.ohmyapp.multi

import android.view.View
import android.view.ViewGroup
import com.kizitonwose.calendarview.ui.ViewContainer
import io.syveren.databinding.CalendarHeaderBinding

/** Month header of a calendar row: titlesContainer holds one TextView per day of the week. */
class MonthViewContainer(view: View) : ViewContainer(view) {
    val titlesContainer: ViewGroup = CalendarHeaderBinding.bind(view).legendLayout.root
}
