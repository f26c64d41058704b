/*
 * Shows a multi-select list of map items as checkbox rows titled by each item's mainKey field,
 * colored from App.appOptions. A row starts checked when its _id matches an entry in inputData. A
 * tap on the row, its text or its checkbox reports the item and its new checked state to
 * interaction.onRefMultiItemClick. Click subscriptions are added to the shared AutoDisposable.
 */
package io.syveren.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRefMultiItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class RefMultiAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
    private val mainKey: String,
    private var inputData: List<Map<*, *>>,

) : RecyclerView.Adapter<RefMultiViewHolder<Map<*, *>>>() {

  companion object {
    const val TAG = "AddressAdapter"
  }

    private val appOption: AppOptions = App.appOptions

  override fun getItemCount(): Int {
    return items.count()
  }

  override fun onBindViewHolder(holder: RefMultiViewHolder<Map<*, *>>, position: Int) {
    holder.bind(items[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefMultiViewHolder<Map<*, *>> {
    val view =
        LayoutInflater.from(parent.context).inflate(R.layout.view_ref_multi_item, parent, false)
    return RefMultiItemViewHolder(context, view)
  }

  inner class RefMultiItemViewHolder(private val context: Context, v: View) :
      RefMultiViewHolder<Map<*, *>>(v) {
    private val binding: ViewRefMultiItemBinding = ViewRefMultiItemBinding.bind(this.itemView)
    private var view: View = v


    /**
     * Both tint lists map state_checked to appOption.main and every other state to baseM1.
     * Color.parseColor throws IllegalArgumentException if either string is not a valid color.
     */
    @SuppressLint("NewApi")
    override fun bind(item: Map<*, *>) {
      /* checkbox 색상 변경 */
      CompoundButtonCompat.setButtonTintList(
          binding.checkBox,
          ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.baseM1)))
      )
      // 선택 배경색
      this.binding.lyRefItem.setBackgroundColor(
          Color.parseColor(appOption.bg)
      )

      // The checked state is set on every bind because recycled holders keep the previous row's
      // state. For example, with item _id 7 and inputData ids [3, 7], the first pass sets false,
      // the second sets true and the loop stops.
      if(inputData.isNotEmpty()){
          for (data in inputData){
              if(item["_id"] == data["_id"]){
                  binding.checkBox.isChecked = true
                  break
              }else{
                  binding.checkBox.isChecked = false
              }
          }
      } else {
          binding.checkBox.isChecked = false
      }

      binding.checkBox.backgroundTintList =
          ColorStateList(
              arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
              intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.baseM1))
          )
      // If mainKey is absent, the text shows "null", because toString is called on the nullable
      // value.
      binding.tvRefItem.text =  item[mainKey].toString()
      // Row and text taps flip the checkbox themselves before reporting.
      RxView.clicks(this.binding.root)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
              binding.checkBox.isChecked = !binding.checkBox.isChecked
              interaction.onRefMultiItemClick(item, binding.checkBox.isChecked)
          }.addTo(disposable)

        // A checkbox tap has already toggled the checkbox, so only its resulting state is
        // reported.
        RxView.clicks(this.binding.checkBox)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                interaction.onRefMultiItemClick(item, binding.checkBox.isChecked)
            }.addTo(disposable)

        //  참조 텍스트 클릭 리스너
        RxView.clicks(this.binding.tvRefItem)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.checkBox.isChecked = !binding.checkBox.isChecked
                interaction.onRefMultiItemClick(item, binding.checkBox.isChecked)
            }.addTo(disposable)
    }
  }
}
