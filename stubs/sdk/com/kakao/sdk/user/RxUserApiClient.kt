// Stand-in for the Kakao SDK v2 rx login (com.kakao.sdk:v2-user-rx): UserApiClient.rx. Answers for the fixed test
// account described in UserApiClient.kt.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.model.Account
import com.kakao.sdk.user.model.Profile
import com.kakao.sdk.user.model.ServiceTerms
import com.kakao.sdk.user.model.User
import com.kakao.sdk.user.model.UserServiceTerms
import io.reactivex.Single
import java.util.UUID

val UserApiClient.Companion.rx: RxUserApiClient
    get() = RxUserApiClient(UserApiClient.instance)

class RxUserApiClient internal constructor(private val client: UserApiClient) {
    fun loginWithKakaoTalk(context: Context): Single<OAuthToken> = login()

    fun loginWithKakaoAccount(context: Context): Single<OAuthToken> = login()

    fun me(): Single<User> = Single.fromCallable {
        requireToken()
        User(
            testId(),
            Account(
                profile = Profile(System.getProperty("kakao.test.nickname", "Kakao Tester"), null),
                name = null,
                email = System.getProperty("kakao.test.email", "kakao${testId()}@example.com"),
                ageRange = null,
                birthyear = null,
                birthday = null,
                gender = null,
                phoneNumber = null
            )
        )
    }

    fun serviceTerms(): Single<UserServiceTerms> = Single.fromCallable {
        requireToken()
        val tags = System.getProperty("kakao.test.terms", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        UserServiceTerms(testId(), tags.map { ServiceTerms(it) })
    }

    // Login issues a random UUID as the access token and stores it on the shared client, without
    // contacting Kakao or opening KakaoTalk as the real SDK does; the context is ignored.
    private fun login(): Single<OAuthToken> = Single.fromCallable {
        OAuthToken(UUID.randomUUID().toString()).also { client.token = it }
    }

    private fun requireToken() {
        checkNotNull(client.token) { "Kakao token not found: log in first" }
    }

    private fun testId(): Long = System.getProperty("kakao.test.id", "1001").toLong()
}
