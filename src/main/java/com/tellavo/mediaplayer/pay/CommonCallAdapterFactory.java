/*
 * Tells Retrofit which call adapter to use for a service method, chosen by the method's return
 * type.
 */
package com.tellavo.mediaplayer.pay;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class CommonCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Linq.of(annotations).forEach(annotation -> {

        });
        Class<?> rawType = CallAdapter.Factory.getRawType(returnType);
        Log.d("dev", "rawType:" + rawType.getName());
        // ApiResponse must match the whole type exactly, but DataResponse is compared by raw type,
        // so any DataResponse<T> matches and its full type is passed on.
        if (returnType == ApiResponse.class) {
            return new ApiResponseCallAdapter();
        } else if (rawType == DataResponse.class) {
            return new DataResponseCallAdapter(returnType);
        }
        // Returning null lets Retrofit try the next registered factory.
        return null;
    }
}
