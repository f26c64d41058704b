/*
 * Adapts a list of row maps, each keyed by "lego" and optionally "style", into RecyclerView rows
 * through inner view holders that read the adapter's constructor state directly. The map holder
 * attaches a TempNaverMapFragment into its row container through the host activity's fragment
 * manager and hands it the metaCode and the three document maps. The category holder builds a
 * horizontal strip from the row's dataCodes, with an optional leading "all" entry. It reports the
 * strip's first code to the interaction before attaching a nested OhmySingleCategoryAdapter.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.databinding.ViewRowNaverMapBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.TempNaverMapFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.list.OhmySingleCategoryAdapter
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.Interaction
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle

class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val preDocument: MutableMap<String, Any>,
    private val isFlex: Boolean,
    private var inputData: MutableMap<String, Any>,
    private val postDocument: MutableMap<String, Any>,
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    companion object

    /**
     * Row holder whose content is a fragment, so binding means running a fragment transaction
     * rather than setting views.
     */
    inner class NaverMapViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding:ViewRowNaverMapBinding = ViewRowNaverMapBinding.bind(itemView)

        init {
            // Each holder gets a fresh id for its container so the transaction finds this row's
            // container and not another view inflated with the same layout id.
            binding.container.id = View.generateViewId()
        }
        private var meta = metaCode
        private var view = v

        /**
         * Each call commits a new fragment that replaces whatever the container held, so a
         * recycled holder shows the newly bound item. The cast of "lego" throws if the item has no
         * map under that key.
         */
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>

            //row level style
            if(item.containsKey("style")) setRowStyle(item, view, "ViewRowNaverMapBinding", context, isFlex)

            // The more specific activity names are checked before the ones they contain
            if(context.localClassName.contains("OhmyDetailActivity")) {
                (context as OhmyDetailActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument, inputData = inputData, postDocument = postDocument)).commit()
            } else if(context.localClassName.contains("OhmyappMainActivity")){
                (context as OhmyappMainActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument, inputData = inputData, postDocument = postDocument)).commit()
            } else if(context.localClassName.contains("MainActivity")) {
                (context as MainActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument, inputData = inputData, postDocument = postDocument)).commit()
            } else if(context.localClassName.contains("OhmyBasicActivity")) {
                (context as OhmyBasicActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument, inputData = inputData, postDocument = postDocument)).commit()
            } else if(context.localClassName.contains("OhmyMultiBasicActivity")) {
                (context as OhmyMultiBasicActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument, inputData = inputData, postDocument = postDocument)).commit()
            } else if(context.localClassName.contains("OhmyCrudActivity")) {
                (context as OhmyCrudActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument, inputData = inputData, postDocument = postDocument)).commit()
            }

        }
    }

    /**
     * Row holder for a category filter whose entries come from lego["dataCodes"] and are shown by
     * a nested horizontal adapter.
     */
    inner class NestedCategoryViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding:ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {
            // This local list shadows the adapter's row list; it holds only this row's category
            // entries.
            var list = ArrayList<Map<*, *>>()
            var options : MutableMap<String, Any?> = mutableMapOf()

            // In flex layouts the row's linear container shrinks to its content width instead of
            // keeping the layout's width.
            if(isFlex)  {
                val params = binding.lyLinear.layoutParams
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = params
            }

            // Items without "lego" bind nothing, so a recycled holder keeps its previous content.
            if(item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>

                if(item.containsKey("style")) {
                    //row level style
                    options = item["style"] as MutableMap<String, Any?>
                    setRowStyle(item, binding.root, "ViewSearchCategoryBinding", context)
                }

                try {
                    //row level inner joins
                    val inputDataRaw = lego["subItem"] as Map<String, Any>

                } catch (e : Exception) {
                    val inputDataRaw = emptyMap<String, Any>()
                }

                // dataCodes must be a list of maps, otherwise the cast throws.
                list.addAll(lego["dataCodes"] as List<Map<*, *>>)

                if(lego.containsKey("options")) {
                    val legoOptions = lego["options"] as Map<*, *>
                    if(!legoOptions.isEmpty() &&
                        legoOptions.containsKey("isAll")) {

                        // Example: dataCodes [{_name: A, _code: a}] with isAll "true" becomes
                        // [{_name: all-string, _code: ""}, {A, a}]; any other isAll value, or no
                        // isAll, strips an existing all entry instead.
                        if(parseBoolean("${legoOptions["isAll"]}")) {
                            // The presence check keeps a second all entry from being inserted when
                            // the strip already has one.
                            if(!list.any { it["_name"] == context.resources.getString(R.string.str_all) }) {
                                list.add(0, mapOf("_name" to context.resources.getString(R.string.str_all), "_code" to ""))
                            }
                        } else {
                            list.removeIf { "${it["_name"]}" == context.resources.getString(R.string.str_all) }
                        }
                    } else {
                        list.removeIf { "${it["_name"]}" == context.resources.getString(R.string.str_all) }
                    }
                } else {
                    list.removeIf { "${it["_name"]}" == context.resources.getString(R.string.str_all) }
                }

                // The first entry's code is reported as the initial selection, which is "" when
                // the all entry was inserted. An empty list throws IndexOutOfBoundsException here.
                interaction.onSearchItemClick(item,"${list[0]["_code"]}")

                val subAdapter = OhmySingleCategoryAdapter(context, disposable, item, list, options, interaction)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.apply {
                    this.layoutManager = layoutManager
                    adapter = subAdapter
                }
            }
        }
    }

    /**
     * Row holder that binds the number picker layout and keeps the metaCode and view references.
     */
    inner class NumberPickerViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding:ViewRowNumberPickerBinding = ViewRowNumberPickerBinding.bind(itemView)
        private var meta = metaCode
        private var view = v

    }
}
