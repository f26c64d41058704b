/*
 * Orders reservation maps by their "start" value, parsed as a yyyy-MM-dd date, earliest first.
 */
package io.syveren.ui.ohmyapp.multi

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class ReservationDateComparator : Comparator<Map<*, *>> {
    override fun compare(o1: Map<*, *>, o2: Map<*, *>): Int {
        // A missing or differently formatted start makes parse throw instead of comparing.
        val date1 = LocalDate.parse(
            o1["start"].toString(),
            DateTimeFormatter.ofPattern("yyyy-MM-dd")
        )
        val date2 = LocalDate.parse(
            o2["start"].toString(),
            DateTimeFormatter.ofPattern("yyyy-MM-dd")
        )
        return compareValues(date1, date2)
    }
}
