/*
 * Lists filter options stored as maps, labels each row with its _name value, and reports the
 * tapped map through onBottomSheetFilterItemClick. Each holder subscribes to row clicks once, when
 * it is created, and reads boundItem only when a click arrives. Because of this, a recycled holder
 * reports the item it last displayed without subscribing again on each bind.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewBottomSheetActionItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class BottomSheetFilterAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction
) : RecyclerView.Adapter<BottomSheetFilterViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "AddressAdapter"
    }

    private val appOption = App.appOptions

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BottomSheetFilterViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BottomSheetFilterViewHolder<Map<*, *>> {
        return AddressItemViewHolder(
            context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_bottom_sheet_action_item, parent, false)
        )
    }

    inner class AddressItemViewHolder(private val context: Context, v: View) :
        BottomSheetFilterViewHolder<Map<*, *>>(v) {

        val binding = ViewBottomSheetActionItemBinding.bind(itemView)

        private var view: View = v

        /**
         * Null until the first bind, so a click that arrives before then does nothing.
         */
        private var boundItem: Map<*, *>? = null

        init {
            // This subscription is made once per holder and added to the shared AutoDisposable; it
            // is never cleared on rebind.
            binding.root.clicks().observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe {
                boundItem?.let { interaction.onBottomSheetFilterItemClick(it) }
            }.addTo(disposable)
        }

        override fun bind(item: Map<*, *>) {
            binding.root.visibility = View.VISIBLE
            // A missing _name key shows the text null, because toString on a null value returns
            // that string.
            binding.textView.text = item["_name"].toString()
            boundItem = item
        }
    }
}
