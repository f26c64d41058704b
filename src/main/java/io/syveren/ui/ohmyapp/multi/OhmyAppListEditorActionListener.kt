/*
 * Runs a title search over the service collection when the keyboard's search action is pressed in
 * an app list row. It replaces the shared makeItem with a fresh request description. It builds a
 * filter list from the search box text, shaped by the logged-in user's status. It then asks the
 * adapter's interaction to load from offset 0. Other editor actions fall through to default
 * handling.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import io.syveren.databinding.ViewRowOhmyappListBinding
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class OhmyAppListEditorActionListener(
    private val makeItem: Ref.ObjectRef<Map<String, Map<String, Any>>>,
    private val loginUserInfo: JSONObject,
    private val binding: ViewRowOhmyappListBinding,
    private val adapter: OhmyBasicMultiAdapter,
    private val holder: OhmyBasicMultiAdapter.OhmyAppListViewHolder
    ): TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The whole map is replaced, not merged, so every search starts from the same
            // title-ordered request.
            makeItem.element = mapOf(
                "listByMeta" to mapOf(
                    "options" to mapOf("findByMeta" to "temp"),
                    "metaCode" to "service",
                    "collection" to "service"
                ),
                "appMeta" to mapOf(
                    "temp" to mapOf(
                        "order" to listOf(mapOf("method" to "asc", "id" to "title"))
                    )
                )
            )

            val filterList = mutableListOf<Map<String, Any>>()
            //자신이 아닌 운영자일 경우
            if (loginUserInfo.has("status") && loginUserInfo.getString("status") == "imidusAdmin") {
                // Reached when status is "imidusAdmin"; has() is checked first because getString
                // throws for a missing key. Two separate filters are added here: the typed title
                // and a fixed brokerId.
                filterList.add(
                    mapOf(
                        "filter" to binding.etTextSearch.text.toString(),
                        "filterId" to "title"
                    )
                )

                filterList.add(
                    mapOf(
                        "filter" to "imidus",
                        "filterId" to "brokerId"
                    )
                )
            } else {
                // Other users get the title filter wrapped in a single-entry "or" list instead,
                // with no brokerId filter.
                filterList.add(
                    mapOf(
                        "or" to listOf(
                            mapOf(
                                "filter" to binding.etTextSearch.text.toString(),
                                "filterId" to "title"
                            )
                        )
                    )
                )
            }

            filterList.let {
                // Offset 0 reloads from the start. The last argument is the holder's position only
                // when parentPosition is set, otherwise null, so the row is identified either by
                // parent and child or by the holder alone.
                adapter.interaction.onLoadData(
                    makeItem.element,
                    adapter.parentPosition ?: holder.adapterPosition,
                    0,
                    it,
                    0,
                    adapter.parentPosition?.let {
                        holder.adapterPosition
                    }
                )
            }

            // Returning true tells the TextView the search action was consumed.
            return true
        }
        return false
    }
}
