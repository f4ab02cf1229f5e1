package com.prineria.plo.data.remote.api

import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.network.response.CommonResponse
import com.prineria.plo.network.response.UserResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every method suspends.
 */
interface AuthApi {
    /**
     * LOGIN
     */
    @POST("login")
    suspend fun login(@Body commonRequest: CommonRequest): Response<UserResponse>

    /**
     * LOGOUT
     */
    @POST("logout")
    suspend fun logout(): Response<CommonResponse>
}
