/*
 * Starts the app as a launcher would, then follows each activity a screen starts, up to
 * MAX_SCREENS. Each screen reached is saved as a 1080×1920 PNG in target/screens, or as a text
 * dump of its view tree if drawing fails. LazyApplication(ON) delays creating the Application
 * until the first RuntimeEnvironment.getApplication call. That delay lets the start.member option
 * write a stored member before the app starts, while the server is already up from @BeforeClass.
 * An error on any screen ends the walk with its stack trace printed; the test itself never fails
 * on it.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import loopback.ApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the manifest's Application and launcher as the host does, with the server
 * stand-in on loopback, follows the app's own way on from screen to screen, and writes a picture of each screen
 * it reaches to target/screens/. With -Dstart.activity=CLASS it starts that activity by an Intent instead; with
 * -Dstart.member=true a member made on the server stand-in is stored as the app stores one (StoredMember), as by an
 * earlier run, before the Application starts. The server stand-in starts first. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
    /**
     * Caps the walk, so screens that keep opening one another still end after eight pictures.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private final File screens = new File("target/screens");

    @BeforeClass
    public static void server() throws Exception {
        // before the Application starts, as on a device whose servers are up
        ApiServer.start();
    }

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        // Must come before getApplication: with the lazy Application, the stored member is on disk
        // before the app's start reads it.
        if (Boolean.getBoolean("start.member")) {
            StoredMember.store("13800000000");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String named = System.getProperty("start.activity");
        // The named class must be an activity in the app's own package; the intent carries only
        // the component.
        if (named != null && !named.isEmpty()) {
            intent = new Intent().setComponent(new ComponentName(app, named));
        } else {
            // Resolves the MAIN/LAUNCHER intent within the app's package and takes the first
            // match. get(0) throws if the manifest declares no launcher.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        }
        // Each round replaces intent with the screen the last one opened. A null intent, from a
        // screen opening nothing or from an error, ends the walk.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            try {
                intent = show(n, intent);
            } catch (Throwable e) {
                System.out.println("[start] stopped at " + intent.getComponent().getClassName() + ": " + e);
                e.printStackTrace(System.out);
                intent = null;
            }
        }
    }

    /** Starts one screen, lets its timers run, saves its picture and answers the next screen it opened, if any. */
    @SuppressWarnings("unchecked")
    private Intent show(int n, Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        System.out.println("[start] screen " + n + ": " + name);
        // Loads the class named in the intent; the cast is unchecked, so a non-activity class
        // fails later, inside buildActivity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        Intent next = null;
        // Up to 10 rounds, each sleeping 200 ms and then running 500 ms of main-looper time. The
        // loop stops at the first started activity, so a screen opening nothing takes about 7 s.
        for (int i = 0; i < 10 && next == null; i++) {
            Thread.sleep(200); // the screen's requests answer on other threads
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        save(n + "-" + type.getSimpleName(), activity);
        // An implicit intent is resolved to the first matching activity. With no match, the walk
        // ends after this screen.
        if (next != null && next.getComponent() == null) {
            List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(next, 0);
            next = found.isEmpty() ? null : next.setComponent(new ComponentName(activity, found.get(0).activityInfo.name));
        }
        return next;
    }

    /**
     * Lays the decor view out at exactly 1080×1920 itself, since nothing in the test attaches the
     * window to a real display.
     */
    private void save(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        try {
            int width = 1080;
            int height = 1920;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            try (PrintWriter out = new PrintWriter(new File(screens, name + ".txt"))) {
                dump(out, root, "");
            }
        }
    }

    /**
     * Prints one line per view, with its class name and laid-out width×height, indenting two
     * spaces per level of depth.
     */
    private void dump(PrintWriter out, View view, String indent) {
        out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(out, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
