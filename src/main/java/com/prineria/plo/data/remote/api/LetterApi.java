package com.prineria.plo.data.remote.api;

import com.prineria.plo.network.request.CommonRequest;
import com.prineria.plo.network.response.CommonListResponse;
import com.prineria.plo.network.response.CommonResponse;
import com.prineria.plo.network.response.SuratListResponse;
import com.prineria.plo.network.response.SuratResponse;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.w.l;

/**
 * Each method suspends through its trailing Continuation and returns Object.
 */
public interface LetterApi {
    /**
     * DISPOSISI_IN
     */

    @GET("disposition_in")
    Object getDisposisi(
        @Query("read") int read,
        @Query("search") String search,
        @Query("page") int page,
        @Query("start_date") String startDate,
        @Query("end_date") String endDate,
        @Query("limit") int limit,
        @Query("sortable") String sortable,
        Continuation<? super Response<SuratListResponse>> continuation
    );

    /**
     * id fills the path segment, e.g. id 15 requests disposition_in/15.
     */
    @GET("disposition_in/{id}")
    Object getDisposisiDetail(
        @Path("id") int id,
        Continuation<? super Response<SuratResponse>> continuation
    );

    @POST("disposition_in")
    Object submitDisposition(
        @Body CommonRequest commonRequest,
        Continuation<? super Response<CommonResponse>> continuation
    );

    /**
     * Same shape as closeMail and confirmMail: id in the path plus a CommonRequest body.
     */
    @l("jawabdispo_mail/{id}")
    Object answerDispositionMail(
        @Path("id") int id,
        @Body CommonRequest commonRequest,
        Continuation<? super Response<CommonResponse>> continuation
    );

    @POST("disposition_in/forward")
    Object forwardDisposition(
        @Body CommonRequest commonRequest,
        Continuation<? super Response<CommonResponse>> continuation
    );

    @Multipart
    @POST("disposition_in/assets/upload")
    Object uploadDispositionAsset(
        @Part("qqfile") RequestBody fileNew,
        @Part MultipartBody.Part file,
        @Part("qquuid") RequestBody qqUuid,
        @Part("qqfilename") RequestBody qqFilename,
        @Part("qqtotalfilesize") RequestBody qqTotalFileSize,
        Continuation<? super Response<CommonResponse>> continuation
    );

    @GET("document_statuses/list")
    Object getDocumentStatuses(
        Continuation<? super Response<CommonListResponse>> continuation
    );

    @l("mailin_close/{id}")
    Object closeMail(
        @Path("id") int id,
        @Body CommonRequest commonRequest,
        Continuation<? super Response<CommonResponse>> continuation
    );

    @l("mailin_konfirmasi/{id}")
    Object confirmMail(
        @Path("id") int id,
        @Body CommonRequest commonRequest,
        Continuation<? super Response<CommonResponse>> continuation
    );

    /**
     * unit is a plain int, so it is always sent.
     */
    @GET("units/list")
    Object getUnitList(
        @Query("unit") int unit,
        Continuation<? super Response<CommonListResponse>> continuation
    );

    /**
     * DOCUMENT_IN
     */
    @GET("document_in")
    Object getSuratMasuk(
        @Query("read") int read,
        @Query("search") String search,
        @Query("page") int page,
        @Query("start_date") String startDate,
        @Query("end_date") String endDate,
        @Query("limit") int limit,
        @Query("sortable") String sortable,
        Continuation<? super Response<SuratListResponse>> continuation
    );

    @GET("document_in/{id}")
    Object getSuratMasukDetail(
        @Path("id") int id,
        Continuation<? super Response<SuratResponse>> continuation
    );

    /**
     * Unlike getSuratMasuk, takes no filters and no paging.
     */
    @GET("document_in/list")
    Object getSuratMasukList(
        Continuation<? super Response<CommonListResponse>> continuation
    );

    /**
     * DOCUMENT_OUT
     */
    @GET("document_out")
    Object getSuratKeluar(
        @Query("read") int read,
        @Query("search") String search,
        @Query("page") int page,
        @Query("start_date") String startDate,
        @Query("end_date") String endDate,
        @Query("limit") int limit,
        @Query("sortable") String sortable,
        Continuation<? super Response<SuratListResponse>> continuation
    );

    @GET("document_out/{id}")
    Object getSuratKeluarDetail(
        @Path("id") int id,
        Continuation<? super Response<SuratResponse>> continuation
    );

    /**
     * Default-argument helpers for the three list calls. All three use the same mask layout.
     */
    final class LetterApiDefaults {
        public LetterApiDefaults() {
        }

        public static Object getDisposisi(LetterApi letterApi, int read, String search, int page, String startDate, String endDate, int limit, String sortable, Continuation continuation, int defaultsMask, Object superCall) {
            // Defaults cannot be combined with a super call. A non-null superCall throws before
            // any request is made.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDisposisi");
            }
            // Mask bits follow parameter position: 1 read→2, 8 startDate→"", 16 endDate→"", 32
            // limit→20, 64 sortable→"asc". Bits 2 and 4 (search, page) have no default. E.g. mask
            // 97 sends read=2, limit=20, sortable="asc". Defaulted dates go out as empty values,
            // not omitted.
            return letterApi.getDisposisi((defaultsMask & 1) != 0 ? 2 : read, search, page, (defaultsMask & 8) != 0 ? "" : startDate, (defaultsMask & 16) != 0 ? "" : endDate, (defaultsMask & 32) != 0 ? 20 : limit, (defaultsMask & 64) != 0 ? "asc" : sortable, continuation);
        }

        public static Object getSuratKeluar(LetterApi letterApi, int read, String search, int page, String startDate, String endDate, int limit, String sortable, Continuation continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSuratKeluar");
            }
            // Same mask mapping as getDisposisi.
            return letterApi.getSuratKeluar((defaultsMask & 1) != 0 ? 2 : read, search, page, (defaultsMask & 8) != 0 ? "" : startDate, (defaultsMask & 16) != 0 ? "" : endDate, (defaultsMask & 32) != 0 ? 20 : limit, (defaultsMask & 64) != 0 ? "asc" : sortable, continuation);
        }

        public static Object getSuratMasuk(LetterApi letterApi, int read, String search, int page, String startDate, String endDate, int limit, String sortable, Continuation continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSuratMasuk");
            }
            // Same mask mapping as getDisposisi.
            return letterApi.getSuratMasuk((defaultsMask & 1) != 0 ? 2 : read, search, page, (defaultsMask & 8) != 0 ? "" : startDate, (defaultsMask & 16) != 0 ? "" : endDate, (defaultsMask & 32) != 0 ? 20 : limit, (defaultsMask & 64) != 0 ? "asc" : sortable, continuation);
        }
    }
}
