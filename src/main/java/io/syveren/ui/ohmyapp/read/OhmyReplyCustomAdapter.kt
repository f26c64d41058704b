/*
 * Turns reply rows, each a loosely typed map, into RecyclerView cards. Each row is bound by the
 * inner holder, which looks up a layout entry in metaData's "appMeta" using option "findByMeta".
 * The holder builds a nested row adapter from that entry's "items", can add a floating panel sized
 * and aligned from the first panel's "style", and applies card styling. When option has "comment"
 * and the row's reply totalCount is above zero, it shows the row's nested comment list, or asks
 * interaction.onLoadData to load it. Row clicks go to interaction.onRowFeedItemClick, and
 * diffCallback decides which rows rebind.
 */
package io.syveren.ui.ohmyapp.read

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewOhmyReplyCustomRowBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.list.OhmyBasicAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseInt
import io.syveren.utils.setCardStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Rows come from getItem, which reads the list submitted to this ListAdapter. The same
 * preDocument, postDocument and inputData map instances are handed to every nested adapter that
 * bind creates.
 */
class OhmyReplyCustomAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val metaData: Map<*, *>,
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val preDocument: MutableMap<String, Any> = mutableMapOf(),
    private val lifecycle: Lifecycle? = null,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val commentMetaCode: String = "",
    private val commentMetaData: Map<*, *> = mapOf<Any, Any>(),
    private val commentList: List<Map<*, *>> = emptyList<Map<*, *>>(),
    private val option: Map<*, *>,
    private val postDocument: MutableMap<String, Any> = mutableMapOf()
) : ListAdapter<Map<*, *>, OhmyReplyCustomViewHolder<Map<*, *>>>(diffCallback) {
    private val appOption: AppOptions =
        App.appOptions
    /**
     * Chooses ohmyToken when isOhmyapp() is true and token otherwise; the !! makes construction
     * throw NullPointerException if the chosen value is null.
     */
    private val token: String =
        (if (isOhmyapp()) appOption.ohmyToken else appOption.token)!!

    override fun onBindViewHolder(holder: OhmyReplyCustomViewHolder<Map<*, *>>, position: Int) {
        val item: Map<*, *> = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyReplyCustomViewHolder<Map<*, *>> {
        // attachToRoot is false because the RecyclerView adds the row view to itself.
        val v: View = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_ohmy_reply_custom_row, parent, false)
        // The holder gets the Activity passed to this adapter rather than parent's context, and
        // bind later casts it back to Activity.
        return CustomReplyViewHolder(context, v)
    }

    inner class CustomReplyViewHolder(private val context: Context, private var view: View) :
        OhmyReplyCustomViewHolder<Map<*, *>>(view) {
        val binding: ViewOhmyReplyCustomRowBinding = ViewOhmyReplyCustomRowBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {
            // Holders are recycled, so the comment list is hidden first in case an earlier row on
            // this holder showed it.
            binding.rvCustomComment.setVisibility(View.GONE)
            // Comments are shown only when enabled in the options and the row has at least one reply
            var commentVisible = false
            // Each cast below throws ClassCastException if the nested value is not a map. For
            // example, totalCount {"value": "3"} parses to 3, which makes comments visible, while
            // "0" keeps them hidden.
            if (this@OhmyReplyCustomAdapter.option.containsKey("comment")) {
                if (item.containsKey("_docTimelineReply")) {
                    if ((item.get("_docTimelineReply") as Map<*, *>).containsKey("totalCount")) {
                        val totalCount: Map<*, *> =
                            (item.get("_docTimelineReply") as Map<*, *>).get("totalCount") as Map<*, *>
                        if (parseInt(totalCount.get("value").toString()) > 0) {
                            commentVisible = true
                        }
                    }
                }
            }
            val manager: RecyclerView.LayoutManager =
                LinearLayoutManager(context)
            // Resolves metaData["appMeta"][findByMeta]["items"]; for findByMeta "reply" that is
            // appMeta["reply"]["items"]. A missing level is null, and the cast to a non-null Map
            // then throws.
            val list = ((this@OhmyReplyCustomAdapter.metaData.get("appMeta") as Map<String?, *>)
                .get(this@OhmyReplyCustomAdapter.option.get("findByMeta").toString()) as Map<String?, *>).get("items") as List<Map<*, *>>
            // This main card adapter receives inputData, while the floating panel adapter below
            // receives null in that slot, and the two differ in their first boolean flag.
            val rowAdapter = OhmyBasicRowAdapter(
                context as Activity,
                this@OhmyReplyCustomAdapter.metaCode,
                this@OhmyReplyCustomAdapter.metaData,
                list,
                item,
                this@OhmyReplyCustomAdapter.disposable,
                this@OhmyReplyCustomAdapter.interaction,
                this.getAdapterPosition(),
                true,
                false,
                false,
                this@OhmyReplyCustomAdapter.inputData,
                this@OhmyReplyCustomAdapter.preDocument,
                this@OhmyReplyCustomAdapter.lifecycle,
                this@OhmyReplyCustomAdapter.postDocument
            )
            binding.rvCard.setLayoutManager(manager)
            binding.rvCard.setAdapter(rowAdapter)

            // Same layout entry as the one used for list above; its "cardFloating" and "cardStyle"
            // keys control the extra decoration.
            val metaField = (this@OhmyReplyCustomAdapter.metaData.get("appMeta") as Map<String?, *>)
                .get(this@OhmyReplyCustomAdapter.option.get("findByMeta").toString()) as Map<String?, *>

            (this@CustomReplyViewHolder.view.clicks()
                .observeOn(AndroidSchedulers.mainThread())).subscribe {
                // getAdapterPosition is read when the click happens, so it reflects the row's
                // current place even if rows moved after binding.
                interaction.onRowFeedItemClick(item, metaData, metaCode, this.getAdapterPosition())
            }

            // The floating panel is shown only when "cardFloating" converts to a non-empty list of
            // maps.
            if (metaField.containsKey("cardFloating")) {
                val floatings = metaField.get("cardFloating")
                if (!toListOfMaps(floatings).isEmpty()) {
                    binding.lyFloating.setVisibility(View.VISIBLE)

                    // The raw value is cast directly, so it must really be a mutable list of maps,
                    // not just something toListOfMaps can convert.
                    val panels = (floatings as MutableList<MutableMap<String, Any?>>)
                    val rowAdapter = OhmyBasicRowAdapter(
                        context as Activity,
                        this@OhmyReplyCustomAdapter.metaCode,
                        this@OhmyReplyCustomAdapter.metaData,
                        panels,
                        item,
                        this@OhmyReplyCustomAdapter.disposable,
                        this@OhmyReplyCustomAdapter.interaction,
                        this.getAdapterPosition(),
                        false,
                        false,
                        false,
                        null,
                        this@OhmyReplyCustomAdapter.preDocument,
                        this@OhmyReplyCustomAdapter.lifecycle,
                        this@OhmyReplyCustomAdapter.postDocument
                    )
                    val manager: RecyclerView.LayoutManager =
                        LinearLayoutManager(context)
                    binding.rvFloating.setLayoutManager(manager)
                    binding.rvFloating.setAdapter(rowAdapter)
                    // Only the first panel's "style" map is used; keys other than align, width and
                    // height are ignored.
                    val style = toMapAny(panels.get(0).get("style"))
                    for (e in style.entries) {
                        when (e.key) {
                            "align" -> {
                                // Top-left is the default, so an unknown align string leaves the
                                // panel in the top-left corner.
                                var gravity = Gravity.TOP or Gravity.LEFT
                                val align: String =
                                    e.value.toString()
                                if (align == "leftTop") {
                                    gravity = Gravity.TOP or Gravity.LEFT
                                } else if (align == "leftCenter") {
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                                } else if (align == "leftBottom") {
                                    gravity = Gravity.BOTTOM or Gravity.LEFT
                                } else if (align == "centerTop") {
                                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                } else if (align == "center") {
                                    gravity = Gravity.CENTER
                                } else if (align == "centerBottom") {
                                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                } else if (align == "rightTop") {
                                    gravity = Gravity.TOP or Gravity.RIGHT
                                } else if (align == "rightCenter") {
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                } else if (align == "rightBottom") {
                                    gravity = Gravity.BOTTOM or Gravity.RIGHT
                                }
                                binding.lyFloating.setGravity(gravity)
                            }

                            "width" -> {
                                val params = binding.rvFloating.getLayoutParams()
                                            as ViewGroup.LayoutParams
                                val width: String =
                                    e.value.toString()
                                // "fill" maps to MATCH_PARENT and "fit" to WRAP_CONTENT. Anything
                                // else is read as dp, so "120.7" becomes 120 and is then converted
                                // to pixels. A non-numeric string throws NumberFormatException.
                                if (width == "fill") {
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                                } else if (width == "fit") {
                                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                } else {
                                    params.width = e.value.toString().toDouble().toInt()
                                        .dpToPx().toInt()
                                }
                                // Setting the params back makes the RecyclerView lay itself out
                                // again with the new width.
                                binding.rvFloating.setLayoutParams(params)
                            }

                            "height" -> {
                                val sliderParams = binding.rvFloating.getLayoutParams()
                                            as ViewGroup.LayoutParams
                                val height: String =
                                    e.value.toString()
                                // Same rules as width: "fill", "fit", or a dp number truncated
                                // toward zero before conversion to pixels.
                                if (height == "fill") {
                                    sliderParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                                } else if (height == "fit") {
                                    sliderParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                } else {
                                    sliderParams.height = e.value.toString().toDouble().toInt()
                                        .dpToPx().toInt()
                                }
                                binding.rvFloating.setLayoutParams(sliderParams)
                            }
                        }
                    }
                }
            }

            // With "cardStyle", setCardStyle styles the whole row view from metaField and item;
            // without it the background image is hidden.
            if (metaField.containsKey("cardStyle")) {
                setCardStyle(
                    metaField,
                    view,
                    "ViewSimpleCardRowBinding",
                    context,
                    item
                )
            } else {
                binding.ivBackground.setVisibility(View.GONE)
            }

            if (commentVisible) {
                // If replies are already in "itemDataList" they are shown; otherwise the holder
                // asks for them to be loaded.
                if (item.containsKey("itemDataList")) {
                    binding.rvCustomComment.setVisibility(View.VISIBLE)
                    // This local commentList holds the row's own replies, not the adapter's
                    // commentList property.
                    val commentList: List<Map<*, *>> = item["itemDataList"] as List<Map<*, *>>
                    val manager: RecyclerView.LayoutManager = LinearLayoutManager(this.context)
                    val commentItems = ((this@OhmyReplyCustomAdapter.commentMetaData.get("appMeta") as Map<String?, *>)
                        .get((this@OhmyReplyCustomAdapter.option.get("comment") as Map<String?, *>)
                            .get("findByMeta").toString()) as Map<String?, *>).get("items") as List<Map<*, *>>
                    // The comment list uses the comment meta code and data, plus the "findByMeta"
                    // of option["comment"], which must be a map or the cast or !! throws.
                    val commentAdapter =
                        OhmyBasicAdapter(
                            this.context as Activity,
                            this@OhmyReplyCustomAdapter.commentMetaCode,
                            this@OhmyReplyCustomAdapter.commentMetaData,
                            commentList,
                            this@OhmyReplyCustomAdapter.disposable,
                            this@OhmyReplyCustomAdapter.interaction,
                            mutableMapOf(),
                            (this@OhmyReplyCustomAdapter.option.get("comment") as Map<String?, *>?)!!
                                .get("findByMeta").toString(),
                            false,
                            this@OhmyReplyCustomAdapter.lifecycle
                        )
                    binding.rvCustomComment.setLayoutManager(manager)
                    binding.rvCustomComment.setAdapter(commentAdapter)
                } else {
                    // Replies are not loaded yet for this row
                    interaction.onLoadData(item, this.getPosition(), 0)
                }
            }
        }
    }

    companion object {
        const val TAG: String = "OhmyReplyCustomAdapter"
        /**
         * ListAdapter uses this to diff a newly submitted list against the old one off the main
         * thread.
         */
        private val diffCallback: DiffUtil.ItemCallback<Map<*, *>> =
            object : DiffUtil.ItemCallback<Map<*, *>>() {
                override fun areItemsTheSame(oldItem: Map<*, *>, newItem: Map<*, *>): Boolean {
                    // Rows count as the same item when their "_id" values are equal; two rows that
                    // both lack "_id" also match, because null equals null.
                    return oldItem.get("_id") == newItem.get("_id")
                }

                override fun areContentsTheSame(oldItem: Map<*, *>, newItem: Map<*, *>): Boolean {
                    // Shallow comparison: equal sizes and equal values for every key of oldItem,
                    // with nested maps compared by their own equals. {"_id":1,"text":"a"} against
                    // {"_id":1,"text":"b"} returns false, so the row is rebound.
                    if (oldItem.size != newItem.size) {
                        return false
                    }
                    for (key in oldItem.keys) {
                        if (newItem.get(key) != oldItem.get(key)) {
                            return false
                        }
                    }
                    return true
                }
            }
    }
}
