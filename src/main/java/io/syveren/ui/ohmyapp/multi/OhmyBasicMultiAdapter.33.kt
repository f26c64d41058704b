/*
 * Renders a list of row maps as RecyclerView rows and offers three view holders: a paged survey, a
 * nested list picked by switch conditions, and a toggle switch. Each holder reads the shared
 * preDocument, inputData, aggregateData and postDocument maps to decide its content. It reports
 * user actions outward through interaction. The switch-condition row builds another
 * OhmyBasicMultiAdapter over the same map instances, so nested rows read and write the same data
 * as the outer adapter. Click subscriptions are tied to the disposable passed in, so disposing it
 * stops every row's click handling.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowSurveyBinding
import io.syveren.databinding.ViewRowSwitchBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.edit.OhmyCrudAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.setSurveyStyle
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.switchCondition
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * parentPosition stays null for a top-level adapter and is set to the parent holder's
 * adapterPosition when SwitchConditionViewHolder builds a nested one; crudData and rowAction may
 * be null.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    val disposable: AutoDisposable,
    val interaction: Interaction,
    private val preDocument: MutableMap<String, Any?>,
    private val isFlex : Boolean,
    private val parentPosition: Int? = null,
    private val aggregateData: MutableMap<String, Any?>,
    var inputData: MutableMap<String, Any?>,
    private val crudData: MutableMap<String, Any?>?,
    private var isFloating: Boolean,
    val lifecyle: Lifecycle,
    private val isCollapsible: Boolean,
    private val postDocument: MutableMap<String, Any?>,
    private val rowAction: MutableMap<String, Any?>?,
    private val isEditable: Boolean,
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * Read only in SwitchViewHolder, where it gates the userInfo branch of the switch lookup.
     */
    private var token :String = ""

    /**
     * Fetched once, when the adapter is built; the switch colours are parsed from it on every
     * bind, and Color.parseColor throws IllegalArgumentException on a malformed colour string.
     */
    private val appOption : AppOptions = App.appOptions

    /**
     * Shows one section of preDocument["surveyItems"] at a time, chosen by surveyIndex, and
     * rebuilds its inner question list on every bind.
     */
    inner class SurveyViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var meta: String = metaCode

        /**
         * Kept so setRowStyle can style the whole row view.
         */
        private var view: View = v

        private val binding = ViewRowSurveyBinding.bind(itemView)

        /**
         * Owned by this holder and cleared on every bind, so a recycled holder drops the handlers
         * of its previous item; without this, one tap would run several old handlers.
         */
        private val clickDisposables = CompositeDisposable()

        init {
            // Runs once per holder, so disposing the adapter-wide disposable also disposes these
            // subscriptions.
            clickDisposables.addTo(disposable)
        }

        override fun bind(item: Map<*, *>) {
            // clear() disposes the held subscriptions but leaves the composite usable for the new
            // ones added below.
            clickDisposables.clear()

            // Throws if the item has no "lego" entry or it is not a map.
            val lego = item["lego"] as Map<*, *>
            binding.previous.text = context.resources.getString(R.string.str_previous)
            binding.next.text = context.resources.getString(R.string.str_next)
            binding.submit.text = context.resources.getString(R.string.str_submit)

            // preDocument must hold "surveyItems" as a list of sections, each with its own
            // "surveyItems" list of questions; toMap() reads from a snapshot copy.
            val surveyItems =
                preDocument.toMap()["surveyItems"] as List<Map<String, Any?>>

            val newSurveyItems = surveyItems.toList().map {
                it.toMap()
            }

            val newSurveyItemsProcess: MutableList<Map<String, Any?>> = mutableListOf()

            // surveyIndex picks the current section; an index outside the section list throws
            // IndexOutOfBoundsException.
            val newItems = (newSurveyItems[surveyIndex]["surveyItems"]
                    as List<Map<*, *>>).map {
                it.toMap() as MutableMap<String, Any?>
            }

            // setSurveyStyle turns each question into a list of rows, and these are flattened in
            // question order into one list for the inner adapter.
            newItems.forEach { item ->
                setSurveyStyle(item).forEach {
                    newSurveyItemsProcess.add(it)
                }
            }

            val layoutManager = LinearLayoutManager(context)
            // A new OhmyCrudAdapter is built on each bind and given an empty map plus the shared
            // crudData, preDocument and postDocument, so answers land in the shared maps rather
            // than in this holder.
            val adapter = OhmyCrudAdapter(
                context,
                disposable,
                interaction,
                metaCode,
                newSurveyItemsProcess,
                mutableMapOf(),
                crudData,
                null,
                preDocument,
                false,
                postDocument,
                null
            )

            binding.rvSurveyList.apply {
                this.layoutManager = layoutManager
                this.adapter = adapter
            }

            // Called on every bind, so interaction is left holding the adapter of the page shown
            // most recently.
            interaction.onSetCrudAdapter(ohmyCrudAdapter = adapter)

            // The label is 1-based: index 0 with 3 sections shows "1 / 3".
            binding.page.text = (surveyIndex + 1).toString() + " / " + newSurveyItems.size

            // Everything is reset to visible first because the holder is reused; then the edge
            // cases hide buttons. With 3 sections, index 0 hides previous, and index 2 hides next
            // and shows submit. A single section hides both previous and next.
            binding.previous.visibility = View.VISIBLE
            binding.next.visibility = View.VISIBLE
            binding.submit.visibility = View.GONE

            if (surveyIndex == 0) {
                binding.previous.visibility = View.GONE
            }

            if (surveyIndex == newSurveyItems.size - 1) {
                binding.next.visibility = View.GONE
                binding.submit.visibility = View.VISIBLE
            }

            // One drawable instance is shared by all three buttons.
            val drawable = GradientDrawable().apply {
                cornerRadius = dpToPx(16).toFloat()
                setColor(Color.parseColor("#4d68f9"))
            }

            binding.previous.background = drawable
            binding.next.background = drawable
            binding.submit.background = drawable

            // Resources.getFont(int) exists only from API level 26.
            val font = context.resources.getFont(R.font.pretendard_medium)
            binding.previous.typeface = font
            binding.next.typeface = font
            binding.submit.typeface = font

            // Turning isClickable off blocks repeat taps until notifyItemChanged triggers bind
            // again, which rebuilds the page for the new index and turns it back on.
            binding.previous.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.previous.isClickable = false

                surveyIndex--

                notifyItemChanged(adapterPosition)
            }.also { clickDisposables.add(it) }

            binding.next.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.next.isClickable = false

                surveyIndex++

                notifyItemChanged(adapterPosition)
            }.also { clickDisposables.add(it) }

            // metaCode comes from lego["metaCode"], else the adapter's metaCode. collectionName
            // comes from lego["collectionName"], else lego["metaCode"], else the adapter's
            // metaCode. Example: lego {metaCode:"A"} gives "A" for both. The submit button is not
            // disabled while this runs.
            binding.submit.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onSubmitSurvey(
                    metaCode = if (lego.containsKey("metaCode"))
                        lego["metaCode"].toString()
                    else metaCode,
                    collectionName = if (lego.containsKey("collectionName"))
                        lego["collectionName"].toString()
                    else if (!lego.containsKey("metaCode")) metaCode
                    else lego["metaCode"].toString()
                )
            }.also { clickDisposables.add(it) }

            // Turns previous and next back on after the rebind that one of their own taps caused.
            binding.previous.isClickable = true
            binding.next.isClickable = true

            // Applied last so the row style overrides the defaults set above.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowSurveyBinding", context)
            }
        }
    }

    /**
     * Runs switchCondition over item["switch"] against the shared documents and shows the
     * resulting rows through a nested OhmyBasicMultiAdapter.
     */
    inner class SwitchConditionViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var meta: String = metaCode

        private var view: View = v

        private val binding = ViewRowGridBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {
            // Any exception is logged and the bind stops there, leaving the row only partly set
            // up.
            try {
                // In flex mode the row's width wraps its content instead of using the layout's own
                // width.
                if (isFlex) {
                    binding.lyConstraint.updateLayoutParams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }

                // The cast throws if "switch" is missing; the catch below then logs it.
                val jobs = item["switch"] as List<Map<*, *>>

                // A null result becomes an empty list, so the nested adapter shows no rows instead
                // of failing.
                var switchData = switchCondition(jobs,
                    emptyMap(), preDocument, inputData, aggregateData, postDocument) as List<Map<*, *>>?

                if (switchData == null) {
                    switchData = emptyList()
                }

                val adaters = LinearLayoutManager(context)
                // The nested adapter passes on this holder's position as parentPosition, with no
                // crudData and with collapsing and editing turned off. Because it shares the same
                // map instances, a nested row that itself has "switch" can nest again.
                val viewAdapter =
                    OhmyBasicMultiAdapter(
                        context,
                        metaCode,
                        switchData,
                        disposable,
                        interaction,
                        preDocument,
                        isFlex,
                        adapterPosition,
                        aggregateData,
                        inputData,
                        null,
                        isFloating,
                        lifecyle,
                        false,
                        postDocument = postDocument,
                        rowAction = rowAction,
                        false
                    )

                binding.rvGridList.apply {
                    adapter = viewAdapter
                    layoutManager = adaters
                }

                // isFlex is passed so the style matches the width chosen above.
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowGridBinding", context, isFlex)
                }
            } catch (ex: Exception) {
                Log.e("OhmyBasicMultiAdapter", ex.stackTraceToString())
            }
        }
    }

    /**
     * Shows a toggle whose checked state comes from a lookup by the row's id and reports each tap
     * through onCrudDataChange.
     */
    inner class SwitchViewHolder(
        private val context: Context,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {

        private var view: View = v

        private val binding = ViewRowSwitchBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {

            // ColorStateList matches states in order and an empty state set matches anything, so
            // the unchecked fallback must come last. Here the thumb uses main when checked and
            // navUnSelect otherwise.
            val wrappedDrawable = DrawableCompat.wrap(
                binding.sw.thumbDrawable
            )

            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            )
            val colors = intArrayOf(
                Color.parseColor(appOption.main),
                Color.parseColor(appOption.navUnSelect),
            )

            DrawableCompat.setTintList(wrappedDrawable, ColorStateList(states, colors))

            // The track uses main when checked and baseM2 otherwise.
            val wrappedTrackDrawable = DrawableCompat.wrap(binding.sw.trackDrawable)
            DrawableCompat.setTintList(
                wrappedTrackDrawable,
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf()
                    ),
                    intArrayOf(
                        Color.parseColor(appOption.main),
                        Color.parseColor(appOption.baseM2)
                    )
                )
            )

            if (item.containsKey("id")) {
                // Without a token, a "userInfo" id falls through to the document lookups
                val switchValue = when {
                    // token starts empty, so until it is assigned a switch row whose id
                    // contains "userInfo" falls through to the document lookups.
                    item["id"].toString().contains("userInfo") && token.isNotEmpty() -> {
                        // A new ObjectMapper parses userInfo's string form into a map on each bind
                        // and throws if that string is not a JSON object; dataReturn then reads
                        // the id from it.
                        val user = ObjectMapper().readValue(userInfo.toString(),
                            MutableMap::class.java)

                        dataReturn(user as Map<Any?, Any?>, item["id"].toString())
                    }

                    // The preDocument and postDocument branches make the same call and differ only
                    // in the id test; an id matching neither yields "", which falls through to the
                    // default below.
                    item["id"].toString().contains("preDocument") -> {
                        dataReturn(
                            doc = emptyMap(),
                            key = item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData,
                            postDocument = postDocument
                        )
                    }

                    item["id"].toString().contains("postDocument") -> {
                        dataReturn(
                            doc = emptyMap(),
                            key = item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData,
                            postDocument = postDocument
                        )
                    }

                    else -> ""
                }

                // Only a real Boolean is used. A string "true", null or "" falls to
                // lego["default"], which throws if lego is missing or the default is not a
                // Boolean. With no default the switch is unchecked.
                binding.sw.isChecked = if (switchValue != "" && (switchValue == false || switchValue == true)) {
                    switchValue as Boolean
                } else {
                    if ((item["lego"] as Map<*, *>).containsKey("default")) {
                        (item["lego"] as Map<*, *>)["default"] as Boolean
                    } else {
                        false
                    }
                }
            }

            // By the time the click is emitted, the Switch has already toggled itself, so
            // isChecked holds the new state.
            binding.sw.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Clickability is turned off during the report and back on at the end; the handler
                // runs synchronously on the main thread.
                binding.sw.isClickable = false

                if (item.containsKey("action")) {
                    // With an action, a dotted id is cut to its last part:
                    // "postDocument.settings.push" is sent as "push". Without an action, the same
                    // id is sent whole.
                    if (item["id"].toString().contains(".")) {
                        val id = item["id"].toString().split(".")
                        interaction.onCrudDataChange(
                            id[id.lastIndex],
                            adapterPosition,
                            binding.sw.isChecked,
                            item
                        )
                    } else {
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            adapterPosition,
                            binding.sw.isChecked,
                            item
                        )
                    }
                } else {
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        adapterPosition,
                        binding.sw.isChecked,
                        item
                    )
                }

                binding.sw.isClickable = true
            }.addTo(disposable)

            // isFlex is passed so flex rows are styled the same way as in the switch-condition
            // holder.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowSwitchBinding", context, isFlex)
            }
        }
    }
}
