/*
 * Holds two static helpers that fill local data. One copies every file listed under an asset
 * folder into a folder under the app's files directory. The other asks a remote API for
 * per-directory item counts and saves each count in shared preferences under its directory name.
 * The two helpers do not call each other.
 */
package albevo.photo.pip.camera.editor.collage.maker.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import albevo.photo.pip.camera.editor.collage.maker.Model.ItemCount;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiClient;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiService;

public class DataTransfer {

    public static void copyFileToInternal(Context context, String source, String dest) {

        // mkdir creates only one level, under getFilesDir(). An existing folder is reused, and
        // files in it with matching names are overwritten.
        File directory = new File(String.valueOf(context.getFilesDir()), dest);
        if (!directory.exists()) {
            directory.mkdir();
        }

        try {
            String[] listAssets = context.getResources().getAssets().list(source);
            AssetManager am = context.getAssets();

            for (int assets = 0; assets < listAssets.length; assets++) {
                File path = new File(directory.getAbsolutePath(), listAssets[assets]);
                // Each asset is streamed in 1 KB chunks, and try-with-resources closes both
                // streams even on failure. Any exception ends the loop, so files after a failing
                // one are not copied.
                try (InputStream in = new BufferedInputStream(am.open(source + "/" + listAssets[assets]), 8192);
                     OutputStream out = new FileOutputStream(path.getAbsolutePath())) {
                    byte[] data = new byte[1024];
                    int count = -1;
                    while ((count = in.read(data)) != -1) {
                        out.write(data, 0, count);
                    }
                    out.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getResourceCount(final Context context) {
        // The request is queued asynchronously, so the method returns before any count is saved.
        Call<ItemCount> call = ApiClient.getAPIClient().create(ApiService.class).getItemCount(Constants.APP_ID);
        call.enqueue(new Callback<ItemCount>() {
            @Override
            public void onResponse(Call<ItemCount> call, Response<ItemCount> response) {
                if (response.code() == 200 && response.body() != null) {
                    // Counts are saved only for a 200 response whose status is "1" and whose
                    // message is "success"; each count is written as a string, so 12 becomes "12".
                    if(response.body().getStatus().equals("1") && response.body().getMessage().equals("success")) {
                        for (int i = 0; i < response.body().getResult().size(); i++) {
                            SharedPref.setSharedPrefData(context,
                                    response.body().getResult().get(i).getDirectoryName(),
                                    String.valueOf(response.body().getResult().get(i).getNoOfCount()));
                            Log.i("TAG", response.body().getResult().get(i).getNoOfCount()+" - "+response.body().getResult().get(i).getDirectoryName());
                        }
                    }
                }
            }

            // Network failures are ignored, so previously saved counts stay as they were.
            @Override
            public void onFailure(Call<ItemCount> call, Throwable t) {

            }
        });

    }
}
