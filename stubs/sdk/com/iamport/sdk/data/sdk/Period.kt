// Stand-in for the Iamport payment SDK (renamed here com.iamport.sdk): the billing period of a regular payment.
package com.iamport.sdk.data.sdk

data class Period(val from: String, val to: String)
