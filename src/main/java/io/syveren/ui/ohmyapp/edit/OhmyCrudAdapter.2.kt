/*
 * Shows a list of row maps in a RecyclerView and picks one view holder per row. getItemViewType
 * reads each row's container keys and its "lego" map (name, mode and options) and turns them into
 * an integer type. onCreateViewHolder maps that integer to a holder class and layout, and
 * onBindViewHolder passes the row map at that position to the holder's bind. If reading a row
 * throws, the row gets type -1 and the inner FailViewHolder shows an error text instead.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.utils.Interaction
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny

/**
 * rowList is only read by position here, and the out projection keeps the adapter from adding maps
 * to it; the caller owns the list and the RecyclerView notifications after changing it.
 */
class OhmyCrudAdapter constructor(
    private val rowList: MutableList<out MutableMap<Any, Any?>>,
    private val context: Context,
    val interaction: Interaction,
    val appOption: AppOptions,
): RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    var surveyIndex = 0

    // View types are the numbers returned by getItemViewType; -1 marks a row that failed to parse.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyCrudViewHolder<*> {
        return when(viewType){
            -1 -> {
                // The failure holder inflates the same plain text row as the read-only text types,
                // so a bad row takes up a normal text row instead of breaking the layout.
                FailViewHolder(context, LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_text, parent, false))
            }
            0 -> {
                // Type 0 is the editable text row. The else branch at the end builds the same
                // holder, so any unmatched type is drawn as editable text.
                TextViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_text,parent,false), interaction)
            }
            1 -> {
                MarkDownViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_text,parent,false), interaction)
            }
            3 -> {
                // Type 3 gets no interaction, unlike the editable types around it, so this holder
                // cannot report user actions back through it.
                VarTextViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_text,parent,false))
            }
            4 -> {
                ButtonViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_button,parent,false),interaction)
            }
            5 -> {
                ComboViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_combo,parent,false),interaction)
            }
            6 -> {
                ImageSetViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_imgset,parent,false),interaction)
            }
            7 -> {
                DateTimeViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_date,parent,false),interaction)
            }
            9 -> {
                RefViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_ref,parent,false),interaction)
            }
            10 -> {
                AddressViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_address,parent,false),interaction)
            }
            11 -> {
                MultipleCheckBoxViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_check_box_group,parent,false),interaction)
            }
            12 -> {
                CheckBoxViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_check_box,parent,false),interaction)
            }
            13 -> {
                MarginViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_margin,parent,false),interaction)
            }
            14 -> {
                SimpleImageViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_crud_simple_image,parent,false))
            }
            15 -> {
                RadioViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_radio_group,parent,false))
            }
            16 -> {
                RefMultiViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_ref,parent,false),interaction)
            }
            17 -> {
                // Types 17 to 20 inflate the same grid layout and differ only in the holder class,
                // which decides how the row's nested "grid", "list"/"swipe", "switch" or "flex"
                // content is drawn.
                GridViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid,parent,false))
            }
            18 -> {
                RowListViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid,parent,false))
            }
            19 -> {
                SwitchViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid,parent,false))
            }
            20 -> {
                FlexViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid,parent,false))
            }
            21 -> {
                SimpleTitleTextViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_text,parent,false))
            }
            22 -> {
                RatingViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_rating,parent,false))
            }
            23 -> {
                ViewModeImageViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_simple_image,parent,false))
            }
            24 -> {
                EvalViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_text,parent,false))
            }
            25 -> {
                SwitchButtonViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_switch,parent,false))
            }
            26 -> {
                SurveyViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_survey,parent,false))
            }

            27 -> {
                // Types 27 and 36 reuse the margin layout of type 13 with their own holders.
                CountViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_margin,parent,false))
            }
            28 -> {
                ReservationViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_reservation,parent,false))
            }
            29 -> {
                GoogleAdMobBannerViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_google_ad_mob,parent,false))
            }
            30 -> {
                ViewModeImageSetViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_image_set,parent,false))
            }
            31 -> {
                VideoSetViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_videoset,parent,false),interaction)
            }
            32 -> {
                SliderViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_slider,parent,false))
            }
            33 -> {
                RangeSliderViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_range_slider,parent,false))
            }
            34 -> {
                ProgressBarViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_progress_bar,parent,false),interaction)
            }
            35 -> {
                IconViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_icon,parent,false),interaction)
            }
            36 -> {
                DataViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_margin,parent,false))
            }
            37 -> {
                VideoViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_exo_player,parent,false))
            }
            38 -> {
                NumberPickerViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_number_picker,parent,false))
            }
            39 -> {
                PagerViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_pager,parent,false))
            }
            40 -> {
                // Type 40 is the view-mode address row for the "ko" language. It is the only
                // address variant built without interaction.
                KaKaoMapViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_kakao_map_view,parent,false))
            }
            41 -> {
                // Type 41 is the editable address row for every language except "ko". It reuses
                // type 10's layout but uses a different holder.
                AddressMapViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_address,parent,false),interaction)
            }
            42 -> {
                AddressGoogleMapViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_google_map_view,parent,false),interaction)
            }
            43 -> {
                TableViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_table,parent,false),interaction)
            }
            else -> {
                // Every number getItemViewType returns has its own case above, so this fallback
                // only handles values that getItemViewType never produces.
                TextViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_text,parent,false), interaction)
            }
        }
    }

    // Chooses the view type from the row's container keys, then from the lego name and mode.
    override fun getItemViewType(position: Int): Int {
        // All parsing is inside one try, so an out-of-range position, a failing conversion or a
        // failing boolean parse all end at the catch and give -1.
        return try {
            // The lego and options maps are built before the container checks. If either
            // conversion throws, even a row with "grid" gets -1. A missing key gives an empty map,
            // so lego["name"] is null and the row falls to the else branch.
            val lego = if (rowList[position].containsKey("lego")) rowList[position]["lego"].toMapAny() else emptyMap()

            val options = if (lego.containsKey("options")) lego["options"].toMapAny() else emptyMap()

            // Container keys are checked in a fixed order and win over any lego. A row with both
            // "grid" and "pager" gets 17, and a row with "switch" and a lego named "button" gets
            // 19, not 4.
            if (rowList[position].containsKey("grid")) return 17
            if (rowList[position].containsKey("list") || rowList[position].containsKey("swipe")) return 18
            if (rowList[position].containsKey("pager")) return 39
            if (rowList[position].containsKey("switch")) return 19
            if (rowList[position].containsKey("flex")) return 20

            when (lego["name"]){
                "text" -> {
                    // The mode test uses equals on an Any?, so only a value equal to the String
                    // "view" selects the read-only type. Any other mode, or no mode, keeps the
                    // editable type.
                    if (lego.containsKey("mode") && lego["mode"] == "view")
                        return 21
                    return 0
                }

                "markdown" -> return 1
                "variableText" -> return 3
                "button" -> return 4
                "combo" -> {
                    if (lego.containsKey("mode") && lego["mode"] == "view")
                        return 21
                    return 5
                }
                "imageSet", "image", "thumbnail" -> {
                    if (lego.containsKey("mode") && lego["mode"] == "view")
                        return 30
                    return 6
                }
                "datetime", "date", "time" ->{
                    if (lego.containsKey("mode") && lego["mode"] == "view")
                        return 21
                    return 7
                }
                "ref" -> return 9
                "address" ->{
                    // The row's own language option wins over the app's system locale. For
                    // example, options {language: "en"} on a device whose locale is "ko" still
                    // gives 41 in edit mode or 42 in view mode.
                    val language: String = if (options.containsKey("language"))
                        options["language"].toString()
                    else appOption.sysLocale

                    if (lego.containsKey("mode") && lego["mode"] == "view"){
                        if (language == "ko") return 40
                        else return 42
                    }
                    // Without mode "view", "ko" gives the editable address row 10. For example, no
                    // language option and appOption.sysLocale "ko" gives 10.
                    if (language == "ko") return 10
                    else return 41
                }
                "multipleCheckGroup" -> return 11
                "checkBox" -> return 12
                "emptyView" -> return 13
                "simpleImage", "imageSingle" -> {
                    // "simpleImage" and "imageSingle" in view mode share type 23 with "urlImage",
                    // which always gets 23 whatever its mode.
                    if (lego.containsKey("mode") && lego["mode"] == "view")
                        return 23
                    return 14
                }
                "urlImage" -> return 23
                "radio" -> return 15
                "refMulti" -> return 16
                "rating" -> return 22
                "eval" -> return 24
                "switch" -> return 25
                "survey" -> return 26
                "count" -> return 27
                "reservation" -> return 28
                "googleAdmobBanner" -> return 29
                "video" -> {
                    // && binds tighter than ||, so this reads as (mode is "read") or (options has
                    // "play" and it parses true). Mode "read" alone gives the player type 37,
                    // while mode "edit" with a play option that parses false gives the video set
                    // 31. The mode "read" here differs from the "view" that the other names test.
                    if (lego.containsKey("mode") && lego["mode"] == "read" || options.containsKey("play") && parseBoolean(options["play"]))
                        return 37
                    return 31
                }
                "slider" -> return 32
                "sliderRange" -> return 33
                "progressBar" -> return 34
                "icon" -> return 35
                "data" -> return 36
                "numberPicker" -> return 38
                "table" -> return 43
                else -> {
                    // Unknown or missing lego names behave like "text": view mode gives the
                    // read-only text 21, otherwise 0.
                    if (lego.containsKey("mode") && lego["mode"] == "view")
                        return 21
                    return 0
                }
            }
        }catch (e: Exception){
            // The stack trace is logged under the "CrudAdapter" tag, and the row is still shown
            // through FailViewHolder, not dropped.
            Log.e("CrudAdapter", e.stackTraceToString())
            return -1
        }
    }



    /**
     * The count is read live from rowList, so positions passed to the other methods index straight
     * into the current list.
     */
    override fun getItemCount(): Int = rowList.size

    /**
     * Generic types are erased at runtime, so this cast is not checked. Each holder's bind
     * receives the row map itself, taken from rowList at that position.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: OhmyCrudViewHolder<*>, position: Int) {
        (holder as OhmyCrudViewHolder<MutableMap<*, *>>).bind(rowList[position])
    }

    /**
     * Checks each entry of REQUIRED_PERMISSIONS with ContextCompat and is true only when every
     * check returns PERMISSION_GRANTED.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            context, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    companion object{
        val REQUIRED_PERMISSIONS = arrayOf<String>()
    }

    /**
     * As an inner class it keeps a reference to the adapter. The context it is given is used for
     * row styling, while inflation in onCreateViewHolder uses the parent's context.
     */
    inner class FailViewHolder(
        private val context: Context,
        v: View
    ): OhmyCrudViewHolder<MutableMap<*, *>>(v){
        private var view: View = v
        override fun bind(item: MutableMap<*, *>) {
            val binding: ViewRowTextBinding = ViewRowTextBinding.bind(view)
            binding.tvText.text = "Error!"
            // Styling is applied only when the row has a "style" key, so the error row follows the
            // same style rules as a normal text row. The binding name tells setRowStyle which
            // layout it is styling.
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowTextBinding", context, isFlex)
        }
    }
}
