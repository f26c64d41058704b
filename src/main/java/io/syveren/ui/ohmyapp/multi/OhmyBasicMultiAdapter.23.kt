/*
 * Drives a RecyclerView list of number-picker rows described by nested maps. Each row's "lego" map
 * supplies the step, starting value, bounds and mode. Ids and bounds containing a dot are resolved
 * through dataReturn against the adapter's four document maps. The displayed count text is the
 * only state a row keeps: every bind and every click reads it back and reports the new value
 * through Interaction.onCreateTextChange. Click subscriptions belong to each holder and are also
 * tied to the adapter's AutoDisposable.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.correctStringNumber
import io.syveren.utils.dataReturn
import io.syveren.utils.parseDouble
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * preDocument, inputData, aggregateData and postDocument are passed, in that order, to every
 * dataReturn call. Because inputData is a var read through the outer instance, reassigning it
 * changes what later binds and clicks resolve against.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val mList: List<Map<*, *>>,
    val disposable: AutoDisposable,
    val adTools: MutableMap<String, Any?>,
    private val preDocument: Map<String, Any?>,
    private var margins: Map<String, Any?>,
    private var paddings: Map<String, Any?>,
    private val isFlex: Boolean,
    private val aggregateData: Map<String, Any?>,
    var inputData: Map<String, Any?>,
    private val postDocument: Map<String, Any?>,
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    /**
     * Must be assigned before the first bind, since bind calls onCreateTextChange without a check;
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var interaction: Interaction

    lateinit var mListData: MutableList<Map<*, *>>
    private lateinit var mSubList: MutableList<Map<*, *>>

    inner class NumberPickerViewHolder(
        private val context: Activity,
        private val binding: ViewRowNumberPickerBinding,
        private var view: View,
    ) : BaseMultiViewHolder<Map<*, *>>(view) {
        // One container per holder, registered with the adapter's AutoDisposable so disposing the
        // adapter also ends the click streams of holders that are still alive.
        private val clickDisposables = CompositeDisposable().also { it.addTo(this@OhmyBasicMultiAdapter.disposable) }
        override fun bind(item: Map<*, *>) {
            // Each item must carry a "lego" map; a missing or non-map value fails this cast and
            // aborts the bind.
            val legoData = item["lego"] as Map<*, *>
            // Falls back to an empty map when "options" is absent or toMapAny yields nothing, so
            // the lookups below need no null checks.
            val options = if (legoData.containsKey("options") && toMapAny(legoData["options"]).isNotEmpty()) toMapAny(legoData["options"]) else mapOf()
            // A step that is not strictly positive is replaced by 1. For example, "0.5" gives 0.5,
            // while "0" or "-2" give 1.0.
            val interval = if (options.containsKey("interval") && parseDouble(options["interval"].toString()) > 0.0) parseDouble(options["interval"].toString()) else 1.0
            var defaultValue = 0.0
            if (legoData.containsKey("default")) {
                // The plain parse is tried first; dataReturn is only reached when that parse
                // throws. It is then called with an empty item rather than the row.
                defaultValue = try {
                    parseDouble(legoData["default"].toString())
                } catch (ex: Exception) {
                    Log.e("OhmyBasicMultiAdapter", ex.stackTraceToString())
                    // A value containing a dot is resolved through dataReturn
                    if (legoData["default"].toString().contains(".")) parseDouble(
                        dataReturn(
                            mapOf(),
                            legoData["default"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ).toString()
                    ) else parseDouble(legoData["default"].toString())
                }
            }
            // Stays "0" for ids without a dot, which makes the row show defaultValue.
            var getDataValue = "0"
            if (item["id"].toString()
                    .contains(".")
            ) getDataValue = dataReturn(
                item,
                item["id"].toString(),
                false,
                preDocument,
                inputData,
                aggregateData,
                postDocument
            ).toString()
            // A resolved "null", "" or "0" all fall back to the default. So an id that resolves to
            // "0" shows the default (say 5) rather than 0, while one resolving to "3" shows 3.0.
            val value =
                if (getDataValue != "null" && getDataValue.isNotEmpty() && getDataValue != "0") parseDouble(
                    getDataValue
                ) else defaultValue
            binding.tvCount.text = value.toString().correctStringNumber()
            // With a chain.send list, the value is reported once per entry, each with that entry
            // as third argument. An empty list reports nothing. Without chain or send, it is
            // reported once with no third argument.
            if (item.containsKey("chain")) {
                if ((item["chain"] as Map<*, *>).containsKey("send")) {
                    val listKeys = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                    listKeys.forEach {
                        interaction.onCreateTextChange(
                            binding.tvCount.text.toString().correctStringNumber(),
                            item["id"].toString(),
                            it
                        )
                    }
                } else interaction.onCreateTextChange(
                    binding.tvCount.text.toString().correctStringNumber(),
                    item["id"].toString()
                )
            } else interaction.onCreateTextChange(
                binding.tvCount.text.toString().correctStringNumber(),
                item["id"].toString()
            )
            // A recycled holder may still hold subscriptions from its previous item, so they are
            // dropped before new ones are added. Rows not in edit mode end up with none.
            clickDisposables.clear()
            // Only the exact string "edit" enables the plus and minus buttons; any other mode
            // leaves the row display-only.
            if (legoData.containsKey("mode") && legoData["mode"] == "edit") {
                // The subscription is tied to this holder and is cleared on the next bind, or
                // when the adapter's disposable is cleared.
                binding.ivMinus.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // The bound is recomputed on every click, so a dotted reference follows later
                    // changes to inputData. Without minValue, Int.MIN_VALUE is used as the lower
                    // bound.
                    val minLimit = if (legoData.containsKey("minValue")) {
                        try {
                            legoData["minValue"].toString().toDouble()
                        } catch (ex: Exception) {
                            Log.e("OhmyBasicMultiAdapter", ex.stackTraceToString())
                            if (legoData["minValue"].toString()
                                    .contains(".")
                            ) dataReturn(
                                mapOf(),
                                legoData["minValue"].toString(),
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            ).toString().toDouble() else legoData["minValue"].toString().toDouble()
                        }
                    } else parseDouble(Int.MIN_VALUE)
                    // The current value is parsed back from tvCount on each click rather than kept
                    // in a field. The bound check runs before stepping: with interval 0.5, count 2
                    // and min 0, a click gives 1.5.
                    if (binding.tvCount.text.toString().toDouble() > minLimit) {
                        val newValue = binding.tvCount.text.toString().toDouble() - interval
                        binding.tvCount.text = newValue.toString().correctStringNumber()
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                val listKeys = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                                listKeys.forEach {
                                    interaction.onCreateTextChange(
                                        newValue.toString().correctStringNumber(),
                                        item["id"].toString(),
                                        it
                                    )
                                }
                            } else interaction.onCreateTextChange(
                                newValue.toString().correctStringNumber(),
                                item["id"].toString()
                            )
                        } else interaction.onCreateTextChange(
                            newValue.toString().correctStringNumber(),
                            item["id"].toString()
                        )
                        // Runs only after a successful step and the text-change reports. It passes
                        // the holder's current adapterPosition.
                        if (item.containsKey("action")) interaction.onButtonItemClick(
                            item,
                            adapterPosition,
                            inputData
                        )
                    }
                }.let { clickDisposables.add(it) }
                binding.ivPlus.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Mirrors the minus handler, with Int.MAX_VALUE as the upper bound when
                    // maxValue is absent. Unlike the minus handler, this catch path does not log.
                    val maxLimit = if (legoData.containsKey("maxValue")) {
                        try {
                            legoData["maxValue"].toString().toDouble()
                        } catch (ex: Exception) {
                            val result = if (legoData["maxValue"].toString()
                                    .contains(".")
                            ) dataReturn(
                                mapOf(),
                                legoData["maxValue"].toString(),
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            ).toString().toDouble() else legoData["maxValue"].toString().toDouble()
                            result
                        }
                    } else parseDouble(Int.MAX_VALUE)
                    // Stepping up happens only while the count is below the bound. With interval
                    // 1, count 9 and max 10, a click gives 10, and the next click does nothing.
                    if (binding.tvCount.text.toString().toDouble() < maxLimit) {
                        val newValue = binding.tvCount.text.toString().toDouble() + interval
                        binding.tvCount.text = newValue.toString().correctStringNumber()
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                val listKeys = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                                listKeys.forEach {
                                    interaction.onCreateTextChange(
                                        newValue.toString().correctStringNumber(),
                                        item["id"].toString(),
                                        it
                                    )
                                }
                            } else interaction.onCreateTextChange(
                                newValue.toString().correctStringNumber(),
                                item["id"].toString()
                            )
                        } else interaction.onCreateTextChange(
                            newValue.toString().correctStringNumber(),
                            item["id"].toString()
                        )
                        if (item.containsKey("action")) interaction.onButtonItemClick(
                            item,
                            adapterPosition,
                            inputData
                        )
                    }
                }.let { clickDisposables.add(it) }
            }
            // Styling is applied only when the item has a "style" entry. setRowStyle receives the
            // binding's class name as a string and the adapter's isFlex flag.
            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowNumberPickerBinding",
                    context,
                    isFlex
                )
            }
        }
    }

    /**
     * Keeps its view in a field and declares no other members of its own.
     */
    inner class OhmyAppListViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private var view: View = v

    }
}
