/*
 * Builds and maintains a strip of launcher shortcut buttons inside a given LinearLayout, plus a
 * PowerStatus object attached to the same layout. The constructor first seeds any missing
 * show-button preferences from device checks, then builds one shared set of layout params from
 * dimension resources, then fills the strip. resetDefaultButtons can be called again later to
 * rebuild the strip after preferences change. Each button is an ImageView tagged with a ButtonTag,
 * holding either a fixed id or a click/long-click intent pair, and it is wired to the Launcher as
 * its listener when the context is one. The visibility setters and onDestroy forward to
 * PowerStatus and do nothing when its parts are null.
 */
package mobi.zalrefen.android.x.launcher.power;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.zalrefen.android.x.launcher.Launcher;
import mobi.zalrefen.android.x.launcher.LauncherApplication;
import mobi.zalrefen.android.x.launcher.R;

public final class PowerStrip {
    static final String LOG_TAG = "PowerStrip";


    /**
     * Shared by every button added to any strip, and replaced by each constructor; buttons already
     * added keep the object they were given, while later ones use the sizes from the newest
     * layout's resources.
     */
    static LinearLayout.LayoutParams sButtonLayoutParams;

    /**
     * Container found by R.id.button_strip inside mLayout; every button view is added to it and
     * cleared from it.
     */
    public final LinearLayout mButtonStrip;

    public final LinearLayout mLayout;
    SharedPreferences mDefaultPrefs;

    PowerStatus mPowerStatus;

    public PowerStrip(LinearLayout layout) {
        mLayout = layout;

        mButtonStrip = (LinearLayout)layout.findViewById(R.id.button_strip);

        Context context = layout.getContext();
        Resources res = context.getResources();

        mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Preferences must be loaded before this call, because prepareDefault both reads and
        // writes them.
        prepareDefault(context);

        // Layout params are built before resetDefaultButtons because every addView call there
        // passes sButtonLayoutParams; each button is square, bottom_size on each side, with four
        // separate margins.
        int bottombar_size = (int)res.getDimension(R.dimen.bottom_size);
        sButtonLayoutParams = new LinearLayout.LayoutParams(bottombar_size, bottombar_size);
        sButtonLayoutParams.setMargins((int)res.getDimension(R.dimen.left_gap), (int)res.getDimension(R.dimen.top_gap),
                (int)res.getDimension(R.dimen.right_gap), (int)res.getDimension(R.dimen.bottom_gap));
        resetDefaultButtons(context);
        mPowerStatus = new PowerStatus(layout);
    }

    /**
     * Writes a default for the phone and search buttons only when the key is absent, so a value
     * already stored is never overwritten; phone defaults to isSholes() and search to isDream().
     */
    private void prepareDefault(Context context) {
        if(!mDefaultPrefs.contains(context.getString(R.string.key_show_phone_button))) {
            mDefaultPrefs.edit().putBoolean(context.getString(R.string.key_show_phone_button), LauncherApplication.isSholes()).commit();
        }

        if(!mDefaultPrefs.contains(context.getString(R.string.key_show_search_button))) {
            mDefaultPrefs.edit().putBoolean(context.getString(R.string.key_show_search_button), LauncherApplication.isDream()).commit();
        }
        configureVoiceSearchButton(context);
    }

    private void configureVoiceSearchButton(Context context){
        if(!mDefaultPrefs.contains(context.getString(R.string.key_show_voice_button))) {
            PackageManager packageManager = context.getPackageManager();

            // Show the voice button by default only if a voice search activity exists.
            Intent voice_search = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            voice_search.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

            // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category;
            // a null result means no such activity handles voice web search, so false is stored.
            ResolveInfo resolved = packageManager.resolveActivity(voice_search, PackageManager.MATCH_DEFAULT_ONLY);
            final boolean voice_button = resolved != null;

            mDefaultPrefs.edit().putBoolean(context.getString(R.string.key_show_voice_button), voice_button).commit();
        }
    }
    
    /**
     * Does nothing if no PowerStatus exists.
     */
    public void onDestroy(Context context) {
        if(mPowerStatus!=null) {
            mPowerStatus.onDestroy(context);
        }
    }

    /**
     * The value is a View visibility constant such as View.VISIBLE or View.GONE; this setter and
     * the two below ignore the call while PowerStatus or the target view is null.
     */
    public void setTrayVisibility(int visibility) {
        if(mPowerStatus!=null && mPowerStatus.mStatusStrip!=null){
            mPowerStatus.mStatusStrip.setVisibility(visibility);
        }
    }

    public void setDateVisibility(int visibility) {
        if(mPowerStatus!=null && mPowerStatus.mDateView!=null){
            mPowerStatus.mDateView.setVisibility(visibility);
        }
    }

    public void setTimeVisibility(int visibility) {
        if(mPowerStatus!=null && mPowerStatus.mTimeView!=null){
            mPowerStatus.mTimeView.setVisibility(visibility);
        }
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate buttons; call this after a
     * show-button preference changes so the strip is rebuilt.
     */
    public void resetDefaultButtons(Context context) {
        mButtonStrip.removeAllViews();
        addDefaultButtons(context);
    }

    /**
     * Buttons are appended in the order of the checks below, which becomes their order in the
     * strip. The getBoolean fallbacks apply only when a key is missing; for example, with nothing
     * stored the tasks button is shown and the screen switcher is not.
     */
    public void addDefaultButtons(Context context) {
        boolean btn_phone = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_phone_button), LauncherApplication.over2());
        if(btn_phone){
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_phone, new ButtonTag(ButtonTag.BUTTON_PHONE)), sButtonLayoutParams);
        }
        // A tap opens the contacts app's favourites entry activity and a long press opens its
        // contacts entry activity, both named by explicit class name in that package.
        if(mDefaultPrefs.getBoolean(context.getString(R.string.key_show_favcontacts_button), false)){
            Intent favcontacts = new Intent(Intent.ACTION_MAIN);
            favcontacts.setClassName("com.android.contacts", "com.android.contacts.DialtactsFavoritesEntryActivity");
            Intent contacts = new Intent(Intent.ACTION_MAIN);
            contacts.setClassName("com.android.contacts", "com.android.contacts.DialtactsContactsEntryActivity");
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_cc, new ButtonTag(favcontacts, contacts)), sButtonLayoutParams);
        }
        boolean btn_search = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_search_button), !LauncherApplication.isSholes());
        if(btn_search){
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_search, new ButtonTag(ButtonTag.BUTTON_SEARCH)), sButtonLayoutParams);
        }
        boolean btn_voice = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_voice_button), true);
        // A tap sends ACTION_VOICE_COMMAND; a long press starts voice web search with the
        // web-search language model.
        if(btn_voice){
            Intent search = new Intent(Intent.ACTION_VOICE_COMMAND);
            Intent voice_search = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            voice_search.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_speak, new ButtonTag(search, voice_search)), sButtonLayoutParams);
        }
        boolean btn_browser = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_browser_button), true);
        if(btn_browser){
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_globe, new ButtonTag(ButtonTag.BUTTON_BROWSER)), sButtonLayoutParams);
        }
        boolean btn_app = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_app_button), true);
        if(btn_app){
            mButtonStrip.addView(newPowerButton(context, R.drawable.expand, new ButtonTag(ButtonTag.BUTTON_APPS)), sButtonLayoutParams);
        }
        boolean btn_notif = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_notification_button), true);
        if(btn_notif){
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_notifications, new ButtonTag(ButtonTag.BUTTON_NOTIFICATIONS)), sButtonLayoutParams);
        }
        boolean btn_bookmark = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_bookmarks_button), true);
        if(btn_bookmark){
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_bookmark, new ButtonTag(ButtonTag.BUTTON_BOOKMARKS)), sButtonLayoutParams);
        }
        boolean btn_tasks = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_tasks_button), true);
        if(btn_tasks){
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_clear_list, new ButtonTag(ButtonTag.BUTTON_TASKS)), sButtonLayoutParams);
        }
        boolean btn_sswitcher = mDefaultPrefs.getBoolean(context.getString(R.string.key_show_screenswitcher_button), false);
        if(btn_sswitcher){
            mButtonStrip.addView(newPowerButton(context, R.drawable.btn_screens, new ButtonTag(ButtonTag.BUTTON_SCREEN_SWITCHER)), sButtonLayoutParams);
        }
        Log.v(LOG_TAG, "Buttons reset");
    }

    /**
     * Loads the drawable from resources, then delegates to the Drawable overload.
     */
    ImageView newPowerButton(Context context, int drawableId, Object tag) {
        return newPowerButton(context, context.getResources().getDrawable(drawableId), tag);
    }
    
    /**
     * The tag is how a click handler tells buttons apart. Listeners are attached only when the
     * context is a Launcher; otherwise the button is clickable and focusable but has no click or
     * long-click listener.
     */
    ImageView newPowerButton(Context context, Drawable drawable, Object tag) {
        ImageView b = new ImageView(context);
        b.setScaleType(ImageView.ScaleType.FIT_CENTER);
        b.setBackgroundResource(R.drawable.app_tab_indicator);
        b.setImageDrawable(drawable);

        b.setTag(tag);
        b.setClickable(true);
        b.setFocusable(true);
        if (context instanceof Launcher) {
            Launcher lc = (Launcher)context;
            b.setOnClickListener(lc);
            b.setOnLongClickListener(lc);
        }
        return b;
    }
    
}
