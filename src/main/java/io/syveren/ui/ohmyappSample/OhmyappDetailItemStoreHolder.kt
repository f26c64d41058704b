/*
 * A RecyclerView holder that draws one store entry from a map: a rounded light-gray background, a
 * button labelled with the entry's appName plus a download string, and tap handling. Each bind
 * first clears this holder's earlier click subscriptions. It then subscribes four views, so a tap
 * on any of them passes the currently bound map to the Interaction.
 */
package io.syveren.ui.ohmyappSample

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewAppItemStoreBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class OhmyappDetailItemStoreHolder(
    itemView:View,
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView){

    val binding = ViewAppItemStoreBinding.bind(itemView)
    val appOption: AppOptions = App.appOptions
    /**
     * Handed once to the shared AutoDisposable through addTo. clear() on each bind disposes only
     * the subscriptions it holds and leaves the composite usable for new ones.
     */
    private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }

    @SuppressLint("CheckResult")
    fun bind(item: Map<*, *>){

        // A fresh drawable is built on every bind. Color.parseColor throws
        // IllegalArgumentException if appOption.lightGray is not a parsable color string.
        val background = GradientDrawable().apply {
            setColor(
                android.graphics.Color.parseColor(appOption.lightGray)
            )
            cornerRadius = dpToPx(12)
        }

        binding.lyConstraint.background = background
        // A map without an appName key renders as "null" followed by the download string, since
        // the string template prints null values.
        binding.btnApp.text = "${item["appName"]} ${context.resources.getString(R.string.str_download)}"

        // Any part of the item opens the store entry
        clickDisposables.clear()
        listOf(
            binding.root,
            binding.lyConstraint,
            binding.btnApp,
            binding.imageView45
        ).forEach {
            // Each click stream is tied to this holder and replaced on the next bind.
            RxView.clicks(it)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The lambda captures this bind's map, and older subscriptions were cleared
                    // above, so a recycled holder reports only its current entry.
                    interaction.onStoreItemClick(item)
                }
                .let { d -> clickDisposables.add(d) }
        }
    }
}
