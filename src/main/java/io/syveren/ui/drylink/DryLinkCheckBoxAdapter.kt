/*
 * Lists selectable options as checkboxes labelled by _name, ticking those equal to an entry in
 * checkedItemList. Each holder keeps one click subscription for its current item and reports the
 * new checked state through Interaction.onCheckBoxItemClick; the adapter never updates
 * checkedItemList itself.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.databinding.ViewCrudCheckBoxGroupItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class DryLinkCheckBoxAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
    private var checkedItemList: List<Map<*, *>>
) :
    RecyclerView.Adapter<DryLinkCheckBoxAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            context,
            disposable,
            interaction,
            checkedItemList,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_crud_check_box_group_item, parent, false)
        )
    }

    companion object {
        const val TAG = "SecretTalkAdapter"
    }

    class ViewHolder(
        private val context: Context,
        private val disposable: AutoDisposable,
        private val interaction: Interaction,
        private val checkedItemList: List<Map<*, *>>,
        private var view: View
    ) : RecyclerView.ViewHolder(view) {
        val binding = ViewCrudCheckBoxGroupItemBinding.bind(view)
        /**
         * Registered with the shared disposable; clear() in bind drops only this row's previous
         * click subscription.
         */
        private val clickDisposable = CompositeDisposable().also { it.addTo(disposable) }

        fun bind(item: Map<*, *>) {
            // Reset to unchecked and regular style first, because a recycled holder may still show
            // an earlier item's state.
            binding.cbItem.isChecked = false
            binding.cbItem.setTextAppearance(R.style.Text_BaseM1_15_Regular)
            checkedItemList.forEach {
                // Map equality compares keys and values, so a selected entry matches even as a
                // different map instance with the same contents.
                if (item == it) {
                    binding.cbItem.isChecked = true
                    binding.cbItem.setTextAppearance(R.style.Text_BaseM3_15_Regular)
                }
            }
            binding.cbItem.text = "${item["_name"]}"

            // Without this clear, each rebind would add another subscription and one tap would
            // report several items.
            clickDisposable.clear()
            RxView.clicks(binding.cbItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The checkbox has already toggled when the click arrives, so isChecked is the
                    // new state; checked uses the M3 style, unchecked the M1 style.
                    if (binding.cbItem.isChecked) {
                        binding.cbItem.setTextAppearance(R.style.Text_BaseM3_15_Regular)
                        interaction.onCheckBoxItemClick(
                            item,
                            true
                        )
                    } else {
                        binding.cbItem.setTextAppearance(R.style.Text_BaseM1_15_Regular)
                        interaction.onCheckBoxItemClick(
                            item,
                            false
                        )

                    }

                }.also { clickDisposable.add(it) }


        }
    }


}
