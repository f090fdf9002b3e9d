// The start command (README, "Start"): runs the app on this machine, under Robolectric, against the stub server.
// Robolectric creates the application (JingjirenApplication); this class does the Android system's part and no more:
// it launches the launcher activity, runs the main looper, starts each activity the app asks for, in order, and
// writes a screenshot of each screen it shows to target/screens/<Activity>.png. It ends when the app has asked for
// no activity for 10 s. Not a test: its name is outside surefire's default includes; run it with
//   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubserver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = null;
        while (next != null) {
            if (shown != null) {
                shown.pause().stop();
                if (shown.get().isFinishing()) shown.destroy();
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, next).setup();
            System.out.println("StartApp: " + cls.getSimpleName() + " -> " + screenshot(shown.get()));
            next = null;
            for (long t = System.nanoTime(); next == null && System.nanoTime() - t < 10_000_000_000L; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    static File screenshot(Activity a) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + a.getClass().getSimpleName() + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return f;
    }
}
