/*
 * Binds a list of selectable filter options, each a checkable button labelled by its "_name", and
 * keeps the caller's shared filter list in step with which "_code" values are checked. Each bind
 * reads the group in multiData["filterList"] whose "multiSearchId" equals multiData["filterId"] to
 * decide the button's checked state. It then styles the row either from the style map or from app
 * colour defaults. A click toggles that row's code inside the group's "or" list, rebuilds or drops
 * the group, hands the list to Interaction.onLoadData and redraws every row. lastCheckedCode is
 * the state all rows share between binds and clicks.
 */
package io.syveren.ui.ohmyapp.multi

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.stream.Collectors

/**
 * Adapter over option maps; style, multiData and options are read on every bind and click, and the
 * nested maps inside style are changed in place.
 */
class OhmyBasicMultiMultiFilterAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private val style: Map<*, *>?,
    private var interaction: Interaction,
    private val multiData: Map<*, *>,
    private val options: Map<*, *>
) : RecyclerView.Adapter<OhmyBasicMultiMultiFilterBaseViewHolder<Map<*, *>>>() {
    /**
     * Codes currently shown as checked, shared by every row; bind fills it from the stored group
     * and clicks add or remove the clicked code.
     */
    var lastCheckedCode: Variable<MutableList<String>> = Variable(mutableListOf())
    /**
     * Scroll value forwarded unchanged to onLoadData on each click; this adapter never writes it.
     */
    var scrolledX: Variable<Int> = Variable(0)

    /**
     * Supplies the bg and base0 colour strings for the default drawables used when no style map is
     * given.
     */
    private val appOption: AppOptions = App.appOptions

    /**
     * Row holder for one option; the holder is reused across positions, so state that must follow
     * the current item lives in boundItem.
     */
    inner class MainCategoryViewHolder(
        private val context: Context,
        v: View
    ) : OhmyBasicMultiMultiFilterBaseViewHolder<Map<*, *>>(v) {
        private val binding: ViewSingleFilterBinding = ViewSingleFilterBinding.bind(v)
        private var view: View = v
        /**
         * Kept so the click stream is subscribed once per holder rather than once per bind.
         */
        private var clickDisposable: Disposable? = null
        /**
         * Updated on every bind and read by the click handler, so a recycled holder acts on the
         * option it now shows rather than the one it first bound.
         */
        private var boundItem: Map<*, *> = emptyMap<Any, Any>()

        override fun bind(item: Map<*, *>) {

            // The caller's list of filter groups, cast and changed in place, so a click's edits
            // are seen by whoever owns multiData.
            var filterList =
                multiData["filterList"] as MutableList<MutableMap<String, Any?>>

            // Only the first group whose multiSearchId matches filterId is read; its "or" entries
            // give the codes that start out checked.
            for (i in filterList) {
                if (i.containsKey("multiSearchId") && i["multiSearchId"] == multiData["filterId"]) {

                    val orList = mutableListOf<Map<String, Any?>>()
                    orList.addAll(
                        filterList.find { it.containsKey("multiSearchId") && it["multiSearchId"] == multiData["filterId"] }!!["or"].toListOfMaps()
                    )
                    lastCheckedCode.value.addAll(orList.map { it["filter"].toString() })

                    break
                }
            }
            lastCheckedCode.value.stream().distinct().collect(Collectors.toList())

            // A row is checked when its "_code", as a string, is among the checked codes.
            binding.radioButton.isChecked = lastCheckedCode.value.any { it == item["_code"].toString() }
            //UI Customizing
            val localStyle = style

            if (localStyle != null && localStyle.isNotEmpty()) {
                val style: Map<*, *>
                // Extra end margin taken from "contentSpacing", parsed through Double so "8.0"
                // gives 8; a missing key or an unparsable value gives 0.
                val contentSpacing = try {
                    if (localStyle.containsKey("contentSpacing")) {
                        localStyle["contentSpacing"].toString().toDouble().toInt()
                    } else{
                        0
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                    0
                }
                // With both state styles given, the one matching the checked state is chosen and
                // wrapped under a "style" key before reaching setRowStyle; otherwise the map is
                // passed as is.
                if (localStyle.containsKey("unselected") && localStyle.containsKey("selected")) {

                    if (binding.radioButton.isChecked) {
                        // The selected map is edited in place, so the change persists in style and
                        // is seen by every later bind of any row.
                        var newStyle = (localStyle["selected"] as MutableMap<String, Any>)
                        try {
                            if (newStyle.containsKey("margin")) {

                                val oldMarging =
                                    newStyle["margin"] as? MutableMap<String, Any>
                                // A margin that is not a mutable map is left untouched, because
                                // the as? cast yields null and the let block is skipped.
                                oldMarging?.let {
                                    if (it.containsKey("end")) {
                                        // isInputStyle marks a margin already widened, so the
                                        // spacing is added once only: end 4 with spacing 8 becomes
                                        // 12 and stays 12 on later binds.
                                        if (!it.containsKey("isInputStyle")) {
                                            oldMarging["end"] = it["end"].toString().toDouble().toInt() + contentSpacing
                                            oldMarging["isInputStyle"] = true
                                        }

                                    }else{
                                        // A margin with no end gets the spacing alone.
                                        oldMarging["end"] = contentSpacing
                                        oldMarging["isInputStyle"] = true
                                    }
                                    newStyle["margin"] = oldMarging
                                }

                            } else {
                                newStyle["margin"] =
                                    mutableMapOf(Pair("end", contentSpacing), Pair("isInputStyle", true))
                            }
                        }catch (e: Exception){
                            // Any failure, such as a non-numeric end, replaces the whole margin
                            // with the spacing alone.
                            Log.e(TAG, e.stackTraceToString())
                            newStyle["margin"] =
                                mutableMapOf(Pair("end", contentSpacing), Pair("isInputStyle", true))
                        }

                        style = mapOf(
                            Pair("style", newStyle)
                        )
                    } else {
                        // Same margin handling as the selected branch, applied in place to the
                        // unselected map.
                        var newStyle = (localStyle["unselected"] as MutableMap<String, Any>)
                        try {
                            if (newStyle.containsKey("margin")) {

                                val oldMarging =
                                    newStyle["margin"] as? MutableMap<String, Any>
                                oldMarging?.let {
                                    if (it.containsKey("end")) {
                                        if (!it.containsKey("isInputStyle")) {
                                            oldMarging["end"] = it["end"].toString().toDouble().toInt() + contentSpacing
                                            oldMarging["isInputStyle"] = true
                                        }

                                    }else{
                                        oldMarging["end"] = contentSpacing
                                        oldMarging["isInputStyle"] = true
                                    }
                                    newStyle["margin"] = oldMarging
                                }

                            } else {
                                newStyle["margin"] =
                                    mutableMapOf(Pair("end", contentSpacing), Pair("isInputStyle", true))
                            }
                        }catch (e: Exception){
                            Log.e(TAG, e.stackTraceToString())
                            newStyle["margin"] =
                                mapOf(Pair("end", contentSpacing), Pair("isInputStyle", true))
                        }
                        style = mapOf(
                            Pair("style", newStyle)
                        )
                    }
                }else{
                    style = localStyle
                }
                // Without an unselected background colour, the button's own background is cleared
                // to transparent.
                if (localStyle.containsKey("unselected")) {
                    if (!(localStyle["unselected"] as Map<*, *>).containsKey("backgroundColor")) {
                        binding.radioButton.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                setRowStyle(style, view, "ViewSingleFilterBinding", context)

            }else{

                // Default look: both states share a rounded 16 dp fill in the app background
                // colour, and only the checked state adds a 1 px base0 stroke.
                val checkedDrawable = GradientDrawable()
                checkedDrawable.setColor(Color.parseColor(appOption.bg))
                checkedDrawable.cornerRadius = 16.dpToPx().toFloat()
                checkedDrawable.setStroke(1, Color.parseColor(appOption.base0))
                val uncheckedDrawable = GradientDrawable()
                uncheckedDrawable.setColor(Color.parseColor(appOption.bg))
                uncheckedDrawable.cornerRadius = 16.dpToPx().toFloat()
                val selector = StateListDrawable()
                // StateListDrawable uses the first matching state, so the checked entry must come
                // before the empty catch-all set.
                selector.addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)
                selector.addState(intArrayOf(), uncheckedDrawable)
                binding.radioButton.background = selector
            }
            binding.radioButton.text = item["_name"].toString()
            // Listen for check box click events
            boundItem = item
            // Subscribes only when no live subscription exists; the disposable is also added to
            // the adapter's AutoDisposable so it ends with that owner.
            if (clickDisposable?.isDisposed != false) clickDisposable = binding.radioButton.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                val item = boundItem
                // Existing group for this filter: toggle the code in a copy of its or list, then
                // replace the group with a fresh one appended at the end of filterList.
                if (filterList.any { it.containsKey("multiSearchId") && it["multiSearchId"] == multiData["filterId"] }) {

                    val orList = mutableListOf<Map<String, Any?>>()
                    orList.addAll(
                        filterList.find { it.containsKey("multiSearchId") && it["multiSearchId"] == multiData["filterId"] }!!["or"].toListOfMaps()
                    )
                    // Replace the existing group for this filter with the updated one
                    filterList.removeIf { it.containsKey("multiSearchId") && it["multiSearchId"] == multiData["filterId"] }
                    // Click on a checked code drops it from both the group and the shared checked
                    // codes.
                    if (orList.any { it["filter"] == item["_code"].toString() }) {
                        orList.removeIf { it["filter"] == item["_code"].toString() }
                        lastCheckedCode.value.removeIf { it == item["_code"].toString() }
                    } else {
                        // Entries added here carry filterId and filter only.
                        orList.add(
                            mapOf(
                                Pair("filterId", multiData["filterId"]),
                                Pair("filter", item["_code"].toString())
                            )
                        )
                        lastCheckedCode.value.add(item["_code"].toString())
                    }
                    filterList.add(
                        mutableMapOf(
                            Pair("or", orList),
                            Pair("multiSearchId", multiData["filterId"])
                        )
                    )
                } else {

                    // No group yet: start one with this single code, with filterId stored as a
                    // string and "match" copied from options when present.
                    val orList = mutableListOf<Map<String, Any>>()
                    val value = mutableMapOf<String, Any>(
                        Pair("filterId", multiData["filterId"].toString() as Any),
                        Pair("filter", item["_code"].toString() as Any)
                    )
                    if (options.containsKey("match")) {
                        value["match"] = options["match"].toString() as Any
                    }
                    orList.add(
                        value
                    )
                    filterList.add(
                        mutableMapOf(
                            Pair("or", orList),
                            Pair("multiSearchId", multiData["filterId"])
                        )
                    )
                    lastCheckedCode.value.add(item["_code"].toString())
                }
                // Drops this filter's group once its or list is empty, so unchecking the last code
                // removes the group entirely; errors are only logged.
                try {
                    filterList.removeIf { k ->
                        if (k.containsKey("multiSearchId") && k["multiSearchId"] == multiData["filterId"]) {
                            val orList =
                                filterList.find { it.containsKey("multiSearchId") && it["multiSearchId"] == multiData["filterId"] }!!["or"].toListOfMaps()

                            return@removeIf orList.isEmpty()
                        }
                        false
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                }
                // Passes the updated filter list back with a fixed 0 argument and the current
                // scroll value; multiData["item"] and multiData["position"] must be set with these
                // types or the casts throw.
                interaction.onLoadData(multiData["item"] as Map<*, *>,multiData["position"] as Int,0,filterList,scrolledX.value)
                lastCheckedCode.value.stream().distinct().collect(Collectors.toList())
                // Rebinds every row so their checked states and styles follow the new checked
                // codes.
                notifyDataSetChanged()
            }.also { it.addTo(disposable) }
        }
    }

    override fun onBindViewHolder(holder: OhmyBasicMultiMultiFilterBaseViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyBasicMultiMultiFilterBaseViewHolder<Map<*, *>> {
        // Inflated with attachToRoot false, as RecyclerView attaches item views itself; the holder
        // gets the adapter's context for styling.
        val inflatedView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_single_filter, parent, false)
        return MainCategoryViewHolder(context, inflatedView)
    }

    /**
     * One row per option map.
     */
    override fun getItemCount(): Int = items.size

    companion object {
        /**
         * Log tag for exceptions caught while styling and filtering.
         */
        const val TAG = "MainFilterAdapter"
    }

}
