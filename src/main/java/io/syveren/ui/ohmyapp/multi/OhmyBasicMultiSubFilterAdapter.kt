/*
 * Shows each code/name map as a radio button and records the tapped one as the selection for one
 * filter group. That group is the entry of multiData["filterList"] whose "filterId" equals
 * multiData["filterId"]. Each bind reads that entry's "filter" to decide the check mark, and each
 * click writes the tapped "_code" back before calling onLoadData. notifyDataSetChanged then
 * rebinds every row. With a style map, margins inside it are adjusted before setRowStyle applies
 * it.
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
import io.syveren.rx.addTo
import io.syveren.rx.Variable
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable

/**
 * filterList and the selected/unselected style maps are changed in place, so their owners see
 * every edit.
 */
class OhmyBasicMultiSubFilterAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private val style: Map<*, *>?,
    private var interaction: Interaction,
    private val multiData: Map<*, *>,
    private val options: Map<*, *>
) : RecyclerView.Adapter<OhmyBasicMultiSubFilterBaseViewHolder<Map<*, *>>>() {
  companion object {
    const val TAG = "MainFilterAdapter"
  }

  private val appOption: AppOptions = App.appOptions
  /**
   * Written on each click; nothing in this class reads it.
   */
  var lastCheckedPosition: Variable<Int> = Variable(0)
  /**
   * bind overwrites this from filterList whenever the group's entry exists, so its own value
   * decides the check mark only while no entry exists.
   */
  var lastCheckedCode: Variable<String> = Variable("")
  /**
   * Nothing in this class writes it; clicks store it as "subCategoryScrolledX" and pass it to
   * onLoadData.
   */
  var scrolledX: Variable<Int> = Variable(0)

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: OhmyBasicMultiSubFilterBaseViewHolder<Map<*, *>>, position: Int) {
    val item = items[position]
    holder.bind(item)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyBasicMultiSubFilterBaseViewHolder<Map<*, *>> {
    val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.view_single_filter, parent, false)
    // Every row uses this one holder type; viewType is ignored.
    return MainCategoryViewHolder(context, inflatedView)
  }

  inner class MainCategoryViewHolder(private val context: Context, v: View) :
      OhmyBasicMultiSubFilterBaseViewHolder<Map<*, *>>(v) {
    private val binding = ViewSingleFilterBinding.bind(itemView)
    private var view: View = v
    /**
     * It is added to the adapter's AutoDisposable, so the current click subscription ends with it.
     */
    private val clickDisposable = SerialDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
      // Clicks add entries to this list and edit them in place, so the selection reaches whoever
      // owns multiData.
      var filterList = multiData["filterList"] as MutableList<MutableMap<String, Any?>>

      // The stored "filter" beats lastCheckedCode, which keeps check marks in step with filterList
      // after a click's rebind.
      if (filterList.any { it["filterId"] == multiData["filterId"] }) {
        lastCheckedCode.value = filterList.find { it["filterId"] == multiData["filterId"] }!!["filter"].toString()
      }
      binding.radioButton.isChecked = (item["_code"].toString() == lastCheckedCode.value)

      // Without a style map, a checked button gets a 1px base0 stroke and an unchecked one the
      // same fill without stroke, both with 16dp corners.
      if (style.isNullOrEmpty()) {
        val grid = GradientDrawable()
        grid.setColor(Color.parseColor(appOption.bg))
        grid.cornerRadius = 16.dpToPx().toFloat()
        grid.setStroke(1, Color.parseColor(appOption.base0))

        val checked = GradientDrawable()
        checked.setColor(Color.parseColor(appOption.bg))
        checked.cornerRadius = 16.dpToPx().toFloat()

        val states = StateListDrawable()

        // StateListDrawable takes the first matching state and the empty set matches everything,
        // so it must come last.
        states.addState(intArrayOf(android.R.attr.state_checked), grid)
        states.addState(intArrayOf(), checked)

        binding.radioButton.background = states
      } else {
        var contentSpacing = 0
        try {
          if (style.containsKey("contentSpacing")) {
            // Parsed through Double, so "8.0" and "8" both give 8; a bad value is logged and
            // leaves 0.
            contentSpacing = style["contentSpacing"].toString().toDouble().toInt()
          }
        } catch (e: Exception) {
          Log.e(TAG, e.stackTraceToString())
        }

        // Only when both keys exist is one picked by check state; otherwise the whole style map
        // goes to setRowStyle unchanged.
        val mapStyle = if (style.containsKey("unselected") && style.containsKey("selected")) {
          if (binding.radioButton.isChecked) {
            val selectedStyle = style["selected"] as MutableMap<String, Any>
            try {
              // The spacing is added to the end margin once: end 4 with spacing 8 becomes 12 plus
              // the flag, and later binds of this shared map keep 12.
              if (selectedStyle.containsKey("margin")) {
                // A margin that is not a map casts to null and is left untouched.
                val margin = selectedStyle["margin"] as? MutableMap<Any, Any>
                if (margin != null) {
                  if (margin.containsKey("end")) {
                    if (!margin.containsKey("isInputStyle")) {
                      // まだ焼き込みされていないので、contentSpacingを焼き込みする
                      margin["end"] = margin["end"].toString().toDouble().toInt() + contentSpacing
                      margin["isInputStyle"] = true
                    }
                  } else {
                    margin["end"] = contentSpacing
                    margin["isInputStyle"] = true
                  }

                  selectedStyle["margin"] = margin
                }
              } else {
                selectedStyle["margin"] = mutableMapOf("end" to contentSpacing, "isInputStyle" to true)
              }
            } catch (e: Exception) {
              Log.e(TAG, e.stackTraceToString())
              // If end cannot be parsed, the margin is replaced by the spacing alone.
              selectedStyle["margin"] = mutableMapOf("end" to contentSpacing, "isInputStyle" to true)
            }

            mapOf("style" to selectedStyle)
          } else {
            // Same margin adjustment as the selected branch, on the unselected map.
            val unselectedStyle = style["unselected"] as MutableMap<String, Any>
            try {
              if (unselectedStyle.containsKey("margin")) {
                val margin = unselectedStyle["margin"] as? MutableMap<Any, Any>
                if (margin != null) {
                  if (margin.containsKey("end")) {
                    if (!margin.containsKey("isInputStyle")) {
                      // まだ焼き込みされていないので、contentSpacingを焼き込みする
                      margin["end"] = margin["end"].toString().toDouble().toInt() + contentSpacing
                      margin["isInputStyle"] = true
                    }
                  } else {
                    margin["end"] = contentSpacing
                    margin["isInputStyle"] = true
                  }

                  unselectedStyle["margin"] = margin
                }
              } else {
                unselectedStyle["margin"] = mutableMapOf("end" to contentSpacing, "isInputStyle" to true)
              }
            } catch (e: Exception) {
              Log.e(TAG, e.stackTraceToString())
              unselectedStyle["margin"] = mapOf("end" to contentSpacing, "isInputStyle" to true)
            }

            mapOf("style" to unselectedStyle)
          }
        } else {
          style
        }

        // With no unselected backgroundColor the button is made transparent before setRowStyle
        // runs.
        if (style.containsKey("unselected")) {
          if ((style["unselected"] as Map<*, *>).containsKey("backgroundColor").not()) {
            binding.radioButton.setBackgroundColor(Color.TRANSPARENT)
          }
        }

        setRowStyle(mapStyle, view, "ViewSingleFilterBinding", context)
      }
      binding.radioButton.text = item["_name"].toString()

      // The last bind's click subscription ends before a new one takes the button: ending it
      // after would clear the new one's click listener.
      clickDisposable.get()?.dispose()
      // Clicks are observed on the main thread because the handler calls notifyDataSetChanged.
      clickDisposable.set(binding.radioButton.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
        // 新規追加 or 更新
        if (filterList.any { it["filterId"] == multiData["filterId"] }) {
          // An existing entry is updated in place: new code, subFilter true, scroll offset, and
          // match when options has one.
          filterList.find { it["filterId"] == multiData["filterId"] }!!["filter"] = item["_code"].toString()
          filterList.find { it["filterId"] == multiData["filterId"] }!!["subFilter"] = true
          filterList.find { it["filterId"] == multiData["filterId"] }!!["subCategoryScrolledX"] = scrolledX.value

          if (options.containsKey("match")) {
            filterList.find { it["filterId"] == multiData["filterId"] }!!["match"] = options["match"].toString()
          }
        } else {
          // A new entry carries no subCategoryScrolledX, unlike the update path.
          val requestBody = mutableMapOf<String, Any?>("filterId" to multiData["filterId"].toString(), "filter" to item["_code"].toString(), "subFilter" to true)

          if (options.containsKey("match")) {
            requestBody["match"] = options["match"].toString()
          }
          filterList.add(requestBody)
        }

        // multiData must hold "item" as a Map and "position" as an Int, and scrolledX must be
        // non-null, or this throws.
        interaction.onLoadData(multiData["item"] as Map<*, *>, multiData["position"] as Int, 0, filterList, scrolledX.value!!)

        lastCheckedPosition.value = adapterPosition
        lastCheckedCode.value = item["_code"].toString()

        // filterList already holds the new code, so every rebind sets its check mark from it.
        notifyDataSetChanged()
      })
    }
  }
}
