/*
 * Declares the server calls as a Retrofit interface. Retrofit builds the implementation and
 * resolves each path against the base URL it is configured with. Every method returns an
 * unexecuted Call whose body is read as a Gson JsonObject.
 */
package com.dp.retrofit;

import com.dp.models.GetAllPostRequest;
import com.dp.models.GetJourneyStatusRequest;
import com.dp.models.GetOTPRequest;
import com.dp.models.QRCodeDataRequest;
import com.dp.models.UpdateDriverVRNRequest;
import com.dp.models.ValidateOTPRequest;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IRetrofitAPIMethods {

    /**
     * The only GET: the driver id, register key and IMEI travel as URL query parameters rather
     * than in a JSON body.
     */
    @GET("mobileAppsWSv2/validateDriver")
    @Headers("Content-Type: application/json")
    Call<JsonObject> validateDriver(@Query("driverId") String driverId, @Query("registerKey") String registerKey,
                                    @Query("imei") String imei);

    @Headers("Content-Type: application/json")
    @POST("mobileAppsWSv2/getJourneyStatus")
    Call<JsonObject> getJourneyStatus(@Body GetJourneyStatusRequest getJourneyStatusRequest);

    @Headers("Content-Type: application/json")
    @POST("mobileAppsWSv2/sentOtpUpdateVRN")
    Call<JsonObject> sentOtpUpdateVRN(@Body GetOTPRequest getOTPRequest);

    /**
     * This and the following POSTs send their request object as the body through the configured
     * converter, without an explicit Content-Type header.
     */
    @POST("mobileAppsWSv2/updateDriverVRN")
    Call<JsonObject> updateDriverVRN(@Body UpdateDriverVRNRequest updateDriverVRNRequest);

    @POST("mobileAppsWSv2/validateOTP")
    Call<JsonObject> validateOTP(@Body ValidateOTPRequest validateOTPRequest);

    @POST("mobileAppsWSv2/scanQRcardDetails")
    Call<JsonObject> scanQRcardDetails(@Body QRCodeDataRequest qrCodeDataRequest);

    @Headers("Content-Type: application/json")
    @POST("MobileAppsWSv2/getAllPost")
    Call<JsonObject> getAllPosts(@Body GetAllPostRequest getAllPostRequest);

}
