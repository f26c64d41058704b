/*
 * Feeds a combo row's code names to its spinner using the view_spinner_text layout. Only the rows
 * of the open dropdown are recoloured, from the multi adapter's appOption.
 */
package io.syveren.ui.ohmyapp.multi

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import io.syveren.R

/**
 * Names of a combo row's data codes. The dropdown rows take the app's text colour.
 */
class ComboCustomArrayAdapter(
    comboList: List<String>,
    item: Map<*, *>,
    private val adapter: OhmyBasicMultiAdapter,
    context: Context
) : ArrayAdapter<String>(context, R.layout.view_spinner_text, comboList) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The parent builds or recycles the row view. Only a TextView is recoloured; any other
        // view is returned unchanged.
        val view = super.getDropDownView(position, convertView, parent)
        (view as? TextView)?.setTextColor(Color.parseColor(adapter.appOption.base0))
        return view
    }
}
