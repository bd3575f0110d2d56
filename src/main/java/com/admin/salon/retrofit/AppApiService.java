/*
 * Retrofit service in which every method takes its full URL through @Url, so one interface serves
 * every endpoint and returns the raw body as a JsonObject. ApiRequestResponse uses the GET, form
 * POST and two multipart methods. Form posts encode the field map, and multipart posts send file
 * parts alongside a map of extra parts.
 */
package com.admin.salon.retrofit;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface AppApiService {
    @GET
    Call<JsonObject> getRequest(@Url String url);

    @FormUrlEncoded
    @POST
    Call<JsonObject> postRequestWithParams(@Url String url, @FieldMap Map<String, String> fields);

    @POST
    Call<JsonObject> postRequest(@Url String url);

    @Multipart
    @POST
    Call<JsonObject> uploadPhoto(@Url String url, @Part MultipartBody.Part file,
                                 @PartMap Map<String, RequestBody> fields);

    @Multipart
    @POST
    Call<JsonObject> uploadMultipleFiles(@Url String url, @Part MultipartBody.Part[] files,
                                         @PartMap Map<String, RequestBody> fields);

}
