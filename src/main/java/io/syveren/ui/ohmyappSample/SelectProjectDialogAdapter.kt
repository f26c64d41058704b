/*
 * Binds each map to a radio-button row showing its "appName" value and keeps one row selected.
 * lastCheckedPosition holds the checked index. A tap on the radio button or on the row calls
 * interaction.onRadioItemClick with that row's map and stores the position. It then redraws every
 * row so only that one appears checked. Click subscriptions go into the disposable passed in.
 */
package io.syveren.ui.ohmyappSample

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRadioBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class SelectProjectDialogAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction
) :
    RecyclerView.Adapter<SelectProjectDialogBaseViewHolder<Map<*, *>>>() {

    private val appOption = App.appOptions
    /**
     * Starts at 0, which matches the activity's default of the first entry.
     */
    var lastCheckedPosition = Variable(0)

    override fun getItemCount() = items.size
    override fun onBindViewHolder(
        holder: SelectProjectDialogBaseViewHolder<Map<*, *>>,
        position: Int
    ) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectProjectDialogBaseViewHolder<Map<*, *>> {
        return RadioDialogViewHolder(
            context,
            LayoutInflater.from(parent.context).inflate(R.layout.view_radio, parent, false)
        )
    }

    inner class RadioDialogViewHolder(
        private val context: Context,
        v: View
    ) : SelectProjectDialogBaseViewHolder<Map<*, *>>(v) {
        private val binding = ViewRadioBinding.bind(itemView)
        private var view: View = v
        /**
         * Set on every bind, so click handlers registered only once report the item shown now, not
         * the one from the first bind.
         */
        private lateinit var currentItem: Map<*, *>
        private var clicksBound = false

        override fun bind(item: Map<*, *>) {

            // Worked out again on every bind. For example, after a tap on row 2 all rows are
            // rebound and only position 2 stays checked.
            binding.rbItem.isChecked = adapterPosition == lastCheckedPosition.value
            binding.tvTitle.text = item["appName"].toString()
            currentItem = item
            // Recycled holders are bound many times. The flag stops the click streams from being
            // subscribed again, which would fire the callback several times per tap.
            if (clicksBound) return
            clicksBound = true

            addTo(
                binding.rbItem
                    .clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onRadioItemClick(currentItem)
                        // adapterPosition is read at tap time, so it gives the holder's current
                        // position.
                        lastCheckedPosition.value = adapterPosition
                        notifyDataSetChanged()
                    },
                disposable
            )

            // Same handling as the radio button, so a tap anywhere on the row selects it.
            addTo(
                binding.root
                    .clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onRadioItemClick(currentItem)
                        lastCheckedPosition.value = adapterPosition
                        notifyDataSetChanged()
                    },
                disposable
            )
        }

    }

    companion object {
        const val TAG = "RadioDialogAdapter"
    }
}
