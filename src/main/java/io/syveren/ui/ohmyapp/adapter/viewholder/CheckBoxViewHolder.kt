/*
 * Binds a labelled check-box row whose visibility follows a Boolean flag stored in itemData under
 * the row's id. Each bind clears old clicks and restyles the label with the app's main colour and
 * a faint rounded background. It then applies any row style and the flex width. A click on the
 * whole row is wired only when an action is given.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CheckBoxViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<String, Any?>(),
    private val itemData: Map<*, *> = mapOf<String, Any?>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any?> = mutableMapOf(),
) : RowViewHolder<Map<*, *>>(v) {

    private val binding = ViewRowCheckBoxBinding.bind(itemView)
    private var view: View = v
    private var meta = metaCode
    private val appOption = App.appOptions
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()
        // parseColor throws if appOption.main is not a valid colour string.
        binding.tvLabel.setTextColor(Color.parseColor(appOption.main))
        binding.tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        binding.tvLabel.setTypeface(context.resources.getFont(R.font.pretendard_regular))
        val lego = item["lego"] as Map<*, *>
        val background = GradientDrawable()
        background.setColor(Color.parseColor(appOption.main))
        // 6.dpToPx() converts 6 dp into pixels for the corner radius.
        background.cornerRadius = 6.dpToPx()
        // An alpha of 7 out of 255 makes the main-colour fill nearly transparent behind the label.
        background.alpha = 7
        binding.tvLabel.background = background
        try {
            // true shows the row and false hides it. A missing or non-Boolean flag throws, and the
            // catch hides the row instead.
            view.visibility = (itemData[item["id"]] as Boolean).let {
                if (it) View.VISIBLE else View.GONE
            }
            // The label is set only after the flag is read, so a failed read leaves the previous
            // text in place.
            binding.tvLabel.text =item["name"].toString()
        } catch (e: Exception) {
            Log.e("CheckBoxViewHolder", e.stackTraceToString())
            view.visibility = View.GONE
        }
        if (item.containsKey("style")) setRowStyle(item, view, "ViewRowCheckBoxBinding", context, isFlex)

        if (isFlex) {
            var params = binding.lyConstraint.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyConstraint.requestLayout()
        }

        // Clicks are taken on the root view, and a row without an action gets no click stream at
        // all.
        if (item.containsKey("action")) {
            binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe({
                interaction.onButtonItemClick(item, adapterPosition, itemData as MutableMap<String, Any>)
            }).let { bindDisposables.add(it) }
        }
    }
}
