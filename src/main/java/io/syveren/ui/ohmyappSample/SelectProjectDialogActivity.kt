/*
 * Shows a list of entries passed in through the "list" extra and returns the one the user picks.
 * The adapter reports row taps back through onRadioItemClick, which updates selectedItem. OK
 * returns that entry under "item" with SELECT_PROJECT_CODE. Cancel passes a fixed address to
 * HttpAppClient.setUrl and returns SELECT_PROJECT_CANCEL_CODE. Every click subscription is held in
 * the shared disposable.
 */
package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.SELECT_PROJECT_CANCEL_CODE
import io.syveren.SELECT_PROJECT_CODE
import io.syveren.databinding.DialogSelectProjectBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable

class SelectProjectDialogActivity : BaseActivity() {

    companion object {
        const val TAG = "RadioDialogActivity"
    }

    private var mBinding: DialogSelectProjectBinding? = null
    /**
     * Non-null view of mBinding, usable only after onCreate has set it.
     */
    private val binding get() = mBinding!!

    /**
     * Starts as the first entry, so OK returns something even if the user taps no row.
     */
    private lateinit var selectedItem: Map<*, *>

    private val list = mutableListOf<Map<*, *>>()
    private lateinit var viewAdapter: SelectProjectDialogAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DialogSelectProjectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.textView58.text = resources.getString(R.string.str_default_radio_title)
        binding.btnCancel.text = resources.getString(R.string.str_cancel)
        binding.btnOk.text = resources.getString(R.string.label_complete_select)

        // The caller must pass a List of maps under "list" with at least one entry, because
        // list[0] is read next.
        list.addAll(intent.extras?.getSerializable("list") as List<Map<*, *>>)
        selectedItem = list[0]

        // This activity serves as both the Context and the Interaction, so row taps come back to
        // onRadioItemClick.
        viewAdapter = SelectProjectDialogAdapter(this, disposable, list, this)
        binding.rvList.apply {
            layoutManager = LinearLayoutManager(this@SelectProjectDialogActivity)
            adapter = viewAdapter
        }

        addTo(
            binding.btnCancel
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    HttpAppClient.setUrl("project.example/")
                    // Hands back the incoming intent, so the caller receives its own extras with
                    // the cancel code.
                    setResult(SELECT_PROJECT_CANCEL_CODE, intent)
                    finish()
                },
            disposable
        )

        addTo(
            binding.btnOk
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val resultIntent = Intent()
                    // The map must be Serializable at runtime for this cast to succeed, and the
                    // caller reads it under "item".
                    resultIntent.putExtra("item", selectedItem as Serializable)
                    setResult(SELECT_PROJECT_CODE, resultIntent)
                    finish()
                },
            disposable
        )

        window.run {
            // A transparent window background lets the layout show as a dialog over the previous
            // screen.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onRadioItemClick(item: Map<*, *>) {
        super.onRadioItemClick(item)
        // Only records the choice; nothing is returned until OK is pressed.
        selectedItem = item
    }


    private fun showAlert(msg: String) {
        addTo(showAlertDialogNoTitle(this, msg).toObservable().subscribe {  }, disposable)
    }
}
