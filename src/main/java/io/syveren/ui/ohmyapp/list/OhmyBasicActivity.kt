/*
 * Hosts a list screen. It copies the launch extras into fields and places either
 * OhmyBasicCategoryFeedFragment or OhmyBasicFragment into mainContainer, tagged with metaCode. Two
 * pieces of process-wide state are involved. HttpAppClient.url is switched in notification mode
 * and restored by the back handler. DocumentObject can supply preDocument and is cleared before
 * the fragment is created. On back press, the handler returns REFRESH_CODE if isDataChange is set,
 * then finishes.
 */
package io.syveren.ui.ohmyapp.list

import android.graphics.Color
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.model.DocumentObject
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import io.syveren.utils.parseBoolean
import io.syveren.utils.toListString

class OhmyBasicActivity : BaseActivity() {

    /**
     * Registered at construction with this activity as lifecycle owner and enabled from the start,
     * so it takes over every back press while the activity is started. setResult must come before
     * finish for the caller to receive it.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isDataChange) {
                setResult(REFRESH_CODE)
            }
            if(isOhmyappNoti) {
                // Undoes the URL switch made in onCreate. The !! throws if ohmyServiceUrl is null.
                HttpAppClient.url = appOption.ohmyServiceUrl!!
            }
            finish()
        }
    })


    /**
     * Public and only read by the back handler, where true produces REFRESH_CODE.
     */
    var isDataChange = false
    private var mBinding: ActivityOhmyBasicBinding? = null
    private val binding get() = mBinding!!

    private var menuName = ""
    private lateinit var metaCode: String
    private var preDocument = mutableMapOf<String, Any?>()
    private var findByMeta = ""
    private var isRef = false
    private var refDataId = ""
    private var isRefMulti = false
    private var refMultiData = mutableListOf<MutableMap<String, Any?>>()
    private var refMultiDataId = ""
    private var isLike = false
    private var isCategory = false
    var isOhmyappNoti = false

    private var projectField = listOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyBasicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(fullScreen = false)
        binding.root.applySystemBarInsets()
        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)

        // A missing extra gives null, and calling toString on null yields the text "null", so
        // metaCode becomes "null" instead of throwing.
        metaCode = (intent.getStringExtra("metaCode") as String?).toString()
        // Compares against the text "null" to keep menuName empty when there is no title. A title
        // that is literally "null" is also skipped.
        if ((intent.getStringExtra("title") as String?).toString() != "null") {
            menuName = (intent.getStringExtra("title") as String?).toString()
        }
        findByMeta = if (intent.hasExtra("findByMeta")) intent.getStringExtra("findByMeta").toString() else ""

        // A non-empty DocumentObject.preDocument takes priority over the intent extra. It is read
        // here, before DocumentObject.clear() runs below.
        preDocument =  if (DocumentObject.preDocument.isNotEmpty()) DocumentObject.preDocument
        else if (intent.hasExtra("preDocument")) intent.getSerializableExtra("preDocument") as MutableMap<String, Any?>
        else mutableMapOf()

        // Whenever the isRef extra is present, refDataId must also be present, or the !! throws.
        if (intent.hasExtra("isRef")) {
            isRef = intent.getBooleanExtra("isRef", false)
            refDataId = intent.getStringExtra("refDataId")!!
        }
        // Likewise, refMultiDataId is required whenever the isRefMulti extra is present.
        if (intent.hasExtra("isRefMulti")) {
            isRefMulti = intent.getBooleanExtra("isRefMulti", false)
            refMultiDataId = intent.getStringExtra("refMultiDataId")!!
        }
        // Read independently of isRefMulti, so it can be set even when isRefMulti is false.
        if(intent.hasExtra("refMultiData")) refMultiData = intent.getSerializableExtra("refMultiData") as MutableList<MutableMap<String, Any?>>

        if(intent.hasExtra("isLike")){
            isLike = intent.getBooleanExtra("isLike", false)
        }
        if(intent.hasExtra("isCategory")){
            isCategory = intent.getBooleanExtra("isCategory", false)
        }
        if(intent.hasExtra("isOhmyappNoti") && intent.getBooleanExtra("isOhmyappNoti", false).parseBoolean()){
            isOhmyappNoti = true
            // Changes the shared client URL for the whole process until the back handler restores
            // it.
            HttpAppClient.url = "service.example/"
        }
        if(intent.hasExtra("projectField")){
            projectField = intent.getSerializableExtra("projectField").toListString()
        }

        binding.mainContainer.setBackgroundColor(Color.parseColor(appOption.bg))
        // Both fragments get the same arguments, except that projectField is passed only to
        // OhmyBasicFragment.
        if(isCategory){
            DocumentObject.clear()
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, OhmyBasicCategoryFeedFragment.newInstance(
                menuName, metaCode, false, true, null, true, isLike, preDocument, findByMeta, isRef, refDataId, refMultiDataId = refMultiDataId, isRefMulti = isRefMulti, refMultiData = refMultiData),
                metaCode
            ).commit()
        }else {
            DocumentObject.clear()
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, OhmyBasicFragment.newInstance(
                menuName, metaCode, false, true, null, true, isLike, preDocument, findByMeta, isRef, refDataId, refMultiDataId = refMultiDataId, isRefMulti = isRefMulti, refMultiData = refMultiData, projectField = projectField),
                metaCode
            ).commit()
        }
    }

    companion object {
        const val TAG = "OhmyBasicActivity"
    }

}
