package io.syveren.ui.ohmyapp.multi

import android.view.View
import android.widget.AdapterView
import io.syveren.utils.convertDataType

/**
 * Takes a combo row's pick: the row shows the code's name, inputData keeps its "_code", and the host
 * hears of the change, once more for each chain.send entry. When the row had no default, the
 * spinner's own first selection is not taken as a pick.
 */
class ComboItemSelectedListener(
    private var skipNext: Boolean,
    private val dataCodes: List<Map<*, *>>,
    private val holder: OhmyBasicMultiAdapter.ComboViewHolder,
    private val adapter: OhmyBasicMultiAdapter,
    private val item: Map<*, *>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (skipNext) {
            skipNext = false
            return
        }
        val dataCode = dataCodes[position]
        val code = dataCode["_code"]!!.convertDataType()
        holder.binding.tvSpCombo.text = dataCode["_name"].toString()
        adapter.inputData[item["id"].toString()] = code
        adapter.interaction.onCrudDataChange(item["id"].toString(), code)
        ((item["chain"] as? Map<*, *>)?.get("send") as? List<Map<*, *>>)?.forEach { send ->
            adapter.interaction.onCrudDataChange(item["id"].toString(), code, send, emptyMap<Any, Any>(), dataCode)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
