/*
 * Bottom sheet that lists email choices, styled from App.appOptions. onCreate applies the sheet
 * theme and hands the fragment lifecycle to the AutoDisposable. onCreateView inflates the binding,
 * and onViewCreated sets labels, colors, a background rounded at the top, and click handlers. Each
 * button only dismisses the sheet, and no choice is passed back from here. The binding is nulled
 * on dismiss, so views must not be touched after that.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetEmailBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers

class BottomSheetDialogEmail : BottomSheetDialogFragment() {
    private var mBinding: DialogBottomSheetEmailBinding? = null

    /**
     * This getter is valid only between onCreateView and onDismiss; outside that span the !!
     * throws a NullPointerException.
     */
    private val binding get() = mBinding!!
    private val appOption = App.appOptions

    val disposable = AutoDisposable()
    var activityName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 테마 적용
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // The click subscriptions made in onViewCreated are added to this lifecycle-bound
        // disposable.
        lifecycle.let { disposable.bindTo(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DialogBottomSheetEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textView9.text = resources.getString(R.string.msg_select_email)
        binding.btnGmail.text = resources.getString(R.string.str_gmail)
        binding.btnNaver.text = resources.getString(R.string.str_naver)
        binding.btnHanmail.text = resources.getString(R.string.str_hanmail)
        binding.btnNate.text = resources.getString(R.string.str_nate)
        binding.btnHotmail.text = resources.getString(R.string.str_hotmail)
        binding.btnInputEmail.text = resources.getString(R.string.str_input_email)

        val btns = listOf(
                binding.btnGmail,
                binding.btnNaver,
                binding.btnHanmail,
                binding.btnNate,
                binding.btnHotmail,
                binding.btnInputEmail
            )

        // textbox font
        binding.textView9.setTextColor(Color.parseColor(appOption.main))
        binding.textView9.typeface = requireActivity().resources.getFont(R.font.pretendard_medium)
        binding.textView9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)

        // bottom sheet background
        val gdBg = GradientDrawable()
        gdBg.setColor(Color.parseColor(appOption.bg))
        // The eight values are an x and y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left. Here both top corners get 10 dp and both bottom
        // corners stay square.
        gdBg.cornerRadii = floatArrayOf(
            dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10),
            0F, 0F, 0F, 0F
        )
        binding.lyConstraint.background = gdBg
        // The title and the container share a single drawable instance, so the title blends into
        // the sheet's background.
        binding.textView9.background = gdBg

        // Every one of the six buttons, including the input-email button, simply closes the sheet.
        btns.forEach {
            it.clicks().observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe {
                dismiss()
            }.addTo(disposable)

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The binding is cleared before the base dismissal so the fragment stops holding views
        // once the sheet closes.
        mBinding = null
        super.onDismiss(dialog)
    }
}
