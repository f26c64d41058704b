// Stand-in for the Toss Payments widget SDK (renamed here com.solrevel.paymentsdk): the terms agreement view, a check box here.
package com.solrevel.paymentsdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

class Agreement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CheckBox(context, attrs) {
    init {
        if (text.isNullOrEmpty()) text = "I agree to the required payment terms"
    }
}
