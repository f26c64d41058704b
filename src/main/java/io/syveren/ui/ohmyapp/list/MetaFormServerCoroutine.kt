/*
 * Runs the fragment's bindMetaData when invoked, without suspending.
 */
package io.syveren.ui.ohmyapp.list

class MetaFormServerCoroutine(
    private val fragment: OhmyBasicFragment,
) {
    operator fun invoke() {
        fragment.bindMetaData()
    }
}
