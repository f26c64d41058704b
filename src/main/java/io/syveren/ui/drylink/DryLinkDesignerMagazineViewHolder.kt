/*
 * Renders one magazine grid cell. bind collects the "path" of every map in the item's "images"
 * list and loads the first one from a fixed media base URL, hiding the image when the list is
 * empty; the status text is always hidden. A click listener created once in init reports the last
 * bound item, the "magazineUser" tag and the current adapterPosition to the Interaction. Its
 * subscription joins the shared AutoDisposable.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.databinding.ViewHuromMyGridBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkDesignerMagazineViewHolder(
    itemView: View, private val disposable: AutoDisposable,
    private val context: Context,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView) {
    val binding = ViewHuromMyGridBinding.bind(itemView)
    private val appOption = App.appOptions
    /**
     * Null until the first bind, so clicks before then do nothing.
     */
    private var boundItem: Map<*, *>? = null

    init {
        RxView.clicks(itemView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // adapterPosition is read at click time, so it reflects moves since binding and
                // can be NO_POSITION while the holder is being removed.
                boundItem?.let { bound ->
                    interaction.onRowFeedItemClick(bound, "magazineUser", adapterPosition)
                }
            }.addTo(disposable)
    }

    @SuppressLint("SetTextI18n")
    fun bind(item: Map<*, *>) {
        val images = ArrayList<String>()
        // A missing "images" key gives an empty list. A value that is not a List throws, and
        // nothing here catches it.
        val picArr: List<Map<*, *>> = when {
            item.containsKey("images") -> {
                item["images"] as List<Map<*, *>>
            }
            else -> {
                emptyList()
            }
        }
        if (picArr.isNotEmpty()) {
            picArr.forEach {
                // A missing path becomes the string "null", e.g. {"path": "a.jpg"} gives "a.jpg"
                // but {} gives "null".
                images.add(it["path"].toString())
            }
            // the view may have been hidden by an earlier bind of a recycled holder
            binding.ivMyGrid.visibility = View.VISIBLE
            // Only the first path is loaded; for ["a.jpg", "b.jpg"] the URL ends in "a.jpg".
            Glide.with(itemView).load("https://media.example//" + images[0])
                .into(binding.ivMyGrid)
        } else {
            // GONE removes the image from the layout instead of leaving empty space.
            binding.ivMyGrid.visibility = View.GONE
        }
        binding.tvMyStatus.visibility = View.GONE

        boundItem = item


    }


}
