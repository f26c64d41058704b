/*
 * A screen fragment that is configured once through newInstance, which copies a title, meta code,
 * reference ids, deep link and notification action into private fields before it is attached and
 * keeps them in its arguments, from which a fragment recreated by the system takes them back.
 * Button callbacks from the list forward an item's "action" map, with the row position and any row
 * data, to the inherited action handler. Nested-scroll events switch pull-to-refresh and the
 * scrollbar off and on. Login routing picks one of four screens from isOhmyapp() and the appOption
 * social flags. The permission helpers report whether every permission in a set is granted.
 */
package io.syveren.ui.ohmyapp.list

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.media3.session.MediaController
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import kotlin.jvm.JvmStatic

class OhmyBasicCategoryFeedFragment : BaseFragment() {
    lateinit var metaCode : String
    lateinit var viewAdapter: OhmyBasicAdapter

    /**
     * The fields below hold only what newInstance passed in; those not given there keep these
     * empty or false defaults.
     */
    private var list : List<Map<*, *>> = mutableListOf()
    private var toolbarTitle : String =""
    private var preDocument : MutableMap<String, Any?> = mutableMapOf()
    private var findByMeta : String = ""
    private var isRef : Boolean = false
    private var refDataId : String = ""
    private var isRefMulti : Boolean = false
    private var refMultiDataId : String = ""
    private var refMultiData : List<Map<String, Any?>> = mutableListOf()
    private var isTitle : Boolean=true
    private var isBackButton : Boolean = false
    private var isLike : Boolean = false
    private var showChannelTalk : Boolean = false
    private var deepLink : Uri? = null
    private var notiAction : Map<String, Any?> = mutableMapOf()
    /**
     * Filled by onSendExoPlayer; stays null until that callback has run.
     */
    private var exoPlayer : MediaController? = null

    private var isToolbar : Boolean=false
    private var isTabBar : Boolean=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system through the no-argument constructor, the fragment takes back what
        // newInstance kept in its arguments.
        if (savedInstanceState != null) arguments?.run {
            toolbarTitle = getString("title")!!
            metaCode = getString("metaCode")!!
            isToolbar = getBoolean("isToolbar")
            isBackButton = getBoolean("isBack")
            deepLink = getParcelable("deepLink")
            isLike = getBoolean("isLike")
            preDocument = getSerializable("preDocument") as MutableMap<String, Any?>
            findByMeta = getString("findByMeta")!!
            isRef = getBoolean("isRef")
            refDataId = getString("refDataId")!!
            isTitle = getBoolean("isTitle")
            showChannelTalk = getBoolean("showChannelTalk")
            isRefMulti = getBoolean("isRefMulti")
            refMultiDataId = getString("refMultiDataId")!!
            refMultiData = getSerializable("refMultiData") as List<Map<String, Any?>>
            notiAction = getSerializable("notiAction") as Map<String, Any?>
            isTabBar = getBoolean("isTabBar")
        }
    }

    override fun onButtonItemClick(item: Map<*,*>, position: Int, itemData: Map<String, Any?>) {
        super.onButtonItemClick(item, position, itemData)
        if(item.containsKey("action")) {
            // The cast throws if "action" maps to null or to a value that is not a map; items
            // without the key are ignored.
            val action = item["action"] as Map<*, *>
            action(action, position, itemData)
        }

    }
    override fun onButtonItemClick(item: Map<*,*>, position: Int) {
        super.onButtonItemClick(item, position)
        if(item.containsKey("action")) {
            val action = item["action"] as Map<*, *>
            // An empty map stands in for row data, so both overloads reach the same three-argument
            // action call.
            action(action, position, mutableMapOf<String, Any?>())
        }

    }
    override fun onChildScroll(scrolling: Boolean) {
        super.onChildScroll(scrolling)

        // While a child scrolls, swipe refresh and the list scrollbar are off; a later call with
        // false turns both back on.
        binding.lyRefresh.isEnabled = !scrolling
        binding.rvList.isVerticalScrollBarEnabled = !scrolling
    }
    override fun onLocationPermissionCheck() {
        super.onLocationPermissionCheck()
        // The request carries code 10, and its result is delivered through the activity's
        // permission callback.
        ActivityCompat.requestPermissions(
            requireActivity(),
            LOCATION_PERMISSIONS,
            10
        )

        // The check runs right after the request is issued, so only permissions already held at
        // that moment cause the rows to rebind.
        if(locationPermissionsGranted()){
            viewAdapter.notifyDataSetChanged()
        }
    }
    override fun onSendExoPlayer(exoPlayer: MediaController) {
        super.onSendExoPlayer(exoPlayer)
        try {
            this@OhmyBasicCategoryFeedFragment.exoPlayer = exoPlayer
        } catch (e: Exception) {
            Log.e("BasicFragment", e.stackTraceToString())
        }
    }
    // Any social login option leads to the combined login screen, otherwise to email login.
    private fun moveToLogin(){
        var intent = Intent(requireActivity(), OhmyLoginActivity::class.java)
        if(isOhmyapp()){
            // Each flag is unwrapped with !!, so a null flag throws; flags are tested left to
            // right and testing stops at the first true one.
            if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                intent = Intent(
                    requireActivity(),
                    OhmySampleLoginActivity::class.java
                )
            }
            else
            {
                intent = Intent(
                    requireActivity(),
                    OhmySampleEmailLoginActivity::class.java
                )
            }
        }
        else{
            if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                intent = Intent(
                    requireActivity(),
                    OhmyIntegratedLoginActivity::class.java
                )
            }
            else{
                intent = Intent(
                    requireActivity(),
                    OhmyEmailLoginActivity::class.java
                )
            }
        }
        startActivity(intent)
    }

    private fun showAlert(msg : String){
        // The subscription is added to disposable, so it is released together with the fragment's
        // other subscriptions.
        showAlertDialogNoTitle(requireActivity(), msg).toObservable().subscribe().addTo(
            disposable
        )
    }
    companion object {
        @JvmStatic
        fun newInstance(title : String, metaCode: String, isGetPush: Boolean, isToolbar : Boolean, deepLink : Uri?, isBack: Boolean = false, isLike : Boolean = false,
                        preDocument: MutableMap<String, Any?>  = mutableMapOf(), findByMeta : String = "",
                        isRef : Boolean = false, refDataId : String = "", notiAction : MutableMap<String, Any?> = mutableMapOf(), isTitle : Boolean=true,
                        showChannelTalk : Boolean = false , isRefMulti : Boolean = false, refMultiDataId : String = "" , refMultiData : List<Map<String, Any?>> =
                            mutableListOf(), isTabBar : Boolean=false): OhmyBasicCategoryFeedFragment {
            // Values are assigned straight to fields on the new instance; with only the first five
            // arguments given, the fragment has a title but no back button, like, references or
            // tab bar. They are kept in arguments too, so a fragment recreated by the system gets
            // them back in onCreate.
            return OhmyBasicCategoryFeedFragment().apply {
                arguments = bundleOf("title" to title, "metaCode" to metaCode, "isToolbar" to isToolbar, "deepLink" to deepLink, "isBack" to isBack, "isLike" to isLike,
                    "preDocument" to LinkedHashMap(preDocument), "findByMeta" to findByMeta, "isRef" to isRef, "refDataId" to refDataId, "notiAction" to LinkedHashMap(notiAction),
                    "isTitle" to isTitle, "showChannelTalk" to showChannelTalk, "isRefMulti" to isRefMulti, "refMultiDataId" to refMultiDataId, "refMultiData" to ArrayList(refMultiData), "isTabBar" to isTabBar)
                this.toolbarTitle = title
                this.setMetaCode(metaCode)
                this.isToolbar =  isToolbar
                this.isBackButton = isBack
                this.deepLink = deepLink
                this.isLike = isLike
                this.preDocument = preDocument
                this.findByMeta = findByMeta

                this.isRef = isRef
                this.refDataId = refDataId
                this.isTitle = isTitle
                this.showChannelTalk = showChannelTalk
                this.isRefMulti = isRefMulti
                this.refMultiDataId = refMultiDataId
                this.refMultiData = refMultiData
                this.notiAction = notiAction
                this.isTabBar=isTabBar
            }
        }

        /**
         * The getter runs on every access, so the set follows the running SDK: on API 33 or above
         * it is CAMERA plus READ_MEDIA_IMAGES, and below that it is CAMERA plus
         * READ_EXTERNAL_STORAGE.
         */
        private val REQUIRED_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            else
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )

        /**
         * On API 33 or above this is the three media read permissions; below that it is the single
         * storage read permission.
         */
        private val FILES_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                )
            else
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )

        /**
         * The fine and coarse location permissions, requested and checked together.
         */
        private var LOCATION_PERMISSIONS : Array<String> = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * all() returns true only when every permission checks as granted; for an empty array it
     * returns true.
     */
    private fun locationPermissionsGranted() = LOCATION_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity(),
            it
        ) == PackageManager.PERMISSION_GRANTED
    }
    private fun cameraPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity(),
            it
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun filesPermissionsGranted() = FILES_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity(),
            it
        ) == PackageManager.PERMISSION_GRANTED
    }
}
