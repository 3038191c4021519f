/*
 * Lays the selected photos out as a grid of horizontal rows, three photos per row, with every row
 * given an equal share of the photo area's height.
 */
package albevo.photo.pip.camera.editor.collage.maker.Collage;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import albevo.photo.pip.camera.editor.collage.maker.editor.EditorActivity;

public class CollageActivity extends EditorActivity {

    @Override
    protected void showPhotos() {
        LinearLayout row = null;
        for (int i = 0; i < selectedImgList.size(); i++) {
            // A new row starts at indices 0, 3, 6 and so on. Seven photos give rows of 3, 3 and 1,
            // and each photo takes an equal share of its row's width.
            if (i % 3 == 0) {
                row = new LinearLayout(this);
                photoLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            addPhoto(row, selectedImgList.get(i));
        }
    }
}
