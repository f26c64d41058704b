/*
 * Binds one icon row as a checkable button. The row first picks either itself or the case chosen
 * by its switch list; no case hides the button. The icon is then set either from a local drawable
 * or by an asynchronous Glide bitmap load, which falls back to a dotted circle. Finally it wires
 * taps to either the row's action or a whole-row click. Glide targets and click subscriptions from
 * the previous bind are released first, so a recycled holder carries nothing of the row it showed
 * before.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.getColor
import io.syveren.utils.getIcon
import io.syveren.utils.setRowStyle
import io.syveren.utils.switchCondition
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Row of lego "icon": the icon named by lego.icon (or the row's icon), a local icon name or an
 * http image, tinted by lego.tintColor. A "switch" list decides whether the button shows, the
 * liked state comes from preDocument's _docTimelineLike, and a row with "action" runs it on tap.
 */
class IconViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<Any, Any>(),
    private val itemData: Map<*, *> = mapOf<Any, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: Map<String, Any> = mapOf(),
) : RowViewHolder<Map<*, *>>(v) {

    private val binding = ViewRowIconBinding.bind(itemView)
    private var view: View = v
    private var iconTarget: CustomTarget<Bitmap>? = null
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        // Without this, a recycled holder would keep the earlier row's click subscription and fire
        // both handlers on one tap.
        bindDisposables.clear()
        val lego = item["lego"] as Map<*, *>
        // Any myCount entry in the like document marks the button as checked.
        if (preDocument.containsKey("_docTimelineLike")) {
            binding.cbHeaderButton.isChecked = (preDocument["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
        }
        // With a switch list the matching case decides; no match hides the button.
        val rowItem = if (item.containsKey("switch")) {
            switchCondition(item["switch"] as List<Any>, itemData, preDocument, inputData) as Map<*, *>?
        } else {
            item
        }

        // Only visibility depends on the chosen case; the icon, action and style below are still
        // read from item and lego.
        if (rowItem != null) {
            binding.cbHeaderButton.visibility = View.VISIBLE
            // The lego icon wins over the row's icon; if neither has one, the name becomes the
            // string "null" and goes through getIcon like any other name.
            val icon = if (lego.containsKey("icon")) lego["icon"].toString() else item["icon"].toString()
            // The dotted circle stands in until the icon is set, and whenever setting it fails.
            val fallback = ContextCompat.getDrawable(context, getIcon("iconDottedLineCircle"))
            try {
                // Clearing the previous target stops a slow load meant for the row bound before
                // from replacing this row's background.
                Glide.with(context).clear(iconTarget)
                // Any name containing "http" is loaded as a remote bitmap, and tintColor is not
                // applied to it.
                if (icon.contains("http")) {
                    binding.cbHeaderButton.background = fallback
                    iconTarget = Glide.with(context).asBitmap().load(icon)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                binding.cbHeaderButton.background = resource.toDrawable(context.resources)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                binding.cbHeaderButton.background = fallback
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                binding.cbHeaderButton.background = fallback
                            }
                        })
                } else {
                    val drawable = ContextCompat.getDrawable(context, getIcon(icon))
                    // mutate gives this button its own drawable state, so the tint does not spread
                    // to other users of the same resource. If the lookup yields null, the !!
                    // throws and the catch below sets the fallback.
                    if (lego.containsKey("tintColor")) drawable!!.mutate().setTint(getColor(lego["tintColor"].toString(), context))
                    binding.cbHeaderButton.background = drawable
                }
            } catch (e: Exception) {
                binding.cbHeaderButton.background = fallback
                Log.e("IconViewHolder", e.stackTraceToString())
            }
        } else {
            binding.cbHeaderButton.visibility = View.GONE
        }

        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewRowIconBinding", context, isFlex)
        }

        if (isFlex) {
            // In a flex layout, the button's container sizes to its content instead of the width
            // from the layout file.
            binding.lyHeaderButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyHeaderButton.requestLayout()
        }

        // An action takes priority over clickable. With an action, only the button reacts; with
        // clickable alone, the whole row opens the record.
        if (item.containsKey("action")) {
            binding.cbHeaderButton.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // itemData is cast to MutableMap here; the cast fails if the record map is
                    // read-only.
                    interaction.onButtonItemClick(item, adapterPosition, itemData as MutableMap<String, Any>)
                }.let { bindDisposables.add(it) }
        } else if (clickable) {
            view.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onRowFeedItemClick(itemData, metaData, metaCode, cardIndex)
                }.let { bindDisposables.add(it) }
        }
    }
}
