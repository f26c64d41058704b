/*
 * Binds one app row: shows appName, styles the button as a pill in the main color, and labels it
 * "run app" or "look". The label depends on whether domainItem's user "$oid" equals the logged-in
 * user's. The click stream is subscribed once per holder. Each click reports the most recently
 * bound item, with common, to interaction.onFeedItemClick.
 */
package io.syveren.ui.ohmyappSample

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewAppItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 템플릿 사용하기
 *
 * @property disposable disposable
 * @property interaction 인터랙션 클래스
 * @property context 컨텍스트
 */
class OhmyappDetailItemHolder(
    itemView: View,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val domainItem: Map<*, *>,
    private val context: Context,
    private val common: Map<*, *>
) : RecyclerView.ViewHolder(itemView) {
    val binding = ViewAppItemBinding.bind(itemView)
    val appOption = App.appOptions
    /**
     * Replaced on every bind, so a recycled holder's click reports its current row.
     */
    private var boundItem: Map<*, *>? = null
    /**
     * Without this guard, each rebind would add another subscription and one tap would fire
     * several times.
     */
    private var clicksBound = false

    fun bind(item: Map<*, *>) {
        binding.button5.text = context.resources.getString(R.string.str_look)

        val shape = GradientDrawable()
        // A 999dp radius is larger than half the button's height, which gives fully rounded ends.
        shape.cornerRadius = dpToPx(999)
        shape.setColor(Color.parseColor(appOption.main))
        binding.button5.background = shape

        binding.btnApp.text = item["appName"].toString()
        // The label comes from domainItem, which every row shares, so all rows get the same label.
        if (domainItem.containsKey("user")) {
            // The casts throw if "user" or its "_id" is not a map.
            val code = (domainItem["user"] as Map<*, *>)["_id"] as Map<*, *>
            if (code["\$oid"] == getLoginUserId().getString("\$oid")) {
                binding.button5.text = context.resources.getString(R.string.str_run_app)
            } else {
                binding.button5.text = context.resources.getString(R.string.str_look)
            }
        } else {
            binding.button5.text = context.resources.getString(R.string.str_look)
        }
        boundItem = item
        if (!clicksBound) {
            clicksBound = true
            binding.button5.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // This is not null here, because the subscription is only made after boundItem
                    // is assigned.
                    boundItem?.let {
                        interaction.onFeedItemClick(
                            it,
                            common
                        )
                    }
                }.addTo(disposable)
        }
    }
}
