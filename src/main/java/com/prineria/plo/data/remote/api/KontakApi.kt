package com.prineria.plo.data.remote.api

import com.prineria.plo.network.response.KontakListResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface KontakApi {

    /**
     * USERS. limit defaults to 20 and sortable to "asc"; search and page have no default.
     */
    @GET("users")
    suspend fun getKontak(
        @Query("search") search: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 20,
        @Query("sortable") sortable: String = "asc"
    ): Response<KontakListResponse>
}
