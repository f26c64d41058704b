/*
 * Shows a category feed list. At construction it sets up a Google Play Billing purchase listener
 * and two activity-result launchers. Results from the activities it starts are dispatched by
 * result code. Some codes update or remove rows in list and refresh the adapter, some reload from
 * the server, and some switch tabs on the hosting activity. Others forward an action to action()
 * using maps staged in the shared DocumentObject, which are cleared there once read. The barcode
 * launcher sends scanned content back through the general launcher, so results from the opened
 * activity reach the same dispatch.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.journeyapps.barcodescanner.ScanContract
import io.syveren.R
import io.syveren.databinding.BasicScrollListCategoryBinding
import io.syveren.model.DocumentObject
import io.syveren.ui.BaseFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.toMutableMapAny
import kotlinx.coroutines.launch

// Excerpt: this file holds one part of a larger fragment class. It sets up the
// billing listener and the activity-result launchers in the constructor and
// provides access to the binding, the list and the meta code.
// Members used here and declared in other parts of the class:
//   fun initUi()
//   fun action(action: Map<*, *>, sid: Int, itemData: MutableMap<String, Any?>, flag: Boolean)  (sid and flag have defaults)
//   private fun report(reason: String, itemId: String)
//   private fun getListFromServer()
//   private fun showAlert(msg: String)
class OhmyBasicCategoryFeedFragment : BaseFragment() {
    /**
     * Nullable backing for the view binding; getBinding() throws NullPointerException if it is
     * called while this is null.
     */
    private var mBinding: BasicScrollListCategoryBinding? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var metaCode : String
    /**
     * Start offset for loading; result codes 200 and 6000 reset it to 0 before reloading.
     */
    private var startIdx = 0
    private lateinit var viewAdapter: OhmyBasicAdapter
    /**
     * Rows the adapter shows. Results RESULT_OK and 5000 replace or remove entries by the returned
     * position, so that position must still be in range or set/removeAt throws
     * IndexOutOfBoundsException.
     */
    var list: MutableList<Map<*, *>> = mutableListOf()
    private var data = mutableMapOf<String,Any?>()
    /**
     * Filled from DocumentObject.inputData on result 4000 and given an authData entry on result
     * 76000.
     */
    private var inputData = mutableMapOf<String, Any?>()
    private var postDocument = mutableMapOf<String, Any?>()
    /**
     * Readable from outside the class but assigned only inside it.
     */
    var lastUpdatedCategoryCode = ""
        private set

    private fun getBinding() = mBinding!!



    /**
     * The billing client calls this after a purchase flow. Each purchase goes to handlePurchase in
     * its own coroutine on the fragment's lifecycle scope, so that work is cancelled when the
     * fragment is destroyed. Cancelled and failed results only produce the log line.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Log.i("BasicFragment","purchasesUpdatedListener\n\tbillingResult: ${billingResult.toString()}\n\tpurchases: ${purchases?.size}")
        // purchases is nullable in the listener signature, so an OK code alone does not guarantee
        // a list to loop over.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                lifecycleScope.launch(block = {handlePurchase(purchase, this@OhmyBasicCategoryFeedFragment)})
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else {
        }
    }


    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started. Each branch below keys on the result code the launched
     * activity set.
     */
    private val activityResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Under RESULT_OK, an intent with a "type" extra is a dialog result. Only a radio
            // choice whose radioType is "report" acts on it, reporting the item's oid with the
            // chosen _name as the reason.
            if (it.data!=null && it.data!!.hasExtra("type")) {
                if (it.data!!.getStringExtra("type") =="radio" && it.data!!.hasExtra("radioType") && it.data!!.getStringExtra("radioType" ) == "report") {
                    val item = it.data!!.getSerializableExtra("item") as Map<*, *>
                    val reason = item["_name"].toString()
                    val itemId = it.data!!.getSerializableExtra("itemId") as Map<*, *>
                    val ohmyIdx = itemId["oid"].toString()
                    report(reason, ohmyIdx)
                }
            } else {

                // Without a type extra, the result is an edited row. The returned item replaces
                // list[position], then the whole adapter is refreshed.
                val position = it.data?.extras?.getInt("position")
                val item = it.data?.extras?.getSerializable("item") as MutableMap<String, Any?>
                if (position != null) {
                    list[position] = item
                }
                viewAdapter.notifyDataSetChanged()
            }
        } else if (it.resultCode == 200) {
            // Code 200 reloads from the first entry. If the first call throws, the catch logs the
            // error and calls getListFromServer once more.
            startIdx = 0
            try {
                getListFromServer()

            } catch (e:Exception) {
                Log.e("BasicFragment", e.stackTraceToString())
                getListFromServer()
            }
        } else if (it.resultCode == 5000) {
            // Code 5000 removes the row at the returned position.
            val position = it.data?.extras?.getInt("position")
            if (position != null) {
                list.removeAt(position)
            }
            viewAdapter.notifyDataSetChanged()

        } else if (it.resultCode == 300) {
            // Code 300 navigates on MainActivity. "my" calls replaceFragmentMy and "tab" switches
            // to the returned index; any other eventType does nothing.
            val type = it.data?.extras?.getString("eventType")
            if (type != null) {
                val mainActivity = activity as MainActivity
                if (type == "my") {
                    mainActivity.replaceFragmentMy()
                } else if (type == "tab") {
                    val index = it.data?.extras?.getInt("index")
                        if (index != null) {
                            mainActivity.replaceFragment(index)
                        }
                }
            }
        } else if (it.resultCode == 6000) {
            // Code 6000 rebuilds the UI from offset 0.
            startIdx = 0
            initUi()
        } else if (it.resultCode == 8000) {
            // Code 8000 switches tabs. The host is matched by class name, and OhmyappMainActivity
            // is tested first because its name also contains "MainActivity". With the checks
            // swapped, an OhmyappMainActivity host would be cast to MainActivity.
            if (it.data!=null && it.data!!.hasExtra("tabIndex")) {
                val index = it.data!!.getIntExtra("tabIndex", 0)
                if ((requireActivity().localClassName.contains("OhmyappMainActivity"))  ) {
                    val mainActivity = activity as OhmyappMainActivity
                    if (it.data!!.hasExtra("action")) {
                        val action = it.data!!.getSerializableExtra("action") as Map<*, *>
                        val itemData = it.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                        mainActivity.replaceFragment(index,action,itemData)
                    } else {
                        mainActivity.replaceFragment(index)
                    }

                } else if ((requireActivity().localClassName.contains("MainActivity")) ) {
                    val mainActivity = activity as MainActivity
                    if (it.data!!.hasExtra("action")) {
                        val action = it.data!!.getSerializableExtra("action") as Map<*, *>
                        val itemData = it.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                        mainActivity.replaceFragment(index,action,itemData)
                    } else {
                        mainActivity.replaceFragment(index)
                    }
                } else {
                    // Any other host copies tabIndex, and action plus itemData if present, into
                    // its own intent. It then returns code 8000 to its caller and finishes, so the
                    // request bubbles up until a main activity handles it.
                    requireActivity().intent.putExtra("tabIndex",index)
                    if (it.data!!.hasExtra("action")) {
                        requireActivity().intent.putExtra("action",it.data!!.getSerializableExtra("action"))
                        requireActivity().intent.putExtra("itemData",it.data!!.getSerializableExtra("itemData"))
                    }
                    requireActivity().setResult(8000,requireActivity().intent)
                    requireActivity().finish()
                }
            }

        } else if (it.resultCode == 9000 ) {
            // Code 9000 dismisses back to the main screen. In a host whose class name contains
            // "MainActivity", the staged postDocument is taken and any returned action runs here.
            // Other hosts pass 9000 up and finish, forwarding action and itemData only when both
            // are present.
            val callingActivity = requireActivity().localClassName
            if (callingActivity.contains("MainActivity")) {
                Log.e("BasicFragment","alldismiss")
                postDocument = DocumentObject.postDocument.toMutableMap()
                DocumentObject.postDocument.clear()
                val itemData= it.data?.getSerializableExtra("itemData").toMutableMapAny()
                if (it.data!!.hasExtra("action")) {
                    Log.e("BasicFragment","alldismissAction")
                    val action= it.data!!.getSerializableExtra("action") as Map<*,*>
                    action(action, itemData = itemData)
                    // Leaves only this callback lambda, not the fragment.
                    return@registerForActivityResult
                }

            } else {
                if (it.data!!.hasExtra("action")) {
                    if (it.data!!.hasExtra("itemData")) {
                        requireActivity().intent.putExtra("action", it.data!!.getSerializableExtra("action"))
                        requireActivity().intent.putExtra("itemData", it.data!!.getSerializableExtra("itemData"))
                    }
                }
                requireActivity().setResult(9000, requireActivity().intent)
                requireActivity().finish()
            }
        } else if (it.resultCode == 4000) {
            // Code 4000 takes the staged input and post data out of DocumentObject and clears
            // them, then runs the returned action if there is one. inputData is replaced only when
            // staged input exists.
            if (DocumentObject.inputData .isNotEmpty()) {
                inputData = DocumentObject.inputData .toMutableMap()
                DocumentObject.inputData.clear()
            }

            postDocument = DocumentObject.postDocument.toMutableMap()
            DocumentObject.postDocument.clear()
            if (it.data!!.hasExtra("action")) {
                // itemData comes from the intent first, then from DocumentObject.data when that is
                // non-empty, otherwise from an empty map.
                val itemData = if (it.data!!.hasExtra("itemData")) {
                    it.data!!.getSerializableExtra("itemData") as MutableMap<String,Any?>
                } else {
                    if(DocumentObject.data.isNotEmpty()) {
                        DocumentObject.data
                    } else {
                        mutableMapOf()
                    }
                }
                val action = it.data!!.getSerializableExtra("action") as Map<*,*>
                action(action, itemData = itemData)
            }
        } else if (it.resultCode == 76000) {
            // Code 76000 stores authData in inputData and replaces DocumentObject.data with it.
            // For example, a result with authData and action but no itemData runs the action with
            // mutableMapOf("authData" to authData) through the fallback below.
            if(it.data!!.hasExtra("authData")) {
                val authData = it.data!!.getSerializableExtra("authData") as Map<*,*>
                inputData["authData"] = authData
                DocumentObject.data = mutableMapOf("authData" to authData)
            }
            if(it.data!!.hasExtra("action")) {

                val itemData = if (it.data!!.hasExtra("itemData")) {
                    it.data!!.getSerializableExtra("itemData") as MutableMap<String,Any?>
                } else {
                    if(DocumentObject.data.isNotEmpty()) {
                        DocumentObject.data
                    } else {
                        mutableMapOf()
                    }
                }

                val action = it.data!!.getSerializableExtra("action") as Map<*,*>
                action(action, itemData = itemData)
            }

        }
    }
    /**
     * A non-null scan result is opened with ACTION_VIEW through activityResult, so whatever the
     * opened activity returns passes through the dispatch above. If parsing or launching throws,
     * for example when no activity handles the URI, the user sees the QR error message and the
     * stack trace is logged.
     */
    private val barcodeLauncher = registerForActivityResult(
            ScanContract()
    ) {
        try {
            if (it.contents != null){
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it.contents));
                activityResult.launch(browserIntent)
            }
        } catch (e: java.lang.Exception) {
            val msg = resources.getString(R.string.msg_error_qr_code)
            showAlert(msg)
            Log.e("BasicFragment", e.stackTraceToString())
        }
    }

    private var isBannerRun = true

}
