/*
 * Adapter for the store list. It creates OhmyappDetailItemStoreHolder views from
 * view_app_item_store and binds each one to the map at its position. All holders receive the
 * adapter's context, disposable and interaction.
 */
package io.syveren.ui.ohmyappSample

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

/**
 * 스토어 내 피드 아이템 어댑터
 *
 * @property disposable disposable
 * @property interaction 상호작용 클래스
 */
class OhmyappDetailItemStoreAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val list: List<Map<*, *>>,
    private val interaction: Interaction
) : RecyclerView.Adapter<OhmyappDetailItemStoreHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyappDetailItemStoreHolder {
        // Holders get the adapter's single disposable rather than one of their own.
        return OhmyappDetailItemStoreHolder(
            LayoutInflater.from(context).inflate(R.layout.view_app_item_store, parent, false),
            context,
            disposable,
            interaction
        )
    }

    /**
     * 아이템 크기 반환
     *
     * @return 크기
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: OhmyappDetailItemStoreHolder, position: Int) {
        // The position indexes list directly, so list must match what the adapter last reported.
        holder.bind(list[position])
    }
}
