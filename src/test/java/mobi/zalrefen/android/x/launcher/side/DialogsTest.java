/*
 * Covers the app's dialogs and its crash handler. press clicks a dialog button and drains the main
 * looper so work posted by the click has run; title reads a dialog's title through its shadow.
 * PrefsTest uses both helpers. The tests follow the terms dialog from an unaccepted start, through
 * acceptance with the quick start or refusal with an uninstall request. They then cover the
 * support and updates dialogs, and how the crash handler logs, passes on and trims a stack trace.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import mobi.zalrefen.android.x.launcher.Launcher;
import mobi.zalrefen.android.x.launcher.LauncherTest;
import mobi.zalrefen.android.x.launcher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * mPrefs is the default store, where the analytics choice and the installed version end up.
     */
    Context mContext;
    SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void acceptingTermsStoresTheFlagsAndShowsTheQuickStartOnce() {
        Launcher launcher = LauncherTest.start();
        // With no acceptance stored, starting the launcher leaves the terms dialog as the latest
        // one.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launcher.getString(R.string.terms_of_use), title(terms));
        ((CheckBox) terms.findViewById(R.id.check_analytics)).setChecked(true);
        press(terms, AlertDialog.BUTTON_POSITIVE);

        // Acceptance is kept in its own file named terms, apart from the default preferences,
        // together with the version string of the accepted terms.
        SharedPreferences accepted = mContext.getSharedPreferences("terms", Context.MODE_PRIVATE);
        assertTrue(accepted.getBoolean("terms_accepted", false));
        assertEquals(mContext.getString(R.string.terms_version), accepted.getString("terms_accepted_version", null));
        assertTrue(mPrefs.getBoolean(mContext.getString(R.string.key_user_analytics), false));
        // The support dialog follows acceptance as the quick start, and installed_version is now
        // 1.
        assertEquals(mContext.getString(R.string.support_title), title(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(1, mPrefs.getInt("installed_version", 0));

        // Accepted again without analytics: the choice is stored, the quick start is not shown again.
        ShadowDialog.reset();
        // The terms are already accepted, so this start shows no terms dialog; the dialog is built
        // directly and shown by hand.
        terms = AppDialogs.getTermsDialog(LauncherTest.start());
        terms.show();
        press(terms, AlertDialog.BUTTON_POSITIVE);
        // Read with default true, so false proves the unchecked box was stored and not merely left
        // absent.
        assertFalse(mPrefs.getBoolean(mContext.getString(R.string.key_user_analytics), true));
        // The terms dialog is still the latest one, so no quick start followed this time.
        assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void decliningTermsAsksToUninstall() {
        Launcher launcher = LauncherTest.start();
        // Declining leaves terms_accepted unset and asks the system to delete this app's own
        // package.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + mContext.getPackageName(), uninstall.getDataString());
        assertFalse(mContext.getSharedPreferences("terms", Context.MODE_PRIVATE).getBoolean("terms_accepted", false));
    }

    @Test
    public void supportDialogOpensTheWebsiteAndTheUpdatesWithTheirNews() {
        LauncherTest.acceptTerms(mContext);
        Launcher launcher = LauncherTest.start();
        AlertDialog support = AppDialogs.getSupportDialog(launcher);
        // A button press dismisses the dialog, so it is shown again before each press.
        support.show();
        press(support, AlertDialog.BUTTON_POSITIVE);
        assertEquals(mContext.getString(R.string.hpp_site_address), shadowOf(launcher).getNextStartedActivity().getDataString());

        support.show();
        // The neutral button opens a second dialog about updates, whose positive button opens the
        // news address.
        press(support, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog updates = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mContext.getString(R.string.update_title), title(updates));
        press(updates, AlertDialog.BUTTON_POSITIVE);
        assertEquals(mContext.getString(R.string.hpp_news_address), shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void crashesAreReportedThenHandedOn() {
        final List<Throwable> handed = new ArrayList<Throwable>();
        // Wraps a handler that only records what it receives, so the hand-on can be checked.
        DefaultExceptionHandler handler = new DefaultExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handed.add(e);
            }
        });
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handed.get(0));
        // The first 22 characters are the event name; the rest of that log line is not compared.
        assertEquals("onEvent uncaught error", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.substring(0, 22));
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(1).msg.startsWith("onError boom"));

        // Keeps the first line and the frames from the app's own package, each ending in a
        // newline, and drops the android frame. A single line with no frames, and null, both give
        // an empty string.
        assertEquals("Ex\n at mobi.zalrefen.A\n",
                DefaultExceptionHandler.getRelatedLines("Ex\n at mobi.zalrefen.A\n at android.B"));
        assertEquals("", DefaultExceptionHandler.getRelatedLines("Ex"));
        assertEquals("", DefaultExceptionHandler.getRelatedLines(null));
    }
}
