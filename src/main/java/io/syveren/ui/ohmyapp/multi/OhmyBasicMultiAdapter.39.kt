/*
 * Adapts rows of a configuration-driven list into RecyclerView view holders, the fullest of which
 * shows a video thumbnail. The thumbnail holder resolves the row's "id" against the document maps
 * held by the adapter (preDocument, inputData, aggregateData, postDocument), picks a thumbnail
 * string from the result, and loads it with Glide. Visibility of the image and video icon depends
 * on whether that lookup succeeded and yielded a usable value. Clicks go to the shared
 * Interaction: the row's own action is sent first, the adapter-wide rowAction is used otherwise,
 * and any chain "send" entries follow. Click subscriptions are replaced on every bind and tied to
 * the adapter's AutoDisposable.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The four document maps, rowAction, isFlex and parentPosition are shared by every holder the
 * adapter creates, so changing inputData or parentPosition affects rows bound afterwards.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    val disposable: AutoDisposable,
    val interaction: Interaction,
    private val preDocument: MutableMap<String, Any>,
    private val isFlex: Boolean,
    var parentPosition: Int?,
    private val aggregateData: MutableMap<String, Any>,
    var inputData: MutableMap<String, Any>,
    private val postDocument: MutableMap<String, Any>,
    private val rowAction: MutableMap<String, Any>,
    val appOption: AppOptions
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * When parentPosition is set it is reported in place of the holder's own adapter position; the
     * unit argument is not read.
     */
    private fun handleButtonClick(
        adapter: OhmyBasicMultiAdapter,
        map: Map<*, *>,
        holder: OhmyBasicMultiAdapter.VarTextViewHolder,
        unit: Unit
    ) {
        adapter.interaction?.onButtonItemClick(map, adapter.parentPosition ?: holder.adapterPosition)
    }

    /**
     * Adds nothing to the base holder, so binding comes entirely from BaseMultiViewHolder.
     */
    inner class VarTextViewHolder(
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v)

    /**
     * Binds the player row layout once at construction and declares no bind override.
     */
    inner class VideoViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {

        private var meta = metaCode
        private var view: View = v

        private val binding = ViewRowExoPlayerBinding.bind(itemView)
    }

    inner class VideoThumbnailViewHolder(
        private val context: Activity,
        v: View
    ) : BaseMultiViewHolder<Map<*, *>>(v) {

        private var view: View = v
        private val binding = ViewRowSimpleImageThumbnailBinding.bind(itemView)
        /**
         * Holds the current click subscription so a recycled holder can drop the previous row's
         * listener before subscribing for the new row.
         */
        private var clickDisposable: Disposable? = null
        private var meta = metaCode

        override fun bind(item: Map<*, *>) {

            val lego = item["lego"] as Map<*, *>
            val options =
                if (lego.containsKey("options")) lego["options"].toMapAny() else emptyMap()

            // Only ids containing a dot are resolved as data paths; any other id yields an empty
            // string and leaves result false, which hides the image.
            val isDataPath = item["id"].toString().contains(".")
            var result = false
            // Each branch calls dataReturn again with the same arguments rather than reusing data,
            // so every call must resolve to the same value.
            var dataString = try {
                if (isDataPath) {
                    val data = dataReturn(
                        emptyMap(),
                        item["id"].toString(),
                        false,
                        preDocument,
                        inputData,
                        aggregateData,
                        postDocument
                    )!!
                    result = true
                    // a single object holds its thumbnail directly, a list holds it in its first entry
                    if (data.javaClass.simpleName.contains("LinkedTreeMap") &&
                        (dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ) as Map<*, *>).containsKey("thumbnail")
                    ) {
                        (dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ) as Map<*, *>)["thumbnail"].toString()
                    } else if ((dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ) as List<Map<*, *>>)[0].containsKey("thumbnail")
                    ) {
                        (dataReturn(
                            emptyMap(),
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ) as List<Map<*, *>>)[0]["thumbnail"].toString()
                    } else {
                        // Reached only when the value is a list whose first entry has no
                        // "thumbnail"; the whole resolved value is then used as text.
                        dataReturn(
                            emptyMap(),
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
                // Any failure lands here, including a null from dataReturn, an empty list on index
                // 0, or a value that is neither a map nor a list failing the List cast.
                Log.e("OhmyBasicMultiAdapter", "datareturn error " + e.stackTraceToString())
                // The value is resolved once more just for the string, but result is forced false,
                // so the images below stay hidden whatever it holds.
                val fallback = dataReturn(
                    emptyMap(),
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
                    // The strings "null" and "[]" count as empty because a null or empty-list
                    // lookup reaches here through toString.
                    if (dataString.isNullOrEmpty() || dataString == "null" || dataString == "[]") {
                        // A defaultImageUrl replaces the empty value and keeps both views visible;
                        // without it the row shows no image.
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
                        // A null ohmyServiceUrl throws here, and the catch below hides both views.
                        val ohmyServiceUrl = appOption.ohmyServiceUrl!!
                        val baseUrl = "https://" +
                            (if (ohmyServiceUrl.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/")
                        imagePath = baseUrl + imagePath
                    }

                    // With the "origin" option the image loads at its own framing; otherwise it is
                    // center-cropped, and animated WebP drawables get the same crop through the
                    // optional transform.
                    if (parseBoolean(options["origin"])) {
                        Glide.with(ivSimpleImage)
                            .load(imagePath)
                            .into(ivSimpleImage)
                    } else {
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
                    // Loading errors that surface synchronously hide the thumbnail and the icon
                    // together, so the icon never shows without its image.
                    ivSimpleImage.visibility = View.GONE
                    ivVideoIcon.visibility = View.GONE
                }
                // In flex layouts the container wraps its content instead of keeping its layout
                // width.
                if (isFlex)
                    lySimpleImage.updateLayoutParams {
                        width = WindowManager.LayoutParams.WRAP_CONTENT
                    }
            }

            // Styling is applied only when the row carries a "style" entry, using the simple-image
            // binding name together with this holder's root view.
            if (item.containsKey("style")) {
                setRowStyle(
                    item = item,
                    view = this.view,
                    binding = "ViewRowSimpleImageBinding",
                    context = context,
                    flexWidth = isFlex
                )
            }

            // Disposing first prevents a recycled holder from firing the previous row's action on
            // top of the new one.
            clickDisposable?.dispose()
            clickDisposable = null
            // The row's own action wins; the adapter-wide rowAction applies only to rows that have
            // no action of their own.
            if (item.containsKey("action") == true) {
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // adapterPosition is read at click time, so it reflects the holder's
                        // current position rather than the one it had when bound.
                        interaction?.onButtonItemClick(item, adapterPosition)

                        // Each map in chain "send" triggers one onChain call, in list order, after
                        // the button click has been delivered.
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
                // Same subscription pattern as above, but rowAction is sent as the clicked item
                // while chain entries still come from the row itself.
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


}
