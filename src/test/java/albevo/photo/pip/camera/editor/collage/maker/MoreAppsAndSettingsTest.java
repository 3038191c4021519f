/*
 * Robolectric tests of the settings screen and the more-apps screen opened from the main activity.
 * Settings are checked through the intents that Share and Rate start, built from Constants. More
 * apps is a BravolinAdsActivity whose category list and app grid are filled from StubServer; the
 * tests wait for its rows and then follow a tap through to the store intent. The last test stops
 * the server and starts it again in a finally block, storing it in server.
 */
package albevo.photo.pip.camera.editor.collage.maker;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import bravolin.Resource.library.ui.BravolinAdsActivity;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MoreAppsAndSettingsTest extends AppTest {

    @Test
    public void settingsShareTheAppAndOpenItsStorePage() {
        MainActivity main = launch();
        main.findViewById(R.id.imgMenu).performClick();
        // Settings is reached through imgMenu and built from the intent that main started, as a
        // user would open it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Share wraps an ACTION_SEND intent in a chooser, so the send intent is read back from the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Constants.SHARE_APP, share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Constants.APP_URL, rate.getDataString());
    }

    @Test
    public void moreAppsListsCategoriesAndTheChosenCategorysApps() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.imgMore).performClick();
        BravolinAdsActivity moreApps = Robolectric.buildActivity(BravolinAdsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView categories = moreApps.findViewById(R.id.categoryList);
        // The rows arrive from the server, so the test waits until exactly 3 category rows exist
        // before reading row 1.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getChildCount() == 3;
            }
        });
        assertEquals("Photo", ((TextView) categories.getChildAt(1)).getText().toString());
        // The category at position 1 is clicked with id 1, and the grid is expected to settle on
        // one app whose icon drawable has loaded.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        final GridView apps = moreApps.findViewById(R.id.appGrid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apps.getChildCount() == 1 && ((ImageView) apps.getChildAt(0).findViewById(R.id.imgAppIcon)).getDrawable() != null;
            }
        });
        assertEquals("Blur Background", ((TextView) apps.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());
        // Tapping the app starts a view intent for its store page on Google Play.
        apps.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.blur.background", shadowOf(moreApps).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsStaysOpenAndEmptyWhenTheBackendIsUnreachable() throws Exception {
        // The server is stopped before the activity is built, so every fetch fails from the start;
        // finally restarts it whatever the checks do.
        StubServer.stop();
        try {
            BravolinAdsActivity moreApps = Robolectric.buildActivity(BravolinAdsActivity.class).setup().get();
            // Idles the main looper 25 times with 20 ms sleeps, about 500 ms, and then expects no
            // category adapter and an activity that is still open.
            for (int i = 0; i < 25; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNull(((ListView) moreApps.findViewById(R.id.categoryList)).getAdapter());
            assertFalse(moreApps.isFinishing());
        } finally {
            server = StubServer.start();
        }
    }
}
