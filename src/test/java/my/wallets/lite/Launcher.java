/*
 * Walks the app screen by screen, starting from the launcher intent of the manifest. Each activity
 * goes through the lifecycle Android would give it, its visible texts are printed, and a PNG of
 * its window is written once the window has a size. The next screen is the next activity the app
 * started, up to ten screens, and the walk stops when no activity was started.
 */
package my.wallets.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app: mvn -q test -Dtest=Launcher
 * Starts the launcher activity of the manifest as Android would, follows each activity that a screen
 * starts, prints the class and the visible texts of every screen it reaches, and writes a PNG of each
 * screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of 10 ends the walk even when screens keep starting each other.
        for (int n = 1; intent != null && n <= 10; n++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // A class missing from the test classpath fails the run with its name rather than
                // a bare ClassNotFoundException.
                throw new AssertionError(name + " is not built yet (pending in pom.xml)");
            }
            // as Android does: an activity that finishes in onCreate is neither started nor resumed
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).create();
            if (c.get().isFinishing()) c.destroy(); else c.start().postCreate(null).resume().visible();
            Activity a = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SCREEN " + n + ": " + name + (a.isFinishing() ? " (finished)" : ""));
            printTexts(a.getWindow().getDecorView());
            View root = a.getWindow().getDecorView();
            // Only a window laid out with a non-zero size is drawn; a finished activity may have
            // none.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                File out = new File("target/screens/" + n + "-" + type.getSimpleName() + ".png");
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                System.out.println("  PNG " + out.getAbsolutePath());
            }
            // Reading the queue from the application catches activities started by any screen, not
            // only by the current one.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Skips hidden views together with their subtrees and prints, depth-first, the non-empty text
     * of each TextView, which also covers Buttons and EditTexts.
     */
    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
