/*
 * Styles one checkable time chip and wires it to interaction. bind runs on every rebind. It
 * colours and sizes the chip, sets its checked state from the item's "status" and formats its
 * "timeString" label. It then replaces the click subscription so that taps report the chip's new
 * checked state. The click subscription sits in a SerialDisposable registered with the shared
 * AutoDisposable, so it ends with that owner.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowEditReservationTimeBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class EditReservationViewHolder(
    itemView: View,
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private var itemId: String,
    private var legoItem: Map<*, *>,
) : RecyclerView.ViewHolder(itemView) {
    private val binding: ViewRowEditReservationTimeBinding = ViewRowEditReservationTimeBinding.bind(itemView)
    private val appOption: AppOptions = App.appOptions
    /**
     * A SerialDisposable holds one subscription at a time, so setting a new one disposes the one
     * before it.
     */
    private val clickSubscription: SerialDisposable = SerialDisposable().also { it.addTo(disposable) }
    fun bind(item: Map<*, *>) {
        // The cast throws unless legoItem holds a map under "lego".
        val lego: Map<*, *> = legoItem["lego"] as Map<*, *>
        // A ColorStateList takes the first matching state set. The empty set matches anything, so
        // it must stay last, after the checked entry.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val colors = intArrayOf(
            Color.parseColor(appOption.main),
            Color.parseColor(appOption.lightGray)
        )
        val color = GradientDrawable()
        color.setColor(ColorStateList(states, colors))
        color.cornerRadius = 10.dpToPx()
        binding.cbItem.setPadding(
            18.dpToPx().toInt(),
            9.dpToPx().toInt(),
            18.dpToPx().toInt(),
            9.dpToPx().toInt(),
        )
        binding.cbItem.setTextColor(
            ColorStateList(
                states,
                intArrayOf(
                    Color.parseColor(appOption.baseM3),
                    Color.parseColor(appOption.baseM2)
                )
            )
        )
        binding.cbItem.background = color
        // This size holds only on the hour-label path, because the "timeUnit" branch below resets
        // it to 13sp.
        if (appOption.sysLocale == "ko") {
            binding.cbItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        } else {
            binding.cbItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
        binding.cbItem.typeface = context.resources.getFont(R.font.pretendard_medium)

        // An active row is checked and reported as selected on every bind, including when it
        // scrolls back into view.
        if (item.containsKey("status") && item["status"].toString() == "active") {
            binding.cbItem.isChecked = true
            interaction.onReservationTimeItemClick(item, itemId, true)
        } else {
            binding.cbItem.isChecked = false
        }
        // With a "timeUnit" option, a "14:30" value parses as HH:mm and is reformatted with
        // format_reserve_time. Text that fails to parse is shown unchanged, and a missing value
        // shows as "null".
        if (lego.containsKey("options") && lego["options"].toMapAny().containsKey("timeUnit")) {
            binding.cbItem.text = try {
                LocalTime.parse(item["timeString"].toString(), DateTimeFormatter.ofPattern("HH:mm"))
                    .format(DateTimeFormatter.ofPattern(context.resources.getString(R.string.format_reserve_time)))
            } catch (e: Exception) {
                item["timeString"].toString()
            }
            binding.cbItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        } else {
            // Without "timeUnit", the same HH:mm input is reformatted with format_hour instead.
            binding.cbItem.text = try {
                LocalTime.parse(item["timeString"].toString(), DateTimeFormatter.ofPattern("HH:mm"))
                    .format(DateTimeFormatter.ofPattern(context.resources.getString(R.string.format_hour)))
            } catch (e: Exception) {
                item["timeString"].toString()
            }
        }
        // Disposing a click subscription clears the view's click listener, so the old one goes
        // before the new one is made.
        clickSubscription.set(null)
        clickSubscription.set(RxView.clicks(binding.cbItem)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (binding.cbItem.isChecked) {
                    interaction.onReservationTimeItemClick(item, itemId, true)
                } else {
                    interaction.onReservationTimeItemClick(item, itemId, false)
                }
            })
    }
}
