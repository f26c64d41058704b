/*
 * Binds video rows in a RecyclerView. Each row map names a data id, which is resolved to a media
 * path either from the three maps given to the adapter (through dataReturn) or from
 * DocumentObject.data. The path is turned into an https URL and loaded into the shared
 * MediaController from App.controllerFuture. Player setup runs only once that future completes;
 * the seek, stop and fullscreen subscriptions made at that point are all added to the given
 * AutoDisposable. The row's "lego" type decides whether the view is a tappable item without
 * controls or a full player. A path that cannot be resolved hides the row.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.view.updateLayoutParams
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import com.google.common.util.concurrent.MoreExecutors
import com.jakewharton.rxbinding3.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.dataReturn
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Holds the maps that dotted ids are resolved against. rowAction is the fallback click action for
 * list-type rows whose item has no "action" of its own.
 */
class OhmyBasicMultiAdapter(private val context: Activity,
                            val disposable: AutoDisposable,
                            val interaction: Interaction,
                            private val preDocument: MutableMap<String, Any>,
                            private val isFlex:Boolean,
                            var inputData: MutableMap<String, Any>,
                            private val postDocument: MutableMap<String, Any>,
                            private val rowAction: MutableMap<String, Any>,
                            val appOption: AppOptions,
): RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>(){

    companion object

    /**
     * Set on each bind from App.controllerFuture once that future has completed.
     */
    var exoPlayer : MediaController? = null

    // Video Player =============================================================================================================================================
    inner class VideoViewHolder(private val context: Activity,
                                        private var view: View,
                                        private val binding: ViewRowExoPlayerBinding,
    ): BaseMultiViewHolder<Map<*, *>>(view) {

        /**
         * Expects item["lego"] to be a non-null map, because the cast on the next line throws
         * otherwise. A "lego" whose "type" is "list" marks a data-only row.
         */
        override fun bind(item: Map<*, *>) {
            var style = item["lego"] as Map<*, *>
            var option = if(style.containsKey("options")) style["options"] as Map<*, *> else mapOf<String, Any>()
            val dataOnly = !style.isNullOrEmpty() && style.containsKey("type") && style["type"].toString() == "list"
            // An id that contains a dot is resolved through dataReturn against preDocument,
            // inputData and postDocument. Any other id is looked up directly in
            // DocumentObject.data.
            var videoPath = if (item["id"].toString().contains(".")){
                // The resolved value is read in this order: a Gson LinkedTreeMap with "webPath"
                // gives that value, a list whose first map has "path" gives that, and anything
                // else gives its toString. For example, {webPath=v/a.mp4} gives "v/a.mp4", and
                // [{path=b.mp4}] gives "b.mp4".
                try{
                    //마지막 키값에 데이터가 있는 경우
                    if(dataReturn(mapOf(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument)!!.javaClass.simpleName.contains("LinkedTreeMap") && (dataReturn(mapOf(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as Map<*, *>).containsKey("webPath")) (dataReturn(mapOf(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as Map<*, *>)["webPath"].toString() else {
                        if((dataReturn(mapOf(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*, *>>)[0].containsKey("path")) (dataReturn(mapOf(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument) as List<Map<*, *>>)[0]["path"].toString() else dataReturn(mapOf(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString()
                    }
                }catch (e : Exception){
                    // Reached when a cast fails, the list is empty or the value is null. A plain
                    // string such as "c.mp4" fails the List cast and ends up here unchanged, while
                    // a null value becomes "null".
                    dataReturn(mapOf(), item["id"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString()
                }
            }else{
                // Uses the same order as the dotted branch, applied to DocumentObject.data.
                try{
                    if(DocumentObject.data[item["id"]]!!.javaClass.simpleName.contains("LinkedTreeMap") && (DocumentObject.data[item["id"]] as Map<*, *>).containsKey("webPath")) (DocumentObject.data[item["id"]] as Map<*, *>)["webPath"].toString() else {
                        if((DocumentObject.data[item["id"]] as List<Map<*, *>>)[0].containsKey("path")) (DocumentObject.data[item["id"]] as List<Map<*, *>>)[0]["path"].toString() else DocumentObject.data[item["id"]].toString()
                    }
                }catch (e:Exception){
                    // A key that is missing from DocumentObject.data yields "null", which the
                    // check below treats as no video, so the row is hidden.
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
                    // get() does not block here, because this listener runs only after the future
                    // has completed. With directExecutor it runs on the completing thread, or at
                    // once if the future is already done.
                    exoPlayer = App.controllerFuture.get()
                    binding.videoView.setPlayer(exoPlayer)
                    binding.videoView.setControllerShowTimeoutMs(10000)  // 10초
                    binding.videoView.setControllerAutoShow(false)
                    exoPlayer!!.apply {
                        setMediaItem(mediaItem)
                        // A player that reports playing keeps playing. Otherwise an explicit
                        // "autoPlay" option wins, and failing that only non-list rows start on
                        // their own. For example, a list row with no options gets false.
                        playWhenReady = when {
                            isPlaying == true -> isPlaying
                            option.containsKey("autoPlay") -> (option["autoPlay"] as Boolean)
                            !dataOnly -> true
                            else -> false
                        }
                        // Moves to the first media item at position 0, before prepare loads the
                        // new item.
                        seekTo(0, 0)
                        prepare()
                    }

                    // A positive seek request is applied once, then reset to 0 so the same value
                    // is not applied again.
                    exoPlayerSeekTo.asObservable().observeOn(AndroidSchedulers.mainThread())
                        .subscribe{
                            if(exoPlayerSeekTo.value > 0){
                                exoPlayer!!.seekTo(exoPlayerSeekTo.value)
                                exoPlayerSeekTo.set(0)
                            }
                        }.addTo(disposable)

                    // A false value stops the player and is then set back to true, so each stop
                    // request acts once.
                    exoPlayerIsPlaying.asObservable().observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if(exoPlayerIsPlaying.value == false){
                                exoPlayer!!.stop()
                                exoPlayerIsPlaying.set(true)
                            }
                        }.addTo(disposable)

                    // This listener listens for clicks on the fullscreen button
                    val fullButton: View = binding.videoView.findViewById(R.id.exo_fullscreen)
                    // The fullscreen handler passes the resolved URL, the current position and the
                    // play state, so the fullscreen view can carry on from the same point.
                    RxView.clicks(fullButton).observeOn(AndroidSchedulers.mainThread())
                        .subscribe{
                            if(exoPlayer!= null){
                                interaction.onExoPlayerFullscreenChange(videoPath, exoPlayer!!.currentPosition, exoPlayer!!.isPlaying)
                            }
                        }.addTo(disposable)

                    // Exceptions thrown by onSendExoPlayer are logged here rather than thrown out
                    // of the future's listener.
                    try{
                        interaction.onSendExoPlayer(exoPlayer!!)
                    }catch (e: Exception){
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                    }
                }, MoreExecutors.directExecutor())

                // Data-only rows hide the player controls. A tap on the video runs the item's own
                // "action" when it has one, and otherwise the row-level action. With neither, taps
                // do nothing.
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
                    // Non-list rows show the fullscreen button and connect it here as well,
                    // without waiting for the controller. The handler checks that exoPlayer is
                    // non-null, since it may not have been set yet.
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
                // In flex layouts the container takes its content's width instead of the width
                // from the layout file.
                if(isFlex){
                    binding.lyConstraint.updateLayoutParams { width = ViewGroup.LayoutParams.WRAP_CONTENT }
                }

                if(item.containsKey("style")){
                    // Applies the row's "style" entries to the whole item view.
                    setRowStyle(item, view, "ViewRowListVideoBinding",context, isFlex)
                }

            }else{
                // An empty path, "[]" or "null" hides both the container and the player, and no
                // controller listener is registered.
                binding.lyConstraint.visibility = View.GONE
                binding.videoView.visibility = View.GONE
            }
        }
    }

}
