package io.syveren.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only if the resulting text is a number from min to max (inclusive), or a
 * non-negative number below min that further digits can still raise; commas are ignored.
 * An empty result is accepted so the field can be cleared.
 */
class MinMaxFilter(min: String, max: String) : InputFilter {
    private val min: Long = min.toLong()
    private val max: Long = max.toLong()

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = (dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)).replace(",", "")
        if (result.isEmpty()) return null
        val value = result.toLongOrNull() ?: return ""
        return if (value in min..max || value in 0 until min) null else ""
    }
}
