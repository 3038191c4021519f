/*
 * Checks what the home screen does on start and on each button, against a local stub server. Every
 * test begins from launch, which sets the activity up and idles background work. Tests that need
 * the frame thumbnail services then run them with runStartedServices. Preferences hold the state
 * the screen depends on: counts and flags read "0" until their work succeeds, thumbnail flags
 * become "1", and RateThisApp's launch count and install date decide whether back shows the rate
 * prompt or the exit prompt.
 */
package albevo.photo.pip.camera.editor.collage.maker;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import albevo.photo.pip.camera.editor.collage.maker.Collage.ImageSelectionActivity1;
import albevo.photo.pip.camera.editor.collage.maker.Library.LibraryActivity;
import albevo.photo.pip.camera.editor.collage.maker.Magazine.MagazineFrameDownloadIntentService;
import albevo.photo.pip.camera.editor.collage.maker.Model.Magazine;
import albevo.photo.pip.camera.editor.collage.maker.Model.PIP2;
import albevo.photo.pip.camera.editor.collage.maker.Moment.MyAlbumActivity;
import albevo.photo.pip.camera.editor.collage.maker.pip.PIPBGThumbIntentService;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;
import bravolin.Resource.library.ui.BravolinAdsActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTest {

    /**
     * Each id must exist in the launched layout, or findViewById returns null and the check
     * throws.
     */
    private static final int[] BUTTONS = {R.id.imgMenu, R.id.imgMore, R.id.btnCollage, R.id.btnEditor, R.id.btnPIP,
            R.id.btnMagazine, R.id.btnLibrary, R.id.btnMoment, R.id.imgMoreApps};

    @Test
    public void everyButtonIsWiredToItsMethod() {
        MainActivity activity = launch();
        for (int id : BUTTONS) {
            // The resource entry name is the failure message, so a failing run names the button
            // that has no listener.
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).hasOnClickListeners());
        }
    }

    @Test
    public void firstLaunchFillsTheDatabaseAndCopiesTheShippedArtOnce() {
        MainActivity activity = launch();
        File files = activity.getFilesDir();
        // Shipped stickers and backgrounds are copied into the files directory on the first
        // launch.
        assertTrue(new File(files, "stickers/emoji_1.png").exists());
        assertTrue(new File(files, "backgrounds/gradient_1.png").exists());
        DBHelper dbHelper = new DBHelper(activity);
        ArrayList<PIP2> pips = dbHelper.getPIPData();
        ArrayList<Magazine> magazines = dbHelper.getMagazineData();
        assertEquals(50, pips.size());
        assertEquals(50, magazines.size());
        assertEquals(new File(files, "classic/classic_1_1_img.png").getPath(), pips.get(0).getImage());
        assertTrue(new File(pips.get(0).getThumb()).exists());
        // Frames whose files ship with the app are marked downloaded; others, such as index 3, are
        // not.
        assertTrue(pips.get(0).isDownloaded());
        assertFalse(pips.get(3).isDownloaded());
        Magazine twoImages = dbHelper.getSingleMagazineInfo("magazine_2_31");
        assertTrue(twoImages.isMdownloaded());
        assertTrue(new File(twoImages.getMimage()).exists());
        assertFalse(magazines.get(1).isMdownloaded());

        // A second launch must not insert the rows again, so both counts stay at 50.
        launch();
        assertEquals(50, dbHelper.getPIPData().size());
        assertEquals(50, dbHelper.getMagazineData().size());
    }

    @Test
    public void resourceCountsAreStoredUnderTheDirectoryName() throws Exception {
        final MainActivity activity = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The counts arrive after launch returns; the wait ends once s_animal is no longer
                // "0".
                return !SharedPref.getSharedPrefData(activity, "s_animal").equals("0");
            }
        });
        assertEquals("3", SharedPref.getSharedPrefData(activity, "s_animal"));
        assertEquals("5", SharedPref.getSharedPrefData(activity, "s_emoji"));
        // Keys are resource directory names as given: s_animal and s_emoji for two of them, and
        // classic for the frames.
        assertEquals("94", SharedPref.getSharedPrefData(activity, "classic"));
    }

    @Test
    public void thumbnailServicesStoreServerThumbnailsOfFramesWithoutOne() throws Exception {
        MainActivity activity = launch();
        runStartedServices(activity);
        // Each service sets its flag to "1" once its work is done.
        assertEquals("1", SharedPref.getSharedPrefData(activity, "setThumb"));
        assertEquals("1", SharedPref.getSharedPrefData(activity, "setmagazineThumb"));
        DBHelper dbHelper = new DBHelper(activity);
        // classic_1_4 has no thumbnail of its own, so its thumb is now the server URL, while
        // classic_1_1 keeps its local file.
        assertEquals("http://collage-api.example/files/content/classic/classic_1_4_thumb.png",
                dbHelper.getSinglePIPInfo("classic_1_4").getThumb());
        assertTrue(new File(dbHelper.getSinglePIPInfo("classic_1_1").getThumb()).exists());
        assertEquals("http://collage-api.example/files/content/magazine/magazine_3_50_thumb.png",
                dbHelper.getSingleMagazineInfo("magazine_3_50").getMthumb());
    }

    @Test
    public void thumbnailFlagsStayUnsetWhenTheServerIsUnreachable() throws Exception {
        MainActivity activity = launch();
        // Stopping the shared static server makes each service's request fail.
        StubServer.stop();
        try {
            runStartedServices(activity);
        } finally {
            // Restarted in finally so the remaining tests, which share the server, can still reach
            // it even if this one fails.
            server = StubServer.start();
        }
        assertEquals("0", SharedPref.getSharedPrefData(activity, "setThumb"));
        assertEquals("0", SharedPref.getSharedPrefData(activity, "setmagazineThumb"));
    }

    @Test
    public void firstStartWithNetworkPostsTheInstallCount() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat itself as offline; the original is kept so it
        // can be restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = launch();
        // There is no condition to wait for when nothing should happen, so about half a second of
        // idling gives any stray post a chance to show.
        for (int i = 0; i < 25; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("0", SharedPref.getSharedPrefData(offline, "installCount"));
        // Restored before the second launch, which is the one that must post the install.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        final MainActivity activity = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPref.getSharedPrefData(activity, "installCount").equals("installed");
            }
        });
        assertTrue(server.hasInstall(activity.getPackageName()));
    }

    @Test
    public void homeGridShowsTheBackendsHomeScreenAppsAndOpensTheirStorePage() throws Exception {
        MainActivity activity = launch();
        final GridView grid = activity.findViewById(R.id.moreAppGrid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait requires two items with the second one's icon loaded, so the text check
                // and click below act on a filled item.
                return grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1).findViewById(R.id.imgAppIcon)).getDrawable() != null;
            }
        });
        assertEquals("Face Swap", ((android.widget.TextView) grid.getChildAt(1).findViewById(R.id.txtAppName)).getText().toString());
        View app = grid.getAdapter().getView(0, null, grid);
        // Measuring with spec 0 means unspecified width and height, which gives the item's natural
        // height; the grid's fixed height must equal it.
        app.measure(0, 0);
        assertEquals(app.getMeasuredHeight(), grid.getLayoutParams().height);
        grid.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URL is the prefix plus the clicked app's package.
        assertEquals("https://play.google.com/store/apps/details?id=example.face.swap", store.getDataString());
    }

    /**
     * getNextStartedActivity consumes the queued intent, so each click's result is read once; it
     * returns null when the click started nothing.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeButtonsOpenTheirScreensOnceTheStorageMayBeWritten() throws Exception {
        MainActivity activity = launch();
        // Granted after launch but before the clicks, so the clicks go straight to their screens
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Running the thumbnail services sets their flags; without them, the PIP, Magazine and
        // Library buttons start services instead of screens, as a later test shows.
        runStartedServices(activity);

        Intent intent = click(activity, R.id.btnCollage);
        assertEquals(ImageSelectionActivity1.class.getName(), intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra("noOfImage"));
        intent = click(activity, R.id.btnEditor);
        assertEquals(albevo.photo.pip.camera.editor.collage.maker.editor.ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("noOfImage"));
        intent = click(activity, R.id.btnPIP);
        assertEquals(albevo.photo.pip.camera.editor.collage.maker.pip.ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("noOfImage"));
        intent = click(activity, R.id.btnMagazine);
        assertEquals(albevo.photo.pip.camera.editor.collage.maker.Magazine.ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("noOfImage"));
        assertEquals(LibraryActivity.class.getName(), click(activity, R.id.btnLibrary).getComponent().getClassName());
        assertEquals(MyAlbumActivity.class.getName(), click(activity, R.id.btnMoment).getComponent().getClassName());
        assertEquals(BravolinAdsActivity.class.getName(), click(activity, R.id.imgMore).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(activity, R.id.imgMenu).getComponent().getClassName());
    }

    @Test
    public void withoutStoragePermissionTheAppAsksForItAndOpensNothing() {
        for (int id : new int[]{R.id.btnCollage, R.id.btnEditor, R.id.btnPIP, R.id.btnMagazine, R.id.btnLibrary, R.id.btnMoment}) {
            // A fresh launch per button keeps one click's request from being mistaken for
            // another's.
            MainActivity activity = launch();
            // Setting the flags lets the frame buttons reach the permission check instead of
            // starting the thumbnail services.
            SharedPref.setSharedPrefData(activity, "setThumb", "1");
            SharedPref.setSharedPrefData(activity, "setmagazineThumb", "1");
            // Robolectric records requestPermissions as a started activity with this action, which
            // click returns.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(activity, id).getAction());
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void framesButtonsStartTheThumbnailServicesUntilTheirFlagsAreSet() {
        MainActivity activity = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains the services queued by launch, so the assertions below see only the ones the
        // clicks start.
        while (shadowOf(activity).getNextStartedService() != null) {
        }
        // The clicks return null: while the flags are unset, these buttons start a service instead
        // of a screen.
        assertNull(click(activity, R.id.btnPIP));
        assertEquals(PIPBGThumbIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertNull(click(activity, R.id.btnMagazine));
        assertEquals(MagazineFrameDownloadIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Library queues two services, which are checked only for being present.
        assertNull(click(activity, R.id.btnLibrary));
        assertNotNull(shadowOf(activity).getNextStartedService());
        assertNotNull(shadowOf(activity).getNextStartedService());

        // Offline, the PIP button starts neither a service nor a screen.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(click(activity, R.id.btnPIP));
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /** Presses a button of the dialog that the activity showed last. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the click posted to the main thread before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backShowsTheExitDialogUntilTheRateDialogIsDue() {
        MainActivity activity = launch();
        // After one launch on install day, the test expects the exit prompt, whose positive button
        // is Yes.
        activity.onBackPressed();
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogIsAlsoDueThreeDaysAfterInstall() {
        MainActivity activity = launch();
        // Backdating the install by 3 × 86,400,000 = 259,200,000 ms makes the rate prompt due on
        // age alone; its negative button is No, thanks.
        activity.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("rta_install_date", System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L).commit();
        activity.onBackPressed();
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Three launches within one test; the callers expect the third launch's back press to show the
     * rate prompt.
     */
    private static MainActivity backOnThirdLaunch() {
        launch();
        launch();
        MainActivity activity = launch();
        activity.onBackPressed();
        return activity;
    }

    @Test
    public void rateDialogOpensTheStorePageAndIsNotShownAgain() {
        MainActivity activity = backOnThirdLaunch();
        Dialog rate = ShadowDialog.getLatestDialog();
        press(Dialog.BUTTON_POSITIVE);
        // Rate now opens this app's store page but leaves the activity running.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The next back press shows a new dialog rather than the rate prompt again, and its Yes
        // button finishes the activity.
        assertNotSame(rate, ShadowDialog.getLatestDialog());
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogNoAndLaterCloseTheApp() {
        // Both No, thanks and Later are expected to close the app, unlike Rate now.
        for (int button : new int[]{Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL}) {
            MainActivity activity = backOnThirdLaunch();
            press(button);
            assertTrue(activity.isFinishing());
        }
    }
}
