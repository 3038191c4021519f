/*
 * Declares the backend endpoints as a Retrofit service; a proxy created from a Retrofit instance
 * turns each method into an HTTP request, and Gson converts the JSON reply into the named model.
 */
package bravolin.Resource.library.utils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import bravolin.Resource.library.models.AppCount;
import bravolin.Resource.library.models.ApplicationList;
import bravolin.Resource.library.models.CategoryList;

public interface ApiInterface {

    @GET("Admin/api/getAppCategory.php")
    Call<CategoryList> getAppCategory();

    @FormUrlEncoded
    @POST("Admin/api/getPopupApps.php")
    Call<ApplicationList> postGetPopupApps(@Field("acc_id") String root_acc_id);

    @FormUrlEncoded
    @POST("Admin/api/getAppListByCategoryId.php")
    Call<ApplicationList> getAppListByCatId(@Field("cat_id") String cat_id,@Field("app_acc_id") String acc_id);

    @FormUrlEncoded
    @POST("Admin/api/AppDownloadInfo.php")
    Call<AppCount> postApplicationCount(
            @Field("app_name") String app_name,
            @Field("app_icon") String app_icon,
            @Field("package_name") String package_name,
            @Field("app_acc_id") String root_acc_id
            );
}
