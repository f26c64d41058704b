/*
 * Lists LocalDate values as tappable rows, each showing the date formatted with the
 * format_year_month string resource, and reports a tapped row's date through
 * interaction.onLocalDateItemClick. Each holder subscribes to its row's clicks once, when it is
 * created, and adds that subscription to the AutoDisposable the owner passes in. bind only swaps
 * boundItem, so a recycled holder reports the date it currently shows.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewBottomSheetActionItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class MonthPickerAdapter(
    private val context:Context,
    private val disposable: AutoDisposable,
    private val items: List<LocalDate>,
    private var interaction : Interaction
) :
    RecyclerView.Adapter<MonthPickerViewHolder<LocalDate>>() {
    companion object {
        const val TAG = "AddressAdapter"
    }

    private val appOption = App.appOptions

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MonthPickerViewHolder<LocalDate>, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MonthPickerViewHolder<LocalDate> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_bottom_sheet_action_item, parent, false)
        // Holders format with the adapter's constructor context, not parent.context.
        return AddressItemViewHolder(context,view)
    }

    inner class AddressItemViewHolder(private val context: Context,v: View) : MonthPickerViewHolder<LocalDate>(v) {
        val binding = ViewBottomSheetActionItemBinding.bind(itemView)

        private var view: View? = null

        private var boundItem: LocalDate? = null

        init {
            view = v
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // boundItem stays null until the first bind, so a click before then is
                    // ignored.
                    boundItem?.let { interaction.onLocalDateItemClick(item = it) }
                }.addTo(disposable)
        }

        override fun bind(item: LocalDate) {
            with(binding) {
                root.visibility = View.VISIBLE
                // The pattern is read from resources on every bind, and a pattern the formatter
                // rejects makes ofPattern throw IllegalArgumentException.
                textView.text = item.format( DateTimeFormatter.ofPattern(context.resources.getString(R.string.format_year_month)))
                boundItem = item
            }
        }
    }
}
