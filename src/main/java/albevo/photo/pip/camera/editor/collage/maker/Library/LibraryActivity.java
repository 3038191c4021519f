/*
 * Shows two sectioned three-column grids of frames read from the local database. One holds
 * picture-in-picture frames, whose adapter gets a library-click mode value. The other holds
 * magazine frames. Both lists are read before the database helper is closed, and each grid is set
 * up by the same helper method.
 */
package albevo.photo.pip.camera.editor.collage.maker.Library;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import albevo.photo.pip.camera.editor.collage.maker.Adapter.MagazineSelectionAdapter;
import albevo.photo.pip.camera.editor.collage.maker.Adapter.PIPSelectionAdapter;
import albevo.photo.pip.camera.editor.collage.maker.R;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;

public class LibraryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        DBHelper dbHelper = new DBHelper(this);
        showFrames((RecyclerView) findViewById(R.id.pipRecyclerView), new PIPSelectionAdapter(this, dbHelper.getPIPData(), Constants.libraryClick));
        showFrames((RecyclerView) findViewById(R.id.magazineRecyclerView), new MagazineSelectionAdapter(this, dbHelper.getMagazineData()));
        dbHelper.close();
    }

    /**
     * The same GridLayoutManager instance goes to both the adapter and the RecyclerView. The
     * sectioned adapter uses it to size its rows across the three columns, so both must share one
     * manager.
     */
    private void showFrames(RecyclerView recyclerView, SectionedRecyclerViewAdapter adapter) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adapter.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
