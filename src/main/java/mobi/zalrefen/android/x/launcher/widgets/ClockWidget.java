/*
 * Base for clock layouts. Attaching calls start() and registers one receiver for the minute tick,
 * time and zone changes, and the Launcher's home pause and resume; detaching unregisters it and
 * then calls stop(). The receiver sends pause and resume to their own hooks and every other action
 * to onTimeChange, so the three time broadcasts share one path. Subclasses supply the hooks, and
 * restart is never called from here.
 */
package mobi.zalrefen.android.x.launcher.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mobi.zalrefen.android.x.launcher.Launcher;

/**
 * Root of a clock widget's layout. While attached it runs start() and follows the time broadcasts
 * and the Launcher's home pause and resume.
 */
public abstract class ClockWidget extends LinearLayout {
    protected SharedPreferences mDefaultPrefs;
    protected Time mTime;

    /**
     * One instance for the view's life, so each unregister matches the registration made on
     * attach.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Launcher.ACTION_HOME_PAUSE.equals(action)) {
                onHomePause(intent);
            } else if (Launcher.ACTION_HOME_RESUME.equals(action)) {
                onHomeResume(intent);
            } else {
                // ACTION_TIME_TICK reaches only receivers registered in code, which is why this
                // receiver is registered at runtime.
                onTimeChange();
            }
        }
    };

    public ClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default preferences, the same file Launcher reads its settings from.
        mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // start runs before the receiver is registered, so the first broadcast finds the subclass
        // already started.
        start();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Launcher.ACTION_HOME_PAUSE);
        filter.addAction(Launcher.ACTION_HOME_RESUME);
        getContext().registerReceiver(mIntentReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered before stop, so no later broadcast calls into a stopped clock.
        getContext().unregisterReceiver(mIntentReceiver);
        stop();
    }

    protected abstract void start();

    protected abstract void stop();

    protected abstract void restart();

    protected abstract void onTimeChange();

    protected abstract void onHomePause(Intent i);

    protected abstract void onHomeResume(Intent i);
}
