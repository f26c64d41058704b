/*
 * Binds two kinds of form rows in a RecyclerView, each described by an item map read for keys such
 * as "lego", "id", "chain", "style" and "validation". The reference row shows a value picked from
 * the stored entry for its id, and reports data changes, text changes, clicks and chained events
 * to the Interaction. The reservation row builds a list of time slots and hands it to a nested
 * four-column grid adapter. The data map, keyed by item id, holds stored values, which take
 * precedence over generated defaults. Every Rx subscription is added to the shared AutoDisposable,
 * and reported positions use parentPosition when one is given.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowReservationBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.parseDouble
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/**
 * preDocument and postDocument are passed unchanged into dataReturn when a reference row resolves
 * a dotted key; isFlex makes reference rows size to their content.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val data: Map<*, *>,
    private val interaction: Interaction,
    private val disposable: AutoDisposable,
    private val parentPosition: Int? = null,
    private val isFlex : Boolean = false,
    private val appOption: AppOptions,
    private val preDocument: MutableMap<String, Any>,
    private val postDocument: MutableMap<String, Any>
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    /**
     * Read once per adapter and copied into each ReservationViewHolder's meta field.
     */
    private val metaCode = context.resources.getString(R.string.kor_dough)


    /**
     * Row that displays one field of the stored entry for its id and forwards edits and taps
     * through the interaction.
     */
    inner class RefViewHolder(private val context: Context, v: View, private val interaction: Interaction) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCrudRefBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            try {
                // If appOption.hint does not parse as a colour, the error is logged and the
                // layout's hint colour stays as it is.
                binding.tvRef.setHintTextColor(Color.parseColor(appOption.hint))
            }catch (e: Exception){
                Log.e("CrudAdapter", e.stackTraceToString())

            }
            // Every item must carry a "lego" map, because the cast throws on a missing or non-map
            // value.
            val lego = item["lego"] as Map<*, *>

            // Only runs when a stored entry exists for this id; otherwise the text is left
            // untouched.
            if (data.containsKey(item["id"])){
                try {
                    val mainKey = lego["mainKey"].toString()
                    interaction.onCrudDataChange(item["id"].toString(), data[item["id"]]!!)
                    // A dotted mainKey is resolved through dataReturn, and a null result shows
                    // empty text. A plain key is read directly, so mainKey "title" with a stored
                    // entry of {"title": "X"} shows X.
                    binding.tvRef.text = if(mainKey.contains(".")) (if (dataReturn(data[item["id"]] as Map<*, *>, mainKey, preDocument = preDocument, inputData = getInputData(), postDocument = postDocument) != null ) dataReturn(data[item["id"]] as Map<*, *>, mainKey, preDocument = preDocument, inputData = getInputData(), postDocument = postDocument).toString() else "") else (data[item["id"]] as Map<*, *>)[mainKey].toString()
                    interaction.onCrudDataChange(item["id"].toString(), data[item["id"]] as Map<*, *>)
                    // Each map under chain.send is forwarded once here, at bind time, but only
                    // when a stored entry exists.
                    if (item.containsKey("chain")){
                        if ((item["chain"] as Map<*, *>).containsKey("send")){
                            for (map in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                                interaction.onChain(map)
                            }
                        }
                    }
                }catch (e: Exception){
                    Log.e("CrudAdapter", e.stackTraceToString())
                }
            }
            // RxBinding's textChanges emits the current text as soon as it is subscribed, so the
            // action and chain callbacks fire once on bind, with the text set above, and again on
            // every edit.
            binding.tvRef.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (item.containsKey("action")) {
                    interaction.onButtonItemClick(item, parentPosition ?: adapterPosition,getInputData())
                }
                if (item.containsKey("chain")){
                    if ((item["chain"] as Map<*, *>).containsKey("send")){
                        for (map in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                            interaction.onChain(map)
                        }
                    }
                }
            }.addTo(disposable)

            // In flex layouts the row wraps its content instead of using the layout's width.
            if (isFlex){
                binding.lyRef.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            if (item.containsKey("style")){
                setRowStyle(item, view, "ViewRowCrudRefBinding", context)
            }

            // Registers the item under its id so validation can be run against it later.
            if (item.containsKey("validation")){
                interaction.onAddValidation(item["id"].toString(), item)
            }

            // A tap anywhere on the row reports the item and its id, not only a tap on the text
            // field.
            view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onRefItemClick(item, item["id"].toString(), parentPosition ?: adapterPosition)
            }.addTo(disposable)

        }
    }

    /**
     * Row that shows a grid of selectable time slots, either taken from stored data or generated
     * at a fixed step over one day.
     */
    inner class ReservationViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowReservationBinding.bind(itemView)
        private var meta = metaCode
        private var view: View = v


        override fun bind(item: Map<*, *>) {

            val lego = item["lego"] as Map<*, *>
            // The calendar, month, line and comment views all start hidden, and the comment texts
            // are filled in regardless.
            binding.lyCalendarView.visibility = View.GONE
            binding.lyMonthView.visibility = View.GONE
            binding.emptyViewLine.visibility = View.GONE
            binding.tvViewComent.visibility = View.GONE
            binding.tvViewComent2.visibility = View.GONE
            binding.tvViewComent.text = context.resources.getString(R.string.str_reservation_title)
            binding.tvViewComent2.text =
                context.resources.getString(R.string.msg_reservation_comment)
            // Holds either the stored slot maps or freshly generated ones, never both.
            val timeList = mutableListOf<Any>()
            if (data.containsKey(item["id"])) {
                val selectList = mutableListOf<MutableMap<String, Any?>>()
                // Stored slots are cast to mutable maps and written in place, so the entries
                // inside data are modified. A "milliseconds" value such as "3600000.0" becomes the
                // BigInteger 3600000.
                for ((idx, map) in (data[item["id"]] as List<Map<*, *>>).withIndex()) {
                    selectList.add(map as MutableMap<String, Any?>)
                    selectList[idx]["milliseconds"] =
                        map["milliseconds"].toString().toDouble().toLong().toBigInteger()
                }
                timeList.addAll(selectList)
            } else {
                if (lego.containsKey("options") && lego["options"].toMapAny().containsKey("timeUnit")) {
                    val timeUnit =
                        (lego["options"].toMapAny()["timeUnit"].toString()).parseDouble()
                    // timeUnit is in minutes. For 30, the step is 1,800,000 ms and count is
                    // 86,400,000 / 1,800,000 = 48, so the slots are 00:00, 00:30 up to 23:30. A
                    // value of 0 produces an empty list.
                    if (timeUnit != 0.0) {
                        val milliseconds = (timeUnit.toInt() * 60 * 1000)
                        val count = (60 * 60 * 24 * 1000) / milliseconds
                        for (idx in 0 until count) {
                            val millisecond = (idx * milliseconds).toLong()
                            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisecond)
                            val millis = millisecond.toBigInteger()
                            val time = LocalTime.ofSecondOfDay(seconds)
                                .format(DateTimeFormatter.ofPattern("HH:mm"))

                            // Logs every generated slot at error level.
                            Log.e(
                                "CrudAdapter",
                                "timelist : $idx, $millis, $seconds, $time"
                            )
                            timeList.add(
                                mapOf(
                                    "index" to idx,
                                    "milliseconds" to millisecond.toBigInteger(),
                                    "status" to "disabled",
                                    "timeString" to LocalTime.ofSecondOfDay(seconds)
                                        .format(DateTimeFormatter.ofPattern("HH:mm"))

                                )
                            )
                        }
                    }
                } else {
                    // Without a timeUnit option there is one slot per hour. Index 5 gives
                    // 18,000,000 ms and "05:00"; all slots start as "disabled".
                    for (idx in 0 until 24) {
                        val seconds = TimeUnit.MILLISECONDS.toSeconds((idx * (1000 * 60 * 60)).toLong())
                        val time = LocalTime.ofSecondOfDay(seconds)
                            .format(DateTimeFormatter.ofPattern("HH:mm"))
                        timeList.add(
                            mapOf(
                                "index" to idx,
                                "milliseconds" to (idx * (1000 * 60 * 60)).toLong()
                                    .toBigInteger(),
                                "status" to "disabled",
                                "timeString" to time
                            )
                        )
                    }
                }
            }

            // The full slot list is reported under the item id before the nested adapter is built
            // from the same list.
            interaction.onSetDefaultReservationTime(
                mapOf("timeList" to timeList),
                item["id"].toString()
            )
            // style
            if (item.containsKey("style")){
                val style = item["style"] as Map<*, *>

                if (style.containsKey("margin")){

                    val marginMap = style["margin"] as Map<*,*>

                    // Each margin side is a numeric value in dp, and a missing side counts as 0.
                    // For example, "8.0" becomes 8 and is then converted to pixels.
                    val top = if (marginMap.containsKey("top")) marginMap["top"].toString().toDouble().toInt() else 0
                    val bottom = if (marginMap.containsKey("bottom")) marginMap["bottom"].toString().toDouble().toInt() else 0
                    val start = if (marginMap.containsKey("start")) marginMap["start"].toString().toDouble().toInt() else 0
                    val end = if (marginMap.containsKey("end")) marginMap["end"].toString().toDouble().toInt() else 0

                    binding.rvTime.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        setMargins(start.dpToPx().toInt(), top.dpToPx().toInt(), end.dpToPx().toInt(), bottom.dpToPx().toInt())
                    }
                }
            }

            if (item.containsKey("validation")){
                interaction.onAddValidation(item["id"].toString(), item)
            }

            // The nested adapter receives the same timeList instance that was just reported, and
            // lays it out in four columns.
            binding.rvTime.apply {
                adapter = EditReservationViewAdapter(
                    context,
                    disposable,
                    interaction,
                    item["id"].toString(),
                    timeList,
                    item
                )
                layoutManager = GridLayoutManager(context, 4)
            }

        }


    }
}
