/*
 * Gathers app-wide helpers: top-level mutable state shared through globals (a push counter, socket
 * text, the chat listener, reply settings), styled dialogs returned as RxJava Singles, activity
 * window and toolbar setup, Korean-style number formatting, name masking and ID generation. Each
 * of the four dialog wrappers passes its arguments to callDialog, which builds the view, styles it
 * from App.appOptions and resolves the Single with the user's choice. WebsocketConnection returns
 * nothing; it stores its listener in WebSocketChat, so other code must read that global after
 * calling it.
 */
package io.syveren.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.BUTTON_SKIP_DURATION
import io.syveren.R
import io.syveren.databinding.DialogBinding
import io.syveren.databinding.LayoutToolbarBinding
import io.syveren.rx.Variable
import io.syveren.ui.ohmyapp.chat.OhmyChatListener
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

var livePushCount: Variable<Int> = Variable(0)
var responseSocketText: Variable<String> = Variable("")
var WebSocketChat: OhmyChatListener? = null
var WebSoeketInfo: JSONObject? = JSONObject()

var replySort: List<Map<*, *>>? = java.util.ArrayList()
var replyMaxLength: Int = 500

/**
 * Unchecked cast: a null or a non-map value throws here rather than returning an empty map.
 */
fun getMap(data: Any?): Map<*, *> {
    return data as MutableMap<*, *>
}

/**
 * Only the outer list type is checked at runtime; a list holding non-map elements fails later,
 * when an element is read as a map.
 */
fun getList(data: Any?): List<Map<*, *>> {
    return data as MutableList<MutableMap<*, *>>
}

var defaultX: Double = 126.9783785
var defaultY: Double = 37.5666612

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
    // Single.create runs this block on every subscription, so each subscriber gets its own new
    // dialog, and nothing appears until someone subscribes.
    return Single.create { emitter ->
        val appOptions = App.appOptions

        val dialog = object : AlertDialog(context) {}
        val view = LayoutInflater.from(context).inflate(R.layout.dialog, null)
        val binding = DialogBinding.bind(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.tvDialogMessage.text = message
        // Default labels are set first and replaced below when btnOk or btnCancel is given; a null
        // label hides that button.
        binding.btnOk.text = context.resources.getString(R.string.str_ok)
        binding.btnCancel.text = context.resources.getString(R.string.str_cancel)
        if (title != null) binding.tbDialogTitle.text = title else binding.tbDialogTitle.visibility =
            View.GONE

        if (btnOk != null) binding.btnOk.text = btnOk else binding.btnOk.visibility = View.GONE
        if (btnCancel != null) binding.btnCancel.text = btnCancel else binding.btnCancel.visibility =
            View.GONE



        binding.tbDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        binding.tbDialogTitle.typeface = context.resources.getFont(R.font.pretendard_bold)
        // Color.parseColor throws IllegalArgumentException on a malformed color string, and
        // appOptions supplies every color not passed by the caller.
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
            // isReverse swaps the color roles: normally cancel gets baseM1 and OK gets main;
            // reversed, cancel gets main and OK gets baseM1.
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

        // OK emits !isReverse, so it gives true normally and false when reversed; cancel and back
        // both emit isReverse, the opposite value.
        binding.btnOk.setOnClickListener {
            emitter.onSuccess(!isReverse)
            dialog.dismiss()
        }
        binding.btnCancel.setOnClickListener{
            emitter.onSuccess(isReverse)
            dialog.dismiss()
        }
        // Runs on back press or outside touch, and only when cancellable is true; it counts as a
        // cancel.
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
    val loginUserId = getLoginUserId()
    // The user id is read from the "$oid" key of the login JSON; getString throws JSONException
    // when that key is absent.
    val user3ObjectId: String = loginUserId.getString("\$oid")
    WebSocketChat = OhmyChatListener(user3ObjectId)

    // Connection() is called on the listener just stored, so WebSocketChat is already set when it
    // runs.
    WebSocketChat!!.Connection()
}

fun showAlertDialog(
    context: Context,
    title: String?,
    message: String?,
    button: String = context.resources.getString(R.string.str_ok)
): Single<Boolean> {
    return callDialog(context, title, message, button, null)
}

fun showAlertDialogNoTitle(
    context: Context,
    message: String?,
    button: String = context.resources.getString(R.string.str_ok)
): Single<Boolean> {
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
    // cancellable is passed by name because isReverse and the color parameters in between keep
    // their defaults.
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
    // Here cancellable keeps its default of true, so back and outside touch always cancel these
    // dialogs.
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
 * Without isShortToast the toast uses LENGTH_LONG.
 */
fun showToast(context: Context, message: String, isShortToast: Boolean = false) {
    val toast = Toast.makeText(
        context, message, if (isShortToast) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
    )
    toast.show()
}

fun AppCompatActivity.initActivityBinding(
    fullScreen: Boolean = false,
    hasToolbar: Boolean = true,
    toolbarBinding: LayoutToolbarBinding = LayoutToolbarBinding.inflate(layoutInflater)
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
        // The !! throws if appOptions.bg is null, and parseColor throws on a malformed value.
        statusBarColor = Color.parseColor(appOptions.bg!!)
    }


    // throttleFirst ignores taps that come within BUTTON_SKIP_DURATION milliseconds of an accepted
    // tap, so a double tap triggers onBackPressed only once.
    if (hasToolbar) toolbarBinding.btnBack.clicks().throttleFirst(
        BUTTON_SKIP_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
    ).observeOn(AndroidSchedulers.mainThread()).subscribe {
        this.onBackPressed()
    }
}

fun numberWithComma(num: Int, sysLocale: String = "ko"): String {
    var df: DecimalFormat
    // The when has only an else branch, so every sysLocale value gets Korean symbols; for example,
    // 1234567 gives "1,234,567".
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
 * Uses optional "#" decimals: with decimal 2 the pattern is "#,##0.##", so 1234.5 gives "1,234.5"
 * and 3.0 gives "3", with trailing zeros dropped.
 */
fun numberWithCommaWithPointForIOS(
    num: Double,
    decimal: Int,
    sysLocale: String = "ko"
): String {
    var pattern = "#,##0"
    // A decimal of zero or below leaves the pattern at "#,##0", so the output has no decimal
    // point.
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
 * Uses fixed "0" decimals: with decimal 2 the pattern is "#,##0.00", so 1234.5 gives "1,234.50".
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
    // Rounding HALF_UP before formatting settles halves away from zero: 0.125 with decimal 2
    // becomes 0.13, where DecimalFormat's default HALF_EVEN would give 0.12.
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
 * Precondition: name must not be empty, because substring(0, 1) throws on "". One or two
 * characters give first plus "*" ("ab" becomes "a*"); longer names keep the first and last
 * characters around a single star ("Alice" becomes "A*e").
 */
fun maskedName(name: String): String {
    val first = name.substring(0, 1)
    val last = name.substring(name.length - 1)
    return if (name.length < 3) {
        "$first*"
    } else "$first*$last"
}
/**
 * Packs a filter spec into a map with the keys method, fieldName and value; the where argument is
 * stored under "method".
 */
fun mapOfLikeFilterData(where : String, fieldName : String, value : Any) : Map<String, Any> {
    return mapOf(
        "method" to where, "fieldName" to fieldName, "value" to value
    )
}

fun createMongoId() : String {
    // Seconds since the epoch, written in hexadecimal.
    val timestamp = (Date.from(Instant.now()).time/1000).toString(16)
    // Each x becomes one random hex digit, because Math.random() * 16 truncated is 0..15, so 16
    // random digits follow the timestamp. The digits come from Math.random, not from a secure
    // random source.
    return timestamp + "xxxxxxxxxxxxxxxx".replace(Regex("[x]")) { (Math.random() * 16 ).toInt().toString(16) }
}
