/*
 * Robolectric tests of the sticker panel in the editor, opened through EditorTest.openEditor after
 * the main activity has set the s_emoji preference. The panel is a ViewPager with one page per
 * category, each with a grid. In the emoji grid, position 0 is a download-more item and positions
 * 1 to 3 show the emoji stickers stored in the stickers directory. Selection is shared across
 * pages, counted in txtStickerCount and capped at 10, and Done moves the selected stickers onto
 * stickerLayer. Download tests cover the dialog, a missing category, a response cut off midway and
 * a device with no network.
 */
package albevo.photo.pip.camera.editor.collage.maker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import albevo.photo.pip.camera.editor.collage.maker.editor.EditorActivity;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickerTest extends AppTest {

    /**
     * Waits until the s_emoji preference, read through main, is no longer "0" before opening the
     * editor, then idles background work so the panel's pages are filled.
     */
    private static EditorActivity openEditor() throws Exception {
        final MainActivity main = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPref.getSharedPrefData(main, "s_emoji").equals("0");
            }
        });
        EditorActivity editor = EditorTest.openEditor(EditorActivity.class, "1", null, null);
        idleBackground();
        return editor;
    }

    /**
     * Sets the current item and idles background work first, so the page at that position has been
     * created before getPage is asked for its view.
     */
    private static View page(EditorActivity editor, int position) {
        ViewPager viewPager = editor.findViewById(R.id.viewPager);
        viewPager.setCurrentItem(position);
        idleBackground();
        return ((FragmentPagerItemAdapter) viewPager.getAdapter()).getPage(position).getView();
    }

    private static GridView grid(EditorActivity editor, int position) {
        return page(editor, position).findViewById(R.id.gridView);
    }

    private static void tap(GridView grid, int position) {
        // Builds a fresh item view from the adapter and passes the position as both position and
        // id, which the panel's click handling receives.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * A freshly built view shows the adapter's current selection state; the cast fails if the
     * background is not a plain color.
     */
    private static int background(GridView grid, int position) {
        View sticker = grid.getAdapter().getView(position, null, grid);
        return ((ColorDrawable) sticker.getBackground()).getColor();
    }

    private static String count(EditorActivity editor) {
        return ((TextView) editor.findViewById(R.id.txtStickerCount)).getText().toString();
    }

    /**
     * Writes count copies of the emoji_1.png asset as category_1.png to category_count.png into
     * the stickers directory; they must be written before the editor opens in order to be listed.
     */
    private static void shipMoreStickers(String category, int count) throws Exception {
        File stickers = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers");
        stickers.mkdirs();
        byte[] png = Files.readAllBytes(new File("src/main/assets/emoji/emoji_1.png").toPath());
        for (int i = 1; i <= count; i++) {
            Files.write(new File(stickers, category + "_" + i + ".png").toPath(), png);
        }
    }

    private static String shown(GridView grid, int position) {
        return shown((ImageView) grid.getAdapter().getView(position, null, grid));
    }

    /**
     * Gives the file path a bitmap was decoded from, or "resource " plus the resource id for other
     * drawables, which is the form the download-more check compares against.
     */
    private static String shown(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath()
                : "resource " + shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void panelHasATabPerCategoryAndTheEmojiTabShowsTheShippedStickers() throws Exception {
        EditorActivity editor = openEditor();
        ViewPager viewPager = editor.findViewById(R.id.viewPager);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            titles.add(viewPager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(MainActivity.stickerNameList, titles);
        // There is one tab per entry of MainActivity.stickerNameList, 16 in all.
        assertEquals(16, titles.size());
        GridView emoji = grid(editor, 0);
        // 4 items are the download-more item at position 0 and emoji_1 to emoji_3 at positions 1
        // to 3.
        assertEquals(4, emoji.getAdapter().getCount());
        for (int i = 1; i <= 3; i++) {
            assertEquals(new File(editor.getFilesDir(), "stickers/emoji_" + i + ".png").getPath(), shown(emoji, i));
        }
    }

    @Test
    public void tappingAStickerSelectsItAndTappingAgainDeselectsIt() throws Exception {
        EditorActivity editor = openEditor();
        GridView emoji = grid(editor, 0);
        int selected = editor.getResources().getColor(R.color.Sticker_Selected_Color);
        tap(emoji, 2);
        assertEquals("1", count(editor));
        assertEquals(selected, background(emoji, 2));
        // Only the tapped sticker takes the selected color; its neighbor at position 1 keeps the
        // plain background.
        assertEquals(editor.getResources().getColor(R.color.Sticker_BG_Color), background(emoji, 1));
        tap(emoji, 2);
        assertEquals("0", count(editor));
        assertFalse(selected == background(emoji, 2));
    }

    @Test
    public void anEleventhStickerIsRefused() throws Exception {
        // 8 animal stickers are written before opening, so the animal page has a grid instead of a
        // download layer, starting at position 0.
        shipMoreStickers("animal", 8);
        EditorActivity editor = openEditor();
        GridView emoji = grid(editor, 0);
        for (int i = 1; i <= 3; i++) {
            tap(emoji, i);
        }
        GridView animal = grid(editor, 1);
        // 3 emoji plus 7 animal stickers make 10, which shows that one count covers all tabs; the
        // eighth animal tap is the eleventh sticker and must be refused.
        for (int i = 0; i < 7; i++) {
            tap(animal, i);
        }
        assertEquals("10", count(editor));
        tap(animal, 7);
        assertEquals("10", count(editor));
        assertEquals("Can't select more than 10 sticker.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.getResources().getColor(R.color.Sticker_Selected_Color) == background(animal, 7));
    }

    @Test
    public void donePutsTheSelectedStickersOnThePictureAndClearsTheSelection() throws Exception {
        EditorActivity editor = openEditor();
        GridView emoji = grid(editor, 0);
        tap(emoji, 1);
        tap(emoji, 3);
        editor.findViewById(R.id.btnDone).performClick();
        ViewGroup stickerLayer = editor.findViewById(R.id.stickerLayer);
        // Stickers 1 and 3 become 2 children of stickerLayer; a set is compared, so their order is
        // not checked.
        assertEquals(2, stickerLayer.getChildCount());
        HashSet<String> placed = new HashSet<>();
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            placed.add(new File(shown((ImageView) stickerLayer.getChildAt(i))).getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("emoji_1.png", "emoji_3.png")), placed);
        // stickerLayer is expected to sit inside frameLayout, and after Done the count,
        // MainActivity.stickerValue and the grid colors are all back to zero or unselected.
        assertEquals(editor.findViewById(R.id.frameLayout), stickerLayer.getParent());
        assertEquals("0", count(editor));
        assertEquals(0, MainActivity.stickerValue);
        assertEquals(editor.getResources().getColor(R.color.Sticker_BG_Color), background(emoji, 3));
    }

    /** Waits until the download shown in the progress dialog has ended, then presses Done. */
    private static void finishDownload(EditorActivity editor) throws Exception {
        // The blur layer must be VISIBLE while the dialog is open and INVISIBLE once Done has
        // closed it.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.blur_layout).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.findViewById(R.id.llDone).getVisibility() == View.VISIBLE;
            }
        });
        dialog.findViewById(R.id.txtDone).performClick();
        idleBackground();
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.blur_layout).getVisibility());
    }

    @Test
    public void aCategoryMissingOnTheDeviceShowsTheDownloadLayerWhoseButtonFetchesIt() throws Exception {
        EditorActivity editor = openEditor();
        View animal = page(editor, 1);
        // Nothing under animal_ is on the device, so the page shows a download layer with the
        // category name in its title and description and the sticker_banner drawable.
        assertEquals(View.VISIBLE, animal.findViewById(R.id.downloadLayer).getVisibility());
        assertEquals("animal", ((TextView) animal.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Download the animal sticker pack", ((TextView) animal.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals(R.drawable.sticker_banner, shadowOf(((ImageView) animal.findViewById(R.id.imgStickerBanner)).getDrawable()).getCreatedFromResId());

        animal.findViewById(R.id.btnDownloadSticker).performClick();
        finishDownload(editor);
        assertEquals(View.GONE, animal.findViewById(R.id.downloadLayer).getVisibility());
        GridView grid = animal.findViewById(R.id.gridView);
        // After the download, the layer is GONE and the grid lists 3 stickers, with animal_1.png
        // at position 0.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(new File(editor.getFilesDir(), "stickers/animal_1.png").getPath(), shown(grid, 0));
    }

    @Test
    public void downloadMoreFetchesTheStickersMissingOnTheDevice() throws Exception {
        EditorActivity editor = openEditor();
        GridView emoji = grid(editor, 0);
        // Position 0 is the download-more item, drawn from the icon_download_more resource.
        assertEquals("resource " + R.drawable.icon_download_more, shown(emoji, 0));
        tap(emoji, 0);
        finishDownload(editor);
        // After the download, the emoji grid grows from 4 to 5 items, and position 4 shows
        // emoji_5.png.
        assertEquals(5, emoji.getAdapter().getCount());
        assertEquals(new File(editor.getFilesDir(), "stickers/emoji_5.png").getPath(), shown(emoji, 4));

        // With s_emoji set to "6" and the editor opened again, the download-more tap is only
        // expected to close its dialog by itself and put the blur layer back to INVISIBLE.
        SharedPref.setSharedPrefData(editor, "s_emoji", "6");
        editor = EditorTest.openEditor(EditorActivity.class, "1", null, null);
        idleBackground();
        tap(grid(editor, 0), 0);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.blur_layout).getVisibility());
    }

    /** Answers every request with the start of a longer body, then drops the connection, until the socket is closed. */
    private static Thread cutOffMidway(final ServerSocket serverSocket) {
        // In each round, the thread reads up to 8192 request bytes, promises a 1000-byte body but
        // sends only 10 bytes, waits 100 ms and sets SO_LINGER to zero, so the close at the end of
        // the try resets the connection.
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try (Socket socket = serverSocket.accept()) {
                        socket.getInputStream().read(new byte[8192]);
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
                        Thread.sleep(100);
                        socket.setSoLinger(true, 0);
                    } catch (Exception e) {
                        // Any exception ends the thread, including accept failing once the server
                        // socket is closed, which is how the test stops it.
                        return;
                    }
                }
            }
        };
        thread.start();
        return thread;
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoPartOfAStickerBehind() throws Exception {
        EditorActivity editor = openEditor();
        final View animal = page(editor, 1);
        // The download is held until the server has listed the files, so only the file fetches
        // reach the cut-off responder.
        Runnable download = holdTask(new Runnable() {
            @Override
            public void run() {
                animal.findViewById(R.id.btnDownloadSticker).performClick();
            }
        });
        StubServer.stop();
        ServerSocket cutOff = new ServerSocket(80, 16, InetAddress.getByName("127.0.0.1"));
        Thread answering = cutOffMidway(cutOff);
        try {
            runInBackground(download);
        } finally {
            // Closing the socket makes accept throw so the thread ends; join waits for it before
            // StubServer is started again.
            cutOff.close();
            answering.join();
            server = StubServer.start();
        }
        idleBackground();
        // A body cut short must leave no animal_1.png behind, and the download layer must stay
        // visible.
        assertFalse(new File(editor.getFilesDir(), "stickers/animal_1.png").exists());
        assertEquals(View.VISIBLE, animal.findViewById(R.id.downloadLayer).getVisibility());
    }

    @Test
    public void withoutNetworkNoStickerIsFetched() throws Exception {
        EditorActivity editor = openEditor();
        shadowOf((ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(grid(editor, 0), 0);
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the second check sees a toast from the download button rather than
        // the one left by the first tap.
        ShadowToast.reset();
        page(editor, 1).findViewById(R.id.btnDownloadSticker).performClick();
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Neither tap fetched anything: no dialog was opened, and the stickers directory still
        // holds only the 3 emoji files.
        assertEquals(3, new File(editor.getFilesDir(), "stickers").list().length);
    }
}
