/*
 * Applies a background image and colour tint to a card's ivBackground from the item's
 * "backgroundImage" map. An image URL is resolved from data through the "id" entry, falling back
 * to the map's own "url", and relative URLs get an https host prefix. Glide loads the image into
 * the card binding named by viewBinding, then a colour filter is set, and any exception is only
 * logged.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import io.syveren.App
import io.syveren.databinding.ViewPagerCardRowBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.utils.dataReturn

import java.util.Locale

import okhttp3.internal.toHexString

private val appOption = App.appOptions
fun styleBackgroundImage(item: Map<*, *>, data: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
  try {
    // 스타일을 적용하는 속성 중 background-image는 전체 옵션을 덮어서 불러온다.
    val mapData = item.get("backgroundImage") as Map<Any?, Any?>
    var url = ""
    var overlayColor = ""
    var overlayAlpha = ""
    for((k, v) in mapData ){
      when(k){
        "id" -> {
          var isPath = false
          if( v.toString().indexOf(".") > -1 )  isPath = true
          if ( isPath ) {
            try {
              // A dotted id is looked up through dataReturn. The first list entry's "path" is
              // preferred, and if the result is not a list of maps, or the list is empty, the raw
              // value's string is used instead.
              url = (dataReturn(data, v.toString()) as List<Map<*, *>>)[0]["path"].toString()
            } catch (e: Exception) {
              url = dataReturn(data, v.toString()).toString()
            }
          } else {
            try {
              url = (data.get(v) as List<Map<*, *>>)[0]["path"].toString()
            } catch (e: Exception) {
              url = data.get(v).toString()
            }
          }
        }
        "overlayColor" -> { overlayColor = "#000000"
          try {
            // A value containing '#' is taken as a colour. Any other value is a key into shared
            // preferences, defaulting to #000000.
            overlayColor = when( v.toString().contains("#") ) { true -> v.toString() else -> { context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(v.toString(),"#000000").toString() } }
          } catch (e: Exception) { }
        }
        // 0~100 값을 0~255 범위의 16진수 알파값으로 변환
        "overlayAlpha" -> { overlayAlpha = Math.round(v.toString().toFloat() * 2.55).toInt().toHexString().uppercase(Locale.getDefault())
          // For example, 50 gives 127.5, rounded to 128, which is "80". A value of 5 gives 13,
          // which is "D" and is padded here to "0D".
          if (overlayAlpha.length == 1) { overlayAlpha = "0$overlayAlpha"} }
      }
    }
    // The string "null" is what a missing lookup produces through toString, so it is treated like
    // empty.
    if (url == "null" || url.isEmpty() ) {
      if(mapData.containsKey("url")) url = (mapData["url"]).toString()
      if (url == "null") url = ""
    }
    if( url.isNotEmpty() && url.contains("http").not() ) {
      val host = when(appOption.ohmyServiceUrl!!.isBlank()) { true -> "default-service.example/" else -> appOption.ohmyServiceUrl+"/" }
      url = "https://"+host+url
    }
    when(viewBinding) {
      "ViewSimpleCardRowBinding" -> {
        var bind = ViewSimpleCardRowBinding.bind(view)
        if (url.isNotEmpty()) {
          // This catch only sees errors thrown while building the request. In that case the
          // box_white drawable is loaded instead.
          try {
            Glide.with(context)
              .load(url)
              .centerCrop()
              .optionalTransform(
                WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
              .into(bind.ivBackground)
          } catch (e: Exception) {
            Glide.with(context)
              .load(io.syveren.R.drawable.box_white)
              .centerCrop()
              .optionalTransform(
                WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
              .into(bind.ivBackground)
          }
        }
        // An ImageView holds one colour filter, so a set overlay below replaces this multiply
        // tint.
        bind.ivBackground.setColorFilter(Color.parseColor(appOption.baseM2), PorterDuff.Mode.MULTIPLY)
        if (overlayColor.isNotEmpty()) {
          // Putting the alpha after '#' turns #RRGGBB into #AARRGGBB. With no overlayAlpha the
          // colour stays opaque.
          overlayColor = overlayColor.replace("#", "#$overlayAlpha")
          bind.ivBackground.setColorFilter(Color.parseColor(overlayColor), PorterDuff.Mode.SRC_OVER)
        }
      }
      "ViewPagerCardRowBinding" -> {
        // The pager card goes through the same load and tint steps as the simple card.
        var bind = ViewPagerCardRowBinding.bind(view)
        if (url.isNotEmpty()) {
          try {
            Glide.with(context)
              .load(url)
              .centerCrop()
              .optionalTransform(
                WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
              .into(bind.ivBackground)
          } catch (e: Exception) {
            Glide.with(context)
              .load(io.syveren.R.drawable.box_white)
              .centerCrop()
              .optionalTransform(
                WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
              .into(bind.ivBackground)
          }
        }
        bind.ivBackground.setColorFilter(Color.parseColor(appOption.baseM2), PorterDuff.Mode.MULTIPLY)
        if (overlayColor.isNotEmpty()) {
          overlayColor = overlayColor.replace("#", "#$overlayAlpha")
          bind.ivBackground.setColorFilter(Color.parseColor(overlayColor), PorterDuff.Mode.SRC_OVER)
        }
      }
    }
  } catch (e: Exception) {
    // Failures are logged rather than thrown, so the view keeps whatever it already showed.
    Log.e("styleBackgroundImage", e.stackTraceToString())
  }

}
