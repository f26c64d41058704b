/*
 * Renders a horizontal-or-vertical list of filter rows, each a radio button with an image, from a
 * list of maps, and reports taps back through an Interaction callback. A single shared index,
 * lastCheckedPosition, decides which row shows as checked; every bind reads it and every tap
 * writes it and then rebinds all rows. When a style map is given, each bind builds selected and
 * unselected looks from its "selected" and "unselected" sections and applies one of them by
 * checked state; otherwise a fixed rounded state-list background switches by itself. Color values
 * are either literal strings containing "#" or keys looked up in the "ohmyapp.pref" shared
 * preferences, with black as the fallback.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewImageFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * One row is shown per entry of items; originItem is passed back unchanged with every tap, and a
 * null or empty style selects the default look instead of the styled one.
 */
class OhmyImageFilterAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val originItem: Map<*, *>,
    private val items: List<Map<*, *>>,
    private val style: Map<*,*>?,
    private var interaction: Interaction
) : RecyclerView.Adapter<OhmyImageFilterBaseViewHolder<Map<*, *>>>() {

    /**
     * Supplies the bg, line and base0 color strings and ohmyServiceUrl; the colors go straight
     * into Color.parseColor, so they must be valid color strings or binding throws.
     */
    private val appOption: AppOptions = App.appOptions

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: OhmyImageFilterBaseViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Every row uses the same layout and holder type, so viewType is not consulted.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): OhmyImageFilterBaseViewHolder<Map<*, *>> =
        MainCategoryViewHolder(
            context,
            LayoutInflater.from(parent.context).inflate(R.layout.view_image_filter, parent, false)
        )

    /**
     * Holds an adapter position, not an item, and starts at 0, so the first row is checked before
     * any tap.
     */
    var lastCheckedPosition = Variable(0)

    inner class MainCategoryViewHolder(private val context: Context, v: View) :
        OhmyImageFilterBaseViewHolder<Map<*, *>>(v) {
        private val binding: ViewImageFilterBinding = ViewImageFilterBinding.bind(itemView)

        private var view: View = v
        // Kept per holder so a recycled holder subscribes to clicks only once; clickItem is
        // refreshed on every bind so that one subscription always reports the row currently shown.
        private var clickDisposable: Disposable? = null
        private var clickItem: Map<*, *> = emptyMap<Any?, Any?>()
        // Applies the checked state first, then the background, text, image and click wiring; the
        // style branch reads isChecked, so the first line must stay ahead of it.
        override fun bind(item: Map<*, *>) {
            // Only the holder whose adapterPosition equals the stored index is checked, which
            // keeps at most one row checked after a full rebind.
            binding.radioButton.isChecked = adapterPosition == lastCheckedPosition.value

            if(!style.isNullOrEmpty()){
                // Selected background defaults to the bg color with square corners and a
                // zero-width stroke; style entries below overwrite its color and radius in place.
                var bgSCo = GradientDrawable().apply {
                    setColor(Color.parseColor(appOption.bg))
                    cornerRadius = 0f
                    setStroke(0, Color.parseColor(appOption.line))
                }

                var bgUSCo = GradientDrawable().apply {
                    setColor(Color.parseColor(appOption.bg))
                    cornerRadius = 0f
                    setStroke(0, Color.parseColor(appOption.line))
                }

                // Defaults for the selected text; "BaseM3" has no "#", so it is resolved as a
                // preference key, and height is in dp and converted only when applied.
                var fontSize = 16
                var fontWeight = "medium"
                var fontColor = "BaseM3"
                var height = 31

                var fontSizeU = 16
                var fontWeightU = "medium"
                var fontColorU = "Base0"
                var heightU = 31

                // Image sizes are converted to pixels as soon as they are read, while the margin
                // values below stay raw and reach setMargins as pixels, so a margin of 8 means 8
                // px.
                var imgWidthS = dpToPx(40).toInt()
                var imgHeightS = dpToPx(40).toInt()
                var imgOpacityS = 100

                var imgWidthU = dpToPx(40).toInt()
                var imgHeightU = dpToPx(40).toInt()
                var imgOpacityU = 100

                var marginsTopS = 0
                var marginsEndS = 0
                var marginsBottomS = 0
                var marginsStartS = 0

                var marginsTopU = 0
                var marginsEndU = 0
                var marginsBottomU = 0
                var marginsStartU = 0

                // mapKeys is used only to walk the entries and its result is discarded; keys other
                // than "unselected" and "selected" are ignored, and each section's value must be a
                // Map or the cast throws.
                var map = style.mapKeys {
                    when(it.key) {
                        "unselected" -> {
                            (it.value as Map<*,*>).mapKeys {
                                when(it.key){
                                    "backgroundColor" -> {
                                        // A value containing "#" is parsed as a color; anything
                                        // else is a preference key whose stored string is parsed,
                                        // defaulting to "#000000" when the key is absent; any
                                        // parse failure sets black and logs the trace.
                                        try{
                                            if(it.value.toString().contains("#")){
                                                bgUSCo.setColor(Color.parseColor(it.value.toString()))
                                            } else {
                                                bgUSCo.setColor(
                                                    Color.parseColor(
                                                        context.getSharedPreferences("ohmyapp.pref",
                                                            Context.MODE_PRIVATE)
                                                            .getString(it.value.toString(), "#000000")
                                                    )
                                                )
                                            }
                                        } catch (e: Exception){
                                            bgUSCo.setColor(Color.parseColor("#000000"))
                                            android.util.Log.e("setRowStyle", e.stackTraceToString())
                                        }
                                    }
                                    "backgroundRadius" -> bgUSCo.cornerRadius = dpToPx(it.value.toString().toFloat().toInt())
                                    "fontSize" -> fontSizeU = it.value.toString().toDouble().toInt()
                                    "fontWeight" -> fontWeightU = it.value.toString()
                                    "fontColor" -> fontColorU = it.value.toString()
                                    "height" -> heightU = it.value.toString().toDouble().toInt()

                                    "image" -> {
                                        (it.value as Map<*, *>).mapKeys {
                                            when(it.key){
                                                "opacity" -> imgOpacityU = it.value.toString().toDouble().toInt()
                                                "width" -> imgWidthU = dpToPx(it.value.toString().toDouble().toInt()).toInt()
                                                "height" -> imgHeightU = dpToPx(it.value.toString().toDouble().toInt()).toInt()
                                            }
                                        }
                                    }

                                    "margin" ->{
                                        (it.value as Map<*, *>).mapKeys {
                                            // Margin numbers are truncated the same way, e.g.
                                            // "4.5" gives 4, and keys other than top, bottom,
                                            // start and end are skipped.
                                            when(it.key){
                                                "top" -> marginsTopU = it.value.toString().toDouble().toInt()
                                                "bottom" -> marginsBottomU = it.value.toString().toDouble().toInt()
                                                "start" -> marginsStartU = it.value.toString().toDouble().toInt()
                                                "end" -> marginsEndU = it.value.toString().toDouble().toInt()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        "selected" ->{
                            (it.value as Map<*,*>).mapKeys {
                                // Mirrors the unselected section exactly but writes the
                                // selected-state variables and bgSCo.
                                when(it.key){
                                    "backgroundColor" -> {
                                        try{
                                            if(it.value.toString().contains("#")){
                                                bgSCo.setColor(Color.parseColor(it.value.toString()))
                                            } else {
                                                bgSCo.setColor(
                                                    Color.parseColor(
                                                        context.getSharedPreferences("ohmyapp.pref",
                                                            Context.MODE_PRIVATE)
                                                            .getString(it.value.toString(), "#000000")
                                                    )
                                                )
                                            }
                                        } catch (e: Exception){
                                            bgSCo.setColor(Color.parseColor("#000000"))
                                            android.util.Log.e("setRowStyle", e.stackTraceToString())
                                        }
                                    }
                                    "backgroundRadius" -> bgSCo.cornerRadius = dpToPx(it.value.toString().toFloat().toInt())
                                    "fontSize" -> fontSize = it.value.toString().toDouble().toInt()
                                    "fontWeight" -> fontWeight = it.value.toString()
                                    "fontColor" -> fontColor = it.value.toString()
                                    "height" -> height = it.value.toString().toDouble().toInt()

                                    "image" -> {
                                        (it.value as Map<*, *>).mapKeys {
                                            when(it.key){
                                                "opacity" -> imgOpacityS = it.value.toString().toDouble().toInt()
                                                "width" -> imgWidthS = dpToPx(it.value.toString().toDouble().toInt()).toInt()
                                                "height" -> imgHeightS = dpToPx(it.value.toString().toDouble().toInt()).toInt()
                                            }
                                        }
                                    }

                                    "margin" ->{
                                        (it.value as Map<*, *>).mapKeys {
                                            when(it.key){
                                                "top" -> marginsTopS = it.value.toString().toDouble().toInt()
                                                "bottom" -> marginsBottomS = it.value.toString().toDouble().toInt()
                                                "start" -> marginsStartS = it.value.toString().toDouble().toInt()
                                                "end" -> marginsEndS = it.value.toString().toDouble().toInt()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Chooses which of the two prepared looks to apply; both sets are computed on
                // every bind even though only one is used.
                if(binding.radioButton.isChecked) {
                    binding.radioButton.background = bgSCo
                    binding.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
                    // A weight other than regular, medium or bold leaves the typeface as it was,
                    // so a recycled view can keep the typeface from its previous bind.
                    when(fontWeight){
                        "regular" -> binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_regular)
                        "medium" -> binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_medium)
                        "bold" -> binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_bold)
                    }
                    // Same color resolution as the backgrounds: "#" means a literal, otherwise a
                    // preference lookup defaulting to black, and a failure logs and falls back to
                    // black.
                    binding.radioButton.setTextColor(try {
                        if(fontColor.contains("#")){
                            Color.parseColor(fontColor)
                        } else {
                            Color.parseColor(
                                context.getSharedPreferences("ohmyapp.pref",
                                    Context.MODE_PRIVATE)
                                    .getString(fontColor, "#000000"))
                        }
                    } catch (e: Exception){
                        android.util.Log.e("setRowStyle", e.stackTraceToString())
                        Color.parseColor("#000000")
                    })
                    // Height is given in dp and becomes a minimum, so longer text can still make
                    // the row taller.
                    binding.radioButton.minHeight = dpToPx(height).toInt()

                    binding.ivFilter.updateLayoutParams<LinearLayout.LayoutParams> {
                        gravity = Gravity.CENTER
                        this.width = imgWidthS
                        this.height = imgHeightS
                    }
                    // Opacity is a percentage scaled to the 0–255 alpha range with integer math,
                    // e.g. 50 gives 50*255/100 = 127 and 100 gives 255.
                    binding.ivFilter.imageAlpha = imgOpacityS * 255 / 100

                    // Margins go on the container, not the button, so the whole row, image
                    // included, shifts.
                    binding.lyConstraint.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        setMargins(marginsStartS, marginsTopS, marginsEndS, marginsBottomS)
                    }
                } else {
                    binding.radioButton.background = bgUSCo
                    binding.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeU.toFloat())
                    when(fontWeightU){
                        "regular" -> binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_regular)
                        "medium" -> binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_medium)
                        "bold" -> binding.radioButton.typeface = context.resources.getFont(R.font.pretendard_bold)
                    }
                    binding.radioButton.setTextColor(try {
                        if(fontColorU.contains("#")){
                            Color.parseColor(fontColorU)
                        } else {
                            Color.parseColor(
                                context.getSharedPreferences("ohmyapp.pref",
                                    Context.MODE_PRIVATE)
                                    .getString(fontColorU, "#000000"))
                        }
                    } catch (e: Exception){
                        android.util.Log.e("setRowStyle", e.stackTraceToString())
                        Color.parseColor("#000000")
                    })
                    // Unselected height follows the same dp-to-pixel rule as the selected branch.
                    binding.radioButton.minHeight = dpToPx(heightU).toInt()

                    binding.ivFilter.updateLayoutParams<LinearLayout.LayoutParams> {
                        gravity = Gravity.CENTER
                        this.width = imgWidthU
                        this.height = imgHeightU
                    }
                    // Same percentage-to-alpha scaling as the selected image, e.g. 20 gives 51.
                    binding.ivFilter.imageAlpha = imgOpacityU * 255 / 100

                    binding.lyConstraint.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        setMargins(marginsStartU, marginsTopU, marginsEndU, marginsBottomU)
                    }
                }

            } else {
                // Default look: both states use the bg fill and 16 dp corners, and only the
                // checked state adds a 1 px stroke in base0.
                val bgSCo = GradientDrawable().apply {
                    setColor(Color.parseColor(appOption.bg))
                    cornerRadius = dpToPx(16)
                    setStroke(1, Color.parseColor(appOption.base0))
                }

                val bgUSCo = GradientDrawable().apply {
                    setColor(Color.parseColor(appOption.bg))
                    cornerRadius = dpToPx(16)
                }

                // Selector 생성
                val stateListDrawable = StateListDrawable().apply {
                    // StateListDrawable uses the first matching entry and an empty state set
                    // matches everything, so the checked entry must be added before the fallback
                    // or it would never show.
                    addState(intArrayOf(android.R.attr.state_checked), bgSCo)
                    addState(intArrayOf(), bgUSCo)
                }

                // In this branch the drawable follows isChecked by itself, so no per-state font,
                // size or image changes are applied.
                binding.radioButton.background = stateListDrawable
            }

            // A missing "_name" key still yields text, since toString on null gives "null".
            binding.radioButton.text = item["_name"].toString()
            binding.radioButton.gravity = Gravity.CENTER

            if(item["_url"].toString().contains("http")){
                Glide.with(context).load(item["_url"].toString())
                    .into(binding.ivFilter)
            } else {
                // A blank ohmyServiceUrl switches to the fallback host.
                Glide.with(context).load("https://${if(appOption.ohmyServiceUrl!!.isBlank().not()) "${appOption.ohmyServiceUrl}/" else "default-service.example/"}${item["_url"]}")
                    .into(binding.ivFilter)
            }

            // Updated before the early return so the existing subscription reports the newly bound
            // item.
            clickItem = item
            // Only the first bind of a holder, or one after its subscription was disposed, gets
            // past this point.
            if (clickDisposable?.isDisposed == false) return
            // Each tap picks a callback by originItem keys in order: "imageCategory" and the
            // no-match case both go to onSearchItemClick, "lego" alone goes to
            // onSearchLegoItemClick, and the item's "_code" is sent as text; the subscription is
            // registered with the adapter's AutoDisposable.
            clickDisposable = view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                if(originItem.containsKey("imageCategory")){
                    interaction.onSearchItemClick(originItem, clickItem["_code"].toString())
                } else if(originItem.containsKey("lego")) {
                    interaction.onSearchLegoItemClick(originItem, clickItem["_code"].toString())
                } else {
                    interaction.onSearchItemClick(originItem, clickItem["_code"].toString())
                }

                // The index must be stored before notifyDataSetChanged, because the rebind of
                // every row reads it to decide which one is checked.
                lastCheckedPosition.value = adapterPosition
                notifyDataSetChanged()
            }.also { it.addTo(disposable) }
        }
    }

    companion object{
        const val TAG = "MainFilterAdapter"
    }
}
