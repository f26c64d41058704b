/*
 * Runs bindMetaData as a suspend extension on NaverMapViewFragment.
 */
package io.syveren.ui.map

internal suspend fun NaverMapViewFragment.bindMetaDataAfterFetch() {
    bindMetaData()
}
