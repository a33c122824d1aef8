/*
 * Shows hours and minutes on two Flap views and follows the system 12/24-hour setting. start reads
 * that setting and the skin preference, then sets both flaps; onTimeChange updates them with
 * flipTo. Both paths build the same hour and minute text from the inherited mTime and create it
 * first if it is null.
 */
package mobi.zalrefen.android.x.launcher.widgets.flip;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.Time;
import android.util.AttributeSet;

import mobi.zalrefen.android.x.launcher.R;
import mobi.zalrefen.android.x.launcher.widgets.ClockWidget;

public class FlipTimeWidget extends ClockWidget {
    Flap mFlipHour;
    Flap mFlipMinute;
    /**
     * Any value of 24 or more selects 24-hour display, and any lower value selects 12-hour. It
     * stays 12 until updateTimeformat runs.
     */
    int mTimeFormat = 12;

    public FlipTimeWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFlipHour = (Flap)findViewById(R.id.widget_flip_hour);
        mFlipMinute = (Flap)findViewById(R.id.widget_flip_minute);
    }

    public void updateTimeformat(Context context){
        // Falls back to 12 if the setting is absent. Only start calls this, so a changed setting
        // shows after the next start or resume.
        mTimeFormat = Settings.System.getInt(context.getContentResolver(), Settings.System.TIME_12_24, 12);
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
		
        if(mTimeFormat>=24){
            // In 24-hour mode the hour is zero-padded, so 7 becomes "07", and null is passed as
            // the second argument.
            mFlipHour.flipTo((mTime.hour < 10? "0":"") + mTime.hour, null);
        }else{
            // Maps 0..23 to 1..12, so hour 0 gives 12 AM, hour 12 gives 12 PM and hour 13 gives 1
            // PM.
            int flipHour = mTime.hour%12;
            if(flipHour==0)
                flipHour = 12;
            mFlipHour.flipTo(""+flipHour, mTime.hour<12?"AM":"PM");
        }
		// Minutes always show two digits, so 5 shows as "05".
		mFlipMinute.flipTo((mTime.minute < 10? "0":"") + mTime.minute, null);
	}

	@Override
	protected void restart() {
		start();
	}

	@Override
	protected void start() {
  		// Reads the format first, so the set calls below use the current mode.
  		updateTimeformat(getContext());
		String skinChoice = mDefaultPrefs.getString(getContext().getString(R.string.key_flip_time_skin), "dark");
        if(skinChoice.toLowerCase().contains("light")){
            mFlipHour.setSkin(FlapSkin.LIGHT_SKIN);
            mFlipMinute.setSkin(FlapSkin.LIGHT_SKIN);
        }else{
            mFlipHour.setSkin(FlapSkin.DARK_SKIN);
            mFlipMinute.setSkin(FlapSkin.DARK_SKIN);
        }
        if(mTime ==null)
  			mTime = new Time();
    	mTime.setToNow();
    	
        if(mTimeFormat>=24){
            mFlipHour.set((mTime.hour < 10? "0":"") + mTime.hour, null);
        }else{
            int flipHour = mTime.hour%12;
            if(flipHour==0)
                flipHour = 12;
            mFlipHour.set(""+flipHour, mTime.hour<12?"AM":"PM");
        }
		mFlipMinute.set((mTime.minute < 10 ? "0" : "") + mTime.minute, null);
		
	}

	@Override
	protected void stop() {
		
	}
}
