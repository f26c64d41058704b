// Stand-in for the Kakao SDK v2 login (com.kakao.sdk:v2-user + v2-user-rx). Kakao's servers can't be reached here,
// so a login answers for one fixed test account, set up with system properties:
//   kakao.test.id (default 1001), kakao.test.email (default kakao1001@example.com),
//   kakao.test.nickname (default "Kakao Tester"), kakao.test.terms (agreed service-term tags, comma-separated).
// me() and serviceTerms() fail until a login has issued a token.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken

class UserApiClient private constructor() {
    @Volatile
    internal var token: OAuthToken? = null

    /** KakaoTalk login needs the KakaoTalk app on the device. */
    fun isKakaoTalkLoginAvailable(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage("com.kakao.talk") != null

    companion object {
        @JvmStatic
        val instance: UserApiClient by lazy { UserApiClient() }
    }
}
