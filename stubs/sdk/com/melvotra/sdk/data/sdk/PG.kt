// Stand-in for the Iamport payment SDK (renamed here com.melvotra.sdk): payment gateways, sent by name.
package com.melvotra.sdk.data.sdk

enum class PG {
    nice, nice_v2, danal_tpay, uplus, html5_inicis, naverpay, kakaopay, payco, danal, tosspay, smilepay
}
