/*
 * Shows a list of item maps as cards or grids, and each one holds its own nested row list built
 * from the same row definitions in rowList. One holder kind is picked for every position from
 * parentItem's "lego" settings, since viewType is ignored. Each holder's bind then builds a fresh
 * OhmyBasicRowAdapter for its item and passes on the shared documents, lifecycle and interaction.
 * Card holders can add a second, non-clickable floating row list sized and aligned from the first
 * floating row's style. Both holders apply parentItem's card style through setCardStyle.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setCardStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny

/**
 * rowList describes the rows drawn inside each card, while list supplies one data map per card.
 */
class OhmyRefMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val metaData: Map<*, *>,
    private val rowList: List<Map<*, *>>,
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val inputData: Map<String, Any?> = mutableMapOf(),
    private val preDocument: Map<String, Any?> = mutableMapOf(),
    private val clickable: Boolean = true,
    private val isFlex: Boolean = false,
    private val parentItem: Map<*, *> = mapOf<String, Any?>(),
    private val lifecycle: Lifecycle? = null,
    private val postDocument: Map<String, Any?> = mutableMapOf(),
    private val rowAction: Map<String, Any?> = mutableMapOf(),
    private val rootData: Map<String, Any?> = mutableMapOf()
) : RecyclerView.Adapter<OhmyRefMultiViewHolder<Map<*, *>>>() {
    private val appOption: AppOptions = App.appOptions
    /**
     * The count follows list only: one card per entry, whatever the length of rowList.
     */
    override fun getItemCount(): Int = list.size

    companion object {
        const val TAG = "BasicAdapter"
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyRefMultiViewHolder<Map<*, *>> {
        // Requires parentItem to map "lego" to a map; with the empty default parentItem this cast
        // throws. Every position reads the same lego, so all holders made by one adapter are of
        // one kind.
        val lego = parentItem["lego"] as Map<*, *>
        return when {
            // Example: lego {type: "swipe"} or {type: "flex"} gives card holders; {type:
            // "horizontal", mode: "view"} fails the type test but still reaches the card branch
            // through mode.
            lego.containsKey("type") && (lego["type"] == "swipe" || lego["type"] == "flex") -> {
                SimpleRowCardViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_simple_card_row, parent, false)
                )
            }
            lego.containsKey("mode") && lego["mode"] == "view" -> {
                SimpleRowCardViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_simple_card_row, parent, false)
                )
            }
            else -> {
                // Any other lego, such as {type: "horizontal"} without mode "view", gets the grid
                // layout.
                SimpleRowGridViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: OhmyRefMultiViewHolder<Map<*, *>>, position: Int) {
        val item = list[position]
        // Both branches call bind with the item at this position; a holder of any other subclass
        // is left unbound.
        when (holder) {
            is SimpleRowCardViewHolder -> {
                holder.bind(list[position])
            }
            is SimpleRowGridViewHolder -> {
                holder.bind(list[position])
            }
            else -> {

            }
        }
    }

    /**
     * Card holder: draws one item as a card whose rows come from rowList, with optional floating
     * rows and card styling taken from parentItem.
     */
    inner class SimpleRowCardViewHolder(private val context: Activity, v: View) : OhmyRefMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewSimpleCardRowBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {
            if (parentItem.containsKey("lego") && parentItem["lego"].toMapAny().containsKey("type")) {
                val lego =parentItem["lego"] as Map<*, *>
                // Swipe and flex cards shrink to their content width instead of the width set in
                // the layout file.
                if (lego["type"] == "swipe" || lego["type"] == "flex") {
                    binding.lyConstraint.layoutParams = binding.lyConstraint.layoutParams!!.also {
                        it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
            val layoutManager = LinearLayoutManager(context)
            // A new nested adapter is built on every bind, so a recycled holder drops the previous
            // item's rows; adapterPosition is captured as it stands at this bind.
            val adapter = OhmyBasicRowAdapter(
                context,
                metaCode,
                metaData,
                rowList,
                item,
                disposable,
                interaction,
                this.adapterPosition,
                clickable,
                inputData = inputData,
                preDocument = preDocument,
                lifecycle = lifecycle,
                postDocument = postDocument,
                rowAction = rowAction,
                rootData = rootData
            )
            binding.rvCard.layoutManager = layoutManager
            binding.rvCard.adapter = adapter
            // Floating rows appear only when cardFloating is a non-empty list; the cast below
            // expects a mutable list of string-keyed maps.
            if(parentItem.containsKey("cardFloating")){
                if (parentItem["cardFloating"].toListOfMaps().isNotEmpty()){
                    binding.lyFloating.isVisible = true
                    val rowFloatingList = parentItem["cardFloating"] as MutableList<MutableMap<String, Any?>>
                    // Unlike the main card list, the floating adapter passes clickable as false
                    // and leaves inputData at its default.
                    val floatingAdapter = OhmyBasicRowAdapter(
                        context,
                        metaCode,
                        metaData,
                        rowFloatingList,
                        item,
                        disposable,
                        interaction,
                        this.adapterPosition,
                        false,
                        preDocument = preDocument,
                        lifecycle = lifecycle,
                        postDocument = postDocument,
                        rowAction = rowAction,
                        rootData = rootData
                    )
                    val floatingLayoutManager = LinearLayoutManager(context)
                    binding.rvFloating.layoutManager = floatingLayoutManager
                    binding.rvFloating.adapter = floatingAdapter
                    // The first floating row's style sizes and aligns the floating list
                    val cardStyle = rowFloatingList.first()["style"].toMapAny()
                    // map only walks the style entries and its result is discarded; keys other
                    // than width, height and align are ignored.
                    cardStyle.map {
                        when (it.key) {
                            "width" -> {
                                binding.rvFloating.layoutParams = binding.rvFloating.layoutParams!!.also {
                                        lp -> lp.width = when {
                                    it.value == "fill" -> ViewGroup.LayoutParams.MATCH_PARENT
                                    it.value == "fit" -> ViewGroup.LayoutParams.WRAP_CONTENT
                                    else -> (it.value.toString().toDouble().toInt().dpToPx()).toInt()
                                }
                                }
                            }
                            "height" -> {
                                // Height follows the same fill, fit or numeric-dp rules as width.
                                binding.rvFloating.layoutParams = binding.rvFloating.layoutParams!!.also {
                                        lp -> lp.height = when {
                                    it.value == "fill" -> ViewGroup.LayoutParams.MATCH_PARENT
                                    it.value == "fit" -> ViewGroup.LayoutParams.WRAP_CONTENT
                                    else -> (it.value.toString().toDouble().toInt().dpToPx()).toInt()
                                }
                                }
                            }
                            "align" -> {
                                // Each align name maps to a vertical and horizontal gravity pair,
                                // e.g. "rightBottom" gives BOTTOM or RIGHT; unknown names fall
                                // back to top-left.
                                binding.lyFloating.gravity = when (it.value) {
                                    "leftTop" -> Gravity.TOP or Gravity.LEFT
                                    "leftCenter" -> Gravity.CENTER_VERTICAL or Gravity.LEFT
                                    "leftBottom" -> Gravity.BOTTOM or Gravity.LEFT
                                    "centerTop" -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                    "center" -> Gravity.CENTER
                                    "centerBottom" -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                    "rightTop" -> Gravity.TOP or Gravity.RIGHT
                                    "rightCenter" -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    "rightBottom" -> Gravity.BOTTOM or Gravity.RIGHT
                                    else -> Gravity.TOP or Gravity.LEFT
                                }
                            }
                        }
                    }


                }
            }
            // adapterPosition is read at click time, so the reported position reflects any moves
            // since bind.
            view.setOnClickListener {
                interaction.onRowFeedItemClick(item,metaData,metaCode,this.adapterPosition)
            }
            // Without cardStyle the background image is hidden instead of styled.
            if (parentItem.containsKey("cardStyle") ) {
                parentItem.setCardStyle(view, "ViewSimpleCardRowBinding", context, item)
            } else {
                binding.ivBackground.isVisible = false
            }

        }
    }

    /**
     * Grid holder: renders an item's rows into rvGridList and, for some lego types, narrows the
     * container to its content width.
     */
    inner class SimpleRowGridViewHolder(private val context: Activity, v: View) : OhmyRefMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowGridBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {

            val layoutManager = LinearLayoutManager(context)
            val adapter = OhmyBasicRowAdapter(
                context,
                metaCode,
                metaData,
                rowList,
                item,
                disposable,
                interaction,
                this.adapterPosition,
                clickable,
                inputData = inputData,
                preDocument = preDocument,
                lifecycle = lifecycle,
                postDocument = postDocument,
                rowAction = rowAction,
                rootData = rootData
            )
            binding.rvGridList.layoutManager = layoutManager
            binding.rvGridList.adapter = adapter

            // Unlike the card holder, nothing is hidden when cardStyle is absent.
            if (parentItem.containsKey("cardStyle") ) {
                parentItem.setCardStyle(view, "ViewSimpleCardRowBinding", context, item)
            }
            val lego = parentItem["lego"] as Map<*, *>
            // toString lets non-string type values compare as text; matching types get a container
            // sized to its content.
            if (lego.containsKey("type") && (lego["type"].toString() == "horizontal" || lego["type"].toString() == "flex")) {
                binding.lyConstraint.layoutParams = binding.lyConstraint.layoutParams!!.also {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }
}
