/*
 * Fills an app-list row from a map-shaped item with its title, a status label chosen from the
 * status value, and a fixed folder image. The click subscription is created only on the first bind
 * and always reads the latest bound item, so a recycled holder redirects clicks to its new item
 * without stacking subscriptions.
 */
package io.syveren.ui.ohmyappSample

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewAppListBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class LabelHolder  constructor(
    itemView: View,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView) {

    val binding = ViewAppListBinding.bind(itemView)

    /**
     * Holds the item for the single click subscription. It is null only before the first bind.
     */
    private var boundItem: Map<*,*>? = null

    fun bind(item: Map<*,*>) {
        // A missing title key prints as the text "null".
        binding.btnApp.text = item["title"].toString()
        binding.tvStatus.text = when(item["status"]) {
            "running" -> "🐤동작중"
            "setting" -> "🐣설정중"
            "deploying", "deploy" -> "🚀배포중"
            "stoped" -> "❌정지"
            "stop" -> "⌛ 일시 정지"
            "remove" -> "❌삭제됨"
            else -> {
                // Any unlisted status is shown as-is, and a missing key shows "null".
                item["status"].toString()
            }
        }

        Glide.with(itemView)
            .load("https://static.example/assets/img_folder.png")
            .into(binding.imageView15)

        // 아이템 선택
        val firstBind = boundItem == null
        // Set before subscribing, so boundItem is non-null by the time any click arrives.
        boundItem = item
        if (firstBind) {
            itemView.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onFeedItemClick(boundItem!!)
                }
                .addTo(disposable)
        }
    }
}
