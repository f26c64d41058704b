package io.syveren.utils

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import io.syveren.ALL_DISMISS_CODE
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.TAB_CHANGE_CODE
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.model.DocumentObject
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.OhmyVideoFullScreenActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.webview.WebViewActivity
import org.json.JSONObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/*
 * What the row hosts (OhmyMultiBasicFragment, OhmyDetailActivity, OhmyCrudActivity) do alike for
 * their rows' callbacks and for the results of the screens their actions start.
 */

/** Runs one aggregate request through an ApiViewModel and hands its first document on. */
fun LifecycleOwner.fetchFirst(context: Context, api: ApiModel, onResult: (Map<*, *>?) -> Unit) {
    val model = ApiViewModel()
    model.getData.observe(this) { if (it != null) onResult((it["data"] as? List<*>)?.firstOrNull() as? Map<*, *>) }
    model.loadError.observe(this) { if (!it.isNullOrEmpty()) Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    model.fetchData(api)
}

/** A count row: the count its countByMeta query returns (0 without one), also kept in the row as returnCount. */
fun LifecycleOwner.loadCount(context: Context, item: MutableMap<String, Any>, preDocument: Map<String, Any?>, inputData: Map<String, Any?>, itemData: Map<String, Any?>, findByMeta: String = "", postDocument: Map<String, Any?> = emptyMap(), onCount: (Double) -> Unit) {
    val countByMeta = item["countByMeta"] as Map<*, *>
    val doc = countByMetaDocument(countByMeta, preDocument, inputData, itemData, findByMeta = findByMeta, postDocument = postDocument)
    fetchFirst(context, ApiModel(apiType = ApiType.aggregateForTableWithDocTimeline, collectionName = countByMeta["collection"].toString(), documentJson = doc)) { first ->
        val count = first?.get(countByMeta["key"].toString())?.toString()?.toDoubleOrNull() ?: 0.0
        item["returnCount"] = count
        onCount(count)
    }
}

/** A data row: the first document its dataByMeta selects (options.filter, options.order), an empty map without one. */
fun LifecycleOwner.loadDataByMeta(context: Context, item: Map<String, Any>, itemData: Map<String, Any?>, inputData: Map<String, Any?>, preDocument: Map<String, Any?>, onDocument: (Map<*, *>) -> Unit) {
    val dataByMeta = item["dataByMeta"] as Map<*, *>
    val options = dataByMeta["options"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
    val pipeline = mutableMapOf<String, Any>("\$limit" to 1)
    if (options.containsKey("filter")) {
        val filter = ohmyFilterUtil(itemData = itemData, inputData = inputData, preDocument = preDocument, filter = toListOfMaps(options["filter"]))
        if (filter.isNotEmpty()) pipeline["\$match"] = mapOf("\$and" to filter)
    }
    val sort = orderSort(options["order"] as? List<*>)
    if (sort.isNotEmpty()) pipeline["\$sort"] = sort
    fetchFirst(context, ApiModel(ApiType.aggregateForTableWithDocTimeline, dataByMeta["metaCode"]?.toString(), dataByMeta["collection"].toString(), documentJson = JSONObject(mapOf("pipeline" to pipeline)))) { doc ->
        onDocument(doc ?: mapOf<String, Any?>())
    }
}

/** An order list ({id, method} items) as a \$sort stage: asc 1, desc -1, other methods left out. */
fun orderSort(orders: List<*>?): Map<String, Int> = orders.orEmpty().filterIsInstance<Map<*, *>>()
    .filter { it["method"] == "asc" || it["method"] == "desc" }
    .associate { it["id"].toString() to if (it["method"] == "asc") 1 else -1 }

/** Date, time and datetime rows: the platform pickers; the picked value in the row's own format. */
fun pickDateTime(context: Context, dateTimeType: String, onPicked: (String) -> Unit) {
    val now = LocalDateTime.now()
    val setTime = { date: LocalDate ->
        TimePickerDialog(context, { _, hour, minute ->
            val time = LocalTime.of(hour, minute)
            onPicked(if (dateTimeType == "time") time.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
            else LocalDateTime.of(date, time).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        }, now.hour, now.minute, true).show()
    }
    if (dateTimeType == "time") {
        setTime(now.toLocalDate())
    } else {
        DatePickerDialog(context, { _, year, month, day ->
            val date = LocalDate.of(year, month + 1, day)
            if (dateTimeType == "datetime") setTime(date) else onPicked(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
        }, now.year, now.monthValue - 1, now.dayOfMonth).show()
    }
}

/** A link: the app's web view (the host starts it through [openWebView], for its result) or an outside app; a URL none can open gives [onError]. */
fun openLink(activity: Activity, url: String, isLinkWebview: Boolean, openWebView: (Intent) -> Unit, onError: (String) -> Unit) {
    try {
        if (isLinkWebview) openWebView(Intent(activity, WebViewActivity::class.java).putExtra("url", url))
        else activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(if (!url.contains("http")) "http://$url" else url)))
    } catch (e: Exception) {
        onError(activity.resources.getString(R.string.msg_error_url))
    }
}

/** A video row's full-screen button: the clip goes on from where the row's player stands. */
fun videoFullScreen(context: Context, url: String, timeMs: Long, isPlaying: Boolean): Intent =
    Intent(context, OhmyVideoFullScreenActivity::class.java).putExtra("url", url).putExtra("positionMs", timeMs).putExtra("isPlaying", isPlaying)

/** A map row asks for the location permission; true when it is held already, so the rows can redraw with it. */
fun askLocation(activity: Activity): Boolean {
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 10)
    return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}

/**
 * Result 4000 (a rewarded ad earned, a screen dismissed with a follow-up): the input and post data
 * that screen staged in DocumentObject come back into the host's maps, and the returned action runs
 * with its itemData (else DocumentObject.data). False for any other result.
 */
@Suppress("UNCHECKED_CAST")
fun actionResult(result: ActivityResult, inputData: MutableMap<String, *>, postDocument: MutableMap<String, Any?>, run: (Map<*, *>, MutableMap<String, Any?>) -> Unit): Boolean {
    if (result.resultCode != DISMISS_CODE) return false
    (inputData as MutableMap<String, Any?>).putAll(DocumentObject.inputData.filterValues { it != null })
    DocumentObject.inputData.clear()
    postDocument.putAll(DocumentObject.postDocument)
    DocumentObject.postDocument.clear()
    val data = result.data ?: return true
    if (data.hasExtra("action")) {
        val itemData = data.getSerializableExtra("itemData") as? MutableMap<String, Any?> ?: DocumentObject.data
        run(data.getSerializableExtra("action") as Map<*, *>, itemData)
    }
    return true
}

/**
 * Results 8000 (switch to the tab tabIndex, running its action there) and 9000 (close back to the
 * main screen, which runs the returned action): the main screen acts on them; any other screen
 * hands the result, with its action and itemData, on to its own caller and closes. False for any
 * other result.
 */
@Suppress("UNCHECKED_CAST")
fun passResult(activity: Activity, result: ActivityResult, run: (Map<*, *>, MutableMap<String, Any?>) -> Unit): Boolean {
    if (result.resultCode != TAB_CHANGE_CODE && result.resultCode != ALL_DISMISS_CODE) return false
    val data = result.data ?: Intent()
    val action = data.getSerializableExtra("action") as? Map<*, *>
    val itemData = data.getSerializableExtra("itemData") as? MutableMap<String, Any?> ?: mutableMapOf()
    val index = data.getIntExtra("tabIndex", 0)
    when {
        result.resultCode == TAB_CHANGE_CODE && !data.hasExtra("tabIndex") -> {}
        result.resultCode == TAB_CHANGE_CODE && activity is OhmyappMainActivity -> activity.replaceFragment(index, action ?: emptyMap<Any, Any>(), itemData)
        result.resultCode == TAB_CHANGE_CODE && activity is MainActivity -> activity.replaceFragment(index, action ?: emptyMap<Any, Any>(), itemData)
        activity is MainActivity || activity is OhmyappMainActivity -> action?.let { run(it, itemData) }
        else -> {
            activity.intent.putExtras(data)
            activity.setResult(result.resultCode, activity.intent)
            activity.finish()
        }
    }
    return true
}
