/*
 * Orders maps by the date part of their start value, parsed with the pattern yyyy-MM-dd'T'HH:mm.
 * The time is dropped, so two entries on the same day compare equal.
 */
package io.syveren.ui.ohmyapp.multi

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class OhmyMultiBasicFragmentStartDateComparator : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues(
            LocalDate.parse(
                (o1 as Map<*, *>)["start"].toString(), DateTimeFormatter.ofPattern(
                    "yyyy-MM-dd'T'HH:mm"
                )
            ),
            LocalDate.parse(
                (o2 as Map<*, *>)["start"].toString(), DateTimeFormatter.ofPattern(
                    "yyyy-MM-dd'T'HH:mm"
                )
            ),
        )
    }
}
