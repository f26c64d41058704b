/*
 * Shows a dialog-styled screen with a single-choice list built from the "list" extra and returns
 * the chosen entry to the caller. onCreate reads the extras, fills the RecyclerView through
 * RadioDialogAdapter with this activity as its click callback, and wires the two buttons. Each tap
 * on a row reaches onRadioItemClick, which overwrites selectedItem, and nothing is returned until
 * OK is pressed. OK packs the item, id and pass-through extras into a result Intent with
 * RESULT_OK. Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package io.syveren.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.databinding.DialogRadioBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable

class RadioDialogActivity : BaseActivity(){

    companion object {

        const val TAG = "RadioDialogActivity"

    }

    /**
     * Rows shown by the adapter, which gets this same list instance, so it must be filled before
     * the adapter is built.
     */
    private val list = mutableListOf<Map<*,*>>()
    private var mBinding: DialogRadioBinding? = null

    private val binding get() : DialogRadioBinding {
        return mBinding!!
    }

    private lateinit var viewAdapter: RadioDialogAdapter
    /**
     * Entry returned on OK. It starts as the first row and is replaced by each row tap.
     */
    private lateinit var selectedItem : Map<*,*>
    private lateinit var itemId :Map<*,*>

    /**
     * Caller's item map. OK adds a "selectedItem" key to it and sends it back, so without an
     * "item" extra the returned map holds only that key.
     */
    private var item: MutableMap<String, Any?> = mutableMapOf()

    private var itemData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * An empty string means the extra was not given. OK forwards metaCode and collection only when
     * they are non-empty, while radioType is always forwarded.
     */
    private var metaCode = ""

    private var collection = ""

    private var radioType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DialogRadioBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.textView58.text = resources.getString(R.string.str_default_radio_title)
        binding.btnCancel.text = resources.getString(R.string.str_cancel)
        binding.btnOk.text = resources.getString(R.string.label_complete_select)

        // The "list" extra is required, because a missing extra gives null, and null cannot be
        // cast to the non-null List type.
        list.addAll(intent.extras?.getSerializable("list") as List<Map<*,*>>)

        // This cast runs before the "item" check; when no "itemId" extra is present it is
        // skipped here and the id is taken below.
        (intent.extras?.getSerializable("itemId") as Map<*,*>?)?.let { itemId = it }

        if (intent.hasExtra("radioType")) {
            radioType = intent.getStringExtra("radioType")!!
        }

        // An "item" extra takes precedence: its "_id" entry replaces any id already set from
        // "itemId".
        if (intent.hasExtra("item")) {
            item = intent.extras?.getSerializable("item")!! as MutableMap<String, Any?>
            itemId = item["_id"] as Map<*, *>
        }else{
            itemId = intent.extras?.getSerializable("itemId")!! as Map<*, *>
        }

        if (intent.hasExtra("itemData")) {
            itemData = intent.extras?.getSerializable("itemData")!! as MutableMap<String, Any?>
        }

        if (intent.hasExtra("metaCode")) {
            metaCode = intent.extras?.getString("metaCode")!!
        }

        if (intent.hasExtra("collection")) {
            collection = intent.extras?.getString("collection")!!
        }


        // The default choice is the first row, matching the adapter's initial checked position of
        // 0. An empty list throws here.
        selectedItem = list[0]

        val viewManager = LinearLayoutManager(this)
        // This activity is passed as the Interaction, so row taps call back into onRadioItemClick
        // below.
        viewAdapter = RadioDialogAdapter(this, disposable, list, this)

        binding.rvList.apply {

            layoutManager = viewManager
            adapter = viewAdapter
        }

        binding.btnCancel.apply {

            RxView.clicks(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        finish()
                    }.addTo(disposable)
        }

        binding.btnOk.apply {

            RxView.clicks(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {

                        val intent = Intent()

                        // The selection travels inside the returned item map under "selectedItem",
                        // not as an extra of its own.
                        item["selectedItem"] = selectedItem

                        intent.putExtra("item",item as Serializable)

                        intent.putExtra("itemId",itemId as Serializable)

                        intent.putExtra("type","radio")

                        intent.putExtra("radioType",radioType)

                        if (itemData.isNotEmpty()){

                            intent.putExtra("itemData", itemData as Serializable)
                        }

                        if (metaCode.length > 0){

                            intent.putExtra("metaCode", metaCode)
                        }


                        if (collection.length > 0){

                            intent.putExtra("collection", collection)
                        }

                        // flags are passed through from the intent that started this dialog
                        intent.putExtra("isUser",this@RadioDialogActivity.intent.extras?.getBoolean("isUser") as Serializable?)

                        // Bundle.getBoolean yields false for an absent key, so both flags arrive
                        // as false unless they were given. They are null only when the starting
                        // intent had no extras at all.
                        intent.putExtra("isReply",this@RadioDialogActivity.intent.extras?.getBoolean("isReply") as Serializable?)

                        setResult(Activity.RESULT_OK, intent)

                        finish()

                    }.addTo(disposable)
        }

        // Clears the window background to transparent so only the inflated layout is drawn.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Called by RadioDialogAdapter on each row or radio tap. It only records the choice, which OK
     * returns later.
     */
    override fun onRadioItemClick(item: Map<*, *>) {
        super.onRadioItemClick(item)

        selectedItem = item
    }

    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg)
                .toObservable()
                .subscribe().addTo(disposable)
    }
}
