package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.view.View
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import io.syveren.App
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.isOhmyapp
import io.syveren.utils.setRowStyle
import io.syveren.utils.toJsonObject
import org.json.JSONObject

class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    internal val interaction: Interaction,
    private val metaCode: String,
    private val rowList: List<Map<*, *>>,
    private val metaData: Map<*, *>,
    private val data: Map<*, *>,
    private val parentPosition: Int? = null,
    private val preDocument: MutableMap<String, Any> = mutableMapOf(),
    private val isFlex: Boolean = false,
    private val postDocument: MutableMap<String, Any> = mutableMapOf(),
    private val rowAction: MutableMap<String, Any> = mutableMapOf(),
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {
    companion object {
        const val TAG: String = "CrudAdapter"
        /**
         * Only fine location is listed, so coarse-only access is not enough to create a
         * GpsTracker.
         */
        private val REQUIRED_PERMISSIONS = arrayOf("android.permission.ACCESS_FINE_LOCATION")
    }

    inner class FailViewHolder(
        private val context: Context,
        v: View
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private var view: View = v

        /**
         * Shows a fixed "Error!" text whatever the row holds. Row styling is applied only when the
         * row has a "style" key.
         */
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

    private var surveyIndex = 0

    internal val appOption = App.appOptions
    var lastCheckedPosition = Variable(0)
    var exoPlayerSeekTo = Variable(0L)
    var exoPlayerIsPlaying = Variable(true)
    var scrollToPosition = Variable(0)
    var inputData: MutableMap<String, Any> = mutableMapOf()
    /**
     * Under isOhmyapp(), a blank ohmyServiceUrl selects the ohmy credentials and any other value
     * selects the standard ones. ohmyServiceUrl must be non-null here, and ohmyToken too when the
     * URL is blank, or construction throws.
     */
    val token: String = if (isOhmyapp()) {
        if (appOption.ohmyServiceUrl!!.isBlank()) {
            appOption.ohmyToken!!
        } else {
            appOption.token
        }
    } else {
        appOption.token
    }
    /**
     * Uses the same branching as token, so the user info always comes from the same source as the
     * token.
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
     * Evaluated once, when the adapter is constructed. If the permission is granted later,
     * gpsTracker stays null for this adapter's lifetime, so users must handle null.
     */
    private val gpsTracker: GpsTracker? = if (allPermissionsGranted()) { // GPS 위치 불러오기
        GpsTracker(context)
    } else {
        null
    }

    /**
     * Each adapter position maps one-to-one onto rowList, and onBindViewHolder indexes it
     * directly.
     */
    override fun getItemCount() = rowList.size

    var exoPlayer: MediaController? = null
    override fun onBindViewHolder(holder: OhmyCrudViewHolder<*>, position: Int) {
        val rowData = rowList[position]
        // This is a statement, not an exhaustive match. A holder type missing from this list is
        // silently left unbound, so each new view holder must be added here.
        when (holder) {
            is FailViewHolder -> {
                holder.bind(rowData)
            }
            is TextViewHolder -> holder.bind(rowData)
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
            is RadioViewHolder -> holder.bind(rowData)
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
}
