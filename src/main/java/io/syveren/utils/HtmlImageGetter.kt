/*
 * Supplies drawables for images referenced in HTML text, returning an empty placeholder at once
 * and filling it in later. Each getDrawable call launches a coroutine in the given lifecycle
 * scope. That coroutine loads the bitmap through Glide on the IO dispatcher, sizes it against the
 * target TextView and hands it to the placeholder. It then reassigns the view's text on the main
 * thread so the new size is laid out.
 */
package io.syveren.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope

import com.bumptech.glide.RequestManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

class HtmlImageGetter(private val scope: LifecycleCoroutineScope, private val res: Resources, private val glide: RequestManager, val htmlTextView: TextView) : Html.ImageGetter {

    /**
     * Draws nothing until setDrawable is called, then delegates every draw to the wrapped
     * drawable; its own bounds decide how much space it takes in the text.
     */
    class BitmapDrawablePlaceHolder(res: Resources, bitmap: Bitmap?) : BitmapDrawable(res, bitmap) {
        private var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            if (drawable != null) {
                drawable!!.draw(canvas)
            }
        }

        fun setDrawable(drawable: Drawable) {
            this.drawable = drawable
        }
    }

    override fun getDrawable(url: String): Drawable? {
        val drawable = BitmapDrawablePlaceHolder(res, null)

        // Load the image off the main thread, then swap it into the placeholder
        scope.launch(Dispatchers.IO) {
            // Any load or sizing failure is swallowed here, leaving the placeholder empty with
            // zero bounds.
            kotlin.runCatching {
                val bitmap = glide.asBitmap().load(url).submit().get()
                val bitmapDrawable = BitmapDrawable(res, bitmap)

                // Images are enlarged by 1.25, so a 400x200 bitmap becomes 500x250, and in a 300
                // px wide view it is then shrunk to 300x150.
                val width = (bitmapDrawable.intrinsicWidth * 1.25).roundToInt()
                val height = (bitmapDrawable.intrinsicHeight * 1.25).roundToInt()

                var fWidth = width
                var fHeight = height

                // Scale down to fit the text view width, keeping the aspect ratio
                if ((bitmapDrawable.intrinsicWidth * 1.25) > htmlTextView.width) {
                    fWidth = htmlTextView.width
                    fHeight = (height * (htmlTextView.width.toDouble() / width * 100) / 100).roundToInt()
                }

                bitmapDrawable.setBounds(0, 0, fWidth, fHeight)
                drawable.setDrawable(bitmapDrawable)
                drawable.setBounds(0, 0, fWidth, fHeight)

                // Re-set the text so the view re-lays out with the loaded image
                withContext(Dispatchers.Main) {
                    htmlTextView.text = htmlTextView.text
                }
            }
        }

        return drawable
    }

}
