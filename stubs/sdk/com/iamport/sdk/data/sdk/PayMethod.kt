// Stand-in for the Iamport payment SDK (renamed here com.iamport.sdk): payment methods, sent by name.
package com.iamport.sdk.data.sdk

enum class PayMethod {
    card, trans, vbank, phone, kakaopay, naverpay, payco, tosspay
}
