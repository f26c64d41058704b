// Stand-in for the Toss Payments widget SDK (renamed here com.solrevel.paymentsdk): whether the required terms are agreed.
package com.solrevel.paymentsdk.model

data class AgreementStatus(val agreedRequiredTerms: Boolean)
