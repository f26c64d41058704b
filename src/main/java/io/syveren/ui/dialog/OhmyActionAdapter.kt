/*
 * Lists action entries, each one a map, as tappable rows labeled by the entry's "text" value, and
 * on a tap calls interaction.onActionItemClick with that entry and a copy of itemData. Click
 * wiring matches the month picker: each holder makes one subscription at creation and adds it to
 * the owner's AutoDisposable. bind updates boundItem, so recycled rows report their current entry.
 * In dark color mode the labels are drawn white.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.graphics.Color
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

class OhmyActionAdapter(
    private val context:Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction : Interaction,
    private var createUserId:String = "",
    private var itemData:Map<String,Any>) :
    RecyclerView.Adapter<OhmyActionViewHolder<Map<*,*>>>() {
    companion object {
        const val TAG = "AddressAdapter"
    }

    private val appOption = App.appOptions

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: OhmyActionViewHolder<Map<*,*>>, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyActionViewHolder<Map<*,*>> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_bottom_sheet_action_item, parent, false)
        return AddressItemViewHolder(context,view)
    }

    inner class AddressItemViewHolder(private val context: Context,v: View) : OhmyActionViewHolder<Map<*,*>>(v) {
        val binding = ViewBottomSheetActionItemBinding.bind(itemView)

        private var view: View? = null

        private var boundItem: Map<*,*>? = null

        init {
            view = v
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // toMutableMap builds a new map on each click, so the receiver may change it
                    // without altering this adapter's itemData.
                    boundItem?.let { interaction.onActionItemClick(it, itemData.toMutableMap()) }
                }.addTo(disposable)
        }

        override fun bind(item: Map<*,*>) {
            with(binding) {
                root.visibility = View.VISIBLE
                // A missing or null "text" entry shows the literal string "null", since toString
                // is called on the nullable value.
                textView.text = item["text"].toString()

                // Other modes keep the text color set by the layout.
                if (appOption.colorMode == "dark") {
                    textView.setTextColor(Color.parseColor("#FFFFFF"))
                }

                boundItem = item
            }
        }
    }
}
