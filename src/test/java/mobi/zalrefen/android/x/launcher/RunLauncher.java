/*
 * Hosts one activity under Robolectric's native graphics and dumps what it shows. run puts the
 * clock, the browser provider and inline background tasks in place before the activity exists. It
 * then sets the activity up and drains the main looper. Next it walks the decor view, and any
 * dialog still showing, with printTexts. Only after that does it render the decor view into a PNG.
 */
package mobi.zalrefen.android.x.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.browser.BookmarksProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run command: Robolectric hosts the Launcher, or the activity named by -Dactivity, takes it
 * to visible, prints the texts on its screen and saves its window as target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunLauncher {

    @Test
    public void run() throws Exception {
        // The host's clock shows the real time, not Robolectric's start of 1970.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // Registered under the browser authority before the activity is built, so any query to
        // that authority during startup reaches a live provider.
        Robolectric.setupContentProvider(BookmarksProvider.class, "browser");
        // Background tasks run to their end before the screen is read.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Falls back to Launcher when -Dactivity is not set. An unknown name fails with
        // ClassNotFoundException and a non-activity fails with ClassCastException, before anything
        // is built.
        Class<? extends Activity> type = Class.forName(System.getProperty("activity",
                Launcher.class.getName())).asSubclass(Activity.class);
        // setup() carries the activity through create, start, resume and visible, so its window is
        // attached and laid out with a real size.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Work posted to the paused main looper during startup, such as async task results
        // delivered on it, runs now so the texts and pixels include it.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName());
        printTexts(window);
        // Only the latest dialog is looked at, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Sized from the laid-out decor view. createBitmap rejects a zero width or height, so this
        // relies on the activity having become visible.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory, so target must already exist; with no -Dactivity this
        // is target/Launcher.png.
        String file = "target/" + type.getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file);
    }

    /**
     * Pre-order, depth-first walk in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and only non-empty texts print, so buttons and other TextView
     * subclasses appear too.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
