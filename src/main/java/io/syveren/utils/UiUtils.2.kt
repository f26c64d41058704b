/*
 * Holds standalone UI helpers with no shared state. getVarText fills a ${name} placeholder with a
 * value from data or from a dotted path resolved by dataReturn, formatted by the lego's format or
 * by the field type in documentMeta. getDistance returns the great-circle distance between two
 * coordinates in whole meters. getComleteWordByJongsung appends one of two suffixes depending on
 * the last Hangul syllable. drawableToBitmap turns any Drawable into a Bitmap.
 */
package io.syveren.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

// Replaces the ${text} placeholder in originText with the value of text, formatted by the lego type
// of the matching document field; "-" is used when the value is missing or cannot be formatted.
fun getVarText(
    originText:String,
    text:String,
    data: Map<*, *>,
    documentMeta: Map<*, *>,
    lego: Map<String, Any>,
    preDocument: Map<String, Any>,
    inputData: Map<String, Any>,
    aggregateData: Map<String, Any>,
    cardIndex: Int,
    postDocument: Map<String, Any>,
    rootData: Map<String, Any>,
):String{
    // Each branch below overwrites this. If documentMeta has an empty "items" list, the loop never
    // runs and the empty string is returned.
    var tempText = ""
    // cardIndex is zero-based but shown one-based, so index 0 prints "1".
    if(text == "cardIndex"){
        tempText = originText.replace("\${$text}","${cardIndex+1}")
    }else if(text.contains(".") || data.containsKey(text)){
        // Empty documentMeta means no field types are known, so only the lego's own format or the
        // raw value can be used.
        if(documentMeta.isEmpty()){
            if(lego.containsKey("format")){
                try{
                    // The value, whether from the dotted path or from data, is stringified before
                    // formatting. So a missing value becomes "null" and, if stringDateFormat
                    // rejects it, falls to the "-" catch.
                    tempText  = originText.replace("\${$text}", stringDateFormat(if(text.contains("."))"${
                        dataReturn(
                            data,
                            text,
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData,
                            postDocument = postDocument,
                            rootData = rootData
                        )
                    }" else "${data[text]}", "${lego["format"]}"))
                } catch (e: Exception){
                    Log.e("elseTitle",e.stackTraceToString())
                    tempText = originText.replace("\${$text}", "-")
                }
            } else {
                // No formatting is available here, so a null result is inserted as the text
                // "null".
                var result = if(text.contains(".")) dataReturn(data,text,preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument, rootData = rootData) else data[text]
                // Only a Double whose text after the point is exactly "0" is shortened, so 3.0
                // becomes "3" while 3.5 stays "3.5".
                if(result?.javaClass?.simpleName  == "Double" &&  "$result".split(".")[1] == "0"){
                    result = result.toString().toDouble().toInt()
                    tempText = originText.replace("\${$text}", "$result")
                }else{
                    tempText = originText.replace("\${$text}", "$result")
                }
            }
        }else{
            // The unchecked cast assumes documentMeta holds an "items" list of maps. A missing or
            // differently typed entry throws out of getVarText, because no catch surrounds it.
            for (field in documentMeta["items"] as List<Map<*, *>>) {
                // The value does not depend on the field, so it is recomputed identically on every
                // iteration. A null from either source becomes the empty string.
                var item = (if(text.contains(".")) dataReturn(data,text,preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument, rootData = rootData) else if (data.containsKey(text) ) data[text] else "") ?: ""
                // A string "null" is treated the same as a missing value.
                if (item == "null") item = ""
                val text3 = item.javaClass.simpleName
                if(text3 == "Double" && item.toString().split(".")[1] == "0"){
                    item = item.toString().toDouble().toInt()
                }
                // A map carrying a "$numberLong" entry is unwrapped to that entry's text, so the
                // number formatters below receive a plain string.
                if(item.javaClass.simpleName.contains("Map") && (item as Map<*,*>).containsKey("\$numberLong")){
                    item = "${item["\$numberLong"]}"
                }
                val key = item
                // A field matches on its id, or on the first segment of a dotted name, so
                // "owner.name" matches the field whose id is "owner".
                if (text == field["id"]|| (text.contains(".") && text.split(".")[0] == field["id"])) {
                    // The lego name "eval" takes precedence over the field's type and inserts the
                    // value without any type formatting.
                    when (lego["name"]) {
                        "eval" -> {
                            try{
                                tempText = originText.replace("\${$text}", key.toString())
                            } catch (e: Exception){
                                tempText = originText.replace("\${$text}", "0")
                            }
                        }
                        else -> {
                            // The matched field's own lego name decides how the value is rendered.
                            when ("${(field["lego"] as Map<*, *>)["name"]}") {
                                "number" -> {
                                    tempText = try{
                                        // The value goes through parseBigInteger, and any parse
                                        // failure prints "-" instead of the raw text.
                                        originText.replace("\${$text}", parseBigInteger(key).toString())
                                    }catch (e:Exception){
                                        originText.replace("\${$text}", "-")
                                    }
                                }
                                "thumbnail" -> {
                                    tempText = try{
                                        // This reads data[text] directly rather than key. A dotted
                                        // name or a non-list value therefore throws and falls back
                                        // to the raw key, and only the first entry's "path" is
                                        // used.
                                        originText.replace("\${$text}", "${(data[text] as List<Map<*, *>>)[0]["path"]}")
                                    }catch (e:Exception){
                                        try {
                                            Log.e("getVarText", e.stackTraceToString())
                                            originText.replace("\${$text}", "$key")
                                        }catch (e: Exception){
                                            Log.e("getVarText", e.stackTraceToString())
                                            originText.replace("\${$text}", "-")
                                        }
                                    }
                                }
                                "refMulti" -> {
                                    tempText = try{
                                        // mainKey names the entry shown for each referenced
                                        // record. For example, [{name: A}, {name: B}] with mainKey
                                        // "name" gives "A, B" with no trailing separator. Like
                                        // thumbnail, it reads data[text] directly.
                                        val mainKey = "${(field["lego"] as Map<*, *>)["mainKey"]}"
                                        var str4 = ""
                                        for ((i, value) in (data[text] as List<Map<*, *>>).withIndex()) {
                                            val str5 = if (i == (data[text] as List<Map<*,*>>).lastIndex) "${value[mainKey]}" else "${value[mainKey]}, "
                                            str4 = "$str4$str5"
                                        }
                                        originText.replace("\${$text}", str4)
                                    }catch (e:Exception){
                                        Log.e("getVarText", e.stackTraceToString())
                                        originText.replace("\${$text}", "-")
                                    }
                                }
                                "multipleCheckGroup", "radio" -> {
                                    val codeData = field["lego"] as Map<*, *>
                                    // Kept for the catch below, which matches a single code when
                                    // the selection is not a list of code maps.
                                    val datas = toListOfMaps(codeData["dataCodes"])
                                    var text5 = ""
                                    try {
                                        for (_tmpCode in toListOfMaps(codeData["dataCodes"])) {
                                            for (_item in toListOfMaps(data[text])) {
                                                if (_tmpCode["_code"] == _item["_code"]) {
                                                    text5 = text5 + _tmpCode["_name"] + ", "
                                                    break
                                                }
                                            }
                                        }
                                        // Codes are listed in dataCodes order, not selection
                                        // order. The trim drops the trailing space and lastIndex
                                        // then cuts the trailing comma, so "A, B, " becomes "A,
                                        // B". With no match, substring(0, -1) throws and the catch
                                        // treats data[text] as a single radio code. If that finds
                                        // nothing, "-" is shown.
                                        tempText = originText.replace("\${$text}", text5.substring(0, text5.trim().lastIndex))
                                    } catch (e: Exception) {
                                        tempText = originText.replace("\${$text}", "-")
                                        for (data1 in datas) {
                                            // The whole data[text] is compared with each code, and
                                            // a later match would overwrite an earlier one.
                                            if (data1["_code"] == data[text]) {
                                                tempText = originText.replace("\${$text}", "${data1["_name"]}")
                                            }
                                        }
                                    }

                                }
                                "combo" -> {
                                    val codeData = field["lego"] as Map<*, *>
                                    val dataCodes =  toListOfMaps(codeData["dataCodes"])
                                    try {
                                        var tempData = ""
                                        // Codes with a non-empty subItem list are searched only in
                                        // their sub-items, taking the first match per parent.
                                        // Other codes are compared directly. Every match is
                                        // concatenated with no separator.
                                        for (data1 in toListOfMaps(codeData["dataCodes"])) {
                                            if(data1.containsKey("subItem") && toListOfMaps(data1["subItem"]).isNotEmpty()){
                                                for (item in toListOfMaps(data1["subItem"])) {
                                                    if (item["_code"] == key) {
                                                        tempData += item["_name"]
                                                        break
                                                    }
                                                }
                                            }else{
                                                if (data1["_code"] == key) {
                                                    tempData += data1["_name"]
                                                }
                                            }
                                        }
                                        // This keeps as many leading characters as the trimmed
                                        // text has, then inserts them.
                                        tempText = originText.replace("\${$text}", tempData.substring(0, tempData.trim().length))
                                    } catch (e: Exception) {
                                        // This fallback compares data[text] rather than key. If
                                        // nothing matches, tempText keeps whatever it held before
                                        // this field.
                                        for (data1 in dataCodes) {
                                            if (data1["_code"] == data[text]) {
                                                tempText = originText.replace("\${$text}", "${data1["_name"]}")
                                            }
                                        }
                                    }
                                }
                                "ref" -> {
                                    tempText = try {
                                        // A single referenced record is expected as a map, and its
                                        // mainKey entry is shown. When data[text] is not a map,
                                        // the raw key is inserted instead.
                                        originText.replace("\${$text}",
                                            "${(data[text] as Map<*, *>)["${(field["lego"] as Map<*, *>)["mainKey"]}"]}")
                                    } catch (e: Exception) {
                                        try {
                                            originText.replace("\${$text}", "$key")
                                        } catch (e: Exception) {
                                            originText.replace("\${$text}", "-")
                                        }
                                    }
                                }
                                "amt" -> {
                                    tempText = try{
                                        val codeData = field["lego"] as Map<*, *>
                                        // With a "decimal" setting, the value is parsed as a
                                        // BigDecimal and formatted with that many fraction digits.
                                        // Without it, the value is parsed as an integer. A
                                        // non-numeric decimal setting or value prints "-".
                                        if(codeData.containsKey("decimal")){
                                            originText.replace("\${$text}", numberWithCommaWithPoint(parseBigDecimal(key),parseInt("${codeData["decimal"]}")))
                                        }else{
                                            originText.replace("\${$text}", numberWithComma(parseBigInteger(key)))
                                        }
                                    }catch (e:Exception){
                                        originText.replace("\${$text}", "-")
                                    }
                                }
                                "date" -> {
                                    // Format precedence is the lego's format first, then the
                                    // field's own format, then "yyyy-MM-dd". Each is tried once,
                                    // and a failure prints "-" without trying the next.
                                    tempText = if(lego.containsKey("format")){
                                        try{
                                            originText.replace("\${$text}",dateFormat(key.toString(),"${lego["format"]}"))
                                        } catch (e: Exception){
                                            Log.e("getVarText", e.stackTraceToString())
                                            originText.replace("\${$text}", "-")
                                        }
                                    }else if((field["lego"] as Map<*, *>).containsKey("format")){
                                        try{
                                            originText.replace("\${$text}",dateFormat(key.toString(),"${(field["lego"] as Map<*, *>)["format"]}"))
                                        } catch (e: Exception){
                                            Log.e("getVarText", e.stackTraceToString())
                                            originText.replace("\${$text}", "-")
                                        }
                                    }else{
                                        try{
                                            originText.replace("\${$text}","${dateFormat("$key","yyyy-MM-dd")}")
                                        } catch (e: Exception){
                                            Log.e("getVarText", e.stackTraceToString())
                                            originText.replace("\${$text}","-")
                                        }
                                    }
                                }
                                "datetime" -> {
                                    // Same precedence as date, but through stringDateFormat with
                                    // the default "yyyy-MM-dd HH:mm:ss".
                                    tempText = if(lego.containsKey("format")){
                                        try{
                                            originText.replace("\${$text}",stringDateFormat("$key","${lego["format"]}"))
                                        } catch (e: Exception){
                                            originText.replace("\${$text}", "-")
                                        }
                                    }else if((field["lego"] as Map<*, *>).containsKey("format")){
                                        try{
                                            originText.replace("\${$text}",stringDateFormat("$key","${(field["lego"] as Map<*, *>)["format"]}"))
                                        } catch (e: Exception){
                                            originText.replace("\${$text}", "-")
                                        }
                                    }else{
                                        try{
                                            originText.replace("\${$text}",stringDateFormat("$key","yyyy-MM-dd HH:mm:ss"))
                                        } catch (e: Exception){
                                            originText.replace("\${$text}", "-")
                                        }
                                    }

                                }
                                "time" -> {
                                    // Same precedence again through timeFormat, defaulting to
                                    // "HH:mm:ss".
                                    tempText = if(lego.containsKey("format")) {
                                        try{
                                            originText.replace("\${$text}",timeFormat("$key","${lego["format"]}"))
                                        } catch (e: Exception){
                                            originText.replace("\${$text}", "-")
                                        }
                                    }else if((field["lego"] as Map<*, *>).containsKey("format")){
                                        try{
                                            originText.replace("\${$text}",timeFormat("$key","${(field["lego"] as Map<*, *>)["format"]}"))
                                        } catch (e: Exception){
                                            originText.replace("\${$text}", "-")
                                        }
                                    }else{
                                        try{
                                            originText.replace("\${$text}",timeFormat("$key","HH:mm:ss"))
                                        } catch (e: Exception){
                                            Log.e("getVarText", e.stackTraceToString())
                                            originText.replace("\${$text}","-")
                                        }
                                    }
                                }
                                else -> {
                                    // Any other field type inserts the normalized value unchanged.
                                    tempText = originText.replace("\${$text}", "$key")
                                }
                            }
                        }
                    }
                    // Only the first matching field is used, so later fields with the same id are
                    // ignored.
                    break
                } else {
                    // A non-matching field still writes the raw value. So if no field matches, the
                    // result is the raw value, and a later match overwrites it.
                    tempText = originText.replace("\${$text}", "$key")
                }
            }
        }
    } else {
        // Neither "cardIndex", a dotted path nor a key present in data, so the placeholder is
        // shown as "-".
        tempText = originText.replace("\${$text}", "-")
    }
    return tempText
}

/**
 * Applies the haversine formula to degree inputs. For example, 1 degree of latitude apart on the
 * same meridian gives about 111226 meters.
 */
fun getDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {

    // Assumes a spherical Earth with this mean radius. Changing it scales every result
    // proportionally.
    val Radius = 6372800 // radius of earth in meter

    val dLat: Double = Math.toRadians(lat2 - lat1)
    val dLon: Double = Math.toRadians(lon2 - lon1)

    // Half the squared chord length between the points: the squared half-angle latitude term plus
    // the longitude term scaled by the cosines of both latitudes.
    val a = sin(dLat / 2).pow(2.0) + sin(dLon / 2).pow(2.0) * cos(
        Math.toRadians(
            lat1
        )
    ) * cos(Math.toRadians(lat2))

    // 2·asin(√a) is the central angle in radians, and multiplying by the radius gives meters.
    // toInt truncates toward zero, so 111226.7 becomes 111226.
    return (2 * Radius * asin(sqrt(a))).toInt() //  return in meter
}

// Appends firstValue when the last Hangul syllable of name has a final consonant, otherwise secondValue.
fun getComleteWordByJongsung(name : String, firstValue : String, secondValue : String?) : String{
    // An empty name throws here, because index -1 is read.
    val char  = name[name.length-1]
    var result = name
    // This range covers exactly the precomposed Hangul syllables. Any other last character returns
    // name unchanged, with neither suffix.
    if (char.code in 44032..55203) {
        // Each syllable block cycles through 28 final-consonant slots, and slot 0 means no final
        // consonant. For example, 44033 % 28 leaves 1, giving firstValue, while 44032 leaves 0,
        // giving secondValue.
        result = if ((char.code - 44032) % 28 > 0) {
            name + firstValue
        }else{
            // secondValue may be null only when the name ends in a syllable with a final consonant
            // or in a non-Hangul character. Otherwise the assertion throws.
            name + secondValue!!
        }
    }
    return result
}

fun drawableToBitmap(drawable: Drawable): Bitmap? {
    var bitmap: Bitmap? = null
    // A BitmapDrawable hands back its own bitmap, so the caller shares it with the drawable. If it
    // holds no bitmap, the generic path below renders it.
    if (drawable is BitmapDrawable) {
        val bitmapDrawable = drawable as BitmapDrawable
        if (bitmapDrawable.bitmap != null) {
            return bitmapDrawable.bitmap
        }
    } else if (drawable is GradientDrawable) {
        // A GradientDrawable is always rendered at a fixed 140x140 pixels, whatever its intrinsic
        // size.
        bitmap = Bitmap.createBitmap(140,140, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // setBounds resizes the caller's drawable itself, so its bounds remain at the bitmap size
        // after this call.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
    // Drawables that report no positive intrinsic size get a 1x1 bitmap, so createBitmap never
    // receives a zero or negative dimension.
    bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // Single color bitmap will be created of 1x1 pixel
    } else {
        Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
    }
    val canvas = Canvas(bitmap!!)
    // Bounds must match the canvas before drawing, or the drawable would paint at its previous
    // bounds and could leave the bitmap partly empty.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
