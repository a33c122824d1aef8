/*
 * Robolectric tests drive TaskManagerActivity against a faked package manager and activity
 * manager. setUp installs three apps, marks Zed as ignored, lists five running processes, builds
 * the activity, captures restart requests in mRestarted and drains the main looper. Each test then
 * clicks buttons, rows or check boxes, idles the looper so posted work finishes, and checks the
 * list rows, toasts, dialogs, preferences, restarted packages and ACTION_END_ALL broadcasts.
 */
package mobi.zalrefen.android.x.launcher.tasks;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.zalrefen.android.x.launcher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    Context mContext;
    TaskManagerActivity mActivity;
    /**
     * Filled by the restart listener set in setUp; JUnit builds a new test instance for each test,
     * so every test starts with it empty.
     */
    final List<String> mRestarted = new ArrayList<String>();

    /**
     * Registers a package whose process name equals its package name and whose label is a fixed
     * string, so the activity can match a running process to an app and show the label without
     * resources.
     */
    static void install(Context context, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        // Each process lists only its own package, so one process maps to exactly one app.
        return new ActivityManager.RunningAppProcessInfo(name, pid, new String[] { name });
    }

    @Before
    public void setUp() {
        // Runs AsyncTask background work inline on the calling thread; results posted to the main
        // looper still need idle() to be delivered.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        mContext = RuntimeEnvironment.getApplication();
        install(mContext, "com.example.mail", "Mail");
        install(mContext, "com.example.maps", "Maps");
        install(mContext, "com.example.zed", "Zed");
        // Marks Zed as ignored before the activity loads, so end all skips it and hide_ignored
        // hides it.
        mContext.getSharedPreferences(DetailProcess.PREFS_IGNORED, Context.MODE_PRIVATE).edit()
                .putBoolean("com.example.zed", true).commit();
        // Five processes: three installed apps, one with no installed package, and the app's own.
        // Only Mail uses this JVM's real pid, so only its memory reading yields a number; the
        // tests expect the unknown and own processes left out.
        shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process("com.example.zed", 999991), process("com.example.mail", (int) ProcessHandle.current().pid()),
                process("com.unknown", 999993), process("com.example.maps", 999992),
                process(mContext.getPackageName(), 999994)));
        mActivity = Robolectric.buildActivity(TaskManagerActivity.class).setup().get();
        mActivity.setOnRestartListener(new TaskManagerActivity.OnRestartListener() {
            @Override
            public void onRestartPackage(String packageName) {
                mRestarted.add(packageName);
            }
        });
        // Lets the load posted during setup finish before any test reads the list.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView list() {
        return mActivity.getListView();
    }

    View row(int position) {
        // Builds a fresh row each call, so tests call row() again after every idle() rather than
        // keeping an old view.
        return list().getAdapter().getView(position, null, list());
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts every ACTION_END_ALL broadcast sent since the test began, across all end-all clicks.
     */
    int endAllBroadcasts() {
        int count = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (TaskManagerActivity.ACTION_END_ALL.equals(i.getAction())) count++;
        }
        return count;
    }

    @Test
    public void listsKnownAppsWithNamePackageAndMemory() {
        // Three rows although five processes run, and they come as Mail, Maps, Zed, not in process
        // order.
        assertEquals(3, list().getAdapter().getCount());
        View mail = row(0);
        assertEquals("Mail", text(mail, R.id.list_name));
        assertEquals("com.example.mail", text(mail, R.id.list_packname));
        assertTrue(text(mail, R.id.list_size).matches("\\d+ kB"));
        assertEquals("Maps", text(row(1), R.id.list_name));
        // Maps's pid belongs to no real process, so its size falls back to the memory_unknown
        // string.
        assertEquals(mContext.getString(R.string.memory_unknown), text(row(1), R.id.list_size));
        assertEquals("Zed", text(row(2), R.id.list_name));
    }

    @Test
    public void endAllConfirmsUntilIKnowThenEndsAllButIgnored() {
        mActivity.findViewById(R.id.btn_end_all).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertTrue(mRestarted.isEmpty());
        // The neutral button both ends the apps and records not to ask again; Zed stays out of the
        // restarts because it is ignored.
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), mRestarted);
        assertEquals(1, endAllBroadcasts());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(TaskManagerActivity.PREFS_DONT_REMIND_END_ALL, false));

        // Clears recorded dialogs so the null check below proves the second click shows none.
        ShadowDialog.reset();
        mActivity.findViewById(R.id.btn_end_all).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Two more restarts, Mail and Maps again, with no dialog: 2 + 2 = 4.
        assertEquals(4, mRestarted.size());
        assertEquals(2, endAllBroadcasts());
    }

    @Test
    public void toggleHidesIgnoredAppsAndEndAllFindsNoneLeft() {
        // Turning the toggle on stores hide_ignored, drops Zed from the list and toasts the
        // available memory.
        mActivity.findViewById(R.id.tog_ignore).performClick();
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("hide_ignored", false));
        assertEquals(2, list().getAdapter().getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mContext.getString(R.string.available_memory)));

        // Ignore the other two from their rows' check boxes.
        row(0).findViewById(R.id.list_ignore).performClick();
        idle();
        assertTrue(mContext.getSharedPreferences(DetailProcess.PREFS_IGNORED, Context.MODE_PRIVATE)
                .getBoolean("com.example.mail", false));
        assertEquals(1, list().getAdapter().getCount());
        // Row 0 is now Maps, the only row left, so this ignores it too and empties the list.
        row(0).findViewById(R.id.list_ignore).performClick();
        idle();
        mActivity.findViewById(R.id.btn_end_all).performClick();
        // With nothing to end the activity toasts instead, yet the broadcast count goes from 0 to
        // 1, so ACTION_END_ALL is sent even when no app is restarted.
        assertEquals(mContext.getString(R.string.no_app_to_end), ShadowToast.getTextOfLatestToast());
        assertEquals(1, endAllBroadcasts());
        assertTrue(mRestarted.isEmpty());

        mActivity.findViewById(R.id.tog_ignore).performClick();
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("hide_ignored", true));
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void refreshToastsMemoryAndARowTapEndsThatApp() {
        ShadowToast.reset();
        mActivity.findViewById(R.id.btn_refresh).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mContext.getString(R.string.available_memory) + " "));
        // A single row tap restarts that row's app, Maps, with no confirmation dialog.
        row(1).performClick();
        idle();
        assertEquals(Arrays.asList("com.example.maps"), mRestarted);
    }
}
