/*
 * Shows the selected photos in the base layout, then lays a magazine frame image over them. The
 * frame named by the intent extra is used when it is marked downloaded. Otherwise the first
 * magazine frame the database returns for the current photo count is used.
 */
package albevo.photo.pip.camera.editor.collage.maker.Magazine;

import android.graphics.BitmapFactory;

import java.util.ArrayList;

import albevo.photo.pip.camera.editor.collage.maker.Model.Magazine;
import albevo.photo.pip.camera.editor.collage.maker.editor.EditorActivity;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;

public class MagazineActivity extends EditorActivity {

    @Override
    protected void showPhotos() {
        super.showPhotos();
        String currentMagazinename = getIntent().getStringExtra(Constants.currentMagazinename);
        DBHelper dbHelper = new DBHelper(this);
        Magazine magazine = currentMagazinename == null ? new Magazine() : dbHelper.getSingleMagazineInfo(currentMagazinename);
        ArrayList<Magazine> magazineArrayList = dbHelper.getMagazineDataFromDatabase(noOfImage);
        dbHelper.close();
        // When that list is empty, the named or blank frame is kept even if not downloaded, and
        // its image path is decoded as it is.
        if (!magazine.isMdownloaded() && !magazineArrayList.isEmpty()) {
            magazine = magazineArrayList.get(0);
        }
        // decodeFile returns null for a path it cannot decode, which leaves the frame view empty.
        frameImage.setImageBitmap(BitmapFactory.decodeFile(magazine.getMimage()));
    }
}
