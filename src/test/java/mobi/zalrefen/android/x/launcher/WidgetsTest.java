/*
 * Exercises the home-screen widgets through the launcher's own Add menu. setUp marks the terms
 * accepted so start() yields a launcher without the terms dialog in front. add opens the Add menu,
 * clicks one item in the latest alert dialog and returns the workspace's last child, which is the
 * widget just added. The tests check each widget's span and that widgets survive a fresh start.
 * They also check that a saved skin takes effect on resume, that taps open the linked apps, and
 * what the other menu entries open.
 */
package mobi.zalrefen.android.x.launcher;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import mobi.zalrefen.android.x.launcher.side.PrefsActivity;
import mobi.zalrefen.android.x.launcher.widgets.flip.Flap;
import mobi.zalrefen.android.x.launcher.widgets.flip.FlipDateWidget;
import mobi.zalrefen.android.x.launcher.widgets.flip.FlipTimeWidget;

import static mobi.zalrefen.android.x.launcher.LauncherTest.next;
import static mobi.zalrefen.android.x.launcher.LauncherTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * The application whose default preferences are the same store the launcher under test reads.
     */
    Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        LauncherTest.acceptTerms(mContext);
    }

    /**
     * Item positions follow the Add list: 0 search, 1 analog clock, 2 flip clock, 3 flip time, 4
     * flip date. This relies on each new widget being appended to the workspace.
     */
    static View add(Launcher launcher, int item) {
        shadowOf(launcher).clickMenuItem(Launcher.MENU_ADD);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ViewGroup workspace = (ViewGroup) launcher.findViewById(R.id.workspace);
        return workspace.getChildAt(workspace.getChildCount() - 1);
    }

    @Test
    public void menuAddsEachWidgetAtItsSpanAndKeepsThem() {
        Launcher launcher = start();
        // Spans are checked in pixels: a widget two cells wide must have a layout width of 2 *
        // cellWidth.
        int cellWidth = (int) launcher.getResources().getDimension(R.dimen.cell_width);
        int cellHeight = (int) launcher.getResources().getDimension(R.dimen.cell_height);

        View search = add(launcher, 0);
        assertEquals(R.id.widget_search, search.getId());
        View analog = add(launcher, 1);
        assertTrue(analog instanceof AnalogClock);
        assertEquals(2 * cellWidth, analog.getLayoutParams().width);
        assertEquals(2 * cellHeight, analog.getLayoutParams().height);
        View flipClock = add(launcher, 2);
        // The flip clock carries both an hour flap and a weekday, and spans four cells by two.
        assertNotNull(flipClock.findViewById(R.id.widget_flip_hour));
        assertNotNull(flipClock.findViewById(R.id.widget_flip_weekday));
        assertEquals(4 * cellWidth, flipClock.getLayoutParams().width);
        assertEquals(2 * cellHeight, flipClock.getLayoutParams().height);
        assertTrue(add(launcher, 3) instanceof FlipTimeWidget);
        View flipDate = add(launcher, 4);
        assertTrue(flipDate instanceof FlipDateWidget);
        assertEquals(2 * cellWidth, flipDate.getLayoutParams().width);
        assertEquals(cellHeight, flipDate.getLayoutParams().height);

        // A second launcher rebuilds the workspace from what was stored, with all five widgets
        // back in the order they were added.
        ViewGroup again = (ViewGroup) start().findViewById(R.id.workspace);
        assertEquals(5, again.getChildCount());
        assertEquals(R.id.widget_search, again.getChildAt(0).getId());
        assertTrue(again.getChildAt(4) instanceof FlipDateWidget);
    }

    @Test
    public void aSkinSavedInThePreferencesShowsWhenTheHomeScreenResumes() {
        // Built through a controller rather than start() so the same launcher can be paused and
        // resumed.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Flap hour = (Flap) add(controller.get(), 3).findViewById(R.id.widget_flip_hour);
        // Captured before the change as the dark reference; this bitmap does not change when the
        // flap is redrawn later.
        Bitmap dark = ViewsTest.draw(hour, 80, 56);
        // The skin is changed between pause and resume, so it is the resume that has to pick it
        // up.
        controller.pause();
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(mContext.getString(R.string.key_flip_time_skin), "Light").commit();
        controller.resume();
        // Drains the main looper so anything the resume posted has run before the flap is drawn
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // The light skin's leaf colour replaces the dark one in the middle of the upper leaf.
        assertEquals(0xFF3A3A3A, dark.getPixel(40, 8));
        assertEquals(0xFFEAEAEA, ViewsTest.draw(hour, 80, 56).getPixel(40, 8));
    }

    @Test
    public void aTapOpensTheLinkedApp() {
        // Links are stored before start() in flattened form. A leading dot in the class part is
        // prefixed with the package, so com.example.clock/.Alarms names com.example.clock.Alarms.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(mContext.getString(R.string.key_redirect_flip_time), "com.example.clock/.Alarms")
                .putString(mContext.getString(R.string.key_redirect_flip_date), "com.example.cal/.Month").commit();
        Launcher launcher = start();
        // The search widget needs no stored link: its tap asks for global search.
        add(launcher, 0).performClick();
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, next(launcher).getAction());
        // The flip clock (item 2) opens the app stored under the flip time link.
        add(launcher, 2).performClick();
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.Alarms"), next(launcher).getComponent());
        add(launcher, 4).performClick();
        assertEquals(new ComponentName("com.example.cal", "com.example.cal.Month"), next(launcher).getComponent());
        // No app is linked to the analog clock.
        add(launcher, 1).performClick();
        assertNull(next(launcher));
    }

    @Test
    public void menuOpensWallpaperPreferencesAndSupport() {
        Launcher launcher = start();
        shadowOf(launcher).clickMenuItem(Launcher.MENU_WALLPAPER);
        // Each menu entry is identified by the class of the activity it starts. Support instead
        // shows a dialog, recognised by its title.
        assertEquals(WallpaperBrowser.class.getName(), next(launcher).getComponent().getClassName());
        shadowOf(launcher).clickMenuItem(Launcher.MENU_PREFS);
        assertEquals(PrefsActivity.class.getName(), next(launcher).getComponent().getClassName());
        shadowOf(launcher).clickMenuItem(Launcher.MENU_SUPPORT);
        assertEquals(mContext.getString(R.string.support_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
