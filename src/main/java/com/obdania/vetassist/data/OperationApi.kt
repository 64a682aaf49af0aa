/*
 * Retrofit turns each method into one POST whose request object Gson writes as the JSON body. The
 * returned Single makes no request until it is subscribed, then emits the decoded reply once or
 * fails. NetModule builds the implementation.
 */
package com.obdania.vetassist.data

import com.obdania.vetassist.data.remote.model.BaseResponse
import com.obdania.vetassist.data.remote.model.LoginReq
import com.obdania.vetassist.data.remote.model.LoginResp
import com.obdania.vetassist.data.remote.model.RegisterReq
import com.obdania.vetassist.data.remote.model.RegisterResp
import com.obdania.vetassist.data.remote.model.ResetPasswordReq
import com.obdania.vetassist.data.remote.model.SubmitEntryReq
import com.obdania.vetassist.data.remote.model.SubmitEntryResp
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend's calls; paths are relative to the base URL. A reply outside 2xx arrives as an
 * HttpException.
 */
interface OperationApi {
    @POST("login")
    fun login(@Body req: LoginReq): Single<LoginResp>

    @POST("register")
    fun register(@Body req: RegisterReq): Single<RegisterResp>

    @POST("submit_entry")
    fun submitEntry(@Body req: SubmitEntryReq): Single<SubmitEntryResp>

    /**
     * BaseResponse has no fields, so this reply tells only whether the call succeeded.
     */
    @POST("reset_password")
    fun resetPassword(@Body req: ResetPasswordReq): Single<BaseResponse>
}
