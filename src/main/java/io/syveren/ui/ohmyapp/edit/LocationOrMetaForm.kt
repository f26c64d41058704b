/*
 * Requests location only when isPropertiesLogin is set and isLocation is true; otherwise fetches
 * the meta form.
 */
package io.syveren.ui.ohmyapp.edit

fun loadLocationOrMetaForm(activity: OhmyCrudActivity) {
    if (activity.isPropertiesLogin && activity.appOption.isLocation == true) {
        activity.getCurrentLocation()
    } else {
        activity.getMetaFormServer()
    }
}
