// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): whether the required terms are agreed.
package com.tosspayments.paymentsdk.model

data class AgreementStatus(val agreedRequiredTerms: Boolean)
