/*
 * Starts the form: a blank itemId hides loading, logs create, sets createOId from createMongoId
 * and binds; otherwise it logs edit and loads data from the server.
 */
package io.syveren.ui.ohmyapp.edit

import android.os.Bundle
import android.view.View

import io.syveren.utils.createMongoId

fun initData(activity: OhmyCrudActivity, bundle: Bundle) {
    if (activity.itemId.isBlank()) {
        activity.binding.loading.loading.visibility = View.GONE
        activity.firebaseAnalytics.logEvent("create", bundle)
        activity.createOId = createMongoId()
        activity.bindData()
    } else {
        activity.firebaseAnalytics.logEvent("edit", bundle)
        activity.getDataFromServer()
    }
}
