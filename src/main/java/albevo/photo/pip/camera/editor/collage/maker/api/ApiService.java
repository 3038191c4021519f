/*
 * Retrofit interface for the collage server: each method posts form-encoded fields, always
 * including app_id, to a PHP endpoint under ApiClient.BASE_URL. Image lookups return a list of
 * FileInfo, and getItemCount returns per-directory counts as an ItemCount.
 */
package albevo.photo.pip.camera.editor.collage.maker.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import albevo.photo.pip.camera.editor.collage.maker.Model.ItemCount;

public interface ApiService {
    
    /**
     * FormUrlEncoded is required for the Field parameters, and Retrofit rejects the method without
     * it.
     */
    @FormUrlEncoded
    @POST("getRequiredImage.php")
    Call<List<FileInfo>> getRequiredImage(@Field("app_id") int app_id, @Field("directory_name") String directoryName, @Field("image_name") String imageName);

    /**
     * Sends the same request to the same endpoint as getRequiredImage.
     */
    @FormUrlEncoded
    @POST("getRequiredImage.php")
    Call<List<FileInfo>> getRequiredImage1(@Field("app_id") int app_id, @Field("directory_name") String directoryName, @Field("image_name") String imageName);

    /**
     * Takes no image_name, so the request names only a directory.
     */
    @FormUrlEncoded
    @POST("ResourceDirectoryImage.php")
    Call<List<FileInfo>> getFileInfo(@Field("app_id") int app_id, @Field("directory_name") String directoryName);

    @FormUrlEncoded
    @POST("getFreamWithShape.php")
    Call<List<FileInfo>> getFrameWithShape(@Field("app_id") int app_id, @Field("directory_name") String directoryName, @Field("image_name") String imageName);

    /**
     * DataDownload.getResourceCount calls this and stores each returned directory's count.
     */
    @FormUrlEncoded
    @POST("getResourceCount.php")
    Call<ItemCount> getItemCount(@Field("app_id") int app_id);

}
