/*
 * Binds a video row on the edit screen from a row description map. The holder resolves a media
 * path from either the adapter's data map or dataReturn, turns a relative path into a full https
 * address, and hands it to the app-wide media controller once that controller has connected.
 * Per-bind subscriptions (seek and stop requests, fullscreen and row taps) go into one
 * CompositeDisposable that is cleared at the start of each bind. The last bound controller is kept
 * in exoPlayer, which those subscriptions and click handlers read.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import com.google.common.util.concurrent.MoreExecutors
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.dataReturn
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Adapter for the edit screen's rows; a row's media path comes from data, preDocument, inputData
 * and postDocument, and taps go out through interaction.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val data: Map<*, *>,
    private val preDocument: MutableMap<String, Any>,
    private val isFlex: Boolean,
    private val postDocument: MutableMap<String, Any>,
    private val rowAction: MutableMap<String, Any>,
    private val appOption: AppOptions
    ) :
        RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {
    companion object
    /**
     * Set on every bind to the shared controller, so every holder of this adapter reads the same
     * instance; it stays null until the first connection completes.
     */
    var exoPlayer: MediaController? = null
    inner class VideoViewHolder(
        private val context: Context,
        private var view: View,
        private val binding: ViewRowExoPlayerBinding):
        OhmyCrudViewHolder<Map<*, *>>(binding.root) {
        /**
         * Cleared at each bind so a recycled holder drops the previous item's subscriptions; it is
         * also added to the adapter's disposable so all of it is disposed together.
         */
        private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }
        override fun bind(item: Map<*, *>) {
            bindDisposables.clear()
            // A row without a "lego" map fails this cast and throws out of bind.
            val legoObj = item["lego"] as Map<*, *>
            val styleData: Map<*, *>
            if (legoObj.containsKey("options")) {
                styleData = legoObj["options"] as Map<*, *>
            } else {
                styleData = emptyMap<Any?, Any?>()
            }
            // True only when "type" renders exactly as "list"; any other or missing type is a
            // single video.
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
            // An id containing a dot is resolved through dataReturn against the documents; a plain
            // id is looked up directly as a key of data.
            if (item["id"].toString().contains(".")) {
                try {
                    // Each branch calls dataReturn again for the same id. A null result fails the
                    // !! and lands in the catch, which yields "null".
                    if (dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        )!!.javaClass.simpleName.contains("LinkedTreeMap")
                        && (dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) as Map<*, *>).containsKey("webPath")
                    ) {
                        // The map case applies only when the runtime class name contains
                        // LinkedTreeMap and the map has "webPath"; other map types go on to the
                        // list cast.
                        strData = (dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) as Map<*, *>)["webPath"].toString()
                    } else if ((dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) as List<Map<*, *>>)[0].containsKey("path")
                    ) {
                        // Taking element 0 means a list with several files plays only the first
                        // one.
                        strData = (dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ) as List<Map<*, *>>)[0]["path"].toString()
                    } else {
                        strData = dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ).toString()
                    }
                } catch (e: java.lang.Exception) {
                    // Reached when the value is not a list of maps or the list is empty. For
                    // example, the String "videos/a.mp4" fails the List cast and falls through
                    // unchanged.
                    strData = dataReturn(
                        emptyMap(),
                        item["id"].toString(),
                        preDocument = preDocument,
                        inputData = inputData,
                        postDocument = postDocument
                    ).toString()
                }
            } else {
                try {
                    // Same resolution order as the dotted branch, applied to data[item["id"]].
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
            // These guards reject an empty string, an empty list rendered as "[]" and a null
            // rendered as "null". Such rows hide their views instead of loading media.
            if (strData.isNotEmpty() && strData != "[]" && strData != "null") {
                if (!strData.contains("http")) {
                    strData = "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.example/") + strData
                }

                var mediaItem = MediaItem.fromUri(strData)
                // The controller connects asynchronously: the player is set up once it has connected,
                // at once when it already has, instead of blocking the main thread until it does.
                App.controllerFuture.addListener({
                    // get() does not block here, because the listener runs only after the future
                    // is complete.
                    val controller = App.controllerFuture.get()
                    binding.videoView.player = controller
                    binding.videoView.controllerShowTimeoutMs = 10000
                    binding.videoView.controllerAutoShow = false
                    controller.setMediaItem(mediaItem)
                    // If the controller is already playing, play stays on. Otherwise an "autoPlay"
                    // option decides, and it must be a Boolean or the cast throws. With no option,
                    // list videos wait and single videos start. For example, an idle list video
                    // without autoPlay gets false.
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
                    // The position resets to the start of item 0 before prepare, so a reused
                    // controller does not resume the previous item's position.
                    controller.seekTo(0, 0)
                    controller.prepare()
                    exoPlayer = controller

                    // A positive value is a one-shot seek request. Setting it back to 0 emits
                    // again, but the > 0 guard makes that second emission do nothing.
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
                            // False acts as a one-shot stop request. Resetting to true emits again
                            // and passes the guard without effect.
                            if(!exoPlayerIsPlaying.value){
                                exoPlayer!!.stop()
                                exoPlayerIsPlaying.set(true)
                            }
                        }.let { bindDisposables.add(it) }

                    binding.videoView.findViewById<View>(R.id.exo_fullscreen).clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (exoPlayer != null) {
                            // Reports the path with the controller's current position and play
                            // state.
                            interaction.onExoPlayerFullscreenChange(strData, exoPlayer!!.currentPosition, exoPlayer!!.isPlaying)
                        }
                    }.let { bindDisposables.add(it) }

                    try{
                        // A failing receiver is only logged, so the rest of the bind still runs.
                        interaction.onSendExoPlayer(exoPlayer!!)
                    }catch (e : Exception){
                        Log.e("CrudAdapter", e.stackTraceToString())
                    }
                }, MoreExecutors.directExecutor())

                //full screen player select
                if(isListVideo){
                    //background 클릭시 full screen
                    binding.videoView.useController = false
                    // List videos hide the controls, and a tap anywhere on the player runs the
                    // row's own "action". Without one, the adapter-wide rowAction is used. With
                    // neither, the tap does nothing.
                    if(item.containsKey("action")){
                        binding.videoView.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                            // adapterPosition is read when the click happens, not when the item is
                            // bound.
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
                        // Single videos open fullscreen only through the player's fullscreen
                        // button.
                        if (exoPlayer != null) {
                            interaction.onExoPlayerFullscreenChange(strData, exoPlayer!!.currentPosition, exoPlayer!!.isPlaying)
                        }
                    }.let { bindDisposables.add(it) }
                }

                //Responsive part
                if (isFlex) {
                    // In flex layouts the container's width is changed to wrap content.
                    binding.lyConstraint.let {
                        it.updateLayoutParams<ViewGroup.LayoutParams> {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                }

                // Row styling is applied only when the item carries a "style" entry, and it is
                // applied to the view passed into this holder.
                if (item.containsKey("style")) {
                    Log.e("CrudAdapter", "edit video read style")
                    item.setRowStyle(
                        view,
                        "ViewRowListVideoBinding",
                        context,
                        isFlex
                    )
                }

            } else {
                // Both the container and the player are hidden, so a row without media takes no
                // space.
                binding.lyConstraint.visibility = View.GONE
                binding.videoView.visibility = View.GONE
            }
        }
    }
}
