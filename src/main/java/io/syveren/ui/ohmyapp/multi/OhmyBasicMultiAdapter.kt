package io.syveren.ui.ohmyapp.multi

import android.Manifest
import android.app.Activity
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.syveren.App
import android.widget.ImageView
import io.syveren.databinding.CalendarDayLayoutBinding
import com.kizitonwose.calendarview.ui.ViewContainer
import io.syveren.AppOptions
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import org.json.JSONObject
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.syveren.R
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.utils.setRowStyle
import android.util.Log
import io.syveren.utils.parseBoolean
import io.syveren.utils.toMapAny
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import io.syveren.databinding.ViewGoogleMapViewBinding
import io.syveren.model.DocumentObject
import io.syveren.ui.GoogleMapFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.dataReturn
import java.time.DayOfWeek
import java.time.temporal.WeekFields
import java.util.Locale
import android.annotation.SuppressLint
import android.graphics.Color
import android.webkit.JavascriptInterface
import android.net.Uri
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowCalendarBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.rx.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth
import io.syveren.databinding.ViewRowChartBinding
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import android.content.Context.MODE_PRIVATE
import android.graphics.Typeface
import android.os.Build
import androidx.annotation.RequiresApi
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import io.syveren.ui.ohmyapp.chat.OhmyChatRoomListFragment
import kotlin.random.Random
import android.graphics.drawable.StateListDrawable
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.utils.convertDataType
import io.syveren.utils.dpToPx
import io.syveren.utils.getColor
import io.syveren.utils.toListOfMaps
import android.text.InputType
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import io.syveren.databinding.RowHorizontalBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.ui.ohmyapp.edit.OhmyCrudCheckBoxAdapter
import io.syveren.utils.dateFormat
import io.syveren.utils.setAlignFlexBoxLayout
import io.syveren.utils.showAlertDialog
import io.syveren.utils.stringDateFormat
import io.syveren.utils.timeFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import io.syveren.utils.MinMaxFilter
import io.syveren.utils.extractNumber
import io.syveren.utils.getDataReturn
import io.syveren.utils.limitLength
import io.syveren.utils.parseInt
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import android.content.res.ColorStateList
import android.webkit.WebView
import android.widget.LinearLayout
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getVarText
import io.syveren.utils.parseBigDecimal
import io.syveren.utils.parseBigInteger
import io.syveren.utils.parseDouble
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import io.syveren.databinding.ViewRowGoogleAdMobBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.utils.SafeFlexboxLayoutManager
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowNaverMapBinding
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.drawable.toDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.syveren.utils.getIcon
import io.syveren.utils.livePushCount
import io.syveren.utils.switchCondition
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.HORIZONTAL
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.ui.ohmyapp.list.OhmyImageFilterAdapter
import io.syveren.ui.ohmyapp.list.OhmyImageNestSetViewAdapter
import io.syveren.utils.getList
import io.syveren.utils.getMap
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.ui.ohmyapp.list.OhmyImageSetItemViewAdapter
import io.syveren.ui.ohmyapp.list.OhmyImageSetViewAdapter
import io.syveren.utils.DepthPageTransformer
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import com.jakewharton.rxbinding3.view.touches
import io.syveren.utils.drawableToBitmap
import io.syveren.utils.startMarkdown
import net.daum.mf.map.api.MapPOIItem
import net.daum.mf.map.api.MapPoint
import net.daum.mf.map.api.MapView
import io.syveren.ui.ohmyapp.list.OhmyMultiCategoryAdapter
import android.view.ViewGroup.MarginLayoutParams
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.utils.GridSpacingItemDecoration
import io.syveren.utils.reduceDragSensitivity
import io.syveren.utils.removeItemDecorations
import io.syveren.utils.setScrollSensitivity
import io.syveren.utils.toListAny
import io.syveren.utils.toMutableMapAny
import com.google.gson.Gson
import com.google.common.util.concurrent.MoreExecutors
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.ui.ohmyapp.list.OhmyCheckBoxAdapter
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.ui.TempNaverMapFragment
import io.syveren.ui.ohmyapp.list.OhmySingleCategoryAdapter
import io.syveren.utils.correctStringNumber
import io.syveren.databinding.ViewRowOhmyappListBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.ui.ohmyapp.list.OhmyOrderCategoryAdapter
import io.syveren.utils.getLoginUserId
import io.syveren.databinding.ViewRowProductVariantsBinding
import io.syveren.ui.ohmyapp.OhmyProductVariantsRadioAdapter
import io.syveren.databinding.ViewRowCrudRadioGroupBinding
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.ui.ohmyapp.edit.OhmyCrudRadioAdapter
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.ui.ohmyapp.list.OhmyRefMultiAdapter
import android.view.MotionEvent
import androidx.core.view.children
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import io.syveren.databinding.ViewRowReservationBinding
import android.webkit.WebSettings
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import io.syveren.databinding.ViewRowRichTextBinding
import io.syveren.databinding.ViewRowScheduleCalendarBinding
import kotlin.collections.emptyList
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.ui.ohmyapp.list.OhmySingleCombineCategoryAdapter
import io.syveren.utils.ItemSpaceDecorator
import androidx.core.graphics.drawable.DrawableCompat
import io.syveren.databinding.ViewRowSurveyBinding
import io.syveren.databinding.ViewRowSwitchBinding
import io.syveren.ui.ohmyapp.edit.OhmyCrudAdapter
import io.syveren.utils.setSurveyStyle
import android.view.Gravity
import android.widget.TableRow
import com.google.android.material.tabs.TabLayout
import io.syveren.databinding.ViewRowTabBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.ui.ohmyapp.list.OhmyTagItemAdapter
import io.syveren.databinding.LayoutToolbarBinding
import io.syveren.databinding.ViewRowTournamentBinding
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.jakewharton.rxbinding3.view.focusChanges
import io.syveren.utils.getImageSingle
import kotlin.jvm.internal.Ref
import android.telephony.PhoneNumberUtils
import android.text.util.Linkify
import io.syveren.utils.convertNumberToKorean
import io.syveren.utils.convertNumberWithKorean
import io.syveren.utils.numberWithComma
import io.syveren.utils.numberWithCommaWithPoint
import io.syveren.utils.parseLong
import java.time.LocalTime
import java.util.regex.Pattern
import android.view.WindowManager
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import android.widget.ImageButton
import androidx.media3.common.MediaItem
import com.jakewharton.rxbinding2.view.RxView
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import io.syveren.databinding.ViewRowVideoBinding

/**
 * Adapter over a list of maps. It also holds playback, tournament, survey and tab state as fields,
 * which view holders can read and replace through the getters and setters below.
 */
class OhmyBasicMultiAdapter(private val context: Activity, private val metaCode: String, private val list: List<Map<*, *>>, val disposable: AutoDisposable, val interaction: Interaction, private val preDocument: Map<String, Any?> = mutableMapOf<String, Any?>(), private val isFlex: Boolean = false, var parentPosition: Int? = null, private val aggregateData: Map<String, Any?> = mutableMapOf<String, Any?>(), internal var inputData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(), private val crudData: Map<String, Any?>? = mutableMapOf<String, Any?>(), var isFloating: Boolean = false, val lifecyle: Lifecycle? = null, private val isSwipe: Boolean = false, private val postDocument: Map<String, Any?> = mutableMapOf<String, Any?>(), private val rowAction: Map<String, Any?> = mutableMapOf<String, Any?>(), private val isTab: Boolean = false) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
  internal val appOption: AppOptions = App.appOptions

  internal var timeLoopPosition: Variable<Int> = Variable(0);

  internal var timeJump: Variable<Int> = Variable(0)

  private var speedRate: Variable<Double> = Variable(1.0)

  internal var timeLoop: Variable<Boolean> = Variable(false)

  private var chainYoutubeId: Variable<String> = Variable("")

  private var timeValueId: Variable<String> = Variable("")

  internal var timeValueStart: Variable<Int> = Variable(0)

  internal var timeValueEnd: Variable<Int> = Variable(0)

  private var scrollToPosition: Variable<Int> = Variable(0)

  internal var youtubePlayer: YouTubePlayer? = null

  internal var youtubePlayerView: YouTubePlayerView? = null

  private var exoPlayer: MediaController? = null

  private var exoPlayerSeekTo: Variable<Long> = Variable(0L)

  private var exoPlayerIsPlaying: Variable<Boolean> = Variable(true)

  /**
   * Chooses the token at construction. If isOhmyapp() and ohmyServiceUrl is blank, ohmyToken is
   * used; otherwise token is used. Any of these values being null throws here, so the adapter
   * cannot be created.
   */
  private val token: String = if (isOhmyapp()) { if (appOption.ohmyServiceUrl!!.isBlank()) appOption.ohmyToken!! else appOption.token!! } else appOption.token!!

  /**
   * Picks userInfo by the same rule as token, so both always come from the same source.
   */
  private val userInfo: JSONObject = (if (isOhmyapp()) { if (appOption.ohmyServiceUrl!!.isBlank()) appOption.ohmyUserInfo else appOption.userInfo} else appOption.userInfo).toJsonObject()

  private var chainVisblePosition: Int? = null

  private var chainVisble: Variable<Boolean> = Variable(true)

  private var webViewSendToJavaScript: Variable<Map<String, Any?>> = Variable(mutableMapOf())

  private var tournamentSelect: MutableList<MutableMap<String, Any?>> = mutableListOf()

  private var tournamentRoundResult: MutableList<Map<String, Any?>> = mutableListOf()

  private var tournamentResult: MutableMap<String, Any> = mutableMapOf<String, Any>()

  private var tournamentIndex: Int = 0

  /**
   * Rounds count from 1, while tournamentIndex and surveyIndex start at 0.
   */
  private var currentRound: Int = 1

  private var endRound: Int = 0

  private var totalRound = 0

  private var surveyIndex: Int = 0

  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  lateinit var shuffled: MutableList<MutableMap<String, Any?>>

  private var dataChangeSet: Variable<Map<String, Any?>> = Variable(mutableMapOf<String, Any?>())

  private var loadedTabData: Variable<Map<String, Any?>> = Variable(mutableMapOf<String, Any?>())

  private var selectedTabPosition: Variable<Int> = Variable(0)

  private var tabItemPosition: Variable<Int> = Variable(0);

  /**
   * Evaluated once, when the adapter is built. If fine location is granted later, this stays null,
   * so callers must handle a missing tracker.
   */
  private val gpsTracker =
    if (allPermissionsGranted()) GpsTracker(context) else null

  internal var isYoutubePlaying: Boolean = true

  /**
   * Handler() binds to the Looper of the constructing thread. Building the adapter on a thread
   * without a Looper throws.
   */
  private var handler = Handler()

  /**
   * Replaces the whole Variable rather than its value. Anything still holding the old instance
   * keeps reading the old one.
   */
  fun setTimeJump(num: Variable<Int>) {
    this.timeJump = num
  }

  fun getTimeJump(): Variable<Int> {
    return this.timeJump
  }

  /**
   * Merges into the existing map rather than replacing it. Matching keys are overwritten and other
   * keys are kept. The map passed to the constructor is the same instance, so the caller sees
   * these writes.
   */
  fun setInputData(map: Map<String, Any?>) {
    this.inputData.putAll(map)
  }

  fun setSpeedRate(num: Variable<Double>) {
    this.speedRate = num
  }

  fun getSpeedRate(): Variable<Double> {
    return this.speedRate
  }

  fun setTimeLoop(num: Variable<Boolean>) {
    this.timeLoop = num
  }

  fun getTimeLoop(): Variable<Boolean> {
    return this.timeLoop
  }

  fun setChainYoutubeId(num: Variable<String>) {
    this.chainYoutubeId = num
  }

  fun getChainYoutubeId(): Variable<String> {
    return this.chainYoutubeId
  }

  fun setTimeValueId(num: Variable<String>) {
    this.timeValueId = num
  }

  fun getTimeValueId(): Variable<String> {
    return this.timeValueId
  }

  fun setTimeValueStart(num: Variable<Int>) {
    this.timeValueStart = num
  }

  fun getTimeValueStart(): Variable<Int> {
    return this.timeValueStart
  }

  fun setTimeValueEnd(num: Variable<Int>) {
    this.timeValueEnd = num
  }

  fun getTimeValueEnd(): Variable<Int> {
    return this.timeValueEnd
  }

  
  fun setScrollToPosition(num: Variable<Int>) {
    this.scrollToPosition = num
  }

  fun getScrollToPosition(): Variable<Int> {
    return this.scrollToPosition
  }

  fun setExoPlayer(ep: MediaController?) {
    this.exoPlayer = ep
  }

  fun getExoPlayer(): MediaController? {
    return exoPlayer
  }

  fun setExoPlayerSeekTo(num: Variable<Long>) {
    this.exoPlayerSeekTo = num
  }

  fun getExoPlayerSeekTo(): Variable<Long> {
    return this.exoPlayerSeekTo
  }

  fun setExoPlayerIsPlaying(isPlaying: Variable<Boolean>) {
    this.exoPlayerIsPlaying = isPlaying
  }

  fun getExoPlayerIsPlaying(): Variable<Boolean> {
    return this.exoPlayerIsPlaying
  }

  fun getToken(): String {
    return this.token;
  }

  fun getUserInfo(): JSONObject {
    return this.userInfo;
  }

  /**
   * Null is a valid value and is returned unchanged by the getter.
   */
  fun setChainVisblePosition(num: Int?) {
    this.chainVisblePosition = num
  }

  fun getChainVisblePosition(): Int? {
    return this.chainVisblePosition
  }

  fun setChainVisble(bool: Variable<Boolean>) {
    this.chainVisble = bool
  }

  fun getChainVisble(): Variable<Boolean> {
    return chainVisble
  }

  fun setWebViewSendToJavaScript(data: Variable<Map<String, Any?>>) {
    this.webViewSendToJavaScript = data
  }

  fun getWebViewSendToJavaScript(): Variable<Map<String, Any?>> {
    return this.webViewSendToJavaScript
  }

  fun setTournamentSelect(data: MutableList<MutableMap<String, Any?>>) {
    this.tournamentSelect = data
  }

  fun getTournamentSelect(): MutableList<MutableMap<String, Any?>> {
    return this.tournamentSelect
  }

  fun setTournamentRoundResult(data: MutableList<Map<String, Any?>>) {
    this.tournamentRoundResult = data
  }

  fun getTournamentRoundResult(): MutableList<Map<String, Any?>> {
    return this.tournamentRoundResult
  }

  fun setTournamentResult(data: MutableMap<String, Any>) {
    this.tournamentResult = data
  }

  fun getTournamentResult(): MutableMap<String, Any> {
    return this.tournamentResult
  }

  fun setTournamentIndex(index: Int) {
    this.tournamentIndex = index
  }

  fun getTournamentIndex(): Int {
    return this.tournamentIndex
  }

  fun setCurrentRound(data: Int) {
    this.currentRound = data
  }

  fun getCurrentRound(): Int {
    return this.currentRound
  }

  fun setEndRound(data: Int) {
    this.endRound = data
  }

  fun getEndRound(): Int {
    return this.endRound
  }

  fun setTotalRound(data: Int) {
    this.totalRound = data
  }

  fun getTotalRound(): Int {
    return this.totalRound
  }

  fun setDataChangeSet(data: Variable<Map<String, Any?>>) {
    this.dataChangeSet = data
  }

  fun getDataChangeSet(): Variable<Map<String, Any?>> {
    return this.dataChangeSet
  }

  fun setLoadedTabData(data: Variable<Map<String, Any?>>) {
    this.loadedTabData = data
  }

  fun getLoadedTabData(): Variable<Map<String, Any?>> {
    return this.loadedTabData
  }

  fun setSelectedTabPosition(data: Variable<Int>) {
    this.selectedTabPosition = data
  }

  fun getSelectedTabPosition(): Variable<Int> {
    return this.selectedTabPosition
  }

  fun setTabItemPosition(data: Variable<Int>) {
    this.tabItemPosition = data
  }

  fun getTabItemPosition(): Variable<Int> {
    return this.tabItemPosition
  }

  companion object {
    const val TAG: String = "OhmyBasicMultiAdapter"
    /**
     * Location permission checked when gpsTracker is initialized.
     */
    private val REQUIRED_PERMISSIONS = arrayOf(
      Manifest.permission.ACCESS_FINE_LOCATION)
  }

  /**
   * Counts only list. The other maps passed in add no rows.
   */
  override fun getItemCount(): Int {
    return list.size
  }

    /**
     * Inner so it can read the adapter's isFlex. Its own context parameter shadows the adapter's
     * Activity inside this class.
     */
    inner class EmptyViewHolder(private val context: Context, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        /**
         * ViewBinding.bind throws when a required child view is missing. This holder must
         * therefore only receive a view_row_margin inflation, as type 4 gives it.
         */
        private val binding = ViewRowMarginBinding.bind(v)
        private var view = v

        override fun bind(item: Map<*, *>) {
            // Only rows carrying a "style" key are restyled; other rows leave the view as it
            // already is. The string tells setRowStyle which binding's layout it is styling, so it
            // has to stay in step with the binding above.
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

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseMultiViewHolder<Map<*, *>> {
        // Holds the inflated row in branches that inflate before constructing the holder; the
        // other branches inflate inline.
        var view: View? = null


        when (viewType) {
            -1 -> {
                // Passing parent gives the row its layout params. attachToRoot is false because
                // RecyclerView adds the view itself and would reject a view that already has a
                // parent.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                return FailViewHolder(context, view)
            }
            1 -> {
                return ToolbarViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_toolbar, parent, false)
                )
            }
            2 -> {
                return MultiListViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_recylerview_multi, parent, false),
                    context
                )
            }
            // Same holder and layout as the fallback branch, so type 3 and any unlisted type look
            // identical.
            3 -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_text, parent, false)
                return VarTextViewHolder(context, view)

            }
            4 -> {
                return EmptyViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_margin, parent, false)
                )
            }
            5 -> {
                return ButtonViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_button, parent, false)
                )
            }
            // view_row_grid is shared by types 6, 7, 10, 12 and 42. Changing that layout affects
            // all five holders.
            6 -> {
                return GridViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                )
            }
            7 -> {
                return RowListViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                )
            }
            8 -> {
                return SimpleImageViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_simple_image, parent, false)
                )
            }
            9 -> {
                return SwitchViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_switch, parent, false)
                )
            }
            10 -> {
                return SwitchConditionViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                )
            }
            // Shares view_recylerview_multi with type 2.
            11 -> {
                return MultiReadViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_recylerview_multi, parent, false)
                )
            }
            12 -> {
                return FlexViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                )
            }
            13 -> {
                return MultipleCheckGroupViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_check_box_group, parent, false)
                )

            }
            14 -> {
                return CalendarViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_calendar, parent, false)
                )
            }
            15 -> {
                // view_row_text also backs types -1, 3, 16, 39 and the fallback branch.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                return EvalViewHolder(context, view)
            }
            16 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                return MonthPickerViewHolder(context, view)
            }
            17 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_naver_map, parent, false)
                return NaverMapViewHolder(context, view)
            }
            18 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_text, parent, false)
                // Only types 18, 59, 61, 62 and 63 receive interaction. It is null unless the
                // caller passed one, so those holders must accept a null listener.
                return EditTextViewHolder(context, this.interaction, ViewRowCrudTextBinding.bind(view))
            }
            19 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_radio_group, parent, false)
                return RadioViewHolder(context, view)
            }
            20 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_combo, parent, false)
                return ComboViewHolder(context, view)
            }
            21 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_image_set, parent, false)
                return ImageSetViewHolder(context, view)
            }
            22 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_survey, parent, false)
                return SurveyViewHolder(context, view)
            }
            23 -> {
                // view_row_margin is shared with types 4 and 28. EmptyViewHolder binds it through
                // ViewRowMarginBinding, so its view ids must stay what that binding expects.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_margin, parent, false)
                return CountViewHolder(context, view)
            }
            24 -> {
                return ChatViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_fragment, parent, false)
                )
            }
            25 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_icon, parent, false)
                return IconViewHolder(context, ViewRowIconBinding.bind(view))
            }
            26 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_video, parent, false)
                return YoutubeViewHolder(context, view)
            }
            27 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_reservation, parent, false)
                return ReservationViewHolder(context, view)
            }
            28 -> {
                return DataViewHolder(
                    context,
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_margin, parent, false)
                )
            }
            29 -> {
                return GoogleAdMobBannerViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_google_ad_mob, parent, false)
                )
            }
            30 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_check_box_group, parent, false)
                return EditMultipleCheckBoxViewHolder(context, view)
            }
            31 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_number_picker, parent, false)
                return NumberPickerViewHolder(context, ViewRowNumberPickerBinding.bind(view), view)
            }
            32 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_date, parent, false)
                return DateTimeViewHolder(context, view)
            }
            33 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_progress_bar, parent, false)
                return ProgressBarViewHolder(context, view)
            }
            34 -> {
                return VideoThumbnailViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_simple_image_thumbnail, parent, false)
                )
            }
            35 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_exo_player, parent, false)
                return VideoViewHolder(context, view, ViewRowExoPlayerBinding.bind(view))
            }
            36 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_ohmyapp_list, parent, false)
                return OhmyAppListViewHolder(context, view)
            }
            37 -> {
                return RefViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_crud_ref, parent, false)
                )
            }
            38 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_chart, parent, false)
                return ChartViewHolder(view, context, ViewRowChartBinding.bind(view))
            }
            39 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                return MarkdownViewHolder(context, view)
            }
            40 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_rich_text, parent, false)
                return WebViewHolder(context, view)
            }
            41 -> {
                // Same layout as type 40; only the holder differs.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_rich_text, parent, false)
                return RichTextViewHolder(context, view)
            }
            42 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                return RefMultiViewHolder(context, view)
            }
            43 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_tournament, parent, false)
                return TournamentViewHolder(context, view, ViewRowTournamentBinding.bind(view))
            }
            44 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_check_box, parent, false)
                return CheckBoxViewHolder(context, view)
            }
            45 -> {
                // The Google map holder inflates the same layout as type 17, so both map holders
                // depend on that layout's view ids.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_naver_map, parent, false)
                return GoogleMapViewHolder(context, view)
            }

            46 -> {
                // Shares view_row_check_box_group with type 13.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_check_box_group, parent, false)
                return TagViewHolder(context, view)
            }
            47 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_pager, parent, false)
                return PagerViewHolder(view)
            }
            48 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_text, parent, false)
                return TextSearchViewHolder(context, view)
            }
            49 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return SingleCategoryViewHolder(context, view)
            }

            // Types 49 to 54 all inflate view_search_category and differ only in the holder.
            50 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return SingleOhmyCategoryViewHolder(context, view)
            }
            51 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return ImageCategoryViewHolder(context, view)
            }
            52 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return NestedCategoryViewHolder(context, view)
            }
            53 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return MultiCategoryViewHolder(context, view)
            }
            54 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                return OrderCategoryViewHolder(context, view)
            }
            55 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_tab, parent, false)
                return TabBarViewHolder(context, view)
            }
            56 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_image_nest_set, parent, false)
                return ImageNestSetViewHolder(context, view)
            }
            57 -> {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_row_schedule_calendar, parent, false)
                return ScheduleCalendarViewHolder(context, view)
            }
            58 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_product_variants, parent, false)
                return ProductVariantsViewHolder(context, view)
            }
            59 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_address, parent, false)
                return AddressViewHolder(
                    context,
                    view,
                    this.interaction
                )
            }
            60 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_kakao_map_view, parent, false)
                return KaKaoMapViewHolder(context, view)
            }
            61 -> {
                // Shares view_row_crud_address with type 59 and, like it, passes interaction
                // through.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_address, parent, false)
                return AddressMapViewHolder(context, view, this.interaction)
            }
            62 -> {
                // Unlike type 61, this address variant inflates its own map layout rather than
                // view_row_crud_address.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_google_map_view, parent, false)
                return AddressGoogleMapViewHolder(
                    context,
                    view,
                    this.interaction
                )
            }
            63 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_table, parent, false)
                return TableViewHolder(
                    context,
                    view,
                    this.interaction
                )
            }
            64 -> {
                // Shares view_row_crud_ref with type 37.
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_ref, parent, false)
                return RefMultiCrudViewHolder(context, view)
            }
            else -> {
                // Any type not listed, including anything above 64, falls back to the same holder
                // and layout as type 3. An unknown type therefore renders as a text row instead of
                // failing.
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_row_text, parent, false)
                return VarTextViewHolder(context, view)

            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        try {
            val lego = if (list[position].containsKey("lego")) {
                list[position]["lego"].toMapAny()
            } else emptyMap()
            // A missing "options" map becomes empty, so every option check below is false.
            val options = if (lego.containsKey("options")) {
                lego["options"].toMapAny()
            } else emptyMap()
            // Container keys are checked before the lego name, so a row holding both "grid" and
            // "lego" is always typed 6. "list" and "swipe" share type 7.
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
                // This is reached only when no container key matched. The "lego" value is cast
                // directly here, so a row without a "lego" map throws and the catch below returns
                // -1.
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
                        // Edit mode gets its own type 30. Any other mode shares 13 with userInfo
                        // rows of type "multipleCheckGroup".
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
                        // An explicit options "language" overrides the system locale. A key that
                        // is present but null becomes the string "null", so the row takes the
                        // non-Korean layouts.
                        var language = if(options.containsKey("language")){
                            options["language"].toString()
                        }else appOption.sysLocale
                        // Edit mode picks 59 or 61 and read mode picks 60 or 62. For example, mode
                        // "edit" with language "en" gives 61.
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
            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            // Any failure is logged and reported as -1 instead of being thrown, including an
            // unassigned list or appOption.
            return -1
        }
    }

    override fun onBindViewHolder(
        holder: BaseMultiViewHolder<Map<*, *>>,
        position: Int
    ) {
        val item = list[position]
        // Dispatch is by holder class, not by view type, and each holder receives the whole row
        // map. A holder class not listed here is left unbound.
        when (holder) {
            is FailViewHolder -> holder.bind(item)

            is ToolbarViewHolder -> holder.bind(item)

            is MultiListViewHolder -> holder.bind(item)

            is MultiReadViewHolder -> holder.bind(item)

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

    override fun onViewDetachedFromWindow(holder: BaseMultiViewHolder<Map<*, *>>) {
        super.onViewDetachedFromWindow(holder)
        // Only YouTube rows are handled here. When the adapter-wide playing flag is set, play() is
        // called on the single stored player, whichever row it was created for.
        if (holder is YoutubeViewHolder ) {
            if (isYoutubePlaying) {
                youtubePlayer?.play()
            }
        }
    }

    fun getSurveyIndex(): Int {
        return surveyIndex
    }

    fun setSurveyIndex(index: Int) {
        surveyIndex = index
    }

    fun isYoutubePlaying(): Boolean {
        return isYoutubePlaying
    }

    fun setYoutubePlaying(playing: Boolean) {
        isYoutubePlaying = playing
    }

    fun getYoutubePlayer(): YouTubePlayer? {
        return youtubePlayer
    }

    fun setYoutubePlayer(player: YouTubePlayer?) {
        youtubePlayer = player
    }

    fun getYoutubePlayerView(): YouTubePlayerView? {
        return youtubePlayerView
    }

    fun setYoutubePlayerView(playerView: YouTubePlayerView?) {
        youtubePlayerView = playerView
    }

    /**
     * bodyHTML is inserted as is inside a Quill editor container, so Quill's snow classes style
     * it. The inline rules remove margins and limit images to the view width.
     */
    private fun getHtmlData(bodyHTML: String) : String {
        return "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><link href=\"https://cdn.quilljs.com/1.3.6/quill.snow.css\" rel=\"stylesheet\" /><link href=\"fontSize.css\" rel=\"stylesheet\" /></head><style type='text/css'>* { margin: 0; padding: 0; }body { margin: 0; padding: 0; }img{max-height: 100%; min-height: 100%; height:auto; max-width: 100%; width:auto;margin: 0px;padding: 0px;}p{line-height: 1.5em; font-size: 16px;margin: 0px;padding: 0px;}iframe{width:100%; height:250px;}.ql-container.ql-editor { margin: 0; padding: 0; }</style><body><div class=\"ql-container ql-editor\" style=\"height:auto !important;\">" + bodyHTML +"</div></body></html>";
    }

    /**
     * An empty permission array counts as all granted.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        // Reads the default locale on every call, so a locale change is picked up on the next
        // call.
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        var daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
        // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
        if (firstDayOfWeek != DayOfWeek.MONDAY) {
            // Example: with SUNDAY (ordinal 6) first, rhs = [SUNDAY] and lhs = [MONDAY..SATURDAY],
            // so the result runs SUNDAY to SATURDAY.
            val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
            val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
            daysOfWeek = rhs + lhs
        }
        return daysOfWeek
    }

    inner class AddressGoogleMapViewHolder(private val context: Context, v: View, private val interaction: Interaction) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding: ViewGoogleMapViewBinding = ViewGoogleMapViewBinding.bind(itemView).also { it.container.id = View.generateViewId() }
        private var view : View = v

        override fun bind(item: Map<*, *>) {
            // Every bind makes the row visible, whatever state a recycled holder was left in.
            binding.root.visibility = View.VISIBLE

            // Throws if "lego" is absent or is not a map. "options" is optional.
            val lego = item.get("lego") as Map<*, *>
            val options : Map<String, Any?>
            if (lego.containsKey("options")) {
                options = toMapAny(lego.get("options"))
            } else {
                options = mapOf()
            }
            // Any type other than "text", including a missing one, shows the map.
            var type : Any?
            if (options.containsKey("type")) {
                type = options.get("type")
            } else {
                type = "map"
            }

            // An id containing "." is a path resolved against the documents; otherwise a plain key.
            var value : Map<String, Any?>?
            if (item.get("id").toString().contains(".")) {
                val dataReturnM = dataReturn(
                    DocumentObject.data,
                    item.get("id").toString(),
                    false,
                    preDocument,
                    inputData,
                    mapOf(),
                    postDocument
                )
                // Only a result whose class name contains "Map" is used. Null or any other type
                // gives an empty map, so value is never null below.
                value = when (dataReturnM?.javaClass?.simpleName?.toString()?.contains("Map")) {
                    true -> toMapAny(dataReturnM)
                    else -> mapOf()
                }
            } else {
                // A missing key and a non-map value both give an empty map.
                value = when (DocumentObject.data.containsKey(item.get("id"))) {
                    true -> when (DocumentObject.data.get(item.get("id"))?.javaClass?.simpleName?.toString()?.contains("Map")) {
                        true -> toMapAny(DocumentObject.data.get(item.get("id")))
                        else -> mapOf()
                    }
                    else -> mapOf()
                }
            }
            if (value.javaClass.simpleName.toString().contains("Map")) {
                if (type == "text") {
                    binding.tvText.visibility = View.VISIBLE
                    binding.map.visibility = View.GONE
                    binding.container.visibility = View.GONE
                    // "address" takes precedence over "jibunAddress". An empty map or one with
                    // neither key shows an empty string.
                    binding.tvText.text = when (value.isEmpty()) {
                        true -> ""
                        else -> {
                            when (value.containsKey("address")) {
                                true -> value.get("address").toString()
                                else -> {
                                    when (value.containsKey("jibunAddress")) {
                                        true -> value.get("jibunAddress").toString()
                                        else -> ""
                                    }
                                }
                            }
                        }
                    }
                    if (item.containsKey("style")) {
                        setRowStyle(item, view, "ViewKakaoMapViewBindingForText", context, isFlex)
                    }
                } else {
                    // Only the text branch hides the map views, so they are shown again here. In
                    // the checks below, OhmyDetailActivity and OhmyappMainActivity are tested
                    // before MainActivity because contains("MainActivity") also matches them, and
                    // the wrong cast would then throw. If no name matches, no fragment is added.
                    // replace() swaps any fragment already in the container when a holder is
                    // rebound.
                    binding.tvText.visibility = View.GONE
                    binding.map.visibility = View.VISIBLE
                    binding.container.visibility = View.VISIBLE
                    if (item.containsKey("style")) {
                        setRowStyle(item, view, "ViewRowNaverMapBinding", context, isFlex)
                    }
                    // Host the map fragment in whichever activity owns this row.
                    if ((context as Activity).localClassName.contains("OhmyDetailActivity")) {
                        (context as OhmyDetailActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, true))
                            .commit()
                    } else if (context.localClassName.contains("OhmyappMainActivity")) {
                        (context as OhmyappMainActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, true))
                            .commit()
                    } else if (context.localClassName.contains("MainActivity")) {
                        (context as MainActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, true))
                            .commit()
                    } else if (context.localClassName.contains("OhmyBasicActivity")) {
                        (context as OhmyBasicActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, true))
                            .commit()
                    } else if (context.localClassName.contains("OhmyMultiBasicActivity")) {
                        (context as OhmyMultiBasicActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, true))
                            .commit()
                    } else if (context.localClassName.contains("OhmyCrudActivity")) {
                        (context as OhmyCrudActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, true))
                            .commit()
                    }
                }
                // Runs after setRowStyle, so in flex layouts this width is the last one set here.
                if (isFlex) {
                    binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }

    /**
     * Binds one calendar row: colors, range, arrow icons, day and header binders, and month
     * navigation that reloads data and fires chain sends.
     */
    inner class CalendarViewHolder(context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        internal val context: Activity
        internal val binding: ViewRowCalendarBinding
        internal var view: View
        private var touchListener: RecyclerView.OnItemTouchListener? = null


        init {
            this.context = context
            this.binding = ViewRowCalendarBinding.bind(itemView)
            this.view = v
        }

        override fun bind(item: Map<*, *>) {
            // The item must carry a "lego" map; the cast throws otherwise.
            val lego = item["lego"] as Map<*, *>
            var initDate: LocalDate = when {
                // Precedence for the starting date: stored input for this id, then the item's
                // selectedDate, then today.
                inputData.containsKey(item["id"].toString()) -> inputData[item["id"].toString()] as LocalDate
                item.containsKey("selectedDate") -> item["selectedDate"] as LocalDate
                else -> LocalDate.now()
            }

            val formatter = DateTimeFormatter.ofPattern("MMMM")
            val today = LocalDate.now()
            val currentMonth = today.yearMonth
            var itemList = mutableListOf<Map<*, *>>()
            var dataList = mutableListOf<Map<*, *>>()

            val daysOfWeek = daysOfWeekFromLocale()
            // calendarByMeta supplies fallback options and style when the lego or the item itself
            // lacks them; without it both default to empty maps.
            val calendarByMeta = if (item.containsKey("calendarByMeta")) item["calendarByMeta"] as Map<*, *> else emptyMap<String, Any?>()
            val legoOptions = if (lego.containsKey("options")) {
                toMapAny(lego["options"])
            } else if (calendarByMeta.containsKey("options")) {
                toMapAny(calendarByMeta["options"])
            } else {
                emptyMap<String, Any?>()
            }
            val options = legoOptions
            val style = if (item.containsKey("style")) {
                item["style"] as Map<*, *>
            } else if (calendarByMeta.containsKey("style")) {
                calendarByMeta["style"] as Map<*, *>
            } else {
                emptyMap<String, Any?>()
            }

            var sundayColor: Int? = null
            var saturdayColor: Int? = null

            if (options.containsKey("weekendColor")) {

                if (toMapAny(options["weekendColor"]).containsKey("sunday")) {
                    // A value containing "#" is parsed as a literal color. Any other value is a
                    // key into the "ohmyapp.pref" preferences, defaulting to "#000000" when
                    // absent. Any parse failure falls back to appOption.base0.
                    sundayColor = try {
                        // options["weekendColor"].sunday
                        val colorString = toMapAny(options["weekendColor"])["sunday"].toString()
                        if (colorString.contains("#")) {
                            Color.parseColor(colorString)
                        } else {
                            val pref = context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE);
                            val colorCode = pref?.getString(colorString, "#000000");
                            Color.parseColor(colorCode)
                        }
                    } catch (e : Exception) {
                        Color.parseColor(appOption.base0)
                    }
                }
                if (toMapAny(options["weekendColor"]).containsKey("saturday")) {
                    // Same resolution order as the Sunday color: literal "#" color, then the
                    // preference key, then appOption.base0.
                    saturdayColor = try {
                        // options["weekendColor"].saturday
                        val colorString = toMapAny(options["weekendColor"])["saturday"].toString()
                        if (colorString.contains("#")) {
                            Color.parseColor(colorString)
                        } else {
                            val pref = context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE);
                            val colorCode = pref?.getString(colorString, "#000000");
                            Color.parseColor(colorCode)
                        }
                    } catch (e : Exception) {
                        Color.parseColor(appOption.base0)
                    }
                }
            }

            // Calendar data is requested only while the row has no itemDataList yet and is driven
            // by calendarByMeta. A nested row sends the parent's position plus its own; a
            // top-level row sends its own and null.
            if (!item.containsKey("itemDataList") && item.containsKey("calendarByMeta")) {
                interaction.onLoadCalendarData(item, parentPosition ?: adapterPosition, if (parentPosition != null) adapterPosition else null)
            }

            if (item.containsKey("itemDataList")) {
                // dataList starts with the same entries as itemList but is a separate list object.
                itemList.addAll(item["itemDataList"] as List<Map<*, *>>)
                dataList.addAll(itemList)
            }
            // With no stored value for this id, today is recorded as the row's value; the check at
            // 206 then refreshes today's cell.
            if (!inputData.containsKey(item["id"].toString())) {
                interaction.onCrudDataChange(item["id"].toString(), LocalDate.now())
            }

            val currentYearMonth = YearMonth.now()
            // The scrollable range is ten months either side of the current month (21 months). The
            // week starts on the locale's first day.
            binding.calendarView.setup(currentYearMonth.minusMonths(10), currentYearMonth.plusMonths(10), daysOfWeek.first())
            binding.calendarView.scrollToMonth(currentYearMonth)


            var preMonthUrl = ""
            var nextMonthUrl = ""
            if (options.containsKey("previousMonthIcon")) {
                preMonthUrl = options["previousMonthIcon"].toString()
                if (!preMonthUrl.contains("http")) preMonthUrl = "https://${
                    if (appOption.ohmyServiceUrl!!.isBlank()) {
                        "assets.example/"
                    } else {
                        "${appOption.ohmyServiceUrl}/"
                    }
                }$preMonthUrl"
            }
            if (options.containsKey("nextMonthIcon")) {
                nextMonthUrl = options["nextMonthIcon"].toString()
                if (!nextMonthUrl.contains("http")) nextMonthUrl = "https://${
                    if (appOption.ohmyServiceUrl!!.isBlank()) {
                        "assets.example/"
                    } else {
                        "${appOption.ohmyServiceUrl}/"
                    }
                }$nextMonthUrl"
            }


            //display image
            try {
                // An empty URL means no icon was configured, so the bundled arrow drawable is set
                // as the background instead.
                if(preMonthUrl.length > 0) {
                    Glide.with(binding.exFivePreviousMonthImage)
                        .load(preMonthUrl)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.exFivePreviousMonthImage)
                } else {
                    binding.exFivePreviousMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_backt_line)
                }
            }  catch(e: Exception) {
                Log.e("OhmyBasicMultiAdapter", "preMonthUrl Exception: ${e.stackTraceToString()}")
                binding.exFivePreviousMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_backt_line)
            }

            try {
                if(nextMonthUrl.length > 0) {
                    Glide.with(binding.exFiveNextMonthImage)
                        .load(nextMonthUrl)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.exFiveNextMonthImage)
                } else {
                    binding.exFiveNextMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_next_line)
                }
            } catch(e: Exception) {
                Log.e("OhmyBasicMultiAdapter", "nextMonthUrl Exception: ${e.stackTraceToString()}")
                binding.exFiveNextMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_next_line)
            }


            // The binder gets initDate's value as of this bind; reassignments in the arrow click
            // listeners below do not reach it.
            val binder = CalendarDayBinder(
                Ref.ObjectRef<LocalDate>().apply { element = initDate },
                this@CalendarViewHolder,
                this@OhmyBasicMultiAdapter,
                item,
                Ref.ObjectRef<List<Map<*, *>>>().apply { element = itemList },
                calendarByMeta as Map<out Any, Any?>,
                style as Map<out Any, Any?>,
                options,
                Ref.ObjectRef<Any?>().apply { element = sundayColor },
                Ref.ObjectRef<Any?>().apply { element = saturdayColor },
                Ref.ObjectRef<List<Map<*, *>>>().apply { element = dataList }
            )

            binding.calendarView.dayBinder = binder
            if (!inputData.containsKey(item["id"].toString())) {
                binding.calendarView.notifyDateChanged(LocalDate.now())
            }

            binding.calendarView.monthHeaderBinder = ScheduleMonthHeaderBinder(
                daysOfWeek, this@OhmyBasicMultiAdapter, options, sundayColor, saturdayColor
            )

            touchListener?.let { binding.calendarView.removeOnItemTouchListener(it) }
            touchListener = ScheduleTouchListener().also { binding.calendarView.addOnItemTouchListener(it) }

            // Title combines the full month name ("MMMM") with the year, refreshed on every month
            // scroll.
            binding.calendarView.monthScrollListener = { month ->
                val title = String.format(
                    context.resources.getString(R.string.format_year_month_data_no_month_title),
                    formatter.format(month.yearMonth),
                    month.yearMonth.year
                )

                binding.exFiveMonthYearText.text = title
            }

            binding.exFiveNextMonthImage.setOnClickListener {
                binding.calendarView.findFirstVisibleMonth()?.let { month ->
                    if (item.containsKey("calendarByMeta")) {
                        // The first day of the month after the visible one is rebuilt through a
                        // "yyyy-MM-01" string; only its month-of-year is compared with today's. On
                        // a match today is used instead, so moving from the month before today's
                        // month lands on today rather than on the 1st.
                        if (LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(month.yearMonth.next).toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd")).month == LocalDate.now().month) {
                            initDate = LocalDate.now()
                            interaction.onLoadCalendarData(
                                item,
                                parentPosition ?: adapterPosition,
                                initDate
                            )
                        } else {
                            initDate = LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(month.yearMonth.next).toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                            interaction.onLoadCalendarData(
                                item,
                                parentPosition ?: adapterPosition,
                                initDate
                            )
                        }
                        // After loading, the new date is recorded under the row id, and every
                        // entry in chain.send is passed to onChain with that same date.
                        interaction.onCrudDataChange(item["id"].toString(), initDate)
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                val chain = item["chain"] as Map<*, *>
                                val dataSendList = chain["send"] as List<Map<*, *>>
                                dataSendList.forEach { sendItem ->
                                    interaction.onChain(item, sendItem, adapterPosition, initDate)
                                }
                            }
                        }
                    }
                    // Scrolling happens even for rows without calendarByMeta; only the data reload
                    // is skipped.
                    binding.calendarView.scrollToMonth(month.yearMonth.next)
                }
            }

            binding.exFivePreviousMonthImage.setOnClickListener {
                binding.calendarView.findFirstVisibleMonth()?.let {
                    if (item.containsKey("calendarByMeta")) {
                        // Mirrors the next-month check: the 1st of the previous month, or today
                        // when its month-of-year equals today's.
                        if (LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous).toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd")).month == LocalDate.now().month) {
                            initDate = LocalDate.now()
                            interaction.onLoadCalendarData(
                                item,
                                parentPosition ?: adapterPosition,
                                initDate
                            )
                        } else {
                            initDate = LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous).toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                            interaction.onLoadCalendarData(
                                item,
                                parentPosition ?: adapterPosition,
                                initDate
                            )
                        }
                        interaction.onCrudDataChange(item["id"].toString(), initDate)
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                val chain = item["chain"] as Map<*, *>
                                val dataSendList = chain["send"] as List<Map<*, *>>
                                dataSendList.forEach { sendItem ->
                                    interaction.onChain(item, sendItem, adapterPosition, initDate)
                                }
                            }
                        }
                    }
                    binding.calendarView.scrollToMonth(it.yearMonth.previous)
                }
            }

            // This runs after the scroll to the current month, so a preset selectedDate decides
            // which month is shown first.
            if (item.containsKey("selectedDate")) {
                binding.calendarView.scrollToMonth((item["selectedDate"] as LocalDate).yearMonth)
            }
        }
    }

    inner class AddressMapViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction
    ) :
        BaseMultiViewHolder<Map<*, *>>(view = v) {
        private var view: View = v
        private val binding = (ViewRowCrudAddressBinding.bind(itemView))
        private var textDisposable: Disposable? = null
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            try {
                binding.tvAddress.setHintTextColor(Color.parseColor(appOption.hint));
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            textDisposable?.dispose()
            textDisposable = binding.tvAddress.textChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        inputData[item["id"].toString()] = DocumentObject.data[item["id"]] as Map<*, *>
                        interaction.onCrudDataChange(
                            itemId = item["id"].toString(),
                            item = DocumentObject.data[item["id"]] as Map<*, *>
                        )

                        if (item.containsKey("chain") && (item["chain"] as Map<*,*>).containsKey("send")){
                            val chains = item["chain"] as Map<*,*>
                            (chains["send"] as List<Map<*,*>>).forEach { chain ->
                                interaction.onCrudDataChange(
                                    itemId = item["id"].toString(),
                                    item = DocumentObject.data[item["id"]] as Map<*, *>,
                                    chain = chain,
                                    itemAction = item
                                )
                            }
                        }



                    } catch (e: Exception) {
                        inputData[item["id"].toString()] = binding.tvAddress.text.toString()

                    }
                }
            textDisposable?.addTo(disposable)

            if (inputData.containsKey(item["id"])) {
                try {
                    binding.tvAddress.text =
                        (inputData[item["id"].toString()] as Map<*, *>)["address"].toString()
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        inputData[item["id"].toString()] as Map<*, *>
                    )
                } catch (e: Exception) {
                    binding.tvAddress.text = inputData[item["id"].toString()].toString()
                }

            }
            if (item.containsKey("validation")) {
                interaction.onAddValidation(
                    item["id"].toString(),
                    item
                )
            }

            if (isFlex) {
                var params = binding.lyAddress.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyAddress.layoutParams = params
            }

            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudAddressBinding",
                    context
                )
            }


            view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.interaction.onAddressMapItemClick(
                        item,
                        item["id"].toString(),
                        parentPosition ?: adapterPosition
                    )
                }
                .addTo(disposable)
        }
    }

    inner class AddressViewHolder(
        private val context: Activity,
        v: View,
        private val interaction: Interaction
    ) :
        BaseMultiViewHolder<Map<*, *>>(view = v) {
        private var view: View = v
        private val binding = (ViewRowCrudAddressBinding.bind(itemView))
        private var textDisposable: Disposable? = null
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            try {
                binding.tvAddress.setHintTextColor(Color.parseColor(appOption.hint));
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            textDisposable?.dispose()
            textDisposable = binding.tvAddress.textChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            inputData[item["id"]] as Map<*, *>
                        )
                        if (item.containsKey("chain") && (item["chain"] as Map<*,*>).containsKey("send")){
                            val chains = item["chain"] as Map<*,*>
                            (chains["send"] as List<Map<*,*>>).forEach { chain ->
                                interaction.onCrudDataChange(
                                    item["id"].toString(),
                                    inputData[item["id"]] as Map<*, *>,
                                    chain,
                                    itemAction = item
                                )
                            }
                        }
                    } catch (e: Exception) {
                        inputData[item["id"].toString()] = binding.tvAddress.text.toString()

                    }
                }
            textDisposable?.addTo(disposable)

            if (inputData.containsKey(item["id"])) {
                try {
                    binding.tvAddress.text =
                        (inputData[item["id"].toString()] as Map<*, *>)["address"].toString()
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        inputData[item["id"].toString()] as Map<*, *>
                    )
                } catch (e: Exception) {
                    binding.tvAddress.text = inputData[item["id"].toString()].toString()
                }

            }

            if (item.containsKey("validation")) {
                interaction.onAddValidation(
                    item["id"].toString(),
                    item
                )
            }

            if (isFlex) {
                var params = binding.lyAddress.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyAddress.layoutParams = params
            }

            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudAddressBinding",
                    context
                )
            }


            view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.interaction.onAddressItemClick(
                        item,
                        item["id"].toString(),
                        parentPosition ?: adapterPosition
                    )
                }
                .addTo(disposable)
        }
    }

    inner class ButtonViewHolder(
        private val context: Context,
        v: View,
    ) :
        BaseMultiViewHolder<Map<*, *>>(view = v) {
        private var view: View = v
        private val binding = (ViewRowButtonBinding.bind(itemView))

        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {

            try {
                binding.button.setHintTextColor(Color.parseColor(appOption.hint));
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            val lego = item["lego"] as Map<*,*>

            binding.button.visibility = View.VISIBLE
            binding.button.text = if (lego.containsKey("data")) lego["data"].toString() else item["name"].toString()

            if (lego["name"] == "userInfo") {
                try {
                    if (getToken()!!.isNotEmpty() && (getUserInfo().has(lego["mainKey"].toString()))) binding.button.text = getUserInfo().getString(lego["mainKey"].toString())
                }catch (e: Exception){
                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                }
            }


            if (isFlex) {
                var params = binding.lyConstraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = params
            }

            if (item.containsKey("action")) {
                val actionItem = item as MutableMap<*, *>
                binding.button.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            actionItem,
                            adapterPosition
                        )
                    }
                    .addTo(disposable)
            } else {
                binding.button.setOnClickListener(null)
            }


            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowButtonBinding",
                    this.context,
                    isFlex
                )
            }
        }
    }

    // Entry point for calls made from JavaScript in web content: only a page of the origin that the
    // web row's url names may call it, not a page of another origin that it went on to.
    inner class AndroidBridge(private val webView: WebView, private val url: String) {
        private fun origin(address: String?) = Uri.parse(address ?: "").let { "${it.scheme}://${it.authority}".lowercase() }

        @JavascriptInterface
        fun bridgeCallToNative(mathod:String, jsonString: String){

            handler.post {
                if (origin(webView.url) != origin(url)) return@post
                try {
                    val params = ObjectMapper().readValue(jsonString, Map::class.java)
                    if (mathod == "action"){
                        interaction.onButtonItemClick(mapOf("action" to params), 0)
                    }else if (mathod == "chain"){

                        (params!!["send"] as List<Map<*,*>>).forEach { item ->
                            interaction.onChain(item)
                        }

                    }

                    JSONObject(jsonString)
                } catch (exp: java.lang.Exception) {
                    Log.e("BasicRowAdapter", exp.stackTraceToString())
                }
            }
        }
    }

       /**
        * The first when only reveals the chart view matching lego["type"]. Only "pie" and "radar"
        * are filled with data below, so the other types show an empty chart and an unknown type
        * shows nothing.
        */
       inner class ChartViewHolder(v: View, private val context: Activity, private val binding: ViewRowChartBinding): BaseMultiViewHolder<Map<*, *>>(v){
            private var view = v
            @RequiresApi(Build.VERSION_CODES.O)
            override fun bind(item: Map<*, *>) {
                // Every row must carry a "lego" map, or this cast throws before any chart is
                // shown.
                val lego = item["lego"] as Map<*,*>
                when(lego["type"]){
                    "line"->{
                        binding.lineChart.visibility = View.VISIBLE
                    }
                    "pie"->{
                        binding.pieChart.visibility = View.VISIBLE
                    }
                    "bar"->{
                        binding.barChart.visibility = View.VISIBLE
                    }
                    "hbar"->{
                        binding.horizontalBarChart.visibility = View.VISIBLE
                    }
                    "bubble"->{
                        binding.bubbleChart.visibility = View.VISIBLE
                    }
                    "candle"->{
                        binding.candleStickChart.visibility = View.VISIBLE
                    }
                    "combined"->{
                        binding.combinedChart.visibility = View.VISIBLE
                    }
                    "scatter"->{
                        binding.scatterChart.visibility = View.VISIBLE
                    }
                    "radar"->{
                        binding.radarChart.visibility = View.VISIBLE
                    }
                }

                when(lego["type"]){
                    "pie"->{
                        val legoItem = if (item.containsKey("lego")) item["lego"] as Map<*, *> else item
                        // parentPosition takes precedence so the load request names the outer row
                        // when this adapter is nested.
                        val position = parentPosition ?: adapterPosition
                        val pos = parentPosition ?: adapterPosition
                        val itemDataList = arrayListOf<Map<*,*>>()
                        // With no itemDataList yet, loading is requested with page 0 and this pass
                        // draws from an empty list, so the pie has no slices.
                        if(!item.containsKey("itemDataList")){
                            interaction.onLoadChartData(item, position, 0)
                        }

                        if(item.containsKey("itemDataList")){
                            itemDataList.addAll(item["itemDataList"] as List<Map<*,*>>)
                        }
                        Log.e("OhmyBasicMultiAdapter", "list? :${itemDataList}")
                        val entries: ArrayList<PieEntry> = ArrayList()
                        val colors : ArrayList<Int> = arrayListOf()
                        itemDataList.forEach { value ->
                            try{
                                // An id with a dot is a path resolved against the row and the documents; otherwise it is the value itself
                                val data = if("${item["id"]}".contains(".")) dataReturn(value, "${item["id"]}", preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument)!!.toString().toFloat() else "${item["id"]}".toFloat()
                                // Zero and negative values get no slice. A value that cannot be
                                // resolved or parsed throws, is logged below, and skips only that
                                // entry.
                                if(data > 0){
                                    entries.add(PieEntry(data, "${value[legoItem["label"]]}"))
                                    try{
                                        // A colour is added only when an entry is, so colors stays
                                        // index-aligned with entries. A missing or malformed
                                        // colorCode falls back to a random colour, which differs
                                        // on every bind.
                                        colors.add(Color.parseColor("${value["colorCode"]}"))
                                    }catch (e: Exception){
                                        val random = Random.Default
                                        val constColor = Color.rgb( random.nextInt(256), // 빨강
                                            random.nextInt(256), // 초록
                                            random.nextInt(256))
                                        colors.add(constColor)
                                    }

                                }
                            }catch (e: Exception){
                                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                            }

                        }

                        val dataSet = PieDataSet(entries, "Colors")
                        dataSet.colors = colors
                        Log.e("OhmyBasicMultiAdapter", "dataSet : $dataSet ")

                        try{
                            val data = PieData(dataSet)
                            val binding = this.binding
                            val context = this.context

                            binding.pieChart.setTouchEnabled(false)


                            if(item.containsKey("style")){
                                val styleItem = item["style"] as Map<*,*>
                                if(styleItem.containsKey("labelColor")){
                                    try{
                                        if("${styleItem["labelColor"]}".contains("#")){
                                            binding.pieChart.setEntryLabelColor(Color.parseColor("${styleItem["labelColor"]}"))
                                        }else{
                                            // A value without "#" is a key into the "ohmyapp.pref"
                                            // preferences, and an absent key yields black. A
                                            // stored value that fails to parse also ends in black
                                            // through the catch.
                                            val color = context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE).getString("${styleItem["labelColor"]}", "#000000")
                                            binding.pieChart.setEntryLabelColor(Color.parseColor(color))
                                        }
                                    }catch (e: Exception){
                                        binding.pieChart.setEntryLabelColor(Color.parseColor("#000000"))
                                        Log.e("setRowStyle", e.stackTraceToString())
                                    }

                                }else{
                                    // With no labelColor, the colour stored under "Base0" is used,
                                    // with black as the default.
                                    binding.pieChart.setEntryLabelColor(Color.parseColor(context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE).getString("Base0", "#000000")))
                                }
                                if(styleItem.containsKey("labelSize")){
                                    try{
                                        // A labelSize that is not a number falls back to 30.
                                        binding.pieChart.setEntryLabelTextSize("${styleItem["labelSize"]}".toFloat())
                                    }catch (e: Exception){
                                        binding.pieChart.setEntryLabelTextSize("30".toFloat())
                                    }
                                }else{
                                    binding.pieChart.setEntryLabelTextSize("30".toFloat())
                                }

                                if(styleItem.containsKey("labelWeight")){
                                    var font: Typeface? = null
                                    // An unrecognised weight uses the regular face.
                                    // Resources.getFont needs API 26, hence the RequiresApi on
                                    // bind.
                                    when("${styleItem["labelWeight"]}"){
                                        "regular"-> font = context.resources.getFont(R.font.pretendard_regular)
                                        "medium"->font = context.resources.getFont(R.font.pretendard_medium)
                                        "bold"-> font = context.resources.getFont(R.font.pretendard_bold)
                                        else->font = context.resources.getFont(R.font.pretendard_regular)
                                    }
                                    binding.pieChart.setEntryLabelTypeface(font)

                                }
                            }
                            binding.pieChart.data = data
                            binding.pieChart.isDrawHoleEnabled = false
                            // Slices show the raw resolved values rather than percentages.
                            binding.pieChart.setUsePercentValues(false)
                            binding.pieChart.legend.isEnabled = false
                            // value.toInt() truncates toward zero, so 12.7 with unit "%" shows as
                            // "12%". The unit comes from the lego map, not the row.
                            data.setValueFormatter(IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
                                "${value.toInt()}${if(legoItem.containsKey("unit")) legoItem["unit"] else ""}"
                            })

                            binding.pieChart.description.isEnabled = false
                            binding.pieChart.invalidate()

                            if(item.containsKey("style")){
                                // Row-level styling runs after the pie is configured and only when
                                // a style map exists.
                                setRowStyle(item, view, "ViewRowChartBinding", context, isFlex)
                            }
                        }catch (e: Exception){
                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        }

                    }
                    "radar"->{

                        val dataSetList = ArrayList<RadarDataSet>()
                        val items =  if(lego.containsKey("items")) lego["items"] as List<Map<*,*>> else item["items"] as List<Map<*,*>>

                        val set = RadarData()
                        set.setDrawValues(false)

                        // Axis labels are picked by index, so titleList[i] labels the i-th spoke.
                        // It is read from lego first and falls back to the row. If neither holds
                        // it, the cast throws.
                        val titleList = if(lego.containsKey("titleList")) lego["titleList"] as List<String> else item["titleList"] as List<String>

                        val chart = binding.radarChart

                        val xAxis = chart.xAxis

                        xAxis.valueFormatter = IndexAxisValueFormatter(titleList)

                        val yAxis = chart.yAxis
                        yAxis.setDrawLabels(false)
                        yAxis.labelCount = 3



                        val legend = chart.legend
                        legend.isEnabled = false
                        chart.data = set
                        chart.description.isEnabled = false


                        // The value axis is pinned to 0–4 instead of being fitted to the data,
                        // with its labels hidden.
                        yAxis.axisMaximum = 4f
                        yAxis.axisMinimum = 0f
                        chart.isRotationEnabled = false
                        chart.setLayerColorList(listOf(
                            Color.parseColor("#6667F9"),
                            Color.parseColor("#a3a3fa"),
                            Color.parseColor("#b3b3fb"),
                            Color.parseColor("#c7c7fc"),
                            Color.parseColor("#e0e0fd")
                        ))



                        binding.radarChart.invalidate()

                        if(item.containsKey("style")){
                            val styleMap = item["style"] as Map<*,*>
                            // mapValues is used only for its side effects and its result is
                            // dropped. Keys other than the three below are left to setRowStyle.
                            styleMap.mapValues {
                                when(it.key){
                                    "webWidth"->{
                                        binding.radarChart.webLineWidth = "${it.value}".toFloat()
                                        binding.radarChart.setWebLineWidthInner("${it.value}".toFloat())
                                        binding.radarChart.invalidate()
                                    }
                                    "webColor"->{
                                        try{
                                            // This uses the same colour rule as the pie labels:
                                            // "#…" is parsed directly, and anything else is looked
                                            // up in "ohmyapp.pref" with black as the fallback.
                                            val color = if("${it.value}".contains("#")) Color.parseColor("${it.value}") else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString("${it.value}", "#000000"))
                                            binding.radarChart.webColor = color
                                            binding.radarChart.invalidate()
                                        }catch (e: Exception){
                                            binding.radarChart.webColor = Color.parseColor("#000000")
                                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                            binding.radarChart.invalidate()
                                        }
                                    }
                                    "innerWebColor"->{
                                        try{
                                            val color = if("${it.value}".contains("#")) Color.parseColor("${it.value}") else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString("${it.value}", "#000000"))
                                            binding.radarChart.setWebColorInner(color)
                                            binding.radarChart.invalidate()
                                        }catch (e: Exception){
                                            binding.radarChart.setWebColorInner(Color.parseColor("#000000"))
                                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                            binding.radarChart.invalidate()
                                        }
                                    }
                                }
                            }

                            // Generic row styling is applied after the radar-specific keys.
                            setRowStyle(item, view, "ViewRowChartBinding", context, isFlex)
                        }


                    }
                }

            }

        }

        /**
         * Binding this holder swaps fragment_container to a chat room list built from
         * item["chatByMeta"].
         */
        inner class ChatViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v){
            private var meta: String = metaCode
            private var view = v
            @RequiresApi(Build.VERSION_CODES.O)
            override fun bind(item: Map<*, *>) {
                    val lego = item["lego"] as Map<*,*>
                    // The context must be a MainActivity, or this cast throws. Each bind commits a
                    // new replace transaction.
                    val activity = (context as MainActivity)
                    activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, OhmyChatRoomListFragment.newInstance(item["chatByMeta"] as Map<String, Any?>)).commit()
            }

        }

    inner class CheckBoxViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudCheckBoxBinding.bind(itemView)

        private var meta: String = metaCode

        private var view: View = v

        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }

        @SuppressLint("CheckResult", "SetTextI18n")
        override fun bind(item: Map<*, *>) {
            clickDisposables.clear()
            // An unparseable hint color is logged and binding continues.
            try {

                binding.cbCheck.setHintTextColor(Color.parseColor(appOption.hint))

            } catch (e: java.lang.Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            // Expects item["lego"] to be a map. Mode "view" makes the checkbox read-only.
            if ((item["lego"] as Map<*, *>).containsKey("mode")) {
                if ((item["lego"] as Map<*, *>)["mode"].toString() == "view") {
                    binding.cbCheck.isEnabled = false
                }
            }

            // On failure this is logged and isChecked keeps its current value.
            try {
                // Ids containing "." are resolved through dataReturn across preDocument, inputData
                // and postDocument. Plain ids are read straight from inputData, and a missing key
                // gives false.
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

            val st = StateListDrawable()
            val on = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_lego_on)
            val off = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_lego_off)

            // appOption.main and appOption.lightGray must parse as colors. Unlike the hint color,
            // a failure here is not caught.
            on!!.setTint(Color.parseColor(appOption.main))

            // StateListDrawable uses the first matching state, so the empty-state "off" fallback
            // must be added after the checked state.
            st.addState(intArrayOf(android.R.attr.state_checked), on)
            off!!.setTint(Color.parseColor(appOption.lightGray))

            st.addState(intArrayOf(), off)
            binding.cbCheck.background = st

            // In flex layouts the container shrinks to its content width.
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

            // On each tap the new checked state is stored in inputData under the item id first, so
            // the listeners called below already see it.
            binding.cbCheck.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                inputData[item["id"].toString()] = binding.cbCheck.isChecked

                if (item.containsKey("chain")) {
                    if ((item["chain"] as Map<*, *>).containsKey("send")) {

                        // Sends one onCrudDataChange per chain entry. An empty "send" list sends
                        // none at all.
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

                // For items with an "action", the click is reported after the data change.
                if (item.containsKey("action")) {

                    interaction.onButtonItemClick(item, adapterPosition)

                }

            }.also { clickDisposables.add(it) }

            // The item's own "action" takes precedence over rowAction. The row is clickable only
            // if one of them has "action".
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

    inner class ComboViewHolder(private val context: Context, private var view: View?) : BaseMultiViewHolder<Map<*, *>>(view!!) {
        val binding = ViewRowCrudComboBinding.bind(itemView)
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"].toMapAny()
            val dataCodes = lego["dataCodes"].toListOfMaps()
            var defaultvalue = ""
            var comboList = arrayListOf<String>()
            var selected = ""
            var defIndex = 0

            // The first code's name is shown when no code matches the default. It stays empty when
            // there are no data codes.
            if(dataCodes.isNotEmpty()){
                selected = dataCodes[0]["_name"].toString()
            }
            //set default value for data return
            if(item["id"].toString().contains(".") && (item["id"].toString().contains("preDocument") || item["id"].toString().contains("inputData") ||
                        item["id"].toString().contains("postDocument") || item["id"].toString().contains("userInfo"))){
                // An id holding a dot and naming one of these sources is read as a path. The value
                // found there becomes the default.
                val dataReturn = dataReturn(mapOf<Any, Any>(),item["id"].toString(),preDocument = preDocument,inputData = inputData,postDocument=postDocument).toString()
                // A null result turns into the text "null" through toString, so it is rejected
                // along with empty text.
                if(dataReturn.isNotEmpty() && dataReturn != "null"){
                    defaultvalue = dataReturn
                }
            }else if(lego.containsKey("default")){
                // Only a String default holding a dot is resolved as a path. Any other default is
                // used as its literal toString text.
                if(lego["default"]?.javaClass?.simpleName == "String" && lego["default"].toString().contains(".")){
                    val dataReturn = dataReturn(mapOf<Any, Any>(),lego["default"].toString(),preDocument = preDocument,inputData = inputData,postDocument=postDocument).toString()
                    if(dataReturn.isNotEmpty() && dataReturn != "null"){
                        defaultvalue = dataReturn
                    }
                }else{
                    defaultvalue = lego["default"].toString()
                }
            }
            var showcomboArw = false
            if(lego.containsKey("options")){
                (lego["options"] as MutableMap<String, Any?>).forEach {
                    if(it.key == "isArrow"){
                        showcomboArw = it.value as Boolean
                    }
                }
            }
            if(showcomboArw){
                binding.ivComboAllow.visibility = View.VISIBLE

                // A non-empty tintColor in the row style wins. A missing or empty one falls back
                // to appOption.base0.
                if(item.containsKey("style") && item["style"].toMapAny().containsKey("tintColor")) {
                    if(item["style"].toMapAny()["tintColor"].toString().isNotEmpty()){
                        binding.ivComboAllow.setColorFilter(getColor(item["style"].toMapAny()["tintColor"].toString(),context))
                    } else {
                        binding.ivComboAllow.setColorFilter(Color.parseColor(appOption.base0))
                    }
                } else {
                    binding.ivComboAllow.setColorFilter(Color.parseColor(appOption.base0))
                }
            }
            // When more than one code matches the default, the last match wins. Each match writes
            // inputData and fires onCrudDataChange. With no match, defIndex stays 0.
            dataCodes.forEachIndexed { index, dataCode ->
                comboList.add(dataCode["_name"].toString())
                if(defaultvalue.isNotEmpty() && dataCode["_code"].toString() == defaultvalue){
                    selected = dataCode["_name"].toString()
                    inputData[item["id"].toString()] = defaultvalue
                    interaction.onCrudDataChange(item["id"].toString(),defaultvalue)
                    defIndex = index
                }
            }
            val arrayAdapter = ComboCustomArrayAdapter(comboList,item,this@OhmyBasicMultiAdapter,context)
            binding.tvSpCombo.text = selected
            arrayAdapter?.setDropDownViewResource(R.layout.view_spinner_dropdown_item)
            binding.spCombo.adapter = arrayAdapter
            binding.spCombo.setSelection(defIndex)
            // For example, 160 dp is 320 px on a screen with density 2.
            binding.spCombo.setDropDownWidth(160.dpToPx().toInt())
            // This is true only when no default was found.
            var initCallAlre = defaultvalue.isEmpty()
            binding.spCombo.onItemSelectedListener = ComboItemSelectedListener(initCallAlre,dataCodes,this,this@OhmyBasicMultiAdapter,item)
            // The text, the arrow and the whole row all open the spinner's dropdown. Each
            // subscription is added to disposable, and those from the previous bind are released.
            clickDisposables.clear()
            binding.tvSpCombo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }.also { clickDisposables.add(it) }
            binding.ivComboAllow.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }.also { clickDisposables.add(it) }
            binding.lyCombo.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.spCombo.performClick()
            }.also { clickDisposables.add(it) }
            // With no matching code, defIndex is 0, so the first code's value is sent down each
            // chain target.
            if (lego.containsKey("default") && dataCodes.isNotEmpty()) {
                val code = dataCodes[defIndex]["_code"]!!.convertDataType()
                if (item.containsKey("chain")) {
                    // One onCrudDataChange call is made for every entry in chain.send, each with
                    // the selected data code.
                    if ((item["chain"] as Map<*, *>).containsKey("send")) {
                        ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { send ->
                            interaction.onCrudDataChange(item["id"].toString(), code, send, emptyMap<Any, Any>(), dataCodes[defIndex])
                        }
                    }
                }
            }
            if(item.containsKey("validation")){
                interaction.onAddValidation(item["id"].toString(),item)
            }
            // In flex layout the row sizes to its content instead of its set width.
            if (isFlex) {
                binding.lyCombo.updateLayoutParams { width = WRAP_CONTENT }
                binding.tvSpCombo.updateLayoutParams { width = WRAP_CONTENT }
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view!!, "ViewRowCrudComboBinding", context)
            }
        }
    }

    inner class CountViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowMarginBinding.bind(itemView)
        private var view : View? = v
        private var meta : String? = this@OhmyBasicMultiAdapter.metaCode
        override fun bind(item: Map<*, *>) {
            // This row is never shown. It only fills inputData or asks for a count.
            binding.lyConstraint.visibility = View.GONE
            val lego = item["lego"] as Map<*, *>
            // A given returnCount takes priority over countByMeta. A blank one writes nothing and
            // loads no count.
            if (item.containsKey("returnCount")) {
                if(!item["returnCount"].toString().isBlank()) {
                    inputData[item["id"].toString()] = item["returnCount"]
                }
            }else if (item.containsKey("countByMeta")) {
                if (item.containsKey("chain")) {
                    // The row's position is passed only when this adapter is nested under a parent
                    // row.
                    interaction.onLoadCountData(item as MutableMap<String, Any>,item["chain"] as Map<*, *>, emptyMap(), if(parentPosition != null) adapterPosition else null)
                } else {
                    interaction.onLoadCountData(item as MutableMap<String, Any>, emptyMap<String, Any>(), if(parentPosition != null) adapterPosition else null)
                }
            }
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view!!, "ViewRowMarginBinding", context,isFlex)
            }
        }
    }

    //data view holder
    inner class DataViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowMarginBinding.bind(itemView)
        private var view : View? = v
        private var meta : String? = this@OhmyBasicMultiAdapter.metaCode
        override fun bind(item: Map<*, *>) {
            // This row is never shown. It only starts the meta data load.
            binding.lyConstraint.visibility = View.GONE
            val lego = item["lego"] as Map<*, *>
            if (item.containsKey("dataByMeta")) {
                if (item.containsKey("chain")) {
                    interaction.onLoadDataByMeta(item as MutableMap<String, Any>,item["chain"] as Map<*, *>)
                } else {
                    interaction.onLoadDataByMeta(item as MutableMap<String, Any>)
                }
            }
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view!!, "ViewRowMarginBinding", context,isFlex)
            }
        }
    }

    inner class DateTimeViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*,*>>(v) {
        private val binding: ViewRowCrudDateBinding = ViewRowCrudDateBinding.bind(itemView)
        private val rowDisposables = CompositeDisposable().also { it.addTo(disposable) }
        private var view: View? = null
        init {
            view = v
        }
        override fun bind(item: Map<*, *>) {
            rowDisposables.clear()
            // Color.parseColor throws on an unparseable hint colour. The error is logged and the
            // default hint colour is kept.
            try {
                binding.tvDateTime.setHintTextColor(Color.parseColor(appOption.hint))
            }catch (e : Exception){
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            val lego = item["lego"] as Map<*,*>
            // Subscribed before the text is set below, so the formatted default set in the when
            // block triggers onCrudDataChange and the chain sends. The first emission also reports
            // the current value as soon as the row binds. It reports the raw stored value from
            // inputData, not the displayed text.
            binding.tvDateTime.textChanges().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (inputData.containsKey(item["id"].toString())) {
                        interaction.onCrudDataChange(item["id"].toString(),inputData[item["id"].toString()].toString())
                        if(item.containsKey("chain")){
                            val chain = item["chain"] as Map<*,*>
                            if(chain.containsKey("send")){
                                val sendList = chain["send"] as List<Map<*, *>>
                                sendList.forEach {
                                    interaction.onChain(item,it,adapterPosition,inputData[item["id"].toString()].toString())
                                }
                            }
                        }
                    }
            }.also { rowDisposables.add(it) }
            try {
                when (lego["name"]) {
                    "datetime" -> {
                        // Stored values are read back as text in the same unformatted shape the
                        // now-patterns below produce, then formatted for display.
                        val default =
                            if(inputData.containsKey(item["id"].toString())){
                                inputData[item["id"].toString()].toString()
                            }else{
                                val now = LocalDateTime.now()
                                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                now.format(formatter).toString()
                            }
                        val format =
                            if(lego.containsKey("format")){
                                stringDateFormat(default,lego["format"].toString())
                            }else{
                                stringDateFormat(default,"yyyy-MM-dd HH:mm")
                            }
                        // The unformatted value is written back so an untouched field still
                        // submits it, for example the current time. The text view shows only the
                        // formatted copy.
                        inputData[item["id"].toString()] = default
                        binding.tvDateTime.text = format
                    }
                    "date" -> {
                        val default =
                            if(inputData.containsKey(item["id"].toString())){
                                inputData[item["id"].toString()].toString()
                            }else{
                                val now = LocalDateTime.now()
                                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                                now.format(formatter).toString()
                            }
                        val format =
                            if(lego.containsKey("format")){
                                dateFormat(default,lego["format"].toString())
                            }else{
                                dateFormat(default,"yyyy-MM-dd")
                            }
                        inputData[item["id"].toString()] = default
                        binding.tvDateTime.text = format
                    }
                    "time" -> {
                        val default =
                            if(inputData.containsKey(item["id"].toString())){
                                inputData[item["id"].toString()].toString()
                            }else{
                                val now = LocalDateTime.now()
                                val formatter = DateTimeFormatter.ofPattern("HH:mm:ss")
                                now.format(formatter).toString()
                            }
                        val format =
                            if(lego.containsKey("format")){
                                timeFormat(default,lego["format"].toString())
                            }else{
                                timeFormat(default,"HH:mm")
                            }
                        inputData[item["id"].toString()] = default
                        binding.tvDateTime.text = format
                    }
                }
            }catch (e : Exception){
                // Any failure from a cast, a parse or a format shows "---" instead of crashing the
                // bind.
                binding.tvDateTime.text = "---"
            }
            binding.tvDateTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // A nested adapter reports the parent row's position when one is given, otherwise
                // this row's own position.
                interaction.onDateTimeItemClicked(parentPosition ?: adapterPosition,item["id"].toString(),lego["name"].toString(),isFloating)
            }.also { rowDisposables.add(it) }
            // skipInitialValue keeps range checks from running on bind. Only later text changes,
            // such as a picked value, are checked.
            binding.tvDateTime.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    var isError = false
                    if (binding.tvDateTime.text.isNotEmpty()){
                        if (lego["name"].toString() == "datetime" && (lego.containsKey("minValue") || lego.containsKey("maxValue"))){
                            val dateTime = try {
                                val pattern = DateTimeFormatter.ofPattern((lego["format"] ?: "yyyy-MM-dd HH:mm").toString())
                                LocalDateTime.parse(it.toString(), pattern)
                            }catch (e : Exception){
                                // Date-only text: parse it again with a midnight time appended
                                val pattern = DateTimeFormatter.ofPattern((lego["format"] ?: "yyyy-MM-dd HH:mm").toString()+"HH:mm:ss")
                                LocalDateTime.parse(it.toString()+"00:00:00", pattern)
                            }
                            // The date is converted to an epoch instant and back in the system
                            // zone. Only its calendar date is used in the comparisons below.
                            val instant: Instant? = dateTime.atZone(ZoneId.systemDefault()).toInstant()
                            val time = instant?.toEpochMilli() ?: 0L
                            val date = Date(time)
                            val localDateTime = LocalDateTime.now()
                            val compareDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
                            if (lego.containsKey("minValue")) {
                                // The bound is the first element of a numeric list, truncated to
                                // Int. For example, [-2.0] gives -2 and allows dates from two days
                                // ago.
                                val minValue = (lego["minValue"] as List<Double>)[0].toInt()
                                val minValueMessage = if (lego.containsKey("minValueMessage")) {
                                    lego["minValueMessage"].toString()
                                } else {
                                    context.resources.getString(R.string.msg_error_calendar_min)
                                        .format(minValue)
                                }
                                // Whole calendar days from today to the chosen date, in the system
                                // zone. Today gives 0 and three days ahead gives 3. With minValue
                                // 1, today is rejected and tomorrow passes.
                                val days = ChronoUnit.DAYS.between(localDateTime.toLocalDate(), compareDate.toLocalDate())
                                if (days < minValue) {
                                    isError = true
                                    context.showAlertDialog(
                                        context.resources.getString(R.string.str_change_fail) + " \ud83d\ude05",
                                        minValueMessage
                                    ).toObservable().subscribe().addTo(disposable)
                                }
                            }
                            // Max is checked only when min passed, so one change shows at most one
                            // dialog.
                            if (!isError && lego.containsKey("maxValue")) {
                                val maxValue = (lego["maxValue"] as List<Double>)[0].toInt()
                                val maxValueMessage = if (lego.containsKey("maxValueMessage")) {
                                    lego["maxValueMessage"].toString()
                                } else {
                                    context.resources.getString(R.string.msg_error_calendar_max)
                                        .format(maxValue)
                                }
                                val days = ChronoUnit.DAYS.between(localDateTime.toLocalDate(), compareDate.toLocalDate())
                                if (days > maxValue) {
                                    isError = true
                                    context.showAlertDialog(context.resources.getString(R.string.str_change_fail) + " \ud83d\ude05",maxValueMessage).toObservable().subscribe().addTo(disposable)
                                }
                            }

                        }
                        if (isError){
                            // Clearing the text emits again, but empty text skips every check, so
                            // the clear does not raise a second dialog.
                            binding.tvDateTime.text = ""
                        }
                    }
                }.also { rowDisposables.add(it) }


            // Same flex rule as the checkbox row: the width wraps its content.
            if (isFlex) {
                binding.lyDateTime.apply {
                    layoutParams = layoutParams.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view!!, "ViewRowCrudDateBinding", context, false)
            }
        }
    }

    /**
     * Text-entry row whose keyboard, filters and formatting depend on the "name" entry of the
     * row's "lego" map.
     */
    inner class EditTextViewHolder(
        private val context: Context,
        val interaction: Interaction,
        val binding: ViewRowCrudTextBinding
    ) : BaseMultiViewHolder<Map<*, *>>(binding.root) {
        private lateinit var view: View
        private val rowDisposables = CompositeDisposable()
        private val phoneWatcher = PhoneNumberFormattingTextWatcher()

        init {
            view = binding.root
            rowDisposables.addTo(disposable)
        }

        override fun bind(item: Map<*, *>) {
            rowDisposables.clear()
            binding.etText.removeTextChangedListener(phoneWatcher)
            try {
                // A missing or unparsable hint colour is only logged, and the field keeps its
                // default hint colour.
                binding.etText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            // Every row must carry a "lego" map, or this cast throws.
            val lego = item["lego"] as Map<*, *>
            binding.etText.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (lego["name"].toString() == "number" || lego["name"].toString() == "amt") {
                    // Commas are stripped before storing, so "1,234" is saved as "1234".
                    inputData[item["id"].toString()] =
                        binding.etText.text.toString().replace(",", "")
                    // An emptied number field is refilled with "0", which emits again and stores
                    // "0".
                    if (binding.etText.text.toString().isEmpty()) {
                        binding.etText.setText("0")
                    }
                } else {
                    inputData[item["id"].toString()] = binding.etText.text.toString().replace(",", "")
                }
                // Only "amt" reports the comma-free text; "number" reports the text as displayed.
                interaction.onCreateTextChange(
                    if (lego["name"].toString() == "amt") binding.etText.text.toString().replace(
                        ",",
                        ""
                    ) else binding.etText.text.toString(),
                    item["id"].toString()
                )
            }.let { rowDisposables.add(it) }

            val options = mutableMapOf<String, Any>()
            if (lego.containsKey("options")) {
                options.putAll(lego["options"].toMapAny() as Map<String, Any>)
            }

            when (lego["name"].toString()) {
                "longtext" -> binding.etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                "number", "amt" -> {
                    binding.etText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

                    if (lego.containsKey("maxValue")) {
                        val intList = mutableListOf<Int>()
                        try {
                            (lego["maxValue"] as List<String>).forEach {
                                try {
                                    intList.add(
                                        getDataReturn(
                                            DocumentObject.data,
                                            it,
                                            preDocument,
                                            inputData,
                                            postDocument = postDocument
                                        ).toString().parseInt()
                                    )
                                } catch (e: Exception) {
                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        }
                        // The limit is the smallest resolved entry, e.g. entries resolving to 100
                        // and 50 give 50. Entries that fail to resolve or parse are skipped; if
                        // none remain the limit is 0.
                        var settingMax = 0
                        if (intList.isNotEmpty()) {
                            settingMax = intList[0]
                            intList.forEach {
                                if (settingMax > it) {
                                    settingMax = it
                                }
                            }
                        }
                        binding.etText.filters = arrayOf(MinMaxFilter("0", settingMax.toString()))
                    }
                }
                "hp", "ph", "phone" -> {
                    binding.etText.addTextChangedListener(phoneWatcher)
                    binding.etText.inputType = InputType.TYPE_CLASS_PHONE
                }
            }

            // This runs after the name-based switch, so a password type overrides the keyboard
            // chosen above.
            if (lego.containsKey("type") && lego["type"] == "password") {
                if (lego["name"] == "number") {
                    binding.etText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                } else {
                    binding.etText.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }

            // Options are applied last and in insertion order, so they override the lego-level
            // settings and a later key wins over an earlier one.
            options.forEach {
                when (it.key) {
                    "type" -> {
                        if (it.value == "password") {
                            if (lego["name"] == "number") {
                                binding.etText.inputType =
                                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                            } else {
                                binding.etText.inputType =
                                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            }
                        }
                    }
                    "keyboardType" -> {
                        when (it.value) {
                            "number" -> {
                                binding.etText.inputType = InputType.TYPE_CLASS_NUMBER
                            }
                            "numberAndFunc" -> {
                                binding.etText.inputType =
                                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                            }
                        }
                    }
                }
            }

            // 최대 문자수 체크
            if (item.containsKey("validation")) {
                val validation = item["validation"] as Map<*, *>
                val data = mutableMapOf<Any?, Any?>()
                validation.forEach {
                    when (it.key) {
                        "textMaxCount" -> {
                            // Limits may arrive as decimals, so "20.0" is read as 20.
                            binding.etText.limitLength(it.value.toString().toDouble().toInt())
                        }
                        "maxCount" -> {
                            binding.etText.limitLength(it.value.toString().toDouble().toInt())
                        }
                    }
                    data[it.key] = it.value
                }
            }

            // 글자 수를 제한해야 하는데 maxLength 가 아닌 maxCount 인 경우.
            var maxLength = 0
            if (item.containsKey("validation")) {
                if ((item["validation"] as Map<*, *>).containsKey("maxCount") ||
                    (item["validation"] as Map<*, *>).containsKey("maxLength")
                ) {
                    if ((item["validation"] as Map<*, *>).containsKey("maxCount") && (lego["name"].toString() == "text" || lego["name"].toString() == "longtext")) {
                        maxLength = (item["validation"] as Map<*, *>)["maxCount"].toString().parseInt()
                    }
                    // A limit of 0 means no maxCount applies here, so no length limit is added.
                    if (maxLength != 0) {
                        binding.etText.limitLength(maxLength)
                    }
                }
            }

            // Action 검토
            if (item.containsKey("returnAction") || item.containsKey("action")) {
                // Only the search action triggers onReturnAction and is consumed; other actions
                // return false and keep their default handling.
                binding.etText.imeOptions = EditorInfo.IME_ACTION_SEARCH
                binding.etText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            interaction.onReturnAction(item)
                            return true
                        }
                        return false
                    }
                })
            }
            var copedString = ""
            var before = false
            val formatter =
                DecimalFormat("###,###.###", DecimalFormatSymbols.getInstance(Locale.KOREA))
            formatter.roundingMode = RoundingMode.DOWN

            // Skips the value current at subscribe time, so only later edits are reported or
            // reformatted.
            binding.etText.textChanges().skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    val etText = binding.etText

                    if (before) {
                        before = false
                    } else {
                        if (lego["name"].toString() == "text" || lego["name"].toString() == "longtext") {
                            interaction.onCrudDataChange(
                                item["id"].toString(),
                                binding.etText.text.toString()
                            )
                        }
                        if (lego["name"].toString() == "number" || lego["name"].toString() == "amt") {
                            if (etText.text.toString().isNotEmpty()) {
                                // Without this check, each setText would emit again and reformat
                                // the text in an endless loop. Once the formatted text is stored
                                // in copedString, the emission caused by setText is skipped.
                                if (binding.etText.text.toString() != copedString) {
                                    val num =
                                        extractNumber(binding.etText.text.toString().replace(",", "").substringBefore('.'))
                                    val fraction = if (binding.etText.text.contains('.')) "." + extractNumber(binding.etText.text.toString().substringAfter('.')) else ""
                                    if (num.isNotEmpty()) {
                                        // The Korean locale groups digits with commas, e.g.
                                        // "1234567" becomes "1,234,567"; a typed decimal part is
                                        // kept as typed, so "1234.50" becomes "1,234.50".
                                        binding.etText.setText(formatter.format(num.toBigInteger()) + fraction)
                                        copedString = binding.etText.text.toString()
                                    }

                                    // setText moves the cursor to the start, so it is put back at
                                    // the end for continued typing.
                                    binding.etText.setSelection(etText.length())
                                }
                            } else {
                                binding.etText.setText("0")
                            }
                        }
                    }
                }.let { rowDisposables.add(it) }

            var defaultValue: String? = null
            // The initial text is taken from the first of these that applies. A dotted id is
            // resolved as a path through the documents, with "" when that path resolves to null.
            // Otherwise an existing inputData entry is used, then the lego default. A null result
            // leaves the field unchanged.
            defaultValue = if (item["id"].toString().contains(".")) {
                if (emptyMap<Any, Any>().dataReturn(
                        item["id"].toString(),
                        preDocument = preDocument,
                        inputData = inputData,
                        postDocument = postDocument
                    ) != null
                ) {
                    emptyMap<Any, Any>().dataReturn(
                        item["id"].toString(),
                        preDocument = preDocument,
                        inputData = inputData,
                        postDocument = postDocument
                    ).toString()
                } else {
                    ""
                }
            } else if (inputData.containsKey(item["id"].toString())) {
                inputData[item["id"].toString()].toString()
            } else {
                // Only string defaults containing a dot are treated as paths. A numeric default
                // such as 1.5 is used as literal text.
                if (lego.containsKey("default") && lego["default"] != null && lego["default"]!!.javaClass.simpleName == "String" && lego["default"].toString()
                        .contains(".")
                ) {
                    if (emptyMap<Any, Any>().dataReturn(
                            lego["default"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) != null
                    ) {
                        emptyMap<Any, Any>().dataReturn(
                            lego["default"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ).toString()
                    } else {
                        null
                    }
                } else {
                    if (lego.containsKey("default")) {
                        lego["default"].toString()
                    } else {
                        null
                    }
                }
            }
            // setText fires both text subscriptions, so the default also reaches inputData and,
            // for number fields, the comma formatting.
            if (defaultValue != null) {
                binding.etText.setText(defaultValue)
            }
            //정수인 경우 소수점을 빼버려!!
            if (lego["name"].toString() == "number" || lego["name"].toString() == "amt") {
                // Drops a trailing ".0" only when it is the whole fractional part: "5.0" becomes
                // "5", while "5.05" is kept.
                if (binding.etText.text.contains(".0")) {
                    if (binding.etText.text.subSequence(
                            binding.etText.text.indexOf('.'),
                            binding.etText.text.length
                        ).toString() == ".0"
                    ) {
                        binding.etText.setText(binding.etText.text.subSequence(0, binding.etText.text.indexOf('.')).toString())
                    }
                }
            }

            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }
            // With chain "send" entries, the change is reported once per entry along with that
            // entry. Otherwise it is reported once without one.
            if (item.containsKey("chain")) {
                if ((item["chain"] as Map<*, *>).containsKey("send")) {
                    val chainSend = (item["chain"] as Map<*, *>)["send"] as List<Map<*,*>>

                    chainSend.forEach { cItem ->
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            defaultValue,
                            cItem as Map<String, Any>
                        )
                    }
                } else {
                    interaction.onCrudDataChange(item["id"].toString(), defaultValue)
                }
            } else {
                interaction.onCrudDataChange(item["id"].toString(), defaultValue)
            }

            if (item.containsKey("style")) {
                item.setRowStyle(view, "ViewRowCrudTextBinding", context)
            }
        }
    }

    inner class EditMultipleCheckBoxViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding: ViewRowCrudCheckBoxGroupBinding = ViewRowCrudCheckBoxGroupBinding.bind(itemView)
        private var view: View? = null
        init {
            view = v
        }
        override fun bind(item: Map<*, *>){
            val lego = item["lego"] as Map<*,*>
            // Only the exact value "vertical" lays the checkboxes out in columns. A missing or any
            // other value gives rows.
            val axis =  if (lego.containsKey("axis")){
                lego["axis"] == "vertical"
            }else{
                false
            }
            val checkBoxLayoutManager = FlexboxLayoutManager(context)
            checkBoxLayoutManager.flexWrap = FlexWrap.WRAP
            checkBoxLayoutManager.flexDirection = if(axis){
                FlexDirection.COLUMN
            }else{
                FlexDirection.ROW
            }
            val checkBoxAdapter = OhmyCrudCheckBoxAdapter(
                context, disposable,lego["dataCodes"] as List<Map<*, *>>, interaction,
                item["id"].toString(), try{
                    // A missing entry passes through as null. A value that is not a List throws
                    // and is replaced by an empty selection. The element type is not checked by
                    // this cast.
                    inputData[item["id"]] as List<Map<*, *>>?
                }catch (e: Exception){
                    Log.e("OhmyBasicMultiAdapter",e.stackTraceToString())
                    listOf<Map<*, *>>()
                }
                ,item, bindingAdapterPosition
                ,isVertical = axis)

            binding.rvCheckBox.apply {
                adapter = checkBoxAdapter
                layoutManager = checkBoxLayoutManager
            }
            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(),item)

                val validationMap = item["validation"] as Map<*,*>
                // Only the maxCount rule is applied to the checkbox adapter here
                validationMap.mapKeys { entry ->
                    if (entry.key == "maxCount") {
                        // The value is parsed as a Double and truncated, so 3 and 3.0 both give 3,
                        // and "2.7" gives 2. The adapter is refreshed so the new limit applies to
                        // rows already shown.
                        checkBoxAdapter.setMaxCount(entry.value.toString().toDouble().toInt())
                        checkBoxAdapter.notifyDataSetChanged()
                    }
                }
            }
            // In flex layouts the row wraps its content so several rows can share a line.
            if (isFlex) {
                binding.lyCheckBox.apply {
                    layoutParams = layoutParams.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view!!, "ViewRowCrudCheckBoxGroupBinding", context, false)
                val style = item["style"] as Map<*, *>
                setAlignFlexBoxLayout(style["align"].toString(), checkBoxLayoutManager)
            }
        }
    }

    inner class HorizontalViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*,*>>(v) {
        /**
         * The binding is created on first use, when bind first touches it.
         */
        private val binding: RowHorizontalBinding by lazy { RowHorizontalBinding.bind(itemView) }
        private val removeDisposables = CompositeDisposable().also { it.addTo(disposable) }
        private var view : View? = null
        init {
            view = v
        }
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*,*>
            if (item.containsKey("style")) {
                setRowStyle(item, view!!, "RowHorizontalBinding", context, false)
            }
            // The nested adapter shares this inputData map, so values edited in inner rows land in
            // the same map. It is given this row's position as parentPosition and is marked floating.
            val adapter = OhmyBasicMultiAdapter(context, metaCode, lego["dataRows"] as MutableList<Map<String, Any>>, disposable, interaction, isFlex = isFlex, parentPosition = bindingAdapterPosition, inputData = inputData, isFloating = true)
            binding.rvHorizontal.apply {
                // One span with horizontal orientation gives a single row that scrolls sideways.
                val manager = GridLayoutManager(context,1, GridLayoutManager.HORIZONTAL, false)
                layoutManager = manager
                this.adapter = adapter
            }
            removeDisposables.clear()
            binding.ivRemove.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                if (item.containsKey(TextKey.CHAIN)) {
                    val data = item[TextKey.CHAIN] as MutableMap<*,*>
                    if (data.containsKey(TextKey.OUTPUT)) {
                        val output = data[TextKey.OUTPUT]
                        // onRemoveCrud runs only when output is a list. It receives that list's
                        // second element, and a list shorter than two throws here.
                        if (output is MutableList<*>) {
                            interaction.onRemoveCrud(output[1].toString())
                        }
                    }
                }
                // onRemoveClicked always runs after the optional onRemoveCrud, whether or not
                // chain data was present.
                interaction.onRemoveClicked(bindingAdapterPosition,item, isFloating)
            }.also { removeDisposables.add(it) }
            // The remove button is visible only when lego declares deleteCallback. The click
            // handler above is attached either way.
            binding.ivRemove.isVisible = lego.containsKey("deleteCallback")
            if (item.containsKey("style")) {
                setRowStyle(item, view!!, "ViewRowCrudTextBinding", context, false)
            }
        }
    }

	inner class EvalViewHolder(private val context: Context, v: View): BaseMultiViewHolder<Map<*,*>>(v) {
		private val binding = ViewRowTextBinding.bind(itemView)
		private var meta: String = metaCode
		private var view: View = v

		override fun bind(item: Map<*, *>) {
			try {
				binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
			} catch (e: Exception) {
				Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
			}
			val lib = item["lego"] as Map<*,*>
			var def: String? = null
			if (lib.containsKey("default")) {
				def = "${lib["default"]}"
			}

			if (isFlex) {
				val layoutParams = binding.lyText.layoutParams
				layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
				binding.lyText.layoutParams = layoutParams
			}
			var isInput = true
			if (lib.containsKey("options")) {
				for (with in (lib["options"] as Map<*,*>)) {
					when (with.key) {
						"isInput" -> {
							isInput = with.value as Boolean
						}
						else -> {
						}
					}
				}
			}

			var data: String? = "${lib["data"]}"

			if ("${lib["data"]}".contains("\${")) {
				val matches = findBracketTextByPattern(data!!)
				for (ex: String in matches) {
					val result = getVarText(
						data!!, ex, emptyMap<Any, Any>(), emptyMap<Any, Any>(), lego = lib as Map<String, Any?>,
						preDocument = preDocument, inputData = inputData,
						aggregateData = aggregateData, postDocument = postDocument
					)
					data = result
				}
				if (data == null) {
					data = "-"
				}
			}

			val webView = WebView(context)
			webView.settings.javaScriptEnabled = true

			webView.evaluateJavascript(data) { value ->
				Log.e("eval", value)

				var isDefault: String? = value?.replace("\"","")
				if (value.isNullOrEmpty() || value == "NaN" || value == "undefined" || value == "null") {
					isDefault = def
				}

				binding.tvText.setText("${if (isDefault != null && isDefault !="null") {isDefault} else {"-"}}")

				if (isInput && isDefault!="-" && isDefault != null && isDefault != "null") {
					interaction.onCrudDataChange("${item["id"]}", isDefault.replace(",",""))
				}else if (isInput && isDefault == null){
					interaction.onCrudDataChange("${item["id"]}", null)
				}
				if (item.containsKey("chain")) {
					if (((item["chain"] as Map<*,*>)).containsKey("send")) {
						for (with in ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>)) {
							interaction.onChain(item, with, adapterPosition,
								"${inputData["${item["id"]}"]}")
						}
					}
				}
			}

			if (item.containsKey("style")) {
				setRowStyle(item, view, "ViewRowTextBinding", context, isFlex)
			}

			if (item.containsKey("action")) {
				binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread())
					.subscribe { interaction.onButtonItemClick(item, this.adapterPosition) }
					.addTo(disposable)
			} else if (rowAction.containsKey("action")) {
				binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread())
					.subscribe { interaction.onButtonItemClick(rowAction, this.adapterPosition) }
					.addTo(disposable)
			}
		}
	}

	inner class FailViewHolder(private val context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v){
		private var view: View = v

		override fun bind(item: Map<*, *>) {
			val binding = ViewRowTextBinding.bind(view)
			try {
				binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
			} catch (e: Exception) {
				Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
			}
			binding.tvText.setText("Error!")
			if (item.containsKey("style")) {
				setRowStyle(item, view, "ViewRowTextBinding", context, isFlex)
			}
		}
	}

    inner class FlexViewHolder(val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {

        private var view = v
        val binding: ViewRowGridBinding = ViewRowGridBinding.bind(itemView)
        private var clickDisposable: Disposable? = null
        private var bgTarget: CustomTarget<Bitmap>? = null

        override fun bind(item: Map<*, *>) {
            clickDisposable?.dispose()
            clickDisposable = null
            bgTarget?.let { Glide.with(context).clear(it) }
            bgTarget = null
            val itemAction = LinkedHashMap<String, Any?>()
            // Starts as the item's own action map. It switches to the inherited rowAction only
            // when the item has no action and the row does, and that choice is passed down to the
            // nested adapter.
            var subRowAction: Map<String, Any?> = itemAction
            // Grid rows must carry a "flex" list, or this cast throws.
            val flexList = item["flex"] as List<Map<*, *>>

            if (item.containsKey("action")) {
                itemAction["action"] = item["action"]
                // Item actions listen on lyConstraint, while inherited row actions listen on the
                // root. Each bind disposes the subscription of the previous bind.
                binding.lyConstraint.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A set parentPosition wins over this holder's own position, so nested
                        // levels report the outer row.
                        interaction.onButtonItemClick(item, parentPosition ?: adapterPosition)
                    }
                    .also { clickDisposable = it }
                    .addTo(disposable)
            } else if (rowAction.containsKey("action")) {
                subRowAction = rowAction
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(rowAction, parentPosition ?: adapterPosition)
                    }
                    .also { clickDisposable = it }
                    .addTo(disposable)
            }

            // 가로 방향(ROW), 줄바꿈(WRAP)
            val manager = SafeFlexboxLayoutManager(context, 0, 1)
            // The nested adapter always runs in flex mode and keeps the outermost row position, so
            // clicks inside nested grids report the top-level row rather than their own index.
            val gridAdapter = OhmyBasicMultiAdapter(
                context, metaCode, flexList, disposable, interaction, preDocument,
                true, parentPosition ?: adapterPosition, aggregateData, inputData,
                isFloating = isFloating,
                lifecyle = lifecyle,
                postDocument = postDocument,
                rowAction = subRowAction
            )
            val rvGridList = binding.rvGridList
            rvGridList.adapter = gridAdapter
            rvGridList.layoutManager = manager

            if (item.containsKey("style")) {
                val style = item["style"] as Map<*, *>
                if (style.containsKey("backgroundImage")) {
                    val backgroundImage = style["backgroundImage"] as Map<*, *>
                    val defaultHost = "app.example/"
                    var imageUrl: String
                    if (backgroundImage.containsKey("id")) {
                        val data = dataReturn(
                            null, backgroundImage["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData
                        )
                        if (data != null) {
                            // A list whose first map has "path" yields that path. Any other
                            // non-null value is used through toString().
                            imageUrl = if (data.toListOfMaps().isNotEmpty()
                                && data.toListOfMaps()[0].containsKey("path")
                            ) {
                                data.toListOfMaps()[0]["path"].toString()
                            } else {
                                data.toString()
                            }
                            if (!imageUrl.contains("http")) {
                                val ohmyServiceUrl = appOption.ohmyServiceUrl!!
                                imageUrl = "https://" + (if (ohmyServiceUrl.isNotBlank()) appOption.ohmyServiceUrl + "/" else defaultHost) + imageUrl
                            }
                        } else {
                            // No resolved data leaves an empty URL, which is still handed to
                            // Glide.
                            imageUrl = ""
                        }
                    } else if (backgroundImage.containsKey("url")) {
                        imageUrl = backgroundImage["url"].toString()
                        if (!imageUrl.contains("http")) {
                            val ohmyServiceUrl = appOption.ohmyServiceUrl!!
                            imageUrl = "https://" + (if (ohmyServiceUrl.isNotBlank()) appOption.ohmyServiceUrl + "/" else defaultHost) + imageUrl
                        }
                    } else {
                        imageUrl = ""
                    }

                    // This catch only covers exceptions thrown while the request is set up. Load
                    // failures arrive later through the target, which does not override
                    // onLoadFailed, so the background stays as it was.
                    try {
                        bgTarget = Glide.with(context).asBitmap().load(imageUrl)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    view.background = BitmapDrawable(context.resources, resource)
                                }

                                // The last bitmap background is kept when the request is cleared.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    } catch (e: Exception) {
                        // 배경 이미지 로딩 실패는 무시한다.
                    }
                }
                // Runs before the asynchronous image arrives, so the bitmap is applied after this
                // styling.
                setRowStyle(item, view, "ViewRowGridBinding", context, true)
            }
        }
    }

    inner class GoogleAdMobBannerViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {

        private var meta = metaCode
        private var view = v
        private val binding: ViewRowGoogleAdMobBinding = ViewRowGoogleAdMobBinding.bind(itemView)
        private var adView: AdView? = null

        override fun bind(item: Map<*, *>) {
            // Ad rows must carry a "lego" map, or this cast throws.
            val legoInfo = item["lego"] as Map<*, *>

            adView?.let {
                binding.lyConstraint.removeView(it)
                it.destroy()
            }
            val mAdView = AdView(context)
            adView = mAdView

            mAdView.adUnitId = if (legoInfo.containsKey("aosAdUnitId")) {
                legoInfo["aosAdUnitId"].toString()
            } else {
                // TEST ads
                "ca-app-pub-3940256099942544/6300978111"
            }

            //banner, smartBanner, largeBanner, fullBanner
            // FullBanner(468x60)
            // leaderBoard(728x90)
            // LargeBanner(320x100)
            // MediumRectangle( 300 x 250 )
            val bannerType: Any? = when {
                legoInfo.containsKey("bannerType") -> legoInfo["bannerType"]
                else -> "banner"
            }

            // A missing, unknown or non-string bannerType falls back to BANNER.
            mAdView.adSize = when (bannerType) {
                "banner" -> AdSize.BANNER
                "smartBanner" -> AdSize.SMART_BANNER
                "largeBanner" -> AdSize.LARGE_BANNER
                "fullBanner" -> AdSize.FULL_BANNER
                "mediumRectangle" -> AdSize.MEDIUM_RECTANGLE
                "leaderBoard" -> AdSize.LEADERBOARD
                else -> AdSize.BANNER

            }

            // ConstraintLayout and ConstraintSet track children by id, so the ad view gets a
            // non-default id.
            mAdView.id = Random.nextInt()

            var constraintSet = ConstraintSet()

            constraintSet.clone(binding.lyConstraint)

            binding.lyConstraint.addView(mAdView)

            // addView has already given the view default layout params, so this is not null.
            val params = mAdView.layoutParams

            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            mAdView.layoutParams = params
            val adRequest = AdRequest.Builder().build()

            mAdView.loadAd(adRequest)
            // Inside a flexbox parent the container wraps its content, letting the flex layout
            // size the row by the ad's width.
            if (isFlex) {
                val constraint = binding.lyConstraint
                var params = constraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                constraint.layoutParams = params
            }

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowGoogleAdMobBinding", context, isFlex)

            }

        }
    }

    inner class GoogleMapViewHolder(private val context: Activity, v: View)
        : BaseMultiViewHolder<Map<*, *>>(v) {


        private var view: View = v


        private val binding: ViewRowNaverMapBinding = ViewRowNaverMapBinding.bind(itemView).also { it.container.id = View.generateViewId() }

        override fun bind(item: Map<*, *>) {

            // Styling runs only for rows that carry a "style" entry.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowNaverMapBinding", context, isFlex)
            }


            binding.run {

                // Order matters here because the match is by substring: "OhmyappMainActivity" also
                // contains "MainActivity", so it must be tested before the MainActivity branch or
                // the cast would target the wrong class. A host that matches no branch gets no map
                // fragment.
                if (context.localClassName.contains("OhmyDetailActivity")) {
                    (context as OhmyDetailActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, mapOf<Any, Any>(),
                                    preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, false)).commit()

                } else if (context.localClassName.contains("OhmyappMainActivity")) {
                    (context as OhmyappMainActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, mapOf<Any, Any>(),
                                    preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, false)).commit()

                } else if (context.localClassName.contains("MainActivity")) {
                    (context as MainActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, mapOf<Any, Any>(),
                                    preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, false)).commit()
                } else if (context.localClassName.contains("OhmyBasicActivity")) {
                    (context as OhmyBasicActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, mapOf<Any, Any>(),
                                    preDocument as MutableMap<String, Any?>, inputData,postDocument as MutableMap<String, Any?>, false)).commit()
                } else if (context.localClassName.contains("OhmyMultiBasicActivity")) {
                    (context as OhmyMultiBasicActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, mapOf<Any, Any>(),
                                    preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, false)).commit()
                } else if (context.localClassName.contains("OhmyCrudActivity")) {
                    (context as OhmyCrudActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, mapOf<Any, Any>(),
                                    preDocument as MutableMap<String, Any?>, inputData, postDocument as MutableMap<String, Any?>, false)).commit()
                }




            }
        }
    }

    inner class GridViewHolder(private val context: Activity, v: View)
        : BaseMultiViewHolder<Map<*, *>>(v) {


        private var view: View = v

        override fun bind(item: Map<*, *>) {

            // Every grid row must carry a "grid" list of row maps; a missing key fails the cast.
            val list2: List<Map<*, *>> = item["grid"] as List<Map<*, *>>

            if (isFlex) {
                // In flex mode the grid shrinks to its content width instead of using the width
                // from the layout. The root must already have layout params.
                binding.lyConstraint.run {
                    val params = layoutParams
                    if (params == null) {
                        throw NullPointerException(
                                "null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                    }
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
            }

            // Row action handed down to the nested grid adapter
            val actionMap = LinkedHashMap<String, Any?>()
            // The row's own "action" wins and is passed on alone. Otherwise the parent's rowAction
            // is inherited, so an action set on an outer grid reaches every nested row.
            var rowActionMap: Map<String, Any?> = actionMap

            if (item.containsKey("action")) {
                actionMap["action"] = item["action"]

                binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Nested rows report the outermost row's position. Only a top-level
                            // adapter, whose parentPosition is null, reports its own
                            // adapterPosition.
                            interaction.onButtonItemClick(item, parentPosition
                                    ?: adapterPosition)
                        }.addTo(disposable)
            } else if (rowAction.containsKey("action")) {
                rowActionMap = rowAction
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onButtonItemClick(item, parentPosition
                                    ?: adapterPosition)
                        }.addTo(disposable)
            } else {
                binding.root.setOnClickListener(null)
            }

            // 12-column span count
            val gridLayoutManager = GridLayoutManager(context, 12)

            // Each grid row builds its own nested instance of this adapter, so grids can nest to
            // any depth.
            val mAdapter = OhmyBasicMultiAdapter(
                    context,
                    metaCode, list2, disposable, interaction, preDocument, isFlex, parentPosition ?: adapterPosition, aggregateData,
                    inputData, isFloating = isFloating, lifecyle = lifecyle,
                    postDocument = postDocument, rowAction = rowActionMap)

            if (item.containsKey("style")) {
                var styleMap = item["style"] as Map<*, *>
                if (styleMap.containsKey("backgroundImage")) {
                    val backgroundImage = styleMap["backgroundImage"] as Map<*, *>
                    var image: String? = ""

                    if (backgroundImage.containsKey("id")) {
                        val imageId = dataReturn(null, backgroundImage["id"].toString(), false, preDocument, inputData, aggregateData, mapOf(), mapOf())


                        if (imageId != null) {

                            if (toListOfMaps(imageId).isNotEmpty()) {
                                // If the resolved value reads as a list of maps, the first entry's
                                // "path" is used. A non-empty list without "path", or a value that
                                // is not such a list, is used in its string form.
                                image = if (toListOfMaps(imageId)[0].containsKey("path")) {
                                    toListOfMaps(imageId)[0]["path"].toString()
                                } else {
                                    imageId.toString()
                                }
                            } else {
                                image = imageId.toString()
                            }


                            var defaultServerURL = "default-host.example/"
                            image?.let {
                                if (!it.contains("http")) image = "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else defaultServerURL) + it
                            }
                        }

                    } else if (backgroundImage.containsKey("url")) {
                        image = backgroundImage["url"].toString()
                        if (!image!!.contains("http")) {
                            var defaultServerURL = "default-host.example/"
                            image = "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else defaultServerURL) + image

                        }

                    }

                    try {
                        Glide.with(context).asBitmap().load(image)
                                .into(object : CustomTarget<Bitmap>() {
                                    // The bitmap is stored back into the style map under "view",
                                    // so the backgroundImage map must be mutable at runtime. A
                                    // failed or cleared load leaves the map unchanged, and any
                                    // exception while starting the request is swallowed.
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        (backgroundImage as MutableMap<Any?, Any?>)["view"] = resource
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {

                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                    }
                                })
                    } catch (e: Exception) {
                    }
                }

                view?.let {
                    setRowStyle(item, it, "ViewRowGridBinding", context, isFlex)
                }

            }

            val lookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Every child spans all 12 columns, so the nested grid lays out one item per
                    // row.
                    return 12
                }
            }

            gridLayoutManager.spanSizeLookup = lookup

            binding.rvGridList.adapter = mAdapter
            binding.rvGridList.layoutManager = gridLayoutManager
        }

        /**
         * This is initialized when the holder is constructed, before any bind call, even though it
         * is declared after bind.
         */
        internal val binding = ViewRowGridBinding.bind(itemView)

    }

    @SuppressLint("SetTextI18n")
    @Suppress("UNCHECKED_CAST")
    inner class IconViewHolder(val context: Activity, val binding: ViewRowIconBinding) : BaseMultiViewHolder<Map<*, *>>(binding.root) {
        private var view: View = binding.root
        private var iconTarget: CustomTarget<Bitmap?>? = null
        private val pushCountSubs = CompositeDisposable().also { it.addTo(disposable) }
        /**
         * item must hold a "lego" map. The cast at the next lines throws if it is missing or has
         * another type.
         */
        override fun bind(item: Map<*, *>) {
            iconTarget?.let { Glide.with(context).clear(it) }
            iconTarget = null
            pushCountSubs.clear()
            // Fetched once per bind. It supplies the badge colour and holds the push counter that
            // a click resets.
            val appOptions = App.appOptions
            val dataDrawable = item["lego"] as Map<*, *>
            // When the row has a "switch" list, the switchCondition result drives the visibility,
            // action and badge checks below. Otherwise the row itself is used. A null result hides
            // the button.
            val isActive = if (item.containsKey("switch")) {
                val conditionRs = switchCondition(
                    item["switch"] as List<Map<*, *>>,
                    emptyMap<Any, Any>()
                )
                conditionRs as Map<*, *>?
            } else {
                item
            }
            /*Like Init*/
            if (preDocument.containsKey("_docTimelineLike")) {
                // The button starts checked whenever the like document carries "myCount", whatever
                // its value.
                if ((preDocument["_docTimelineLike"] as Map<*, *>).containsKey("myCount"))
                    binding.cbHeaderButton.isChecked =
                        (preDocument["_docTimelineLike"] as Map<*, *>).containsKey(
                            "myCount"
                        )
                if ((preDocument["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                    val likeData =
                        (preDocument["_docTimelineLike"] as Map<*, *>)["count"] as Map<*, *>
                }
            }
            // Everything up to the else at the end applies only to an active row. An inactive row
            // only has its button hidden.
            if (isActive != null) {
                var iconDrawable = ""
                // The "lego" icon wins over the row-level "icon". A missing key becomes the string
                // "null", which getIcon then receives.
                if (dataDrawable.containsKey("icon")) iconDrawable = dataDrawable["icon"].toString()
                else iconDrawable = item["icon"].toString()
                // The dotted circle is the fallback. The catch blocks and every onLoadCleared
                // reset the background to it. On the http path it is never reassigned, so those
                // resets show the circle.
                var drawable =
                    ContextCompat.getDrawable(context, getIcon("iconDottedLineCircle"))
                try {
                    // Any value containing "http" (so also https) is loaded as a remote bitmap.
                    // Everything else is treated as a local icon name.
                    if (iconDrawable.contains("http")) {
                        iconTarget = Glide.with(context)
                            .asBitmap()
                            .load(iconDrawable)
                            .listener(object : RequestListener<Bitmap?> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap?>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false lets Glide go on to deliver the result or
                                    // failure to the target below.
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any?,
                                    target: Target<Bitmap?>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }
                            })
                            .into(object : CustomTarget<Bitmap?>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?
                                ) {
                                    val drawableSet = resource.toDrawable(context.resources as Resources)
                                    // Bounds use the bitmap's intrinsic size, so the image is not
                                    // rescaled to a default rectangle.
                                    drawableSet.setBounds(
                                        0,
                                        0,
                                        drawableSet.intrinsicWidth,
                                        drawableSet.intrinsicHeight
                                    )
                                    binding.cbHeaderButton.background = drawableSet
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                    binding.cbHeaderButton.background = drawable
                                }
                            })
                    } else {
                        drawable = ContextCompat.getDrawable(context, getIcon(iconDrawable))
                        if (dataDrawable.containsKey("tintColor")) {
                            drawable!!.setTint(getColor((dataDrawable["tintColor"]).toString(),context))
                        } else {
                            // Default tints apply only when "lego" gives no tintColor. Icon names
                            // not listed keep their own colours.
                            when (iconDrawable) {
                                "iconChatFill" -> drawable!!.setTint(getColor("#c2c6cc", context))

                                "iconHeartFill", "iconHeartFillSmall" -> {
                                    // ColorStateList takes the first matching state set. The empty
                                    // set matches every state, so it must stay last. For example,
                                    // a checked button gets #fa5c5b, and any other state gets
                                    // #c2c6cc.
                                    drawable!!.setTintList(
                                        ColorStateList(
                                            arrayOf(
                                                intArrayOf(android.R.attr.state_checked), // 체크됨
                                                intArrayOf()  // 체크안됨
                                            ),
                                            intArrayOf(
                                                getColor("#fa5c5b",context),  // fa5c5b
                                                getColor("#c2c6cc",context)   // c2c6cc
                                            )
                                        )
                                    )
                                }

                                "iconChatFillSmall" -> drawable!!.setTint(getColor("#c2c6cc", context))
                            }
                        }
                        binding.cbHeaderButton.background = drawable
                    }
                } catch (e: Exception) {
                    binding.cbHeaderButton.background = drawable
                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                }

                // An "iconSet" overrides the single icon set above. The background is nulled
                // first, so the plain icon never shows under the state list.
                if (dataDrawable.containsKey("iconSet")) {
                    try {
                        binding.cbHeaderButton.background = null
                        // StateListDrawable also picks the first matching entry. Each branch
                        // therefore adds the specific state (selected or checked) before the empty
                        // catch-all entry. The background is assigned only once the catch-all has
                        // been added.
                        val iconSelector = StateListDrawable()
                        val iconSet = dataDrawable["iconSet"] as Map<*, *>
                        val iconSelected = iconSet["selected"].toString()
                        val iconUnSelected = iconSet["unSelected"].toString()
                        if (iconSelected.contains("http")) {
                            // The unselected load starts inside this onResourceReady rather than
                            // in parallel. This keeps the selected entry ahead of the catch-all,
                            // whichever image arrives first.
                            Glide.with(context)
                                .asBitmap()
                                .load(iconSelected)
                                .listener(object : RequestListener<Bitmap?> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap?>,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap?,
                                        model: Any?,
                                        target: Target<Bitmap?>,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }
                                })
                                .into(object : CustomTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        ressource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        val drawableSet = ressource.toDrawable(context.resources)
                                        drawableSet.setBounds(
                                            0,
                                            0,
                                            drawableSet.intrinsicWidth,
                                            drawableSet.intrinsicHeight
                                        )
                                        iconSelector.addState(
                                            intArrayOf(android.R.attr.state_checked),
                                            drawableSet
                                        )
                                        if (iconUnSelected.contains("http")) {
                                            Glide.with(context)
                                                .asBitmap()
                                                .load(iconUnSelected)
                                                .listener(object : RequestListener<Bitmap?> {
                                                    override fun onLoadFailed(
                                                        e: GlideException?,
                                                        model: Any?,
                                                        target: Target<Bitmap?>,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        // Returning true stops Glide from calling the
                                                        // target's onLoadFailed. The "iconUser" fallback
                                                        // added here is then the only unselected entry, and
                                                        // the selector is shown at once.
                                                        iconSelector.addState(
                                                            intArrayOf(),
                                                            ContextCompat.getDrawable(
                                                                context,
                                                                getIcon("iconUser")
                                                            )
                                                        )
                                                        binding.cbHeaderButton.background =
                                                            iconSelector
                                                        return true
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Bitmap?,
                                                        model: Any?,
                                                        target: Target<Bitmap?>,
                                                        dataSource: DataSource,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        return false
                                                    }
                                                })
                                                .into(object : CustomTarget<Bitmap?>() {
                                                    override fun onResourceReady(
                                                        ressource: Bitmap,
                                                        transition: Transition<in Bitmap?>?
                                                    ) {
                                                        val drawableSet = ressource.toDrawable(context.resources)
                                                        drawableSet.setBounds(
                                                            0,
                                                            0,
                                                            drawableSet.intrinsicWidth,
                                                            drawableSet.intrinsicHeight
                                                        )
                                                        iconSelector.addState(intArrayOf(), drawableSet)
                                                        binding.cbHeaderButton.background =
                                                            iconSelector
                                                    }

                                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                                        iconSelector.addState(intArrayOf(), errorDrawable)
                                                    }

                                                    override fun onLoadCleared(placeholder: Drawable?) {
                                                        binding.cbHeaderButton.background = drawable
                                                    }
                                                })
                                        } else {
                                            val unSelectedDrawable = ContextCompat.getDrawable(
                                                context, getIcon(iconUnSelected)
                                            )
                                            if (iconSet.containsKey("unSelectedTintColor")) {
                                                unSelectedDrawable!!.setTint(
                                                    getColor((iconSet["unSelectedTintColor"]).toString(),context)
                                                )
                                            }
                                            iconSelector.addState(
                                                intArrayOf(), unSelectedDrawable
                                            )
                                            binding.cbHeaderButton.background = iconSelector
                                        }
                                    }

                                    // On failure only the selected entry is attempted. The
                                    // unselected request lives in onResourceReady, so it is never
                                    // started on this path.
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        iconSelector.addState(
                                            intArrayOf(android.R.attr.state_selected),
                                            errorDrawable
                                        )
                                        binding.cbHeaderButton.background = drawable
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        binding.cbHeaderButton.background = drawable
                                    }
                                })
                        } else {
                            val selectedDrawable = ContextCompat.getDrawable(
                                context, getIcon(iconSelected)
                            )
                            if (iconSet.containsKey("selectedTintColor")) {
                                selectedDrawable!!.setTint(
                                    getColor((iconSet["selectedTintColor"]).toString(),context)
                                )
                            }

                            // In this branch the local selected icon is keyed on state_checked, so
                            // it follows the button's checked state.
                            iconSelector.addState(
                                intArrayOf(android.R.attr.state_checked),
                                selectedDrawable
                            )
                            if (iconUnSelected.contains("http")) {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(iconUnSelected)
                                    .listener(object : RequestListener<Bitmap?> {
                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Bitmap?>,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }

                                        override fun onResourceReady(
                                            resource: Bitmap?,
                                            model: Any?,
                                            target: Target<Bitmap?>,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }
                                    })
                                    .into(object : CustomTarget<Bitmap?>() {
                                        override fun onResourceReady(
                                            ressource: Bitmap,
                                            transition: Transition<in Bitmap?>?
                                        ) {
                                            val drawableSet = ressource.toDrawable(context.resources as Resources)
                                            drawableSet.setBounds(
                                                0,
                                                0,
                                                drawableSet.intrinsicWidth,
                                                drawableSet.intrinsicHeight
                                            )
                                            iconSelector.addState(
                                                intArrayOf(),
                                                drawableSet
                                            )
                                            binding.cbHeaderButton.background = iconSelector
                                        }

                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            iconSelector.addState(intArrayOf(), errorDrawable)
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                            binding.cbHeaderButton.background = drawable
                                        }
                                    })
                            } else {
                                val drawableSet = ContextCompat.getDrawable(
                                    context, getIcon(iconUnSelected)
                                )
                                if (iconSet.containsKey("unSelectedTintColor")) {
                                    drawableSet!!.setTint(
                                        getColor((iconSet["unSelectedTintColor"]).toString(),context)
                                    )
                                }
                                iconSelector.addState(
                                    intArrayOf(),
                                    drawableSet
                                )
                                binding.cbHeaderButton.background = iconSelector
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        // Any error while building the selector restores the fallback drawable, so
                        // the button is not left with the nulled background.
                        binding.cbHeaderButton.background = drawable
                    }
                }

                binding.cbHeaderButton.visibility = View.VISIBLE

                // A 999dp corner radius exceeds half the badge height at any realistic size, so
                // the ends are fully rounded into a pill or circle. Color.parseColor throws if
                // appOptions.error is not a colour string.
                val background = GradientDrawable().apply {
                    this.setColor(Color.parseColor(appOptions.error))
                    this.cornerRadius = dpToPx(999)
                }


                binding.badge.background = background

                // Push-count updates may arrive off the main thread. View changes are posted with
                // runOnUiThread. The badge shows only when the count is above zero and the active
                // map has "isBadge". Without "isBadge" it is only hidden here at bind, so a later
                // count change leaves a static count badge set below as it is.
                if (isActive.containsKey("isBadge")) livePushCount.asObservable().subscribe {
                    context.runOnUiThread {
                        if (it > 0 && isActive.containsKey("isBadge")) {
                            binding.badge.visibility = View.VISIBLE
                        } else {
                            binding.badge.visibility = View.GONE
                        }
                    }
                }.also { pushCountSubs.add(it) } else binding.badge.visibility = View.GONE

                // Reports the initial checked state for this row id as soon as it binds, before
                // any click.
                interaction.onCrudDataChange(item["id"].toString(),binding.cbHeaderButton.isChecked)

                // isChecked is read when each click is handled, so actions receive the state at
                // that moment.
                binding.cbHeaderButton.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Clears both the stored counter and the live count. set(0) notifies every
                        // subscriber of getLivePushCount, including the one above, so other badges
                        // hide too.
                        if (isActive.containsKey("isBadge")) {
                            appOptions.pushCnt = 0
                            livePushCount.set(0)
                            binding.badge.visibility = View.GONE
                        }
                        // The action from the active map takes precedence over the adapter-wide
                        // rowAction. Position is passed as -1 because the header is not tied to an
                        // adapter position.
                        if (isActive.containsKey("action")) interaction.onButtonItemClick(
                            isActive,
                            -1,
                            mutableMapOf("isChecked" to binding.cbHeaderButton.isChecked),
                        )
                        else if (rowAction.containsKey("action")) interaction.onButtonItemClick(
                            rowAction,
                            -1,
                            mutableMapOf("isChecked" to binding.cbHeaderButton.isChecked),
                        )
                        // Each entry in chain.send is forwarded separately, with the same row id
                        // and checked state.
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey(
                                    "send"
                                )
                            ) {

                                ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { action ->

                                    interaction.onCrudDataChange(
                                        item["id"].toString(),
                                        binding.cbHeaderButton.isChecked,
                                        action as Map<String, Any?>
                                    )
                                }
                            }
                        }

                    }.addTo(disposable)


                if (isActive.containsKey("badge")) {
                    val dataBadge = isActive["badge"] as Map<*, *>
                    val isBadge = parseBoolean(dataBadge["isBadge"])
                    val isPush = parseBoolean(dataBadge["isPush"])
                    // A text containing "." is a path resolved by dataReturn against the
                    // documents. Otherwise it is a literal. For example, "3" gives 3. Anything
                    // parseInt cannot read counts as whatever it returns.
                    val noticeText = if (dataBadge["text"].toString()
                            .contains("."))
                        parseInt(dataReturn(
                            emptyMap<Any, Any>(), dataBadge["text"].toString(),
                            preDocument = preDocument, inputData = inputData,
                            postDocument = postDocument
                        ))
                    else parseInt(dataBadge["text"])
                    // Push badges ignore noticeText. They show a dot (5dp padding on every side,
                    // no count text) whenever the live count is above zero.
                    if (isBadge && isPush) {
                        livePushCount.asObservable().subscribe {
                            context.runOnUiThread {
                                if (it > 0 && isActive.containsKey("isBadge")) {
                                    binding.badge.visibility = View.VISIBLE
                                    binding.badge.setPadding(
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt()
                                    )
                                } else {
                                    binding.badge.visibility = View.GONE
                                    binding.badge.setPadding(
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt(),
                                        dpToPx(dp = 5).toInt()
                                    )
                                }
                            }
                        }.also { pushCountSubs.add(it) }
                    } else {
                        if (isBadge) {
                            // A static count badge appears only for a value above zero. For
                            // example, noticeText 4 shows "4" with 5dp horizontal and 1dp vertical
                            // padding, so the number fits a flat pill. 0 or below hides both
                            // views.
                            if (noticeText > 0) {
                                binding.badge.visibility = View.VISIBLE
                                binding.tvBadgeCount.visibility = View.VISIBLE
                                binding.badge.setPadding(
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 1).toInt(),
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 1).toInt()
                                )
                                binding.tvBadgeCount.text = noticeText.toString()
                            } else {
                                binding.badge.visibility = View.GONE
                                binding.tvBadgeCount.visibility = View.GONE
                                binding.badge.setPadding(
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 5).toInt(),
                                    dpToPx(dp = 5).toInt()
                                )
                            }
                        }


                    }

                }
            } else {
                // Only the button is hidden. The badge views keep whatever state the layout or an
                // earlier bind left.
                binding.cbHeaderButton.visibility = View.GONE
            }
            // 스타일 체크
            if(isFlex) {
                // In flex rows the button container wraps its content instead of taking the
                // layout's width.
                binding.lyHeaderButton.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Row style is applied last, so it can override the visibility, sizing and backgrounds
            // set above.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewIconBinding",context,isFlex)
            }
        }
    }

    /**
     * Shows a horizontal filter list built from either an "imageCategory" or a "lego" row.
     */
    inner class ImageCategoryViewHolder(context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val context: Activity = context
        private val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            var tempStyle: MutableMap<String, Any?> = mutableMapOf()

            // Flex rows shrink the list container to its content width instead of its layout
            // width.
            if (isFlex) {
                binding.lyLinear.layoutParams = binding.lyLinear.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // When a row has both keys, "imageCategory" wins over "lego". Its style comes from
            // inside imageCategory, whereas the lego branch reads "style" from the row itself.
            if (item.containsKey("imageCategory")) {
                val imageCategory = item["imageCategory"] as Map<*, *>
                if (imageCategory.containsKey("style")) {
                    tempStyle = imageCategory["style"] as MutableMap<String, Any?>
                }
                val rowDataCodes = getList(item["imageCategory"].getMap()["dataCodes"])
                binding.rvList.visibility = View.VISIBLE

                // Reports the first data code as soon as the row is bound. This needs at least one
                // entry in dataCodes; an empty list throws here.
                interaction.onSearchItemClick(
                    item,
                    rowDataCodes[0]["_code"].toString()
                )
                val imageFilter = OhmyImageFilterAdapter(
                    context,
                    disposable,
                    item,
                    rowDataCodes,
                    tempStyle,
                    interaction
                )
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = HORIZONTAL
                binding.rvList.apply {
                    layoutManager = linearLayoutManager
                    adapter = imageFilter
                }
            } else if (item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>
                if (item.containsKey("style")) {
                    tempStyle = item["style"] as MutableMap<String, Any?>
                }
                val rowDataCodes = lego["dataCodes"] as List<Map<*, *>>
                binding.rvList.visibility = View.VISIBLE

                // Same as the category branch: the first lego data code is reported on bind, so
                // "dataCodes" must not be empty.
                interaction.onSearchLegoItemClick(
                    item,
                    rowDataCodes[0]["_code"].toString()
                )
                val imageFilter = OhmyImageFilterAdapter(
                    context,
                    disposable,
                    item,
                    rowDataCodes,
                    tempStyle,
                    interaction
                )
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = HORIZONTAL
                binding.rvList.apply {
                    layoutManager = linearLayoutManager
                    adapter = imageFilter
                }
            }
        }

    }

    /**
     * Shows a horizontal strip of images resolved from the document, capped by "maxCount".
     */
    inner class ImageNestSetViewHolder(context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val context: Activity = context
        private val binding: ViewRowImageNestSetBinding = ViewRowImageNestSetBinding.bind(itemView)
        private var meta: String = metaCode
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            val imageNestSetLego = item["lego"] as Map<*, *>
            val imageDirects = mutableListOf<String>()
            // The adapter starts with the empty imageDirects list, which is filled later in this
            // bind.
            val adapter = OhmyImageNestSetViewAdapter(
                context,
                imageDirects,
                false,
                interaction,
                disposable,
                emptyMap<String, Any>(),
                emptyMap<String, Any>(),
                metaCode,
                0,
                item as MutableMap<String, Any>
            )
            val maxCount = if (imageNestSetLego.containsKey("maxCount")) {
                imageNestSetLego["maxCount"].parseInt()
            } else 0

            // Image entries resolved from the document path held in "id"
            val documentImageDirects: List<Map<String, Any?>>? = if (item["id"].toString().contains(".")) {
                try {
                    toListOfMaps(
                        emptyMap<String, Any?>().dataReturn(
                            itemId = item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData,
                            postDocument = postDocument
                        )
                    )
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }
            if (documentImageDirects != null) {
                // Only the first entry is checked for "path". The mainKey branch is taken only
                // when that entry lacks it and the lego defines "mainKey"; otherwise each entry's
                // own "path" is used directly.
                if (documentImageDirects.isNotEmpty() && !documentImageDirects[0].containsKey("path") && imageNestSetLego.containsKey(
                        "mainKey"
                    )
                ) {
                    val mainKey = imageNestSetLego["mainKey"].toString()
                    documentImageDirects.forEach {
                        // A failing entry is skipped, so one malformed record drops only its own
                        // image.
                        try {
                            if (it.containsKey(mainKey)) {
                                // The value under mainKey is read as a list, and only its first
                                // element's "path" is kept.
                                imageDirects.add(toListOfMaps(it[mainKey])[0]["path"].toString())
                            } else if (mainKey.contains(".")) {
                                imageDirects.add(
                                    toListOfMaps(
                                        it.dataReturn(
                                            itemId = mainKey,
                                            preDocument = preDocument,
                                            inputData = inputData,
                                            postDocument = postDocument
                                        )
                                    )[0]["path"].toString()
                                )
                            } else {
                                imageDirects.add(toListOfMaps(it["path"])[0]["path"].toString())
                            }
                        } catch (e: Exception) {
                        }
                    }

                } else {
                    documentImageDirects.forEach {
                        imageDirects.add(it["path"].toString())
                    }
                }

                binding.lyListImage.visibility = View.VISIBLE
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = HORIZONTAL

                binding.rvListImage.adapter = adapter
                binding.rvListImage.layoutManager = linearLayoutManager
                binding.tvCount.visibility = View.GONE

                if (documentImageDirects.isNotEmpty()) {
                    binding.lyListImage.visibility = View.VISIBLE
                    // maxCount is only used when the lego declares it. With no "maxCount" key
                    // there is no badge and no trimming.
                    if (imageNestSetLego.containsKey("maxCount") && imageDirects.size - maxCount > 0) {

                        binding.tvCount.visibility = View.VISIBLE
                        binding.tvCount.text = "+ ${imageDirects.size - maxCount}"

                        val shape = GradientDrawable()
                        shape.cornerRadius = 14.dpToPx()
                        shape.setStroke(
                            1.dpToPx().toInt(),
                            Color.parseColor("#e8e8eb")
                        )
                        binding.tvCount.background = shape

                        // Cuts imageDirects down to its first maxCount paths after the overflow
                        // badge is set. For example, 7 paths with maxCount 3 show "+ 4" and keep
                        // paths 0 to 2. The adapter is notified only after this trim.
                        imageDirects.subList(maxCount, imageDirects.size).clear()
                    }
                    adapter.notifyDataSetChanged()
                }
            } else {
                binding.lyImageSet.setPadding(
                    0.dpToPx().toInt(),
                    0.dpToPx().toInt(),
                    0.dpToPx().toInt(),
                    0.dpToPx().toInt()
                )
            }
            if (isFlex) {
                binding.lyListImage.layoutParams = binding.lyListImage.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // Row styling is applied only when the row carries a "style" map.
            if (item.containsKey("style")) {
                item.setRowStyle(
                    view = view,
                    viewBinding = "ViewRowImageNestSetBinding",
                    context = context,
                    isFlex = isFlex
                )
            }
        }
    }

    /**
     * Shows an image set in one of three modes: a RecyclerView laid out by options["type"], a
     * ViewPager2 for several images, or a single zoomable ImageView.
     */
    inner class ImageSetViewHolder(private val context: Activity, itemView: View) :
        BaseMultiViewHolder<Map<*, *>>(itemView) {
        val binding = ViewRowImageSetBinding.bind(itemView)

        private var view: View = itemView

        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        private val basePaddingLeft = binding.lyImageSet.paddingLeft
        private val basePaddingTop = binding.lyImageSet.paddingTop
        private val basePaddingRight = binding.lyImageSet.paddingRight
        private val basePaddingBottom = binding.lyImageSet.paddingBottom

        @SuppressLint("NotifyDataSetChanged")
        override fun bind(item: Map<*, *>) {

            // Font, size and colour are set on every bind. baseM4 must be a colour string that
            // Color.parseColor accepts, or this throws.
            this.binding.tvImageSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
            this.binding.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            this.binding.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))

            binding.lyConstraint.visibility = View.VISIBLE
            binding.lyImageSet.setPadding(basePaddingLeft, basePaddingTop, basePaddingRight, basePaddingBottom)

            if(isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
            }

            // The row must carry a map under "lego". A missing or non-map value throws here.
            val map = item["lego"] as Map<*, *>

            // Without "options", every options lookup yields null, so the type falls through to
            // the pager or single-image branch.
            val options = if (map.containsKey("options")) {
                toMapAny(map["options"])
            } else {
                emptyMap<String, Any>()
            }

            // Both adapters below are handed this same list before it is filled from the resolved
            // data.
            val imageSetImageList = ArrayList<String>()

            val adapter = OhmyImageSetViewAdapter(
                context = context,
                list = imageSetImageList,
                clickable = false,
                interaction,
                disposable,
                emptyMap<String, Any>(),
                emptyMap<String, Any>(),
                metaCode,
                0,
                item as Map<String, Any>
            )

            val itemAdapter = OhmyImageSetItemViewAdapter(
                context = context,
                list = imageSetImageList,
                clickable = false,
                interaction,
                disposable,
                emptyMap<String, Any>(),
                emptyMap<String, Any>(),
                metaCode,
                0,
                item
            )

            // An explicit defaultImageUrl wins over the app-wide default user image.
            val defaultImageUrl = if (map.containsKey("defaultImageUrl")) {
                map["defaultImageUrl"].toString()
            } else {
                appOption.defaultUserImage.toString()
            }

            // Only dotted ids are resolved as data paths. Any other id leaves cast null and goes
            // to the defaultImageUrl handling at the end.
            val cast = if (item["id"].toString().contains(".")) {
                getDataReturn(
                    emptyMap<String, Any>(),
                    item["id"].toString(),
                    preDocument,
                    inputData,
                    postDocument = postDocument,
                )
            } else {
                null
            }

            if (cast != null) {
                // The branch is chosen by runtime class name, so any class whose simple name
                // contains "List" or "String" matches.
                val caseKind = cast.javaClass.simpleName

                // cast가 List<Any> 타입인 경우
                if (caseKind.contains("List")) {
                    val list = toListOfMaps(cast)

                    // An empty list changes no visibility, so the views keep their inflated or
                    // previously bound state.
                    if (list.isNotEmpty()) {

                        // Entries without "path" are skipped, so imageSetImageList can be shorter
                        // than list.
                        for (i in list) {
                            if (i.containsKey("path")) {
                                imageSetImageList.add(i["path"].toString())
                            }
                        }

                        val showType = options["type"]

                        if (showType == "list") {
                            binding.lyListImage.visibility = View.VISIBLE
                            binding.lyImageSetViewPager.visibility = View.GONE
                            binding.lyConstraint.visibility = View.GONE

                            val layoutManager = LinearLayoutManager(context)

                            binding.rvListImage.adapter = itemAdapter
                            binding.rvListImage.layoutManager = layoutManager

                        } else if (showType == "swipe") {
                            binding.lyListImage.visibility = View.VISIBLE
                            binding.lyImageSetViewPager.visibility = View.GONE
                            binding.lyConstraint.visibility = View.GONE

                            val layoutManager = LinearLayoutManager(context)
                            layoutManager.orientation = RecyclerView.HORIZONTAL

                            binding.rvListImage.adapter = itemAdapter
                            binding.rvListImage.layoutManager = layoutManager

                        } else if (showType == "grid") {
                            binding.lyListImage.visibility = View.VISIBLE
                            binding.lyImageSetViewPager.visibility = View.GONE
                            binding.lyConstraint.visibility = View.GONE

                            var layoutManager: GridLayoutManager
                            try {
                                // The value goes through Double so "3.0" gives 3 columns. A
                                // missing key parses "null" and fails, and a count below 1 is
                                // rejected by GridLayoutManager. Both cases fall back to one
                                // column.
                                layoutManager = GridLayoutManager(context, options["gridCalCount"].toString().toDouble().toInt())
                            } catch (e: Exception) {
                                layoutManager = GridLayoutManager(context, 1)
                            }

                            binding.rvListImage.adapter = itemAdapter
                            binding.rvListImage.layoutManager = layoutManager
                        } else if (showType == "horizontal") {
                            binding.lyListImage.visibility = View.VISIBLE
                            binding.lyImageSetViewPager.visibility = View.GONE
                            binding.lyConstraint.visibility = View.GONE

                            var layoutManager: GridLayoutManager
                            try {
                                // One span per entry puts all images in a single row, e.g. 4
                                // entries give 4 columns. list.size also counts entries that had
                                // no path.
                                layoutManager = GridLayoutManager(context, list.size)
                            } catch (e: Exception) {
                                layoutManager = GridLayoutManager(context, 1)
                            }

                            binding.rvListImage.adapter = itemAdapter
                            binding.rvListImage.layoutManager = layoutManager

                        } else {
                            // This counts map entries, not collected paths. With one entry and no
                            // path, the single-image branch indexes an empty list; that exception
                            // is caught below and the image is hidden.
                            if (list.size > 1) {
                                binding.lyImageSetViewPager.visibility = View.VISIBLE
                                binding.lyListImage.visibility = View.GONE
                                binding.ivImageSet.visibility = View.GONE
                                // The counter starts at 1 because no page callback has fired yet,
                                // e.g. three images show "1 / 3".
                                binding.tvImageSetCnt.text = "1 / ${imageSetImageList.size}"

                                binding.vpImageSet.adapter = adapter
                                pageChangeCallback?.let { binding.vpImageSet.unregisterOnPageChangeCallback(it) }
                                binding.vpImageSet.registerOnPageChangeCallback(
                                    object : ViewPager2.OnPageChangeCallback() {
                                        override fun onPageSelected(position: Int) {
                                            super.onPageSelected(position)
                                            // 현재 페이지 번호 표시
                                            binding.tvImageSetCnt.text = "${position + 1} / ${imageSetImageList.size}"
                                        }
                                    }.also { pageChangeCallback = it }
                                )

                                binding.vpImageSet.setPageTransformer(DepthPageTransformer())

                                adapter.notifyDataSetChanged()
                            } else {
                                binding.lyImageSetViewPager.visibility = View.GONE
                                binding.lyListImage.visibility = View.GONE
                                binding.ivImageSet.visibility = View.VISIBLE

                                try {

                                    if (imageSetImageList[0].contains("http")) {

                                        // "origin" loads the image uncropped. Otherwise centerCrop
                                        // is applied, and optionalTransform applies the same crop
                                        // to animated WebP drawables.
                                        if (parseBoolean(options["origin"])) {
                                            Glide
                                                .with(view)
                                                .load(imageSetImageList[0])
                                                .into(binding.ivImageSet)
                                        } else {
                                            Glide
                                                .with(view)
                                                .load(imageSetImageList[0])
                                                .centerCrop()
                                                .optionalTransform(
                                                    WebpDrawable::class.java,
                                                    WebpDrawableTransformation(CenterCrop())
                                                )
                                                .into(binding.ivImageSet)
                                        }
                                    } else {

                                        if (parseBoolean(options["origin"])) {
                                            Glide
                                                .with(view)
                                                .load(
                                                    "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/"  else "cdn.service.example/"}" + imageSetImageList[0])
                                                .into(binding.ivImageSet)
                                        } else {
                                            Glide
                                                .with(view)
                                                .load(
                                                    "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/"  else "cdn.service.example/"}" + imageSetImageList[0]
                                                )
                                                .centerCrop()
                                                .optionalTransform(
                                                    WebpDrawable::class.java,
                                                    WebpDrawableTransformation(
                                                        CenterCrop()
                                                    )
                                                )
                                                .into(binding.ivImageSet)
                                        }
                                    }

                                    // Tap priority is the row's own action, then the shared
                                    // rowAction, then the image itself.
                                    Zoomy.Builder(context).target(binding.ivImageSet)
                                        .enableImmersiveMode(false)
                                        .tapListener { v ->
                                            if (item.containsKey("action")) {
                                                interaction.onButtonItemClick(
                                                    item,
                                                    adapterPosition
                                                )
                                            } else {
                                                if (rowAction.containsKey("action")) {
                                                    interaction.onButtonItemClick(
                                                        rowAction,
                                                        adapterPosition
                                                    )
                                                } else {
                                                    // Receives the raw path as stored, without the host
                                                    // prefix used for loading.
                                                    interaction.onImageDoubleTapClick(imageSetImageList[0])
                                                }
                                            }

                                        }
                                        .register()

                                } catch (e: Exception) {
                                    // Any failure while loading or registering hides the
                                    // single-image view instead of leaving it half set up.
                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                    binding.ivImageSet.visibility = View.GONE
                                }
                            }
                        }
                    }
                } else if (cast.javaClass.simpleName.contains("String")) {
                    // A plain string is one image. A relative value gets the same host prefix as
                    // list paths. Nothing catches a null ohmyServiceUrl here.
                    var nowUrl = cast.toString()
                    if (!nowUrl.contains("http")) {
                        nowUrl = "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/"  else "cdn.service.example/"}${nowUrl}"
                    }

                    if (parseBoolean(options["origin"])) {
                        Glide
                            .with(view)
                            .load(nowUrl)
                            .into(binding.ivImageSet)
                    } else {
                        Glide
                            .with(view)
                            .load(nowUrl)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivImageSet)
                    }
                } else {
                    // Any other resolved type shows the default image.
                    Glide
                        .with(view)
                        .load(defaultImageUrl)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivImageSet)

                    Zoomy.Builder(context).target(binding.ivImageSet)
                        .enableImmersiveMode(false)
                        .tapListener { v ->
                            if (item.containsKey("action")) {
                                interaction.onButtonItemClick(item, adapterPosition)
                            } else {
                                if (rowAction.containsKey("action")) {
                                    interaction.onButtonItemClick(rowAction, adapterPosition)
                                } else {
                                    // Passes the lego map's own value, not the fallback loaded
                                    // above. Without the key this is the string "null".
                                    interaction.onImageDoubleTapClick(map["defaultImageUrl"].toString())
                                }
                            }
                        }
                        .register()
                }


            } else {
                // With nothing resolved, an image is shown only when the lego map names one
                // itself.
                if (map.containsKey("defaultImageUrl")) {
                    Glide
                        .with(view)
                        .load(defaultImageUrl)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivImageSet)

                    Zoomy.Builder(context).target(binding.ivImageSet)
                        .enableImmersiveMode(false)
                        .tapListener { v ->
                            if (item.containsKey("action")) {
                                interaction.onButtonItemClick(item, adapterPosition)
                            } else {
                                if (rowAction.containsKey("action")) {
                                    interaction.onButtonItemClick(rowAction, adapterPosition)
                                } else {
                                    interaction.onImageDoubleTapClick(map["defaultImageUrl"].toString())
                                }
                            }
                        }
                        .register()

                } else {
                    // Otherwise the row collapses: the pager and frame are hidden and padding is
                    // zeroed, so it takes no visible space.
                    binding.lyImageSetViewPager.visibility = View.GONE
                    binding.lyConstraint.visibility =View.GONE
                    binding.lyImageSet.setPadding(
                        dpToPx(0).toInt(),
                        dpToPx(0).toInt(),
                        dpToPx(0).toInt(),
                        dpToPx(0).toInt()
                    )
                }
            }

            // Row styling runs last, after every content branch, and only for rows with a "style"
            // key.
            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowImageSetBinding",
                    context,
                    isFlex
                )

            }
        }
    }

    inner class KaKaoMapViewHolder(private val context: Activity, private var view: View) : BaseMultiViewHolder<Map<*,*>>(view) {
        private val binding: ViewKakaoMapViewBinding = ViewKakaoMapViewBinding.bind(itemView)
        private var shownMapView: MapView? = null
        private val touchSubscription = SerialDisposable().also { it.addTo(disposable) }
        override fun bind(item: Map<*,*>) {
            binding.root.visibility = View.VISIBLE
            val lego = item["lego"] as Map<*, *>
            val opt = if(lego.containsKey("options")) toMapAny(lego["options"]) else mapOf<Any,Any>() // mapView 옵션
            val mapType = if(opt.containsKey("type")) opt["type"] else "map"
            // An id containing "." is resolved as a path through dataReturn with the pre and post
            // documents. A plain id is looked up directly in DocumentObject.data. Anything that is
            // not a map becomes an empty map.
            val data = if (String(item["id"].toString().toCharArray()).contains(".")) {
                val tData = dataReturn(DocumentObject.data, item["id"].toString(), false, preDocument, inputData, mapOf(), postDocument)
                // The class-name test accepts any type whose simple name contains "Map", such as
                // HashMap or LinkedHashMap.
                if(String(tData?.javaClass?.simpleName.toString().toCharArray()).contains("Map")) toMapAny(tData) else mapOf<Any,Any>()
            } else {
                if (DocumentObject.data.containsKey(item["id"])) {
                    if(String(DocumentObject.data[item["id"]]?.javaClass?.simpleName.toString().toCharArray()).contains("Map")) toMapAny(DocumentObject.data[item["id"]]) else mapOf<Any,Any>()
                } else mapOf<Any,Any>()
            }
            if(String(data::class.java.simpleName.toString().toCharArray()).contains("Map")) {
                if(mapType == "text") { // 글자로 쓰기
                    binding.tvText.visibility = View.VISIBLE
                    binding.lyMapView.visibility = View.GONE
                    // "address" wins over "jibunAddress". If neither is present, the text is
                    // empty.
                    binding.tvText.text = if (data.isNotEmpty()) {
                        if (data.containsKey("address")) {
                            String(data["address"].toString().toCharArray())
                        } else if (data.containsKey("jibunAddress")) {
                            String(data["jibunAddress"].toString().toCharArray())
                        } else ""
                    } else ""
                    if (item.containsKey("style")) {
                        setRowStyle(item, this.view,"ViewKakaoMapViewBindingForText",context, isFlex)
                    }
                } else {
                    // Any failure while building the map, including a bad cast of "coordinates",
                    // hides the map container and is logged, so bind does not crash.
                    try {
                        binding.tvText.visibility = View.GONE
                        binding.lyMapView.visibility = View.VISIBLE
                        // Coordinates are ordered longitude first, then latitude, which is why
                        // gps[1] is passed as latitude below. An empty data map uses the device
                        // position when a tracker exists.
                        val gps = if (data.isNotEmpty()) {
                            if (data.containsKey("location")) {
                                val geometry = toMapAny(data["location"])
                                // Unchecked cast. A non-list or non-double value throws and lands
                                // in the catch below.
                                geometry["coordinates"] as List<Double>
                            } else listOf(126.9676032, 37.5657453)
                        } else {
                            if (gpsTracker != null) {
                                listOf(gpsTracker.longitude, gpsTracker.latitude)
                            } else listOf(126.9676032, 37.5657453)// 중심 위치
                        }
                        val mapView = MapView(context)
                        mapView.setMapCenterPointAndZoomLevel(MapPoint.mapPointWithGeoCoord(gps[1], gps[0]), 4, true) // 줌 레벨 변경
                        mapView.zoomIn(false)
                        mapView.zoomOut(false)
                        // The current-position marker is drawn only with permissions. The data
                        // marker below is added in both cases.
                        if (allPermissionsGranted()) {
                            val currentPosition = GpsTracker(context)

                            /* 현재 위치에 올릴 마커 이미지 만들기 */

                            val outerCircle = GradientDrawable().apply {
                                setColor(Color.parseColor(appOption.error))
                                // A radius far larger than the bitmap turns each square layer into
                                // a circle.
                                cornerRadius = 999f
                                // Layer padding insets the next layer of the LayerDrawable. On a
                                // 25dp bitmap the outer ring is 25dp, the middle 15dp (25 - 2×5)
                                // and the inner 9dp (15 - 2×3). Below API 29 there is no inset, so
                                // the inner circle covers the whole marker.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    setPadding(dpToPx(5).toInt(), dpToPx(5).toInt(), dpToPx(5).toInt(), dpToPx(5).toInt())
                                }
                                // Out of 255, this makes the outer ring mostly transparent.
                                alpha = 50
                            }
                            val middleCircle = GradientDrawable().apply {
                                setColor(Color.parseColor(appOption.bg))
                                cornerRadius = 999f
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    setPadding(dpToPx(3).toInt(), dpToPx(3).toInt(), dpToPx(3).toInt(), dpToPx(3).toInt())
                                }
                            }

                            val innerCircle = GradientDrawable().apply {
                                setColor(Color.parseColor(appOption.error))
                                cornerRadius = 999f
                            }

                            val circleLayerDrawable = LayerDrawable(arrayOf(outerCircle, middleCircle, innerCircle))
                            drawableToBitmap(circleLayerDrawable)

                            // 큰 사이즈의 비트맵 생성
                            val bitmap = Bitmap.createBitmap(dpToPx(25).toInt(), dpToPx(25).toInt(), Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            circleLayerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                            circleLayerDrawable.draw(canvas)

                            val customMarker = MapPOIItem().apply {
                                itemName = "Custom Marker"
                                tag = 1
                                // GpsTracker is read latitude first here, unlike the gps list.
                                mapPoint = MapPoint.mapPointWithGeoCoord(currentPosition.latitude, currentPosition.longitude)
                                markerType = MapPOIItem.MarkerType.CustomImage
                                setCustomImageBitmap(bitmap) // 비트맵을 설정합니다.
                                isCustomImageAutoscale = false
                                setCustomImageAnchor(0.0f, 0.0f) // 비트맵의 왼쪽 위를 앵커 포인트로 설정
                            }

                            mapView.addPOIItem(customMarker)
                        } else {
                            interaction.onLocationPermissionCheck()
                        }
                        val marker = MapPOIItem().apply {
                            itemName = "Custom Marker"
                            tag = 1
                            mapPoint = MapPoint.mapPointWithGeoCoord(gps[1], gps[0])
                            markerType = MapPOIItem.MarkerType.CustomImage
                            setCustomImageResourceId(R.drawable.icon_location)
                            isCustomImageAutoscale = false
                            setCustomImageAnchor(0f, 1f) // 마커의 하단 꼭지점을 기준점으로 설정
                        }
                        mapView.addPOIItem(marker)
                        shownMapView?.let { binding.lyMapView.removeView(it) }
                        binding.lyMapView.addView(mapView)
                        shownMapView = mapView
                        // Forwarding each touch to the MapView and forbidding the parent from
                        // intercepting lets the map pan inside the scrolling list instead of the
                        // list scrolling.
                        val touches = mapView.touches().observeOn(AndroidSchedulers.mainThread()).subscribe {
                            binding.root.requestDisallowInterceptTouchEvent(true)
                            mapView.onTouchEvent(it)
                        }
                        // Each bind disposes the subscription of the previous bind; the last one
                        // ends when the shared disposable is disposed.
                        touchSubscription.set(touches)
                        if (item.containsKey("style")) {
                            setRowStyle(item, this.view,"ViewKakaoMapViewBinding",context, isFlex)
                        }
                    } catch (e: Exception) {
                        binding.lyMapView.visibility = View.GONE
                        Log.e("OhmyBasicMultiAdapter",e.stackTraceToString())
                    }
                }
                // Flex layouts shrink the row to its content instead of a fixed width.
                if (isFlex) {
                    binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }

    /* RecyleView - BaseViewHolder - MarkDown */
    inner class MarkdownViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*,*>>(v) {
        private val binding: ViewRowTextBinding = ViewRowTextBinding.bind(itemView)
        private val clickSubscription = SerialDisposable().also { it.addTo(disposable) }
        private var meta = metaCode

        private var view: View = v

        override fun bind(item: Map<*,*>) {
            val lego = item["lego"] as Map<*, *>
            try {
                // A missing or malformed hint color makes parseColor throw. The error is only
                // logged, and the default hint color stays.
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter",e.stackTraceToString())
            }
            // 기본 스타일
            binding.tvText.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // Keeps the current extra spacing and sets the multiplier to 1.2.
            binding.tvText.setLineSpacing(binding.tvText.lineSpacingExtra, 1.2f)
            // Only dotted ids are resolved, against an empty base map. Any other id yields null
            // and hides the text.
            val data = if (String(item["id"].toString().toCharArray()).contains(".")) {
                dataReturn(mapOf<Any, Any>(),item["id"].toString(),false, preDocument, inputData, mapOf(), postDocument)
            } else null
            // The literal string "null" counts as no content.
            if(data == "null" || data == null || data.toString().isEmpty()) {
                binding.tvText.visibility = View.GONE
            } else {
                binding.tvText.visibility = View.VISIBLE
                startMarkdown(context, data.toString(), binding.tvText, interaction, adapterPosition, mapOf<Any,Any>())
            }
            if (isFlex) {
                binding.lyText.updateLayoutParams<ViewGroup.LayoutParams> {
                    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, this.view,"ViewRowTextBinding", context, isFlex)
            }
            // An item's own action takes precedence over the app-wide rowAction. Without either,
            // the row gets no click handler.
            clickSubscription.set(null)
            if (item.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                    interaction.onButtonItemClick(item, adapterPosition, mutableMapOf())
                }.also { clickSubscription.set(it) }
            } else {
                if(rowAction.containsKey("action")) {
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onButtonItemClick(rowAction, adapterPosition, mutableMapOf())
                    }.also { clickSubscription.set(it) }
                }
            }

        }
    }

    inner class MonthPickerViewHolder(private val context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowTextBinding.bind(itemView)
        private var view  = v
        private var meta = metaCode
        override fun bind(item: Map<*, *>) {
            // The item must carry a "lego" map; the cast throws if it is missing.
            val lego = item["lego"] as Map<*, *>
            // Flex rows shrink to their content instead of the layout's fixed width.
            if(isFlex){
                /** 현재 레이아웃 가져오기 */
                val params = binding.lyText.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyText.layoutParams = params
            }

            // Without a "selectedMonth" entry the row shows the current month.
            var selectedMonth = LocalDate.now()
            if(item.containsKey("selectedMonth")){
                selectedMonth = item["selectedMonth"] as LocalDate
            }
            // An invalid "format" pattern, or one asking for fields a LocalDate lacks, throws, so
            // the row falls back to "yyyy-MM" and still shows year and month.
            binding.tvText.text = try {
                if(lego.containsKey("format"))  selectedMonth.format(DateTimeFormatter.ofPattern(lego["format"].toString()))
                else    selectedMonth.format(DateTimeFormatter.ofPattern("yyyy-MM"))
            }catch (e:Exception){
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                selectedMonth.format(DateTimeFormatter.ofPattern("yyyy-MM"))
            }
            if(item.containsKey("style")){
                setRowStyle(item, view, "ViewRowTextBinding", context, isFlex)
            }
            if(lego.containsKey("mode") && lego["mode"] == "edit"){
                // Only "edit" mode makes the text clickable. adapterPosition is read when the
                // click fires, so it reflects the row's position at that moment.
                binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onMonthPickerItemClick(item, adapterPosition)
                }.addTo(disposable)
            }
        }
    }

    inner class MultiCategoryViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view  = v
        override fun bind(item: Map<*, *>) {
            // Built fresh on every bind so a rebound row does not keep the previous item's
            // categories.
            val list = mutableListOf<Map<*, *>>()
            // An empty style is handed to the category adapter when the item has no "style".
            var style = mutableMapOf<String, Any?>()
            if(isFlex){
                /** 현재 레이아웃 가져오기 */
                val params = binding.lyLinear.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = params
            }

            if(item.containsKey("lego")){
                val lego = item["lego"] as Map<*, *>
                if(item.containsKey("style")){
                    style = item["style"] as MutableMap<String, Any?>
                    setRowStyle(item, binding.root, "ViewSearchCategoryBinding", context)
                }
                // "dataCodes" must be a list of maps; the cast throws otherwise.
                list.addAll(lego["dataCodes"] as List<Map<*, *>>)

                val mCategoryAdapter = OhmyMultiCategoryAdapter(context, disposable, item, list, style, interaction)
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation =  LinearLayoutManager.HORIZONTAL
                binding.rvList.apply {
                    layoutManager = linearLayoutManager
                    adapter = mCategoryAdapter
                }

            }
        }

    }

    inner class MultiListViewHolder(view: View, context: Activity) : BaseMultiViewHolder<Map<*, *>>(view) {
        private val context: Activity = context
        private var view: View = view
        private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        /**
         * Everything is rebuilt on each bind: child adapters, layout managers, listeners and
         * subscriptions for this row.
         */
        override fun bind(item: Map<*, *>) {
            /**
             * init Value : 기본 변수 정의 및 기본 UI 설정
             */

            val binding = ViewRecylerviewMultiBinding.bind(view)
            bindDisposables.clear()

            val drawable = GradientDrawable()
            // Color.parseColor throws IllegalArgumentException if textField is not a valid color
            // string such as "#RRGGBB".
            drawable.setColor(Color.parseColor(appOption.textField))
            drawable.cornerRadius = 16.dpToPx().toFloat()
            binding.etTextSearch.background = drawable

            val itemDataList = mutableListOf<Map<*, *>>()

            val listByMeta = item["listByMeta"] as Map<*, *>

            var chain = mutableMapOf<String, Any?>()

            // Without an options map the cast throws and the key falls back to "listMeta". An
            // options map without findByMeta yields the text "null", which the next line maps to
            // "listMeta". So findMetaKey is never empty.
            val findType = try {
                ((listByMeta["options"] as Map<*, *>)["findByMeta"]).toString()
            } catch (e: Exception) {
                "listMeta"
            }
            val findMetaKey = if (findType == "null" || findType == "") "listMeta" else findType

            // When item has appMeta, it must hold a map under findMetaKey, or the cast fails.
            val appMeta = if (item.containsKey("appMeta")) {
                (item["appMeta"] as Map<*, *>)[findMetaKey] as Map<*, *>
            } else {
                mapOf<String, Any>()
            }

            // isLike : 빈 화면일 때 좋아요 빈 목록 문구를 노출할지 여부
            val islike = if (listByMeta.containsKey("options")) {
                if (listByMeta["options"].toMapAny().containsKey("isLike")) {
                    (listByMeta["options"] as Map<*, *>)["isLike"].parseBoolean()
                } else false
            } else false

            if (item.containsKey("chain")) {
                chain = item["chain"] as MutableMap<String, Any?>
            }

            /**
             * filterList : filter된 상태를 보관할 리스트 초기화
             * filterId   : lego별 filter된 상태를 보관하는 키값
             * filter     : row별 profile의 _code 값
             */
            var filterList = mutableListOf<MutableMap<String, Any?>>()
            // A non-empty filterList in item is used as that same list object, since the cast does
            // not copy. Entries added below therefore stay in item and survive a rebind. A missing
            // or empty list is replaced by a fresh one that is not put back into item. Its entries
            // reach only the filter adapters and the interaction calls of this bind.
            if (item.containsKey("filterList")
                && item["filterList"].toListAny().isNotEmpty()
            ) filterList =
                item["filterList"] as MutableList<MutableMap<String, Any?>>

            /**
             * Sesarch
             *
             * search의 list의 검색타입을 구분하여 검색창 style 지정
             */
            if (appMeta.containsKey("search")) {
                // Pager lists keep the empty view 24dp from the top and hide the category row.
                // Other lists show the filter area and move the empty view down to 140dp.
                if (listByMeta.containsKey("options")
                    && (listByMeta["options"] as Map<*, *>).containsKey("type")
                    && (listByMeta["options"] as Map<*, *>)["type"] == "pager"
                ) {
                    val lyEmptyConstraintLayout = binding.lyEmptyConstraint.layoutParams as MarginLayoutParams
                    lyEmptyConstraintLayout.setMargins(
                        24.dpToPx().toInt(),
                        24.dpToPx().toInt(),
                        24.dpToPx().toInt(),
                        0.dpToPx().toInt()
                    )
                    binding.lyEmptyConstraint.layoutParams = lyEmptyConstraintLayout
                    binding.rvFilter.visibility = View.GONE
                } else {
                    binding.lyFilter.visibility = View.VISIBLE
                    ConstraintLayout.LayoutParams(
                        binding.lyEmptyConstraint.layoutParams.width,
                        binding.lyEmptyConstraint.layoutParams.height
                    )
                    val lyEmptyConstraintLayout = binding.lyEmptyConstraint.layoutParams as MarginLayoutParams
                    lyEmptyConstraintLayout.setMargins(
                        24.dpToPx().toInt(),
                        140.dpToPx().toInt(),
                        24.dpToPx().toInt(),
                        0.dpToPx().toInt()
                    )
                    binding.lyEmptyConstraint.layoutParams = lyEmptyConstraintLayout

                    val srarchList = appMeta["search"] as List<Map<*, *>>

                    // Entries are handled in list order. An unrecognised entry placed after a
                    // category runs the last branch and hides the row that category made visible.
                    srarchList.forEach { listValue ->
                        val listName = if (listValue.containsKey("singleCategory")) "singleCategory"
                        else if (listValue["name"] == "textSearch") "textSearch"
                        else if (listValue.containsKey("lego")) (listValue["lego"] as Map<*, *>)["name"].toString()
                        else listValue["name"].toString()

                        when (listName) {
                            /**
                             * singleCategory : 필터버튼 리스트를 한줄로 수평으로 나열하고 단일 선택하여 리스트에서 필터 데이터를 반환
                             *
                             * id         : 카테고리 id값을 보관하는 키값
                             * _code      : filter 버튼별 code로 _code Profile을 보관
                             * _name      : filter 버튼명
                             */
                            "singleCategory" -> {
                                val singleCategoryId = listValue["id"].toString()
                                var style = mutableMapOf<String, Any?>()
                                var options = mutableMapOf<String, Any?>()
                                val dataCodes = mutableListOf<Map<*, *>>()

                                /**
                                 * 파라미터 등록
                                 *
                                 * dataCodes    : 단일 카테고리에서 사용될 필터버튼의 데이터 리스트
                                 *
                                 */
                                if (listValue.containsKey("singleCategory")) {
                                    // Style and options come from the singleCategory map itself.
                                    // In the lego form, style comes from listValue and options
                                    // from lego. Both casts keep the meta's own maps rather than
                                    // copies.
                                    val singleCategory = listValue["singleCategory"] as Map<*, *>

                                    if (singleCategory.containsKey("style")) {
                                        style = singleCategory["style"] as MutableMap<String, Any?>
                                    }

                                    if (singleCategory.containsKey("options")) {
                                        options = singleCategory["options"] as MutableMap<String, Any?>
                                    }
                                    dataCodes.addAll(singleCategory["dataCodes"] as MutableList<Map<*, *>>)
                                } else {
                                    val lego = listValue["lego"] as Map<*, *>
                                    dataCodes.addAll(lego["dataCodes"] as List<Map<*, *>>)

                                    if (listValue.containsKey("style")) {
                                        style = listValue["style"] as MutableMap<String, Any?>
                                    }

                                    if (lego.containsKey("options")) {
                                        options = lego["options"] as MutableMap<String, Any?>
                                    }
                                }

                                /**
                                 * 파라미터 style
                                 *
                                 * top               : 상단 마진 지정
                                 * bottom            : 하단 마진 지정
                                 * start             : 좌측 마진 지정
                                 * end               : 우측 마진 지정
                                 */
                                style.let { it ->
                                    if (it.containsKey("margin")) {
                                        val margin = it["margin"] as Map<*, *>
                                        // Margins accept numbers or numeric text and are cut to
                                        // whole dp before conversion, so 12.7 becomes 12. A
                                        // missing side is 0, and non-numeric text throws
                                        // NumberFormatException.
                                        val top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                                        val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                                        val start = if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                                        val end = if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0

                                        val marginLayout = binding.rvFilter.layoutParams as MarginLayoutParams
                                        marginLayout.setMargins(
                                            start.dpToPx().toInt(),
                                            top.dpToPx().toInt(),
                                            end.dpToPx().toInt(),
                                            bottom.dpToPx().toInt()
                                        )
                                        binding.rvFilter.layoutParams = marginLayout
                                    }

                                    if (it.containsKey("padding")) {
                                        val padding = it["padding"] as Map<*, *>
                                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val start = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val end = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0

                                        binding.rvFilter.setPadding(start, top, end, bottom)
                                        // With clipToPadding off, the buttons scroll into the
                                        // padding instead of being clipped at it.
                                        binding.rvFilter.clipToPadding = false
                                    }
                                }

                                if (dataCodes.isNotEmpty()) {
                                    binding.rvFilter.visibility = View.VISIBLE

                                    /**
                                     * 파라미터 singleCategory.options
                                     *
                                     * isAll    : Boolean, 전체 포함 여부
                                     */
                                    if (options.isNotEmpty() && options.containsKey("isAll")) {
                                        if (options["isAll"].toString().parseBoolean()) {
                                            val strAll = context.resources.getString(R.string.str_all)
                                            // dataCodes is a new list filled by addAll, so
                                            // inserting "All" never changes the meta's own list.
                                            // The check only skips the insert when the data
                                            // already holds an entry with that name.
                                            if (dataCodes.none { it["_name"] == strAll }) {
                                                dataCodes.add(0, mapOf("_name" to strAll, "_code" to ""))
                                            }
                                        }
                                    }

                                    // The item's selectedFilter wins. Otherwise the first code is
                                    // used, read after the optional "All" insertion. With isAll
                                    // true the default is therefore "", not the first code from
                                    // the data.
                                    val selectedFilter =
                                        if (item.containsKey("selectedFilter")) {
                                            item["selectedFilter"].toString()
                                        } else {
                                            dataCodes[0]["_code"].toString()
                                        }

                                    // A default entry is added only when none exists for this
                                    // filterId. This keeps a selection already stored in a shared
                                    // filterList across rebinds. The default is the first code,
                                    // which is "" when the "All" entry was inserted above.
                                    if (filterList.none { it["filterId"] == singleCategoryId }) {
                                        val singleCategory = mutableMapOf<String, Any?>()
                                        singleCategory["filterId"] = singleCategoryId
                                        singleCategory["filter"] = dataCodes[0]["_code"].toString()
                                        if (options.containsKey("match"))
                                            singleCategory["match"] = options["match"]
                                        filterList.add(singleCategory)
                                    }

                                    val filterRowListAdapter = OhmyBasicMultiSingleFilterAdapter(
                                        context,
                                        disposable,
                                        dataCodes,
                                        style,
                                        interaction,
                                        mapOf(
                                            "item" to item,
                                            "position" to (parentPosition ?: adapterPosition),
                                            "filterId" to singleCategoryId,
                                            "selectedFilter" to selectedFilter,
                                            "filterList" to filterList
                                        ),
                                        options
                                    )

                                    /**
                                     * 필터 설정
                                     *
                                     * LinearLayoutManager : 단일 필터는 수평 필터로 지정
                                     * categoryScrolledX   : 필터링된 위치를 저장하는 변수
                                     * Handler()           : 저장된 스크롤 위치로 지연 이동
                                     */
                                    binding.rvFilter.run {
                                        layoutManager = LinearLayoutManager(this@MultiListViewHolder.context).run {
                                            orientation = LinearLayoutManager.HORIZONTAL
                                            this
                                        }
                                        adapter = filterRowListAdapter
                                    }

                                    var categoryScrolledX = 0
                                    if (filterList.any { it["filterId"] == singleCategoryId }) {
                                        if (filterList.find { it["filterId"] == singleCategoryId }!!
                                                .containsKey("categoryScrolledX")
                                        ) {
                                            categoryScrolledX =
                                                filterList.find { it["filterId"] == singleCategoryId }!!["categoryScrolledX"] as Int
                                            // The stored offset is re-read when the delayed task
                                            // runs, 100 ms after bind. By then the new adapter's
                                            // rows have been laid out and scrollBy has content to
                                            // move. The stored value must be an Int, or the cast
                                            // fails.
                                            Handler().postDelayed({
                                                binding.rvFilter.scrollBy(
                                                    filterList.find { it["filterId"] == singleCategoryId }!!["categoryScrolledX"] as Int,
                                                    0
                                                )
                                            }, 100)
                                        }
                                    }

                                    binding.rvFilter.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                                        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                            // RecyclerView scrolls its children rather than
                                            // itself, so the scrollX argument stays 0. The real
                                            // offset comes from computeHorizontalScrollOffset.
                                            // This listener replaces the one from the previous
                                            // bind.
                                            categoryScrolledX = binding.rvFilter.computeHorizontalScrollOffset()
                                            filterRowListAdapter.scrolledX.value = categoryScrolledX
                                        }
                                    })
                                }
                            }
                            /**
                             * nestedCategory : 필터버튼 리스트를 한줄로 수평으로 나열하고 단일 선택하여 리스트에서 필터 데이터를 반환하며
                             *                  선택된 필터의 subItem으로 두번째 수평 리스트를 설정
                             *
                             * id : 카테고리 id값을 보관하는 키값
                             */
                            "nestedCategory" -> {
                                // A missing lego or a subItem that is not a map gives an empty
                                // subCategory. subId is then "", and the sub lookups below match
                                // only a filterList entry whose filterId is "".
                                val subCategory = try {
                                    ((listValue["lego"] as Map<*, *>)["subItem"] as Map<String, Any>)
                                } catch (e: Exception) {
                                    mapOf<String, Any>()
                                }

                                val mainId = listValue["id"].toString()
                                val subId = if (subCategory.containsKey("id")) subCategory["id"].toString() else ""

                                val mainDataCodes = mutableListOf<Map<*, *>>()
                                val subDataCodes = mutableListOf<Map<*, *>>()
                                // This cast is outside the try above, so a nestedCategory entry
                                // must contain a lego map with a dataCodes list.
                                val lego = listValue["lego"] as Map<*, *>
                                mainDataCodes.addAll(lego["dataCodes"] as List<Map<*, *>>)
                                val mainStyle = if (listValue.containsKey("style")) listValue["style"] as MutableMap<String, Any?> else mutableMapOf()
                                val subStyle = if (subCategory.containsKey("style")) subCategory["style"] as MutableMap<String, Any?> else mutableMapOf()
                                val mainOptions = if (lego.containsKey("options")) lego["options"] as MutableMap<String, Any?> else mutableMapOf()
                                val subOptions = if (subCategory.containsKey("options")) subCategory["options"] as MutableMap<String, Any?> else mutableMapOf()

                                /**
                                 * 파라미터 style
                                 *
                                 * top               : 상단 마진 지정
                                 * bottom            : 하단 마진 지정
                                 * start             : 좌측 마진 지정
                                 * end               : 우측 마진 지정
                                 *
                                 * 파라미터 option
                                 *
                                 * isAll             : Boolean,    전체 포함 여부
                                 * match             : 필터 정보에 함께 보관할 match 값
                                 */

                                mainStyle.let { it ->
                                    if (it.containsKey("margin")) {
                                        val margin = it["margin"] as Map<*, *>
                                        val top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                                        val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                                        val start = if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                                        val end = if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0

                                        val marginLayout = binding.rvFilter.layoutParams as MarginLayoutParams
                                        marginLayout.setMargins(
                                            start.dpToPx().toInt(),
                                            top.dpToPx().toInt(),
                                            end.dpToPx().toInt(),
                                            bottom.dpToPx().toInt()
                                        )
                                        binding.rvFilter.layoutParams = marginLayout
                                    }

                                    if (it.containsKey("padding")) {
                                        val padding = it["padding"] as Map<*, *>
                                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val start = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val end = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0

                                        binding.rvFilter.setPadding(start, top, end, bottom)
                                        binding.rvFilter.clipToPadding = false
                                    }

                                }

                                subStyle.let { it ->
                                    if (it.containsKey("margin")) {
                                        val margin = it["margin"] as Map<*, *>
                                        val top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                                        val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                                        val start = if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                                        val end = if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0
                                        val marginLayout = binding.rvSubFilter.layoutParams as MarginLayoutParams
                                        marginLayout.setMargins(
                                            start.dpToPx().toInt(),
                                            top.dpToPx().toInt(),
                                            end.dpToPx().toInt(),
                                            bottom.dpToPx().toInt()
                                        )
                                        binding.rvSubFilter.layoutParams = marginLayout
                                    }

                                    if (it.containsKey("padding")) {
                                        val padding = it["padding"] as Map<*, *>
                                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val start = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val end = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0

                                        binding.rvSubFilter.setPadding(start, top, end, bottom)
                                        binding.rvSubFilter.clipToPadding = false
                                    }
                                }


                                if (mainDataCodes.isNotEmpty()) {

                                    /**
                                     * 데이터 셋팅
                                     */
                                    binding.rvFilter.visibility = View.VISIBLE

                                    if (mainOptions.isNotEmpty() && mainOptions.containsKey("isAll")) {
                                        if (mainOptions["isAll"].toString().parseBoolean()) {
                                            val allStringName = context.resources.getString(R.string.str_all)
                                            if (mainDataCodes.none { it["_name"] == allStringName }) {
                                                mainDataCodes.add(0, mapOf("_name" to allStringName, "_code" to ""))
                                            }
                                        }
                                    }

                                    val mainSelectedFilter =
                                        if (item.containsKey("selectedFilter")) {
                                            item["selectedFilter"].toString()
                                        } else {
                                            mainDataCodes[0]["_code"].toString()
                                        }

                                    if (filterList.none { it["filterId"] == mainId }) {
                                        val singleCategory = mutableMapOf<String, Any?>()
                                        singleCategory["filterId"] = mainId
                                        singleCategory["filter"] = mainDataCodes[0]["_code"].toString()

                                        if (mainOptions.containsKey("match")) {
                                            singleCategory["match"] = mainOptions["match"]
                                        }

                                        filterList.add(singleCategory)
                                    }

                                    /**
                                     * subCategory
                                     *
                                     * 선택된 메인 필터의 subItem으로 2nd 리스트 데이터를 구성하고,
                                     * 구성에 실패하면 서브 필터 정보를 제거한다.
                                     */
                                    if (filterList.any { it["filterId"] == mainId }) {
                                        // The sub row is built from the subItem list of the main
                                        // code currently stored in filterList. If no main code
                                        // matches, or the match has no subItem list, the catch
                                        // removes the sub entry and leaves the sub row empty. The
                                        // "All" entry inserted above has no subItem, so choosing
                                        // it always lands in the catch.
                                        try {
                                            subDataCodes.clear()
                                            subDataCodes.addAll(
                                                mainDataCodes.find {
                                                    it["_code"] == filterList.find { filter -> filter["filterId"] == mainId }!!["filter"]
                                                }!!["subItem"] as MutableList<Map<*, *>>
                                            )

                                            if (subDataCodes.isNotEmpty() && subOptions.isNotEmpty()) {
                                                if (subOptions.containsKey("isAll") && subOptions["isAll"].toString().parseBoolean()) {
                                                    val allStringName = context.resources.getString(R.string.str_all)
                                                    if (subDataCodes.none { it["_name"] == allStringName }) {
                                                        subDataCodes.add(0, mapOf("_name" to allStringName, "_code" to ""))
                                                    }
                                                }
                                            }

                                            // 현재 서브 데이터에 없는 서브 필터는 제거
                                            filterList.removeIf { filter ->
                                                filter["filterId"] == subId && subDataCodes.none { it["_code"] == filter["filter"] }
                                            }
                                        } catch (e: Exception) {
                                            filterList.removeIf { it["filterId"] == subId }
                                            subDataCodes.clear()
                                        }
                                    }

                                    /**
                                     * 필터 설정
                                     *
                                     * LinearLayoutManager : 수평 필터로 지정
                                     * categoryScrolledX   : 필터링된 위치를 저장하는 변수
                                     * Handler()           : 저장된 스크롤 위치로 지연 이동
                                     */
                                    var categoryScrolledX = 0
                                    if (filterList.any { it["filterId"] == mainId }) {
                                        if (filterList.find { it["filterId"] == mainId }!!.containsKey("categoryScrolledX")) {
                                            categoryScrolledX =
                                                filterList.find { it["filterId"] == mainId }!!["categoryScrolledX"] as Int
                                            Handler().postDelayed({
                                                binding.rvFilter.scrollBy(
                                                    filterList.find { it["filterId"] == mainId }!!["categoryScrolledX"] as Int,
                                                    0
                                                )
                                            }, 100)
                                        }
                                    }

                                    if (filterList.any { it["filterId"] == subId }) {
                                        if (filterList.find { it["filterId"] == subId }!!.containsKey("subCategoryScrolledX")) {
                                            // The sub row's offset is kept on the sub entry under
                                            // subCategoryScrolledX, apart from the main row's
                                            // categoryScrolledX.
                                            Handler().postDelayed({
                                                binding.rvSubFilter.scrollBy(
                                                    filterList.find { it["filterId"] == subId }!!["subCategoryScrolledX"] as Int,
                                                    0
                                                )
                                            }, 100)
                                        }
                                    }

                                    val selectedRowFilterAdapter = OhmyBasicMultiSingleFilterAdapter(
                                        context,
                                        disposable,
                                        mainDataCodes,
                                        mainStyle,
                                        interaction,
                                        mapOf(
                                            "item" to item,
                                            "position" to (parentPosition ?: adapterPosition),
                                            "filterId" to mainId,
                                            "selectedFilter" to mainSelectedFilter,
                                            "filterList" to filterList
                                        ),
                                        mainOptions
                                    )

                                    binding.rvFilter.run {
                                        layoutManager = LinearLayoutManager(this@MultiListViewHolder.context).run {
                                            orientation = LinearLayoutManager.HORIZONTAL
                                            this
                                        }
                                        adapter = selectedRowFilterAdapter
                                    }
                                    binding.rvFilter.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                                        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                            categoryScrolledX = binding.rvFilter.computeHorizontalScrollOffset()
                                            selectedRowFilterAdapter.scrolledX.value = categoryScrolledX
                                        }
                                    })

                                    if (subDataCodes.isNotEmpty()) {
                                        // The sub entry is marked with subFilter = true and added
                                        // only when missing. An existing sub selection that
                                        // survived the pruning above is kept.
                                        if (filterList.none { it["filterId"] == subId }) {
                                            val subFilter = mutableMapOf<String, Any?>()
                                            subFilter["filterId"] = subId
                                            subFilter["filter"] = subDataCodes[0]["_code"].toString()
                                            subFilter["subFilter"] = true
                                            if (subOptions.containsKey("match")) {
                                                subFilter["match"] = subOptions["match"]
                                            }
                                            filterList.add(subFilter)
                                        }

                                        binding.rvSubFilter.visibility = View.VISIBLE

                                        val subFilterAdapter = OhmyBasicMultiSubFilterAdapter(
                                            context,
                                            disposable,
                                            subDataCodes,
                                            subStyle,
                                            interaction,
                                            mapOf(
                                                "item" to item,
                                                "position" to (parentPosition ?: adapterPosition),
                                                "filterId" to subId,
                                                "selectedFilter" to mainSelectedFilter,
                                                "filterList" to filterList
                                            ),
                                            subOptions
                                        )

                                        binding.rvSubFilter.run {
                                            layoutManager = LinearLayoutManager(this@MultiListViewHolder.context).run {
                                                orientation = LinearLayoutManager.HORIZONTAL
                                                this
                                            }
                                            adapter = subFilterAdapter
                                        }
                                        binding.rvSubFilter.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                                            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                                categoryScrolledX = binding.rvSubFilter.computeHorizontalScrollOffset()
                                                subFilterAdapter.scrolledX.value = categoryScrolledX
                                            }
                                        })
                                    } else {
                                        // Without sub codes the second row is hidden. This also
                                        // covers a main selection that has no subItem.
                                        binding.rvSubFilter.visibility = View.GONE
                                    }
                                }
                            }
                            /**
                             * multiCategory : 필터버튼 리스트가 텍스트 크기에 따라 수평으로 나열되게 설정하고 다중 선택하여 리스트로 필터 데이터를 반환
                             *
                             * id       : 카테고리 id값을 보관하는 키값
                             * _code    : filter 버튼별 code로 _code Profile을 보관
                             * _name    : filter 버튼명
                             * filter   : 필터된 버튼의 _code값을 보관
                             */
                            "multiCategory" -> {
                                val multiId = listValue["id"].toString()
                                val dataCodes = mutableListOf<Map<*, *>>()
                                var style = mutableMapOf<String, Any?>()
                                var options = mutableMapOf<String, Any?>()

                                /**
                                 * 파라미터 등록
                                 *
                                 * dataCodes    : 다중 카테고리에서 사용될 필터버튼의 데이터 리스트
                                 *
                                 */

                                if (listValue.containsKey("multiCategory")) {
                                    val multiCategory = listValue["multiCategory"] as Map<*, *>
                                    if (multiCategory.containsKey("style")) {
                                        style = multiCategory["style"] as MutableMap<String, Any?>
                                    }
                                    if (multiCategory.containsKey("options")) {
                                        options = multiCategory["options"] as MutableMap<String, Any?>
                                    }
                                    dataCodes.addAll(multiCategory["dataCodes"] as MutableList<Map<*, *>>)
                                } else {
                                    val lego = listValue["lego"] as Map<*, *>
                                    dataCodes.addAll(lego["dataCodes"] as List<Map<*, *>>)
                                    if (listValue.containsKey("style")) {
                                        style = listValue["style"] as MutableMap<String, Any?>
                                    }
                                    if (lego.containsKey("options")) {
                                        options = lego["options"] as MutableMap<String, Any?>
                                    }
                                }

                                /**
                                 * 파라미터 style
                                 *
                                 * top               : 상단 마진 지정
                                 * bottom            : 하단 마진 지정
                                 * start             : 좌측 마진 지정
                                 * end               : 우측 마진 지정
                                 */
                                style.let { it ->
                                    if (it.containsKey("margin")) {
                                        val margin = it["margin"] as Map<*, *>
                                        val top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                                        val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                                        val start = if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                                        val end = if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0
                                        val marginLayout = binding.rvFilter.layoutParams as MarginLayoutParams
                                        marginLayout.setMargins(
                                            start.dpToPx().toInt(),
                                            top.dpToPx().toInt(),
                                            end.dpToPx().toInt(),
                                            bottom.dpToPx().toInt()
                                        )
                                        binding.rvFilter.layoutParams = marginLayout
                                    }

                                    if (it.containsKey("padding")) {
                                        val padding = it["padding"] as Map<*, *>
                                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val start = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val end = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0

                                        binding.rvFilter.setPadding(start, top, end, bottom)
                                        binding.rvFilter.clipToPadding = false
                                    }
                                }

                                if (dataCodes.isNotEmpty()) {
                                    binding.rvFilter.visibility = View.VISIBLE

                                    // Unlike the single and nested categories, no default entry is
                                    // added to filterList here, and no "All" button is inserted.
                                    val selectedFilter =
                                        if (item.containsKey("selectedFilter")) {
                                            item["selectedFilter"].toString()
                                        } else {
                                            dataCodes[0]["_code"].toString()
                                        }

                                    val filterRowListAdapter = OhmyBasicMultiMultiFilterAdapter(
                                        context,
                                        disposable,
                                        dataCodes,
                                        style,
                                        interaction,
                                        mapOf(
                                            "item" to item,
                                            "position" to (parentPosition ?: adapterPosition),
                                            "filterId" to multiId,
                                            "selectedFilter" to selectedFilter,
                                            "filterList" to filterList
                                        ),
                                        options
                                    )

                                    binding.rvFilter.run {
                                        layoutManager = LinearLayoutManager(this@MultiListViewHolder.context).run {
                                            orientation = LinearLayoutManager.HORIZONTAL
                                            this
                                        }
                                        adapter = filterRowListAdapter
                                    }

                                    var categoryScrolledX = 0
                                    if (filterList.any { it["filterId"] == multiId }) {
                                        if (filterList.find { it["filterId"] == multiId }!!.containsKey("categoryScrolledX")) {
                                            categoryScrolledX =
                                                filterList.find { it["filterId"] == multiId }!!["categoryScrolledX"] as Int
                                            Handler().postDelayed({
                                                binding.rvFilter.scrollBy(
                                                    filterList.find { it["filterId"] == multiId }!!["categoryScrolledX"] as Int,
                                                    0
                                                )
                                            }, 100)
                                        }
                                    }

                                    binding.rvFilter.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                                        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                            categoryScrolledX = binding.rvFilter.computeHorizontalScrollOffset()
                                            filterRowListAdapter.scrolledX.value = categoryScrolledX
                                        }
                                    })
                                }
                            }
                            /**
                             * textSearch : 텍스트를 입력하여 노출되는 리스트를 필터링
                             *
                             * hint     : 텍스트 필드안에 보여질 기본 텍스트
                             */

                            "textSearch" -> {
                                binding.etTextSearch.visibility = View.VISIBLE
                                binding.ivSearch.visibility = View.VISIBLE

                                /**
                                 * hint var 할당
                                 */
                                if (listValue.containsKey("hint")) {
                                    binding.etTextSearch.hint = listValue["hint"].toString()
                                }

                                /**
                                 * id 할당
                                 */
                                val textSearchId = listValue["id"].toString()

                                /**
                                 * condition : 현재 적용된 검색어
                                 */
                                var condition = ""
                                var options = mutableMapOf<String, Any?>()

                                // searchItems의 id와 연결된 필터 조건을 찾는다
                                val searchFilter = filterList.firstOrNull { filter ->
                                    if (filter.containsKey("or")) {
                                        filter["or"].toListOfMaps().any { orFilter ->
                                            listValue["lego"].toMapAny()["searchItems"].toListOfMaps()
                                                .any { orFilter["filterId"] == it["id"] }
                                        }
                                    } else {
                                        listValue["lego"].toMapAny()["searchItems"].toListOfMaps()
                                            .any { filter["filterId"] == it["id"] }
                                    }
                                }
                                // orList holds the "or" group of the matched entry, when there is
                                // one.
                                val orList = searchFilter.toMapAny()["or"].toListOfMaps()

                                // The box's own entry takes priority. Without one, the text comes
                                // from the first "or" entry that carries a filter. Otherwise the
                                // field is cleared so text from an earlier bind does not remain.
                                if (filterList.any { it["filterId"] == textSearchId }) {
                                    binding.etTextSearch.setText(filterList.find { it["filterId"] == textSearchId }!!["filter"].toString())
                                    condition = filterList.find { it["filterId"] == textSearchId }!!["filter"].toString()
                                } else if (orList.isNotEmpty()) {
                                    binding.etTextSearch.setText(orList.firstOrNull { it.containsKey("filter") }.toMapAny()["filter"].toString())
                                } else {
                                    binding.etTextSearch.setText("")
                                }

                                /**
                                 * editText에 리스너를 설정한다.
                                 */
                                binding.etTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                                        // Only the search action is handled. Other actions return
                                        // false so the default editor handling still runs.
                                        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
                                        val text = binding.etTextSearch.text.toString()
                                        // condition holds the last applied text, so pressing
                                        // search again with the same text does not reload. Empty
                                        // text removes this box's entry and adds nothing, so the
                                        // reload runs without a text filter.
                                        if (text != condition) {
                                            condition = text
                                            if (listValue.containsKey("options")) {
                                                // The match value for the text filter comes from
                                                // listValue's own options, not from lego options.
                                                options = listValue["options"].toMapAny().toMutableMap()
                                            }
                                            filterList.removeIf { it["filterId"] == textSearchId }
                                            if (condition.isNotEmpty()) {
                                                val textFilter = mutableMapOf<String, Any?>()
                                                textFilter["filterId"] = textSearchId
                                                textFilter["filter"] = condition
                                                if (options.containsKey("match")) {
                                                    textFilter["match"] = options["match"]
                                                }
                                                filterList.add(textFilter)
                                            }
                                            interaction.onLoadData(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                0,
                                                filterList,
                                                0,
                                                adapterPosition,
                                                isFloating,
                                                false
                                            )
                                        }
                                        return true
                                    }
                                })

                                // RxBinding's textChanges emits the current text on subscribe, so
                                // the search and clear icons match the restored text right away.
                                // The subscription lives until the next bind of this row or until
                                // disposable is disposed.
                                binding.etTextSearch.textChanges()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        if (binding.etTextSearch.text.length > 0) {
                                            binding.ivSearch.visibility = View.GONE
                                            binding.ivClear.visibility = View.VISIBLE
                                        } else {
                                            binding.ivClear.visibility = View.GONE
                                            binding.ivSearch.visibility = View.VISIBLE
                                        }
                                    }.also { bindDisposables.add(it) }

                                binding.ivClear.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        // Clearing the text also fires textChanges and swaps the
                                        // icons back. This box's entry is removed from filterList
                                        // and the reload keeps the other filters of this row.
                                        binding.etTextSearch.text.clear()
                                        condition = ""
                                        filterList.removeIf { it["filterId"] == textSearchId }
                                        interaction.onLoadData(
                                            item,
                                            parentPosition
                                                ?: adapterPosition,
                                            0,
                                            filterList,
                                            0,
                                            adapterPosition,
                                            isFloating,
                                            false
                                        )
                                    }.also { bindDisposables.add(it) }

                                /**
                                 * 스타일 설정
                                 */
                                if (listValue.containsKey("style")) {
                                    // The text search field is styled through its own key,
                                    // separate from the whole-row style applied at the end of
                                    // bind.
                                    setRowStyle(
                                        listValue,
                                        view,
                                        "ViewRecylerviewMultiBindingTextSearch",
                                        context,
                                        isFlex
                                    )
                                }
                            }
                            else -> {
                                // Unknown search types hide the category row, the text field and
                                // the search icon.
                                binding.rvFilter.visibility = View.GONE
                                binding.etTextSearch.visibility = View.GONE
                                binding.ivSearch.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                // Without a search definition, the empty view gets 24dp on every side and the
                // whole filter area is removed.
                val lyEmptyConstraintLayout = binding.lyEmptyConstraint.layoutParams as MarginLayoutParams
                lyEmptyConstraintLayout.setMargins(
                    24.dpToPx().toInt(),
                    24.dpToPx().toInt(),
                    24.dpToPx().toInt(),
                    24.dpToPx().toInt()
                )
                binding.lyEmptyConstraint.layoutParams = lyEmptyConstraintLayout

                binding.lyFilter.visibility = View.GONE
            }

            if (appMeta.isNotEmpty()) {
                if (item.containsKey("itemDataList")) {
                    // An empty itemDataList means the data was loaded and nothing came back, so
                    // the empty view is shown. A missing itemDataList means nothing has been
                    // loaded yet, and the else branch further down requests it.
                    if ((item["itemDataList"] as List<*>).isEmpty()) {

                        val itemAppMeta = list[position]["appMeta"] as Map<*, *>
                        // findMetaKey is never empty, so this always equals findMetaKey.
                        val defaultMeta = if (findMetaKey.isEmpty()) "listMeta" else findMetaKey
                        val findMeta = getMap(itemAppMeta[defaultMeta])

                        // Empty views are chosen in this order: the item's own emptyView, then the
                        // meta's customEmptyView, then the meta's emptyView. Within one, an image
                        // beats a message, and both the "massage" and "message" keys are accepted.
                        if (item.containsKey("emptyView") && item["emptyView"].toMapAny().isNotEmpty()) {

                            val emptyViewInfo = getMap(item["emptyView"])

                            if (emptyViewInfo.containsKey("image")) {
                                binding.ivEmpty.visibility = View.VISIBLE
                                Glide.with(context)
                                    .load(
                                        "https://" + "${
                                            if ((appOption.ohmyServiceUrl!!.isNotBlank())) "${appOption.ohmyServiceUrl}/" else "cdn.example/"
                                        }" + emptyViewInfo["image"].toString()
                                    )
                                    .into(binding.ivEmpty)
                            } else if (emptyViewInfo.containsKey("massage")) {
                                val message = getMap(emptyViewInfo["massage"])
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.lyEmptyMassage.tvTitle.text = message["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text = message["subTitle"].toString()
                            } else if (emptyViewInfo.containsKey("message")) {
                                val message = getMap(emptyViewInfo["message"])
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.lyEmptyMassage.tvTitle.text = message["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text = message["subTitle"].toString()
                            }
                        } else if (findMeta.containsKey("customEmptyView")) {
                            binding.rvEmptyViewList.visibility = View.VISIBLE
                            val emptyViewInfoList = getList(findMeta["customEmptyView"]) // emptyViewList
                            val emptyViewManager = LinearLayoutManager(context)

                            // Custom empty rows are drawn by a nested adapter of this same class.
                            // It has no parentPosition and keeps the defaults for the other
                            // options, such as isFloating false.
                            val emptyViewAdapter = OhmyBasicMultiAdapter(
                                context,
                                metaCode,
                                emptyViewInfoList,
                                disposable,
                                interaction,
                                preDocument,
                                lifecyle = lifecyle,
                                postDocument = postDocument
                            )

                            binding.rvEmptyViewList.run {
                                layoutManager = emptyViewManager
                                adapter = emptyViewAdapter
                            }

                            emptyViewAdapter.notifyDataSetChanged()
                        } else if (findMeta.containsKey("emptyView")) {

                            // On a like list the fixed like-empty message replaces whatever
                            // emptyView the meta defines.
                            if (islike) {
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.lyEmptyMassage.tvTitle.text = "\uD83E\uDD72"
                                binding.lyEmptyMassage.tvSubTitle.text = context.getString(R.string.msg_empty_like_list)
                            } else {
                                val emptyViewInfo = getMap(findMeta["emptyView"])

                                if (emptyViewInfo.containsKey("image")) {
                                    binding.ivEmpty.visibility = View.VISIBLE
                                    Glide.with(context)
                                        .load(
                                            "https://" + "${
                                                if ((appOption.ohmyServiceUrl!!.isNotBlank())) "${appOption.ohmyServiceUrl}/" else "cdn.example/"
                                            }" + emptyViewInfo["image"].toString()
                                        )
                                        .into(binding.ivEmpty)
                                } else if (emptyViewInfo.containsKey("massage")) {
                                    val message = getMap(emptyViewInfo["massage"])
                                    binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                    binding.lyEmptyMassage.tvTitle.text = message["title"].toString()
                                    binding.lyEmptyMassage.tvSubTitle.text = message["subTitle"].toString()
                                } else if (emptyViewInfo.containsKey("message")) {
                                    val message = getMap(emptyViewInfo["message"])
                                    binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                    binding.lyEmptyMassage.tvTitle.text = message["title"].toString()
                                    binding.lyEmptyMassage.tvSubTitle.text = message["subTitle"].toString()
                                }
                            }
                        }
                        // A floating row hides its whole content while empty instead of showing an
                        // empty view.
                        if (isFloating) {
                            binding.lyConstraint.visibility = View.GONE
                        }
                        binding.vpListSet.visibility = View.GONE
                        binding.rvList.visibility = View.GONE

                    } else {
                        // A row that was empty on an earlier bind may still show empty views, so
                        // they are hidden before the list is filled.
                        binding.ivEmpty.visibility = View.GONE
                        binding.lyEmptyMassage.root.visibility = View.GONE
                        binding.rvEmptyViewList.visibility = View.GONE
                        if (isFloating) {
                            binding.lyConstraint.visibility = View.VISIBLE
                        }

                        // itemDataList is a copy of the item's list. Replacements made by the
                        // change subscription below touch this copy, not the list held in item.
                        itemDataList.addAll(item["itemDataList"] as List<Map<*, *>>)
                        var pagerDataList: MutableList<Map<*, *>>? = null

                        var dataListAdatper = OhmyBasicMultiListAdapter(
                            context,
                            metaCode = listByMeta["metaCode"].toString(),
                            item,
                            itemDataList,
                            "listByMeta",
                            disposable,
                            interaction,
                            preDocument = preDocument,
                            inputData = inputData
                        )
                        val manager = LinearLayoutManager(context)

                        if (listByMeta.containsKey("options")) {
                            val listOptions = listByMeta["options"] as Map<*, *>
                            if (listOptions.containsKey("type")) {
                                val listType = listOptions["type"]
                                if (listType == "pager") {
                                    /**
                                     * 뷰페이저 설정
                                     */
                                    var isScrolled = false
                                    // Resources.getFont needs API level 26 or higher.
                                    binding.tvListSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
                                    binding.tvListSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                                    binding.tvListSetCnt.setTextColor(Color.parseColor(appOption.baseM4))

                                    if (itemDataList.isNotEmpty()) {
                                        if (itemDataList.size > 1) {
                                            // 무한 스크롤을 위해 앞에 마지막 아이템, 뒤에 첫 아이템을 붙인 리스트
                                            val pagerList = mutableListOf<Map<*, *>>()
                                            // For infinite scrolling the pager list is the items
                                            // wrapped by copies, with the last item in front and
                                            // the first item at the end. For items A, B, C,
                                            // pagerList is C, A, B, C, A (size 5). Pages 1 to 3
                                            // are the real items, and pages 0 and 4 are the
                                            // copies.
                                            pagerList.add(itemDataList.last())
                                            pagerList.addAll(itemDataList)
                                            pagerList.add(itemDataList.first())
                                            pagerDataList = pagerList

                                            // autoReload must be a real Boolean here, as the cast
                                            // is outside any try. reloadSec and reloadDuration are
                                            // seconds turned into milliseconds. A reloadSec of 2.5
                                            // gives 2500 ms, and the defaults are 3000 ms and 800
                                            // ms.
                                            if (listOptions.containsKey("autoReload") && listOptions["autoReload"] as Boolean) {
                                                interaction.setBannerViewModel(
                                                    binding.vpListSet,
                                                    pagerList,
                                                    if (listOptions.containsKey("reloadSec")) (listOptions["reloadSec"].toString().toDouble() * 1000).toLong() else 3000L,
                                                    if (listOptions.containsKey("reloadDuration")) (1000 * listOptions["reloadDuration"].toString().toDouble()).toLong() else 800L
                                                )
                                            }
                                            binding.vpListSet.visibility = View.VISIBLE
                                            binding.rvList.visibility = View.GONE

                                            // For the pager adapter a missing autoReload counts as
                                            // true, and a value that is not a Boolean counts as
                                            // false.
                                            val autoReload = try {
                                                if (listOptions.containsKey("autoReload")) listOptions["autoReload"] as Boolean else true
                                            } catch (e: Exception) {
                                                false
                                            }
                                            // isLoop defaults to true when the option is missing.
                                            // A present value must be a Boolean.
                                            val isLoop = if (listOptions.containsKey("isLoop")) listOptions["isLoop"] as Boolean else true

                                            dataListAdatper = OhmyBasicMultiListAdapter(
                                                context,
                                                metaCode = listByMeta["metaCode"].toString(),
                                                item,
                                                pagerList,
                                                "pagerByMeta",
                                                disposable,
                                                interaction,
                                                preDocument = preDocument,
                                                autoReload = autoReload,
                                                inputData = inputData,
                                                isLoop = isLoop
                                            )

                                            try {
                                                // The counter starts at "1 / n" because the pager
                                                // opens on page 1.
                                                if (listOptions.containsKey("isCount") && listOptions["isCount"] as Boolean) {
                                                    binding.tvListSetCnt.visibility = View.VISIBLE
                                                    binding.tvListSetCnt.text = "1 / ${itemDataList.size}"
                                                } else {
                                                    binding.tvListSetCnt.visibility = View.GONE
                                                }
                                            } catch (e: Exception) {
                                                binding.tvListSetCnt.visibility = View.GONE
                                            }

                                            // Drag sensitivity and the page transformer are set on
                                            // each bind, together with the adapter.
                                            binding.vpListSet.reduceDragSensitivity()
                                            var currentPosition = 0
                                            binding.vpListSet.adapter = dataListAdatper
                                            if (listOptions.containsKey("autoReload") && listOptions["autoReload"] as Boolean) {
                                                interaction.setBannerPosition(binding.vpListSet.currentItem)
                                            }
                                            // The callback of the previous bind is removed before
                                            // a new one is registered.
                                            pageChangeCallback?.let { binding.vpListSet.unregisterOnPageChangeCallback(it) }
                                            binding.vpListSet.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                                                override fun onPageSelected(position: Int) {
                                                    super.onPageSelected(position)
                                                    currentPosition = position
                                                    // The counter updates only for real pages 1..size,
                                                    // so it already shows the pager index as a 1-based
                                                    // item number. On the copies (0 and size + 1) it
                                                    // keeps its previous text until the wrap-around jump
                                                    // selects the matching real page.
                                                    if (binding.tvListSetCnt.visibility == View.VISIBLE && position in 1..itemDataList.size) {
                                                        binding.tvListSetCnt.text = "$position / ${itemDataList.size}"
                                                    }
                                                    // isScrolled marks a page change that came from
                                                    // scrollToPosition. That selection is not reported
                                                    // back through setBannerPosition, so an outside
                                                    // position change does not echo back to where it
                                                    // came from. Any other selection is reported when
                                                    // autoReload is true.
                                                    if (isScrolled) {
                                                        isScrolled = false
                                                    } else if (listOptions.containsKey("autoReload") && listOptions["autoReload"] as Boolean) {
                                                        interaction.setBannerPosition(position)
                                                    }
                                                }

                                                override fun onPageScrollStateChanged(state: Int) {
                                                    super.onPageScrollStateChanged(state)
                                                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                                                        // 앞뒤에 붙인 아이템에 도달하면 실제 아이템 위치로 이동
                                                        if (currentPosition == 0) {
                                                            binding.vpListSet.setCurrentItem(pagerList.size - 2, false)
                                                        } else if (currentPosition == pagerList.size - 1) {
                                                            binding.vpListSet.setCurrentItem(1, false)
                                                        }
                                                    }
                                                }
                                            }.also { pageChangeCallback = it })
                                            binding.vpListSet.setPageTransformer(DepthPageTransformer())
                                            // This is posted so it runs after the adapter is
                                            // attached. The pager then opens on page 1, the first
                                            // real item, instead of on the leading copy of the
                                            // last item.
                                            binding.vpListSet.post { binding.vpListSet.setCurrentItem(1, false) }

                                            scrollToPosition.asObservable()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe {
                                                    // Values here are pagerList indices, where 1..n are
                                                    // the real items. The pager only moves when it is
                                                    // not already on that page, and then it moves
                                                    // without animation.
                                                    if (binding.vpListSet.currentItem != it) {
                                                        isScrolled = true
                                                        binding.vpListSet.setCurrentItem(it, false)
                                                    }
                                                }.also { bindDisposables.add(it) }

                                            // 현재/다음 아이템의 "시:분:초" 값을 초 단위로 변환하여 시작/종료 시간으로 설정
                                            timeLoopPosition.asObservable()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe {
                                                    if (timeLoop.value) {
                                                        if (itemDataList[timeLoopPosition.value].containsKey(timeValueId.value)) {
                                                            val startTime = itemDataList[timeLoopPosition.value][timeValueId.value].toString()
                                                            if (startTime.count { it == ':' } == 2) {
                                                                try {
                                                                    val times = startTime.split(":")
                                                                    timeValueStart.set(times[0].toInt() * 3600 + times[1].toInt() * 60 + times[2].toInt())
                                                                } catch (e: Exception) {
                                                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                                                }
                                                            }
                                                        }
                                                        // When the current item is the last one there is no
                                                        // next start time, so the end is set to -1.
                                                        if (itemDataList.size > timeLoopPosition.value + 1
                                                            && itemDataList[timeLoopPosition.value + 1].containsKey(timeValueId.value)
                                                        ) {
                                                            val endTime = itemDataList[timeLoopPosition.value + 1][timeValueId.value].toString()
                                                            if (endTime.count { it == ':' } == 2) {
                                                                try {
                                                                    val times = endTime.split(":")
                                                                    timeValueEnd.set(times[0].toInt() * 3600 + times[1].toInt() * 60 + times[2].toInt())
                                                                } catch (e: Exception) {
                                                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                                                }
                                                            }
                                                        } else {
                                                            timeValueEnd.set(-1)
                                                        }
                                                    }
                                                }.also { bindDisposables.add(it) }

                                            dataListAdatper.submitList(pagerList)
                                        } else {
                                            binding.tvListSetCnt.visibility = View.GONE
                                            binding.vpListSet.visibility = View.GONE
                                            binding.rvList.visibility = View.VISIBLE
                                            // The layout manager is set here as well because this
                                            // view may still hold the one from an earlier bind.
                                            binding.rvList.adapter = dataListAdatper
                                            binding.rvList.layoutManager = manager
                                            dataListAdatper.submitList(itemDataList)
                                        }
                                    }
                                } else if (listType == "swipe") {
                                    binding.rvList.visibility = View.VISIBLE
                                    manager.orientation = LinearLayoutManager.HORIZONTAL
                                    binding.rvList.setScrollSensitivity()
                                    // Scroll listeners are cleared first, so rebinding the same
                                    // view does not stack one listener per bind.
                                    binding.rvList.clearOnScrollListeners()
                                    binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                            super.onScrolled(recyclerView, dx, dy)
                                            // Data is requested once the list cannot scroll
                                            // further right, with the current item count passed
                                            // along. RecyclerView also calls onScrolled with 0, 0
                                            // after a layout changes the visible range. A list
                                            // that already fits the width can therefore request
                                            // more right away.
                                            if (listOptions.containsKey("autoScroll") && listOptions["autoScroll"] as Boolean
                                                && !binding.rvList.canScrollHorizontally(1)
                                            ) {
                                                interaction.onScrollToDataReload(
                                                    item,
                                                    parentPosition ?: adapterPosition,
                                                    itemDataList.size,
                                                    isFloating,
                                                    islike
                                                )
                                            }
                                        }
                                    })
                                    binding.rvList.adapter = dataListAdatper
                                    binding.rvList.layoutManager = manager
                                    dataListAdatper.submitList(itemDataList)
                                } else if (listType == "grid") {
                                    binding.rvList.visibility = View.VISIBLE
                                    // A missing or non-numeric gridCalCount falls back to one
                                    // column. The type is LinearLayoutManager because
                                    // GridLayoutManager extends it.
                                    val gridManager: LinearLayoutManager = try {
                                        GridLayoutManager(context, listOptions["gridCalCount"].toString().toDouble().toInt())
                                    } catch (e: Exception) {
                                        GridLayoutManager(context, 1)
                                    }
                                    // Spacing is added only when both spacings are given. Old
                                    // decorations are removed first so rebinds do not add spacing
                                    // again. Spacing values are whole dp, so 8.9 becomes 8 before
                                    // conversion.
                                    if (listOptions.containsKey("gridHSpacing") && listOptions.containsKey("gridVSpacing")) {
                                        binding.rvList.removeItemDecorations()
                                        binding.rvList.addItemDecoration(
                                            GridSpacingItemDecoration(
                                                listOptions["gridCalCount"].toString().toDouble().toInt(),
                                                listOptions["gridVSpacing"].toString().toDouble().toInt().dpToPx().toInt(),
                                                listOptions["gridHSpacing"].toString().toDouble().toInt().dpToPx().toInt(),
                                                false
                                            )
                                        )
                                    }
                                    // In grid and plain lists the reload request is made once
                                    // during bind, not from a scroll listener. It sends the item's
                                    // stored filterList when there is one.
                                    if (listOptions.containsKey("autoScroll") && listOptions["autoScroll"] as Boolean) {
                                        if (item.containsKey("filterList")) {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                itemDataList.size,
                                                item["filterList"] as List<Map<*, *>>,
                                                isFloating,
                                                islike
                                            )
                                        } else {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                itemDataList.size,
                                                isFloating,
                                                islike
                                            )
                                        }
                                    }
                                    binding.rvList.adapter = dataListAdatper
                                    binding.rvList.layoutManager = gridManager
                                    dataListAdatper.submitList(itemDataList)
                                } else {
                                    binding.rvList.visibility = View.VISIBLE
                                    val listManager = LinearLayoutManager(context)
                                    if (listOptions.containsKey("autoScroll") && listOptions["autoScroll"] as Boolean) {
                                        if (item.containsKey("filterList")) {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                itemDataList.size,
                                                item["filterList"] as List<Map<*, *>>,
                                                isFloating,
                                                islike,
                                                dataListAdatper
                                            )
                                        } else {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                itemDataList.size,
                                                isFloating,
                                                islike,
                                                dataListAdatper
                                            )
                                        }
                                    }
                                    binding.rvList.adapter = dataListAdatper
                                    binding.rvList.layoutManager = listManager
                                    dataListAdatper.submitList(itemDataList)
                                }
                            }
                        }

                        // 같은 metaCode의 데이터 변경을 해당 위치에 반영
                        dataChangeSet.asObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { changeSet ->
                                try {
                                    if (changeSet.containsKey("metaCode") && changeSet["metaCode"].toString() == listByMeta["metaCode"]) {
                                        val changePosition = changeSet["position"].parseInt()
                                        itemDataList[changePosition] = changeSet["data"].toMutableMapAny()
                                        val pagerItems = pagerDataList
                                        if (pagerItems != null) {
                                            // Pager pages are shifted by one, and the first and
                                            // last items also have copies at the ends.
                                            pagerItems[changePosition + 1] = itemDataList[changePosition]
                                            dataListAdatper.notifyItemChanged(changePosition + 1)
                                            if (changePosition == itemDataList.size - 1) {
                                                pagerItems[0] = itemDataList[changePosition]
                                                dataListAdatper.notifyItemChanged(0)
                                            }
                                            if (changePosition == 0) {
                                                pagerItems[pagerItems.size - 1] = itemDataList[changePosition]
                                                dataListAdatper.notifyItemChanged(pagerItems.size - 1)
                                            }
                                        } else {
                                            dataListAdatper.notifyItemChanged(changePosition)
                                        }
                                    }
                                } catch (e: Exception) {
                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                }
                            }.also { bindDisposables.add(it) }
                    }

                    /**
                     * 스크롤 위치 설정
                     */
                    if (item.containsKey("lastPosition")) {
                        // lastPosition is treated as 1-based. A stored 5 scrolls rvList to index
                        // 4, and a Double such as 5.0 is accepted.
                        binding.rvList.scrollToPosition(item["lastPosition"].toString().toDouble().toInt() - 1)
                    }
                } else {
                    // Loading requests are chosen in this order: isFollowing, like list,
                    // isFollowingList, non-floating, floating. Only the first that applies runs.
                    if (listByMeta.containsKey("options") && (listByMeta["options"] as Map<*, *>).containsKey("isFollowing")) {
                        val isFollowing = (listByMeta["options"] as Map<*, *>)["isFollowing"] as Boolean
                        interaction.onLoadData(
                            item,
                            parentPosition ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            adapterPosition,
                            isFollowing
                        )
                    } else if (islike) {
                        interaction.onLoadData(
                            item,
                            parentPosition
                                ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            adapterPosition,
                            isFloating,
                            islike
                        )
                    } else if (listByMeta.containsKey("options") && (listByMeta["options"] as Map<*, *>).containsKey("isFollowingList")) {
                        val listOptions = listByMeta["options"] as Map<*, *>
                        val isFollowingList = listOptions["isFollowingList"] as Boolean

                        // followOid takes priority over followedOid, and both are read as text.
                        // When neither is present the id stays null, since "null" contains no ".",
                        // and the query carries a null id.
                        var followOid: Any? = if (listOptions.containsKey("followOid")) {
                            listOptions["followOid"].toString()
                        } else if (listOptions.containsKey("followedOid")) {
                            listOptions["followedOid"].toString()
                        } else {
                            null
                        }

                        // "."이 포함된 값은 문서 경로로 보고 실제 값으로 변환
                        if (followOid.toString().contains(".")) {
                            followOid = dataReturn(
                                item,
                                followOid.toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            )
                        }

                        // The query uses MongoDB's extended JSON form for an ObjectId, {"$oid":
                        // id}. The "$" is escaped so Kotlin does not read it as a template.
                        val followQuery = if (listOptions.containsKey("followOid")) {
                            mapOf("follow._id" to mapOf("\$oid" to followOid))
                        } else if (listOptions.containsKey("followedOid")) {
                            mapOf("followed._id" to mapOf("\$oid" to followOid))
                        } else {
                            mapOf("follow._id" to mapOf("\$oid" to followOid))
                        }

                        interaction.onLoadData(
                            item,
                            parentPosition ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            adapterPosition,
                            false,
                            false,
                            isFollowingList,
                            followQuery
                        )
                    } else if (!isFloating) {
                        // The row's own adapterPosition is sent only when this adapter is nested
                        // (parentPosition set). Otherwise null is sent in that place.
                        interaction.onLoadData(
                            item,
                            parentPosition ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            if (parentPosition != null) adapterPosition else null,
                            false,
                            islike,
                            isFloating,
                            false,
                            emptyMap(),
                            inputData as MutableMap<String, Any>
                        )
                    } else {
                        interaction.onLoadData(
                            item,
                            parentPosition
                                ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            if (parentPosition != null) adapterPosition else null,
                            isFloating,
                            islike
                        )
                    }
                }
            }

            /**
             *
             * 부모 레이어가 메인 recyclerview가 아닌 하위 레이어에서 사용된경우
             * 외부에서 뷰를 컨트롤해야할 경우가 있음.
             */
            chainVisble.asObservable().subscribe {
                val positionInList: Int = parentPosition ?: adapterPosition
                // Only the row whose position equals chainVisblePosition reacts, and while that
                // field is null nothing changes. INVISIBLE is used instead of GONE so the row
                // keeps its space.
                if (chainVisblePosition != null && chainVisblePosition == positionInList) {
                    if (chainVisble.value) {
                        binding.lyConstraint.visibility = View.VISIBLE
                    } else {
                        binding.lyConstraint.visibility = View.INVISIBLE
                    }
                }
            }.also { bindDisposables.add(it) }

            /**
             * 전체 화면 그리기
             */
            if (appMeta.isNotEmpty() && item.containsKey("style")) {
                // The row style is applied last, after every visibility and margin change made
                // above, and only for rows with an appMeta.
                setRowStyle(item, view, "ViewRecylerviewMultiBinding", context, isFlex)
            }
        }
    }

    /**
     * Renders a checkbox group whose options come from a JSON array found through the item's id,
     * laid out in a wrapping flex row.
     */
    inner class MultipleCheckGroupViewHolder(
        private val context: Activity,
        private var view: View,
    ) : BaseMultiViewHolder<Map<*, *>>(view) {
        private val binding = ViewRowCheckBoxGroupBinding.bind(itemView)
        private var meta = metaCode

        override fun bind(item: Map<*, *>) {
            // This cast is outside the try, so an item without a map under lego throws out of bind
            // instead of hiding the row.
            val lego = item["lego"] as MutableMap<String, Any?>
            val layoutManager = FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = FlexDirection.ROW
            }
            // Any failure while resolving or parsing the options hides the whole row and only logs
            // the error.
            try {
                view.visibility = View.VISIBLE
                // If id matches neither branch, or the token is empty, this value is never
                // reassigned and must still parse as a JSON array below, or the catch hides the
                // row.
                var valueFromObject: String? = ""
                if (item["id"].toString().contains("userInfo")) {
                    // A null from getToken() throws here and is caught below, which hides the row.
                    if (getToken()!!.isNotEmpty()) {
                        // A dotted id is resolved as a path through the user info parsed into a
                        // map; a plain id is read as a single key.
                        valueFromObject = if (item["id"].toString().contains(".")) {
                            val toMap =
                                ObjectMapper().readValue(
                                    getUserInfo().toString(),
                                    Map::class.java
                                )
                            val dataObjectList = toMap.dataReturn(
                                item["id"].toString()
                            )
                            dataObjectList.toString()
                        } else {
                            getUserInfo().getString(item["id"].toString())
                        }
                    }
                } else if (item["id"].toString().contains("preDocument") || item["id"].toString()
                        .contains("postDocument")
                ) {
                    valueFromObject = try {
                        // Number values go through Double then Int to drop the fraction, e.g.
                        // "3.0" becomes "3" and "2.7" becomes "2".
                        if (lego["name"] == "number") {
                            mapOf<Any, Any>().dataReturn(
                                item["id"].toString(),
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            ).toString().toDouble().toInt().toString()
                        } else {
                            mapOf<Any, Any>().dataReturn(
                                item["id"].toString(),
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            ).toString()
                        }
                    } catch (e: Exception) {
                        // If the value is not numeric, the raw string from the same lookup is used
                        // instead.
                        mapOf<Any, Any>().dataReturn(
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ).toString()
                    }
                }
                val optionList = mutableListOf<Map<*, *>>()
                // Each element is re-serialised and parsed by Gson, so numeric fields in the
                // option maps come back as Double.
                JSONArray(valueFromObject).let {
                    val len = it.length()
                    for (i in 0 until len) {
                        optionList.add(Gson().fromJson(it.get(i).toString(), Map::class.java))
                    }
                }

                // Numeric index values are compared as numbers, so 2 sorts before 10 and a
                // Gson-parsed 2.0 equals 2; non-numeric values come first, by their string form.
                val checkBoxGroupAdapter = OhmyCheckBoxAdapter(
                    context = context,
                    disposable = disposable,
                    items = optionList.sortedWith(
                        compareBy<Map<*, *>>(
                            { it["index"].toString().toDoubleOrNull() },
                            { it["index"].toString() }
                        )
                    ),
                    interaction = interaction,
                    clickable = false,
                    item = item,
                    meta = item,
                    legoItem = item,
                    metaCode = metaCode,
                    position = adapterPosition,
                )
                // A new adapter and layout manager are attached on every bind.
                binding.rvList.apply {
                    adapter = checkBoxGroupAdapter
                    this.layoutManager = layoutManager
                }
            } catch (e: Exception) {
                view.visibility = View.GONE
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            // Style is applied even when the catch has just hidden the row.
            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowMultipleCheckGroupBinding",
                    context,
                    isFlex
                )
            }
            // The item's own action takes priority; rowAction is used only when the item has none.
            if (item.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            item,
                            adapterPosition
                        )
                    }.addTo(disposable)
            } else if (rowAction.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            rowAction,
                            adapterPosition
                        )
                    }.addTo(disposable)
            }
        }
    }

    /**
     * Shows a nested list built from listByMeta, laid out as swipe, grid or list, and asks for
     * data when none is attached yet.
     */
    inner class MultiReadViewHolder(
        private val context: Activity,
        private var view: View,
    ) : BaseMultiViewHolder<Map<*, *>>(view) {
        override fun bind(
            item: Map<*, *>,
        ) {
            ViewRecylerviewMultiBinding.bind(view).apply {
                // Rounded background for the search field
                val drawable = GradientDrawable().apply {
                    val textField = Color.parseColor(appOption.textField)
                    setColor(textField)
                    cornerRadius = 16.dpToPx()
                }
                etTextSearch.background = drawable
                var scrollToMeta = ""
                var scrollKey = ""
                // Requires listByMeta and its options to be maps; otherwise the cast throws and
                // bind fails.
                val headerList =
                    ((item["listByMeta"] as Map<*, *>)["options"] as Map<*, *>)["findByMeta"].toString()

                val headerMeta = (item["appMeta"] as Map<*, *>)[headerList].let { (it as Map<*, *>) }
                rvFilter.visibility = View.GONE
                // With no itemDataList yet, the else branch requests data from offset 0 instead of
                // rendering.
                if (item.containsKey("itemDataList")) {
                    // The rows are copied so the scroll listener and the adapter share one list
                    // whose size is the reload offset.
                    val mutableListOf = mutableListOf<Map<*, *>>()
                    mutableListOf.addAll(item["itemDataList"] as List<Map<*, *>>)

                    var multiListAdapter = OhmyBasicMultiListAdapter(
                        context = context,
                        metaCode = (item["listByMeta"] as Map<*, *>)["metaCode"].toString(),
                        multiData = item,
                        list = mutableListOf,
                        cardType = "listByMeta",
                        disposable = disposable,
                        interaction = interaction,
                    )

                    var layoutManager: LinearLayoutManager = LinearLayoutManager(context)
                    if ((item["listByMeta"] as Map<*, *>).containsKey("options")) {
                        val options = (item["listByMeta"] as Map<*, *>)["options"] as Map<*, *>
                        if (options.containsKey("type")) {
                            // Swipe uses the default LinearLayoutManager turned horizontal.
                            if (options["type"] == "swipe") {
                                layoutManager.orientation = RecyclerView.HORIZONTAL

                                if (options.containsKey("autoScroll")) {
                                    // autoScroll must be a Boolean; any other type makes the cast
                                    // throw.
                                    if (options["autoScroll"] as Boolean) {
                                        var requestedSize = -1
                                        rvList.setOnScrollChangeListener(
                                            object : View.OnScrollChangeListener {
                                                override fun onScrollChange(
                                                    v: View?,
                                                    scrollX: Int,
                                                    scrollY: Int,
                                                    oldScrollX: Int,
                                                    oldScrollY: Int
                                                ) {
                                                    // Request more data once the last item is visible
                                                    val manager =
                                                        rvList.layoutManager as? LinearLayoutManager ?: return
                                                    // Fires once per offset while the last item
                                                    // stays visible; the current size is passed as the
                                                    // next offset, e.g. 20 rows loaded gives offset 20.
                                                    if (manager.findLastVisibleItemPosition() == mutableListOf.size - 1 &&
                                                        requestedSize != mutableListOf.size
                                                    ) {
                                                        requestedSize = mutableListOf.size
                                                        if (scrollToMeta.isNotBlank() && scrollKey.isNotBlank()) {
                                                            interaction.onScrollToDataReload(
                                                                item,
                                                                parentPosition ?: adapterPosition,
                                                                mutableListOf.size,
                                                                scrollToMeta,
                                                                scrollKey
                                                            )
                                                        } else {
                                                            interaction.onScrollToDataReload(
                                                                item,
                                                                parentPosition ?: adapterPosition,
                                                                mutableListOf.size
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            } else if (options["type"] == "grid") {
                                // gridCalCount goes through Double to accept values like 3.0; a
                                // missing or unparsable count falls back to one column.
                                layoutManager = try {
                                    GridLayoutManager(
                                        context,
                                        options["gridCalCount"].toString().toDouble().toInt()
                                    )
                                } catch (e: Exception) {
                                    GridLayoutManager(context, 1)
                                }

                                // Unlike swipe, grid with autoScroll asks for more data at once on
                                // bind, passing the current size as the offset, while the row holds
                                // fewer rows than its recordsTotal.
                                if (options.containsKey("autoScroll")) {
                                    if (options["autoScroll"] as Boolean && mutableListOf.size < parseInt(item["recordsTotal"])) {
                                        if (scrollToMeta.isNotBlank() && scrollKey.isNotBlank()) {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                mutableListOf.size,
                                                scrollToMeta,
                                                scrollKey
                                            )
                                        } else {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                mutableListOf.size
                                            )
                                        }
                                    }
                                }
                            } else if (options["type"] == "list") {
                                // The list type with autoScroll also requests more data straight
                                // away on bind, not on scroll, while rows short of recordsTotal remain.
                                layoutManager = LinearLayoutManager(context)
                                if (options.containsKey("autoScroll")) {
                                    if (options["autoScroll"] as Boolean && mutableListOf.size < parseInt(item["recordsTotal"])) {
                                        if (scrollToMeta.isNotBlank() && scrollKey.isNotBlank()) {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                mutableListOf.size,
                                                scrollToMeta,
                                                scrollKey
                                            )
                                        } else {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                mutableListOf.size
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    rvList.apply {
                        this.adapter = multiListAdapter
                        this.layoutManager = layoutManager
                    }
                    if (item.containsKey("lastPosition")) {
                        // lastPosition is treated as 1-based: a stored 5.0 scrolls to index 4. It
                        // runs before submitList.
                        rvList.scrollToPosition((item["lastPosition"].toString().toDouble()).toInt() - 1)
                    }
                    multiListAdapter.submitList(mutableListOf)

                } else {
                    // Requests the first page for this row at offset 0.
                    if (scrollToMeta.isNotBlank() && scrollKey.isNotBlank()) {
                        interaction.onLoadData(item, adapterPosition, 0, scrollToMeta, scrollKey)
                    } else {
                        interaction.onLoadData(item, adapterPosition, 0)
                    }
                }

                if (item.containsKey("style")) {
                    setRowStyle(
                        item,
                        view,
                        "ViewRecylerviewMultiBinding",
                        context,
                        isFlex
                    )
                }
            }
        }
    }

    inner class NaverMapViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding:ViewRowNaverMapBinding = ViewRowNaverMapBinding.bind(itemView)

        init {
            binding.container.id = View.generateViewId()
        }
        private var meta = metaCode
        private var view = v

        /**
         * Each bind replaces whatever fragment sits in the container. Hosts not matched below get
         * no map fragment.
         */
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>

            //row level style
            if(item.containsKey("style")) setRowStyle(item, view, "ViewRowNaverMapBinding", context, isFlex)

            // The more specific activity names are checked before the ones they contain
            if(context.localClassName.contains("OhmyDetailActivity")) {
                (context as OhmyDetailActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument as MutableMap<String, Any?>, inputData = inputData, postDocument = postDocument as MutableMap<String, Any?>)).commit()
            } else if(context.localClassName.contains("OhmyappMainActivity")){
                (context as OhmyappMainActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument as MutableMap<String, Any?>, inputData = inputData, postDocument = postDocument as MutableMap<String, Any?>)).commit()
            } else if(context.localClassName.contains("MainActivity")) {
                (context as MainActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument as MutableMap<String, Any?>, inputData = inputData, postDocument = postDocument as MutableMap<String, Any?>)).commit()
            } else if(context.localClassName.contains("OhmyBasicActivity")) {
                (context as OhmyBasicActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument as MutableMap<String, Any?>, inputData = inputData, postDocument = postDocument as MutableMap<String, Any?>)).commit()
            } else if(context.localClassName.contains("OhmyMultiBasicActivity")) {
                (context as OhmyMultiBasicActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument as MutableMap<String, Any?>, inputData = inputData, postDocument = postDocument as MutableMap<String, Any?>)).commit()
            } else if(context.localClassName.contains("OhmyCrudActivity")) {
                (context as OhmyCrudActivity).supportFragmentManager.beginTransaction().replace(binding.container.id,
                    TempNaverMapFragment.newInstance(metaCode, item, preDocument = preDocument as MutableMap<String, Any?>, inputData = inputData, postDocument = postDocument as MutableMap<String, Any?>)).commit()
            }

        }
    }

    /**
     * Shows a row's lego dataCodes as a horizontal list of selectable categories.
     */
    inner class NestedCategoryViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding:ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view = v

        /**
         * A fresh list is built on every bind, so adding the "all" entry does not pile up when a
         * view is rebound.
         */
        override fun bind(item: Map<*, *>) {
            var list = ArrayList<Map<*, *>>()
            var options : MutableMap<String, Any?> = mutableMapOf()

            // In flex layouts the row shrinks to its content instead of keeping its layout width.
            if(isFlex)  {
                val params = binding.lyLinear.layoutParams
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = params
            }

            if(item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>

                if(item.containsKey("style")) {
                    //row level style
                    options = item["style"] as MutableMap<String, Any?>
                    setRowStyle(item, binding.root, "ViewSearchCategoryBinding", context)
                }

                try {
                    //row level inner joins
                    val inputDataRaw = lego["subItem"] as Map<String, Any>

                } catch (e : Exception) {
                    val inputDataRaw = emptyMap<String, Any>()
                }

                // Requires lego to hold a list under "dataCodes"; a missing or non-list value
                // makes this cast throw.
                list.addAll(lego["dataCodes"] as List<Map<*, *>>)

                if(lego.containsKey("options")) {
                    val legoOptions = lego["options"] as Map<*, *>
                    if(!legoOptions.isEmpty() &&
                        legoOptions.containsKey("isAll")) {

                        // isAll may arrive as a Boolean or as text; both go through their string
                        // form.
                        if(parseBoolean("${legoOptions["isAll"]}")) {
                            // Guards against a second "all" entry when dataCodes already carries
                            // one with the same localized name.
                            if(!list.any { it["_name"] == context.resources.getString(R.string.str_all) }) {
                                list.add(0, mapOf("_name" to context.resources.getString(R.string.str_all), "_code" to ""))
                            }
                        } else {
                            // Any entry named like the localized "all" string is dropped,
                            // including one that came from dataCodes, so without isAll true the
                            // list never shows it.
                            list.removeIf { "${it["_name"]}" == context.resources.getString(R.string.str_all) }
                        }
                    } else {
                        list.removeIf { "${it["_name"]}" == context.resources.getString(R.string.str_all) }
                    }
                } else {
                    list.removeIf { "${it["_name"]}" == context.resources.getString(R.string.str_all) }
                }

                // Reports the first entry as the initial selection, so an empty dataCodes list
                // with no "all" entry throws here. With isAll true the first entry is the added
                // "all" row, so the reported code is "".
                interaction.onSearchItemClick(item,"${list[0]["_code"]}")

                val subAdapter = OhmySingleCategoryAdapter(context, disposable, item, list, options, interaction)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.apply {
                    this.layoutManager = layoutManager
                    adapter = subAdapter
                }
            }
        }
    }

    inner class NumberPickerViewHolder(
        private val context: Activity,
        private val binding: ViewRowNumberPickerBinding,
        private var view: View,
    ) : BaseMultiViewHolder<Map<*, *>>(view) {
        private val clickDisposables = CompositeDisposable().also { it.addTo(this@OhmyBasicMultiAdapter.disposable) }
        // Reads the item's "lego" map. An item without one fails the cast.
        override fun bind(item: Map<*, *>) {
            val legoData = item["lego"] as Map<*, *>
            val options = if (legoData.containsKey("options") && toMapAny(legoData["options"]).isNotEmpty()) toMapAny(legoData["options"]) else mapOf()
            // A missing, zero or negative interval becomes 1.0, so each click always moves the
            // value by a positive step.
            val interval = if (options.containsKey("interval") && parseDouble(options["interval"].toString()) > 0.0) parseDouble(options["interval"].toString()) else 1.0
            var defaultValue = 0.0
            if (legoData.containsKey("default")) {
                defaultValue = try {
                    parseDouble(legoData["default"].toString())
                } catch (ex: Exception) {
                    Log.e("OhmyBasicMultiAdapter", ex.stackTraceToString())
                    // A value containing a dot is resolved through dataReturn
                    if (legoData["default"].toString().contains(".")) parseDouble(
                        dataReturn(
                            mapOf<Any, Any>(),
                            legoData["default"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ).toString()
                    ) else parseDouble(legoData["default"].toString())
                }
            }
            var getDataValue = "0"
            // Only ids that contain a dot are looked up through dataReturn. Any other id keeps "0"
            // here, so the default value is used.
            if (item["id"].toString()
                    .contains(".")
            ) getDataValue = dataReturn(
                item,
                item["id"].toString(),
                false,
                preDocument,
                inputData,
                aggregateData,
                postDocument
            ).toString()
            // The strings "null" and "" and "0" all fall back to the default. A stored zero
            // therefore shows the default value instead of 0.
            val value =
                if (getDataValue != "null" && getDataValue.isNotEmpty() && getDataValue != "0") parseDouble(
                    getDataValue
                ) else defaultValue
            binding.tvCount.text = value.toString().correctStringNumber()
            // Each entry in chain.send gets its own onCreateTextChange call. An empty send list
            // produces no call at all. Without a send list, a single call is made with only the
            // id.
            if (item.containsKey("chain")) {
                if ((item["chain"] as Map<*, *>).containsKey("send")) {
                    val listKeys = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                    listKeys.forEach {
                        interaction.onCreateTextChange(
                            binding.tvCount.text.toString().correctStringNumber(),
                            item["id"].toString(),
                            it
                        )
                    }
                } else interaction.onCreateTextChange(
                    binding.tvCount.text.toString().correctStringNumber(),
                    item["id"].toString()
                )
            } else interaction.onCreateTextChange(
                binding.tvCount.text.toString().correctStringNumber(),
                item["id"].toString()
            )
            // The minus and plus buttons react only when mode is exactly "edit". In any other mode
            // the count is display only.
            clickDisposables.clear()
            if (legoData.containsKey("mode") && legoData["mode"] == "edit") {
                // The subscription is tied to this holder and is cleared on the next bind, or
                // when the adapter's disposable is cleared.
                binding.ivMinus.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // The limit is worked out again on every click, so a dotted reference reads
                    // the current inputData rather than the data at bind time. With no minValue
                    // set, Int.MIN_VALUE acts as the lower bound.
                    val minLimit = if (legoData.containsKey("minValue")) {
                        try {
                            legoData["minValue"].toString().toDouble()
                        } catch (ex: Exception) {
                            Log.e("OhmyBasicMultiAdapter", ex.stackTraceToString())
                            if (legoData["minValue"].toString()
                                    .contains(".")
                            ) dataReturn(
                                mapOf<Any, Any>(),
                                legoData["minValue"].toString(),
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            ).toString().toDouble() else legoData["minValue"].toString().toDouble()
                        }
                    } else parseDouble(Int.MIN_VALUE)
                    // The check is strict and runs before subtracting, so the value can end below
                    // minValue by less than one interval. For example, with minValue 0, count 0.5
                    // and interval 1, one click gives -0.5, and the next click is refused.
                    if (binding.tvCount.text.toString().toDouble() > minLimit) {
                        val newValue = binding.tvCount.text.toString().toDouble() - interval
                        binding.tvCount.text = newValue.toString().correctStringNumber()
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                val listKeys = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                                listKeys.forEach {
                                    interaction.onCreateTextChange(
                                        newValue.toString().correctStringNumber(),
                                        item["id"].toString(),
                                        it
                                    )
                                }
                            } else interaction.onCreateTextChange(
                                newValue.toString().correctStringNumber(),
                                item["id"].toString()
                            )
                        } else interaction.onCreateTextChange(
                            newValue.toString().correctStringNumber(),
                            item["id"].toString()
                        )
                        // The action fires only after the value has changed. A click that the
                        // limit refuses sends nothing.
                        if (item.containsKey("action")) interaction.onButtonItemClick(
                            item,
                            adapterPosition,
                            inputData as MutableMap<String, Any>
                        )
                    }
                }.let { clickDisposables.add(it) }
                binding.ivPlus.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // With no maxValue set, Int.MAX_VALUE acts as the upper bound.
                    val maxLimit = if (legoData.containsKey("maxValue")) {
                        try {
                            legoData["maxValue"].toString().toDouble()
                        } catch (ex: Exception) {
                            val result = if (legoData["maxValue"].toString()
                                    .contains(".")
                            ) dataReturn(
                                mapOf<Any, Any>(),
                                legoData["maxValue"].toString(),
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            ).toString().toDouble() else legoData["maxValue"].toString().toDouble()
                            result
                        }
                    } else parseDouble(Int.MAX_VALUE)
                    // The check is strict and runs before adding, so the value can pass maxValue
                    // by less than one interval. For example, with maxValue 10, count 9.5 and
                    // interval 1, one click gives 10.5.
                    if (binding.tvCount.text.toString().toDouble() < maxLimit) {
                        val newValue = binding.tvCount.text.toString().toDouble() + interval
                        binding.tvCount.text = newValue.toString().correctStringNumber()
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                val listKeys = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                                listKeys.forEach {
                                    interaction.onCreateTextChange(
                                        newValue.toString().correctStringNumber(),
                                        item["id"].toString(),
                                        it
                                    )
                                }
                            } else interaction.onCreateTextChange(
                                newValue.toString().correctStringNumber(),
                                item["id"].toString()
                            )
                        } else interaction.onCreateTextChange(
                            newValue.toString().correctStringNumber(),
                            item["id"].toString()
                        )
                        if (item.containsKey("action")) interaction.onButtonItemClick(
                            item,
                            adapterPosition,
                            inputData as MutableMap<String, Any>
                        )
                    }
                }.let { clickDisposables.add(it) }
            }
            // Row styling is applied only when the item has a style entry. Otherwise the layout's
            // own look stays in place.
            if (item.containsKey("style")) {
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

    lateinit var mListData: MutableList<Map<*, *>>

    private lateinit var mSubList: MutableList<Map<*, *>>

    /**
     * Builds a role-dependent service query. It then either shows the row's loaded items
     * horizontally or asks the interaction to load them.
     */
    inner class OhmyAppListViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            val binding = ViewRowOhmyappListBinding.bind(view)
            val dataList = mutableListOf<Map<*, *>>()
            // Color.parseColor throws on an unparsable string. The failure is logged and the
            // default hint colour is kept.
            try {
                binding.etTextSearch.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            binding.etTextSearch.hint = context.resources.getString(R.string.msg_search_app)
            // Recycled holders still carry the previous row's adapter and scroll listener.
            // Clearing both stops an old listener from writing lastPosition into a different row's
            // map.
            binding.rvList.adapter = null
            binding.rvList.clearOnScrollListeners()
            // The search button reassigns this variable. The keyboard action reads it when it
            // runs, so after one button press keyboard searches also use the unfiltered admin
            // query.
            var query: Map<String, Any?>
            val ohmyUserInfo = appOption.ohmyUserInfo.toJsonObject()
            // The broker check comes first, so a user with that brokerId gets the broker filter
            // even when their status is admin. Admins get the first 7 by title. Everyone else gets
            // only their own services, without a limit, excluding status "remove".
            if (ohmyUserInfo.has("brokerId") && ohmyUserInfo.getString("brokerId") == "imidus") {
                query = mapOf(
                    "listByMeta" to mapOf("options" to mapOf("findByMeta" to "temp"), "metaCode" to "service", "collection" to "service"),
                    "appMeta" to mapOf(
                        "temp" to mapOf(
                            "filter" to listOf(mapOf("id" to "brokerId", "match" to "eq", "value" to "imidus")),
                            "limit" to 7,
                            "order" to listOf(mapOf("method" to "asc", "id" to "title"))
                        )
                    )
                )
            } else if (ohmyUserInfo.has("status") && ohmyUserInfo.getString("status") == "admin") {
                query = mapOf(
                    "listByMeta" to mapOf("options" to mapOf("findByMeta" to "temp"), "metaCode" to "service", "collection" to "service"),
                    "appMeta" to mapOf(
                        "temp" to mapOf(
                            "limit" to 7,
                            "order" to listOf(mapOf("method" to "asc", "id" to "title"))
                        )
                    )
                )
            } else {
                query = mapOf(
                    "listByMeta" to mapOf("options" to mapOf("findByMeta" to "temp"), "metaCode" to "service", "collection" to "service"),
                    "appMeta" to mapOf(
                        "temp" to mapOf(
                            "order" to listOf(mapOf("method" to "asc", "id" to "title")),
                            "filter" to listOf(
                                mapOf("id" to "user._id", "match" to "eq", "value" to getLoginUserId()),
                                mapOf("id" to "status", "match" to "ne", "value" to "remove")
                            )
                        )
                    )
                )
            }

            // The search field is shown only for these two statuses. An imidusAdmin whose brokerId
            // differs still starts from the own-items query above.
            if (ohmyUserInfo.has("status") && (ohmyUserInfo.getString("status") == "admin" || ohmyUserInfo.getString("status") == "imidusAdmin")) {
                binding.ivSearch.visibility = View.VISIBLE
                binding.etTextSearch.visibility = View.VISIBLE
                binding.etTextSearch.setTextColor(Color.parseColor(appOption.base0))
                binding.etTextSearch.textSize = 15f
                binding.etTextSearch.setPadding(
                    16.dpToPx().toInt(),
                    16.dpToPx().toInt(),
                    16.dpToPx().toInt(),
                    16.dpToPx().toInt()
                )
                val shape = GradientDrawable()
                shape.cornerRadius = 16.dpToPx()
                shape.setColor(Color.parseColor(appOption.textField))
                binding.etTextSearch.background = shape

                // Search button reloads the list filtered by the typed title
                binding.ivSearch.setOnClickListener {
                    query = mapOf(
                        "listByMeta" to mapOf("options" to mapOf("findByMeta" to "temp"), "metaCode" to "service", "collection" to "service"),
                        "appMeta" to mapOf(
                            "temp" to mapOf(
                                "limit" to 7,
                                "order" to listOf(mapOf("method" to "asc", "id" to "title"))
                            )
                        )
                    )
                    var listSearch = listOf<Map<*, *>>(
                        mapOf(
                            "or" to listOf(
                                mapOf("filter" to binding.etTextSearch.text.toString(), "filterId" to "title")
                            )
                        )
                    )
                    // For imidusAdmin the title filter and the broker filter are sent as a flat
                    // list rather than one "or" group.
                    if (ohmyUserInfo.has("status") && ohmyUserInfo.getString("status") == "imidusAdmin") {
                        listSearch = listOf(
                            mapOf("filter" to binding.etTextSearch.text.toString(), "filterId" to "title"), mapOf("filter" to "imidus", "filterId" to "brokerId")
                        )
                    }

                    this@OhmyBasicMultiAdapter.interaction.onLoadData(
                        query,
                        this@OhmyBasicMultiAdapter.parentPosition ?: adapterPosition, 0,
                        listSearch, 0,
                        if (this@OhmyBasicMultiAdapter.parentPosition != null) {
                            adapterPosition
                        } else {
                            null
                        }
                    )
                }

                // The keyboard search action runs the same title search
                binding.etTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        // Returning false for other actions leaves them to the default editor
                        // handling.
                        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                            return false
                        }
                        var listSearch = listOf<Map<*, *>>(
                            mapOf(
                                "or" to listOf(
                                    mapOf("filter" to binding.etTextSearch.text.toString(), "filterId" to "title")
                                )
                            )
                        )
                        if (ohmyUserInfo.has("status") && ohmyUserInfo.getString("status") == "imidusAdmin") {
                            listSearch = listOf(
                                mapOf("filter" to binding.etTextSearch.text.toString(), "filterId" to "title"), mapOf("filter" to "imidus", "filterId" to "brokerId")
                            )
                        }
                        this@OhmyBasicMultiAdapter.interaction.onLoadData(
                            query,
                            this@OhmyBasicMultiAdapter.parentPosition ?: adapterPosition, 0,
                            listSearch, 0,
                            if (this@OhmyBasicMultiAdapter.parentPosition != null) {
                                adapterPosition
                            } else {
                                null
                            }
                        )
                        return true
                    }
                })

                // This applies the search-field style and runs only when the field is visible. The
                // row style below is applied in either case.
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowOhmyappListBindingTextSearch", context, isFlex)
                }
            } else {
                binding.ivSearch.visibility = View.GONE
                binding.etTextSearch.visibility = View.GONE
            }

            if (item.containsKey("itemDataList")) {
                val itemDataList = item["itemDataList"] as List<Map<*, *>>
                dataList.addAll(itemDataList)
                // The sub-adapter always gets one more entry than itemDataList, a trailing map
                // keyed "emptyItem".
                dataList.add(mapOf("emptyItem" to ""))
                val subAdapter = OhmyAppListAdapter(context, dataList, this@OhmyBasicMultiAdapter.disposable, this@OhmyBasicMultiAdapter.interaction, this@OhmyBasicMultiAdapter.lifecyle)

                val mLayoutManager = LinearLayoutManager(context)
                mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.setScrollSensitivity()
                binding.rvList.clipToPadding = false
                binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val manager = binding.rvList.layoutManager as? LinearLayoutManager ?: return
                        // Remember the scroll position so the row can be restored when rebound
                        if (item is MutableMap<*, *>) {
                            @Suppress("UNCHECKED_CAST")
                            (item as MutableMap<Any?, Any?>)["lastPosition"] = manager.findLastVisibleItemPosition()
                        }
                    }
                })
                binding.rvList.adapter = subAdapter
                binding.rvList.addOnScrollListener(OhmyAppListScrollListener(binding, item, Ref.ObjectRef<List<Map<*, *>>>().apply { element = dataList }, 7, this@OhmyBasicMultiAdapter, this))
                // The adapter and layout manager are both set before the saved position is
                // restored.
                binding.rvList.layoutManager = mLayoutManager
                if (item.containsKey("lastPosition")) {
                    try {
                        binding.rvList.scrollToPosition(item["lastPosition"].toString().toDouble().toInt() - 3)
                    } catch (e: Exception) {
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                    }
                }
            } else {
                // A row without itemDataList requests its data with an empty search list on every
                // bind until data is present.
                this@OhmyBasicMultiAdapter.interaction.onLoadData(query, this@OhmyBasicMultiAdapter.parentPosition ?: adapterPosition, 0, listOf(), 0, if (this@OhmyBasicMultiAdapter.parentPosition != null) {
                    adapterPosition
                } else {
                    null
                })
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowOhmyappListBinding", context, isFlex)
            }
            binding.lyConstraint.clipToPadding = false
        }
    }

    /**
     * Shows a horizontal list of order categories taken from the row's "lego" map.
     */
    inner class OrderCategoryViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            val orderItems = mutableListOf<Map<*, *>>()
            var listStyle: MutableMap<String, Any?> = mutableMapOf()

            // In flex layouts the container shrinks to its content instead of keeping its inflated
            // width.
            if (isFlex) {
                val param = binding.lyLinear.layoutParams as ViewGroup.LayoutParams
                param.width = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = param
            }

            if (item.containsKey("lego")) {
                val listItem = (item["lego"] as Map<*, *>)
                if (item.containsKey("style")) {
                    @Suppress("UNCHECKED_CAST")
                    listStyle = item["style"] as MutableMap<String, Any?>
                    setRowStyle(item, binding.root, "ViewSearchCategoryBinding", context)
                }
                orderItems.addAll(listItem["orderItems"].toListOfMaps())
                if (listItem.containsKey("options")) {
                    val listOptions = listItem["options"] as Map<*, *>
                }

                // The first order item is reported as the selection on every bind. An empty
                // orderItems list reports nothing.
                orderItems.firstOrNull()?.let { this@OhmyBasicMultiAdapter.interaction.onSearchOrderItemClick(item, it) }
                val orderCategoryAdapter = OhmyOrderCategoryAdapter(context, this@OhmyBasicMultiAdapter.disposable, item, orderItems, listStyle, this@OhmyBasicMultiAdapter.interaction)

                val mLayoutManager = LinearLayoutManager(context)
                mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = mLayoutManager
                binding.rvList.adapter = orderCategoryAdapter
            }
        }
    }

    inner class PagerViewHolder(itemView: View) : BaseMultiViewHolder<Map<*, *>>(itemView) {
        private val context: Activity = this@OhmyBasicMultiAdapter.context
        private var view: View = itemView
        val binding: ViewRowPagerBinding = ViewRowPagerBinding.bind(itemView)
        private var pageCallback: ViewPager2.OnPageChangeCallback? = null

        override fun bind(item: Map<*, *>) {
            // Every pager item must hold a "pager" list. Any other shape fails on this cast.
            val listSet = item["pager"] as MutableList<Map<*, *>>

            val options = if(item.containsKey("options")) item["options"] as Map<*, *> else mapOf<String, Any>()
            if(options.containsKey("autoReload")) {
                if(options["autoReload"] as Boolean) {
                    // Option values are seconds and are converted to milliseconds, so a reloadSec
                    // of 2.5 gives 2500. Without the options the values are 3000 and 800.
                    interaction.setBannerViewModel(binding.vpListSet, listSet, if(options.containsKey("reloadSec")) (java.lang.Double.parseDouble(options["reloadSec"].toString()) * 1000).toLong() else 3000, if(options.containsKey("reloadDuration")) (java.lang.Double.parseDouble(options["reloadDuration"].toString()) * 1000).toLong() else 800)
                }
            }
            binding.tvListSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvListSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            binding.tvListSetCnt.setTextColor(Color.parseColor(appOption.baseM4))

            // A single page or an empty list gets no loop padding, no pager adapter, no counter
            // setup and no external scroll subscription.
            if (listSet.isNotEmpty() && listSet.size > 1) {
                // Copies of the last and first pages at both ends let the pager loop
                var _mutableList: List<Map<*, *>>

                // With pages [a, b, c] this builds [c, a, b, c, a], so the padded size is always
                // listSet.size + 2.
                _mutableList = listOf(listSet.last()) + listSet
                _mutableList = _mutableList + listOf(listSet.first())

                // The item's own "action" takes precedence over the row-level one. Clicks report
                // parentPosition when this row is nested, and otherwise this holder's
                // adapterPosition.
                var clickAction: MutableMap<String, Any?> = mutableMapOf()
                if(item.containsKey("action")) {
                    clickAction["action"] = item["action"]
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onButtonItemClick(item , parentPosition?: adapterPosition)
                    }.addTo(disposable)
                } else if(rowAction.containsKey("action")) {
                    clickAction = rowAction.toMutableMap()
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onButtonItemClick(rowAction , parentPosition?: adapterPosition)
                    }.addTo(disposable)
                }

                val pagerAdapter = OhmyBasicMultiListAdapter(
                        context,
                        metaCode,
                        item,
                        _mutableList,
                        "pagerMulti",
                        disposable,
                        interaction,
                        preDocument = preDocument,
                        inputData =  inputData,
                        postDocument = postDocument,
                        rowAction =  clickAction,
                        autoReload = try { if(options.containsKey("autoReload")) options["autoReload"] as Boolean else true } catch (e: Exception) { false },
                        isLoop = if(options.containsKey("isLoop")) options["isLoop"] as Boolean else true
                )

                // The counter shows only when "isCount" is exactly true. A missing key or a
                // non-Boolean value hides it.
                try {
                    if(options.containsKey("isCount")) {
                        if((options["isCount"] as Boolean)) {
                            binding.tvListSetCnt.visibility = View.VISIBLE
                            binding.tvListSetCnt.text = "1 / " + listSet.size
                        } else {
                            binding.tvListSetCnt.visibility = View.GONE
                        }
                    }else{
                        binding.tvListSetCnt.visibility = View.GONE
                    }
                }catch (e: Exception){
                    binding.tvListSetCnt.visibility = View.GONE
                }

                binding.vpListSet.reduceDragSensitivity()
                var prePosition = 0
                val pager = binding.vpListSet.apply {
                    adapter = pagerAdapter
                }

                binding.vpListSet.getChildAt(0)
                if(options.containsKey("autoReload")) {
                    if(options["autoReload"] as Boolean) {
                        interaction.setBannerPosition(pager.currentItem)
                    }
                }

                val layoutManager = (binding.vpListSet.getChildAt(0) as? RecyclerView)?.layoutManager
                pageCallback?.let { pager.unregisterOnPageChangeCallback(it) }
                pageCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // A repeated selection of the same position leaves the counter and the
                        // reported banner position unchanged.
                        if (position == prePosition) return
                        prePosition = position
                        // The padded list is shifted by one, so inner positions already equal the
                        // 1-based page number. The end copies map to the page they mirror: with 3
                        // pages, position 0 shows "3 / 3", position 4 shows "1 / 3" and position 2
                        // shows "2 / 3".
                        val realPosition = when (position) {
                            0 -> listSet.size
                            _mutableList.size - 1 -> 1
                            else -> position
                        }
                        binding.tvListSetCnt.text = "$realPosition / ${listSet.size}"
                        if(options.containsKey("autoReload") && options["autoReload"] as Boolean) {
                            interaction.setBannerPosition(position)
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        // Once the pager settles on an end copy, jump to the real page it mirrors
                        if (state == ViewPager2.SCROLL_STATE_IDLE) {
                            // Jumps through the inner layout manager without animation. Index 0
                            // goes to listSet.size, the real last page, and the final index goes
                            // to 1, the real first page.
                            when (pager.currentItem) {
                                0 -> layoutManager?.scrollToPosition(listSet.size)
                                _mutableList.size - 1 -> layoutManager?.scrollToPosition(1)
                            }
                        }
                    }
                }
                pager.registerOnPageChangeCallback(pageCallback!!)


                // Starts on index 1, the first real page, rather than the copy of the last page at
                // index 0. It runs as a posted task on the main thread, after the adapter and
                // callback above are set.
                binding.vpListSet.post {
                    binding.vpListSet.setCurrentItem(1 , false)
                }

                // Externally requested positions are applied without animation, and only when they
                // differ from the current item. This avoids re-selecting the page already shown.
                scrollToPosition
                        .asObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe{position ->
                            val streamPosition = binding.vpListSet.currentItem
                            if(streamPosition != position) {
                                binding.vpListSet.setCurrentItem(position !!, false)
                            }
                        }.addTo(disposable)
            }

            if(item.containsKey("action") && listSet.size <= 1) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onButtonItemClick(item , parentPosition?: adapterPosition)
                }.addTo(disposable)
            }

            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowPagerBinding", context, isFlex)
            }

            // In flex rows the pager takes only the width its content needs.
            if(isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    inner class ProductVariantsViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding: ViewRowProductVariantsBinding = ViewRowProductVariantsBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            val lego = item["lego"].toMapAny()
            var types = mapOf<String, Any?>()
            // A "default" containing "." is resolved as a data path. If "default" has no dot, it
            // is still resolved, but only when the id is dotted. In every other case the variants
            // map stays empty.
            if(lego.containsKey("default")) {
                val default = lego["default"].toString()
                types = if(default.contains(".")) {
                    dataReturn(mapOf<String, Any>(), default, preDocument = preDocument, inputData = inputData).toMapAny()
                }else{
                    if(item["id"].toString().contains(".")) {
                        dataReturn(mapOf<String, Any>(), default, preDocument = preDocument, inputData = inputData).toMapAny()
                    }else{
                        mapOf<String, Any>()
                    }
                }
            }else{
                // Without "default", a dotted id is itself the data path to resolve.
                types = if(item["id"].toString().contains(".")) {
                    dataReturn(mapOf<String, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData).toMapAny()
                }else{
                    mapOf<String, Any>()
                }
            }
            Log.e("OhmyBasicMultiAdapter", "ProductVariants : ${types}")

            // The radio list is fed from the resolved map's "items" entry.
            val prodVarAdapter = OhmyProductVariantsRadioAdapter(context, types["items"].toListOfMaps(), item["id"].toString(), interaction , item)
            val viewManager = LinearLayoutManager(context)
            binding.rvProductVariants.apply {
                adapter = prodVarAdapter
                layoutManager = viewManager
            }
            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowProductVariantsBinding", context, isFlex)
            }

        }
    }

    inner class ProgressBarViewHolder(
        private val context: Activity,
        v: View) : BaseMultiViewHolder<Map<*, *>>(v)
    {
        private var view: View = v
        private val binding: ViewRowProgressBarBinding = ViewRowProgressBarBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*,*>
            // A String "min" containing "." goes through dataReturn. A String without "." is used
            // as a key into preDocument. Any other type is parsed directly, and doubles truncate,
            // so 2.9 gives 2. Any failure yields 0.
            binding.progressBar.min = try {
                if(lego.containsKey("min")) {
                    when {
                        lego["min"]!!.javaClass.simpleName.contains("String") -> {
                            if(lego["min"].toString().contains(".")) {
                                dataReturn(mapOf<String, Any>(),
                                    lego["min"].toString(),
                                    false,
                                    preDocument,
                                    inputData,
                                    aggregateData,
                                    postDocument).toString().toDouble().toInt()
                            }else {
                                (preDocument[lego["min"].toString()]).toString().toDouble().toInt()
                            }
                        }
                        else -> lego["min"].toString().toDouble().toInt()
                    }
                }else{
                    0
                }
            }catch (e: Exception){0}
            // Same resolution as "min", but a missing "max" key or an exception gives 100.
            binding.progressBar.max = try {
                if(lego.containsKey("max")) {
                    when {
                        lego["max"]!!.javaClass.simpleName.contains("String") -> {
                            if(lego["max"].toString().contains(".")) {
                                dataReturn(mapOf<String, Any>(), lego["max"].toString(), false, preDocument, inputData, aggregateData,postDocument).toString().toDouble().toInt()
                            }else {
                                (preDocument[lego["max"].toString()]).toString().toDouble().toInt()
                            }
                        }
                        else -> lego["max"].toString().toDouble().toInt()
                    }
                }else{
                    100
                }
            }catch (e: Exception){100}

            // An id containing "." is resolved through dataReturn. Otherwise lego "progress" is
            // used if present, else 0. A failure yields 50.
            binding.progressBar.progress = try {
                    when {
                        item["id"].toString().contains(".") -> dataReturn(mapOf<String, Any>(), item["id"].toString(), false, preDocument, inputData, aggregateData,postDocument).toString().toDouble().toInt()
                        lego.containsKey("progress") -> lego["progress"].toString().toDouble().toInt()
                        else -> 0
                    }
            }catch (e: Exception){50}

            // Order matters: the range is repaired first, then progress is clamped into it.
            // Example: min 10, max 0, progress 5 becomes max 10, progress 10.
            if(binding.progressBar.min > binding.progressBar.max){binding.progressBar.max = binding.progressBar.min}
            if(binding.progressBar.min > binding.progressBar.progress){binding.progressBar.progress = binding.progressBar.min}
            if(binding.progressBar.max < binding.progressBar.progress){binding.progressBar.progress = binding.progressBar.max}
            // Only a true "isVertical" swaps the drawable; false keeps the layout's own drawable.
            if(lego.containsKey("isVertical")){
                if(lego["isVertical"] as Boolean){
                    binding.progressBar.progressDrawable = context.resources.getDrawable(R.drawable.progressbar_vertical)
                }
            }
            if(item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowProgressBarBinding",
                    context,
                    isFlex
                )
            }
        }
    }

    inner class RadioViewHolder(
        private val context: Context,
        v: View) : BaseMultiViewHolder<Map<*, *>>(v)
    {
        private var meta: String = metaCode
        private var view: View = v
        private val binding: ViewRowCrudRadioGroupBinding = ViewRowCrudRadioGroupBinding.bind(itemView)
        private var boundItem: Map<*, *>? = null
        private var clicksBound = false
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            // Inside a flex parent the radio box wraps its width instead of taking the layout's
            // width.
            if(isFlex){
                binding.lyRadioBox.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            val lego = item["lego"] as Map<*,*>
            val options = if(lego.containsKey("options")){lego["options"] as Map<*,*>}else{ mapOf<String, Any>() }
            // Precedence for vertical layout: lego "axis", then options "axis", then options
            // "type"; the default is horizontal.
            val isVertical = when{
                (lego.containsKey("axis")) -> lego["axis"] == "vertical"
                (options.containsKey("axis")) -> options["axis"] == "vertical"
                (options.containsKey("type")) -> options["type"] == "vertical"
                else -> false
            }
            val displayType = when{
                lego.containsKey("type") -> lego["type"].toString()
                options.containsKey("type") -> options["type"].toString()
                else -> "flex"
            }
            // Any displayType other than "grid" or "swipe" falls back to a wrapping flexbox.
            val layoutManager: RecyclerView.LayoutManager = when(displayType){
                "grid" -> {
                    // gridCalCount parses with a default of 1; any exception also yields one
                    // column.
                    try {
                        GridLayoutManager(context,
                        options["gridCalCount"].toString().let { parseInt(it, 1) })
                    }catch (e:Exception){
                        GridLayoutManager(context,1)
                    }
                }
                "swipe" -> LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL}
                else -> FlexboxLayoutManager(context).apply {
                    flexWrap = FlexWrap.WRAP
                    flexDirection = if(isVertical){ FlexDirection.COLUMN }else{FlexDirection.ROW}
                }
            }
            // An existing input value wins over "default". A default naming one of the data
            // sources plus a "." is treated as a path. If that path resolves to null, the first
            // dataCodes entry's _code is used instead.
            val setValue = when{
                (inputData.containsKey(item["id"].toString())) -> inputData[item["id"]].toString()
                (lego.containsKey("default")) -> when {
                    (lego["default"].toString().contains("preDocument") || lego["default"].toString().contains("inputData") || lego["default"].toString().contains("postDocument")|| lego["default"].toString().contains("userInfo")) && lego["default"].toString().contains(".") -> if (dataReturn(mapOf<String, Any>(),lego["default"].toString(), false, preDocument, inputData, aggregateData,postDocument) == null) {
                        (lego["dataCodes"] as List<Map<*,*>>)[0]["_code"].toString()
                    } else {
                        dataReturn(mapOf<String, Any>(),lego["default"].toString(), false, preDocument, inputData, aggregateData,postDocument).toString()
                    }
                    else -> lego["default"].toString()
                }
                else -> (lego["dataCodes"] as List<Map<*,*>>)[0]["_code"].toString()
            }
            val radioBoxAdapter = OhmyCrudRadioAdapter(
                context,
                disposable,
                lego["dataCodes"] as List<Map<*,*>>,
                item,
                interaction,
                item["id"].toString(),
                setValue,
                isVertical
            )
            // Reports the chosen value right away, so a row the user never touches still carries a
            // value.
            interaction.onCrudDataChange(
                item["id"].toString(),
                setValue
            )

            // A click on the list area reports the first dataCodes entry's _code. The
            // subscription's lifetime is tied to disposable.
            boundItem = item
            if(!clicksBound) {
                clicksBound = true
                binding.rvRadioBox.clicks().observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe {
                    val current = boundItem ?: return@subscribe
                    val currentLego = current["lego"] as Map<*,*>
                    (currentLego["dataCodes"] as List<Map<*,*>>)[0]["_code"]?.let {
                        interaction.onCrudDataChange(
                            current["id"].toString(),
                            it
                        )
                    }
                }.addTo(disposable)
            }
            if(item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }
            if(item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudRadioGroupBinding",
                    context
                )
                // The cast to FlexboxLayoutManager holds only because displayType "flex" maps to
                // that manager above.
                if(displayType == "flex") {
                    setAlignFlexBoxLayout((item["style"] as Map<*,*>)["align"].toString(), layoutManager as FlexboxLayoutManager)
                }
            }
            binding.rvRadioBox.adapter = radioBoxAdapter
            binding.rvRadioBox.layoutManager = layoutManager
            // Each "send" entry of "chain" is fired with this row's current inputData value. The
            // position passed is adapterPosition at bind time.
            if(item.containsKey("chain")){
                if((item["chain"] as Map<*,*>).containsKey("send")){
                    val sends = ((item["chain"] as Map<*,*>)["send"] as List<Map<*,*>>)
                    for(chain in sends) {
                        interaction.onChain(
                            item,
                            chain,
                            adapterPosition,
                            inputData[item["id"].toString()].toString()
                        )
                    }
                }
            }


        }
    }

    inner class RefMultiCrudViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v) {
        private val clickSubscription = SerialDisposable().also { it.addTo(disposable) }
        private var view:View = v
        private val binding = ViewRowCrudRefBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            try {
                // An unparsable hint colour throws, is logged, and the default hint colour is
                // kept.
                binding.tvRef.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
            // A missing or non-map "lego" throws here, outside the try, so bind fails for that
            // item.
            val lego = item["lego"] as Map<*, *>
            try {
                val mainKey = lego["mainKey"].toString()
                // A dotted id is resolved through dataReturn. A plain id is looked up directly in
                // DocumentObject.data, and an absent id gives an empty list.
                val list = if (item["id"].toString().contains(".")) {
                    dataReturn(DocumentObject.data, item["id"].toString(), preDocument = preDocument, inputData = inputData) as List<Map<*, *>>
                } else {
                    if (DocumentObject.data.containsKey(item["id"])) {
                        DocumentObject.data[item["id"]] as List<Map<*, *>>
                    } else {
                        listOf()
                    }
                }
                // For an empty list the text is not assigned.
                if (list.isNotEmpty()) {
                    var tag = ""
                    // This joins the mainKey values with ", " and leaves no trailing separator.
                    // For example, rows with name "A" and "B" give "A, B".
                    list.forEachIndexed { index, map ->
                        tag += if (index == list.lastIndex) {
                            map[mainKey].toString()
                        } else {
                            "${map[mainKey]}, "
                        }
                    }
                    binding.tvRef.text = tag
                }
            } catch (ex: Exception) {
                Log.e(TAG, ex.stackTraceToString())
            }
            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }
            if (isFlex) {
                val lp = binding.lyRef.layoutParams
                // In flex layouts the row wraps its content so several rows can share a line.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyRef.layoutParams = lp
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudRefBinding", context)
            }

            clickSubscription.get()?.dispose()
            clickSubscription.set(view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // When this adapter is nested, the parent row's position is reported instead of
                // this holder's own.
                interaction.onRefMultiItemClick(item, item["id"].toString(), parentPosition ?: adapterPosition)
            })
        }
    }

    inner class RefMultiViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v) {
        private var meta:String = metaCode
        private var view:View = v
        private val binding = ViewRowGridBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            val refMulti = item["refMulti"] as List<Map<*, *>>
            val data = try {
                if (item["id"].toString().contains(".")) {
                    // Only dotted ids are resolved, against an empty base map, so the value must
                    // come from preDocument, inputData or postDocument. Any failure or a plain id
                    // yields no rows.
                    dataReturn(mapOf<Any?, Any?>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*, *>>
                } else {
                    listOf()
                }
            } catch (ex: Exception) {
                listOf()
            }
            if (isFlex) {
                val lp = binding.lyConstraint.layoutParams
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = lp
            }
            var lm: RecyclerView.LayoutManager = LinearLayoutManager(context)
            if (lego.containsKey("type") && (lego["type"].toString() == "horizontal" || lego["type"].toString() == "swipe")) {
                if (lego["type"].toString() == "horizontal") {
                    // An empty list gives no valid span count
                    lm = try {
                        // For example, three rows give three columns and fit on one line.
                        GridLayoutManager(context, data.size)
                    } catch (ex: Exception) {
                        GridLayoutManager(context, 1)
                    }
                } else {
                    lm = LinearLayoutManager(context).apply {
                        orientation = RecyclerView.HORIZONTAL
                    }
                    // A swipe list wraps its width so it scrolls within its own content.
                    val lp = binding.lyGridList.layoutParams
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.lyGridList.layoutParams = lp
                }
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowGridBinding", context,
                            isFlex)
                }
            } else if (lego.containsKey("type") && lego["type"].toString() == "flex") {
                lm = SafeFlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowGridBinding", context, true)
                }
            } else if (lego.containsKey("type") && lego["type"].toString() == "grid") {
                // Parsing through Double accepts values such as "3.0". A fractional value is
                // truncated, so "2.7" gives 2.
                val gridCalCount: Int = if (lego.containsKey("gridCalCount")) {
                    lego["gridCalCount"].toString().toDouble().toInt()
                } else {
                    1
                }
                lm = GridLayoutManager(context, gridCalCount)
            } else if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowGridBinding", context,
                        isFlex)
            }
            val postData = mutableMapOf<String, Any?>()
            // The item's own action takes precedence over the row-level action.
            if(item.containsKey("action")){
                postData["action"] = item["action"]
            } else if(rowAction.containsKey("action")){
                postData["action"] = rowAction["action"]
            }
            val adapter = OhmyRefMultiAdapter(context, metaCode, mapOf<Any, Any>(), refMulti as List<Map<String, Any>>, data, disposable, interaction, inputData, preDocument, false, isFlex, item, postDocument = postDocument, rowAction = postData)
            binding.rvGridList.adapter = adapter
            binding.rvGridList.layoutManager = lm
        }
    }

    inner class RefViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v) {
        private val textSubscription = SerialDisposable().also { it.addTo(disposable) }
        private val clickSubscription = SerialDisposable().also { it.addTo(disposable) }
        private var view:View = v
        private val binding = ViewRowCrudRefBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            try {
                binding.tvRef.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
            if (DocumentObject.data.containsKey(item["id"])) {
                try {
                    val mainKey = lego["mainKey"].toString()
                    interaction.onCrudDataChange(item["id"].toString(), DocumentObject.data[item["id"]]!!)
                    // A dotted mainKey is resolved inside the single referenced document. A plain
                    // key is read from it directly.
                    binding.tvRef.text = if (mainKey.contains(".")) {
                        dataReturn(itemData = DocumentObject.data[item["id"]] as Map<*, *>, itemId = mainKey, preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString()
                    } else {
                        (DocumentObject.data[item["id"]] as Map<*, *>)[mainKey].toString()
                    }
                    interaction.onCrudDataChange(item["id"].toString(), DocumentObject.data[item["id"]] as Map<*, *>)
                    // Each "send" chain action runs once the referenced value is shown.
                    if (item.containsKey("chain")) {
                        if (((item["chain"]) as Map<*, *>).containsKey("send")) {
                            val chain = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                            chain.forEach { mapAction ->
                                interaction.onChain(item, mapAction, adapterPosition)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, ex.stackTraceToString())
                }
            }
            // textChanges emits the current text as soon as it is subscribed, so the action and
            // chain also fire at bind time, not only on edits.
            textSubscription.get()?.dispose()
            textSubscription.set(binding.tvRef.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if(item.containsKey("action")){
                    interaction.onButtonItemClick(item, parentPosition ?: adapterPosition, inputData as MutableMap<String, Any>)
                }
                if(item.containsKey("chain")){
                    if (((item["chain"]) as Map<*, *>).containsKey("send")) {
                        val chain = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                        chain.forEach { mapAction ->
                            interaction.onChain(item, mapAction, adapterPosition)
                        }
                    }
                }
            })
            if (isFlex) {
                val lp = binding.lyRef.layoutParams
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyRef.layoutParams = lp
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudRefBinding", context)
            }
            if (item.containsKey("validation")) {
                interaction.onAddValidation(item["id"].toString(), item)
            }
            clickSubscription.get()?.dispose()
            clickSubscription.set(view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onRefItemClick(item, item["id"].toString(), parentPosition ?: adapterPosition)
            })
        }
    }

    /**
     * Renders one reservation row: a month calendar with availability dots, month navigation, and
     * the time slots for the selected date.
     */
    inner class ReservationViewHolder(private val context: Activity, v: View) :BaseMultiViewHolder<Map<*, *>>(v) {
        val binding = ViewRowReservationBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        private var touchListener: RecyclerView.OnItemTouchListener? = null

        /** One day cell of the reservation calendar: the day number, its cell and two slot dots. */
        inner class DayViewContainer(view: View, context: Activity, position: Int, childPosition: Int?, items: List<Map<String, Any>>, dateSlot: Map<String, Any>) : ViewContainer(view) {
            lateinit var day: CalendarDay
            private val dayBinding = CalendarDayLayoutBinding.bind(view)
            val tv1: TextView = dayBinding.calendarDayText
            val cell: View = dayBinding.lyConstraint
            val dot: ImageView = dayBinding.dot
            val dot2: ImageView = dayBinding.dot2
        }

        /**
         * A tapped day becomes the row's date: the host records it, shows that day's time slots
         * (first scheduleInfo slot with diffMinutes) and hears each chain.send entry.
         */
        private fun selectDate(parentPosition: Int, childPosition: Int?, date: LocalDate, item: Map<*, *>, lego: Map<*, *>, isInit: Boolean) {
            interaction.onCrudDataChange(item["id"].toString(), date)
            val dateSlot = (item["scheduleInfo"] as? List<Map<*, *>>)?.firstOrNull()
            if (dateSlot != null && dateSlot.containsKey("diffMinutes")) {
                interaction.onReservationClickDay(binding.rvTime, dateSlot, parentPosition, date, adapterPosition, item)
            }
            ((item["chain"] as? Map<*, *>)?.get("send") as? List<Map<*, *>>)?.forEach {
                interaction.onChain(item, it, parentPosition, date)
            }
        }
        override fun bind(item: Map<*, *>) {
            binding.tvViewComent.text = context.resources.getString(R.string.str_reservation_title)
            binding.tvViewComent2.text = context.resources.getString(R.string.msg_reservation_comment)
            val lego = item["lego"] as Map<String, Any>
            val items :MutableList<Map<String, Any>> = mutableListOf()
            // Defaults to today. The month buttons reassign it, so later callbacks and chain sends
            // see the month the user moved to.
            var selectedDate = LocalDate.now()
            val formatter = DateTimeFormatter.ofPattern("MMMM")
            // For a top-level row this is the row's own position and child_position is null.
            // Inside a parent row it is the parent's position and adapterPosition becomes the
            // child position.
            var parent_position: Int = parentPosition?:adapterPosition
            val child_position: Int? = if (parentPosition != null){adapterPosition}else{null}
            val itemLists:MutableList<Map<String, Any>> = mutableListOf()
            var dateSlotTemp = mutableMapOf<String, Any>()
            val daysOfWeek: Array<DayOfWeek> = daysOfWeekFromLocale()
            var reservationInfo:MutableMap<String,Any> = mutableMapOf()
            var style:Map<String,Any> = emptyMap()
            var options:Map<String,Any> = emptyMap()
            // Style and options come from the row first, then from reservationByMeta, otherwise
            // they are empty.
            if(item.containsKey("reservationByMeta"))reservationInfo = item["reservationByMeta"] as MutableMap<String, Any>
            style =   if(item.containsKey("style")){
                item["style"] as Map<String, Any>
            }else{
                if(reservationInfo.containsKey("style")){
                    reservationInfo["style"] as Map<String, Any>
                }else{ emptyMap()}
            }
            options =   if(item.containsKey("options")){
                item["options"] as Map<String, Any>
            }else{
                if(reservationInfo.containsKey("options")){
                    reservationInfo["options"] as Map<String, Any>
                }else{ emptyMap()}
            }
            if(item.containsKey("scheduleInfo")){
             val scheduleInfo =  item["scheduleInfo"] as List<Map<String,Any>>
                // Only the first schedule entry is used as the date slot; any further entries are
                // ignored here.
                if(scheduleInfo.isNotEmpty())dateSlotTemp = (item["scheduleInfo"] as List<MutableMap<String,Any>>)[0]
            }
            if(item.containsKey("selectedDate")) {
                try {
                   // A selectedDate that is not a LocalDate is logged and the date stays today.
                   val selectedDate_ = item["selectedDate"] as LocalDate
                    selectedDate = selectedDate_
                } catch (e:Exception){
                    Log.e("OhmyBasicMultiAdapter",e.stackTraceToString())
                }
            }
            val yearMonth = LocalDate.now().yearMonth
            // Reservation data is requested only while itemDataList is absent. Once it is present,
            // the row binds from that list instead.
            if(!item.containsKey("itemDataList"))interaction.onLoadReservationData(item,parent_position,selectedDate,child_position)
            if(item.containsKey("itemDataList"))itemLists.addAll((item["itemDataList"] as List<Map<String,Any>>))
            if(itemLists.isNotEmpty())items.addAll(itemLists)
            interaction.onCrudDataChange(item["id"].toString(),selectedDate)
            // Time slots are rendered only for a slot that carries diffMinutes.
            if(dateSlotTemp.isNotEmpty() && dateSlotTemp.containsKey("diffMinutes")){
                interaction.onReservationClickDay(binding.rvTime,dateSlotTemp,parent_position,selectedDate,adapterPosition,item)
            }
             if(dateSlotTemp.isEmpty()){
                  binding.tvViewComent2.text = context.getString(R.string.msg_empty_reservation_set)
                  }else{
                  binding.tvViewComent2.text = context.getString(R.string.msg_reservation_comment)
            }
            val currentMonth = YearMonth.now()
            // The calendar covers 21 months, 10 before and 10 after the current month. The week
            // starts on the locale's first day.
            binding.calendarView.setup(
                currentMonth.minusMonths(10),
                currentMonth.plusMonths(10),
                daysOfWeek.first()
            )
            binding.calendarView.scrollToMonth(currentMonth)
            // ********************** DAY BINDER
            binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
                // Called only when a new container is needed.
                override fun create(view: View) = DayViewContainer(view,context,adapterPosition,child_position,items,dateSlotTemp)
                // Called every time we need to reuse a container.
                override fun bind(container: DayViewContainer, data: CalendarDay) {

                    container.day = data
                    val textView = container.tv1
                    textView.text = data.date.dayOfMonth.toString()
                    val llContainer = container.cell

                    llContainer.setOnClickListener(View.OnClickListener {
                        androidx.transition.TransitionManager.beginDelayedTransition(binding.calendarView, null)
                        selectDate(parent_position,child_position,data.date,item,item,false)
                    })

                    if (data.owner == DayOwner.THIS_MONTH) {
                        val days =  data.date.dayOfWeek.name.lowercase(Locale.ENGLISH).take(3)
                        // An entry matches only if both its three-letter day key and its
                        // yyyy-MM-dd date agree with the cell. For example, MONDAY gives "mon". A
                        // date string in any other format throws here.
                        val items_ = items.filter { it["day"] == days && LocalDate.parse(it["date"] as String, DateTimeFormatter.ofPattern("yyyy-MM-dd")) == data.date } as MutableList
                        textView.setTextColor(context.getColor(R.color.lavishPurple))

                        if (items_.isEmpty()) {
                            container.dot.visibility = View.INVISIBLE
                        } else {
                            container.dot.visibility = View.VISIBLE
                            // The dot is recoloured only if at least one entry has a non-empty
                            // slotsset.
                            if(!items_.all{
                                if(it.containsKey("slotsset")){
                                    (it["slotsset"] as MutableMap<String,Any>).isEmpty()
                                }else{
                                    true
                                }
                            }){
                                // Unless every entry's valueSet is "1", all entries are marked
                                // green. The dot then takes the colour resource of the first
                                // entry.
                                if(!items_.all { (it["slotsset"] as? MutableMap<String,Any>)?.get("valueSet")?.toString() == "1" }){
                                    items_.forEach { (it["slotsset"] as? MutableMap<String,Any>)?.set("color", R.color.green) }
                                }
                                container.dot.visibility = View.VISIBLE
                                container.dot2.visibility = View.INVISIBLE
                                ((items_.first()["slotsset"] as? MutableMap<String,Any>)?.get("color") as? Int)?.let { container.dot.setColorFilter(context.getColor(it)) }
                            }
                        }
                        // Containers are reused, so the background is set in both branches.
                        // Otherwise a stale highlight for today would remain on other days.
                        if (data.date == LocalDate.now()) {
                            container.cell.setBackgroundResource(R.drawable.calendar_selected_background)
                            container.cell.setPadding(2,2,2,2)
                        } else {
                            container.cell.setBackgroundResource(0)
                            container.cell.setPadding(2,2,2,2)
                        }
                    }  else {
                        textView.setTextColor(context.getColor(R.color.inactive_color))
                        container.dot.visibility = View.INVISIBLE
                    }
                }
            }
            binding.calendarView.notifyDateChanged(LocalDate.now())

            // ********************** MONTH HEADER BINDER
            binding.calendarView.monthHeaderBinder =
                object : MonthHeaderFooterBinder<MonthViewContainer> {
                    override fun create(view: View) = MonthViewContainer(view)
                    override fun bind(container: MonthViewContainer, data: CalendarMonth) {
                        // Setup each header day text if we have not done that already.
                        if (container.titlesContainer.tag == null) {
                            container.titlesContainer.tag = data.yearMonth
                            container.titlesContainer.children.map { it as TextView }
                                .forEachIndexed { index, tv ->
                                    tv.text = daysOfWeek[index].name.lowercase(Locale.ENGLISH).take(3)
                                    tv.setTextColor(this@OhmyBasicMultiAdapter.context.getColor(R.color.lavishPurple))
                                    tv.setBackgroundResource(R.drawable.background)
                                    tv.setTypeface(null, Typeface.BOLD)
                                    val params = tv.layoutParams as LinearLayout.LayoutParams
                                    // Layout params height is in pixels, so 80 is not scaled for
                                    // screen density.
                                    params.height = 80
                                }
                        }
                    }
                }
            // Returns false so touches still reach the calendar's own scrolling and day clicks.
            touchListener?.let { binding.calendarView.removeOnItemTouchListener(it) }
            touchListener = object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            }.also { binding.calendarView.addOnItemTouchListener(it) }
            // ********************** NEXT MONTH CLICK LISTER
            binding.calendarView.monthScrollListener = { month ->
                binding.exFiveMonthYearText.text = String.format(context.resources.getString(R.string.format_year_month_data_no_month_title),
                    formatter.format(month.yearMonth),month.yearMonth.year)
            }

            binding.exFiveNextMonthImage.setOnClickListener {
                binding.calendarView.findFirstVisibleMonth()?.let {
                    // Formatting the next month with "yyyy-MM-01" gives its first day. If that
                    // falls in today's month, today is used instead so the current day stays
                    // selected.
                    selectedDate = LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.next)
                            .toString(),DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    if(selectedDate.month == LocalDate.now().month){ selectedDate = LocalDate.now()
                    interaction.onLoadReservationData(item,parent_position,LocalDate.now(),child_position)}else{
                        interaction.onLoadReservationData(item,parent_position,selectedDate,child_position)
                    }
                    // Data is requested before scrolling; the refresh and chain sends that follow
                    // use the newly chosen date.
                    binding.calendarView.scrollToMonth(it.yearMonth.next)
                    interaction.onCrudDataChange(item["id"].toString(),selectedDate)
                    if (item.containsKey("chain")) {
                        val chain = item["chain"] as Map<*, *>
                        if (chain.containsKey("send")) {
                            var set = (item["chain"]as Map<*, *>)["send"] as List<Map<String,Any>>
                            // Each send entry under chain is forwarded with the new date, letting
                            // linked rows reload for the same month.
                            set.forEach { send ->
                                interaction.onChain(item,send,parent_position,selectedDate)
                            }
                        }
                    }
                }
            }
             // ********************** PREVIOUS MONTH CLICK LISTER
             binding.exFivePreviousMonthImage.setOnClickListener {
                 binding.calendarView.findFirstVisibleMonth()?.let {
                     selectedDate = LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous).toString(),DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                     if(selectedDate.month == LocalDate.now().month){ selectedDate = LocalDate.now()
                         interaction.onLoadReservationData(item,parent_position,LocalDate.now(),child_position)
                     }else{
                         interaction.onLoadReservationData(item,parent_position,selectedDate,child_position)
                     }
                     binding.calendarView.scrollToMonth(it.yearMonth.previous)
                     interaction.onCrudDataChange(item["id"].toString(),selectedDate)
                     if (item.containsKey("chain")) {
                         val chain = item["chain"] as Map<*, *>
                         if (chain.containsKey("send")) {
                             var set = (item["chain"]as Map<*, *>)["send"] as List<Map<String,Any>>
                             set.forEach { send ->
                                 interaction.onChain(item,send,parent_position,selectedDate)
                             }
                         }
                     }
                 }
             }
             // This runs after the scroll to the current month, so a supplied selectedDate decides
             // which month is shown.
             if(item.containsKey("selectedDate"))(item["selectedDate"] as? LocalDate)?.let { binding.calendarView.scrollToMonth(it.yearMonth) }
        }
    }

    inner class RichTextViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowRichTextBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        override fun bind(item: Map<*, *>) {
            var value = ""
            if (item["id"].toString().contains(".")) {
                value = dataReturn(emptyMap<String, Any?>(),
                    itemId = item["id"].toString(),
                    preDocument = preDocument,
                    inputData = inputData).toString()
            }
            val settings = binding.tvRichText.settings
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings.defaultTextEncodingName = "UTF-8"
            binding.tvRichText.loadDataWithBaseURL("file:///android_asset/", getHtmlData(if (!value.isNullOrEmpty() && value != "null") value else ""), "text/html; charset=utf-8", "UTF-8", null);
            if (isFlex) {
                binding.lyRichText.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            if(item.containsKey("style")){
                setRowStyle(item,view,"ViewRowRichTextBinding",context = context,isFlex)
            }
            // Rows without vertical margins get a 1dp bottom margin
            if(binding.lyRichText.marginBottom == 0 &&  binding.lyRichText.marginTop == 0) {
                binding.lyRichText.updateLayoutParams<MarginLayoutParams> {
                    setMargins(
                        (binding.lyRichText.layoutParams as? MarginLayoutParams)?.marginStart?:0,(binding.lyRichText.layoutParams as? MarginLayoutParams)?.topMargin?:0,
                        (binding.lyRichText.layoutParams as? MarginLayoutParams)?.marginEnd?:0,(1).dpToPx().toInt()
                    )
                }
            }

        }

    }

    inner class RowListViewHolder(val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private var view = v
        val binding = ViewRowGridBinding.bind(itemView)
        private var clickDisposable: Disposable? = null
        private var scrollListener: RowListScrollListener? = null
        override fun bind(item: Map<*, *>) {
            var list: List<Map<*, *>> = emptyList()
            var isSwipe = false
            val layoutManager  = LinearLayoutManager(this.context)
               if(isFlex) {
                   binding.lyConstraint.updateLayoutParams {
                       width = ViewGroup.LayoutParams.WRAP_CONTENT
                   }
               }
            if (item.containsKey("list")) {
                list = item["list"] as List<Map<*, *>>
                layoutManager.orientation = LinearLayoutManager.VERTICAL

            } else if (item.containsKey("swipe")) {
                isSwipe = true
                list = item["swipe"] as List<Map<*, *>>
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            } else {
                list = item["list"] as List<Map<*, *>>
                layoutManager.orientation = LinearLayoutManager.VERTICAL
            }
            if(item.containsKey("swipe")){
                      binding.rvGridList.setScrollSensitivity()
                      binding.rvGridList.clipToPadding = false
            }
            var action: MutableMap<String, Any?> = mutableMapOf()
            clickDisposable?.dispose()
            clickDisposable = null
            if(item.containsKey("action")) {
                action["action"] = item["action"]
                clickDisposable = binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        interaction.onButtonItemClick(item, parentPosition ?: this.adapterPosition)
                    })
                clickDisposable?.addTo(disposable)
            }else if(rowAction.containsKey("action")){
                action = rowAction.toMutableMap()
                clickDisposable = binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        interaction.onButtonItemClick(rowAction, parentPosition ?: this.adapterPosition)
                    })
                clickDisposable?.addTo(disposable)
            }
            val rowListAdapter = OhmyBasicMultiAdapter(
                this.context,
                metaCode,
                list,
                disposable,
                interaction,
                preDocument,
                isFlex,
                (parentPosition ?: adapterPosition),
                aggregateData,
                inputData,
                isFloating = isFloating,
                lifecyle = lifecyle,
                postDocument = postDocument,
                isSwipe  = isSwipe,
                rowAction = action
            )

            binding.rvGridList.adapter = rowListAdapter
            binding.rvGridList.layoutManager = layoutManager
            scrollListener?.let { binding.rvGridList.removeOnScrollListener(it) }
            scrollListener = null
            if (item.containsKey("swipe")) {
                val listener = RowListScrollListener(this@OhmyBasicMultiAdapter)
                scrollListener = listener
                binding.rvGridList.addOnScrollListener(listener)
            }
            if(item.containsKey("style")){
                val  style = item["style"] as Map<*, *>
                if(style.containsKey("backgroundImage")) {
                    var url = ""

                    val backgroundImage = style["backgroundImage"] as Map<*, *>
                    if (backgroundImage.containsKey("id")) {
                        val image =
                            dataReturn(null, itemId = backgroundImage["id"].toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData)
                        if (image != null) {
                            url = if (image.toListOfMaps().isNotEmpty() && image.toListOfMaps()[0].containsKey("path")) {
                                image.toListOfMaps()[0]["path"].toString()
                            }else{
                                image.toString()
                            }
                            if (!url.contains("http")) {
                                url = "https://${if (!appOption.ohmyServiceUrl!!.isBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/"}$url"
                            }
                        }
                    } else if (backgroundImage.containsKey("url")) {
                        url = backgroundImage["url"].toString()
                        if (!url.contains("http")) {
                            url =
                                "https://${if (!appOption.ohmyServiceUrl!!.isBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/"}$url"
                        }
                    }
                    try {
                        Glide.with(this.context).asBitmap().load(url)
                            .into(RowListTarget(this,backgroundImage))!!
                    }catch (e:Exception){
                        // Background image load failures are ignored
                        Unit
                    }
                }
                setRowStyle(item,this.view,"ViewRowGridBinding",this.context,isFlex)

            }
        }

    }

    /**
     * java.time is used throughout, so this holder needs API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    inner class ScheduleCalendarViewHolder(context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        internal lateinit var binding: ViewRowScheduleCalendarBinding
        private lateinit var view: View
        private lateinit var context: Activity
        private val touchListener = ScheduleTouchListener()

        init {
            this.binding = ViewRowScheduleCalendarBinding.bind(itemView)
            this.view = v
            this.context = context
        }
        @RequiresApi(Build.VERSION_CODES.O)
        override fun bind(item: Map<*, *>) {
            // Every item must carry a "lego" map. A missing or differently typed value throws
            // here.
            val legoMap = item["lego"] as Map<String, Any?>
            var selectedDate = LocalDate.now() // Default Selection Day for DataBinder
            val formatter = DateTimeFormatter.ofPattern("MMMM")
            var calendarParentIndex: Int? = null
            // parent index : calendar daily Index
            if (parentPosition != null) { calendarParentIndex = adapterPosition }
            val itemDataList: MutableList<Any?> = mutableListOf() // Calendar Daily Data
            val initDataList: MutableList<Any?> = mutableListOf() // Calendar Daily Data
            val daysOfWeek = daysOfWeekFromLocale() // days of week in locale order, for the month header binder
            // options or style
            var calendarOptions = mapOf<String, Any?>()  // weekendColor, previousMonthIcon, nextMonthIcon
            // The presence of calendarByMeta decides whether data is requested and whether the
            // arrows reload data.
            val calendarMetaInfo = if (item.containsKey("calendarByMeta")) {
                item["calendarByMeta"] as Map<String, Any?>
            } else { mapOf<String, Any?>() } // Calendar by Meta
            // lego options first, then meta options
            if (legoMap!!.containsKey("options")) {
                calendarOptions = legoMap["options"].toMapAny()
            } else {
                calendarOptions = if (calendarMetaInfo!!.containsKey("options")) {
                    calendarMetaInfo["options"].toMapAny()
                } else { mapOf<String, Any>() }
            }
            // item style first, then meta style: Calendar Daily Layout Style
            val calendarLayoutStyle = if (item.containsKey("style")) {
                item["style"] as Map<*, *>
            } else {
                if (calendarMetaInfo!!.containsKey("style")) {
                    calendarMetaInfo["style"] as Map<*, *>
                } else { mapOf<String, Any>() }
            }
            // weekend color
            var sundayColor: Int?   = null
            var saturdayColor: Int? = null

            if (calendarOptions!!.containsKey("weekendColor")) {
                if (calendarOptions["weekendColor"].toMapAny().containsKey("sunday")) {
                    // A value containing "#" is parsed as a colour. Any other value is a key into
                    // the "ohmyapp.pref" preferences, read as "#000000" when absent. Any parse
                    // failure falls back to appOption.base0.
                    sundayColor = try {
                        val sColor = calendarOptions["weekendColor"].toMapAny()["sunday"].toString()
                        if (sColor.contains("#")) {
                            Color.parseColor(sColor)
                        } else {
                            Color.parseColor(context
                                .getSharedPreferences("ohmyapp.pref", 0)
                                .getString(sColor, "#000000"))
                        }
                    } catch (ex: Exception) { Color.parseColor(appOption.base0)
                    }
                }
                if (calendarOptions["weekendColor"].toMapAny().containsKey("saturday")) {
                    saturdayColor = try {
                        val sColor = calendarOptions["weekendColor"].toMapAny()["saturday"].toString()
                        if (sColor.contains("#")) {
                            Color.parseColor(sColor)
                        } else {
                            Color.parseColor(context
                                .getSharedPreferences("ohmyapp.pref", 0)
                                .getString(sColor, "#000000"))
                        }
                    } catch (ex: Exception) { Color.parseColor(appOption.base0)
                    }
                }
            }
            // nullable item["selectedDate"] 선택된 일자 설정
            if(item.containsKey("selectedDate")) {
                  // A value that is not a LocalDate is logged and the selection stays on today.
                  try {
                    selectedDate = item["selectedDate"] as LocalDate
                } catch (ex: Exception) {
                    Log.e("OhmyBasicMultiAdapter", ex.stackTraceToString())
                }
            }
            // load currentMonth initData
            // nullable item["itemDataList"] 데이타가 있는 경우
            if(!item.containsKey("itemDataList") && item.containsKey("calendarByMeta")) {
                // Data is requested only when the item has no itemDataList yet. Nested calendars
                // report the parent position and pass their own position as calendarParentIndex.
                interaction.onLoadCalendarData(item, parentPosition?: adapterPosition,calendarParentIndex)
            }
            // load or reload  currentMonth initData
            if(item.containsKey("itemDataList")) {
                // The day binder reads itemDataList. initDataList keeps the copy loaded for this
                // bind.
                initDataList.addAll(item["itemDataList"] as MutableList<Any?>)
                itemDataList.addAll(initDataList)
            }
            // crudChainEventHandler
            interaction.onCrudDataChange(item!!["id"].toString(), LocalDate.now())
            val currentMonth = YearMonth.now() // Default Calendar Month
            // Bind the calendarView's DataBind Interface
            val startMonth = currentMonth.minusMonths(10)  // Adjust as needed
            val endMonth = currentMonth.plusMonths(10)  // Adjust as needed
            // calendar setup : startMonth, endMonth, first day of week
            binding.calendarView.setup(startMonth, endMonth, daysOfWeek.first())
            // init scroll to month
            binding.calendarView.scrollToMonth(currentMonth)
            // previous Month Icon
            var preMonthUrl = ""
            if (calendarOptions!!.containsKey("previousMonthIcon")) {
                preMonthUrl = calendarOptions["previousMonthIcon"].toString()
                if (!preMonthUrl.contains("http")){
                    val serviceUrl = if(appOption.ohmyServiceUrl!!.isNotBlank()) {
                        appOption.ohmyServiceUrl + "/" } else { "calendar.service.example/" }
                    preMonthUrl = "https://${serviceUrl}${preMonthUrl}"
                }
            }
            var nextMonthUrl = ""
            if (calendarOptions.containsKey("nextMonthIcon")) {
                nextMonthUrl = calendarOptions["nextMonthIcon"].toString()
                if (!nextMonthUrl.contains("http")) {
                    val serviceUrl = if (appOption.ohmyServiceUrl!!.isNotBlank()) {
                        appOption.ohmyServiceUrl + "/"
                    } else {
                        "calendar.service.example/"
                    }
                    nextMonthUrl = "https://${serviceUrl}${nextMonthUrl}"
                }
            }
            try {
                if(preMonthUrl.isNotEmpty()){
                    Glide.with(binding.exFivePreviousMonthImage)
                        .load(preMonthUrl)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.exFivePreviousMonthImage)
                } else {
                    // An empty icon URL leaves the bundled arrow drawable as the background. A
                    // load failure falls back to the same drawable.
                    binding.exFivePreviousMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_backt_line)
                }
            } catch ( ex: Exception ) {
                Log.e("OhmyBasicMultiAdapter", "preMonthUrl Exception: " + ex.stackTraceToString())
                binding.exFivePreviousMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_backt_line)
            }
            try {
                if(nextMonthUrl.isNotEmpty()){
                    Glide.with(binding.exFiveNextMonthImage)
                        .load(nextMonthUrl)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.exFiveNextMonthImage)
                } else {
                    // With no next-month icon, the previous-month image is also tinted with
                    // appOption.main.
                    binding.exFivePreviousMonthImage.setColorFilter(Color.parseColor(appOption.main))
                    binding.exFiveNextMonthImage.background = ContextCompat.getDrawable(context, R.drawable.ic_chevron_right)
                }
            } catch ( ex: Exception ) {
                Log.e("OhmyBasicMultiAdapter", "nextMonthUrl Exception: " + ex.stackTraceToString())
                binding.exFivePreviousMonthImage.setColorFilter(Color.parseColor(appOption.main))
                binding.exFiveNextMonthImage.background = ContextCompat.getDrawable(context, R.drawable.ic_chevron_right)
            }
            // day binder setup
            binding.calendarView.dayBinder =
                ScheduleDayBinder(selectedDate,this, item, this@OhmyBasicMultiAdapter, itemDataList,
                    calendarMetaInfo, calendarLayoutStyle, calendarOptions,
                    sundayColor, saturdayColor)
            // day binder refresh: today UI
            binding.calendarView.notifyDateChanged(LocalDate.now())
            // header binder setup
            binding.calendarView.monthHeaderBinder =
                ScheduleMonthHeaderBinder( daysOfWeek, this@OhmyBasicMultiAdapter, calendarOptions,
                    sundayColor, saturdayColor)
            binding.calendarView.removeOnItemTouchListener(touchListener)
            binding.calendarView.addOnItemTouchListener(touchListener)
            // Set up the scroll listener to update the header in exFIVE style
            binding.calendarView.monthScrollListener = { month ->
                // date format <-> binding header title
                binding.exFiveMonthYearText.text = String.format(
                    context.resources.getString(R.string.format_year_month_data_no_month_title),
                    formatter.format(month.yearMonth),
                    month.yearMonth.year)
            }
            // nextMonth click listener
            binding.exFiveNextMonthImage.setOnClickListener {
                // If no month is visible yet, the click does nothing.
                binding.calendarView.findFirstVisibleMonth()?.let {
                    // change current Select Data
                    if (item.containsKey("calendarByMeta")) {
                        // The new selection is the first day of the month after the visible one,
                        // or today when that month's month-of-year equals today's. A visible March
                        // gives the first of April, or today if today falls in April. Only the
                        // month is compared, not the year.
                        selectedDate = if (LocalDate.parse(
                                DateTimeFormatter.ofPattern("yyyy-MM-01")
                                    .format(it.yearMonth.next),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            ).month
                            == LocalDate.now().month
                        )
                            LocalDate.now()
                        else LocalDate.parse(
                            DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.next),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd")
                        )
                        interaction.onLoadCalendarData(
                            item,
                            parentPosition ?: adapterPosition,
                            selectedDate,
                            calendarParentIndex)
                        interaction.onCrudDataChange(item!!["id"].toString(), selectedDate)
                        // Calendar Chain Event Action Plan
                        if(item.containsKey("chain")) {
                            (item["chain"] as Map<String, Any?>).let {
                                subChain -> if (subChain.containsKey("send")) {
                                    // Each "send" entry must be a map. Each is fired with the new
                                    // selection and this holder's own position, never
                                    // parentPosition.
                                    for(chain in (item["chain"] as Map<*, *>)["send"] as List<Map<String,Any?>>) {
                                        interaction.onChain(item, chain, adapterPosition, selectedDate)
                                    }
                                }
                            }
                        }
                    }
                    // View Month
                    binding.calendarView.scrollToMonth(it.yearMonth.next)
                }
            }
            // previousMonth click listener
            binding.exFivePreviousMonthImage.setOnClickListener {
                binding.calendarView.findFirstVisibleMonth()?.let {
                    // change current Select Data
                    if (item.containsKey("calendarByMeta")) {
                        selectedDate = if (LocalDate.parse(
                                DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            ).month
                            == LocalDate.now().month)
                            LocalDate.now()
                        else LocalDate.parse(
                            DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd")
                        )
                        interaction.onLoadCalendarData(
                            item,
                            parentPosition ?: adapterPosition,
                            selectedDate,
                            calendarParentIndex)
                        interaction.onCrudDataChange(item!!["id"].toString(), selectedDate)
                        // Calendar Chain Event Action Plan
                        if(item.containsKey("chain")) {
                            (item["chain"] as Map<String, Any?>).let {
                                    subChain -> if (subChain.containsKey("send")) {
                                for(chain in (item["chain"] as Map<*, *>)["send"] as List<Map<String,Any?>>) {
                                    interaction.onChain(item, chain, adapterPosition, selectedDate)
                                }
                            }
                            }
                        }
                    }
                    // View Month
                    binding.calendarView.scrollToMonth(it.yearMonth.previous)
                }
            }

            // A supplied selectedDate overrides the earlier scroll to the current month.
            if (item.containsKey("selectedDate")) { binding.calendarView.scrollToMonth(selectedDate.yearMonth) }
        }
    }

    inner class SimpleImageViewHolder(private val context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var view = v
        private var meta: String? = metaCode
        private val binding = ViewRowSimpleImageBinding.bind(itemView)
        private var clickDisposable: Disposable? = null
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            binding.ivSimpleImage.visibility = View.VISIBLE
            binding.lySimpleImageItem.visibility = View.VISIBLE
            // Only the "origin" flag of these options is read.
            val defaultImagePath = if(lego.containsKey("options")){
                toMapAny(lego["options"])
            }else{
                emptyMap<String, Any?>()
            }
            var path = when (lego["name"]) {
                "urlImage" -> {
                    try {
                        "${lego["data"]}"
                    } catch (e: Exception) {
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        ""
                    }
                }
                "userInfo" -> {
                    try {
                        // A null token throws here and is caught, so the default user image is
                        // shown.
                        if (token!!.isNotEmpty() && userInfo.has("${lego["mainKey"]}")){
                            // For an array value only the first element's "path" is used. A
                            // missing "path" gives "", and an empty array is caught and gives the
                            // default image.
                            if (userInfo.get("${lego["mainKey"]}").javaClass.simpleName.contains("Array")) {
                                (userInfo.getJSONArray("${lego["mainKey"]}").get(0) as JSONObject).let{
                                    if (it.has("path"))
                                        it.getString("path")
                                    else ""
                                }
                            } else {
                                userInfo.getString("${lego["mainKey"]}")
                            }
                        }else{
                            "${appOption.defaultUserImage}"
                        }
                    } catch (e: Exception) {
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        "${appOption.defaultUserImage}"
                    }
                }
                else -> {
                    // Ids without a dot resolve to "", which then takes the default image below.
                    if("${item["id"]}".contains(".")){
                        try {
                            // A Gson map with "webPath" uses that field. Otherwise the value is
                            // cast to a list and the first entry's "path" is used. A failed cast
                            // or an empty list drops to the catch, which retries the lookup with
                            // aggregateData included.
                            if(dataReturn(emptyMap<Any, Any>(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument)!!.javaClass.simpleName.toString().contains("LinkedTreeMap")
                                && (dataReturn(emptyMap<Any, Any>(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument) as Map<*, *>).containsKey("webPath")) {
                                "${(dataReturn(emptyMap<Any, Any>(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument) as Map<*, *>)["webPath"]}"
                            }else if((dataReturn(emptyMap<Any, Any>(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*,*>>)[0].containsKey("path")){
                                "${(dataReturn(emptyMap<Any, Any>(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*,*>>)[0]["path"]}"
                            }else{
                                "${dataReturn(emptyMap<Any, Any>(), "${item["id"]}", preDocument = preDocument, inputData = inputData, postDocument = postDocument)}"
                            }
                        }catch (e:Exception){
                            "${dataReturn(emptyMap<Any, Any>(), "${item["id"]}", preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument)}"
                        }
                    }else ""
                }
            }
            // A null value rendered through a string template becomes the text "null", so both an
            // empty path and "null" fall back to the lego's defaultImageUrl, or to the app's
            // default user image when none is set.
            if (path.isEmpty() || path == "null") path = if(lego.containsKey("defaultImageUrl")){
                "${lego["defaultImageUrl"]}"
            }else{
                "${appOption.defaultUserImage}"
            }
            try {
                // This is reached only when the fallback is also empty or "null". The row is then
                // hidden and its padding zeroed so it takes no space.
                if (path.isEmpty() || path == "null") {
                    binding.lySimpleImageItem.visibility = View.GONE
                    binding.lySimpleImage.setPadding(dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
                } else {
                    // Relative paths are resolved against the service host
                    val postfix = if (!path.contains("http")) {
                        if (appOption.ohmyServiceUrl!!.isNotBlank()) "https://${appOption.ohmyServiceUrl}/" + path else "https://media-host.example/" + path
                    } else path
                    path = postfix
                    // With options.origin set, the image loads uncropped. Otherwise the crop is
                    // also applied to animated WebP, which plain centerCrop would not transform.
                    if(parseBoolean(defaultImagePath["origin"])) {
                        Glide.with(binding.ivSimpleImage).load(path).into(binding.ivSimpleImage)
                    }else{
                        Glide.with(binding.ivSimpleImage)
                            .load(path)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(
                                CenterCrop()
                            ))
                            .into(binding.ivSimpleImage)
                    }
                }
                // Flex and swipe layouts size each cell to its content instead of the parent
                // width.
                if(isFlex || isSwipe) binding.lySimpleImage.updateLayoutParams<ViewGroup.LayoutParams> { width = ViewGroup.LayoutParams.WRAP_CONTENT }
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowSimpleImageBinding" , context, isFlex)
                }
            }catch (e:Exception) {
                binding.lySimpleImageItem.visibility = View.GONE
                binding.lySimpleImage.setPadding(dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
            }
            // The item's own action takes precedence over rowAction. Chain sends are always taken
            // from the item.
            clickDisposable?.dispose()
            if (item.containsKey("action")){
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // The position is read when the click happens, not when the row is bound.
                    interaction.onButtonItemClick(item, adapterPosition)
                    if(item.containsKey("chain")) {
                        if ((item["chain"] as Map<*,*>).containsKey("send")){
                            ((item["chain"] as Map<*, *>)["send"] as List<Map<*,*>>).forEach { send->
                                interaction.onChain(item, send, adapterPosition)
                            }
                        }
                    }
                }.also { clickDisposable = it }.addTo(disposable)
            }else{
                if (rowAction.containsKey("action")){
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onButtonItemClick(rowAction, adapterPosition)
                        if(item.containsKey("chain")) {
                            if ((item["chain"] as Map<*,*>).containsKey("send")){
                                ((item["chain"] as Map<*, *>)["send"] as List<Map<*,*>>).forEach { send->
                                    interaction.onChain(item, send, adapterPosition)
                                }
                            }
                        }
                    }.also { clickDisposable = it }.addTo(disposable)
                }
            }
        }
    }

    inner class SingleCategoryViewHolder(private val context: Activity,
                                         v: View) : BaseMultiViewHolder<Map<*, *>>(v) {

        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v

        /**
         * Each bind builds a fresh dataList and adapter, so entries from a previously bound row
         * never carry over.
         */
        override fun bind(item: Map<*, *>) {
            val allNames = context.resources.getString(R.string.str_all)
            val dataList = mutableListOf<Map<*, *>>()
            var style = mutableMapOf<String, Any?>()
            // In flex mode the container wraps its content width instead of keeping the layout's
            // width.
            if (isFlex) {
                val param = binding.lyLinear.layoutParams
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = param
            }
            if (item.containsKey("singleCategory")) {
                val singleCategory = item["singleCategory"] as Map<*, *>
                val options = if (singleCategory.containsKey("options")) {
                    singleCategory["options"] as Map<*, *>
                } else mapOf<String, Any?>()
                if (singleCategory.containsKey("style")) {
                    // The same map is handed to the item adapter, while setRowStyle receives the
                    // whole singleCategory map.
                    style = singleCategory["style"] as MutableMap<String, Any?>
                    setRowStyle(singleCategory, binding.root, "ViewSearchCategoryBinding", context)
                }
                binding.rvList.visibility = View.VISIBLE
                dataList.addAll(singleCategory["dataCodes"] as MutableList<Map<*, *>>)
                if (options.isNotEmpty() && options.containsKey("isAll")) {
                    val isAll = parseBoolean(options["isAll"].toString())
                    if (isAll) {
                        // The match is on the localized "_name", so a list that already carries an
                        // "all" entry gets no second one. The added entry has an empty code and
                        // always goes first.
                        if (dataList.none { it["_name"] == allNames })
                            dataList.add(0, mapOf("_name" to allNames, "_code" to ""))
                    } else {
                        // With isAll false or unparsable as true, any "all" entry is removed, so
                        // the first real item becomes the default.
                        dataList.removeIf { it["_name"].toString() == allNames }
                    }
                } else {
                    dataList.removeIf { it["_name"].toString() == allNames }
                }

                // When dataList is empty, no initial selection is reported. The first
                // entry's code is reported as the initial selection on every bind. With isAll
                // true, that is the empty code of the "all" entry.
                dataList.firstOrNull()?.let { interaction.onSearchItemClick(item, it["_code"].toString()) }

                val adapter = OhmySingleCategoryAdapter(context, disposable, item, dataList, style, interaction)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            } else if (item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>
                // Unlike the singleCategory branch, style is read from the row map itself, not
                // from the "lego" map.
                if (item.containsKey("style")) {
                    style = item["style"] as MutableMap<String, Any?>
                    setRowStyle(item, binding.root, "ViewSearchCategoryBinding", context)
                }

                dataList.addAll(lego["dataCodes"] as List<Map<*, *>>)
                if (lego.containsKey("options")) {
                    val options = lego["options"] as Map<*, *>
                    if (options.isNotEmpty() && options.containsKey("isAll")) {
                        val isAll = parseBoolean(options["isAll"].toString())
                        if (isAll) {
                            if (dataList.none { it["_name"] == allNames })
                                dataList.add(0, mapOf("_name" to allNames, "_code" to ""))
                        } else {
                            dataList.removeIf { it["_name"].toString() == allNames }
                        }
                    } else {
                        dataList.removeIf { it["_name"].toString() == allNames }
                    }
                } else dataList.removeIf { it["_name"].toString() == allNames }

                dataList.firstOrNull()?.let { interaction.onSearchItemClick(item, it["_code"].toString()) }

                val adapter = OhmySingleCategoryAdapter(context, disposable, item, dataList, style, interaction)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            }
        }
    }

    /**
     * Holder for "singleOhmyCategory" rows. Margin, padding and spacing are applied directly here
     * in dp, not through setRowStyle.
     */
    inner class SingleOhmyCategoryViewHolder(private val context: Activity,
                                             v: View) : BaseMultiViewHolder<Map<*, *>>(v) {

        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            if (isFlex) {
                val param = binding.lyLinear.layoutParams
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = param
            }
            val style = LinkedHashMap<String, Any?>()
            if (item.containsKey("singleOhmyCategory")) {
                val category = getMap(item["singleOhmyCategory"])
                binding.rvList.visibility = View.VISIBLE
                //Style
                if (category.containsKey("style")) {
                    val styles = category["style"] as MutableMap<*, *>
                    if (styles.containsKey("margin")) {
                        val styleMargins = styles["margin"] as Map<*, *>
                        // Values go through Double before truncation, so numbers like "8.0" are
                        // accepted; for example, 8.7 becomes 8 dp before pixel conversion. Missing
                        // sides default to 0.
                        val top = if (styleMargins.containsKey("top")) styleMargins["top"].toString().toDouble().toInt() else 0
                        val bottom = if (styleMargins.containsKey("bottom")) styleMargins["bottom"].toString().toDouble().toInt() else 0
                        val start = if (styleMargins.containsKey("start")) styleMargins["start"].toString().toDouble().toInt() else 0
                        val end = if (styleMargins.containsKey("end")) styleMargins["end"].toString().toDouble().toInt() else 0

                        val param = binding.lyLinear.layoutParams as ViewGroup.MarginLayoutParams
                        param.setMargins(dpToPx(start).toInt(), dpToPx(top).toInt(), dpToPx(end).toInt(), dpToPx(bottom).toInt())
                        binding.lyLinear.layoutParams = param
                    }
                    if (styles.containsKey("padding")) {
                        val stylePadding = styles["padding"] as Map<*, *>
                        val top = if (stylePadding.containsKey("top")) dpToPx(stylePadding["top"].toString().toDouble().toInt()).toInt() else 0
                        val bottom = if (stylePadding.containsKey("bottom")) dpToPx(stylePadding["bottom"].toString().toDouble().toInt()).toInt() else 0
                        val start = if (stylePadding.containsKey("start")) dpToPx(stylePadding["start"].toString().toDouble().toInt()).toInt() else 0
                        val end = if (stylePadding.containsKey("end")) dpToPx(stylePadding["end"].toString().toDouble().toInt()).toInt() else 0
                        binding.rvList.setPadding(start, top, end, bottom)
                        // With clipToPadding off, items scroll through the padding area instead of
                        // being cut at its edge.
                        binding.rvList.clipToPadding = false
                    }
                    if (styles.containsKey("contentSpacing")) {
                        val itemSpacing = styles["contentSpacing"].toString().toDouble().toInt()
                        // Only the fourth value carries the spacing; the other three are 0 dp.
                        while (binding.rvList.itemDecorationCount > 0) binding.rvList.removeItemDecorationAt(0)
                        binding.rvList.addItemDecoration(ItemSpaceDecorator(dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(itemSpacing).toInt()))
                    }
                }

                val adapter = OhmySingleCombineCategoryAdapter(context, disposable, item, getList(category["dataCodes"]), interaction, metaCode, emptyMap<Any, Any>())
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            }
        }
    }

    inner class SurveyViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var meta: String = metaCode

        private var view: View = v

        private val binding = ViewRowSurveyBinding.bind(itemView)

        private val clickDisposables = CompositeDisposable()

        init {
            clickDisposables.addTo(disposable)
        }

        override fun bind(item: Map<*, *>) {
            clickDisposables.clear()

            // lego must be a map; a missing or other value throws on the cast.
            val lego = item["lego"] as Map<*, *>
            binding.previous.text = context.resources.getString(R.string.str_previous)
            binding.next.text = context.resources.getString(R.string.str_next)
            binding.submit.text = context.resources.getString(R.string.str_submit)

            // preDocument must hold "surveyItems" as a list of pages, each with its own
            // "surveyItems" list; otherwise the casts throw.
            val surveyItems =
                preDocument.toMap()["surveyItems"] as List<Map<String, Any?>>

            val newSurveyItems = surveyItems.toList().map {
                it.toMap()
            }

            val newSurveyItemsProcess: MutableList<Map<String, Any?>> = mutableListOf()

            // surveyIndex selects the page and must stay within 0 until newSurveyItems.size.
            val newItems = (newSurveyItems[surveyIndex]["surveyItems"]
                    as List<Map<*, *>>).map {
                it.toMap() as MutableMap<String, Any?>
            }

            // setSurveyStyle may return several rows per item, so the page's rows are flattened
            // into one list.
            newItems.forEach { item ->
                setSurveyStyle(item as MutableMap<String, Any>).forEach {
                    newSurveyItemsProcess.add(it as Map<String, Any?>)
                }
            }

            val layoutManager = LinearLayoutManager(context)
            val adapter = OhmyCrudAdapter(
                context,
                disposable,
                interaction,
                metaCode,
                newSurveyItemsProcess,
                mutableMapOf<Any, Any>(),
                crudData ?: mapOf<Any, Any>(),
                null,
                preDocument,
                false,
                postDocument
            )

            binding.rvSurveyList.apply {
                this.layoutManager = layoutManager
                this.adapter = adapter
            }

            interaction.onSetCrudAdapter(adapter = adapter)

            // Shows a one-based page, e.g. index 0 of 3 pages gives "1 / 3".
            binding.page.text = (surveyIndex + 1).toString() + " / " + newSurveyItems.size

            binding.previous.visibility = View.VISIBLE
            binding.next.visibility = View.VISIBLE
            binding.submit.visibility = View.GONE

            if (surveyIndex == 0) {
                binding.previous.visibility = View.GONE
            }

            // On a one-page survey both branches apply, so only submit is shown.
            if (surveyIndex == newSurveyItems.size - 1) {
                binding.next.visibility = View.GONE
                binding.submit.visibility = View.VISIBLE
            }

            val drawable = GradientDrawable().apply {
                cornerRadius = dpToPx(16).toFloat()
                setColor(Color.parseColor("#4d68f9"))
            }

            binding.previous.background = drawable
            binding.next.background = drawable
            binding.submit.background = drawable

            val font = context.resources.getFont(R.font.pretendard_medium)
            binding.previous.typeface = font
            binding.next.typeface = font
            binding.submit.typeface = font

            // Disabling the button stops a double tap from moving two pages before the rebind;
            // notifyItemChanged rebinds this row, which sets clickable back to true.
            binding.previous.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.previous.isClickable = false

                surveyIndex--

                notifyItemChanged(adapterPosition)
            }.also { clickDisposables.add(it) }

            binding.next.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.next.isClickable = false

                surveyIndex++

                notifyItemChanged(adapterPosition)
            }.also { clickDisposables.add(it) }

            binding.submit.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // collectionName uses lego's collectionName, then lego's metaCode, then the
                // adapter's metaCode. With neither key, both arguments are the adapter's metaCode.
                interaction.onSubmitSurvey(
                    metaCode = if (lego.containsKey("metaCode"))
                        lego["metaCode"].toString()
                    else metaCode,
                    collectionName = if (lego.containsKey("collectionName"))
                        lego["collectionName"].toString()
                    else if (!lego.containsKey("metaCode")) metaCode
                    else lego["metaCode"].toString()
                )
            }.also { clickDisposables.add(it) }

            binding.previous.isClickable = true
            binding.next.isClickable = true

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowSurveyBinding", context)
            }
        }
    }

    inner class SwitchConditionViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var meta: String = metaCode

        private var view: View = v

        private val binding = ViewRowGridBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {
            try {
                if (isFlex) {
                    // In flex mode the row shrinks to its content width instead of filling the
                    // parent.
                    binding.lyConstraint.updateLayoutParams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }

                // A missing or non-list "switch" throws here, and the catch below logs it and
                // leaves the row unbound.
                val jobs = item["switch"] as List<Map<*, *>>

                var switchData = switchCondition(jobs,
                    emptyMap<Any, Any>(), preDocument, inputData, aggregateData, postDocument) as List<Map<*, *>>?

                if (switchData == null) {
                    switchData = emptyList()
                }

                val adaters = LinearLayoutManager(context)
                // The nested adapter shares the same document and input maps, records this row's
                // position as parentPosition, and is never collapsible or editable.
                val viewAdapter =
                    OhmyBasicMultiAdapter(
                        context,
                        metaCode,
                        switchData,
                        disposable,
                        interaction,
                        preDocument,
                        isFlex,
                        adapterPosition,
                        aggregateData,
                        inputData,
                        null,
                        isFloating,
                        lifecyle,
                        false,
                        postDocument = postDocument,
                        rowAction = rowAction,
                        false
                    )

                binding.rvGridList.apply {
                    adapter = viewAdapter
                    layoutManager = adaters
                }

                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowGridBinding", context, isFlex)
                }
            } catch (ex: Exception) {
                Log.e("OhmyBasicMultiAdapter", ex.stackTraceToString())
            }
        }
    }

    inner class SwitchViewHolder(
        private val context: Context,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {

        private var view: View = v

        private val binding = ViewRowSwitchBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {

            // The drawables are wrapped so the tint lists apply through DrawableCompat on every
            // API level.
            val wrappedDrawable = DrawableCompat.wrap(
                binding.sw.thumbDrawable
            )

            // Order matters. ColorStateList uses the first state set that matches, so the empty
            // set must come last as the unchecked fallback; placed first it would match every
            // state.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            )
            // appOption must be initialised before a switch row binds. parseColor throws
            // IllegalArgumentException on a malformed colour string.
            val colors = intArrayOf(
                Color.parseColor(appOption.main),
                Color.parseColor(appOption.navUnSelect),
            )

            DrawableCompat.setTintList(wrappedDrawable, ColorStateList(states, colors))

            val wrappedTrackDrawable = DrawableCompat.wrap(binding.sw.trackDrawable)
            DrawableCompat.setTintList(
                wrappedTrackDrawable,
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf()
                    ),
                    intArrayOf(
                        Color.parseColor(appOption.main),
                        Color.parseColor(appOption.baseM2)
                    )
                )
            )

            if (item.containsKey("id")) {
                // Without a token, a "userInfo" id falls through to the document lookups
                val switchValue = when {
                    item["id"].toString().contains("userInfo") && token.isNotEmpty() -> {
                        val user = ObjectMapper().readValue(userInfo.toString(),
                            MutableMap::class.java)

                        dataReturn(user as Map<Any?, Any?>, item["id"].toString())
                    }

                    item["id"].toString().contains("preDocument") -> {
                        dataReturn(
                            itemData = emptyMap<Any, Any>(),
                            itemId = item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData,
                            postDocument = postDocument
                        )
                    }

                    item["id"].toString().contains("postDocument") -> {
                        dataReturn(
                            itemData = emptyMap<Any, Any>(),
                            itemId = item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData,
                            postDocument = postDocument
                        )
                    }

                    else -> ""
                }

                // Only a real Boolean sets the state; a string like "true" or null falls back to
                // lego's "default", which must itself be a Boolean or the cast throws.
                binding.sw.isChecked = if (switchValue != "" && (switchValue == false || switchValue == true)) {
                    switchValue as Boolean
                } else {
                    if ((item["lego"] as Map<*, *>).containsKey("default")) {
                        (item["lego"] as Map<*, *>)["default"] as Boolean
                    } else {
                        false
                    }
                }
            }

            // CompoundButton toggles before click listeners run, so isChecked here is already the
            // new value.
            binding.sw.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.sw.isClickable = false

                if (item.containsKey("action")) {
                    // With an action, only the last segment of a dotted id is reported, e.g.
                    // "postDocument.alarm.push" gives "push". Without an action the full id is
                    // passed.
                    if (item["id"].toString().contains(".")) {
                        val id = item["id"].toString().split(".")
                        interaction.onCrudDataChange(
                            id[id.lastIndex],
                            adapterPosition,
                            binding.sw.isChecked,
                            item
                        )
                    } else {
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            adapterPosition,
                            binding.sw.isChecked,
                            item
                        )
                    }
                } else {
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        adapterPosition,
                        binding.sw.isChecked,
                        item
                    )
                }

                binding.sw.isClickable = true
            }.addTo(disposable)

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowSwitchBinding", context, isFlex)
            }
        }
    }

    // TAB BAR
    inner class TabBarViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowTabBinding.bind(itemView)
        private var tabDataSubscription: Disposable? = null
        private var view = v
        private var meta: String = this@OhmyBasicMultiAdapter.metaCode
        override fun bind(item: Map<*, *>) {
            // Every tab bar item must carry a lego map; without one this cast throws out of bind.
            val lego = item["lego"] as Map<*, *>
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowTabBinding", context, isFlex = isFlex)
            }
            val tabItems = arrayListOf<Map<*, *>>()
            val layoutManager = LinearLayoutManager(context)

            val adapterChild = OhmyBasicMultiAdapter(
                context,
                this@OhmyBasicMultiAdapter.metaCode,
                tabItems,
                disposable,
                interaction,
                preDocument,
                isFlex,
                parentPosition ?: adapterPosition,
                aggregateData,
                this@OhmyBasicMultiAdapter.inputData,
                isFloating = isFloating,
                lifecyle = lifecyle,
                isSwipe = isSwipe,
                postDocument = postDocument
            )
            binding.rvList.adapter = adapterChild
            binding.rvList.layoutManager = layoutManager

            val tabs = toListOfMaps(lego["tabs"])
            binding.tabs.clearOnTabSelectedListeners()
            binding.tabs.removeAllTabs()
            if (tabs.isNotEmpty()) {
                for (item in tabs) {
                    binding.tabs.addTab(binding.tabs.newTab().setText(item["name"].toString()))
                }

                binding.tabs.addOnTabSelectedListener(object :
                    TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Both shared values are recorded before the tab content loads, because
                        // the loadedTabData subscription uses them to find where the content goes.
                        tabItemPosition.value = adapterPosition
                        selectedTabPosition.value = tab!!.position
                        if(tabItems.isNotEmpty()) { val removedCount = tabItems.size; tabItems.clear(); adapterChild.notifyItemRangeRemoved(0, removedCount) }
                        tabs[tab.position].forEach { (key, value) ->
                            when (key) {
                                "tabItems" -> {
                                    val tabItemsMap = toListOfMaps(tabs[tab.position]["tabItems"])
                                    tabItems.clear()
                                    tabItems.addAll(tabItemsMap)
                                    adapterChild.notifyItemRangeInserted(0, tabItemsMap.size)
                                }
                                "action" -> {
                                    // A tab with an action reports its id together with the tab
                                    // bar's position rather than the tab index.
                                    interaction.onTabsItemClick(
                                        (value as Map<String, Any?>)["id"].toString(),
                                        adapterPosition
                                    )
                                }
                                else -> {
                                    null
                                }
                            }
                        }

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        //Empty
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        //Empty
                    }
                })
            }

            // Only the row whose current tab equals the last selected tab position listens for
            // loaded content, so other tab bars never receive it.
            tabDataSubscription?.dispose()
            if (this@OhmyBasicMultiAdapter.selectedTabPosition.value == binding.tabs.selectedTabPosition) {
                // Loaded tab content replaces the tab item row in the child list
                tabDataSubscription = this@OhmyBasicMultiAdapter.loadedTabData.asObservable()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (it.isNotEmpty()) {
                            tabItems[this@OhmyBasicMultiAdapter.tabItemPosition.value] =
                                it.toMapAny()

                            // The shared buffer is emptied once applied, so the isNotEmpty check
                            // skips it if the same value is emitted again.
                            (this@OhmyBasicMultiAdapter.loadedTabData.value as MutableMap<String, Any?>).clear()
                            adapterChild.notifyItemChanged(this@OhmyBasicMultiAdapter.tabItemPosition.value)
                        }
                    }.also { it.addTo(this@OhmyBasicMultiAdapter.disposable) }
            }

            if (tabs.isNotEmpty() && tabs[0].containsKey("tabItems")) {
                binding.tabs.selectTab(null)
                binding.tabs.selectTab(binding.tabs.getTabAt(0));
            }
        }
    }

    inner class TableViewHolder(private val context: Context, v: View, private val interaction: Interaction) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowTableBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {
            // Any cast failure or unparsable colour hides the whole table row instead of crashing
            // the list.
            try {
                binding.root.visibility = View.VISIBLE
                binding.lyTable.removeAllViews()
                val lego = item["lego"] as Map<*, *>
                val data = lego["data"] as List<*>
                // data is a list of rows, and each row is a list of cell maps.
                data.forEach {
                    val row = TableRow(context)
                    row.layoutParams = TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT
                    )
                    val gd = GradientDrawable()
                    // appOption.line must be a colour string Color.parseColor accepts, such as
                    // "#RRGGBB"; otherwise the table is hidden.
                    gd.setStroke(3, Color.parseColor(appOption.line))
                    row.background = gd

                    (it as List<Map<*, *>>).forEach { cell ->

                        val tv = TextView(context)
                        tv.text = ""
                        // Zero width with weight 1 shares the row equally, e.g. three cells each
                        // get one third.
                        tv.layoutParams = TableRow.LayoutParams(
                            0,
                            TableRow.LayoutParams.MATCH_PARENT,
                            1.0f
                        )
                        // Cells with a missing or blank value stay empty and keep the default
                        // gravity.
                        if (cell.containsKey("value") && cell["value"].toString().isNotBlank()) {
                            tv.text =
                                getDataReturn(
                                    emptyMap<String, Any>(),
                                    cell["value"],
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    postDocument = postDocument
                                )
                                    .toString()
                            tv.gravity = Gravity.CENTER
                        }
                        if (cell.containsKey("style")) {
                            setRowStyle(cell, tv, "ViewRowTableRowBinding", context)
                        }
                        row.addView(tv)
                    }
                    binding.lyTable.addView(row)
                }
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowTableBinding", context)
                }
            } catch (e: Exception) {
                binding.root.visibility = View.GONE
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
        }
    }

    inner class TagViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCheckBoxGroupBinding.bind(itemView)
        private var clickDisposable: Disposable? = null
        private var view = v
        private var meta: String = this@OhmyBasicMultiAdapter.metaCode
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as MutableMap<String, Any?>
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.flexDirection = FlexDirection.ROW

            try {
                // A recycled view may have been hidden by an earlier failed bind, so visibility is
                // reset first.
                view.visibility = View.VISIBLE
                val header = if (item["id"].toString().contains("userInfo")) {
                    // A null token throws here; the outer catch then hides the row.
                    if (token!!.isNotEmpty()) {
                        // A dotted id is looked up as a nested path in the parsed userInfo; a
                        // plain id is a top-level key.
                        if (item["id"].toString().contains(".")) {
                            dataReturn(
                                ObjectMapper().readValue(userInfo.toString(), Map::class.java),
                                item["id"].toString()
                            ).toString()
                        } else {
                            userInfo.getString(item["id"].toString())
                        }
                    } else {
                        ""
                    }

                } else if (item["id"].toString().contains("preDocument")
                    || item["id"].toString().contains("postDocument") ) {
                    try {
                        // Numeric tags go through Double to drop the fraction, e.g. "12.0" becomes
                        // "12" and "3.7" becomes "3".
                        val id = if(lego["name"] == "number") {
                            dataReturn(
                                emptyMap<String, Any>(),
                                item["id"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            ).toString().toDouble().toInt().toString()
                        } else {
                            dataReturn(
                                emptyMap<String, Any>(),
                                item["id"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            ).toString()
                        }
                        id

                    } catch (e: Exception) {
                        dataReturn(
                            emptyMap<String, Any>(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData,
                            postDocument = postDocument
                        ).toString()
                    }
                } else ""

                val myList: ArrayList<Any> = ArrayList()
                // The header must be a JSON array string. An id outside userInfo and the documents
                // yields "", which makes JSONArray throw and hides the row.
                val myJson = JSONArray(header)
                for (i in 0 until myJson.length()) {
                    // Each element becomes a Map through Gson, so any number inside it arrives as
                    // a Double.
                    val map = Gson().fromJson(myJson.get(i).toString(), Map::class.java)
                    myList.add(map)
                }

                val adapter =
                    OhmyTagItemAdapter(
                        context,
                        disposable,
                        myList.map { it.toString() },
                        interaction,
                        false,
                        item, item,
                        item,
                        this@OhmyBasicMultiAdapter.metaCode,
                        adapterPosition
                    )
                binding.rvList.adapter = adapter
                binding.rvList.layoutManager = layoutManager
            } catch (e: Exception) {
                view.visibility = View.GONE
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            // Style is applied even when the row was hidden above.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCheckBoxGroupBinding", context, isFlex = isFlex)
            }
            // An item's own action takes precedence over the adapter-wide rowAction.
            clickDisposable?.dispose()
            if (item.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onButtonItemClick(item, adapterPosition)
                }.also { clickDisposable = it }.addTo(disposable)
            } else if (rowAction.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onButtonItemClick(rowAction, adapterPosition)
                }.also { clickDisposable = it }.addTo(disposable)
            }
        }
    }

    // TEXT_SEARCH
    inner class TextSearchViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding: ViewSearchTextBinding = ViewSearchTextBinding.bind(itemView)
        private var searchClicks: Disposable? = null
        private var view = v

        override fun bind(item: Map<*, *>) {
            if (item.containsKey("hint")) {
                binding.etTextSearch.hint = item["hint"].toString()
            }

            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    binding.root,
                    "ViewSearchTextBinding",
                    context
                )
            }

            // The keyboard search action and the icon click both report the same item, text and
            // position.
            binding.etTextSearch.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        interaction.onSearchTextItemClick(
                            item,
                            binding.etTextSearch.text.toString(),
                            adapterPosition
                        )
                        // Returning true consumes the search action; other actions fall through to
                        // the default handling.
                        true
                    }
                    else -> false
                }
            }

            searchClicks?.dispose()
            searchClicks = binding.ivSearch.clicks()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Focus is cleared before reporting an icon click; the keyboard search path
                    // leaves focus as it is.
                    binding.etTextSearch.clearFocus()
                    interaction.onSearchTextItemClick(
                        item,
                        binding.etTextSearch.text.toString(),
                        adapterPosition
                    )
                }.also { it.addTo(disposable) }

        }
    }

    inner class ToolbarViewHolder(private val context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var view: View = v

        @Suppress("UNCHECKED_CAST")
        override fun bind(item: Map<*, *>) {
            val binding = LayoutToolbarBinding.bind(view)
            try{

                // A recycled view may have been hidden by an earlier failed bind, so it is made
                // visible again first.
                view.visibility =View.VISIBLE
                binding.apply {
                    toolbar.visibility = View.VISIBLE
                    toolbarUnderLine.visibility = View.GONE
                    val map = item["lego"] as Map<*, *>

                    val contains = map.contains(key = "title")

                    if (contains) {
                        toolbarTitle.text = map["title"].toString()
                    }
                    // Without this key the back button keeps whatever visibility it already had.
                    if (map.contains("isBackButton")) {
                        // Only a value reading "true", in any case, shows the button; anything
                        // else, including null, hides it.
                        if (map["isBackButton"].toString().toBoolean()) {
                            btnBack.visibility = View.VISIBLE
                            // The click subscription is added to the shared disposable and is
                            // released with it.
                            btnBack.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                                interaction.onFinishItemClick()
                            }.addTo(disposable)
                        } else {
                            btnBack.visibility = View.GONE
                        }
                    }


                }
            }
            catch (e:Exception){
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                // Any failure above, such as a missing or non-map "lego" entry, hides the whole
                // row instead of showing a half-filled toolbar.
                view.visibility =View.GONE
            }
        }
    }

    /**
     * Runs a knockout over the entries of itemDataList. Each bind shows one pair, each click
     * records a pick, and the round rolls over on a later bind.
     */
    inner class TournamentViewHolder(
        private val context: Activity,
        private var view : View, private val binding: ViewRowTournamentBinding
    ) : BaseMultiViewHolder<Map<*,*>>(binding.root) {
        private val textChangeDisposables = CompositeDisposable().also { it.addTo(disposable) }
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {

            // With two entrants left and resultItems present, the pair is not shown. The results
            // are listed in a nested adapter instead. Passing parentPosition ?: adapterPosition
            // keeps the outermost row position through the nesting.
            if(endRound == 2 && item.contains("resultItems")) {
                binding.lyTournament1.visibility = View.GONE
                binding.lyTournament2.visibility = View.GONE
                binding.ivVS.visibility = View.GONE

                binding.lyResult.visibility = View.VISIBLE

                val linearLayoutManager  =  LinearLayoutManager(context)
                val adapter = OhmyBasicMultiAdapter(
                    context,
                    metaCode,
                    item["resultItems"].toListOfMaps(),
                    disposable,
                    interaction,
                    preDocument,
                    isFlex,
                    parentPosition ?: adapterPosition,
                    aggregateData,
                    inputData,
                    isFloating = isFloating,
                    lifecyle = lifecyle,
                    postDocument = postDocument,
                )
                binding.rvResult!!.adapter = adapter
                binding.rvResult!!.layoutManager = linearLayoutManager

                return
            }

            // Without itemDataList the row stays hidden and asks for its data. Nothing below runs
            // until the item is bound again with that key.
            if(!item.containsKey("itemDataList")) {
                binding.root.visibility = View.GONE
                interaction.onLoadTournamentData(item,parentPosition?:adapterPosition, 0)
                return
            }else{
                binding.root.visibility = View.VISIBLE
            }

            val lego = (item["lego"] as Map<*, *>)
            var items = item["items"].toListOfMaps()
            val options = if(lego.containsKey("options")) (lego["options"] as Map<*, *>) else emptyMap<String,Any>()
            var itemDataList = (item["itemDataList"] as MutableMap<String, Any>)

            // This is guarded so that a rebind neither reshuffles nor recomputes the bracket size
            // mid-tournament.
            if(!::shuffled.isInitialized){

                // shuffled() returns a new list, but it holds the same map objects. The in-place
                // removeIf below therefore also strips keys from the maps inside itemDataList.
                shuffled = (itemDataList["items"] as List<*>).shuffled() as MutableList<MutableMap<String, Any?>>

                var totalRoundByData = 0
                if(lego.containsKey("round")) {
                    // A round value containing "." is resolved as a path through dataReturn.
                    // Otherwise it names a key in itemDataList or is taken as the number itself.
                    if("${lego["round"]}".contains("."))
                        totalRoundByData = dataReturn(itemDataList,"${lego["round"]}".toString(),preDocument = preDocument,inputData = inputData,aggregateData = postDocument).parseInt()
                    else
                        totalRoundByData = if(itemDataList.containsKey(lego["round"])) itemDataList["${lego["round"]}"].parseInt() else (lego["round"]).parseInt()
                }else if(itemDataList.containsKey("round"))
                    totalRoundByData = itemDataList["round"].parseInt()
                else
                    totalRoundByData = shuffled.size

                // Bracket size: the requested round if it is a power of two within the item count, else the largest power of two that fits
                var roundForVerifying = 2
                while (shuffled.size >= roundForVerifying) {
                    if(totalRoundByData == roundForVerifying){
                        totalRound = roundForVerifying
                        break
                    }
                    roundForVerifying *= 2
                }
                // A requested size above the item count falls back to the largest power of two
                // that fits. With 10 items and round 32 the loop stops at 16, giving 8.
                if(totalRoundByData > shuffled.size){
                    totalRound = roundForVerifying/2
                }

                // A size that is not a power of two lands here. With 10 items and round 6 the
                // result is 8. With fewer than 2 items the loop never runs and totalRound becomes
                // 1.
                if(totalRound == 0)
                    totalRound = roundForVerifying/2

                endRound = totalRound
            }

            for ((key, value) in options) {
                when (key) {
                    "type" -> {
                        if(value == "vertical") {
                            // The vertical type stacks lyTournament1 above lyTournament2 inside
                            // lyConstraint. ivVS is centred vertically between them.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(binding.root)

                            constraintSet.connect(binding.lyTournament1.id, TOP, binding.lyConstraint.id, TOP);
                            constraintSet.connect(binding.lyTournament1.id, END, binding.lyConstraint.id, END);
                            constraintSet.connect(binding.lyTournament1.id, START, binding.lyConstraint.id, START);
                            constraintSet.connect(binding.lyTournament1.id, BOTTOM, binding.lyTournament2.id, TOP);
                            constraintSet.connect(binding.lyTournament2.id, TOP, binding.lyTournament1.id, BOTTOM);
                            constraintSet.connect(binding.lyTournament2.id, END, binding.lyConstraint.id, END);
                            constraintSet.connect(binding.lyTournament2.id, START, binding.lyConstraint.id, START);
                            constraintSet.connect(binding.lyTournament2.id, BOTTOM, binding.lyConstraint.id, BOTTOM);

                            constraintSet.connect(binding.ivVS.id, TOP, binding.lyConstraint.id, TOP);
                            constraintSet.connect(binding.ivVS.id, BOTTOM, binding.lyConstraint.id, BOTTOM);

                            constraintSet.applyTo(binding.root)
                        }
                    }
                    "isVS" -> {
                        // The isVS option must be a real Boolean. Any other type fails the cast.
                        val isVS = value as Boolean
                        if(isVS) {
                            binding.ivVS.visibility = View.VISIBLE
                            binding.ivVS.bringToFront()
                        }
                    }
                }
            }

            // The round rolls over only here, during bind, never inside a click handler. With
            // endRound 8 there are four matches. After the fourth pick currentRound is 5, and 8/2
            // < 5 starts the round of 4. The final's single pick is the winner and starts no round.
            if(endRound/2 < currentRound && tournamentSelect.size > 1) {
                shuffled.clear()
                shuffled.addAll(tournamentSelect.shuffled())
                tournamentSelect.clear()
                // The list is copied with toList because tournamentRoundResult is cleared on the
                // next line.
                tournamentResult[endRound.toString()] = tournamentRoundResult.toList()

                tournamentRoundResult.clear()

                currentRound = 1
                endRound /= 2
                tournamentIndex = 0
            }

            // shuffled must hold at least two entries from tournamentIndex on, or this lookup
            // throws.
            var itemLeft = shuffled[tournamentIndex]
            // This drops null values, "null" strings, blank values, and every key containing "_"
            // except "_id". It edits the shared entry map in place.
            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
            var itemRight = shuffled[tournamentIndex+1]
            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

            textChangeDisposables.clear()
            items.forEach {

                when (it["lego"].toMapAny()["name"]) {
                    "image"->{
                        binding.ivTournament1.visibility = View.VISIBLE
                        binding.ivTournament2.visibility = View.VISIBLE
                        // The image field is the lego id when the entry has it, otherwise "image".
                        val key = if(itemLeft.containsKey("${it["id"]}")) "${it["id"]}" else "image"
                        val defaultImageUrl = "${if(lego.containsKey("defaultImageUrl")) lego["defaultImageUrl"] else appOption.defaultUserImage}"
                        var imageLeft = getImageSingle(defaultImageUrl, key, itemLeft, preDocument, inputData, postDocument)
                        var imageRight = getImageSingle(defaultImageUrl, key, itemRight, preDocument, inputData, postDocument)
                        val options = if(it.containsKey("options")) it["options"].toMapAny() else mapOf<String, Any>()

                        var isImageInCenter = false
                        try {

                            if(!imageLeft.contains("http"))
                                imageLeft = "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.app.example/"}${imageLeft}"

                            // With origin set, the image loads uncropped. Otherwise it is
                            // centre-cropped, and optionalTransform applies the same crop to
                            // animated WebP drawables.
                            if(options["origin"].parseBoolean())
                            Glide.with(binding.ivTournament1).load(imageLeft).into(binding.ivTournament1)
                            else
                            Glide.with(binding.ivTournament1)
                                .load(imageLeft)
                                .centerCrop()
                                .optionalTransform(
                                    WebpDrawable::class.java, WebpDrawableTransformation(
                                        CenterCrop()
                                    ))
                                .into(binding.ivTournament1)

                            isImageInCenter = true

                        } catch (e: Exception) {

                        }
                        // Any exception while building or loading the left URL, including a null
                        // ohmyServiceUrl, hides the left image. The right image is handled the
                        // same way by its catch block.
                        if(!isImageInCenter) binding.ivTournament1.visibility = View.GONE

                        try {
                            if(!imageRight.contains("http"))
                                imageRight = "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.app.example/"}${imageRight}"

                            if(options["origin"].parseBoolean())
                            Glide.with(binding.ivTournament2).load(imageRight).into(binding.ivTournament2)
                            else
                            Glide.with(binding.ivTournament2)
                                .load(imageRight)
                                .centerCrop()
                                .optionalTransform(
                                    WebpDrawable::class.java, WebpDrawableTransformation(
                                        CenterCrop()
                                    ))
                                .into(binding.ivTournament2)

                        } catch (e: Exception) {
                            binding.ivTournament2.visibility = View.GONE
                        }

                        if(it.containsKey("style"))
                            setRowStyle(it,view,"ViewRowTournamentBindingForImage", context, isFlex )

                        // RxBinding's focusChanges emits the current focus state on subscribe.
                        // This block therefore runs once at bind, before any focus change.
                        binding.ivTournament1.focusChanges().observeOn(AndroidSchedulers.mainThread())
                            .subscribe {

                                // Round state is published under "<id>Round" and
                                // "<id>CurrentRound" each time this block runs.
                                interaction.onCrudDataChange("${item["id"]}Round",endRound)
                                interaction.onCrudDataChange("${item["id"]}CurrentRound",currentRound)

                                if(item.containsKey("chain")){
                                    if((item["chain"] as Map<*, *>).containsKey("send")){
                                        (item["chain"] as Map<*, *>)["send"].let { chains ->
                                            (chains as List<Map<*, *>>).forEach { map ->
                                                interaction.onChain(item, map, adapterPosition)
                                            }
                                        }
                                    }
                                }

                                // The click subscriptions are made inside the focus block. Each
                                // emission adds another subscription, and all of them are disposed
                                // through disposable.
                                binding.ivTournament1.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {

                                        // The pick is recorded for this round's result and, below,
                                        // for the next round's entrants.
                                        tournamentRoundResult.add(itemLeft)

                                        // Each entry is keyed by the item id, which must be a
                                        // String for the cast to succeed. It maps adapterPosition
                                        // to the pick and copies the previous entry's map first,
                                        // so the last entry holds every pick made so far.
                                        tournametData.add(
                                            mutableMapOf(
                                                item["id"] as String to if (tournametData.size <= 0 || tournametData.last()[item["id"]]!!.isEmpty()) mutableMapOf<Int, Any>(adapterPosition to itemLeft) else tournametData.last()[item["id"]]!!.toMutableMap().also { map->
                                                    map[adapterPosition]=itemLeft
                                                }))

                                        currentRound++

                                        tournamentSelect.add(itemLeft)

                                        // itemLeft and itemRight are captured vars. Reassigning
                                        // them here means the next click records the new pair even
                                        // before the row is rebound.
                                        if(tournamentIndex + 2 < endRound){
                                            tournamentIndex+=2
                                            itemLeft = shuffled[tournamentIndex]
                                            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
                                            itemRight = shuffled[tournamentIndex+1]
                                            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

                                            if(currentRound == 1)
                                                interaction.onWinner(item,tournametData.last())
                                        }else if(endRound == 2){
                                            tournamentResult[endRound.toString()] = tournamentRoundResult.toList()
                                            interaction.onComplete(item, tournamentResult)
                                        }
                                        // the row is drawn again: its next pair, or the next round once this one is played
                                        notifyItemChanged(adapterPosition)
                                    } .addTo(disposable)

                                binding.ivTournament2.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {

                                        tournamentRoundResult.add(itemRight)

                                        tournametData.add(
                                            mutableMapOf(
                                                item["id"] as String to if (tournametData.size <= 0 || tournametData.last()[item["id"]]!!.isEmpty()) mutableMapOf<Int, Any>(adapterPosition to itemRight) else tournametData.last()[item["id"]]!!.toMutableMap().also { map->
                                                    map[adapterPosition] = itemRight
                                                }))

                                        currentRound++

                                        tournamentSelect.add(itemRight)

                                        if(tournamentIndex + 2 < endRound){
                                            tournamentIndex+=2
                                            itemLeft = shuffled[tournamentIndex]
                                            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
                                            itemRight = shuffled[tournamentIndex+1]
                                            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

                                            if(currentRound == 1)
                                                interaction.onWinner(item,tournametData.last())

                                        }else if(endRound == 2){
                                            tournamentResult[endRound.toString()] = tournamentRoundResult.toList()
                                            interaction.onComplete(item, tournamentResult)
                                        }
                                        notifyItemChanged(adapterPosition)
                                    } .addTo(disposable)
                            }
                            .addTo(disposable)
                    }
                    "text"->{
                        binding.tvTournament1.visibility = View.VISIBLE
                        binding.tvTournament2.visibility = View.VISIBLE
                        // Label order: a dotted id is resolved through dataReturn, then the field
                        // named by the id, then a non-empty "name", and finally the str_select
                        // string.
                        binding.tvTournament1.text = if("${it["id"]}".contains(".")) dataReturn(itemLeft,"${it["id"]}",preDocument = preDocument,inputData = inputData,aggregateData = postDocument).toString() else if(itemLeft.containsKey("${it["id"]}")) itemLeft["${it["id"]}"].toString() else if(itemLeft.containsKey("name") && itemLeft["name"].toString().isNotEmpty()) itemLeft["name"].toString() else context.resources.getString(R.string.str_select)
                        binding.tvTournament2.text = if("${it["id"]}".contains(".")) dataReturn(itemRight,"${it["id"]}",preDocument = preDocument,inputData = inputData,aggregateData = postDocument).toString() else if(itemRight.containsKey("${it["id"]}")) itemRight["${it["id"]}"].toString() else if(itemRight.containsKey("name") && itemRight["name"].toString().isNotEmpty()) itemRight["name"].toString() else context.resources.getString(R.string.str_select)

                        if(it.containsKey("style"))
                            setRowStyle(it,view,"ViewRowTournamentBindingForText", context, isFlex)

                        // textChanges also emits the current text on subscribe, so this block runs
                        // at bind just as the focus block does for images.
                        binding.tvTournament1.textChanges()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {

                                // Only in the horizontal layout with VS shown, ivVS is lifted by
                                // the height of the taller label. This keeps it level with the
                                // pictures rather than the text.
                                if(binding.ivVS.visibility == View.VISIBLE && (if(options.containsKey("type")) options["type"].toString() != "vertical" else true)){
                                    val bottomMargin = if(binding.tvTournament1.measuredHeight >= binding.tvTournament2.measuredHeight) binding.tvTournament1 else binding.tvTournament2

                                    binding.ivVS.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(0,0,0,bottomMargin.measuredHeight) }
                                }

                                interaction.onCrudDataChange("${item["id"]}Round",endRound)
                                interaction.onCrudDataChange("${item["id"]}CurrentRound",currentRound)

                                if(item.containsKey("chain")){
                                    if((item["chain"] as Map<*, *>).containsKey("send")){
                                        (item["chain"] as Map<*, *>)["send"].let { chains ->
                                            (chains as List<Map<*, *>>).forEach { map ->
                                                interaction.onChain(item, map, adapterPosition)
                                            }
                                        }
                                    }
                                }

                                binding.tvTournament1.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {

                                        tournamentRoundResult.add(itemLeft)

                                        tournametData.add(
                                            mutableMapOf(
                                                item["id"] as String to if (tournametData.size <= 0 || tournametData.last()[item["id"]]!!.isEmpty()) mutableMapOf<Int, Any>(adapterPosition to itemLeft) else tournametData.last()[item["id"]]!!.toMutableMap().also { map->
                                                    map[adapterPosition]=itemLeft
                                                }))

                                        currentRound++

                                        tournamentSelect.add(itemLeft)

                                        if(tournamentIndex + 2 < endRound){
                                            tournamentIndex+=2
                                            itemLeft = shuffled[tournamentIndex]
                                            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
                                            itemRight = shuffled[tournamentIndex+1]
                                            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

                                            if(currentRound == 1)
                                                interaction.onWinner(item,tournametData.last())

                                        }else if(endRound == 2){
                                            tournamentResult[endRound.toString()] = tournamentRoundResult.toList()
                                            interaction.onComplete(item, tournamentResult)
                                        }
                                        notifyItemChanged(adapterPosition)
                                    } .addTo(disposable)

                                binding.tvTournament2.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {

                                        tournamentRoundResult.add(itemRight)

                                        tournametData.add(
                                            mutableMapOf(
                                                item["id"] as String to if (tournametData.size <= 0 || tournametData.last()[item["id"]]!!.isEmpty()) mutableMapOf<Int, Any>(adapterPosition to itemRight) else tournametData.last()[item["id"]]!!.toMutableMap().also { map->
                                                    map[adapterPosition] = itemRight
                                                }))

                                        currentRound++

                                        tournamentSelect.add(itemRight)

                                        if(tournamentIndex + 2 < endRound){
                                            tournamentIndex+=2
                                            itemLeft = shuffled[tournamentIndex]
                                            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
                                            itemRight = shuffled[tournamentIndex+1]
                                            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

                                            if(currentRound == 1)
                                                interaction.onWinner(item,tournametData.last())

                                        }else if(endRound == 2){
                                            tournamentResult[endRound.toString()] = tournamentRoundResult.toList()
                                            interaction.onComplete(item, tournamentResult)
                                        }
                                        notifyItemChanged(adapterPosition)
                                    }.addTo(disposable)
                            }
                            .also { textChangeDisposables.add(it) }
                    }
                }
            }

            if(item.containsKey("style")) {
                setRowStyle(item,view,"ViewRowTournamentBinding", context, isFlex)

                if(item["style"].toMapAny().containsKey("contentSpacing")) {
                    // Parsing goes through Double so that values like "12.0" are accepted, then
                    // truncates to whole dp.
                    val contentSpace = (item["style"].toMapAny()["contentSpacing"].toString()).toDouble().toInt()
                    if(options.containsKey("type") && options["type"].toString() == "vertical" )
                        // Vertical layout: the whole spacing goes below the upper entrant.
                        binding.lyTournament1.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(marginStart, topMargin, marginEnd, dpToPx(contentSpace).toInt()) }
                    else {
                        // Horizontal layout: the spacing is split with integer division between
                        // the inner sides of the two entrants. A spacing of 12 gives 6dp each, and
                        // 7 gives 3dp each.
                        binding.lyTournament1.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(marginStart, topMargin, dpToPx(contentSpace/2).toInt(), binding.lyTournament1.marginBottom) }
                        binding.lyTournament2.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(dpToPx(contentSpace/2).toInt(), binding.lyTournament2.marginTop, marginEnd, binding.lyTournament2.marginBottom) }
                    }
                }
            }
        }

    }

    private val tournametData :MutableList<MutableMap<String, MutableMap<Int, Any>>> = mutableListOf()

    private var isTournamentEnd :Boolean = false

    private var isTailOfList :Boolean = false

    private var preScroll :Boolean = false

    private var isTournamentWinner :Boolean = false

    inner class VarTextViewHolder(context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {

        private lateinit var binding: ViewRowTextBinding
        private lateinit var context: Context
        private lateinit var view: View
        private var textClicks: Disposable? = null

        init {
            this.binding = ViewRowTextBinding.bind(itemView)
            this.context = context
            this.view = v
        }

        override fun bind(item: Map<*, *>) {

            // The "lego" entry must be a map. This cast sits outside the try, so a missing or
            // non-map value throws out of bind.
            val map: Map<*, *> = item["lego"] as Map<*, *>

            try {
                // parseColor throws on an unparseable hint color. The error is logged and the
                // current hint color is kept.
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            binding.tvText.visibility = View.VISIBLE

            // In flex layouts the text container is sized to its content instead of its configured
            // width.
            if (isFlex) {
                binding.lyText.layoutParams = (binding.lyText.layoutParams as ViewGroup.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Default value used by the date/time formatters
            var dateFormat = ""
            // The default only seeds the date/time formatters below. "today" yields the current
            // moment as yyyy-MM-dd HH:mm, yyyy-MM-dd or HH:mm, depending on the field name. Any
            // other name gives "-".
            if (map.containsKey("default")) {
                when (map["default"]) {
                    "today" -> {
                        val now = when (map["name"]) {
                            "datetime" -> {
                                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                            }
                            "date" -> {
                                LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                            }
                            "time" -> {
                                LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
                            }

                            else -> "-"
                        }
                        dateFormat = now
                    }
                    else -> {
                        // A default containing a dot is resolved as a path through the document,
                        // input, pre and post maps. A plain default is a top-level key of
                        // DocumentObject.data, and a missing key gives the string "null".
                        dateFormat = if (map["default"].toString().contains(".")) {
                            dataReturn(
                                DocumentObject.data,
                                map["default"].toString(),
                                inputData= inputData,
                                preDocument= preDocument,
                                postDocument= postDocument
                            ).toString()
                        } else {
                            DocumentObject.data[map["default"]].toString()
                        }
                    }
                }
            } else {
                // With no default, the formatters receive "-" as their fallback.
                dateFormat = "-"
            }

            var value: String = ""
            try {
                if (map["name"] == "userInfo") {
                    if (map["type"] == "appVersion") {
                        value = appOption.appVersion.toString()
                    } else {
                        // A null token throws here. The outer catch then shows the default or
                        // hides the text.
                        val token = getToken()!!

                        if (token.isNotEmpty()) {
                            // A dotted mainKey is resolved as a path after parsing the user info
                            // as JSON with Jackson. A plain key is read directly.
                            val tmp = if (map["mainKey"].toString().contains(".")) {
                                val mapper = ObjectMapper()
                                val userInfoMap = mapper.readValue(getUserInfo().toString(), Map::class.java) as Map<String, Any>

                                dataReturn(
                                    userInfoMap,
                                    map["mainKey"].toString(),
                                    aggregateData = aggregateData
                                )
                                dataReturn(
                                    userInfoMap,
                                    map["mainKey"].toString(),
                                    aggregateData = aggregateData
                                )
                            } else {
                                getUserInfo().getString(map["mainKey"].toString())
                            }

                            // Both a null result and the string "null" are shown as empty.
                            value = if (tmp != "null" && tmp != null) tmp.toString() else ""
                        }
                    }
                } else {
                    // Routing is by substring anywhere in the id, and the checks run in this
                    // order. An id containing both "preDocument" and "postDocument" takes this
                    // first branch.
                    if (item["id"].toString().contains("preDocument")) { //Predocument
                        // For "number" the looked-up value goes through parseBigInteger. If that
                        // throws, the same path is read again and shown unconverted. If the lookup
                        // itself throws, the second call throws too, and the outer catch handles
                        // it.
                        value = try {
                            if (map["name"] == "number") {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                ).parseBigInteger().toString()
                            } else {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                ).toString()
                            }
                        } catch (e: Exception) {
                            dataReturn(
                                mapOf<Any, Any>(),
                                item["id"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            ).toString()
                        }
                    } else if (item["id"].toString().contains("postDocument")) { //post document
                        value = try {
                            if (map["name"] == "number") {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                ).parseBigInteger().toString()
                            } else {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                ).toString()
                            }
                        } catch (e: Exception) {
                            dataReturn(
                                mapOf<Any, Any>(),
                                item["id"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            ).toString()
                        }
                    } else if (item["id"].toString().contains("userInfo")) { //userInfo
                        value = try {
                            if (map["name"] == "number") {
                                dataReturn(
                                    mapOf("userInfo" to ObjectMapper().readValue(getUserInfo().toString(), Map::class.java)),
                                    item["id"].toString()
                                ).parseBigInteger().toString()
                            } else {
                                dataReturn(
                                    mapOf("userInfo" to ObjectMapper().readValue(getUserInfo().toString(), Map::class.java)),
                                    item["id"].toString()
                                ).toString()
                            }
                        } catch (e: Exception) {
                            dataReturn(
                                mapOf("userInfo" to ObjectMapper().readValue(getUserInfo().toString(), Map::class.java)),
                                item["id"].toString()
                            ).toString()
                        }
                    } else if (item["id"].toString().contains("inputData")) { //inputData
                        value = try {
                            if (map["name"] == "number") {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                ).parseBigInteger().toString()
                            } else {
                                dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                ).toString()
                            }
                        } catch (e: Exception) {
                            dataReturn(
                                mapOf<Any, Any>(),
                                item["id"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            ).toString()
                        }
                    } else {
                        // Each "${...}" placeholder is replaced in turn, and every replacement
                        // works on the text left by the previous one.
                        if (map["data"].toString().contains("\${")) {
                            var tmptxt = map["data"].toString()
                            findBracketTextByPattern(tmptxt).forEach { it ->
                                tmptxt = getVarText(tmptxt, 
                                    it,
                                    mapOf<Any, Any>(),
                                    mapOf<Any, Any>(),
                                    map as Map<String, Any?>,
                                    preDocument,
                                    inputData,
                                    aggregateData,
                                    postDocument = postDocument
                                )
                            }
                            // An unresolved placeholder is turned into a link
                            if(tmptxt.contains("\${")) {
                                // A placeholder left after substitution is treated as a link. The
                                // transform filter returns "", so the link target is exactly
                                // scheme plus the placeholder text. That text is compiled as a
                                // regex, so any metacharacters in it act as regex syntax.
                                val url = findBracketTextByPattern(tmptxt)[0]
                                val transform = Linkify.TransformFilter { _, _ -> ""}
                                val pattern = Pattern.compile(url)
                                val scheme = if(!url.contains("http")) "http://" else ""
                                Linkify.addLinks(binding.tvText, pattern, scheme+url,null, transform)
                            }
                            // A result of exactly "null" becomes empty. Otherwise every occurrence
                            // of the substring "null" is removed, for example "Kim null" becomes
                            // "Kim ".
                            value = when {
                                tmptxt == "null" -> {
                                    ""
                                }

                                tmptxt.contains("null") -> {
                                    tmptxt.replace("null", "")
                                }
                                else -> {
                                    tmptxt
                                }
                            }
                        } else {
                            value = map["data"].toString()
                        }
                    }
                }

                // The raw value from above is now formatted according to the field name.
                when (map["name"]) {

                    "number" -> {
                        try {
                            // A 64-bit integer written as MongoDB extended JSON arrives as
                            // {"$numberLong": "..."}, and its toString contains "numberLong". The
                            // raw object is fetched again so the digits can be unwrapped.
                            if (item["id"].toString().contains(".") && value.contains("numberLong")) {
                                val tmp = dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                )
                                // The class-name check runs before the cast, so a non-map result
                                // leaves value as it was.
                                if (tmp != null && tmp.javaClass.simpleName.contains("Map")
                                    && (tmp as Map<*, *>).containsKey("\$numberLong")) {
                                    value = tmp["\$numberLong"].toString()
                                }
                            } else if (item["id"].toString().contains(".")) {
                                value = dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                ).toString()
                            }
                            // Without "decimal", a "format" of numberAndKorean or onlyKorean
                            // parses the value as a Long for Korean number wording. Any other
                            // format shows the value unchanged.
                            if (!map.containsKey("decimal")) {
                                if (map.containsKey("format")) {
                                    binding.tvText.text = when (map["format"]) {
                                        "numberAndKorean" -> convertNumberWithKorean(parseLong(value))
                                        "onlyKorean" -> convertNumberToKorean(parseLong(value))
                                        else -> value
                                    }
                                } else {
                                    binding.tvText.text = value.parseBigInteger().toString()
                                }
                            } else {
                                binding.tvText.text = if (item["id"].toString().contains(".")) {
                                    // The digit count comes from "decimal": with 2, a value of
                                    // 3.14159 is shown as "3.14". String.format uses the default
                                    // locale, so the decimal separator follows the device.
                                    String.format("%." + map["decimal"].toString().parseInt() + "f", value.parseBigDecimal())
                                } else {
                                    String.format("%." + map["decimal"].toString().parseInt() + "f", value.parseBigDecimal())
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure in lookup or number parsing shows "0" rather than a
                            // partial value.
                            binding.tvText.text = "0"
                        }
                    }
                    "amt" -> {
                        try {
                            if (item["id"].toString().contains(".") && value.contains("numberLong")) {
                                val tmp = dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                )
                                if (tmp != null && tmp.javaClass.simpleName.contains("Map")
                                    && (tmp as Map<*, *>).containsKey("\$numberLong")) {
                                    value = tmp["\$numberLong"].toString()
                                }
                            } else if (item["id"].toString().contains(".")) {
                                value = dataReturn(
                                    mapOf<Any, Any>(),
                                    item["id"].toString(),
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                ).toString()
                            }
                            // "decimal" takes precedence over "format" for amounts.
                            binding.tvText.text = if (map.containsKey("decimal")) {
                                value.parseBigDecimal().numberWithCommaWithPoint(
                                    map["decimal"].toString().parseInt(),
                                    appOption.sysLocale!!
                                )
                            } else if (map.containsKey("format")) {
                                when (map["format"]) {
                                    "numberAndKorean" -> convertNumberWithKorean(parseLong(value))
                                    "onlyKorean" -> convertNumberToKorean(parseLong(value))
                                    else -> value
                                }
                            } else {
                                value.parseBigInteger().numberWithComma(appOption.sysLocale!!)
                            }
                        } catch (e: Exception) {
                            binding.tvText.text = "0"
                        }
                    }
                    "ref" -> {
                        try {
                            val mainKey = map["mainKey"]
                            // The document entry under this row's id must be a map. mainKey
                            // selects the field to display, and a missing entry or a wrong type
                            // shows "-".
                            binding.tvText.text = (DocumentObject.data[item["id"]] as Map<*, *>)[mainKey].toString()
                        } catch (e: Exception) {
                            Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                            binding.tvText.text = "-"
                        }
                    }
                    "combo", "radio" -> {
                        (map["dataCodes"] as List<Map<String, Any?>>).forEach {
                            // Codes are searched in sub-items when present, otherwise on the entry
                            // itself. The last match wins, and "_code" must equal value as a
                            // string. With no match, the text is left unchanged.
                            if (it.containsKey("subItem")) {
                                (it["subItem"] as List<Map<String, Any?>>).forEach { subItem ->
                                    if (subItem["_code"] == value) {
                                        binding.tvText.text = subItem["_name"].toString()
                                    }
                                }
                            } else {
                                if (it["_code"] == value) {
                                    binding.tvText.text = it["_name"].toString()
                                }
                            }
                        }
                    }

                    "ph", "hp", "phone" -> {
                        try {
                            // Formatting follows the device's country, not the number's own
                            // prefix.
                            binding.tvText.text =  PhoneNumberUtils.formatNumber(value, Locale.getDefault().country)
                        } catch (e: Exception) {
                            binding.tvText.text = value
                        }
                    }

                    "datetime" -> {
                        try {
                            // The default computed earlier is passed as the fallback when value
                            // cannot be formatted.
                            binding.tvText.text =  stringDateFormat(value,map["format"].toString(), dateFormat)
                        } catch (e: Exception) {
                            binding.tvText.text = value
                        }
                    }
                    "date" -> {
                        try {
                            binding.tvText.text =  dateFormat(value,map["format"].toString(), dateFormat)
                        } catch (e: Exception) {
                            binding.tvText.text = "-"
                        }
                    }
                    "time" -> {
                        try {
                            binding.tvText.text =  timeFormat(value,map["format"].toString(), dateFormat)
                        } catch (e: Exception) {
                            Log.e("OhmyBasicMultiAdapter", "dataString : Exception $value, $dateFormat")
                            binding.tvText.text = "-"
                        }
                    }
                    "link" -> {
                        if (map.containsKey("text")) {
                            binding.tvText.text = map["text"].toString()
                        }
                        else {
                            binding.tvText.text = value
                        }
                    }
                    else -> {
                        binding.tvText.text = value
                    }
                }

                // A literal "null" is shown as empty; a blank value falls back to the default
                val text = binding.tvText.text
                // This runs after every branch, so a literal "null" from any formatter is blanked.
                binding.tvText.text = if (text == null || text == "null") "" else text
                // The check uses the unformatted value, so a value that only formats to empty text
                // keeps that text.
                if (map.containsKey("default") && value.isBlank()) {
                    binding.tvText.text = map["default"].toString()
                }
            } catch (exception: Exception) {
                // On any failure the raw default string is shown. With no default, the text view
                // is hidden.
                Log.e("OhmyBasicMultiAdapter",exception.stackTraceToString())
                try {
                    Log.e("OhmyBasicMultiAdapter",exception.stackTraceToString())
                    if (map.containsKey("default")) {
                        binding.tvText.text = map["default"].toString()
                    } else {
                        binding.tvText.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    binding.tvText.visibility = View.GONE
                }
            }

            var isWebviewStr= false
            // Options run after the default fallback. "replace" rewrites the final on-screen text
            // with a regex, and "isWebview" only sets the flag used by link clicks.
            if (map.containsKey("options")) {
                val options = map["options"] as Map<*, *>
                for (option in options) {
                    when (option.key) {
                        "replace" -> {
                            val tmp = options["replace"] as Map<*, *>
                            val regex = tmp["regex"].toString()
                            val replacement = tmp["replacement"].toString()
                            binding.tvText.text = binding.tvText.text.replace(Regex(regex), replacement)
                        }
                        "isWebview" -> {
                            if (parseBoolean(map["options"].toMapAny()["isWebview"])) {
                                isWebviewStr = true

                            }
                        }
                    }
                }
            }

            // Row styling is applied after the text is set, so styles see the final content.
            if (item.containsKey("style")) {
                item.setRowStyle(view, "ViewRowTextBinding", context, isFlex)

            }

            // Click handling has a fixed precedence: a link first, then the item's own action,
            // then the row-wide action. A link opens the resolved value, not the text on screen,
            // which may be the "text" label.
            textClicks?.dispose()
            if (map["name"] == "link") {
                textClicks = binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onWebBrowserItemClick(value, isWebviewStr)
                    }.also { it.addTo(disposable) }
            } else if (item.containsKey("action")) {
                textClicks = binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item, adapterPosition)
                    }.also { it.addTo(disposable) }
            } else {
                if (rowAction.containsKey("action")) {
                    textClicks = binding.tvText.clicks().observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // When this list is nested, the row action reports the parent row's
                            // position. Otherwise it falls back to this holder's own position.
                            interaction.onButtonItemClick(rowAction, parentPosition ?: adapterPosition)
                        }.also { it.addTo(disposable) }
                }
            }

        }
    }

    private fun handleButtonClick(
        adapter: OhmyBasicMultiAdapter,
        map: Map<*, *>,
        holder: OhmyBasicMultiAdapter.VarTextViewHolder,
        unit: Unit
    ) {
        // A nested adapter reports its parent's position, so the click maps to the outer row
        // rather than this inner one.
        adapter.interaction?.onButtonItemClick(map, adapter.parentPosition ?: holder.adapterPosition)
    }

    // Video Player =============================================================================================================================================
    inner class VideoViewHolder(private val context: Activity,
                                        private var view: View,
                                        private val binding: ViewRowExoPlayerBinding,
    ): BaseMultiViewHolder<Map<*, *>>(view) {

        override fun bind(item: Map<*, *>) {
            // Every row must carry a "lego" map; if it is missing or not a map, the cast throws.
            var style = item["lego"] as Map<*, *>
            var option = if(style.containsKey("options")) style["options"] as Map<*, *> else mapOf<String, Any>()
            // A "list" row is a passive cell: no controls, a click runs an action, and it does not
            // autoplay unless "autoPlay" says so.
            val dataOnly = !style.isNullOrEmpty() && style.containsKey("type") && style["type"].toString() == "list"
            // A dotted id is resolved as a path through dataReturn. A map with "webPath" wins,
            // then "path" of the first list entry, and otherwise the value's string form, which is
            // also the result when a cast fails.
            var videoPath = if (item["id"].toString().contains(".")){
                try{
                    //마지막 키값에 데이터가 있는 경우
                    if(dataReturn(mapOf<Any, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument)!!.javaClass.simpleName.contains("LinkedTreeMap") && (dataReturn(mapOf<Any, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as Map<*, *>).containsKey("webPath")) (dataReturn(mapOf<Any, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as Map<*, *>)["webPath"].toString() else {
                        if((dataReturn(mapOf<Any, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*, *>>)[0].containsKey("path")) (dataReturn(mapOf<Any, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*, *>>)[0]["path"].toString() else dataReturn(mapOf<Any, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString()
                    }
                }catch (e : Exception){
                    dataReturn(mapOf<Any, Any>(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString()
                }
            }else{
                try{
                    if(DocumentObject.data[item["id"]]!!.javaClass.simpleName.contains("LinkedTreeMap") && (DocumentObject.data[item["id"]] as Map<*, *>).containsKey("webPath")) (DocumentObject.data[item["id"]] as Map<*, *>)["webPath"].toString() else {
                        if((DocumentObject.data[item["id"]] as List<Map<*, *>>)[0].containsKey("path")) (DocumentObject.data[item["id"]] as List<Map<*, *>>)[0]["path"].toString() else DocumentObject.data[item["id"]].toString()
                    }
                }catch (e:Exception){
                    DocumentObject.data[item["id"]].toString()
                }
            }

            // Check if this is full video path from web, or just partial path
            if (videoPath.isNotEmpty() && videoPath != "[]" && videoPath != "null") {
                if(!videoPath.contains("http")){
                    videoPath = "https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "media.example/") + videoPath
                }
                val mediaItem = MediaItem.fromUri(videoPath)
                // The controller connects asynchronously: the player is set up once it has connected,
                // at once when it already has, instead of blocking the main thread until it does.
                App.controllerFuture.addListener({
                    exoPlayer = App.controllerFuture.get()
                    binding.videoView.setPlayer(exoPlayer)
                    binding.videoView.setControllerShowTimeoutMs(10000)  // 10초
                    binding.videoView.setControllerAutoShow(false)
                    exoPlayer!!.apply {
                        setMediaItem(mediaItem)
                        // A controller that is already playing keeps playing. Otherwise "autoPlay"
                        // decides, and it must be a Boolean or the cast throws; without it, only
                        // non-list rows start.
                        playWhenReady = when {
                            isPlaying == true -> isPlaying
                            option.containsKey("autoPlay") -> (option["autoPlay"] as Boolean)
                            !dataOnly -> true
                            else -> false
                        }
                        // Starts from position 0 of the first item before preparing.
                        seekTo(0, 0)
                        prepare()
                    }

                    exoPlayerSeekTo.asObservable().observeOn(AndroidSchedulers.mainThread())
                        .subscribe{
                            // A positive value is a one-shot seek request. Resetting it to 0 marks it
                            // handled so it is not applied again.
                            if(exoPlayerSeekTo.value > 0){
                                exoPlayer!!.seekTo(exoPlayerSeekTo.value)
                                exoPlayerSeekTo.set(0)
                            }
                        }.addTo(disposable)

                    exoPlayerIsPlaying.asObservable().observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // false is a stop request. Setting it back to true marks it handled.
                            if(exoPlayerIsPlaying.value == false){
                                exoPlayer!!.stop()
                                exoPlayerIsPlaying.set(true)
                            }
                        }.addTo(disposable)

                    // This listener listens for clicks on the fullscreen button
                    val fullButton: View = binding.videoView.findViewById(R.id.exo_fullscreen)
                    RxView.clicks(fullButton).observeOn(AndroidSchedulers.mainThread())
                        .subscribe{
                            if(exoPlayer!= null){
                                interaction.onExoPlayerFullscreenChange(videoPath, exoPlayer!!.currentPosition, exoPlayer!!.isPlaying)
                            }
                        }.addTo(disposable)

                    // A failure in the listener is only logged, so the rest of the row still binds.
                    try{
                        interaction.onSendExoPlayer(exoPlayer!!)
                    }catch (e: Exception){
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                    }
                }, MoreExecutors.directExecutor())

                // Clicks go to the row's own "action" first, then to rowAction. With neither, the
                // video is not clickable.
                if (dataOnly) {
                    binding.videoView.setUseController(false)
                    if (item.containsKey("action")) {
                        RxView.clicks(binding.videoView).observeOn(AndroidSchedulers.mainThread()).subscribe {
                            interaction.onButtonItemClick(
                                item,
                                adapterPosition
                            )
                        }
                            .addTo(disposable)
                    }else if(rowAction.containsKey("action")){
                        RxView.clicks(binding.videoView).observeOn(AndroidSchedulers.mainThread()).subscribe {
                            interaction.onButtonItemClick(
                                rowAction,
                                adapterPosition
                            )
                        }
                            .addTo(disposable)
                    }
                } else {
                    val btnFullscreen = binding.videoView.findViewById<ImageButton>(R.id.exo_fullscreen)
                    btnFullscreen.visibility = View.VISIBLE
                    val fullButton: View = binding.videoView.findViewById(R.id.exo_fullscreen)
                    RxView.clicks(fullButton).observeOn(AndroidSchedulers.mainThread())
                        .subscribe{
                            if(exoPlayer!= null){
                                interaction.onExoPlayerFullscreenChange(videoPath, exoPlayer!!.currentPosition, exoPlayer!!.isPlaying)
                            }
                        }.addTo(disposable)
                }
                // Flex rows take their content width instead of the layout's fixed width.
                if(isFlex){
                    binding.lyConstraint.updateLayoutParams { width = ViewGroup.LayoutParams.WRAP_CONTENT }
                }

                if(item.containsKey("style")){
                    setRowStyle(item, view, "ViewRowListVideoBinding",context, isFlex)
                }

            }else{
                binding.lyConstraint.visibility = View.GONE
                binding.videoView.visibility = View.GONE
            }
        }
    }

    inner class VideoThumbnailViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {

        private var view: View = v
        private val binding = ViewRowSimpleImageThumbnailBinding.bind(itemView)
        private var clickDisposable: Disposable? = null
        private var meta = metaCode

        override fun bind(item: Map<*, *>) {

            val lego = item["lego"] as Map<*, *>
            val options =
                if (lego.containsKey("options")) lego["options"].toMapAny() else emptyMap()

            // An id containing a dot is treated as a data path and resolved; any other id leaves
            // the string empty and result false, so both image views are hidden.
            val isDataPath = item["id"].toString().contains(".")
            var result = false
            var dataString = try {
                if (isDataPath) {
                    val data = dataReturn(
                        emptyMap<Any, Any>(),
                        item["id"].toString(),
                        false,
                        preDocument,
                        inputData,
                        aggregateData,
                        postDocument
                    )!!
                    // result turns true only once the lookup returns non-null; a null makes the !!
                    // throw, and the catch leaves result false.
                    result = true
                    // a single object holds its thumbnail directly, a list holds it in its first entry
                    if (data.javaClass.simpleName.contains("LinkedTreeMap") &&
                        (dataReturn(
                            emptyMap<Any, Any>(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ) as Map<*, *>).containsKey("thumbnail")
                    ) {
                        (dataReturn(
                            emptyMap<Any, Any>(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ) as Map<*, *>)["thumbnail"].toString()
                    } else if ((dataReturn(
                            emptyMap<Any, Any>(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ) as List<Map<*, *>>)[0].containsKey("thumbnail")
                    ) {
                        (dataReturn(
                            emptyMap<Any, Any>(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ) as List<Map<*, *>>)[0]["thumbnail"].toString()
                    } else {
                        // This is reached only for a list whose first entry lacks thumbnail. A map
                        // without thumbnail fails the List cast, and an empty list fails on index
                        // 0; both land in the catch with result false.
                        dataReturn(
                            emptyMap<Any, Any>(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ).toString()
                    }
                } else ""
            } catch (e: java.lang.Exception) {
                Log.e("OhmyBasicMultiAdapter", "datareturn error " + e.stackTraceToString())
                // The fallback string is still passed on as the image path, but result is false,
                // so both views are hidden whatever it holds.
                val fallback = dataReturn(
                    emptyMap<Any, Any>(),
                    item["id"].toString(),
                    false,
                    preDocument,
                    inputData,
                    aggregateData,
                    postDocument
                ).toString()
                result = false
                fallback
            }

            binding.apply {
                if (result) {
                    // "null" and "[]" are the string forms of an absent or empty value, so they
                    // count as empty here; defaultImageUrl replaces them when present.
                    if (dataString.isNullOrEmpty() || dataString == "null" || dataString == "[]") {
                        if (lego.containsKey("defaultImageUrl")) {
                            dataString = lego["defaultImageUrl"].toString()
                            ivSimpleImage.visibility = View.VISIBLE
                            ivVideoIcon.visibility = View.VISIBLE
                        } else {
                            ivSimpleImage.visibility = View.GONE
                            ivVideoIcon.visibility = View.GONE
                        }
                    } else {
                        ivSimpleImage.visibility = View.VISIBLE
                        ivVideoIcon.visibility = View.VISIBLE
                    }
                } else {
                    ivSimpleImage.visibility = View.GONE
                    ivVideoIcon.visibility = View.GONE
                }
                try {
                    var imagePath = dataString
                    if (!imagePath.contains("http")) {
                        val ohmyServiceUrl = appOption.ohmyServiceUrl!!
                        val baseUrl = "https://" +
                            (if (ohmyServiceUrl.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/")
                        imagePath = baseUrl + imagePath
                    }

                    // With the origin option the image keeps its own proportions instead of being
                    // cropped.
                    if (parseBoolean(options["origin"])) {
                        Glide.with(ivSimpleImage)
                            .load(imagePath)
                            .into(ivSimpleImage)
                    } else {
                        // Cropping is also registered for animated WebP drawables, which the plain
                        // centerCrop transform would leave uncropped.
                        Glide.with(ivSimpleImage)
                            .load(imagePath)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(ivSimpleImage)
                    }
                } catch (e: java.lang.Exception) {
                    ivSimpleImage.visibility = View.GONE
                    ivVideoIcon.visibility = View.GONE
                }
                // Flex rows size the image container to its content instead of the layout's width.
                if (isFlex)
                    lySimpleImage.updateLayoutParams {
                        width = WindowManager.LayoutParams.WRAP_CONTENT
                    }
            }

            if (item.containsKey("style")) {
                setRowStyle(
                    item = item,
                    view = this.view,
                    viewBinding = "ViewRowSimpleImageBinding",
                    context = context,
                    isFlex = isFlex
                )
            }

            // The item's own action takes precedence over the adapter-wide rowAction; only one
            // click handler is attached.
            clickDisposable?.dispose()
            clickDisposable = null
            if (item.containsKey("action") == true) {
                // The subscription is added to disposable, so it is released when disposable is
                // disposed.
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The click is reported first, then each entry of chain.send is dispatched
                        // in list order.
                        interaction?.onButtonItemClick(item, adapterPosition)

                        if (item.containsKey("chain")) {
                            val chain = item["chain"] as Map<*, *>
                            if (chain.containsKey("send")) {
                                val send = chain["send"] as List<Map<*, *>>
                                send.forEach {
                                    interaction?.onChain(item, it, adapterPosition)
                                }
                            }
                        }
                    }.also { clickDisposable = it }.addTo(disposable)
            } else if (rowAction.containsKey("action") == true) {
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction?.onButtonItemClick(rowAction, adapterPosition)

                        if (item.containsKey("chain")) {
                            val chain = item["chain"] as Map<*, *>
                            if (chain.containsKey("send")) {
                                val send = chain["send"] as List<Map<*, *>>
                                send.forEach {
                                    interaction?.onChain(item, it, adapterPosition)
                                }
                            }
                        }
                    }.also { clickDisposable = it }.addTo(disposable)
            }
        }
    }

    inner class WebViewHolder(private val context: Activity, v:View): BaseMultiViewHolder<Map<*, *>>(v) {
        val binding = ViewRowRichTextBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        private var sendToJsDisposable: Disposable? = null
        override fun bind(item: Map<*, *>, ) {
            val holder = this
            val lego = item["lego"] as Map<*, *>
            val webViewClient = object : WebViewClient() {}
            val myWebChromeClient = object : WebChromeClient() {}
            binding.tvRichText.setLayerType(View.LAYER_TYPE_NONE, null)
            binding.tvRichText.webViewClient = webViewClient
            binding.tvRichText.webChromeClient = myWebChromeClient
            binding.tvRichText.addJavascriptInterface(AndroidBridge(binding.tvRichText, "${lego["url"]}"),"android")
            binding.tvRichText.isVerticalScrollBarEnabled = true
            binding.tvRichText.settings.let {
                it.defaultTextEncodingName = "UTF-8"
                it.javaScriptEnabled = true
                it.domStorageEnabled = true
                it.setSupportMultipleWindows(true)
                it.javaScriptCanOpenWindowsAutomatically = false
                it.loadWithOverviewMode = true
                it.useWideViewPort = true
                it.builtInZoomControls = false
                it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                it.cacheMode = WebSettings.LOAD_DEFAULT
            }
            binding.tvRichText.isScrollContainer = true
            binding.tvRichText.setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
                if (keyEvent.action != KeyEvent.ACTION_DOWN) return@OnKeyListener false
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (holder.binding.tvRichText.canGoBack()) {
                        holder.binding.tvRichText.goBack()
                    } else {
                        holder.context.onBackPressed()
                    }
                    return@OnKeyListener true
                }
                false
            })

            binding.tvRichText.loadUrl("${lego["url"]}")
            sendToJsDisposable?.dispose()
            var sendToJsSubscription = getWebViewSendToJavaScript().asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.isNotEmpty()) {
                        // Both arguments are passed as quoted JavaScript string literals
                        binding.tvRichText.evaluateJavascript("callToJavascript(${JSONObject.quote("${it["method"]}")},${JSONObject.quote("${it["value"]}")});",null)
                    }
                }

            sendToJsSubscription.addTo(disposable)
            sendToJsDisposable = sendToJsSubscription

            if (isFlex) binding.lyRichText.apply {
                val params = layoutParams as ViewGroup.LayoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = params
            }

            if (item.containsKey("style"))  setRowStyle(item, view,  "ViewRowRichTextBinding", context,isFlex)
            binding.tvRichText.setOnTouchListener(View.OnTouchListener { v, event ->
                holder.binding.root.requestDisallowInterceptTouchEvent(true)
                if(holder.binding.tvRichText.canScrollVertically(-1)==false){
                    holder.binding.root.requestDisallowInterceptTouchEvent(true)
                    return@OnTouchListener false
                }
                if(holder.binding.tvRichText.canScrollVertically(1)==false) {
                    holder.binding.root.requestDisallowInterceptTouchEvent(false)
                    return@OnTouchListener true
                }
                return@OnTouchListener false
            })
        }
    }

    inner class YoutubeViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v) {
        val binding = ViewRowVideoBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        private var playerListener: YouTubePlayerListener? = null
        override fun bind(item: Map<*, *>) {
            try {
                binding.root.visibility = View.VISIBLE
                binding.youtubeSeekbar.progressTintList =
                    ColorStateList.valueOf(Color.RED)
                var listener:YouTubePlayerListener? = null
                val lego = item["lego"] as Map<*, *>
                val playerVars = if (lego.containsKey("options"))
                    lego["options"] as Map<*, *> else emptyMap<String, Any?>()
                var playerChain:MutableMap<String, Any?>

                var seekEnd = 0F
                var seekStart = 0F
                var currentSecond = 0F
                var listenerDuration = Variable(0F)
                val defaultUi = if (lego.containsKey("defaultUi"))
                    lego["defaultUi"] as Boolean
                else false
                val customUi = if (lego.containsKey("customUi"))
                    lego["customUi"] as Map<*, *> else emptyMap<String, Any?>()
                playerChain = if (item.containsKey("chain")) item["chain"] as MutableMap<String, Any?> else mutableMapOf()
                if (lego.containsKey("startTime")) {
                    var startAt = "${lego["startTime"]}"
                    if (startAt.contains(".")) {
                        startAt = "${
                            dataReturn(
                                emptyMap<Any, Any>(),
                                startAt,
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            )
                        }"
                    }
                    var count = 0
                    for (ch in startAt) {
                        if (ch == ':') count++
                    }

                    // "hh:mm:ss" is converted to seconds
                    when (count) {
                        2 -> {
                            val spl = startAt.split(":")
                            seekStart =
                                (spl[0].toInt() * 3600 + spl[1].toInt() * 60 + spl[2].toInt()).toFloat()
                        }

                        else -> {}
                    }
                }
                if (lego.containsKey("endTime")) {
                    var endAt = "${lego["endTime"]}"
                    if (endAt.contains(".")) {
                        endAt = "${
                            dataReturn(
                                emptyMap<Any, Any>(),
                                endAt,
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            )
                        }"
                    }
                    var count = 0
                    for (ch in endAt) {
                        if (ch == ':') count++
                    }
                    when (count) {
                        2 -> {
                            val spl = endAt.split(":")
                            seekEnd =
                                (spl[0].toInt() * 3600 + spl[1].toInt() * 60 + spl[2].toInt()).toFloat()
                        }

                        else -> {}
                    }
                }
                var videoId = ""
                if (lego.containsKey("data")) {
                    videoId = "${lego["data"]}"
                } else if ("${item["id"]}".contains(".")) videoId = "${
                    dataReturn(
                        emptyMap<Any, Any>(),
                        "${item["id"]}",
                        false,
                        preDocument,
                        inputData,
                        aggregateData,
                        postDocument
                    )
                }"
                // Extracts the video id from a YouTube link
                val pattern =
                    Pattern.compile("(?:(?:\\.be\\/|embed\\/|v\\/|\\?v=|\\&v=|\\/videos\\/)|(?:[\\w+]+#\\w\\/\\w(?:\\/[\\w]+)?\\/\\w\\/))([\\w-_]+)")
                val youTubeMatcher = pattern.matcher(videoId)
                while (youTubeMatcher.find()) {
                    videoId = youTubeMatcher.group(1).toString()
                }
                var isFullScreen = false
                if (videoId.isNotEmpty()) {
                    binding.youtubePlayerView.visibility = View.VISIBLE
                    lifecyle!!.addObserver(binding.youtubePlayerView)
                    listener = object : AbstractYouTubePlayerListener() {
                        override fun onReady(youTubePlayer: YouTubePlayer) {
                            if (lego.containsKey("data")) {
                                when ("${lego["data"]}") {
                                    "{{.api.data.data.video}}" -> youTubePlayer.loadVideo(videoId, seekStart)
                                    else -> youTubePlayer.cueVideo(videoId, seekStart)
                                }
                            }
                        }

                        override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                            currentSecond = second
                            if (seekEnd > 0 && seekEnd > seekStart && second > seekEnd) {
                                youTubePlayer.seekTo(seekStart)
                            }
                            playerChain["onCurrentSecond"] = second
                        }

                        override fun onStateChange(
                            youTubePlayer: YouTubePlayer,
                            state: PlayerConstants.PlayerState
                        ) {
                            playerChain["onStateChange"] = "${state}"
                        }

                        override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                            listenerDuration.value = duration
                            playerChain["onVideoDuration"] = duration
                        }
                    }
                    binding.youtubePlayerView.enableAutomaticInitialization = false
                    binding.youtubePlayerView.addYouTubePlayerListener(YoutubeBindListener(lego, Ref.ObjectRef<Variable<Float>>().apply { element = Variable(seekStart) }, Ref.FloatRef().apply { element = seekStart }, this@OhmyBasicMultiAdapter, Ref.FloatRef().apply { element = seekEnd },
                        Ref.ObjectRef<Map<String, Any>>().apply { element = playerChain as Map<String, Any> }, item, this, Ref.FloatRef(), Ref.BooleanRef(), defaultUi, Ref.ObjectRef<String>().apply { element = videoId }, playerVars))
                    val options =
                            IFramePlayerOptions.Builder().controls(0).rel(0)
                                .ivLoadPolicy(0).ccLoadPolicy(0).build()

                    if(defaultUi == true)
                    binding.youtubeSeekbar.visibility = View.GONE

                    try {
                        val previous = playerListener
                        val current: YouTubePlayerListener = listener
                        playerListener = current
                        if (previous == null) {
                            binding.youtubePlayerView.initialize(listener,
                                options
                            )
                        } else {
                            binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                                override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                                    youTubePlayer.removeListener(previous)
                                    youTubePlayer.addListener(current)
                                    current.onReady(youTubePlayer)
                                }
                            })
                        }
                    }catch (e:Exception){
                        Log.e("OhmyBasicMultiAdapter", "${e.stackTraceToString()}")
                    }

                    binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                            try {
                                youtubePlayerView?.addFullscreenListener(object :
                                    FullscreenListener {
                                    override fun onEnterFullscreen(
                                        fullscreenView: View,
                                        exitFullscreen: () -> Unit
                                    ) {
                                        isFullScreen = true
                                    }

                                    override fun onExitFullscreen() {
                                        isFullScreen = false
                                    }
                                })
                            }catch (e:Exception){
                                Log.e("OhmyBasicMultiAdapter", "${e.stackTraceToString()}")
                            }
                        }
                    })
                    try {
                        val fragment =
                            (context as OhmyMultiBasicActivity).supportFragmentManager.findFragmentById(
                                R.id.mainContainer
                            )
                        (fragment as OhmyMultiBasicFragment).setYouTubePlayer(binding.youtubePlayerView)
                    }catch (e:Exception){
                        Log.e("OhmyBasicMultiAdapter", "${e.stackTraceToString()}")
                    }
                } else {
                    binding.youtubePlayerView.visibility = View.GONE
                }


                if (isFlex) binding.lyConstraint.apply {
                    val params = layoutParams as ViewGroup.LayoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }

                if (item.containsKey("style")) setRowStyle(item, view, "ViewRowVideoBinding", context,isFlex)
            }catch (e:Exception){
                binding.root.visibility = View.GONE
                Log.e("OhmyBasicMultiAdapter", "${e.stackTraceToString()}")
            }
        }
    }
}
