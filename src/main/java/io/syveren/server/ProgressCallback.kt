package io.syveren.server

/**
 * Attached as a request tag, and ProgressInterceptor wraps the body only when one is present.
 */
interface ProgressCallback {
    //업로드 진행도
    //진행률과 최대 용량을 반환합니다, (bytes, total)
    fun onProgress(progress: Long, totalBytes: Long)
    //업로드 성공시
    fun onSuccess(file: String)
    //에러
    fun onError(error: String)
}
