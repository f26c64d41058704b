/*
 * Screen for editing the "title" of a map passed in the "item" extra and saving it. onCreate
 * inflates the binding, reads the extra into domainItem, then calls initUi. initUi sets the texts
 * and tints from appOption, fills the field with the current title, and wires three streams into
 * disposable. The save button sends "_id" and the new title through updateUtil along with
 * resultCode. The resultCode subscription shows a completion dialog and finishes the screen once
 * it is confirmed.
 */
package io.syveren.ui.ohmyappSample

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityOhmyappNameChangeBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.updateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class OhmyappChangeAppNameActivity : BaseActivity() {
    companion object {
        // 로그 출력을 위한 태그
        const val TAG = "OhmyappDetailActivity"
    }

    private var mBinding: ActivityOhmyappNameChangeBinding? = null
    /**
     * This throws if it is read before onCreate assigns mBinding.
     */
    private val binding get() = mBinding!!

    /**
     * This stays empty without an "item" extra; the title field then shows "null" and "_id" is
     * sent as null.
     */
    private var domainItem: MutableMap<String, Any?> = mutableMapOf()

    /**
     * The initial code -99 is the value the subscriber in initUi ignores.
     */
    var resultCode = Variable(ResultCode(-99, ""))
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyappNameChangeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding()
        binding.root.applySystemBarInsets()
        if (intent.hasExtra("item")) {
            // The cast expects the extra to be a map keyed by strings.
            domainItem = intent.getSerializableExtra("item") as MutableMap<String, Any?>
        }
        // This must follow the extra read, because initUi fills the field from domainItem.
        initUi()
    }

    private fun initUi() {
        binding.textView39.text = resources.getString(R.string.str_ohmy_change_app_name_no_emoji)
        binding.textView40.text = resources.getString(R.string.str_ohmy_app_name)
        binding.textView43.text = resources.getString(R.string.hint_create_app_theme)
        binding.button4.text = resources.getString(R.string.str_save)

        // Color.parseColor throws IllegalArgumentException if an appOption color string can't be
        // parsed.
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.loading))

        binding.editTextTextPersonName.setText(domainItem["title"].toString())

        // Any code other than -99 shows the save-complete dialog, whatever its value. Observed once,
        // so each save's answer shows one dialog.
        resultCode.asObservable().subscribe {
            if (it.code != -99) {
                showAlertDialog(
                    this,
                    "${resources.getString(R.string.str_save_complate)} \uD83D\uDC4D",
                    resources.getString(R.string.msg_save_complate)
                ).toObservable().subscribe {
                    // Only a true answer from the dialog closes the screen.
                    if (it) {
                        finish()
                    }
                }
            }
        }.addTo(disposable)

        // Each click reads the field at that moment, so every tap builds and sends a new command.
        binding.button4.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val commands = mapOf(
                "_id" to domainItem["_id"],
                "title" to binding.editTextTextPersonName.text.toString()
            )
            // resultCode is handed to updateUtil, and the subscriber above reacts to the values it
            // carries.
            updateUtil(this, disposable, "service", "service", JSONObject(commands), resultCode)
        }.addTo(disposable)

        binding.toolbar.btnBack.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            finish()
        }.addTo(disposable)
    }

    private fun showAlert(
        msg: String
    ) {
        showAlertDialogNoTitle(
            this,
            msg
        )
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }
}
