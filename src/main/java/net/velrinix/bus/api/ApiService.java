/*
 * Retrofit interface to the app server at BASE_URL, covering config, pay status and user update
 * calls, with Gson turning JSON bodies into the model classes. A single instance lives in the
 * nested holder. Its callback executor posts every callback to the main looper, so enqueued
 * callbacks may touch views directly.
 */
package net.velrinix.bus.api;

import android.os.Handler;
import android.os.Looper;

import net.velrinix.bus.AppConfig;
import net.velrinix.bus.model.BaseResp;
import net.velrinix.bus.model.ConfigResp;
import net.velrinix.bus.model.PayStatusResp;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's API. Callbacks run on the main thread.
 */
public interface ApiService {
    @GET("api/config")
    Call<ConfigResp> getConfig(@Query("uid") String uid, @Query("version") String version, @Query("channel") String channel);

    @GET("api/payStatus")
    Call<PayStatusResp> getPayStatus(@Query("uid") String uid);

    @FormUrlEncoded
    @POST("api/updateUser")
    Call<BaseResp> updateUser(@Field("id") String id, @Field("nickName") String nickName, @Field("phone") String phone);

    static ApiService getInstance() {
        return Holder.INSTANCE;
    }

    class Holder {
        /**
         * Built when the Holder class is first initialised, which happens on the first getInstance
         * call.
         */
        static final ApiService INSTANCE = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
