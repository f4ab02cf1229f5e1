package com.prineria.plo.data.remote.api;

import com.prineria.plo.network.response.KontakListResponse;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface KontakApi {

    /**
     * USERS
     */
    @GET("users")
    Object getKontak(
        @Query("search") String search,
        @Query("page") int page,
        @Query("limit") int limit,
        @Query("sortable") String sortable,
        Continuation<? super Response<KontakListResponse>> continuation
    );

    /**
     * Default-argument helper. Each set bit in defaultsMask swaps in a default before getKontak is
     * called.
     */
    final class UserApiDefaults {
        public UserApiDefaults() {
        }

        public static Object getKontak(KontakApi kontakApi, String search, int page, int limit, String sortable, Continuation continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKontak");
            }
            // Bit 4 is limit and bit 8 is sortable; search and page have no default. E.g. mask 12
            // sends limit=20 and sortable="asc".
            if ((defaultsMask & 4) != 0) {
                limit = 20;
            }
            if ((defaultsMask & 8) != 0) {
                sortable = "asc";
            }
            return kontakApi.getKontak(search, page, limit, sortable, continuation);
        }
    }
}
