/*
 * Shows a short message, with an optional icon, as a custom view inside a platform toast placed
 * near the top of the screen. The companion's show builds that view, sets its text and icon, and
 * wraps it in a long-duration android.widget.Toast. On Android 11 and later, a toast callback
 * tracks which toast is on screen. A new toast waits in nextToast until the cancelled one reports
 * it has hidden, so two toasts never overlap.
 */
package io.channel.plugin.android.view.toast

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import com.zoyi.channel.plugin.android.databinding.ChViewBezierToastBinding
import com.zoyi.channel.plugin.android.manager.GlideManager
import com.zoyi.channel.plugin.android.util.AssetUtils
import com.zoyi.channel.plugin.android.util.Utils
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.color.ColorSpec

class Toast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewBezierToastBinding>(context, attrs, defStyleAttr) {

    /**
     * The kinds of icon the toast can show; the icon setter handles each subclass.
     */
    sealed class Icon
    class Image(@DrawableRes val iconId: Int, val tint: ColorSpec?) : Icon()
    class Emoji(val emojiName: String) : Icon()

    /**
     * Delegates to the title view's text property, so reading or writing goes straight to the view
     * and no copy is kept here.
     */
    private var text: CharSequence by binding.chTextBezierToastTitle::text
    /**
     * The setter updates the view before storing the field. Null hides the icon view entirely
     * (GONE, so it takes no space). An Image sets the drawable and applies a tint only when one is
     * given. An Emoji loads a remote image.
     */
    private var icon: Icon? = null
        set(value) {
            binding.chIconBezierToast.run {
                if (value == null) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE

                    when (value) {
                        is Image -> {
                            setImageResource(value.iconId)
                            value.tint?.let { setTint(it) }
                        }
                        is Emoji -> {
                            // The emoji name is URL-encoded before it replaces %s, so names with
                            // spaces or other special characters still form a valid path.
                            GlideManager.with(this@Toast.context)
                                .load("https://cf.channel.io/asset/emoji/images/44/%s.png".format(AssetUtils.urlEncode(value.emojiName)))
                                .centerCrop()
                                .dontAnimate()
                                .cacheOrigin()
                                .into(this)
                        }
                    }
                }
            }
            field = value
        }

    override fun initBinding(): ChViewBezierToastBinding {
        return ChViewBezierToastBinding.inflate(LayoutInflater.from(context), this, true)
    }

    companion object {
        /**
         * On API 30+, currentToast is set by the shown callback and cleared by the hidden
         * callback. nextToast holds a toast that is waiting for the current one to disappear.
         */
        private var currentToast: android.widget.Toast? = null
        private var nextToast: android.widget.Toast? = null

        fun show(context: Context, message: String, icon: Icon? = null) {
            // Read before the next lines clear currentToast; it decides below whether the new
            // toast is shown at once or queued.
            val shownBefore = currentToast != null

            currentToast?.cancel()
            currentToast = null

            val toast = android.widget.Toast(context)
            Toast(context).let {
                it.text = message
                it.icon = icon

                toast.run {
                    view = it
                    // The vertical offset is 10dp from the top, converted to pixels for this
                    // device's density.
                    setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, Utils.dpToPx(context, 10f).toInt())
                    duration = android.widget.Toast.LENGTH_LONG
                }
            }

            // Toast.Callback exists only from API 30, so below that nothing records or queues
            // toasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                toast.addCallback(object : android.widget.Toast.Callback() {
                    override fun onToastShown() {
                        currentToast = toast
                    }

                    override fun onToastHidden() {
                        currentToast = null
                        // After the cancelled toast hides, the queued one is shown and the slot is
                        // emptied so it is not shown twice.
                        nextToast?.show()
                        nextToast = null
                    }
                })
            }

            // On Android 11+ the new toast waits until the cancelled one is hidden
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && shownBefore) {
                nextToast = toast
            } else {
                toast.show()
            }
        }

        /**
         * Same as show with no icon, so the icon view is hidden.
         */
        fun showMessage(context: Context, message: String) {
            show(context, message, null)
        }
    }
}
