package io.syveren.ui.ohmyapp

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import io.syveren.R
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.adapter.RowAdapter
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

/**
 * Rows of one record (a card, a detail page, a dialog): each map of list is one row, shown by the
 * row holders of RowAdapter with parentItem as the record's data. Video rows get a YoutubeViewHolder
 * that plays the lego's start/end range and sends its chain. inputData is one map shared with
 * every row; setInputData and the inputData setter add entries to it and redraw the rows.
 *
 * Callers name the same arguments in three ways, hence the secondary constructors: the list/card
 * form (list, parentItem, parentPosition, isRecyclable), the detail form (items, data,
 * lifecycleScope) and the multi form (metaCodeRow, multi, metaItem, callerId, showImagePreview,
 * pre, post).
 */
open class OhmyBasicRowAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val metaData: Map<*, *> = mapOf<Any, Any>(),
    private val list: List<Map<*, *>> = emptyList(),
    private val parentItem: Map<*, *> = mapOf<Any, Any>(),
    private val disposable: AutoDisposable,
    val interaction: Interaction,
    private val parentPosition: Int = 0,
    private val isRecyclable: Boolean = false,
    private val isFlex: Boolean = false,
    private val isReply: Boolean = false,
    inputData: Map<String, Any?>? = null,
    private val preDocument: Map<String, Any?> = mutableMapOf(),
    private val lifecycle: Lifecycle? = null,
    private val postDocument: Map<String, Any?> = mutableMapOf(),
    private val refMultiData: Map<String, Any?> = mutableMapOf(),
    private val rowAction: Map<String, Any?> = mutableMapOf(),
    private val rootData: Map<String, Any?> = mutableMapOf(),
    preInput: Map<String, Any?>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(
        context: Activity,
        metaCode: String,
        metaData: Map<*, *>,
        items: List<Map<*, *>>,
        data: Map<*, *>,
        disposable: AutoDisposable,
        interaction: Interaction,
        position: Int,
        clickable: Boolean,
        lifecycleScope: Lifecycle
    ) : this(context, metaCode, metaData, items, data, disposable, interaction, position, clickable, lifecycle = lifecycleScope)

    constructor(
        context: Activity,
        metaCodeRow: String,
        multi: Map<*, *>,
        list: List<Map<*, *>>,
        metaItem: Map<*, *>,
        disposable: AutoDisposable,
        interaction: Interaction,
        callerId: Int,
        showImagePreview: Boolean,
        inputData: Map<String, Any?>? = null,
        pre: Map<String, Any?>,
        lifecycle: Lifecycle?,
        post: Map<String, Any?>,
        rowAction: Map<String, Any?> = mutableMapOf(),
        layoutType: String = "",
        layoutData: Map<*, *> = mapOf<Any, Any>()
    ) : this(
        context, metaCode = metaCodeRow, metaData = multi, list = list, parentItem = metaItem, disposable = disposable,
        interaction = interaction, parentPosition = callerId, isRecyclable = showImagePreview, inputData = inputData,
        preDocument = pre, lifecycle = lifecycle, postDocument = post, rowAction = rowAction
    )

    /**
     * The map every row reads and writes. A mutable map handed in by the caller is shared as is,
     * so the caller sees what the rows enter.
     */
    @Suppress("UNCHECKED_CAST")
    private val rowInputData: MutableMap<String, Any> =
        ((inputData ?: preInput) as? MutableMap<String, Any>)?.takeIf { runCatching { it.putAll(it) }.isSuccess }
            ?: (inputData ?: preInput ?: emptyMap()).filterValues { it != null }.toMutableMap() as MutableMap<String, Any>

    @Suppress("UNCHECKED_CAST")
    private val rows = RowAdapter(
        context,
        metaCode,
        metaData,
        list,
        parentItem,
        disposable,
        interaction,
        parentPosition,
        isRecyclable,
        isFlex,
        preDocument = preDocument as Map<String, Any>,
        inputData = rowInputData
    )

    /**
     * The lifecycle the video rows follow: the one given, else the host activity's.
     */
    val lifecyle: Lifecycle
        get() = lifecycle ?: (context as LifecycleOwner).lifecycle

    /**
     * Assigning adds the entries to the shared row map (it is never replaced, so rows built before
     * keep seeing it) and redraws the rows.
     */
    var inputData: MutableMap<*, *>
        get() = rowInputData
        set(value) {
            setInputData(value.entries.associate { it.key.toString() to it.value })
        }

    @JvmName("setInputDataFrom")
    fun setInputData(inputData: Map<String, Any?>) {
        inputData.forEach { (key, value) ->
            if (value == null) rowInputData.remove(key) else rowInputData[key] = value
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.itemCount

    override fun getItemViewType(position: Int): Int = rows.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == RowAdapter.video) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_row_video, parent, false)
            return YoutubeViewHolder(itemView)
        }
        return rows.onCreateViewHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is YoutubeViewHolder -> holder.bind(list[position])
            is RowViewHolder<*> -> rows.onBindViewHolder(holder as RowViewHolder<Map<*, *>>, position)
        }
    }

    /**
     * A YouTube row. The lego gives the video ("data", or the record's field named by "id"), the
     * range to loop ("startTime"/"endTime" as hh:mm:ss), "defaultUi", "options" (autoPlay) and the
     * row's "chain" to send while playing.
     */
    inner class YoutubeViewHolder(v: View) : OhmyBasicRowViewHolder<Map<*, *>>(v) {
        val binding: ViewRowVideoBinding = ViewRowVideoBinding.bind(v)
        // The player view can be initialized once; a rebind of the same holder keeps its player.
        private var isInitialized = false
        private val chain = Ref.ObjectRef<Map<String, Any>>()
        private val startTime = Ref.FloatRef()
        private val endTime = Ref.FloatRef()
        private val videoId = Ref.ObjectRef<String>()
        private val boundItem = Ref.ObjectRef<Map<*, *>>()

        private fun seconds(value: Any?): Float {
            var text = "$value"
            if (text.contains(".")) {
                text = "${dataReturn(parentItem, text, false, preDocument, rowInputData, postDocument = postDocument)}"
            }
            val spl = text.split(":")
            return if (spl.size == 3) {
                (spl[0].toInt() * 3600 + spl[1].toInt() * 60 + spl[2].toInt()).toFloat()
            } else 0F
        }

        override fun bind(item: Map<*, *>) {
            try {
                binding.root.visibility = View.VISIBLE
                binding.youtubeSeekbar.progressTintList = ColorStateList.valueOf(Color.RED)
                val lego = item["lego"] as Map<*, *>
                val options = if (lego.containsKey("options")) lego["options"] as Map<out Any, Any> else emptyMap<String, Any>()
                val defaultUi = if (lego.containsKey("defaultUi")) lego["defaultUi"] as Boolean else false
                @Suppress("UNCHECKED_CAST")
                chain.apply {
                    element = if (item.containsKey("chain")) item["chain"] as Map<String, Any> else mapOf()
                }
                startTime.element = if (lego.containsKey("startTime")) seconds(lego["startTime"]) else 0F
                endTime.element = if (lego.containsKey("endTime")) seconds(lego["endTime"]) else 0F
                boundItem.element = item

                var source = if (lego.containsKey("data")) "${lego["data"]}"
                else if ("${item["id"]}".contains(".")) "${dataReturn(parentItem, "${item["id"]}", false, preDocument, rowInputData, postDocument = postDocument)}"
                else "${parentItem[item["id"]]}"
                val matcher = Pattern.compile("(?:(?:\\.be\\/|embed\\/|v\\/|\\?v=|\\&v=|\\/videos\\/)|(?:[\\w+]+#\\w\\/\\w(?:\\/[\\w]+)?\\/\\w\\/))([\\w-_]+)").matcher(source)
                while (matcher.find()) {
                    source = matcher.group(1).toString()
                }
                if (source.isEmpty() || source == "null") {
                    binding.youtubePlayerView.visibility = View.GONE
                    if (isInitialized) binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                            youTubePlayer.pause()
                        }
                    })
                    return
                }
                videoId.element = source
                binding.youtubePlayerView.visibility = View.VISIBLE
                if (isInitialized) {
                    binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                            youTubePlayer.cueVideo(videoId.element, startTime.element)
                        }
                    })
                    return
                }
                lifecyle.addObserver(binding.youtubePlayerView)
                val listener = YoutubePlayerEventListener(
                    Ref.FloatRef(),
                    startTime,
                    endTime,
                    chain,
                    boundItem,
                    this,
                    this@OhmyBasicRowAdapter,
                    Ref.FloatRef(),
                    Ref.BooleanRef(),
                    defaultUi,
                    videoId,
                    options
                )
                binding.youtubePlayerView.enableAutomaticInitialization = false
                binding.youtubePlayerView.initialize(listener, IFramePlayerOptions.Builder().controls(0).build())
                isInitialized = true
            } catch (e: Exception) {
                Log.e("BasicRowAdapter", e.stackTraceToString())
                binding.root.visibility = View.GONE
            }
        }
    }
}
