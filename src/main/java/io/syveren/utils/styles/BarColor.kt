/*
 * Picks a color and paints the fill layer of a progress-bar row with it. A value containing "#" is
 * parsed directly; otherwise it is a key into the "ohmyapp.pref" preferences. Exceptions are
 * logged, not thrown.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewRowProgressBarBinding

fun styleBarColor(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    try {
        val colorParsed = try {
            if(value.toString().contains("#")) {
                Color.parseColor(value.toString())
            } else {
                // A missing key yields "#000000", so a missing key and an unparseable color both
                // end as black.
                Color.parseColor(context.getSharedPreferences("ohmyapp.pref",
                    Context.MODE_PRIVATE
                ).getString(value.toString(), "#000000"))
            }
        } catch (e: Exception) {
            Log.e("setRowStyle", e.stackTraceToString())
            // Fall back to black when the color cannot be resolved
            Color.parseColor("#000000")
        }

        // Other binding names leave the view unchanged.
        if(viewBinding == "ViewRowProgressBarBinding") {
            val binding = ViewRowProgressBarBinding.bind(view)
            // mutate() keeps the new color from reaching other bars that share this drawable's
            // state.
            val bar = binding.progressBar.progressDrawable.mutate() as LayerDrawable
            // Layer 1 is expected to be the clipped fill; a failed cast is caught and logged
            // below.
            val clip = bar.getDrawable(1) as ClipDrawable
            val grad = clip.drawable as GradientDrawable

            grad.setColor(colorParsed as Int)
        }

    } catch (e: Exception) {
        Log.e("styleBarColor", e.stackTraceToString())
    }
}
