/*
 * Exposes three static entry points that pass their arguments straight to SecurityService and
 * return its string result unchanged.
 */
package io.syveren.utils

object Jwt {
    @JvmStatic
    fun jwtEncrypt(email: String, v: String): String {
        return SecurityService.jwtCreateToken(email, v)
    }

    @JvmStatic
    fun jwtDecrypt(v: String): String {
        return SecurityService.jwtDecrypt(v)
    }

    @JvmStatic
    fun jwtPortOneEncrypt(clientKey : String, secretKey : String): String {
        return SecurityService.getPortOneJwtToken(clientKey, secretKey)
    }


}
