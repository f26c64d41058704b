// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): the terms agreement view, a check box here.
package com.tosspayments.paymentsdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

class Agreement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CheckBox(context, attrs) {
    init {
        if (text.isNullOrEmpty()) text = "I agree to the required payment terms"
    }
}
