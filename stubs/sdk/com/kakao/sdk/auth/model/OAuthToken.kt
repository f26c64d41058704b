// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-auth): the token a Kakao login issues.
package com.kakao.sdk.auth.model

data class OAuthToken(val accessToken: String)
