/*
 * Shows a list of option maps as checkboxes, pre-checks those equal to an entry of
 * checkedItemList, and reports each toggle to interaction together with itemId. The adapter passes
 * its constructor values and the current maxCount into every holder it creates. Each holder
 * reapplies checked state and text style on bind and swaps its single click subscription for one
 * tied to the new item.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ViewDryLinkCheckBoxGroupItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class DryLinkReviewCheckBoxAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
    private var itemId: String,
    private var checkedItemList: List<Map<*, *>>?
) :
    RecyclerView.Adapter<DryLinkReviewCheckBoxAdapter.ViewHolder?>() {

    /**
     * Read only in onCreateViewHolder, so it must be set before the list creates its holders;
     * holders created earlier keep the old value. A value of 0 or less selects the callback
     * without a limit.
     */
    var maxCount = 0

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.view_dry_link_check_box_group_item, parent, false)
        return ViewHolder(context, disposable, interaction, itemId, checkedItemList, maxCount, v)
    }

    class ViewHolder(
        private val context: Context,
        private val disposable: AutoDisposable,
        private val interaction: Interaction,
        private val itemId: String,
        private val checkedItemList: List<Map<*, *>>?,
        private val maxCount: Int,
        v: View
    ) : RecyclerView.ViewHolder(v) {
        private var view : View = v
        val binding: ViewDryLinkCheckBoxGroupItemBinding = ViewDryLinkCheckBoxGroupItemBinding.bind(view)
        /**
         * The current item's subscription, kept so a rebind can dispose it before subscribing
         * again.
         */
        private var clickDisposable: Disposable? = null

        fun bind(item: Map<*, *>) {
            // Reset first, because a recycled holder may still show the previous item's checked
            // state and style.
            binding.cbItem.isChecked = false
            binding.cbItem.setTextAppearance(R.style.Text_BaseM1_15_Regular)
            checkedItemList?.let {
                for(checked in it){
                    // Map equality compares contents, so a checked entry matches even when it is a
                    // different map instance.
                    if(item == checked){
                        binding.cbItem.isChecked = true
                        binding.cbItem.setTextAppearance(R.style.Text_BaseM3_15_Regular)
                    }
                }
            }

            binding.cbItem.text = item["_name"].toString()

            clickDisposable?.dispose()

            binding.cbItem.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // A CheckBox toggles before its click listeners run, so isChecked here is already
                // the new state.
                if (binding.cbItem.isChecked) {
                    binding.cbItem.setTextAppearance(R.style.Text_BaseM3_15_Regular)
                    if (maxCount > 0) {
                        interaction.onCheckBoxItemClick(item, itemId, true, maxCount, 0)
                    } else {
                        interaction.onCheckBoxItemClick(item, itemId, true)
                    }
                } else {
                    binding.cbItem.setTextAppearance(R.style.Text_BaseM1_15_Regular)
                    if (maxCount > 0) {
                        interaction.onCheckBoxItemClick(item, itemId, false, maxCount, 0)
                    } else {
                        interaction.onCheckBoxItemClick(item, itemId, false)
                    }
                }
            }.also { clickDisposable = it }.addTo(disposable)
        }
    }

    companion object {
        const val TAG = "SecretTalkAdapter"
    }

}
