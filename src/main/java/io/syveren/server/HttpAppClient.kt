/*
 * Singleton holding one OkHttpClient, built once in init, and the Retrofit interface that setUrl
 * builds from it. setUrl must run before getAppInstance or getUrl, which otherwise throw
 * UninitializedPropertyAccessException. Calling setUrl again rebuilds Retrofit for the new host
 * but keeps the same client, interceptors and timeouts.
 */
package io.syveren.server

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/*
 * 서버와 통신을 하기위한 HTTP 클라이언트입니다.
 *
 **/

object HttpAppClient {
    const val SCHEME = "https://"
    private lateinit var appRetrofit: Retrofit
    private lateinit var appRetrofitInterface: RetrofitInterface
    var mClient: OkHttpClient


    init {

        val logger = HttpLoggingInterceptor();
        // HEADERS logs request and response lines and headers, but no bodies.
        logger.level = HttpLoggingInterceptor.Level.HEADERS;
        // 토큰이 로그에 남지 않도록 가린다
        logger.redactHeader("Authorization");

        val okHttpBuilder = OkHttpClient().newBuilder();
        okHttpBuilder.addInterceptor(logger);
        okHttpBuilder.connectTimeout(TIMEOUT_CONNECT, TimeUnit.MINUTES);
        okHttpBuilder.writeTimeout(TIMEOUT_WRITE, TimeUnit.MINUTES);
        okHttpBuilder.readTimeout(TIMEOUT_READ, TimeUnit.MINUTES);
        okHttpBuilder.addNetworkInterceptor(ProgressInterceptor());
        mClient = okHttpBuilder.build();
    }


    /*
     * @throws UninitializedPropertyAccessException lateinit한 appRetrofitInterface이 널일때 발생한다
     */
    fun getAppInstance(): RetrofitInterface {
        return appRetrofitInterface
    }

    fun setUrl(url: String) {
        appRetrofit = Retrofit.Builder()
            .baseUrl(SCHEME + url)
            .client(mClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        appRetrofitInterface = appRetrofit.create(RetrofitInterface::class.java)
    }

    fun getUrl(): String {
        return appRetrofit.baseUrl().toString()
    }

    // Property forms of getAppInstance(), getUrl() and setUrl() that callers also use.
    val appInstance: RetrofitInterface @JvmName("appInstance") get() = getAppInstance()
    var url: String
        @JvmName("url") get() = getUrl()
        @JvmName("url") set(value) = setUrl(value)

    /**
     * Lets callers check whether setUrl has run before they call getAppInstance.
     */
    fun checkAppRetrofitInterfaceInit(): Boolean {
        return ::appRetrofitInterface.isInitialized
    }
    // Timeout Long value, 단위는 분
    private const val TIMEOUT_CONNECT: Long = 15;
    /**
     * const values are inlined at compile time, so declaring them after init does not affect the
     * timeouts that init sets.
     */
    private const val TIMEOUT_WRITE: Long = 15;
    private const val TIMEOUT_READ: Long = 15;

}
