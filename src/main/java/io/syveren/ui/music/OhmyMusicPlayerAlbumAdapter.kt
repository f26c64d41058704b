/*
 * Adapts a list of album maps into rows that show a cover, a title and a track count, and it
 * forwards row taps to an Interaction. Every view type inflates view_album into the same holder.
 * Each holder subscribes once to its root clicks in init and adds that subscription to the shared
 * AutoDisposable. bind loads the cover through Glide, sets the text, and records the item, so a
 * click reports the map that was bound last.
 */
package io.syveren.ui.music

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewAlbumBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.parseInt
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Rows follow the order of items, and getItemCount is its size.
 */
class OhmyMusicPlayerAlbumAdapter (private val context: Context,
                                   private val disposable: AutoDisposable,
                                   private val items: List<Map<*, *>>,
                                   private var interaction: Interaction
): RecyclerView.Adapter<OhmyMusicPlayerAlbumViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "OhmyMusicPlayerAlbumAdapter"
    }
    /**
     * Read once when the adapter is built; its ohmyServiceUrl forms the host for relative cover
     * paths.
     */
    private val appOption = App.appOptions
    /**
     * Wraps a row index and starts at 0.
     */
    var lastCheckedPosition: Variable<Int> = Variable(0)

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: OhmyMusicPlayerAlbumViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    /**
     * getItemViewType is not overridden, so viewType is 0 and the else branch runs; both branches
     * build the same holder in any case.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyMusicPlayerAlbumViewHolder<Map<*, *>> {
        return if (viewType == 1) {
           OhmyMusicPlayerAlbumItemViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_album, parent, false)
            )
        } else {
            OhmyMusicPlayerAlbumItemViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_album, parent, false)
            )
        }
    }



    /**
     * Inner class so that it can reach the adapter's interaction and disposable.
     */
    inner class OhmyMusicPlayerAlbumItemViewHolder(private val context: Context, v: View) : OhmyMusicPlayerAlbumViewHolder<Map<*, *>>(v) {
        private val binding = ViewAlbumBinding.bind(itemView)
        private var view = v
        /**
         * Null until the first bind; a click before that does nothing.
         */
        private var boundItem: Map<*, *>? = null

        init {
            // One click subscription per row, kept until the adapter's disposable is cleared.
            binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                boundItem?.let { interaction.onFeedItemClick(it) }
            }.addTo(disposable)
        }

        override fun bind(item: Map<*, *>) {
            try {
                if (item["photo"].toListOfMaps()[0]["path"].toString().contains("http")) {
                    Glide.with(view).load(item["photo"].toListOfMaps()[0]["path"].toString())
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(
                            binding.ivAlbum
                        )
                } else {
                    // Relative paths are served from the configured service host, or the default one
                    Glide.with(view).load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "cdn.service.example/") + item["photo"].toListOfMaps()[0]["path"])
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(
                            binding.ivAlbum
                        )
                }
                // Clips the cover to its view outline; this is skipped when building the load
                // above threw.
                binding.ivAlbum.clipToOutline = true
            } catch (e: Exception) {
                // Reached for an empty or missing photo list or a null ohmyServiceUrl; the title
                // and count are still set below.
                Log.e(TAG, e.stackTraceToString())
            }
            binding.tvTitle.text = item["title"].toString()
            // The count is item["track"] passed through parseInt and placed in the
            // str_tracks_count format, so a value of 12 fills its placeholder with 12.
            binding.tvCount.text = String.format(context.resources.getString(R.string.str_tracks_count), item["track"].parseInt())

            // A row click passes the most recently bound item.
            boundItem = item

        }
    }
}
