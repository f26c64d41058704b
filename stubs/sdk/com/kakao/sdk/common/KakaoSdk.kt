// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-common): start-up; the stand-in's login needs no app key.
package com.kakao.sdk.common

import android.content.Context

object KakaoSdk {
    fun init(context: Context, appKey: String) {
    }
}
