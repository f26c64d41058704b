/*
 * Shows a bottom sheet with a slider that sets the music player's playback speed from 0.5x to
 * 2.0x. The views are styled from the app's color options. The slider starts at the shared media
 * controller's current speed, and every slider change goes to that controller at once. When the
 * sheet closes, the last slider value is passed to the host player activity before the binding is
 * released.
 */
package io.syveren.ui.music

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.session.MediaController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.Slider
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogOhmyBottomSheetMusicSpeedRateBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx

class OhmyBottomSheetMusicSpeedRateDialog: BottomSheetDialogFragment(), Interaction {
    private var mBinding: DialogOhmyBottomSheetMusicSpeedRateBinding? = null
    /**
     * Valid only from onCreateView until onDismiss clears mBinding; reading it outside that span
     * throws.
     */
    private val binding get() = mBinding!!

    private val appOption = App.appOptions
    val disposable = AutoDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding =
            DialogOhmyBottomSheetMusicSpeedRateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radius = dpToPx(10).toFloat()

        val drawable = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.bg))
            // Values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the top corners are rounded.
            cornerRadii = floatArrayOf(
                radius, radius,
                radius, radius,
                0f, 0f,
                0f, 0f
            )
        }
        binding.lyConstraint.background = drawable

        binding.slider.haloRadius = 0
        binding.slider.thumbTintList = ColorStateList.valueOf(Color.parseColor(appOption.main))
        binding.slider.trackActiveTintList = ColorStateList.valueOf(Color.parseColor(appOption.main))
        binding.slider.trackInactiveTintList = ColorStateList.valueOf(Color.parseColor(appOption.line))

        binding.tvFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        binding.tvFrom.setTextColor(Color.parseColor(appOption.baseM1))
        binding.tvFrom.typeface = requireContext().resources.getFont(R.font.pretendard_medium)

        binding.tvTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        binding.tvTo.setTextColor(Color.parseColor(appOption.baseM1))
        binding.tvTo.typeface = requireContext().resources.getFont(R.font.pretendard_medium)
        binding.tvTo.text = "2.0x"
        binding.tvFrom.text = "0.5x"

        // The range 0.5 to 2.0 with step 0.1 gives 16 positions, from 0.5, 0.6, and so on up to
        // 2.0.
        binding.slider.valueTo = 2f
        binding.slider.valueFrom = 0.5f
        binding.slider.stepSize = 0.1f

        // get() blocks until the app-wide controller future completes.
        val controller: MediaController = App.controllerFuture.get()
        // Set before the listener is added, so showing the current speed does not send a speed
        // change back to the controller.
        binding.slider.value = controller.playbackParameters.speed
        // Apply the playback speed live while the slider moves
        binding.slider.addOnChangeListener(Slider.OnChangeListener { slider, value, fromUser ->
            Log.e("onStartTrackingTouch", value.toString())
            controller.setPlaybackSpeed(value)
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        ((activity as OhmyMusicPlayerActivity)).setSpeedRate(binding.slider.value)
        mBinding = null
        super.onDismiss(dialog)
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }
}
