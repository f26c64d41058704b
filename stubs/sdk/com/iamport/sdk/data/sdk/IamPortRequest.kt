// Stand-in for the Iamport payment SDK (renamed here com.iamport.sdk): the payment request the app builds.
package com.iamport.sdk.data.sdk

data class IamPortRequest(
    val pg: String,
    val pay_method: String,
    val name: String? = null,
    val merchant_uid: String,
    val amount: String,
    val buyer_name: String? = null,
    val buyer_email: String? = null,
    val customer_id: String? = null,
    val paymentPeriod: Period? = null,
    val language: String? = null,
    val currency: String? = null,
    val digital: Boolean? = null
)
