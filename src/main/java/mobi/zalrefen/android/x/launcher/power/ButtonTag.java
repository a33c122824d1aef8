package mobi.zalrefen.android.x.launcher.power;

import android.content.Intent;

/**
 * A wrapper for two different cases where the buttons are backed:
 * a fixed button id, or a pair of click and long-click intents.
 */
public class ButtonTag {
    /**
     * Fixed button ids. PowerStrip adds buttons in its own preference-driven order, not in the
     * numeric order of these ids.
     */
    public static final int BUTTON_APPS = 0;
    public static final int BUTTON_BOOKMARKS = 1;
    public static final int BUTTON_TASKS = 2;
    public static final int BUTTON_FAVCONTACTS = 3;
    public static final int BUTTON_NOTIFICATIONS = 4;
    public static final int BUTTON_SEARCH = 5;
    public static final int BUTTON_PHONE = 6;
    public static final int BUTTON_VOICE_SEARCH = 7;
    public static final int BUTTON_BROWSER = 8;
    public static final int BUTTON_MAIL = 9;
    public static final int BUTTON_SCREEN_SWITCHER = 10;
    public static final int BUTTON_SMS = 11;

    /**
     * id stays -1 for intent-backed tags. Check hasId before choosing between id and the two
     * intents.
     */
    public int id = -1;
    public boolean hasId = false;
    
    public Intent clickIntent;
    public Intent longClickIntent;
    
    public ButtonTag(int id) {
        this.id = id;
        hasId = true;
    }

    /**
     * Intent-backed tag: the click intent and the long-click intent are kept separately.
     */
    public ButtonTag(Intent clickIntent, Intent longClickIntent) {
        this.clickIntent = clickIntent;
        this.longClickIntent = longClickIntent;
        hasId = false;
    }
}
