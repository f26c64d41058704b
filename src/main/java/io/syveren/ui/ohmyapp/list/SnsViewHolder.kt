/*
 * Binds one action button of a feed row (like, reply or share) from a map of settings, and passes
 * taps on to an Interaction. bind first captures a token and shifts the button's margins by
 * adapter position. It then sets the button background from an icon name or image URL, which an
 * iconSet entry can replace with a checked and unchecked pair; the Glide loads finish later and
 * write into the binding. The type key then fills the count label from itemData and installs the
 * click handler. The holder keeps the last single-icon Glide target and the first recorded
 * margins, so a recycled view can cancel the old load and get its margins back.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import io.syveren.App
import io.syveren.databinding.ViewRowLikeButtonBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getColor
import io.syveren.utils.getIcon
import io.syveren.utils.getVarText
import io.syveren.utils.isOhmyapp
import io.syveren.utils.setRowStyle

/**
 * metaData and itemData are untyped maps read by string key. metaCode is the last fallback when
 * choosing a routing code or collection. parentPosition and legoItem are passed unchanged to the
 * like and button callbacks, and legoItem also decides whether row styling runs at the end of
 * bind.
 */
class SnsViewHolder(
    itemView: View,
    private val metaData: Map<*, *>,
    private val interaction: Interaction,
    val context: Context,
    private val itemData: Map<*, *>,
    private val metaCode: String,
    private val disposable: AutoDisposable,
    private val parentPosition: Int,
    private val legoItem: Map<*, *> = mapOf<String, String>(),
    private val isReply: Boolean = false
) : RecyclerView.ViewHolder(itemView) {

    /**
     * View binding over itemView: lyLikeButton gets the margins, cbLikeButton gets the icon,
     * checked state and click handler, and tvCount shows the counter.
     */
    val binding = ViewRowLikeButtonBinding.bind(itemView)
    /**
     * Target of the last URL load for the single icon. The next bind clears it before starting a
     * new load, so a slow image meant for an earlier row cannot land on the recycled view.
     */
    private var iconTarget: CustomTarget<Bitmap>? = null
    /**
     * Margins of lyLikeButton as they were before this holder first shifted it. This stays null
     * until a bind at a position above 0 records them, and a later bind at position 0 uses it to
     * restore them.
     */
    private var initialMargins: IntArray? = null

    companion object {
        /**
         * Tag for every error logged by this holder.
         */
        const val TAG = "SnsItemAdapter"
    }

    /**
     * RecyclerView may call this many times on one holder as rows are recycled, so several steps
     * below reset state that an earlier bind left behind. The keys read from item are icon,
     * tintColor, iconSet, type, isCount, countType, metaCode, collectionName, data, prefix, url
     * and action.
     */
    fun bind(item: Map<*, *>) {
        // This token decides later whether a like tap is counted. In this app a blank
        // ohmyServiceUrl selects ohmyToken, and otherwise token is used.
        val ohmyToken = (if( isOhmyapp() ) {
            if( App.appOptions.ohmyServiceUrl!!.isBlank()) {
                App.appOptions.ohmyToken
            } else {
                App.appOptions.token
            }
        } else {
            App.appOptions.token
        })!!
        // Every button after the first gets a 12 dp left margin and zero on the other sides. For
        // example, a holder first bound at position 2 records its inflated margins here and gets
        // them back if it is later bound at position 0. A holder only ever bound at position 0
        // keeps its layout as inflated.
        if( adapterPosition > 0 ) {
            val lp = binding.lyLikeButton.layoutParams as ViewGroup.MarginLayoutParams
            if (initialMargins == null) initialMargins = intArrayOf(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
            lp.setMargins(dpToPx(12).toInt(), 0, 0, 0)
            // Assigning layoutParams back to the view is what makes the changed margins take
            // effect.
            binding.lyLikeButton.layoutParams = lp
        } else {
            initialMargins?.let { m ->
                val lp = binding.lyLikeButton.layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(m[0], m[1], m[2], m[3])
                binding.lyLikeButton.layoutParams = lp
            }
        }
        // Fallback background, used when a load fails or an exception is caught. The local-icon
        // branch below reassigns it to the item's own icon, so failures in the iconSet part then
        // fall back to that icon instead.
        var drawable = ContextCompat.getDrawable(context, "iconDottedLineCircle".getIcon())
        try {
            // Cancels the previous single-icon load of this holder before the new one starts.
            iconTarget?.let { Glide.with(context).clear(it) }
            // Any icon value containing http is treated as a URL. A missing icon becomes the
            // string null and takes the local-icon branch.
            if (item["icon"].toString().contains("http")) {
                // The bitmap is delivered to a custom target rather than an ImageView because it
                // becomes the button's background.
                iconTarget = Glide.with(context)
                    .asBitmap()
                    .load(item["icon"].toString())
                    .listener(object : RequestListener<Bitmap> {
                        // Both listener callbacks return false, so Glide still notifies the target
                        // below and the listener only observes.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    .into(object : CustomTarget<Bitmap>() {
                        // Nothing to release on clear, so the background keeps whatever it last
                        // showed.
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onLoadStarted(placeholder: Drawable?) {}
                        // Wrapping the bitmap with context.resources gives the drawable the screen
                        // density of those resources.
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            binding.cbLikeButton.background =BitmapDrawable(context.resources, resource)
                        }

                        // This branch never reassigns drawable, so a failed download shows the
                        // dotted circle.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            Log.e(TAG, errorDrawable.toString())
                            binding.cbLikeButton.background = drawable
                        }
                    })
            }else {
                // A non-URL icon value is a name that getIcon turns into a drawable resource.
                drawable = ContextCompat.getDrawable(context, item["icon"].toString().getIcon())
                // An explicit tintColor takes precedence over the per-icon defaults below.
                if (item.containsKey("tintColor")) {
                    drawable!!.setTint(getColor(item["tintColor"].toString(), context))
                } else {
                    // Without tintColor, chat icons are tinted gray, heart icons get a two-state
                    // list and every other icon gets Base0. In the heart list the checked entry
                    // comes first, because a ColorStateList takes the first matching state set and
                    // the empty set matches every state. In reverse order the heart would never
                    // turn red.
                    when (item["icon"]) {
                        "iconChatFill", "iconChatFillSmall" -> drawable!!.setTint(
                            getColor("#c2c6cc", context)
                        )

                        "iconHeartFill", "iconHeartFillSmall" -> drawable!!.setTintList(
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_checked),
                                    intArrayOf(),
                                ), intArrayOf(
                                    getColor("#fa5c5b", context),
                                    getColor("#c2c6cc", context),
                                )
                            )
                        )

                        else -> drawable!!.setTint(getColor("Base0", context))
                    }
                }
                binding.cbLikeButton.background = drawable
            }
        } catch (e: Exception) {
            // Any exception while loading or tinting is logged, and the current value of drawable
            // becomes the background.
            Log.e(TAG, e.stackTraceToString())
            binding.cbLikeButton.background = drawable
        }
        // When iconSet is present it replaces whatever the icon step above set.
        if (item.containsKey("iconSet")) {
            try {
                // Cleared first, so nothing stale shows while the pair loads. The state list is
                // assigned to the button only after both of its states have been added.
                binding.cbLikeButton.background = null
                val stateListDrawable = StateListDrawable()
                // iconSet must be a map. Otherwise this cast throws and the catch below applies
                // the fallback drawable.
                val iconSet = (item["iconSet"] as Map<*, *>)
                // A missing selected or unSelected entry becomes the string null and is treated as
                // an icon name.
                val selected = iconSet["selected"].toString()
                val unSelected = iconSet["unSelected"].toString()
                // The selected image is handled first, and a URL for the unselected image is
                // loaded only from inside the selected image's success callback. This keeps the
                // checked state ahead of the empty default state in every path, which matters
                // because a StateListDrawable uses the first matching entry.
                if (selected.contains("http")) {
                    Glide.with(context)
                        .asBitmap()
                        .load(selected)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        })
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {}

                            override fun onLoadStarted(placeholder: Drawable?) {}
                            // The downloaded selected bitmap becomes the checked state.
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                stateListDrawable.addState(
                                    intArrayOf(android.R.attr.state_checked),
                                    BitmapDrawable(context.resources, resource)
                                )
                                // The unselected image is resolved only now, so it is added second
                                // and acts as the default for all other states.
                                if (unSelected.contains("http")) {
                                    Glide.with(context)
                                        .asBitmap()
                                        .load(unSelected)
                                        .listener(object : RequestListener<Bitmap> {
                                            override fun onLoadFailed(
                                                e: GlideException?,
                                                model: Any?,
                                                target: Target<Bitmap>?,
                                                isFirstResource: Boolean
                                            ): Boolean {
                                                return false
                                            }

                                            override fun onResourceReady(
                                                resource: Bitmap?,
                                                model: Any?,
                                                target: Target<Bitmap>?,
                                                dataSource: DataSource?,
                                                isFirstResource: Boolean
                                            ): Boolean {
                                                return false
                                            }
                                        })
                                        .into(object : CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {}

                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                // The empty state set matches any state, so this
                                                // entry only takes effect for states the checked
                                                // entry does not match.
                                                stateListDrawable.addState(
                                                    intArrayOf(),
                                                    BitmapDrawable(context.resources, resource)
                                                )
                                                // Both states are present at this point, so the
                                                // button gets the full state list.
                                                binding.cbLikeButton.background =
                                                    stateListDrawable
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                Log.e(TAG, errorDrawable.toString())
                                                // If the second download fails, the button keeps the
                                                // fallback drawable and never gets the half-built
                                                // state list.
                                                binding.cbLikeButton.background = drawable
                                            }
                                        })
                                } else {
                                    // A local unselected icon is tinted only when
                                    // unSelectedTintColor is given. The unSelectedTintColor key
                                    // has no effect on downloaded images.
                                    val unSelectDrawable =
                                        ContextCompat.getDrawable(context, unSelected.getIcon())
                                    if (iconSet.containsKey("unSelectedTintColor")) {
                                        unSelectDrawable!!.setTint(
                                            getColor(
                                                iconSet["unSelectedTintColor"].toString(),
                                                context
                                            )
                                        )
                                    }
                                    stateListDrawable.addState(intArrayOf(), unSelectDrawable)
                                    binding.cbLikeButton.background = stateListDrawable
                                }
                            }

                            // If the selected image fails, the unselected image is never requested
                            // and the fallback is shown.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                Log.e(TAG, errorDrawable.toString())
                                binding.cbLikeButton.background = drawable
                            }
                        })
                } else {
                    // A local selected icon, tinted only when selectedTintColor is given.
                    val selectDrawable = ContextCompat.getDrawable(context, selected.getIcon())
                    if (iconSet.containsKey("selectedTintColor")) {
                        selectDrawable!!.setTint(
                            getColor(
                                iconSet["selectedTintColor"].toString(),
                                context
                            )
                        )
                    }
                    // Added first for the same reason as above: the empty state set added next
                    // would otherwise match everything.
                    stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), selectDrawable)
                    // Same two paths for the unselected image as in the download callback above,
                    // but here the checked state is already in place.
                    if (unSelected.contains("http")) {
                        Glide.with(context)
                            .asBitmap()
                            .load(unSelected)
                            .listener(object : RequestListener<Bitmap> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }
                            })
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onLoadCleared(placeholder: Drawable?) {}

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    stateListDrawable.addState(
                                        intArrayOf(),
                                        BitmapDrawable(context.resources, resource)
                                    )
                                    binding.cbLikeButton.background = stateListDrawable
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    Log.e(TAG, errorDrawable.toString())
                                    binding.cbLikeButton.background = drawable
                                }
                            })
                    } else {
                        val unSelectDrawable =
                            ContextCompat.getDrawable(context, unSelected.getIcon())
                        if (iconSet.containsKey("unSelectedTintColor")) {
                            unSelectDrawable!!.setTint(
                                getColor(
                                    iconSet["unSelectedTintColor"].toString(),
                                    context
                                )
                            )
                        }
                        stateListDrawable.addState(intArrayOf(), unSelectDrawable)
                        binding.cbLikeButton.background = stateListDrawable
                    }
                }
            } catch (e: Exception) {
                // Any exception while building the pair is logged and the fallback drawable is
                // restored.
                Log.e(TAG, e.stackTraceToString())
                binding.cbLikeButton.background = drawable
            }

        }
        // The type key decides the counter source and the click behaviour.
        when(item["type"]) {
            "like" -> {
                // Counts and checked state come from itemData's _docTimelineLike map. When that
                // map is absent, tvCount and the checked state are left as they were.
                if (itemData.containsKey("_docTimelineLike")) {
                    if (item.containsKey("isCount")) {
                        // isCount must be a Boolean here, because this cast is outside the try.
                        if (item["isCount"] as Boolean) {
                            try {
                                binding.tvCount.visibility = View.VISIBLE
                                if ((itemData["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                                    // The value goes through Double, so a stored 5 or 5.0 both
                                    // display as 5. A missing value becomes the string null, fails
                                    // to parse, and the catch hides the label.
                                    binding.tvCount.text =
                                        ((itemData["_docTimelineLike"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString().toDouble().toInt().toString()
                                } else {
                                    // A _docTimelineLike map without a count key shows 0.
                                    binding.tvCount.text = "0"
                                }
                            } catch (e: Exception) {
                                binding.tvCount.visibility = View.GONE
                            }
                        } else {
                            binding.tvCount.visibility = View.GONE
                        }
                    } else {
                        binding.tvCount.visibility = View.GONE
                    }
                    // The presence of myCount marks the item as liked, whatever its value. When
                    // the key is missing the item is shown as not liked.
                    binding.cbLikeButton.isChecked = (itemData["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
                }
                // Sends the tap to the Interaction, then updates the label locally without waiting
                // for any result.
                binding.cbLikeButton.setOnClickListener {
                    if( metaData.containsKey("listByMeta") ) {
                        // The item's own metaCode wins; otherwise the metaCode inside listByMeta
                        // is used.
                        val targetMetaCode = if (item.containsKey("metaCode")) {
                            item["metaCode"].toString()
                        } else {
                            if( !metaData.containsKey("listByMeta")) {
                                metaCode
                            } else {
                                (metaData["listByMeta"] as Map<*, *>)["metaCode"].toString()
                            }
                        }
                        // Collection order: the item's collectionName, then documentMeta's
                        // collection, then the holder's metaCode.
                        val targetCollection = if (item.containsKey("collectionName")) {
                            item["collectionName"].toString()
                        } else {
                            if( !metaData.containsKey("documentMeta")) {
                                metaCode
                            } else {
                                (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
                            }
                        }
                        // The overload that takes isReply is used only for replies; other rows
                        // call the shorter one.
                        if( isReply ) {
                            interaction.onFeedItemLikeClick(item, itemData, targetMetaCode, targetCollection, binding.cbLikeButton.isChecked, parentPosition, legoItem, isReply )
                        } else {
                            interaction.onFeedItemLikeClick(item, itemData, targetMetaCode, targetCollection, binding.cbLikeButton.isChecked, parentPosition, legoItem)
                        }
                    }
                    else {
                        // Without listByMeta, an explicit code and collection are passed only when
                        // the item has both keys. Otherwise the overload without them is used.
                        if( item.containsKey("metaCode") && item.containsKey("collectionName") ) {
                            if( isReply ) {
                                interaction.onFeedItemLikeClick(item, itemData, item["metaCode"].toString(), item["collectionName"].toString(), binding.cbLikeButton.isChecked, parentPosition, legoItem, isReply )
                            } else {
                                interaction.onFeedItemLikeClick(item, itemData, item["metaCode"].toString(), item["collectionName"].toString(), binding.cbLikeButton.isChecked, parentPosition, legoItem)
                            }
                        } else {
                            if( isReply ) {
                                interaction.onFeedItemLikeClick(item, itemData, binding.cbLikeButton.isChecked, parentPosition, legoItem, isReply )
                            } else {
                                interaction.onFeedItemLikeClick(item, itemData, binding.cbLikeButton.isChecked, parentPosition, legoItem)
                            }
                        }
                    }
                    // tvCount must hold a number here. A checked button adds one, for example 3
                    // becomes 4. An unchecked button subtracts one but stops at zero, so 0 stays
                    // 0.
                    if( !ohmyToken.isBlank() ) {
                        if (binding.cbLikeButton.isChecked) {
                            binding.tvCount.text =
                                (binding.tvCount.text.toString().toDouble().toInt() + 1).toString()
                        } else {
                            if( binding.tvCount.text.toString().toDouble().toInt() > 0 ) {
                                binding.tvCount.text =
                                    (binding.tvCount.text.toString().toDouble().toInt() - 1).toString()
                            } else {
                                binding.tvCount.text = "0"
                            }
                        }
                    } else {
                        // With a blank token the button is forced back to unchecked and the count
                        // is not touched.
                        binding.cbLikeButton.isChecked = false
                    }
                }
            }
            "reply" -> {
                // Reply counts come from itemData's _docTimelineReply map, and this type installs
                // no click handler of its own.
                if (itemData.containsKey("_docTimelineReply")) {
                    if (item.containsKey("isCount")) {
                        if (item["isCount"] as Boolean) {
                            binding.tvCount.visibility = View.VISIBLE
                            if (item.containsKey("countType")) {
                                // countType picks the counter: count, totalCount or subtotalCount.
                                // For example, subtotalCount with a stored value of 7.0 shows 7.
                                // An unknown countType reads totalCount, and a missing counter
                                // shows 0.
                                binding.tvCount.text = when (item["countType"]) {
                                    "count" -> {
                                        if ((itemData["_docTimelineReply"] as Map<*, *>).containsKey("count")) {
                                            ((itemData["_docTimelineReply"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString().toDouble().toInt().toString()
                                        } else {
                                            "0"
                                        }
                                    }
                                    "totalCount" -> {
                                        if ((itemData["_docTimelineReply"] as Map<*, *>).containsKey("totalCount")) {
                                            ((itemData["_docTimelineReply"] as Map<*, *>)["totalCount"] as Map<*, *>)["value"].toString().toDouble().toInt().toString()
                                        } else {
                                            "0"
                                        }
                                    }
                                    "subtotalCount" -> {
                                        if ((itemData["_docTimelineReply"] as Map<*, *>).containsKey("subtotalCount")) {
                                            ((itemData["_docTimelineReply"] as Map<*, *>)["subtotalCount"] as Map<*, *>)["value"].toString().toDouble().toInt().toString()
                                        } else {
                                            "0"
                                        }
                                    }
                                    else -> {
                                        if ((itemData["_docTimelineReply"] as Map<*, *>).containsKey("totalCount")) {
                                            ((itemData["_docTimelineReply"] as Map<*, *>)["totalCount"] as Map<*, *>)["value"].toString().toDouble().toInt().toString()
                                        } else {
                                            "0"
                                        }
                                    }
                                }
                            } else {
                                // With no countType, totalCount is preferred, then count, then 0.
                                if ((itemData["_docTimelineReply"] as Map<*, *>).containsKey("totalCount")) {
                                    binding.tvCount.text = ((itemData["_docTimelineReply"] as Map<*, *>)["totalCount"] as Map<*, *>)["value"].toString().toDouble().toInt().toString()
                                } else if ((itemData["_docTimelineReply"] as Map<*, *>).containsKey("count")) {
                                    binding.tvCount.text = ((itemData["_docTimelineReply"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString().toDouble().toInt().toString()
                                } else {
                                    binding.tvCount.text = "0"
                                }
                            }
                        } else {
                            binding.tvCount.visibility = View.GONE
                        }
                    } else {
                        binding.tvCount.visibility = View.GONE
                    }
                }
            }
            "share" -> {
                // Share payload, built from the item's data with placeholders resolved against
                // itemData and documentMeta.
                val dataRow = mutableMapOf<String,String>()
                if (item.containsKey("data")) {
                    val data = item["data"] as Map<*, *>
                    // metaData must hold documentMeta as a map whenever item has data, because a
                    // missing entry makes this cast throw.
                    val documentMeta = metaData["documentMeta"] as Map<*, *>
                    // mapKeys is used only to walk the entries, and its returned map is discarded.
                    // Only title, description and imageUrl are copied; other keys are ignored.
                    data.mapKeys {
                        if (it.key == "title") {
                            var refTitle = it.value.toString()
                            // The escaped text is a literal dollar sign followed by a brace. Each
                            // bracket found is resolved in turn, and each getVarText call receives
                            // the text already rewritten by the previous call.
                            if (it.value.toString().contains("\${")) {
                                findBracketTextByPattern(refTitle).forEach {
                                    refTitle = getVarText(refTitle, it, itemData, documentMeta)
                                }
                            }
                            dataRow["title"] = refTitle
                        } else if (it.key == "description") {
                            var refTitle = it.value.toString()
                            if (it.value.toString().contains("\${")) {
                                findBracketTextByPattern(refTitle).forEach {
                                    refTitle = getVarText(refTitle, it, itemData, documentMeta)
                                }
                            }
                            dataRow["description"] = refTitle
                        } else if (it.key == "imageUrl") {
                            var refTitle = it.value.toString()
                            if (it.value.toString().contains("\${")) {
                                findBracketTextByPattern(refTitle).forEach {
                                    refTitle = getVarText(refTitle, it, itemData, documentMeta)
                                }
                            }
                            dataRow["imageUrl"] = refTitle
                        }
                    }
                }
                // A missing prefix or url becomes the string null in the payload.
                dataRow["prefix"] = item["prefix"].toString()
                dataRow["url"] = item["url"].toString()
                binding.cbLikeButton.setOnClickListener {
                    // An action key takes priority and routes the tap as a plain button click
                    // instead of a share.
                    if( item.containsKey("action")) {
                        interaction.onButtonItemClick(item, parentPosition )
                    } else {
                        interaction.onShareItemClick(
                            itemData,
                            dataRow,
                            metaCode
                        )
                    }
                }
            }
            else -> {
                // This empty listener replaces any handler left on a recycled holder, so taps on
                // unknown types do nothing.
                binding.cbLikeButton.setOnClickListener{

                }
            }
        }
        // Styling runs last and only for a non-empty legoItem with a style key; the default empty
        // map skips it.
        if( legoItem.isNotEmpty() && legoItem.containsKey("style")) {
            setRowStyle(legoItem, itemView, "ViewRowLikeButtonBinding", context)
        }
    }


}
