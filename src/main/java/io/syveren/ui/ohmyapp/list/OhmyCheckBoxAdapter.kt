/*
 * Lays out a group of items as text rows. A row gets a label only when its "_code" appears in
 * legoItem["lego"]["dataCodes"], and the label can carry a unit text and a trailing delimiter.
 * Every holder is built with the same adapter-level item, meta, legoItem, metaCode, position and
 * rowAction. A click is routed to one of three interaction callbacks, chosen in order of priority.
 * When legoItem has a "style", it is applied to each row.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyCheckBoxAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private var items: List<Map<*, *>>,
    private var interaction: Interaction,
    private val clickable: Boolean,
    private val item: Map<*, *>,
    private val meta: Map<*, *>,
    private val legoItem: Map<*, *>,
    private val metaCode: String,
    private val position: Int,
    private val rowAction: Map<String, Any?> = mutableMapOf(),
    ) : RecyclerView.Adapter<OhmyCheckBoxAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isLast is passed so the delimiter is left off the final row.
        holder.bind(items[position],position == items.size - 1)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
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
            rowAction,
            LayoutInflater.from(parent.context).inflate(R.layout.view_row_check_box_group_item,parent,false)
        )
    }

    /**
     * Nested rather than inner, so it gets all the adapter's state through its constructor. Here
     * itemPosition and itemData are the adapter's position and item, not this row's.
     */
    class ViewHolder(private val context: Context, private val disposable: AutoDisposable, private val interaction: Interaction, private val clickable: Boolean, private val itemData: Map<*,*>, private val meta: Map<*, *>, private val legoItem: Map<*, *>, private val metaCode: String, private val itemPosition: Int, private val rowAction: Map<String, Any?> = mutableMapOf(), v: View) : RecyclerView.ViewHolder(v) {
        private val appOption = App.appOptions
        private val binding = ViewRowCheckBoxGroupItemBinding.bind(itemView)
        /**
         * The inflated visibility and text are recorded once so that bind can reset a recycled row
         * to them before deciding what to show.
         */
        private val inflatedVisibility = binding.tvItem.visibility
        private val inflatedText = binding.tvItem.text
        private var view = v

        fun bind(item: Map<*, *>,isLast:Boolean){
           binding.tvItem.visibility = inflatedVisibility
           binding.tvItem.text = inflatedText
           // legoItem must hold a "lego" map with a "dataCodes" list, or these casts throw. If no
           // entry's "_code" matches, the row keeps its inflated text and visibility.
           for(childItem in (legoItem["lego"]as Map<*, *>)["dataCodes"] as List<Map<*, *>> ){
               if (childItem["_code"] != item["_code"]) {
                   continue
               }else{
                   binding.tvItem.visibility = View.VISIBLE
                   var tvText = item["_name"].toString()
                   // A "unitTextPosition" of "start" puts unitText before the name. "end", any
                   // other value, or no key at all puts it after. For example, a name of "5" with
                   // a unitText of "kg" gives "kg5" or "5kg".
                   if((legoItem["lego"] as Map<*, *>).containsKey("unitText")){
                       if((legoItem["lego"] as Map<*, *>).containsKey("unitTextPosition")){
                              when ((legoItem["lego"] as Map<*, *>)["unitTextPosition"]){
                                "start" -> {
                                    tvText = "${(legoItem["lego"]as Map<*, *>)["unitText"]}$tvText" }
                                "end" -> {
                                    tvText = "$tvText${(legoItem["lego"]as Map<*, *>)["unitText"]}" }
                                else -> {
                                    tvText = "$tvText${(legoItem["lego"]as Map<*, *>)["unitText"]}" }
                              }
                       }else{
                           tvText = "$tvText${(legoItem["lego"]as Map<*, *>)["unitText"]}"
                       }

                   }
                   // With a delimiter of ",", the rows A and B read "A," and "B", because the last
                   // row gets no delimiter.
                   if((legoItem["lego"] as Map<*, *>).containsKey("delimiter") && !isLast){
                       tvText = "$tvText${(legoItem["lego"]as Map<*, *>)["delimiter"]}"
                   }
                   binding.tvItem.text = tvText
                   // Only the first matching data code is used.
                   break
               }
           }
            // actions
            if(legoItem.containsKey("action")){
                view.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(legoItem, itemPosition, itemData as MutableMap<String, Any>)
                    }.addTo(disposable);
            }else if(rowAction.containsKey("action")){
                view.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The item is converted with toMutableMapAny before it is cast, whereas
                        // the legoItem branch casts itemData directly.
                        interaction.onButtonItemClick(rowAction, itemPosition, itemData.toMutableMapAny() as MutableMap<String, Any>)
                    }.addTo(disposable);
            }else if (clickable) {
                view.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)
                    }.addTo(disposable);
            }
            // The whole legoItem is passed, and setRowStyle is called only when it has a "style"
            // key.
            if (legoItem.containsKey("style")) {
                setRowStyle(
                    legoItem,
                    view,
                    ViewRowCheckBoxGroupItemBinding::class.java.simpleName,
                    context
                )
            }
        }

    }

    companion object {
        const val TAG = "SecretTalkAdapter"
    }

}
