/*
 * Shows a list of strings as rows, each text decorated with the unit text and delimiter found in
 * the "lego" map of legoItem. The adapter passes its own constructor values into every ViewHolder
 * it creates, so all rows share the same item, meta, metaCode and position. A click on a row
 * reports the plain string through Interaction.onCrudDataChange and, when clickable is true, also
 * calls onRowFeedItemClick. Click subscriptions are added to the shared AutoDisposable, which
 * controls how long they live.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyTagItemAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private var items: List<String>,
    private var interaction: Interaction,
    private val clickable: Boolean,
    private val item: Map<*, *>,
    private val meta: Map<*, *>,
    private val legoItem: Map<*, *>,
    private val metaCode: String,
    private val position: Int
) : RecyclerView.Adapter<OhmyTagItemAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isLast is true only for the final index, so a delimiter goes between entries and never
        // after the last one; a one-item list gets no delimiter.
        holder.bind(items[position] , position == items.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.view_row_check_box_group_item, parent, false
            )
        // Here position is the adapter's constructor property, not a row index, so every holder
        // reports the same itemPosition on click.
        return ViewHolder(
            context,
            disposable,
            interaction,
            clickable,
            item,
            meta,
            legoItem,
            metaCode,
            position,
            v
        )
    }

    class ViewHolder(
        private val context: Context,
        private val disposable: AutoDisposable,
        private val interaction: Interaction,
        private val clickable: Boolean,
        private val itemData: Map<*, *>,
        private val meta: Map<*, *>,
        private val legoItem: Map<*, *>,
        private val metaCode: String,
        private val itemPosition: Int,
        private var view: View
    ) :
        RecyclerView.ViewHolder(view) {

        private var appOption: AppOptions

        private var binding: ViewRowCheckBoxGroupItemBinding
        init {
            appOption = App.appOptions
            binding = ViewRowCheckBoxGroupItemBinding.bind(itemView)
        }

        fun bind(item: String , isLast:Boolean) {
            // legoItem must hold a map under "lego"; otherwise this cast throws.
            val legoProps = legoItem["lego"] as Map<*, *>
            var itemStr = item
            // for add unitText
            if (legoProps.containsKey("unitText")) {
                if (legoProps.containsKey("unitTextPosition")) {

                    // Example: item "5" with unitText "kg" gives "kg5" for "start", and "5kg" for
                    // "end", for any other value, or when unitTextPosition is absent.
                    itemStr = when (legoProps["unitTextPosition"]) {
                        "start" -> {
                            "${legoProps["unitText"]}$itemStr"
                        }
                        "end" -> {
                            "$itemStr${legoProps["unitText"]}"
                        }
                        else -> {
                            "$itemStr${legoProps["unitText"]}"
                        }
                    }
                } else {
                    itemStr = "$itemStr${legoProps["unitText"]}"
                }
            }
            // The delimiter is appended after the unit text, so "5kg" with delimiter "," becomes
            // "5kg,".
            if(legoProps.containsKey("delimiter") && !isLast) {
                itemStr = "$itemStr${legoProps["delimiter"]}"
            }
            binding.tvItem.text = itemStr
            RxView.clicks(view).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Sends the undecorated string, not itemStr; a missing id arrives as the text
                // "null".
                interaction.onCrudDataChange(legoItem["id"].toString(),item)
                if (clickable) {
                    interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)
                }
            }.addTo(disposable)

            if (legoItem.containsKey("style")) {
                setRowStyle(legoItem, view, "ViewRowCheckBoxGroupItemBinding", context)
            }

        }
    }

    companion object {
        const val TAG = "SecretTalkAdapter"
    }

}
