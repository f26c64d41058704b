/*
 * Implements a RecyclerView adapter whose rows are untyped maps and whose view holders draw either
 * a chart or a chat screen. ChartViewHolder reads the row's "lego" map, shows the chart view
 * matching its "type", and then fills only pie and radar charts with data and style. Pie values
 * come from the row's "itemDataList", and when that list is missing the adapter's Interaction is
 * asked to load it. Colour names that lack a "#" are looked up in the "ohmyapp.pref" shared
 * preferences. ChatViewHolder replaces the activity's fragment container with a chat room list
 * built from the row.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import io.syveren.R
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatRoomListFragment
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import kotlin.random.Random

/**
 * list holds the row maps; the four document maps are handed to dataReturn to resolve dotted ids.
 * When parentPosition is set, it replaces adapterPosition as the position reported to Interaction.
 * isFlex is passed through to setRowStyle, and metaCode seeds ChatViewHolder's meta.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val list: List<Map<*, *>>,
    private val interaction: Interaction,
    private val aggregateData: Map<String, Any?>,
    private val preDocument: Map<String, Any?>,
    private var inputData: Map<String, Any?>,
    private val postDocument: Map<String, Any?>,
    private val isFlex: Boolean = false,
    private val metaCode: String,
    var parentPosition: Int? = null) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    private var handler: Handler? = null

    companion object

       /**
        * binding holds every chart type's view at once, and bind decides which ones appear; view
        * is the row root that setRowStyle styles.
        */
       inner class ChartViewHolder(v: View, private val context: Activity, private val binding: ViewRowChartBinding): BaseMultiViewHolder<Map<*, *>>(v){
            private var view = v
            /**
             * Resources.getFont, used for the label weights, needs API 26, hence the O
             * requirement.
             */
            @RequiresApi(Build.VERSION_CODES.O)
            override fun bind(item: Map<*, *>) {
                // The cast throws when the row has no "lego" map, so every chart row must carry
                // one.
                val lego = item["lego"] as Map<*,*>
                // This step only makes the matching chart visible; it never hides the others, and
                // an unknown type leaves all chart views as they were.
                when(lego["type"]){
                    "line"->{
                        binding.lineChart.visibility = View.VISIBLE
                    }
                    "pie"->{
                        binding.pieChart.visibility = View.VISIBLE
                    }
                    "bar"->{
                        binding.barChart.visibility = View.VISIBLE
                    }
                    "hbar"->{
                        binding.horizontalBarChart.visibility = View.VISIBLE
                    }
                    "bubble"->{
                        binding.bubbleChart.visibility = View.VISIBLE
                    }
                    "candle"->{
                        binding.candleStickChart.visibility = View.VISIBLE
                    }
                    "combined"->{
                        binding.combinedChart.visibility = View.VISIBLE
                    }
                    "scatter"->{
                        binding.scatterChart.visibility = View.VISIBLE
                    }
                    "radar"->{
                        binding.radarChart.visibility = View.VISIBLE
                    }
                }

                // Data and styling are applied only for "pie" and "radar"; the other types are
                // made visible above and get nothing more here.
                when(lego["type"]){
                    "pie"->{
                        // Because lego was already required above, this always resolves to the
                        // lego map; its "label" key names the field used as each slice's label,
                        // and its "unit" is appended to values.
                        val legoItem = if (item.containsKey("lego")) item["lego"] as Map<*, *> else item
                        // parentPosition lets a nested adapter report the outer row's position
                        // rather than its own.
                        val position = parentPosition ?: adapterPosition
                        val pos = parentPosition ?: adapterPosition
                        val itemDataList = arrayListOf<Map<*,*>>()
                        // With no loaded list, the load request goes out with page 0, and this
                        // bind then draws the chart from an empty itemDataList.
                        if(!item.containsKey("itemDataList")){
                            interaction.onLoadChartData(item, position, 0)
                        }

                        if(item.containsKey("itemDataList")){
                            itemDataList.addAll(item["itemDataList"] as List<Map<*,*>>)
                        }
                        Log.e("OhmyBasicMultiAdapter", "list? :${itemDataList}")
                        val entries: ArrayList<PieEntry> = ArrayList()
                        val colors : ArrayList<Int> = arrayListOf()
                        itemDataList.forEach { value ->
                            try{
                                // An id with a dot is a path resolved against the row and the documents; otherwise it is the value itself
                                val data = if("${item["id"]}".contains(".")) dataReturn(value, "${item["id"]}", preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument)!!.toString().toFloat() else "${item["id"]}".toFloat()
                                // Only positive values become slices, and a colour is added only
                                // alongside a slice, so entries and colors stay index-aligned. For
                                // example, a literal id "3" gives every row a slice of 3, while
                                // "0" adds none. A value that fails to parse is caught below and
                                // that row is dropped.
                                if(data > 0){
                                    entries.add(PieEntry(data, "${value[legoItem["label"]]}"))
                                    try{
                                        // Color.parseColor throws on a missing or malformed
                                        // "colorCode", which falls through to a random colour that
                                        // can differ on every bind.
                                        colors.add(Color.parseColor("${value["colorCode"]}"))
                                    }catch (e: Exception){
                                        // nextInt(256) yields 0..255 for each channel, the full
                                        // range Color.rgb accepts.
                                        val random = Random.Default
                                        val constColor = Color.rgb( random.nextInt(256), // 빨강
                                            random.nextInt(256), // 초록
                                            random.nextInt(256))
                                        colors.add(constColor)
                                    }

                                }
                            }catch (e: Exception){
                                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                            }

                        }

                        // The "Colors" label is never seen, because the legend is disabled further
                        // down.
                        val dataSet = PieDataSet(entries, "Colors")
                        dataSet.colors = colors
                        Log.e("OhmyBasicMultiAdapter", "dataSet : $dataSet ")

                        try{
                            val data = PieData(dataSet)
                            val binding = this.binding
                            val context = this.context

                            // Touch is disabled, so the pie cannot be rotated or highlighted.
                            binding.pieChart.setTouchEnabled(false)


                            if(item.containsKey("style")){
                                val styleItem = item["style"] as Map<*,*>
                                if(styleItem.containsKey("labelColor")){
                                    try{
                                        // A value containing "#" is parsed as a colour literal;
                                        // anything else is treated as a preference key whose
                                        // stored string is parsed, defaulting to "#000000".
                                        if("${styleItem["labelColor"]}".contains("#")){
                                            binding.pieChart.setEntryLabelColor(Color.parseColor("${styleItem["labelColor"]}"))
                                        }else{
                                            val color = context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE).getString("${styleItem["labelColor"]}", "#000000")
                                            binding.pieChart.setEntryLabelColor(Color.parseColor(color))
                                        }
                                    }catch (e: Exception){
                                        // An unparseable literal or stored value falls back to
                                        // black instead of leaving the previous label colour.
                                        binding.pieChart.setEntryLabelColor(Color.parseColor("#000000"))
                                        Log.e("setRowStyle", e.stackTraceToString())
                                    }

                                }else{
                                    // The "Base0" preference is used only when a style map exists
                                    // without "labelColor"; a row with no style map keeps the
                                    // chart's default label colour.
                                    binding.pieChart.setEntryLabelColor(Color.parseColor(context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE).getString("Base0", "#000000")))
                                }
                                if(styleItem.containsKey("labelSize")){
                                    try{
                                        // "12" gives 12f; any value that fails toFloat falls back
                                        // to 30.
                                        binding.pieChart.setEntryLabelTextSize("${styleItem["labelSize"]}".toFloat())
                                    }catch (e: Exception){
                                        binding.pieChart.setEntryLabelTextSize("30".toFloat())
                                    }
                                }else{
                                    binding.pieChart.setEntryLabelTextSize("30".toFloat())
                                }

                                if(styleItem.containsKey("labelWeight")){
                                    var font: Typeface? = null
                                    // Unrecognised weights use the regular font; without
                                    // "labelWeight" the typeface is left unchanged.
                                    when("${styleItem["labelWeight"]}"){
                                        "regular"-> font = context.resources.getFont(R.font.pretendard_regular)
                                        "medium"->font = context.resources.getFont(R.font.pretendard_medium)
                                        "bold"-> font = context.resources.getFont(R.font.pretendard_bold)
                                        else->font = context.resources.getFont(R.font.pretendard_regular)
                                    }
                                    binding.pieChart.setEntryLabelTypeface(font)

                                }
                            }
                            binding.pieChart.data = data
                            binding.pieChart.isDrawHoleEnabled = false
                            binding.pieChart.setUsePercentValues(false)
                            binding.pieChart.legend.isEnabled = false
                            // toInt truncates toward zero, so 12.7 with unit "%" is shown as
                            // "12%", and a missing unit adds nothing.
                            data.setValueFormatter(IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
                                "${value.toInt()}${if(legoItem.containsKey("unit")) legoItem["unit"] else ""}"
                            })

                            binding.pieChart.description.isEnabled = false
                            binding.pieChart.invalidate()

                            if(item.containsKey("style")){
                                // Row-level styling runs last, after the chart itself is
                                // configured.
                                setRowStyle(item, view, "ViewRowChartBinding", context, isFlex)
                            }
                        }catch (e: Exception){
                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        }

                    }
                    "radar"->{

                        val dataSetList = ArrayList<RadarDataSet>()
                        val items =  if(lego.containsKey("items")) lego["items"] as List<Map<*,*>> else item["items"] as List<Map<*,*>>

                        val set = RadarData()
                        set.setDrawValues(false)

                        // IndexAxisValueFormatter labels the axis by entry index, so index 0 shows
                        // the first title; if neither map has "titleList", the cast of null
                        // throws.
                        val titleList = if(lego.containsKey("titleList")) lego["titleList"] as List<String> else item["titleList"] as List<String>

                        val chart = binding.radarChart

                        val xAxis = chart.xAxis

                        xAxis.valueFormatter = IndexAxisValueFormatter(titleList)

                        val yAxis = chart.yAxis
                        yAxis.setDrawLabels(false)
                        // Three labels on the fixed 0..4 range set below, with the labels
                        // themselves hidden, only shape the web rings.
                        yAxis.labelCount = 3



                        val legend = chart.legend
                        legend.isEnabled = false
                        chart.data = set
                        chart.description.isEnabled = false


                        // The fixed range means values above 4 run past the outer web and values
                        // below 0 fall inside the centre.
                        yAxis.axisMaximum = 4f
                        yAxis.axisMinimum = 0f
                        chart.isRotationEnabled = false
                        // A fixed list of five colours is passed, regardless of the row's style.
                        chart.setLayerColorList(listOf(
                            Color.parseColor("#6667F9"),
                            Color.parseColor("#a3a3fa"),
                            Color.parseColor("#b3b3fb"),
                            Color.parseColor("#c7c7fc"),
                            Color.parseColor("#e0e0fd")
                        ))



                        binding.radarChart.invalidate()

                        if(item.containsKey("style")){
                            val styleMap = item["style"] as Map<*,*>
                            // mapValues serves here only to visit each entry, and its result is
                            // discarded; keys other than the three below are ignored.
                            styleMap.mapValues {
                                when(it.key){
                                    "webWidth"->{
                                        // Unlike the colour keys, this parse is not guarded, so a
                                        // non-numeric width throws out of bind. The same width is
                                        // applied to both the outer and inner web lines.
                                        binding.radarChart.webLineWidth = "${it.value}".toFloat()
                                        binding.radarChart.setWebLineWidthInner("${it.value}".toFloat())
                                        binding.radarChart.invalidate()
                                    }
                                    "webColor"->{
                                        try{
                                            // This uses the same "#"-or-preference-key rule as the
                                            // pie label colour; a failure sets black and logs the
                                            // error.
                                            val color = if("${it.value}".contains("#")) Color.parseColor("${it.value}") else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString("${it.value}", "#000000"))
                                            binding.radarChart.webColor = color
                                            binding.radarChart.invalidate()
                                        }catch (e: Exception){
                                            binding.radarChart.webColor = Color.parseColor("#000000")
                                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                            binding.radarChart.invalidate()
                                        }
                                    }
                                    "innerWebColor"->{
                                        try{
                                            val color = if("${it.value}".contains("#")) Color.parseColor("${it.value}") else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString("${it.value}", "#000000"))
                                            binding.radarChart.setWebColorInner(color)
                                            binding.radarChart.invalidate()
                                        }catch (e: Exception){
                                            binding.radarChart.setWebColorInner(Color.parseColor("#000000"))
                                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                            binding.radarChart.invalidate()
                                        }
                                    }
                                }
                            }

                            // Row styling is applied after the radar-specific keys, matching the
                            // order used for the pie.
                            setRowStyle(item, view, "ViewRowChartBinding", context, isFlex)
                        }


                    }
                }

            }

        }

        /**
         * context must be a MainActivity, or the cast in bind throws ClassCastException.
         */
        inner class ChatViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v){
            /**
             * meta copies the adapter's metaCode once, when the holder is created.
             */
            private var meta: String = metaCode
            private var view = v
            @RequiresApi(Build.VERSION_CODES.O)
            override fun bind(item: Map<*, *>) {
                    val lego = item["lego"] as Map<*,*>
                    val activity = (context as MainActivity)
                    // Every bind issues a new replace of fragment_container using the row's
                    // "chatByMeta" map. commit() schedules the transaction rather than running it
                    // immediately.
                    activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, OhmyChatRoomListFragment.newInstance(item["chatByMeta"] as Map<String, Any?>)).commit()
            }

        }

    }
