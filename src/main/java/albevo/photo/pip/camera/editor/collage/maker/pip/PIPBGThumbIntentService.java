/*
 * Background job that fetches the file list of one remote directory and records each thumbnail
 * file's URL against its frame in the local database. The constructor fixes the directory name and
 * the preference key that is set to "1" after a pass with a 200 response and a body. The
 * no-argument constructor uses the picture-in-picture pair. Subclasses pass their own pair and
 * override setThumb to write their own table. Any failure, network or parsing, is logged and
 * leaves the flag unset.
 */
package albevo.photo.pip.camera.editor.collage.maker.pip;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import retrofit2.Response;

import albevo.photo.pip.camera.editor.collage.maker.api.ApiClient;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiService;
import albevo.photo.pip.camera.editor.collage.maker.api.FileInfo;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;

public class PIPBGThumbIntentService extends IntentService {

    private final String directoryName;
    private final String flag;

    public PIPBGThumbIntentService() {
        this(Constants.DIRECTORY_PIP, Constants.PRFS_SET_THUMB);
    }

    protected PIPBGThumbIntentService(String directoryName, String flag) {
        // The directory name also names the worker thread.
        super(directoryName);
        this.directoryName = directoryName;
        this.flag = flag;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // execute blocks until the reply arrives, and onHandleIntent already runs off the main
            // thread.
            Response<List<FileInfo>> response = ApiClient.getDWIClient().create(ApiService.class).getFileInfo(Constants.APP_ID, directoryName).execute();
            if (response.code() == 200 && response.body() != null) {
                DBHelper dbHelper = new DBHelper(this);
                try {
                    for (FileInfo fileInfo : response.body()) {
                        // File names look like <dir>_<noOfImg>_<id>_thumb.png
                        String[] nameParts = fileInfo.getImageName().split("_");
                        // Only four-part names ending in thumb.png count. dir_3_12_thumb.png
                        // records its URL for the frame with 3 photos and id 12. A non-numeric
                        // count or id throws and ends the whole pass.
                        if (nameParts.length == 4 && nameParts[3].equals("thumb.png")) {
                            setThumb(dbHelper, Integer.parseInt(nameParts[1]), Integer.parseInt(nameParts[2]), fileInfo.getImageUrl());
                        }
                    }
                } finally {
                    // Runs even when parsing throws, so the helper is closed before the exception
                    // reaches the outer catch.
                    dbHelper.close();
                }
                SharedPref.setSharedPrefData(this, flag, "1");
            }
        } catch (Exception e) {
            Log.e("TAG", directoryName + " thumbnails: " + e);
        }
    }

    protected void setThumb(DBHelper dbHelper, int noOfImg, int id, String url) {
        // Writes the URL only when the frame's stored thumbnail is null, keeping any existing
        // value. The key joins directory, photo count and id with underscores.
        if (dbHelper.getSinglePIPInfo(directoryName + "_" + noOfImg + "_" + id).getThumb() == null) {
            dbHelper.updatePIPThumb(noOfImg, id, url);
        }
    }
}
