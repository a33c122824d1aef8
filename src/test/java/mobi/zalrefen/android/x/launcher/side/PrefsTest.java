/*
 * Drives the preference screens the way a user would. setUp registers one installed, labelled
 * activity so picked components resolve to a name. click taps an entry by finding its row in its
 * screen's root list. pickAndAnswer requires the next started activity to be an activity picker
 * and feeds it a result. picked builds that result from a flattened component name. The tests
 * cover the analytics session, the terms and safe mode dialogs, the tasks-button toggle, browser
 * and widget app links, the flip skin list, and which screens the entries open.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import mobi.zalrefen.android.x.launcher.R;
import mobi.zalrefen.android.x.launcher.WallpaperBrowser;
import mobi.zalrefen.android.x.launcher.side.prefs.ThemePrefsActivity;
import mobi.zalrefen.android.x.launcher.side.prefs.WidgetPrefsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    Context mContext;
    SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Only the package manager knows this activity; its label is what the link summaries show
        // after a pick.
        ActivityInfo web = new ActivityInfo();
        web.packageName = "com.example.web";
        web.name = "com.example.web.Main";
        web.nonLocalizedLabel = "Example Web";
        shadowOf(mContext.getPackageManager()).addOrUpdateActivity(web);
    }

    String key(int id) {
        return mContext.getString(id);
    }

    /** Clicks the entry in its screen's list, as a tap does. */
    static void click(PreferenceActivity activity, Preference preference) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        ListAdapter adapter = screen.getRootAdapter();
        // Matches by identity against the activity's root adapter, so only entries listed on that
        // screen can be clicked. Anything else ends in an AssertionError carrying the preference's
        // key.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // Null views and id 0 are enough, since the screen finds the clicked preference by
                // position.
                screen.onItemClick(null, null, i, 0);
                return;
            }
        }
        throw new AssertionError(preference.getKey());
    }

    static Intent pickAndAnswer(Activity activity, int result, Intent answer) {
        // Fails unless the last thing started was an activity picker. The result is then delivered
        // to the activity as if the picker had returned.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
        shadowOf(activity).receiveResult(pick, result, answer);
        return pick;
    }

    /**
     * For example, com.example.web/.Main expands to class com.example.web.Main in package
     * com.example.web, the activity registered in setUp.
     */
    static Intent picked(String flat) {
        return new Intent().setComponent(ComponentName.unflattenFromString(flat));
    }

    @Test
    public void termsSafeModeAndButtonToggles() {
        // With analytics on, opening the screen logs a session start and then a started event
        // naming the class.
        mPrefs.edit().putBoolean(key(R.string.key_user_analytics), true).commit();
        ActivityController<PrefsActivity> controller = Robolectric.buildActivity(PrefsActivity.class).setup();
        PrefsActivity prefs = controller.get();
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.startsWith("onStartSession"));
        assertEquals("onEvent " + PrefsActivity.class.getName() + " started", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);

        // key_tou is a literal key, unlike the others, which are read from string resources.
        click(prefs, prefs.findPreference("key_tou"));
        assertEquals(key(R.string.terms_of_use), DialogsTest.title(ShadowAlertDialog.getLatestAlertDialog()));

        click(prefs, prefs.findPreference(key(R.string.key_safe_mode)));
        AlertDialog safe = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(key(R.string.safe_mode_title), DialogsTest.title(safe));
        DialogsTest.press(safe, AlertDialog.BUTTON_NEGATIVE);
        // Declining leaves the safe mode key unwritten, not merely false.
        assertFalse(mPrefs.contains(key(R.string.key_safe_mode)));
        click(prefs, prefs.findPreference(key(R.string.key_safe_mode)));
        // Accepting writes true for safe mode.
        DialogsTest.press(safe, AlertDialog.BUTTON_POSITIVE);
        assertTrue(mPrefs.getBoolean(key(R.string.key_safe_mode), false));
        // The launcher's own process ends, so the system starts it again in the new mode.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // One click stores false; reading with default true shows the false was actually written.
        click(prefs, prefs.findPreference(key(R.string.key_show_tasks_button)));
        assertFalse(mPrefs.getBoolean(key(R.string.key_show_tasks_button), true));
        // Turning the tasks button off leaves the zooming animation entry enabled.
        assertTrue(prefs.findPreference(key(R.string.key_zooming_anim)).isEnabled());

        // Stopping the screen ends the analytics session as the third log line.
        controller.stop();
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(2).msg.startsWith("onEndSession"));
    }

    @Test
    public void browserPickIsSavedWithItsLabelAndBadResultsAreIgnored() {
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        Preference browser = prefs.findPreference(key(R.string.key_redirect_power_browser));
        click(prefs, browser);
        // The picker was asked to choose among handlers of a view intent. The pick is stored as
        // the flattened component, and its label becomes the summary.
        Intent pick = pickAndAnswer(prefs, Activity.RESULT_OK, picked("com.example.web/.Main"));
        assertEquals(Intent.ACTION_VIEW, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("com.example.web/.Main", mPrefs.getString(key(R.string.key_redirect_power_browser), null));
        assertEquals("Example Web", browser.getSummary().toString());

        click(prefs, browser);
        // A cancelled pick and an OK without a component both leave the stored choice as it was.
        pickAndAnswer(prefs, Activity.RESULT_CANCELED, null);
        click(prefs, browser);
        pickAndAnswer(prefs, Activity.RESULT_OK, new Intent());
        assertEquals("com.example.web/.Main", mPrefs.getString(key(R.string.key_redirect_power_browser), null));

        // A stored component whose package is not installed leaves a freshly opened screen with no
        // summary.
        mPrefs.edit().putString(key(R.string.key_redirect_power_browser), "com.gone/.Web").commit();
        prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        assertNull(prefs.findPreference(key(R.string.key_redirect_power_browser)).getSummary());
    }

    @Test
    public void widgetSkinsAndLinkedApps() {
        WidgetPrefsActivity widgets = Robolectric.buildActivity(WidgetPrefsActivity.class).setup().get();
        Preference timeSkin = widgets.findPreference(key(R.string.key_flip_time_skin));
        // The skin list starts on Dark. Row 1 is Light, which is stored under that name and shown
        // as the summary.
        assertEquals("Dark", timeSkin.getSummary().toString());
        click(widgets, timeSkin);
        AlertDialog skins = ShadowAlertDialog.getLatestAlertDialog();
        skins.getListView().performItemClick(null, 1, 1);
        // The preference dismisses the list through its decor view's queue, which Robolectric doesn't run.
        skins.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Light", timeSkin.getSummary().toString());
        assertEquals("Light", mPrefs.getString(key(R.string.key_flip_time_skin), null));

        int[] keys = { R.string.key_redirect_analog_clock, R.string.key_redirect_flip_time, R.string.key_redirect_flip_date };
        // The three widget link entries share one path: a toast while the app list is prepared,
        // then a picker over launcher-category activities. After the pick come the saved component
        // and its label.
        for (int k : keys) {
            Preference link = widgets.findPreference(key(k));
            click(widgets, link);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Preparing application list"));
            Intent pick = pickAndAnswer(widgets, Activity.RESULT_OK, picked("com.example.web/.Main"));
            assertTrue(((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).hasCategory(Intent.CATEGORY_LAUNCHER));
            assertEquals("com.example.web/.Main", mPrefs.getString(key(k), null));
            assertEquals("Example Web", link.getSummary().toString());
        }
    }

    @Test
    public void screensOpenFromTheirEntries() {
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        ListAdapter entries = prefs.getPreferenceScreen().getRootAdapter();
        // Counting from the end, the root list's last three entries open support, theme and widget
        // settings, so reordering the entries changes what each position opens.
        Preference last = (Preference) entries.getItem(entries.getCount() - 1);
        click(prefs, last);
        assertEquals(SupportActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        click(prefs, (Preference) entries.getItem(entries.getCount() - 2));
        assertEquals(ThemePrefsActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        click(prefs, (Preference) entries.getItem(entries.getCount() - 3));
        assertEquals(WidgetPrefsActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());

        // The theme screen's wallpaper entry opens the wallpaper browser.
        ThemePrefsActivity theme = Robolectric.buildActivity(ThemePrefsActivity.class).setup().get();
        click(theme, theme.findPreference(key(R.string.key_wallpaper_theme)));
        assertEquals(WallpaperBrowser.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());

        // Only created: on create the wallpaper browser sends a view intent for the wallpaper site
        // and finishes at once.
        WallpaperBrowser wallpapers = Robolectric.buildActivity(WallpaperBrowser.class).create().get();
        Intent site = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(key(R.string.wallpaper_site_address), site.getDataString());
        assertTrue(wallpapers.isFinishing());
    }
}
