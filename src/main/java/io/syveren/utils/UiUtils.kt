package io.syveren.utils

import android.content.res.Resources
import android.text.InputFilter
import android.util.Log
import android.widget.EditText
import io.syveren.App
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

fun dateStr(dateInstant: Long): String {
    val activity = App.activityManager.activity
    val date = Date(dateInstant)
    val nowDateTime = LocalDateTime.now()
    val localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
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

fun dateStr(dateInstant: String): String {
    val activity = App.activityManager.activity
    val nowDateTime = LocalDateTime.now()
    // Only the full seconds form is accepted; any other text throws DateTimeParseException to the
    // caller.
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

fun chatMessageTime(messageTime: Long, isRoomList: Boolean = false): String {
    val forgroundActivity = App.foreground.foregroundActivity
    try {
        val formatter = SimpleDateFormat(forgroundActivity.resources.getString(R.string.format_date_time))
        val ldtformatter = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_date_time))
        // Formatting and re-parsing with the same pattern drops whatever precision that pattern
        // lacks; a pattern that cannot rebuild a LocalDateTime throws and yields "-".
        val messageTimeLdt = LocalDateTime.parse(formatter.format(messageTime), ldtformatter)
        val date = Date(messageTime)
        val nowDateTime = LocalDateTime.now()
        val localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
        val formatterYmdHm: DateTimeFormatter
        if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).years > 0) {
            formatterYmdHm = DateTimeFormatter.ofPattern(forgroundActivity.resources.getString(R.string.format_chat_date_year))
        } else if (Period.between(localDateTime.toLocalDate(), nowDateTime.toLocalDate()).months > 0) {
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
        // A different calendar year overrides the choice above, so a message from the last day of
        // the previous year viewed the next day gets a year format rather than the yesterday
        // format.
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

fun dateStrForDot(dateInstant: Long): String {
    val activity = App.activityManager.activity
    val date = Date(dateInstant)
    val localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
    val formatter = DateTimeFormatter.ofPattern(activity.resources.getString(R.string.format_date_dot))
    val formattedString = localDateTime.format(formatter)
    return formattedString
}

fun dateStrForDot(dateInstant: Long, format: String): String {
    val date = Date(dateInstant)
    val localDateTime = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
    // Unlike longDateFormat, an invalid pattern throws here instead of returning "-".
    val formatter = DateTimeFormatter.ofPattern(format)
    val formattedString = localDateTime.format(formatter)
    return formattedString
}

fun stringDateForDot(text: String): String {
    // Text must end at minutes; a seconds part makes this throw to the caller.
    val localDate = LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
    return localDate.format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"))
}

fun stringDateFormat(text: String, format: String, default: String = ""): String {
    try {
        lateinit var localDateTime: LocalDateTime
        if (isConvertLocalDateTime(text, "yyyy-MM-dd'T'HH:mm:ss")) {
            localDateTime = LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        } else if (isConvertLocalDateTime(text, "yyyy-MM-dd'T'HH:mm")) {
            localDateTime = LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))
        }

        // The moment form re-parses text with seconds, so a minute-only text throws here and falls
        // through to the catch below.
        if (format == "moment") return dateStr(text)
        // If neither pattern matched, localDateTime is still unset and this throws, which also
        // sends the text to the JSON fallback.
        return localDateTime.format(DateTimeFormatter.ofPattern(format))
    } catch (e: Exception) {
        // Fallback for a JSON value holding epoch millis under "$date"
        var rs = default
        try {
            val localDateTime = Date(JSONObject(text).get("\$date").toString().toDouble().toLong()).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
            if (format == "moment") rs = dateStr(JSONObject(text).get("\$date").toString().toDouble().toLong()) else rs = localDateTime.format(DateTimeFormatter.ofPattern(format))
        } catch (e: Exception) {
            Log.e("UiUtils", e.stackTraceToString())
        }
        return rs
    }
}

fun isConvertLocalDateTime(text: String, format: String): Boolean {
    // The whole text must match the pattern; an invalid pattern also returns false rather than
    // throwing.
    try {
        LocalDateTime.parse(text, DateTimeFormatter.ofPattern(format))
        return true
    } catch (e: Exception) {
        return false
    }
}

fun isConvertLocalDate(text: String, format: String): Boolean {
    try {
        LocalDate.parse(text, DateTimeFormatter.ofPattern(format))
        return true
    } catch (e: Exception) {
        return false
    }
}

fun isConvertLocalTime(text: String, format: String): Boolean {
    try {
        LocalTime.parse(text, DateTimeFormatter.ofPattern(format))
        return true
    } catch (e: Exception) {
        return false
    }
}

fun dateFormat(text: String, format: String, default: String = ""): String {
    try {
        // Only plain yyyy-MM-dd input is accepted; anything else, or a bad output pattern, returns
        // the default.
        val localDate = LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        return localDate.format(DateTimeFormatter.ofPattern(format))
    } catch (e: Exception) {
        Log.e("UiUtils", e.stackTraceToString())
        return default
    }
}

fun timeFormat(text: String, format: String, default: String = ""): String {
    try {
        // Seconds are tried first; a text matching neither form throws in the HH:mm parse and
        // returns the default.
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

fun longDateFormat(dateLong: Long, format: String): String {
    try {
        return Date(dateLong).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().format(DateTimeFormatter.ofPattern(format))
    } catch (e: Exception) {
        return "-"
    }
}

fun getLoginUserId(isSample: Boolean = false): JSONObject {
    val appOptions = App.appOptions
    // "_id" is itself a JSON object stored as a string and is parsed a second time; a plain id
    // string throws JSONException.
    return JSONObject(toJsonObject(if (isOhmyapp()) appOptions.ohmyUserInfo else appOptions.userInfo).getString("_id"))
}

/**
 * Adding 0.5 rounds when the caller truncates: density 1.5 and 3 dp give 4.5 + 0.5 = 5.0, so 5 px.
 * The result stays a Float and uses the system density, not the app's resources.
 */
fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density + 0.5f)

// Collects the names inside ${...} placeholders
fun findBracketTextByPattern(text: String): List<String> {
    val resultList = mutableListOf<String>()
    // Non-greedy, so "${a}${b}" gives [a, b]; an empty "${}" is never matched.
    val pattern = Pattern.compile("\\$\\{(.+?)\\}")
    val matcher = pattern.matcher(text)
    while (matcher.find()) {
        val bracketText = matcher.group(1)!!
        resultList.add(bracketText)
    }
    return resultList
}

fun EditText.limitLength(maxLength: Int) {
    // Replaces every existing input filter on the field, not just a previous length limit.
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}
