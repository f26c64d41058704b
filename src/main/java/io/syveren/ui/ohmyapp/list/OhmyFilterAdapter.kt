/*
 * Shows a list of filter items as radio buttons in a RecyclerView, with one checked row tracked by
 * the shared lastCheckedPosition. Each bind styles its button in one of two ways. If the optional
 * style map is non-empty, its "selected" or "unselected" block is applied, chosen by whether the
 * row is checked. Otherwise a default state-list background is built from App.appOptions colors. A
 * click reports the item's "_code" to interaction, records the holder's position as checked, and
 * rebinds every row so each recomputes its checked state and look; subscriptions are tied to the
 * shared AutoDisposable.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Each item is a map whose "_name" becomes the button text and whose "_code" is reported on click;
 * the one style map is shared by every row.
 */
class OhmyFilterAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items : List<Map<*, *>>,
    private val style : Map<*, *>?,
    private var interaction: Interaction
) : RecyclerView.Adapter<OhmyFilterBaseViewHolder<Map<*, *>>>() {
    private val appOption = App.appOptions
    /**
     * Starts at 0, so the first row shows as checked before any click; bind compares it with each
     * holder's adapterPosition.
     */
    var lastCheckedPosition = Variable(0)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyFilterBaseViewHolder<Map<*, *>> {
        // Every view type yields the same holder; the row is inflated with attachToRoot false
        // because RecyclerView attaches it itself.
        return SingleCategoryViewHolder(
            context,
            LayoutInflater.from(parent.context).inflate(R.layout.view_single_filter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyFilterBaseViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Inner so it can read the adapter's style, appOption and lastCheckedPosition and call
     * notifyDataSetChanged from its click handler.
     */
    inner class SingleCategoryViewHolder(private val context: Context, v : View) : OhmyFilterBaseViewHolder<Map<*, *>>(v)
    {
        private val binding = ViewSingleFilterBinding.bind(itemView)
        private var view = v
        /**
         * Replaced on every bind, so the one click subscription reports the item currently shown
         * rather than the item from the first bind.
         */
        private var boundItem: Map<*, *>? = null
        /**
         * Recycled holders are bound again, so without this guard each rebind would add another
         * subscriber and one click would fire several times.
         */
        private var clicksSubscribed = false
        override fun bind(item: Map<*, *>) {

            // Set before styling because the branch below picks the selected or unselected look
            // from isChecked.
            binding.radioButton.isChecked = adapterPosition == lastCheckedPosition.value
            if (style != null && style.isNotEmpty()) {
                // radio is the checked background and radioOff the unchecked one; both start as
                // appOptions bg with square corners and a zero-width stroke until the style blocks
                // override them.
                val radio = GradientDrawable()
                radio.setColor(Color.parseColor(appOption.bg))
                radio.cornerRadius = 0f
                radio.setStroke(0, Color.parseColor(appOption.line))

                val radioOff = GradientDrawable()
                radioOff.setColor(Color.parseColor(appOption.bg))
                radioOff.cornerRadius = 0f
                radioOff.setStroke(0, Color.parseColor(appOption.line))
                // Unselected text defaults; font_color is a preference key rather than a hex
                // value, so it goes through the lookup below unless a block supplies a "#" color.
                var font_color = "Base0"
                var font_weight = "medium"
                var font_size = 16
                var height = 31
                var font_color_selected = "BaseM3"
                var font_weight_selected = "medium"
                var font_size_selected = 16
                var height_selected = 31

                // Read the "selected" and "unselected" style blocks into the drawables and text settings
                style.mapKeys {
                    // mapKeys is used only to walk the entries and its result is discarded; keys
                    // other than "selected" and "unselected" are ignored, and a block value that
                    // is not a map makes the cast throw.
                    if (it.key == "selected") {
                        (it.value as Map<*, *>).mapKeys {
                            if (it.key == "backgroundColor") {
                                var color: Int = try {
                                    // A value containing "#" is parsed as a literal color;
                                    // otherwise it names a key in the "ohmyapp.pref" preferences
                                    // whose stored string is parsed, "#000000" when absent. Any
                                    // parse failure is logged and falls back to black.
                                    if (it.value.toString().contains("#")) {
                                        Color.parseColor(it.value.toString())
                                    } else {
                                        val sharedPreferences: SharedPreferences =
                                            context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                        Color.parseColor(sharedPreferences.getString(it.value.toString(), "#000000"))
                                    }
                                } catch (e: Exception) {
                                    Log.e("setRowStyle", e.stackTraceToString())
                                    Color.parseColor("#000000")
                                }
                                radio.setColor(color)
                            } else if (it.key == "backgroundRadius") {
                                // The radius is parsed as a float and truncated to whole dp before
                                // conversion, so "8.5" gives 8 dp.
                                radio.cornerRadius = dpToPx(it.value.toString().toFloat().toInt())
                            } else if (it.key == "fontSize") {
                                // Parsing through Double accepts values such as "16.0"; the
                                // fraction is dropped, so "15.7" gives 15.
                                font_size_selected = it.value.toString().toDouble().toInt()
                            } else if (it.key == "fontWeight") {
                                font_weight_selected = it.value.toString()
                            } else if (it.key == "fontColor") {
                                font_color_selected = it.value.toString()
                            } else if (it.key == "height") {
                                height_selected = it.value.toString().toDouble().toInt()
                            }
                        }
                    } else if (it.key == "unselected") {
                        (it.value as Map<*, *>).mapKeys {
                            // Same keys and rules as the "selected" block, written to radioOff and
                            // the unselected text variables.
                            if (it.key == "backgroundColor") {
                                var color: Int = try {
                                    if (it.value.toString().contains("#")) {
                                        Color.parseColor(it.value.toString())
                                    } else {
                                        val sharedPreferences: SharedPreferences =
                                            context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                        Color.parseColor(sharedPreferences.getString(it.value.toString(), "#000000"))
                                    }
                                } catch (e: Exception) {
                                    Log.e("setRowStyle", e.stackTraceToString())
                                    Color.parseColor("#000000")
                                }
                                radioOff.setColor(color)
                            } else if (it.key == "backgroundRadius") {
                                radioOff.cornerRadius = dpToPx(it.value.toString().toFloat().toInt())
                            } else if (it.key == "fontSize") {
                                font_size = it.value.toString().toDouble().toInt()
                            } else if (it.key == "fontWeight") {
                                font_weight = it.value.toString()
                            } else if (it.key == "fontColor") {
                                font_color = it.value.toString()
                            } else if (it.key == "height") {
                                height = it.value.toString().toDouble().toInt()
                            }
                        }
                    } else {

                    }
                }

                // Only one of the two parsed sets reaches the view, and a later rebind after a
                // click switches it.
                if(binding.radioButton.isChecked)
                {
                    binding.radioButton.background = radio
                    binding.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,font_size_selected.toFloat())
                    // A weight other than these three leaves the typeface unchanged, which may be
                    // whatever an earlier bind of this recycled view set.
                    when(font_weight_selected)
                    {
                        "medium" -> { binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_medium)}
                        "bold" -> { binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_bold)}
                        "regular" -> { binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_regular)}
                    }
                    // Same lookup as the background colors: "#" means literal, otherwise a
                    // preference key, with black on any failure.
                    var color = try{
                        if (font_color_selected.contains("#")) {
                            Color.parseColor(font_color_selected)
                        } else {
                            val sharedPreferences: SharedPreferences =
                                context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                            Color.parseColor(sharedPreferences.getString(font_color_selected, "#000000"))
                        }
                    }catch (e : java.lang.Exception)
                    {
                        Log.e("setRowStyle", e.stackTraceToString())
                        Color.parseColor("#000000")
                    }
                    binding.radioButton.setTextColor(color)
                    // height is taken in dp and converted to pixels for minHeight.
                    binding.radioButton.minHeight = dpToPx(height_selected).toInt()
                }
                else
                {
                    binding.radioButton.background = radioOff
                    binding.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,font_size.toFloat())
                    when(font_weight)
                    {
                        "medium" -> { binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_medium)}
                        "bold" -> { binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_bold)}
                        "regular" -> { binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_regular)}
                    }
                    var color = try{
                        if (font_color.contains("#")) {
                            Color.parseColor(font_color)
                        } else {
                            val sharedPreferences: SharedPreferences =
                                context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                            Color.parseColor(sharedPreferences.getString(font_color, "#000000"))
                        }
                    }catch (e : java.lang.Exception)
                    {
                        Log.e("setRowStyle", e.stackTraceToString())
                        Color.parseColor("#000000")
                    }
                    binding.radioButton.setTextColor(color)
                    binding.radioButton.minHeight = dpToPx(height).toInt()
                }
            }
            else {
                // Default look: the StateListDrawable switches by checked state by itself, so no
                // per-bind choice is needed; checked gets a 1 px base0 stroke, and both states get
                // 16 dp corners.
                val state = StateListDrawable()
                val checked = GradientDrawable()
                checked.setColor(Color.parseColor(appOption.bg))
                checked.cornerRadius = dpToPx(16)
                checked.setStroke(1,Color.parseColor(appOption.base0))

                val unchecked = GradientDrawable()
                unchecked.setColor(Color.parseColor(appOption.bg))
                unchecked.cornerRadius = dpToPx(16)

                // A state list uses the first matching entry and the empty set matches every
                // state, so the checked entry must be added first.
                state.addState(intArrayOf(android.R.attr.state_checked), checked)
                state.addState(intArrayOf(), unchecked)

                binding.radioButton.background = state

            }

            // A missing "_name" becomes the text "null" through toString.
            binding.radioButton.text = item["_name"].toString()
            boundItem = item
            if (!clicksSubscribed) {
                clicksSubscribed = true
                binding.radioButton
                    .clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Runs on the main thread; a missing "_code" is sent as the string "null".
                        interaction.onMainFilterItemClick(boundItem?.get("_code").toString())
                        // notifyDataSetChanged rebinds all rows so the previously checked row
                        // reads the new position and unchecks.
                        lastCheckedPosition.value = adapterPosition
                        notifyDataSetChanged()
                    }.addTo(disposable)
            }
        }
    }

    companion object {
        const val TAG = "MainFilterAdapter"
    }
}
