/*
 * Renders one reservation time slot as a styled button and wires its click to an action chosen by
 * the slot's state. bind reads the item's timeString and optional data.status. Active slots use
 * the main color and send clicks to onReservationTimeDeleteClick. Reserve and onReserving slots
 * get a label and no action. Any other status, or no data at all, sends clicks to
 * onReservationTimeCreateClick. One SerialDisposable, registered with the shared AutoDisposable,
 * holds the current click subscription so that each rebind replaces it.
 */
package io.syveren.ui.ohmyapp.multi

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRowReservationTimeBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.parseDouble
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * All constructor values except itemView stay fixed for the life of the holder and are passed
 * unchanged to the Interaction callbacks together with the bound item.
 */
class ReservationViewHolder(
    itemView: View,
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val scheduleInfo: Map<*, *>,
    private val parentPosition: Int,
    private val selectedDate: LocalDate,
    private val position: Int,
    private val reservationByMeta: Map<*, *> = mutableMapOf<Any?, Any?>(),
    private val legoItem: Map<*, *> = mapOf<Any?, Any?>()
) : RecyclerView.ViewHolder(itemView) {

    private val binding = ViewRowReservationTimeBinding.bind(itemView)
    private val appOption = App.appOptions
    /**
     * SerialDisposable holds at most one subscription, and set disposes the one it replaces.
     * Because it is added to the AutoDisposable, any live click subscription ends when that owner
     * disposes.
     */
    private val clickDisposable = SerialDisposable().also { it.addTo(disposable) }

    @SuppressLint("SetTextI18n")
    fun bind(item: Map<*, *>) {
        // The last bind's click subscription ends before a new one takes the button: ending it
        // after would clear the new one's click listener.
        clickDisposable.get()?.dispose()
        // Only lego.options.timeUnit is read from this map; it picks the label pattern below.
        val lego = legoItem.toMapAny()["lego"].toMapAny()

        // A new drawable is made on every bind, so a background color from the item previously
        // shown in this holder cannot carry over.
        val drawable = GradientDrawable()
        drawable.cornerRadius = dpToPx(10)

        binding.btnTime.text = item["timeString"].toString()
        // These padding values are the default; the reserve branch overrides them.
        binding.btnTime.setPadding(
            dpToPx(18).toInt(),
            dpToPx(9).toInt(),
            dpToPx(18).toInt(),
            dpToPx(9).toInt()
        )
        // The Korean locale starts at 15sp and others at 13sp, but the timeUnit branch below
        // resets every locale to 13sp.
        if (appOption.sysLocale == "ko") {
            binding.btnTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        } else {
            binding.btnTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
        binding.btnTime.typeface = context.resources.getFont(R.font.pretendard_medium)
        // A timeUnit that parses above zero selects the format_reserve_time pattern; zero, a
        // negative value or a missing key selects format_hour. For example, "30" parses to 30.0,
        // which is greater than 0, so the reserve-time pattern is used.
        if (lego.containsKey("options") && lego["options"].toMapAny().containsKey("timeUnit") && parseDouble(lego["options"].toMapAny()["timeUnit"].toString()) > 0.0) {

            // Parsing requires exactly HH:mm. For example, "9:00" has a one-digit hour, fails to
            // parse, and is shown as the raw string.
            binding.btnTime.text = try {
                LocalTime.parse(
                    "${item["timeString"]}",
                    DateTimeFormatter.ofPattern("HH:mm")
                ).format(
                    DateTimeFormatter.ofPattern(context.resources.getString(R.string.format_reserve_time))
                )
            } catch (e: Exception) {
                "${item["timeString"]}"
            }
            binding.btnTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        } else {
            binding.btnTime.text = try {
                LocalTime.parse(
                    "${item["timeString"]}",
                    DateTimeFormatter.ofPattern("HH:mm")
                ).format(
                    DateTimeFormatter.ofPattern(context.resources.getString(R.string.format_hour))
                )
            } catch (e: Exception) {
                "${item["timeString"]}"
            }
        }

        // The presence of a data map decides whether the slot has a status at all. The cast throws
        // if data is present but is not a Map.
        if (item.containsKey("data")) {
            val data = item["data"] as Map<*, *>
            when {
                // status is compared through toString, so a null status becomes "null" and falls
                // to the create branch.
                data["status"].toString() == "active" -> {
                    drawable.setColor(Color.parseColor(appOption.main))
                    binding.btnTime.background = drawable
                    binding.btnTime.setTextColor(Color.parseColor(appOption.baseM3))

                    // 삭제
                    clickDisposable.set(binding.btnTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // Unlike the create path, this handler does not receive scheduleInfo.
                        interaction.onReservationTimeDeleteClick(item, parentPosition, selectedDate, position, reservationByMeta)
                    })
                }
                // Both reserving states look the same and cannot be tapped for an action.
                data["status"].toString() == "reserve" || data["status"].toString() == "onReserving" -> {
                    if (appOption.sysLocale == "ko") {
                        binding.btnTime.setPadding(
                            dpToPx(5).toInt(),
                            dpToPx(9).toInt(),
                            dpToPx(5).toInt(),
                            dpToPx(9).toInt()
                        )
                    } else {
                        // Only non-Korean locales use tighter vertical padding and 12sp, because
                        // their label below spans two lines.
                        binding.btnTime.setPadding(
                            dpToPx(5).toInt(),
                            dpToPx(4).toInt(),
                            dpToPx(5).toInt(),
                            dpToPx(4).toInt()
                        )
                        binding.btnTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    }

                    drawable.setColor(Color.parseColor(appOption.baseM3))
                    binding.btnTime.setTextColor(Color.parseColor(appOption.base0))
                    binding.btnTime.background = drawable
                    // The empty subscription still replaces the previous one, so a recycled button
                    // loses any earlier create or delete handler.
                    clickDisposable.set(binding.btnTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe())
                    // Korean puts the hour, a fixed suffix from the pattern, and the reservation
                    // string on one line; other locales put the hour and the string on separate
                    // lines. If parsing fails, str_reservation_reserve is shown instead of the raw
                    // time.
                    binding.btnTime.text =
                        try {
                            if (appOption.sysLocale == "ko") {
                                (LocalTime.parse("${item["timeString"]}", DateTimeFormatter.ofPattern("HH:mm"))
                                    .format(DateTimeFormatter.ofPattern("HH시")) + " " + context.resources.getString(
                                    R.string.str_reservation
                                ))
                            } else {
                                (LocalTime.parse("${item["timeString"]}", DateTimeFormatter.ofPattern("HH:mm"))
                                    .format(DateTimeFormatter.ofPattern("HH")) + "\n" + context.resources.getString(
                                    R.string.str_reservation
                                ))
                            }
                        } catch (e: Exception) {
                            context.resources.getString(R.string.str_reservation_reserve)
                        }
                }
                else -> {
                    // 예약 생성
                    drawable.setColor(Color.parseColor(appOption.lightGray))
                    binding.btnTime.setTextColor(Color.parseColor(appOption.baseM2))
                    binding.btnTime.background = drawable
                    // scheduleInfo is passed only on the create path.
                    clickDisposable.set(binding.btnTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onReservationTimeCreateClick(item, scheduleInfo, parentPosition, selectedDate, position, reservationByMeta)
                    })
                }
            }
        } else {
            // 예약 생성
            drawable.setColor(Color.parseColor(appOption.lightGray))
            binding.btnTime.setTextColor(Color.parseColor(appOption.baseM2))
            binding.btnTime.background = drawable
            // This is the same create wiring as the status fallback above, used for items that
            // have no data key.
            clickDisposable.set(binding.btnTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onReservationTimeCreateClick(item, scheduleInfo, parentPosition, selectedDate, position, reservationByMeta)
            })
        }
    }
}
