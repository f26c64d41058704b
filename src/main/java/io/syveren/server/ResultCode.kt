/*
 * Mutable holder pairing an integer code with a message of any type.
 */
package io.syveren.server

data class ResultCode(
    var code: Int,
    var message: Any
)
