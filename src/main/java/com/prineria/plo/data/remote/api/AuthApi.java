package com.prineria.plo.data.remote.api;

import com.prineria.plo.network.request.CommonRequest;
import com.prineria.plo.network.response.CommonResponse;
import com.prineria.plo.network.response.UserResponse;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every method suspends: the trailing Continuation is the coroutine hook, which is why the return
 * type is Object.
 */
public interface AuthApi {
    /**
     * LOGIN
     */
    @POST("login")
    Object login(@Body CommonRequest commonRequest, Continuation<? super Response<UserResponse>> continuation);

    /**
     * LOGOUT
     */
    @POST("logout")
    Object logout(Continuation<? super Response<CommonResponse>> continuation);
}
