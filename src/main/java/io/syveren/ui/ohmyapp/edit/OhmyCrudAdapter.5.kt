/*
 * Renders the rows of a map-described form in a RecyclerView, where each row item carries an "id",
 * a "lego" config map and optional "style", "chain", "action" and "validation" keys. The inner
 * holders turn a row into a date/time picker, a spinner combo, or a hidden row that only loads or
 * stores a value. Values the user picks are written into the shared map from getInputData() under
 * the row id and reported through Interaction.onCrudDataChange and onAddValidation. Rows are found
 * again by id in items so notifyItemChanged can redraw them. When isFlex is set, bound widths
 * switch to WRAP_CONTENT.
 */
package io.syveren.ui.ohmyapp.edit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.annotation.RequiresApi
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.longClicks
import com.jakewharton.rxbinding3.widget.itemSelections
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.convertDataType
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getColor
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Holds the row configs and the resolution context: data supplies values already known by row id,
 * while preDocument, constants and postDocument are passed on when resolving defaults and times.
 * adapterRecyclerView is scrolled when a date panel opens.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val items: MutableList<Map<*, *>>,
    private val preDocument: Map<String, Any?>,
    private val constants: Map<String, Any?>,
    private val postDocument: Map<String, Any?>,
    private val interaction: Interaction,
    private val data: Map<*, *>,
    private val metaCode: String,
    private val adapterRecyclerView: RecyclerView,
    private val appOption: AppOptions,
    private val isFlex: Boolean = false,
) :
    RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {
    /**
     * Adapter-wide subscription container; the combo row's subscriptions and one setupChildTime
     * result are added here instead of to a holder's own CompositeDisposable.
     */
    private val disposable = AutoDisposable()

    companion object

    /**
     * Each holder owns a CompositeDisposable, which bind clears before subscribing again for the
     * item it now shows.
     */
    inner class DateTimeViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
        private val disposables: CompositeDisposable = CompositeDisposable()
    ) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding: ViewRowCrudDateBinding = ViewRowCrudDateBinding.bind(itemView)
        /**
         * Keeps the picked date and time across clicks on this holder; long-press offers to clear
         * only when its YEAR field is set, and clearing it resets that state.
         */
        private val calendar = Calendar.getInstance()
        private var view = v

        // Create date and time
        @RequiresApi(Build.VERSION_CODES.O)
        override fun bind(item: Map<*, *>) {
            val legoMap = toMapAny(item["lego"])
            // Clearing first stops listeners from the item this recycled holder showed before from
            // firing and writing under the old row id.
            disposables.clear()

            // Color.parseColor throws IllegalArgumentException on a malformed color string; the
            // error is logged so binding still goes on.
            try {
                binding.tvDatePicker.setTextColor (Color.parseColor(appOption.base4))
            } catch (ex: Exception) {
                Log.e("CrudAdapter", ex.stackTraceToString())
            }

            if (item.containsKey("style")) setRowStyle(item, view, ViewRowCrudDateBinding::class.java.simpleName, context)

            // The Gson round trip rebuilds the lego value as plain JSON types, so numbers come
            // back as Double and nested objects as maps.
            val dataLego = Gson().fromJson(Gson().toJson(item["lego"]), Any::class.java) as Map<*, *>

            // Set the visibility
            binding.lyDateTime.visibility = View.GONE

            // A missing flag reads as "null", and "null".toBoolean() is false, so the row starts
            // disabled unless "isEnabled" is true.
            var enabled = dataLego["isEnabled"].toString().toBoolean()

            if (dataLego.containsKey("data")) {
                val default = convertDataType(dataLego["data"]).toString()
                binding.tvDatePicker.text = default
                // A non-blank preset value also enables the row: with isEnabled false and data
                // "10:30", enabled becomes true.
                enabled = enabled || default.isNotBlank()
            }

            // Set format datetime
            val formatDate = if (dataLego.containsKey("format")) SimpleDateFormat(dataLego["format"].toString()) else SimpleDateFormat("yyyy-MM-dd")

            val formatDateTime = formatDate

            // The "options" value must be a map or the cast throws; the arrow shows only when
            // isArrow reads as true, tinted by style.tintColor if non-empty, else by
            // appOption.base0.
            if (dataLego.containsKey("options")) {
                val options = dataLego["options"] as Map<*, *>
                if (options["isArrow"].toString().toBoolean()) {
                    binding.ivDateAllow.visibility = View.VISIBLE
                    if (item.containsKey("style") && toMapAny(item["style"]).containsKey("tintColor") && toMapAny(item["style"])["tintColor"].toString().isNotEmpty()) binding.ivDateAllow.setColorFilter(getColor(toMapAny(item["style"])["tintColor"].toString(),  context))
                    else binding.ivDateAllow.setColorFilter(Color.parseColor(appOption.base0))

                }
            }

            // Observe the disclose / hide
            binding.tvDatePicker.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Tapping the text toggles the picker panel between GONE and VISIBLE, flips the
                // arrow between 0 and 180 degrees, and scrolls this row into view; a disabled row
                // ignores the tap.
                if (enabled) {
                    binding.lyDateTime.visibility = if (binding.lyDateTime.visibility == View.GONE) View.VISIBLE else View.GONE

                    binding.ivDateAllow.animate().rotation(if (binding.ivDateAllow.rotation == 0f) 180f else 0f)

                    // Move to the position
                    adapterRecyclerView.smoothScrollToPosition(this.adapterPosition)
                }
            }.addTo(disposables)

            // Same toggle as the text tap, but throttleFirst keeps only the first arrow tap in
            // each 500 ms window, so a double tap cannot open and shut the panel at once.
            binding.ivDateAllow.clicks().observeOn(AndroidSchedulers.mainThread()).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (enabled) {
                        binding.lyDateTime.visibility =
                            if (binding.lyDateTime.visibility == View.GONE) View.VISIBLE else View.GONE

                        binding.ivDateAllow.animate()
                            .rotation(if (binding.ivDateAllow.rotation == 0f) 180f else 0f)

                        // Move to the position
                        adapterRecyclerView.smoothScrollToPosition(this.adapterPosition)
                    }
                }
                .addTo(disposables)

            // The whole row area runs the same toggle with no throttle; the long-press and
            // format-icon handlers reuse it through performClick.
            binding.lyCrudDateTime.clicks().subscribe {
                if (enabled) {
                    binding.lyDateTime.visibility =
                        if (binding.lyDateTime.visibility == View.GONE) View.VISIBLE else View.GONE

                    binding.ivDateAllow.animate()
                        .rotation(if (binding.ivDateAllow.rotation == 0f) 180f else 0f)

                    adapterRecyclerView.smoothScrollToPosition(this.adapterPosition)
                }
            }.addTo(disposables)

            // Long press asks to clear only when the row already has a stored value and a set
            // calendar; otherwise it falls back to a normal tap.
            binding.lyCrudDateTime.longClicks().subscribe {

                binding.cvDateTime.context.vibrate()

                if ((
                        getInputData()
                            .containsKey(item["id"].toString())
                        ) && (calendar.isSet(Calendar.YEAR))
                )

                    alert(
                        "このデーターをクリアしますか？",
                        "ハイ",
                        { _ ->
                            val index = items.indexOfFirst { e -> e["id"] == item["id"]!! }
                            binding.tvDatePicker.text = ""
                            calendar.clear()
                            getInputData().remove(item["id"].toString())

                            // Reporting null tells listeners the value is gone, and
                            // onAddValidation gets null in place of the row config.
                            interaction.onCrudDataChange(
                                item["id"].toString(),
                                null
                            )
                            interaction.onAddValidation(item["id"].toString(), null)
                            notifyItemChanged(index)
                        },
                        "いいいえ",
                        {},
                        context
                    )
                else binding.lyCrudDateTime.performClick()

            }.addTo(disposables)

            // This time-picker setup is added to the adapter-wide container; the second call below
            // subscribes to it and reports the chosen time.
            setupChildTime(
                binding,
                item,
                dataLego,
                calendar,
                getInputData(),
                constants,
                preDocument,
                postDocument,
                appOption,
            ).addTo(disposable)
            // Picker date
            setupChildDate(
                binding,
                item,
                dataLego,
                calendar,
                formatDateTime,
                context,
                appOption
            )
                .subscribe {
                    if (item.containsKey("isNumber")) {

                        // if isNumber of data Type type
                        val inputData = it.second.toDouble()
                        val inputDataArray = getInputData()
                        inputDataArray[item["id"].toString()] = inputData

                        notifyUpdateViewHolder(it.first)
                        // The value reported is read back from the input map after storing, so
                        // listeners get it after convertDataType.
                        val value = convertDataType(getInputData()[item["id"]])

                        interaction.onCrudDataChange(item["id"].toString(), value)
                        interaction.onAddValidation(item["id"].toString(), item)
                    } else {

                        // if not isNumber of data Type type
                        getInputData()[item["id"].toString()] = it.second

                        notifyUpdateViewHolder(it.first)
                        val value = convertDataType(getInputData()[item["id"]])

                        interaction.onCrudDataChange(item["id"].toString(), value)
                        interaction.onAddValidation(item["id"].toString(), item)
                    }
                }.addTo(disposables)

            // Picker time
            setupChildTime(
                binding,
                item,
                dataLego,
                calendar,
                getInputData(),
                constants,
                preDocument,
                postDocument,
                appOption
            ).subscribe {
                // The emitted pair's first element is a row map; its id locates the row in items
                // to redraw after the time change is reported.
                val value = convertDataType(it.second)
                val index = items.indexOfFirst { e -> e["id"] == it.first["id"]!! }

                interaction.onCrudDataChange(it.first["id"].toString(), value)
                notifyItemChanged(index)
            }.addTo(disposables)

            // Scrolls the today list to the top, then toggles through the row click: a hidden
            // panel is toggled twice (open, then closed) and an open one once, so for an enabled
            // row the panel always ends hidden.
            binding.imgFormatDatetime.clicks().subscribe {
                context.vibrate()
                binding.scrollToday.fullScroll(ScrollView.FOCUS_UP)

                if (binding.lyDateTime.visibility == View.GONE) {
                    binding.lyCrudDateTime.performClick()
                    binding.lyCrudDateTime.performClick()
                } else binding.lyCrudDateTime.performClick()

            }.addTo(disposables)

            // Set the width in flex grow
            if (isFlex) {
                // In flex mode the row, the date text and the panel all shrink to their content.
                binding.lyCrudDateTime.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                binding.tvDatePicker.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                binding.lyDateTime.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

        }
    }

    /**
     * Binds a spinner whose entries come from the row's lego.dataCodes, each with a "_name" to
     * show and a "_code" to store.
     */
    inner class ComboViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding: ViewRowCrudComboBinding = ViewRowCrudComboBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {
            try {
                // A malformed hint color is logged rather than stopping the bind.
                binding.tvSpCombo.setHintTextColor (Color.parseColor(appOption.hint))
            } catch (ex: Exception) {
                Log.e("CrudAdapter", ex.stackTraceToString())
            }

            val lego = item["lego"] as Map<*, *>
            // dataCodes must hold at least one option, since the first option's name is read as
            // the fallback selection.
            val options = lego["dataCodes"] as List<Map<*, *>>
            val legoName: MutableList<String> = ArrayList()

            var index = 0
            var itemSelected = options[0]["_name"].toString()
            // The code to preselect comes from data by row id first, then from lego.default, else
            // empty; a String default containing "." is resolved as a path by dataReturn, while
            // any other default is used as text, so a Double default 3.0 stays "3.0".
            var itemCode = if (data.containsKey(item["id"])) data[item["id"].toString()].toString() else if (lego.containsKey("default")) if (lego["default"]?.javaClass?.simpleName.toString() == "String" && lego["default"].toString().contains(".")) dataReturn(
                data,
                lego["default"].toString(),
                preDocument = preDocument,
                inputData = getInputData(),
                postDocument = postDocument
            ).toString() else lego["default"].toString() else ""
            var isArrow = false
            if (lego.containsKey("options")) {
                // Only "isArrow" is read from options, and its value must be a Boolean or the cast
                // throws.
                val optionArr = lego["options"] as MutableMap<String, Any?>
                for ((key, value) in optionArr) {
                    when (key) {
                        "isArrow" -> isArrow = value as Boolean
                    }
                }
            }
            if (isArrow) {
                binding.ivComboAllow.visibility = View.VISIBLE
                if (item.containsKey("style") && toMapAny(item["style"]).containsKey("tintColor") && toMapAny(item["style"])["tintColor"].toString().isNotEmpty()) binding.ivComboAllow.setColorFilter(getColor(toMapAny(item["style"])["tintColor"].toString(),  context))
                else binding.ivComboAllow.setColorFilter(Color.parseColor(appOption.base0))
            }

            // Every option name fills the spinner list; an option whose code equals itemCode
            // becomes the selection, is stored and reported, and if several match, the last one
            // wins; with no match, index stays 0.
            options.forEachIndexed { ite, it ->
                legoName.add(it["_name"].toString())
                if (itemCode.isNotEmpty() && it["_code"].toString() == itemCode
                ) {
                    itemSelected =
                        it["_name"].toString()
                    getInputData()[item["id"].toString()] = itemCode

                    interaction.onCrudDataChange(item["id"].toString(), itemCode)

                    index = ite
                }
            }

            // Set the adapter
            val adapterLego =
                customArrayAdapter(legoName, item, this@OhmyCrudAdapter, context)

            // Set the selected
            binding.tvSpCombo.text = itemSelected

            // The dropdown is 160 dp wide and opens on the preselected option.
            adapterLego.setDropDownViewResource(R.layout.view_spinner_dropdown_item)
            binding.spCombo.adapter = adapterLego
            binding.spCombo.setSelection(index)
            binding.spCombo.dropDownWidth = dpToPx(160).toInt()

            // skipInitialValue drops the emission for the selection already set, so only real user
            // picks are stored and reported.
            binding.spCombo.itemSelections().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    val id = convertDataType(options[binding.spCombo.selectedItemPosition]["_code"]!!)
                    binding.tvSpCombo.text =
                        options[binding.spCombo.selectedItemPosition]["_name"]!!.toString()
                    getInputData()[item["id"].toString()] = id

                    // Every chain "send" target gets its own change report, carrying that chain
                    // entry.
                    if (item.containsKey("chain") && (item["chain"] as Map<*, *>).containsKey("send")) {
                        ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { chain ->
                            interaction.onCrudDataChange(item["id"].toString(), id, chain)
                        }
                    }

                    // A row with "action" uses the four-argument report with the adapter position,
                    // the option's code and the row config; other rows report only id and code.
                    if (item.containsKey("action")) interaction.onCrudDataChange(
                        item["id"].toString(),
                        position,
                        convertDataType(options[binding.spCombo.selectedItemPosition]["_code"]!!),
                        item
                    )
                    else interaction.onCrudDataChange(
                        item["id"].toString(),
                        id
                    )
                }
                .addTo(disposable)

            // Show the spinner via the view
            binding.tvSpCombo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }
                .addTo(disposable)

            // The arrow and the row container open the spinner the same way the text does.
            binding.ivComboAllow.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }
                .addTo(disposable)

            binding.lyCombo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }
                .addTo(disposable)

            // When a default exists, chained rows get the preselected option and its map during
            // bind, with no user pick needed.
            if (lego.containsKey("default")) {

                val id = convertDataType(options[index]["_code"]!!)

                if (item.containsKey("chain") && (item["chain"] as Map<*, *>).containsKey("send")) {
                    ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { chain ->
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            id,
                            chain,
                            options[index]
                        )
                    }
                }
            }

            // Add the validation if required
            if (item.containsKey("validation")) interaction.onAddValidation(item["id"].toString(), item)

            // Set the width in flex grow
            if (isFlex) {
                binding.lyCombo.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                binding.tvSpCombo.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Set the background if exist
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowCrudComboBinding", context)
        }
    }

    /**
     * Shows no visible content; it only fills in a count value for the row.
     */
    inner class CountViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding: ViewRowMarginBinding = ViewRowMarginBinding.bind(itemView)

        private var meta = metaCode
        private var view = v

        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            // The row stays hidden; this holder only supplies data.
            binding.lyConstraint.visibility = View.GONE
            val lego = item["lego"] as Map<*, *>

            // A non-blank "returnCount" is stored directly as the row's input and blocks any count
            // lookup; only without it does "countByMeta" ask the interaction to load the count,
            // with the row's chain or an empty map.
            if (item.containsKey("returnCount")) {
                if (item["returnCount"].toString().isNotBlank()) getInputData()[item["id"].toString()] = item["returnCount"].toString()
            } else if (item.containsKey("countByMeta")) {
                // The row map must be mutable at runtime for this cast to succeed.
                if (item.containsKey("chain")) interaction.onLoadCountData(item as MutableMap<String, Any?>, item["chain"] as Map<*, *>, emptyMap())
                else interaction.onLoadCountData(item as MutableMap<String, Any?>, emptyMap())
            }

            // Set the width in flex grow
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Set the background if exist
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowMarginBinding", context, isFlex)

        }

    }

    /**
     * Hidden row that asks the interaction to load its data when the row has "dataByMeta", passing
     * the chain when present.
     */
    inner class DataViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding: ViewRowMarginBinding = ViewRowMarginBinding.bind(itemView)

        private var meta = metaCode
        private var view = v

        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            binding.lyConstraint.visibility = View.GONE
            val lego = item["lego"] as Map<*, *>

            if (item.containsKey("dataByMeta")) {
                // As with the count row, the item must be a mutable map at runtime for the cast to
                // succeed.
                if (item.containsKey("chain")) interaction.onLoadDataByMeta(item as MutableMap<String, Any?>, item["chain"] as Map<*, *>)
                else interaction.onLoadDataByMeta(item as MutableMap<String, Any?>)
            }

            // Set the width in flex grow
            if (isFlex) {
                // In flex mode even the hidden container wraps its content, so it takes no extra
                // width in a flex line.
                binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Set the background if exist
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowMarginBinding", context, isFlex)

        }

    }
}
