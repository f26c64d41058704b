/*
 * An Android screen that lists form rows through OhmyBasicRowAdapter in a RecyclerView and gathers
 * what the user enters. Each input callback (text, radio, checkbox, CRUD value, date/time picker)
 * writes the value into both data and inputData, then passes a one-entry map to the adapter's
 * setInputData. For date and time fields, onDateTimeItemClicked first records the row position,
 * field id and type, then opens a SublimePickerFragment. Its callback reads those three fields to
 * format and store the result, so they must be set before the picker is shown. The screen also
 * drops touches outside its window, plays a scale animation on close and frees the media player.
 */
package io.syveren.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import io.syveren.R
import io.syveren.databinding.DialogRowBinding
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.SublimePickerFragment
import io.syveren.utils.toMutableMapAny
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class RowDialogActivity : BaseActivity() {
    private lateinit var viewAdapter: OhmyBasicRowAdapter
    private lateinit var viewManager: LinearLayoutManager
    private var metaCode: String = ""
    /**
     * metaData, rowList, data, inputData and preDocument are handed to every adapter built in
     * onResume, so values typed earlier survive a pause and resume.
     */
    private var metaData: MutableMap<String, Any?> = mutableMapOf()
    private var data: MutableMap<String, Any?> = mutableMapOf()
    private var inputData: MutableMap<String, Any?> = mutableMapOf()
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    private var rowList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * Replaced by the row map given to the four-argument onDateTimeItemClicked; the picker
     * callback then sets "isCallBack" to true in it.
     */
    private var dateItemMap: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Nothing shown here starts playback; this class only stops it, releases it or replaces it.
     */
    private var soundPlayer: MediaPlayer = MediaPlayer()
    /**
     * Builds a new adapter on every resume from the current field maps, so the list always
     * reflects what has been stored so far. metaCode is a non-null String, so the let block always
     * runs.
     */
    override fun onResume() {
        super.onResume()
        metaCode?.let {
            viewAdapter = OhmyBasicRowAdapter(
                this,
                it,
                metaData!!,
                rowList!!,
                data,
                disposable,
                this,
                0,
                false,
                inputData = inputData,
                preDocument = preDocument,
                lifecycle = lifecycle
            )
        }
        viewManager = LinearLayoutManager(this,)
        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = viewManager
        }
        // Forces a full rebind of the newly attached adapter.
        viewAdapter!!.notifyDataSetChanged()
    }
    /**
     * Only a playing player is stopped and released; it is then replaced with a fresh instance so
     * that onDestroy still has an object to release.
     */
    override fun onPause() {
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
            soundPlayer.release()
            soundPlayer = MediaPlayer()
        }
        super.onPause()
    }

    /**
     * adapterPosition, dateTimeType and inputDataId are set by onDateTimeItemClicked and read
     * later by fragmentCallback and getOptions. dateTimeType is lateinit, so reading it before any
     * click would throw.
     */
    private var adapterPosition: Int = 0
    private lateinit var dateTimeType: String
    private var inputDataId: String = ""

    private var fragmentCallback: SublimePickerFragment.Callback = object : SublimePickerFragment.Callback {
        // Turns the picked value into a string whose layout depends on dateTimeType. The same
        // string goes to data, to inputData and to the adapter, keyed by inputDataId. A type other
        // than the three shown stores nothing but still refreshes the row.
        override fun onDateTimeRecurrenceSet(selectedDate: SelectedDate?,
                                             hourOfDay: Int, minute: Int,
                                             recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?,
                                             recurrenceRule: String?) {
            dateItemMap["isCallBack"] = true
            when(dateTimeType) {
                "date" -> {
                    // The picked date's epoch millis are mapped to a local date in the device's
                    // time zone; the next line parses and reformats it, which yields the same
                    // date.
                    val myDate = Instant.ofEpochMilli(selectedDate!!.firstDate.time.time).atZone(ZoneId.systemDefault()).toLocalDate()
                    val todayDate: LocalDate = LocalDate.parse(myDate.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    data.put(inputDataId, todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
                    inputData.put(inputDataId, todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
                    viewAdapter.setInputData(mutableMapOf(inputDataId to todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))))
                }
                "time" -> {
                    // "H:m" accepts unpadded values, so hour 9 and minute 5 give "9:5", which is
                    // stored as "09:05:00".
                    val myTime = LocalTime.parse("$hourOfDay:$minute", DateTimeFormatter.ofPattern("H:m"))
                    data.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                    inputData.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                    viewAdapter.setInputData(mutableMapOf(inputDataId to myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))))
                }
                "datetime" -> {
                    // The picker supplies only hour and minute, so the seconds come from the
                    // current clock. For example, 14 and 7 picked while the clock reads 42 seconds
                    // give a time part of 14:07:42, joined to the date with 'T'.
                    val localDateTime = LocalDateTime.now()
                    val second = localDateTime.second
                    val myDate = Instant.ofEpochMilli(selectedDate!!.firstDate.time.time).atZone(ZoneId.systemDefault()).toLocalDate()
                    val myTime = LocalDateTime.parse("$myDate $hourOfDay:$minute:$second", DateTimeFormatter.ofPattern("yyyy-MM-dd H:m:s"))
                    data.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                    inputData.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                    viewAdapter.setInputData(mutableMapOf(inputDataId to myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))))
                }
            }
            // Rebinds only the row that opened the picker.
            viewAdapter.notifyItemChanged(adapterPosition)
        }
        // Cancelling stores nothing, so the field keeps its previous value.
        override fun onCancelled() {
        }
    }

    /**
     * The result is ignored; the launcher only opens WebViewActivity.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }


    /**
     * The transition is set after super.finish(). API 34 and later use overrideActivityTransition
     * for closing; older versions use the deprecated call with the same animations.
     */
    override fun finish() {
        super.finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.view_scale_up,
                R.anim.view_scale_down
            )
        } else {
            @Suppress("DEPRECATION")
            this.overridePendingTransition(R.anim.view_scale_up, R.anim.view_scale_down)
        }
    }

    /**
     * The player is stopped only if it is playing, but it is always released.
     */
    override fun onDestroy() {
        mBinding = null
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
        }
        soundPlayer.release()
        super.onDestroy()
    }

    private var mBinding: DialogRowBinding? = null


    /**
     * A touch whose point lies outside the decor view's hit rectangle is returned as unhandled and
     * never reaches the views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val view = window.decorView
        val rect = Rect()
        view.getHitRect(rect)
        return if (!rect.contains(ev.x.toInt(), ev.y.toInt())) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * Only items with an "action" key trigger action(); its value must be a Map or the cast
     * throws.
     */
    override fun onButtonItemClick(item: Map<*, *>, position: Int, itemData: Map<String, Any?>) {
        super.onButtonItemClick(item, position, itemData)
        if (item.containsKey("action")) {
            action(item["action"] as Map<*, *>, position, itemData)
        }
    }

    /**
     * Same pattern as the text and radio handlers: both maps get the value, and the adapter
     * receives only the changed entry.
     */
    override fun onCrudDataChange(itemId: String, item: Any?) {
        super.onCrudDataChange(itemId, item)
        data.put(itemId, item)
        inputData.put(itemId, item)
        viewAdapter.setInputData(inputData = mutableMapOf(itemId to item))
    }

    override fun onCreateTextChange(item: String, itemId: String) {
        super.onCreateTextChange(item, itemId)
        data.put(itemId, item)
        inputData.put(itemId, item)
        viewAdapter.setInputData(inputData = mutableMapOf(itemId to item))
    }

    override fun onRadioItemClick(item: Any, itemId: String) {
        super.onRadioItemClick(item, itemId)
        data.put(itemId, item)
        inputData.put(itemId, item)
        viewAdapter.setInputData(inputData = mutableMapOf(itemId to item))
    }

    /**
     * Keeps a list of selected option maps per itemId. The list is created on the first check, and
     * an option already in it is not added again. Checking A, then B, then A again gives [A, B];
     * unchecking A then leaves [B].
     */
    override fun onCheckBoxItemClick(
        item: Map<*, *>,
        itemId: String,
        isChecked: Boolean,
        legoItem: Map<*, *>
    ) {
        super.onCheckBoxItemClick(item, itemId, isChecked, legoItem)
        if (isChecked) {
            if (!data.containsKey(itemId) || data[itemId] == null) {
                data.put(itemId, mutableListOf(item))
            } else {
                if (!((data[itemId] as MutableList<Map<*, *>>).contains(item))) {
                    (data[itemId] as MutableList<Map<*, *>?>).add(item)
                }
            }
            if (!inputData.containsKey(itemId) || inputData[itemId] == null) {
                inputData.put(itemId, mutableListOf(item))
            } else {
                if (!((inputData[itemId] as MutableList<Map<*, *>>).contains(item))) {
                    (inputData[itemId] as MutableList<Map<*, *>?>).add(item)
                }
            }

        } else {
            (data[itemId] as MutableList<Map<*, *>?>).remove(item)
            // Unlike the data list, the inputData list is touched only if it exists.
            if (inputData.containsKey(itemId) && inputData[itemId] != null) {
                (inputData[itemId] as MutableList<Map<*, *>?>).remove(item)
            }
        }

        // The adapter receives the list from data, not the one from inputData.
        viewAdapter.setInputData(inputData = mutableMapOf(itemId to (data[itemId] as MutableList<Map<*, *>>)))
    }

    override fun onWebBrowserItemClick(url: String, isLinkWebview: Boolean) {
        super.onWebBrowserItemClick(url, isLinkWebview)
        try {
            if (isLinkWebview) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", url)
                activityResult.launch(intent)
            } else {
                if (!url.contains("http")) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(("http://$url"))))
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse((url))))
                }
            }
        } catch (e: Exception) {
            showAlert(resources.getString(R.string.msg_error_url))
        }
    }

    /**
     * "datetime" opens on the date picker with flag 3, so time is chosen after the date. Date
     * ranges are turned off, so the selection's firstDate is the single picked day. The first pair
     * value is false only for an unknown type.
     */
    private fun getOptions(): Pair<Boolean, SublimeOptions> {
        val options = SublimeOptions()
        // picker flags: 1 = date, 2 = time, 3 = date and time, 0 = unknown type
        val displayOptions = when (dateTimeType) {
            "datetime" -> {
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER)
                3
            }
            "time" -> {
                options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER)
                2
            }
            "date" -> {
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER)
                1
            }
            else -> 0
        }

        options.setDisplayOptions(displayOptions)
        options.setCanPickDateRange(false)
        return Pair(displayOptions != 0, options)
    }

    /**
     * This overload leaves dateItemMap as it was, so the callback flags the map from the last
     * four-argument call. Clearing focus makes any focused text field give up focus before the
     * dialog opens.
     */
    override fun onDateTimeItemClicked(position: Int, itemId: String, type: String) {
        super.onDateTimeItemClicked(position, itemId, type)
        window.decorView.clearFocus()
        adapterPosition = position
        dateTimeType = type
        inputDataId = itemId

        val sublimePickerFragment = SublimePickerFragment()
        sublimePickerFragment.setCallback(fragmentCallback)
        val options = getOptions()
        val fragmentBundle = Bundle()
        // The fragment receives its options in its arguments bundle under this key.
        fragmentBundle.putParcelable("SUBLIME_OPTIONS", options.second)
        sublimePickerFragment.arguments = fragmentBundle
        sublimePickerFragment.setStyle(1, 1)
        sublimePickerFragment.show(supportFragmentManager, "SUBLIME_PICKER")
    }

    override fun onDateTimeItemClicked(
        item: Map<*, *>,
        position: Int,
        itemId: String,
        type: String
    ) {
        super.onDateTimeItemClicked(item, position, itemId, type)
        // A non-empty item is cast, not copied, so the "isCallBack" flag set later is written into
        // the caller's own map. An empty item gets a fresh map.
        dateItemMap =
            if (!item.toMutableMapAny().isEmpty()) item as MutableMap<String, Any?> else mutableMapOf<String, Any?>()
        window.decorView.clearFocus()
        adapterPosition = position
        dateTimeType = type
        inputDataId = itemId

        val sublimePickerFragment = SublimePickerFragment()
        sublimePickerFragment.setCallback(fragmentCallback)
        val options = getOptions()
        val fragmentBundle = Bundle()
        fragmentBundle.putParcelable("SUBLIME_OPTIONS", options.second)
        sublimePickerFragment.arguments = fragmentBundle
        sublimePickerFragment.setStyle(1, 1)
        sublimePickerFragment.show(supportFragmentManager, "SUBLIME_PICKER")
    }

    /**
     * Runs action() for the given item with position 0, passing the whole data map as the item
     * data.
     */
    fun bluetoothAction(item: Map<*, *>) {
        action(item, 0, data)
    }
}
