// Stand-in for the Iamport payment SDK (renamed here com.iamport.sdk): payment gateways, sent by name.
package com.iamport.sdk.data.sdk

enum class PG {
    nice, nice_v2, danal_tpay, uplus, html5_inicis, naverpay, kakaopay, payco, danal, tosspay, smilepay
}
