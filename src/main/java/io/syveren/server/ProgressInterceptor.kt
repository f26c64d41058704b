package io.syveren.server

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import unnamed.ProgressRequestBody

/*
 *
 * 리퀘스트 바디에 콜백을 추가해, 업로드 이벤트를 획득 할 수 있도록 합니다.
 *
 */
class ProgressInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request();

        // 요청에 커스텀태그로 callback이 없는경우 그냥 반환
        if (request.tag(ProgressCallback::class.java) == null) return chain.proceed(request);
        // Rebuilds the request as a POST with a progress-reporting body. A tagged request with no
        // body throws here.
        return chain.proceed(wrapRequest(request, request.tag(ProgressCallback::class.java)!!));
    }

    // Wraps a request to monitor its upload progress.
    private fun wrapRequest(request: Request, callback: ProgressCallback): Request {
        // Wrap the request body to monitor it
        val body = ProgressRequestBody(
            request.body!!,
            callback
        );
        // 새로운 바디로 교체
        val newRequest = request.newBuilder()
            .post(body)
            .build();
        return newRequest;
    }
}
