/*
 * Shows the calendar screen on a shared basic layout. It inflates the binding, applies system bar
 * insets, sets the header texts and reads the "metaCode" extra. On first creation only, it places
 * a calendar fragment into mainContainer under that code as its tag.
 */
package io.syveren.ui.ohmyapp.calendar

import android.os.Bundle
import io.syveren.R
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding

class OhmyScheduleCalendarActivity : BaseActivity() {

    companion object {
        const val TAG = "OhmyMultiBasicActivity"
    }

    private var mBinding : ActivityOhmyBasicBinding? = null
    /**
     * Throws if read before onCreate assigns mBinding.
     */
    private val binding             :   ActivityOhmyBasicBinding    get()  = mBinding!!

    private lateinit var metaCode       : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding                = ActivityOhmyBasicBinding.inflate(layoutInflater)
        setContentView(binding.root)                ;   initActivityBinding()

        binding.root.applySystemBarInsets()

        binding.desc.text       =   resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text       =   resources.getString(R.string.str_back_to_my_app)
        // A missing extra yields the text "null", since toString on a null String? returns that
        // word.
        metaCode                =   intent.getStringExtra("metaCode").toString()

        // After recreation the fragment manager restores the earlier fragment, so replacing again
        // would only rebuild it.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.mainContainer, OhmyCalendarFragment.newInstance(), metaCode).commit()
    }
}
