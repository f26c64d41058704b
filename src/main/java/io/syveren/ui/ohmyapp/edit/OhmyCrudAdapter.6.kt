/*
 * Binds form rows described by maps to RecyclerView rows; the holder shown handles date, time and
 * datetime fields. On bind it picks a stored value from `data`, the current moment, or nothing,
 * and writes it into the text view. It then subscribes to that view's text changes, which report
 * the value to `interaction` and, when enabled, check it against day or minute limits. Each holder
 * keeps its own `CompositeDisposable`, cleared at the start of every bind, so a recycled holder
 * only listens for the item it currently shows.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dateFormat
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.showAlertDialog
import io.syveren.utils.stringDateFormat
import io.syveren.utils.timeFormat
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * `data` holds stored field values keyed by item id, and `appOption.hint` supplies the hint
 * colour. `isFlex` makes each date row wrap its width. A non-null `parentPosition` is reported on
 * clicks in place of the holder's own adapter position.
 */
public class OhmyCrudAdapter(
    private val items: MutableList<Map<*, *>>,
    private val context: Context,
    private val interaction: Interaction,
    private val appOption: AppOptions,
    private val data: Map<*, *> = hashMapOf<Any?, Any?>(),
    private val isFlex: Boolean = false,
    private val parentPosition: Int? = null,
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {
    private val disposable = AutoDisposable()

    // Row for date, time and datetime fields; checks the chosen value against the min and max limits.
    public inner class DateTimeViewHolder(
        private val context: Context,
        private val binding: ViewRowCrudDateBinding,
    ) : OhmyCrudViewHolder<Map<*, *>>(binding) {
        // Copied from the outer adapter in `init`; events from the row go through it.
        private val interaction: Interaction
        // Collects this holder's text, click and dialog subscriptions so that the next bind can
        // drop them all at once.
        private val disposables: CompositeDisposable = CompositeDisposable()
        // Root view of the binding, handed to `setRowStyle` at the end of bind.
        private var view: View? = binding.root

        init {
            this.interaction = this@OhmyCrudAdapter.interaction
        }

        public override fun bind(item: Map<*, *>) {
            // Clearing first keeps a reused holder from acting on the text or clicks of the item
            // it showed before.
            disposables.clear()
            try {
                // `Color.parseColor` throws on a malformed colour string; the catch logs it so
                // that the rest of the row still binds.
                binding.tvDateTime.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }

            // Range checks in the text listener run only when the item's `isCallBack` flag is
            // true; an absent flag leaves them off.
            var disabledCallBack = false
            if (item.containsKey("isCallBack")) {
                disabledCallBack = parseBoolean(item["isCallBack"])
            }

            // `lego` describes the field kind (`name`), display `format` and optional limits; a
            // missing or non-map value fails the cast here.
            val lego = item["lego"] as Map<*, *>
            // Current moment in ISO-like form for the field's kind; any name other than date or
            // time is formatted as a datetime.
            val newValue = when (lego["name"]) {
                "datetime" -> LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                "date" -> LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                "time" -> LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))
                else -> LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
            }

            // A non-empty `style.hint` turns off the current-time default, so an empty field shows
            // its hint instead.
            var disabledDefaultData = false
            if (item.containsKey("style") && item.toMapAny()["style"].toMapAny().containsKey("hint")) {
                disabledDefaultData = item.toMapAny()["style"].toMapAny()["hint"].toString().isNotEmpty()
            }

            // Precedence: a stored value for this id, then the current moment unless a hint is
            // set, then an empty string.
            val defaultData = if (data.containsKey(item["id"])) {
                data[item["id"]].toString()
            } else if (!disabledDefaultData) {
                newValue
            } else {
                ""
            }

            // With a `format`, the raw value goes through the helper matching the kind; unknown
            // kinds and rows without a format show it unchanged.
            if (lego.containsKey("format")) {
                when (lego["name"]) {
                    "datetime" -> {
                        binding.tvDateTime.text = defaultData.stringDateFormat(lego["format"].toString())
                    }
                    "date" -> {
                        binding.tvDateTime.text = defaultData.dateFormat(lego["format"].toString())
                    }
                    "time" -> {
                        binding.tvDateTime.text = defaultData.timeFormat(lego["format"].toString())
                    }
                    else -> {
                        binding.tvDateTime.text = defaultData
                    }
                }
            } else {
                binding.tvDateTime.text = defaultData
            }

            // RxBinding's `textChanges` emits the current text on subscribe, so the value is
            // reported once right away and again on every later edit.
            binding.tvDateTime.textChanges().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The value reported is the stored one or `newValue`, not the view text.
                    // Nothing is reported when there is no stored value and a hint disabled the
                    // default.
                    if (data.containsKey(item["id"])) {
                        inputData[item["id"].toString()] = data[item["id"]].toString()
                        interaction.onCrudDataChange(
                            item["id"].toString(), data[item["id"]].toString()
                        )
                    } else if (!disabledDefaultData) {
                        inputData[item["id"].toString()] = newValue
                        interaction.onCrudDataChange(
                            item["id"].toString(), newValue
                        )
                    }

                    // Validation needs all of: the callback flag, non-empty text, a datetime or
                    // time kind, and at least one of `minValue` or `maxValue`.
                    if (disabledCallBack && binding.tvDateTime.text.toString().isNotEmpty() && (lego["name"].toString() == "datetime" || lego["name"].toString() == "time") && (lego.containsKey(
                            "minValue"
                        ) || lego.containsKey("maxValue"))) {
                        // A failed min check skips the max check, so at most one dialog appears
                        // per text change.
                        var hasError: Boolean = false
                        if (lego["name"].toString() == "datetime") {
                            // First parses the text with the field's own format. If that fails it
                            // retries as a date-only format at midnight. For example, pattern
                            // `dd/MM/yyyy` becomes `dd/MM/yyyyHH:mm:ss` and "00:00:00" is appended
                            // to the text.
                            val dateRaw = try {
                                LocalDateTime.parse(
                                    binding.tvDateTime.text.toString(),
                                    DateTimeFormatter.ofPattern(lego["format"].toString())
                                )
                            } catch (e: Exception) {
                                try {
                                    LocalDateTime.parse(
                                        "${binding.tvDateTime.text}00:00:00",
                                        DateTimeFormatter.ofPattern("${lego["format"]}HH:mm:ss")
                                    )
                                } catch (e2: Exception) {
                                    Log.e("CrudAdapter", e2.stackTraceToString())
                                    // When neither parse works, the error is logged and this
                                    // emission ends without a range check or clearing the field.
                                    return@subscribe
                                }
                            }

                            // Converts through `Date` at the system zone; `calendarValueLocal`
                            // below turns it back into a local date-time for the comparison.
                            val date = Date(
                                dateRaw.atZone(ZoneId.systemDefault()).toInstant()
                                    ?.toEpochMilli() ?: 0
                            )
                            val currentLocalDate =
                                LocalDateTime.now()
                            val calendarValueLocal =
                                date.toInstant()
                                    .atZone(ZoneId.systemDefault())
                                    .toLocalDateTime()

                            if (lego.containsKey("minValue")) {
                                // The limit is the first element of a list of numbers, truncated
                                // to Int, so `[2.7]` gives 2. A non-list or empty list throws
                                // here.
                                val minValue = (((lego["minValue"] as List<*>)[0] as Number)
                                    .toDouble()).toInt()
                                // A custom `minValueMessage` wins; otherwise the resource text is
                                // formatted with the limit.
                                val minValueMessage = if (lego.containsKey("minValueMessage")) {
                                    lego["minValueMessage"].toString()
                                } else {
                                    String.format(
                                        context.resources.getString(R.string.msg_error_calendar_min),
                                        minValue
                                    )
                                }
                                // Whole calendar days from today to the chosen date, ignoring time
                                // of day. Choosing tomorrow at 00:01 when it is 23:59 gives 1, and
                                // past dates give negative values.
                                val diff = ChronoUnit.DAYS.between(
                                    currentLocalDate.toLocalDate(),
                                    calendarValueLocal.toLocalDate()
                                )

                                // With `minValue` 1, today (0) and any past date are rejected.
                                if (diff < minValue) {
                                    hasError = true
                                    // The dialog's result is subscribed only to show it; its
                                    // disposable joins `disposables`, so the next bind disposes
                                    // it.
                                    showAlertDialog(
                                        context,
                                        message = minValueMessage,
                                        title = "${
                                            this.context.resources.getString(R.string.str_change_fail)
                                        } \uD83D\uDE05"
                                    ).toObservable().subscribe().addTo(disposables)
                                }
                            }

                            if (hasError.not() && lego.containsKey("maxValue")) {
                                val maxValue = (((lego["maxValue"] as List<*>)[0] as Number)
                                    .toDouble()).toInt()
                                val maxValueMessage = if (lego.containsKey("maxValueMessage")) {
                                    lego["maxValueMessage"].toString()
                                } else {
                                    String.format(
                                        context.resources.getString(R.string.msg_error_calendar_max),
                                        maxValue
                                    )
                                }
                                // Same day count as the min check; `maxValue` 30 rejects a date 31
                                // days ahead.
                                val diff = ChronoUnit.DAYS.between(
                                    currentLocalDate.toLocalDate(),
                                    calendarValueLocal.toLocalDate()
                                )
                                if (diff > maxValue) {
                                    hasError = true
                                    showAlertDialog(
                                        context,
                                        message = maxValueMessage,
                                        title = "${
                                            this.context.resources.getString(R.string.str_change_fail)
                                        } \uD83D\uDE05"
                                    ).toObservable().subscribe().addTo(disposables)
                                }
                            }

                        } else if (lego["name"].toString() == "time") {

                            // Time values fall back to `HH:mm:ss` when the field's format does not
                            // parse the text.
                            val dateRaw = try {
                                LocalTime.parse(
                                    binding.tvDateTime.text.toString(),
                                    DateTimeFormatter.ofPattern(lego["format"].toString())
                                )
                            } catch (e: Exception) {
                                LocalTime.parse(
                                    binding.tvDateTime.text.toString(),
                                    DateTimeFormatter.ofPattern("HH:mm:ss")
                                )
                            }

                            // Puts the chosen time on today's date to build an instant;
                            // `calendarValueLocal` then turns that back into a LocalTime.
                            val date = Date(
                                dateRaw.atDate(
                                    LocalDate.now()
                                ).atZone(ZoneId.systemDefault()).toInstant()
                                    ?.toEpochMilli() ?: 0
                            )
                            // Formats now with the field's format and parses the result as an ISO
                            // time. With `HH:mm`, 14:05:42 becomes 14:05, so seconds are dropped.
                            // When that output is not ISO-parsable, `HH:mm` is used instead.
                            val currentLocalTime = try {
                                LocalTime.parse(
                                    LocalTime.now()
                                        .format(DateTimeFormatter.ofPattern(lego["format"].toString()))
                                )
                            } catch (e: Exception) {
                                LocalTime.parse(
                                    LocalTime.now()
                                        .format(DateTimeFormatter.ofPattern("HH:mm"))
                                )
                            }
                            val calendarValueLocal =
                                LocalTime.ofInstant(date.toInstant(), ZoneId.systemDefault())

                            if (lego.containsKey("minValue")) {
                                val minValue = (((lego["minValue"] as List<*>)[0] as Number)
                                    .toDouble()).toInt()
                                val minValueMessage = if (lego.containsKey("minValueMessage")) {
                                    lego["minValueMessage"].toString()
                                } else {
                                    String.format(
                                        context.resources.getString(R.string.msg_error_calendar_min),
                                        minValue
                                    )
                                }
                                // Minutes from now to the chosen time within one day, negative
                                // when earlier. Now 14:05 and chosen 13:50 give -15; `toMinutes`
                                // truncates toward zero.
                                val diff =
                                    Duration.between(currentLocalTime, calendarValueLocal).toMinutes()

                                // With `minValue` 30 and now 14:05, choosing 14:20 (15 minutes) is
                                // rejected.
                                if (diff.toInt() < minValue) {
                                    hasError = true
                                    showAlertDialog(
                                        context,
                                        message = minValueMessage,
                                        title = "${
                                            this.context.resources.getString(R.string.str_change_fail)
                                        } \uD83D\uDE05"
                                    ).toObservable().subscribe().addTo(disposables)
                                }
                            }

                            if (hasError.not() && lego.containsKey("maxValue")) {
                                val maxValue = (((lego["maxValue"] as List<*>)[0] as Number)
                                    .toDouble()).toInt()
                                val maxValueMessage = if (lego.containsKey("maxValueMessage")) {
                                    lego["maxValueMessage"].toString()
                                } else {
                                    String.format(
                                        context.resources.getString(R.string.msg_error_calendar_max),
                                        maxValue
                                    )
                                }
                                val diff =
                                    Duration.between(currentLocalTime, calendarValueLocal).toMinutes()

                                // With `maxValue` 120 and now 14:05, choosing 16:30 (145 minutes)
                                // is rejected.
                                if (diff.toInt() > maxValue) {
                                    hasError = true
                                    showAlertDialog(
                                        context,
                                        message = maxValueMessage,
                                        title = "${
                                            this.context.resources.getString(R.string.str_change_fail)
                                        } \uD83D\uDE05"
                                    ).toObservable().subscribe().addTo(disposables)
                                }
                            }

                        }

                        // A failed check empties the view, the input entry and the reported value.
                        // Emptying the view fires the text listener again, but empty text skips
                        // the range check.
                        if (hasError) {
                            binding.tvDateTime.text = ""
                            inputData[item["id"].toString()] = ""
                            interaction.onCrudDataChange(item["id"].toString(), "")
                        }

                    }
                }.addTo(disposables)

            // Items carrying a `validation` entry are registered with the interaction under their
            // id on every bind.
            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }

            // Clicks hand the item, its position, id and kind to the interaction, which shows the
            // picker. `parentPosition` replaces the adapter position when this adapter sits inside
            // another row.
            binding.tvDateTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onDateTimeItemClicked(item,
                    parentPosition ?: adapterPosition,
                    item["id"].toString(),
                    lego["name"].toString()
                )
            }.addTo(disposables)

            // In flex layouts the date container sizes to its content rather than the width the
            // layout gives it.
            if (isFlex) {
                binding.lyDateTime.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Styling is applied only when the item has a `style` entry, keyed by this binding's
            // name.
            if (item.containsKey("style")) {
                setRowStyle(
                    item, view, "ViewRowCrudDateBinding", context
                )
            }
        }
    }
}
