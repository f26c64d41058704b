/*
 * Binds each map in items to a row with a radio button and its "_name" text, keeping a single
 * selection through lastCheckedPosition. A tap on either the button or the whole row reports the
 * item to interaction, stores the row's position, and rebinds every row. As a result, bind checks
 * only the tapped row and clears the others. Click subscriptions are added to the disposable
 * passed in by the activity.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRadioBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.rx.Variable
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class RadioDialogAdapter(
        private val context: Context,
        private val disposable: AutoDisposable,
        private val items: List<Map<*,*>>,
        private var interaction: Interaction) : RecyclerView.Adapter<RadioDialogBaseViewHolder<Map<*,*>>>() {

    companion object {

        const val TAG = "RadioDialogAdapter"

    }

    private val appOption = App.appOptions

    /**
     * Position of the checked row. It starts at 0, so the first row shows as checked, matching the
     * activity's default selectedItem.
     */
    var lastCheckedPosition = Variable(0)

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onBindViewHolder(holder: RadioDialogBaseViewHolder<Map<*, *>>, position: Int) {

        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioDialogBaseViewHolder<Map<*, *>> {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_radio, parent, false)
        return RadioDialogViewHolder(context, view)
    }

    inner class RadioDialogViewHolder(private val context: Context, v: View) : RadioDialogBaseViewHolder<Map<*,*>>(v) {

        private val binding = ViewRadioBinding.bind(itemView)

        private var view = v

        override fun bind(item: Map<*, *>) {
            // Checked state is recomputed on every bind rather than kept in the view, since a
            // recycled view still carries the state of an earlier row.
            binding.rbItem.isChecked =(adapterPosition == lastCheckedPosition.value)
            // A missing "_name" key shows the text "null", because toString on a null value
            // returns that string.
            binding.tvTitle.text = item["_name"].toString()

            binding.rbItem.apply {

                RxView.clicks(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onRadioItemClick(item)
                            lastCheckedPosition.value = adapterPosition
                            // A full refresh is needed so the previously checked row is rebound
                            // and unchecked. For example, tapping row 2 while row 0 is checked
                            // moves the value from 0 to 2, and both rows redraw.
                            notifyDataSetChanged()
                        }.addTo(disposable)
            }

            // Same handling as the radio button, so tapping anywhere on the row selects it.
            binding.root.apply {

                RxView.clicks(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onRadioItemClick(item)
                            lastCheckedPosition.value = adapterPosition
                            notifyDataSetChanged()
                        }.addTo(disposable)
            }
        }
    }
}
