/*
 * Lets the user search for an address with Google Places and returns the chosen place to the
 * screen that opened it. onViewCreated builds the Places client and wires the text field and the
 * clear, cancel and OK buttons. Typed text goes to findPredictions, which fills predictions for
 * OhmyAddressGoogleMapAdapter. A tapped row comes back through onGoogleAddressItemClick, which
 * fetches the place and fills selectedAddress and selectedAddressMap. OK then calls setAddress,
 * which casts the host chosen by activityName and passes it the address, itemId and map before
 * dismissing.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetAddressBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Address search on Google Places: typing lists autocomplete predictions, a tapped prediction is
 * resolved to its coordinates, and OK hands the address map to the host named by activityName
 * through its setAddress, the same way OhmyBottomSheetDialogAddress does.
 */
class OhmyBottomSheetDialogGoogleMap : BottomSheetDialogFragment(), Interaction {
    private var mBinding: DialogBottomSheetAddressBinding? = null
    private val binding get() = mBinding!!
    private val appOption = App.appOptions
    val disposable = AutoDisposable()

    var activityName: String = ""
    var itemId: String = ""
    var actionItem: MutableMap<String, Any?> = mutableMapOf()

    @JvmName("putActivityName")
    fun setActivityName(activityName: String) { this.activityName = activityName }
    @JvmName("putItemId")
    fun setItemId(itemId: String) { this.itemId = itemId }
    @JvmName("putActionItem")
    fun setActionItem(actionItem: MutableMap<String, Any?>) { this.actionItem = actionItem }

    /**
     * Null when Places setup failed; findPredictions and onGoogleAddressItemClick check it before
     * making any request.
     */
    private var placesClient: PlacesClient? = null
    private var predictions: MutableList<AutocompletePrediction> = mutableListOf()
    private var selectedAddress = ""
    /**
     * Empty until a fetched place has coordinates. OK checks only this map, so it is also emptied
     * at the start of each fetch and by the clear button; otherwise an earlier pick could be sent.
     */
    private var selectedAddressMap: MutableMap<String, Any> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog90Theme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DialogBottomSheetAddressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val radius = dpToPx(10).toFloat()
        val background = GradientDrawable()
        background.setColor(Color.parseColor(appOption.bg))
        background.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        binding.lyConstraint.background = background
        binding.lyMyLocation.visibility = View.GONE
        binding.btnCancel.text = resources.getString(R.string.str_cancel)
        binding.btnOk.text = resources.getString(R.string.str_ok)
        binding.etAddress.hint = resources.getString(R.string.hint_input_address)
        binding.rvList.layoutManager = LinearLayoutManager(requireActivity())
        // The adapter holds the predictions list itself, so clearing that list in place and
        // notifying empties the rows.
        binding.rvList.adapter = OhmyAddressGoogleMapAdapter(requireActivity(), disposable, predictions, this)

        // The Places key is the Maps key the manifest declares.
        try {
            // Places is initialized only if that has not been done yet; later sheets reuse it and
            // only create a new client.
            if (!Places.isInitialized()) {
                val info = requireActivity().packageManager.getApplicationInfo(requireActivity().packageName, PackageManager.GET_META_DATA)
                // getApplicationInfo with GET_META_DATA exposes the manifest meta-data. If the key
                // entry is absent, toString turns the null into the text "null" rather than
                // failing here.
                Places.initializeWithNewPlacesApiEnabled(requireActivity().applicationContext, info.metaData.getString("com.google.android.geo.API_KEY").toString())
            }
            placesClient = Places.createClient(requireActivity())
        } catch (e: Throwable) {
            Log.e(TAG, e.stackTraceToString())
        }

        RxTextView.textChanges(binding.etAddress)
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // skipInitialValue keeps the field's starting text from triggering a search.
                // Emptied text leaves the previous predictions in place.
                if (it.isNotEmpty()) findPredictions(it.toString())
            }.addTo(disposable)
        RxView.clicks(binding.ivClosed)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Clearing the text emits an empty value, which the listener above ignores, so the
                // list is emptied here directly.
                binding.etAddress.text.clear()
                predictions.clear()
                binding.rvList.adapter?.notifyDataSetChanged()
                selectedAddress = ""
                selectedAddressMap = mutableMapOf()
            }.addTo(disposable)
        RxView.clicks(binding.btnCancel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { dismiss() }
            .addTo(disposable)
        // OK needs a prediction whose coordinates have been fetched.
        RxView.clicks(binding.btnOk)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (selectedAddressMap.isEmpty()) {
                    showAlert(resources.getString(R.string.mag_select_address))
                } else {
                    setAddress()
                }
            }.addTo(disposable)
    }

    private fun findPredictions(query: String) {
        // Without a client, every keystroke shows the error alert instead of searching.
        val client = placesClient ?: return showAlert(resources.getString(R.string.msg_error_server))
        client.findAutocompletePredictions(FindAutocompletePredictionsRequest.builder().setQuery(query).build())
            .addOnSuccessListener { response ->
                if (mBinding == null || binding.etAddress.text.toString() != query) return@addOnSuccessListener
                // The check above drops a response that arrives after dismiss or whose query no
                // longer matches the field. Typing s, se, seo sends three requests, and only the
                // one matching the current text is shown.
                predictions.clear()
                predictions.addAll(response.autocompletePredictions)
                // A new adapter is set on the same predictions list, which also redraws the rows.
                binding.rvList.adapter = OhmyAddressGoogleMapAdapter(requireActivity(), disposable, predictions, this)
            }
            .addOnFailureListener { Log.e(TAG, it.stackTraceToString()) }
    }

    override fun onGoogleAddressItemClick(item: AutocompletePrediction) {
        super.onGoogleAddressItemClick(item)
        val client = placesClient ?: return
        // The map is emptied before the fetch, so OK is refused until this place's coordinates
        // arrive. A place without a location leaves the map empty.
        selectedAddressMap = mutableMapOf()
        // Only location, formatted address and display name are requested, and the fields read
        // below must be in this list.
        client.fetchPlace(FetchPlaceRequest.newInstance(item.placeId, listOf(Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS, Place.Field.DISPLAY_NAME)))
            .addOnSuccessListener { response ->
                val place = response.place
                val lat = place.location?.latitude ?: return@addOnSuccessListener
                val lon = place.location!!.longitude
                // Without a formatted address, the prediction's full text is used, with no
                // highlight style.
                selectedAddress = place.formattedAddress ?: item.getFullText(null).toString()
                // The same keys as the Kakao address sheet, so hosts read both alike.
                selectedAddressMap = mutableMapOf(
                    "address" to selectedAddress,
                    "lon" to "$lon",
                    "lat" to "$lat",
                    "x" to "$lon",
                    "y" to "$lat",
                    "roadAddress" to selectedAddress,
                    "buildingName" to (place.displayName ?: ""),
                    "jibunAddress" to "",
                    "postCode" to "",
                    "location" to mapOf("type" to "Point", "coordinates" to listOf(lon, lat))
                )
            }
            .addOnFailureListener {
                Log.e(TAG, it.stackTraceToString())
                // isAdded guards the alert, which needs the activity and resources even though the
                // sheet may already have closed.
                if (!isAdded) return@addOnFailureListener
                showAlert(resources.getString(R.string.msg_error_server))
            }
    }

    private fun setAddress() {
        // Each host is reached by a cast chosen by activityName. A name outside this list sends
        // nothing, but the sheet still dismisses.
        when (activityName) {
            "OhmyBasicFragment" -> (parentFragment as OhmyBasicFragment).setAddress(selectedAddress, itemId, selectedAddressMap)
            "OhmyBasicCategoryFeedFragment" -> (parentFragment as OhmyBasicCategoryFeedFragment).setAddress(selectedAddress, itemId, selectedAddressMap)
            "OhmyDetailActivity" -> (activity as OhmyDetailActivity).setAddress(selectedAddress, itemId, selectedAddressMap)
            "OhmyCrudActivity" -> (activity as OhmyCrudActivity).setAddress(selectedAddress, itemId, selectedAddressMap)
            "RowDialogActivity" -> (activity as RowDialogActivity).setAddress(selectedAddress, itemId, selectedAddressMap)
            "OhmyMultiBasicFragment" -> (parentFragment as OhmyMultiBasicFragment).setAddress(selectedAddress, itemId, selectedAddressMap)
        }
        dismiss()
    }

    private fun showAlert(msg: String) {
        // The alert's result is subscribed to and ignored; the subscription is added to
        // disposable.
        showAlertDialogNoTitle(requireActivity(), msg).toObservable().subscribe().addTo(disposable)
    }

    override fun onClick(v: View?) {
    }

    override fun onDismiss(dialog: DialogInterface) {
        mBinding = null
        super.onDismiss(dialog)
    }

    companion object {
        const val TAG = "BottomSheetDialogGoogleMap"
    }
}
