/*
 * Turns a list of loosely typed row descriptions into RecyclerView rows, where each row is a map
 * that a type-specific holder renders. RecyclerView calls onCreateViewHolder with an integer view
 * type, and a large when block maps that type to one inflated layout and one BaseMultiViewHolder
 * subclass. onBindViewHolder then hands the map at each position to that holder's bind. The row
 * count comes straight from data, so a null list shows no rows. The hosting Activity goes to every
 * holder as its context, while the optional interaction reaches only the holders for types 18, 59,
 * 61, 62 and 63.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle

/**
 * Every holder is typed as BaseMultiViewHolder<Map<*, *>> so that one adapter can mix many row
 * kinds, each of which receives its row as a map. isFlex is public because the inner
 * EmptyViewHolder reads it, and other holders may read it too.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    val parents: Map<String, Any>?,
    private val data: List<Any?>?,
    private val mEnroll: MultiEnroll = MultiEnroll(),
    private val interaction: Interaction? = null,
    val isFlex: Boolean = false
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * Declared inner rather than nested so that bind can reach the adapter's isFlex through
     * this@OhmyBasicMultiAdapter. Its context parameter shadows the adapter's context, though
     * onCreateViewHolder passes in that same Activity.
     */
    inner class EmptyViewHolder(private val context: Context, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowMarginBinding.bind(v)
        private var view = v

        /**
         * A margin row has nothing of its own to draw, so binding only restyles the row. Any map
         * without a "style" key leaves the view exactly as it was inflated, or as it was left by
         * an earlier bind if the holder is recycled.
         */
        override fun bind(item: Map<*, *>) {
            // setRowStyle is an extension on the item map. It gets the root view, the binding name
            // "ViewRowMarginBinding" to select the styling for this layout, the context and the
            // adapter-wide flex flag.
            if (item.containsKey("style")) {
                (item.setRowStyle(
                    view,
                    "ViewRowMarginBinding",
                    context,
                    this@OhmyBasicMultiAdapter.isFlex
                ))
            }
        }
    }

    /**
     * Each branch inflates with attachToRoot set to false. The parent is passed so the inflated
     * root gets RecyclerView layout params, but attaching the view is left to RecyclerView itself.
     * Inflating against a fresh LayoutInflater for parent.context means each holder's views use
     * the RecyclerView's theme, while the holder still receives the Activity for anything that
     * needs one.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseMultiViewHolder<Map<*, *>> {
        // Starts as null and is assigned only in the branches that inflate into a local before
        // building the holder. In those branches the compiler smart-casts it to a non-null View
        // when it is passed on.
        var view: View? = null


        // Each branch returns, so the when is used for control flow only and never yields a value.
        // Several layouts are shared across types. view_row_text backs -1, 3, 15, 16, 39 and the
        // fallback. view_row_grid backs 6, 7, 10, 12 and 42, and view_search_category backs 49 to
        // 54. In each case the holder class alone decides how the same layout is filled.
        when (viewType) {
            -1 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                // The cast turns each concrete holder into the adapter's declared holder type.
                // Because of generic erasure, the Map type argument is not checked at runtime;
                // only the BaseMultiViewHolder class itself is.
                return FailViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            // Types 2 and 11 both inflate view_recylerview_multi, so those rows host a list inside
            // the row and differ only in the holder that fills it.
            1 -> {
                return ToolbarViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_toolbar, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            2 -> {
                return MultiListViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_recylerview_multi, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            // Type 3 and the else branch build the same VarTextViewHolder on view_row_text. A type
            // number with no case of its own, including 0, therefore renders as a text row instead
            // of failing.
            3 -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_text, parent, false)
                return VarTextViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>

            }
            // Types 4, 23 and 28 all use view_row_margin. Only type 4 gets the restyling-only
            // EmptyViewHolder defined above.
            4 -> {
                return EmptyViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_margin, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            5 -> {
                return ButtonViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_button, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            // Types 6, 7, 10 and 12 share view_row_grid. Any change to that layout's ids or
            // structure affects all four holders, as well as RefMultiViewHolder at type 42.
            6 -> {
                return GridViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            7 -> {
                return RowListViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            8 -> {
                return SimpleImageViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_simple_image, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            // Type 9 has a dedicated switch layout, while the conditional switch at type 10 reuses
            // the grid layout.
            9 -> {
                return SwitchViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_switch, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            10 -> {
                return SwitchConditionViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            11 -> {
                return MultiReadViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_recylerview_multi, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            12 -> {
                return FlexViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            13 -> {
                return MultipleCheckGroupViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_check_box_group, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>

            }
            14 -> {
                return CalendarViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_calendar, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            // Types 15 and 16 reuse the plain text row layout, so their holders must work with the
            // views that view_row_text provides.
            15 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                return EvalViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            16 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                return MonthPickerViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            // Types 17 and 45 inflate the same view_row_naver_map layout for two different map
            // holders.
            17 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_naver_map, parent, false)
                return NaverMapViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            // EditTextViewHolder is the first of five holders that take the adapter's interaction
            // as an extra constructor argument. Changing its constructor means updating this call,
            // and the interaction may be null when the adapter is built without one.
            18 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_text, parent, false)
                return EditTextViewHolder(context, view, this.interaction) as BaseMultiViewHolder<Map<*, *>>
            }
            19 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_radio_group, parent, false)
                return RadioViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            20 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_combo, parent, false)
                return ComboViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            21 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_image_set, parent, false)
                return ImageSetViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            22 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_survey, parent, false)
                return SurveyViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            // CountViewHolder is built on the margin layout, the same layout that type 4 restyles.
            23 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_margin, parent, false)
                return CountViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            24 -> {
                return ChatViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_fragment, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            25 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_icon, parent, false)
                return IconViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            26 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_video, parent, false)
                return YoutubeViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            27 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_reservation, parent, false)
                return ReservationViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            // DataViewHolder also sits on view_row_margin, like types 4 and 23.
            28 -> {
                return DataViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_margin, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            29 -> {
                return GoogleAdMobBannerViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_google_ad_mob, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            30 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_check_box_group, parent, false)
                return EditMultipleCheckBoxViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            31 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_number_picker, parent, false)
                return NumberPickerViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            32 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_date, parent, false)
                return DateTimeViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            33 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_progress_bar, parent, false)
                return ProgressBarViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            34 -> {
                return VideoThumbnailViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_simple_image_thumbnail, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            35 -> {
                return VideoViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_exo_player, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            // This layout is specific to type 36 and is not used by any other branch.
            36 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_ohmyapp_list, parent, false)
                return OhmyAppListViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            37 -> {
                return RefViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_crud_ref, parent, false)
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            38 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_chart, parent, false)
                return ChartViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            39 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                return MarkdownViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            40 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_rich_text, parent, false)
                return WebViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            41 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_rich_text, parent, false)
                return RichTextViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            42 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                return RefMultiViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            43 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_tournament, parent, false)
                return TournamentViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            44 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_check_box, parent, false)
                return CheckBoxViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            45 -> {
                // This branch reuses the layout from type 17 rather than having a map layout of
                // its own.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_naver_map, parent, false)
                return GoogleMapViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }

            // Tags reuse the check box group layout that type 13 also inflates.
            46 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_check_box_group, parent, false)
                return TagViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            47 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_pager, parent, false)
                return PagerViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            48 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_text, parent, false)
                return TextSearchViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            // Types 49 through 54 all inflate view_search_category, so every category variant must
            // fit that one layout's views.
            49 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return SingleCategoryViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }

            50 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return SingleOhmyCategoryViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            51 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return ImageCategoryViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            52 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return NestedCategoryViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            53 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return MultiCategoryViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            54 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return OrderCategoryViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            55 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_tab, parent, false)
                return TabBarViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            56 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_image_nest_set, parent, false)
                return ImageNestSetViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            // The assignment is split across lines only for length; it inflates like every other
            // branch.
            57 -> {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_schedule_calendar, parent, false)
                return ScheduleCalendarViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            58 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_product_variants, parent, false)
                return ProductVariantsViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            // Types 59 and 61 inflate view_row_crud_address. Both holders receive the interaction,
            // so they can report back to the adapter's owner.
            59 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_address, parent, false)
                return AddressViewHolder(
                    context,
                    view,
                    this.interaction
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            60 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_kakao_map_view, parent, false)
                return KaKaoMapViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            61 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_address, parent, false)
                return AddressMapViewHolder(context, view, this.interaction) as BaseMultiViewHolder<Map<*, *>>
            }
            // Type 62 uses its own map layout and, like 59 and 61, is given the interaction.
            62 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_google_map_view, parent, false)
                return AddressGoogleMapViewHolder(
                    context,
                    view,
                    this.interaction
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            // TableViewHolder is the only non-address holder besides EditTextViewHolder that
            // receives the interaction.
            63 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_table, parent, false)
                return TableViewHolder(
                    context,
                    view,
                    this.interaction
                ) as BaseMultiViewHolder<Map<*, *>>
            }
            // Types 37 and 64 inflate the same view_row_crud_ref layout with different holders.
            64 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_ref, parent, false)
                return RefMultiCrudViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>
            }
            else -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_text, parent, false)
                return VarTextViewHolder(context, view) as BaseMultiViewHolder<Map<*, *>>

            }
        }
    }

    /**
     * A null list counts as zero rows, so RecyclerView never asks for a holder or a bind when
     * there is no data.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    /**
     * get(position) relies on position being inside data, which the row count guarantees. If the
     * element is null or not a Map, the safe cast yields null and bind is skipped, so the holder
     * keeps whatever content it already showed.
     */
    override fun onBindViewHolder(holder: BaseMultiViewHolder<Map<*, *>>, position: Int) {
        (data?.get(position) as? Map<*, *>)?.let { holder.bind(it) }
    }
}
