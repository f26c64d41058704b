/*
 * Shows a bottom sheet with shuffle and repeat controls for the app's media player and keeps their
 * icons and label in step with the player. The layout is inflated in onCreateView, and
 * onViewCreated styles it, loads the icons, syncs them to the player, then wires click streams.
 * Each click changes the player's mode and then redraws from the player's current state. The view
 * binding lives until the dialog is dismissed, and click subscriptions are collected in one shared
 * container.
 */
package io.syveren.ui.music

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogOhmyBottomSheetMusicOptionBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers

@UnstableApi class OhmyBottomSheetMusicOptionDialog :
    BottomSheetDialogFragment(),
    Interaction {

    private lateinit var shuffleOnButtonDrawable: Drawable
    private lateinit var shuffleOffButtonDrawable: Drawable
    private val appOption = App.appOptions
    private var mBinding: DialogOhmyBottomSheetMusicOptionBinding? = null
    /**
     * Throws if read before onCreateView or after onDismiss, when mBinding is null.
     */
    private val binding get() = mBinding!!
    /**
     * Future.get() blocks until the controller future completes, so the player is fetched while
     * the fragment is being constructed.
     */
    private val player = App.controllerFuture.get()
    private lateinit var repeatOffButtonDrawable: Drawable
    private lateinit var repeatOneButtonDrawable: Drawable
    private lateinit var repeatAllButtonDrawable: Drawable
    /**
     * Every click subscription is added here through addTo, and onCreate ties this container to
     * the fragment's lifecycle.
     */
    val disposable = AutoDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DialogOhmyBottomSheetMusicOptionBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radius = dpToPx(10)
        val gradient =
            android.graphics.drawable.GradientDrawable().apply {
                setColor(android.graphics.Color.parseColor(appOption.bg))
                // The array holds x and y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so radius fills only the first two pairs.
                cornerRadii =
                    floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f) // Only top corners
            }
                .also {

                    binding.lyConstraint.background = it

                }

        repeatOffButtonDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.exo_styled_controls_repeat_off)!!
        repeatOneButtonDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.exo_styled_controls_repeat_one)!!
        repeatAllButtonDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.exo_styled_controls_repeat_all)!!
        shuffleOnButtonDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.exo_styled_controls_shuffle_on)!!
        shuffleOffButtonDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.exo_styled_controls_shuffle_off)!!
        // These must run after the drawables above are assigned, because reading an unassigned
        // lateinit field throws.
        updateShuffleButton()
        updateRepeatToggleButton()

        // The shuffle icon and its text label both toggle shuffle.
        listOf(
            binding.exoShuffle,
            binding.textView55
        ).forEach {
            // Flips the player's shuffle flag, then redraws the icon from the value read back from
            // the player.
            it.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (player.shuffleModeEnabled)
                        player.shuffleModeEnabled = false
                    else
                        player.shuffleModeEnabled = true
                    updateShuffleButton()

                }.addTo(disposable)
        }

        // The repeat icon and its label share one handler.
        listOf(

            binding.exoRepeatToggle,
            binding.textView54
        ).forEach {
            it.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Cycles OFF to ALL to ONE and back to OFF; for example, two presses from OFF
                    // give ONE. Any other mode value is left unchanged.
                    when (player.repeatMode) {
                        Player.REPEAT_MODE_OFF ->
                            player.repeatMode = Player.REPEAT_MODE_ALL

                        Player.REPEAT_MODE_ONE ->
                            player.repeatMode = Player.REPEAT_MODE_OFF

                        Player.REPEAT_MODE_ALL ->
                            player.repeatMode = Player.REPEAT_MODE_ONE
                    }
                    updateRepeatToggleButton()
                }.addTo(disposable)

        }

    }
    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before super so later binding access fails fast instead of touching the
        // dismissed view.
        mBinding = null
        super.onDismiss(dialog)
    }

    private fun updateShuffleButton() {
        player.run {
            val shuffle = binding.exoShuffle
            // When the player can't set shuffle mode, the off icon is shown whatever the current
            // flag is.
            if (!isCommandAvailable(Player.COMMAND_SET_SHUFFLE_MODE)) {
                shuffle.setImageDrawable(shuffleOffButtonDrawable)
                return
            }

            shuffle.run {
                setImageDrawable(if (shuffleModeEnabled) shuffleOnButtonDrawable else shuffleOffButtonDrawable)
            }
        }
    }

    private fun updateRepeatToggleButton() {
        player.let { player ->
            binding.exoRepeatToggle.let {
                // Sets both the icon and the label text, so the label doubling as a click target
                // always names the current mode. An unlisted mode leaves both as they were.
                when (player.repeatMode) {
                    Player.REPEAT_MODE_OFF -> {
                        it.setImageDrawable(repeatOffButtonDrawable)
                        binding.textView54.text = "Repeat"
                    }

                    Player.REPEAT_MODE_ALL -> {
                        it.setImageDrawable(repeatAllButtonDrawable)
                        binding.textView54.text = "Repeat All"

                    }

                    Player.REPEAT_MODE_ONE -> {
                        it.setImageDrawable(repeatOneButtonDrawable)
                        binding.textView54.text = "Repeat One"

                    }

                    else -> {

                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }
}
