package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.databinding.ActivityOhmyappDetailOtherBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyReplyAdapter
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import io.syveren.utils.toMapAny
import org.bson.Document

class OhmyappDetailOtherActivity : BaseActivity() {

    private var viewReplyManager = LinearLayoutManager(this)
    private var isReplyComment = false
    private var isReplyClear = false
    private var isReplyUpload = false
    private var isReplyCustom = false
    private var isReplyLast = false
    private var isBlock = false
    private var currentPhotoPath: Uri? = null
    private var isDataChange = false

    private var mBinding: ActivityOhmyappDetailOtherBinding? = null
    private val binding get() = mBinding!!

    private var socketInfo: Map<*, *>? = null
    private var list = mutableListOf<Map<*, *>>()
    private var domainItem = mutableMapOf<String, Any?>()
    private var settingItem = mutableMapOf<String, Any?>()
    private var viewReplyAdapter: OhmyReplyAdapter? = null
    var resultCode = Variable(ResultCode(-99, ""))

    private var replyMap: Map<*, *> = emptyMap<Any?, Any?>()
    private var replyList = mutableListOf<MutableMap<String, Any?>>()
    var replyDataList = Variable(FeedDataList(emptyList(), "0", "0", null))
    private var replySkip = 0
    private var replyLimit = 15

    private var commentMetaData: Document? = null
    private var replyMetaData: Document? = null

    private var itemId = ""

    val docsClazz = mutableMapOf<String, Any?>()

    private var commentStartIdx = 0
    private var replyStartIdx = 0

    companion object {
        const val TAG = "OhmyappDetailActivity"
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_MEDIA_PERMISSIONS = 10
        /**
         * Recomputed on every read, so it always matches the running API level. From API 33
         * (TIRAMISU), image access uses READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
         */
        private val IMAGE_PERMISSIONS: Array<String>
            get() = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                )

                else -> arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
    }

    /**
     * Registered at construction with this activity as lifecycle owner. Back press reports 6000 to
     * the caller only if an edit result arrived here, so the caller knows the item changed.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isDataChange) {
                setResult(6000)
            }
            finish()
        }
    })

    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                3000 -> {
                    // Start again from the first reply with the clear flag set, so the reloaded
                    // replies replace the current list.
                    replySkip = 0
                    isReplyClear = true
                    getListReplyFromServer()
                    return@registerForActivityResult
                }

                6000 -> {
                    if (result.data != null) {
                        if (result.data!!.hasExtra("item")) {
                            // The item is replaced only when the extra is present. Without it, the
                            // current item stays but is still marked changed.
                            domainItem =
                                result.data!!.getSerializableExtra("item") as MutableMap<String, Any?>
                        }
                    }
                    isDataChange = true
                    initUi()
                    return@registerForActivityResult
                }
            }

            // Only a "radio" result whose radioType is "report" is acted on. Other OK results are
            // ignored.
            if (result.resultCode == RESULT_OK) {
                if (result.data == null) return@registerForActivityResult
                if (result.data!!.hasExtra("type")) {
                    if (result.data!!.getStringExtra("type") == "radio") {
                        if (result.data!!.hasExtra("radioType")) {
                            when (result.data!!.getStringExtra("radioType")) {
                                "report" -> {
                                    report(
                                        toMapAny(result.data!!.getSerializableExtra("item")),
                                        result.data!!.getBooleanExtra("isUser", false),
                                        true
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyappDetailOtherBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(statusbar = false)

        val root = binding.root
        root.applySystemBarInsets()

        // When itemId is given it takes precedence and the "item" extra is never read. The item is
        // fetched by id instead.
        if (intent.hasExtra("itemId")) {
            // Throws if the extra key exists but holds null.
            itemId = intent.getStringExtra("itemId")!!

            getDomainDataFromServer()
            return
        }

        if (intent.hasExtra("item")) {
            // The cast is unchecked for key and value types. A non-map extra throws
            // ClassCastException.
            domainItem = intent.getSerializableExtra("item") as MutableMap<String, Any?>
            initUi()
        }
    }

    override fun onResume() {
        super.onResume()
    }

}
