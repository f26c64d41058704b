package io.syveren.utils

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.util.InetAddressUtils
import io.syveren.App
import io.syveren.rx.Variable
import io.syveren.server.HttpAppClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.NetworkInterface
import java.net.SocketException
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

var livePushCount: Variable<Int> = Variable(0)


/**
 * The full seconds pattern is tried before the shorter minutes pattern. A string that matches none
 * of them stays a String, and the final cast throws ClassCastException. Input that is not a
 * String, LocalDateTime or LocalDate also throws there.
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
        // A date-time keeps only its date part, so the time of day is dropped.
        data = (data as LocalDateTime).toLocalDate()
    }
    return data as LocalDate
}

/**
 * Unlike getDate, a "yyyy-MM-dd'T'HH:mm" string is not handled here and ends in a
 * ClassCastException.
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
        // A date-only value becomes that day at 00:00.
        data = (data as LocalDate).atStartOfDay()
    }
    return data as LocalDateTime
}

fun getTime(v: Any):LocalTime{
    var data : Any = v
    if(data is String){
        if(isConvertLocalTime(data,"HH:mm:ss")){
            data = LocalTime.parse(data.toString(), DateTimeFormatter.ofPattern("HH:mm:ss"))
        }else if(isConvertLocalTime(data,"HH:mm")){
            // A value without seconds gets seconds set to 0.
            data = LocalTime.parse(data.toString(), DateTimeFormatter.ofPattern("HH:mm"))
        }
    }
    return data as LocalTime
}

/**
 * All non-empty item entries must pass (logical AND). An empty item list returns false rather than
 * true.
 */
fun condition(item: List<Map<*,*>>,data:Map<*,*>,preDocument : Map<String,Any?> = emptyMap(),inputData: Map<String,Any?> = emptyMap(),postDocument : Map<String,Any> = emptyMap()): Boolean {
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
                // An empty or null right value means "is empty": null, "", an empty list or an
                // empty map all count as equal to it.
                status[i] = if (rightValue == "" || rightValue == null) {
                    leftValue == null || leftValue == "" || leftValue == emptyList<Any>() || leftValue == emptyMap<Any, Any>()
                } else {
                    // This uses plain equals, so values of different types (for example Int 1 and
                    // Double 1.0) are not equal.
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

                // This is the exact inverse of the eq empty-value rule: true only when the left
                // value holds something.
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
                // This branch behaves the same as ge.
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
                    // This branch behaves the same as le.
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
                    status[i] = leftValue.toString().contains(rightValue.toString())
                }catch (e : Exception){}
            }
        }

        // Any single false entry rejects the whole condition.
        status.forEach {
            if (!it)
                return false
        }

        return true
    }

    return false

}

fun getMetaList(){
    val db = App.db
    // The !! operators throw NullPointerException when any of these options is unset.
    if(App.appOptions.isMetaCache!!) {
        // The request runs on the io scheduler, and the callbacks run on the main thread.
        val maybe = HttpAppClient.appInstance.requestMetaList(App.appOptions.metaVersion!!, App.appOptions.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())

        maybe.subscribeBy (
            onError = {
                Log.e("getMetaList", it.stackTraceToString())
            },
            onComplete = {
                Log.e("getMetaList", "complete!")
            },
            onSuccess = { document ->
                if (document.isNotEmpty()) {
                    // This throws if "data" is missing or is not a list of maps.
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

/**
 * This returns null when the query gives no cursor or no row. The form field is always named
 * "file".
 */
fun Uri.asMultipart(contentResolver: ContentResolver): MultipartBody.Part? {
    val returnCursor =
        contentResolver.query(this, null, null, null, null)
    return returnCursor?.run {
        if(moveToNext()) {
            val name = getString(getColumnIndex(OpenableColumns.DISPLAY_NAME))
            val requestBody = object : RequestBody() {
                override fun contentType(): MediaType? {
                    val b = contentResolver.getType(this@asMultipart)
                    return if (b != null) {
                        b.toMediaType()
                    } else {
                        null
                    }
                }
                // The stream is opened only when the body is written, not when the part is built.
                // Each write, including a retry, reads the content again.
                override fun writeTo(sink: BufferedSink) {
                    sink.writeAll(contentResolver.openInputStream(this@asMultipart)!!.source())
                }
            }
            // The cursor is needed only for the display name, so it is closed before the request
            // is sent.
            close()
            MultipartBody.Part.createFormData("file", name, requestBody)
        }else{
            close()
            null
        }
    }
}

/**
 * This returns the last non-loopback IPv4 address found across all interfaces. It returns "" if
 * there is none, or if the interfaces can't be listed.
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
 * The type is picked by matching the class simple name. "Int" also matches Integer, while Long and
 * other types become String.
 */
fun convertDataType(s: Any): Any {
    var convert : Any = s
    return try {
       if((convert.javaClass.simpleName.contains("Int"))
           ||convert.javaClass.simpleName.contains("Double")){
            // A Double keeps its fraction: 3.0 prints as "3.0" and stays 3.0. Int 5 prints as "5"
            // and goes through 5.0 to 5.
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
        // If a numeric conversion fails, the value is returned unchanged.
        convert
    }
}

/**
 * This returns 0.0 for empty or non-numeric input. Null becomes "null", which fails to parse, so
 * it also gives 0.0.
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
 * Like parseDouble, this returns 0f for null, empty or non-numeric input.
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
