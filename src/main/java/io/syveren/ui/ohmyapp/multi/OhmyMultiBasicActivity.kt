/*
 * Builds the multi-list screen from its launch extras. The binding is inflated and inset, and the
 * container takes the app's background colour. A new OhmyMultiBasicFragment, tagged with metaCode,
 * then replaces whatever is in mainContainer. preDocument, and the inputData nested in it, are
 * read from DocumentObject before DocumentObject.clear() runs.
 */
package io.syveren.ui.ohmyapp.multi

import android.graphics.Color
import android.os.Bundle
import io.syveren.R
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.model.DocumentObject
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding

/**
 * Hosts OhmyMultiBasicFragment for the metaCode in the intent ("multiList" actions, pushes and
 * deep links). The fragment sits in R.id.mainContainer, where pushes and actions look it up.
 */
class OhmyMultiBasicActivity : BaseActivity() {

    private var mBinding: ActivityOhmyBasicBinding? = null
    /**
     * Throws if read before onCreate has set mBinding.
     */
    private val binding get() = mBinding!!

    private lateinit var metaCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyBasicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(fullScreen = false)
        binding.root.applySystemBarInsets()

        // A missing extra becomes the text "null" through toString, not an empty code.
        metaCode = intent.getStringExtra("metaCode").toString()
        // The sender's row data travels in DocumentObject.preDocument, as for the other list screens.
        val preDocument = if (DocumentObject.preDocument.isNotEmpty()) DocumentObject.preDocument else mutableMapOf()
        binding.mainContainer.setBackgroundColor(Color.parseColor(appOption.bg))
        // Runs only after preDocument has been taken above.
        DocumentObject.clear()
        // When preDocument["inputData"] is not a map, the fragment gets a new empty map.
        supportFragmentManager.beginTransaction().replace(
            R.id.mainContainer, OhmyMultiBasicFragment.newInstance(
                metaCode,
                isToolbar = intent.getBooleanExtra("isToolbar", true),
                isNested = intent.getBooleanExtra("isNested", false),
                initRefresh = intent.getBooleanExtra("initRefresh", false),
                showNavigationIcon = true,
                preDocument = preDocument,
                inputData = (preDocument["inputData"] as? MutableMap<String, Any?>) ?: mutableMapOf<String, Any?>(),
                isSurvey = intent.getBooleanExtra("isSurvey", false),
                findByMeta = intent.getStringExtra("findByMeta") ?: ""
            ),
            metaCode
        ).commit()
    }

    companion object {
        /**
         * Tag of this screen.
         */
        const val TAG = "OhmyMultiBasicActivity"
    }
}
