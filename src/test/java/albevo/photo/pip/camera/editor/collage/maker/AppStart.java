/*
 * Drives the app through a first start and reports what the home screen holds. launch idles
 * pending background work, runStartedServices lets each started service stop itself, and waitFor
 * polls until the more-apps grid has an adapter. Only then are the buttons and app names printed
 * and the window drawn to a PNG, so the output reflects the loaded state.
 */
package albevo.photo.pip.camera.editor.collage.maker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The start command (see README): the home screen as a user first sees it, printed and saved as target/home.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        final MainActivity activity = launch();
        runStartedServices(activity);
        final GridView grid = activity.findViewById(R.id.moreAppGrid);
        // The listing below needs the adapter, which may arrive after launch returns; waitFor
        // gives up after 500 idle-and-sleep rounds of 20 ms.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        System.out.println("Home screen of " + activity.getString(R.string.app_name) + ":");
        print(activity.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds a fresh item view for each position instead of reading the grid's children,
            // so names print even for rows that are not laid out.
            View app = grid.getAdapter().getView(i, null, grid);
            System.out.println("  more apps: " + ((TextView) app.findViewById(R.id.txtAppName)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // Needs a laid-out decor view, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream throws if the target directory
        // does not exist.
        File file = new File("target/home.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file);
    }

    /**
     * Walks the view tree depth first and prints the text of visible Buttons. Other leaves print
     * nothing, and only the Button's own visibility is tested.
     */
    private static void print(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            System.out.println("  button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
