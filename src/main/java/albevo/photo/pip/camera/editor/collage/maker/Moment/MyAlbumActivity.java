/*
 * Shows the pictures saved in the app's folder under the capture directory as a grid. Thumbnails
 * are loaded with Glide and cropped to fill cells one third of the screen width tall.
 */
package albevo.photo.pip.camera.editor.collage.maker.Moment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import albevo.photo.pip.camera.editor.collage.maker.R;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;

public class MyAlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        ArrayList<File> pictures = new ArrayList<>();
        File[] files = new File(Constants.CAPTURE_IMAGE_DIRECTORY, getString(R.string.app_name)).listFiles();
        // listFiles returns null when the folder does not exist yet or cannot be read. In that
        // case the grid is given an empty list.
        if (files != null) {
            pictures.addAll(Arrays.asList(files));
            // Files compare by path. Saved names are IMG_ plus a millisecond timestamp of equal
            // length, so this lists the oldest first.
            Collections.sort(pictures);
        }
        // A 1080-pixel-wide screen gives cells 360 pixels tall.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        ((GridView) findViewById(R.id.gridView)).setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The layout resource id 0 passed above is never inflated, because this method
                // builds or reuses a plain ImageView itself.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(MyAlbumActivity.this).load(getItem(position)).into(imageView);
                return imageView;
            }
        });
    }
}
