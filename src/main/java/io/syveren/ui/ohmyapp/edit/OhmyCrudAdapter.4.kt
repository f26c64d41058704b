/*
 * Binds three kinds of form rows (address, button and checkbox) from row description maps, and
 * seeds each row from the shared `data` map keyed by the row's "id". Every holder's `bind` reads
 * keys such as "lego", "style", "validation", "chain" and "action" from its item, and reports
 * edits and clicks to `interaction`. User input is collected in the map that `getInputData()`
 * returns. Every Rx subscription is added to the `disposable` passed in. `parentPosition`, when
 * set, replaces `adapterPosition` in click callbacks.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The no-arg primary constructor leaves the lateinit fields unset, so the adapter must be built
 * through the four-argument constructor before any holder binds.
 */
class OhmyCrudAdapter : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

  private lateinit var context: Context
  private lateinit var disposable: AutoDisposable

  internal lateinit var interaction: Interaction
  /**
   * Holds row values keyed by row id: a Map for address rows, a Boolean for checkboxes, and any
   * value at all to mark a button as selected.
   */
  private lateinit var data: Map<*, *>
  /**
   * When non-null, click callbacks report this position instead of the holder's own
   * adapterPosition.
   */
  private var parentPosition: Int? = null
  /**
   * When true, each row's outer layout is set to WRAP_CONTENT width.
   */
  private var isFlex = false
  internal val appOption: AppOptions = App.appOptions

  /**
   * Collects user input keyed by the row id as a String; the holders write to it through
   * getInputData().
   */
  private var inputData: MutableMap<String, Any?>? = null

  constructor(
    context: Context,
    disposable: AutoDisposable,
    interaction: Interaction,
    data: Map<*, *>,
  ) : this() {
    this.context = context
    this.disposable = disposable
    this.interaction = interaction
    this.data = data
  }

  inner class AddressViewHolder(
    private val context: Context,
    v: View,
    private val interaction: Interaction
  ): OhmyCrudViewHolder<Map<*, *>>(v) {
    private var binding: ViewRowCrudAddressBinding
    private var textDisposable: Disposable? = null

    private var view: View

    init {
      binding = ViewRowCrudAddressBinding.bind(itemView)

      view = v
    }

    override fun bind(item: Map<*, *>) {

      try {
        // Color.parseColor throws IllegalArgumentException on a malformed colour string; it is
        // caught so the rest of the binding still runs with the default hint colour.
        binding.tvAddress.setHintTextColor(Color.parseColor(appOption.hint))
      } catch (e: Exception) {
        Log.e("CrudAdapter", e.stackTraceToString())
      }


      //事件定義在這裡
      textDisposable?.dispose()
      // The earlier text subscription is disposed first, so a recycled holder stops reporting for
      // its old item. RxBinding's textChanges emits the current text on subscribe, so this handler
      // also runs once at bind time.
      textDisposable = binding.tvAddress
        .textChanges()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          try {
            // If data holds a Map for this id, that Map is stored and reported. If the cast fails,
            // for example when the value is a String or absent, the catch stores the field's typed
            // text instead.
            getInputData()[item["id"].toString()] = data[item["id"]] as Map<*, *>
            interaction.onCrudDataChange(
              item["id"].toString(),
              data[item["id"]] as Map<*, *>
            )
            // Each entry in chain.send triggers one more onCrudDataChange carrying that entry and
            // the whole row.
            if (item.containsKey("chain")) {
              if ((item["chain"] as Map<*, *>).containsKey("send")) {
                ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach {
                  interaction.onCrudDataChange(
                    item["id"].toString(),
                    data[item["id"]] as Map<*, *>,
                    it,
                    item
                  )
                }
              }
            }

          } catch (e: Exception) {
            getInputData()[item["id"].toString()] = binding.tvAddress.text.toString()

          }
        }
      textDisposable?.addTo(disposable)

      //如果data包含資料
      if (data.containsKey(item["id"])) {

        try {
          // For data["a1"] = {"address": "X"} the field shows "X". If the value is not a Map, the
          // cast fails and its toString() is shown instead.
          binding.tvAddress.text = (data[item["id"]] as Map<*, *>)["address"].toString()
          interaction.onCrudDataChange(
            item["id"].toString(),
            data[item["id"]] as Map<*, *>
          )
        } catch (e: Exception) {
          binding.tvAddress.text = data[item["id"]].toString()
        }

      }

      if (item.containsKey("validation")) {
        interaction.onAddValidation(item["id"].toString(), item)
      }

      if (isFlex) {
        val params = binding.lyAddress.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.lyAddress.layoutParams = params
      }
      if (item.containsKey("style")) {
        setRowStyle(item, view, "ViewRowCrudAddressBinding", context)
      }
      // A click reports the row, its id and a position; with parentPosition null and the holder at
      // position 3, it reports 3.
      view.clicks()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          interaction.onAddressItemClick(
            item,
            (item["id"].toString()),
            parentPosition ?: adapterPosition
          )
        }
        .addTo(disposable)
    }
  }

  inner class ButtonViewHolder(
    private val context: Context,
    v: View,
    private val interaction: Interaction
  ): OhmyCrudViewHolder<Map<*, *>>(v) {
    private var binding: ViewRowButtonBinding

    private var view: View

    init {
      binding = ViewRowButtonBinding.bind(itemView)
      view = v
    }

    override fun bind(item: Map<*, *>) {
      // The parameter is shadowed by a var so the styling branch below can swap in a style-only
      // map.
      var item = item

      try {
        binding.button.setHintTextColor(Color.parseColor(appOption.hint))
      } catch (e: Exception) {
        Log.e("CrudAdapter", e.stackTraceToString())
      }

      //event flow button lego
      val lego = item["lego"] as Map<*, *>

      // The label comes from lego.data if present, otherwise from name; a missing name renders as
      // the text "null" through string templates.
      if (lego.containsKey("data")) {
        binding.button.text = "${lego["data"]}"
      } else {
        binding.button.text = "${item["name"]}"
      }

      // one click listener shared by every subscription below
      val buttonClicks = binding.button.clicks().share()

      // actionItem is captured before any restyling, so the callback receives the full row that
      // still holds "action".
      if (item.containsKey("action")) {
        // the row as it is now; item is replaced below when styled
        val actionItem = item

        buttonClicks
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
            interaction.onButtonItemClick(
              actionItem,
              parentPosition ?: adapterPosition,
              getInputData()
            )
          }
          .addTo(disposable)
      }

      if (lego.containsKey("type")) {
        // For "upsert", the isReLogin value is read with toBoolean(), which is true only for
        // "true" in any case; "yes" gives false.
        when (lego["type"]) {
          "upsert" -> {
            buttonClicks
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe {
                if (lego.containsKey("isReLogin")) {
                  interaction.onCreateItemClick(
                    getInputData(),
                    "${lego["isReLogin"]}".toBoolean()
                  )
                } else {
                  interaction.onCreateItemClick(getInputData())
                }
              }
              .addTo(disposable)
          }
          "eventFlow" -> {

            buttonClicks
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe {
                // A missing eventType or collectionName reaches the callback as the string "null";
                // documentJson is passed only when that key exists.
                interaction.onEventFlowItemClick(
                  "${lego["eventType"]}",
                  "${lego["collectionName"]}",
                  if (lego.containsKey("documentJson")) lego["documentJson"] as Map<*, *> else null,
                  getInputData()
                )
              }
              .addTo(disposable)

          }
          else -> {
            // Any other lego type still subscribes, but its handler does nothing.
            buttonClicks
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe {

              }
              .addTo(disposable)
          }
        }
      }

      if (item.containsKey("validation")) {
        interaction.onAddValidation(item["id"].toString(), item)
      }

      if (isFlex) {
        val params = binding.lyConstraint.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.lyConstraint.layoutParams = params
      }

      if (item.containsKey("style")) {

        // With both style variants present, the row becomes {"style": selected} when data has this
        // id and {"style": unselected} otherwise. The label is then taken from the chosen style's
        // "name". setRowStyle then sees only this reduced map.
        if (
          ((item["style"] as Map<*, *>).containsKey("unselected"))
          &&
          ((item["style"] as Map<*, *>).containsKey("selected"))
        ) {

          item = if (data.containsKey(item["id"])) {
            mapOf("style" to (item["style"] as Map<*, *>)["selected"])

          } else {

            mapOf("style" to (item["style"] as Map<*, *>)["unselected"])
          }
          binding.button.text = "${(item["style"] as Map<*, *>)["name"]}"
        } else {

          if (lego.containsKey("data")) {
            binding.button.text = "${lego["data"]}"
          } else {
            binding.button.text = "${item["name"]}"
          }
        }

        setRowStyle(item, view, "ViewRowButtonBinding", context)
      }

    }
  }

  inner class CheckBoxViewHolder(
    private val context: Context,
    v: View,
    private val interaction: Interaction
  ): OhmyCrudViewHolder<Map<*, *>>(v) {
    private var binding: ViewRowCrudCheckBoxBinding

    private var view: View

    init {
      binding = ViewRowCrudCheckBoxBinding.bind(itemView)

      view = v
    }

    override fun bind(item: Map<*, *>) {


      try {
        binding.cbCheck.setHintTextColor(Color.parseColor(appOption.hint))
      } catch (e: Exception) {
        Log.e("CrudAdapter", e.stackTraceToString())

      }

      val lego = item["lego"] as Map<*, *>

      if (lego.containsKey("mode")) {

        // Only the mode "view" disables the checkbox; any other mode leaves it as it was.
        if ("${lego["mode"]}" == "view") {
          binding.cbCheck.isEnabled = false
        }
      }

      //如果data包含資料
      if (data.containsKey(item["id"])) {

        try {

          // A non-Boolean value makes the cast throw and leaves the box unchecked; with no entry
          // for this id, the checked state is not touched.
          binding.cbCheck.isChecked = data[item["id"]] as Boolean

        } catch (e: Exception) {
          binding.cbCheck.isChecked = false
        }
      }
      // The checked drawable is added before the empty state set, because StateListDrawable uses
      // the first matching entry and an empty set matches every state.
      val states = StateListDrawable()

      var icCheckboxLegoOn = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_lego_on)
      var icCheckboxLegoOff = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_lego_off)
      icCheckboxLegoOn!!.setTint(Color.parseColor(appOption.main))
      states.addState(
        intArrayOf(android.R.attr.state_checked), (icCheckboxLegoOn)
      )
      icCheckboxLegoOff!!.setTint(Color.parseColor(appOption.lightGray))
      states.addState(intArrayOf(), icCheckboxLegoOff)
      binding.cbCheck.background = states

      if (isFlex) {
        val params = binding.lyCheck.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.lyCheck.layoutParams = params
      }

      if (item.containsKey("style")) {
        setRowStyle(item, view, "ViewRowCrudCheckBoxBinding", context)
      }

      if (item.containsKey("validation")) {
        interaction.onAddValidation(item["id"].toString(), item)
      }

      // The current checked state is reported on every bind, so the consumer has a value even if
      // the box is never clicked.
      interaction.onCrudDataChange(
        item["id"].toString(),
        binding.cbCheck.isChecked
      )

      // A label that was bound from a missing value shows as "null"; it is blanked here.
      if (binding.cbCheck.text == "null") binding.cbCheck.text = ""

      // CompoundButton toggles itself before its click listener runs, so isChecked inside this
      // handler is already the new state.
      binding.cbCheck
        .clicks()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {

          getInputData()["${item["id"]}"] = binding.cbCheck.isChecked

          // When chain.send exists, the change is reported once per send entry with that entry and
          // the row. Otherwise it is reported once with only the id and value.
          if (item.containsKey("chain")) {

            val chain = item["chain"] as Map<*, *>

            if (chain.containsKey("send")) {

              (item["chain"] as Map<*, *>)["send"]
                .let {
                  it as List<Map<*, *>>
                }.forEach { data ->

                  interaction.onCrudDataChange(
                    "${item["id"]}",
                    binding.cbCheck.isChecked,
                    data,
                    item
                  )

                }

            } else {

              interaction.onCrudDataChange(
                "${item["id"]}",
                binding.cbCheck.isChecked
              )
            }

          } else {
            interaction.onCrudDataChange(
              "${item["id"]}",
              binding.cbCheck.isChecked
            )
          }

          // Rows with an "action" also fire the button callback, using the two-argument form
          // without the collected input.
          if (item.containsKey("action")) {

            interaction.onButtonItemClick(
              item,
              parentPosition ?: adapterPosition
            )
          }

        }
        .addTo(disposable)
    }

  }
}
