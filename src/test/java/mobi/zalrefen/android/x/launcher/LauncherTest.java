/*
 * Robolectric tests that drive Launcher through real activity lifecycles and check the views,
 * started intents, toasts and dialogs it produces. Preferences and terms acceptance are written
 * before start(), so onCreate and onResume read them. button finds a strip child by its ButtonTag
 * id, with -1 standing for an id-less shortcut whose intent names a component. Started activities
 * are taken one at a time from the shadow's queue with next(), so the checks follow click order.
 */
package mobi.zalrefen.android.x.launcher;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.zalrefen.android.x.launcher.bookmarks.BookmarksBrowserActivity;
import mobi.zalrefen.android.x.launcher.power.ButtonTag;
import mobi.zalrefen.android.x.launcher.side.DefaultExceptionHandler;
import mobi.zalrefen.android.x.launcher.tasks.TaskManagerActivity;
import mobi.zalrefen.android.x.launcher.widgets.flip.FlipDateWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    Context mContext;
    SharedPreferences mPrefs;

    @Before
    public void setUp() {
        // The application shares its default preferences with the activity, so writes made here
        // reach Launcher.
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static Launcher start() {
        // setup runs create, start and resume. The idle then runs work posted to the main looper,
        // so broadcasts and text updates land before the checks.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /**
     * Writes exactly the two keys Launcher.onCreate checks, with the current terms_version, so no
     * terms dialog shows.
     */
    public static void acceptTerms(Context context) {
        context.getSharedPreferences("terms", Context.MODE_PRIVATE).edit().putBoolean("terms_accepted", true)
                .putString("terms_accepted_version", context.getString(R.string.terms_version)).commit();
    }

    void show(int key, boolean shown) {
        mPrefs.edit().putBoolean(mContext.getString(key), shown).commit();
    }

    static View button(Activity launcher, int id) {
        ViewGroup strip = (ViewGroup) launcher.findViewById(R.id.button_strip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ButtonTag tag = (ButtonTag) strip.getChildAt(i).getTag();
            // Buttons with an id match by id. An id-less button matches only -1, and only when its
            // click intent names a component. Every strip child is expected to carry a ButtonTag.
            if (tag.hasId ? tag.id == id : tag.clickIntent.getComponent() != null && id == -1) {
                return strip.getChildAt(i);
            }
        }
        return null;
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // activities in order and give null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeScreenShowsStripsAndTermsUntilAccepted() {
        Launcher launcher = start();
        ViewGroup strip = (ViewGroup) launcher.findViewById(R.id.button_strip);
        // Defaults here: no phone, search or voice button (not a sholes or dream, no voice search).
        assertEquals(5, strip.getChildCount());
        assertTrue(((TextView) launcher.findViewById(R.id.time_text)).getText().toString().matches("\\d+:\\d\\d [AP]M"));
        Time now = new Time();
        now.setToNow();
        assertEquals(FlipDateWidget.getDate(now, true), ((TextView) launcher.findViewById(R.id.date_text)).getText().toString());
        // Nine status icons; statusIconsFollowBroadcastsAndClicks depends on their child order.
        assertEquals(9, ((ViewGroup) launcher.findViewById(R.id.status_strip)).getChildCount());
        // The terms were not accepted yet, so the dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The application's onCreate ran under Robolectric and installed the crash handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);

        // reset clears the latest dialog, so the null check sees only the second launch.
        ShadowDialog.reset();
        acceptTerms(mContext);
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void preferencesChangeTheStripOnResume() {
        acceptTerms(mContext);
        show(R.string.key_show_phone_button, true);
        show(R.string.key_show_favcontacts_button, true);
        show(R.string.key_show_search_button, true);
        show(R.string.key_show_voice_button, true);
        // The controller is kept so pause and resume can run onResume again after the preferences
        // change.
        org.robolectric.android.controller.ActivityController<Launcher> controller =
                Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        // The 5 default buttons plus phone, favorite contacts, search and voice give 9.
        assertEquals(9, ((ViewGroup) launcher.findViewById(R.id.button_strip)).getChildCount());

        show(R.string.key_show_tasks_button, false);
        show(R.string.key_show_date, false);
        show(R.string.key_show_tray, false);
        // Only onResume re-reads the strip preferences, so pause and resume are needed for the
        // changes to show.
        controller.pause().resume();
        // Hiding the tasks button takes the count from 9 to 8.
        assertEquals(8, ((ViewGroup) launcher.findViewById(R.id.button_strip)).getChildCount());
        assertNull(button(launcher, ButtonTag.BUTTON_TASKS));
        assertEquals(View.GONE, launcher.findViewById(R.id.date_text).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.status_strip).getVisibility());
        // The time key was never written, and a missing key means shown.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.time_text).getVisibility());
    }

    @Test
    public void eachButtonReachesItsTarget() {
        acceptTerms(mContext);
        show(R.string.key_show_phone_button, true);
        show(R.string.key_show_favcontacts_button, true);
        show(R.string.key_show_search_button, true);
        Launcher launcher = start();

        button(launcher, ButtonTag.BUTTON_SEARCH).performClick();
        // The search button goes through onSearchRequested to global search.
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, next(launcher).getAction());

        button(launcher, ButtonTag.BUTTON_PHONE).performClick();
        Intent dial = next(launcher);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // startActivitySafely added NEW_TASK to the dial intent.
        assertTrue((dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        button(launcher, ButtonTag.BUTTON_BROWSER).performClick();
        // No browser is saved, so the selector fallback was started.
        assertTrue(next(launcher).getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));

        button(launcher, ButtonTag.BUTTON_BOOKMARKS).performClick();
        assertEquals(BookmarksBrowserActivity.class.getName(), next(launcher).getComponent().getClassName());

        button(launcher, ButtonTag.BUTTON_TASKS).performClick();
        assertEquals(TaskManagerActivity.class.getName(), next(launcher).getComponent().getClassName());

        button(launcher, ButtonTag.BUTTON_APPS).performClick();
        Intent pick = next(launcher);
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
        ComponentName picked = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        // Feeding an OK result to the picker request makes onActivityResult start the picked
        // component.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setComponent(picked));
        assertEquals(picked, next(launcher).getComponent());

        button(launcher, ButtonTag.BUTTON_NOTIFICATIONS).performClick();
        // Notifications open through the statusbar service by reflection and start no activity.
        assertNull(next(launcher));

        // -1 finds the favorite-contacts shortcut, whose click and long-click intents differ.
        View contacts = button(launcher, -1);
        contacts.performClick();
        assertEquals("com.android.contacts.DialtactsFavoritesEntryActivity", next(launcher).getComponent().getClassName());
        assertTrue(contacts.performLongClick());
        assertEquals("com.android.contacts.DialtactsContactsEntryActivity", next(launcher).getComponent().getClassName());
        // The tasks button has no long-click intent, so onLongClick returns false.
        assertFalse(launcher.onLongClick(button(launcher, ButtonTag.BUTTON_TASKS)));
    }

    @Test
    public void browserButtonStartsTheSavedBrowser() {
        acceptTerms(mContext);
        // Stored in flattened short form; the leading dot expands against the package name.
        mPrefs.edit().putString(mContext.getString(R.string.key_redirect_power_browser), "com.example.web/.Main").commit();
        Launcher launcher = start();
        button(launcher, ButtonTag.BUTTON_BROWSER).performClick();
        assertEquals(new ComponentName("com.example.web", "com.example.web.Main"), next(launcher).getComponent());
    }

    @Test
    public void startActivitySafelyToastsWhenNothingTakesTheIntent() {
        acceptTerms(mContext);
        Launcher launcher = start();
        // checkActivities makes unresolved intents throw ActivityNotFoundException, which reaches
        // the toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launcher.startActivitySafely(new Intent("com.example.NOTHING"));
        assertEquals(mContext.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusIconsFollowBroadcastsAndClicks() {
        acceptTerms(mContext);
        Launcher launcher = start();
        ViewGroup status = (ViewGroup) launcher.findViewById(R.id.status_strip);
        // Child positions come from the layout: 0 USB, 3 ringer, 6 signal, 7 flight mode, 8
        // battery.
        View usb = status.getChildAt(0);
        ImageView ringer = (ImageView) status.getChildAt(3);
        View signal = status.getChildAt(6);
        View flightmode = status.getChildAt(7);
        ImageView battery = (ImageView) status.getChildAt(8);

        // A level of 150 on a scale of 200 is 75 percent, which becomes the battery drawable's
        // level; USB power shows the USB icon and the charge drawable.
        launcher.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED,
                BatteryManager.BATTERY_PLUGGED_USB).putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // Airplane mode on hides the signal icon and shows the flight-mode icon.
        launcher.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        launcher.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE));
        // Delivers the queued broadcasts before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, usb.getVisibility());
        assertEquals(R.drawable.stat_sys_battery_charge, shadowOf(battery.getDrawable()).getCreatedFromResId());
        assertEquals(75, battery.getDrawable().getLevel());
        assertEquals(View.GONE, signal.getVisibility());
        assertEquals(View.VISIBLE, flightmode.getVisibility());
        assertEquals(R.drawable.stat_sys_ringer_vibrate, shadowOf(ringer.getDrawable()).getCreatedFromResId());

        AudioManager audio = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Starting from normal, a tap on the ringer icon moves the ringer to silent.
        ringer.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        battery.performClick();
        // A tap on the battery icon opens the power usage summary.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, next(launcher).getAction());
        launcher.findViewById(R.id.time_text).performClick();
        assertEquals("com.android.alarmclock.AlarmClock", next(launcher).getComponent().getClassName());
        // A long press on the date opens the date and time settings.
        launcher.findViewById(R.id.date_text).performLongClick();
        assertEquals("com.android.settings.DateTimeSettings", next(launcher).getComponent().getClassName());
    }

    @Test
    public void timeFollowsThe24HourSettingOnATimeChange() {
        acceptTerms(mContext);
        Launcher launcher = start();
        // With TIME_12_24 set to 24, the clock re-reads the setting when ACTION_TIME_CHANGED
        // arrives.
        Settings.System.putInt(launcher.getContentResolver(), Settings.System.TIME_12_24, 24);
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Time now = new Time();
        now.setToNow();
        // Zero-padded 24-hour time: 9:05 shows as "09:05".
        assertEquals(String.format("%02d:%02d", now.hour, now.minute), ((TextView) launcher.findViewById(R.id.time_text)).getText().toString());
    }
}
