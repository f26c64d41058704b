/*
 * Sends the app's server requests (meta, feed data, like and dislike records, update and create)
 * through HttpAppClient, and builds or normalizes the maps those requests carry. Each request
 * function reads the token, locale and user from App.appOptions. It subscribes on the io
 * scheduler, observes on the main thread, and ties the subscription to the caller's
 * AutoDisposable. On success it publishes the result into a Variable; on error it logs and shows a
 * server-error Toast. The four like/dislike functions all write into the shared getLike holder.
 * The helper functions turn meta definitions into request fields or aggregation pipelines by
 * resolving names against itemData and context maps.
 */
package io.syveren.utils

import android.content.Context
import android.util.Log
import android.widget.Toast
import io.syveren.App
import io.syveren.R
import io.syveren.model.FeedDataList
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.bson.Document
import org.json.JSONException
import org.json.JSONObject

/**
 * Read once when this file's top-level state is first initialized; createUtil and getImageSingle
 * use it, while the other functions read App.appOptions at each call.
 */
private val appOption = App.appOptions

/**
 * Shared result holder for like, disLike, hate and disHate, so a caller observing it sees
 * whichever of those responses arrived last; it starts as ResultCode(-99, "") until the first
 * response.
 */
var getLike = Variable(ResultCode(-99, ""))

/**
 * Fetches the meta definition for metaCode in the current sysLocale and publishes the returned
 * Document into getMetaData; a null sysLocale throws before any request is made.
 */
fun getMetaFormServerUtil(context: Context, disposable: AutoDisposable, metaCode: String, getMetaData: Variable<Document>) {
  // Work runs on the io scheduler and the callbacks on the main thread, so the Toast and set()
  // happen on the UI thread. On error the Variable keeps its previous value.
  HttpAppClient.appInstance.requestMeta(metaCode, appOption.sysLocale!!)
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .subscribeBy(
      onError = {
        Log.e("getMetaFormServerUtil", it.stackTraceToString())
        Toast.makeText(context, context.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
      },
      onSuccess = {
        getMetaData.set(it!!)
      }
    ).addTo(disposable)
}

/**
 * Loads feed documents into data, and may first call getMetaList when the server reports a meta
 * version different from the one stored in App.appOptions.
 */
fun getDataFromServerUtil(context: Context, disposable: AutoDisposable, metaCode: String, collectionName: String, documentJson: JSONObject, data: Variable<FeedDataList>, isLike: Boolean = false) {
  val eventFlow = HttpAppClient.appInstance
  val appOptions = App.appOptions
  // The ohmy token is used whenever isOhmyapp() is true; unlike the like functions, ohmyServiceUrl
  // is not consulted here.
  val token = if (isOhmyapp())
    appOptions.ohmyToken
  else
    appOptions.token

  // Three request shapes are possible: token present and isLike true gives the like-filter
  // request; token present otherwise gives the authenticated request; a blank token gives the
  // anonymous request, with isLike ignored. A null token throws here.
  val requestData =
    if (token!!.isNotBlank())
      if (isLike)
        eventFlow.requestFeedDataForLikeFilter("Bearer " + token, metaCode, collectionName, documentJson, appOptions.sysLocale!!)
      else
        eventFlow.requestFeedData("Bearer " + token, metaCode, collectionName, documentJson, appOptions.sysLocale!!)
    else
      eventFlow.requestFeedData(metaCode, collectionName, documentJson, appOptions.sysLocale!!)

  requestData.observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .subscribeBy(
      onError = {
        Log.e("getDataFromServerUtil", it.stackTraceToString())
        Toast.makeText(context, context.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
      },
      onSuccess = {
        if (appOptions.metaVersion!!.isNotBlank() && appOptions.metaVersion!! == it.metaVersion.toString()) {
          // The stored version is non-blank and equals the response's version, so the data is
          // published without refreshing meta.
          data.set(it!!)
        } else {
          // Stored "3" and response "4": the stored version becomes "4", getMetaList is called,
          // and data is set. The next response with "4" takes the first branch. A response with no
          // version leaves the stored value unchanged.
          it.metaVersion?.let { version -> appOptions.metaVersion = version }
          getMetaList()
          data.set(it!!)
        }
      }
    ).addTo(disposable)
}

/**
 * Posts a "like" record for documentId by the current user to the "_docTimeline" collection, and
 * publishes the server's ResultCode into getLike.
 */
fun like(metaCode: String, collectionName: String, documentId: JSONObject, disposable: AutoDisposable, context: Context) {
  val appOptions = App.appOptions

  val userInfo: JSONObject
  val token: String?
  val value: String
  // The ohmy token and user are used only when isOhmyapp() is true and ohmyServiceUrl is blank;
  // every other case uses the regular token and userInfo. ohmyServiceUrl is only read in ohmy
  // mode.
  if (isOhmyapp() && appOptions.ohmyServiceUrl!!.isBlank()) {
    userInfo = appOptions.ohmyUserInfo.toJsonObject()
    token = appOptions.ohmyToken
    // The user object must hold "_id" as an object with "$oid", or getJSONObject/getString throw
    // JSONException. For example, {"_id":{"$oid":"a1"}} gives value "a1".
    value = userInfo.getJSONObject("_id").getString("\$oid")
  } else {
    userInfo = appOptions.userInfo.toJsonObject()
    token = appOptions.token
    value = userInfo.getJSONObject("_id").getString("\$oid")
  }

  // The same six field/value pairs as the body, each built with the "eq" operator by
  // mapOfLikeFilterData.
  val filters = listOf(
    mapOfLikeFilterData("eq", "metaCode", metaCode),
    mapOfLikeFilterData("eq", "collectionName", collectionName),
    mapOfLikeFilterData("eq", "documentId", documentId),
    mapOfLikeFilterData("eq", "component", "_like"),
    mapOfLikeFilterData("eq", "type", "like"),
    mapOfLikeFilterData("eq", "value", value)
  )

  // Combines the record fields, the full user object under "json", and the filters into one JSON
  // body.
  val data = JSONObject(mapOf(
    "metaCode" to metaCode,
    "collectionName" to collectionName,
    "documentId" to documentId,
    "component" to "_like",
    "type" to "like",
    "value" to value,
    "json" to userInfo,
    "filters" to filters
  ))

  // "_docTimeline" is passed as both the meta code and the collection; metaCode and collectionName
  // travel only inside the body.
  HttpAppClient.appInstance.requestLike("Bearer " + token, "_docTimeline", "_docTimeline", data, appOptions.sysLocale!!)
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .subscribeBy(
      onError = {
        Log.e("like", it.stackTraceToString())
        Toast.makeText(context, context.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
      },
      onSuccess = {
        getLike.set(it!!)
      }
    ).addTo(disposable)
}

/**
 * Sends a removal request for the current user's "like" record on documentId, using
 * requestDisLike, and publishes the result into getLike.
 */
fun disLike(metaCode: String, collectionName: String, documentId: JSONObject, disposable: AutoDisposable, context: Context) {
  val appOptions = App.appOptions

  // Same selection as in like, but both tokens are forced non-null with !!, so a missing token
  // throws before any request is sent.
  val token =
    if (isOhmyapp())
      if (appOptions.ohmyServiceUrl!!.isBlank())
        appOptions.ohmyToken!!
      else
        appOptions.token!!
    else
      appOptions.token!!

  // In ohmyapp mode, the ohmy user is used only when ohmyServiceUrl is blank.
  val userInfo =
    if (isOhmyapp())
      if (appOptions.ohmyServiceUrl!!.isBlank())
        appOptions.ohmyUserInfo
      else
        appOptions.userInfo
    else
      appOptions.userInfo

  // The user's "_id.$oid" identifies whose record the filters match.
  val value = userInfo.toJsonObject().getJSONObject("_id").getString("\$oid")

  // Five filters, without metaCode, unlike the six used by like, hate and disHate.
  val filters = listOf(
    mapOfLikeFilterData("eq", "collectionName", collectionName),
    mapOfLikeFilterData("eq", "documentId", documentId),
    mapOfLikeFilterData("eq", "component", "_like"),
    mapOfLikeFilterData("eq", "type", "like"),
    mapOfLikeFilterData("eq", "value", value)
  )

  // The body carries only the filters; no record fields are sent for a removal.
  val data = JSONObject(mapOf(
    "filters" to filters
  ))

  HttpAppClient.appInstance.requestDisLike("Bearer " + token, "_docTimeline", "_docTimeline", data, appOptions.sysLocale!!)
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .subscribeBy(
      onError = {
        Log.e("disLike", it.stackTraceToString())
        Toast.makeText(context, context.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
      },
      onSuccess = {
        getLike.set(it!!)
      }
    ).addTo(disposable)
}

/**
 * Posts a "dislike" record through the same requestLike call as like, with the same token and user
 * selection; only type changes to "dislike". The result also goes to getLike.
 */
@Throws(JSONException::class)
fun hate(metaCode: String, collectionName: String, documentId: JSONObject, disposable: AutoDisposable, context: Context) {
  val appOptions = App.appOptions

  val token =
    if (isOhmyapp())
      if (appOptions.ohmyServiceUrl!!.isBlank())
        appOptions.ohmyToken
      else
        appOptions.token
    else
      appOptions.token

  val userInfo =
    if (isOhmyapp())
      if (appOptions.ohmyServiceUrl!!.isBlank())
        appOptions.ohmyUserInfo
      else
        appOptions.userInfo
    else
      appOptions.userInfo

  // JSONException is declared because a user object lacking "_id" or "$oid" makes this line throw.
  val value = userInfo.toJsonObject().getJSONObject("_id").getString("\$oid")

  val filters = listOf(
    mapOfLikeFilterData("eq", "metaCode", metaCode),
    mapOfLikeFilterData("eq", "collectionName", collectionName),
    mapOfLikeFilterData("eq", "documentId", documentId),
    mapOfLikeFilterData("eq", "component", "_like"),
    mapOfLikeFilterData("eq", "type", "dislike"),
    mapOfLikeFilterData("eq", "value", value)
  )

  val data = JSONObject(mapOf(
    "metaCode" to metaCode,
    "collectionName" to collectionName,
    "documentId" to documentId,
    "component" to "_like",
    "type" to "dislike",
    "value" to value,
    "json" to userInfo.toJsonObject(),
    "filters" to filters
  ))

  // The token here may be null, since, unlike disLike, it is not forced with !!.
  HttpAppClient.appInstance.requestLike("Bearer " + token, "_docTimeline", "_docTimeline", data, appOptions.sysLocale!!)
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .subscribeBy(
      onError = {
        Log.e("hate", it.stackTraceToString())
        Toast.makeText(context, context.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
      },
      onSuccess = {
        getLike.set(it!!)
      }
    ).addTo(disposable)
}

/**
 * Removal counterpart of hate: it sends six filters, including metaCode and type "dislike", to
 * requestDisLike and publishes the result into getLike.
 */
@Throws(JSONException::class)
fun disHate(metaCode: String, collectionName: String, documentId: JSONObject, disposable: AutoDisposable, context: Context) {
  val appOptions = App.appOptions

  val token =
    if (isOhmyapp())
      if (appOptions.ohmyServiceUrl!!.isBlank())
        appOptions.ohmyToken
      else
        appOptions.token
    else
      appOptions.token

  val userInfo =
    if (isOhmyapp())
      if (appOptions.ohmyServiceUrl!!.isBlank())
        appOptions.ohmyUserInfo
      else
        appOptions.userInfo
    else
      appOptions.userInfo

  val value = userInfo.toJsonObject().getJSONObject("_id").getString("\$oid")

  val filters = listOf(
    mapOfLikeFilterData("eq", "metaCode", metaCode),
    mapOfLikeFilterData("eq", "collectionName", collectionName),
    mapOfLikeFilterData("eq", "documentId", documentId),
    mapOfLikeFilterData("eq", "component", "_like"),
    mapOfLikeFilterData("eq", "type", "dislike"),
    mapOfLikeFilterData("eq", "value", value),
  )

  val data = JSONObject(mapOf(
    "filters" to filters
  ))

  HttpAppClient.appInstance.requestDisLike("Bearer " + token, "_docTimeline", "_docTimeline", data, appOptions.sysLocale!!)
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .subscribeBy(
      onError = {
        Log.e("disHate", it.stackTraceToString())
        Toast.makeText(context, context.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
      },
      onSuccess = {
        getLike.set(it!!)
      }
    ).addTo(disposable)
}

/**
 * Sends documentJson as an update and publishes the returned ResultCode into resultCode.
 */
fun updateUtil(context: Context, disposable: AutoDisposable, metaCode: String, collectionName: String, documentJson: JSONObject, resultCode: Variable<ResultCode>) {
  val eventFlow = HttpAppClient.appInstance
  val appOptions = App.appOptions
  val token = if (isOhmyapp()) appOptions.ohmyToken else appOptions.token
  val httpRequest =
    if (token!!.isEmpty())
      eventFlow.requestUpdate(metaCode, collectionName, documentJson, appOptions.sysLocale!!)
    else
      eventFlow.requestUpdate("Bearer " + token, metaCode, collectionName, documentJson, appOptions.sysLocale!!)

  httpRequest.observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .subscribeBy(
      onError = {
        Log.e("updateUtil", it.stackTraceToString())
        Toast.makeText(context, context.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
      },
      onSuccess = {
        resultCode.set(it!!)
      }
    ).addTo(disposable)
}

/**
 * Sends documentJson as a create request, always with a Bearer header, and publishes the result
 * into resultCode.
 */
fun createUtil(context: Context, disposable: AutoDisposable, metaCode: String, collectionName: String, documentJson: JSONObject, resultCode: Variable<ResultCode>) {
  val httpRequest = HttpAppClient.appInstance
  val token = if (isOhmyapp()) appOption.ohmyToken else appOption.token

  // In preview mode nothing is sent and success is reported right away
  if (isOhmyapp() && appOption.isPreview!!){
    resultCode.set(ResultCode(1,""))
  } else {
    httpRequest.requestCreate("Bearer " + token, metaCode, collectionName, documentJson, appOption.sysLocale!!)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .unsubscribeOn(Schedulers.io())
      .subscribeBy(
        onError = {
          Log.e("createUtil", it.stackTraceToString())
          Toast.makeText(context, context.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        },
        onSuccess = {
          resultCode.set(it!!)
        }
      ).addTo(disposable)
  }
}

// Prefixes field names and string values with "$" so they can be used in aggregation expressions
fun addDollarSign(item: Any?, preDocument: Map<String, Any?> = emptyMap(), inputData: Map<String, Any?> = emptyMap(), aggregateData: Map<String, Any?> = emptyMap(), postDocument: Map<String, Any?> = emptyMap()): Any? {
  // Dispatches on the runtime class's simple name. Strings are rewritten, types whose name
  // contains "Map" or "List" are rebuilt recursively, and anything else is returned as is.
  // Recursive calls pass only the element, so nested levels use empty context maps.
  return when {
    item == null -> null
    item::class.java.simpleName == String::class.java.simpleName -> {
      if (item.toString().contains("userInfo")) {
        // A string containing "userInfo" is resolved with dataReturn against preDocument. A result
        // whose string form is blank yields an empty list instead of a string.
        return if (dataReturn(preDocument, item.toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument).toString().isNotBlank()) {
          dataReturn(preDocument, item.toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument)
        } else
          emptyList<Any>()
      } else if (item.toString().contains("?")) {
        // A "?" suppresses the prefix and removes every question mark: "name?" becomes "name".
        item.toString().replace("?", "")
      } else if (item.toString() == "if" || item.toString() == "else" || item.toString() == "then") {
        // nothing to do
        item.toString()
      } else {
        // Replacing the whole string with itself prefixed is the same as prepending "$": "qty"
        // becomes "$qty".
        item.toString().replace(item.toString(), "\$$item")
      }
    }
    // A new map is built, so the input is not modified. {"total": "amount"} becomes {"$total":
    // "$amount"}, and {"if": "x"} becomes {"if": "$x"}.
    item::class.java.simpleName.contains("Map") -> (item as MutableMap<String, Any?>)
      .map { (key, value) ->
        if (key == "if" || key == "else" || key == "then")
          key to addDollarSign(value)
        else
          key.replace(key, "\$$key") to addDollarSign(value)
      }
      .toMap(mutableMapOf())

    // Each element is converted without the context maps.
    item::class.java.simpleName.contains("List") -> (item as List<Any?>).map { addDollarSign(it) }
    else -> item
  }
}

/**
 * Builds a request document from item["documentJson"], resolving each named source against
 * itemData. Without that key the result is an empty map.
 */
fun eventFlowDocument(item: Map<*, *>, itemData: Map<*, *>, preDocument: Map<String, Any?> = emptyMap(), inputData: Map<String, Any?> = emptyMap(), aggregateData: Map<String, Any?> = emptyMap(), postDocument: Map<String, Any?> = emptyMap()): Map<String, Any?> {
  val appOptions = App.appOptions
  // A token is required; a missing one throws here
  val token = if (isOhmyapp()) appOptions.ohmyToken!! else appOptions.token!!
  val data = mutableMapOf<String, Any?>()
  if (item.containsKey("documentJson")) {
    (item["documentJson"] as Map<Any, Any?>).map {
      try {
        // Sources are checked in order: "currentTime", then a dotted path, then any name
        // containing "document" (the whole itemData), then an itemData key, else the literal. Any
        // exception discards this entry's map and falls to the catch. With itemData
        // {"_id":{"$oid":"x1"}}, {"owner":"_id","note":"hi"} gives {"owner":"x1","note":"hi"}.
        data[it.key.toString()] = (it.value as Map<Any, Any?>).map { entry ->
          entry.key.toString() to when {
            // Local time with no zone or fraction, to the second.
            entry.value.toString() == "currentTime" -> LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
            entry.value.toString().contains(".") -> dataReturn(itemData, entry.value.toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument)
            entry.value.toString().contains("document") -> itemData
            itemData.containsKey(entry.value.toString()) -> (if (entry.value.toString().contains("_id")) (itemData[entry.value] as Map<Any, Any?>)["\$oid"].toString() else itemData[entry.value]) as Any
            else -> entry.value as Any
          }
        }.toMap(mutableMapOf())
      } catch (e: Exception) {
        // Used when the entry's value is not itself a map, so the value is resolved as one source.
        // For example, "owner": "_id" gives the raw "$oid" of itemData["_id"].
        data[it.key.toString()] = it.value?.let { value ->
          when {
            value::class.java.simpleName.contains(String::class.java.simpleName) && value.toString().contains(".") -> dataReturn(itemData, value.toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument)
            itemData.containsKey(value.toString()) -> {
              if (value.toString().contains("_id")) {
                (itemData[value] as Map<Any, Any?>)["\$oid"]
              } else
                itemData[value].toString()
            }
            // The name contains "_id" but is not a key in itemData; the cast of the missing value
            // fails, so the error is logged and the field is set to null.
            value.toString().contains("_id") -> {
              try {
                (itemData[value] as Map<Any, Any?>)["\$oid"].toString()
              } catch (e: Exception) {
                Log.e("OhmyMultiBasicFragment", e.stackTraceToString())
                null
              }
            }
            else -> value
          }
        }

      }
    }
  }
  return data
}

// Builds an aggregation pipeline ($match, $group, $project) from a count-by meta definition
fun countByMetaDocument(countByMeta: Map<*, *>, preDocument: Map<String, Any?> = emptyMap(), inputData: Map<String, Any?> = emptyMap(), itemData: Map<String, Any?> = emptyMap(), aggregateData: Map<String, Any?> = emptyMap(), findByMeta: String = "", postDocument: Map<String, Any?> = emptyMap()): JSONObject {
  // Each stage list is filled from options and added to the pipeline only if non-empty.
  val matchMapList = mutableListOf<Map<*, *>>()
  val groupMapList = mutableMapOf<String, Any>()
  var projectMapList = mutableMapOf<String, Any?>()

  @Suppress("UNCHECKED_CAST")
  if (countByMeta.containsKey("options")) {
    val options = countByMeta["options"] as Map<String, Any>
    if (options.containsKey("filter"))
      matchMapList.addAll(ohmyFilterUtil(itemData = itemData, inputData = inputData, preDocument = preDocument, postDocument = postDocument, filter = options["filter"].toListOfMaps(), findByMeta = findByMeta))
    if (options.containsKey("group")) {
      val group = options["group"] as MutableMap<String, Any>
      if (group.containsKey("_id"))
        // {"_id": {"id": "category"}} gives {"_id": {"id": "$category"}}; a null _id gives {"id":
        // null}.
        group["_id"].let {
          val idData = it?.let { id -> (id as MutableMap<String, Any>).get("id").toString() }
          if (idData == null)
            groupMapList["_id"] = mapOf("id" to null)
          else
            groupMapList["_id"] = mapOf("id" to idData.let { id -> id.replace(id, "$$id") })
        }

      // Fields of the group entry named by countByMeta["key"] get a "$" prefix on names and on
      // string values. With key "count", {"count": {"sum": 1}} gives {"count": {"$sum": 1}}.
      if (group.containsKey(countByMeta["key"])) {

        val groupTemp = group[countByMeta["key"]] as MutableMap<String, Any?>
        groupMapList[countByMeta["key"].toString()] = mutableMapOf<String, Any>()
        groupTemp.map {
          (groupMapList[countByMeta["key"].toString()] as MutableMap<String, Any?>)[it.key.let { key -> key.replace(key, "$$key") }] = it.value?.let { value ->
            if (value::class.java.simpleName.contains(String::class.java.simpleName))
              value.toString().replace(value.toString(), "$$value")
            else
              value
          }
        }
      }
    }
    if (options.containsKey("project")) {
      val project = options["project"] as MutableMap<String, Any>
      if (project.containsKey(countByMeta["key"])) {
        // Here the item is a map, so the context maps are not used by the nested conversions; they
        // matter only when project[title] below is a plain string.
        val itemTemp = addDollarSign(project[countByMeta["key"]] as MutableMap<String, Any?>, preDocument, inputData, aggregateData, postDocument)!!
        projectMapList[countByMeta["key"].toString()] = itemTemp
      }
      if (countByMeta.containsKey("title") && project.containsKey(countByMeta["title"])) {
        val itemTemp = addDollarSign(project[countByMeta["title"]]!!, preDocument, inputData, aggregateData, postDocument)!!
        projectMapList[countByMeta["title"].toString()] = itemTemp
      }
    }
  }
  val aggregateMapList = mutableMapOf<String, Any>()
  if (matchMapList.isNotEmpty()) {
    // All filters are combined under one $and.
    aggregateMapList["\$match"] = mapOf("\$and" to matchMapList)
  }
  if (groupMapList.isNotEmpty()) aggregateMapList["\$group"] = groupMapList
  if (projectMapList.isNotEmpty()) aggregateMapList["\$project"] = projectMapList

  // The stages are returned as keys of a single map under "pipeline", not as an array.
  return JSONObject(mapOf(
    "pipeline" to aggregateMapList
  ))
}

/**
 * Resolves an image reference from document into a string: a dotted itemId is a path, a plain
 * itemId a key, and any other value falls back to defaultImage.
 */
fun getImageSingle(defaultImage: String, itemId: String, document: Map<String, Any?> = emptyMap(), preDocument: Map<String, Any?> = emptyMap(), inputData: Map<String, Any?> = emptyMap(), postDocument: Map<String, Any?> = emptyMap()): String {
  val imageValue: Any? = try {
    if (itemId.contains(".")) {
      dataReturn(document, itemId, preDocument = preDocument, inputData = inputData, postDocument = postDocument)
    } else if (document.containsKey(itemId))
      document[itemId]
    else
      defaultImage
  } catch (e: Exception) {
    // Any lookup exception falls back to the app's default user image, not to defaultImage.
    appOption.defaultUserImage.toString()
  }

  return when {
    // Matches only Gson's LinkedTreeMap by name; other map types fall to toString in the last
    // branch.
    imageValue!!::class.java.simpleName.contains("LinkedTreeMap") -> {
      if ((imageValue as Map<String, Any?>).containsKey("webPath"))
        imageValue["webPath"].toString()
      else
        imageValue.toString()
    }

    imageValue::class.java.simpleName.contains("List") -> {
      // An empty list is no image, so it falls back to defaultImage as a missing key does.
      if ((imageValue as List<Map<String, Any>>).isEmpty())
        defaultImage
      else if (imageValue[0].containsKey("path"))
        // Only the first element is used: [{"path": "/a.png"}, …] gives "/a.png".
        imageValue[0]["path"].toString()
      else
        imageValue.toString()
    }

    else -> imageValue.toString()
  }
}

// Recursively copies the data, replacing extended-JSON {"$numberLong": ...} wrappers by their string value
fun dataVerification(data: Any?): Any? {
  // Lists and maps are rebuilt with string keys; other values pass through unchanged.
  return when (data) {
    is List<*> -> {
      data.map {
        dataVerification(it)
      }
    }

    is Map<*, *> -> {
      mutableMapOf<String, Any?>().let { dataMap ->
        data.forEach {
          if (it.key == "\$numberLong")
            // This return leaves the current call of dataVerification, so the whole map is
            // replaced even if it has other keys: {"n": {"$numberLong": "42"}} gives {"n": "42"}.
            return it.value.toString()
          else {
            dataMap[it.key.toString()] = dataVerification(it.value)
          }
        }
        dataMap
      }
    }

    else -> data
  }
}

/**
 * Compares the number with its Int truncation: 3.0 is true, 3.5 is false. Beyond the Int range
 * toInt saturates, so 3e10 is false; NaN is also false.
 */
fun isZeroDecimalPlace(number: Double): Boolean {
  return number == number.toInt().toDouble()
}
