/*
 * A RecyclerView adapter that renders rows described by loosely typed maps. A switch row picks its
 * rows with switchCondition and shows them in a nested OhmyCrudAdapter. A toggle row takes its
 * state from stored values and reports clicks to Interaction. A table row is built cell by cell
 * from "lego" data. All holders resolve values against the same data, preDocument, inputData and
 * postDocument, and click subscriptions go into the shared AutoDisposable so they end with it.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowSwitchBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.getDataReturn
import io.syveren.utils.setRowStyle
import io.syveren.utils.switchCondition
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * parentPosition is null for a top-level adapter, and nested adapters receive a row position in
 * it. A non-empty token lets toggle rows whose id contains "userInfo" read from userInfo instead
 * of data.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val metaCode: String,
    list: List<*>,
    private val metaData: Map<*, *>,
    private val data: Map<*, *>,
    private val parentPosition: Int?,
    private val preDocument: Map<String, Any>,
    private val isFlex: Boolean,
    private val postDocument: Map<String, Any>,
    val token: String? = null,
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    private val appOption: AppOptions

    /**
     * Binds a row whose visible content is chosen at bind time by evaluating the item's "switch"
     * conditions.
     */
    inner class SwitchViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowGridBinding.bind(itemView)

        private var meta: String = metaCode

        private var view: View = v

        override fun bind(item: Map<*, *>) {
            try {
                item.let {
                    // A null result from switchCondition becomes an empty list, so the nested
                    // adapter shows no rows. A missing or wrongly typed "switch" entry throws, and
                    // the catch below logs it.
                    val list: List<*> =
                        switchCondition(
                            it["switch"] as List<Map<*, *>>, data, preDocument, inputData, postDocument = postDocument
                        ) as List<*>? ?: emptyList<Any>()

                    // The nested adapter keeps the outermost row's position. A top-level row at
                    // position 3 passes 3, and adapters nested inside it also see 3 because
                    // parentPosition is no longer null. token is null, so nested toggles never
                    // take the userInfo branch.
                    val layoutManager = LinearLayoutManager(context)
                    // Nested adapter for the rows picked by the switch condition
                    val adapter = OhmyCrudAdapter(
                        context,
                        disposable,
                        interaction,
                        metaCode,
                        list,
                        metaData,
                        data,
                        parentPosition ?: adapterPosition,
                        preDocument,
                        isFlex,
                        postDocument,
                        token = null
                    )
                    // Sharing inputData makes nested rows resolve values against the same input as
                    // this adapter.
                    adapter.inputData = inputData
                    binding.rvGridList.adapter = adapter
                    binding.rvGridList.layoutManager = layoutManager

                    // In flex mode the container wraps its content instead of keeping its layout
                    // width.
                    if (isFlex) {
                        binding.lyConstraint.updateLayoutParams {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                    //set style
                    if (it.containsKey("style")) setRowStyle(it, view, "ViewRowGridBinding", context, isFlex)
                }

            } catch (e: Exception) {
                // Any failure is only logged, so the row keeps whatever was set before the
                // exception.
                Log.e("CrudAdapter", e.stackTraceToString())
            }
        }
    }

    /**
     * Binds a toggle row: it tints the switch, sets its initial state from stored data and
     * forwards clicks to Interaction.
     */
    inner class SwitchButtonViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View = v

        private val binding = ViewRowSwitchBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {
            // State lists match the first entry that fits, so the checked state comes first and
            // the empty array, which matches any state, comes last as the default. Here the thumb
            // uses appOption.main when checked and navUnSelect otherwise.
            DrawableCompat.wrap(binding.sw.thumbDrawable).apply {
                val colorStates = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                )
                val toggleColor = intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.navUnSelect))
                DrawableCompat.setTintList(this, ColorStateList(colorStates, toggleColor))
            }
            DrawableCompat.wrap(binding.sw.trackDrawable).apply {
                val colorStates = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                )
                val toggleColor = intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.baseM2))
                DrawableCompat.setTintList(this, ColorStateList(colorStates, toggleColor))
            }
            item.let {
                if (it.containsKey("id")) {
                    // With a token, userInfo is parsed by Jackson as a JSON map and dataReturn
                    // looks the id up inside it. Otherwise the id is a plain key into data, and a
                    // missing key yields "", which is not Boolean.
                    val functionData = if (it["id"].toString().contains("userInfo") && !token.isNullOrEmpty()) {
                        val mapData: Map<*, *> = ObjectMapper().readValue(
                            userInfo.toString(), Map::class.java
                        )
                        dataReturn(mapData, it["id"].toString())
                    } else {
                        if (data.containsKey(it["id"].toString())) data[it["id"].toString()] else ""
                    }
                    // Non-boolean stored values fall back to the lego default
                    val isChecked = if (functionData is Boolean) functionData else (it["lego"] as Map<*, *>).let { lego ->
                        if (lego.containsKey("default")) {
                            (item["lego"] as Map<*, *>)["default"] as Boolean
                        } else {
                            false
                        }
                    }
                    // Example: data {"notify": true} with id "notify" gives checked. A stored
                    // "yes" falls back to lego.default, or false if lego has no "default".
                    binding.sw.isChecked = isChecked
                }
                // isChecked is read inside the handler, so it reflects the state after the user's
                // toggle.
                binding.sw.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (item.containsKey("action")) {
                            // For a dotted id only the last segment is sent as the key. For
                            // example, "settings.push" sends {"push": true} when switched on.
                            val itemsClick = if (item["id"].toString().contains(".")) {
                                val itemClickList = item["id"].toString().split(".")
                                mutableMapOf(itemClickList.last() to binding.sw.isChecked)
                            } else {
                                mutableMapOf(item["id"].toString() to binding.sw.isChecked)
                            }
                            interaction.onButtonItemClick(
                                item,
                                this.adapterPosition,
                                itemsClick
                            )
                        }
                        // This runs on every click, after onButtonItemClick when an action exists,
                        // and always receives the full id.
                        interaction.onSwitchItemClick(item["id"].toString(), binding.sw.isChecked)
                    }.addTo(disposable)
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowSwitchBinding", context, isFlex)
                }
            }
        }
    }

    /**
     * Builds a table of TextViews from the item's lego.data, a list of rows in which each row is a
     * list of column maps.
     */
    inner class TableViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowTableBinding.bind(itemView)

        private var view: View = v

        override fun bind(item: Map<*, *>) {
            try {
                item.let {
                    val data = (it["lego"] as Map<*, *>)["data"] as List<*>
                    binding.root.visibility = View.VISIBLE
                    // Clearing first stops a rebind from appending rows after the previous ones.
                    binding.lyTable.removeAllViews()
                    for (row in data) {
                        val tr = TableRow(context)
                        val trParams = TableRow.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT
                        )
                        tr.layoutParams = trParams
                        for (col in row as List<Map<*, *>>) {
                            val textView = TextView(context)
                            textView.text = ""
                            // Zero width with weight 1 splits the row width equally, so three
                            // columns each take a third.
                            textView.layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f)
                            // A missing or blank value leaves the cell empty and uncentered.
                            if (col.containsKey("value") && !col["value"].toString().isBlank()) {
                                // The qualified name is needed because the local data, the lego
                                // rows, shadows the adapter's data map.
                                textView.text =
                                    getDataReturn(
                                        this@OhmyCrudAdapter.data,
                                        col["value"],
                                        preDocument,
                                        inputData,
                                        postDocument = postDocument
                                    ).toString()
                                textView.gravity = Gravity.CENTER
                            }
                            if (col.containsKey("style")) setRowStyle(
                                col,
                                textView,
                                "ViewRowTableRowBinding",
                                context
                            )
                            tr.addView(textView)
                        }
                        binding.lyTable.addView(tr)
                    }
                    if (it.containsKey("style")) setRowStyle(it, view, "ViewRowTableBinding", context)
                }
            } catch (e: Exception) {
                // Any failure, such as a missing lego or a wrong cast, hides the whole table row.
                binding.root.visibility = View.GONE
                Log.e("CrudAdapter", e.stackTraceToString())
            }
        }
    }

    /**
     * Holds the bound text row layout together with its root view.
     */
    inner class TextViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudTextBinding.bind(itemView)

        private var view: View = v

    }
}
