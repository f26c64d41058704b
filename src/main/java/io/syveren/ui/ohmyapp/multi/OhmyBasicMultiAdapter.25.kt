/*
 * Binds two kinds of rows in a list built from untyped maps: a looping page pager and a list of
 * product variant choices. The pager holder adds copies of the end pages to the page list and
 * hands that list to OhmyBasicMultiListAdapter. A ViewPager2 callback keeps the page counter and
 * the Interaction banner position in step with the pager. The variants holder resolves a map of
 * variant data from preDocument and inputData and feeds its items to
 * OhmyProductVariantsRadioAdapter. Both holders read their settings from the bound item map, apply
 * any style entry through setRowStyle, and tie their subscriptions to the shared AutoDisposable.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowProductVariantsBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.OhmyProductVariantsRadioAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.reduceDragSensitivity
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Both inner holders use this constructor state. preDocument, inputData and postDocument go to the
 * nested adapters and to data resolution. rowAction is the fallback click action for pager rows.
 * parentPosition, when set, replaces the holder's adapterPosition in click callbacks, and isFlex
 * gives rows wrap-content width.
 */
class OhmyBasicMultiAdapter(private val context: Activity, private val metaCode : String, private var data: List<Map<*, *>>, private var viewType: String, private val disposable: AutoDisposable, private val interaction : Interaction, private val block: (() -> Unit)? = null, private val preDocument : MutableMap<String, Any?>, private val isFlex: Boolean, private var parentPosition: Int?, private var inputData : Map<String, Any?>, private val postDocument: MutableMap<String, Any?>, private val rowAction: MutableMap<String, Any?> ) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * Supplies the baseM4 colour used for the pager's page counter.
     */
    private val appOption: AppOptions = App.appOptions

    /**
     * All setup happens in bind, so each rebind subscribes clicks and the position stream again
     * onto the same AutoDisposable.
     */
    inner class PagerViewHolder(itemView: View) : BaseMultiViewHolder<Map<*, *>>(itemView) {
        private val context: Activity = this@OhmyBasicMultiAdapter.context
        private var view: View = itemView
        val binding: ViewRowPagerBinding = ViewRowPagerBinding.bind(itemView)
        /**
         * Kept across binds so that a rebind can unregister the callback it registered before,
         * instead of adding a second callback to the same ViewPager2.
         */
        private var pageCallback: ViewPager2.OnPageChangeCallback? = null

        override fun bind(item: Map<*, *>) {
            // The item must hold a list under "pager"; if the key is missing or holds another
            // type, this cast throws.
            val listSet = item["pager"] as MutableList<Map<*, *>>

            val options = if(item.containsKey("options")) item["options"] as Map<*, *> else mapOf<String, Any>()
            if(options.containsKey("autoReload")) {
                if(options["autoReload"] as Boolean) {
                    // Seconds become milliseconds, so a reloadSec of "2.5" gives 2500. Absent keys
                    // fall back to 3000 ms between pages and 800 ms for each transition.
                    interaction.setBannerViewModel(binding.vpListSet, listSet, if(options.containsKey("reloadSec")) (java.lang.Double.parseDouble(options["reloadSec"].toString()) * 1000).toLong() else 3000, if(options.containsKey("reloadDuration")) (java.lang.Double.parseDouble(options["reloadDuration"].toString()) * 1000).toLong() else 800)
                }
            }
            binding.tvListSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvListSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            binding.tvListSetCnt.setTextColor(Color.parseColor(appOption.baseM4))

            if (listSet.isNotEmpty() && listSet.size > 1) {
                // Copies of the last and first pages at both ends let the pager loop
                var _mutableList: List<Map<*, *>>

                // With pages A, B, C the padded list is C, A, B, C, A: five entries, where index 1
                // is the first real page and index 3 is the last.
                _mutableList = listOf(listSet.last()) + listSet
                _mutableList = _mutableList + listOf(listSet.first())

                // The row's own action takes priority over rowAction, and the chosen map also goes
                // to the nested adapter as multiAction. If neither has an action, the map stays
                // empty and the root gets no click handler.
                var clickAction: MutableMap<String, Any?> = mutableMapOf()
                if(item.containsKey("action")) {
                    clickAction["action"] = item["action"]
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onButtonItemClick(item , parentPosition?: adapterPosition)
                    }.addTo(disposable)
                } else if(rowAction.containsKey("action")) {
                    clickAction = rowAction
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onButtonItemClick(rowAction , parentPosition?: adapterPosition)
                    }.addTo(disposable)
                }

                // The nested adapter gets the padded list, not listSet. isAutoRelease follows
                // autoReload, is true when that key is absent and is false if the value is not a
                // Boolean; isLoop defaults to true.
                val pagerAdapter = OhmyBasicMultiListAdapter(
                        context,
                        metaCode,
                        item,
                        _mutableList,
                        "pagerMulti",
                        disposable,
                        interaction,
                        preCartDocument = preDocument,
                        cartData =  inputData,
                        currentCartDocument = postDocument,
                        multiAction =  clickAction,
                        isAutoRelease = try { if(options.containsKey("autoReload")) options["autoReload"] as Boolean else true } catch (e: Exception) { false },
                        isLoop = if(options.containsKey("isLoop")) options["isLoop"] as Boolean else true
                )

                // The counter is shown only when isCount is a true Boolean, starting as "1 / 3"
                // for three pages. A missing key or a non-Boolean value hides it.
                try {
                    if(options.containsKey("isCount")) {
                        if((options["isCount"] as Boolean)) {
                            binding.tvListSetCnt.visibility = View.VISIBLE
                            binding.tvListSetCnt.text = "1 / " + listSet.size
                        } else {
                            binding.tvListSetCnt.visibility = View.GONE
                        }
                    }else{
                        binding.tvListSetCnt.visibility = View.GONE
                    }
                }catch (e: Exception){
                    binding.tvListSetCnt.visibility = View.GONE
                }

                binding.vpListSet.reduceDragSensitivity()
                var prePosition = 0
                val pager = binding.vpListSet.apply {
                    adapter = pagerAdapter
                }

                binding.vpListSet.getChildAt(0)
                if(options.containsKey("autoReload")) {
                    if(options["autoReload"] as Boolean) {
                        interaction.setBannerPosition(pager.currentItem)
                    }
                }

                // The end-copy jumps go through the layout manager of ViewPager2's inner
                // RecyclerView, whose scrollToPosition moves straight to an index without
                // animation.
                val layoutManager = (binding.vpListSet.getChildAt(0) as? RecyclerView)?.layoutManager
                pageCallback?.let { pager.unregisterOnPageChangeCallback(it) }
                pageCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // prePosition starts at 0, so the first selection of index 1 goes through,
                        // and repeated reports of the same index are ignored.
                        if (position == prePosition) return
                        prePosition = position
                        // Converts padded indexes into 1-based real page numbers. With A, B, C,
                        // index 0 (the copy of C) shows 3, index 4 (the copy of A) shows 1, and
                        // index 2 shows 2.
                        val realPosition = when (position) {
                            0 -> listSet.size
                            _mutableList.size - 1 -> 1
                            else -> position
                        }
                        binding.tvListSetCnt.text = "$realPosition / ${listSet.size}"
                        if(options.containsKey("autoReload") && options["autoReload"] as Boolean) {
                            // The banner is told the padded index, not realPosition.
                            interaction.setBannerPosition(position)
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        // Once the pager settles on an end copy, jump to the real page it mirrors
                        if (state == ViewPager2.SCROLL_STATE_IDLE) {
                            when (pager.currentItem) {
                                // For three pages, settling on index 0 jumps to index 3 and
                                // settling on index 4 jumps to index 1, the real pages those
                                // copies duplicate.
                                0 -> layoutManager?.scrollToPosition(listSet.size)
                                _mutableList.size - 1 -> layoutManager?.scrollToPosition(1)
                            }
                        }
                    }
                }
                pager.registerOnPageChangeCallback(pageCallback!!)


                // Posted so it runs after this bind finishes; it moves without animation to index
                // 1, the first real page, past the leading copy.
                binding.vpListSet.post {
                    binding.vpListSet.setCurrentItem(1 , false)
                }

                // Outside position requests move the pager without animation, and only when it is
                // not already there. The value is compared with currentItem, so it is treated as a
                // padded index.
                scrollToPosition
                        .asObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe{position ->
                            val streamPosition = binding.vpListSet.currentItem
                            if(streamPosition != position) {
                                binding.vpListSet.setCurrentItem(position !!, false)
                            }
                        }.addTo(disposable)
            }

            // A row with zero or one page gets no pager adapter in this bind. Only its own action,
            // if present, is wired to clicks, and rowAction is not checked on this path.
            if(item.containsKey("action") && listSet.size <= 1) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onButtonItemClick(item , parentPosition?: adapterPosition)
                }.addTo(disposable)
            }

            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowPagerBinding", context, isFlex)
            }

            // Flex rows size lyConstraint to its content instead of the width the layout gives it.
            if(isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    /**
     * Unlike the pager holder, this holder takes its Activity as a parameter rather than from the
     * adapter.
     */
    inner class ProductVariantsViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding: ViewRowProductVariantsBinding = ViewRowProductVariantsBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            // Variant data is found through a dotted path resolved by dataReturn. When lego has a
            // default, that default is used if it or the item id contains a dot. For example,
            // default "variants" with id "product.sku" resolves "variants". Without a default, the
            // id is used only if it is dotted; otherwise the map stays empty.
            val lego = item["lego"].toMapAny()
            var types = mapOf<String, Any>()
            if(lego.containsKey("default")) {
                val default = lego["default"].toString()
                types = if(default.contains(".")) {
                    dataReturn(mapOf<String, Any>(), default, preDocument = preDocument, inputData = inputData).toMapAny()
                }else{
                    if(item["id"].toString().contains(".")) {
                        dataReturn(mapOf<String, Any>(), default, preDocument = preDocument, inputData = inputData).toMapAny()
                    }else{
                        mapOf<String, Any>()
                    }
                }
            }else{
                types = if(item["id"].toString().contains(".")) {
                    dataReturn(mapOf<String, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData).toMapAny()
                }else{
                    mapOf<String, Any>()
                }
            }
            Log.e("OhmyBasicMultiAdapter", "ProductVariants : ${types}")

            // The list under "items" of the resolved map becomes the radio adapter's data, and the
            // item id, interaction and the whole item go to it as well.
            val prodVarAdapter = OhmyProductVariantsRadioAdapter(context, types["items"].toListOfMaps(), item["id"].toString(), interaction , item)
            // Built with only a context, this LinearLayoutManager lays the variants out
            // vertically.
            val viewManager = LinearLayoutManager(context)
            binding.rvProductVariants.apply {
                adapter = prodVarAdapter
                layoutManager = viewManager
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowProductVariantsBinding", context, isFlex)
            }

        }
    }

}
