/*
 * Runs the home screen: onCreate inflates the layout, rebuilds the saved widgets from a
 * comma-separated list of type codes in the default preferences, and shows the terms dialog until
 * the current terms version is accepted. onResume re-applies the strip preferences and broadcasts
 * ACTION_HOME_RESUME inside the package; onPause broadcasts ACTION_HOME_PAUSE, and ClockWidget
 * listens for both. Widget views and power-strip buttons send their taps to the same onClick,
 * which tells them apart by their tag (Widget or ButtonTag). Every launch from a tap goes through
 * startActivitySafely. The Add menu appends each new widget's code to the saved list, so the
 * widget comes back on the next create.
 */
package mobi.zalrefen.android.x.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import mobi.zalrefen.android.x.launcher.bookmarks.BookmarksBrowserActivity;
import mobi.zalrefen.android.x.launcher.power.ButtonTag;
import mobi.zalrefen.android.x.launcher.power.PowerStrip;
import mobi.zalrefen.android.x.launcher.side.AppDialogs;
import mobi.zalrefen.android.x.launcher.side.PrefsActivity;
import mobi.zalrefen.android.x.launcher.tasks.TaskManagerActivity;

/**
 * The home screen: the built-in widgets above the power strip and its status strip.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Both are sent with setPackage, so only receivers in this package get them.
     */
    public static final String ACTION_HOME_PAUSE = "mobi.zalrefen.android.x.launcher.ACTION_HOME_PAUSE";
    public static final String ACTION_HOME_RESUME = "mobi.zalrefen.android.x.launcher.ACTION_HOME_RESUME";

    /** The itemType codes of the added widgets, comma separated, in the default preferences. */
    static final String PREFS_WIDGETS = "Launcher.widgets";

    /**
     * Request code of the app picker; onActivityResult starts whatever activity was picked under
     * it.
     */
    static final int REQUEST_PICK_APPLICATION = 0;

    /**
     * Ids of the option menu items; onOptionsItemSelected switches on them.
     */
    static final int MENU_ADD = 1;
    static final int MENU_WALLPAPER = 2;
    static final int MENU_PREFS = 3;
    static final int MENU_SUPPORT = 4;

    /** The Add menu's widgets: their itemType codes and, in the same order, their labels. */
    static final int[] WIDGET_TYPES = { 1001, 1004, 1003, 1005, 1006 };
    /**
     * Must stay index-aligned with WIDGET_TYPES: the Add dialog shows label i and makes the widget
     * of WIDGET_TYPES[i] when it is picked.
     */
    static final int[] WIDGET_LABELS = {
            R.string.add_search, R.string.analogclock_label, R.string.flipclock_label,
            R.string.fliptime_label, R.string.flipdate_label
    };

    /**
     * Set in onCreate; onResume and onDestroy use them without a null check, so they rely on
     * onCreate having run.
     */
    PowerStrip mPowerStrip;
    ViewGroup mWorkspace;
    SharedPreferences mDefaultPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mWorkspace = (ViewGroup) findViewById(R.id.workspace);
        mPowerStrip = new PowerStrip((LinearLayout) findViewById(R.id.power_strip));

        // TextUtils.split returns an empty array for an empty string, so nothing is added when no
        // widgets are saved. For example "1001,1004" adds search and then the analog clock, in
        // that order.
        for (String type : TextUtils.split(mDefaultPrefs.getString(PREFS_WIDGETS, ""), ",")) {
            addWidget(makeWidget(Integer.parseInt(type)));
        }

        // Terms live in their own "terms" file, not the default preferences. The dialog shows when
        // they were never accepted or were accepted for a different terms_version string, so
        // changing that resource asks the user again.
        SharedPreferences terms = getSharedPreferences("terms", MODE_PRIVATE);
        if (!terms.getBoolean("terms_accepted", false)
                || !getString(R.string.terms_version).equals(terms.getString("terms_accepted_version", null))) {
            AppDialogs.getTermsDialog(this).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so changes made in PrefsActivity take effect when the user
        // comes back.
        mPowerStrip.resetDefaultButtons(this);
        mPowerStrip.setTrayVisibility(visibility(R.string.key_show_tray));
        mPowerStrip.setDateVisibility(visibility(R.string.key_show_date));
        mPowerStrip.setTimeVisibility(visibility(R.string.key_show_time));
        // Lets clock widgets pick up again after the home screen returns to the front.
        sendBroadcast(new Intent(ACTION_HOME_RESUME).setPackage(getPackageName()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendBroadcast(new Intent(ACTION_HOME_PAUSE).setPackage(getPackageName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the power strip release what it holds before the activity goes away.
        mPowerStrip.onDestroy(this);
    }

    /**
     * A missing key counts as true, so each part stays visible until the user turns it off.
     */
    private int visibility(int key) {
        return mDefaultPrefs.getBoolean(getString(key), true) ? View.VISIBLE : View.GONE;
    }

    /**
     * The built-in widget of the given itemType code, or null for an unknown code.
     */
    static Widget makeWidget(int itemType) {
        // Every built-in widget is constructed on each call, and the first whose itemType matches
        // is returned.
        for (Widget w : new Widget[] {
                Widget.makeSearch(), Widget.makeAnalogClock(), Widget.makeFlipClock(),
                Widget.makeFlipTime(), Widget.makeFlipDate() }) {
            if (w.itemType == itemType) {
                return w;
            }
        }
        return null;
    }

    /**
     * Puts the widget's layout in the workspace at its span of cells; a tap on it reaches onClick.
     */
    void addWidget(Widget w) {
        Resources res = getResources();
        // Inflated against the workspace without attaching it. The layout params are then replaced
        // with the span size; each dimension is cut to an int before multiplying, so spanX 4 with
        // a cell_width of 80.6 gives 4 × 80 = 320 px.
        View view = getLayoutInflater().inflate(w.layoutResource, mWorkspace, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                w.spanX * (int) res.getDimension(R.dimen.cell_width),
                w.spanY * (int) res.getDimension(R.dimen.cell_height)));
        // The Widget tag is how onClick tells a widget tap from a power-strip button.
        view.setTag(w);
        view.setOnClickListener(this);
        mWorkspace.addView(view);
    }

    void showAddWidgetDialog() {
        CharSequence[] labels = new CharSequence[WIDGET_LABELS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(WIDGET_LABELS[i]);
        }
        new AlertDialog.Builder(this).setTitle(R.string.group_widgets)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the labels array, which has the same order as
                        // WIDGET_TYPES.
                        Widget w = makeWidget(WIDGET_TYPES[which]);
                        addWidget(w);
                        // Appends the code with a comma only between entries: "" becomes "1004",
                        // then "1004,1005". The same code may appear twice, and then onCreate adds
                        // that widget twice.
                        String saved = mDefaultPrefs.getString(PREFS_WIDGETS, "");
                        mDefaultPrefs.edit().putString(PREFS_WIDGETS,
                                saved.length() == 0 ? "" + w.itemType : saved + "," + w.itemType).commit();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Widget) {
            // These codes are the ones in WIDGET_TYPES; 1003 and 1005 share the flip-time
            // redirect. No fallback is given, so a clock tap does nothing until a component is
            // saved under its key.
            switch (((Widget) tag).itemType) {
            case 1001:
                onSearchRequested();
                break;
            case 1004:
                startLinked(R.string.key_redirect_analog_clock, null);
                break;
            case 1003:
            case 1005:
                startLinked(R.string.key_redirect_flip_time, null);
                break;
            case 1006:
                startLinked(R.string.key_redirect_flip_date, null);
                break;
            }
        } else if (tag instanceof ButtonTag) {
            ButtonTag button = (ButtonTag) tag;
            // Buttons without an id carry their own clickIntent and just start it.
            if (!button.hasId) {
                startActivitySafely(button.clickIntent);
                return;
            }
            switch (button.id) {
            case ButtonTag.BUTTON_PHONE:
                startActivitySafely(new Intent(Intent.ACTION_DIAL));
                break;
            case ButtonTag.BUTTON_SEARCH:
                onSearchRequested();
                break;
            case ButtonTag.BUTTON_BROWSER:
                // A browser saved under the preference key wins; otherwise a selector intent for
                // the browser category is started.
                startLinked(R.string.key_redirect_power_browser,
                        Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
                break;
            case ButtonTag.BUTTON_APPS:
                // Asks the system activity picker for any launcher activity; the choice comes back
                // in onActivityResult under REQUEST_PICK_APPLICATION.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
                pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
                startActivityForResult(pickIntent, REQUEST_PICK_APPLICATION);
                break;
            case ButtonTag.BUTTON_NOTIFICATIONS:
                expandNotifications();
                break;
            case ButtonTag.BUTTON_BOOKMARKS:
                startActivitySafely(new Intent(this, BookmarksBrowserActivity.class));
                break;
            case ButtonTag.BUTTON_TASKS:
                startActivitySafely(new Intent(this, TaskManagerActivity.class));
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        // Only buttons with a longClickIntent consume the long press; returning false leaves the
        // view's default handling.
        if (tag instanceof ButtonTag && ((ButtonTag) tag).longClickIntent != null) {
            startActivitySafely(((ButtonTag) tag).longClickIntent);
            return true;
        }
        return false;
    }

    /**
     * Starts the component saved under the preference key, else the fallback when there is one.
     */
    void startLinked(int key, Intent fallback) {
        // The value is a flattened ComponentName. For example "com.example.web/.Main" unflattens
        // to the class com.example.web.Main, with the leading dot expanded against the package.
        String flat = mDefaultPrefs.getString(getString(key), null);
        if (flat != null) {
            startActivitySafely(new Intent(Intent.ACTION_MAIN)
                    .setComponent(ComponentName.unflattenFromString(flat)));
        } else if (fallback != null) {
            startActivitySafely(fallback);
        }
    }

    /**
     * Opens the notification panel through the "statusbar" service; its method is hidden, so it is
     * looked up by name (expand before Android 4.2).
     */
    void expandNotifications() {
        Object statusBar = getSystemService("statusbar");
        try {
            // The newer method name is tried first. Only NoSuchMethodException falls back to
            // expand; any other failure is printed and ignored, so the panel just stays shut.
            statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
        } catch (NoSuchMethodException e) {
            try {
                statusBar.getClass().getMethod("expand").invoke(statusBar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the picker's OK result with data; a cancelled pick is ignored.
        if (requestCode == REQUEST_PICK_APPLICATION && resultCode == RESULT_OK && data != null) {
            startActivitySafely(data);
        }
    }

    /**
     * Starts the intent as a new task; a toast tells when nothing may or can take it.
     */
    public void startActivitySafely(Intent intent) {
        // The flag is added to the caller's own Intent object, so the intent passed in is changed
        // too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both failures show the same toast instead of throwing out of a click handler.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A home screen's search is the phone's global search.
     */
    @Override
    public boolean onSearchRequested() {
        // Returning true tells the framework the search request was handled.
        startActivitySafely(new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH));
        return true;
    }

    /**
     * The package's versionCode, or 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags of 0 ask for no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items appear in the order added, and their ids are the MENU_ constants.
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.menu_add).setIcon(android.R.drawable.ic_menu_add);
        menu.add(Menu.NONE, MENU_WALLPAPER, Menu.NONE, R.string.menu_wallpaper).setIcon(android.R.drawable.ic_menu_gallery);
        menu.add(Menu.NONE, MENU_PREFS, Menu.NONE, R.string.menu_prefs).setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(Menu.NONE, MENU_SUPPORT, Menu.NONE, R.string.menu_support).setIcon(android.R.drawable.ic_menu_help);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ADD:
            showAddWidgetDialog();
            return true;
        case MENU_WALLPAPER:
            // These use plain startActivity, so they start without NEW_TASK and get no not-found
            // toast.
            startActivity(new Intent(this, WallpaperBrowser.class));
            return true;
        case MENU_PREFS:
            startActivity(new Intent(this, PrefsActivity.class));
            return true;
        case MENU_SUPPORT:
            AppDialogs.getSupportDialog(this).show();
            return true;
        }
        // Ids not handled here go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
