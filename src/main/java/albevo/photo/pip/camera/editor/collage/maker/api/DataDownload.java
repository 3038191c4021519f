/*
 * Copies files bundled in the APK's assets into the app's private files directory, and fetches
 * per-directory resource counts from the server. The PIP and magazine copy methods also record
 * each file's absolute path in DBHelper, keyed by two numbers parsed from its name, and save the
 * target directory in SharedPref the first time. getResourceCount runs asynchronously through
 * ApiClient and ApiService and writes each count into SharedPref under its directory name.
 */
package albevo.photo.pip.camera.editor.collage.maker.api;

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
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;

public class DataDownload {

    public static void copyStickersToInternal(Context context) {
        // mkdir creates only this last level; it works because getFilesDir already exists.
        File stickerDir = new File(String.valueOf(context.getFilesDir()), "stickers");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
        try {
            String[] emojiList = context.getResources().getAssets().list("emoji");
            int size;
            byte[] buffer;
            AssetManager am = context.getAssets();
            // Each pass overwrites the target file. One exception stops the whole loop, because
            // the catch sits outside it.
            for (int i = 0; i < emojiList.length; ++i) {
                File outFile = new File(stickerDir.getAbsolutePath(), emojiList[i]);
                try (InputStream in = new BufferedInputStream(am.open("emoji/" + emojiList[i]),
                        8192);
                     OutputStream out = new FileOutputStream(outFile.getAbsolutePath())) {
                    // Buffer size only sets the chunk per read; read returns -1 at end of stream,
                    // and the bytes written are trimmed to the count actually read.
                    buffer = new byte[1024];
                    while ((size = in.read(buffer)) != -1) {
                        out.write(buffer, 0, size);
                    }
                    out.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyFileToInternal(Context context, String fType, String directoryName) {
        Log.i("Download", fType + " - copyFileToInternal");
        File dir = new File(String.valueOf(context.getFilesDir()), directoryName);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // Stores the directory only while the saved value is "0", so a later call does not replace
        // a path that is already saved.
        if(SharedPref.getSharedPrefData(context, "PipPath").equals("0") ){
            SharedPref.setSharedPrefData(context, "PipPath", dir.getAbsolutePath());
        }
        DBHelper dbHelper = new DBHelper(context);
        try {
            String[] list = context.getResources().getAssets().list(fType);
            int size;
            byte[] buffer;
            AssetManager am = context.getAssets();
            for (int i = 0; i < list.length; ++i) {
                File outFile = new File(dir.getAbsolutePath(), list[i]);
                // For example, "pip_3_7_img.png" splits into [pip, 3, 7, img.png] and calls
                // updatePIPImage(3, 7, path). A name with fewer than four parts, or with
                // non-numeric middle parts, throws, and the catch then ends the loop for every
                // remaining asset.
                String[] separated = outFile.getName().split("_");
                // asset names look like <prefix>_<n>_<n>_img.png or <prefix>_<n>_<n>_thumb.png
                if (separated[3].equals("img.png")) {
                    // The database is updated on every run, even when the file was already copied
                    // before, so stored paths always point into this directory.
                    dbHelper.updatePIPImage(Integer.parseInt(separated[1]), Integer.parseInt(separated[2]), outFile.getAbsolutePath());
                }else if (separated[3].equals("thumb.png")) {
                    dbHelper.updatePIPThumb(Integer.parseInt(separated[1]), Integer.parseInt(separated[2]), outFile.getAbsolutePath());
                }
                // Files already present are kept, so changed assets do not replace older copies.
                if (!outFile.exists()) {
                    try (InputStream in = new BufferedInputStream(am.open(fType + "/" + list[i]),
                            8192);
                         OutputStream out = new FileOutputStream(outFile.getAbsolutePath())) {
                        buffer = new byte[1024];
                        while ((size = in.read(buffer)) != -1) {
                            out.write(buffer, 0, size);
                        }
                        out.flush();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so the DBHelper opened above is always closed.
            dbHelper.close();
        }
    }

    public static void copyMagazineFileToInternal(Context context, String fType, String directoryName) {
        Log.i("Download", fType + " - copyFileToInternal");
        File dir = new File(String.valueOf(context.getFilesDir()), directoryName);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // Same first-time rule as PipPath, under its own key, so the PIP and magazine directories
        // are tracked separately.
        if(SharedPref.getSharedPrefData(context, "MagazinePath").equals("0") ){
            SharedPref.setSharedPrefData(context, "MagazinePath", dir.getAbsolutePath());
        }
        DBHelper dbHelper = new DBHelper(context);
        try {
            String[] list = context.getResources().getAssets().list(fType);
            int size;
            byte[] buffer;
            AssetManager am = context.getAssets();
            for (int i = 0; i < list.length; ++i) {
                File outFile = new File(dir.getAbsolutePath(), list[i]);
                // Same naming scheme as the PIP copy; for example, "mag_2_5_thumb.png" calls
                // updateMagazineThumb(2, 5, path).
                String[] separated = outFile.getName().split("_");
                // asset names look like <prefix>_<n>_<n>_img.png or <prefix>_<n>_<n>_thumb.png
                if (separated[3].equals("img.png")) {
                    dbHelper.updateMagazineImage(Integer.parseInt(separated[1]), Integer.parseInt(separated[2]), outFile.getAbsolutePath());
                }else if (separated[3].equals("thumb.png")) {
                    dbHelper.updateMagazineThumb(Integer.parseInt(separated[1]), Integer.parseInt(separated[2]), outFile.getAbsolutePath());
                }
                if (!outFile.exists()) {
                    try (InputStream in = new BufferedInputStream(am.open(fType + "/" + list[i]),
                            8192);
                         OutputStream out = new FileOutputStream(outFile.getAbsolutePath())) {
                        buffer = new byte[1024];
                        while ((size = in.read(buffer)) != -1) {
                            out.write(buffer, 0, size);
                        }
                        out.flush();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    public static void getResourceCount(final Context context) {
        // enqueue returns at once; the counts reach SharedPref later, so callers cannot read them
        // right after this returns.
        Call<ItemCount> call = ApiClient.getDWIClient().create(ApiService.class).getItemCount(Constants.APP_ID);
        call.enqueue(new Callback<ItemCount>() {
            @Override
            public void onResponse(Call<ItemCount> call, Response<ItemCount> response) {
                // Counts are saved only when the HTTP code is 200 and the body reports status "1"
                // and message "success"; any other reply changes nothing.
                if (response.code() == 200 && response.body() != null && response.body().getStatus().equals("1") && response.body().getMessage().equals("success")) {
                    for (int i = 0; i < response.body().getResult().size(); i++) {
                        // Keys come straight from the server's directory names, and a missing
                        // count is saved as the text "null".
                        SharedPref.setSharedPrefData(context, response.body().getResult().get(i).getDirectoryName(), String.valueOf(response.body().getResult().get(i).getNoOfCount()));
                    }
                }
            }

            // Network or parsing failures are ignored, and any counts saved earlier stay as they
            // were.
            @Override
            public void onFailure(Call<ItemCount> call, Throwable t) {
            }
        });
    }
}
