/*
 * Builds one shared Retrofit on first use and creates service proxies from it. Its OkHttp
 * interceptor reads the stored session on every request and adds the session's token as the
 * "token" header, so a login or logout applies to later calls without rebuilding the client. GSON
 * reads and writes dates as "yyyy-MM-dd HH:mm:ss" and is also what CacheUtils uses to store the
 * session.
 */
package com.tellavo.mediaplayer.pay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Services of the account and payment server, whose address is the manifest meta-data API_SERVER.
 * Calls are synchronous (CommonCallAdapterFactory) and carry the login token.
 */
public class HttpUtils {
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static Retrofit retrofit;

    /**
     * Synchronized so that callers on several network threads at once still build only one
     * Retrofit.
     */
    public static synchronized <T> T getService(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                LoginVO loginVO = CacheUtils.getLoginData();
                if (loginVO != null && loginVO.getToken() != null) {
                    request = request.newBuilder().header("token", loginVO.getToken()).build();
                }
                return chain.proceed(request);
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(PublicUtil.metadata("API_SERVER"))
                    .client(client)
                    .addCallAdapterFactory(new CommonCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .build();
        }
        return retrofit.create(service);
    }
}
