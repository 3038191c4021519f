/*
 * Base photo editor. It reads the photo count from the intent and the photo URIs from shared
 * preferences, lays the photos into the photo area, and offers tabs of stickers whose selections
 * are placed as small icons on Done. Subclasses override showPhotos to change the layout or add a
 * frame overlay, and it runs in onCreate once the views and list are ready. Sticker selection
 * state lives in static fields of MainActivity, shared with the sticker fragments. Save renders
 * the whole frame layout to a PNG in the app's folder.
 */
package albevo.photo.pip.camera.editor.collage.maker.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import albevo.photo.pip.camera.editor.collage.maker.MainActivity;
import albevo.photo.pip.camera.editor.collage.maker.Model.StickerData;
import albevo.photo.pip.camera.editor.collage.maker.R;
import albevo.photo.pip.camera.editor.collage.maker.fragment.Fragment_Sticker;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DataBinder;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;

public class EditorActivity extends AppCompatActivity {

    protected FrameLayout frameLayout;
    protected LinearLayout photoLayout;
    protected ImageView frameImage;
    /**
     * URI strings written by the image picker before this activity starts.
     */
    protected ArrayList<String> selectedImgList;
    /**
     * Number of photos actually picked. Subclasses use it to query frames for that count.
     */
    protected int noOfImage;
    LinearLayout stickerLayer;
    TextView txtStickerCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        frameLayout = findViewById(R.id.frameLayout);
        photoLayout = findViewById(R.id.photoLayout);
        frameImage = findViewById(R.id.frameImage);
        stickerLayer = findViewById(R.id.stickerLayer);
        txtStickerCount = findViewById(R.id.txtStickerCount);

        // parseInt throws if the extra is missing or not a number, so every caller must pass it as
        // a string.
        noOfImage = Integer.parseInt(getIntent().getStringExtra(Constants.noOfImage));
        selectedImgList = SharedPref.readList(this, Constants.selectedImgList);
        // Must come after the views and the list above are assigned, since subclasses read
        // frameImage, photoLayout and noOfImage here.
        showPhotos();

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        // One tab per sticker category name, each page backed by a Fragment_Sticker.
        for (String name : DataBinder.stickerNames(this, false)) {
            creator.add(name, Fragment_Sticker.class);
        }
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create()));
        ((SmartTabLayout) findViewById(R.id.viewPagerTab)).setViewPager(viewPager);
        // The counter is static, so this shows any selection count left from an earlier screen.
        stickerCounting(String.valueOf(MainActivity.stickerValue));
    }

    protected void showPhotos() {
        for (String image : selectedImgList) {
            addPhoto(photoLayout, image);
        }
    }

    /**
     * Decodes the full image from its content URI. A failed open is logged and leaves an empty
     * view in place. A weight of 1 along the parent's orientation gives each photo an equal share,
     * so three photos in a vertical layout each get a third of its height.
     */
    protected void addPhoto(LinearLayout parent, String image) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            InputStream in = getContentResolver().openInputStream(Uri.parse(image));
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            Log.e("TAG", "photo " + image + ": " + e);
        }
        if (parent.getOrientation() == LinearLayout.VERTICAL) {
            parent.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            parent.addView(imageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void stickerCounting(String count) {
        txtStickerCount.setText(count);
    }

    public void onDone(View view) {
        // Each sticker is drawn as a square at the platform's app icon size in pixels.
        int size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        for (StickerData stickerData : MainActivity.stickerList) {
            if (stickerData.isSelected()) {
                ImageView sticker = new ImageView(this);
                sticker.setImageBitmap(BitmapFactory.decodeFile(stickerData.getName()));
                stickerLayer.addView(sticker, new LinearLayout.LayoutParams(size, size));
                // Clearing each flag as the sticker is placed keeps the next Done from adding it
                // again.
                stickerData.setSelected(false);
            }
        }
        MainActivity.stickerValue = 0;
        stickerCounting(String.valueOf(MainActivity.stickerValue));
        // Redraws the sticker grids so they reflect the cleared flags. Fragments whose view does
        // not exist yet are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_Sticker && fragment.getView() != null) {
                ((GridView) fragment.getView().findViewById(R.id.gridView)).invalidateViews();
            }
        }
    }

    public void onSave(View view) {
        // Captures the photos, frame and stickers at the view's current pixel size. createBitmap
        // throws if the layout has not been measured and the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        frameLayout.draw(new Canvas(bitmap));
        File directory = new File(Constants.CAPTURE_IMAGE_DIRECTORY, getString(R.string.app_name));
        // The result is ignored. If the folder cannot be made, opening the stream fails and the
        // error toast is shown.
        directory.mkdirs();
        // The millisecond timestamp makes names unique per save and orders them by time.
        File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
        }
    }
}
