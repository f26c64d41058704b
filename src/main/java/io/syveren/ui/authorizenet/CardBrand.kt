package io.syveren.ui.authorizenet

/**
 * The card brands identifyCardBrand tells apart by the card number's prefix.
 */
enum class CardBrand {
    None, VISA, MASTERCARD, AMEX, DISCOVER, JCB, DINERS_CLUB, UNIONPAY, MAESTRO, HIPERCARD, ELO, VERVE
}
