/*
 * Robolectric tests of the library screen, which lists frames in a PIP recycler view and a
 * magazine recycler view and downloads the frames that are not yet on the device. Each test starts
 * from openLibrary, which reaches the screen the way a user would, through the main activity's
 * library button. Downloads are driven through the progress dialog's Done, Cancel and failure
 * states, and the results are checked in files under the app's files directory and in the flags
 * read back through DBHelper. Tests that stop StubServer start it again in a finally block and
 * store it in server, so the next test has a running server.
 */
package albevo.photo.pip.camera.editor.collage.maker;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import albevo.photo.pip.camera.editor.collage.maker.Library.LibraryActivity;
import albevo.photo.pip.camera.editor.collage.maker.Magazine.MagazineActivity;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTest {

    /**
     * Runs the services main has started and grants write-storage permission before the library
     * button is clicked, then builds the library activity from the intent main started and takes
     * it through setup.
     */
    private static LibraryActivity openLibrary() throws Exception {
        MainActivity main = launch();
        runStartedServices(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.btnLibrary).performClick();
        return Robolectric.buildActivity(LibraryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Creates a new holder for the item type at position and binds it without attaching it to the
     * recycler view, so rows that are not laid out on screen can be checked too.
     */
    private static View bind(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Only works for positions that are laid out: findViewHolderForAdapterPosition returns null
     * for others, and this line then throws a NullPointerException.
     */
    private static View frame(RecyclerView recyclerView, int position) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsEveryFrameWithADownloadBadgeOnThoseNotDownloaded() throws Exception {
        LibraryActivity library = openLibrary();
        RecyclerView pips = library.findViewById(R.id.pipRecyclerView);
        RecyclerView magazines = library.findViewById(R.id.magazineRecyclerView);
        // The adapter reports 51 items and the loop checks positions 1 to 50, with the frame id
        // equal to the position; ids 1 to 3 hide the badge (GONE) and ids 4 and up show it.
        assertEquals(51, pips.getAdapter().getItemCount());
        for (int id = 1; id <= 50; id++) {
            assertEquals(id > 3 ? View.VISIBLE : View.GONE, bind(pips, id).findViewById(R.id.rlDownloadPIP).getVisibility());
        }
        // 53 rows are 3 header rows plus 50 magazines; a row with a title view is a header, and
        // every other row takes the next id, so position 1 is id 1 and position 3 is id 3, which
        // the later tests rely on.
        assertEquals(53, magazines.getAdapter().getItemCount());
        ArrayList<String> headers = new ArrayList<>();
        for (int position = 0, id = 1; position < 53; position++) {
            View view = bind(magazines, position);
            if (view.findViewById(R.id.title) != null) {
                headers.add(((TextView) view.findViewById(R.id.title)).getText().toString());
            } else {
                // Only magazine ids 1, 31 and 37 have the badge hidden; all other ids show it.
                boolean shipped = id == 1 || id == 31 || id == 37;
                assertEquals(shipped ? View.GONE : View.VISIBLE, view.findViewById(R.id.rlDownloadMagazine).getVisibility());
                id++;
            }
        }
        assertEquals(Arrays.asList("1 Image", "2 Image", "3 Image"), headers);
    }

    @Test
    public void serverThumbnailIsShownAndKeptInInternalStorage() throws Exception {
        LibraryActivity library = openLibrary();
        final DBHelper dbHelper = new DBHelper(library);
        // Position 4 is frame classic_1_4, which is not shipped, so its thumbnail is expected
        // under classic/ in the files directory.
        final File thumb = new File(library.getFilesDir(), "classic/classic_1_4_thumb.png");
        final ImageView imageView = frame((RecyclerView) library.findViewById(R.id.pipRecyclerView), 4).findViewById(R.id.imageView);
        // The wait ends only when the thumb column in the database holds exactly that file's path,
        // and the checks that follow make sure the file is not empty and the image view has a
        // drawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumb.getPath().equals(dbHelper.getSinglePIPInfo("classic_1_4").getThumb());
            }
        });
        assertTrue(thumb.length() > 0);
        assertTrue(imageView.getDrawable() != null);
    }

    /** Taps a frame that is not downloaded and waits until its download has ended. */
    private static Dialog download(LibraryActivity library, int recyclerView, int position) throws Exception {
        frame((RecyclerView) library.findViewById(recyclerView), position).findViewById(R.id.imageView).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open, the blur layer behind it is VISIBLE; after the dialog closes,
        // the tests expect INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, library.findViewById(R.id.blur_layout).getVisibility());
        // The download is over when the dialog shows its llDone section.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.findViewById(R.id.llDone).getVisibility() == View.VISIBLE;
            }
        });
        return dialog;
    }

    @Test
    public void downloadFetchesTheFramesFilesAndDoneMarksItDownloaded() throws Exception {
        LibraryActivity library = openLibrary();
        DBHelper dbHelper = new DBHelper(library);
        File files = library.getFilesDir();

        Dialog dialog = download(library, R.id.pipRecyclerView, 5);
        // Once the files are fetched, the image path is stored and the file is written, but
        // isDownloaded stays false until Done is pressed.
        assertEquals(new File(files, "classic/classic_1_5_img.png").getPath(), dbHelper.getSinglePIPInfo("classic_1_5").getImage());
        assertTrue(new File(files, "classic/classic_1_5_img.png").length() > 0);
        assertFalse(dbHelper.getSinglePIPInfo("classic_1_5").isDownloaded());
        dialog.findViewById(R.id.txtDone).performClick();
        // Done's work is only checked after background work has been idled; after it, the flag is
        // set, the badge on position 5 is GONE and the blur layer is INVISIBLE.
        idleBackground();
        assertTrue(dbHelper.getSinglePIPInfo("classic_1_5").isDownloaded());
        assertEquals(View.GONE, frame((RecyclerView) library.findViewById(R.id.pipRecyclerView), 5).findViewById(R.id.rlDownloadPIP).getVisibility());
        assertEquals(View.INVISIBLE, library.findViewById(R.id.blur_layout).getVisibility());

        // Magazine position 3 is magazine_1_3, since position 0 is the first header.
        dialog = download(library, R.id.magazineRecyclerView, 3);
        assertTrue(new File(files, "magazine/magazine_1_3_img.png").length() > 0);
        dialog.findViewById(R.id.txtDone).performClick();
        idleBackground();
        assertTrue(dbHelper.getSingleMagazineInfo("magazine_1_3").isMdownloaded());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        LibraryActivity library = openLibrary();
        frame((RecyclerView) library.findViewById(R.id.pipRecyclerView), 6).findViewById(R.id.imageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog at once; the loop then idles background work and sleeps 20 ms
        // twenty times, about 400 ms, so late work has time to write a file before the checks run.
        dialog.findViewById(R.id.txtCancel).performClick();
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 20; i++) {
            idleBackground();
            Thread.sleep(20);
        }
        assertFalse(new File(library.getFilesDir(), "classic/classic_1_6_img.png").exists());
        assertFalse(new DBHelper(library).getSinglePIPInfo("classic_1_6").isDownloaded());

        // The held task is never run, so Cancel is pressed while the magazine download is stopped
        // after the server has listed its files; idling the main looper then runs the dismissal
        // and the blur change.
        heldDownload(library, R.id.magazineRecyclerView, 5);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtCancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, library.findViewById(R.id.blur_layout).getVisibility());
    }

    /** Taps a frame that is not downloaded and holds its download task once the server has listed the frame's files. */
    private static Runnable heldDownload(final LibraryActivity library, final int recyclerView, final int position) throws Exception {
        // The caller gets the Runnable that holdTask returns; the failure test passes it to
        // runInBackground after stopping the server.
        return holdTask(new Runnable() {
            @Override
            public void run() {
                frame((RecyclerView) library.findViewById(recyclerView), position).findViewById(R.id.imageView).performClick();
            }
        });
    }

    @Test
    public void aDownloadThatFailsIsReportedAndLeavesTheFrameNotDownloaded() throws Exception {
        LibraryActivity library = openLibrary();
        DBHelper dbHelper = new DBHelper(library);
        // Both downloads are held before anything fails, and each dialog is captured right after
        // its own tap, because getLatestDialog only returns the newest one.
        Runnable pip = heldDownload(library, R.id.pipRecyclerView, 4);
        Dialog pipDialog = ShadowDialog.getLatestDialog();
        Runnable magazine = heldDownload(library, R.id.magazineRecyclerView, 4);
        Dialog magazineDialog = ShadowDialog.getLatestDialog();
        // The server is stopped only after the frames' file lists have arrived, so only the file
        // fetches fail; the finally block restarts the server and stores it in server even if a
        // run throws.
        StubServer.stop();
        try {
            runInBackground(pip);
            runInBackground(magazine);
        } finally {
            server = StubServer.start();
        }
        for (Dialog dialog : Arrays.asList(pipDialog, magazineDialog)) {
            // A failed download shows llfailed and keeps llDone GONE, and Cancel still closes the
            // dialog.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.llfailed).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.llDone).getVisibility());
            dialog.findViewById(R.id.txtCancel).performClick();
            assertFalse(dialog.isShowing());
        }
        // After a failure, the PIP image path is still null, and the magazine flag and file stay
        // unset.
        assertNull(dbHelper.getSinglePIPInfo("classic_1_4").getImage());
        assertFalse(dbHelper.getSingleMagazineInfo("magazine_1_4").isMdownloaded());
        assertFalse(new File(library.getFilesDir(), "magazine/magazine_1_4_img.png").exists());
        assertEquals(View.INVISIBLE, library.findViewById(R.id.blur_layout).getVisibility());
    }

    @Test
    public void withoutNetworkTappingAFrameFetchesNothing() throws Exception {
        LibraryActivity library = openLibrary();
        // A null active network means no connection, so the tap must show the toast and open no
        // dialog at all.
        shadowOf((ConnectivityManager) library.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        frame((RecyclerView) library.findViewById(R.id.pipRecyclerView), 4).findViewById(R.id.imageView).performClick();
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadedPipFrameOpensThePipPicker() throws Exception {
        LibraryActivity library = openLibrary();
        // Position 2 is classic_1_2, one of the shipped ids 1 to 3, so the tap opens the PIP image
        // picker with noOfImage "1" instead of a download.
        frame((RecyclerView) library.findViewById(R.id.pipRecyclerView), 2).findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals(albevo.photo.pip.camera.editor.collage.maker.pip.ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("noOfImage"));
        assertEquals("classic_1_2", intent.getStringExtra("currentPipName"));
    }

    @Test
    public void downloadedMagazineOpensTheEditorWhenEnoughPhotosArePickedElseThePicker() throws Exception {
        LibraryActivity library = openLibrary();
        // Magazine position 1 is magazine_1_1, which is shipped; with no saved selection, the tap
        // opens the magazine picker with value true and finishes the library.
        frame((RecyclerView) library.findViewById(R.id.magazineRecyclerView), 1).findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals(albevo.photo.pip.camera.editor.collage.maker.Magazine.ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("magazine_1_1", intent.getStringExtra("currentMagazinename"));
        assertTrue(intent.getBooleanExtra("value", false));
        assertTrue(library.isFinishing());

        // With one image saved under selectedImgList, a new library built without an intent sends
        // the same tap straight to MagazineActivity with noOfImage "1".
        SharedPref.saveList(library, "selectedImgList", new ArrayList<>(Arrays.asList("file:///photo.png")));
        library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        frame((RecyclerView) library.findViewById(R.id.magazineRecyclerView), 1).findViewById(R.id.imageView).performClick();
        intent = shadowOf(library).getNextStartedActivity();
        assertEquals(MagazineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("noOfImage"));
        assertEquals("magazine_1_1", intent.getStringExtra("currentMagazinename"));
        assertTrue(library.isFinishing());
    }
}
