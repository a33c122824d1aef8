/*
 * Robolectric tests inflate the flip clock and flip date layouts into a bare activity and check
 * the Flap fields behind each group: shown text, AM/PM appendix, skin and pending animation.
 * send() broadcasts to the app's own package and drains the main looper so receivers run at once;
 * skin() writes a preference that the widgets read when inflated. The last test drives a Flap
 * directly to check when a flip starts and that a stale animation task cannot finish a newer flip.
 */
package mobi.zalrefen.android.x.launcher.widgets.flip;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Time;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import mobi.zalrefen.android.x.launcher.Launcher;
import mobi.zalrefen.android.x.launcher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlipWidgetsTest {
    Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Time now() {
        Time t = new Time();
        t.setToNow();
        return t;
    }

    void send(String action) {
        mActivity.sendBroadcast(new Intent(action).setPackage(mActivity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void skin(int key, String value) {
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString(mActivity.getString(key), value).commit();
    }

    @Test
    public void flipTimeShowsTheTimeAndFlipsOnATick() throws Exception {
        mActivity.setContentView(R.layout.widget_fliptime);
        FlipTimeWidget widget = (FlipTimeWidget) mActivity.findViewById(R.id.widget_flip_hour).getParent();
        Time t = now();
        // Twelve-hour form: hour 0 shows 12 and hour 13 shows 1.
        int hour = t.hour % 12 == 0 ? 12 : t.hour % 12;
        assertEquals("" + hour, widget.mFlipHour.mCurrentContent);
        assertEquals(t.hour < 12 ? "AM" : "PM", widget.mFlipHour.mCurrentAppendix);
        assertEquals(String.format("%02d", t.minute), widget.mFlipMinute.mCurrentContent);
        assertSame(FlapSkin.DARK_SKIN, widget.mFlipMinute.mFlapSkin);

        // Advances the clock one minute so the tick sees a different minute than the one shown.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        send(Intent.ACTION_TIME_TICK);
        String minute = String.format("%02d", now().minute);
        // The tick only starts a flip: the new minute waits in mNextContent while the timer runs.
        assertEquals(minute, widget.mFlipMinute.mNextContent);
        assertNotNull(widget.mFlipMinute.mAnimTimer);
        // The animation timer runs on its own thread, so this polls up to 50 × 100 ms = 5 s for
        // the flip to end and the timer to be cleared.
        for (int i = 0; i < 50 && widget.mFlipMinute.mAnimTimer != null; i++) {
            Thread.sleep(100);
        }
        assertEquals(minute, widget.mFlipMinute.mCurrentContent);

        // The 24 hour setting shows after the home screen resumes.
        Settings.System.putInt(mActivity.getContentResolver(), Settings.System.TIME_12_24, 24);
        // The 24-hour setting is picked up on resume, so a pause and then a resume are sent;
        // afterwards the hour is zero-padded and the appendix is gone.
        send(Launcher.ACTION_HOME_PAUSE);
        send(Launcher.ACTION_HOME_RESUME);
        assertEquals(String.format("%02d", now().hour), widget.mFlipHour.mCurrentContent);
        assertNull(widget.mFlipHour.mCurrentAppendix);
    }

    @Test
    public void flipDateShowsMonthDayAndWeekday() {
        // Written before inflation, since the widget picks its skin when it is built.
        skin(R.string.key_flip_date_skin, "light");
        mActivity.setContentView(R.layout.widget_flipdate);
        FlipDateWidget widget = (FlipDateWidget) mActivity.findViewById(R.id.widget_flip_month).getParent();
        Time t = now();
        assertEquals(FlipDateWidget.MONTH[t.month].toUpperCase(), widget.mFlipMonth.mCurrentContent);
        assertEquals("" + t.monthDay, widget.mFlipMonthDay.mCurrentContent);
        assertEquals(FlipDateWidget.WEEK_DAY[t.weekDay].toUpperCase(), widget.mFlipWeekDay.mCurrentContent);
        assertSame(FlapSkin.LIGHT_SKIN, widget.mFlipWeekDay.mFlapSkin);

        Time march5 = new Time();
        // Months are zero-based here, so 2 is March; normalize fills in weekDay, a Tuesday, for
        // the checks below.
        march5.set(5, 2, 2024);
        march5.normalize(true);
        assertEquals("Tue, Mar 5", FlipDateWidget.getDate(march5, true));
        assertEquals("Tue Mar 5", FlipDateWidget.getDate(march5, false));
    }

    @Test
    public void flapFlipsOnlyToANewValue() {
        Flap flap = new Flap(mActivity, null);
        flap.set("5", null);
        assertEquals("5", flap.mCurrentContent);
        // Same value as shown: returns false and starts no timer.
        assertFalse(flap.flipTo("5", null));
        assertNull(flap.mAnimTimer);
        assertTrue(flap.flipTo("6", null));
        assertEquals("6", flap.mNextContent);
        assertEquals("5", flap.mCurrentContent);

        // The task of a stopped flip, still at its last step, leaves the new flip running.
        Flap.FlipTask old = flap.new FlipTask();
        assertTrue(flap.flipTo("7", null));
        synchronized (flap) {
            // Puts the flap at its last step, where a current task would complete the flip, then
            // runs the old task while holding the flap's lock.
            flap.mStep = Flap.NUM_STEPS;
            old.run();
            // The stale run neither cleared the timer nor changed the shown text; the timer is
            // then cancelled so it stops after the test.
            assertNotNull(flap.mAnimTimer);
            assertEquals("5", flap.mCurrentContent);
            flap.mAnimTimer.cancel();
        }
    }
}
