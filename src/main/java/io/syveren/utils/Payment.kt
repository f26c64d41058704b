/*
 * Builds and launches an iamport payment from a product map and app-wide options. payment first
 * picks a PG provider, then a pay method, and lets some pay methods replace that PG. It then
 * assembles an IamPortRequest with a time-based merchant id and a whole-number amount. The request
 * goes to Iamport.payment with a key taken from the product or the app options. The SDK's response
 * is passed to the shared iamportCallBackListener along with the caller's activity, disposable and
 * action map.
 */
package io.syveren.utils

import android.app.Activity
import com.iamport.sdk.data.sdk.IamPortRequest
import com.iamport.sdk.data.sdk.IamPortResponse
import com.iamport.sdk.data.sdk.PG
import com.iamport.sdk.data.sdk.PayMethod
import com.iamport.sdk.domain.core.Iamport
import io.syveren.App
import io.syveren.rx.AutoDisposable
import java.util.Date

/**
 * iamport call back handler
 */
val iamportCallBackListener = object : ICallbackPaymentResult {
    override fun result(context: Activity, disposable: AutoDisposable, iamPortResponse: IamPortResponse?, action: Map<*, *>?) {}
}

/**
 * iamport 결제 호출
 *
 *
 * @param context      [Activity]
 * @param disposable   [AutoDisposable]
 * @param pgName       pg name
 * @param payMethodName 결제 수단
 * @param product      product data
 * @param itemData     item data
 * @param action       [Map]
 */
fun payment(context: Activity, disposable: AutoDisposable, pgName: String, payMethodName: String, product: Map<*, *>, itemData: Map<*, *>, action: Map<*, *>? = null) {
    // appOptions is the fallback source for both the PG name and the iamport key when the product
    // map lacks them.
    val appOptions = App.appOptions

    // Precedence is the product's "iamportPg", then appOptions.iamportPg, then PG.nice.
    // Unrecognised names also fall back to nice, and "toss" maps to PG.uplus.
    var pg = when {
        product.containsKey("iamportPg") -> {
            when (product["iamportPg"]) {
                "nice" -> PG.nice
                "nice_v2" -> PG.nice_v2
                "danal" -> PG.danal_tpay
                "toss" -> PG.uplus
                "inicis" -> PG.html5_inicis
                else -> PG.nice
            }
        }
        appOptions.iamportPg != null -> {
            when (appOptions.iamportPg) {
                "inicis" -> PG.html5_inicis
                "nice" -> PG.nice
                "toss" -> PG.uplus
                "danal" -> PG.danal_tpay
                "nice_v2" -> PG.nice_v2
                else -> PG.nice
            }
        }
        else -> PG.nice
    }

    //  payMethodName
    var payMethod = when (payMethodName) {
        "card" -> PayMethod.card
        "trans" -> PayMethod.trans
        "vbank" -> PayMethod.vbank
        "phone" -> PayMethod.phone
        "kakaopay" -> PayMethod.kakaopay
        "naverpay" -> PayMethod.naverpay
        "payco" -> PayMethod.payco
        else -> PayMethod.card
    }
    // some pay methods require their own pg
    when (payMethod) {
        // These four methods discard the PG chosen above. For example, payMethodName "phone" with
        // product "iamportPg" = "danal" still sends PG.danal, not PG.danal_tpay.
        PayMethod.naverpay -> pg = PG.naverpay
        PayMethod.kakaopay -> pg = PG.kakaopay
        PayMethod.payco -> pg = PG.payco
        PayMethod.phone -> pg = PG.danal
        else -> {}
    }

    //  merchantUid
    val merchantUid = "merchant_" + Date().time

    //  productName
    val productName = "${product["productName"]}"

    // amount
    val amount = "${product["productPrice"]}".toDouble().toInt().toString()

    // buyerName
    val buyerName = "${product["buyerName"]}"

    // init
    val request = IamPortRequest(
        pg = pg.name,
        pay_method = payMethod.name,
        merchant_uid = merchantUid,
        name = productName,
        amount = amount,
        buyer_name = buyerName
    )

    // get iamportKey
    val key = "${if (product.containsKey("iamportKey")) product["iamportKey"] else appOptions.iamportKey}"

    // The trailing lambda forwards the possibly null response together with the unchanged context,
    // disposable and action. The key is the stringified product "iamportKey" whenever that entry
    // exists, otherwise appOptions.iamportKey.
    Iamport.payment(key, null, null, request, { }) { iamportResponse -> iamportCallBackListener.result(context, disposable, iamportResponse, action) }
}
