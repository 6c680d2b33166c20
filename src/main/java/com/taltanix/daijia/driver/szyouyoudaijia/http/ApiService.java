/*
 * Declares the Retrofit calls to the driver API, each answered with a NormalBody whose code and
 * data the callers inspect. Every call except employApply carries its values in the query string,
 * where the signing interceptor adds appKey, timestamp and token; employApply sends multipart
 * parts instead.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.http;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The driver API; parameters travel in the query, where RetrofitUtils signs them.
 */
public interface ApiService {

    @POST("login")
    Call<NormalBody> login(@Query("phone") String phone, @Query("password") String password);

    @POST("refresh")
    Call<NormalBody> refresh(@Query("employToken") String employToken);

    @GET("getEmploy")
    Call<NormalBody> getEmploy(@Query("employToken") String employToken);

    /**
     * Retrofit leaves a null money or memo out of the query, so that value is also left out of the
     * signature.
     */
    @POST("applyEnchashment")
    Call<NormalBody> applyEnchashment(@Query("employToken") String employToken, @Query("money") Double money,
                                      @Query("memo") String memo);

    @Multipart
    @POST("employApply")
    Call<NormalBody> employApply(@Part MultipartBody.Part realName, @Part MultipartBody.Part phone,
                                 @Part MultipartBody.Part introducer, @Part MultipartBody.Part photo,
                                 @Part MultipartBody.Part idCard, @Part MultipartBody.Part license,
                                 @Part MultipartBody.Part travel, @Part MultipartBody.Part jobType);

    @GET("newestNotice")
    Call<NormalBody> newestNotice(@Query("employToken") String employToken);

    /**
     * points is the JSON array that DriverApp.uploadPosition builds.
     */
    @POST("uploadPosition")
    Call<NormalBody> uploadPosition(@Query("employToken") String employToken, @Query("status") int status,
                                    @Query("latitude") double latitude, @Query("longitude") double longitude,
                                    @Query("points") String points);
}
