/*
 * Adapts Retrofit calls declared to return a DataResponse and runs them through
 * ApiResponseCallAdapter.execute. A failure therefore comes back as a DataResponse whose message
 * is set and whose data is null.
 */
package com.tellavo.mediaplayer.pay;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Like ApiResponseCallAdapter, for DataResponse of the service method's full generic type.
 */
public class DataResponseCallAdapter implements CallAdapter<DataResponse<?>, DataResponse<?>> {
    /**
     * The full declared type, for example DataResponse<LoginVO>, which tells the converter to
     * parse data as LoginVO.
     */
    private final Type responseType;

    public DataResponseCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public DataResponse<?> adapt(Call<DataResponse<?>> call) {
        return ApiResponseCallAdapter.execute(call, new DataResponse<>());
    }
}
