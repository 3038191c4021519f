/*
 * Runs the shared thumbnail-sync service against the magazine directory and preference flag. It
 * stores remote thumbnail URLs in the magazine table instead of the picture-in-picture one.
 */
package albevo.photo.pip.camera.editor.collage.maker.Magazine;

import albevo.photo.pip.camera.editor.collage.maker.pip.PIPBGThumbIntentService;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;

public class MagazineFrameDownloadIntentService extends PIPBGThumbIntentService {

    public MagazineFrameDownloadIntentService() {
        super(Constants.DIRECTORY_MAGAZINE, Constants.PRFS_SET_MAGAZINE_THUMB);
    }

    @Override
    protected void setThumb(DBHelper dbHelper, int noOfImg, int id, String url) {
        // The key joins directory, photo count and id with underscores. A URL is written only when
        // the stored thumbnail is null, so existing values are kept.
        if (dbHelper.getSingleMagazineInfo(Constants.DIRECTORY_MAGAZINE + "_" + noOfImg + "_" + id).getMthumb() == null) {
            dbHelper.updateMagazineThumb(noOfImg, id, url);
        }
    }
}
