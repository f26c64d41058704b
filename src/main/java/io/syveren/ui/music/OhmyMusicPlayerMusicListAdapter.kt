/*
 * Shows a list of loosely typed maps in a RecyclerView as a music list. Maps with an albumTitle
 * key become bold heading rows, and every other map becomes a track row with album art, title,
 * artist and a like toggle. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder passes the map at that position to the holder's
 * bind. Track rows report taps and like changes through the shared Interaction, and their click
 * streams are added to the AutoDisposable passed in, so they end when it is disposed.
 */
package io.syveren.ui.music

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewMusicItemBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * items is read by position on every bind and type lookup and is never changed here, so its size
 * and order must match what the RecyclerView was last notified of.
 */
class OhmyMusicPlayerMusicListAdapter(
    private val context: android.content.Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction
) : RecyclerView.Adapter<OhmyMusicPlayerMusicListViewHolder<Map<*, *>>>() {
    private val appOption = App.appOptions
    override fun getItemCount(): Int {
        return items.size
    }

    var lastCheckedPosition: Variable<Int> = Variable(0)
    override fun onBindViewHolder(holder: OhmyMusicPlayerMusicListViewHolder<Map<*, *>>, position: Int) {
        val item = items[position]
        if (holder is AlbumTitleViewHolder) {
            holder.bind(item)
        } else if (holder is OhmyMusicPlayerAlbumItemViewHolder) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(
        parent: android.view.ViewGroup,
        viewType: Int
    ): OhmyMusicPlayerMusicListViewHolder<Map<*, *>> {
        // Type 1 means the map has albumTitle. Any other type falls to the track layout, including
        // the -1 returned for plain tracks or failed lookups.
        if (viewType == 1) {
            val view =
                android.view.LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
            return AlbumTitleViewHolder(context, view)
        } else {
            val view =
                android.view.LayoutInflater.from(parent.context).inflate(R.layout.view_music_item, parent, false)
            return OhmyMusicPlayerAlbumItemViewHolder(context, view)
        }
    }

    companion object {
        const val TAG = "OhmyMusicPlayerAlbumAdapter"
    }

    /**
     * Returns 1 for heading rows and -1 for everything else. An out-of-range position is caught,
     * logged and also treated as a track row.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            val item = items[position]
            if (item.containsKey("albumTitle")) return 1
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
            return -1
        }
        return -1
    }

    /**
     * Restyles the text view on each bind: base0 color, bold font, 22dp size, and 20dp side and
     * bottom margins with no top margin. It then shows albumTitle, which prints as "null" when the
     * key is absent.
     */
    inner class AlbumTitleViewHolder(private val context: Context, v: android.view.View) :
        OhmyMusicPlayerMusicListViewHolder<Map<*, *>>(v) {
        private var view = v;
        private val binding: ViewRowTextBinding = ViewRowTextBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            binding.tvText.setTextColor(Color.parseColor(appOption.base0))
            binding.tvText.typeface = context.resources.getFont(R.font.pretendard_bold)
            binding.tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)

            val params = binding.tvText.layoutParams as MarginLayoutParams
            params.setMargins(
                dpToPx(20).toInt(),
                dpToPx(0).toInt(),
                dpToPx(20).toInt(),
                dpToPx(20).toInt()
            ) //substitute parameters for left, top, right, bottom
            binding.tvText.layoutParams = params

            binding.tvText.text = "${item["albumTitle"]}"

        }
    }

    /**
     * Keeps the last bound map in currentItem, so one click subscription made per holder reports
     * whatever row the holder shows at tap time.
     */
    inner class OhmyMusicPlayerAlbumItemViewHolder(private val context: Context, v: android.view.View) :
        OhmyMusicPlayerMusicListViewHolder<Map<*, *>>(v) {
        private var view = v
        private val binding: ViewMusicItemBinding = ViewMusicItemBinding.bind(itemView)
        private var currentItem: Map<*, *>? = null

        init {
            // Subscribed in init rather than in bind, so recycling adds no extra subscriptions.
            // adapterPosition is read at tap time, and nothing is sent before the first bind
            // because currentItem is still null.
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    currentItem?.let { interaction.onFeedItemClick(it, adapterPosition) }
                }.addTo(disposable)
        }
        override fun bind(item: Map<*, *>) {
            // The checked state takes the main color and any other state takes disabled. The empty
            // state array matches everything, so it must stay last or it would shadow the checked
            // entry.
            binding.cbLikeButton.backgroundTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked), intArrayOf()

                ), intArrayOf(
                    Color.parseColor(appOption.main),
                    Color.parseColor(appOption.disabled)
                )
            )
            /**
             * Ohmy Music Player List Like Button 처리
             */
            binding.cbLikeButton.isChecked = false
            // The toggle is cleared first because the view is recycled. It is set only when
            // _docTimelineLike holds a myCount key, whatever that count's value.
            if (item.containsKey("_docTimelineLike")) {
                if ((item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")) {
                    binding.cbLikeButton.isChecked = (item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
                }
            }

            // A missing albumRef or an empty photo list throws here and is
            // only logged. Title, artist and clicks below still bind.
            try {
                if ("${toListOfMaps(toMapAny(item["albumRef"]).get("photo"))[0]["path"]}".contains("http")) {
                     Glide.with(view)
                        .load("${toListOfMaps(toMapAny(item["albumRef"]).get("photo"))[0]["path"]}")
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        ).into(binding.ivAlbum)
                } else {
                    // A blank ohmyServiceUrl falls back to a fixed host. A null one makes !!
                    // throw, and the catch below turns that into a cleared image.
                    Glide.with(view)
                        .load("https://${if (appOption.ohmyServiceUrl!!.isBlank()) "media.example/" else appOption.ohmyServiceUrl+"/"}${toListOfMaps(toMapAny(item["albumRef"]).get("photo"))[0]["path"]}")

                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        ).into(binding.ivAlbum)

                }
                binding.ivAlbum.clipToOutline = true
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
                // Clearing cancels any load still pending for this recycled view and removes the
                // previous row's artwork.
                Glide.with(view).clear(binding.ivAlbum)
            }

            binding.tvTitle.text = "${item["title"]}"
            binding.tvArtist.text = "${item["artist"]}"
            // Updated on every bind so the click subscription reports this map, not the one shown
            // before recycling.
            currentItem = item

            // The checkbox flips its own state before this listener runs, so the new value is
            // reported. The listener is replaced on each bind so it captures the current map.
            binding.cbLikeButton.setOnClickListener {
                interaction.onFeedItemLikeClick(
                    item,
                    item,
                    "playlist",
                    "playlist",
                    binding.cbLikeButton.isChecked,
                    0
                )
            }
            // Taps on the surrounding layout flip the checkbox by hand and send the same arguments
            // as a direct tap.
            binding.lyLikeButton.setOnClickListener {
                binding.cbLikeButton.isChecked = !binding.cbLikeButton.isChecked
                interaction.onFeedItemLikeClick(
                    item,
                    item,
                    "playlist",
                    "playlist",
                    binding.cbLikeButton.isChecked,
                    0
                )

            }

        }
    }
}
