/*
 * Turns a list of row descriptions into a form or detail screen inside a RecyclerView.
 * getItemViewType reads each row map, first its container keys (grid, list, swipe, pager, switch,
 * flex) and then lego.name and lego.mode, and returns a number; onCreateViewHolder inflates the
 * inner holder for that number, and onBindViewHolder hands the row to that holder's bind. Holders
 * read values from data, or through dataReturn for dotted ids that reach into preDocument,
 * inputData and postDocument. They write edits into the inputData map and report values,
 * validations, chain sends and actions through Interaction. Container rows build a nested
 * OhmyCrudAdapter over their child rows with the same disposable and interaction, passing down
 * their position and action and, except for surveys, the same inputData map. Subscriptions made
 * while binding go to the AutoDisposable, or in some holders to composites cleared on each rebind.
 */
package io.syveren.ui.ohmyapp.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.ArrayAdapter
import android.content.Context.MODE_PRIVATE
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.InputType
import android.text.TextWatcher
import android.text.util.Linkify
import android.text.util.Linkify.TransformFilter
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.common.util.concurrent.MoreExecutors
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.longClicks
import com.jakewharton.rxbinding3.view.touches
import com.jakewharton.rxbinding3.widget.itemSelections
import com.jakewharton.rxbinding3.widget.textChanges
import io.noties.markwon.Markwon
import io.noties.markwon.editor.MarkwonEditor
import io.noties.markwon.editor.MarkwonEditorTextWatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewGoogleMapViewBinding
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudImgsetBinding
import io.syveren.databinding.ViewRowCrudRadioGroupBinding
import io.syveren.databinding.ViewRowCrudRangeSliderBinding
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudSliderBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowCrudVideosetBinding
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.databinding.ViewRowGoogleAdMobBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.databinding.ViewRowRatingBinding
import io.syveren.databinding.ViewRowReservationBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSurveyBinding
import io.syveren.databinding.ViewRowSwitchBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.ui.GoogleMapFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.list.OhmyImageSetViewAdapter
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiListAdapter
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.DepthPageTransformer
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.MinMaxFilter
import io.syveren.utils.SafeFlexboxLayoutManager
import io.syveren.utils.convertDataType
import io.syveren.utils.correctStringNumber
import io.syveren.utils.dataReturn
import io.syveren.utils.dateFormat
import io.syveren.utils.dpToPx
import io.syveren.utils.drawableToBitmap
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getColor
import io.syveren.utils.getDataReturn
import io.syveren.utils.getIcon
import io.syveren.utils.getMap
import io.syveren.utils.getVarText
import io.syveren.utils.isOhmyapp
import io.syveren.utils.limitLength
import io.syveren.utils.livePushCount
import io.syveren.utils.numberWithComma
import io.syveren.utils.numberWithCommaWithPoint
import io.syveren.utils.parseBigDecimal
import io.syveren.utils.parseBigInteger
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseDouble
import io.syveren.utils.parseInt
import io.syveren.utils.reduceDragSensitivity
import io.syveren.utils.setAlignFlexBoxLayout
import io.syveren.utils.setRowStyle
import io.syveren.utils.setScrollSensitivity
import io.syveren.utils.setSurveyStyle
import io.syveren.utils.showAlertDialog
import io.syveren.utils.stringDateFormat
import io.syveren.utils.switchCondition
import io.syveren.utils.timeFormat
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.collections.emptyMap
import kotlin.collections.listOf
import kotlin.collections.mapOf
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlin.text.contains
import kotlin.to
import net.daum.mf.map.api.MapPOIItem
import net.daum.mf.map.api.MapPoint
import net.daum.mf.map.api.MapView
import org.json.JSONObject

/**
 * rowList holds one map per row and is read on every bind; data is the document whose values the
 * rows show and edit, and metaData supplies documentMeta and the survey collection.
 * parentPosition, when set, replaces a holder's own adapter position in several callbacks, so a
 * row nested in a container reports the container's position. isFlex makes each holder switch its
 * root to wrap-content width. rowAction carries the enclosing container's action, which several
 * display holders fire when their own row has none. A null token is filled in below.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    internal val interaction: Interaction,
    private val metaCode: String,
    private val rowList: List<Map<*, *>>,
    private val metaData: Map<*, *>,
    private val data: Map<*, *>,
    private val parentPosition: Int? = null,
    private val preDocument: Map<String, Any?> = mutableMapOf(),
    private val isFlex: Boolean = false,
    private val postDocument: Map<String, Any?> = mutableMapOf(),
    private val rowAction: Map<String, Any?> = mutableMapOf(),
    token: String? = null,
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {
    companion object {
        const val TAG: String = "CrudAdapter"
        /**
         * The one permission allPermissionsGranted checks. It decides at construction whether a
         * GpsTracker exists, and in KaKaoMapViewHolder whether the current-position marker is
         * drawn or interaction is asked to check the permission.
         */
        private val REQUIRED_PERMISSIONS = arrayOf("android.permission.ACCESS_FINE_LOCATION")
    }

    /**
     * Bound for view type -1, which getItemViewType returns when classifying a row throws. It
     * shows a fixed error text on the plain text layout and still applies the row's style, so the
     * broken row keeps its place and size in the list.
     */
    inner class FailViewHolder(
        private val context: Context,
        v: View
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            val binding = ViewRowTextBinding.bind(view)
            binding.tvText.text = "Error!"
            if (item.containsKey("style")) {
                setRowStyle(
                    item, view,
                    "ViewRowTextBinding", context, isFlex
                )
            }
        }
    }

    /**
     * Index of the survey page that SurveyViewHolder shows. Its previous and next buttons change
     * it and rebind that row. It belongs to this adapter instance, so it survives the row being
     * rebound or recycled, and every new adapter starts again at page 0.
     */
    private var surveyIndex = 0

    /**
     * Read once when the adapter is built. Holders parse its colour strings with Color.parseColor
     * on every bind and use its ohmyServiceUrl to complete relative image and video paths.
     */
    internal val appOption = App.appOptions

    var lastCheckedPosition = Variable(0)

    /**
     * A seek command for the video rows: VideoViewHolder observes it and, when the value is above
     * 0, seeks exoPlayer there and sets it back to 0, so each positive value is acted on once. A
     * value of 0 does nothing.
     */
    var exoPlayerSeekTo = Variable(0L)

    /**
     * A stop command for the video rows: when it becomes false, VideoViewHolder stops exoPlayer
     * and sets it back to true, so every stop needs a new false.
     */
    var exoPlayerIsPlaying = Variable(true)

    /**
     * Observed by PagerViewHolder, which moves its pager to the value without animation when the
     * pager is not already there. The value indexes the padded page list, where 1 is the first
     * real page and 0 is a copy of the last one.
     */
    var scrollToPosition = Variable(0)

    /**
     * Values entered in this form, keyed by row id. Flex, grid, list and switch holders assign
     * this same map object to the adapters they nest, so edits at every depth land in one map, and
     * holders that seed their fields from it keep earlier input when rebound.
     */
    var inputData: MutableMap<String, Any> = mutableMapOf()
    // Getter form the row holders call; JVM name set apart from the property's own.
    @JvmName("inputDataOf") fun getInputData(): MutableMap<String, Any> = inputData

    /**
     * Under isOhmyapp(), a blank ohmyServiceUrl selects the ohmy credentials and any other value
     * selects the standard ones. ohmyServiceUrl must be non-null here, and ohmyToken too when the
     * URL is blank, or construction throws. A token handed to the constructor is used as given.
     */
    val token: String = token ?: if (isOhmyapp()) {
        if (appOption.ohmyServiceUrl!!.isBlank()) {
            appOption.ohmyToken!!
        } else {
            appOption.token
        }
    } else {
        appOption.token
    }

    /**
     * Chosen by the same rule as token: the ohmy user info only under isOhmyapp() with a blank
     * ohmyServiceUrl, the standard one otherwise. It is parsed once here; SwitchButtonViewHolder
     * reads ids that mention userInfo from it, and ViewModeImageViewHolder reads a userInfo image
     * from it.
     */
    val userInfo: JSONObject = if (isOhmyapp()) {
        if (appOption.ohmyServiceUrl!!.isBlank()) {
            appOption.ohmyUserInfo.toJsonObject()
        } else {
            appOption.userInfo.toJsonObject()
        }
    } else {
        appOption.userInfo.toJsonObject()
    }

    /**
     * Made once, and only when location permission was already granted at construction.
     * KaKaoMapViewHolder centres on its position when a map row has no address at all. A
     * permission granted later does not create it for this adapter instance.
     */
    private val gpsTracker: GpsTracker? = if (allPermissionsGranted()) { // GPS 위치 불러오기
        GpsTracker(context)
    } else {
        null
    }

    override fun getItemCount() = rowList.size

    /**
     * Set by VideoViewHolder to the media controller once it has connected; the seek, stop and
     * fullscreen handlers act on whatever controller it holds at that moment.
     */
    var exoPlayer: MediaController? = null

    /**
     * Looks up the row at position and calls the holder's bind. TextViewHolder and RadioViewHolder
     * take MutableMap rows, so those rows are cast. Every holder onCreateViewHolder can return has
     * a branch here, so a new holder type needs a branch in both places.
     */
    override fun onBindViewHolder(holder: OhmyCrudViewHolder<*>, position: Int) {
        val rowData = rowList[position]
        when (holder) {
            is FailViewHolder -> {
                holder.bind(rowData)
            }
            is TextViewHolder -> holder.bind(rowData as MutableMap<*, *>)
            is MarkDownViewHolder -> holder.bind(rowData)
            is VarTextViewHolder -> holder.bind(rowData)
            is ButtonViewHolder -> holder.bind(rowData)
            is ComboViewHolder -> holder.bind(rowData)
            is DateTimeViewHolder -> holder.bind(rowData)
            is ImageSetViewHolder -> holder.bind(rowData)
            is RefViewHolder -> holder.bind(rowData)
            is AddressViewHolder -> holder.bind(rowData)
            is MultipleCheckBoxViewHolder -> holder.bind(rowData)
            is CheckBoxViewHolder -> holder.bind(rowData)
            is MarginViewHolder -> holder.bind(rowData)
            is SimpleImageViewHolder -> holder.bind(rowData)
            is RadioViewHolder -> holder.bind(rowData as MutableMap<*, *>)
            is RefMultiViewHolder -> holder.bind(rowData)
            is GridViewHolder -> holder.bind(rowData)
            is RowListViewHolder -> holder.bind(rowData)
            is SwitchViewHolder -> holder.bind(rowData)
            is FlexViewHolder -> holder.bind(rowData)
            is SimpleTitleTextViewHolder -> holder.bind(rowData)
            is RatingViewHolder -> holder.bind(rowData)
            is ViewModeImageViewHolder -> holder.bind(rowData)
            is EvalViewHolder -> holder.bind(rowData)
            is SwitchButtonViewHolder -> holder.bind(rowData)
            is SurveyViewHolder -> holder.bind(rowData)
            is CountViewHolder -> holder.bind(rowData)
            is ReservationViewHolder -> holder.bind(rowData)
            is GoogleAdMobBannerViewHolder -> holder.bind(rowData)
            is ViewModeImageSetViewHolder -> holder.bind(rowData)
            is VideoSetViewHolder -> holder.bind(rowData)
            is SliderViewHolder -> holder.bind(rowData)
            is RangeSliderViewHolder -> holder.bind(rowData)
            is ProgressBarViewHolder -> holder.bind(rowData)
            is IconViewHolder -> holder.bind(rowData)
            is DataViewHolder -> holder.bind(rowData)
            is VideoViewHolder -> holder.bind(rowData)
            is NumberPickerViewHolder -> holder.bind(rowData)
            is PagerViewHolder -> holder.bind(rowData)
            is KaKaoMapViewHolder -> holder.bind(rowData)
            is AddressMapViewHolder -> holder.bind(rowData)
            is AddressGoogleMapViewHolder -> holder.bind(rowData)
            is TableViewHolder -> holder.bind(rowData)
        }
    }

    // View types are the numbers returned by getItemViewType; -1 marks a row that failed to parse.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyCrudViewHolder<*> {
        // The numbers pair with getItemViewType, so the two must change together. Several types
        // share a layout: 17 to 20 use the grid layout with its inner RecyclerView, 13, 27 and 36
        // use the margin layout, and -1, 3 and 24 use the plain text layout. getItemViewType never
        // returns 2 or 8, and any number without a branch falls to the editable text holder.
        return when(viewType){
            -1 -> {
                // The error holder gets only the raw inflated view and binds ViewRowTextBinding
                // itself when bound.
                FailViewHolder(context, LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_text, parent, false))
            }
            0 -> {
                TextViewHolder(context, interaction, ViewRowCrudTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            1 -> {
                MarkDownViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_text,parent,false), interaction)
            }
            3 -> {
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
                DateTimeViewHolder(context, ViewRowCrudDateBinding.inflate(LayoutInflater.from(parent.context), parent, false))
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
                SimpleTitleTextViewHolder(context, ViewRowTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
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
                // The player binding is inflated here and both its root and the binding go to the
                // holder, which uses the binding's members and styles the root.
                ViewRowExoPlayerBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { VideoViewHolder(context, it.root, it) }
            }
            38 -> {
                NumberPickerViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_number_picker,parent,false))
            }
            39 -> {
                PagerViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_pager,parent,false))
            }
            40 -> {
                KaKaoMapViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_kakao_map_view,parent,false))
            }
            41 -> {
                // Type 41 reuses the address layout of type 10; the two holders differ only in
                // which interaction callback a tap reaches.
                AddressMapViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_address,parent,false),interaction)
            }
            42 -> {
                AddressGoogleMapViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_google_map_view,parent,false),interaction)
            }
            43 -> {
                TableViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_table,parent,false),interaction)
            }
            else -> {
                TextViewHolder(context, interaction, ViewRowCrudTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    // Chooses the view type from the row's container keys, then from the lego name and mode.
    override fun getItemViewType(position: Int): Int {
        // Any exception thrown while classifying the row is logged and turned into -1, so one
        // malformed row shows an error line instead of stopping the list.
        return try {
            // A row without lego gets an empty map; unless a container key matches, its null name
            // falls to the final branch and gives type 0.
            val lego = if (rowList[position].containsKey("lego")) rowList[position]["lego"].toMapAny() else emptyMap()

            val options = if (lego.containsKey("options")) lego["options"].toMapAny() else emptyMap()

            // Container keys are checked before the lego and in this order, so a row holding both
            // grid and list becomes a grid (17), while list and swipe share the list holder (18).
            if (rowList[position].containsKey("grid")) return 17
            if (rowList[position].containsKey("list") || rowList[position].containsKey("swipe")) return 18
            if (rowList[position].containsKey("pager")) return 39
            if (rowList[position].containsKey("switch")) return 19
            if (rowList[position].containsKey("flex")) return 20

            when (lego["name"]){
                "text" -> {
                    // mode "view" turns an editable text row into the read-only holder 21; any
                    // other mode, or none, keeps the editable holder 0.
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
                    // The language comes from options.language, else the system locale. "ko"
                    // selects AddressViewHolder (10) or, in view mode, KaKaoMapViewHolder (40);
                    // any other value selects AddressMapViewHolder (41) or, in view mode,
                    // AddressGoogleMapViewHolder (42). For example language "en" with mode "view"
                    // gives 42.
                    val language: String = if (options.containsKey("language"))
                        options["language"].toString()
                    else appOption.sysLocale

                    if (lego.containsKey("mode") && lego["mode"] == "view"){
                        if (language == "ko") return 40
                        else return 42
                    }
                    if (language == "ko") return 10
                    else return 41
                }
                "multipleCheckGroup" -> return 11
                "checkBox" -> return 12
                "emptyView" -> return 13
                "simpleImage", "imageSingle" -> {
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
                    // && binds tighter than ||, so the test reads: mode is "read", or options has
                    // play set true. Either gives the player holder 37, otherwise the video picker
                    // 31; mode "view" alone does not select the player.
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
                    // Unknown or missing names behave like text: 21 in view mode, else 0.
                    if (lego.containsKey("mode") && lego["mode"] == "view")
                        return 21
                    return 0
                }
            }
        }catch (e: Exception){
            Log.e("CrudAdapter", e.stackTraceToString())
            return -1
        }
    }

    /**
     * True once every permission in REQUIRED_PERMISSIONS is granted.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            context, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    // Spinner adapter over a combo row's labels.
    private fun customArrayAdapter(list: List<String>, item: Map<*, *>, adapter: OhmyCrudAdapter, context: Context) =
        ArrayAdapter(context, R.layout.view_spinner_text, list)

    // Text helpers of the amount field's cursor handling: at most the first n characters, the text
    // from index n on, and the text without the characters from start to end.
    private fun String.takeFirst(n: Int) = take(n.coerceAtLeast(0))
    private fun String.dropFirst(n: Int) = drop(n.coerceAtLeast(0))
    private fun selectDeletePeriod(text: String, start: Int, end: Int) = text.removeRange(start, end)

    // A grid has 12 columns; each child takes its style.col columns, one without it.
    private class GridSpanSizeLookup(private val grid: List<Map<*, *>>) : GridLayoutManager.SpanSizeLookup() {
        // col is read through Double, so 6, "6" and 6.0 all give 6 of the 12 spans; a child
        // without style or without col takes 1 span.
        override fun getSpanSize(position: Int): Int =
            (grid[position]["style"] as? Map<*, *>)?.get("col")?.toString()?.toDouble()?.toInt() ?: 1
    }

    // 구글지도
    inner class AddressGoogleMapViewHolder(private val context: Context, v: View, private val interaction: Interaction) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding: ViewGoogleMapViewBinding
        private var view: View
        // Each holder hosts its map fragment in its own view, so rows don't share one container id.
        private val mapHost = FrameLayout(context).apply { id = View.generateViewId() }

        init {
            binding = ViewGoogleMapViewBinding.bind(itemView)
            // Added once when the holder is built, so each rebind replaces the fragment inside the
            // same container rather than adding another one.
            binding.container.addView(mapHost)
            this.view = v
        }

        override fun bind(item: Map<*, *>) {
            binding.root.visibility = View.VISIBLE

            val lego = item["lego"] as Map<*, *>
            val options = if (lego.containsKey("options")) lego["options"].toMapAny() else mapOf()
            // type defaults to "map"; only "text" shows the address as plain text.
            val type = if (options.containsKey("type")) options["type"] else "map"
            // A dotted id is a path resolved through dataReturn, a plain id a key in data. The
            // result is kept only when its runtime class name contains "Map" (a LinkedHashMap or a
            // Gson LinkedTreeMap passes); otherwise an empty map stands in.
            val dataMap: Map<String, Any?> = if (item["id"].toString().contains(".")) {
                val row = dataReturn(data, item["id"].toString(), preDocument = preDocument, inputData = getInputData(), postDocument = postDocument)
                if (row?.javaClass?.simpleName.toString().contains("Map")) {
                    row.toMapAny()
                } else { mapOf() }
            } else {
                if (data.containsKey(item["id"])) {
                    if (data[item["id"]]?.javaClass?.simpleName.toString().contains("Map")) {
                        data[item["id"]].toMapAny()
                    } else { mapOf() }
                } else { mapOf() }
            }
            if (dataMap.javaClass.simpleName.contains("Map")) {
                if (type == "text") {
                    binding.tvText.visibility = View.VISIBLE
                    binding.map.visibility = View.GONE
                    binding.container.visibility = View.GONE
                    // The text prefers address, then jibunAddress; an empty map, or one with
                    // neither key, gives an empty string.
                    binding.tvText.text =
                        if (dataMap.isEmpty()) { "" }
                        else {
                            if (dataMap.containsKey("address")) {
                                dataMap["address"].toString()
                            } else if (dataMap.containsKey("jibunAddress")) {
                                dataMap["jibunAddress"].toString()
                            } else {
                                ""
                            }
                        }
                    if (item.containsKey("style")) {
                        setRowStyle(item, this.view, "ViewKakaoMapViewBindingForText", this.context, isFlex)
                    }
                } else {
                    binding.tvText.visibility = View.GONE
                    binding.map.visibility = View.VISIBLE
                    binding.container.visibility = View.VISIBLE
                    if (item.containsKey("style")) {
                        setRowStyle(item, this.view, "ViewRowNaverMapBinding", this.context, isFlex)
                    }
                    // The fragment manager is picked by matching the activity's localClassName by
                    // substring, in this order. The plain "MainActivity" test also matches names
                    // such as OhmyappMainActivity, so it has to stay behind that test. An activity
                    // matching none of these names gets no map fragment.
                    if ((context as Activity).localClassName.contains("OhmyDetailActivity")) {
                        (context as OhmyDetailActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument as MutableMap<String, Any?>, getInputData() as MutableMap<String, Any?>, postDocument as MutableMap<String, Any?>, true) as Fragment).commit()
                    } else if ((context as Activity).localClassName.contains("OhmyappMainActivity")) {
                        (context as OhmyappMainActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument as MutableMap<String, Any?>, getInputData() as MutableMap<String, Any?>, postDocument as MutableMap<String, Any?>, true) as Fragment).commit()
                    } else if ((this.context as Activity).localClassName.contains("MainActivity")) {
                        (context as MainActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument as MutableMap<String, Any?>, getInputData() as MutableMap<String, Any?>, postDocument as MutableMap<String, Any?>, true) as Fragment).commit()
                    } else if ((context as Activity).localClassName.contains("OhmyBasicActivity")) {
                        (context as OhmyBasicActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument as MutableMap<String, Any?>, getInputData() as MutableMap<String, Any?>, postDocument as MutableMap<String, Any?>, true) as Fragment).commit()
                    } else if ((context as Activity).localClassName.contains("OhmyMultiBasicActivity")) {
                        (context as OhmyMultiBasicActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument as MutableMap<String, Any?>, getInputData() as MutableMap<String, Any?>, postDocument as MutableMap<String, Any?>, true) as Fragment).commit()
                    } else if ((context as Activity).localClassName.contains("OhmyCrudActivity")) {
                        (context as OhmyCrudActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument as MutableMap<String, Any?>, getInputData() as MutableMap<String, Any?>, postDocument as MutableMap<String, Any?>, true) as Fragment).commit()
                    }
                }

                // In a flex parent the constraint root wraps its content instead of keeping its
                // layout width.
                if (isFlex) {
                    val params = binding.lyConstraint.layoutParams as ViewGroup.LayoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.lyConstraint.layoutParams = params
                }
            }
        }
    }

    // 주소
    inner class AddressMapViewHolder(private val context: Context, v: View, private val interaction: Interaction) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding: ViewRowCrudAddressBinding
        private var textDisposable: Disposable? = null
        private var view: View

        init {
            binding = ViewRowCrudAddressBinding.bind(itemView)
            this.view = v
        }

        override fun bind(item: Map<*, *>) {
            val id = item["id"].toString()

            // 기타 텍스트 색상 변경
            try {
                // An unparsable hint colour is only logged; the field keeps its previous hint
                // colour.
                binding.tvAddress.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }

            // The previous row's text subscription is disposed first, so a recycled holder stops
            // reporting changes under the old id.
            textDisposable?.dispose()
            // textChanges emits the current text when subscribed and again on every change, the
            // setText below included. Each emission copies the map stored in data under this id
            // into inputData and reports it, with one extra call per chain send entry; the typed
            // text itself is not what gets stored. When the stored value is missing or not a map
            // the cast throws, and the field's visible text is stored in inputData instead with
            // nothing reported.
            binding.tvAddress.textChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    try {
                        getInputData()[id] = data[item["id"]] as Map<*, *>
                        interaction.onCrudDataChange(id, data[item["id"]] as Map<*, *>)
                        if (item.containsKey("chain")) {
                            val chain = item["chain"] as Map<*, *>
                            if (chain.containsKey("send")) {
                                ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { send ->
                                    interaction.onCrudDataChange(id, data[item["id"]] as Map<*, *>, send, item)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        getInputData()[id] = binding.tvAddress.text.toString()
                    }
                }.also { textDisposable = it }.addTo(disposable)

            // The shown text is the stored map's address field; a stored value that is not a map
            // is shown as its plain string.
            if (data.containsKey(item["id"])) {
                try {
                    binding.tvAddress.text = (data[item["id"]] as Map<*, *>)["address"].toString()
                    interaction.onCrudDataChange(id, data[item["id"]] as Map<*, *>)
                } catch (e: Exception) {
                    binding.tvAddress.text = data[item["id"]].toString()
                }
            }

            // 컨트롤러 추가
            if (item.containsKey("validation")) {
                interaction.onAddValidation(id, item)
            }

            // 반응형디자인
            if (isFlex) {
                val params = binding.lyAddress.layoutParams as ViewGroup.LayoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyAddress.layoutParams = params
            }

            // 스타일 수정
            if (item.containsKey("style")) {
                setRowStyle(item, this.view, "ViewRowCrudAddressBinding", this.context)
            }

            // A tap anywhere on the row goes to onAddressMapItemClick with the row, its id and the
            // outer position when this row is nested.
            this.view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onAddressMapItemClick(item, id, parentPosition ?: this.adapterPosition)
                }.addTo(disposable)
        }
    }

  /**
   * Edit-mode address row for the ko language. The stored value is an address map; the holder
   * shows its address field and hands taps to onAddressItemClick.
   */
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
        binding.tvAddress.setHintTextColor(Color.parseColor(appOption.hint))
      } catch (e: Exception) {
        Log.e("CrudAdapter", e.stackTraceToString())
      }


      //事件定義在這裡
      textDisposable?.dispose()
      // Same reporting rule as AddressMapViewHolder: each emission, the first one at subscribe
      // included, stores and reports the map from data, and a missing or non-map value stores the
      // field text instead.
      textDisposable = binding.tvAddress
        .textChanges()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          try {
            getInputData()[item["id"].toString()] = data[item["id"]] as Map<*, *>
            interaction.onCrudDataChange(
              item["id"].toString(),
              data[item["id"]] as Map<*, *>
            )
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
      // Also added to the shared disposable, so it ends with the screen even if the holder is
      // never rebound.
      textDisposable?.addTo(disposable)

      //如果data包含資料
      if (data.containsKey(item["id"])) {

        try {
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
      // Taps go to onAddressItemClick with the outer position when this row is nested.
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

  /**
   * Button row. Its label is lego.data or the row name; one click stream can drive an action, an
   * upsert or an event flow, and a styled button can swap its style by whether data already holds
   * a value under its id.
   */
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
      // Shadowed as a var so the style block at the end can replace the row with a reduced map
      // that carries only the chosen style.
      var item = item

      try {
        binding.button.setHintTextColor(Color.parseColor(appOption.hint))
      } catch (e: Exception) {
        Log.e("CrudAdapter", e.stackTraceToString())
      }

      //event flow button lego
      val lego = item["lego"] as Map<*, *>

      // lego.data wins over the row's name; either is printed through a string template, so a
      // missing value shows as "null".
      if (lego.containsKey("data")) {
        binding.button.text = "${lego["data"]}"
      } else {
        binding.button.text = "${item["name"]}"
      }

      // one click listener shared by every subscription below
      val buttonClicks = binding.button.clicks().share()

      // With both an action and a type, one tap triggers both handlers, since both subscribe to
      // the shared stream.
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

      // upsert submits inputData through onCreateItemClick; isReLogin, when present, is passed as
      // a Boolean that is true only for the text "true" in any letter case.
      if (lego.containsKey("type")) {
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
            buttonClicks
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe {

              }
              .addTo(disposable)
          }
        }
      }

      // Registers the row's validation rules with interaction on every bind.
      if (item.containsKey("validation")) {
        interaction.onAddValidation(item["id"].toString(), item)
      }

      if (isFlex) {
        val params = binding.lyConstraint.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.lyConstraint.layoutParams = params
      }

      // When style has both selected and unselected, the row is replaced by a map holding only the
      // chosen style: selected when data has a key equal to this id, unselected otherwise. That
      // style's name becomes the label. For example a row whose id is a key of data is drawn with
      // style.selected and labelled with style.selected.name.
      if (item.containsKey("style")) {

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

        // setRowStyle then receives either the reduced map or the full row.
        setRowStyle(item, view, "ViewRowButtonBinding", context)
      }

    }
  }

  /**
   * Boolean check box row. The box is drawn from a state list built each bind, its state comes
   * from data, and every tap stores and reports the new state.
   */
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

      // View mode only disables the box; its state is still reported below.
      if (lego.containsKey("mode")) {

        if ("${lego["mode"]}" == "view") {
          binding.cbCheck.isEnabled = false
        }
      }
      // Cleared first so a recycled holder doesn't show the previous row's state.
      binding.cbCheck.isChecked = false

      //如果data包含資料
      if (data.containsKey(item["id"])) {

        try {

          // Only a stored Boolean checks the box; a missing id skips this block, and any other
          // type fails the cast and leaves it unchecked.
          binding.cbCheck.isChecked = data[item["id"]] as Boolean

        } catch (e: Exception) {
          binding.cbCheck.isChecked = false
        }
      }
      // The checked state uses the main colour and the default state light gray. The checked entry
      // is added first because a StateListDrawable uses the first entry that matches, and the
      // empty state matches every state.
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

      // The current state is reported on every bind, so the form holds a value even if the user
      // never taps.
      interaction.onCrudDataChange(
        item["id"].toString(),
        binding.cbCheck.isChecked
      )

      // A label that came out as the literal text "null" is blanked.
      if (binding.cbCheck.text == "null") binding.cbCheck.text = ""

      // Each tap stores the new state in inputData and reports it: once per chain send entry,
      // together with the row, when chain.send exists, otherwise once. A row with an action then
      // also fires onButtonItemClick with its position.
      binding.cbCheck
        .clicks()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {

          getInputData()["${item["id"]}"] = binding.cbCheck.isChecked

          if (item.containsKey("chain")) {

            val chain = item["chain"] as Map<*, *>

            if (chain.containsKey("send")) {

              (item["chain"] as Map<*, *>)["send"]
                .let {
                  // Inside this block the lambda's data parameter is a send entry and hides the
                  // adapter's data.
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

    // Row for date, time and datetime fields; checks the chosen value against the min and max limits.
    public inner class DateTimeViewHolder(
        private val context: Context,
        private val binding: ViewRowCrudDateBinding,
    ) : OhmyCrudViewHolder<Map<*, *>>(binding.root) {
        private val interaction: Interaction
        /**
         * Holds every subscription of the current bind, the alert dialogs included; it is cleared
         * at the start of each bind, so a rebind drops the previous row's listeners.
         */
        private val disposables: CompositeDisposable = CompositeDisposable()
        private var view: View? = null

        init {
            // Uses the adapter's interaction instead of receiving one, unlike most holders.
            this.interaction = this@OhmyCrudAdapter.interaction
        }

        public override fun bind(item: Map<*, *>) {
            disposables.clear()
            try {
                binding.tvDateTime.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }

            // disabledCallBack is read from isCallBack; when true it turns on the min and max
            // checks further down.
            var disabledCallBack = false
            if (item.containsKey("isCallBack")) {
                disabledCallBack = parseBoolean(item["isCallBack"])
            }

            val lego = item["lego"] as Map<*, *>
            // The value used when nothing is stored: the current moment in the pattern for the
            // lego name, with an unknown name handled like datetime.
            val newValue = when (lego["name"]) {
                "datetime" -> LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                "date" -> LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                "time" -> LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))
                else -> LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
            }

            // A non-empty style.hint stops the current moment being used as the default, so the
            // field stays empty and shows the hint.
            var disabledDefaultData = false
            if (item.containsKey("style") && item.toMapAny()["style"].toMapAny().containsKey("hint")) {
                disabledDefaultData = item.toMapAny()["style"].toMapAny()["hint"].toString().isNotEmpty()
            }

            // Shown value: the stored one as text; else the current moment unless a hint is set;
            // else an empty string.
            val defaultData = if (data.containsKey(item["id"])) {
                data[item["id"]].toString()
            } else if (!disabledDefaultData) {
                newValue
            } else {
                ""
            }

            // With a format, each name goes through its own helper (stringDateFormat, dateFormat
            // or timeFormat); without one, or for other names, the raw text is shown.
            if (lego.containsKey("format")) {
                when (lego["name"]) {
                    "datetime" -> {
                        binding.tvDateTime.text = defaultData.stringDateFormat(lego["format"].toString())
                    }
                    "date" -> {
                        binding.tvDateTime.text = defaultData.dateFormat(lego["format"].toString())
                    }
                    "time" -> {
                        binding.tvDateTime.text = defaultData.timeFormat(lego["format"].toString())
                    }
                    else -> {
                        binding.tvDateTime.text = defaultData
                    }
                }
            } else {
                binding.tvDateTime.text = defaultData
            }

            // textChanges emits the current text at subscribe and after each later change of the
            // field. Each emission writes into inputData and reports the stored value from data,
            // or the current moment when nothing is stored and no hint is set; the field's own
            // text is only used by the range check.
            binding.tvDateTime.textChanges().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (data.containsKey(item["id"])) {
                        inputData[item["id"].toString()] = data[item["id"]].toString()
                        interaction.onCrudDataChange(
                            item["id"].toString(), data[item["id"]].toString()
                        )
                    } else if (!disabledDefaultData) {
                        inputData[item["id"].toString()] = newValue
                        interaction.onCrudDataChange(
                            item["id"].toString(), newValue
                        )
                    }

                    // The range check needs all of: isCallBack true, a non-empty field, a datetime
                    // or time row, and a minValue or maxValue. Date rows are never checked here.
                    if (disabledCallBack && binding.tvDateTime.text.toString().isNotEmpty() && (lego["name"].toString() == "datetime" || lego["name"].toString() == "time") && (lego.containsKey(
                            "minValue"
                        ) || lego.containsKey("maxValue"))) {
                        var hasError: Boolean = false
                        if (lego["name"].toString() == "datetime") {
                            // The text is parsed with lego.format; when that fails it is retried
                            // with 00:00:00 appended to the text and HH:mm:ss to the pattern,
                            // which reads a date-only format as midnight. If both fail the check
                            // is skipped for this emission.
                            val dateRaw = try {
                                LocalDateTime.parse(
                                    binding.tvDateTime.text.toString(),
                                    DateTimeFormatter.ofPattern(lego["format"].toString())
                                )
                            } catch (e: Exception) {
                                try {
                                    LocalDateTime.parse(
                                        "${binding.tvDateTime.text}00:00:00",
                                        DateTimeFormatter.ofPattern("${lego["format"]}HH:mm:ss")
                                    )
                                } catch (e2: Exception) {
                                    Log.e("CrudAdapter", e2.stackTraceToString())
                                    return@subscribe
                                }
                            }

                            // The parsed moment goes to a Date and back in the system zone to give
                            // calendarValueLocal.
                            val date = Date(
                                dateRaw.atZone(ZoneId.systemDefault()).toInstant()
                                    ?.toEpochMilli() ?: 0
                            )
                            val currentLocalDate =
                                LocalDateTime.now()
                            val calendarValueLocal =
                                date.toInstant()
                                    .atZone(ZoneId.systemDefault())
                                    .toLocalDateTime()

                            if (lego.containsKey("minValue")) {
                                // minValue is a list whose first element is a number of days from
                                // today. ChronoUnit.DAYS.between counts whole days between today's
                                // date and the chosen date, ignoring the time of day, and is
                                // negative for past dates. With minValue [0], yesterday gives -1
                                // and fails, while today gives 0 and passes.
                                val minValue = (((lego["minValue"] as List<*>)[0] as Number)
                                    .toDouble()).toInt()
                                // lego.minValueMessage replaces the message built from
                                // msg_error_calendar_min and the number.
                                val minValueMessage = if (lego.containsKey("minValueMessage")) {
                                    lego["minValueMessage"].toString()
                                } else {
                                    String.format(
                                        context.resources.getString(R.string.msg_error_calendar_min),
                                        minValue
                                    )
                                }
                                val diff = ChronoUnit.DAYS.between(
                                    currentLocalDate.toLocalDate(),
                                    calendarValueLocal.toLocalDate()
                                )

                                if (diff < minValue) {
                                    hasError = true
                                    // The dialog's subscription goes into disposables, so
                                    // rebinding the holder clears it.
                                    showAlertDialog(
                                        context,
                                        message = minValueMessage,
                                        title = "${
                                            this.context.resources.getString(R.string.str_change_fail)
                                        } \uD83D\uDE05"
                                    ).toObservable().subscribe().addTo(disposables)
                                }
                            }

                            // max is only tested when min passed, so at most one dialog appears.
                            // With maxValue [30], a date 31 days ahead gives 31 and fails.
                            if (hasError.not() && lego.containsKey("maxValue")) {
                                val maxValue = (((lego["maxValue"] as List<*>)[0] as Number)
                                    .toDouble()).toInt()
                                val maxValueMessage = if (lego.containsKey("maxValueMessage")) {
                                    lego["maxValueMessage"].toString()
                                } else {
                                    String.format(
                                        context.resources.getString(R.string.msg_error_calendar_max),
                                        maxValue
                                    )
                                }
                                val diff = ChronoUnit.DAYS.between(
                                    currentLocalDate.toLocalDate(),
                                    calendarValueLocal.toLocalDate()
                                )
                                if (diff > maxValue) {
                                    hasError = true
                                    showAlertDialog(
                                        context,
                                        message = maxValueMessage,
                                        title = "${
                                            this.context.resources.getString(R.string.str_change_fail)
                                        } \uD83D\uDE05"
                                    ).toObservable().subscribe().addTo(disposables)
                                }
                            }

                        } else if (lego["name"].toString() == "time") {

                            // Time rows parse with lego.format, falling back to HH:mm:ss.
                            val dateRaw = try {
                                LocalTime.parse(
                                    binding.tvDateTime.text.toString(),
                                    DateTimeFormatter.ofPattern(lego["format"].toString())
                                )
                            } catch (e: Exception) {
                                LocalTime.parse(
                                    binding.tvDateTime.text.toString(),
                                    DateTimeFormatter.ofPattern("HH:mm:ss")
                                )
                            }

                            // The chosen time is placed on today's date before conversion, so both
                            // sides of the comparison fall on the same day.
                            val date = Date(
                                dateRaw.atDate(
                                    LocalDate.now()
                                ).atZone(ZoneId.systemDefault()).toInstant()
                                    ?.toEpochMilli() ?: 0
                            )
                            // Now is formatted with lego.format and parsed back with the ISO time
                            // parser, which drops anything finer than the pattern shows; when that
                            // round trip fails, now is taken to the minute. With format HH:mm,
                            // 14:05:40 becomes 14:05.
                            val currentLocalTime = try {
                                LocalTime.parse(
                                    LocalTime.now()
                                        .format(DateTimeFormatter.ofPattern(lego["format"].toString()))
                                )
                            } catch (e: Exception) {
                                LocalTime.parse(
                                    LocalTime.now()
                                        .format(DateTimeFormatter.ofPattern("HH:mm"))
                                )
                            }
                            val calendarValueLocal =
                                LocalTime.ofInstant(date.toInstant(), ZoneId.systemDefault())

                            if (lego.containsKey("minValue")) {
                                val minValue = (((lego["minValue"] as List<*>)[0] as Number)
                                    .toDouble()).toInt()
                                val minValueMessage = if (lego.containsKey("minValueMessage")) {
                                    lego["minValueMessage"].toString()
                                } else {
                                    String.format(
                                        context.resources.getString(R.string.msg_error_calendar_min),
                                        minValue
                                    )
                                }
                                // Minutes from now to the chosen time on the same day, negative
                                // for an earlier time. With minValue [30] and now 14:00, choosing
                                // 14:20 gives 20 and fails, while 14:30 passes.
                                val diff =
                                    Duration.between(currentLocalTime, calendarValueLocal).toMinutes()

                                if (diff.toInt() < minValue) {
                                    hasError = true
                                    showAlertDialog(
                                        context,
                                        message = minValueMessage,
                                        title = "${
                                            this.context.resources.getString(R.string.str_change_fail)
                                        } \uD83D\uDE05"
                                    ).toObservable().subscribe().addTo(disposables)
                                }
                            }

                            // The max test mirrors the min one in minutes: with maxValue [120] and
                            // now 14:00, choosing 16:01 gives 121 and fails.
                            if (hasError.not() && lego.containsKey("maxValue")) {
                                val maxValue = (((lego["maxValue"] as List<*>)[0] as Number)
                                    .toDouble()).toInt()
                                val maxValueMessage = if (lego.containsKey("maxValueMessage")) {
                                    lego["maxValueMessage"].toString()
                                } else {
                                    String.format(
                                        context.resources.getString(R.string.msg_error_calendar_max),
                                        maxValue
                                    )
                                }
                                val diff =
                                    Duration.between(currentLocalTime, calendarValueLocal).toMinutes()

                                if (diff.toInt() > maxValue) {
                                    hasError = true
                                    showAlertDialog(
                                        context,
                                        message = maxValueMessage,
                                        title = "${
                                            this.context.resources.getString(R.string.str_change_fail)
                                        } \uD83D\uDE05"
                                    ).toObservable().subscribe().addTo(disposables)
                                }
                            }

                        }

                        // On either failure the field, the inputData entry and the reported value
                        // are all set to an empty string.
                        if (hasError) {
                            binding.tvDateTime.text = ""
                            inputData[item["id"].toString()] = ""
                            interaction.onCrudDataChange(item["id"].toString(), "")
                        }

                    }
                }.addTo(disposables)

            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }

            // A tap goes to onDateTimeItemClicked with the row, the position (the outer one when
            // nested), the id and the lego name.
            binding.tvDateTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onDateTimeItemClicked(item,
                    parentPosition ?: adapterPosition,
                    item["id"].toString(),
                    lego["name"].toString()
                )
            }.addTo(disposables)

            if (isFlex) {
                binding.lyDateTime.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            if (item.containsKey("style")) {
                setRowStyle(
                    item, binding.root, "ViewRowCrudDateBinding", context
                )
            }
        }
    }

    /**
     * Drop-down row: a text view shows the chosen _name, a hidden Spinner holds the choices from
     * lego.dataCodes, and the stored value is the chosen _code.
     */
    inner class ComboViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding: ViewRowCrudComboBinding = ViewRowCrudComboBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {
            try {
                binding.tvSpCombo.setHintTextColor (Color.parseColor(appOption.hint))
            } catch (ex: Exception) {
                Log.e("CrudAdapter", ex.stackTraceToString())
            }

            val lego = item["lego"] as Map<*, *>
            // Each entry carries _code and _name. The first entry's name is the starting label, so
            // dataCodes needs at least one entry.
            val options = lego["dataCodes"] as List<Map<*, *>>
            val legoName: MutableList<String> = ArrayList()

            var index = 0
            var itemSelected = options[0]["_name"].toString()
            // Starting code: the stored value; else lego.default, where a string containing "." is
            // a path resolved by dataReturn and any other value is used as text; else empty. For
            // example default "A" selects the entry whose _code is "A", while a dotted default
            // takes whatever dataReturn finds at that path.
            var itemCode = if (data.containsKey(item["id"])) data[item["id"].toString()].toString() else if (lego.containsKey("default")) if (lego["default"]?.javaClass?.simpleName.toString() == "String" && lego["default"].toString().contains(".")) dataReturn(
                data,
                lego["default"].toString(),
                preDocument = preDocument,
                inputData = getInputData(),
                postDocument = postDocument
            ).toString() else lego["default"].toString() else ""
            var isArrow = false
            if (lego.containsKey("options")) {
                // Only isArrow is read from options, and it must be a Boolean.
                val optionArr = lego["options"] as MutableMap<String, Any?>
                for ((key, value) in optionArr) {
                    when (key) {
                        "isArrow" -> isArrow = value as Boolean
                    }
                }
            }
            if (isArrow) {
                binding.ivComboAllow.visibility = View.VISIBLE
                // The arrow takes style.tintColor when that is set and non-empty, else the base0
                // colour.
                if (item.containsKey("style") && toMapAny(item["style"]).containsKey("tintColor") && toMapAny(item["style"])["tintColor"].toString().isNotEmpty()) binding.ivComboAllow.setColorFilter(getColor(toMapAny(item["style"])["tintColor"].toString(),  context))
                else binding.ivComboAllow.setColorFilter(Color.parseColor(appOption.base0))
            }

            // Codes are compared as text. On a match the entry becomes the label and selection,
            // and its code is stored in inputData and reported at bind; with several matches the
            // last wins. With no match entry 0 is shown, but nothing is stored or reported.
            options.forEachIndexed { ite, it ->
                legoName.add(it["_name"].toString())
                if (itemCode.isNotEmpty() && it["_code"].toString() == itemCode
                ) {
                    itemSelected =
                        it["_name"].toString()
                    getInputData()[item["id"].toString()] = itemCode

                    interaction.onCrudDataChange(item["id"].toString(), itemCode)

                    index = ite
                }
            }

            // Set the adapter
            val adapterLego =
                customArrayAdapter(legoName, item, this@OhmyCrudAdapter, context)

            // Set the selected
            binding.tvSpCombo.text = itemSelected

            adapterLego.setDropDownViewResource(R.layout.view_spinner_dropdown_item)
            binding.spCombo.adapter = adapterLego
            // The selection is set before the selection stream is subscribed, and skipInitialValue
            // drops the value that stream emits on subscribe, so binding alone never counts as a
            // user choice.
            binding.spCombo.setSelection(index)
            // The drop-down list is 160dp wide whatever the row width.
            binding.spCombo.dropDownWidth = dpToPx(160).toInt()

            // A new choice shows its _name, stores its _code after convertDataType in inputData
            // and sends one call per chain send entry, then reports: with an action, through the
            // four-argument onCrudDataChange with the holder's position and the row; otherwise
            // with just the id and the code.
            binding.spCombo.itemSelections().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    val id = convertDataType(options[binding.spCombo.selectedItemPosition]["_code"]!!)
                    binding.tvSpCombo.text =
                        options[binding.spCombo.selectedItemPosition]["_name"]!!.toString()
                    getInputData()[item["id"].toString()] = id

                    if (item.containsKey("chain") && (item["chain"] as Map<*, *>).containsKey("send")) {
                        ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { chain ->
                            interaction.onCrudDataChange(item["id"].toString(), id, chain)
                        }
                    }

                    if (item.containsKey("action")) interaction.onCrudDataChange(
                        item["id"].toString(),
                        position,
                        convertDataType(options[binding.spCombo.selectedItemPosition]["_code"]!!),
                        item
                    )
                    else interaction.onCrudDataChange(
                        item["id"].toString(),
                        id
                    )
                }
                .addTo(disposable)

            // Show the spinner via the view
            binding.tvSpCombo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The label, the arrow and the whole row all open the hidden Spinner, so the user
                // never touches the Spinner itself.
                binding.spCombo.performClick()
            }
                .addTo(disposable)

            binding.ivComboAllow.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }
                .addTo(disposable)

            binding.lyCombo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }
                .addTo(disposable)

            // With a default, chain sends fire at bind with the entry at the selected index; when
            // the default matched nothing that index is 0, so the first entry is sent.
            if (lego.containsKey("default")) {

                val id = convertDataType(options[index]["_code"]!!)

                if (item.containsKey("chain") && (item["chain"] as Map<*, *>).containsKey("send")) {
                    ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { chain ->
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            id,
                            chain,
                            options[index]
                        )
                    }
                }
            }

            // Add the validation if required
            if (item.containsKey("validation")) interaction.onAddValidation(item["id"].toString(), item)

            // Set the width in flex grow
            if (isFlex) {
                // In a flex parent both the row and the label wrap their content.
                binding.lyCombo.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                binding.tvSpCombo.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Set the background if exist
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowCrudComboBinding", context)
        }
    }

    /**
     * Invisible row that puts a count into the form: returnCount is stored in inputData as text;
     * otherwise countByMeta asks interaction to load one, passing the row's chain when present.
     */
    inner class CountViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding: ViewRowMarginBinding = ViewRowMarginBinding.bind(itemView)

        private var meta = metaCode
        private var view = v

        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            // The row's content is hidden on every bind; only width and style handling remain.
            binding.lyConstraint.visibility = View.GONE
            val lego = item["lego"] as Map<*, *>

            if (item.containsKey("returnCount")) {
                // A blank returnCount stores nothing, and returnCount takes precedence over
                // countByMeta.
                if (item["returnCount"].toString().isNotBlank()) getInputData()[item["id"].toString()] = item["returnCount"].toString()
            } else if (item.containsKey("countByMeta")) {
                // The row map is cast to MutableMap<String, Any> for interaction.
                if (item.containsKey("chain")) interaction.onLoadCountData(item as MutableMap<String, Any>, item["chain"] as Map<*, *>, emptyMap<String, Any>())
                else interaction.onLoadCountData(item as MutableMap<String, Any>, emptyMap())
            }

            // Set the width in flex grow
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Set the background if exist
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowMarginBinding", context, isFlex)

        }

    }

    /**
     * Invisible row that asks interaction to load data by meta when dataByMeta is present, passing
     * the row's chain when there is one.
     */
    inner class DataViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding: ViewRowMarginBinding = ViewRowMarginBinding.bind(itemView)

        private var meta = metaCode
        private var view = v

        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            binding.lyConstraint.visibility = View.GONE
            val lego = item["lego"] as Map<*, *>

            if (item.containsKey("dataByMeta")) {
                if (item.containsKey("chain")) interaction.onLoadDataByMeta(item as MutableMap<String, Any>, item["chain"] as Map<*, *>)
                else interaction.onLoadDataByMeta(item as MutableMap<String, Any>)
            }

            // Set the width in flex grow
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Set the background if exist
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowMarginBinding", context, isFlex)

        }

    }

    /**
     * Computed row: lego.data, after its ${...} placeholders are filled, is run as JavaScript in a
     * WebView; the result is shown and, unless options.isInput is false, reported as the row's
     * value.
     */
    inner class EvalViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View
        private var meta: String
        private val binding = ViewRowTextBinding.bind(itemView)
        private var evalWebView: WebView? = null
        private var clickDisposable: Disposable? = null

        init {
            meta = metaCode
            view = v
        }
        @SuppressLint("SetJavaScriptEnabled")
        override fun bind(item: Map<*, *>) {
            try{
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            }catch (e:java.lang.Exception){
                Log.e("CrudAdapter",e.stackTraceToString())
            }
            val lego = item["lego"] as Map<*, *>
            // Shown and reported in place of an empty, NaN, undefined or null result.
            val defaultValue : String? = if(lego.containsKey("default")) lego["default"].toString() else null
            // documentMeta helps getVarText fill placeholders; an empty map is used when metaData
            // has none.
            val documentMeta : Map<*, *> = if (metaData.containsKey("documentMeta")){
                metaData["documentMeta"] as Map<*, *>
            } else {
                emptyMap<Any,Any>()
            }
            if(isFlex){
                val params = binding.lyText.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyText.layoutParams = params
            }
            // isInput from options must be a Boolean; when false the result is only shown.
            var isInput = true
            if(lego.containsKey("options")){
                val optionsText = lego["options"] as Map<*,*>
                for(option in optionsText){
                    if(option.key=="isInput"){
                        isInput = option.value as Boolean
                    }
                }
            }
            // Each ${...} found by findBracketTextByPattern is replaced in turn by getVarText,
            // feeding the updated text to the next call; a null after substitution becomes "-".
            var dataText : String? = lego["data"].toString()
            if(lego["data"].toString().contains("\${")){
            val textPositions = findBracketTextByPattern(dataText!!)
            for(textPosition in textPositions){
                dataText  = getVarText(dataText!!,textPosition,data, documentMeta,lego as Map<String, Any?>,preDocument,inputData,postDocument = postDocument)
            }
                if(dataText == null) dataText = "-"
        }
            // The previous row's WebView is destroyed first, so a holder keeps at most one.
            evalWebView?.destroy()
            val webView = WebView(context)
            evalWebView = webView
            webView.settings.javaScriptEnabled = true
            // evaluateJavascript calls back later with the result in JSON form, so a string result
            // arrives in quotes, which are stripped. For example "1+2" shows and reports 3, and
            // "'1,234'" arrives quoted, shows 1,234 and is reported as 1234 because commas are
            // removed before reporting.
            webView.evaluateJavascript(dataText!!) { result ->
                Log.e("eval",result)
                var evalResult : String? = result?.replace("\"","")
                if(result.isNullOrEmpty() || result == "NaN" || result == "undefined" || result == "null" ){
                    evalResult = defaultValue
                }
                binding.tvText.text = if(evalResult==null || evalResult == "null") "-" else evalResult
                // A non-null result is reported without commas; with isInput and neither a result
                // nor a default, null is reported so the form holds no value.
                if(isInput && evalResult!="-" && evalResult != null && evalResult != "null"){
                    interaction.onCrudDataChange(item["id"].toString(),evalResult.replace(",",""))
                }else if(isInput && evalResult == null) {
                    interaction.onCrudDataChange(item["id"].toString(),null)
                }
                // Chain sends carry the row's value read back from inputData as text, so an absent
                // value is passed as "null".
                if (item.containsKey("chain")){
                    val chain = item["chain"] as Map<*,*>
                    if(chain.containsKey("send")) {
                        for (options in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>){
                            val firstValue = inputData[item["id"].toString()]
                            val secondValue = firstValue.toString()
                            interaction.onChain(item, options, adapterPosition, secondValue)
                        }
                    }
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view,"ViewRowTextBinding",context,isFlex)
            }
            // One click subscription per holder: the old one is disposed on rebind. The row's own
            // action is preferred over the container's rowAction, and either gets the holder
            // position and the adapter's data map.
            clickDisposable?.dispose()
            clickDisposable = null
            if (item.containsKey("action")){
                binding.tvText.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item,adapterPosition, data as MutableMap<String, Any>)
                    }.also { clickDisposable = it }.addTo(disposable)
            } else if(rowAction.containsKey("action")){
                binding.tvText.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(rowAction,adapterPosition, data as MutableMap<String, Any>)
                    }.also { clickDisposable = it }.addTo(disposable)
            }
        }
    }

    /**
     * Lays its child rows out in a wrapping flexbox by nesting a new OhmyCrudAdapter over
     * item.flex.
     */
    inner class FlexViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View
        private val binding = ViewRowGridBinding.bind(itemView)

        init {
            view = v
        }

        override fun bind(item: Map<*, *>) {
            val flex = item["flex"] as List<Map<*,*>>
            // Children receive this row's action as rowAction, so display children without an
            // action of their own fire it when tapped; a tap on the row root fires it too.
            val rowAction : MutableMap<String,Any?> = mutableMapOf()
            if (item.containsKey("action")){
                rowAction["action"] = item["action"]
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item,parentPosition?:adapterPosition)
                    }.addTo(disposable)
            }
            val flexLayoutManager = SafeFlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
            // A new nested adapter is built on every bind with isFlex true, so children wrap their
            // width. The outer parentPosition is passed on unchanged, so rows at any depth report
            // the outermost row's position; the token is derived again.
            val row = OhmyCrudAdapter(context,disposable, interaction, metaCode, flex, metaData,data,parentPosition?:adapterPosition,preDocument,true,postDocument,rowAction)
            // Shares this adapter's inputData map, so child edits are visible to the whole form.
            row.inputData = inputData
            binding.rvGridList.adapter = row
            binding.rvGridList.layoutManager = flexLayoutManager
            if (item.containsKey("style")) {
                setRowStyle(item, view,"ViewRowGridBinding",context,true)
            }
        }
    }

    /**
     * Banner ad row. Each bind builds a new AdView sized from lego.bannerType and loads an ad into
     * the row's container.
     */
    inner class GoogleAdMobBannerViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View
        private var meta: String
        private val binding = ViewRowGoogleAdMobBinding.bind(itemView)
        private var bannerAdView: AdView? = null

        init {
            meta = metaCode
            view = v
        }

        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            // The previous banner is removed and destroyed first, so a recycled holder keeps a
            // single ad view.
            bannerAdView?.let { binding.lyConstraint.removeView(it); it.destroy() }
            val adView = AdView(context)
            bannerAdView = adView
            val unitIdDefault = "ca-app-pub-3940256099942544/6300978111"
            // lego.aosAdUnitId replaces the built-in unit id when present.
            val unitId = if(lego.containsKey("aosAdUnitId" )) lego["aosAdUnitId"].toString() else unitIdDefault
            adView.adUnitId = unitId

            // bannerType names map onto AdSize constants; an unknown or missing type gives BANNER.
            if(lego.containsKey("bannerType")){
             when (lego["bannerType"]) {
                 "banner" -> {
                     adView.setAdSize(AdSize.BANNER)
                 }
                 "smartBanner" -> {
                     adView.setAdSize(AdSize.SMART_BANNER)
                 }
                 "largeBanner" -> {
                     adView.setAdSize(AdSize.LARGE_BANNER)
                 }
                 "fullBanner" -> {
                     adView.setAdSize(AdSize.FULL_BANNER)
                 }
                 "mediumRectangle" -> {
                     adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
                 }
                 "leaderBoard" -> {
                     adView.setAdSize(AdSize.LEADERBOARD)
                 }
                 else -> {
                     adView.setAdSize(AdSize.BANNER)
                 }
             }
            } else {
                adView.setAdSize(AdSize.BANNER)
            }
            adView.id = Random.nextInt() //set random id
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.lyConstraint)
            binding.lyConstraint.addView(adView)
            val layoutParams = binding.lyConstraint.layoutParams
            // The container is made full width first; a flex parent then sets it back to wrap
            // content.
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            binding.lyConstraint.layoutParams = layoutParams
            val adRequest = AdRequest.Builder().build()
            // Every bind requests a fresh ad with a default AdRequest.
            adView.loadAd(adRequest)

            if(isFlex){
                val params = binding.lyConstraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = params
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view,"ViewRowGoogleAdMobBinding",context,isFlex)
            }
        }
    }

    /**
     * Twelve-column grid of child rows: a nested OhmyCrudAdapter over item.grid, with each child's
     * span read from its style.col.
     */
    inner class GridViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View
        private val binding = ViewRowGridBinding.bind(itemView)

        init {
            view = v
        }

        override fun bind(item: Map<*, *>) {
            val grid = item["grid"] as List<Map<*,*>>
            // This row's action becomes the children's rowAction, and a tap on the row root fires
            // it as well.
            val rowAction : MutableMap<String,Any?> = mutableMapOf()
            if (item.containsKey("action")){
                rowAction["action"] = item["action"]
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item,parentPosition?:adapterPosition)
                    }.addTo(disposable)
            }
            val flexLayoutManager = GridLayoutManager(context, 12)
            // Unlike the flex holder, this passes on the adapter's own isFlex, so children stretch
            // unless the grid itself sits in a flex parent.
            val row = OhmyCrudAdapter(context,disposable, interaction, metaCode, grid,metaData,data,parentPosition?:adapterPosition,preDocument, isFlex,postDocument,rowAction)
            row.inputData = inputData
            val gridSpanSizeLookup = GridSpanSizeLookup(grid)
            if(isFlex){
                val params = binding.lyConstraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = params
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view,"ViewRowGridBinding",context)
            }
            // The span lookup indexes the same grid list the nested adapter shows, so position n
            // in one is row n in the other.
            flexLayoutManager.spanSizeLookup = gridSpanSizeLookup
            binding.rvGridList.adapter = row
            binding.rvGridList.layoutManager = flexLayoutManager
        }
    }

    /**
     * Icon button row: a check box whose background is a remote image, a named drawable or a
     * selected/unselected pair, with a badge driven by livePushCount and a tap that fires the
     * row's or the container's action.
     */
    inner class IconViewHolder(
        val context: Context,
        private var view: View,
        interaction: Interaction
    ) : OhmyCrudViewHolder<Map<*, *>>(view) {
        val binding = ViewRowIconBinding.bind(itemView)
        private var pushCountSubscription: Disposable? = null
        private var clickSubscription: Disposable? = null
        private val iconTargets = mutableListOf<CustomTarget<Bitmap>>()
        private val interaction = interaction


        override fun bind(item: Map<*, *>) {
            // Pending image loads from the previous bind are cleared, so a late result can't paint
            // this holder with the old row's icon.
            iconTargets.forEach { Glide.with(context).clear(it) }
            iconTargets.clear()

            // Header inputData 적용
            var rowItem: Map<*, *>? = item

            val imageBasePath = App.appOptions
            val lego = item["lego"] as Map<*, *>
            // The box starts checked when inputData's _docTimelineLike map has a myCount key.
            if (this@OhmyCrudAdapter.getInputData().containsKey("_docTimelineLike")) {
                if ((getInputData()["_docTimelineLike"] as Map<*, *>).containsKey("myCount")) {
                    binding.cbHeaderButton.isChecked = (this@OhmyCrudAdapter.getInputData()["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
                }
                if ((getInputData()["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                    val count = ((getInputData()["_docTimelineLike"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString().toDouble()
                }
            }
            if (item.containsKey("switch")) {
                // With a switch list, switchCondition picks a row against inputData; a null result
                // hides the button and skips its setup. The icon is still read from item's lego;
                // rowItem only decides visibility, isBadge and the action.
                rowItem = switchCondition(item["switch"] as List<Map<*, *>>, if (this@OhmyCrudAdapter.getInputData().isNotEmpty()) this@OhmyCrudAdapter.getInputData() else emptyMap<String, Any>()) as Map<*, *>?
            }

            // icon 설정
            if (rowItem != null) {

                // The icon name or URL comes from lego.icon, else item.icon; with neither the text
                // is "null".
                val imgUrl = if (lego.containsKey("icon")) {
                    lego["icon"].toString()
                } else {
                    item["icon"].toString()
                }

                // drawable 설정
                var iconImg: Drawable? =
                    ContextCompat.getDrawable(context, getIcon("iconDottedLineCircle"))

                try {
                    // A value containing "http" is loaded as a bitmap and set as the background
                    // when it arrives; a failed load shows the dotted circle icon, and a cleared
                    // load sets the placeholder, which is null here.
                    if (imgUrl.contains("http")) {
                        iconTargets += Glide.with(context).asBitmap().load(imgUrl)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide go on to deliver the result or the
                                // failure to the target below.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                        }
                        ).into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                        val drawable = resource.toDrawable(context.resources)
                                        binding.cbHeaderButton.background = drawable
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    binding.cbHeaderButton.background = iconImg
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                    binding.cbHeaderButton.background = placeholder
                                }
                            }
                        )
                    } else {
                        // Any other text names a bundled icon found through getIcon.
                        // lego.tintColor tints it; heart icons get one colour when checked and
                        // another when not, and chat icons one fixed colour.
                        iconImg = ContextCompat.getDrawable(this.context, getIcon(imgUrl))
                        if (lego.containsKey("tintColor")) {
                            iconImg!!.setTint(getColor(lego["tintColor"].toString(), this.context))
                        } else if (imgUrl == "iconHeartFill" || imgUrl == "iconHeartFillSmall") {
                            iconImg!!.setTintList(
                                ColorStateList(
                                    arrayOf(
                                        intArrayOf(android.R.attr.state_checked),
                                        intArrayOf()
                                    ),
                                    intArrayOf(
                                        getColor("#fa5c5b", context),
                                        getColor("#c2c6cc", context),
                                    )
                                )
                            )
                        } else if (imgUrl == "iconChatFill" || imgUrl == "iconChatFillSmall") {
                            iconImg!!.setTint(getColor("#c2c6cc", this.context))
                        }
                        binding.cbHeaderButton.background = iconImg
                    }
                } catch (e: Exception) {
                    // Failure 시 적용
                    binding.cbHeaderButton.background = iconImg
                    // An unknown name or a failed tint falls back to the dotted circle icon set
                    // just above.
                    Log.e("BasicRowAdapter", e.stackTraceToString())
                }

                // 선택/비선택 상태별 아이콘
                if (lego.containsKey("iconSet")) {
                    // iconSet replaces the single icon with a state list: the selected image under
                    // state_checked and the unselected one as the default. Entries must be added
                    // in that order, because a StateListDrawable uses the first entry that matches
                    // and the empty default matches every state; this is why a remote unselected
                    // image is only requested after the selected one has arrived.
                    try {
                        binding.cbHeaderButton.background = null
                        val stateListDrawable = StateListDrawable()
                        val iconSet = lego["iconSet"] as Map<*, *>
                        val selectedImg = iconSet["selected"].toString()
                        val unSelectedImg = iconSet["unSelected"].toString()
                        if (selectedImg.contains("http")) {
                            Glide.with(context).asBitmap().load(selectedImg)
                                .listener(object : RequestListener<Bitmap> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap>,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        model: Any?,
                                        target: Target<Bitmap>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }

                                }
                                ).into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            val drawable = resource.toDrawable(context.resources)
                                            stateListDrawable.addState(
                                                intArrayOf(android.R.attr.state_checked),
                                                drawable
                                            )

                                            // For a remote selected image, the unselected one is
                                            // loaded or looked up inside this callback, and the
                                            // state list becomes the background only after both
                                            // entries are added.
                                            if (unSelectedImg.contains("http")) {
                                                Glide.with(context).asBitmap().load(unSelectedImg).into(object : CustomTarget<Bitmap>() {

                                                        override fun onResourceReady(
                                                            resource: Bitmap,
                                                            transition: Transition<in Bitmap>?
                                                        ) {
                                                            val drawable = resource.toDrawable(context.resources)
                                                            stateListDrawable.addState(
                                                                intArrayOf(),
                                                                drawable
                                                            )
                                                            binding.cbHeaderButton.background = stateListDrawable

                                                        }

                                                        override fun onLoadCleared(placeholder: Drawable?) {
                                                        }
                                                    }
                                                )
                                            } else {
                                                val unSelectedImageId =
                                                    getIcon(unSelectedImg)
                                                val unSelectedImage: Drawable? =
                                                    ContextCompat.getDrawable(
                                                        context,
                                                        unSelectedImageId
                                                    )
                                                // unSelectedTintColor tints a bundled unselected
                                                // icon; remote images are not tinted.
                                                if (iconSet.containsKey("unSelectedTintColor")) {
                                                    unSelectedImage!!.setTint(
                                                        getColor(
                                                            iconSet["unSelectedTintColor"].toString(),
                                                            context
                                                        )
                                                    )
                                                }

                                                stateListDrawable.addState(
                                                    intArrayOf(),
                                                    unSelectedImage
                                                )
                                                binding.cbHeaderButton.background = stateListDrawable
                                            }
                                        }

                                        // If the selected image fails, the dotted circle icon is
                                        // shown and the unselected one is never requested.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            binding.cbHeaderButton.background = iconImg
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    }
                                )
                        } else {
                            // A bundled selected icon is added at once, tinted by
                            // selectedTintColor when given; the unselected one follows.
                            val selectedImageId = getIcon(selectedImg)
                            val selectedImage: Drawable? =
                                ContextCompat.getDrawable(context, selectedImageId)
                            if (iconSet.containsKey("selectedTintColor")) {
                                selectedImage!!.setTint(
                                    getColor(
                                        iconSet["selectedTintColor"].toString(),
                                        context
                                    )
                                )
                            }
                            stateListDrawable.addState(
                                intArrayOf(android.R.attr.state_checked),
                                selectedImage
                            )

                            // A remote unselected image arrives later; until then the background
                            // stays null, as cleared above.
                            if (unSelectedImg.contains("http")) {
                                Glide.with(context).asBitmap().load(unSelectedImg)
                                    .listener(object : RequestListener<Bitmap> {
                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Bitmap>,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }

                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            model: Any?,
                                            target: Target<Bitmap>?,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }

                                    }
                                    ).into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            val drawable = resource.toDrawable(context.resources)
                                            stateListDrawable.addState(
                                                intArrayOf(),
                                                drawable
                                            )
                                            binding.cbHeaderButton.background = stateListDrawable

                                        }

                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            binding.cbHeaderButton.background = iconImg
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    }
                                )
                            } else {
                                val unSelectedImageId = getIcon(unSelectedImg)
                                val unSelectedImage: Drawable? =
                                    ContextCompat.getDrawable(context, unSelectedImageId)
                                if (iconSet.containsKey("unSelectedTintColor")) {
                                    unSelectedImage!!.setTint(
                                        getColor(
                                            iconSet["unSelectedTintColor"].toString(),
                                            context
                                        )
                                    )
                                }

                                stateListDrawable.addState(
                                    intArrayOf(),
                                    unSelectedImage
                                )
                                binding.cbHeaderButton.background = stateListDrawable
                            }
                        }


                    } catch (e: Exception) {
                        // Any failure while building the set falls back to the dotted circle icon.
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        binding.cbHeaderButton.background = iconImg
                    }
                }
                binding.cbHeaderButton.visibility = View.VISIBLE


        // 배지 추가 예시 코드
                //  drawable 생성 (혹은 xml에서 바로 생성해도 됨)
                val shape = GradientDrawable()
                // The badge is a rounded pill in the error colour; its visibility follows the push
                // count below.
                shape.setColor(Color.parseColor(imageBasePath.error)) // 배경 color
                shape.cornerRadius = 999.dpToPx() // 모서리 둥근 처리

                binding.badge.background = shape
                // The subscription is held by disposable and lives until that is disposed or the
                // holder is bound again.
                // runOnUiThread is used because the view is touched from the emission, and it
                // requires the context to be an Activity.
                pushCountSubscription?.dispose()
                livePushCount
                    .asObservable()
                    .subscribe { integer  ->
                        (this.context as Activity).runOnUiThread {
                            // The badge shows only while the count is above 0 and the row, after
                            // any switch, has isBadge.
                            if (integer > 0 && rowItem.containsKey("isBadge")) {
                                binding.badge.visibility = View.VISIBLE
                            } else {
                                binding.badge.visibility = View.GONE
                            }
                        }
                    }
                    .also { pushCountSubscription = it }
                    .addTo(disposable)


                // The previous click subscription is dropped on rebind, so one tap fires one
                // handler.
                clickSubscription?.dispose()
                binding.cbHeaderButton
                    .clicks()
                    // 메인 쓰레드 처리
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {

                            if (rowItem.containsKey("isBadge")) {
                                // A tap on a badge row clears the global push count, both in the
                                // app options and in livePushCount, which hides every badge
                                // observing it.
                                imageBasePath.pushCnt = 0
                                livePushCount.set(0)
                                binding.badge.visibility = View.GONE
                            }

                            if (rowItem.containsKey("action")) {
                                // The row's action wins over the container's. Both get position -1
                                // and the adapter's data map, or, when data is empty, a map
                                // holding only isChecked, such as {isChecked=true}.
                                interaction.onButtonItemClick(rowItem, -1, this@OhmyCrudAdapter.data.ifEmpty { mutableMapOf("isChecked" to binding.cbHeaderButton.isChecked) } as MutableMap<String, Any>)
                            } else if (this@OhmyCrudAdapter.rowAction.containsKey("action")) {
                                interaction.onButtonItemClick(
                                    rowAction,
                                    -1,
                                    this@OhmyCrudAdapter.data.ifEmpty { mutableMapOf("isChecked" to binding.cbHeaderButton.isChecked) } as MutableMap<String, Any>
                                )
                            }
                        }
                    .also { clickSubscription = it }
                    .addTo(disposable)
            } else {
                // Reached only when switchCondition returned null.
                binding.cbHeaderButton.visibility = View.GONE
            }

            if (this@OhmyCrudAdapter.isFlex) {
                binding.lyHeaderButton.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }


            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewIconBinding", context, isFlex)
            }
        }
    }

    /**
     * Image picker row: a horizontal list led by a placeholder entry and followed by the stored
     * images, handed to OhmyCrudImageAdapter with this row's id and position.
     */
    inner class ImageSetViewHolder(
        context: Context,
        private var view: View,
        interaction: Interaction
    ) : OhmyCrudViewHolder<Map<*, *>>(view) {
        private val binding = ViewRowCrudImgsetBinding.bind(itemView)
        private val context: Context = context
        private val interaction = interaction

        override fun bind(item: Map<*, *>) {

            val innerData: MutableList<Map<String, Any?>> = mutableListOf()
            // The placeholder map {type: empty} always sits at index 0 and stored images follow
            // it: two stored images give a list of three and imageCount 2.
            innerData.add(mapOf("type" to "empty"))
            var imageCount = 0

            if (this@OhmyCrudAdapter.data.containsKey(item["id"])) {
                try {
                    // The stored value must be a list of maps; otherwise the cast fails, the error
                    // is logged, only the placeholder remains and nothing is reported.
                    innerData.addAll((this@OhmyCrudAdapter.data[item["id"]] as MutableList<Map<String, Any?>>))
                    imageCount = (this@OhmyCrudAdapter.data[item["id"]] as MutableList<Map<String, Any?>>).size
                    // 첫 항목(empty)을 제외한 데이터 전달
                    interaction.onCrudDataChange(item["id"].toString(), innerData.subList(1, innerData.size))
                } catch (e: Exception) {
                    Log.e("CrudAdapter", e.stackTraceToString())
                }
            }

            // 갤러리로 사용
            var isGallery = true
            // isGallery defaults to true and is overridden by lego.isGallery when present.
            if (item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>
                if (lego.containsKey("isGallery")) {
                    isGallery = lego["isGallery"].toString().parseBoolean()
                }
            }


            val layoutManager = LinearLayoutManager(this.context)
            layoutManager.orientation = RecyclerView.HORIZONTAL

            // A new child adapter is built each bind; the outer position is passed when this row
            // is nested.
            val adapter = OhmyCrudImageAdapter(context, disposable, innerData as List<MutableMap<*, *>>, interaction, item["id"].toString(), parentPosition ?: this.adapterPosition, isGallery)

            binding.rvImageSet.layoutManager = layoutManager
            binding.rvImageSet.adapter = adapter

            // setCount receives the number of stored images, not counting the placeholder.
            adapter.setCount(imageCount)
            adapter.notifyDataSetChanged()


            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
                // mapKeys is used only to walk the rules: imageMaxCount or maxCount, read through
                // Double so "5" and 5.0 both give 5, sets the adapter's limit. When both are
                // present, the one met later in the map wins.
                val validation = (item["validation"] as Map<*, *>).mapKeys {
                    when (it.key) {
                        "imageMaxCount" -> {
                            adapter.setMaxCount(it.value.toString().toDouble().toInt())
                            adapter.notifyDataSetChanged()
                        }

                        "maxCount" -> {
                            adapter.setMaxCount(it.value.toString().toDouble().toInt())
                            adapter.notifyDataSetChanged()
                        }

                        else -> {}
                    }
                }
            }


            if (this@OhmyCrudAdapter.isFlex) {
                binding.lyImageSet.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudImgsetBinding", context)
            }
        }
    }

    /**
     * Address row for view mode in ko: shows the address as text, or a map centred on its
     * coordinates with a pin there and, when permitted, a dot at the device's current position.
     */
    inner class KaKaoMapViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private var meta: String = metaCode
        private var view = v
        private val binding = ViewKakaoMapViewBinding.bind(itemView)
        private var shownMapView: MapView? = null
        private var touchDisposable: Disposable? = null

        override fun bind(item: Map<*, *>) {
            binding.root.visibility = View.VISIBLE
            val lego = item["lego"] as Map<*, *>
            val options =
                if (lego.containsKey("options")) {
                    toMapAny(lego["options"])
                } else {
                    mapOf<Any, Any>()
                }
            // type defaults to "map"; only "text" shows the address as text.
            val type = if (options.containsKey("type")) options["type"] else "map"

            // Resolved as in the Google map holder: a dotted id through dataReturn, a plain id
            // from data, kept only when its class name contains "Map", else an empty map.
            var addressData = if (item["id"].toString().contains(".")) dataReturn(
                data, item["id"].toString(), false, preDocument, getInputData(), postDocument = postDocument
            ).let {
                if (it?.javaClass?.simpleName.toString().contains("Map")) toMapAny(it) else emptyMap()
            } else if (data.containsKey(item["id"])) data[item["id"]].let {
                if (it?.javaClass?.simpleName.toString().contains("Map")) toMapAny(
                    data[item["id"]]
                ) else emptyMap()
            } else emptyMap<Any, Any>()


            if (addressData.javaClass.simpleName.toString().contains("Map")) {
                if (type == "text") {
                    binding.tvText.visibility = View.VISIBLE
                    binding.lyMapView.visibility = View.GONE
                    // The text prefers address, then jibunAddress, else empty.
                    binding.tvText.text = if (addressData.isNotEmpty()) {
                        if (addressData.containsKey("address")) addressData["address"].toString() else if (addressData.containsKey(
                                "jibunAddress"
                            )
                        ) addressData["jibunAddress"].toString() else ""
                    } else ""
                    if (item.containsKey("style")) {
                        setRowStyle(item, view, "ViewKakaoMapViewBindingForText", context, isFlex)
                    }
                } else {
                    try {
                        binding.tvText.visibility = View.GONE
                        binding.lyMapView.visibility = View.VISIBLE

                        // coordinates hold longitude first and latitude second, so index 1 is
                        // passed as latitude below. An address without location uses a fixed
                        // fallback pair; with no address at all the adapter's GpsTracker supplies
                        // the position when it exists, else the same fallback.
                        val coordinates = if (addressData.isNotEmpty()) {
                            if (addressData.containsKey("location")) {
                                toMapAny(addressData["location"])["coordinates"] as List<Double>
                            } else {
                                listOf(126.9676032, 37.5657453)
                            }
                        } else {
                            if (gpsTracker != null) {
                                listOf(gpsTracker.longitude, gpsTracker.latitude)
                            } else {
                                listOf(126.9676032, 37.5657453)
                            }
                        }

                        // 다음에서 제공하는 map 객체
                        touchDisposable?.dispose()
                        // The previous map view is removed before a new one is made, and its touch
                        // subscription was disposed just before, so the container holds one map.
                        shownMapView?.let { binding.lyMapView.removeView(it) }
                        val kakaoMapView = MapView(context)
                        shownMapView = kakaoMapView
                        // 좌표 지점을 지도 중심으로 설정
                        kakaoMapView.setMapCenterPointAndZoomLevel(
                            net.daum.mf.map.api.MapPoint.mapPointWithGeoCoord(
                                coordinates[1],
                                coordinates[0]
                            ), 4, true
                        )
                        kakaoMapView.zoomIn(false)
                        kakaoMapView.zoomOut(false)

                        // Only with the location permission: a fresh GpsTracker, separate from the
                        // adapter's, gives the position of a dot marker drawn from three stacked
                        // circles. Without permission interaction is asked to check it and no dot
                        // is drawn.
                        if (allPermissionsGranted()) {
                            // 현재 위치 정보를 읽어오는 클래스
                            val gpsTracker = GpsTracker(context)
                            // 마커를 구성하는 첫번째 layer(원 모양)
                            val outer = GradientDrawable()
                            outer.setColor(Color.parseColor(appOption.error))
                            outer.cornerRadius = 999f
                            // setPadding on GradientDrawable needs API 29. LayerDrawable's default
                            // nesting mode insets each layer by the padding of the layers below
                            // it, so the outer 5dp and middle 3dp paddings leave a ring, a gap and
                            // a dot; on older versions all three layers fill the same bounds.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                outer.setPadding(
                                    dpToPx(5).toInt(),
                                    dpToPx(5).toInt(),
                                    dpToPx(5).toInt(),
                                    dpToPx(5).toInt()
                                )
                            }
                            // Alpha 50 out of 255 makes the outer ring faint.
                            outer.alpha = 50
                            // 마커를 구성하는 두번째 layer(원 모양)
                            val middle = GradientDrawable()
                            middle.setColor(Color.parseColor(appOption.bg))
                            middle.cornerRadius = 999f
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                middle.setPadding(
                                    dpToPx(3).toInt(),
                                    dpToPx(3).toInt(),
                                    dpToPx(3).toInt(),
                                    dpToPx(3).toInt()
                                )
                            }
                            // 마커를 구성하는 세번째 layer(원 모양)
                            val inner = GradientDrawable()
                            inner.setColor(Color.parseColor(appOption.error))
                            inner.cornerRadius = 999f
                            // layerList에 layer를 순서대로 bottomUp형식으로 설정
                            val layerDrawable =
                                LayerDrawable(arrayOf<Drawable>(outer, middle, inner))
                            // 레이어를 겹친 drawable을 bitmap으로 변환 (결과는 사용하지 않음)
                            drawableToBitmap(layerDrawable)
                            // bitmap 생성 -> 원하는 사이즈로 커스텀 가능
                            val bitmap = Bitmap.createBitmap(
                                dpToPx(25).toInt(),
                                dpToPx(25).toInt(),
                                Bitmap.Config.ARGB_8888
                            )
                            // bitmap에 그릴 캔버스
                            val canvas = Canvas(bitmap)
                            // 우선 canvas(bitmap)에 layerDrawable을 그리고,
                            layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                            // Bitmap → Canvas → draw 순서
                            layerDrawable.draw(canvas)

                            // 마커 옵션들 설정
                            val marker = MapPOIItem()
                            marker.itemName = "Custom Marker"
                            marker.tag = 1
                            // 마커의 좌표
                            marker.mapPoint =
                                net.daum.mf.map.api.MapPoint.mapPointWithGeoCoord(
                                    gpsTracker.latitude,
                                    gpsTracker.longitude
                                )
                            // 커스텀 마커로 설정
                            marker.markerType = MapPOIItem.MarkerType.CustomImage
                            // 기존 마커 이미지가 아닌, 만들어둔 비트맵을 적용한다.
                            marker.setCustomImageBitmap(bitmap)
                            // 마커 이미지의 왼쪽 위를 좌표에 맞춤
                            marker.isCustomImageAutoscale = false
                            marker.setCustomImageAnchor(0.0f, 0.0f)
                            kakaoMapView.addPOIItem(marker)
                        } else {
                            interaction.onLocationPermissionCheck()
                        }

                        // Pin marker at the address coordinates using the bundled location icon;
                        // anchor (0, 1) puts the image's bottom-left corner on the point.
                        val marker = MapPOIItem()
                        marker.itemName = "Custom Marker"
                        marker.tag = 1
                        marker.mapPoint = MapPoint.mapPointWithGeoCoord(
                            coordinates[1], coordinates[0]
                        )
                        marker.markerType = MapPOIItem.MarkerType.CustomImage
                        marker.setCustomImageResourceId(R.drawable.icon_location)
                        marker.isCustomImageAutoscale = false
                        marker.setCustomImageAnchor(0.0f, 1.0f)
                        kakaoMapView.addPOIItem(marker)
                        // The map is attached only after both markers are added.
                        binding.lyMapView.addView(kakaoMapView)

                        // touches() installs a touch listener that consumes each event, so the map
                        // only sees touches through this explicit onTouchEvent call. Asking the
                        // root's parents not to intercept first keeps a scrolling list from taking
                        // the drag away from the map.
                        kakaoMapView.touches()
                            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                binding.root.requestDisallowInterceptTouchEvent(true)
                                kakaoMapView.onTouchEvent(it)
                            }.also { touchDisposable = it }.addTo(disposable)
                        if (item.containsKey("style")) {
                            setRowStyle(item, view, "ViewKakaoMapViewBinding", context, isFlex)
                        }


                    } catch (e: Exception) {
                        // Any failure while building the map hides it and logs; the row itself
                        // stays.
                        binding.lyMapView.visibility = View.GONE
                        Log.e("CrudAdapter", e.stackTraceToString())
                    }
                }
                if (isFlex) {
                    binding.lyConstraint.updateLayoutParams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }


            }
        }

    }

    /**
     * Spacer row: only the flex width and the style are applied.
     */
    inner class MarginViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowMarginBinding.bind(itemView)
        private var meta: String = metaCode
        private var view = v

        override fun bind(item: Map<*, *>) {

            val lego = item["lego"] as Map<*, *>
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style") && item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowMarginBinding", context)
            }
        }

    }

    /**
     * Multi-line markdown text field: seeded from inputData, replaced by data when a value is
     * stored, kept in inputData as typed and reported on every change, with Markwon highlighting
     * the markdown while the user types.
     */
    inner class MarkDownViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCrudTextBinding.bind(itemView)
        private var textDisposable: Disposable? = null
        private var markdownWatcher: TextWatcher? = null
        private var view = v
        override fun bind(item: Map<*, *>) {
            try {
                binding.etText.setHintTextColor(Color.parseColor(appOption.hint))
            }catch (e: Exception){
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            binding.etText.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT
            textDisposable?.dispose()
            // The subscription and watcher of the previous bind are removed before new text is
            // set, so that text is neither reported under the old id nor highlighted twice.
            markdownWatcher?.let { binding.etText.removeTextChangedListener(it) }
            // Seeding from inputData lets text typed earlier survive recycling; a missing value
            // gives an empty field.
            binding.etText.setText(getInputData()[item["id"].toString()]?.toString() ?: "")
            getInputData()[item["id"].toString()] = binding.etText.text.toString()
            // textChanges emits the current text at subscribe, so the seeded text is reported once
            // at bind.
            binding.etText.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onCrudDataChange(
                        item["id"].toString(), binding.etText.text.toString()
                    )
                    getInputData()[item["id"].toString()] = binding.etText.text.toString()
                }.also { textDisposable = it }.addTo(disposable)

            val markwon: Markwon = Markwon.create(context)
            val editor: MarkwonEditor = MarkwonEditor.create(markwon)
            // The watcher re-highlights the text after each edit; a new Markwon and watcher are
            // made every bind, the old watcher having been removed above.
            val watcher = MarkwonEditorTextWatcher.withProcess(editor)
            markdownWatcher = watcher
            binding.etText.addTextChangedListener(watcher)

            // A non-null stored value replaces the seeded text and is reported, so data wins over
            // earlier input.
            if(data.containsKey(item["id"]) && data[item["id"]] != null ){
                binding.etText.setText(data[item["id"]].toString())
                interaction.onCrudDataChange(
                    item["id"].toString(), binding.etText.text.toString()
                )
            }
            if(item.containsKey("validation")){
                interaction.onAddValidation(item["id"].toString(),item)
                val map = item["validation"] as Map<*, *>
                // textMaxCount and maxCount are each passed to limitLength in map order, read
                // through Double so "200" and 200.0 both give 200.
                map.map {
                    when(it.key){
                        "textMaxCount" -> limitLength(binding.etText,it.value.toString().toDouble().toInt())
                        "maxCount" -> limitLength(binding.etText,it.value.toString().toDouble().toInt())
                    }
                }
            }
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudTextBinding", context)
            }
        }

    }

    /**
     * Multiple-choice row: OhmyCrudCheckBoxAdapter shows lego.dataCodes as check boxes in a
     * wrapping flexbox, with the stored list as the checked entries.
     */
    inner class MultipleCheckBoxViewHolder(private val context:Context,v: View,private val interaction: Interaction):
        OhmyCrudViewHolder<Map<*, *>>(v){

        private val binding = ViewRowCrudCheckBoxGroupBinding.bind(itemView)
        private var view:View = v

        override fun bind(item: Map<*, *>) {

            val options = item["lego"] as Map<*,*>

            // axis "vertical" stacks the boxes in a column; anything else lays them out in
            // wrapping rows.
            val isVertical = options.containsKey("axis") && options["axis"] == "vertical"

            val manager = FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = if (isVertical) FlexDirection.COLUMN else FlexDirection.ROW
            }

            try {
                val adapter = OhmyCrudCheckBoxAdapter(
                    context = context,
                    disposable = disposable,
                    items = try {
                        // A missing or malformed dataCodes gives an empty list instead of failing
                        // the row.
                        options["dataCodes"] as List<Map<*, *>>
                    } catch (e: Exception) {
                        Log.e("CrudAdapter", e.stackTraceToString())
                        emptyList()
                    },
                    interaction = interaction,
                    itemId = item["id"].toString(),
                    checkedItemList = try {
                        // The stored value must be a list of maps or absent; any other type gives
                        // an empty list.
                        data[item["id"]] as List<Map<*, *>>?
                    } catch (e: Exception) {
                        Log.e("CrudAdapter", e.stackTraceToString())
                        emptyList()
                    },
                    legoItem = item,
                    parentPosition = bindingAdapterPosition,
                    isVertical = isVertical
                )

                binding.apply {
                    rvCheckBox.adapter = adapter
                    rvCheckBox.layoutManager = manager
                }

                if(item.containsKey("validation")){

                    interaction.onAddValidation(
                        itemId = item["id"].toString(),
                        item = item
                    )

                    (item["validation"] as Map<*, *>).mapKeys { (key, any) ->
                        when(key){
                            "maxCount" -> {
                                // maxCount is read through Double, so 3.0 gives 3.
                                adapter.maxCount = any.toString().toDouble().toInt()
                                adapter.notifyDataSetChanged()
                            }
                        }

                    }

                }

                // The stored list is reported at bind, so the form holds it without any user
                // action.
                if(data.containsKey(item["id"])) {
                    try {
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            data[item["id"]] as List<*>?
                        )
                    } catch (e: Exception) {
                        // failures while reporting the data change are ignored
                    }
                }

            }catch (e:Exception){
                // A failure building the adapter is only logged; width and style are still applied
                // below.
                Log.e("CrudAdapter",e.stackTraceToString())
            }

            if(isFlex){
                binding.lyCheckBox.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            if(item.containsKey("style")){

                // style.align is applied to the flexbox manager afterwards; without align the text
                // "null" is passed.
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudCheckBoxGroupBinding",
                    context
                )

                (item["style"] as Map<*,*>)["align"].toString().setAlignFlexBoxLayout(manager)
            }


        }

    }

    /**
     * Counter row: minus and plus step the shown number by options.interval, minus stopping at
     * minValue and plus acting only while below maxValue; each step is reported through
     * onCreateTextChange and may fire the row's action.
     */
    inner class NumberPickerViewHolder(private val context:Context,v: View): OhmyCrudViewHolder<Map<*, *>>(v){

        private val binding = ViewRowNumberPickerBinding.bind(itemView)
        private var meta = metaCode
        /**
         * Added once to the shared disposable and cleared at each bind, so only the current row's
         * two click handlers stay live.
         */
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }
        private var view:View = v

        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            clickDisposables.clear()

            val options = item["lego"] as Map<*,*>

            // options.options is used only when it is a non-empty map.
            val optionMap = if (options.containsKey("options") && options["options"].toMapAny().isNotEmpty()) {
                options["options"].toMapAny()
            } else emptyMap()

            // interval must parse above 0; a value that doesn't, or a missing key, gives 1.0.
            val interval = if(optionMap.containsKey("interval") && optionMap["interval"].toString().parseDouble() > 0.0){
                optionMap["interval"].toString().parseDouble()
            }else 1.0

            var defaultInt = 0.0

            // lego.default is the starting number when nothing is stored. If parsing it throws and
            // it contains ".", it is a path looked up by dataReturn with empty itemData, so only
            // preDocument, inputData and postDocument paths resolve.
            if(options.containsKey("default")) {
                defaultInt = try {
                    options["default"].toString().parseDouble()
                }catch (e:Exception) {
                    Log.e("CrudAdapter",e.stackTraceToString())
                    if(options["default"].toString().contains(".")){
                        dataReturn(
                                itemData = emptyMap<Any?, Any?>(),
                                itemId = options["default"].toString(),
                                preDocument = preDocument,
                                inputData = getInputData(),
                                postDocument = postDocument
                            )
                            .toString()
                            .parseDouble()
                    }else options["default"].toString().parseDouble()
                }
            }


            // A dotted id is a path resolved through dataReturn. A plain id is read straight from
            // data, and a missing one yields "null".
            val countText = if(item["id"].toString().contains(".")){
                dataReturn(
                        itemData = data,
                        itemId = item["id"].toString(),
                        preDocument = preDocument,
                        inputData = getInputData(),
                        postDocument = postDocument
                    ).toString()
            }else{
                if(data.containsKey(item["id"].toString()))
                    data[item["id"].toString()].toString()
                else "null"
            }


            var result = defaultInt
            // "null" and empty fall back to the default; a stored 0 is shown
            // as 0.
            if(countText != "null" && countText.isNotEmpty()) result = countText.parseDouble()

            // The shown text is result passed through correctStringNumber, and the handlers below
            // read it back as a Double, so it must stay numeric.
            binding.tvCount.setText(result.toString().correctStringNumber())

            // The starting number is reported at bind: once per chain send entry, or once without
            // a chain.
            if(item.containsKey("chain")){
                if((item["chain"] as Map<*,*>).containsKey("send")){

                    (item["chain"] as Map<*,*>)["send"].run {

                        this as List<Map<*, *>>

                        this.forEach {itemChain ->

                            interaction.onCreateTextChange(
                                binding.tvCount.text.toString().correctStringNumber(),
                                item["id"].toString(),
                                itemChain
                            )

                        }

                    }

                }else interaction.onCreateTextChange(
                    binding.tvCount.text.toString().correctStringNumber(),
                    item["id"].toString()
                )
            }else interaction.onCreateTextChange(
                binding.tvCount.text.toString().correctStringNumber(),
                item["id"].toString()
            )

            binding.ivMinus
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{

                    // minValue is read at every tap, so a path into inputData follows later edits.
                    // Without minValue the floor is Int.MIN_VALUE.
                    val minValue = if(options.containsKey("minValue")){
                        try {
                            options["minValue"].toString().toDouble()
                        }catch (e:Exception){
                            Log.e("CrudAdapter",e.stackTraceToString())

                            if(options["minValue"].toString().contains(".")){
                                dataReturn(
                                        itemData = emptyMap<Any?, Any?>(),
                                        itemId = options["minValue"].toString(),
                                        preDocument = preDocument,
                                        inputData = getInputData(),
                                        postDocument = postDocument
                                    )
                                    .toString()
                                    .toDouble()
                            }else options["minValue"].toString().toDouble()
                        }

                    }else Int.MIN_VALUE.parseDouble()

                    // The bound is checked on the current value before the step, and the
                    // result is held at the bound.
                    if((binding.tvCount.text.toString().toDouble() > minValue)){

                        // With count 3, interval 2 and minValue 0, a tap gives max(1, 0) = 1 and
                        // the next gives max(-1, 0) = 0; at 0 a tap does nothing.
                        val value = maxOf(binding.tvCount.text.toString().toDouble() - interval, minValue)

                        binding.tvCount.text = value.toString().correctStringNumber()

                        if(item.containsKey("chain")){
                            if((item["chain"] as Map<*,*>).containsKey("send")){
                                (item["chain"] as Map<*,*>)["send"].run {

                                    this as List<Map<*, *>>

                                    this.forEach { itemChain ->

                                        interaction.onCreateTextChange(
                                            binding.tvCount.text.toString().correctStringNumber(),
                                            item["id"].toString(),
                                            itemChain
                                        )
                                    }
                                }
                            }else {

                                interaction.onCreateTextChange(
                                    binding.tvCount.text.toString().correctStringNumber(),
                                    item["id"].toString()
                                )
                            }
                        }else {

                            interaction.onCreateTextChange(
                                binding.tvCount.text.toString().correctStringNumber(),
                                item["id"].toString()
                            )
                        }

                        // Only a tap that changed the value fires the row's action, with the
                        // current inputData.
                        if(item.containsKey("action")) {
                            interaction.onButtonItemClick(
                                item,
                                adapterPosition,
                                itemData = getInputData()
                            )
                        }
                    }

                }.let {
                    // The subscription is held by this row's disposable, which the shared one
                    // ends together with the others.
                    clickDisposables.add(it)
                }

            binding.ivPlus
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // maxValue is read at every tap like minValue; without it the ceiling is
                    // Int.MAX_VALUE.
                    val maxValue = if(options.containsKey("maxValue")){
                        try {
                            options["maxValue"].toString().toDouble()
                        }catch (e:Exception){
                            if(options["maxValue"].toString().contains(".")){
                                dataReturn(
                                        itemData = emptyMap<Any?, Any?>(),
                                        itemId = options["maxValue"].toString(),
                                        preDocument = preDocument,
                                        inputData = getInputData(),
                                        postDocument = postDocument
                                    )
                                    .toString()
                                    .toDouble()
                            }else options["maxValue"].toString().toDouble()
                        }

                    }else Int.MAX_VALUE.parseDouble()

                    // Plus compares the value before the step with maxValue and then adds the
                    // interval: 3 with interval 1 and maxValue 10 becomes 4.
                    if((binding.tvCount.text.toString().toDouble() < maxValue)){

                        // The reported text is built from the new value directly rather than read
                        // back from the field.
                        val value = binding.tvCount.text.toString().toDouble() + interval
                        binding.tvCount.text = value.toString().correctStringNumber()

                        if(item.containsKey("chain")){
                            if((item["chain"] as Map<*,*>).containsKey("send")){
                                (item["chain"] as Map<*,*>)["send"].run {

                                    this as List<Map<*, *>>

                                    this.forEach {itemChain ->

                                        interaction.onCreateTextChange(
                                            value.toString().correctStringNumber(),
                                            item["id"].toString(),
                                            itemChain
                                        )

                                    }
                                }
                            }else {

                                interaction.onCreateTextChange(
                                    value.toString().correctStringNumber(),
                                    item["id"].toString()
                                )
                            }
                        }else {

                            interaction.onCreateTextChange(
                                value.toString().correctStringNumber(),
                                item["id"].toString()
                            )
                        }

                        if(item.containsKey("action")) {
                            interaction.onButtonItemClick(
                                item,
                                adapterPosition,
                                itemData = getInputData()
                            )
                        }
                    }
                }.let {
                    clickDisposables.add(it)
                }


            if(item.containsKey("style")){
                setRowStyle(
                    item,
                    view,
                    "ViewRowNumberPickerBinding",
                    context,
                    isFlex
                )
            }
        }
    }

    private var view: View? = null

    /**
     * Carousel row: the pages in item.pager are shown in a ViewPager2 through
     * OhmyBasicMultiListAdapter, padded at both ends for looping, with an optional "n / total"
     * counter and optional auto-advance run by interaction.
     */
    inner class PagerViewHolder(
        private val context: Context,
        v: View
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private var view: View = v
        private val binding = ViewRowPagerBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {

            @Suppress("UNCHECKED_CAST")
            val pager = item["pager"] as MutableList<Map<String, Any>>
            @Suppress("UNCHECKED_CAST")
            val options: Map<String, Any?> =
                if (item.containsKey("options")) item["options"] as Map<String, Any?> else emptyMap()

            // autoReload true hands the pager to interaction with the pages, reloadSec as the
            // interval and reloadDuration as the animation time, both given in seconds and passed
            // in milliseconds: reloadSec 2.5 gives 2500, and the defaults are 3000 and 800.
            if (options.containsKey("autoReload")) {
                if (options["autoReload"] as Boolean) {
                    interaction.setBannerViewModel(
                        binding.vpListSet,
                        pager as MutableList<Map<*, *>>,
                        (if (options.containsKey("reloadSec")) (options["reloadSec"].toString()
                            .toDouble() * 1000).toLong() else 3000),
                        (if (options.containsKey("reloadDuration")) (options["reloadDuration"].toString()
                            .toDouble() * 1000).toLong() else 800)
                    )
                }
            }

            binding.tvListSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvListSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
            binding.tvListSetCnt.setTextColor(Color.parseColor(appOption.baseM4))


            // Only a pager with two or more pages gets an adapter here; with one page or none the
            // pager stays empty.
            if (pager.isNotEmpty() && pager.size > 1) {
                // Wrap the pages with copies of the last and first page for looping
                val newPage = mutableListOf<Any>()
                // The padded list is the last page, every page, then the first page: pages A, B, C
                // give C, A, B, C, A, five entries.
                newPage.add(pager.last())
                newPage.addAll(pager)
                newPage.add(pager.first())

                if (item.containsKey("action")) {
                    val action = mutableMapOf<String, Any?>()
                    action["action"] = item["action"]
                    binding.root.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onButtonItemClick(item, parentPosition ?: adapterPosition)
                        }.addTo(disposable)
                }
                // The adapter receives the padded list, the "pagerCrud" mode, the shared inputData
                // and the container's rowAction. Its auto flag is autoReload, true when absent and
                // false when the value isn't a Boolean; isLoop defaults to true.
                @Suppress("UNCHECKED_CAST")
                val adapter = OhmyBasicMultiListAdapter(
                    context as Activity,
                    metaCode,
                    metaData,
                    newPage as List<Map<*, *>>,
                    "pagerCrud",
                    disposable,
                    interaction,
                    data as MutableMap<String, Any>,
                    preDocument,
                    (try {
                        if (options.containsKey("autoReload")) options["autoReload"] as Boolean else true
                    } catch (e: Exception) {
                        false
                    }),
                    inputData = inputData as MutableMap<String, Any?>,
                    postDocument = postDocument,
                    isLoop = (if (options.containsKey("isLoop")) options["isLoop"] as Boolean else true),
                    rowAction = rowAction
                )
                binding.apply {
                    try {
                        // The counter shows only when isCount is true; false, a missing key or a
                        // non-Boolean hides it.
                        if (options.containsKey("isCount")) {
                            if (options["isCount"] as Boolean) {
                                tvListSetCnt.visibility = View.VISIBLE
                                tvListSetCnt.text = "1 / ${pager.size}"
                            } else {
                                tvListSetCnt.visibility = View.GONE
                            }
                        } else {
                            tvListSetCnt.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        tvListSetCnt.visibility = View.GONE
                    }
                    vpListSet.reduceDragSensitivity()

                    // Scroll state recorded by the callback below and read by onPageScrolled.
                    var currentState = 0
                    fun getCurrentState(): Int {
                        return currentState
                    }

                    vpListSet.apply {
                        this.adapter = adapter
                        this.getChildAt(0)
                        if (options.containsKey("autoReload")) {
                            if (options["autoReload"] as Boolean) {
                                interaction.setBannerPosition(this.currentItem)
                            }
                        }
                        // ViewPager2 keeps its pages in an inner RecyclerView, its first child;
                        // that RecyclerView's layout manager finds the page view to shift.
                        val layoutManager = (binding.vpListSet.getChildAt(0) as? RecyclerView)?.layoutManager
                        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                // Inner positions of the padded list equal the 1-based page
                                // number; the end copies count as the page they mirror.
                                val realPosition = when (position) {
                                    // Maps padded positions to the 1-based page number: with 3
                                    // pages, position 0 (the copy of the last) shows 3, position 4
                                    // (the copy of the first) shows 1, and position 2 shows 2.
                                    0 -> pager.size
                                    newPage.size - 1 -> 1
                                    else -> position
                                }
                                tvListSetCnt.text = "$realPosition / ${pager.size}"
                                if (options.containsKey("autoReload")) {
                                    if (options["autoReload"] as Boolean) {
                                        // The auto-advance logic receives the padded position, not
                                        // the page number.
                                        interaction.setBannerPosition(position)
                                    }
                                }
                            }

                            override fun onPageScrollStateChanged(state: Int) {
                                currentState = state
                            }

                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {
                                var offsetPixels = positionOffsetPixels
                                // Runs only while settling (state 2). The page at position is
                                // shifted left by the offset, with 0 treated as 2 and anything
                                // under 16dp raised to 16dp: at density 2, an offset of 10 becomes
                                // 32 pixels and 50 stays 50.
                                if (getCurrentState() != 2) return else if (offsetPixels == 0) offsetPixels =
                                    2
                                val minOffset = (16f * context.resources.displayMetrics.density).toInt()
                                offsetPixels =
                                    if (offsetPixels <= minOffset) minOffset else offsetPixels
                                val viewToDrag = layoutManager?.findViewByPosition(position)
                                viewToDrag!!.translationX = -offsetPixels.toFloat()
                            }
                        })
                        // Posted so it runs after layout: the pager opens on index 1, the first
                        // real page, without animation.
                        post { binding.vpListSet.setCurrentItem(1, false) }
                    }
                    // Outside requests arrive through scrollToPosition; a value equal to the
                    // current item is ignored.
                    scrollToPosition
                        .asObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (vpListSet.currentItem != it) {
                                vpListSet.setCurrentItem(it!!, false)
                            }
                        }
                        .addTo(disposable)
                    // The padded list is also submitted, after the adapter has been attached.
                    adapter.submitList(newPage as MutableList<Map<*, *>>)
                }
            }
            if (item.containsKey("action")) {
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item, parentPosition ?: adapterPosition)
                    }.addTo(disposable)
            }

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowPagerBinding", context, isFlex)
            }

            if (isFlex) {
                binding.lyConstraint.layoutParams = binding.lyConstraint.layoutParams.apply {
                    width =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                }

            }
        }
    }

    /**
     * Progress row: min, max and progress come from literals, data keys or dotted paths, each with
     * a fallback, and are then put in order so min ≤ progress ≤ max.
     */
    inner class ProgressBarViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private var view: View = v
        private val binding = ViewRowProgressBarBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val lego = item["lego"] as Map<String, Any?>
            // A string with "." is a dataReturn path, any other string a key in data, anything
            // else a literal number; each is read through Double and truncated. "stats.low" is
            // looked up as a path, "low" as data["low"], and 10.0 gives 10. A missing key or a
            // failure gives 0.
            binding.progressBar.min = try {
                if (lego.containsKey("min")) {
                    (if (lego["min"]!!::class.java.simpleName.contains("String")) {
                        if (lego["min"].toString().contains("."))
                            dataReturn(
                                data,
                                lego["min"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                postDocument = postDocument
                            ).toString().toDouble() else data[lego["min"].toString()].toString()
                            .toDouble()
                    } else lego["min"].toString().toDouble()).toInt()
                } else 0
            } catch (e: Exception) {
                0
            }
            // An absent max or a failure gives 100.
            binding.progressBar.max = try {
                if (lego.containsKey("max")) {
                    (if (lego["max"]!!::class.java.simpleName.contains("String")) {
                        if (lego["max"].toString().contains("."))
                            dataReturn(
                                data,
                                lego["max"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                postDocument = postDocument
                            ).toString().toDouble() else data[lego["max"].toString()].toString()
                            .toDouble()
                    } else lego["max"].toString().toDouble()).toInt()
                } else 100
            } catch (e: Exception) {
                100
            }
            // Progress: the stored value under the id; else a dotted id through dataReturn; else
            // lego.progress; else 0. Any failure gives 50.
            binding.progressBar.progress = try {
                if (data.containsKey(item["id"])) {
                    data[item["id"]].toString().toDouble().toInt()
                } else {
                    if (item["id"].toString().contains(".")) {
                        dataReturn(
                            data,
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ).toString().toDouble().toInt()
                    } else {
                        if (lego.containsKey("progress")) {
                            lego["progress"].toString().toDouble().toInt()
                        } else 0
                    }
                }
            } catch (e: Exception) {
                50
            }

            // These repairs run in order: with min 20, max 10 and progress 5, max ends at 20 and
            // progress at 20.
            if (binding.progressBar.min > binding.progressBar.max) {
                binding.progressBar.max = binding.progressBar.min
            }
            if (binding.progressBar.min > binding.progressBar.progress) {
                binding.progressBar.progress = binding.progressBar.min
            }
            if (binding.progressBar.max < binding.progressBar.progress) {
                binding.progressBar.progress = binding.progressBar.max
            }

            // isVertical must be a Boolean; true swaps in the vertical progress drawable.
            if (lego.containsKey("isVertical")) {
                if (lego["isVertical"] as Boolean) {
                    binding.progressBar.progressDrawable =
                        context.resources.getDrawable(R.drawable.progressbar_vertical)
                }
            }

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowProgressBarBinding", context, isFlex)
            }
        }
    }

    /**
     * Single-choice row: OhmyCrudRadioAdapter shows the choices in a flexbox, a grid or a
     * horizontal list, fed either by a list in data (dataType rawData) or by lego.dataCodes.
     */
    inner class RadioViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<MutableMap<*, *>>(v) {

        private var meta = metaCode
        private var view = v
        private val binding = ViewRowCrudRadioGroupBinding.bind(itemView)
        private var clickDisposable: Disposable? = null

        override fun bind(item: MutableMap<*, *>) {
            // The previous bind's tap subscription is disposed first.
            clickDisposable?.dispose()

            var lego = item["lego"] as MutableMap<*, *>
            val options = if (lego.containsKey("options")) lego["options"] as MutableMap<*, *> else mutableMapOf<String,Any>()
            // vertical comes from lego.axis, else options.axis, else options.type equal to
            // "vertical".
            val vertical = if(lego.containsKey("axis")) lego["axis"] == "vertical" else if(options.containsKey("axis")) options["axis"] == "vertical" else if(options.containsKey("type")) options["type"] == "vertical" else false
            // type comes from lego.type, else "flex" when options has no type, else options.type.
            // Any value other than grid or swipe, "vertical" included, gives the flexbox layout.
            val type = if (lego.containsKey("type")) lego["type"].toString() else if(!options.containsKey("type")) "flex" else options["type"].toString()
            // grid uses options.gridCalCount columns, one column when that won't parse; swipe is a
            // horizontal list.
            val layoutManager = if (type == "grid") try {
                GridLayoutManager(
                    context,
                    parseInt(options["gridCalCount"].toString(), 1)
                )
            } catch (e: Exception) {
                GridLayoutManager(context, 1)
            } else if (type == "swipe") LinearLayoutManager(context)
                .apply { orientation = LinearLayoutManager.HORIZONTAL } else FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = if(vertical) FlexDirection.COLUMN else FlexDirection.ROW
            }
            if(options.containsKey("dataType")) {
                var radioData = mutableListOf<Any?>()
                // With dataType, only rawData whose options.data names a key present in data
                // builds an adapter: the choices are that list and the first entry's _code is
                // checked. Any other dataType, or a missing key, attaches nothing on this bind.
                if (options["dataType"] == "rawData" && data.containsKey(options["data"])) {
                    val adapter = OhmyCrudRadioAdapter(
                        context = context,
                        disposable = disposable,
                        items = data[options["data"]] as List<Map<*, *>>,
                        legoItem = item,
                        interaction = interaction,
                        dataItemId = item["id"].toString(),
                        checkedItem = (data[options["data"]] as List<Map<*, *>>).firstOrNull()?.get("_code").toString(),
                        isVertical = vertical
                    )
                    // A click on the box itself reports the first entry's code. The subscription
                    // lives until the holder is bound again or the disposable is cleared.
                    clickDisposable = binding.rvRadioBox.clicks()
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            (data[options["data"]] as List<Map<*, *>>).firstOrNull()?.get("_code")?.let { code ->
                                interaction.onCrudDataChange(item["id"].toString(), code)
                            }
                        }
                    clickDisposable?.addTo(disposable)
                    binding.rvRadioBox.adapter = adapter
                    binding.rvRadioBox.layoutManager = layoutManager
                }
            }else {
                // Checked code: the stored value; else a non-empty default, resolved through
                // dataReturn when it contains "." and mentions preDocument, inputData,
                // postDocument or userInfo (falling back to the first code when that gives null),
                // or used as text otherwise; else the first entry's _code.
                val adapter = OhmyCrudRadioAdapter(
                    context = context,
                    disposable = disposable,
                    items = lego["dataCodes"] as List<Map<*, *>>,
                    legoItem = item,
                    interaction = interaction,
                    dataItemId = item["id"].toString(),
                    checkedItem = if (data.containsKey(item["id"].toString())) data[item["id"]].toString()
                    else if(lego.containsKey("default") && lego["default"].toString().isNotEmpty())
                        if((lego["default"].toString().contains("preDocument")||lego["default"].toString().contains("inputData")||lego["default"].toString().contains("postDocument")||lego["default"].toString().contains("userInfo"))&&lego["default"].toString().contains("."))
                            dataReturn(data,lego["default"].toString(),preDocument = preDocument,inputData = getInputData(),postDocument = postDocument)?.toString()?:(lego["dataCodes"] as List<Map<*, *>>)[0]["_code"].toString()
                        else lego["default"].toString()
                    else (lego["dataCodes"] as List<Map<*, *>>)[0]["_code"].toString(),
                    isVertical = vertical
                )
                // As in the rawData branch, a tap on the list itself reports the first entry's
                // code, here taken from dataCodes.
                clickDisposable = binding.rvRadioBox.clicks()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        (lego["dataCodes"] as List<Map<*, *>>)[0]["_code"]?.let { code ->
                            interaction.onCrudDataChange(item["id"].toString(), code)
                        }
                    }
                clickDisposable?.addTo(disposable)
                binding.rvRadioBox.adapter = adapter
                binding.rvRadioBox.layoutManager = layoutManager
            }
            if(item.containsKey("validation"))interaction.onAddValidation(item["id"].toString(),item)

            if(isFlex)binding.lyRadioBox.updateLayoutParams<ViewGroup.LayoutParams> {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudRadioGroupBinding", context)
                // Alignment applies only to the flex type; the cast holds because that type always
                // builds a flexbox manager.
                if(type == "flex") setAlignFlexBoxLayout((item["style"] as MutableMap<*,*>)["align"].toString(),layoutManager as FlexboxLayoutManager)
            }
        }
    }

    /**
     * Two-thumb range row: bounds, step and starting values come from lego.options and data, and
     * the chosen {from, to} is reported when the user lets go.
     */
    inner class RangeSliderViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudRangeSliderBinding.bind(itemView)
        private val view = v
        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            val loadLego = (item["lego"] as Map<*, *>)
            var options: Map<*, *> = emptyMap<String, String>()
            if (loadLego.containsKey("options")) {
                options = loadLego["options"] as Map<*, *>
            }
            // Halo off and app colours first; style colours below may override them.
            binding.rangeSlider.haloRadius = 0
            binding.rangeSlider.thumbTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.main))
            binding.rangeSlider.trackActiveTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.main))
            binding.rangeSlider.trackInactiveTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.line))
            binding.tvFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,13f)
            binding.tvFrom.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvFrom.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f)
            binding.tvTo.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvTo.typeface = context.resources.getFont(R.font.pretendard_medium)

            // max sets the upper bound, and its integer part is the right label: "100.5" gives
            // bound 100.5 and label 100. Without max the label shows 1 and the bound stays as the
            // layout set it.
            if (options.containsKey("max")) {
                binding.rangeSlider.valueTo = options["max"].toString().toFloat()
                binding.tvTo.text = options["max"].toString().toDouble().toInt().toString()
            } else {
                binding.tvTo.text = "1"
            }

            // min likewise sets the lower bound and the left label; without it the label shows 0.
            if (options.containsKey("min")) {
                binding.rangeSlider.valueFrom = options["min"].toString().toFloat()
                binding.tvFrom.text = options["min"].toString().toDouble().toInt().toString()
            } else {
                binding.tvFrom.text = "0"
            }

            // A step is set only when max − min divides evenly by interval: 0 to 100 with 25 gives
            // steps of 25, while 30 leaves a remainder of 10 and the slider stays continuous.
            try {
                // interval에 의한 step 설정
                if (options.containsKey("interval") &&
                    options.containsKey("min") &&
                    options.containsKey("max")
                ) {
                    val range =
                        options["max"].toString().toFloat() - options["min"].toString().toFloat()
                    val mod = range % options["interval"].toString().toFloat()
                    if (mod == 0.0f) {
                        binding.rangeSlider.stepSize = options["interval"].toString().toFloat()
                    }
                }
            } catch (e: Exception) {
                Log.e("CrudAdapter",e.stackTraceToString())
            }

            if (data.containsKey(item["id"])) {
                try {

                    // The stored value is a {from, to} map; each end is held inside min and max,
                    // and a missing end becomes 0. With min 10, a stored from of 5 becomes 10.
                    val oldData = data[item["id"]] as Map<*, *>
                    val valueFrom =
                        if (options.containsKey("min") && oldData.containsKey("from") && options["min"].toString()
                                .toFloat() > oldData["from"].toString()
                                .toFloat()
                        ) options["min"].toString().toFloat() else if (oldData.containsKey("from")) oldData["from"].toString().toFloat() else 0f
                    val valueTo =
                        if (options.containsKey("max") && oldData.containsKey("to") && options["max"].toString()
                                .toFloat() < oldData["to"].toString()
                                .toFloat()
                        ) options["max"].toString().toFloat() else if (oldData.containsKey("to")) oldData["to"].toString().toFloat() else 0f
                    binding.rangeSlider.values = listOf(valueFrom, valueTo)
                } catch (e: Exception) {
                    Log.e("CrudAdapter",e.stackTraceToString())
                }
            } else {
                // Without a stored value, defaultFrom and defaultTo are clamped the same way and
                // reported at once: min 10, max 40, defaultFrom 5 and defaultTo 50 give [10, 40].
                if (options.containsKey("defaultFrom") || options.containsKey("defaultTo")) {
                    val valueFrom =
                        if (options.containsKey("min") && options.containsKey("defaultFrom") && options["min"].toString()
                                .toFloat() > options["defaultFrom"].toString()
                                .toFloat()
                        ) options["min"].toString().toFloat() else if (options.containsKey("defaultFrom")) options["defaultFrom"].toString()
                            .toFloat() else 0f
                    val valueTo =
                        if (options.containsKey("max") && options.containsKey("defaultTo") && options["max"].toString()
                                .toFloat() < options["defaultTo"].toString()
                                .toFloat()
                        ) options["max"].toString().toFloat() else if (options.containsKey("defaultTo")) options["defaultTo"].toString()
                            .toFloat() else 0f
                    binding.rangeSlider.values = listOf(valueFrom, valueTo)
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        mapOf(
                            "from" to binding.rangeSlider.values[0],
                            "to" to binding.rangeSlider.values[1]
                        )
                    )
                }
            }
            // unit is appended to both labels, so with unit "km" the labels "0" and "100" become
            // "0km" and "100km".
            if (options.containsKey("unit")) {
                binding.tvFrom.append(options["unit"].toString())
                binding.tvTo.append(options["unit"].toString())
            }

            // A colour containing "#" is parsed as is; any other text is a key into the
            // ohmyapp.pref preferences, falling back to "#000000"; a parse failure also gives
            // black.
            if(item.containsKey("style")){
                val style = item["style"] as Map<*, *>
                if(style.containsKey("trackActiveColor")){
                    val color:Int = try{
                        if(style["trackActiveColor"].toString().contains("#")) {
                            Color.parseColor(style["trackActiveColor"].toString())
                        }else{
                            Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                .getString(
                                    style["trackActiveColor"].toString(),
                                    "#000000"
                                ))
                        }
                    }catch (e:Exception){
                        Color.parseColor("#000000").also { Log.e("setRowStyle",e.stackTraceToString()) }
                    }
                    binding.rangeSlider.trackActiveTintList =
                        ColorStateList.valueOf(color)
                }
                if(style.containsKey("trackInactiveColor")){
                    val color:Int = try{
                        if(style["trackInactiveColor"].toString().contains("#")) {
                            Color.parseColor(style["trackInactiveColor"].toString())
                        }else{
                            Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                .getString(
                                    style["trackInactiveColor"].toString(),
                                    "#000000"
                                ))
                        }
                    }catch (e:Exception){
                        Color.parseColor("#000000").also { Log.e("setRowStyle",e.stackTraceToString()) }
                    }
                    binding.rangeSlider.trackInactiveTintList =
                        ColorStateList.valueOf(color)
                }
                if(style.containsKey("thumbColor")){
                    val color:Int = try{
                        if(style["thumbColor"].toString().contains("#")) {
                            Color.parseColor(style["thumbColor"].toString())
                        }else{
                            Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                .getString(
                                    style["thumbColor"].toString(),
                                    "#000000"
                                ))
                        }
                    }catch (e:Exception){
                        Color.parseColor("#000000").also { Log.e("setRowStyle",e.stackTraceToString()) }
                    }
                    binding.rangeSlider.thumbTintList =
                        ColorStateList.valueOf(color)
                }
                if(style.containsKey("trackHeight")){
                    try{
                        // trackHeight is in dp and truncated to an integer before conversion.
                        binding.rangeSlider.trackHeight = style["trackHeight"].toString().toDouble().toInt().dpToPx().toInt()
                    }catch (e:Exception){
                        Log.e("CrudAdapter",e.stackTraceToString())
                    }
                }
                // setRowStyle runs after the slider colours are set.
                setRowStyle(item, view, "ViewRowCrudRangeSliderBinding", context)
            }

            // Reports the chosen range once the user releases the slider
            val rangeSliderTouchListener = object : RangeSlider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: RangeSlider) {
                }

                override fun onStopTrackingTouch(slider: RangeSlider) {
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        mapOf(
                            "from" to slider.values[0],
                            "to" to slider.values[1]
                        )
                    )
                }
            }

            // Listeners are cleared before adding, so a rebind doesn't leave the old row's
            // listener reporting under its id.
            binding.rangeSlider.clearOnSliderTouchListeners()
            binding.rangeSlider.addOnSliderTouchListener(rangeSliderTouchListener)
        }


    }

    /**
     * Star rating row: star count, minimum, step, default and images come from options, with style
     * as the fallback for each; changes are reported as floats.
     */
    inner class RatingViewHolder(
        private val context: Context, v: View
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowRatingBinding.bind(itemView)
        private var view: View = v
        /**
         * Added once to the shared disposable and cleared at each bind, so only the current row's
         * image observers live.
         */
        private val bindDisposables =
            CompositeDisposable().also { it.addTo(this@OhmyCrudAdapter.disposable) }
        override fun bind(item: Map<*, *>) {
            bindDisposables.clear()
            // The old listener is removed first, so setting the rating during bind doesn't report
            // under the previous row.
            binding.ratingBar.setOnRatingChangeListener(null)

            val lego = item["lego"] as Map<*, *>

            // Both images start as a transparent placeholder with a loaded flag of false; a
            // successful load swaps the drawable and sets the flag.
            val unselectedDrawable =
                Variable<Drawable>(ContextCompat.getDrawable(context, R.drawable.box_transparent)!!)
            val unselectedLoaded = Variable(false)
            val selectedDrawable =
                Variable<Drawable>(ContextCompat.getDrawable(context, R.drawable.box_transparent)!!)
            val selectedLoaded = Variable(false)

            val options = if (lego.containsKey("options")) lego["options"] as Map<*, *>
            else mapOf<String, Any>()
            val style = if (item.containsKey("style")) item["style"] as Map<*, *>
            else mapOf<String, Any>()
            var unSelectedImage = ""
            var selectedImage = ""
            // options win over style for each setting: max over numRating, min over minimumRating,
            // interval over stepSize.
            if (options.containsKey("max")) binding.ratingBar.setNumStars(options["max"].toString().toDouble().toInt())
            if (options.containsKey("min")) {
                // With a minimum set, the default is reported when nothing is stored.
                if (!data.containsKey(item["id"]) && options.containsKey("default")) interaction.onCrudDataChange(
                    item["id"].toString(), options["default"].toString().toFloat()
                )
                binding.ratingBar.setMinimumStars(options["min"].toString().toFloat())
            }
            if (options.containsKey("interval")) binding.ratingBar.setStepSize(options["interval"].toString().toFloat())
            if (style.isNotEmpty()) {
                if (!options.containsKey("interval") && style.containsKey("stepSize")) binding.ratingBar.setStepSize(
                    style["stepSize"].toString().toFloat()
                )
                if (!options.containsKey("max") && style.containsKey("numRating")) binding.ratingBar.setNumStars(
                    style["numRating"].toString().toDouble().toInt()
                )
                if (!options.containsKey("min") && style.containsKey("minimumRating")) {
                    if (!data.containsKey(item["id"]) && style.containsKey("defaultRating")) interaction.onCrudDataChange(
                        item["id"].toString(), style["defaultRating"].toString().toFloat()
                    )
                    binding.ratingBar.setMinimumStars(style["minimumRating"].toString().toFloat())
                }
                if (style.containsKey("unSelectedImage")) unSelectedImage =
                    style["unSelectedImage"].toString()
                if (style.containsKey("selectedImage")) selectedImage =
                    style["selectedImage"].toString()
                if (style.containsKey("contentSpacing")) binding.ratingBar.setStarPadding(
                    style["contentSpacing"].toString().toDouble().toInt()
                )
                if (style.containsKey("contentWidth")) binding.ratingBar.setStarWidth(
                    dpToPx(style["contentWidth"].toString().toDouble().toInt()).toInt()
                )
                if (style.containsKey("contentHeight")) binding.ratingBar.setStarHeight(
                    dpToPx(style["contentHeight"].toString().toDouble().toInt()).toInt()
                )
                // align names map to gravity; an unknown name gives top-left.
                if (style.containsKey("align")) {
                    binding.lyConstraint.gravity = when (style["align"]) {
                        "leftTop" -> Gravity.TOP or Gravity.LEFT
                        "leftCenter" -> Gravity.CENTER_VERTICAL or Gravity.LEFT
                        "leftBottom" -> Gravity.BOTTOM or Gravity.LEFT
                        "centerTop" -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        "center" -> Gravity.CENTER
                        "centerBottom" -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        "rightTop" -> Gravity.TOP or Gravity.RIGHT
                        "rightCenter" -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
                        "rightBottom" -> Gravity.BOTTOM or Gravity.RIGHT
                        else -> Gravity.TOP or Gravity.LEFT
                    }
                }
                // Each margin side is in dp and defaults to 0.
                if (style.containsKey("margin")) {
                    val margin = style["margin"] as Map<*, *>
                    val top = if (margin.containsKey("top")) margin["top"].toString()
                        .toDouble().toInt() else 0
                    val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString()
                        .toDouble().toInt() else 0
                    val start = if (margin.containsKey("start")) margin["start"].toString()
                        .toDouble().toInt() else 0
                    val end = if (margin.containsKey("end")) margin["end"].toString()
                        .toDouble().toInt() else 0
                    val layoutParams = binding.lyConstraint.layoutParams
                            as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(
                        dpToPx(start).toInt(),
                        dpToPx(top).toInt(),
                        dpToPx(end).toInt(),
                        dpToPx(bottom).toInt()
                    )
                    binding.lyConstraint.layoutParams = layoutParams
                }
            }
            // Shown rating: the stored value; else options.default, which is also reported; else
            // style.defaultRating, also reported.
            if (data.containsKey(item["id"])) binding.ratingBar.rating =
                data[item["id"]].toString()
                    .toFloat() else if (options.containsKey("default")) {
                binding.ratingBar.rating = options["default"].toString().toFloat()
                interaction.onCrudDataChange(
                    item["id"].toString(), options["default"].toString().toFloat()
                )
            } else if (!options.containsKey("default") && style.containsKey("defaultRating")) {
                binding.ratingBar.rating = style["defaultRating"].toString().toFloat()
                interaction.onCrudDataChange(
                    item["id"].toString(), style["defaultRating"].toString().toFloat()
                )
            }
            // submit() starts a load with no target; the listener hands the drawable to the
            // Variables. If building the request throws, the bundled off star is used at once.
            try {
                Glide.with(context).load(unSelectedImage)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A null resource leaves the placeholder and the flag false.
                            unselectedDrawable.value = resource ?: return false
                            unselectedLoaded.value = true
                            return false
                        }
                    }).submit()!!
            } catch (e: Exception) {
                binding.ratingBar.setEmptyDrawable(
                    ContextCompat.getDrawable(context, R.drawable.icon_rating_off)!!
                )
            }
            try {
                Glide.with(context).asDrawable().load(selectedImage)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            selectedDrawable.value = resource ?: return false
                            selectedLoaded.value = true
                            return false
                        }
                    }).submit()!!
            } catch (e: Exception) {
                binding.ratingBar.setFilledDrawable(
                    ContextCompat.getDrawable(context, R.drawable.icon_rating_on)!!
                )
            }

            // observe image star un selected after load
            listOf(unselectedDrawable, unselectedLoaded).forEach {
                // Each change of either Variable re-checks the flag, so only a loaded drawable
                // replaces the star; observeOn moves that change to the main thread.
                it.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (unselectedLoaded.value) unselectedDrawable.value?.let { drawable ->
                        binding.ratingBar.setEmptyDrawable(drawable)
                    }
                }.let(bindDisposables::add)
            }

            // observe image star selected after load
            listOf(selectedDrawable, selectedLoaded).forEach {
                it.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (selectedLoaded.value) selectedDrawable.value?.let { drawable ->
                        binding.ratingBar.setFilledDrawable(drawable)
                    }
                }.let(bindDisposables::add)
            }

            // rating change
            binding.ratingBar.setOnRatingChangeListener { _, rating, _ ->
                interaction.onCrudDataChange(
                    item["id"].toString(), rating
                )
            }
        }

    }

    /**
     * Multi-reference row: shows the mainKey field of each referenced entry joined by commas; a
     * tap goes to onRefMultiItemClick.
     */
    inner class RefMultiViewHolder(
        private val context: Context, v: View, private val interaction: Interaction
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudRefBinding.bind(itemView)
        private var view: View = v
        private val bindDisposables =
            CompositeDisposable().also { it.addTo(this@OhmyCrudAdapter.disposable) }
        override fun bind(item: Map<*, *>) {
            bindDisposables.clear()
            try {
                binding.tvRef.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            val lego = item["lego"] as Map<*, *>
            try {
                val mainKey = lego["mainKey"].toString()
                // A dotted id is resolved by dataReturn without postDocument, a plain id read from
                // data, and a missing id gives an empty list. A value that is not a list fails the
                // cast and is only logged.
                val list = if (item["id"].toString().contains("."))
                    dataReturn(
                        data, item["id"].toString(),
                        preDocument = preDocument, inputData = getInputData()
                    ) as List<*>
                else if (data.containsKey(item["id"])) data[item["id"]] as List<*>
                else listOf<Any?>()
                // With an empty list tvRef text is cleared, so the hint shows.
                if (list.isNotEmpty()) {
                    var string = ""
                    // Entries are joined by ", " with nothing after the last: [{name: A}, {name:
                    // B}] with mainKey name gives "A, B".
                    list.forEachIndexed { index, entry ->
                        val row = entry as Map<*, *>
                        val entryText = if (index == list.lastIndex) row[mainKey].toString()
                        else row[mainKey].toString() + ", "
                        string += entryText
                    }
                    binding.tvRef.text = string
                } else binding.tvRef.text = ""
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            if (item.containsKey("validation")) interaction.onAddValidation(
                item["id"].toString(), item
            )
            if (isFlex) {
                binding.lyRef.layoutParams = binding.lyRef.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowCrudRefBinding", context)
            // observe item click
            view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onRefMultiItemClick(
                    item, item["id"].toString(), parentPosition ?: adapterPosition
                )
            }.let(bindDisposables::add)
        }

    }

    /**
     * Single-reference row: the stored value is a map and its mainKey field is shown; taps go to
     * onRefItemClick.
     */
    inner class RefViewHolder(private val context: Context, v: View, private val interaction: Interaction) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCrudRefBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            try {
                binding.tvRef.setHintTextColor(Color.parseColor(appOption.hint))
            }catch (e: Exception){
                Log.e("CrudAdapter", e.stackTraceToString())

            }
            val lego = item["lego"] as Map<*, *>

            if (data.containsKey(item["id"])){
                try {
                    val mainKey = lego["mainKey"].toString()
                    interaction.onCrudDataChange(item["id"].toString(), data[item["id"]]!!)
                    // A dotted mainKey is a path inside the referenced map, resolved by
                    // dataReturn, and a null result shows empty text. A plain mainKey is read
                    // directly and shows "null" when absent.
                    binding.tvRef.text = if(mainKey.contains(".")) (if (dataReturn(data[item["id"]] as Map<*, *>, mainKey, preDocument = preDocument, inputData = getInputData(), postDocument = postDocument) != null ) dataReturn(data[item["id"]] as Map<*, *>, mainKey, preDocument = preDocument, inputData = getInputData(), postDocument = postDocument).toString() else "") else (data[item["id"]] as Map<*, *>)[mainKey].toString()
                    interaction.onCrudDataChange(item["id"].toString(), data[item["id"]] as Map<*, *>)
                    // Chain send entries go to onChain after the stored value is shown.
                    if (item.containsKey("chain")){
                        if ((item["chain"] as Map<*, *>).containsKey("send")){
                            for (map in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                                interaction.onChain(map)
                            }
                        }
                    }
                }catch (e: Exception){
                    Log.e("CrudAdapter", e.stackTraceToString())
                }
            }
            // textChanges also emits the current text when subscribed, so the action and chain
            // calls here run once at bind as well as after each later change of the text.
            binding.tvRef.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (item.containsKey("action")) {
                    interaction.onButtonItemClick(item, parentPosition ?: adapterPosition,getInputData())
                }
                if (item.containsKey("chain")){
                    if ((item["chain"] as Map<*, *>).containsKey("send")){
                        for (map in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                            interaction.onChain(map)
                        }
                    }
                }
            }.addTo(disposable)

            if (isFlex){
                binding.lyRef.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            if (item.containsKey("style")){
                setRowStyle(item, view, "ViewRowCrudRefBinding", context)
            }

            if (item.containsKey("validation")){
                interaction.onAddValidation(item["id"].toString(), item)
            }

            // A tap on the row goes to onRefItemClick with the outer position when nested.
            view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onRefItemClick(item, item["id"].toString(), parentPosition ?: adapterPosition)
            }.addTo(disposable)

        }
    }

    /**
     * Time-slot row: builds the day's slot list (stored, every timeUnit minutes, or hourly), hands
     * it to interaction and shows it in a four-column grid.
     */
    inner class ReservationViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowReservationBinding.bind(itemView)
        private var meta = metaCode
        private var view: View = v


        override fun bind(item: Map<*, *>) {

            val lego = item["lego"] as Map<*, *>
            // The calendar, month view, divider and both comments are hidden; their texts are
            // still set.
            binding.lyCalendarView.visibility = View.GONE
            binding.lyMonthView.visibility = View.GONE
            binding.emptyViewLine.visibility = View.GONE
            binding.tvViewComent.visibility = View.GONE
            binding.tvViewComent2.visibility = View.GONE
            binding.tvViewComent.text = context.resources.getString(R.string.str_reservation_title)
            binding.tvViewComent2.text =
                context.resources.getString(R.string.msg_reservation_comment)
            val timeList = mutableListOf<Any>()
            if (data.containsKey(item["id"])) {
                val selectList = mutableListOf<MutableMap<String, Any?>>()
                // Stored entries are cast to mutable maps and their milliseconds rewritten in
                // place as BigInteger via Double and Long, so the maps inside data change too:
                // 1800000.0 becomes 1800000.
                for ((idx, map) in (data[item["id"]] as List<Map<*, *>>).withIndex()) {
                    selectList.add(map as MutableMap<String, Any?>)
                    selectList[idx]["milliseconds"] =
                        map["milliseconds"].toString().toDouble().toLong().toBigInteger()
                }
                timeList.addAll(selectList)
            } else {
                if (lego.containsKey("options") && lego["options"].toMapAny().containsKey("timeUnit")) {
                    val timeUnit =
                        (lego["options"].toMapAny()["timeUnit"].toString()).parseDouble()
                    // Slots every timeUnit minutes across 24 hours: timeUnit 30 gives 1,800,000 ms
                    // per slot and 86,400,000 / 1,800,000 = 48 slots, from 00:00 to 23:30.
                    // timeUnit is truncated to an integer, and 0 gives no slots.
                    if (timeUnit != 0.0) {
                        val milliseconds = (timeUnit.toInt() * 60 * 1000)
                        val count = (60 * 60 * 24 * 1000) / milliseconds
                        for (idx in 0 until count) {
                            val millisecond = (idx * milliseconds).toLong()
                            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisecond)
                            val millis = millisecond.toBigInteger()
                            val time = LocalTime.ofSecondOfDay(seconds)
                                .format(DateTimeFormatter.ofPattern("HH:mm"))

                            Log.e(
                                "CrudAdapter",
                                "timelist : $idx, $millis, $seconds, $time"
                            )
                            // Every generated slot starts with status "disabled".
                            timeList.add(
                                mapOf(
                                    "index" to idx,
                                    "milliseconds" to millisecond.toBigInteger(),
                                    "status" to "disabled",
                                    "timeString" to LocalTime.ofSecondOfDay(seconds)
                                        .format(DateTimeFormatter.ofPattern("HH:mm"))

                                )
                            )
                        }
                    }
                } else {
                    // Without timeUnit the slots are hourly: 24 entries from 00:00 to 23:00.
                    for (idx in 0 until 24) {
                        val seconds = TimeUnit.MILLISECONDS.toSeconds((idx * (1000 * 60 * 60)).toLong())
                        val time = LocalTime.ofSecondOfDay(seconds)
                            .format(DateTimeFormatter.ofPattern("HH:mm"))
                        timeList.add(
                            mapOf(
                                "index" to idx,
                                "milliseconds" to (idx * (1000 * 60 * 60)).toLong()
                                    .toBigInteger(),
                                "status" to "disabled",
                                "timeString" to time
                            )
                        )
                    }
                }
            }

            // interaction receives the list before the grid adapter is built.
            interaction.onSetDefaultReservationTime(
                mapOf("timeList" to timeList),
                item["id"].toString()
            )
            // style
            if (item.containsKey("style")){
                val style = item["style"] as Map<*, *>

                if (style.containsKey("margin")){

                    val marginMap = style["margin"] as Map<*,*>

                    val top = if (marginMap.containsKey("top")) marginMap["top"].toString().toDouble().toInt() else 0
                    val bottom = if (marginMap.containsKey("bottom")) marginMap["bottom"].toString().toDouble().toInt() else 0
                    val start = if (marginMap.containsKey("start")) marginMap["start"].toString().toDouble().toInt() else 0
                    val end = if (marginMap.containsKey("end")) marginMap["end"].toString().toDouble().toInt() else 0

                    // Only margin is taken from style here, applied to the time grid.
                    binding.rvTime.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        setMargins(start.dpToPx().toInt(), top.dpToPx().toInt(), end.dpToPx().toInt(), bottom.dpToPx().toInt())
                    }
                }
            }

            if (item.containsKey("validation")){
                interaction.onAddValidation(item["id"].toString(), item)
            }

            binding.rvTime.apply {
                // A new EditReservationViewAdapter shows the list, four slots per row.
                adapter = EditReservationViewAdapter(
                    context,
                    disposable,
                    interaction,
                    item["id"].toString(),
                    timeList as List<Map<*, *>>,
                    item
                )
                layoutManager = GridLayoutManager(context, 4)
            }

        }


    }

    /// 행 리스트
    inner class RowListViewHolder(private val context: Context, private var view: View) :
        OhmyCrudViewHolder<Map<*, *>>(view) {
        private val binding = ViewRowGridBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {
            // list gives a vertical list and wins when both keys exist; swipe gives a horizontal
            // one.
            var rowList: List<Map<*,*>> = listOf()
            val layoutManager = LinearLayoutManager(context)

            /// 목록 및 방향 설정
            if(item.containsKey("list")){
                rowList = item["list"] as List<Map<*,*>>
                layoutManager.orientation = RecyclerView.VERTICAL
            } else if(item.containsKey("swipe")){
                rowList = item["swipe"] as List<Map<*,*>>
                layoutManager.orientation = RecyclerView.HORIZONTAL
            } else {
                rowList = item["list"] as List<Map<*,*>>
                layoutManager.orientation = RecyclerView.VERTICAL
            }

            /// 스와이프 스타일 설정
            if(item.containsKey("swipe")) {
                // Swipe lists get adjusted scroll sensitivity and clipToPadding false, so the
                // padding area doesn't clip items scrolling past the edges.
                binding.rvGridList.setScrollSensitivity()
                binding.rvGridList.clipToPadding = false
            }

            /// action 값을 하위 어댑터에 전달하고 클릭 이벤트 구독
            val postValue = mutableMapOf<String, Any?>()
            // The row's action becomes postValue, which the children get as rowAction; a tap on
            // the root fires it too.
            if(item.containsKey("action")){
                postValue["action"] = item["action"]
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                            interaction.onButtonItemClick(item, parentPosition ?: adapterPosition)
                    }
                    .addTo(disposable)
            }

            // A new nested adapter each bind, sharing inputData and passing on the outer position.
            val rowAdapter = OhmyCrudAdapter(context, disposable, interaction, metaCode, rowList, metaData, data,
                parentPosition ?: adapterPosition, preDocument, isFlex, postDocument, postValue)
            rowAdapter.inputData = inputData
            binding.rvGridList.adapter = rowAdapter
            binding.rvGridList.layoutManager = layoutManager

            /// 행 스와이프 시 스크롤 리스너 등록
            if(item.containsKey("swipe")) {
                binding.rvGridList.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
            }

            if(isFlex){
                val params = binding.lyConstraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = params
            }

            /// 화면 스타일 설정
            if(item.containsKey("style")){
                setRowStyle(item, view, "ViewRowGridBinding", context)
            }
        }
    }

    /// 이미지 등록 화면
    inner class SimpleImageViewHolder(private val context: Context, private var view: View) :
        OhmyCrudViewHolder<Map<*, *>>(view) {
        private val binding = ViewCrudSimpleImageBinding.bind(itemView)
        private var meta = metaCode

        override fun bind(item: Map<*, *>) {
            binding.textView21.text = context.resources.getString(R.string.label_edit)
            val lego = item["lego"] as Map<*, *>
            // The path shown and stored is the stored value's first path, or the stored value
            // itself, or appOption.defaultUserImage when nothing is stored.
            var path: String = appOption.defaultUserImage!!
            var options = mapOf<String, Any?>()
            if(lego.containsKey("options")){
                options = lego["options"].toMapAny()
            }

            if(data.containsKey(item["id"]) && (data[item["id"]] != null)) {
                // A value whose class name contains "Array", such as ArrayList, is read as a list
                // of maps and its first path is used; if that fails the value's text is used.
                if(data[item["id"]]!!.javaClass.simpleName.contains("Array")) {
                    try {
                        val array = data[item["id"]] as List<Map<*,*>>
                        path = array[0]["path"].toString()
                    } catch (e: Exception){
                        path = data[item["id"]].toString()
                    }
                } else {
                    path = data[item["id"]].toString()
                }
            }
            // A non-blank path, the default image included, is written to inputData and reported,
            // so the form carries a path unless the default is blank.
            if(path.isNotBlank()) {
                inputData[item["id"].toString()] = path
                interaction.onCrudDataChange(item["id"].toString(), path)
            }
            binding.ivSimpleImage.visibility = View.VISIBLE

            /// 이미지 설정
            if(path.contains("http")) {
                // Full URLs load directly; origin true keeps the image as is, otherwise it is
                // centre-cropped, animated WebP included through WebpDrawableTransformation.
                if(options["origin"].parseBoolean()) Glide.with(view).load(path).into(binding.ivSimpleImage)
                else Glide.with(view).load(path).centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivSimpleImage)
            } else {
                if(options["origin"].parseBoolean()) {
                    Glide.with(view)
                        .load("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "cdn.example/") + path)
                        .into(binding.ivSimpleImage)
                } else {
                    Glide.with(view)
                        .load("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "cdn.example/") + path)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivSimpleImage)
                }
            }

            /// 클릭 이벤트 구독
            view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A tap asks interaction for a new image with imageDataType "simpleImage" and
                    // the outer position when nested.
                    interaction.onCameraItemClick(item["id"].toString(), parentPosition ?: adapterPosition, imageDataType = "simpleImage")
                }
                .addTo(disposable)

            /// 유효성 검사 추가
            if(item.containsKey("validation")) interaction.onAddValidation(item["id"].toString(), item)

            if(isFlex){
                val params = binding.lySimpleImage.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lySimpleImage.layoutParams = params
            }

            /// 화면 스타일 설정
            if(item.containsKey("style")){
                setRowStyle(item, view, "ViewCrudSimpleImageBinding", context)
            }
        }
    }

    /**
     * Read-only value row: formats the stored value by lego.name (phone, ref, combo, amount,
     * number, link, dates), falls back to a zero or a default date when empty, and handles link
     * and action taps.
     */
    inner class SimpleTitleTextViewHolder(
        private val context: Context,
        private val binding: ViewRowTextBinding
    ) : OhmyCrudViewHolder<Map<*, *>>(binding.root) {
        private var view: View = binding.root
        private var clickDisposable: Disposable? = null

        override fun bind(item: Map<*, *>) {
            // The previous click subscription is dropped so only the current row's handler stays.
            clickDisposable?.dispose()
            clickDisposable = null

            val lego = item["lego"] as Map<*, *>
            try {
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (ex: Exception) {
                Log.e("CrudAdapter", ex.stackTraceToString())
            }

            // valueResult is the stored value as text, "null" when absent; a dotted id is resolved
            // through dataReturn instead.
            var valueResult = this@OhmyCrudAdapter.data[item["id"]].toString()
            if (item["id"].toString().contains(".")) valueResult =
                dataReturn(
                    this@OhmyCrudAdapter.data,
                    item["id"].toString(),
                    preDocument = preDocument,
                    inputData = getInputData(),
                    postDocument = postDocument
                )
                    .toString()


            var defaultDate = "-"

            // default "today" gives the current moment in the pattern for the lego name, or "-"
            // for other names; any other default is a dotted path for dataReturn or a key in data.
            if (lego.containsKey("default")) {
                if (lego["default"] == "today") {
                    defaultDate = when (lego["name"]) {
                        "datetime" -> LocalDateTime.now()
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))

                        "date" -> LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                        "time" -> LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
                        else -> "-"
                    }
                } else {
                    defaultDate = if (lego["default"].toString().contains(".")) {
                        dataReturn(
                            this@OhmyCrudAdapter.data,
                            lego["default"].toString(),
                            preDocument = preDocument,
                            inputData = getInputData(),
                            postDocument = postDocument
                        )
                            .toString()
                    } else {
                        this@OhmyCrudAdapter.data[lego["default"]].toString()
                    }
                }
            }

            var isWebview = false
            // An empty or "null" value shows a zero for amt and number, defaultDate for date rows,
            // the matching combo name if any, and hides the text for every other name.
            if (valueResult == "null" || valueResult.isEmpty())
                when {
                    lego["name"] == "amt" || lego["name"] == "number" -> {
                        binding.tvText.visibility = View.VISIBLE
                        // With decimal 2, an empty number shows 0.00 through String.format in the
                        // default locale and an empty amt goes through numberWithCommaWithPoint;
                        // without decimal both show 0.
                        val value = if (lego.containsKey("decimal"))
                            if (lego["name"] == "amt") {
                                numberWithCommaWithPoint(
                                    "0.0".parseDouble(),
                                    lego["decimal"].toString().parseInt(),
                                    appOption.sysLocale!!
                                )
                            } else {
                                String.format(
                                    "%." + lego["decimal"].toString().parseInt() + "f",
                                    "0.0".parseDouble()
                                )
                            }

                        else "0"
                        binding.tvText.text = value
                    }
                    lego["name"]== "datetime" ||
                            lego["name"]== "time" ||
                            lego["name"] == "date" -> {
                        binding.tvText.visibility = View.VISIBLE
                        binding.tvText.text = defaultDate
                    }

                    // Searches dataCodes, and subItem lists where present, for a code equal to
                    // valueResult; the text changes only on a match.
                    lego["name"] == "combo" -> {
                        try {
                            for (c in lego["dataCodes"] as List<Map<*, *>>) {
                                if (c.containsKey("subItem")) {
                                    for (s in c["subItem"] as List<Map<*, *>>) {
                                        if (s["_code"] == valueResult) {
                                            Log.e(
                                                "BasicRowAdapter", "combo : "
                                                        + s["_name"]
                                            )
                                            binding.tvText.text = s["_name"].toString()
                                        }
                                    }
                                } else {
                                    if (c["_code"].toString() == valueResult) {
                                        binding.tvText.text = c["_name"].toString()
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            Log.e("BasicRowAdapter", ex.stackTraceToString())
                            binding.tvText.text = ""
                        }
                    }
                    else -> binding.tvText.visibility = View.INVISIBLE
                }
            else {
                binding.tvText.visibility = View.VISIBLE
                when (lego["name"]) {
                    "phone", "hp" -> try {
                        // Phone numbers are formatted for the device's country; an error shows
                        // "-".
                        binding.tvText.text = PhoneNumberUtils.formatNumber(valueResult,
                            Locale.getDefault().country
                        )
                    } catch (ex: Exception) {
                        binding.tvText.text = "-"
                    }
                    "ref" -> try {
                        // A ref value is a map and its mainKey field is shown; a non-map shows
                        // "-".
                        val refValue = if (item["id"].toString().contains(".")) dataReturn(
                            this@OhmyCrudAdapter.data,
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = getInputData(),
                            postDocument = postDocument
                        ) else this@OhmyCrudAdapter.data[item["id"]]
                        binding.tvText.text =
                            (refValue as Map<*, *>)[lego["mainKey"]].toString()
                    } catch (ex: Exception) {
                        Log.e("CrudAdapter", ex.stackTraceToString())
                        binding.tvText.text = "-"
                    }
                    "combo" -> {
                        // The raw code shows unless a matching _name is found, searched in subItem
                        // lists where an entry has them: a stored "B" under a subItem with _code B
                        // and _name Beta shows Beta.
                        binding.tvText.text = valueResult
                        for (c in lego["dataCodes"] as List<Map<*, *>>) {
                            if (c.containsKey("subItem")) {
                                for (s in c["subItem"] as List<Map<*, *>>) {
                                    if (s["_code"].toString() == valueResult)
                                        binding.tvText.text = s["_name"].toString()
                                }
                            } else {
                                if (c["_code"].toString() == valueResult)
                                    binding.tvText.text = c["_name"].toString()
                            }
                        }
                    }
                    "amt" -> {
                        // A stored {"$numberLong": ...} map is unwrapped first. With decimal the
                        // amount goes through numberWithCommaWithPoint as a BigDecimal, without it
                        // through numberWithComma as a BigInteger; a failure shows 0.
                        try {
                            if (this@OhmyCrudAdapter.data.containsKey(item["id"].toString()) && this@OhmyCrudAdapter.data[item["id"]] != null) {
                                val obj = this@OhmyCrudAdapter.data[item["id"]]!!
                                if (obj.javaClass.simpleName.contains("Map")) {
                                    val objMap = this@OhmyCrudAdapter.data[item["id"]]!! as Map<*, *>
                                    if (objMap.containsKey("\$numberLong")) {
                                        valueResult = objMap["\$numberLong"].toString()
                                    }
                                }
                            }
                            binding.tvText.text = if(lego.containsKey("decimal")) numberWithCommaWithPoint(valueResult.parseBigDecimal(), lego["decimal"].toString().parseInt(), appOption.sysLocale!!)
                            else numberWithComma(valueResult.parseBigInteger(), appOption.sysLocale!!)
                        } catch (ex: Exception) {
                            binding.tvText.text = "0"
                        }
                    }
                    "number" -> {
                        try {
                            // Without a decimal setting, converting through Double truncates toward
                            // zero, so "12.7" shows 12 and "-3.9" shows -3. Non-numeric text throws
                            // and shows "0".
                            binding.tvText.text = if (lego.containsKey("decimal")) String.format(
                                "%." + lego["decimal"].toString().parseInt() + "f",
                                valueResult.toDouble()
                            )
                            else valueResult.toDouble().toInt().toString()
                        } catch (ex: Exception) {
                            binding.tvText.text = "0"
                        }
                    }
                    "link" -> {
                        // A link shows lego.text when given, otherwise the URL itself.
                        binding.tvText.text = if (lego.containsKey("text")) lego["text"].toString()
                        else valueResult
                    }
                    "date" -> {
                        // Dates use lego.format or yyyy-MM-dd, times HH:mm and datetimes
                        // yyyy-MM-dd HH:mm, with defaultDate passed along to the helper; an
                        // exception shows "-".
                        try {
                            binding.tvText.text = if (lego.containsKey("format"))
                                stringDateFormat(valueResult, lego["format"].toString(), defaultDate)
                            else {
                                stringDateFormat(valueResult, "yyyy-MM-dd", defaultDate)
                            }
                        } catch (ex: Exception) {
                            binding.tvText.text = "-"
                        }
                    }
                    "time" -> {
                        try {
                            binding.tvText.text = if (lego.containsKey("format"))
                                timeFormat(valueResult, lego["format"].toString(), defaultDate)
                            else {
                                timeFormat(valueResult, "HH:mm", defaultDate)
                            }
                        } catch (ex: Exception) {
                            binding.tvText.text = "-"
                        }
                    }
                    "datetime" -> {
                        try {
                            binding.tvText.text = if (lego.containsKey("format"))
                                stringDateFormat(valueResult, lego["format"].toString(), defaultDate)
                            else {
                                stringDateFormat(valueResult, "yyyy-MM-dd HH:mm", defaultDate)
                            }
                        } catch (ex: Exception) {
                            binding.tvText.text = "-"
                        }
                    }
                    else -> binding.tvText.text = valueResult
                }

                // Options apply to non-empty values only: replace rewrites the shown text with a
                // regex, and isWebview sets the flag passed to onWebBrowserItemClick. With regex
                // "-" and replacement ".", "a-b" shows "a.b".
                if (lego.containsKey("options")) {
                    val options = lego["options"] as Map<*, *>
                    for (opt in options) {
                        when {
                            //replace text
                            opt.key == "replace" -> {
                                val replace = options["replace"] as Map<*, *>
                                binding.tvText.text = binding.tvText.text.replace(Regex("${replace["regex"]}"), replace["replacement"].toString())
                            }
                            //isWebview for link
                            opt.key == "isWebview" -> {
                                if (toMapAny(lego["options"])["isWebview"].parseBoolean()) {
                                    isWebview = true
                                }
                            }
                        }
                    }
                }
            }

            if (isFlex) {
                binding.lyText.layoutParams = binding.lyText.layoutParams.apply {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }

            if (item.containsKey("style")) setRowStyle(
                item,
                view,
                "ViewRowTextBinding",
                context,
                isFlex
            )

            // A link without any action opens its URL on tap; isWebview stays false when the value
            // was empty.
            if (lego["name"] == "link" && !item.containsKey("action") && !rowAction.containsKey("action")) {
                view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onWebBrowserItemClick(valueResult, isWebview)
                }.also { clickDisposable = it }.addTo(disposable)
            }

            // With an action, a link tap opens the URL and then fires the action; the row's own
            // action wins over rowAction.
            if (item.containsKey("action")) binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (lego["name"] == "link") interaction.onWebBrowserItemClick(valueResult, isWebview)
                    interaction.onButtonItemClick(item, adapterPosition, this@OhmyCrudAdapter.data as MutableMap<String, Any>)
                }.also { clickDisposable = it }.addTo(disposable)
            else {
                if (rowAction.containsKey("action")) {
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (lego["name"] == "link") interaction.onWebBrowserItemClick(valueResult, isWebview)
                        interaction.onButtonItemClick(rowAction, adapterPosition, this@OhmyCrudAdapter.data as MutableMap<String, Any>)
                    }.also { clickDisposable = it }.addTo(disposable)
                }
            }
        }
    }

    /**
     * Single-thumb slider row: bounds, step and value come from lego.options and data; the value
     * is reported when the user lets go, rounded when item.decimal applies.
     */
    inner class SliderViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudSliderBinding.bind(itemView)
        private var view: View = v

        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>

            val options = if (lego.containsKey("options")) {
                lego["options"] as Map<String, Any?>
            } else {
                emptyMap<String, Any?>()
            }

            binding.slider.run {
                haloRadius = 0

                thumbTintList = ColorStateList.valueOf(Color.parseColor(appOption.main))
                trackActiveTintList = ColorStateList.valueOf(Color.parseColor(appOption.main))
                trackInactiveTintList = ColorStateList.valueOf(Color.parseColor(appOption.line))
            }

            binding.tvFrom.run {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setTextColor(Color.parseColor(appOption.baseM1))
                typeface =  this@SliderViewHolder.context.resources.getFont(R.font.pretendard_medium)
            }

            binding.tvTo.run {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setTextColor(Color.parseColor(appOption.baseM1))
                typeface =  this@SliderViewHolder.context.resources.getFont(R.font.pretendard_medium)
            }

            if (options.containsKey("max")) {
                binding.slider.valueTo = options["max"].toString().toFloat()
                binding.tvTo.text = options["max"].toString().toDouble().toInt().toString()
            } else {
                binding.tvTo.text = "1"
            }

            // Value: the stored one; else options.default, which is also reported. Parse failures
            // are logged and leave the slider's current value.
            try {
                if (data.containsKey(item["id"])) {
                    binding.slider.value = data[item["id"]].toString().toFloat()
                } else if (options.containsKey("default")) {
                    binding.slider.value = options["default"].toString().toFloat()
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        options["default"].toString().toFloat()
                    )
                }
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }

            if (options.containsKey("min")) {
                binding.slider.valueFrom = options["min"].toString().toFloat()
                binding.tvFrom.text = options["min"].toString().toDouble().toInt().toString()
            } else {
                binding.tvFrom.text = "0"
            }

            try {
                // interval becomes the step size; a value that won't parse is logged.
                if (options.containsKey("interval")) {
                    binding.slider.stepSize = options["interval"].toString().toFloat()
                }
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }

            if (options.containsKey("unit")) {
                binding.tvFrom.append(options["unit"].toString())
                binding.tvTo.append(options["unit"].toString())
            }

            if (item.containsKey("style")) {
                val rowStyle = item["style"] as Map<*, *>

                // A colour value is either a hex code or a key into the app preferences
                if (rowStyle.containsKey("trackActiveColor")) {
                    binding.slider.trackActiveTintList = ColorStateList.valueOf(
                        try {
                            if (rowStyle["trackActiveColor"].toString().contains("#")) {
                                Color.parseColor(rowStyle["trackActiveColor"].toString())
                            } else {
                                // A key into ohmyapp.pref, falling back to "#000000"; any failure
                                // gives black.
                                context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE)
                                    .getString(rowStyle["trackActiveColor"].toString(), "#000000")
                                    ?.let { Color.parseColor(it) }!!
                            }
                        } catch (e: Exception) {
                            Log.e("setRowStyle", (e.stackTraceToString()))
                            Color.parseColor("#000000")
                        }
                    )
                }

                if (rowStyle.containsKey("trackInactiveColor")) {
                    binding.slider.trackInactiveTintList = ColorStateList.valueOf(
                        try {
                            if (rowStyle["trackInactiveColor"].toString().contains("#")) {
                                Color.parseColor(rowStyle["trackInactiveColor"].toString())
                            } else {
                                context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE)
                                    .getString(rowStyle["trackInactiveColor"].toString(), "#000000")
                                    ?.let { Color.parseColor(it) }!!
                            }
                        } catch (e: Exception) {
                            Log.e("setRowStyle", (e.stackTraceToString()))
                            Color.parseColor("#000000")
                        }
                    )
                }


                if (rowStyle.containsKey("thumbColor")) {
                    binding.slider.thumbTintList = ColorStateList.valueOf(
                        try {
                            if (rowStyle["thumbColor"].toString().contains("#")) {
                                Color.parseColor(rowStyle["thumbColor"].toString())
                            } else {
                                context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE)
                                    .getString(rowStyle["thumbColor"].toString(), "#000000")
                                    ?.let { Color.parseColor(it) }!!
                            }
                        } catch (e: Exception) {
                            Log.e("setRowStyle", (e.stackTraceToString()))
                            Color.parseColor("#000000")
                        }
                    )
                }

                if (rowStyle.containsKey("trackHeight")) {
                    try {
                        binding.slider.trackHeight =
                            rowStyle["trackHeight"].toString().toDouble().toInt().dpToPx().toInt()
                    } catch (e: Exception) {
                        Log.e("CrudAdapter", e.stackTraceToString())
                    }
                }

                setRowStyle(item, view, "ViewRowCrudSliderBinding", context)
            }


            val sliderChanged = object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    // Starts from the float's text, so 3.5 gives "3.5".
                    var stringValue = slider.value.toString()

                    if (Pattern.compile("\\.", 2).matcher(stringValue).find()) {
                        // Rounding needs item.decimal and at least four digits after the point in
                        // the float's text: 0.33333334 with decimal 2 becomes 0.33, while 2.5 is
                        // sent unchanged. A three-digit decimal becomes 4, and "0" also rounds to
                        // 4 places; rounding is half up.
                        if (item.containsKey("decimal")) {
                            val data = item["decimal"]
                            var decimal: Any? = data

                            val doubleValue = slider.value.toDouble().toBigDecimal()
                            val point = Pattern.compile("\\.", 2).matcher(stringValue)

                            if (point.find()) {
                                val valueSplit = stringValue.split(".")[1]
                                if (valueSplit.length >= 4) {
                                    decimal = if (decimal.toString().toInt().toString().length == 3) {
                                        4
                                    } else {
                                        decimal?.toString()?.toInt()
                                    }

                                    stringValue =
                                        if (decimal.toString() == "0") {
                                            doubleValue.setScale(4, BigDecimal.ROUND_HALF_UP).toDouble()
                                        } else {
                                            doubleValue.setScale("${decimal}".toInt(), BigDecimal.ROUND_HALF_UP).toDouble()
                                        }.toString()
                                }
                            }
                        }
                    }

                    // The reported value keeps its fraction and any rounding above, so 3.5 is
                    // sent as 3.5.
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        stringValue.toFloat()
                    )
                }
            }

            // Old listeners are cleared so a rebind doesn't report under the previous row.
            binding.slider.clearOnSliderTouchListeners()
            binding.slider.addOnSliderTouchListener(sliderChanged)
        }
    }

    /**
     * Survey row: pages through preDocument.surveyItems, shows the current page's questions
     * through a nested adapter and submits from the last page.
     */
    inner class SurveyViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View = v
        private val binding = ViewRowSurveyBinding.bind(itemView)

        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>

            binding.previous.run {
                text = this@SurveyViewHolder.context.resources.getString(R.string.str_previous)
            }

            binding.next.run {
                text = this@SurveyViewHolder.context.resources.getString(R.string.str_next)
            }

            binding.submit.run {
                text = this@SurveyViewHolder.context.resources.getString(R.string.str_submit)
            }

            // preDocument must hold surveyItems, a list of pages each with its own surveyItems
            // list of questions; surveyIndex selects the page and setSurveyStyle turns every
            // question into one or more rows.
            val surveyItems = (preDocument["surveyItems"] as List<Map<*,*>>).toList().map{ it.toMap() }
            val items: MutableList<Map<*,*>> = mutableListOf()

            for (data in ((surveyItems[surveyIndex]["surveyItems"] as List<Map<*, *>>))) {
                for (content in  setSurveyStyle(data.toMap() as MutableMap<String, Any>)) {
                    items.add(content)
                }
            }

            val layoutManager = LinearLayoutManager(context)
            // The nested adapter gets empty metaData, no parent position and no rowAction, and is
            // not given this adapter's inputData, so it keeps its own map;
            // interaction.onSetCrudAdapter receives that adapter.
            val adapter = OhmyCrudAdapter(
                context,
                disposable,
                interaction,
                metaCode,
                items,
                mutableMapOf<Any?, Any?>(),
                data,
                null,
                preDocument,
                false,
                postDocument

            )
            binding.rvSurveyList.layoutManager = layoutManager
            binding.rvSurveyList.adapter = adapter
            interaction.onSetCrudAdapter(adapter)

            // The counter is 1-based: index 1 of 5 pages shows "2 / 5".
            binding.page.text = "${surveyIndex + 1} / ${surveyItems.size}"

            binding.previous.visibility = View.VISIBLE
            binding.next.visibility = View.VISIBLE
            binding.submit.visibility = View.GONE

            // The first page hides previous; the last hides next and shows submit, so a single
            // page shows submit only.
            if (surveyIndex == 0) {
                binding.previous.visibility = View.GONE
            }

            if (surveyIndex == surveyItems.size - 1) {
                binding.next.visibility = View.GONE
                binding.submit.visibility = View.VISIBLE
            }

            val backgroundShape = GradientDrawable()
            backgroundShape.cornerRadius = 16.dpToPx().toFloat()
            // The colour is the "Main" preference with a fixed fallback; one shape is shared by
            // all three buttons.
            backgroundShape.setColor(
                Color.parseColor(
                    context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                        .getString("Main", "#4d68f8")
                )
            )

            binding.previous.background = backgroundShape
            binding.next.background = backgroundShape
            binding.submit.background = backgroundShape

            val weight = context.resources.getFont(R.font.pretendard_medium)
            binding.previous.typeface = weight
            binding.next.typeface = weight
            binding.submit.typeface = weight

            // A click disables the button until the rebind, moves the page and rebinds only this
            // row.
            binding.previous.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.previous.isClickable = false
                    --surveyIndex
                    notifyItemChanged(adapterPosition)
                }
                .addTo(disposable)

            binding.next.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.next.isClickable = false
                    ++surveyIndex
                    notifyItemChanged(adapterPosition)
                }
                .addTo(disposable)

            binding.submit.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Submission uses lego.metaCode or the adapter's metaCode, and
                    // lego.collectionName, else metaCode when metaData has no documentMeta, else
                    // documentMeta.collection.
                    interaction.onSubmitSurvey(
                        if (lego.containsKey("metaCode")) lego["metaCode"].toString() else metaCode,
                        if (lego.containsKey("collectionName")) lego["collectionName"].toString() else if (!metaData.containsKey("documentMeta")) metaCode else (getMap(metaData["documentMeta"])["collection"].toString())
                    )
                }
                .addTo(disposable)

            // Both buttons are re-enabled at the end of every bind, undoing the disable done on
            // click.
            binding.previous.isClickable = true
            binding.next.isClickable = true

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowSurveyBinding", context)
            }
        }
    }

    /**
     * Conditional block: switchCondition picks a list of rows from item.switch using data,
     * preDocument, inputData and postDocument, and a nested adapter shows them; a null result
     * shows no rows.
     */
    inner class SwitchViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowGridBinding.bind(itemView)

        private var meta: String = metaCode

        private var view: View = v

        override fun bind(item: Map<*, *>) {
            try {
                item.let {
                    val list: List<*> =
                        switchCondition(
                            it["switch"] as List<Map<*, *>>, data, preDocument, inputData, postDocument = postDocument
                        ) as List<*>? ?: emptyList<Any>()

                    val layoutManager = LinearLayoutManager(context)
                    // Nested adapter for the rows picked by the switch condition
                    val adapter = OhmyCrudAdapter(
                        context,
                        disposable,
                        interaction,
                        metaCode,
                        list as List<Map<*, *>>,
                        metaData,
                        data,
                        parentPosition ?: adapterPosition,
                        preDocument,
                        isFlex,
                        postDocument,
                        token = null
                    )
                    // The nested adapter shares this form's inputData.
                    adapter.inputData = inputData
                    binding.rvGridList.adapter = adapter
                    binding.rvGridList.layoutManager = layoutManager

                    if (isFlex) {
                        binding.lyConstraint.updateLayoutParams {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                    //set style
                    if (it.containsKey("style")) setRowStyle(it, view, "ViewRowGridBinding", context, isFlex)
                }

            } catch (e: Exception) {
                // Any failure is logged and the row is left unbound.
                Log.e("CrudAdapter", e.stackTraceToString())
            }
        }
    }

    /**
     * On/off switch row: the state comes from userInfo or data; taps fire the row's action with a
     * one-key map and always call onSwitchItemClick.
     */
    inner class SwitchButtonViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View = v

        private val binding = ViewRowSwitchBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {
            // Thumb and track are tinted per checked state: main when on, navUnSelect and baseM2
            // when off.
            DrawableCompat.wrap(binding.sw.thumbDrawable).apply {
                val colorStates = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                )
                val toggleColor = intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.navUnSelect))
                DrawableCompat.setTintList(this, ColorStateList(colorStates, toggleColor))
            }
            DrawableCompat.wrap(binding.sw.trackDrawable).apply {
                val colorStates = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                )
                val toggleColor = intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.baseM2))
                DrawableCompat.setTintList(this, ColorStateList(colorStates, toggleColor))
            }
            item.let {
                if (it.containsKey("id")) {
                    // An id mentioning userInfo, with a non-empty token, is read from the user
                    // info JSON turned into a Map by Jackson; other ids read data, "" when absent.
                    val functionData = if (it["id"].toString().contains("userInfo") && !token.isNullOrEmpty()) {
                        val mapData: Map<*, *> = ObjectMapper().readValue(
                            userInfo.toString(), Map::class.java
                        )
                        dataReturn(mapData, it["id"].toString())
                    } else {
                        if (data.containsKey(it["id"].toString())) data[it["id"].toString()] else ""
                    }
                    // Non-boolean stored values fall back to the lego default
                    val isChecked = if (functionData is Boolean) functionData else (it["lego"] as Map<*, *>).let { lego ->
                        if (lego.containsKey("default")) {
                            (item["lego"] as Map<*, *>)["default"] as Boolean
                        } else {
                            false
                        }
                    }
                    binding.sw.isChecked = isChecked
                }
                // The action gets a map of the id's last segment to the new state: id
                // "userInfo.push" gives {push=true}. onSwitchItemClick runs on every tap, with or
                // without an action.
                binding.sw.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (item.containsKey("action")) {
                            val itemsClick = if (item["id"].toString().contains(".")) {
                                val itemClickList = item["id"].toString().split(".")
                                mutableMapOf(itemClickList.last() to binding.sw.isChecked)
                            } else {
                                mutableMapOf(item["id"].toString() to binding.sw.isChecked)
                            }
                            interaction.onButtonItemClick(
                                item,
                                this.adapterPosition,
                                itemsClick as MutableMap<String, Any>
                            )
                        }
                        interaction.onSwitchItemClick(item["id"].toString(), binding.sw.isChecked)
                    }.addTo(disposable)
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowSwitchBinding", context, isFlex)
                }
            }
        }
    }

    /**
     * Table row: lego.data is a list of rows, each a list of cell maps, turned into TableRows of
     * equal-width TextViews.
     */
    inner class TableViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowTableBinding.bind(itemView)

        private var view: View = v

        override fun bind(item: Map<*, *>) {
            try {
                item.let {
                    val data = (it["lego"] as Map<*, *>)["data"] as List<*>
                    binding.root.visibility = View.VISIBLE
                    // Old rows are removed first, so rebinding doesn't append a second table.
                    binding.lyTable.removeAllViews()
                    for (row in data) {
                        val tr = TableRow(context)
                        val trParams = TableRow.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT
                        )
                        tr.layoutParams = trParams
                        for (col in row as List<Map<*, *>>) {
                            val textView = TextView(context)
                            textView.text = ""
                            // Width 0 with weight 1 shares the row's width evenly among the cells.
                            textView.layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f)
                            if (col.containsKey("value") && !col["value"].toString().isBlank()) {
                                // A non-blank value is resolved by getDataReturn and centred; an
                                // empty cell keeps empty text and the default gravity.
                                textView.text =
                                    getDataReturn(
                                        this@OhmyCrudAdapter.data,
                                        col["value"],
                                        preDocument,
                                        inputData,
                                        postDocument = postDocument
                                    ).toString()
                                textView.gravity = Gravity.CENTER
                            }
                            // Each cell is styled from its own style map under the table-row tag.
                            if (col.containsKey("style")) setRowStyle(
                                col,
                                textView,
                                "ViewRowTableRowBinding",
                                context
                            )
                            tr.addView(textView)
                        }
                        binding.lyTable.addView(tr)
                    }
                    if (it.containsKey("style")) setRowStyle(it, view, "ViewRowTableBinding", context)
                }
            } catch (e: Exception) {
                // Any failure hides the whole table.
                binding.root.visibility = View.GONE
                Log.e("CrudAdapter", e.stackTraceToString())
            }
        }
    }

    /**
     * Editable text row: lego.name sets the keyboard, phone formatting, a numeric ceiling and a
     * length limit; the stored value or a default fills the field and is reported, and every
     * change goes through onFormatAmt.
     */
    inner class TextViewHolder(
        private val context: Context,
        private val interaction: Interaction,
        private val binding: ViewRowCrudTextBinding
    ) :
        OhmyCrudViewHolder<MutableMap<*, *>>(binding.root) {
        private var view: View = binding.root
        private var textSubscription: Disposable? = null
        private var phoneWatcher: TextWatcher? = null

        override fun bind(item: MutableMap<*, *>) {
            val data = item["lego"] as Map<*, *>
            val legoOption = if (data.containsKey("options")) toMapAny(data["options"]) else emptyMap()
            try {
                binding.etText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            // Filters and input type are reset first, since the holder may last have shown a row
            // of another kind.
            binding.etText.filters = arrayOf()
            binding.etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            // The phone watcher of the previous bind is removed before any new one is added.
            phoneWatcher?.let { binding.etText.removeTextChangedListener(it) }
            when (data["name"].toString()) {
                "hp", "ph", "phone" -> {
                    phoneWatcher = PhoneNumberFormattingTextWatcher().also { binding.etText.addTextChangedListener(it) }
                    binding.etText.inputType = InputType.TYPE_CLASS_PHONE
                }
                "number", "amt" -> {
                    binding.etText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    // Each maxValue entry is a path resolved by dataReturn; entries that fail are
                    // skipped and the smallest of the rest becomes the upper bound of a
                    // MinMaxFilter starting at 0. Paths giving 50 and 30 give the range 0 to 30;
                    // if none resolve the bound stays 0.
                    if (data.containsKey("maxValue")) {
                        val maxValue: MutableList<Int> = mutableListOf()
                        try {
                            for (item in (data["maxValue"] as List<String>)) {
                                try {
                                    maxValue.add(
                                        dataReturn(
                                            this@OhmyCrudAdapter.data,
                                            item,
                                            preDocument = preDocument,
                                            inputData = getInputData(),
                                            postDocument = postDocument
                                        ).toString().toDouble().toInt()
                                    )
                                } catch (e: Exception) {
                                    Log.e("CrudAdapter", e.stackTraceToString())
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("CrudAdapter", e.stackTraceToString())
                        }
                        // The smallest of the resolved limits becomes the upper bound
                        var max: Int = 0
                        if (maxValue.isNotEmpty()) {
                            max = maxValue[0]
                            for (valueMax in maxValue) {
                                if (max > valueMax) {
                                    max = valueMax
                                }
                            }
                        }
                        binding.etText.filters = arrayOf(MinMaxFilter("0", "$max"))
                    }
                }
                "longtext" -> {
                    binding.etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }
            }
            // lego.type "password" hides the input, as a number password for number rows.
            if (data.containsKey("type")) {
                if (data["type"] == "password") {
                    if (data["name"] == "number") binding.etText.inputType =
                        InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                    else binding.etText.inputType =
                        InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
            }
            // options.type and options.keyboardType are applied after the name, so they override
            // it: keyboardType "number" gives digits only, "numberAndFunc" signed decimals.
            for ((key, value) in legoOption) {
                when (key) {
                    "type" -> {
                        if (value == "password") {
                            if (data["name"] == "number") binding.etText.inputType =
                                InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                            else binding.etText.inputType =
                                InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                        }
                    }
                    "keyboardType" -> {
                        when (value) {
                            "number" -> {
                                binding.etText.inputType = InputType.TYPE_CLASS_NUMBER
                            }
                            "numberAndFunc" -> {
                                binding.etText.inputType =
                                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                            }
                        }
                    }
                }
            }
            // maxCount limits the length only for text, longtext and phone-like names; maxLength
            // alone sets nothing here, and 0 sets no limit.
            if (item.containsKey("validation")) {
                if ((item["validation"] as Map<*, *>).containsKey("maxCount") ||
                    (item["validation"] as Map<*, *>).containsKey("maxLength")
                ) {
                    val maxCount =
                        if ((item["validation"] as Map<*, *>).containsKey("maxCount") && data["name"].toString() in
                            listOf("text", "longtext", "hp", "ph", "phone")
                        ) parseInt((item["validation"] as Map<*, *>)["maxCount"].toString()) else 0
                    if (maxCount != 0) {
                        limitLength(binding.etText, maxCount)
                    }
                }
            }
            // bfValue holds the last text seen by the listener and is passed to onFormatAmt as the
            // previous value. df groups by thousands with the Korean symbols and rounds down:
            // 1234567.8919 formats as 1,234,567.891.
            var bfValue = ""
            val df = DecimalFormat(
                "###,###.###",
                DecimalFormatSymbols.getInstance(Locale.KOREA)
            ).apply {
                roundingMode = RoundingMode.DOWN
            }
            var inputText: String
            var isTouch = false
            // The listener is attached before any stored value or default is written below, so
            // those setText calls emit here too and reach onFormatAmt with the previous text.
            // The field is first emptied of the text of the row the holder showed before, and
            // skipInitialValue keeps that empty text from being reported.
            textSubscription?.dispose()
            binding.etText.setText("")
            binding.etText.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isTouch) {
                        if (bfValue == it.toString()) return@subscribe
                        isTouch = false
                        interaction.onChangeAmt(bfValue = bfValue, item = item)
                        inputText =
                            if (data["name"].toString() == "amt") df.format(
                                it.toString().replace(",", "").parseDouble()
                            ) else it.toString()
                        var start = 0
                        var end = 0
                        if (bfValue.isNotEmpty()) {
                            val outArray = bfValue.toCharArray()
                            val inArray = inputText.toCharArray()
                            for (index in outArray.indices) {
                                if (outArray[index] != inArray[index]) {
                                    start = index
                                    break
                                }
                            }
                            end = outArray.lastIndex - (outArray.lastIndex - start)
                            end = if (inArray[inArray.lastIndex] == outArray[outArray.lastIndex] && !inArray.last().isDigit()) {
                                start + 1
                            } else {
                                inputText.lastIndex - (outArray.lastIndex - start)
                            }
                            if (start in 0..2) {
                                if (inputText[start].isDigit() && outArray[start].isDigit()) {
                                    if (end <= inputText.lastIndex) inputText = selectDeletePeriod(
                                        inputText,
                                        start,
                                        end
                                    )
                                } else if (start == 1 && outArray[start].isDigit() && inputText.toCharArray()[start] == ',') {
                                    val cursorSetStr: String
                                    val realLength = bfValue.replace(",", "").length
                                    cursorSetStr =
                                        if (realLength >= 6) inputText.takeFirst(start + 1) else inputText.takeFirst(
                                            start - 2
                                        )
                                    end = if (cursorSetStr.lastIndex != end && realLength >= 6) {
                                        cursorSetStr.lastIndex + 2
                                    } else {
                                        cursorSetStr.lastIndex + 1
                                    }
                                    inputText = if (realLength >= 6 && end != 0) {
                                        "${inputText[start + 1]}${inputText[start]}$cursorSetStr" + inputText.dropFirst(
                                            end
                                        )
                                    } else {
                                        "${inputText[start]}${inputText[start - 1]}$cursorSetStr" + inputText.dropFirst(
                                            end
                                        )
                                    }
                                } else if (start == inputText.lastIndex && end == start) {
                                    if (inputText.last().isDigit()) inputText = bfValue
                                }
                            }
                        }
                        binding.etText.setText(inputText)
                        if (bfValue.length == 5 && inputText.length == 7) {
                            binding.etText.setSelection(start)
                        } else if ((bfValue.length == 1 || bfValue.length == 9) && end <= inputText.lastIndex) {
                            binding.etText.setSelection(end)
                        } else {
                            if (bfValue.length > inputText.length) {
                                if ((bfValue[start] == inputText[start])) {
                                    binding.etText.setSelection(end)
                                } else {
                                    binding.etText.setSelection(end + 1)
                                }
                            } else if (bfValue.length == inputText.length) {
                                binding.etText.setSelection(end)
                            } else binding.etText.setSelection(binding.etText.text.length)
                        }
                    } else {
                        // Each emitted text goes to onFormatAmt with the lego map and the previous
                        // text, and then becomes the new previous text.
                        interaction.onFormatAmt(
                            inputText = it.toString(),
                            data = data,
                            bfValue = bfValue
                        )
                        bfValue = it.toString()
                    }
                }.also { textSubscription = it }.addTo(disposable)
            // A stored non-null value fills the field; a stored null is handled by the default
            // branch below, as is a missing id further down.
            if (this@OhmyCrudAdapter.data.containsKey(item["id"])) {
                if (this@OhmyCrudAdapter.data[item["id"]] != null) {
                    // Map values carry their number under "$numberLong"
                    val value =
                        if (this@OhmyCrudAdapter.data[item["id"]]!!::class.java.simpleName.contains("Map")
                        ) (if ((this@OhmyCrudAdapter.data[item["id"]]!! as Map<*, *>)
                                .containsKey("\$numberLong")
                        ) (this@OhmyCrudAdapter.data[item["id"]]!! as Map<*, *>)["\$numberLong"].toString() else this@OhmyCrudAdapter.data[item["id"]].toString()) else this@OhmyCrudAdapter.data[item["id"]].toString()
                    // sendValue starts as the text and becomes a BigDecimal for numeric rows
                    // below.
                    var sendValue: Any = value
                    // amt is grouped by df, number shown as the text of a BigDecimal, other names
                    // after convertDataType.
                    if (data["name"].toString() == "amt") {
                        binding.etText.setText(
                            df.format(
                                value.replace(",", "").parseDouble()
                            )
                        )
                    } else if (data["name"].toString() == "number") {
                        binding.etText.setText(value.parseBigDecimal().toString())
                    } else binding.etText.setText(value.convertDataType().toString())
                    // Drop a trailing ".0" from whole numbers
                    if (data["name"].toString() == "number" || data["name"].toString() == "amt") {
                        // Only a fractional part of exactly ".0" is dropped: "12.0" shows 12,
                        // while "12.05" stays.
                        if (binding.etText.text.contains(".0") && binding.etText.text.subSequence(
                                binding.etText.text.indexOf('.'),
                                binding.etText.text.length
                            ).toString() == ".0"
                        ) {
                            binding.etText.setText(
                                binding.etText.text.subSequence(
                                    0,
                                    binding.etText.text.indexOf('.')
                                ).toString()
                            )
                        }
                    }
                    // number and amt rows report a BigDecimal of the stored text when the field
                    // isn't empty; other rows report the text.
                    if (data["name"].toString() == "number" || data["name"].toString() == "amt") {
                        if (binding.etText.text.isNotEmpty()) {
                            sendValue = value.parseBigDecimal()
                        }
                    }
                    // With chain.send one report goes out per entry, carrying that entry;
                    // otherwise a single plain report.
                    if (item.containsKey("chain")) {
                        if ((item["chain"] as Map<*, *>).containsKey("send")) {
                            for (it in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                                interaction.onCrudDataChange(item["id"].toString(), sendValue, it)
                            }
                        } else interaction.onCrudDataChange(item["id"].toString(), sendValue)
                    } else interaction.onCrudDataChange(item["id"].toString(), sendValue)
                } else {
                    if (data.containsKey("default")) {
                        val documentMeta: Map<*, *> =
                            if (metaData.containsKey("documentMeta")) metaData["documentMeta"] as Map<*, *> else emptyMap<String, Any>()
                        var insertText = data["default"].toString()
                        // A default with ${...} placeholders is filled by getVarText; a "null"
                        // result shows and reports "0" for number rows and "-" otherwise.
                        if (data["default"].toString().contains("\${")) {
                            for (strFun in findBracketTextByPattern(data["default"].toString())) {
                                insertText =
                                    getVarText(
                                        originText = insertText,
                                        text = strFun,
                                        data = this@OhmyCrudAdapter.data,
                                        documentMeta = documentMeta,
                                        lego = data as Map<String, Any?>,
                                        preDocument = preDocument,
                                        inputData = getInputData(),
                                        postDocument = postDocument
                                    )
                            }
                            if (insertText != "null") {
                                binding.etText.setText(insertText)
                            } else {
                                insertText = if (data["name"] == "number") "0" else "-"
                                binding.etText.setText(insertText)
                            }
                        } else binding.etText.setText(data["default"].toString())
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                for (it in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                                    interaction.onCrudDataChange(
                                        item["id"].toString(),
                                        insertText,
                                        it
                                    )
                                }
                            } else interaction.onCrudDataChange(item["id"].toString(), insertText)
                        } else interaction.onCrudDataChange(item["id"].toString(), insertText)
                    }
                }
            } else {
                // No stored value: only a lego.default fills the field; without one the field
                // stays empty and nothing is reported.
                if (data.containsKey("default")) {
                    val documentMeta: Map<*, *> =
                        if (metaData.containsKey("documentMeta")) metaData["documentMeta"] as Map<*, *> else emptyMap<String, Any>()
                    var insertText = data["default"].toString()
                    if (data["default"].toString().contains("\${")) {
                        for (strFun in findBracketTextByPattern(data["default"].toString())) {
                            insertText = getVarText(
                                originText = insertText,
                                text = strFun,
                                data = this@OhmyCrudAdapter.data,
                                documentMeta = documentMeta,
                                lego = data as Map<String, Any?>,
                                preDocument = preDocument,
                                inputData = getInputData(),
                                postDocument = postDocument
                            )
                        }
                        if (insertText != "null") {
                            binding.etText.setText(insertText)
                        } else {
                            insertText = if (data["name"] == "number") "0" else "-"
                            binding.etText.setText(insertText)
                        }
                    } else {
                        // A dotted string default is a path into the document data
                        if (data["default"]?.javaClass?.simpleName == "String" && data["default"].toString()
                                .contains(".")
                        ) {
                            insertText = dataReturn(
                                this@OhmyCrudAdapter.data,
                                data["default"].toString(),
                                preDocument = preDocument,
                                inputData = getInputData(),
                                postDocument = postDocument
                            ).toString()

                            // The resolved text is shown only when it is neither empty nor "null",
                            // but it is reported either way.
                            if (insertText.isNotEmpty() && insertText != "null") {
                                binding.etText.setText(insertText)
                            }
                        } else binding.etText.setText(data["default"].toString())

                    }
                    if (item.containsKey("chain")) {
                        if ((item["chain"] as Map<*, *>).containsKey("send")) {
                            for (it in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                                interaction.onCrudDataChange(item["id"].toString(), insertText, it)
                            }
                        } else interaction.onCrudDataChange(item["id"].toString(), insertText)
                    } else interaction.onCrudDataChange(item["id"].toString(), insertText)
                }
            }
            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }
            if (isFlex) {
                binding.lyConstraint.apply {
                    val params = layoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
            }
            if (item.containsKey("style")) setRowStyle(
                item,
                view,
                "ViewRowCrudTextBinding",
                context
            )
        }
    }

    /**
     * Template text row: lego.data with ${...} placeholders filled from the document, an optional
     * regex replace, and a tap action.
     */
    inner class VarTextViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private var meta : String = metaCode
        private var view: View = v
        private val binding = ViewRowTextBinding.bind(itemView)
        private var clickSubscription: Disposable? = null
        override fun bind(item: Map<*, *>) {
            try {
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e : Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            val columnAttribute = item["lego"] as Map<*, *>
            var inputTextVar = ""
            val documentMeta =
                if (metaData.containsKey("documentMeta")) metaData["documentMeta"] as Map<*, *> else emptyMap<Any?, Any?>()
            // ${'$'}{ is the literal "${"; only data containing it is treated as a template.
            if ((columnAttribute["data"]).toString().contains("${'$'}{") ) {
                inputTextVar = (columnAttribute["data"]).toString()
                val variableNames = findBracketTextByPattern(inputTextVar)
                for (variableName in variableNames) {
                    // Each placeholder is replaced in turn, the updated text going into the next
                    // call.
                    var inputText = getVarText(inputTextVar, variableName, data, documentMeta, columnAttribute as Map<String, Any?>, preDocument, getInputData(),
                        mapOf(), 0, postDocument
                    )
                    inputTextVar = inputText
                }
                // A template that comes out as "null" shows "-".
                if (inputTextVar != "null"
                ) {
                    binding.tvText.setText(inputTextVar)
                } else {
                    binding.tvText.setText("-")
                }
                // If placeholders are left after substitution, the first one's text is compiled as
                // a regex and its matches become links. The transform filter returns an empty
                // string, which Linkify prefixes with the scheme, so every match links to
                // linkScheme itself.
                if (inputTextVar.contains("${'$'}{")) {
                    val strPatternUrl: String = findBracketTextByPattern(inputTextVar)[0]
                    val urlTransFormFilter: TransformFilter =
                        object : TransformFilter {
                            override fun transformUrl(match: Matcher, url: String) = ""
                        }
                    val linkPattern = Pattern.compile(strPatternUrl)
                    val linkScheme = if (!strPatternUrl.contains("http")) "http://$strPatternUrl" else strPatternUrl
                    Linkify.addLinks(
                        binding.tvText,
                        linkPattern, linkScheme, null,
                        urlTransFormFilter
                    )
                }
            } else {
                binding.tvText.setText(columnAttribute["data"].toString())
            }
            // options.replace rewrites the shown text with replace.regex and replace.replacement.
            if (columnAttribute.containsKey("options")) {
                var ops = columnAttribute["options"] as Map<*, *>
                ops.forEach { op ->
                    if (op.key == "replace") {
                        var replaceOp = ops["replace"] as Map<*, *>
                        binding.tvText.text = binding.tvText.text.toString().replace(
                            replaceOp["regex"].toString().toRegex(), replaceOp["replacement"].toString()
                        )
                    }
                }
            }
            if (isFlex) {
                binding.lyText.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowTextBinding", context)
            }
            // One click subscription per holder; the row's action wins over the container's
            // rowAction.
            clickSubscription?.dispose()
            if (item.containsKey("action")) {
                binding.tvText.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { unit: Unit ->
                        interaction.onButtonItemClick(
                            item,
                            adapterPosition,
                            data as MutableMap<String, Any>
                        )
                    }.also { clickSubscription = it }.addTo(disposable)
            } else {
                if (rowAction.containsKey("action")) {
                    binding.tvText.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { unit: Unit ->
                            interaction.onButtonItemClick(
                                rowAction,
                                adapterPosition,
                                data as MutableMap<String, Any>
                            )
                        }.also { clickSubscription = it }.addTo(disposable)
                }
            }
        }
    }

    /**
     * Video picker row: like the image picker, a horizontal list led by a placeholder entry and
     * followed by the stored videos, handled by OhmyCrudVideoAdapter.
     */
    inner class VideoSetViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCrudVideosetBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {
            val temp = mutableListOf<Map<*, *>>()
            // 아무것도 아닌 더미데이터 하나 추가.
            temp.add(mapOf("type" to "empty"))

            // count is the number of stored videos, excluding the placeholder.
            var count = 0
            if (data.containsKey(item["id"])) {
                try {
                    // The stored value must be a list of maps; otherwise only the placeholder
                    // remains and nothing is reported.
                    temp.addAll(data[item["id"]] as MutableList<Map<String, Any?>>)
                    count = (data[item["id"]] as MutableList<Map<String, Any?>>).size

                    // onCrudDataChange 로 더미데이터부터 빼고 보내야함.
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        temp.subList(1, temp.size)
                    )
                } catch (e: Exception) {
                    Log.e("CrudAdapter", e.stackTraceToString())
                }
            }

            var isGallery = true
            if (item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>
                if (lego.containsKey("isGallery")) {
                    isGallery = parseBoolean(lego["isGallery"].toString())
                }
            }

            // setup video set item list
            val lm = LinearLayoutManager(context)
            lm.orientation = LinearLayoutManager.HORIZONTAL

            val videoAdapter = OhmyCrudVideoAdapter(
                context = context,
                disposable = disposable,
                items = temp,
                interaction = interaction,
                itemId = item["id"].toString(),
                parentAdapterPosition = parentPosition ?: adapterPosition,
                isGallery = isGallery,
                parentItem = item,
            )

            binding.rvVideoSet.apply {
                layoutManager = lm
                adapter = videoAdapter
            }
            videoAdapter.count = count
            videoAdapter.notifyDataSetChanged()

            // imageMaxCount or maxCount sets the adapter's limit through Double; when both are
            // present the later key in the map wins.
            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
                item["validation"]!!.let { v ->
                    v as Map<*, *>
                    v.mapKeys {
                        when (it.key) {
                            "imageMaxCount" -> {
                                videoAdapter.maxCount = it.value.toString().toDouble().toInt()
                                videoAdapter.notifyDataSetChanged()
                            }

                            "maxCount" -> {
                                videoAdapter.maxCount = it.value.toString().toDouble().toInt()
                                videoAdapter.notifyDataSetChanged()
                            }
                        }
                    }

                }
            }

            if (isFlex) {
                // Width is changed in place and the params assigned back so the view lays out
                // again.
                binding.lyVideoSet.apply {
                    layoutParams.width =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = layoutParams
                }
            }




            // region@ set style
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudVideosetBinding", context)
            }
            // endregion@

        }

    }

    /**
     * Video player row: resolves a media URL from the stored value, attaches the app's shared
     * media controller to the player view once it connects, and wires seek, stop, fullscreen and
     * tap handling.
     */
    inner class VideoViewHolder(
        private val context: Context,
        private var view: View,
        private val binding: ViewRowExoPlayerBinding):
        OhmyCrudViewHolder<Map<*, *>>(binding.root) {
        /**
         * Added once to the shared disposable and cleared each bind, so the previous row's
         * observers go away on rebind.
         */
        private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }
        override fun bind(item: Map<*, *>) {
            bindDisposables.clear()
            val legoObj = item["lego"] as Map<*, *>
            val styleData: Map<*, *>
            if (legoObj.containsKey("options")) {
                // options here holds playback settings such as autoPlay.
                styleData = legoObj["options"] as Map<*, *>
            } else {
                styleData = emptyMap<Any?, Any?>()
            }
            // lego.type "list" marks a list video: no controls, taps fire the action, and no
            // autoplay unless asked for.
            val isListVideo = if (legoObj.isNotEmpty() && legoObj.containsKey("type")) {
                when (legoObj["type"].toString()) {
                    "list" -> true
                    else -> false
                }
            } else {
                false
            }
            // The media path is either a map with "webPath", a list whose first map has "path", or a plain value
            var strData: String
            // A dotted id is resolved through dataReturn with empty itemData, so only preDocument,
            // inputData and postDocument paths apply; a plain id reads data. A Gson LinkedTreeMap
            // with webPath gives webPath, a list whose first map has path gives that path, and
            // anything else, or any cast failure, gives the value's text.
            if (item["id"].toString().contains(".")) {
                try {
                    if (dataReturn(
                            emptyMap<Any?, Any?>(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        )!!.javaClass.simpleName.contains("LinkedTreeMap")
                        && (dataReturn(
                            emptyMap<Any?, Any?>(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) as Map<*, *>).containsKey("webPath")
                    ) {
                        strData = (dataReturn(
                            emptyMap<Any?, Any?>(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) as Map<*, *>)["webPath"].toString()
                    } else if ((dataReturn(
                            emptyMap<Any?, Any?>(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) as List<Map<*, *>>)[0].containsKey("path")
                    ) {
                        strData = (dataReturn(
                            emptyMap<Any?, Any?>(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) as List<Map<*, *>>)[0]["path"].toString()
                    } else {
                        strData = dataReturn(
                            emptyMap<Any?, Any?>(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ).toString()
                    }
                } catch (e: java.lang.Exception) {
                    strData = dataReturn(
                        emptyMap<Any?, Any?>(),
                        item["id"].toString(),
                        preDocument = preDocument,
                        inputData = inputData,
                        postDocument = postDocument
                    ).toString()
                }
            } else {
                try {
                    if (data[item["id"]]!!.javaClass.simpleName.contains("LinkedTreeMap")
                        && (data[item["id"]] as Map<*, *>).containsKey("webPath")
                    ) {
                        strData = (data[item["id"]] as Map<*, *>)["webPath"].toString()
                    } else if ((data[item["id"]] as List<Map<*, *>>)[0].containsKey("path")) {
                        strData = (data[item["id"]] as List<Map<*, *>>)[0]["path"].toString()
                    } else {
                        strData = data[item["id"]].toString()
                    }
                } catch (e: java.lang.Exception) {
                    strData = data[item["id"]].toString()
                }
            }
            // Empty, "[]" and "null" hide the row.
            if (strData.isNotEmpty() && strData != "[]" && strData != "null") {
                if (!strData.contains("http")) {
                    strData = "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.example/") + strData
                }

                var mediaItem = MediaItem.fromUri(strData)
                // The controller connects asynchronously: the player is set up once it has connected,
                // at once when it already has, instead of blocking the main thread until it does.
                App.controllerFuture.addListener({
                    val controller = App.controllerFuture.get()
                    binding.videoView.player = controller
                    binding.videoView.controllerShowTimeoutMs = 10000
                    binding.videoView.controllerAutoShow = false
                    controller.setMediaItem(mediaItem)
                    // A controller that is already playing keeps playing. Otherwise
                    // options.autoPlay decides, and without it list videos wait while other videos
                    // start.
                    controller.playWhenReady = if (!controller.isPlaying) {
                        if (styleData.containsKey("autoPlay")) {
                            styleData["autoPlay"] as Boolean
                        } else {
                            if (isListVideo) {
                                false
                            } else {
                                true
                            }
                        }
                    } else {
                        true
                    }
                    // Starts the new item from index 0 at position 0, then prepares it.
                    controller.seekTo(0, 0)
                    controller.prepare()
                    exoPlayer = controller

                    exoPlayerSeekTo.asObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if(exoPlayerSeekTo.value > 0){
                                exoPlayer!!.seekTo(exoPlayerSeekTo.value)
                                exoPlayerSeekTo.set(0L)
                            }
                        }.let { bindDisposables.add(it) }

                    exoPlayerIsPlaying.asObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if(!exoPlayerIsPlaying.value){
                                exoPlayer!!.stop()
                                exoPlayerIsPlaying.set(true)
                            }
                        }.let { bindDisposables.add(it) }

                    // The fullscreen button reports the URL, the current position and the playing
                    // state.
                    binding.videoView.findViewById<View>(R.id.exo_fullscreen).clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (exoPlayer != null) {
                            interaction.onExoPlayerFullscreenChange(strData, exoPlayer!!.currentPosition, exoPlayer!!.isPlaying)
                        }
                    }.let { bindDisposables.add(it) }

                    try{
                        // interaction gets the controller; failures there are only logged.
                        interaction.onSendExoPlayer(exoPlayer!!)
                    }catch (e : Exception){
                        Log.e("CrudAdapter", e.stackTraceToString())
                    }
                }, MoreExecutors.directExecutor())

                //full screen player select
                if(isListVideo){
                    //background 클릭시 full screen
                    binding.videoView.useController = false
                    if(item.containsKey("action")){
                        binding.videoView.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                            interaction.onButtonItemClick(item, adapterPosition)
                        }.let { bindDisposables.add(it) }
                    }else{
                        if(rowAction.containsKey("action")){
                            binding.videoView.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                                interaction.onButtonItemClick(rowAction, adapterPosition)
                            }.let { bindDisposables.add(it) }
                        }
                    }
                }else{
                    //full screen 버튼 클릭시 full screen
                    binding.videoView.findViewById<View>(R.id.exo_fullscreen).clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (exoPlayer != null) {
                            interaction.onExoPlayerFullscreenChange(strData, exoPlayer!!.currentPosition, exoPlayer!!.isPlaying)
                        }
                    }.let { bindDisposables.add(it) }
                }

                //Responsive part
                if (isFlex) {
                    binding.lyConstraint.let {
                        it.updateLayoutParams<ViewGroup.LayoutParams> {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                }

                if (item.containsKey("style")) {
                    Log.e("CrudAdapter", "edit video read style")
                    // Styled through the extension form of setRowStyle with the list video tag.
                    item.setRowStyle(
                        view,
                        "ViewRowListVideoBinding",
                        context,
                        isFlex
                    )
                }

            } else {
                // No media: the row and the player view are hidden.
                binding.lyConstraint.visibility = View.GONE
                binding.videoView.visibility = View.GONE
            }
        }
    }

    // Binds an image-set row: a pager when there are several images, a single zoomable image otherwise.
    inner class ViewModeImageSetViewHolder(private val context: Context, v: View):
        OhmyCrudViewHolder<Map<*, *>>(v) {
        internal val binding = ViewRowImageSetBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        private var pageCallback: ViewPager2.OnPageChangeCallback? = null

        override fun bind(item: Map<*, *>) {
            binding.tvImageSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            binding.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))
            val itemMap = item["lego"] as Map<*, *>
            val itemList = arrayListOf<String>()
            // The adapter wraps itemList, which is filled below, and gets the holder's position;
            // notifyDataSetChanged runs once the list is filled.
            val adapter = OhmyImageSetViewAdapter(context as Activity, itemList, false, interaction, disposable, data, metaData, metaCode, position, item as Map<String, Any>)
            val imageOption = if(itemMap.containsKey("options")) itemMap["options"].toMapAny() else emptyMap<String, Any?>()
            // A dotted id is a dataReturn path, a plain id a key in data; a value that isn't a
            // list of maps gives an empty list.
            if(item["id"].toString().contains(".")) {
                try {
                    data.dataReturn(item["id"].toString(), preDocument = preDocument, inputData = getInputData(), postDocument = postDocument) as List<Map<*, *>>
                } catch(e: Exception) {
                    listOf<Map<*, *>>()
                }
            } else {
                if(data.containsKey(item["id"])) {
                    try {
                        data[item["id"]] as List<Map<*, *>>? ?: listOf<Map<*, *>>()
                    } catch (e: Exception) {
                        Log.e("CrudAdapter", e.stackTraceToString())
                        listOf<Map<*, *>>()
                    }
                } else {
                    listOf<Map<*, *>>()
                }
            }?.let {
                // A key that is present but holds null is treated as an empty list, so the row
                // falls through to the no-image case below.
                if(it.isNotEmpty()) {
                    it.forEach { img -> itemList.add(img["path"].toString()) }
                    if(it.size > 1) {
                        binding.lyImageSetViewPager.visibility = View.VISIBLE
                        binding.ivImageSet.visibility = View.GONE
                        binding.tvImageSetCnt.text = "1 / ${itemList.size}"
                        binding.vpImageSet.adapter = adapter
                        pageCallback?.let(binding.vpImageSet::unregisterOnPageChangeCallback)
                        binding.vpImageSet.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                binding.tvImageSetCnt.text = "${position + 1} / ${itemList.size}"
                            }
                        }.also { pageCallback = it })
                        binding.vpImageSet.setPageTransformer(DepthPageTransformer())
                        adapter.notifyDataSetChanged()
                    } else {
                        binding.lyImageSetViewPager.visibility = View.GONE
                        binding.ivImageSet.visibility = View.VISIBLE
                        try {
                            if(itemList[0].contains("http")) {
                                if(imageOption["origin"].parseBoolean()) {
                                    Glide.with(view).load(itemList[0]).into(binding.ivImageSet)
                                } else {
                                    Glide.with(view).load(itemList[0]).centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivImageSet)
                                }
                            } else {
                                if(imageOption["origin"].parseBoolean()) {
                                    Glide.with(view).load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.example/"}${itemList[0]}").into(binding.ivImageSet)
                                } else {
                                    Glide.with(view).load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.example/"}${itemList[0]}").centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivImageSet)
                                }
                            }
                            Zoomy.Builder(context as Activity).target(binding.ivImageSet).enableImmersiveMode(false)
                                .tapListener {
                                    if(item.containsKey("action")) {
                                        interaction.onButtonItemClick(item, adapterPosition, data as MutableMap<String, Any>)
                                    } else {
                                        if(rowAction.containsKey("action")) {
                                            interaction.onButtonItemClick(rowAction, adapterPosition, data as MutableMap<String, Any>)
                                        } else {
                                            interaction.onImageDoubleTapClick(itemList[0])
                                        }
                                    }
                                }
                                .register()
                        } catch(e: Exception) {
                            Log.e("CrudAdapter", e.stackTraceToString())
                            binding.ivImageSet.visibility = View.GONE
                        }
                    }
                } else {
                    if(itemMap.containsKey("defaultImageUrl")) {
                        binding.lyImageSetViewPager.visibility = View.GONE
                        binding.ivImageSet.visibility = View.VISIBLE
                        if(imageOption["origin"].parseBoolean()) {
                            Glide.with(view).load("${itemMap["defaultImageUrl"]}").into(binding.ivImageSet)
                        } else {
                            Glide.with(view).load("${itemMap["defaultImageUrl"]}").centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivImageSet)
                        }
                        Zoomy.Builder(context as Activity).target(binding.ivImageSet).enableImmersiveMode(false)
                            .tapListener {
                                if(item.containsKey("action")) {
                                    interaction.onButtonItemClick(item, adapterPosition, data as MutableMap<String, Any>)
                                } else {
                                    if(rowAction.containsKey("action")) {
                                        interaction.onButtonItemClick(rowAction, adapterPosition, data as MutableMap<String, Any>)
                                    } else {
                                        interaction.onImageDoubleTapClick("${itemMap["defaultImageUrl"]}")
                                    }
                                }
                            }
                            .register()
                    } else {
                        binding.lyImageSetViewPager.visibility = View.GONE
                        binding.ivImageSet.visibility = View.GONE
                    }
                }
            }
            with(binding.lyConstraint) {
                if(isFlex) {
                    val params = this.layoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowImageSetBinding", context, isFlex)
            }
        }
    }

    inner class ViewModeImageViewHolder(private val context : Context, private var view : View) : OhmyCrudViewHolder<Map<*,*>>(view) {
        private var meta = metaCode
        private val binding: ViewRowSimpleImageBinding = ViewRowSimpleImageBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*,*>
            val options = (if (lego.containsKey("options"))  toMapAny(lego["options"]) else mapOf<String, Any?>())
            binding.ivSimpleImage.visibility = View.VISIBLE
            if (lego["name"]=="userInfo"){
                try{
                    val token = this@OhmyCrudAdapter.token
                    if(token.isNotEmpty() && userInfo.has(lego["mainKey"].toString())) {
                        val imageUrl = userInfo.getString(lego["mainKey"].toString())
                        try{
                            if(imageUrl.contains("http")){
                                Glide
                                    .with(view)
                                    .load(imageUrl)
                                    .centerCrop()
                                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                    .into(binding.ivSimpleImage)
                            }else{
                                Glide
                                    .with(view)
                                    .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + imageUrl)
                                    .centerCrop()
                                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                    .into(binding.ivSimpleImage)
                            }
                        }catch (e:Exception){
                            binding.ivSimpleImage.visibility = View.GONE
                        }
                    } else {
                        binding.ivSimpleImage.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    binding.ivSimpleImage.visibility = View.GONE
                    Log.e("CrudAdapter",e.stackTraceToString())
                }
            } else if (lego["name"]=="urlImage"){
                try{
                    val url = lego["data"].toString()
                    if(url.contains("http")){
                        if(parseBoolean(options["origin"])) {
                            Glide
                                .with(view)
                                .load(url)
                                .into(binding.ivSimpleImage)
                        } else {
                            Glide
                                .with(view)
                                .load(url)
                                .centerCrop()
                                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                .into(binding.ivSimpleImage)
                        }
                    } else {
                        if(parseBoolean(options["origin"])) {
                            Glide
                                .with(view)
                                .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + url)
                                .into(binding.ivSimpleImage)
                        }else{
                            Glide
                                .with(view)
                                .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + url)
                                .centerCrop()
                                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                .into(binding.ivSimpleImage)
                        }
                    }
                }catch (e:Exception){
                    binding.ivSimpleImage.visibility = View.GONE
                }
            }else if (item["id"].toString().contains(".")){
                var imageUrl = try{
                    (dataReturn(
                        itemData = data,
                        itemId = item["id"].toString(),
                        preDocument =preDocument,
                        inputData = getInputData(),
                        postDocument = postDocument
                    ) as List<Map<*,*>>)[0]["path"].toString()
                }catch (e:Exception){
                    dataReturn(
                        itemData = data,
                        itemId = item["id"].toString(),
                        preDocument =preDocument,
                        inputData = getInputData(),
                        postDocument = postDocument
                    ).toString()
                }
                if(imageUrl.isEmpty()) imageUrl = appOption.defaultUserImage.toString()
                if(imageUrl.contains("http")){
                    if(parseBoolean(options["origin"])) {
                        Glide
                            .with(view)
                            .load(imageUrl)
                            .into(binding.ivSimpleImage)
                    } else {
                        Glide
                            .with(view)
                            .load(imageUrl)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivSimpleImage)
                    }
                } else {
                    if(parseBoolean(options["origin"])) {
                        Glide
                            .with(view)
                            .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + imageUrl)
                            .into(binding.ivSimpleImage)
                    }else{
                        Glide
                            .with(view)
                            .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/") + imageUrl)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivSimpleImage)
                    }
                }
            }

            if(isFlex) {
                val baseLayoutParams = binding.lySimpleImage.layoutParams

                binding.lySimpleImage.run {
                    layoutParams= baseLayoutParams.apply {
                        width= LinearLayout.LayoutParams.WRAP_CONTENT
                    }
                }
            }

            if (item.containsKey("style")){
                setRowStyle(item,view,"ViewRowSimpleImageBinding",context)
            }

            if (item.containsKey("action")) {
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item, adapterPosition)
                    }
                    .addTo(disposable)
            } else if (rowAction.containsKey("action")) {// 해당 에디팅 폼의 액션이 존재 하면
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(rowAction, adapterPosition)
                    }
                    .addTo(disposable)
            }
            if (item.containsKey("chain")){
                if((item["chain"] as Map<*, *>).containsKey("send")){
                    (item["chain"] as Map<*, *>)["send"].let {
                        val sendList = it as List<Map<*, *>>
                        sendList.forEach { chain ->
                            interaction.onChain(item,chain,adapterPosition)
                        }
                    }
                }
            }
        }
    }
}
