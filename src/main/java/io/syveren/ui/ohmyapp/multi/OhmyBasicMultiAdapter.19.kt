package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.list.OhmyMultiCategoryAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list : MutableList<MutableMap<*, *>>,
    val disposable: AutoDisposable?,
    private val interaction: Interaction,
    private val isFlex: Boolean
): RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    inner class MonthPickerViewHolder(private val context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowTextBinding.bind(itemView)
        private var view  = v
        private var meta = metaCode
        override fun bind(item: Map<*, *>) {
            // The item must carry a "lego" map; the cast throws if it is missing.
            val lego = item["lego"] as Map<*, *>
            // Flex rows shrink to their content instead of the layout's fixed width.
            if(isFlex){
                /** 현재 레이아웃 가져오기 */
                val params = binding.lyText.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyText.layoutParams = params
            }

            // Without a "selectedMonth" entry the row shows the current month.
            var selectedMonth = LocalDate.now()
            if(item.containsKey("selectedMonth")){
                selectedMonth = item["selectedMonth"] as LocalDate
            }
            // An invalid "format" pattern, or one asking for fields a LocalDate lacks, throws, so
            // the row falls back to "yyyy-MM" and still shows year and month.
            binding.tvText.text = try {
                if(lego.containsKey("format"))  selectedMonth.format(DateTimeFormatter.ofPattern(lego["format"].toString()))
                else    selectedMonth.format(DateTimeFormatter.ofPattern("yyyy-MM"))
            }catch (e:Exception){
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                selectedMonth.format(DateTimeFormatter.ofPattern("yyyy-MM"))
            }
            if(item.containsKey("style")){
                setRowStyle(item, view, "ViewRowTextBinding", context, isFlex)
            }
            if(lego.containsKey("mode") && lego["mode"] == "edit"){
                // Only "edit" mode makes the text clickable. adapterPosition is read when the
                // click fires, so it reflects the row's position at that moment.
                binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onMonthPickerItemClick(item, adapterPosition)
                }.addTo(disposable)
            }
        }
    }

    inner class MultiCategoryViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view  = v
        override fun bind(item: Map<*, *>) {
            // Built fresh on every bind so a rebound row does not keep the previous item's
            // categories.
            val list = mutableListOf<Map<*, *>>()
            // An empty style is handed to the category adapter when the item has no "style".
            var style = mutableMapOf<String, Any?>()
            if(isFlex){
                /** 현재 레이아웃 가져오기 */
                val params = binding.lyLinear.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = params
            }

            if(item.containsKey("lego")){
                val lego = item["lego"] as Map<*, *>
                if(item.containsKey("style")){
                    style = item["style"] as MutableMap<String, Any?>
                    setRowStyle(item, binding.root, "ViewSearchCategoryBinding", context)
                }
                // "dataCodes" must be a list of maps; the cast throws otherwise.
                list.addAll(lego["dataCodes"] as List<Map<*, *>>)

                val mCategoryAdapter = OhmyMultiCategoryAdapter(context, disposable, item, list, style, interaction)
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation =  LinearLayoutManager.HORIZONTAL
                binding.rvList.apply {
                    layoutManager = linearLayoutManager
                    adapter = mCategoryAdapter
                }

            }
        }

    }

    inner class MultiListViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var view  = v

    }
}
