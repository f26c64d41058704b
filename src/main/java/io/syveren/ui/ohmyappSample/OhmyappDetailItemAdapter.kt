package io.syveren.ui.ohmyappSample

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

/**
 * 내가 만든 피드 아이템 어댑터
 *
 * @property context 컨텍스트
 * @property disposable disposable
 * @property list 리스트
 * @property interaction 상호작용 클래스
 */
class OhmyappDetailItemAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val list: List<Map<*, *>>,
    private val interaction: Interaction,
    private val domainItem: Map<*, *>,
    private val common: Map<*, *>
) : RecyclerView.Adapter<OhmyappDetailItemHolder>() {

    /**
     * Every holder shares the adapter's disposable, domainItem and common.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyappDetailItemHolder {
        return OhmyappDetailItemHolder(
            LayoutInflater.from(context).inflate(R.layout.view_app_item, parent, false),
            disposable,
            interaction,
            domainItem,
            context,
            common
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

    override fun onBindViewHolder(holder: OhmyappDetailItemHolder, position: Int) {
        // Binds straight from list by position, so list must match the item count RecyclerView
        // last saw.
        holder.bind(list[position])
    }
}
