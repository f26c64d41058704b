package io.syveren.ui.ohmyapp.multi

/** Keys of a row map read by the edit rows. */
object TextKey {
    const val CHAIN = "chain"
    const val OUTPUT = "output"
}
