// Stand-in for the Iamport payment SDK (renamed here com.iamport.sdk): the payment result handed to the app.
package com.iamport.sdk.data.sdk

data class IamPortResponse(
    val imp_success: Boolean? = null,
    val success: Boolean? = null,
    val imp_uid: String? = null,
    val merchant_uid: String? = null,
    val error_msg: String? = null
)
