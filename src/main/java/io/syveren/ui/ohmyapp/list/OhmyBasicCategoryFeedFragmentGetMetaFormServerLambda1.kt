/*
 * Suspend wrapper whose only work is running the fragment's bindMetaData.
 */
package io.syveren.ui.ohmyapp.list

internal class OhmyBasicCategoryFeedFragmentGetMetaFormServerLambda1( private val fragment: OhmyBasicCategoryFeedFragment) {
    suspend operator fun invoke() {
        fragment.bindMetaData()
    }
}
