/*
 * Picture-in-picture editor. After the base photo layout, it lays a frame image over the photos
 * and shows a horizontal strip of the frames stored for the current photo count. Tapping a frame
 * in the strip calls PIP2Method, which swaps the overlay. The frame list is kept in a field so
 * that callback can index it.
 */
package albevo.photo.pip.camera.editor.collage.maker.pip;

import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import albevo.photo.pip.camera.editor.collage.maker.Adapter.PIP2Adapter;
import albevo.photo.pip.camera.editor.collage.maker.Model.PIP2;
import albevo.photo.pip.camera.editor.collage.maker.R;
import albevo.photo.pip.camera.editor.collage.maker.editor.EditorActivity;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;

public class PIPActivity extends EditorActivity implements PIP2Adapter.PIP2CallBack {

    /**
     * Frames for the current photo count, shared by the strip adapter and PIP2Method.
     */
    ArrayList<PIP2> pip2ArrayList;

    @Override
    protected void showPhotos() {
        super.showPhotos();
        String currentPipName = getIntent().getStringExtra(Constants.currentPIPName);
        DBHelper dbHelper = new DBHelper(this);
        PIP2 pip2 = currentPipName == null ? new PIP2() : dbHelper.getSinglePIPInfo(currentPipName);
        pip2ArrayList = dbHelper.getPIPDataFromDatabase(noOfImage);
        dbHelper.close();
        // A named frame is kept only if downloaded. Otherwise the first listed frame is used, and
        // an empty list keeps the named or blank frame.
        if (!pip2.isDownloaded() && !pip2ArrayList.isEmpty()) {
            pip2 = pip2ArrayList.get(0);
        }
        frameImage.setImageBitmap(BitmapFactory.decodeFile(pip2.getImage()));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives the current frame's id alongside the list, which is 0 for a blank
        // frame.
        recyclerView.setAdapter(new PIP2Adapter(this, pip2ArrayList, pip2.getId()));
    }

    @Override
    public void PIP2Method(int position) {
        // position indexes the same list handed to the adapter.
        frameImage.setImageBitmap(BitmapFactory.decodeFile(pip2ArrayList.get(position).getImage()));
    }
}
