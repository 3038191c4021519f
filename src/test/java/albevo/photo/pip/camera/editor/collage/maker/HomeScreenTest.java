package albevo.photo.pip.camera.editor.collage.maker;

import org.junit.Test;

import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;

import static org.junit.Assert.assertEquals;

public class HomeScreenTest extends AppTest {

    @Test
    public void resourceCountsAreStoredPerDirectory() throws Exception {
        final MainActivity activity = launch();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPref.getSharedPrefData(activity, "s_animal").equals("0");
            }
        });
        assertEquals("3", SharedPref.getSharedPrefData(activity, "s_animal"));
        runStartedServices(activity);
        assertEquals("1", SharedPref.getSharedPrefData(activity, "setThumb"));
    }
}
