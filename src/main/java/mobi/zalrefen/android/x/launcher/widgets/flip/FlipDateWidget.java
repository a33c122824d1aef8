/*
 * Shows the current month, day of month and weekday on three Flap views found at inflation. start
 * applies the skin preference to all three flaps and sets their values with set, while
 * onTimeChange updates them with flipTo. Both paths share the inherited mTime, create it if it is
 * null, and call setToNow before reading it.
 */
package mobi.zalrefen.android.x.launcher.widgets.flip;

import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.AttributeSet;

import mobi.zalrefen.android.x.launcher.R;
import mobi.zalrefen.android.x.launcher.widgets.ClockWidget;

public class FlipDateWidget extends ClockWidget {
    Flap mFlipMonth;
    Flap mFlipMonthDay;
    Flap mFlipWeekDay;

    /**
     * Indexed by Time.weekDay, where 0 is Sunday, so the order must stay Sunday-first.
     */
    static final String[] WEEK_DAY = {
            "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
    };
    /**
     * Indexed by Time.month, which is 0-based; for example, month 2 gives "Mar".
     */
    static final String[] MONTH = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    public FlipDateWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The three ids must be in the inflated layout, because findViewById returns null for a
        // missing id.
        super.onFinishInflate();
        mFlipMonth = (Flap)findViewById(R.id.widget_flip_month);
        mFlipMonthDay = (Flap)findViewById(R.id.widget_flip_monthday);
        mFlipWeekDay = (Flap)findViewById(R.id.widget_flip_weekday);
    }
    
	@Override
	protected void onHomePause(Intent i) {
		stop();
	}

	@Override
	protected void onHomeResume(Intent i) {
		restart();
	}

	@Override
	protected void onTimeChange() {
		if(mTime ==null)
			mTime = new Time();
		
		mTime.setToNow();
		
		// Names are uppercased for the flaps, so month 0 shows "JAN". The day number has no
		// padding, so day 5 shows "5".
		mFlipMonth.flipTo(MONTH[mTime.month].toUpperCase(), null);
		mFlipMonthDay.flipTo(""+mTime.monthDay, null);
		mFlipWeekDay.flipTo(WEEK_DAY[mTime.weekDay].toUpperCase(), null);
	}

	@Override
	protected void restart() {
		start();
	}

	@Override
	protected void start() {
		String skinChoice = mDefaultPrefs.getString(getContext().getString(R.string.key_flip_date_skin), "dark");
        // Any value that contains "light", in any case, selects the light skin. Every other value,
        // including the default "dark", selects dark.
        if(skinChoice.toLowerCase().contains("light")){
        	mFlipMonth.setSkin(FlapSkin.LIGHT_SKIN);
        	mFlipMonthDay.setSkin(FlapSkin.LIGHT_SKIN);
        	mFlipWeekDay.setSkin(FlapSkin.LIGHT_SKIN);
        }else{
        	mFlipMonthDay.setSkin(FlapSkin.DARK_SKIN);
    		mFlipMonth.setSkin(FlapSkin.DARK_SKIN);
    		mFlipWeekDay.setSkin(FlapSkin.DARK_SKIN);
        }
        if(mTime ==null)
  			mTime = new Time();
        mTime.setToNow();
        
        mFlipMonth.set(MONTH[mTime.month].toUpperCase(), null);
        mFlipMonthDay.set("" +mTime.monthDay, null);
        mFlipWeekDay.set(WEEK_DAY[mTime.weekDay].toUpperCase(), null);
	}

	@Override
	protected void stop() {
		
	}
	
	 public static String getDate(final Time t, boolean hasComma) {
	        // For weekDay 1, month 0, monthDay 5 and hasComma true, this gives "Mon, Jan 5",
	        // keeping the names' mixed case.
	        return new StringBuilder(WEEK_DAY[t.weekDay])
	                .append(hasComma ? ", " : " ")
	                .append(MONTH[t.month])
	                .append(" ")
	                .append(t.monthDay).toString();
	    }
}
