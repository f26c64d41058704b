/*
 * Hosts the ChatGPT chat screen. onCreate reads optional intent extras and sets the status texts
 * on the shared basic layout. It then clears DocumentObject and places an OhmyChatGPTFragment,
 * built from those extras, into mainContainer.
 */
package io.syveren.ui.ohmyapp.chatgpt

import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Bundle

import androidx.fragment.app.Fragment

import io.syveren.R
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.model.DocumentObject
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding

class OhmyChatGPTActivity : BaseActivity() {

    companion object {
        const val TAG = "OhmyChatGPTActivity"
    }

    private var mBinding: ActivityOhmyBasicBinding? = null
    /**
     * Non-null view of mBinding; it throws if read before onCreate inflates the layout.
     */
    private val binding get() = mBinding!!
    private var displayWidth = 0;

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyBasicBinding.inflate(layoutInflater);

        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)

        // Missing extras default to an empty string, or to false for isToolbar, so the fragment
        // always gets non-null arguments.
        val title = if (intent.hasExtra("title")) intent.getStringExtra("title").toString() else ""
        val chatAvatar = if (intent.hasExtra("chatAvatar")) intent.getStringExtra("chatAvatar").toString() else ""
        val chatName = if (intent.hasExtra("chatName")) intent.getStringExtra("chatName").toString() else ""
        val model = if (intent.hasExtra("model")) intent.getStringExtra("model").toString() else ""
        val isToolbar = if (intent.hasExtra("isToolbar")) intent.getBooleanExtra("isToolbar",false) else false

        // Stores the full physical screen width in pixels, system bars included, as getRealSize
        // reports it.
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        displayWidth = size.x
        setContentView(binding.root)
        initActivityBinding(fullScreen = false)
        binding.root.applySystemBarInsets()
        // Runs before the fragment is created, so anything the fragment reads from DocumentObject
        // starts from the cleared state.
        DocumentObject.clear()
        val fragment: Fragment = OhmyChatGPTFragment.newInstance(title, chatAvatar, chatName, model, isToolbar)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.mainContainer, fragment)
            .commit()

    }


}
