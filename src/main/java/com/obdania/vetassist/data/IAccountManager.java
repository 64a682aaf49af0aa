/*
 * Declares the account operations (login, registration, entry submission and password reset), each
 * taking one request model and returning an RxJava Single that emits a single response or an
 * error.
 */
package com.obdania.vetassist.data;

import com.obdania.vetassist.data.remote.model.BaseResponse;
import com.obdania.vetassist.data.remote.model.LoginReq;
import com.obdania.vetassist.data.remote.model.LoginResp;
import com.obdania.vetassist.data.remote.model.RegisterReq;
import com.obdania.vetassist.data.remote.model.RegisterResp;
import com.obdania.vetassist.data.remote.model.ResetPasswordReq;
import com.obdania.vetassist.data.remote.model.SubmitEntryReq;
import com.obdania.vetassist.data.remote.model.SubmitEntryResp;

import io.reactivex.Single;

public interface IAccountManager {
    Single<LoginResp> login(LoginReq req);
    Single<RegisterResp> register(RegisterReq req);
    Single<SubmitEntryResp> submitEntry(SubmitEntryReq submitEntryReq);
    /**
     * Unlike the others, password reset answers with the shared BaseResponse type.
     */
    Single<BaseResponse> resetPassword(ResetPasswordReq req);
}
