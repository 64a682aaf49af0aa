/*
 * Implements IAccountManager by returning the OperationApi's Single for each request unchanged,
 * with no scheduling, mapping or error handling added. Threading, retries and error handling are
 * therefore left to whoever subscribes, and nothing here caches or combines results between calls.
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

/**
 * Hands each operation to the API; callers choose the schedulers.
 */
class AccountManager(private val operationApi: OperationApi) : IAccountManager {

    override fun login(req: LoginReq): Single<LoginResp> = operationApi.login(req)

    override fun register(req: RegisterReq): Single<RegisterResp> = operationApi.register(req)

    override fun submitEntry(submitEntryReq: SubmitEntryReq): Single<SubmitEntryResp> = operationApi.submitEntry(submitEntryReq)

    override fun resetPassword(req: ResetPasswordReq): Single<BaseResponse> = operationApi.resetPassword(req)
}
