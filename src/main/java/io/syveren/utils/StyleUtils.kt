/*
 * Turns style maps from a screen description into calls on per-property styling helpers, and sets
 * flexbox alignment. setRowStyle and setCardStyle each build one fresh GradientDrawable with
 * default colors. Each then walks the entries of the item's "style" or "cardStyle" map and sends
 * every known key to its helper. The same drawable goes to every helper in one call, so they all
 * share one instance. Keys with no branch are skipped. setAlignFlexBoxLayout stands apart and maps
 * an alignment string onto a FlexboxLayoutManager's justifyContent.
 */
package io.syveren.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import io.syveren.App
import io.syveren.utils.styles.styleAlign
import io.syveren.utils.styles.styleBackgroundAlpha
import io.syveren.utils.styles.styleBackgroundColor
import io.syveren.utils.styles.styleBackgroundImage
import io.syveren.utils.styles.styleBackgroundRadius
import io.syveren.utils.styles.styleBarColor
import io.syveren.utils.styles.styleBorder
import io.syveren.utils.styles.styleContentAlign
import io.syveren.utils.styles.styleContentBackgroundColor
import io.syveren.utils.styles.styleContentBackgroundRadius
import io.syveren.utils.styles.styleContentBorder
import io.syveren.utils.styles.styleContentFontColor
import io.syveren.utils.styles.styleContentHeight
import io.syveren.utils.styles.styleContentLineColor
import io.syveren.utils.styles.styleContentPadding
import io.syveren.utils.styles.styleContentRatio
import io.syveren.utils.styles.styleContentSpacing
import io.syveren.utils.styles.styleContentWidth
import io.syveren.utils.styles.styleDropdownWidth
import io.syveren.utils.styles.styleFontColor
import io.syveren.utils.styles.styleFontSize
import io.syveren.utils.styles.styleFontWeight
import io.syveren.utils.styles.styleHeight
import io.syveren.utils.styles.styleHint
import io.syveren.utils.styles.styleLetterSpacing
import io.syveren.utils.styles.styleLine
import io.syveren.utils.styles.styleLineSpacing
import io.syveren.utils.styles.styleMargin
import io.syveren.utils.styles.styleMinHeight
import io.syveren.utils.styles.stylePadding
import io.syveren.utils.styles.styleRatio
import io.syveren.utils.styles.styleRotate
import io.syveren.utils.styles.styleShadow
import io.syveren.utils.styles.styleStrikeThrough
import io.syveren.utils.styles.styleUnderline
import io.syveren.utils.styles.styleVisible
import io.syveren.utils.styles.styleWidth

/**
 * This is read once, when this file's top-level properties are initialized, so it keeps the
 * reference App.appOptions held at that time. Its line and bg strings feed Color.parseColor, which
 * throws IllegalArgumentException on a string it cannot parse as a color.
 */
private val appOption = App.appOptions
/**
 * Applies every entry of item["style"] to view. The cast throws if the key is missing or its value
 * is not a map. Each handler gets u!!, so a null value throws NullPointerException before its
 * handler runs. mapKeys serves only to visit the entries, and the map it builds is discarded.
 * Handlers run in the style map's iteration order, all on the same bgg. contentFontSize and
 * contentFontWeight go to the same styleFontSize and styleFontWeight as fontSize and fontWeight.
 * isFlex passes through unchanged to every handler.
 */
fun setRowStyle(
        item: Map<*, *>,
        view: View,
        viewBinding: String,
        context: Context,
        isFlex: Boolean = false
) {
    // Starts transparent, with square corners and a zero-width stroke, so every property that no
    // handler changes stays at these neutral values.
    val bgg = GradientDrawable()
            .apply {
                setColor(Color.TRANSPARENT)
                cornerRadius = 0f
                // A zero-width stroke draws nothing, yet parsing appOption.line here still throws
                // if that string is not a valid color.
                setStroke(0, Color.parseColor(appOption.line))
            }
    (item["style"] as Map<*, *>).mapKeys { (t, u) ->
        when (t) {
            "line" -> styleLine(item, view, viewBinding, context, isFlex, u!!, bgg)
            "fontSize" -> styleFontSize(item, view, viewBinding, context, isFlex, u!!, bgg)
            "fontColor" -> styleFontColor(item, view, viewBinding, context, isFlex, u!!, bgg)
            "fontWeight" -> styleFontWeight(item, view, viewBinding, context, isFlex, u!!, bgg)
            "margin" -> styleMargin(item, view, viewBinding, context, isFlex, u!!, bgg)
            "padding" -> stylePadding(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentPadding" -> styleContentPadding(item, view, viewBinding, context, isFlex, u!!, bgg)
            "backgroundRadius" -> styleBackgroundRadius(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentBackgroundRadius" -> styleContentBackgroundRadius(item, view, viewBinding, context, isFlex, u!!, bgg)
            "backgroundColor" -> styleBackgroundColor(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentBackgroundColor" -> styleContentBackgroundColor(item, view, viewBinding, context, isFlex, u!!, bgg)
            "backgroundAlpha" -> styleBackgroundAlpha(item, view, viewBinding, context, isFlex, u!!, bgg)
            "border" -> styleBorder(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentBorder" -> styleContentBorder(item, view, viewBinding, context, isFlex, u!!, bgg)
            "height" -> styleHeight(item, view, viewBinding, context, isFlex, u!!, bgg)
            "minHeight" -> styleMinHeight(item, view, viewBinding, context, isFlex, u!!, bgg)
            "width" -> styleWidth(item, view, viewBinding, context, isFlex, u!!, bgg)
            "dropdownWidth" -> styleDropdownWidth(item, view, viewBinding, context, isFlex, u!!, bgg)
            "hint" -> styleHint(item, view, viewBinding, context, isFlex, u!!, bgg)
            "align" -> styleAlign(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentAlign" -> styleContentAlign(item, view, viewBinding, context, isFlex, u!!, bgg)
            "ratio" -> styleRatio(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentSpacing" ->
                styleContentSpacing(item, view, viewBinding, context, isFlex, u!!, bgg)
            "underline" ->
                styleUnderline(item, view, viewBinding, context, isFlex, u!!, bgg)
            "strikethrough" -> styleStrikeThrough(item, view, viewBinding, context, isFlex, u!!, bgg)
            "shadow" -> styleShadow(item, view, viewBinding, context, isFlex, u!!, bgg)
            "rotate" -> styleRotate(item, view, viewBinding, context, isFlex, u!!, bgg)
            "visible" -> styleVisible(item, view, viewBinding, context, isFlex, u!!, bgg)
            "lineSpacing" -> styleLineSpacing(item, view, viewBinding, context, isFlex, u!!, bgg)
            "letterSpacing" -> styleLetterSpacing(item, view, viewBinding, context, isFlex, u!!, bgg)
            "barColor" -> styleBarColor(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentHeight" -> styleContentHeight(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentWidth" -> styleContentWidth(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentRatio" -> styleContentRatio(item, view, viewBinding, context, isFlex, u!!, bgg)
            "contentLineColor" ->
                    styleContentLineColor(
                            item,
                            view,
                            viewBinding,
                            context,
                            isFlex,
                            u!!,
                            bgg
                    )
            "contentFontSize" ->
                    styleFontSize(
                            item,
                            view,
                            viewBinding,
                            context,
                            isFlex,
                            u!!,
                            bgg
                    )
            "contentFontColor" ->
                    styleContentFontColor(
                            item,
                            view,
                            viewBinding,
                            context,
                            isFlex,
                            u!!,
                            bgg
                    )
            "contentFontWeight" ->
                    styleFontWeight(
                            item,
                            view,
                            viewBinding,
                            context,
                            isFlex,
                            u!!,
                            bgg
                    )
            else -> Unit
        }
    }
}

/**
 * Uses the same dispatch as setRowStyle, but over item["cardStyle"], with a smaller set of keys
 * and isFlex always false. Both "backgroundRadius" and "radius" reach styleBackgroundRadius. Only
 * backgroundImage gets the cardStyle map instead of item, plus data. data defaults to an empty map
 * when the caller omits it. A missing cardStyle or a null value throws, as in setRowStyle.
 */
fun setCardStyle(
        item: Map<*, *>,
        view: View,
        viewBinding: String,
        context: Context,
        data: Map<*, *> = mapOf<Any?, Any?>()
) {
    val mp = GradientDrawable()
            .apply {
                // Unlike the row drawable, this one starts filled with the app background color
                // from appOption.bg rather than transparent.
                setColor(Color.parseColor(appOption.bg))
                cornerRadius = 0f
                // As in setRowStyle, the stroke starts with zero width, but appOption.line must
                // still parse as a color.
                setStroke(0, Color.parseColor(appOption.line))
            }
    (item["cardStyle"] as Map<*, *>).mapKeys { (t, u) ->
        when (t) {
            "padding" -> stylePadding(item, view, viewBinding, context, false, u!!, mp)
            "margin" -> styleMargin(item, view, viewBinding, context, false, u!!, mp)
            "border" -> styleBorder(item, view, viewBinding, context, false, u!!, mp)
            "width" -> styleWidth(item, view, viewBinding, context, false, u!!, mp)
            "height" -> styleHeight(item, view, viewBinding, context, false, u!!, mp)
            "backgroundImage" -> styleBackgroundImage(
                            item["cardStyle"] as Map<*, *>,
                            data,
                            view,
                            viewBinding,
                            context,
                            false,
                            u!!,
                            mp
                    )
            "backgroundColor" -> styleBackgroundColor(item, view, viewBinding, context, false, u!!, mp)
            "backgroundAlpha" ->
                    styleBackgroundAlpha(
                            item,
                            view,
                            viewBinding,
                            context,
                            false,
                            u!!,
                            mp
                    )
            "backgroundRadius", "radius" ->
                    styleBackgroundRadius(
                            item,
                            view,
                            viewBinding,
                            context,
                            false,
                            u!!,
                            mp
                    )
            "shadow" -> styleShadow(item, view, viewBinding, context, false, u!!, mp)
            else -> Unit
        }
    }
}

/**
 * Checks substrings in a fixed, case-sensitive order: center, then left, then right. For example,
 * "center-right" gives CENTER because the first test matches, and "top-left" gives FLEX_START. If
 * nothing matches, as with "Center" or an empty string, justifyContent keeps whatever value the
 * manager already had.
 */
fun setAlignFlexBoxLayout(align: String, viewManager: FlexboxLayoutManager) {
    if (align.contains("center")) {
        viewManager.justifyContent = JustifyContent.CENTER
    } else if (align.contains("left")) {
        // This is reached only when "center" is absent, so "left" wins over a later "right" in a
        // string such as "left-right".
        viewManager.justifyContent = JustifyContent.FLEX_START
    } else if (align.contains("right")) {
        // This branch needs both "center" and "left" to be absent.
        viewManager.justifyContent = JustifyContent.FLEX_END
    }
}
