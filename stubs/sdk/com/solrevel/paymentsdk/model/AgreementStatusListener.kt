// Stand-in for the Toss Payments widget SDK (renamed here com.solrevel.paymentsdk).
package com.solrevel.paymentsdk.model

interface AgreementStatusListener {
    fun onAgreementStatusChanged(agreementStatus: AgreementStatus)
}
