/*
 * Signs and reads HS256 JWTs: two methods share a key derived from SECRET_KEY, while a third signs
 * short-lived tokens with a secret the caller passes.
 */
package io.syveren.utils

import android.util.Log

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.Calendar
import java.util.Date

import javax.crypto.spec.SecretKeySpec

internal object SecurityService {

    const val SECRET_KEY = "YOUR_JWT_SECRET_KEY"

    fun jwtCreateToken(email: String, loginUserInfo: String): String {
        // The key bytes are the Base64 encoding of SECRET_KEY, not its raw bytes, and jwtDecrypt
        // derives the same bytes to verify.
        val key = SecretKeySpec(
            Base64.getEncoder().encode(SECRET_KEY.toByteArray()),
            SignatureAlgorithm.HS256.jcaName
        )
        return Jwts.builder()
            .claim("loginUserInfo", loginUserInfo)
            .signWith(SignatureAlgorithm.HS256, key)
            .setExpiration(Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7L))
            .compact()
    }

    /**
     * Returns the claims as text, or an empty string after logging any failure.
     */
    fun jwtDecrypt(token: String): String = try {
        Jwts.parser()
            .setSigningKey(Base64.getEncoder().encode(SECRET_KEY.toByteArray()))
            .parseClaimsJws(token)
            .body.toString()

    } catch (e: Exception) {
        Log.e("jwtDecrypt", e.stackTraceToString())
        ""
    }

    fun getPortOneJwtToken(clientKey: String, secretKey: String): String {
        // Times are seconds since the epoch, so exp lands 3000 s (50 minutes) after iat. The token
        // is signed with the secret's raw UTF-8 bytes.
        val now = Calendar.getInstance().time.time / 1000
        return Jwts.builder()
            .setHeaderParam("typ", "JWT")
            .setHeaderParam("alg", "HS256")
            .claim("iss", "CHAIPAY")
            .claim("sub", clientKey)
            .claim("iat", now)
            .claim("exp", now + 3000)
            .signWith(SignatureAlgorithm.HS256, secretKey.toByteArray(StandardCharsets.UTF_8))
            .compact()
    }
}
