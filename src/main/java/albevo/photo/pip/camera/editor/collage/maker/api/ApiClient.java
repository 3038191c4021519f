/*
 * Holds two lazily built Retrofit instances for the same base URL, each using a lenient Gson
 * converter. getDWIClient and getAPIClient build identical configurations but cache them in
 * separate fields, so each accessor returns its own shared instance on every call after the first.
 */
package albevo.photo.pip.camera.editor.collage.maker.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * Not read by either accessor shown here.
     */
    public static final String BASE_URL_FOR_BG = "http://collage-api.example/ARM/api/PhotoPIPEditorCollageMaker&GridPhoto/";
    public static final String BASE_URL = "http://collage-api.example/ARM/api/PhotoPIPEditorCollageMaker&GridPhoto/";
    private static Retrofit retrofit = null;
    private static Retrofit getRetrofit = null;

    public static Retrofit getDWIClient() {
        // A new lenient Gson is created on every call, but it is only used when the cached
        // instance is still null.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();


        if (retrofit == null) {
            // Converter order matters: Retrofit asks the scalars converter first for String and
            // primitive bodies, and Gson handles every other type.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getAPIClient() {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Cached apart from retrofit, so the first calls to the two accessors create two distinct
        // instances.
        if (getRetrofit == null) {
            getRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return getRetrofit;
    }

}
