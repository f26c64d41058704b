// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk).
package com.tosspayments.paymentsdk.model

interface AgreementStatusListener {
    fun onAgreementStatusChanged(agreementStatus: AgreementStatus)
}
