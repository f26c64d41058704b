/*
 * Binds one map-shaped row item to an icon button with an optional count badge, for a RecyclerView
 * adapter. The adapter keeps the shared inputs: the preDocument, inputData and postDocument maps,
 * the fallback rowAction map and the isFlex flag. IconViewHolder reads these on every bind. Each
 * bind first clears the previous Glide target and push-count subscriptions because holders are
 * reused. It then resolves the item's active map, picks a URL or local icon (or a
 * checked/unchecked selector from "iconSet") and wires the badge and clicks to Interaction. If the
 * resolved active map is null, the button is hidden instead.
 */
package io.syveren.ui.ohmyapp.multi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getColor
import io.syveren.utils.getIcon
import io.syveren.utils.getLivePushCount
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.syveren.utils.switchCondition
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Item values come in as untyped maps and lists, so every cast of a value such as "lego",
 * "switch", "chain" or "badge" is unchecked. A value of the wrong shape fails at runtime inside
 * bind.
 */
@Suppress("UNCHECKED_CAST")
class OhmyBasicMultiAdapter(
    val disposable: AutoDisposable,
    private var inputData: Map<String, Any?>,
    private val preDocument: Map<String, Any?>,
    private val isFlex: Boolean,
    private val context: Activity,
    private val interaction: Interaction,
    private val rowAction: Map<String, Any?> = emptyMap(),
    private val postDocument: Map<String, Any?> = emptyMap()
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    companion object

    /**
     * Declared inner so it can read the adapter's preDocument, inputData, postDocument, rowAction
     * and isFlex. Its own context parameter shadows the adapter's context inside the holder.
     */
    @SuppressLint("SetTextI18n")
    @Suppress("UNCHECKED_CAST")
    inner class IconViewHolder(val context: Activity, val binding: ViewRowIconBinding) : BaseMultiViewHolder<Map<*, *>>(binding.root) {
        /**
         * Kept as the root view that setRowStyle styles at the end of bind.
         */
        private var view: View = binding.root
        /**
         * Holds only the Glide target of the single URL icon, so the next bind can cancel that
         * load before this recycled holder shows another item.
         */
        private var iconTarget: CustomTarget<Bitmap?>? = null
        /**
         * Collects this holder's live push-count subscriptions so a rebind can drop them. Each one
         * is also added to the adapter-wide disposable so it ends with its owner.
         */
        private val pushCountSubs = CompositeDisposable()
        /**
         * Order matters: reset the old loads and subscriptions, resolve the active map, set the
         * background, set up the badge, report the checked state, wire clicks, then apply layout
         * and style.
         */
        override fun bind(item: Map<*, *>) {
            // Clearing the old target makes its onLoadCleared run, so a late bitmap for the
            // previous item cannot land on this button.
            iconTarget?.let { Glide.with(context).clear(it) }
            iconTarget = null
            pushCountSubs.clear()
            val appOptions = App.getAppOptions()
            // "lego" is required. A missing or non-map value makes the cast throw before anything
            // is drawn.
            val dataDrawable = item["lego"] as Map<*, *>
            // With a "switch" list, the active map is whatever switchCondition returns for an
            // empty map, and it may be null. Without it, the item itself is the active map and is
            // never null. Later "isBadge", "action" and "badge" lookups read this map, not the
            // item.
            val isActive = if (item.containsKey("switch")) {
                val conditionRs = switchCondition(
                    item["switch"] as List<Map<*, *>>,
                    emptyMap()
                )
                conditionRs
            } else {
                item
            }
            /*Like Init*/
            if (preDocument.containsKey("_docTimelineLike")) {
                if ((preDocument["_docTimelineLike"] as Map<*, *>).containsKey("myCount"))
                    // Inside this branch the value is always true. When the key is absent,
                    // isChecked is left as it was from the holder's previous bind or user toggles.
                    // The state set here is what onCrudDataChange and the click payload report.
                    binding.cbHeaderButton.isChecked =
                        (preDocument["_docTimelineLike"] as Map<*, *>).containsKey(
                            "myCount"
                        )
                if ((preDocument["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                    val likeData =
                        (preDocument["_docTimelineLike"] as Map<*, *>)["count"] as Map<*, *>
                }
            }
            // A null result from switchCondition skips all icon, badge and click setup and only
            // hides the button at the end of this if.
            if (isActive != null) {
                var iconDrawable = ""
                // The "icon" in "lego" wins over the item's own "icon". A missing value becomes
                // the text "null" through toString and is then treated as a local icon name.
                if (dataDrawable.containsKey("icon")) iconDrawable = dataDrawable["icon"].toString()
                else iconDrawable = item["icon"].toString()
                // Fallback background, used when loading throws, when a Glide target is cleared,
                // or when a selected-icon URL fails.
                var drawable =
                    ContextCompat.getDrawable(context, getIcon("iconDottedLineCircle"))
                try {
                    // Any icon text containing "http" anywhere, such as an https address, is
                    // loaded as a remote bitmap. Everything else is looked up with getIcon.
                    if (iconDrawable.contains("http")) {
                        iconTarget = Glide.with(context)
                            .asBitmap()
                            .load(iconDrawable)
                            .listener(object : RequestListener<Bitmap?> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap?>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any?,
                                    target: Target<Bitmap?>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }
                            })
                            .into(object : CustomTarget<Bitmap?>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?
                                ) {
                                    // Wraps the bitmap in a drawable and bounds it to its own
                                    // pixel size before it becomes the button background.
                                    val drawableSet = resource.toDrawable(context.resources as Resources)
                                    drawableSet.setBounds(
                                        0,
                                        0,
                                        drawableSet.intrinsicWidth,
                                        drawableSet.intrinsicHeight
                                    )
                                    binding.cbHeaderButton.background = drawableSet
                                }

                                // Runs when the load is cleared, including the clear at the top of
                                // the next bind, and restores the fallback.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                    binding.cbHeaderButton.background = drawable
                                }
                            })
                    } else {
                        // A null result from getDrawable makes the !! below throw, which the catch
                        // turns into the fallback background.
                        drawable = ContextCompat.getDrawable(context, getIcon(iconDrawable))
                        // The tint from "tintColor" in "lego" takes priority. Without it, only the
                        // four icon names below get a fixed tint, and any other local icon keeps
                        // its own colours.
                        if (dataDrawable.containsKey("tintColor")) {
                            drawable!!.setTint(getColor((dataDrawable["tintColor"]).toString(),context))
                        } else {
                            when (iconDrawable) {
                                "iconChatFill" -> drawable!!.setTint(getColor("#c2c6cc", context))

                                "iconHeartFill", "iconHeartFillSmall" -> {
                                    // ColorStateList takes the first matching state set, so the
                                    // checked entry must come before the empty set that matches
                                    // every state. Checked gives #fa5c5b and unchecked gives
                                    // #c2c6cc.
                                    drawable!!.setTintList(
                                        ColorStateList(
                                            arrayOf(
                                                intArrayOf(android.R.attr.state_checked), // 체크됨
                                                intArrayOf()  // 체크안됨
                                            ),
                                            intArrayOf(
                                                getColor("#fa5c5b",context),  // fa5c5b
                                                getColor("#c2c6cc",context)   // c2c6cc
                                            )
                                        )
                                    )
                                }

                                "iconChatFillSmall" -> drawable!!.setTint(getColor("#c2c6cc", context))
                            }
                        }
                        binding.cbHeaderButton.background = drawable
                    }
                } catch (e: Exception) {
                    // Any exception from the synchronous setup above ends here. Exceptions raised
                    // later inside Glide callbacks are not covered by this try.
                    binding.cbHeaderButton.background = drawable
                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                }

                // "iconSet" overrides the single icon with a selector. The background is emptied
                // first and stays empty until a selector branch assigns it.
                if (dataDrawable.containsKey("iconSet")) {
                    try {
                        binding.cbHeaderButton.background = null
                        // StateListDrawable returns the first state that matches, so the checked
                        // entry is always added before the empty default entry in every branch
                        // below.
                        val iconSelector = StateListDrawable()
                        val iconSet = dataDrawable["iconSet"] as Map<*, *>
                        val iconSelected = iconSet["selected"].toString()
                        val iconUnSelected = iconSet["unSelected"].toString()
                        // The four cases are: selected and unselected both URLs, selected URL with
                        // unselected local, selected local with unselected URL, and both local.
                        if (iconSelected.contains("http")) {
                            Glide.with(context)
                                .asBitmap()
                                .load(iconSelected)
                                .listener(object : RequestListener<Bitmap?> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap?>,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap?,
                                        model: Any?,
                                        target: Target<Bitmap?>,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }
                                })
                                .into(object : CustomTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        ressource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val drawableSet = ressource.toDrawable(context.resources)
                                        drawableSet.setBounds(
                                            0,
                                            0,
                                            drawableSet.intrinsicWidth,
                                            drawableSet.intrinsicHeight
                                        )
                                        iconSelector.addState(
                                            intArrayOf(android.R.attr.state_checked),
                                            drawableSet
                                        )
                                        // The unselected image is loaded only after the selected
                                        // bitmap arrives, which keeps the checked entry ahead of
                                        // the default entry.
                                        if (iconUnSelected.contains("http")) {
                                            Glide.with(context)
                                                .asBitmap()
                                                .load(iconUnSelected)
                                                .listener(object : RequestListener<Bitmap?> {
                                                    override fun onLoadFailed(
                                                        e: GlideException?,
                                                        model: Any?,
                                                        target: Target<Bitmap?>,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        // On failure, the "iconUser" drawable becomes the
                                                        // default state and the selector is shown. Returning
                                                        // true tells Glide the failure is already handled.
                                                        iconSelector.addState(
                                                            intArrayOf(),
                                                            ContextCompat.getDrawable(
                                                                context,
                                                                getIcon("iconUser")
                                                            )
                                                        )
                                                        binding.cbHeaderButton.background =
                                                            iconSelector
                                                        return true
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Bitmap?,
                                                        model: Any?,
                                                        target: Target<Bitmap?>,
                                                        dataSource: DataSource,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        return false
                                                    }
                                                })
                                                .into(object : CustomTarget<Bitmap?>() {
                                                    override fun onResourceReady(
                                                        ressource: Bitmap,
                                                        transition: Transition<in Bitmap?>?
                                                    ) {
                                                        // Both URL bitmaps are present at this point, so the
                                                        // selector is complete when it is assigned.
                                                        val drawableSet = ressource.toDrawable(context.resources)
                                                        drawableSet.setBounds(
                                                            0,
                                                            0,
                                                            drawableSet.intrinsicWidth,
                                                            drawableSet.intrinsicHeight
                                                        )
                                                        iconSelector.addState(intArrayOf(), drawableSet)
                                                        binding.cbHeaderButton.background =
                                                            iconSelector
                                                    }

                                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                                        iconSelector.addState(intArrayOf(), errorDrawable)
                                                    }

                                                    override fun onLoadCleared(placeholder: Drawable?) {
                                                        binding.cbHeaderButton.background = drawable
                                                    }
                                                })
                                        } else {
                                            // The default image is local here. The tint from
                                            // "unSelectedTintColor" applies only to this drawable,
                                            // and getDrawable returning null makes the !! throw
                                            // into the outer catch.
                                            val unSelectedDrawable = ContextCompat.getDrawable(
                                                context, getIcon(iconUnSelected)
                                            )
                                            if (iconSet.containsKey("unSelectedTintColor")) {
                                                unSelectedDrawable!!.setTint(
                                                    getColor((iconSet["unSelectedTintColor"]).toString(),context)
                                                )
                                            }
                                            iconSelector.addState(
                                                intArrayOf(), unSelectedDrawable
                                            )
                                            binding.cbHeaderButton.background = iconSelector
                                        }
                                    }

                                    // If the selected URL fails, the selector is not used and the
                                    // button falls back to the single-icon drawable.
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        iconSelector.addState(
                                            intArrayOf(android.R.attr.state_selected),
                                            errorDrawable
                                        )
                                        binding.cbHeaderButton.background = drawable
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        binding.cbHeaderButton.background = drawable
                                    }
                                })
                        } else {
                            // A tint from "selectedTintColor" applies only when the selected icon
                            // is local.
                            val selectedDrawable = ContextCompat.getDrawable(
                                context, getIcon(iconSelected)
                            )
                            if (iconSet.containsKey("selectedTintColor")) {
                                selectedDrawable!!.setTint(
                                    getColor((iconSet["selectedTintColor"]).toString(),context)
                                )
                            }

                            iconSelector.addState(
                                intArrayOf(android.R.attr.state_checked),
                                selectedDrawable
                            )
                            // The checked entry is already in the selector, but the selector is
                            // assigned only once the unselected bitmap arrives. Until then the
                            // button has no background.
                            if (iconUnSelected.contains("http")) {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(iconUnSelected)
                                    .listener(object : RequestListener<Bitmap?> {
                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Bitmap?>,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }

                                        override fun onResourceReady(
                                            resource: Bitmap?,
                                            model: Any?,
                                            target: Target<Bitmap?>,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }
                                    })
                                    .into(object : CustomTarget<Bitmap?>() {
                                        override fun onResourceReady(
                                            ressource: Bitmap,
                                            transition: Transition<in Bitmap?>?
                                        ) {
                                            val drawableSet = ressource.toDrawable(context.resources as Resources)
                                            drawableSet.setBounds(
                                                0,
                                                0,
                                                drawableSet.intrinsicWidth,
                                                drawableSet.intrinsicHeight
                                            )
                                            iconSelector.addState(
                                                intArrayOf(),
                                                drawableSet
                                            )
                                            binding.cbHeaderButton.background = iconSelector
                                        }

                                        // The default entry is added, but the background is not
                                        // set here, so it stays empty as set at the start of the
                                        // "iconSet" block.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            iconSelector.addState(intArrayOf(), errorDrawable)
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                            binding.cbHeaderButton.background = drawable
                                        }
                                    })
                            } else {
                                // Both icons are local, so the selector is finished synchronously
                                // in this branch.
                                val drawableSet = ContextCompat.getDrawable(
                                    context, getIcon(iconUnSelected)
                                )
                                if (iconSet.containsKey("unSelectedTintColor")) {
                                    drawableSet!!.setTint(
                                        getColor((iconSet["unSelectedTintColor"]).toString(),context)
                                    )
                                }
                                iconSelector.addState(
                                    intArrayOf(),
                                    drawableSet
                                )
                                binding.cbHeaderButton.background = iconSelector
                            }
                        }
                    } catch (e: Exception) {
                        // This covers exceptions during selector setup, such as a non-map
                        // "iconSet" or a null drawable. The button then shows the single-icon
                        // fallback.
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        binding.cbHeaderButton.background = drawable
                    }
                }

                binding.cbHeaderButton.visibility = View.VISIBLE

                // The pill colour comes from appOptions.error through Color.parseColor, which
                // throws IllegalArgumentException on text it cannot parse. The 999 dp radius
                // rounds the badge into a pill or circle at any size.
                val background = GradientDrawable().apply {
                    this.setColor(Color.parseColor(appOptions.error))
                    this.cornerRadius = dpToPx(999)
                }


                binding.badge.background = background

                // Push-count updates may arrive off the main thread. View changes are posted with
                // runOnUiThread. The badge shows only when the count is above zero and the active
                // map has "isBadge". Without "isBadge" it is only hidden here at bind, so a later
                // count change leaves a static count badge set below as it is.
                if (isActive.containsKey("isBadge")) getLivePushCount().asObservable().subscribe {
                    context.runOnUiThread {
                        if (it > 0 && isActive.containsKey("isBadge")) {
                            binding.badge.visibility = View.VISIBLE
                        } else {
                            binding.badge.visibility = View.GONE
                        }
                    }
                }.also { pushCountSubs.add(it) }.addTo(disposable) else binding.badge.visibility = View.GONE

                // Reports the item id and checked state on every bind, not just on clicks. A
                // missing "id" is sent as the text "null".
                interaction.onCrudDataChange(item["id"].toString(),binding.cbHeaderButton.isChecked)

                // Each bind adds another click subscription to the adapter-wide disposable. Clicks
                // are handled on the main thread in this order: clear the push count, fire the
                // action, then send the "chain" actions.
                binding.cbHeaderButton.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (isActive.containsKey("isBadge")) {
                            // Both the stored pushCnt and the live count are set to zero. The live
                            // update also reaches the push-count subscriptions above, which then
                            // hide their badges.
                            appOptions.pushCnt = 0
                            getLivePushCount().set(0)
                            binding.badge.visibility = View.GONE
                        }
                        // For a CompoundButton, the click toggles the check before listeners run,
                        // so isChecked here is the new state. The "action" of the active map wins
                        // over rowAction's, and the position is always passed as -1.
                        if (isActive.containsKey("action")) interaction.onButtonItemClick(
                            isActive,
                            -1,
                            mutableMapOf("isChecked" to binding.cbHeaderButton.isChecked),
                        )
                        else if (rowAction.containsKey("action")) interaction.onButtonItemClick(
                            rowAction,
                            -1,
                            mutableMapOf("isChecked" to binding.cbHeaderButton.isChecked),
                        )
                        // Each map in "chain.send" is reported separately with the same id and
                        // checked state. A missing "send" sends nothing, and a non-list value
                        // makes the cast throw.
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey(
                                    "send"
                                )
                            ) {

                                ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { action ->

                                    interaction.onCrudDataChange(
                                        item["id"].toString(),
                                        binding.cbHeaderButton.isChecked,
                                        action as Map<String, Any?>
                                    )
                                }
                            }
                        }

                    }.addTo(disposable)


                // Badge settings come from "badge" in the active map: isBadge, isPush and a count
                // text.
                if (isActive.containsKey("badge")) {
                    val dataBadge = isActive["badge"] as Map<*, *>
                    val isBadge = parseBoolean(dataBadge["isBadge"])
                    val isPush = parseBoolean(dataBadge["isPush"])
                    // A count text containing "." is resolved through dataReturn against the three
                    // documents before parsing. A plain text such as "3" goes straight to
                    // parseInt.
                    val noticeText = if (dataBadge["text"].toString()
                            .contains("."))
                        parseInt(dataReturn(
                            emptyMap(), dataBadge["text"].toString(),
                            preDocument = preDocument, inputData = inputData,
                            postDocument = postDocument
                        ))
                    else parseInt(dataBadge["text"])
                    // In the live mode, visibility depends on the count and on the active map's
                    // top-level "isBadge", not on the isBadge inside "badge". No count text is set
                    // in this mode, and the padding is 5 dp on all sides either way.
                    if (isBadge && isPush) {
                        getLivePushCount().asObservable().subscribe {
                            context.runOnUiThread {
                                if (it > 0 && isActive.containsKey("isBadge")) {
                                    binding.badge.visibility = View.VISIBLE
                                    binding.badge.setPadding(
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt()
                                    )
                                } else {
                                    binding.badge.visibility = View.GONE
                                    binding.badge.setPadding(
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt()
                                    )
                                }
                            }
                        }.also { pushCountSubs.add(it) }.addTo(disposable)
                    } else {
                        // In the static mode, a count above zero shows the number with padding of
                        // 5 dp horizontally and 1 dp vertically. For example, a count of 3 shows
                        // "3", while a count of 0 hides both views. With isBadge false, visibility
                        // is left as set earlier in this bind.
                        if (isBadge) {
                            if (noticeText > 0) {
                                binding.badge.visibility = View.VISIBLE
                                binding.tvBadgeCount.visibility = View.VISIBLE
                                binding.badge.setPadding(
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 1).toInt(),
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 1).toInt()
                                )
                                binding.tvBadgeCount.text = noticeText.toString()
                            } else {
                                binding.badge.visibility = View.GONE
                                binding.tvBadgeCount.visibility = View.GONE
                                binding.badge.setPadding(
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 5).toInt()
                                )
                            }
                        }


                    }

                }
            } else {
                // Only the button is hidden here. The badge views keep whatever visibility they
                // had from this holder's previous bind.
                binding.cbHeaderButton.visibility = View.GONE
            }
            // 스타일 체크
            if(isFlex) {
                // In flex layout, the button container sizes to its content instead of using the
                // width from its layout.
                binding.lyHeaderButton.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Row styling runs last, so it can override any visibility, layout or background set
            // above.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewIconBinding",context,isFlex)
            }
        }
    }
}
