/*
 * Compose helpers driven by loosely typed maps. The click helpers take the current activity from
 * App.activityManager and open detail or image-zoom screens from an item map. styleAndAction turns
 * a style map into a Modifier chain, which text and editText attach to their Text. Colours are
 * either hex strings or keys looked up in the "ohmyapp.pref" shared preferences, falling back to
 * "#FFFFFFFF".
 */
package io.syveren.utils

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.syveren.App
import io.syveren.R
import io.syveren.ui.ohmyappSample.OhmyappDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappTemplateImageZoomActivity
import java.io.Serializable

/**
 * Compose picks the font resource whose FontWeight matches the weight requested by a Text.
 */
val pretendardFamily = FontFamily(
    Font(R.font.pretendard_regular, FontWeight.Normal),
    Font(R.font.pretendard_medium, FontWeight.Medium),
    Font(R.font.pretendard_bold, FontWeight.Bold),
)

/**
 * Using composed gives each call site its own remembered MutableInteractionSource. Setting
 * indication = null removes the ripple.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        indication = null,
        interactionSource = interactionSource,
        onClick = { onClick() }
    )
}

/**
 * Expects item["sampleImage"] to be a list of maps holding "path". The list must have at least one
 * entry, since the single-image branch reads index 0.
 */
fun ohmyappTemplateClick(
    item : Map<*,*>
) {
    val activity = App.activityManager.activity
    if (item.containsKey("sampleImage")) {
        val intent = Intent(activity, OhmyappTemplateImageZoomActivity::class.java)
        // Two or more images send every path as the "urlArray" extra. Exactly one sends its path
        // as "url".
        if ((item["sampleImage"] as List<*>).size > 1) {
            val urlArray = arrayListOf<String>()
            (item["sampleImage"] as List<Map<*,*>>).forEach {
                urlArray.add(it["path"].toString())
            }
            intent.putExtra("urlArray", urlArray)
        } else {
            intent.putExtra("url", (item["sampleImage"] as List<Map<*, *>>)[0]["path"].toString())
        }
        activity.startActivity(intent)
    } else {
        activity.showAlertDialogNoTitle("샘플 이미지가 없어요!")
    }
}

fun ohmyappServiceItemClick(item : Map<*,*>) {
    val activity = App.activityManager.activity
    val intent = Intent(activity, OhmyappDetailActivity::class.java)
    // The map must be Serializable at runtime, such as a HashMap or LinkedHashMap, or this cast
    // throws ClassCastException.
    intent.putExtra("item", item as Serializable)
    activity.startActivity(intent)
}

/**
 * Background colour and radius are collected while iterating and applied only at the end. "ratio",
 * "border" and "action" append modifiers immediately, in the map's iteration order. Unlisted keys
 * are ignored.
 */
fun styleAndAction(style: Map<String, Any>): Modifier {
    val activity = App.activityManager.activity
    val option = App.appOptions

    var backgroundColor = Color.Transparent
    var backgroundRadius = RoundedCornerShape(0.dp)

    var modifier: Modifier = Modifier
    style.forEach {
        when (it.key) {
            "width" -> {

            }
            "height" -> {

            }
            "fontSize" -> {

            }
            "fontColor" -> {
            }
            "fontWeight" -> {
            }
            "line" -> {

            }
            "align" -> {

            }
            "backgroundColor" -> {
                // A value containing "#" is parsed directly. Any other value is used as a
                // preference key.
                backgroundColor = if (it.value.toString().contains("#")) {
                    it.value.toString().getComposeColor()
                } else {
                    activity.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(
                        it.value.toString(), "#FFFFFFFF"
                    )!!.getComposeColor()
                }
            }
            "backgroundRadius" -> {
                // Resetting first leaves square corners in place if both the single-value and
                // per-corner parses fail.
                backgroundRadius = RoundedCornerShape(0.dp)

                try {
                    // A single number applies to all corners. For example, "8.5" becomes 8 after
                    // toInt and is then converted by dpToPx to a Float pixel size.
                    backgroundRadius = RoundedCornerShape(it.value.toString().toFloat().toInt().dpToPx())
                } catch (e: Exception) {
                    var leftTop = 0f
                    var rightTop = 0f
                    var rightBottom = 0f
                    var leftBottom = 0f

                    (it.value as Map<*,*>).forEach {
                        when (it.key) {
                            "leftTop" -> {
                                leftTop = it.value.toString().toFloat().toInt().dpToPx()
                            }
                            "rightTop" -> {
                                rightTop = it.value.toString().toFloat().toInt().dpToPx()
                            }
                            "leftBottom" -> {
                                leftBottom = it.value.toString().toFloat().toInt().dpToPx()
                            }
                            "rightBottom" -> {
                                rightBottom = it.value.toString().toFloat().toInt().dpToPx()
                            }
                        }
                    }
                    // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, so
                    // left/right map to start/end and swap in right-to-left layouts.
                    backgroundRadius = RoundedCornerShape(leftTop, rightTop, rightBottom, leftBottom)
                }
            }
            "ratio" -> {
                // For example, "16:9" gives aspectRatio(16/9 ≈ 1.78). The value must contain ":".
                var w = it.value.toString().split(":")[0].toFloat()
                var h = it.value.toString().split(":")[1].toFloat()
                modifier = modifier.aspectRatio(w / h)
            }
            "border" -> {
                val map = (it.value as Map<*,*>)
                // Width must be a whole number of dp. A missing width gives 0.dp.
                val width = if (map.containsKey("width")) map["width"].toString().toInt().dp else 0.dp
                val color = if (map.containsKey("color")) {
                    if (map["color"].toString().contains("#")){
                        map["color"].toString().getComposeColor()
                    } else {
                        activity.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(
                            map["color"].toString(), "#FFFFFFFF"
                        )!!.getComposeColor()
                    }
                } else {
                    Color.Transparent
                }
                // The border uses backgroundRadius as it stands at this point in the iteration. A
                // "backgroundRadius" entry that comes later leaves the border square.
                modifier = modifier.border(width, color, backgroundRadius)
            }
            "action" -> {
                modifier = modifier.noRippleClickable {

                }
            }
        }
    }
    // Background is added after any border in the chain, so the border draws over it. clipToBounds
    // clips to the rectangle, not the rounded shape.
    modifier = modifier.background(backgroundColor, backgroundRadius)
    modifier = modifier.clipToBounds()
    return modifier
}

/**
 * A missing "style" key yields an empty map, which gives a transparent, square background. The
 * item id serves as both the displayed text and the layoutId.
 */
@Composable
fun text(item : Map<*,*>) {
    Text(
        modifier = styleAndAction(if (item.containsKey("style")) {
            item["style"]
        } else {
            mutableMapOf<String,Any>()
        } as Map<String,Any>).layoutId(item["id"].toString()),
        text = item["id"].toString(),
    )
}
@Composable
fun editText(item : Map<*,*>) {
    // The text typed is remembered across recompositions and starts empty.
    val input = remember { mutableStateOf("") }
    TextField(value = input.value, onValueChange = {
        input.value = it
    })
    // The TextField above gets no style modifier. Only this Text, labelled with the id, is styled
    // and tagged.
    Text(
        modifier = styleAndAction(if (item.containsKey("style")) {
            item["style"]
        } else {
            mutableMapOf<String,Any>()
        } as Map<String,Any>).layoutId(item["id"].toString()),
        text = item["id"].toString(),
    )
}
