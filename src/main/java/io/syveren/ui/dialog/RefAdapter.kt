/*
 * Lists maps as plain text rows, showing each map's value under mainKey, and reports a tapped
 * row's map to interaction through onRefItemClick. Row and divider colours are read from the
 * app-wide options on every bind. Each row's click subscription is tied to the shared disposable.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRefItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * mainKey picks which entry of every map becomes the row text.
 */
class RefAdapter(private val context: Context,
                         private val disposable: AutoDisposable,
                         private val items: List<Map<*,*>>,
                         private var interaction: Interaction,
                         private val mainKey : String) : RecyclerView.Adapter<RefViewHolder<Map<*,*>>>() {

    companion object {

        const val TAG = "AddressAdapter"
    }

    private val appOption = App.appOptions

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onBindViewHolder(holder: RefViewHolder<Map<*, *>>, position: Int) {

        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefViewHolder<Map<*, *>> {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_ref_item, parent, false)
        return RefItemViewHolder(context, view)
    }

    inner class RefItemViewHolder(private val context: Context, v: View) : RefViewHolder<Map<*,*>>(v) {

        private val binding = ViewRefItemBinding.bind(itemView)

        private var view = v

        override fun bind(item: Map<*, *>) {

            // Color.parseColor throws IllegalArgumentException if appOption.bg or appOption.line
            // is not a colour string such as "#RRGGBB".
            binding.lyRefItem.setBackgroundColor(Color.parseColor(appOption.bg))

            binding.view4.setBackgroundColor(Color.parseColor(appOption.line))

            // An item without mainKey shows "null", since toString on a null value returns that
            // text.
            binding.tvRefItem.text = item[mainKey].toString()

            // The click is bound to the whole row view, so a tap anywhere on it sends this item.
            RxView.clicks(view)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onRefItemClick(item)
                    }.addTo(disposable)
        }
    }
}
