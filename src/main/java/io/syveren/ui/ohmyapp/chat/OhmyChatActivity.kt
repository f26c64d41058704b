/*
 * Hosts a chat screen: it reads chatByMeta and a preDocument map, then places OhmyChatFragment
 * built from them in mainContainer. preDocument comes from the DocumentObject singleton when that
 * is non-empty, otherwise from the intent extra, and DocumentObject is cleared once it has been
 * read. On back, REFRESH_CODE is set as the result if isDataChange is true.
 */
package io.syveren.ui.ohmyapp.chat

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.model.DocumentObject
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding

class OhmyChatActivity : BaseActivity() {
    var isDataChange = false
    private var mBinding: ActivityOhmyBasicBinding? = null
    /**
     * Throws if used before onCreate sets mBinding.
     */
    private val binding get() = mBinding!!

    private var chatByMeta = mutableMapOf<String, Any?>()
    private var preDocument = mutableMapOf<String, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyBasicBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(fullScreen = false)
        binding.root.applySystemBarInsets()

        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)

        // With no extra, chatByMeta stays an empty map.
        if (intent.hasExtra("chatByMeta")) {
            chatByMeta = intent.getSerializableExtra("chatByMeta") as MutableMap<String, Any?>
        }

        // Order of preference: a non-empty singleton, then the intent extra, then the existing
        // empty map.
        preDocument = if (DocumentObject.preDocument.isNotEmpty()) {
            DocumentObject.preDocument
        } else {
            if (intent.hasExtra("preDocument")) {
                intent.getSerializableExtra("preDocument") as MutableMap<String, Any?>
            } else {
                preDocument
            }
        }

        // Runs only after preDocument has been taken from the singleton above.
        DocumentObject.clear()

        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.mainContainer,
                OhmyChatFragment.newInstance(
                    chatByMeta = chatByMeta,
                    preDocument = preDocument
                )
            )
            .commitAllowingStateLoss()
    }

    /**
     * Registered while the activity is built and enabled from the start, so this callback handles
     * back presses in place of the default.
     */
    private val callback = onBackPressedDispatcher.addCallback(this /* lifecycle Owner */, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isDataChange) {
                setResult(REFRESH_CODE)
            }
            finish()
        }
    })

    companion object {
        const val TAG = "OhmyChatActivity"
    }
}
