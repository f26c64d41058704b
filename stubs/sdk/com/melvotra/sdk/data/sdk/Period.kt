// Stand-in for the Iamport payment SDK (renamed here com.melvotra.sdk): the billing period of a regular payment.
package com.melvotra.sdk.data.sdk

data class Period(val from: String, val to: String)
