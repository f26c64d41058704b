/*
 * Adapts map-described rows for a RecyclerView, sharing the adapter's inputData, preDocument,
 * postDocument, rowAction and appOption with its inner holders. The checkbox holder reads its
 * checked state from inputData, draws itself with appOption colours, and on each click writes the
 * new state back into inputData before notifying interaction. Each holder collects its click
 * subscriptions in a CompositeDisposable tied to the adapter's AutoDisposable and clears them at
 * the start of every bind. The combo holder here only binds its layout.
 */
package io.syveren.ui.ohmyapp.multi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * inputData is a mutable map shared by every holder, so a click in one row changes what other rows
 * and callers read.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    val disposable: AutoDisposable,
    val interaction: Interaction,
    private val preDocument: Map<String, Any?>,
    private val isFlex: Boolean,
    var inputData: MutableMap<String, Any?>,
    private val postDocument: Map<String, Any?>,
    private val rowAction: Map<String, Any?>,
    val appOption: AppOptions
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    inner class CheckBoxViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudCheckBoxBinding.bind(itemView)

        private var meta: String = metaCode

        private var view: View = v

        /**
         * Created once per holder and added to the adapter-level disposable, so its subscriptions
         * are released along with it.
         */
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }

        @SuppressLint("CheckResult", "SetTextI18n")
        override fun bind(item: Map<*, *>) {
            // Recycled holders are bound again; clearing first drops the click subscriptions of
            // the previous item, otherwise one click would fire handlers for several old items.
            clickDisposables.clear()
            try {

                // Color.parseColor throws on a malformed colour string; the error is logged and
                // binding carries on.
                binding.cbCheck.setHintTextColor(Color.parseColor(appOption.hint))

            } catch (e: java.lang.Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            // A "lego" map whose mode is "view" makes the checkbox read-only.
            if ((item["lego"] as Map<*, *>).containsKey("mode")) {
                if ((item["lego"] as Map<*, *>)["mode"].toString() == "view") {
                    binding.cbCheck.isEnabled = false
                }
            }

            try {
                // Ids containing a dot are resolved through dataReturn across the pre, input and
                // post documents; other ids are read directly, and a missing key gives unchecked,
                // e.g. id "agree" not in inputData shows false.
                binding.cbCheck.isChecked = if (item["id"].toString().contains(".")) {

                    parseBoolean(
                        dataReturn(
                            inputData, item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        )
                    )
                } else {

                    if (inputData.containsKey(item["id"].toString())) {
                        parseBoolean(inputData[item["id"]])
                    } else {
                        false
                    }
                }

            } catch (e: java.lang.Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            // The empty state set matches any state, so the tinted "on" drawable must be added
            // first for checked state to take priority over the gray fallback.
            val st = StateListDrawable()
            val on = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_lego_on)
            val off = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_lego_off)

            on!!.setTint(Color.parseColor(appOption.main))

            st.addState(intArrayOf(android.R.attr.state_checked), on)
            off!!.setTint(Color.parseColor(appOption.lightGray))

            st.addState(intArrayOf(), off)
            binding.cbCheck.background = st

            // Flex rows shrink the checkbox container to its content width.
            if (isFlex) {
                binding.lyCheck.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }


            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudCheckBoxBinding",
                    context,
                    isFlex
                )
            }

            // On click the new state is stored under the raw id, even a dotted one; a chain with a
            // "send" list triggers one onCrudDataChange per chain entry, otherwise a single call
            // is made.
            binding.cbCheck.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                inputData[item["id"].toString()] = binding.cbCheck.isChecked

                if (item.containsKey("chain")) {
                    if ((item["chain"] as Map<*, *>).containsKey("send")) {

                        val chainList = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>

                        for (chainItem in chainList) {
                            interaction.onCrudDataChange(
                                item["id"].toString(),
                                binding.cbCheck.isChecked,
                                chainItem
                            )
                        }
                    } else {
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            binding.cbCheck.isChecked
                        )
                    }

                } else {

                    interaction.onCrudDataChange(item["id"].toString(), binding.cbCheck.isChecked)
                }

                // Rows with an action also report the click with the current adapter position.
                if (item.containsKey("action")) {

                    interaction.onButtonItemClick(item, adapterPosition)

                }

            }.also { clickDisposables.add(it) }

            // A whole-row click uses the item's own action when present, falling back to the
            // adapter's rowAction, and attaches no listener if neither has one.
            if (item.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                    interaction.onButtonItemClick(item, adapterPosition)

                }.also { clickDisposables.add(it) }
            } else
                if (rowAction.containsKey("action")) {
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                        interaction.onButtonItemClick(rowAction, adapterPosition)

                    }.also { clickDisposables.add(it) }

                }
        }


    }


    /**
     * Only binds the combo layout; no bind logic is defined here.
     */
    inner class ComboViewHolder(private val context: Context, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {

        internal val binding = ViewRowCrudComboBinding.bind(itemView)

        private var view: View = v


    }

}
