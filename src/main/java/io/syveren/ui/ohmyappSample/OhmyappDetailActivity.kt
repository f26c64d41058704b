package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.databinding.ActivityOhmyappDetailBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyReplyAdapter
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import io.syveren.utils.toMapAny
import org.bson.Document

class OhmyappDetailActivity :  BaseActivity() {

    private var mBinding:ActivityOhmyappDetailBinding? = null
    /**
     * Throws if read before onCreate has set mBinding.
     */
    private val binding get() = mBinding!!

    private var socketInfo: Map<*,*>? = null
    private var list: MutableList<Map<*,*>> = ArrayList()
    private var domainItem =  mutableMapOf<String, Any?>()



    private var settingItem: MutableMap<String, Any?> =  mutableMapOf()

    var resultCode = Variable<ResultCode>(ResultCode(-99, ""))


    //댓글 post
    private var replyLimit = 15
    private var currentPhotoPath: Uri? = null
    private var replyList: MutableList<Map<String, Any?>> = ArrayList()
    var replyDataList = Variable<FeedDataList>(FeedDataList(listOf<Map<String, Any>>(), "0", "0", null))
    private var viewReplyManager = LinearLayoutManager(this)
    private lateinit var viewReplyAdapter: OhmyReplyAdapter

    //댓글 get
    private var isReplyUpload:Boolean = false
    private var isReplyLast:Boolean = false
    private var isReplyComment:Boolean = false
    private var isReplyClear:Boolean = false
    private var isBlock = false
    private var isReplyCustom:Boolean = false
    private var replyStartIdx = 0
    private var replySkip = 0
    private var commentStartIdx = 0

    /**
     * Set only by a 6000 result. Nothing shown clears it, so it stays true until the screen
     * closes.
     */
    private var isDataChange = false
    val docsClazz = mutableMapOf<String, Any?>()
    private var replyMetaData: Document? = null
    private var commentMetaData: Document? = null



    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 6000 is the same code this screen accepts from its own children, so an edit made
            // further down is passed back to the caller.
            if(isDataChange) setResult(6000)
            finish()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyappDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(autoAlign = false)
        val rootView = binding.root
        rootView.applySystemBarInsets()
        // Without an "item" extra, domainItem stays an empty map.
        if(intent.hasExtra("item")) domainItem = intent.getSerializableExtra("item") as MutableMap<String, Any?>




    }

    /**
     * The UI is rebuilt on every resume, not just once after creation.
     */
    override fun onResume() {
        super.onResume()
        initUi()
    }



    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val activityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        when(result.resultCode)
        {
            RESULT_OK ->
            {
                if(result.data != null)
                {
                    // Only a "radio" result with radioType "report" acts here. Any other RESULT_OK
                    // result is ignored.
                    if(result.data!!.hasExtra("type") && result.data!!.getStringExtra("type") == "radio")
                    {
                        if(result.data!!.hasExtra("radioType") && result.data!!.getStringExtra("radioType") == "report")
                        {
                            var data = result.data!!.getSerializableExtra("item").toMapAny()
                            report(data, result.data!!.getBooleanExtra("isUser", false), true) //댓글 신고
                        }
                    }
                }
            }
            // Resets paging to the first page and marks the reply list to be replaced rather than
            // appended.
            3000 ->
            {
                replySkip = 0
                isReplyClear = true
                getListReplyFromServer()
            }
            // A child returned an edited item. The item is replaced only if one came back, but the
            // change flag is set either way.
            6000 ->
            {
                if(result.data != null && result.data!!.hasExtra("item"))
                    domainItem = result.data!!.getSerializableExtra("item") as MutableMap<String, Any?>
                isDataChange = true
                initUi()
            }

            else ->
            {

            }
        }
    }

    private var replyMap:Map<*,*> = emptyMap<Any?, Any?>()

    companion object {
        const val TAG = "OhmyappDetailActivity"

        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_MEDIA_PERMISSIONS = 10

        private val IMAGE_PERMISSIONS: Array<String>
            get() {
                // From API 33, image reads need READ_MEDIA_IMAGES instead of
                // READ_EXTERNAL_STORAGE.
                return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_MEDIA_IMAGES)
                else
                    arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
            }

    }



}
