/*
 * Checks the small menu activity and the support web page. chooseInMenu starts the menu, which
 * shows a three-entry list dialog. It then cancels the dialog for a negative item or clicks that
 * position, drains the looper, and requires the menu to be finishing whichever path was taken. The
 * support test drives the page's WebView through its shadow: first load, refresh, link handling,
 * back and close.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import mobi.zalrefen.android.x.launcher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSupportTest {

    static HppMenu chooseInMenu(int item) {
        HppMenu menu = Robolectric.buildActivity(HppMenu.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        if (item < 0) {
            dialog.cancel();
        } else {
            // A null view is enough; the click goes by position and id.
            dialog.getListView().performItemClick(null, item, item);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        return menu;
    }

    @Test
    public void menuItemsOpenTheirScreensAndCancelCloses() {
        // Analytics is switched on so the menu writes its session and event lines under the
        // analytics log tag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.key_user_analytics), true).commit();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName otherHome = new ComponentName("com.example.home", "com.example.home.Home");
        // Another app is recorded as the preferred home before the menu runs.
        pm.addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, otherHome);

        HppMenu menu = chooseInMenu(0);
        // Entry 0 starts a home-category intent and also clears the preferred home set above,
        // leaving no preferred activities.
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(0, pm.getPreferredActivities(new ArrayList<IntentFilter>(), new ArrayList<ComponentName>(), null));
        // The session starts first, then the menu event, then the home chooser event. Only the
        // first 14 characters of the session line are fixed.
        assertEquals("onStartSession", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.substring(0, 14));
        assertEquals("onEvent hpp menu starts", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
        assertEquals("onEvent hpp menu home chooser starts", ShadowLog.getLogsForTag("FlurryAgent").get(2).msg);

        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS",
                shadowOf(chooseInMenu(1)).getNextStartedActivity().getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hpp_site_address),
                shadowOf(chooseInMenu(2)).getNextStartedActivity().getDataString());
        // Cancelling finishes the menu without starting anything.
        assertEquals(null, shadowOf(chooseInMenu(-1)).getNextStartedActivity());
    }

    @Test
    public void supportPageRefreshesClosesGoesBackAndSendsOutsideLinksToAViewer() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        WebView web = (WebView) support.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        String address = support.getString(R.string.support_web_address);
        // The support address is loaded as soon as the activity is set up.
        assertEquals(address, shadow.getLastLoadedUrl());
        // Compared with the count taken before the click, so only the refresh button's reload is
        // measured.
        int reloads = shadow.getReloadInvocations();
        support.findViewById(R.id.btn_refresh).performClick();
        assertEquals(reloads + 1, shadow.getReloadInvocations());

        // A link below the support address stays in the WebView and loads there.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, address + "/faq");
        assertEquals(address + "/faq", shadow.getLastLoadedUrl());
        // Any other address leaves the page as a view intent for that URL.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
        Intent outside = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.com/", outside.getDataString());

        // With history present, the back key goes back once in the WebView.
        shadow.setCanGoBack(true);
        support.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        support.findViewById(R.id.btn_close).performClick();
        assertTrue(support.isFinishing());
    }
}
