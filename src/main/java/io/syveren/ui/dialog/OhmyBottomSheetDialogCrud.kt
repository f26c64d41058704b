/*
 * Shows a bottom sheet of update, delete, block and report buttons for one item and hands the
 * chosen action back to the host activity. The host sets activityName and item before the view is
 * created, and onViewCreated reads them to style the sheet, set button visibility and wire the
 * clicks. Credentials are resolved once, at construction, from App.appOptions. Click subscriptions
 * go into an AutoDisposable bound to this fragment's lifecycle, and every click ends with dismiss.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetCrudBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.drylink.DryLinkUserReviewDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.dpToPx
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class OhmyBottomSheetDialogCrud : BottomSheetDialogFragment() {
    private val appOption: AppOptions = App.appOptions

    private var mBinding: DialogBottomSheetCrudBinding? = null
    /**
     * Valid only between onCreateView and onDismiss; reading it outside that window throws because
     * mBinding is null.
     */
    private val binding get() = mBinding!!

    /**
     * Holds the click subscriptions added in onViewCreated; onCreate binds it to this fragment's
     * lifecycle.
     */
    val disposable = AutoDisposable()

    //PASSED PARAMETERS FROM ACTIVITY
    var activityName = ""
    var metaCode = ""
    var item: Map<String, Any> = mutableMapOf()
    var metaData: Map<String, Any> = mutableMapOf()

    //Auth Info
    private val token: String
    private val userInfo : JSONObject

    init {
        // In the ohmyapp build a blank ohmyServiceUrl selects the ohmy credentials.
        token = if (isOhmyapp()) {
            // The trailing !! makes construction throw if the selected token is null, so the
            // fragment cannot exist without one.
            if (appOption.ohmyServiceUrl.isNullOrBlank()) appOption.ohmyToken else appOption.token
        } else {
            appOption.token
        }!!
        // Uses the same selection rule as the token, then parses the chosen string to a JSONObject
        // for the review-owner check in onViewCreated.
        userInfo = if (isOhmyapp()) {
            if (appOption.ohmyServiceUrl.isNullOrBlank()) appOption.ohmyUserInfo else appOption.userInfo
        } else {
            appOption.userInfo
        }.toJsonObject()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the theme is applied before the dialog itself is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(this.lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogBottomSheetCrudBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //UI
        val radius = dpToPx(10)
        // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four 10 dp values curve the top edge and the four zeros keep the bottom
        // square.
        val gradientDrawable = GradientDrawable()
        // Color.parseColor throws IllegalArgumentException if appOption.bg is not a valid colour
        // string.
        gradientDrawable.setColor(Color.parseColor(appOption.bg)) // Background color
        // Round only the top corners
        gradientDrawable.cornerRadii = floatArrayOf(
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            0f,
            0f,
            0f,
            0f
        )
        binding.lyConstraint.background = gradientDrawable
        binding.btnDelete.setTextColor(Color.parseColor(appOption.error))

        //CHOICES LIST
        var ohmyAddressActivityButtons = mutableListOf(
            mapOf(
                "button" to binding.btnUpdate,
                "value" to "update"
            ),
            mapOf(
                "button" to binding.btnDelete,
                "value" to "delete"
            ),
            mapOf("button" to binding.btnBlockItem, "value" to "block"),
            mapOf("button" to binding.btnReportItem, "value" to "report"),
        )

        //DryLinkUserReviewDetailActivity BUTTON CONTROLS
        if (activityName == "DryLinkUserReviewDetailActivity") {
            //DECIDE LOGGED USER AUTHORIZATION FOR DELETE or UPDATE OPERATIONS
            val customer = (item["customer"] as Map<*, *>)["_id"]
            // Jackson turns the logged-in user JSON into a Map so its _id can be compared with the
            // customer _id read from item; that read throws if item has no customer map.
            val loggedUser = ObjectMapper().readValue(userInfo.toString(), Map::class.java)
            // Kotlin == calls equals on the two _id values, so both must deserialize to the same
            // type, for example two Strings. The owner gets update and delete, anyone else gets
            // block, and report keeps whatever visibility the layout gives it.
            if (customer == loggedUser["_id"]) {
                binding.btnDelete.visibility = View.VISIBLE
                binding.btnUpdate.visibility = View.VISIBLE
                binding.btnBlockItem.visibility = View.GONE
            } else {
                binding.btnDelete.visibility = View.GONE
                binding.btnUpdate.visibility = View.GONE
                binding.btnBlockItem.visibility = View.VISIBLE
            }
        }

        //BIND CHOICES LIST
        ohmyAddressActivityButtons.forEachIndexed { index, map ->
            val button = map.get("button") as AppCompatButton
            // The index passed on is the position in the list above: 0 update, 1 delete, 2 block, 3 report.
            button.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The host is cast to the class named by activityName, so a name that does not
                // match the host throws ClassCastException; any other activityName skips the
                // callback and only dismisses.
                if (activityName == "OhmyDetailActivity") {
                    (activity as OhmyDetailActivity).ohmyCrudItemClick(index, item, map["value"].toString())
                } else if (activityName == "DryLinkUserReviewDetailActivity") {
                    (activity as DryLinkUserReviewDetailActivity).ohmyCrudItemClick(index, item, map["value"].toString())
                }

                // Dismissing after each click means the sheet handles exactly one choice each time
                // it is shown.
                dismiss()
            }.addTo(disposable)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Releasing the binding here drops the view references; binding must not be read after
        // this point.
        mBinding = null
        super.onDismiss(dialog)
    }
}
