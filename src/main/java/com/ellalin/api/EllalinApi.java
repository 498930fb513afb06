package com.ellalin.api;

import com.ellalin.apiservices.ApiBuilder;
import com.ellalin.pojos.Child;
import com.ellalin.pojos.CreateChildRequestBody;
import com.ellalin.pojos.CreateChildResponse;
import com.ellalin.pojos.CreatePhotoResponse;
import com.ellalin.pojos.CreateUserResponse;
import com.ellalin.pojos.Device;
import com.ellalin.pojos.DeviceResponse;
import com.ellalin.pojos.DeviceType;
import com.ellalin.pojos.ProductSettings;
import com.ellalin.pojos.ProductSettingsRequestBody;
import com.ellalin.pojos.ProductSettingsResponseBody;
import com.ellalin.pojos.UpdateChildRequestBody;
import com.ellalin.pojos.UpdateChildResponse;
import com.ellalin.pojos.UpdateDeviceNameRequestBody;
import com.ellalin.pojos.rating.RatingRequestBody;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The app's REST calls: the user, the child and its photo, the products on the account with their
 * types and settings, and app reviews. Every call is asynchronous and answers its callback.
 * The tokens of the signed-in user are kept here for the calls that take none.
 */
public class EllalinApi extends ApiBuilder<EllalinApi.Service> {

    private static EllalinApi sInstance;
    private static String sAuthToken;
    private static String sRefreshToken;

    public static EllalinApi getInstance() {
        if (sInstance == null) {
            sInstance = new EllalinApi();
        }
        return sInstance;
    }

    public static String getAuthToken() {
        return sAuthToken;
    }

    public static void setAuthToken(String authToken) {
        sAuthToken = authToken;
    }

    public static void setRefreshToken(String refreshToken) {
        sRefreshToken = refreshToken;
    }

    public static void updateServerUrl(String serverUrl) {
        SERVER_URL = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
    }

    private static String bearer(String token) {
        return "Bearer " + token;
    }

    private static Service api() {
        return getInstance().createApi();
    }

    @Override
    protected Class<Service> getService() {
        return Service.class;
    }

    @Override
    protected Service getMockInstance() {
        return null;
    }

    @Override
    protected String getRefreshToken() {
        return sRefreshToken;
    }

    public void getUserInfo(Callback<CreateUserResponse> callback, String token) {
        api().getUserInfo(bearer(token)).enqueue(callback);
    }

    public void getChildrenList(Callback<ArrayList<Child>> callback, String token) {
        api().getChildren(bearer(token)).enqueue(callback);
    }

    public void createChild(CreateChildRequestBody body, Callback<CreateChildResponse> callback, String token) {
        api().createChild(bearer(token), body).enqueue(callback);
    }

    public void updateChild(UpdateChildRequestBody body, Callback<UpdateChildResponse> callback, String childId, String token) {
        api().updateChild(bearer(token), childId, body).enqueue(callback);
    }

    /**
     * Uploads a JPEG as the child's photo; the answer carries the photo's URL.
     */
    public void createPhoto(String childId, File photo, Callback<CreatePhotoResponse> callback) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("photo", photo.getName(),
                RequestBody.create(photo, MediaType.parse("image/jpeg")));
        api().createPhoto(bearer(sAuthToken), childId, part).enqueue(callback);
    }

    public void downloadChildPhoto(String url, Callback<ResponseBody> callback, String token) {
        api().download(bearer(token), url).enqueue(callback);
    }

    public void updateProductName(String serial, UpdateDeviceNameRequestBody body, Callback<DeviceResponse> callback) {
        api().updateDevice(bearer(sAuthToken), serial, body).enqueue(callback);
    }

    public static void getDeviceTypes(Callback<ArrayList<DeviceType>> callback, String token) {
        api().getDeviceTypes(bearer(token)).enqueue(callback);
    }

    public static void getDeviceList(Callback<ArrayList<Device>> callback, String token) {
        api().getDevices(bearer(token)).enqueue(callback);
    }

    public static void getProductSettings(Callback<ProductSettingsResponseBody> callback, String deviceId, String token) {
        api().getProductSettings(bearer(token), deviceId).enqueue(callback);
    }

    /**
     * Registers a paired product on the account (or updates the one with its serial).
     */
    public static void createDevice(Device device, Callback<Device> callback, String token) {
        api().createDevice(bearer(token), device).enqueue(callback);
    }

    public static void createProductSettings(ProductSettingsRequestBody body, Callback<ProductSettings> callback, String token) {
        api().createProductSettings(bearer(token), body).enqueue(callback);
    }

    public static void updateProductSettings(ProductSettingsRequestBody body, Callback<ResponseBody> callback, String token) {
        api().updateProductSettings(bearer(token), body.getID(), body).enqueue(callback);
    }

    public static void deleteDevicebySerial(String token, String serial, Callback<ResponseBody> callback) {
        api().deleteDevice(bearer(token), serial).enqueue(callback);
    }

    public static void postReview(String token, RatingRequestBody body, Callback<ResponseBody> callback) {
        api().postReview(bearer(token), body).enqueue(callback);
    }

    public interface Service {
        @GET("identity/v1/users/me")
        Call<CreateUserResponse> getUserInfo(@Header(HEADER_AUTHORIZATION) String auth);

        @GET("identity/v1/children")
        Call<ArrayList<Child>> getChildren(@Header(HEADER_AUTHORIZATION) String auth);

        @POST("identity/v1/children")
        Call<CreateChildResponse> createChild(@Header(HEADER_AUTHORIZATION) String auth, @Body CreateChildRequestBody body);

        @PUT("identity/v1/children/{id}")
        Call<UpdateChildResponse> updateChild(@Header(HEADER_AUTHORIZATION) String auth, @Path("id") String childId,
                                              @Body UpdateChildRequestBody body);

        @Multipart
        @POST("identity/v1/children/{id}/photos")
        Call<CreatePhotoResponse> createPhoto(@Header(HEADER_AUTHORIZATION) String auth, @Path("id") String childId,
                                              @Part MultipartBody.Part photo);

        @GET
        Call<ResponseBody> download(@Header(HEADER_AUTHORIZATION) String auth, @Url String url);

        @GET("smartconnect/v1/device_types")
        Call<ArrayList<DeviceType>> getDeviceTypes(@Header(HEADER_AUTHORIZATION) String auth);

        @GET("smartconnect/v1/devices")
        Call<ArrayList<Device>> getDevices(@Header(HEADER_AUTHORIZATION) String auth);

        @POST("smartconnect/v1/devices")
        Call<Device> createDevice(@Header(HEADER_AUTHORIZATION) String auth, @Body Device device);

        @PUT("smartconnect/v1/devices/{serial}")
        Call<DeviceResponse> updateDevice(@Header(HEADER_AUTHORIZATION) String auth, @Path("serial") String serial,
                                          @Body UpdateDeviceNameRequestBody body);

        @DELETE("smartconnect/v1/devices/{serial}")
        Call<ResponseBody> deleteDevice(@Header(HEADER_AUTHORIZATION) String auth, @Path("serial") String serial);

        @GET("smartconnect/v1/devices/{id}/product_settings")
        Call<ProductSettingsResponseBody> getProductSettings(@Header(HEADER_AUTHORIZATION) String auth, @Path("id") String deviceId);

        @POST("smartconnect/v1/product_settings")
        Call<ProductSettings> createProductSettings(@Header(HEADER_AUTHORIZATION) String auth, @Body ProductSettingsRequestBody body);

        @PUT("smartconnect/v1/product_settings/{id}")
        Call<ResponseBody> updateProductSettings(@Header(HEADER_AUTHORIZATION) String auth, @Path("id") String id,
                                                 @Body ProductSettingsRequestBody body);

        @POST("identity/v1/appreviews")
        Call<ResponseBody> postReview(@Header(HEADER_AUTHORIZATION) String auth, @Body RatingRequestBody body);
    }
}
