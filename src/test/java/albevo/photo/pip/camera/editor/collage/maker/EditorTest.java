/*
 * Checks the photo pickers and editors against the files and preferences the app reads. photos
 * writes real PNG files into the cache directory and returns their file URIs. openEditor stores
 * those URIs under selectedImgList, the key the picker test shows the pickers writing, and starts
 * an editor with a string photo count and an optional extra. framePath and photoCount then inspect
 * the started editor: framePath names the file the frame bitmap was decoded from, and photoCount
 * counts the image views that hold a picture. Tests that read frame files call launch first, so
 * the first-start setup has already copied the shipped art.
 */
package albevo.photo.pip.camera.editor.collage.maker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import albevo.photo.pip.camera.editor.collage.maker.Collage.CollageActivity;
import albevo.photo.pip.camera.editor.collage.maker.Collage.ImageSelectionActivity1;
import albevo.photo.pip.camera.editor.collage.maker.Magazine.MagazineActivity;
import albevo.photo.pip.camera.editor.collage.maker.Moment.MyAlbumActivity;
import albevo.photo.pip.camera.editor.collage.maker.editor.EditorActivity;
import albevo.photo.pip.camera.editor.collage.maker.pip.PIPActivity;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {

    /** Photos as a gallery app hands them on: file URIs of real PNG files. */
    static ArrayList<String> photos(int count) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // File names repeat per index, so each call overwrites the files of the previous one;
            // a count of 0 returns an empty list.
            File file = new File(context.getCacheDir(), "photo_" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // A blank 40 by 30 bitmap is enough, because the tests need decodable files, not their
            // content.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            uris.add(Uri.fromFile(file).toString());
        }
        return uris;
    }

    static <T extends Activity> T openEditor(Class<T> editor, String noOfImage, String extra, String value) throws Exception {
        // noOfImage must be numeric, since it is parsed here to size the photo list; a non-number
        // throws NumberFormatException before any activity starts.
        SharedPref.saveList(RuntimeEnvironment.getApplication(), "selectedImgList", photos(Integer.parseInt(noOfImage)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("noOfImage", noOfImage);
        // A null extra name sends only noOfImage. setup takes the activity through create, start
        // and resume, so its views are populated on return.
        return Robolectric.buildActivity(editor, extra == null ? intent : intent.putExtra(extra, value)).setup().get();
    }

    private static String framePath(Activity editor) {
        ImageView frame = editor.findViewById(R.id.frameImage);
        // Requires a BitmapDrawable in the frame view, or the cast throws. The shadow bitmap
        // remembers the path it was decoded from, which tells which frame file was loaded.
        return shadowOf(((BitmapDrawable) frame.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    /**
     * Counts leaf ImageViews that hold a drawable, recursing into every ViewGroup; empty image
     * views and other leaves count 0.
     */
    private static int photoCount(View view) {
        if (!(view instanceof ViewGroup)) {
            return view instanceof ImageView && ((ImageView) view).getDrawable() != null ? 1 : 0;
        }
        int count = 0;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            count += photoCount(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void pickerKeepsAtMostNoOfImagePhotosAndOpensItsEditor() throws Exception {
        ArrayList<String> picked = photos(10);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity1.class).putExtra("noOfImage", "9");
        ImageSelectionActivity1 picker = Robolectric.buildActivity(ImageSelectionActivity1.class, start).setup().get();
        // The picker opens the content chooser straight away, so setup has already queued this
        // request.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Ten picked photos against a limit of nine: the first goes into newRawUri, and the other
        // nine are added in order.
        ClipData clipData = ClipData.newRawUri("photos", Uri.parse(picked.get(0)));
        for (int i = 1; i < picked.size(); i++) {
            clipData.addItem(new ClipData.Item(Uri.parse(picked.get(i))));
        }
        Intent result = new Intent();
        result.setClipData(clipData);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, result);
        // Only the first 9 of the 10 are kept, in the order they were picked.
        assertEquals(picked.subList(0, 9), SharedPref.readList(picker, "selectedImgList"));
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("9", editor.getStringExtra("noOfImage"));
        // The picker finishes itself after starting the editor.
        assertTrue(picker.isFinishing());

        start = new Intent(RuntimeEnvironment.getApplication(), albevo.photo.pip.camera.editor.collage.maker.pip.ImageSelectionActivity.class)
                .putExtra("noOfImage", "1").putExtra("currentPipName", "classic_1_2");
        Activity pipPicker = Robolectric.buildActivity(albevo.photo.pip.camera.editor.collage.maker.pip.ImageSelectionActivity.class, start).setup().get();
        gallery = shadowOf(pipPicker).getNextStartedActivityForResult().intent;
        // The PIP picker asks for a single photo, and its answer comes as the intent's data URI
        // rather than ClipData.
        assertFalse(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        shadowOf(pipPicker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked.get(3))));
        editor = shadowOf(pipPicker).getNextStartedActivity();
        assertEquals(PIPActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("classic_1_2", editor.getStringExtra("currentPipName"));
        // Reading with the first picker's context still sees the list the PIP picker wrote, which
        // now holds just the fourth photo instead of the earlier nine.
        assertEquals(Arrays.asList(picked.get(3)), SharedPref.readList(picker, "selectedImgList"));
    }

    @Test
    public void cancellingThePickerClosesItAndOpensNothing() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), albevo.photo.pip.camera.editor.collage.maker.editor.ImageSelectionActivity.class).putExtra("noOfImage", "1");
        Activity picker = Robolectric.buildActivity(albevo.photo.pip.camera.editor.collage.maker.editor.ImageSelectionActivity.class, start).setup().get();
        // A cancelled result carries no data intent; passing null mirrors that.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(picker).getNextStartedActivity();
        // Accepts either no started activity at all or an intent with no target component.
        assertTrue(next == null || next.getComponent() == null);
    }

    @Test
    public void pipEditorShowsTheNamedFrameAndItsStripSwitchesFrames() throws Exception {
        // Launching the home screen first copies the shipped frames into the files directory,
        // which the editor loads from.
        MainActivity main = launch();
        File classic = new File(main.getFilesDir(), "classic");
        PIPActivity editor = openEditor(PIPActivity.class, "1", "currentPipName", "classic_1_2");
        assertEquals(1, photoCount(editor.findViewById(R.id.photoLayout)));
        assertEquals(new File(classic, "classic_1_2_img.png").getPath(), framePath(editor));
        RecyclerView strip = editor.findViewById(R.id.recyclerView);
        // Position 1 is marked as the current frame and position 2 is not; clicking position 2
        // must then load classic_1_3.
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.border).getVisibility());
        assertEquals(View.GONE, strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.border).getVisibility());
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(new File(classic, "classic_1_3_img.png").getPath(), framePath(editor));

        // Without currentPipName, the editor falls back to classic_1_1.
        editor = openEditor(PIPActivity.class, "1", null, null);
        assertEquals(new File(classic, "classic_1_1_img.png").getPath(), framePath(editor));
    }

    @Test
    public void magazineEditorShowsTheNamedFrameElseTheFirstDownloadedForThePhotoCount() throws Exception {
        MainActivity main = launch();
        File magazine = new File(main.getFilesDir(), "magazine");
        // Three photos for a three-photo frame, so the named frame is used as given.
        MagazineActivity editor = openEditor(MagazineActivity.class, "3", "currentMagazinename", "magazine_3_37");
        assertEquals(3, photoCount(editor.findViewById(R.id.photoLayout)));
        assertEquals(new File(magazine, "magazine_3_37_img.png").getPath(), framePath(editor));
        // With no name and two photos, the test expects magazine_2_31, the two-photo frame that
        // the first-launch check in HomeScreenTest finds already downloaded.
        editor = openEditor(MagazineActivity.class, "2", null, null);
        assertEquals(2, photoCount(editor.findViewById(R.id.photoLayout)));
        assertEquals(new File(magazine, "magazine_2_31_img.png").getPath(), framePath(editor));
    }

    @Test
    public void collageShowsEveryPickedPhotoAndTheEditorItsOne() throws Exception {
        launch();
        CollageActivity collage = openEditor(CollageActivity.class, "9", null, null);
        ViewGroup photoLayout = collage.findViewById(R.id.photoLayout);
        // There are three direct children but nine pictures, so the photos sit inside nested
        // groups, which is why photoCount recurses.
        assertEquals(3, photoLayout.getChildCount());
        assertEquals(9, photoCount(photoLayout));
        assertEquals(1, photoCount(openEditor(EditorActivity.class, "1", null, null).findViewById(R.id.photoLayout)));
    }

    @Test
    public void saveWritesThePictureIntoTheAlbumWhichShowsIt() throws Exception {
        MainActivity main = launch();
        // Saved pictures go into the capture directory, in a folder named after the app.
        File album = new File(Constants.CAPTURE_IMAGE_DIRECTORY, main.getString(R.string.app_name));
        // An empty album shows a grid with no items, which gives the baseline for the count of 2
        // below.
        assertEquals(0, ((GridView) Robolectric.buildActivity(MyAlbumActivity.class).setup().get().findViewById(R.id.gridView)).getCount());

        EditorActivity editor = openEditor(EditorActivity.class, "1", null, null);
        editor.findViewById(R.id.btnSave).performClick();
        // Exactly one file is expected right after the click, so the save has finished by the time
        // performClick returns.
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        // The toast quotes the absolute path of the file just written.
        assertEquals("Saved to " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        openEditor(MagazineActivity.class, "1", null, null).findViewById(R.id.btnSave).performClick();

        GridView grid = Robolectric.buildActivity(MyAlbumActivity.class).setup().get().findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        // The album grid shows one item per file in the folder.
        assertEquals(album.listFiles().length, grid.getCount());
    }
}
