/*
 * Turns a list of UI description maps into RecyclerView rows: getItemViewType reads each map's
 * container keys and its "lego" entry to pick a numeric view type, and onBindViewHolder passes the
 * same map to whatever holder class was built for that row. A lookup failure is logged and
 * reported as type -1 rather than thrown. The adapter also keeps survey progress and YouTube
 * playback objects, exposed through plain getters and setters, so that rows and callers share one
 * copy. list and appOption must be assigned before any row is requested.
 */
package io.syveren.ui.ohmyapp.multi

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny

class OhmyBasicMultiAdapter : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**@param list UI정보를 담고 있는 map>*/
    private lateinit var list: List<Map<*, *>>
    /**
     * Read here only in the "address" branch, as the language fallback when the lego options carry
     * no "language" key.
     */
    internal lateinit var appOption: AppOptions
    /**
     * Starts at 0 and is only changed through setSurveyIndex; nothing in this class reads it
     * itself.
     */
    private var surveyIndex = 0
    /**
     * Read by onViewDetachedFromWindow to decide whether the stored player gets a play() call.
     */
    private var isYoutubePlaying = false
    private var youtubePlayerView : YouTubePlayerView? = null
    private var youtubePlayer : YouTubePlayer? = null

    override fun getItemViewType(position: Int): Int {
        try {
            // A missing "lego" or "options" key falls back to an empty map, so the later
            // containsKey checks simply fail instead of throwing.
            val lego = if (list[position].containsKey("lego")) {
                list[position]["lego"].toMapAny()
            } else emptyMap()
            val options = if (lego.containsKey("options")) {
                lego["options"].toMapAny()
            } else emptyMap()
            // Container keys are tested before the lego name and in this fixed order, so an item
            // holding both "grid" and "list" becomes type 6, and "switch" at the top level (10)
            // wins over a lego named "switch" (9).
            return if (list[position].containsKey("grid")) {
                6
            } else if (list[position].containsKey("list") || list[position].containsKey("swipe")) {
                7
            } else if (list[position].containsKey("pager")) {
                47
            } else if (list[position].containsKey("flex")) {
                12
            } else if (list[position].containsKey("switch")) {
                10
            }
            else {
                // Uses the raw "lego" value again rather than the converted map, so an item with
                // no "lego" key makes the cast throw here and ends in the catch, giving -1. Many
                // names split on mode: "edit" picks an editing type, for example text 18 versus 3,
                // while names with no edit form fall back to 0. A "video" lego becomes 35 in read
                // mode or when options "play" parses to true, otherwise 34.
                when ((list[position]["lego"] as Map<*, *>)["name"]) {
                    "text", "longtext", "variableText", "number", "amt", "hp" ->
                        if (lego.containsKey("mode") && lego["mode"] == "edit") 18 else 3

                    "toolbar" -> 1
                    "listByMeta" -> 2
                    "emptyView" -> 4
                    "button" -> 5
                    "urlImage", "simpleImage","imageSingle" -> 8
                    "switch" -> 9
                    "userInfo" -> when (lego["type"]) {
                        "simpleImage", "imageSingle" -> 8
                        "text", "variableText", "appVersion" -> 3
                        "button" -> 5
                        "multipleCheckGroup" -> 13
                        else -> 0
                    }
                    "readByMeta" -> 11
                    "multipleCheckGroup" -> {
                        // Checked-group lists get their own edit type 30; any other mode, or no
                        // mode at all, shows the read-only group 13.
                        if (lego.containsKey("mode") && lego["mode"] == "edit") 30
                        else 13
                    }
                    "calendar" -> 14
                    "eval" -> 15
                    "month" -> 16
                    "naverMap" -> 17
                    "radio" -> if (lego.containsKey("mode") && lego["mode"] == "edit") 19 else 3
                    "combo" -> if (lego.containsKey("mode") && lego["mode"] == "edit") 20 else 3
                    "image" -> 21
                    "survey" ->22
                    "count" ->23
                    "chat" ->24
                    "icon" ->25
                    "youtube"->26
                    "reservation"->27
                    "data"->28
                    "googleAdmobBanner"->29
                    "numberPicker"-> if (lego.containsKey("mode") && lego["mode"] == "edit") 31 else 0
                    "datetime", "date", "time"->if (lego.containsKey("mode") && lego["mode"] == "edit") 32 else 0
                    "progressBar"->33
                    "video"->if (lego.containsKey("mode") && lego["mode"] == "read") 35 else if (options.containsKey("play") && options["play"].parseBoolean()==true){ 35 } else { 34 }
                    "ohmyappList"->36
                    "ref"->if (lego.containsKey("mode") && lego["mode"] == "edit") 37 else 3
                    "chart"->38
                    "markdown"->39
                    "webView"->40
                    "richText"->41
                    "refMulti"->if (lego.containsKey("mode") && lego["mode"] == "edit") 64 else 42
                    "tournament"->43
                    "checkBox"->44
                    "map"->45
                    "tag"->46
                    "textSearch"->48
                    "singleCategory"->49
                    "singleOhmyCategory"->50
                    "imageCategory"->51
                    "nestedCategory"->52
                    "multiCategory"->53
                    "orderCategory"->54
                    "tabBar"->55
                    "imageNest"->56
                    "scheduleCalendar"->57
                    "productVariants"->58
                    "address"->{
                        // Traced: options {"language":"en"} with mode "edit" gives 61; no language
                        // key and sysLocale "ko" in any other mode gives 60. Only the exact string
                        // "ko" selects the Korean layouts, 59 and 60.
                        var language = if(options.containsKey("language")){
                            options["language"].toString()
                        }else appOption.sysLocale
                        if (lego.containsKey("mode") && lego["mode"] == "edit") {
                            if(language=="ko") 59 else 61
                        } else{
                            if(language=="ko") 60 else 62
                        }
                    }
                    "table"->63

                    else -> if (lego.containsKey("mode") && lego["mode"] == "edit") 18 else 3
                }
            }
        } catch (e: Exception) {
            // Any exception in the lookup, including a bad cast or an index past the end of list,
            // is logged with its stack trace here.
            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            // -1 matches none of the types above, so how such a row looks depends on whatever
            // creates holders for that value.
            return -1
        }
    }

    override fun onBindViewHolder(
        holder: BaseMultiViewHolder<Map<*, *>>,
        position: Int
    ) {
        // Unlike getItemViewType, this lookup has no try block, so a position outside list throws
        // to the caller.
        val item = list[position]
        // Branches are tried top to bottom and the first matching class wins. A holder of any
        // class not listed here is left unbound, because this when has no else branch.
        when (holder) {
            is FailViewHolder -> holder.bind(item)

            is ToolbarViewHolder -> holder.bind(item)

            is MultiListViewHolder -> holder.bind(item)

            is VarTextViewHolder -> holder.bind(item)

            is EmptyViewHolder -> holder.bind(item)

            is ButtonViewHolder -> holder.bind(item)

            is GridViewHolder -> holder.bind(item)

            is RowListViewHolder -> holder.bind(item)

            is SimpleImageViewHolder -> holder.bind(item)

            is SwitchViewHolder -> holder.bind(item)

            is SwitchConditionViewHolder -> holder.bind(item)

            is FlexViewHolder -> holder.bind(item)

            is MultipleCheckGroupViewHolder -> holder.bind(item)

            is CalendarViewHolder -> holder.bind(item)

            is EvalViewHolder -> holder.bind(item)

            is MonthPickerViewHolder -> holder.bind(item)

            is NaverMapViewHolder -> holder.bind(item)

            is EditTextViewHolder -> holder.bind(item)

            is RadioViewHolder -> holder.bind(item)

            is ComboViewHolder -> holder.bind(item)

            is ImageSetViewHolder -> holder.bind(item)

            is SurveyViewHolder -> holder.bind(item)

            is CountViewHolder -> holder.bind(item)

            is ChatViewHolder -> holder.bind(item)

            is IconViewHolder -> holder.bind(item)

            is YoutubeViewHolder -> holder.bind(item)

            is ReservationViewHolder -> holder.bind(item)

            is DataViewHolder -> holder.bind(item)

            is GoogleAdMobBannerViewHolder -> holder.bind(item)

            is EditMultipleCheckBoxViewHolder -> holder.bind(item)

            is NumberPickerViewHolder -> holder.bind(item)

            is DateTimeViewHolder -> holder.bind(item)

            is ProgressBarViewHolder -> holder.bind(item)

            is VideoThumbnailViewHolder -> holder.bind(item)

            is VideoViewHolder -> holder.bind(item)

            is OhmyAppListViewHolder -> holder.bind(item)

            is RefViewHolder -> holder.bind(item)

            is ChartViewHolder -> holder.bind(item)

            is MarkdownViewHolder -> holder.bind(item)

            is WebViewHolder -> holder.bind(item)

            is RichTextViewHolder -> holder.bind(item)

            is RefMultiViewHolder -> holder.bind(item)

            is TournamentViewHolder -> holder.bind(item)

            is CheckBoxViewHolder -> holder.bind(item)

            is GoogleMapViewHolder -> holder.bind(item)

            is TagViewHolder -> holder.bind(item)

            is PagerViewHolder -> holder.bind(item)

            is TextSearchViewHolder -> holder.bind(item)

            is SingleCategoryViewHolder -> holder.bind(item)

            is SingleOhmyCategoryViewHolder -> holder.bind(item)

            is ImageCategoryViewHolder -> holder.bind(item)

            is NestedCategoryViewHolder -> holder.bind(item)

            is MultiCategoryViewHolder -> holder.bind(item)

            is OrderCategoryViewHolder -> holder.bind(item)

            is TabBarViewHolder -> holder.bind(item)

            is ImageNestSetViewHolder -> holder.bind(item)

            is ScheduleCalendarViewHolder -> holder.bind(item)

            is ProductVariantsViewHolder -> holder.bind(item)

            is AddressViewHolder -> holder.bind(item)
            is  KaKaoMapViewHolder ->holder.bind(item)
            is  AddressMapViewHolder->holder.bind(item)
            is  AddressGoogleMapViewHolder->holder.bind(item)
            is TableViewHolder -> holder.bind(item)

            is RefMultiCrudViewHolder ->holder.bind(item)

        }
    }

    /**
     * Shows a spacing row; the holder keeps the Context it is given so that setRowStyle can use it
     * when styling.
     */
    inner class EmptyViewHolder(private val context: Context, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowMarginBinding.bind(itemView)
        /**
         * Holds the same view passed to the superclass, so styling is applied to the row's own
         * root view.
         */
        private var view = v

        override fun bind(item: Map<*, *>) {
            // Without a "style" key the row keeps the default look of its layout.
            if (item.containsKey("style")) {
                // Passes the row map, the view, the binding name as a string, the context and the
                // holder's isFlex value.
                setRowStyle(item, view, "ViewRowMarginBinding", context, isFlex)
            }
        }
    }

    /**
     * The base call runs first, then only YoutubeViewHolder rows are checked.
     */
    override fun onViewDetachedFromWindow(holder: BaseMultiViewHolder<Map<*, *>>) {
        super.onViewDetachedFromWindow(holder)
        if (holder is YoutubeViewHolder ) {
            // play() is sent only while the shared playing flag is true; if no player has been
            // stored, the safe call does nothing.
            if (isYoutubePlaying) {
                youtubePlayer?.play()
            }
        }
    }

    /**
     * Gives back the index last stored through setSurveyIndex, or 0 if none has been stored yet.
     */
    fun getSurveyIndex(): Int {
        return surveyIndex
    }

    /**
     * Stores the index as given, with no range check against list or any survey content.
     */
    fun setSurveyIndex(index: Int) {
        surveyIndex = index
    }

    fun isYoutubePlaying(): Boolean {
        return isYoutubePlaying
    }

    /**
     * Only this setter changes the flag, so it has to be kept in step with the player's real state
     * for the detach check to act correctly.
     */
    fun setYoutubePlaying(playing: Boolean) {
        isYoutubePlaying = playing
    }

    fun getYoutubePlayer(): YouTubePlayer? {
        return youtubePlayer
    }

    /**
     * Null is accepted and turns off the detach-time play() call.
     */
    fun setYoutubePlayer(player: YouTubePlayer?) {
        youtubePlayer = player
    }

    fun getYoutubePlayerView(): YouTubePlayerView? {
        return youtubePlayerView
    }

    /**
     * Stored only for later retrieval; no code in this class calls methods on the view.
     */
    fun setYoutubePlayerView(playerView: YouTubePlayerView?) {
        youtubePlayerView = playerView
    }
}
