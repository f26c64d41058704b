/*
 * Lists shop option entries received through the intent and returns the picked one to the calling
 * screen as the activity result. onCreate reads the delimiter, the list, the isMain flag, the
 * optional subOption map and the currency from the extras, and then initUi passes them to
 * OhmyShopOptionItemAdapter. onShopItemClick sets result code SHOP_MAIN_OPTION_SELECTED or
 * SHOP_SUB_OPTION_SELECTED with the chosen item and finishes. Pressing back finishes without
 * setting a result.
 */
package io.syveren.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.SHOP_MAIN_OPTION_SELECTED
import io.syveren.SHOP_SUB_OPTION_SELECTED
import io.syveren.databinding.ActivityShopOptionItemListBinding
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import java.io.Serializable

class OhmyShopOptionItemActivity : BaseActivity() {
    private var mBinding: ActivityShopOptionItemListBinding? = null
    private val binding get() = mBinding!!

    private var list = mutableListOf<Map<*, *>>()
    private var delimiter = ""
    private var subOption = mutableMapOf<String, Any?>()
    private var currency = ""
    private var isMain = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityShopOptionItemListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(hasToolbar = true, toolbar = binding.toolbar)
        applySystemBarInsets(binding.root)

        // A missing or unreadable extra is only logged, which leaves the defaults in place: an
        // empty delimiter or an empty list.
        try {
            delimiter = intent.getStringExtra("delimiter")!!
        } catch (error: Exception) {
            Log.e(TAG, error.stackTraceToString())
        }

        try {
            list = intent.getSerializableExtra("optionItem")!! as kotlin.collections.MutableList<Map<*, *>>
        } catch (error: Exception) {
            Log.e(TAG, error.stackTraceToString())
        }

        isMain = intent.getBooleanExtra("isMain", false)

        // subOption is read only in sub-option mode; in main mode it stays empty and is never
        // returned.
        if (!isMain) {
            try {
                if (intent.hasExtra("subOption")) {
                    subOption = intent.getSerializableExtra("subOption") as MutableMap<String, Any?>
                }
            } catch (error: Exception) {
                Log.e(TAG, error.stackTraceToString())
            }
        }
        // When the extra is absent, currency stays an empty string.
        if (intent.hasExtra("currency")) {
            currency = intent.getStringExtra("currency")!!
        }
        initUi()
    }

    private val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // back키를 눌렀을경우 콜백함수
            finish()
        }
    }

    /**
     * The back callback is registered in the initializer, during construction, so it is already
     * active before onCreate runs.
     */
    init {
        onBackPressedDispatcher.addCallback(this@OhmyShopOptionItemActivity, callback)
    }

    private fun initUi() {
        // The adapter receives the values parsed in onCreate, so initUi must run after all the
        // extras have been read.
        val adapter = OhmyShopOptionItemAdapter(this, disposable, list, this, isMain, delimiter, currency)
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onShopItemClick(item: Map<*, *>) {
        super.onShopItemClick(item)
        // In main mode the result carries only the item; in sub mode it also returns the incoming
        // subOption map when that map is non-empty.
        if (isMain) {
            val _data = Intent()
            _data.putExtra("selectedItem", item as Serializable)
            setResult(SHOP_MAIN_OPTION_SELECTED, _data)
            finish()

        } else {
            val _data = Intent()
            _data.putExtra("selectedItem", item as Serializable)
            if (subOption.isNotEmpty()) {
                _data.putExtra("subOption", subOption as Serializable)
            }
            setResult(SHOP_SUB_OPTION_SELECTED, _data)
            finish()
        }
    }

    companion object {
        const val TAG = "OhmyPhoneBookActivity"
    }
}
