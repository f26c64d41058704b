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
import io.syveren.AppOptions
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import org.json.JSONObject

/**
 * Adapter over a list of maps. It also holds playback, tournament, survey and tab state as fields,
 * which view holders can read and replace through the getters and setters below.
 */
class OhmyBasicMultiAdapter(private val context: Activity, private val metaCode: String, private val list: List<Map<*, *>>, val disposable: AutoDisposable, val interaction: Interaction, private val preDocument: Map<String, Any?> = mutableMapOf<String, Any?>(), private val isFlex: Boolean = false, var parentPosition: Int? = null, private val aggregateData: Map<String, Any?> = mutableMapOf<String, Any?>(), private var inputData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(), private val crudData: Map<String, Any?> = mutableMapOf<String, Any?>(), var isFloating: Boolean = false, val lifecyle: Lifecycle? = null, private val isSwipe: Boolean = false, private val postDocument: Map<String, Any?> = mutableMapOf<String, Any?>(), private val rowAction: Map<String, Any?> = mutableMapOf<String, Any?>(), private val isTab: Boolean = false) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
  private val appOption: AppOptions = App.appOptions
  private var timeLoopPosition: Variable<Int> = Variable(0);
  private var timeJump: Variable<Int> = Variable(0)
  private var speedRate: Variable<Double> = Variable(1.0)
  private var timeLoop: Variable<Boolean> = Variable(false)
  private var chainYoutubeId: Variable<String> = Variable("")
  private var timeValueId: Variable<String> = Variable("")
  private var timeValueStart: Variable<Int> = Variable(0)
  private var timeValueEnd: Variable<Int> = Variable(0)
  private var scrollToPosition: Variable<Int> = Variable(0)
  private var youtubePlayer: YouTubePlayer? = null
  private var youtubePlayerView: YouTubePlayerView? = null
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
  private var tournamentSelect: List<Map<String, Any?>> = mutableListOf()
  private var tournamentRoundResult: List<Map<String, Any?>> = mutableListOf()
  private var tournamentResult: Map<String, Any?> = mutableMapOf<String, Any?>()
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
  lateinit var shuffled: List<Map<String, Any?>>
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
  private var isYoutubePlaying: Boolean = true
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

  fun setTournamentSelect(data: List<Map<String, Any?>>) {
    this.tournamentSelect = data
  }

  fun getTournamentSelect(): List<Map<String, Any?>> {
    return this.tournamentSelect
  }

  fun setTournamentRoundResult(data: List<Map<String, Any?>>) {
    this.tournamentRoundResult = data
  }

  fun getTournamentRoundResult(): List<Map<String, Any?>> {
    return this.tournamentRoundResult
  }

  fun setTournamentResult(data: Map<String, Any?>) {
    this.tournamentResult = data
  }

  fun getTournamentResult(): Map<String, Any?> {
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

}
