/*
 * Carries an access token string together with an integer code and a message.
 */
package io.syveren.server

data class ResultToken(
    var accessToken: String,
    var code: Int,
    var message: String
)
