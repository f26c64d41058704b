package io.syveren.server

import io.syveren.model.FeedDataList
import io.syveren.model.OhmyMetaData
import io.reactivex.Maybe
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.bson.Document
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag
import retrofit2.http.Url
import unnamed.LanguageData

interface RetrofitInterface {
    /**
     * 메타데이터 요청
     * @param [metaCode] 메타데이터 코드
     * @return [Single<Document>] 쿼리
     *
     */
    @FormUrlEncoded
    @POST("bnb/getMetaData")
    fun requestMeta(
        @Field("metaCode") metaCode: String,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 메타데이터 요청(코루틴)
     * @param [metaCode] 메타데이터 코드
     * @return [Document] 쿼리
     *
     */
    @FormUrlEncoded
    @POST("bnb/getMetaData")
    suspend fun requestMetaCoroutine(
        @Field("metaCode") metaCode: String,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<List<Document>>] 쿼리
     *
     */
    @FormUrlEncoded
    @POST("bnb/list")
    fun requestList(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<List<Document>>

    /**
     * 일반 query(post) 요청
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<List<Document>>] 쿼리
     *
     */
    @FormUrlEncoded
    @POST("bnb/list")
    fun requestList(
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<List<Document>>

    /**
     * 리스트 일반 query(post) 요청 하는 함수
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<List<Document>>] 쿼리
     *
     */
    @FormUrlEncoded
    @POST("bnb/list")
    fun requestTimeLine(
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<List<Document>>

    /**
     * 리스트 일반 query(post) 요청 하는 함수(코루틴)
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [List<Document>] 쿼리
     *
     */
    @FormUrlEncoded
    @POST("bnb/list")
    suspend fun requestTimeLineCoroutine(
        @Field("metaCode") metaCode: String?,
        @Field("collectionName") collectionName: String?,
        @Field("documentJson") documentJson: JSONObject?,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): List<Document>

    /**
     * 일반 query(post) 요청(코루틴)
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Document] 쿼리
     *
     */
    @FormUrlEncoded
    @POST("bnb/update")
    suspend fun requestUpdateCoroutine(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String?,
        @Field("collectionName") collectionName: String?,
        @Field("documentJson") documentJson: JSONObject?,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/update")
    fun requestUpdate(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/update")
    fun requestUpdate(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("metaData") metaData: JSONObject,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/update")
    fun requestUpdate(
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/create")
    fun requestCreate(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/create")
    fun requestCreate(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("metaData") metaData: JSONObject,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청(코루틴)
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Document] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/create")
    suspend fun requestCreateCoroutine(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String?,
        @Field("collectionName") collectionName: String?,
        @Field("documentJson") data: JSONObject?,
        @Header("language") locale: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 미니 페이지 방문시 알려주는 쿼리
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [clientInfo] 유저 정보
     * @return [Single<Document>] 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/createVisit")
    fun requestCreateVisit(
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("clientInfo") clientInfo: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 미니 페이지 방문시 알려주는 쿼리
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [clientInfo] 유저 정보
     * @return [Single<Document>] 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/createVisit")
    fun requestCreateVisit(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("clientInfo") clientInfo: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/delete")
    fun requestDelete(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청(코루틴)
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Document] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/delete")
    suspend fun requestDeleteCoroutine(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String?,
        @Field("collectionName") collectionName: String?,
        @Field("documentJson") data: JSONObject?,
        @Header("language") locale: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/deleteAll")
    fun requestDisLike(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청(코루틴)
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Document] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/deleteAll")
    suspend fun requestDeleteAllCoroutine(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String?,
        @Field("collectionName") collectionName: String?,
        @Field("documentJson") documentJson: JSONObject?,
        @Header("language") sysLocale: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/upsert")
    fun requestUpsert(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청(코루틴)
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Document] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/upsert")
    suspend fun requestUpsertCoroutine(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String?,
        @Field("collectionName") collectionName: String?,
        @Field("documentJson") documentJson: JSONObject?,
        @Header("language") sysLocale: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [collectionName] 컬렉션 이름
     * @param [eventType] 쿼리 종류
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/eventFlow")
    fun requestEventFlow(
        @Header("authorization") token: String,
        @Field("collectionName") collectionName: String,
        @Field("eventType") eventType: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 일반 query(post) 요청(코루틴)
     * @param [token] 토큰
     * @param [collectionName] 컬렉션 이름
     * @param [eventType] 쿼리 종류
     * @param [documentJson] 쿼리 정보
     * @return [Document] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/eventFlow")
    suspend fun requestEventFlowCoroutine(
        @Header("authorization") token: String,
        @Field("collectionName") collectionName: String?,
        @Field("eventType") eventName: String?,
        @Field("documentJson") data: JSONObject?,
        @Header("language") locale: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/customQuery")
    fun requestCustomQuery(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 일반 query(post) 요청
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/customQuery")
    fun requestCustomQuery(
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @param [language] 언어
     * @return [Document] 쿼리 결과
     *
     */
    @POST("bnb/customQuery")
    suspend fun requestCustomQueryCoroutine(
        @Header("authorization") token: String,
        @Query("metaCode") metaCode: String?,
        @Query("collectionName") collectionName: String?,
        @Query("documentJson") documentJson: JSONObject?,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 일반 query(post) 요청
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @param [language] 언어
     * @return [Document] 쿼리 결과
     *
     */
    @POST("bnb/customQuery")
    suspend fun requestCustomQueryCoroutine(
        @Query("metaCode") metaCode: String?,
        @Query("collectionName") collectionName: String?,
        @Query("documentJson") documentJson: JSONObject?,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 쿼리 종류 => 일반 쿼리, 반환 => [FeedDataList]
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/aggregateForTableWithDocTimeline")
    fun requestFeedData(
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 쿼리 종류 => 일반(코루틴) 쿼리, 반환 => [FeedDataList]
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [FeedDataList] 쿼리 결과
     *
     */
    @POST("bnb/aggregateForTableWithDocTimeline")
    suspend fun requestFeedDataCoroutineOojoo(
        @Header("authorization") token: String,
        @Query("metaCode") metaCode: String,
        @Query("collectionName") collectionName: String,
        @Query("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): FeedDataList?

    /**
     * 쿼리 종류 => 일반(코루틴) 쿼리, 반환 => [FeedDataList]
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [FeedDataList] 쿼리 결과
     *
     */
    @POST("bnb/aggregateForTableWithDocTimeline")
    suspend fun requestFeedDataCoroutineOojoo(
        @Query("metaCode") metaCode: String,
        @Query("collectionName") collectionName: String,
        @Query("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): FeedDataList?

    /**
     * 쿼리 종류 => 일반(코루틴) 쿼리, 반환 => [Document]
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Document] 쿼리 결과
     *
     */
    @POST("bnb/aggregateForTableWithDocTimeline")
    suspend fun requestFeedDataCoroutine(
        @Header("authorization") token: String,
        @Query("metaCode") metaCode: String?,
        @Query("collectionName") collectionName: String?,
        @Query("documentJson") documentJson: JSONObject?,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 쿼리 종류 => 일반(코루틴) 쿼리, 반환 => [Document]
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Document] 쿼리 결과
     *
     */
    @POST("bnb/aggregateForTableWithDocTimeline")
    suspend fun requestFeedDataCoroutine(
        @Query("metaCode") metaCode: String?,
        @Query("collectionName") collectionName: String?,
        @Query("documentJson") documentJson: JSONObject?,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 쿼리 종류 => 일반 쿼리, 반환 => [FeedDataList]
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/aggregateForTableWithDocTimeline")
    fun requestFeedData(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 쿼리 종류 => 일반 쿼리, 반환 => [FeedDataList]
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/aggregateForTableWithDocTimeline")
    fun requestFeedData(
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 쿼리 종류 => 일반 쿼리, 반환 => [Document]
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/aggregateForTableWithDocTimeline")
    fun requestFeedDataDocument(
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 쿼리 종류 => 팔로우중 쿼리, 반환 => [FeedDataList]
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/aggregateLookupWithDocTimeline")
    fun requestFeedDataForFollowingFilter(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 쿼리 종류 => 좋아요한 문서 쿼리, 반환 => [FeedDataList]
     * @param [token] 토큰
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/aggregateAtDocTimeline")
    fun requestFeedDataForLikeFilter(
        @Header("authorization") token: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 쿼리 종류 => 좋아요한 문서 쿼리, 반환 => [FeedDataList]
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/aggregateAtDocTimeline")
    fun requestFeedDataForLikeFilter(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 쿼리 종류 => 일반 쿼리, 반환 => [FeedDataList]
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @POST("/bnb/aggregateForTableWithDocTimeline")
    fun requestFeedDataOhmyapp(
        @Query("collectionName") collectionName: String,
        @Query("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 팔로우 리스트 쿼리, 반환 => [FeedDataList]
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/followList")
    fun requestFeedDataForFollowUser(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 팔로우 쿼리, 반환 => [FeedDataList]
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<FeedDataList>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/follow")
    fun requestFollowCreate(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<FeedDataList>

    /**
     * 좋아요 쿼리(upsert)
     * @param [token] 토큰
     * @param [metaCode] 메타데이터 코드
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/upsert")
    fun requestLike(
        @Header("authorization") token: String,
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 메타데이터 요청
     * @param [metaCode] 메타데이터 코드
     * @return [Single<OhmyMetaData>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/getOhmyMetaData")
    fun requestOhmyMeta(
        @Field("metaCode") metaCode: String,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<OhmyMetaData>

    /**
     * 앱 데이터 요청
     * @param [metaCode] 메타데이터 코드
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultData>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/app/getData")
    fun requestGetData(
        @Field("metaCode") metaCode: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultData>

    /**
     * 랭귀지 리스트 반환.
     * @param [collectionName] 컬렉션 이름
     * @param [metaCode] 메타데이터 코드
     * @return [Single<List<LanguageData>>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/list")
    fun requestLanguageList(
        @Field("metaCode") metaCode: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<List<LanguageData>>

    /**
     * 인증 확인.
     * @param [documentJson] 쿼리
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/user/authConfirm")
    fun requestAuthConfirm(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 차단 쿼리.
     * @param [token] 토큰
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/block")
    fun requestBlock(
        @Header("authorization") token: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 차단 해제 쿼리.
     * @param [token] 토큰
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/cancelBlock")
    fun requestCancelBlock(
        @Header("authorization") token: String,
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * 유니크 키 확인 쿼리.
     * @param [collectionName] 컬렉션 이름
     * @param [documentJson] 쿼리
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/checkUniqueKey")
    fun requestCheckUniqueKey(
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 일반 쿼리.
     * @param [metaCode] 메타데이터 코드
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/getCompositeMetaData")
    fun requestCompositeMeta(
        @Field("metaCode") metaCode: String,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 이메일 인증 확인.
     * @param [documentJson] 쿼리
     * @return [Single<ResultToken>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/user/emailConfirm")
    fun requestConfirmEmail(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultToken>

    /**
     * 인증 코드 확인.
     * @param [documentJson] 쿼리
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/user/validAuthcode")
    fun requestConfirmEmailJoin(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 서버에서 결제 주문번호 생성
     * @param [documentJson] 쿼리
     * @param [language] 언어
     */
    @FormUrlEncoded
    @POST("paypal/native/create/order")
    fun requestPayPalCreateOrder(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 결제 주문 체크아웃
     * @param [documentJson] 쿼리
     * @param [language] 언어
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("/paypal/native/checkout/order")
    fun requestPayPalCheckoutOrder(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 일반 query(post) 요청
     * @param [token] 토큰
     * @param [collectionName] 컬렉션 이름
     * @param [eventType] 쿼리 종류
     * @param [documentJson] 쿼리
     * @param [language] 언어
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("bnb/eventFlow")
    fun requestCustomEventFlow(
        @Header("authorization") token: String,
        @Field("collectionName") collectionName: String,
        @Field("eventType") eventType: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * The url value is put into the path as given, because encoded = true stops Retrofit from
     * percent-encoding it. Slashes in it therefore stay path separators, so one value such as
     * "challenge/join" can span several segments. Any reserved characters must already be escaped
     * by the caller. The value is appended to the base URL path, like the other relative paths
     * without a leading slash. The header is spelled "Authorization" here and "authorization"
     * elsewhere; HTTP header names are case-insensitive, so both reach the server the same way.
     */
    @FormUrlEncoded
    @POST("{url}")
    fun requestDynamicUrl(
        @Header("Authorization") token: String,
        @Path(value = "url", encoded = true) url: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * The response is converted to a Document, not read as raw bytes. No authorization header is
     * sent.
     */
    @FormUrlEncoded
    @POST("documentToExcel/download")
    fun requestExcelDownload(
        @Field("collectionName") collectionName: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 파일 업로드.
     * @param [token] 토큰
     * @param [file] 파일
     * @param [documentJson] 메타 코드
     * @return [Document] 쿼리 결과
     *
     */
    @Multipart
    @POST("/bnb/upload/uploadFileWithMeta")
    suspend fun requestUploadProgressFileWithMetaCoroutine(
        @Header("authorization") authorization: String,
        @Part fileArray: ArrayList<MultipartBody.Part>?,
        @Query("documentJson") documentJson: JSONObject?,
        @Tag fileUploadProgressCallback: ProgressCallback? = null,
        @Header("language") sysLocale: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 파일 업로드.
     * @param [token] 토큰
     * @param [file] 파일
     * @param [documentJson] 메타 코드
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @Multipart
    @POST("/bnb/upload/uploadFileWithMeta")
    fun requestUploadFileProgressWithMeta(
        @Header("authorization") token: String,
        @Part file: ArrayList<MultipartBody.Part>,
        @Query("documentJson") documentJson: JSONObject,
        @Tag progressCallback: ProgressCallback? = null,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 파일 업로드.
     * @param [token] 토큰
     * @param [file] 파일
     * @param [documentJson] 메타 코드
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @Multipart
    @POST("/bnb/upload/uploadFileWithMeta")
    fun requestUploadFileWithMeta(
        @Header("authorization") token: String,
        @Part file: ArrayList<MultipartBody.Part>,
        @Query("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 파일 업로드.
     * @param [token] 토큰
     * @param [file] 파일
     * @param [documentJson] 메타 코드
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @Multipart
    @POST("/bnb/upload/uploadFileWithMeta")
    fun requestUploadFileWithMeta(
        @Header("authorization") token: String,
        @Part file: MultipartBody.Part,
        @Query("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 파일 업로드.
     * @param [token] 토큰
     * @param [file] 파일
     * @param [documentJson] 메타 코드
     * @return [Document] 쿼리 결과
     *
     */
    @Multipart
    @POST("/bnb/upload/uploadFileWithMeta")
    suspend fun requestUploadFileWithMetaCoroutine(
        @Header("authorization") token: String,
        @Part fileArray: ArrayList<MultipartBody.Part>?,
        @Query("documentJson") documentJson: JSONObject?,
        @Header("language") sysLocale: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * 피드 체크.
     * @param [token] 토큰
     * @param [documentJson] 쿼리 정보
     * @return [Single<ResultCode>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST("/challenge/feedCheck")
    fun requestFeedCheck(
        @Header("Authorization") token: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * The leading slash resolves "/challenge/join" from the host root, not under the base URL
     * path. The token is required and sent as the "Authorization" header.
     */
    @FormUrlEncoded
    @POST("/challenge/join")
    fun requestBuyChallenge(
        @Header("Authorization") token: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    @POST("/challenge/leave")
    fun requestLeave(
        @Header("Authorization") token: String,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * Path resolved from the host root because of the leading slash. The form body carries only
     * documentJson.
     */
    @FormUrlEncoded
    @POST("/challenge/cancel")
    fun requestCancelChallenge(
        @Header("Authorization") token: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * Starts with "/bnb", unlike the "bnb/..." calls, so it skips any path segment of the base
     * URL.
     */
    @FormUrlEncoded
    @POST("/bnb/cancelPackage")
    fun requestCancelPackage(
        @Header("Authorization") token: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * Path resolved from the host root. The form body carries only documentJson.
     */
    @FormUrlEncoded
    @POST("/challenge/start")
    fun requestStartChallenge(
        @Header("Authorization") token: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    @POST("/challenge/refunds")
    @FormUrlEncoded
    fun requestRefundChallenge(
        @Header("Authorization") token: String,
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * A GET with zipCode in the query string and no language header. The response body must
     * convert to a Boolean for the Single to succeed, otherwise it emits an error.
     */
    @GET("/zipCode/checkIsolated")
    fun requestCheckIsolated(
        @Header("Authorization") token: String,
        @Query("zipCode") zipCode: String,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Boolean>

    /**
     * metaVersion is a query parameter and the POST body is empty. The Maybe return type lets
     * callers handle a result with no element separately from an error.
     */
    @POST("bnb/getMetaListData")
    fun requestMetaList(
        @Query("metaVersion") metaVersion: String,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Maybe<Document>

    /**
     * 메타데이터 리스트 요청(코루틴)
     * @param [metaVersion] 메타데이터 버전
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @POST("bnb/getMetaListData")
    fun requestMetaListCoroutine(
        @Query("metaVersion") metaVersion: String,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    @Headers("Content-Type: application/json")
    @POST("https://api.portone.cloud/api/paymentLink")
    fun requestPortoneLink(
        @Header("X-Chaipay-Client-Key") clientKey: String,
        @Header("Authorization") token: String,
        @Body requestBody: Map<String, Any>,
    ): Single<Document>

    @Headers("Content-Type: application/json")
    @POST("https://api.tosspayments.com/v1/payments/confirm")
    fun requestTossPaymentConfirm(
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Body documentJson: RequestBody,
    ): Single<Any>

    /**
     * Same request rules as requestTossPaymentConfirm: full URL, a pre-built RequestBody sent
     * unconverted, and the contentType argument overriding the fixed Content-Type for the body.
     */
    @Headers("Content-Type: application/json")
    @POST("https://api.tosspayments.com/v1/brandpay/payments/confirm")
    fun requestTossPaymentBrandPayConfirm(
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Body documentJson: RequestBody,
    ): Single<Any>

    /**
     * Form login with no authorization header; the response is parsed as ResultToken.
     */
    @FormUrlEncoded
    @POST("bnb/user/token/snsLogin")
    fun requestSnsLogin(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultToken>

    /**
     * Hits the same endpoint as requestSnsLogin but parses the response as Document instead of
     * ResultToken. A non-2xx status throws HttpException from the suspend call instead of arriving
     * as a Single error. Because the return type is non-null, an empty success body also throws.
     */
    @FormUrlEncoded
    @POST("bnb/user/token/snsLogin")
    suspend fun requestSnsLoginCoroutine(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * Sends no authorization header. Only documentJson goes in the form body.
     */
    @FormUrlEncoded
    @POST("bnb/user/emailForget")
    fun requestEmailForget(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * Sends no authorization header. The response is parsed as ResultToken, unlike the ResultCode
     * of requestEmailForget.
     */
    @FormUrlEncoded
    @POST("bnb/user/token/trySendAuthEmail")
    fun requestReSendEmail(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultToken>

    /**
     * Sends no authorization header. The response is a Document, unlike requestReSendEmail on the
     * token path.
     */
    @FormUrlEncoded
    @POST("bnb/user/sendAuthcode")
    fun requestReSendEmailJoin(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * documentJson goes in the query string, not in a form body. With no body parameter on a POST,
     * Retrofit sends an empty request body, so a large documentJson lengthens the URL.
     */
    @POST("bnb/user/token/getUserInfo")
    fun requestGetUserInfo(
        @Header("authorization") token: String,
        @Query("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultToken>

    @POST("bnb/user/token/ohmyappLogin")
    fun requestOhmyappLogin(
        @Header("Authorization") token: String,
        @Query("serviceId") serviceId: String,
        @Header("language") language: String? = "en",
        @Query("isShortToken") isShortToken: Boolean = true,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultToken>

    /**
     * Unauthenticated form call; the response is parsed as ResultToken.
     */
    @FormUrlEncoded
    @POST("bnb/user/token/registerByEmail")
    fun requestJoin(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultToken>

    /**
     * Same request shape as requestJoin on a different path; the response is parsed as
     * ResultToken.
     */
    @FormUrlEncoded
    @POST("bnb/user/token/registerByEmailWithoutAuthCode")
    fun requestJoinEmail(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultToken>

    /**
     * Unauthenticated form login; the response is parsed as ResultToken.
     */
    @FormUrlEncoded
    @POST("bnb/user/token/loginByEmail")
    fun requestLogin(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultToken>

    /**
     * Same endpoint as requestLogin, parsed as Document instead of ResultToken. A non-2xx status
     * throws HttpException, and the non-null return type makes an empty success body throw as
     * well.
     */
    @FormUrlEncoded
    @POST("bnb/user/token/loginByEmail")
    suspend fun requestLoginCoroutine(
        @Field("documentJson") data: JSONObject?,
        @Header("language") locale: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Document

    /**
     * Unauthenticated form call; the response is parsed as ResultCode.
     */
    @FormUrlEncoded
    @POST("bnb/user/passwordForget")
    fun requestPasswordForget(
        @Field("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<ResultCode>

    /**
     * documentJson is declared last, after the two defaulted headers. A caller must either pass it
     * by name or pass language and tokenVersion positionally first, otherwise the call does not
     * compile.
     */
    @FormUrlEncoded
    @POST("bnb/user/passwordChange")
    fun requestPasswordChange(
        @Header("authorization") token: String,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
        @Field("documentJson") documentJson: JSONObject,
    ): Single<Document>

    /**
     * A GET, so documentJson goes in the query string, and a large query makes the URL long.
     */
    @GET("chatting/roomList")
    fun requestChatRoomList(
        @Header("authorization") token: String,
        @Query("documentJson") documentJson: JSONObject,
        @Header("language") language: String? = "en",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * Every value goes in the query string, and the POST body is empty. Query names are matched
     * exactly, so "Size" keeps its capital letter while the other names stay in snake case. The
     * full URL bypasses the base URL.
     */
    @POST("https://bizapi.giftishow.com/bizApi/goods")
    fun requestGiftishowList(
        @Query("api_code") api_code: String,
        @Query("custom_auth_code") custom_auth_code: String,
        @Query("custom_auth_token") custom_auth_token: String,
        @Query("dev_yn") dev_yn: String,
        @Query("start") start: String,
        @Query("Size") size: String,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Any>

    /**
     * page is an Int and goes out as its decimal string. The Authorization value is sent as given,
     * so the caller supplies any scheme prefix as part of token.
     */
    @GET("https://dapi.kakao.com/v2/local/search/keyword.json")
    fun requestPlace(
        @Header("Authorization") token: String,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Map<String, Any>>

    /**
     * Same request rules as requestPlace: the full URL bypasses the base URL, and page is sent as
     * a decimal string.
     */
    @GET("https://dapi.kakao.com/v2/local/search/address.json")
    fun requestAddress(
        @Header("Authorization") token: String,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Map<String, Any>>

    /**
     * "accept-language" here is a query parameter filled from language. It is not the language
     * header the server calls send, and no authorization is sent.
     */
    @GET("https://nominatim.openstreetmap.org/search")
    fun requestSearchAddress(
        @Query("addressdetails") addressdetails: String,
        @Query("accept-language") language: String,
        @Query("format") format: String,
        @Query("q") query: String,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Any>

    /**
     * Coordinates are passed as Strings, so their formatting (decimal places, separator) is sent
     * exactly as the caller built it.
     */
    @GET("https://nominatim.openstreetmap.org/reverse")
    fun requestSearchCoorAddress(
        @Query("accept-language") language: String,
        @Query("format") format: String,
        @Query("lat") lat: String,
        @Query("lon") lon: String,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Any>

    /**
     * x and y are Strings sent without reformatting. Swapping them changes the point looked up,
     * with no error.
     */
    @GET("https://dapi.kakao.com/v2/local/geo/coord2address.json")
    fun requestCoordToAddress(
        @Header("Authorization") token: String,
        @Query("x") x: String,
        @Query("y") y: String,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Map<String, Any>>

    /**
     * Same request rules as requestCoordToAddress: string x and y, and the Authorization value
     * sent as given.
     */
    @GET("https://dapi.kakao.com/v2/local/geo/coord2regioncode.json")
    fun requestCoordRegionCode(
        @Header("Authorization") token: String,
        @Query("x") x: String,
        @Query("y") y: String,
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Map<String, Any>>

    /**
     * Unlike the other methods, this one sends no tokenVersion or language header; only the two
     * key headers and the query string go out. All four query values are non-null Strings. An
     * empty waypoints string is still sent as "waypoints=" with no value, because Retrofit omits a
     * query parameter only when its value is null.
     */
    @GET("https://naveropenapi.apigw.ntruss.com/map-direction/v1/driving")
    fun requestDirections(
        @Header("X-NCP-APIGW-API-KEY-ID") apiKeyID: String,
        @Header("X-NCP-APIGW-API-KEY") apiKey: String,
        @Query("start") start: String,
        @Query("goal") goal: String,
        @Query("waypoints") waypoint: String,
        @Query("option") option: String,
    ): Single<Any>

    /**
     * 지정한 URL 로 폼 요청
     * @param [url] 요청 URL
     * @param [requestBody] 폼 필드
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST
    fun requestApi(
        @Url url: String,
        @FieldMap requestBody: Map<String, @JvmSuppressWildcards Any>,
        @Header("authorization") token: String? = null,
        @Header("language") language: String? = "ko",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>

    /**
     * 지정한 URL 로 폼 요청(리스트 반환)
     * @param [url] 요청 URL
     * @param [requestBody] 폼 필드
     * @return [Single<List<Document>>] 쿼리 결과
     *
     */
    @FormUrlEncoded
    @POST
    fun requestApiList(
        @Url url: String,
        @FieldMap requestBody: Map<String, @JvmSuppressWildcards Any>,
        @Header("authorization") token: String? = null,
        @Header("language") language: String? = "ko",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<List<Document>>

    /**
     * 지정한 URL 로 쿼리 파라미터 요청
     * @param [url] 요청 URL
     * @param [requestBody] 쿼리 파라미터
     * @return [Single<Document>] 쿼리 결과
     *
     */
    @POST
    fun requestApiQuery(
        @Url url: String,
        @QueryMap requestBody: Map<String, @JvmSuppressWildcards Any>,
        @Header("authorization") token: String? = null,
        @Header("language") language: String? = "ko",
        @Header("tokenVersion") tokenVersion: String? = "1.8",
    ): Single<Document>
}
