/*
 * Applies a shadow style to one child of an already inflated row view, reading it from a map with
 * an "elevation" entry and an optional "color" entry, and picking the child by a binding class
 * name passed as a string. Each branch binds the view with its generated binding and casts value
 * to a map. It then sets the elevation, run through dpToPx, and only when elevation is present it
 * sets both the spot and the ambient shadow colours. Four branches (grid list, the map text row,
 * pager, text row) also rebuild the target's margins from its container's margins plus the
 * elevation, while the others only set elevation. Binding or cast failures are logged, parse and
 * layout failures inside are dropped without a log, and a name with no branch leaves the view
 * untouched.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewPagerCardRowBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudRadioBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.utils.dpToPx

/**
 * value must be a Map whose "elevation" entry is anything whose toString parses as a double, such
 * as 4, "4" or "4.7"; viewBinding selects which child of view is styled.
 */
fun styleShadow(item: Map<*,*>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    // Matching is exact and case-sensitive, and there is no else branch, so any other string does
    // nothing and raises nothing.
    when(viewBinding) {
        "ViewRowGridBinding" -> {
            // The outer try covers bind and the cast: a generated bind throws when the view lacks
            // the ids it requires, and the cast throws when value is not a Map; either is logged
            // and the row keeps its previous style.
            try {
                val viewRow = ViewRowGridBinding.bind(view)
                // After this cast the compiler smart-casts value to Map<*, *>, which is why
                // containsKey and indexing work below without a new variable.
                value as Map<*, *>
                // Failures in here are swallowed with no log: a non-numeric elevation, a null
                // entry that becomes "null", an unknown colour string, or a target whose params
                // are not MarginLayoutParams. Whatever was set before the throw stays applied.
                try {
                    if (value.containsKey("elevation")) {
                        // Grow the margins by the elevation so the shadow is not clipped
                        val heightDp = (value["elevation"].toString().toDouble().toInt()).dpToPx().toInt()
                        // This is a hard cast: if the grid list's params are not margin params,
                        // the ClassCastException jumps to the silent catch before any margin or
                        // elevation is set.
                        val params2 = viewRow.lyGridList.layoutParams as ViewGroup.MarginLayoutParams
                        // The container's params use a safe cast; when they are not margin params,
                        // each side falls back to 0, so the margins become just heightDp.
                        val parentParams = viewRow.lyConstraint.layoutParams as? ViewGroup.MarginLayoutParams

                        // Each new margin is the container's margin plus heightDp, not the list's
                        // own margin. For example, container left 8 px and heightDp 12 give 20 px.
                        // Because the list's old margins are overwritten, repeating the call with
                        // the same style does not stack them.
                        val leftMargin = (parentParams?.leftMargin ?: 0) + heightDp
                        val topMargin = (parentParams?.topMargin ?: 0) + heightDp
                        val rightMargin = (parentParams?.rightMargin ?: 0) + heightDp
                        val bottomMargin = (parentParams?.bottomMargin ?: 0) + heightDp

                        params2.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                        // Reassigning layoutParams, rather than only mutating params2, makes the
                        // view request a new layout so the changed margins take effect.
                        viewRow.lyGridList.layoutParams = params2

                        // Elevation is set only after the margins succeed; a throw in the margin
                        // step leaves the elevation unchanged.
                        viewRow.lyGridList.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        // Color is read only inside the elevation check, so a map with a color but
                        // no elevation changes nothing.
                        if (value.containsKey("color")) {
                            // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and
                            // throws on anything else. Elevation is already set by then, so a bad
                            // colour still leaves a shadow in the default colour. Spot and ambient
                            // shadows get the same colour.
                            viewRow.lyGridList.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.lyGridList.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                // Only exceptions from bind or the cast reach this log, because everything after
                // them is caught by the inner try.
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
        "ViewKakaoMapViewBindingForText" -> {
            try {
                // This branch uses the same margin-and-elevation scheme as the grid branch, but
                // the target is tvText and the margins come from this binding's lyConstraint. Its
                // label differs from the name of the class it binds.
                val viewRow = ViewKakaoMapViewBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        val heightDp =
                            (value["elevation"].toString().toDouble().toInt()).dpToPx().toInt()
                        val params2 =
                            viewRow.tvText.layoutParams as ViewGroup.MarginLayoutParams
                        val parentParams =
                            viewRow.lyConstraint.layoutParams as? ViewGroup.MarginLayoutParams

                        val leftMargin = (parentParams?.leftMargin ?: 0) + heightDp
                        val topMargin = (parentParams?.topMargin ?: 0) + heightDp
                        val rightMargin = (parentParams?.rightMargin ?: 0) + heightDp
                        val bottomMargin = (parentParams?.bottomMargin ?: 0) + heightDp

                        params2.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                        viewRow.tvText.layoutParams = params2

                        viewRow.tvText.elevation =
                            (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        // The same rules hold here as in the grid branch: colour applies only with
                        // elevation, and a bad colour string leaves the elevation in place.
                        if (value.containsKey("color")) {
                            viewRow.tvText.outlineSpotShadowColor =
                                Color.parseColor(value["color"].toString());
                            viewRow.tvText.outlineAmbientShadowColor =
                                Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
        "ViewRowPagerBinding" -> {
            try {
                // In the pager variant, vpListSet gets margins derived from lyConstraint plus the
                // elevation, and then the elevation itself.
                val viewRow = ViewRowPagerBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        val heightDp = (value["elevation"].toString().toDouble().toInt()).dpToPx().toInt()
                        val params2 = viewRow.vpListSet.layoutParams as ViewGroup.MarginLayoutParams
                        val parentParams = viewRow.lyConstraint.layoutParams as? ViewGroup.MarginLayoutParams

                        val leftMargin = (parentParams?.leftMargin ?: 0) + heightDp
                        val topMargin = (parentParams?.topMargin ?: 0) + heightDp
                        val rightMargin = (parentParams?.rightMargin ?: 0) + heightDp
                        val bottomMargin = (parentParams?.bottomMargin ?: 0) + heightDp

                        params2.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                        viewRow.vpListSet.layoutParams = params2

                        // For a pager the elevation is on the pager view as a whole, so its pages
                        // share the one shadow.
                        viewRow.vpListSet.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        if (value.containsKey("color")) {
                            viewRow.vpListSet.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.vpListSet.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
        "ViewPagerCardRowBinding" -> {
            try {
                // In this elevation-only variant, the shadow goes on lyConstraint and no margins
                // are touched, so the row's layout size does not change.
                val viewRow = ViewPagerCardRowBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        viewRow.lyConstraint.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        if (value.containsKey("color")) {
                            viewRow.lyConstraint.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.lyConstraint.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
        "ViewRowCrudRadioBinding" -> {
            try {
                // The CRUD radio row gets the same elevation-only handling on lyConstraint, with
                // no margin change.
                val viewRow = ViewRowCrudRadioBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        viewRow.lyConstraint.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        if (value.containsKey("color")) {
                            viewRow.lyConstraint.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.lyConstraint.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
        "ViewSimpleCardRowBinding" -> {
            try {
                // The simple card row gets the same elevation-only handling on lyConstraint.
                val viewRow = ViewSimpleCardRowBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        viewRow.lyConstraint.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        if (value.containsKey("color")) {
                            viewRow.lyConstraint.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.lyConstraint.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                Log.e("styleShadow", e.stackTraceToString())
            }
        }

        "ViewRowTextBinding" -> {
            try {
                // In the text-row variant, the margins come from lyText rather than lyConstraint
                // and are applied to tvText.
                val viewRow = ViewRowTextBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        val heightDp = (value["elevation"].toString().toDouble().toInt()).dpToPx().toInt()
                        val params2 = viewRow.tvText.layoutParams as ViewGroup.MarginLayoutParams
                        // If lyText's params are not margin params, tvText ends up with heightDp
                        // on every side.
                        val parentParams = viewRow.lyText.layoutParams as? ViewGroup.MarginLayoutParams

                        val leftMargin = (parentParams?.leftMargin ?: 0) + heightDp
                        val topMargin = (parentParams?.topMargin ?: 0) + heightDp
                        val rightMargin = (parentParams?.rightMargin ?: 0) + heightDp
                        val bottomMargin = (parentParams?.bottomMargin ?: 0) + heightDp

                        params2.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                        viewRow.tvText.layoutParams = params2

                        viewRow.tvText.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        if (value.containsKey("color")) {
                            viewRow.tvText.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.tvText.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
        "ViewRowCrudTextBinding" -> {
            try {
                // The CRUD text row gets only elevation and colour on lyConstraint, with no margin
                // change.
                val viewRow = ViewRowCrudTextBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        viewRow.lyConstraint.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        if (value.containsKey("color")) {
                            viewRow.lyConstraint.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.lyConstraint.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
        "ViewRowCrudCheckBoxGroupItemBinding" -> {
            try {
                // In the checkbox group item, the shadow goes on lyItem; this is the only
                // elevation-only branch that does not target lyConstraint.
                val viewRow = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        viewRow.lyItem.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        if (value.containsKey("color")) {
                            viewRow.lyItem.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.lyItem.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
        "ViewRowTournamentBinding" -> {
            try {
                // The tournament row gets only elevation and colour on lyConstraint.
                val viewRow = ViewRowTournamentBinding.bind(view)
                value as Map<*, *>
                try {
                    if (value.containsKey("elevation")) {
                        viewRow.lyConstraint.elevation = (value["elevation"].toString().toDouble().toInt()).dpToPx()
                        if (value.containsKey("color")) {
                            viewRow.lyConstraint.outlineSpotShadowColor = Color.parseColor(value["color"].toString());
                            viewRow.lyConstraint.outlineAmbientShadowColor = Color.parseColor(value["color"].toString());
                        }

                    }
                } catch (e: Exception) {

                }
            }
            catch (e: Exception) {
                // Only bind or cast failures are logged here; a bad elevation or colour in this
                // branch fails silently.
                Log.e("styleShadow", e.stackTraceToString())
            }
        }
    }
}
