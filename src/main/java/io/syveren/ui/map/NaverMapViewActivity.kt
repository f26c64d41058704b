/*
 * Hosts a map screen. It reads the title, metaCode, collectionName, options map and toolbar flag
 * from the launching Intent and fills the placeholder text in the basic layout. It then replaces
 * mainContainer with a NaverMapViewFragment built from those values, tagged with metaCode.
 */
package io.syveren.ui.map

import android.os.Bundle
import io.syveren.R
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding

class NaverMapViewActivity : BaseActivity() {
    companion object {
        const val TAG = "NaverMapViewActivity"
    }

    private var menuName: String = "Naver Map"
    private lateinit var metaCode: String
    private lateinit var collectionName: String
    private lateinit var options: Map<String, Any?>
    private var findByMeta: String = ""

    private var mBinding: ActivityOhmyBasicBinding? = null
    /**
     * Valid only after onCreate sets mBinding; earlier access throws.
     */
    private val binding get() = mBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyBasicBinding.inflate(layoutInflater); setContentView(binding.root)
        initActivityBinding(hasToolbar = false)
        applySystemBarInsets(binding.root)
        binding.desc.text = this.resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = this.resources.getString(R.string.str_back_to_my_app)

        if (this.intent.hasExtra("title")) menuName = "${this.intent.getStringExtra("title")}"
        // A missing extra yields the string "null" through the template, not a null value.
        metaCode    = "${this.intent.getStringExtra("metaCode")}"
        collectionName = "${this.intent.getStringExtra("collectionName")}"
        // The options extra must be a serializable Map; if it is absent, the cast throws.
        options = this.intent.getSerializableExtra("options") as Map<String, Any?>
        val isToolbar = this.intent.getBooleanExtra("isToolbar", false)
        // findByMeta is taken from the Intent extra first, then from options["findByMeta"] as
        // text, then falls back to listMeta; e.g. with no extra and options {findByMeta=x}, it
        // becomes x.
        findByMeta =
            if(this.intent.hasExtra("findByMeta")) {
                "${this.intent.getStringExtra("findByMeta")}"
            }else{
                if (options.containsKey("findByMeta")) options["findByMeta"].toString()
                else "listMeta"
            }

        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, NaverMapViewFragment.newInstance(menuName, metaCode, collectionName, findByMeta, options, isToolbar), metaCode).commit()
    }
}
