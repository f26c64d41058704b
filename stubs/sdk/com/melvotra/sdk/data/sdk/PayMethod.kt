// Stand-in for the Iamport payment SDK (renamed here com.melvotra.sdk): payment methods, sent by name.
package com.melvotra.sdk.data.sdk

enum class PayMethod {
    card, trans, vbank, phone, kakaopay, naverpay, payco, tosspay
}
