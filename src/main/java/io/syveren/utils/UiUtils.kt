/*
 * Shared top-level helpers for an Android app that turn dates, numbers and template text into
 * display strings, evaluate JSON-described conditions, and build dialogs, bitmaps, network parts
 * and view tweaks. Template text flows from actionDataReturn through findBracketTextByPattern and
 * getVarText into dataReturn, which follows dotted paths such as document.a.b through the current
 * record and the context maps (preDocument, postDocument, inputData, aggregateData, rootData,
 * userInfo). Conditions flow from switchCondition through getCaseResult into getSwitchKey,
 * getSwitchMethodId and getSwitchValue, which resolve both operands the same way and coerce them
 * before comparing. Many helpers read global state from App, such as appOptions for tokens, user
 * info and theme colors, or the held activity for string resources, so that state must be set
 * before they run. The parsing and formatting helpers mostly swallow errors and return zero, "-",
 * an empty string or a given default instead of throwing.
 */
package io.syveren.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.text.InputFilter
import android.util.Log
import android.widget.EditText
import io.syveren.App
import io.syveren.BUTTON_SKIP_DURATION
import io.syveren.R
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.Period
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import org.json.JSONObject
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import android.webkit.URLUtil
import com.fasterxml.jackson.databind.ObjectMapper
import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.util.InetAddressUtils
import io.syveren.model.db.MetaDataEntities
import io.syveren.model.db.OhmyAppDatabase
import io.syveren.rx.Variable
import io.syveren.server.HttpAppClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.NetworkInterface
import java.net.SocketException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.math.BigDecimal
import java.math.BigInteger
import java.text.StringCharacterIterator
import kotlin.math.roundToInt
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.graphics.Color
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.util.Locale
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.DialogBinding
import io.syveren.databinding.LayoutToolbarBinding
import io.syveren.ui.ohmyapp.chat.OhmyChatListener
import io.reactivex.Single
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.Instant
import org.json.JSONException

/**
 * Turns an epoch-millisecond instant into a relative "time ago" label from the activity's string
 * resources. It checks units from largest to smallest: calendar years, calendar months, elapsed
 * hours from 1 to 23, calendar days, then elapsed minutes. The first unit with a positive amount
 * is passed as the single argument of its format string. Anything under a minute, and any instant
 * in the future (all amounts negative), gives the plain format_moment text.
 */
fun dateStr(dateInstant: Long): String {
    val activity = App.activityManager.activity
    val date = Date(dateInstant)
    val nowDateTime = LocalDateTime.now()
    // Converts through the system default zone, so both sides of every comparison below are local
    // wall-clock times.
    val localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
    // Period counts whole calendar units between the two dates, so 11 months and 30 days is still
    // 0 years; an instant 400 days back gives years = 1 and the year label.
    if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).years > 0) {
        return String.format(activity.resources.getString(R.string.format_moment_year), Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).years)
    } else if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).months > 0) {
        return String.format(activity.resources.getString(R.string.format_moment_month), Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).months)
    } else if (TimeUnit.MILLISECONDS.toHours(Duration.between(localDateTime, nowDateTime).toMillis()) in 1..23) {
        return String.format(activity.resources.getString(R.string.format_moment_hour), TimeUnit.MILLISECONDS.toHours(Duration.between(localDateTime, nowDateTime).toMillis()))
    } else if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).days > 0) {
        return String.format(activity.resources.getString(R.string.format_moment_day), Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).days)
    } else if (TimeUnit.MILLISECONDS.toMinutes(Duration.between(localDateTime, nowDateTime).toMillis()) > 0) {
        return String.format(activity.resources.getString(R.string.format_moment_minute), TimeUnit.MILLISECONDS.toMinutes(Duration.between(localDateTime, nowDateTime).toMillis()))
    }
    return activity.resources.getString(R.string.format_moment)
}

/**
 * Gives the same relative label as the Long overload, but for text in exactly
 * yyyy-MM-dd'T'HH:mm:ss, read as local time with no zone conversion. Any other layout makes parse
 * throw DateTimeParseException, which this function does not catch, so callers such as
 * stringDateFormat must handle it.
 */
fun dateStr(dateInstant: String): String {
    val activity = App.activityManager.activity
    val nowDateTime = LocalDateTime.now()
    val localDateTime = LocalDateTime.parse(dateInstant, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
    if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).years > 0) {
        return String.format(activity.resources.getString(R.string.format_moment_year), Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).years)
    } else if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).months > 0) {
        return String.format(activity.resources.getString(R.string.format_moment_month), Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).months)
    } else if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).days > 0 && TimeUnit.MILLISECONDS.toHours(Duration.between(localDateTime, nowDateTime).toMillis()) > 24) {
        return String.format(activity.resources.getString(R.string.format_moment_day), Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).days)
    } else if (TimeUnit.MILLISECONDS.toHours(Duration.between(localDateTime, nowDateTime).toMillis()) > 0) {
        return String.format(activity.resources.getString(R.string.format_moment_hour), TimeUnit.MILLISECONDS.toHours(Duration.between(localDateTime, nowDateTime).toMillis()))
    } else if (TimeUnit.MILLISECONDS.toMinutes(Duration.between(localDateTime, nowDateTime).toMillis()) > 0) {
        return String.format(activity.resources.getString(R.string.format_moment_minute), TimeUnit.MILLISECONDS.toMinutes(Duration.between(localDateTime, nowDateTime).toMillis()))
    }
    return activity.resources.getString(R.string.format_moment)
}

/**
 * Formats a chat message time with a pattern from resources chosen by the message's age. For
 * messages in the current calendar year it uses the yesterday pattern for the previous calendar
 * day, the month pattern for older days, and the date-time pattern for today. When the calendar
 * year differs, the year pattern (room list) or the date-time pattern is used instead, whatever
 * the chain picked. Any failure is logged and returns "-".
 */
fun chatMessageTime(messageTime: Long, isRoomList: Boolean = false): String {
    val forgroundActivity = App.foreground.foregroundActivity
    try {
        val formatter = SimpleDateFormat(forgroundActivity.resources.getString(R.string.format_date_time))
        val ldtformatter = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_date_time))
        // The millis are rendered with SimpleDateFormat and then parsed back with a
        // DateTimeFormatter of the same resource pattern. This only works if that pattern carries
        // enough fields for LocalDateTime.parse; otherwise parse throws and the catch returns "-".
        val messageTimeLdt = LocalDateTime.parse(formatter.format(messageTime), ldtformatter)
        val date = Date(messageTime)
        val nowDateTime = LocalDateTime.now()
        val localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
        val formatterYmdHm: DateTimeFormatter
        // This chain only matters for messages in the current calendar year, because the year test
        // below overrides it when the years differ. Example: a message from 23:50 yesterday read
        // at 00:10 gives days = 1 and the yesterday pattern, even though only 20 minutes have
        // passed.
        if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).years > 0) {
            formatterYmdHm = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_year))
        } else if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).months > 0) {
            // A message one or more months old shows the month pattern in the room list but the
            // full date-time pattern inside a chat.
            if (isRoomList)
                formatterYmdHm = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_month))
            else
                formatterYmdHm = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_time))
        } else if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).days == 1) {
            formatterYmdHm = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_yesterday))
        } else if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).days > 0) {
            formatterYmdHm = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_month))
        } else if (TimeUnit.MILLISECONDS.toHours(Duration.between(localDateTime, nowDateTime).toMillis()) > 0) {
            formatterYmdHm = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_time))
        } else {
            formatterYmdHm = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_time))
        }
        // Compares calendar years, so a message from the last day of the previous year, read just
        // after midnight, takes this branch rather than the yesterday pattern.
        if (localDateTime.toLocalDate().year != nowDateTime.toLocalDate().year)
            if (isRoomList)
                return messageTimeLdt.format(DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_year)))
            else
                return messageTimeLdt.format(DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_time)))
        else
            return messageTimeLdt.format(formatterYmdHm)

    } catch (e: Exception) {
        Log.e("chatMessageTime", e.stackTraceToString())
        return "-"
    }
}

/**
 * Formats with the format_date_dot pattern from the current activity's resources, in the system
 * default zone.
 */
fun dateStrForDot(dateInstant: Long): String {
    val activity = App.activityManager.activity
    val date = Date(dateInstant)
    val localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
    val formatter = DateTimeFormatter.ofPattern(activity.resources.getString(R.string.format_date_dot))
    return localDateTime.format(formatter)
}

/**
 * Same conversion with a pattern supplied by the caller; an invalid pattern makes
 * DateTimeFormatter.ofPattern throw IllegalArgumentException to the caller.
 */
fun dateStrForDot(dateInstant: Long, format: String): String {
    val date = Date(dateInstant)
    val localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
    val formatter = DateTimeFormatter.ofPattern(format)
    return localDateTime.format(formatter)
}

/**
 * Rewrites minute-precision ISO text into dotted form: the dashes become dots and the 'T' becomes
 * a space. Text that carries seconds, or any other layout, throws DateTimeParseException, which is
 * not caught here.
 */
fun stringDateForDot(text: String): String {
    val localDate = LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
    return localDate.format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"))
}

/**
 * Reformats ISO local date-time text, with or without seconds, into the given pattern, or into the
 * relative label when format is "moment". If that fails, the text is tried as a JSON object whose
 * "$date" holds epoch millis. If both attempts fail, default is returned, so callers always get a
 * string.
 */
fun stringDateFormat(text: String, format: String, default: String = ""): String {
    try {
        // lateinit lets the two parse attempts share one variable. When neither pattern matches it
        // stays unset, and reading it throws UninitializedPropertyAccessException, which sends
        // control to the JSON fallback.
        lateinit var localDateTime: LocalDateTime
        if (isConvertLocalDateTime(text, "yyyy-MM-dd'T'HH:mm:ss")) {
            localDateTime = LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        } else if (isConvertLocalDateTime(text, "yyyy-MM-dd'T'HH:mm")) {
            localDateTime = LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
        }

        // The moment branch parses text again through dateStr(String), which accepts only the
        // seconds pattern. Minute-only text therefore ends in the fallback and, unless it is JSON,
        // returns default.
        if (format == "moment") return dateStr(text)
        return localDateTime.format(DateTimeFormatter.ofPattern(format))
    } catch (e: Exception) {
        // Fallback for a JSON value holding epoch millis under "$date"
        var rs = default
        try {
            // Reading the value through Double also accepts numbers in exponent form: {"$date":
            // 1.5E3} gives 1500 millis.
            val localDateTime = Date(JSONObject(text).get("\$date").toString().toDouble().toLong()).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
            if (format == "moment") rs = dateStr(JSONObject(text).get("\$date").toString().toDouble().toLong()) else rs = localDateTime.format(DateTimeFormatter.ofPattern(format))
        } catch (e: Exception) {
            Log.e("UiUtils", e.stackTraceToString())
        }
        return rs
    }
}

/**
 * Returns true only if the whole text parses as a LocalDateTime with the pattern. Callers use it
 * to pick a pattern before the real parse, so each matching text is parsed twice.
 */
fun isConvertLocalDateTime(text: String, format: String): Boolean {
    try {
        LocalDateTime.parse(text, DateTimeFormatter.ofPattern(format))
        return true
    } catch (e: Exception) {
        return false
    }
}

/**
 * Same test building a LocalDate. Any error counts as false, including a pattern that
 * DateTimeFormatter.ofPattern rejects, because that call is inside the try.
 */
fun isConvertLocalDate(text: String, format: String): Boolean {
    try {
        LocalDate.parse(text, DateTimeFormatter.ofPattern(format))
        return true
    } catch (e: Exception) {
        return false
    }
}

/**
 * Same test building a LocalTime; getTime and timeFormat use it to choose between HH:mm:ss and
 * HH:mm.
 */
fun isConvertLocalTime(text: String, format: String): Boolean {
    try {
        LocalTime.parse(text, DateTimeFormatter.ofPattern(format))
        return true
    } catch (e: Exception) {
        return false
    }
}

/**
 * Accepts only yyyy-MM-dd input. A time part, another layout or a bad output pattern is logged and
 * returns default, which is empty unless given. getVarText's date branch calls it without a
 * default, so a bad date shows there as an empty string rather than "-".
 */
fun dateFormat(text: String, format: String, default: String = ""): String {
    try {
        val localDate = LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        return localDate.format(DateTimeFormatter.ofPattern(format))
    } catch (e: Exception) {
        Log.e("UiUtils", e.stackTraceToString())
        return default
    }
}

/**
 * Tries HH:mm:ss first so that "09:05:30" keeps its seconds, then HH:mm. A single-digit hour such
 * as "9:05" fits neither pattern, is logged, and returns default.
 */
fun timeFormat(text: String, format: String, default: String = ""): String {
    try {
        val localTime = if (isConvertLocalTime(text, "HH:mm:ss")) {
            LocalTime.parse(text, DateTimeFormatter.ofPattern("HH:mm:ss"))
        } else {
            LocalTime.parse(text, DateTimeFormatter.ofPattern("HH:mm"))
        }
        return localTime.format(DateTimeFormatter.ofPattern(format))
    } catch (e: Exception) {
        Log.e("UiUtils", e.stackTraceToString())
        return default
    }
}

/**
 * Renders epoch millis in the system zone with the given pattern; a bad pattern returns "-"
 * instead of throwing.
 */
fun longDateFormat(dateLong: Long, format: String): String {
    try {
        return Date(dateLong).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().format(DateTimeFormatter.ofPattern(format))
    } catch (e: Exception) {
        return "-"
    }
}

/**
 * Reads the login user's JSON, picking ohmy or regular user info with isOhmyapp alone, and returns
 * its "_id" member parsed again as a JSONObject, so callers then read "$oid" from the result. A
 * missing "_id", or one that is not a JSON object, throws JSONException.
 */
fun getLoginUserId(isSample: Boolean = false): JSONObject {
    val appOptions = App.appOptions
    return JSONObject(toJsonObject(if (isOhmyapp()) appOptions.ohmyUserInfo else appOptions.userInfo).getString("_id"))
}

/**
 * Returns a Float, not an Int: density 2.0 and dp 10 give 20.5. The added 0.5 makes a later
 * toInt() round to the nearest pixel instead of truncating.
 */
fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density + 0.5f)

// Collects the names inside ${...} placeholders
fun findBracketTextByPattern(text: String): List<String> {
    val resultList = mutableListOf<String>()
    // The match is non-greedy, so "${a} and ${b.c}" gives ["a", "b.c"] in order, with duplicates
    // kept. "${}" is not matched, and "${a{b}}" gives "a{b" because the match stops at the first
    // closing brace.
    val pattern = Pattern.compile("\\$\\{(.+?)\\}")
    val matcher = pattern.matcher(text)
    while (matcher.find()) {
        val bracketText = matcher.group(1)!!
        resultList.add(bracketText)
    }
    return resultList
}

/**
 * Replaces the whole filter array, so any filters set earlier on this EditText are dropped.
 */
fun EditText.limitLength(maxLength: Int) {
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

// Replaces the ${text} placeholder in originText with the value of text, formatted by the lego type
// of the matching document field; "-" is used when the value is missing or cannot be formatted.
fun getVarText(
    originText:String,
    text:String,
    data: Map<*, *>,
    documentMeta: Map<*, *>,
    lego: Map<String, Any?> = mapOf(),
    preDocument: Map<String, Any?> = mapOf(),
    inputData: Map<String, Any?> = mapOf(),
    aggregateData: Map<String, Any?> = mapOf(),
    cardIndex: Int = 0,
    postDocument: Map<String, Any?> = mapOf(),
    rootData: Map<String, Any?> = mapOf(),
):String{
    // Stays empty if documentMeta has an empty "items" list; in that case the loop never runs and
    // the function returns "" instead of originText.
    var tempText = ""
    // cardIndex is zero-based while the shown value is one-based, so index 0 renders as 1.
    if(text == "cardIndex"){
        tempText = originText.replace("\${$text}","${cardIndex+1}")
    }else if(text.contains(".") || data.containsKey(text)){
        // Without field metadata, the only formatting applied is the lego's own "format", if it
        // has one.
        if(documentMeta.isEmpty()){
            if(lego.containsKey("format")){
                try{
                    // stringDateFormat returns its empty default on unparsable values, so a bad
                    // date usually shows as an empty string. This catch handles failures thrown
                    // while the value is being resolved.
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
                var result = if(text.contains(".")) dataReturn(data,text,preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument, rootData = rootData) else data[text]
                // A whole-number Double loses its ".0": 3.0 shows as 3, while 3.5 stays 3.5. Other
                // values, including null (shown as "null"), are inserted as their string form.
                if(result?.javaClass?.simpleName  == "Double" &&  "$result".split(".")[1] == "0"){
                    result = result.toString().toDouble().toInt()
                    tempText = originText.replace("\${$text}", "$result")
                }else{
                    tempText = originText.replace("\${$text}", "$result")
                }
            }
        }else{
            // Every field is visited with the same value. A field that does not match writes the
            // raw value, so when no field matches, the raw value is what remains. The first
            // matching field writes its typed format and breaks out of the loop.
            for (field in documentMeta["items"] as List<Map<*, *>>) {
                // Normalization rules: a missing or null value, and the text "null", become "". A
                // whole Double becomes an Int, and a {"$numberLong": x} map becomes the text of x.
                var item = (if(text.contains(".")) dataReturn(data,text,preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument, rootData = rootData) else if (data.containsKey(text) ) data[text] else "") ?: ""
                if (item == "null") item = ""
                val typeName = item.javaClass.simpleName
                if(typeName == "Double" && item.toString().split(".")[1] == "0"){
                    item = item.toString().toDouble().toInt()
                }
                if(item.javaClass.simpleName.contains("Map") && (item as Map<*,*>).containsKey("\$numberLong")){
                    item = "${item["\$numberLong"]}"
                }
                val key = item
                // A field matches on its id, or on the first segment of a dotted name, so
                // "customer.name" is formatted by the field whose id is "customer".
                if (text == field["id"]|| (text.contains(".") && text.split(".")[0] == field["id"])) {
                    // An eval lego skips the field type and inserts the normalized value as it is.
                    when (lego["name"]) {
                        "eval" -> {
                            try{
                                tempText = originText.replace("\${$text}", key.toString())
                            } catch (e: Exception){
                                tempText = originText.replace("\${$text}", "0")
                            }
                        }
                        else -> {
                            when ("${(field["lego"] as Map<*, *>)["name"]}") {
                                "number" -> {
                                    tempText = try{
                                        // parseBigInteger rounds decimals half-up and turns
                                        // unparsable text into 0. So 12.5 shows as 13, and "abc"
                                        // shows as 0 rather than "-".
                                        originText.replace("\${$text}", parseBigInteger(key).toString())
                                    }catch (e:Exception){
                                        originText.replace("\${$text}", "-")
                                    }
                                }
                                "thumbnail" -> {
                                    tempText = try{
                                        // Shows the "path" of the first entry in the list stored
                                        // under the plain name. An empty list, a value that is not
                                        // a list, or a dotted name (data has no such key) falls
                                        // back to the raw value.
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
                                        // Joins each referenced entry's mainKey value with ", ":
                                        // entries {name: A} and {name: B} with mainKey "name" give
                                        // "A, B". An entry without that key shows as "null".
                                        val mainKey = "${(field["lego"] as Map<*, *>)["mainKey"]}"
                                        var joinedText = ""
                                        for ((i, value) in (data[text] as List<Map<*, *>>).withIndex()) {
                                            val part = if (i == (data[text] as List<Map<*,*>>).lastIndex) "${value[mainKey]}" else "${value[mainKey]}, "
                                            joinedText = "$joinedText$part"
                                        }
                                        originText.replace("\${$text}", joinedText)
                                    }catch (e:Exception){
                                        Log.e("getVarText", e.stackTraceToString())
                                        originText.replace("\${$text}", "-")
                                    }
                                }
                                "multipleCheckGroup", "radio" -> {
                                    val codeData = field["lego"] as Map<*, *>
                                    val datas = toListOfMaps(codeData["dataCodes"])
                                    var codeNames = ""
                                    try {
                                        for (_tmpCode in toListOfMaps(codeData["dataCodes"])) {
                                            for (_item in toListOfMaps(data[text])) {
                                                if (_tmpCode["_code"] == _item["_code"]) {
                                                    codeNames = codeNames + _tmpCode["_name"] + ", "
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
                                        tempText = originText.replace("\${$text}", codeNames.substring(0, codeNames.trim().lastIndex))
                                    } catch (e: Exception) {
                                        tempText = originText.replace("\${$text}", "-")
                                        for (data1 in datas) {
                                            if (data1["_code"] == data[text]) {
                                                tempText = originText.replace("\${$text}", "${data1["_name"]}")
                                            }
                                        }
                                    }

                                }
                                "combo" -> {
                                    // Looks the value up among the codes, going one level down
                                    // into subItem groups for codes that have them. Matched names
                                    // are joined with no separator, and no match leaves an empty
                                    // text in the placeholder.
                                    val codeData = field["lego"] as Map<*, *>
                                    val dataCodes =  toListOfMaps(codeData["dataCodes"])
                                    try {
                                        var tempData = ""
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
                                        tempText = originText.replace("\${$text}", tempData.substring(0, tempData.trim().length))
                                    } catch (e: Exception) {
                                        // Reached only when the lookup above throws. The stored
                                        // value is then compared with top-level codes only; with
                                        // no match, tempText keeps whatever an earlier field
                                        // wrote.
                                        for (data1 in dataCodes) {
                                            if (data1["_code"] == data[text]) {
                                                tempText = originText.replace("\${$text}", "${data1["_name"]}")
                                            }
                                        }
                                    }
                                }
                                "ref" -> {
                                    // Shows the referenced map's mainKey entry. A dotted name, or
                                    // a value that is not a map, falls back to the raw value
                                    // through the nested catch.
                                    tempText = try {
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
                                    // With a "decimal" setting, the value is rounded half-up to
                                    // that many places: 1234.5 with decimal 2 gives "1,234.50".
                                    // Without it, the value is rounded to a whole number and
                                    // grouped, so 1234567 gives "1,234,567".
                                    tempText = try{
                                        val codeData = field["lego"] as Map<*, *>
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
                                    // For date, datetime and time, the pattern comes first from
                                    // the displaying lego's "format", then from the field lego's
                                    // "format", then from a fixed default. The called helpers
                                    // return "" on bad input, so bad values show as an empty
                                    // string.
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
                                    // Any other lego type inserts the normalized value as text.
                                    tempText = originText.replace("\${$text}", "$key")
                                }
                            }
                        }
                    }
                    break
                } else {
                    tempText = originText.replace("\${$text}", "$key")
                }
            }
        }
    } else {
        // A plain name that is not a key of data renders as "-".
        tempText = originText.replace("\${$text}", "-")
    }
    return tempText
}

/**
 * Gives the great-circle distance in whole meters, using the haversine formula on a sphere of
 * radius 6,372,800 m, and truncates it with toInt. Example: two points one degree of latitude
 * apart on the same meridian give 2 × 6372800 × 0.0087266, about 111,226 m.
 */
fun getDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {

    val Radius = 6372800 // radius of earth in meter

    val dLat: Double = Math.toRadians(lat2 - lat1)
    val dLon: Double = Math.toRadians(lon2 - lon1)

    // a is the haversine of the central angle, the squared half-chord: 0 for the same point and 1
    // for antipodal points.
    val a = sin(dLat / 2).pow(2.0) + sin(dLon / 2).pow(2.0) * cos(
        Math.toRadians(
            lat1
        )
    ) * cos(Math.toRadians(lat2))

    // 2·asin(√a) is the central angle in radians; multiplied by the radius it becomes the arc
    // length.
    return (2 * Radius * asin(sqrt(a))).toInt() //  return in meter
}

// Appends firstValue when the last Hangul syllable of name has a final consonant, otherwise secondValue.
fun getComleteWordByJongsung(name : String, firstValue : String, secondValue : String?) : String{
    // Only the last character is examined. An empty name throws StringIndexOutOfBoundsException,
    // and a last character that is not Hangul returns the name with nothing appended.
    val char  = name[name.length-1]
    var result = name
    if (char.code in 44032..55203) {
        // Hangul syllables are laid out in runs of 28 by final consonant, so (code − 44032) % 28
        // is 0 for a syllable without one. 가 (44032) gives 0 and takes secondValue; 각 (44033)
        // gives 1 and takes firstValue.
        result = if ((char.code - 44032) % 28 > 0) {
            name + firstValue
        }else{
            // secondValue must be non-null whenever the last syllable has no final consonant, or
            // the !! throws.
            name + secondValue!!
        }
    }
    return result
}

/**
 * Renders a Drawable to an ARGB_8888 Bitmap. A BitmapDrawable's own bitmap is returned directly, a
 * GradientDrawable is drawn at a fixed 140 × 140 pixels, and anything else is drawn at its
 * intrinsic size, or at 1 × 1 when it has none. Every return path gives a non-null bitmap despite
 * the nullable type.
 */
fun drawableToBitmap(drawable: Drawable): Bitmap? {
    var bitmap: Bitmap? = null
    // A BitmapDrawable without a bitmap falls through to the drawing path at the end.
    if (drawable is BitmapDrawable) {
        val bitmapDrawable = drawable as BitmapDrawable
        if (bitmapDrawable.bitmap != null) {
            return bitmapDrawable.bitmap
        }
    } else if (drawable is GradientDrawable) {
        // The size ignores the drawable's bounds and intrinsic size, and setBounds stretches the
        // shape to fill all 140 × 140 pixels.
        bitmap = Bitmap.createBitmap(140,140, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
    // A size of 0 or less, as a ColorDrawable reports, gets a 1 × 1 bitmap filled with whatever
    // the drawable paints.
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
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

/**
 * Builds one MongoDB-style query clause, {filterId: {operator: value}}, from a filter definition,
 * or returns null when the filter should be left out. The filter needs a non-blank "match" and an
 * "id" (or "filterId"). The operator key is "$" followed by match, so match "in" produces "$in".
 * Any exception, such as a map item with a null "_code", also returns null.
 */
fun filterMatch(filter: Map<*, *>, value: Any?): Map<*, *>? {
    try {
        val match = if (filter.containsKey("match")) filter["match"].toString() else ""
        val filterId = if (filter.containsKey("id")) filter["id"].toString() else if (filter.containsKey("filterId")) filter["filterId"].toString() else ""
        if (match.isBlank() || filterId.isBlank()) {
            return null
        }
        return when (match) {
            "regex" -> {
                if (value == null) {
                    // The value is inserted unescaped, so "abc" becomes ^.*abc.*$ and any regex
                    // metacharacters in the value act as pattern syntax. A null value gives
                    // ^.*.*$, which matches any text. The options m and i make the match multiline
                    // and case-insensitive.
                    mapOf(filterId to mapOf("\$regex" to "^.*" + ".*$", "\$options" to "mi"))
                }else{
                    mapOf(filterId to mapOf("\$regex" to "^.*" + value.toString() + ".*$", "\$options" to "mi"))
                }
            }

            "in", "nin" -> {
                if(value != null){
                    if(value is List<*>){
                        if(value.isNotEmpty()){
                            // Code maps contribute their "_code", other maps are kept whole, and
                            // null items are dropped, so [{_code: A}, null, B] gives [A, B].
                            val valueList: MutableList<Any?> = mutableListOf()
                            for (item in value){
                                if (item is Map<*, *>) {
                                    if(item.containsKey("_code")){
                                        valueList.add(item["_code"]!!)
                                    }else{
                                        valueList.add(item)
                                    }
                                } else {
                                    if (item != null) {
                                        valueList.add(item)
                                    }
                                }
                            }
                            mapOf(filterId to mapOf("$$match" to valueList))
                        }else{
                            // For an empty list, "in" on a field whose id does not contain
                            // "._code" always sends an empty $in list; every other case follows
                            // isNullAppend.
                            if(match=="in" && (!filterId.contains("._code"))) {
                                // 空 value 不查资料
                                mapOf(filterId to mapOf("$$match" to listOf<Any>()))
                            }else{
                                // isNullAppend defaults to true when it is absent, which keeps the
                                // clause with an empty list. An explicit false drops the clause by
                                // returning null, and an empty string also reads as false.
                                if (!parseBoolean(filter["isNullAppend"], true)) {
                                    null
                                } else {
                                    mapOf(filterId to mapOf("$$match" to listOf<Any>()))
                                }
                            }
                        }
                    }else{
                        if(value.toString().isNotBlank()){
                            // A single non-blank value is wrapped in a one-element list.
                            mapOf(filterId to mapOf("$$match" to listOf(value)))
                        }else{
                            if (!parseBoolean(filter["isNullAppend"], true)) {
                                null
                            } else {
                                mapOf(filterId to mapOf("$$match" to listOf<Any>()))
                            }
                        }
                    }
                }else{
                    if (!parseBoolean(filter["isNullAppend"], true)) {
                        null
                    } else {
                        mapOf(filterId to mapOf("$$match" to listOf<Any>()))
                    }
                }
            }

            else -> {
                // Any other match name passes the value through unchanged; match "eq" gives {id:
                // {"$eq": value}}.
                mapOf(filterId to mapOf("$$match" to value))
            }
        }
    } catch (e: Exception) {
        return null
    }
}

/**
 * Resolves a template value against a record. Lists and maps are resolved element by element. A
 * scalar is replaced by the record's value under that key, by a dotted-path lookup or by a context
 * keyword, and is otherwise kept as a literal. Errors are logged and give null.
 */
fun getDataReturn(itemData: Any?, item: Any?, preDocument: Map<String, Any?> = mapOf(), inputData: Map<String, Any?> = mapOf(), aggregateData: Map<String, Any?> = mapOf(), postDocument: Map<String, Any?> = mapOf(), rootData: Map<String, Any?> = mapOf()): Any?{
    return try {
        when(item){
            is List<*> -> {
                // Nested elements are resolved with empty aggregateData and rootData, so paths
                // into those two contexts resolve only at the top level.
                return toListAny(item).map { getDataReturn(itemData, it, preDocument, inputData, mapOf(), postDocument, mapOf()) }
            }
            is Map<*, *> -> {
                toMapAny(item).mapValues {
                    getDataReturn(itemData, it.value, preDocument, inputData, mapOf(), postDocument, mapOf())
                }
            }
            else -> {
                // A key present in the record wins over every keyword below, so a record field
                // named "today" hides the current-date keyword.
                if(itemData is Map<*, *> && toMapAny(itemData).containsKey(item.toString())){
                    toMapAny(itemData)[item.toString()]
                }else if(Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matcher(item.toString()).matches() || URLUtil.isValidUrl(item.toString()) || (item.toString().toDoubleOrNull() != null)){
                    item
                }else if((item.toString().contains(".") &&
                            (item.toString().contains("userInfo") || item.toString().contains("preDocument") || item.toString().contains("postDocument") ||
                                    item.toString().contains("inputData") || item.toString().contains("rootData") || item.toString().contains("aggregate") || item.toString().contains("self") || item.toString().contains("device") ||
                                    item.toString().contains("document"))) || itemData is Map<*, *> && item.toString().split(".")[0] in toMapAny(itemData).keys){
                    // The context words are matched as substrings anywhere in the text, and the
                    // last test also accepts paths whose first segment is a record key. Example:
                    // "document.title" with record {title: "A"} resolves through dataReturn to
                    // "A".
                    dataReturn(itemData, item.toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument, rootData = rootData)

                }else if(item == "userId"){
                    // userId is the login user's "$oid" string from getLoginUserId.
                    getLoginUserId().getString("\$oid")

                }else if(item == "currentTime"){
                    // currentTime returns text in yyyy-MM-dd'T'HH:mm:ss, while today below returns
                    // a LocalDateTime object, not text.
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))

                }else if(item == "today"){
                    LocalDateTime.now()

                }else if(item == "userInfo"){
                    // The ohmy user info is used only when running as ohmyapp with a blank
                    // ohmyServiceUrl, the same rule dataReturn and getSwitchKey use;
                    // getLoginUserId checks isOhmyapp alone.
                    val userInfo = if (isOhmyapp() && App.appOptions.ohmyServiceUrl!!.isBlank()) App.appOptions.ohmyUserInfo else App.appOptions.userInfo
                    toJsonObject(userInfo)

                }else if(item == "preDocument"){
                    preDocument

                }else if(item == "inputData"){
                    inputData

                }else if(item == "postDocument"){
                    postDocument

                }else if(item == "rootData"){
                    rootData

                }else if(item == "document"){
                    // Both document and self return the record itself.
                    itemData

                }else if(item == "self"){
                    itemData

                }else{
                    item
                }
            }
        }
    } catch (e: Exception) {
        Log.e("getDataReturn", "getDataReturnFailed! $item")
        return null
    }
}

/**
 * Follows a dotted path such as "document.a.b" into nested maps. The first segment names the root,
 * which comes from itemData or from a context map chosen by words in the path. Each later segment
 * is one map lookup, and the function calls itself with isReturn = true once it is inside the
 * root. A missing step, or a path with a single segment, is logged and returns null. A
 * "$numberLong" wrapper at the end comes back as a Double.
 */
fun dataReturn(itemData: Any?, itemId: String, isReturn: Boolean = false, preDocument: Map<String, Any?> = mapOf(), inputData: Map<String, Any?> = mapOf(), aggregateData: Map<String, Any?> = mapOf(), postDocument: Map<String, Any?> = mapOf(), rootData: Map<String, Any?> = mapOf()): Any?{
    try {
        var data: Any? = itemData
        // Requires a non-null token for the active mode: a null here throws, and the outer catch
        // rethrows it, so unlike a missing path this failure reaches the caller.
        val token = (if (isOhmyapp() && App.appOptions.ohmyServiceUrl!!.isBlank()) App.appOptions.ohmyToken else App.appOptions.token)!!
        val userInfo = if (isOhmyapp() && App.appOptions.ohmyServiceUrl!!.isBlank()) App.appOptions.ohmyUserInfo else App.appOptions.userInfo
        val userInfoJson = toJsonObject(userInfo)
        // The root is chosen by substring tests in this order, and the first word found wins, so
        // "document.userInfoNote" is routed to userInfo. A context map is wrapped only when it is
        // non-empty and, for preDocument, postDocument and aggregate, only when itemData lacks
        // that key. If itemData is not a map when one of these checks runs, the ClassCastException
        // goes to the caller.
        data = when {
            itemId.contains("userInfo") -> {
                mapOf(
                    "userInfo" to ObjectMapper().readValue(userInfoJson.toString(), Map::class.java)
                )
            }
            itemId.contains("preDocument") && !(data as Map<*, *>).containsKey("preDocument") && preDocument.isNotEmpty() -> {
                mapOf(
                    "preDocument" to preDocument
                )
            }
            itemId.contains("postDocument") && !(data as Map<*, *>).containsKey("postDocument") && postDocument.isNotEmpty() -> {
                mapOf(
                    "postDocument" to postDocument
                )
            }
            itemId.contains("inputData") && inputData.isNotEmpty() -> {
                mapOf(
                    "inputData" to inputData
                )
            }
            itemId.contains("rootData") && rootData.isNotEmpty() -> {
                mapOf(
                    "rootData" to rootData
                )
            }
            itemId.contains("aggregate") && !(data as Map<*, *>).containsKey("aggregate") && aggregateData.isNotEmpty() -> {
                mapOf(
                    "aggregate" to aggregateData
                )
            }
            // self and device wrap the record itself, so "self.x" reads itemData["x"].
            itemId.contains("self") && !(data as Map<*, *>).containsKey("self") -> {
                mapOf(
                    "self" to data
                )
            }
            itemId.contains("device") && !(data as Map<*, *>).containsKey("device") -> {
                mapOf(
                    "device" to data
                )
            }
            // document is matched only as the first segment, unlike the substring tests above it.
            itemId.split(".")[0] == "document" && !(data as Map<*, *>).containsKey("document") -> {
                mapOf(
                    "document" to data
                )
            }
            else -> {
                data
            }
        }

        try {
            if (!isReturn) {
                // Goes into the root; with isReturn the caller has already taken this step. A null
                // at any step makes !! throw, which the catch below turns into null.
                data = (data as Map<*, *>)[itemId.split(".")[0]]!!
            }
            // Reads the second segment next, translating "oid" into the "$oid" key of ObjectId
            // maps. A path without a dot throws IndexOutOfBoundsException here, which also yields
            // null.
            var process = (data as Map<*, *>)[if (itemId.split(".")[1] == "oid") "\$oid" else itemId.split(".")[1]]!!
            // Example: {"a": {"b": {"c": 5}}} with "a.b.c". The root step gives {"b": ...},
            // process becomes {"c": 5}, and the rest "b.c" still contains a dot, so the call
            // recurses on process with isReturn = true, reads "c" and returns 5.
            val itemIdSplit = itemId.split(".", limit = 2)
            if (itemIdSplit[1].contains(".")) { // 多層路徑需要遞迴
                val newId = if (itemIdSplit[1] == "oid") "\$oid" else itemIdSplit[1]
                // The recursive call uses the default empty context maps, which are no longer
                // needed inside the root. The root-choosing substring tests still run again on the
                // shorter path.
                return dataReturn(process, newId, true)
            }else{
                val processType = process.javaClass.simpleName
                if (processType.contains("Map") && toMapAny(process).containsKey("\$numberLong")) {
                    // {"$numberLong": "42"} comes back as 42.0.
                    return toMapAny(process)["\$numberLong"].toString().toDouble()
                }
                return process
            }
        }catch (e: Exception){
            Log.e("dataReturn", "dataReturnFailed! $itemId\n$e")
            return null
        }
    }catch (e: Exception){
        throw e
    }
}

/**
 * 逐一檢查 case 條件，回傳第一個條件全部成立（或沒有 case）項目的 apply 配置
 *
 * @param item case 與 apply 配置列表
 * @return apply 配置，無符合項目時為 null
 */
fun switchCondition(item: List<Any>, data: Map<*, *>, preDocument: Map<String, Any?> = mapOf(), inputData: Map<String, Any?> = mapOf(), aggregateData: Map<String, Any?> = mapOf(), postDocument: Map<String, Any?> = mapOf()): Any? {
    var caseOption: MutableMap<*, *>
    // Entries are tried in list order, and each must be a map. An entry without a "case" list, or
    // with an empty one, returns its apply at once, so a default entry belongs last. Conditions
    // that getCaseResult drops as unknown are ignored, and if all of an entry's conditions are
    // dropped, the empty result counts as not met.
    for (caseItem in item){
        caseOption = (caseItem as Map<*, *>).toMutableMap()
        if(toListOfMaps(caseOption["case"]).isNotEmpty()){
            // Example: [{case: [a failing condition], apply: A}, {apply: B}] returns B.
            if(getCaseResult(case = toListOfMaps(caseOption["case"]), data = data, preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument).run { isNotEmpty() && all { z -> z } }){
                return caseOption["apply"]
            }else{
                continue
            }
        }else{
            return caseOption["apply"]
        }
    }
    return null
}

// Evaluates each case condition against the given data. A condition with an unknown key, method or
// type, or an "in" condition whose value is not a list, gives no result.
fun getCaseResult(
    case: List<Map<*, *>>,
    data: Map<*, *>,
    preDocument: Map<String, Any?> = mapOf<String, Any>(),
    inputData: Map<String, Any?> = mapOf<String, Any>(),
    aggregateData: Map<String, Any?> = mapOf<String, Any>(),
    postDocument: Map<String, Any?> = mapOf<String, Any>(),
): List<Boolean> {
    // Empty means null, "", an empty list or an empty map; 0 and false are not empty.
    fun isEmpty(value: Any?): Boolean {
        return value == null || value == "" || value == listOf<Any>() || value == mapOf<Any, Any>()
    }

    // The !! makes a null operand throw; safeCompute turns that exception into false.
    fun dateTime(value: Any?): LocalDateTime {
        return getDateTime(value!!)
    }

    fun time(value: Any?): LocalTime {
        return getTime(value!!)
    }

    fun date(value: Any?): LocalDate {
        return getDate(value!!)
    }

    // Equality of two values read as the given type; null for an unknown type.
    fun typedEquality(value: Any?, switchValue: Any?, valueType: String): Boolean? {
        return when (valueType) {
            "datetime" -> dateTime(value) == dateTime(switchValue)
            "time" -> time(value) == time(switchValue)
            "date" -> date(value) == date(switchValue)
            else -> null
        }
    }

    // Ordering of two values read as the given type; null for an unknown type.
    fun compareByType(value: Any?, switchValue: Any?, valueType: String): Int? {
        return when (valueType) {
            "datetime" -> dateTime(value).compareTo(dateTime(switchValue))
            "time" -> time(value).compareTo(time(switchValue))
            "date" -> date(value).compareTo(date(switchValue))
            else -> null
        }
    }

    // With a type, the parsed values are compared. With a blank right side, ne means the left side
    // is not empty. Otherwise plain != applies, so Int 1 and Double 1.0 count as different;
    // getSwitchValue converts the right side by the left side's class name to line them up.
    fun neCompare(value: Any?, switchValue: Any?, valueType: String?): Boolean? {
        return when {
            valueType != null -> typedEquality(value, switchValue, valueType)?.not()
            switchValue == null || switchValue == "" -> !isEmpty(value)
            else -> value != switchValue
        }
    }

    // The mirror of neCompare: a blank right side tests that the left side is empty, so eq with
    // value "" is true for a missing field.
    fun determineEquality(value: Any?, switchValue: Any?, valueType: String?): Boolean? {
        return when {
            valueType != null -> typedEquality(value, switchValue, valueType)
            switchValue == null || switchValue == "" -> isEmpty(value)
            else -> value == switchValue
        }
    }

    // The condition's "type" (date, datetime or time) selects a typed comparison. Any other type
    // makes the typed helpers return null, and the condition is then dropped.
    fun doesTypeExist(map: Map<*, *>): String? {
        return if (map.containsKey("type")) map["type"].toString() else null
    }

    // Without a type, both sides are compared as Doubles parsed from their text, so "10" >= "9"
    // holds numerically; non-numeric text throws and becomes false through safeCompute. Any size
    // other than ge, gte, gt, le or lte is treated as lt.
    fun getEvaluateResult(value: Any?, switchValue: Any?, size: String, valueType: String?): Boolean? {
        return when {
            size == "ge" || size == "gte" -> {
                when {
                    valueType != null -> compareByType(value, switchValue, valueType)?.let { it >= 0 }
                    else -> value.toString().toDouble() >= switchValue.toString().toDouble()
                }
            }
            size == "gt" -> {
                when {
                    valueType != null -> compareByType(value, switchValue, valueType)?.let { it > 0 }
                    else -> value.toString().toDouble() > switchValue.toString().toDouble()
                }
            }
            size == "le" || size == "lte" -> {
                when {
                    valueType != null -> compareByType(value, switchValue, valueType)?.let { it <= 0 }
                    else -> value.toString().toDouble() <= switchValue.toString().toDouble()
                }
            }
            else -> {
                when {
                    valueType != null -> compareByType(value, switchValue, valueType)?.let { it < 0 }
                    else -> value.toString().toDouble() < switchValue.toString().toDouble()
                }
            }
        }
    }

    // Any exception becomes false, so the condition counts as failed. A null result, from an
    // unknown operator or type, is dropped by mapNotNull and does not count at all.
    fun safeCompute(block: () -> Boolean?): Boolean? {
        return try {
            block()
        } catch (e: Exception) {
            false
        }
    }

    // Produces one result per recognized condition, in order; switchCondition requires all of them
    // to be true, and "or" needs any.
    return case.mapNotNull {
            singleCase ->
        // Condition given by a method id and a method name
        if (singleCase.containsKey("id") && singleCase.containsKey("method")) {
            val leftValue =
                getSwitchMethodId(singleCase, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(singleCase, data, leftType, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val method = singleCase["method"]
            val caseArg = doesTypeExist(singleCase)
            // In the id/method form the operator comes from "method"; a method name outside this
            // list gives null, and the condition is dropped.
            when(method){
                "eq" -> {
                    safeCompute {
                        determineEquality(
                            leftValue, rightValue, caseArg
                        )
                    }
                }
                "ne" -> {
                    safeCompute {
                        neCompare(
                            leftValue, rightValue, caseArg
                        )
                    }
                }
                "ge","gte" ->
                    safeCompute {
                        getEvaluateResult(
                            leftValue, rightValue, method.toString(), caseArg
                        )
                    }

                "gt"->
                    safeCompute {
                        getEvaluateResult(
                            leftValue, rightValue, method.toString(), caseArg
                        )
                    }

                "le","lte"->
                    safeCompute {
                        getEvaluateResult(
                            leftValue, rightValue, method.toString(), caseArg
                        )
                    }

                "lt"->
                    safeCompute {
                        getEvaluateResult(
                            leftValue, rightValue, method.toString(), caseArg
                        )
                    }

                "regex" -> safeCompute {
                    // regex is a plain substring test, not a regular expression; a null right side
                    // always matches because every text contains "".
                    if (rightValue == null) {
                        leftValue.toString().contains("")
                    } else leftValue.toString().contains(rightValue.toString())
                }

                "in" -> {
                    // in requires the right side to be an ArrayList, checked by class name;
                    // otherwise the condition is dropped. A left list of code maps matches when
                    // any of its "_code" values equals a right element. A right element map with
                    // "_code" is compared by its code text. An empty right list gives false.
                    val isIncludingResult = safeCompute {
                        if (rightValue!!.javaClass.simpleName == "ArrayList") {
                            if (rightValue.toListAny().isNotEmpty()) {
                                rightValue.toListAny().any { rightValueIterator ->
                                    if (leftValue != null && leftValue.javaClass.simpleName == "ArrayList") {
                                        leftValue.toListOfMaps().any { leftValueIterator ->
                                            leftValueIterator.toMapAny()["_code"] == rightValueIterator
                                        }
                                    } else if (leftValue != null && rightValueIterator.toMapAny().containsKey("_code")) {
                                            rightValueIterator.toMapAny()["_code"].toString() ==
                                                    leftValue
                                    } else {
                                        rightValueIterator == leftValue
                                    }
                                }
                            } else {
                                false
                            }
                        } else {
                            null
                        }
                    }
                    isIncludingResult
                }
                "nin" -> {
                    // nin starts true and turns false on any hit. Here, codes from a left list are
                    // compared as text, and an empty right list gives true.
                    val isIncludingResult = safeCompute {
                        var notIncluded = true
                        if (rightValue.toListAny().isNotEmpty()) {
                            for (rightValueIterator in rightValue.toListAny()) {
                                if (leftValue != null && leftValue.javaClass.simpleName == "ArrayList") {
                                    if (leftValue.toListOfMaps().any { leftValueIterator ->
                                            leftValueIterator["_code"].toString() == rightValueIterator
                                        }) {
                                        notIncluded = false
                                    }
                                } else if (rightValueIterator == leftValue) {
                                    notIncluded = false
                                }
                            }
                        }
                        notIncluded
                    }
                    isIncludingResult
                }
                else -> null
            }
        } else if (singleCase.containsKey("or")) {
            // or holds a nested list of conditions and is true if any of them is; an empty or-list
            // gives false.
            val orCase = getCaseResult(singleCase["or"].toListOfMaps(), data, preDocument, inputData, aggregateData, postDocument)
            orCase.any { it }
        } else if (singleCase.containsKey("eq")) {
            // The operator-keyed forms read key, value and type from the map under the operator.
            // Only the first operator found in this chain is used, so a map holding both eq and gt
            // is evaluated as eq alone.
            val leftValue =
                getSwitchKey(singleCase["eq"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue = getSwitchValue(
                singleCase["eq"] as Map<*, *>,
                data,
                leftType,
                preDocument,
                inputData,
                aggregateData = aggregateData,
                postDocument = postDocument
            )
            val caseArg = doesTypeExist(singleCase["eq"] as Map<*, *>)
            safeCompute {
                determineEquality(
                    leftValue, rightValue, caseArg
                )
            }
        } else if (singleCase.containsKey("ne")) {
            val leftValue =
                getSwitchKey(singleCase["ne"] as Map<*, *>, data, preDocument, inputData, case = singleCase as Map<String, Any>, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["ne"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["ne"] as Map<*, *>)
            safeCompute {
                neCompare(
                    leftValue, rightValue, caseArg
                )
            }
        } else if (singleCase.containsKey("ge")) {
            val leftValue =
                getSwitchKey(singleCase["ge"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["ge"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["ge"] as Map<*, *>)
            safeCompute {
                // ge and gte, like le and lte, are the same comparison under two names.
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "ge",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("gte")) {
            val leftValue =
                getSwitchKey(singleCase["gte"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["gte"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["gte"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "gte",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("gt")) {
            val leftValue =
                getSwitchKey(singleCase["gt"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["gt"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["gt"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "gt",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("le")) {
            val leftValue =
                getSwitchKey(singleCase["le"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["le"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["le"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "le",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("lte")) {
            val leftValue =
                getSwitchKey(singleCase["lte"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["lte"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["lte"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "lte",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("lt")) {
            val leftValue =
                getSwitchKey(singleCase["lt"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["lt"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["lt"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "lt",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("regex")) {
            val leftValue =
                getSwitchKey(singleCase["regex"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue = getSwitchValue(
                singleCase["regex"] as Map<*, *>,
                data,
                leftType,
                preDocument,
                inputData,
                aggregateData = aggregateData,
                postDocument = postDocument
            )
            safeCompute {
                if (rightValue == null) {
                    leftValue.toString().contains("")
                } else {
                    leftValue.toString().contains(rightValue.toString())
                }
            }
        } else if (singleCase.containsKey("in")) {
            val leftValue =
                getSwitchKey(singleCase["in"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue = getSwitchValue(
                singleCase["in"] as Map<*, *>,
                data,
                leftType,
                preDocument,
                inputData,
                aggregateData = aggregateData,
                postDocument = postDocument
            )
            safeCompute {
                if (rightValue!!.javaClass.simpleName == "ArrayList") {
                    if (rightValue.toListAny().isNotEmpty()) {
                        rightValue.toListAny().any { rightValueIterator ->
                            if (leftValue != null && leftValue.javaClass.simpleName == "ArrayList") {
                                leftValue.toListOfMaps().any { leftValueIterator ->
                                    leftValueIterator.toMapAny()["_code"] == rightValueIterator
                                }
                            } else if (leftValue != null && rightValueIterator.toMapAny().containsKey("_code")){
                                rightValueIterator.toMapAny()["_code"].toString() == leftValue
                            } else {
                                rightValueIterator == leftValue
                            }
                        }
                    } else {
                        false
                    }
                } else {
                    null
                }
            }
        } else if (singleCase.containsKey("nin")) {
            val leftValue =
                getSwitchKey(singleCase["nin"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue = getSwitchValue(
                singleCase["nin"] as Map<*, *>,
                data,
                leftType,
                preDocument,
                inputData,
                aggregateData = aggregateData,
                postDocument = postDocument
            )
            safeCompute {
                var notIncluded = true
                if (rightValue.toListAny().isNotEmpty()) {
                    for (rightValueIterator in rightValue.toListAny()) {
                        if (leftValue != null && leftValue.javaClass.simpleName == "ArrayList") {
                            if (leftValue.toListOfMaps().any { leftValueIterator ->
                                    leftValueIterator["_code"].toString() == rightValueIterator
                                }) {
                                notIncluded = false
                            }
                        } else if (rightValueIterator == leftValue) {
                            notIncluded = false
                        }
                    }
                }
                notIncluded
            }
        } else {
            // A condition matching none of the known shapes gives null and is dropped.
            null
        }
    }
}

/**
 * Resolves the left operand of a condition from map["key"]. userInfo paths read the login user's
 * info, dotted paths go through dataReturn, and plain names are looked up in data; anything
 * unresolved stays the literal key. The value may then become an age, is trimmed if it is text, is
 * converted from {"$date": millis} when type is date, and a literal key compared with an empty
 * value becomes "".
 */
fun getSwitchKey(
    map: Map<*, *>,
    data: Map<*, *>,
    preDocument: Map<String, Any?> = mapOf(),
    inputData: Map<String, Any?> = mapOf(),
    type: String = "",
    case: Map<String, Any?> = mapOf(),
    aggregateData: Map<String, Any?> = mapOf(),
    postDocument: Map<String, Any?> = mapOf()
): Any? {

    // The token and userInfo both come from the ohmy fields only when running as ohmyapp with a
    // blank ohmyServiceUrl. Otherwise they come from the regular fields.
    val appOptions = App.appOptions
    val token: String = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyToken
    } else {
        appOptions.token
    } else {
        appOptions.token
    }!!
    val userInfo: String? = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyUserInfo
    } else {
        appOptions.userInfo
    } else {
        appOptions.userInfo
    }
    val userInfoJson = toJsonObject(userInfo)


    // Starts as the literal key, so a plain name missing from data is compared as its own text,
    // unless the empty-value rule at the end applies.
    var result: Any? = map["key"]
    val types: String =
        if (map.containsKey("type")) {
            "${map["type"]}"
        } else {
            ""
        }


    if ("${map["key"]}".contains("userInfo")) {
        result = try {
            // A blank token makes the operand ""; a failure while reading the user info falls back
            // to the literal key.
            if (token.isNotBlank()) {
                if ("${map["key"]}".contains(".")) {
                    dataReturn(
                        ObjectMapper().readValue(
                            userInfoJson.toString(), Map::class.java
                        ), "${map["key"]}"
                    )
                } else {
                    ObjectMapper().readValue(userInfoJson.toString(), Map::class.java)
                }

            } else {
                ""
            }

        } catch (ex: Exception) {
            map["key"]
        }
    } else {
        if ("${map["key"]}".contains(".")) {
            val _key: String = "${map["key"]}"
            result = dataReturn(
                data, _key, preDocument = preDocument, inputData = inputData,
                aggregateData = aggregateData, postDocument = postDocument
            )
        } else {
            if (data.containsKey(map["key"])) {
                result = data[map["key"]]
            }
        }

    }
    if (map.containsKey("keyType")) {
        try {
            if (map["keyType"] == "age") {
                if (isConvertLocalDate("$result", "yyyy-MM-dd")) {
                    // Age in full years from a yyyy-MM-dd birth date
                    val date =
                        LocalDate.parse("$result", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val now = LocalDate.now();
                    // Age example: with birth year Y and current year Y+30, diff.year is 30; if
                    // this year's birthday is still ahead, plusYears lands after today and the age
                    // is 29. Text that is not a yyyy-MM-dd date is left unchanged.
                    val diff = now.minusYears(date.year.toLong());
                    result =
                        if (date.plusYears(diff.year.toLong()).isAfter(LocalDate.now())) {
                            diff.year - 1
                        } else {
                            diff.year
                        }
                }
            }
        } catch (ex: Exception) {
            Log.e("getSwitchKey", ex.stackTraceToString())
        }


    }
    // Trimming lets " A " equal "A"; values that are not strings are untouched.
    if (result is String) {
        result = result.trim();
    }
    try {
        if (types.length > 0) {
            if (types == "date") {
                // Converts a {"$date": epochMillis} map into a LocalDateTime
                if (((result!!.javaClass.simpleName).contains("Map")) && (result as Map<*, *>).containsKey(
                        "\$date"
                    )
                ) {
                    // The "$date" number is read through Double, so exponent-form text also works;
                    // the result is in the system default zone.
                    result = Date(
                        "${
                            (result as Map<*, *>).get("\$date")
                        }".toDouble().toLong()
                    ).toInstant()
                        .atZone(ZoneId.systemDefault()).toLocalDateTime()

                }
            }
        }

    } catch (ex: Exception) {
        Log.e("getSwitchValue", ex.stackTraceToString())
    }
    // Applies only to plain string keys. When the condition's value is exactly "" and the key was
    // not found (result is still the literal key), the operand becomes "", so eq "" tests for a
    // missing field. Example: key "memo", value "", and data without memo give "", and eq is true.
    if ((!"${map["key"]}".contains("."))) {
        if ((map["key"]?.javaClass?.simpleName).toString() == "String") {
            if ("${map["key"]}".length > 0 && "${map["value"]}" == "" && result == map["key"]) {
                result = "";
            }
        }
    }
    return result
}

/**
 * Resolves an operand the same way as getSwitchKey but reads it from map["id"]; it serves the
 * id/method form of a condition. It also accepts "age" as the type, so either keyType or type can
 * turn a birth date into an age.
 */
fun getSwitchMethodId(
    map: Map<*, *>,
    data: Map<*, *>,
    preDocument: Map<String, Any?> = mapOf(),
    inputData: Map<String, Any?> = mapOf(),
    type: String = "",
    case: Map<String, Any?> = mapOf(),
    aggregateData: Map<String, Any?> = mapOf(),
    postDocument: Map<String, Any?> = mapOf()
): Any? {
    val appOptions = App.appOptions
    val token: String = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyToken
    } else {
        appOptions.token
    } else {
        appOptions.token
    }!!
    val userInfo: String? = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyUserInfo
    } else {
        appOptions.userInfo
    } else {
        appOptions.userInfo
    }
    val userInfoJson = toJsonObject(userInfo)

    var result: Any? = map["id"]
    val types: String =
        if (map.containsKey("type")) {
            "${map["type"]}"
        } else {
            ""
        }
    if ("${map["id"]}".contains("userInfo")) {
        result = try {
            if (token.isNotBlank()) {
                if ("${map["id"]}".contains(".")) {
                    dataReturn(
                        ObjectMapper().readValue(
                            userInfoJson.toString(), Map::class.java
                        ), "${map["id"]}"
                    )
                } else {
                    ObjectMapper().readValue(userInfoJson.toString(), Map::class.java)
                }

            } else {
                ""
            }

        } catch (ex: Exception) {
            map["id"]
        }

    } else {
        if ("${map["id"]}".contains(".")) {
            val _key: String = "${map["id"]}"
            result = dataReturn(
                data, _key, preDocument = preDocument, inputData = inputData,
                aggregateData = aggregateData, postDocument = postDocument
            )
        } else {
            if (data.containsKey(map["id"])) {
                result = data[map["id"]]
            }
        }


    }
    if (map.containsKey("keyType")) {
        try {
            if (map["keyType"] == "age") {
                if (isConvertLocalDate("$result", "yyyy-MM-dd")) {
                    val date =
                        LocalDate.parse("$result", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val now = LocalDate.now();
                    val diff = now.minusYears(date.year.toLong());
                    result =
                        if (date.plusYears(diff.year.toLong()).isAfter(LocalDate.now())) {
                            diff.year - 1
                        } else {
                            diff.year
                        }
                }
            }
        } catch (ex: Exception) {
            Log.e("getSwitchKey", ex.stackTraceToString())
        }


    }
    if (result is String) {
        result = result.trim();
    }

    try {
        if (types.length > 0) {
            if (types == "date") {
                if (((result!!.javaClass.simpleName).contains("Map")) && (result as Map<*, *>).containsKey(
                        "\$date"
                    )
                ) {
                    result = Date(
                        "${
                            (result as Map<*, *>).get("\$date")
                        }".toDouble().toLong()
                    ).toInstant()
                        .atZone(ZoneId.systemDefault()).toLocalDateTime()
                }
            }
            // type "age" repeats the keyType age step. When both are set, the second pass sees an
            // Int that is not a date and leaves it unchanged.
            if (types == "age") {
                if (isConvertLocalDate("$result", "yyyy-MM-dd")) {
                    val date =
                        LocalDate.parse("$result", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val now = LocalDate.now();
                    val diff = now.minusYears(date.year.toLong());
                    result =
                        if (date.plusYears(diff.year.toLong()).isAfter(LocalDate.now())) {
                            diff.year - 1
                        } else {
                            diff.year
                        }
                }
            }
        }

    } catch (ex: Exception) {
        Log.e("getSwitchValue", ex.stackTraceToString())
    }


    if ((!"${map["id"]}".contains("."))) {
        if ((map["id"]?.javaClass?.simpleName).toString() == "String") {
            if ("${map["id"]}".length > 0 && "${map["value"]}" == "" && result == map["id"]) {
                result = "";
            }
        }


    }

    return result
}

/**
 * Resolves the right operand from map["value"], using keyType, the class name of the
 * already-resolved left operand such as "Integer" or "Double", to coerce numbers. Keywords give
 * the current date or time, userInfo and dotted paths resolve as in getSwitchKey, and "document"
 * gives the whole record. A plain name found in data gives its value, and anything else stays
 * literal.
 */
fun getSwitchValue(
    map: Map<*, *>,
    data: Map<*, *>,
    keyType: String = "",
    preDocument: Map<String, Any?> = mapOf(),
    inputData: Map<String, Any?> = mapOf(),
    type: String = "",
    aggregateData: Map<String, Any?> = mapOf(),
    postDocument: Map<String, Any?> = mapOf()
): Any? {
    val appOptions = App.appOptions
    val token: String = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyToken
    } else {
        appOptions.token
    } else {
        appOptions.token
    }!!
    val userInfo: String? = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyUserInfo
    } else {
        appOptions.userInfo
    } else {
        appOptions.userInfo
    }
    val userInfoJson = toJsonObject(userInfo)
    var result: Any? = map["value"]
    val types: String =
        if (map.containsKey("type")) {
            "${map["type"]}"
        } else {
            ""
        }
    if ((map["value"] != null) && ("${map["value"]?.javaClass?.simpleName}".contains("Map") && types == "date")) {
        // Relative date: today shifted by the given day/month/year offsets
        var dates = LocalDate.now()
        result = dates
        // Offsets are applied in the map's iteration order, and only day, month and year are read:
        // {"month": 1, "day": -1} gives today plus one month, minus one day. The result is a
        // LocalDate, whereas "today" below gives a LocalDateTime.
        for (entry in (map["value"]!! as Map<*, *>)) {
            val value = entry.value
            val key = entry.key!!
            if (key.toString() == "day") {
                dates = dates.plusDays("$value".toDouble().toLong());
                result = dates
            } else {
                if (key.toString() == "month") {
                    dates = dates.plusMonths("$value".toDouble().toLong());
                    result = dates
                } else {
                    if (key.toString() == "year") {
                        dates = dates.plusYears("$value".toDouble().toLong());
                        result = dates

                    }
                }
            }
        }
    } else {

        if (
            (map["value"] != null) && (map["value"]!!.toString() == "today" && (types == "date" || types == "datetime"))
        ) {
            // today keeps the current time of day. A date comparison cuts it to a date through
            // getDate, while a datetime comparison uses the current moment.
            result = LocalDateTime.now()
        } else {

            if (
                (map["value"] != null) && (map["value"]!!.toString() == "now" && types == "time")
            ) {
                result = LocalTime.now()
            } else {

                if ((map["value"] != null) && "${map["value"]}".contains("userInfo")) {
                    result = try {
                        if (token.isNotBlank()) {
                            if ("${map["value"]}".contains(".")) {
                                dataReturn(
                                    ObjectMapper().readValue(
                                        userInfoJson.toString(), Map::class.java
                                    ), "${map["value"]}"
                                )
                            } else {
                                ObjectMapper().readValue(userInfoJson.toString(), Map::class.java)
                            }

                        } else {
                            ""
                        }

                    } catch (ex: Exception) {
                        map["value"]
                    }

                } else {

                    if ((map["value"] != null) && ("${map["value"]}".contains("."))) {
                        // A dotted value is either a path or a decimal number. For an Integer left
                        // side, a Double value is truncated (3.0 becomes 3) so that == can match.
                        // For a Double left side, a path is resolved and parsed to a Double,
                        // giving 0.0 when that fails.
                        result = if (keyType.contains("Integer") && map["value"] is Double) {
                            "${map["value"]}".toDouble().toInt()
                        } else if (keyType.contains("Double")) {
                            if (map["value"] is String && "${map["value"]}".contains(".")) {
                                parseDouble(
                                    dataReturn(
                                        data,
                                        "${map["value"]}",
                                        preDocument = preDocument,
                                        inputData = inputData,
                                        aggregateData = aggregateData,
                                        postDocument = postDocument
                                    )
                                )
                            } else {
                                parseDouble(map["value"])
                            }
                        } else {
                            dataReturn(
                                data,
                                "${map["value"]}",
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            )
                        }

                        // If the path resolves to nothing, the value is kept as literal text, so a
                        // string "1.5" compared with a String left side stays "1.5". A value
                        // containing "document." stays null instead.
                        if (result == "" || result == null) {

                            if (!"${map["value"]}".contains("document.")) {
                                result = "${map["value"]}";
                            }
                        }


                    } else {

                        // Without a dot, any value containing "document" means the whole record.
                        if ((map["value"] != null) && ("${map["value"]}".contains("document"))) {
                            result = if (("${map["value"]}".contains("."))) {
                                dataReturn(
                                    data,
                                    "${map["value"]}",
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                )
                            } else {
                                data
                            }
                        } else {
                            // A plain name is replaced by data's value only when data has that
                            // key; otherwise the literal stays.
                            if (data.containsKey(map["value"])) {
                                result = data[map["value"]]
                            }
                        }
                    }
                }
            }
        }
    }

    if (map.containsKey("valueType")) {
        try {
            // valueType age turns a right-side birth date into an age, the same way keyType does
            // on the left.
            if (map["valueType"] == "age") {
                if (isConvertLocalDate("$result", "yyyy-MM-dd")) {
                    val date =
                        LocalDate.parse("$result", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val now = LocalDate.now();
                    val diff = now.minusYears(date.year.toLong());
                    result =
                        if (date.plusYears(diff.year.toLong()).isAfter(LocalDate.now())) {
                            diff.year - 1
                        } else {
                            diff.year
                        }
                }
            }
        } catch (ex: Exception) {
            Log.e("getSwitchKey", ex.stackTraceToString())
        }


    }
    if (result is String) {
        result = result.trim();
    }
    return result
}

/**
 * A top-level var, so a single instance starting at 0 lives for the whole process and is shared by
 * every caller.
 */
var livePushCount: Variable<Int> = Variable(0)


/**
 * Converts a value to a LocalDate for typed conditions. Text is tried as a date-time with seconds,
 * then with minutes, then as a plain date, and a LocalDateTime keeps only its date. Anything else
 * must already be a LocalDate, or the final cast throws ClassCastException, which getCaseResult's
 * safeCompute turns into false.
 */
fun getDate(v : Any): LocalDate {
    var data : Any = v
    if(data is String){
        if(isConvertLocalDateTime(data,"yyyy-MM-dd'T'HH:mm:ss")){
            data = LocalDateTime.parse(data.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        }else if(isConvertLocalDateTime(data,"yyyy-MM-dd'T'HH:mm")){
            data = LocalDateTime.parse(data.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
        }else if(isConvertLocalDate(data,"yyyy-MM-dd")) {
            data = LocalDate.parse(data.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        }
    }
    if(data is LocalDateTime){
        data = (data as LocalDateTime).toLocalDate()
    }
    return data as LocalDate
}

/**
 * Same conversion to LocalDateTime, but without the minute-only pattern. A plain date becomes
 * midnight of that day, so a date equals a datetime only at 00:00:00.
 */
fun getDateTime(v: Any):LocalDateTime{
    var data : Any = v
    if(data is String){
        if(isConvertLocalDateTime(data,"yyyy-MM-dd'T'HH:mm:ss")){
            data = LocalDateTime.parse(data.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        }else if(isConvertLocalDate(data,"yyyy-MM-dd")) {
            data = LocalDate.parse(data.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        }
    }
    if(data is LocalDate){
        data = (data as LocalDate).atStartOfDay()
    }
    return data as LocalDateTime
}

/**
 * Text is tried as HH:mm:ss, then HH:mm; any other value must already be a LocalTime, or the cast
 * throws.
 */
fun getTime(v: Any):LocalTime{
    var data : Any = v
    if(data is String){
        if(isConvertLocalTime(data,"HH:mm:ss")){
            data = LocalTime.parse(data.toString(), DateTimeFormatter.ofPattern("HH:mm:ss"))
        }else if(isConvertLocalTime(data,"HH:mm")){
            data = LocalTime.parse(data.toString(), DateTimeFormatter.ofPattern("HH:mm"))
        }
    }
    return data as LocalTime
}

/**
 * A simpler evaluator that is true only when the list is non-empty and every entry is met. Unlike
 * getCaseResult it has no typed, in, nin or or conditions, and it compares order only as Doubles.
 * Any unknown entry or failed number parse counts as false.
 */
fun condition(item: List<Map<*,*>>,data:Map<*,*>,preDocument : Map<String,Any?> = emptyMap(),inputData: Map<String,Any?> = emptyMap(),postDocument : Map<String, Any?> = emptyMap()): Boolean {
    if (item.isNotEmpty()) {
        // condition check by data type
        val status = Array(item.size) { false }
        item.forEachIndexed { i, it ->
            if (it.containsKey("eq")) {
                val left = it["eq"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["eq"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value,
                    data,
                    leftValue?.javaClass?.simpleName ?: "",
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                // Example: {"eq": {"key": "memo", "value": ""}} with no memo in data is true,
                // since getSwitchKey returns "" and the empty test passes.
                status[i] = if (rightValue == "" || rightValue == null) {
                    leftValue == null || leftValue == "" || leftValue == emptyList<Any>() || leftValue == emptyMap<Any, Any>()
                } else {
                    leftValue == rightValue
                }
            } else if (it.containsKey("ne")) {
                val left = it["ne"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["ne"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value,
                    data,
                    leftValue?.javaClass?.simpleName ?: "",
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )

                status[i] = if (rightValue == "" || rightValue == null) {
                    !(leftValue == null || leftValue == "" || leftValue == emptyList<Any>() || leftValue == emptyMap<Any, Any>())
                } else {
                    leftValue != rightValue
                }
            } else if (it.containsKey("ge")) {
                //gt or equals
                val left = it["ge"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["ge"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value,
                    data,
                    leftValue?.javaClass?.simpleName ?: "",
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                try {
                    // Example: a left value of 20 and a value of 19 compare as 20.0 >= 19.0; text
                    // such as "abc" throws, and the slot stays false.
                    status[i] = leftValue.toString().toDouble() >= rightValue.toString().toDouble()
                }catch (e : Exception){}
            } else if (it.containsKey("gte")) {
                //gt or equals
                val left = it["gte"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["gte"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value,
                    data,
                    leftValue?.javaClass?.simpleName ?: "",
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                try {
                    status[i] = leftValue.toString().toDouble() >= rightValue.toString().toDouble()
                }catch (e : Exception){}
            } else if (it.containsKey("gt")) {
                val left = it["gt"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["gt"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value,
                    data,
                    leftValue?.javaClass?.simpleName ?: "",
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                try {
                    status[i] = leftValue.toString().toDouble() > rightValue.toString().toDouble()
                }catch (e : Exception){}
            } else if (it.containsKey("le")) {
                val left = it["le"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["le"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value,
                    data,
                    leftValue?.javaClass?.simpleName ?: "",
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                try {
                    status[i] = leftValue.toString().toDouble() <= rightValue.toString().toDouble()
                }catch (e : Exception){}
            } else if (it.containsKey("lte")) {
                val left = it["lte"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["lte"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value, data, leftValue?.javaClass?.simpleName ?: "", preDocument,
                    inputData,
                    postDocument = postDocument
                )
                try {
                    status[i] = leftValue.toString().toDouble() <= rightValue.toString().toDouble()
                }catch (e : Exception){}
            } else if (it.containsKey("lt")) {
                val left = it["lt"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["lt"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value, data, leftValue?.javaClass?.simpleName ?: "", preDocument,
                    inputData,
                    postDocument = postDocument
                )
                try {
                    status[i] = leftValue.toString().toDouble() < rightValue.toString().toDouble()
                }catch (e : Exception){}
            } else if (it.containsKey("regex")) {  //data 가 regex 로 filter 된 pattern 을 포함하고 있는지 여부
                val left = it["regex"] as Map<*, *>
                val leftValue = getSwitchKey(
                    left,
                    data,
                    preDocument,
                    inputData,
                    postDocument = postDocument
                )
                val value = it["regex"] as Map<*, *>
                val rightValue = getSwitchValue(
                    value, data, leftValue?.javaClass?.simpleName ?: "", preDocument,
                    inputData,
                    postDocument = postDocument
                )
                try {
                    // A substring test, as in getCaseResult, not a regular expression.
                    status[i] = leftValue.toString().contains(rightValue.toString())
                }catch (e : Exception){}
            }
        }

        status.forEach {
            if (!it)
                return false
        }

        return true
    }

    // An empty list is false here, while switchCondition treats an empty case list as met.
    return false

}

/**
 * When meta caching is on, requests the meta list for the configured version and locale and stores
 * each returned document in the local database. The request is subscribed on the io scheduler and
 * delivered on the main thread. Each document is then saved in its own coroutine on
 * Dispatchers.IO, so saves for different documents may finish in any order.
 */
fun getMetaList(){
    val db = App.db
    // isMetaCache, metaVersion and sysLocale must be set; a null value makes !! throw before any
    // request is made.
    if(App.appOptions.isMetaCache!!) {
        val maybe = HttpAppClient.appInstance.requestMetaList(App.appOptions.metaVersion!!, App.appOptions.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())

        // onComplete runs when the request finishes without a document; only onSuccess stores
        // anything.
        maybe.subscribeBy (
            onError = {
                Log.e("getMetaList", it.stackTraceToString())
            },
            onComplete = {
                Log.e("getMetaList", "complete!")
            },
            onSuccess = { document ->
                if (document.isNotEmpty()) {
                    // Expects "data" to be a list of maps; any other shape throws inside
                    // onSuccess.
                    val resultList = document["data"]
                    (resultList as List<Map<*, *>>).forEach { document ->
                        GlobalScope.launch(Dispatchers.IO) {
                            document.saveMetaEntry(db)
                        }
                    }
                }
            }

        )
    }

}

// Stores one document of the meta list under its "metaCode": a new row, or the stored JSON replaced.
private fun Map<*, *>.saveMetaEntry(db: OhmyAppDatabase) {
    // The whole document, metaCode included, is serialized with JSONObject and stored as the row's
    // text; a missing metaCode is stored under the text "null".
    val metaCode = this["metaCode"].toString()
    val metaData = JSONObject(this).toString()
    // An existing row for the code is updated; otherwise a new row is inserted with a null first
    // field.
    if (db.roomDao().selectMeta(metaCode) == null) {
        db.roomDao().insertMeta(MetaDataEntities(null, metaCode, metaData))
    } else {
        db.roomDao().updateMeta(metaCode, metaData)
    }
}

/**
 * Wraps a content Uri as a multipart part named "file", using the provider's display name as the
 * file name. The body streams the content when OkHttp writes it and opens a new input stream on
 * each write. contentLength keeps the RequestBody default of -1 (unknown). Returns null when the
 * query gives no cursor or no row.
 */
fun Uri.asMultipart(contentResolver: ContentResolver): MultipartBody.Part? {
    val returnCursor =
        contentResolver.query(this, null, null, null, null)
    return returnCursor?.run {
        if(moveToNext()) {
            val name = getString(getColumnIndex(OpenableColumns.DISPLAY_NAME))
            val requestBody = object : RequestBody() {
                override fun contentType(): MediaType? {
                    // The MIME type is asked of the resolver when the request is built; an unknown
                    // type leaves the part without a Content-Type.
                    val mimeType = contentResolver.getType(this@asMultipart)
                    return if (mimeType != null) {
                        mimeType.toMediaType()
                    } else {
                        null
                    }
                }
                override fun writeTo(sink: BufferedSink) {
                    contentResolver.openInputStream(this@asMultipart)!!.source().use { sink.writeAll(it) }
                }
            }
            // The cursor is closed before returning; the body keeps only the Uri and the resolver,
            // not the cursor.
            close()
            MultipartBody.Part.createFormData("file", name, requestBody)
        }else{
            close()
            null
        }
    }
}

/**
 * Scans every network interface and returns the last non-loopback IPv4 address it sees, or "" when
 * there is none or enumeration throws SocketException. When several interfaces are up, which
 * address wins depends on the enumeration order.
 */
fun getIPAddress(): String {
    try {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        var ipaddress = ""
        for (intf in interfaces) {
            val addrs = intf.inetAddresses
            for (addr in addrs) {
                if (!addr.isLoopbackAddress) {
                    val ip: String = addr.hostAddress
                    if (InetAddressUtils.isIPv4Address(ip)) {
                        ipaddress = ip
                    }
                }
            }
        }
        return ipaddress

    } catch (e: SocketException) {
        e.printStackTrace()
    }
    return ""
}


/**
 * Converts a value's type by its class name. Integer and Double values become a Double if their
 * text has a dot and an Int otherwise, a Boolean stays a Boolean, and anything else becomes its
 * text. Example: 5 stays 5 and 5.0 stays 5.0, while a Long such as 7L becomes "7" because its
 * class name contains neither Int nor Double.
 */
fun convertDataType(s: Any): Any {
    var convert : Any = s
    return try {
       if((convert.javaClass.simpleName.contains("Int"))
           ||convert.javaClass.simpleName.contains("Double")){
            if(s.toString().contains("."))
                s.toString().toDouble()
            else
                s.toString().toDouble().toInt()
        }else if(convert.javaClass.simpleName.contains("Boolean")){
           convert.toString().toBoolean()
       }else{
            convert.toString()
       }
    }catch (e: NumberFormatException){
        convert
    }
}

/**
 * Reads the value's text as a Double; null (read as "null"), empty text or anything unparsable
 * such as "1,234" gives 0.0.
 */
fun parseDouble(data: Any?):Double{
    var number = 0.0
    return try {
        if(data.toString().isNotEmpty()) {
            number = data.toString().toDouble()
        }
        number
    }catch (e : Exception){
        number
    }
}

/**
 * Float counterpart of parseDouble, with 0f on failure.
 */
fun parseFloat(data: Any?):Float{
    var number = 0f
    return try {
        if(data.toString().isNotEmpty()) {
            number = data.toString().toFloat()
        }
        number
    }catch (e : Exception){
        number
    }
}

/**
 * Parses through Double and truncates toward zero, so "12.9" gives 12 and "-1.5" gives -1. Empty,
 * null or unparsable input gives defaultData, and values beyond Int's range clamp to Int.MAX_VALUE
 * or Int.MIN_VALUE.
 */
fun parseInt(data: Any?, defaultData: Int = 0): Int {
    try {
        val strData = data.toString()
        if (strData.isNotEmpty()) return strData.toDouble().toInt()
    } catch (e: Exception) { /* ERROR */ }
    return defaultData
}

/**
 * Same as parseInt for a Long, returning 0 on failure.
 */
fun parseLong(data: Any): Long {
    try {
        val strData = data.toString()
        if (strData.isNotEmpty()) return strData.toDouble().toLong()
    } catch (e: Exception) { /* ERROR */ }
    return 0
}

/**
 * null gives defaultData, but empty text gives false whatever the default. Other text is true only
 * for "true" in any letter case, so "yes" and "1" are false.
 */
fun parseBoolean(data: Any?, defaultData: Boolean = false): Boolean {
    if (data == null) return defaultData
    try {
        val strData = data.toString()
        return if (strData.isNotEmpty()) strData.toBoolean() else false
    } catch (e: Exception) {
        return defaultData
    }
}

/**
 * Rounds half up toward positive infinity: "2.5" gives 3 and "-2.5" gives -2. Failures give 0.
 */
fun parseRoundInt(data: Any): Int {
    try {
        val strData = data.toString()
        if (strData.isNotEmpty()) return strData.toDouble().roundToInt() // 반올림
    } catch (e: Exception) { /* ERROR */ }
    return 0
}

/**
 * Keeps the exact decimal text, so "0.10" keeps scale 2; null (read as "null") or bad text gives
 * 0.
 */
fun parseBigDecimal(data: Any?): BigDecimal {
    try {
        return if (data.toString().isNotEmpty()) BigDecimal(data.toString()) else BigDecimal("0")
    } catch (e: Exception) { /* ERROR */ }
    return BigDecimal("0")
}

/**
 * Integer text is parsed directly, and text with a dot is rounded half-up through %.0f, so "12.5"
 * gives 13. Anything unparsable, including null, gives 0.
 */
fun parseBigInteger(data: Any?): BigInteger {
    try {
        if (data.toString().isNotEmpty()) {
            return if (data.toString().contains(".")) {
                val strData = parseBigDecimal(data)
                BigInteger(String.format("%.0f", strData))
            } else BigInteger(data.toString())
        } else return BigInteger("0")
    } catch (e: java.lang.Exception) { /* ERROR */ }
    return BigInteger("0")
}

/**
 * Gives a human-readable size in steps of 1024 with one decimal; values under 1024 in magnitude
 * print as plain bytes. 1536 gives "1.5 kB", and 1048576 gives "1.0 MB". String.format uses the
 * default locale, so the decimal separator may be a comma.
 */
fun renameByteByText(bytes: Long): String {
    if (-1024 < bytes && bytes < 1024) return "$bytes B"

    // ci starts at 'k', and each division by 1024 moves one prefix on: k, M, G, T, P, E. The loop
    // stops once scaled is under 999,950, so the printed number stays below 1000.
    val ci = StringCharacterIterator("kMGTPE")
    var scaled = bytes
    while (scaled <= -999950 || scaled >= 999950) {
        scaled /= 1024
        ci.next()
    }

    return try {
        String.format("%.1f %cB", scaled / 1024.0, ci.current())
    } catch (e: Exception) {
        ""
    }
}

// Replaces every "${...}" variable in the text with its value from the given data maps
fun actionDataReturn(
    text: String,
    itemData: Map<*, *>,
    preDocument: Map<String, Any?> = LinkedHashMap(),
    inputData: Map<String, Any?> = LinkedHashMap(),
    aggregateData: Map<String, Any?> = LinkedHashMap<String, Any>(),
    postDocument: Map<String, Any?> = emptyMap()
): String {
    // Each placeholder is passed to getVarText with no field metadata and no lego, so values are
    // inserted raw (whole Doubles without ".0") and names missing from itemData become "-".
    // Example: "Hi ${name}" with {name: "A"} gives "Hi A". A repeated placeholder is replaced on
    // its first pass, and later passes find nothing to change. Any exception returns the original
    // text unchanged.
    try {
        if (text.contains("\${")) {
            var addData = text
            val varList = findBracketTextByPattern(text)
            for (index in varList) {
                addData = getVarText(
                    addData,
                    index,
                    itemData,
                    emptyMap<Any?, Any?>(),
                    emptyMap(),
                    preDocument,
                    inputData,
                    aggregateData,
                    postDocument = postDocument
                )
            }
            return addData
        }
    } catch (e: Exception) { /* ERROR */ }
    return text
}

/**
 * Text containing "#" is parsed as a color literal. Any other text is a key into the
 * "ohmyapp.pref" preferences, whose stored color is parsed, with black when the key is absent. A
 * bad color string is logged and also gives black.
 */
fun getColor(colorString: String, context: Context) = try {
    if (colorString.contains("#")) Color.parseColor(colorString)
    else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE).getString(colorString,"#000000"))
}catch (e:Exception){
    Log.e("UIUtils getColor", e.stackTraceToString())
    Color.parseColor("#000000")
}

/**
 * Passes every intercepted touch event to a GestureDetector built around
 * RecyclerViewGestureListener, then returns false so the RecyclerView still handles the touch
 * itself.
 */
fun RecyclerView.setScrollSensitivity(yBuffer: Int= 30) {
    val gestureDetector = GestureDetector(context, RecyclerViewGestureListener(this, yBuffer))
    addOnItemTouchListener(object: RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    })
}

/**
 * Uses reflection to reach ViewPager2's inner RecyclerView and set its mTouchSlop, the distance in
 * pixels a touch must move before it counts as a drag, to yBuffer. These are private fields, so if
 * they are renamed, getDeclaredField throws, and the catch rethrows to the caller.
 */
fun ViewPager2.reduceDragSensitivity(yBuffer: Int = 3) {
    try {
        val mField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        mField.isAccessible = true
        val view = mField.get(this) as RecyclerView
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        touchSlopField.get(view) as Int
        touchSlopField[view] = yBuffer
    } catch (throwable: Throwable) {
        throw throwable
    }
}

// ExoPlayer 제어 함수
fun startExoPlayer(exoPlayer: MediaController?) {
    // A null controller is ignored; playWhenReady starts or resumes playback once the player is
    // ready.
    exoPlayer?.playWhenReady = true
}

fun pauseExoPlayer(exoPlayer: MediaController?) {
    exoPlayer?.playWhenReady = false
}

/**
 * After release, the controller must not be used again.
 */
fun releaseExoPlayer(exoPlayer: MediaController?) {
    exoPlayer?.release()
}

/**
 * Parses text such as "#RRGGBB" or "#AARRGGBB" with android.graphics.Color; invalid text throws
 * IllegalArgumentException.
 */
fun String.getComposeColor() = ComposeColor(Color.parseColor(this))

// RecyclerView 클래스의 확장 함수 정의
fun <T : RecyclerView> T.removeItemDecorations() {
    // Keeps removing index 0 until the count reaches zero, which clears every decoration however
    // many are attached.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

/**
 * Builds one map per phone row from the contacts provider, then adds email and organization fields
 * by matching LOOKUP_KEY. A contact with several numbers gives several maps, and email and
 * organization rows go only to the first map with that key, with each later row overwriting the
 * earlier value. Reading contacts needs the READ_CONTACTS permission; without it the query throws
 * SecurityException.
 */
fun getPhoneBookList(context: Context) : List<Map<*, *>> {
    val contacts = mutableListOf<MutableMap<String, String?>>()
    val phones = context.contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        arrayOf(
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI
        ), null, null, null
    )
    // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never runs.
    phones?.moveToFirst()
    if (phones != null) {
        while (!phones.isAfterLast) {
            val contactInfo = mutableMapOf<String, String?>()
            val lookupKey = phones.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            if (lookupKey >= 0) {
                contactInfo["lookupKey"] = phones.getString(lookupKey)
            }
            val name = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
            if (name >= 0) {
                contactInfo["name"] = phones.getString(name)
            }
            val phone = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            if (phone >= 0) {
                // The number is formatted for the device's country and then has its dashes
                // removed. formatNumber returns null when it cannot format the number, and the raw
                // number is used instead.
                contactInfo["phone"] = (PhoneNumberUtils.formatNumber(phones.getString(phone),  Locale.getDefault().country) ?: phones.getString(phone))?.replace("-","")?.trim()
            }
            val profile = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)
            if (profile >= 0) {
                contactInfo["profile"] = phones.getString(profile)
            }
            contacts.add(contactInfo)
            phones.moveToNext()
        }
        phones.close()
    }

    // 이메일 주소 가져오기
    val emails = context.contentResolver.query(
        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
        arrayOf(ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.CommonDataKinds.Email.DATA),
        null,
        null,
        null
    )

    emails?.moveToFirst()
    if (emails != null) {
        while (!emails.isAfterLast) {
            val lookupIndex = emails.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            val lookupKey = if (lookupIndex >= 0) emails.getString(lookupIndex) else null
            val emailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)
            if (emailIndex >= 0) {
                // Each email row is matched by a linear search over the collected contacts, so the
                // work grows with contacts times emails; the organization loop below works the
                // same way.
                contacts.find { it.containsKey("lookupKey") && it["lookupKey"] == lookupKey }?.put("email", emails.getString(emailIndex))
            }
            emails.moveToNext()
        }
        emails.close()
    }

    // 메타데이터에서 회사, 부서, 직급 가져오기
    val metas = context.contentResolver.query(
        ContactsContract.Data.CONTENT_URI,
        arrayOf(
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Organization.COMPANY,
            ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
            ContactsContract.CommonDataKinds.Organization.TITLE
        ),
        "mimetype = ?",
        arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
        null
    )

    metas?.moveToFirst()
    if (metas != null) {
        while (!metas.isAfterLast) {
            val lookupIndex = metas.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            val lookupKey = if (lookupIndex >= 0) metas.getString(lookupIndex) else null

            val companyIndex = metas.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)
            if (companyIndex >= 0) {
                contacts.find { it.containsKey("lookupKey") && it["lookupKey"] == lookupKey }?.put("company", metas.getString(companyIndex))
            }

            val departmentIndex = metas.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT)
            if (departmentIndex >= 0) {
                contacts.find { it.containsKey("lookupKey") && it["lookupKey"] == lookupKey }?.put("department", metas.getString(departmentIndex))
            }

            val jobPositionIndex = metas.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)
            if (jobPositionIndex >= 0) {
                contacts.find { it.containsKey("lookupKey") && it["lookupKey"] == lookupKey }?.put("jobPosition", metas.getString(jobPositionIndex))
            }

            metas.moveToNext()
        }
        metas.close()
    }


    return contacts
}

// Spells the number out in Korean digit words and units
fun convertNumberToKorean(amount:Long):String {
    val units = listOf("","일", "이", "삼", "사", "오", "육", "칠", "팔", "구")
    var output = ""
    val levels = listOf("","십", "백", "천")
    val beforeLevel = listOf("", "만", "억", "조", "경")
    // Example 12345: digits are read left to right, with uIndex as the place value. The 1 at place
    // 4 gives "일" plus the group word 만, and the remaining digits give 이천삼백사십오, for "일만 이천삼백사십오".
    // A group word is skipped for an all-zero group because output then already ends in a space, 1
    // is spelled out before 십/백/천 (10 gives "일십"), and 0 gives "".
    for ((c,i) in amount.toString().iterator().withIndex()) {
        val uIndex = amount.toString().length - c - 1
        val digit = i - '0'
        if(digit > 0) {
            output += units[digit] + levels[uIndex % 4]
        }
        if(uIndex % 4 == 0 && output.isNotEmpty() && output.last() != ' ') {
            output += beforeLevel[uIndex / 4] + " "
        }
    }
    return output.trim()
}
/**
 * Splits the number into four-digit groups from the right and labels each non-zero group with 만,
 * 억, 조 or 경: 123456789 gives "1억 2345만 6789". 0 and negative numbers give "" because the loop
 * never runs.
 */
fun convertNumberWithKorean(amount: Long): String {
    val units = listOf("", "만", "억", "조", "경") //단위 리스트
    var result = StringBuilder()
    var currentNumber = amount
    var unitIndex = 0

    while (currentNumber > 0) {
        val segment = (currentNumber % 10000).toInt()
        currentNumber /= 10000

        if (segment > 0) {
            val segmentString = "$segment${units[unitIndex]} "
            result.insert(0, segmentString)
        }
        unitIndex++
    }
    return result.toString().trim()
}

/**
 * Makes a shallow copy: nested JSONObject and JSONArray values stay as org.json objects, and JSON
 * null stays JSONObject.NULL rather than Kotlin null.
 */
fun jsonObjectToMap(jsonObject: JSONObject): Map<String, Any> {
    var map : MutableMap<String, Any> = mutableMapOf()
    jsonObject.keys().forEach {
        map[it] = jsonObject.get(it)
    }
    return map
}

/**
 * Returns every "#" followed by word characters, in order, with duplicates and with the "#"
 * included: "a #x and #y1" gives ["#x", "#y1"].
 */
fun extractTags(text: String): List<String> {

    val tagRegex = Regex("#\\w+")
    return tagRegex.findAll(text)
        .map { it.value }
        .toList()
}

/**
 * Sets the view's margins from the current system bar insets, using the keyboard height for the
 * bottom margin while the keyboard is shown. The view's layout params must be MarginLayoutParams,
 * or updateLayoutParams throws ClassCastException.
 */
fun View.applySystemBarInsets(){
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->

        val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
        val isImeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        // 상태바와 네비게이션 바 영역을 반영
        // IME(가상 키보드)가 보이면 그 높이를 하단 인셋으로 사용
        val imeBottom = if (isImeVisible) {
            imeInsets.bottom
        } else {
            // IME가 보이지 않을 때는 기본 시스템 바 인셋의 하단을 사용
            systemInsets.bottom
        }
        // Apply the insets as margins to the view.
        v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = systemInsets.top
            leftMargin = systemInsets.left
            bottomMargin = imeBottom
            rightMargin = systemInsets.right
        }

        // Return CONSUMED so the window insets aren't passed down to descendant views.
        WindowInsetsCompat.CONSUMED
    }
}

// 최대공약수 구하는 함수
fun greatestCommonDivisor(a: Int, b: Int): Int {
    // Euclid's algorithm: (12, 18) → (18, 12) → (12, 6) → (6, 0) gives 6. With negative input, %
    // keeps the sign of the dividend, so the result can be negative.
    return if (b == 0) a else greatestCommonDivisor(b, a % b)
}

fun correctStringNumber(input: String): String {
    return try {
        val num = input.toDouble()
        if (num % 1.0 == 0.0) {
            // If it is an integer, return the integer number string
            num.toInt().toString()
        } else {
            // If it is not an integer, return the double string
            num.toString()
        }
    } catch (e: NumberFormatException) {
        // If parsing fails, print the stack trace and return the input unchanged
        e.printStackTrace()
        input
    }
}

/**
 * Shared chat state kept in top-level vars, so each exists once for the whole process and is
 * visible to every caller.
 */
var responseSocketText: Variable<String> = Variable("")
/**
 * Replaced by WebsocketConnection on each successful call.
 */
var webSocketChat: OhmyChatListener? = null
var webSoeketInfo: JSONObject? = JSONObject()

var replySort: MutableList<Map<*, *>>? = java.util.ArrayList()
var replyMaxLength: Int = 500

/**
 * Unchecked cast: a null or non-map argument throws, and the result is the same object, not a
 * copy.
 */
fun getMap(data: Any?): Map<*, *> {
    return data as MutableMap<*, *>
}

/**
 * The cast does not check element types, so a list holding items that are not maps fails only when
 * one of those items is used as a map.
 */
fun getList(data: Any?): List<Map<*, *>> {
    return data as MutableList<MutableMap<*, *>>
}

var defaultX: Double = 126.9783785
var defaultY: Double = 37.5666612

/**
 * Shows the app's custom dialog and emits one Boolean when the user answers: OK emits true, while
 * Cancel or a back or outside cancel emits false. isReverse flips both the emitted values and the
 * default button colors. The dialog is built only when the Single is subscribed, and each
 * subscription shows a new one.
 */
fun callDialog(
    context: Context,
    title: String?,
    message: String?,
    btnOk: String?,
    btnCancel: String?,
    isReverse: Boolean = false,
    cancelColor: String? = null,
    okColor: String? = null,
    cancellable: Boolean = true
): Single<Boolean> {
    return Single.create { emitter ->
        val appOptions = App.appOptions

        val dialog = object : AlertDialog(context) {}
        val view = LayoutInflater.from(context).inflate(R.layout.dialog, null)
        val binding = DialogBinding.bind(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.tvDialogMessage.text = message
        binding.btnOk.text = context.resources.getString(R.string.str_ok)
        binding.btnCancel.text = context.resources.getString(R.string.str_cancel)
        // A null title, OK text or cancel text hides that view instead of showing the default
        // string set above.
        if (title != null) binding.tbDialogTitle.text = title else binding.tbDialogTitle.visibility =
            View.GONE

        if (btnOk != null) binding.btnOk.text = btnOk else binding.btnOk.visibility = View.GONE
        if (btnCancel != null) binding.btnCancel.text = btnCancel else binding.btnCancel.visibility =
            View.GONE



        binding.tbDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        binding.tbDialogTitle.typeface = context.resources.getFont(R.font.pretendard_bold)
        binding.tbDialogTitle.setTextColor(Color.parseColor(appOptions.base0))

        binding.tvDialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.tvDialogMessage.typeface = context.resources.getFont(R.font.pretendard_medium)
        binding.tvDialogMessage.setTextColor(Color.parseColor(appOptions.base0))

        // CANCEL 버튼 처리
        binding.btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.btnCancel.typeface = context.resources.getFont(R.font.regular)
        if (cancelColor?.isNotEmpty() == true) {
            binding.btnCancel.setTextColor(Color.parseColor(cancelColor))
        } else {
            // By default Cancel uses baseM1 and OK uses main, swapped when isReverse; a non-empty
            // custom color overrides either one.
            binding.btnCancel.setTextColor(Color.parseColor(if (isReverse) appOptions.main else appOptions.baseM1))
        }

        // 확인 버튼 처리
        binding.btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.btnOk.typeface = context.resources.getFont(R.font.bold)
        if (okColor?.isNotEmpty() == true) {
            binding.btnOk.setTextColor(Color.parseColor(okColor))
        } else {
            binding.btnOk.setTextColor(Color.parseColor(if (isReverse) appOptions.baseM1 else appOptions.main))
        }

        // Each path emits before dismissing. A Single takes only its first value, so any callback
        // after the first answer has no effect.
        binding.btnOk.setOnClickListener {
            emitter.onSuccess(!isReverse)
            dialog.dismiss()
        }
        binding.btnCancel.setOnClickListener{
            emitter.onSuccess(isReverse)
            dialog.dismiss()
        }
        // The cancel listener fires on a back press or an outside touch, and only while the dialog
        // is cancellable; dismiss alone does not call it.
        dialog.setOnCancelListener {
            emitter.onSuccess(isReverse)
            dialog.dismiss()
        }

        dialog.setView(view)
        dialog.setCancelable(cancellable)
        dialog.show()
    }
}

@Throws(JSONException::class)
fun WebsocketConnection() {
    // getLoginUserId itself throws JSONException when the user info has no usable "_id", and the
    // @Throws declaration passes that on.
    val loginUserId = getLoginUserId()
    // This throws JSONException when the login user has no "$oid" key, before any listener is
    // created. A successful call replaces any earlier webSocketChat.
    val user3ObjectId: String = loginUserId.getString("\$oid")
    webSocketChat = OhmyChatListener(user3ObjectId)

    webSocketChat!!.Connection()
}

fun showAlertDialog(
    context: Context,
    title: String?,
    message: String?,
    button: String = context.resources.getString(R.string.str_ok)
): Single<Boolean> {
    // One-button form: OK emits true, and a back or outside cancel emits false.
    return callDialog(context, title, message, button, null)
}

fun showAlertDialogNoTitle(
    context: Context,
    message: String?,
    button: String = context.resources.getString(R.string.str_ok)
): Single<Boolean> {
    // Same as showAlertDialog without a title view.
    return callDialog(context, null, message, button, null)
}

fun showConfirmDialog(
    context: Context,
    title: String?,
    message: String,
    positive: String = context.resources.getString(R.string.str_confirm_ok),
    negative: String = context.resources.getString(R.string.str_confirm_cancel),
    cancellable: Boolean = true
): Single<Boolean> {
    // Two buttons with the default confirm texts: positive emits true, and negative or a cancel
    // emits false, since isReverse stays false.
    return callDialog(context, title, message, positive, negative, cancellable = cancellable)
}

fun showConfirmCustomDialog(
    context: Context,
    title: String?,
    message: String,
    positive: String = context.resources.getString(R.string.str_confirm_ok),
    negative: String = context.resources.getString(R.string.str_confirm_cancel),
    isReverse: Boolean = false,
    cancelColor: String? = null,
    okColor: String? = null
): Single<Boolean> {
    // Passes every option through; with isReverse, the positive button emits false and the
    // negative button emits true.
    return callDialog(
        context,
        title,
        message,
        positive,
        negative,
        isReverse,
        cancelColor,
        okColor
    )
}

/**
 * Uses the long duration unless isShortToast is true.
 */
fun showToast(context: Context, message: String, isShortToast: Boolean = false) {
    val toast = Toast.makeText(
        context, message, if (isShortToast) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
    )
    toast.show()
}

/**
 * Sets window flags and the status bar color from appOptions.bg and, when hasToolbar is true,
 * wires the toolbar's back button to onBackPressed. fullScreen adds FLAG_LAYOUT_NO_LIMITS, which
 * lets the layout extend under the system bars. Back clicks go through throttleFirst, so only the
 * first click in each BUTTON_SKIP_DURATION-millisecond window calls onBackPressed.
 */
fun AppCompatActivity.initActivityBinding(
    fullScreen: Boolean = false,
    hasToolbar: Boolean = true,
    toolbar: LayoutToolbarBinding = LayoutToolbarBinding.inflate(layoutInflater)
) {
    val appOptions = App.appOptions

    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    if (fullScreen) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    window.apply {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // appOptions.bg must be a non-null color string; null throws on !!, and bad text throws in
        // parseColor.
        statusBarColor = Color.parseColor(appOptions.bg!!)
    }


    if (hasToolbar) toolbar.btnBack.clicks().throttleFirst(
        BUTTON_SKIP_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
    ).observeOn(AndroidSchedulers.mainThread()).subscribe {
        this.onBackPressed()
    }
}

/**
 * The when has only an else branch, so any sysLocale gives Korean symbols and the "###,###"
 * pattern: 1234567 gives "1,234,567".
 */
fun numberWithComma(num: Int, sysLocale: String = "ko"): String {
    var df: DecimalFormat
    when (sysLocale) {
        else -> {
            df = DecimalFormat(
                "###,###",
                DecimalFormatSymbols.getInstance(Locale.KOREA)
            )
        }
    }

    return df.format(num)
}

/**
 * Same grouping as the Int overload, for integers of any size.
 */
fun numberWithComma(num: BigInteger, sysLocale: String = "ko"): String {
    var df: DecimalFormat
    when (sysLocale) {
        else -> {
            df = DecimalFormat(
                "###,###",
                DecimalFormatSymbols.getInstance(Locale.KOREA)
            )
        }
    }

    return df.format(num)
}

/**
 * Makes decimals optional: decimal 2 builds "#,##0.##", so 1234.5 gives "1,234.5" and 1234.0 gives
 * "1,234". Extra digits are rounded half-even, DecimalFormat's default.
 */
fun numberWithCommaWithPointForIOS(
    num: Double,
    decimal: Int,
    sysLocale: String = "ko"
): String {
    var pattern = "#,##0"
    if (decimal != 0) {
        for (i in 0 until decimal) {
            pattern += if (i == 0) ".#" else "#"
        }
    }
    var df: DecimalFormat
    when (sysLocale) {
        else -> {
            df = DecimalFormat(
                pattern,
                DecimalFormatSymbols.getInstance(Locale.KOREA)
            )
        }
    }

    return df.format(num)
}

/**
 * Fixes the number of decimals: decimal 2 builds "#,##0.00", so 1234.5 gives "1,234.50". Extra
 * digits are rounded half-even on the binary double value.
 */
fun numberWithCommaWithPoint(num: Double, decimal: Int, sysLocale: String = "ko"): String {
    var pattern = "#,##0"
    if (decimal != 0) {
        for (i in 0 until decimal) {
            pattern += if (i == 0) ".0" else "0"
        }
    }
    var df: DecimalFormat
    when (sysLocale) {
        else -> {
            df = DecimalFormat(
                pattern,
                DecimalFormatSymbols.getInstance(Locale.KOREA)
            )
        }
    }

    return df.format(num)
}

fun numberWithCommaWithPoint(num: BigDecimal, decimal: Int, sysLocale: String = "ko"): String {
    // Rounding half-up to decimal places first leaves DecimalFormat nothing to round, so 2.345
    // with decimal 2 gives "2.35".
    val number = num.setScale(decimal, RoundingMode.HALF_UP)
    var pattern = "#,##0"
    if (decimal != 0) {
        for (i in 0 until decimal) {
            pattern += if (i == 0) ".0" else "0"
        }
    }
    var df: DecimalFormat
    when (sysLocale) {
        else -> {
            df = DecimalFormat(
                pattern,
                DecimalFormatSymbols.getInstance(Locale.KOREA)
            )
        }
    }

    return df.format(number)
}

/**
 * Keeps the first character and puts one asterisk after it; names of three or more characters also
 * keep the last character. "abcd" gives "a*d", "ab" gives "a*" and "a" gives "a*". An empty name
 * throws StringIndexOutOfBoundsException.
 */
fun maskedName(name: String): String {
    val first = name.substring(0, 1)
    val last = name.substring(name.length - 1)
    return if (name.length < 3) {
        "$first*"
    } else "$first*$last"
}
/**
 * Packs a filter condition into a map with exactly three keys: method, fieldName and value.
 */
fun mapOfLikeFilterData(where : String, fieldName : String, value : Any) : Map<String, Any> {
    return mapOf(
        "method" to where, "fieldName" to fieldName, "value" to value
    )
}

/**
 * Builds an ObjectId-shaped hex id: the Unix time in seconds as hex, followed by 16 random hex
 * digits from Math.random. While the seconds fit in eight hex digits, the id has 24 characters,
 * and two ids made in the same second differ only in the random part.
 */
fun createMongoId() : String {
    val timestamp = (Date.from(Instant.now()).time/1000).toString(16)
    // Each x is replaced by one random digit from 0 to f, since (random × 16).toInt() ranges over
    // 0..15.
    return timestamp + "xxxxxxxxxxxxxxxx".replace(Regex("[x]")) { (Math.random() * 16 ).toInt().toString(16) }
}

// Maps an icon name to its drawable resource id; unknown names fall back to the dotted-line circle.
fun getIcon(iconString: String): Int = run {
    // Several names share a drawable; for example iconFilter, iconFilterOn, iconFilterOff and
    // iconSlider all give icon_slider. Names must match exactly, including letter case.
    when (iconString) {
        "iconArrowLeft" -> R.drawable.icon_arrow_left
        "iconArrowUpArrowDown" -> R.drawable.icon_arrow_up_arrow_down
        "iconArrowMaxmize" -> R.drawable.icon_arrow_maxmize
        "iconArrowMinimize" -> R.drawable.icon_arrow_minimize
        "iconArrowTriangleUpFillSmall" -> R.drawable.icon_arrow_triangle_up_fill_small
        "iconArrowTriangleDownFillSmall" -> R.drawable.icon_arrow_triangle_down_fill_small
        "iconArrowTriangleLeftFillSmall" -> R.drawable.icon_arrow_triangle_left_fill_small
        "iconArrowTriangleRightFillSmall" -> R.drawable.icon_arrow_triangle_right_fill_small
        "iconAttach" -> R.drawable.icon_attach
        "iconBackwardEndFill" -> R.drawable.icon_backward_end_fill
        "iconBackwardFill" -> R.drawable.icon_backward_fill
        "iconBacktLine" -> R.drawable.icon_backt_line
        "iconBag" -> R.drawable.icon_bag
        "iconBell" -> R.drawable.icon_bell
        "iconBluetooth" -> R.drawable.icon_bluetooth
        "iconBook" -> R.drawable.icon_book
        "iconBookmark" -> R.drawable.selector_boolmark_menu
        "iconBookmarkFill" -> R.drawable.icon_bookmark_fill
        "iconBookmarkFillSmall" -> R.drawable.icon_bookmark_fill_small
        "iconBookmarkLine" -> R.drawable.icon_bookmark
        "iconBookmarkSmall" -> R.drawable.icon_bookmark_small
        "iconBox" -> R.drawable.icon_box
        "iconBubbleMiddle" -> R.drawable.icon_bubble_middle
        "iconBubbleText" -> R.drawable.icon_bubble_text
        "iconCalendarSmall" -> R.drawable.icon_calendar_small
        "iconCameraFill" -> R.drawable.icon_camera_fill
        "iconCameraFillSmall" -> R.drawable.icon_camera_fill_small
        "iconCard" -> R.drawable.icon_card
        "iconCart" -> R.drawable.selector_cart
        "iconChartBar" -> R.drawable.icon_chart_bar
        "iconChat" -> R.drawable.icon_message_left
        "iconChatFill" -> R.drawable.icon_message_left_fill
        "iconChatFillSmall" -> R.drawable.icon_message_left_fill_small
        "iconCheck" -> R.drawable.icon_check
        "iconCheckCircleFill" -> R.drawable.icon_check_circle_fill
        "iconCheckLineSmall" -> R.drawable.icon_check_line_small
        "iconCurrencyLocation" -> R.drawable.icon_currency_location
        "iconDiary" -> R.drawable.icon_diary
        "iconDot" -> R.drawable.icon_dot
        "iconDottedLineCircle" -> R.drawable.icon_dotted_line_circle
        "iconExclamationmarkCircleFill" -> R.drawable.icon_exclamationmark_circle_fill
        "iconEye" -> R.drawable.icon_eye
        "iconEyeSmall" -> R.drawable.icon_eye_small
        "iconFeed" -> R.drawable.icon_feed_40
        "iconFile" -> R.drawable.icon_file
        "iconFolder" -> R.drawable.icon_folder
        "iconFolderFill" -> R.drawable.icon_folder_fill
        "iconGrid" -> R.drawable.icon_grid
        "iconHeart" -> R.drawable.selector_like
        "iconHeartFill" -> R.drawable.icon_heart_fill
        "iconHeartFillSmall" -> R.drawable.icon_heart_fill_small
        "iconHeartLine" -> R.drawable.icon_heart
        "iconHeartLineSmall" -> R.drawable.icon_heart_small
        "iconHexagon" -> R.drawable.icon_hexagon
        "iconHome" -> R.drawable.icon_home
        "iconHomeDoor" -> R.drawable.icon_home_door
        "iconHomeFace" -> R.drawable.icon_home_face
        "iconIdCard" -> R.drawable.icon_id_card
        "iconInfoCircleFill" -> R.drawable.icon_info_circle_fill
        "iconLayer" -> R.drawable.icon_layer
        "iconLeaf" -> R.drawable.icon_leaf_color
        "iconLight" -> R.drawable.selector_light_menu
        "iconLike" -> R.drawable.selector_like_menu
        "iconLocation" -> R.drawable.icon_location
        "iconLocationFillSmall" -> R.drawable.icon_location_fill_small
        "iconLocationSmall" -> R.drawable.icon_location_small
        "iconMail" -> R.drawable.icon_mail
        "iconMailOpened" -> R.drawable.icon_mail_opened
        "iconMap" -> R.drawable.icon_map
        "iconMenu" -> R.drawable.icon_menu
        "iconMessageLeft" -> R.drawable.icon_message_left
        "iconMessageLeftFill" -> R.drawable.icon_message_left_fill
        "iconMessageLeftFillSmall" -> R.drawable.icon_message_left_fill_small
        "iconMessageLeftSmall" -> R.drawable.icon_message_left_small
        "iconMessageRight" -> R.drawable.icon_message_right
        "iconMessageRightFillSmall" -> R.drawable.icon_message_right_fill_small
        "iconMessageRightSmall" -> R.drawable.icon_message_right_small
        "iconMic" -> R.drawable.icon_mic
        "iconMoon" -> R.drawable.icon_moon
        "iconMore" -> R.drawable.icon_more
        "iconMoreSmall" -> R.drawable.icon_more_small
        "iconMyPage" -> R.drawable.icon_person
        "iconPauseFill" -> R.drawable.icon_pause_fill
        "iconPencil" -> R.drawable.icon_pencil
        "iconPentagon" -> R.drawable.icon_pentagon
        "iconPerson" -> R.drawable.icon_person
        "iconPersonSquare" -> R.drawable.icon_person_square
        "iconPhoneFill" -> R.drawable.icon_phone_fill
        "iconPlayFill" -> R.drawable.icon_play_fill
        "iconPlusCircle" -> R.drawable.icon_plus_circle
        "iconPlusCircleFill" -> R.drawable.icon_plus_circle_fill
        "iconPlusCircleFillSmall" -> R.drawable.icon_plus_circle_fill_small
        "iconPlus" -> R.drawable.icon_plus
        "iconViewFinder" -> R.drawable.icon_view_finder
        "iconRadioBtn" -> R.drawable.icon_radio_btn
        "iconRice" -> R.drawable.selector_rice_menu
        "iconReport" -> R.drawable.icon_report
        "iconSearch" -> R.drawable.icon_search
        "iconSearchVeat" -> R.drawable.selector_search_veat
        "iconSend" -> R.drawable.icon_send
        "iconSendFill" -> R.drawable.icon_send_fill
        "iconSetting" -> R.drawable.icon_setting
        "iconSettingCircleFill" -> R.drawable.icon_setting_circle_fill
        "iconShapes" -> R.drawable.icon_shapes
        "iconSlider" -> R.drawable.icon_slider
        "iconSquare" -> R.drawable.icon_square
        "iconSmile" -> R.drawable.icon_smile
        "iconSmileFill" -> R.drawable.icon_smile_fill
        "iconSpace" -> R.drawable.icon_space
        "iconSpeakerSlashFill" -> R.drawable.icon_speaker_slash_fill
        "iconStar" -> R.drawable.icon_star
        "iconStarFill" -> R.drawable.icon_star_fill
        "iconStarFillSmall" -> R.drawable.icon_star_fill_small
        "iconStarSmall" -> R.drawable.icon_star_small
        "iconStopFill" -> R.drawable.icon_stop_fill
        "iconStore" -> R.drawable.icon_store
        "iconTime" -> R.drawable.icon_time
        "iconTicket" -> R.drawable.icon_ticket_white
        "iconTrash" -> R.drawable.icon_trash
        "iconTrayArrowDown" -> R.drawable.icon_tray_arrow_down
        "iconTriangle" -> R.drawable.icon_triangle
        "iconTruck" -> R.drawable.icon_truck
        "iconTalk" -> R.drawable.icon_bubble_text
        "iconChevronRight" -> R.drawable.icon_chevron_right
        "iconCheckSmall" -> R.drawable.icon_check_small
        "iconChevronLeft" -> R.drawable.icon_chevron_left
        "iconChevronRightSmall" -> R.drawable.icon_chevron_right_small
        "iconChevronLeftSmall" -> R.drawable.icon_chevron_left_small
        "iconX" -> R.drawable.icon_x
        "iconNextLine" -> R.drawable.icon_next_line
        "iconRepeat" -> R.drawable.icon_repeat
        "iconPlanet" -> R.drawable.icon_planet
        "iconList" -> R.drawable.icon_list
        "iconMedal" -> R.drawable.selector_medal_menu
        "iconDashboard" -> R.drawable.selector_dashboard_menu
        "iconNote" -> R.drawable.icon_note
        "iconChevronBackward" -> R.drawable.icon_chevron_backward
        "iconGoForward10" -> R.drawable.icon_go_forward_10
        "iconChevronLeftCircleFill" -> R.drawable.icon_chevron_left_circle_fill
        "iconChevronUpCircleFill" -> R.drawable.icon_chevron_up_circle_fill
        "iconChevronDownCircleFill" -> R.drawable.icon_chevron_down_circle_fill
        "iconChevronRightCircleFill" -> R.drawable.icon_chevron_right_circle_fill
        "iconChevronRightSquareFill" -> R.drawable.icon_chevron_right_square_fill
        "iconChevronLeftSquareFill" -> R.drawable.icon_chevron_left_square_fill
        "iconForwardFill" -> R.drawable.icon_forward_fill
        "iconHeadphonesFill" -> R.drawable.icon_headphones_fill
        "iconCheckboxOn" -> R.drawable.icon_checkbox_on
        "iconFilterOff" -> R.drawable.icon_slider
        "iconCheckboxOff" -> R.drawable.icon_checkbox_off
        "iconClearCircleFill" -> R.drawable.icon_clear_circle_fill
        "iconChevronUpChevronDown" -> R.drawable.icon_chevron_up_chevron_down
        "iconGoBackward10" -> R.drawable.icon_go_backward_10
        "iconMessageRightFill" -> R.drawable.icon_message_right_fill
        "iconViewType" -> R.drawable.selector_view_type
        "iconChart" -> R.drawable.icon_chart
        "iconCloud" -> R.drawable.icon_cloud
        "iconEqual" -> R.drawable.icon_equal
        "iconGraph" -> R.drawable.icon_chart_bar
        "iconPhoto" -> R.drawable.icon_photo
        "iconShare" -> R.drawable.icon_share
        "icon_sctv" -> R.drawable.icon_sctv
        "iconDotSmall" -> R.drawable.icon_dot_small
        "iconLocationFill" -> R.drawable.icon_location_fill
        "iconPlayRectangle" -> R.drawable.icon_play_rectangle
        "iconChevronDownSmall" -> R.drawable.icon_chevron_down_small
        "iconChevronLeftChevronRight" -> R.drawable.icon_chevron_left_chevron_right
        "iconCircle" -> R.drawable.icon_circle
        "iconEraser" -> R.drawable.icon_eraser
        "iconFilter" -> R.drawable.icon_slider
        "iconDrop" -> R.drawable.icon_drop
        "iconFilm" -> R.drawable.selector_film
        "iconSeal" -> R.drawable.icon_seal
        "iconUser" -> R.drawable.icon_person
        "iconWifi" -> R.drawable.icon_wifi
        "iconWine" -> R.drawable.icon_wine
        "iconWord" -> R.drawable.icon_word
        "iconHeartVeat" -> R.drawable.selector_heart_line_veat
        "iconSpeakerWaveFill1" -> R.drawable.icon_speaker_wave_fill_1
        "iconSpeakerWaveFill2" -> R.drawable.icon_speaker_wave_fill_2
        "iconChevronUpSmall" -> R.drawable.icon_chevron_up_small
        "iconSpeakerXFill" -> R.drawable.icon_speaker_x_fill
        "iconD" -> R.drawable.selector_d_menu
        "iconMinusCircleFill" -> R.drawable.icon_minus_circle_fill
        "iconComment" -> R.drawable.icon_message_right
        "iconHexagonVeat" -> R.drawable.selector_hexagon_veat
        "iconShareFillSmall" -> R.drawable.icon_share_fill_small
        "iconChartLine" -> R.drawable.icon_chart_line
        "iconCheckFillSmall" -> R.drawable.icon_check_fill_small
        "iconHeadphones" -> R.drawable.icon_headphones
        "iconFilterOn" -> R.drawable.icon_slider
        "iconMinusCircleFillSmall" -> R.drawable.icon_minus_circle_fill_small
        "iconForwardEndFill" -> R.drawable.icon_forward_end_fill
        "iconShareSmall" -> R.drawable.icon_share_small
        "iconSendCircleFill" -> R.drawable.icon_send_circle_fill
        "iconSadFill" -> R.drawable.icon_sad_fill
        "iconUserVeat" -> R.drawable.selector_user_veat
        "iconMinusCircle" -> R.drawable.icon_minus_circle
        "iconCalendar" -> R.drawable.icon_calendar
        "iconPlayLarge" -> R.drawable.icon_play_large
        "iconMagazine" -> R.drawable.icon_book
        "iconSparkle" -> R.drawable.icon_sparkle
        "iconCirclePlus" -> R.drawable.icon_plus_circle
        "iconComicEyes" -> R.drawable.icon_comic_eyes
        "iconEllipsis" -> R.drawable.icon_dot
        "iconCommunity" -> R.drawable.icon_community
        "iconClearCircleFillSmall" -> R.drawable.icon_clear_circle_fill_small
        else -> R.drawable.icon_dotted_line_circle
    }
}

// Keeps only the digits, e.g. "1,234원" gives "1234"; no digits give "".
fun extractNumber(text: String): String = text.filter { it.isDigit() }

// A large or extra-large screen counts as a tablet.
fun isTablet(context: Context): Boolean =
    (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
