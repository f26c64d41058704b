/*
 * Helpers for Google Play Billing purchases and for checking payment card numbers. startInapp
 * opens a billing connection, looks up one product and launches the purchase flow on the current
 * activity. handlePurchase then finishes a purchased item by acknowledging or consuming it off the
 * main thread. isValidCardNumber checks the length, the characters and a Luhn checksum.
 * identifyCardBrand maps number prefixes to a CardBrand, using substringSafe to cut prefixes
 * without an index error. No state is shared between the functions beyond the BillingClient the
 * caller passes in.
 */
package io.syveren.utils

import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.tnkfactory.ad.rwd.Utils

import io.syveren.App
import io.syveren.R
import io.syveren.ui.authorizenet.CardBrand

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.internal.immutableListOf

private const val TAG = "PaymentUtils"

/**
 * Returns true only when the purchase state is PURCHASED, and then after the acknowledge or
 * consume call has returned. The outcome of that billing call plays no part in the returned value.
 * Pending or other states return false and leave the purchase untouched.
 */
suspend fun handlePurchase(purchase: Purchase, billingClient: BillingClient) : Boolean {
    
    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build()
        // Unacknowledged auto-renewing purchases are acknowledged, everything else is consumed
        if (!purchase.isAcknowledged && purchase.isAutoRenewing) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())

            // The billing-ktx suspend extension is run on the IO dispatcher, so the caller's
            // coroutine waits for it without blocking its own thread.
            withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
            }
        } else {
            withContext(Dispatchers.IO) {
                billingClient.consumePurchase(consumeParams)
            }
        }

        return true
    }
    
    return false
}

/**
 * The activity is read once, at call time, and the later billing callbacks use that same
 * reference.
 */
fun startInapp(billingClient: BillingClient, productId: String, type: String) {
    
    val activity = App.activityManager.getActivity()
    
    // Any type string other than SUBS falls back to INAPP. For example, an empty string or "abc"
    // queries as an in-app product.
    val productType: String = when(type) {
        BillingClient.ProductType.INAPP -> BillingClient.ProductType.INAPP
        BillingClient.ProductType.SUBS -> BillingClient.ProductType.SUBS
        else -> BillingClient.ProductType.INAPP
    }
    
    Log.i(TAG, "startInapp\n\t${activity}\n\tproductId: $productId, productType: $productType")
    
    // A new connection is started on every call. The product query and the purchase flow run only
    // from inside the OK branch of this callback, so nothing happens if setup fails.
    billingClient.startConnection(object : BillingClientStateListener {
        
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                
                val queryProduct = QueryProductDetailsParams.newBuilder().setProductList(
                    immutableListOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()))
                    .build()
                
                // The callback's billingResult shadows the outer one and is not checked. Only
                // whether the product list is empty decides which branch runs.
                billingClient.queryProductDetailsAsync(queryProduct) { billingResult, productDetailsList ->
                    
                    if (productDetailsList.isNotEmpty()) {
                        
                        try {
                            val productDetailsParamsList = ArrayList<BillingFlowParams.ProductDetailsParams>()
                            for (productDetail in productDetailsList) {
                                // Subscription products need an offer token, so the first offer is
                                // always used. In-app products have no offer details and take the
                                // else branch.
                                if (productDetail.subscriptionOfferDetails?.isNotEmpty() == true) {
                                    val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetail)
                                        .setOfferToken(productDetail.subscriptionOfferDetails!![0].offerToken)
                                        .build()
                                    productDetailsParamsList.add(productDetailsParams)
                                } else {
                                    val productDetailsParams =
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetail)
                                            .build()
                                    productDetailsParamsList.add(productDetailsParams)
                                }
                            }
                            
                            // All matched products go into one billing flow.
                            val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
                            
                            // Launch the billing flow
                            billingClient.launchBillingFlow(activity, billingFlowParams)
                        } catch (e: Exception) {
                            // Any exception while building or launching the flow is only logged,
                            // and the user sees no alert.
                            Log.e(TAG, e.stackTraceToString())
                        }
                        
                    } else {
                        // An empty product list, such as an unknown productId, shows an error
                        // alert on the captured activity.
                        Utils.showAlert(activity, activity.resources.getString(R.string.msg_inapp_product_error))
                    }
                }
                
            }
        }
        
        override fun onBillingServiceDisconnected() {
        }
    })
}


fun isValidCardNumber(cardNumber: String): Boolean {
    // Whitespace is stripped first, so "4111 1111 1111 1111" is checked as 16 digits. Accepted
    // lengths are 12 to 19.
    val cleanedNumber = cardNumber.replace("\\s".toRegex(), "")
    if (cleanedNumber.length < 12 || cleanedNumber.length >= 20) return false
    
    // 검증: 숫자만 있는지 확인
    for (char in cleanedNumber) {
        if (!char.isDigit()) return false
    }
    
    // Luhn 알고리즘 검증
    var sum = 0
    var isSecondDigit = false
    // The digits are walked from the right, and every second one is doubled. For
    // "4111111111111111", the seven doubled 1s give 14 and the doubled leading 4 gives 8. The
    // eight undoubled 1s add 8, for a total of 30, which passes the check.
    for (i in cleanedNumber.length - 1 downTo 0) {
        var digit = cleanedNumber[i].digitToInt()
        if (isSecondDigit) {
            digit *= 2
            // A doubled digit above 9 is reduced to the sum of its digits. For example, 7 doubled
            // is 14, which becomes 5.
            if (digit > 9) {
                digit -= 9
            }
        }
        sum += digit
        isSecondDigit = isSecondDigit.not()
    }
    return sum % 10 == 0
}

fun identifyCardBrand(cardNumber: String): CardBrand {
    // Every non-digit character is dropped, including dashes and spaces. Fewer than six remaining
    // digits yields None.
    val cleanNumber = cardNumber.filter { it.isDigit() }
    
    if (cleanNumber.length < 6) return CardBrand.None
    
    // 처음 6자리 또는 4자리로 범위 확인
    val first6 = cleanNumber.substringSafe(0, 6).toIntOrNull()
    // With at least six digits present, none of these prefix parses is null.
    val first4 = cleanNumber.substringSafe(0, 4).toIntOrNull()
    val first3 = cleanNumber.substringSafe(0, 3).toIntOrNull()
    val first2 = cleanNumber.substringSafe(0, 2).toIntOrNull()
    
    // The first matching branch wins, so branch order decides overlaps. For example, "622126..."
    // also starts with 62, but the Discover branch comes before UnionPay and returns DISCOVER.
    return when {
        // Visa: 4로 시작
        cleanNumber.startsWith("4") -> CardBrand.VISA
        
        // Mastercard: 51-55, 2221-2720
        first2 in 51..55 || (first6 in 222100..272099) -> CardBrand.MASTERCARD
        
        // American Express: 34 또는 37
        cleanNumber.startsWith("34") || cleanNumber.startsWith("37") -> CardBrand.AMEX
        
        // Discover: 6011, 622126-622925, 644-649, 65
        cleanNumber.startsWith("6011") || cleanNumber.startsWith("65") ||
                first3 in 644..649 || first6 in 622126..622925 -> CardBrand.DISCOVER
        
        // JCB: 3528-3589
        first4 in 3528..3589 -> CardBrand.JCB
        
        // Diners Club: 36, 38, 39, 300-305
        (first3 in 300..305) || cleanNumber.startsWith("36") ||
                cleanNumber.startsWith("38") || cleanNumber.startsWith("39") -> CardBrand.DINERS_CLUB
        
        // UnionPay: 62
        cleanNumber.startsWith("62") -> CardBrand.UNIONPAY
        
        // Maestro: 50, 56-69
        (first2 == 50) || (first2 in 56..69) -> CardBrand.MAESTRO
        
        // Hipercard: 606282, 384100
        cleanNumber.startsWith("606282") || cleanNumber.startsWith("384100") -> CardBrand.HIPERCARD
        
        // Elo: 401178, 401179, 438935, 457631, 457632, 431274, 451416, 457393, 504175, 506699, 506770-506777, 509000-509029
        first6 in listOf(
            401178,
            401179,
            438935,
            457631,
            457632,
            431274,
            451416,
            457393,
            504175,
            506699,
            506770,
            506771,
            506772,
            506773,
            506774,
            506775,
            506776,
            506777,
            509000,
            509001,
            509002,
            509003,
            509004,
            509005,
            509006,
            509007,
            509008,
            509009,
            509010,
            509011,
            509012,
            509013,
            509014,
            509015,
            509016,
            509017,
            509018,
            509019,
            509020,
            509021,
            509022,
            509023,
            509024,
            509025,
            509026,
            509027,
            509028,
            509029
        ) -> CardBrand.ELO
        
        // Verve: 506099-506198, 650002-650027
        (first6 in 506099..506198) || (first6 in 650002..650027) -> CardBrand.VERVE
        
        else -> CardBrand.None
    }
}

/**
 * Returns an empty string instead of throwing when the receiver is shorter than end. For example,
 * "123".substringSafe(0, 4) gives "". The start index is not checked.
 */
fun String.substringSafe(start: Int, end: Int): String {
    return if (this.length >= end) {
        this.substring(start, end)
    } else { "" }
}
