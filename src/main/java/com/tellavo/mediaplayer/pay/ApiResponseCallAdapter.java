package com.tellavo.mediaplayer.pay;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

/**
 * Runs the call at once on the calling thread. Callers never catch, so a network or HTTP failure
 * becomes an answer whose success() is false.
 */
public class ApiResponseCallAdapter implements CallAdapter<ApiResponse, ApiResponse> {
    @Override
    public Type responseType() {
        return ApiResponse.class;
    }

    @Override
    public ApiResponse adapt(Call<ApiResponse> call) {
        return execute(call, new ApiResponse());
    }

    static <R extends ApiResponse> R execute(Call<R> call, R failure) {
        try {
            Response<R> response = call.execute();
            if (response.body() != null) {
                return response.body();
            }
            failure.message = "服务器错误(" + response.code() + ")";
        } catch (Exception e) {
            failure.message = "网络连接失败，请稍后重试";
        }
        return failure;
    }
}
