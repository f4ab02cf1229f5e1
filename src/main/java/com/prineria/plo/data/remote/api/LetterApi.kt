/*
 * Declares the Retrofit endpoints for letters: incoming dispositions, incoming and outgoing
 * documents, and the lists that support them. Each method becomes one HTTP request built from its
 * annotations: path segments from @Path, query parameters from @Query, and a JSON or multipart
 * body from @Body or @Part. Every call returns the raw Response, so callers check the status and
 * read the body or error themselves, for example through parseResponse.
 */
package com.prineria.plo.data.remote.api

import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.network.response.CommonListResponse
import com.prineria.plo.network.response.CommonResponse
import com.prineria.plo.network.response.SuratListResponse
import com.prineria.plo.network.response.SuratResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each method suspends. The list calls default read to 2, the dates to "", limit to 20 and
 * sortable to "asc"; search and page have no default.
 */
interface LetterApi {
    /**
     * DISPOSISI_IN
     */

    @GET("disposition_in")
    suspend fun getDisposisi(
        @Query("read") read: Int = 2,
        @Query("search") search: String,
        @Query("page") page: Int,
        @Query("start_date") startDate: String = "",
        @Query("end_date") endDate: String = "",
        @Query("limit") limit: Int = 20,
        @Query("sortable") sortable: String = "asc"
    ): Response<SuratListResponse>

    /**
     * id fills the path segment, e.g. id 15 requests disposition_in/15.
     */
    @GET("disposition_in/{id}")
    suspend fun getDisposisiDetail(
        @Path("id") id: Int
    ): Response<SuratResponse>

    /**
     * Creates a disposition. The whole CommonRequest becomes the request body through the Retrofit
     * instance's converter.
     */
    @POST("disposition_in")
    suspend fun submitDisposition(
        @Body commonRequest: CommonRequest
    ): Response<CommonResponse>

    /**
     * Same shape as closeMail and confirmMail: id in the path plus a CommonRequest body.
     */
    @PUT("jawabdispo_mail/{id}")
    suspend fun answerDispositionMail(
        @Path("id") id: Int,
        @Body commonRequest: CommonRequest
    ): Response<CommonResponse>

    /**
     * Posts to a sub-path of disposition_in, so this endpoint is separate from submitDisposition
     * even though the two share a prefix.
     */
    @POST("disposition_in/forward")
    suspend fun forwardDisposition(
        @Body commonRequest: CommonRequest
    ): Response<CommonResponse>

    /**
     * Sends a multipart form. The named parts become the fields qqfile, qquuid, qqfilename and
     * qqtotalfilesize, while the unnamed file part must carry its own name and filename in its
     * MultipartBody.Part headers. Retrofit leaves null parts out of the request.
     */
    @Multipart
    @POST("disposition_in/assets/upload")
    suspend fun uploadDispositionAsset(
        @Part("qqfile") fileNew: RequestBody?,
        @Part file: MultipartBody.Part?,
        @Part("qquuid") qqUuid: RequestBody?,
        @Part("qqfilename") qqFilename: RequestBody?,
        @Part("qqtotalfilesize") qqTotalFileSize: RequestBody?
    ): Response<CommonResponse>

    /**
     * Takes no parameters and returns a CommonListResponse, the same type that the unit and
     * document-list calls return.
     */
    @GET("document_statuses/list")
    suspend fun getDocumentStatuses(): Response<CommonListResponse>

    /**
     * Closes an incoming letter. For example, id 7 sends a PUT to mailin_close/7 with the request
     * as the body.
     */
    @PUT("mailin_close/{id}")
    suspend fun closeMail(
        @Path("id") id: Int,
        @Body commonRequest: CommonRequest
    ): Response<CommonResponse>

    /**
     * Uses the same pattern against mailin_konfirmasi, so id 7 requests mailin_konfirmasi/7.
     */
    @PUT("mailin_konfirmasi/{id}")
    suspend fun confirmMail(
        @Path("id") id: Int,
        @Body commonRequest: CommonRequest
    ): Response<CommonResponse>

    /**
     * unit is a plain int, so it is always sent.
     */
    @GET("units/list")
    suspend fun getUnitList(
        @Query("unit") unit: Int
    ): Response<CommonListResponse>

    /**
     * DOCUMENT_IN
     */
    @GET("document_in")
    suspend fun getSuratMasuk(
        @Query("read") read: Int = 2,
        @Query("search") search: String,
        @Query("page") page: Int,
        @Query("start_date") startDate: String = "",
        @Query("end_date") endDate: String = "",
        @Query("limit") limit: Int = 20,
        @Query("sortable") sortable: String = "asc"
    ): Response<SuratListResponse>

    /**
     * The id goes into the path. The list calls send all of their filters as query parameters
     * instead.
     */
    @GET("document_in/{id}")
    suspend fun getSuratMasukDetail(
        @Path("id") id: Int
    ): Response<SuratResponse>

    /**
     * Unlike getSuratMasuk, takes no filters and no paging.
     */
    @GET("document_in/list")
    suspend fun getSuratMasukList(): Response<CommonListResponse>

    /**
     * DOCUMENT_OUT
     */
    @GET("document_out")
    suspend fun getSuratKeluar(
        @Query("read") read: Int = 2,
        @Query("search") search: String,
        @Query("page") page: Int,
        @Query("start_date") startDate: String = "",
        @Query("end_date") endDate: String = "",
        @Query("limit") limit: Int = 20,
        @Query("sortable") sortable: String = "asc"
    ): Response<SuratListResponse>

    /**
     * The outgoing counterpart of getSuratMasukDetail. It returns the same SuratResponse type.
     */
    @GET("document_out/{id}")
    suspend fun getSuratKeluarDetail(
        @Path("id") id: Int
    ): Response<SuratResponse>
}
