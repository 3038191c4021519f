package albevo.photo.pip.camera.editor.collage.maker;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server and runs the app as a fresh process would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by every test in the class. Tests that stop it must start it again and reassign this
     * field.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void freshProcess() throws Exception {
        // Static fields of MainActivity outlive a test in the same JVM, so they are reset to their
        // fresh-process values.
        MainActivity.stickerValue = 0;
        MainActivity.stickerList = new ArrayList<>();
        // Glide keeps a process-wide singleton. Its private tearDown, reached by reflection, drops
        // it so each test builds a new one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    protected static MainActivity launch() {
        // setup runs create, start and resume before the background work queued by the launch is
        // drained.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleBackground();
        return activity;
    }

    /** Waits for the tasks queued with AsyncTask.execute, then runs what they posted to the main thread. */
    protected static void idleBackground() {
        // AsyncTask.execute uses the serial executor, so this latch task runs only after every
        // task queued before it.
        final CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        try {
            // Fails the test instead of hanging if background work takes more than 20 seconds.
            assertTrue(latch.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with 20 ms sleeps: about 10 seconds, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Runs each service that the activity started, as the system would, until it stops itself. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices(Activity activity) throws Exception {
        Intent intent;
        // Services are run one at a time, in the order they were started.
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Flags 0 and startId 1 match a first delivery. The wait ends only when the service
            // calls stopSelf.
            final ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(controller.get()).isStoppedBySelf();
                }
            });
        }
    }

    /** Lets the action execute AsyncTasks without running them: returns the first one, for the test to run or not. */
    protected static Runnable holdTask(Runnable action) throws Exception {
        final List<Runnable> held = new CopyOnWriteArrayList<>();
        // While this override is set, every executed AsyncTask lands in held instead of running.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        action.run();
        // Idles the main looper until a task is held, in case the action reaches execute only
        // through posted work.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !held.isEmpty();
            }
        });
        // Cleared before returning so later AsyncTasks run normally. Held tasks after the first
        // are dropped.
        ShadowPausedAsyncTask.overrideExecutor(null);
        return held.get(0);
    }

    /** Runs a held task on a background thread, then what it posted to the main thread. */
    protected static void runInBackground(Runnable task) throws Exception {
        // Joined before idling, so everything the task posted is already queued on the main
        // looper.
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
        shadowOf(getMainLooper()).idle();
    }
}
