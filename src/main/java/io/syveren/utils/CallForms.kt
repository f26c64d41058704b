/*
 * Gives the helpers of this package their second calling form. Each extension here passes its
 * receiver as the first argument of the top-level function with the same name, and the six
 * functions at the end do the reverse for helpers written as extensions. None of these lines adds
 * logic. Default values declared here apply only to the form written here and are passed on
 * explicitly, so a change to a helper's parameters has to be repeated on its line here.
 */
package io.syveren.utils

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.server.ResultCode
import java.math.BigDecimal
import java.math.BigInteger
import org.json.JSONObject

// The callers reach the helpers of this package in two forms, `x.f(a)` and `f(x, a)`, for one
// function. Each line below gives a helper its other form and hands on to the written one; it lives
// in its own file because both forms of one helper have the same JVM signature.
// parseInt and parseBoolean take no default here, so that `parseInt(n)` with an Int inside a class
// still reaches parseInt(data) and is not read as this.parseInt(n).

fun Int.dpToPx() = dpToPx(this)
/**
 * Receiver form of the check that HostAction applies to a package name. The argument-less
 * isOhmyapp() that HostAction also calls cannot reach this line, because it has no String
 * receiver.
 */
fun String.isOhmyapp() = isOhmyapp(this)
/**
 * The parse helpers take a nullable receiver, so a raw map value such as item["x"] can be parsed
 * without a cast or a null check. The top-level function decides what null gives.
 */
fun Any?.parseDouble() = parseDouble(this)
fun Any?.parseBoolean() = parseBoolean(this)
fun Any?.parseInt() = parseInt(this)
fun Any?.parseBigDecimal() = parseBigDecimal(this)
fun Any?.parseBigInteger() = parseBigInteger(this)
/**
 * Unlike the parse helpers, this one needs a non-null receiver.
 */
fun Any.convertDataType() = convertDataType(this)
/**
 * A nullable receiver for the same reason as the parse helpers; the top-level getMap and getList
 * decide what null gives.
 */
fun Any?.getMap() = getMap(this)
fun Any?.getList() = getList(this)
fun String.correctStringNumber() = correctStringNumber(this)
fun String.getIcon() = getIcon(this)
fun String.getColor(context: Context) = getColor(this, context)
fun String.findBracketTextByPattern() = findBracketTextByPattern(this)
/**
 * The default "" is passed on explicitly, so the top-level function gets the same fallback whether
 * or not the caller supplies one. The same holds for dateFormat and timeFormat.
 */
fun String.stringDateFormat(format: String, default: String = "") = stringDateFormat(this, format, default)
fun String.dateFormat(format: String, default: String = "") = dateFormat(this, format, default)
fun String.timeFormat(format: String, default: String = "") = timeFormat(this, format, default)
fun String.setAlignFlexBoxLayout(viewManager: FlexboxLayoutManager) = setAlignFlexBoxLayout(this, viewManager)
fun Long.dateStr() = dateStr(this)
fun Long.dateStrForDot() = dateStrForDot(this)
/**
 * isRoomList defaults to false, so only callers that pass true get the room-list form of the time.
 */
fun Long.chatMessageTime(isRoomList: Boolean = false) = chatMessageTime(this, isRoomList)
/**
 * Without an explicit sysLocale this form always formats for "ko" and never reads the app's locale
 * setting; callers that want that locale must pass it. The BigInteger, Double and BigDecimal lines
 * below work the same way.
 */
fun Int.numberWithComma(sysLocale: String = "ko") = numberWithComma(this, sysLocale)
fun BigInteger.numberWithComma(sysLocale: String = "ko") = numberWithComma(this, sysLocale)
fun Double.numberWithCommaWithPoint(decimal: Int, sysLocale: String = "ko") = numberWithCommaWithPoint(this, decimal, sysLocale)
fun BigDecimal.numberWithCommaWithPoint(decimal: Int, sysLocale: String = "ko") = numberWithCommaWithPoint(this, decimal, sysLocale)
fun JSONObject.jsonObjectToMap() = jsonObjectToMap(this)
fun RecyclerView.removeItemDecoration() = removeItemDecoration(this)
/**
 * A nullable receiver, so a player field that is still null can be passed; the top-level function
 * decides what happens then. The release line below works the same way.
 */
fun MediaController?.pauseExoPlayer() = pauseExoPlayer(this)
fun MediaController?.releaseExoPlayer() = releaseExoPlayer(this)
fun Map<*, *>.setAppSetting() = setAppSetting(this)
fun Map<*, *>.setCommonSetting() = setCommonSetting(this)
fun Map<*, *>.setSocket() = setSocket(this)
/**
 * isFlex is false unless the caller asks for the flex layout.
 */
fun Map<*, *>.setRowStyle(view: View, viewBinding: String, context: Context, isFlex: Boolean = false) =
    setRowStyle(this, view, viewBinding, context, isFlex)
/**
 * Without data, the top-level function receives an empty map.
 */
fun Map<*, *>.setCardStyle(view: View, viewBinding: String, context: Context, data: Map<*, *> = mapOf<Any?, Any?>()) =
    setCardStyle(this, view, viewBinding, context, data)
/**
 * Each omitted document is a fresh empty map for each call. A call such as HostAction's
 * item["metaCode"].toString().actionDataReturn(itemData) therefore passes itemData and nothing
 * else.
 */
fun String.actionDataReturn(
    itemData: Map<*, *>,
    preDocument: Map<String, Any?> = LinkedHashMap(),
    inputData: Map<String, Any?> = LinkedHashMap(),
    aggregateData: Map<String, Any?> = LinkedHashMap<String, Any>(),
    postDocument: Map<String, Any?> = emptyMap()
) = actionDataReturn(this, itemData, preDocument, inputData, aggregateData, postDocument)
/**
 * HostAction uses the top-level form, dataReturn(itemData, path), with the same defaults: isReturn
 * false and empty maps for the rest.
 */
fun Any?.dataReturn(itemId: String, isReturn: Boolean = false, preDocument: Map<String, Any?> = mapOf(), inputData: Map<String, Any?> = mapOf(), aggregateData: Map<String, Any?> = mapOf(), postDocument: Map<String, Any?> = mapOf(), rootData: Map<String, Any?> = mapOf()) =
    dataReturn(this, itemId, isReturn, preDocument, inputData, aggregateData, postDocument, rootData)
/**
 * The receiver is the list of cases, and data is the map they are tested against.
 */
fun List<Map<*, *>>.switchCondition(data: Map<*, *>, preDocument: Map<String, Any?> = mapOf(), inputData: Map<String, Any?> = mapOf(), aggregateData: Map<String, Any?> = mapOf(), postDocument: Map<String, Any?> = mapOf()) =
    switchCondition(this, data, preDocument, inputData, aggregateData, postDocument)
fun Context.showToast(message: String, isShortToast: Boolean = false) = showToast(this, message, isShortToast)
/**
 * The button texts are read from the receiver's resources at the moment of the call, so they
 * follow that Context's configuration.
 */
fun Context.showAlertDialog(title: String?, message: String?, button: String = resources.getString(R.string.str_ok)) =
    showAlertDialog(this, title, message, button)
fun Context.showAlertDialogNoTitle(message: String?, button: String = resources.getString(R.string.str_ok)) =
    showAlertDialogNoTitle(this, message, button)
fun Context.showConfirmDialog(
    title: String?,
    message: String,
    positive: String = resources.getString(R.string.str_confirm_ok),
    negative: String = resources.getString(R.string.str_confirm_cancel),
    cancellable: Boolean = true
) = showConfirmDialog(this, title, message, positive, negative, cancellable)
/**
 * Unless the caller gives them, the button order is not reversed and both colours are null.
 */
fun Context.showConfirmCustomDialog(
    title: String?,
    message: String,
    positive: String = resources.getString(R.string.str_confirm_ok),
    negative: String = resources.getString(R.string.str_confirm_cancel),
    isReverse: Boolean = false,
    cancelColor: String? = null,
    okColor: String? = null
) = showConfirmCustomDialog(this, title, message, positive, negative, isReverse, cancelColor, okColor)
fun Context.updateUtil(disposable: AutoDisposable, metaCode: String, collectionName: String, documentJson: JSONObject, resultCode: Variable<ResultCode>) =
    updateUtil(this, disposable, metaCode, collectionName, documentJson, resultCode)

/**
 * From here the direction is reversed: these helpers are written as extensions elsewhere, and each
 * line gives the plain form. For example, toMapAny(x) is the same call as x.toMapAny().
 */
fun toMapAny(data: Any?) = data.toMapAny()
fun toMutableMapAny(data: Any?) = data.toMutableMapAny()
fun toJsonObject(data: Any?) = data.toJsonObject()
fun toListOfMaps(data: Any?) = data.toListOfMaps()
fun toListAny(data: Any?) = data.toListAny()
fun toMutableListOfMutableMap(data: Any?) = data.toMutableListOfMutableMap()
/**
 * The two View helpers follow the same pattern: the first argument becomes the receiver.
 */
fun applySystemBarInsets(view: View) = view.applySystemBarInsets()
fun limitLength(editText: EditText, maxLength: Int) = editText.limitLength(maxLength)
