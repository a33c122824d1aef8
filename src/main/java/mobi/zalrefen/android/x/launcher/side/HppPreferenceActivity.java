/*
 * Base preference screen that subclasses extend with their own preference resources, calling
 * through to these lifecycle methods. The terms preferences are fetched only on the first start of
 * each instance, while the analytics flag is read again on every start, so turning it on or off
 * takes effect at the next onStart.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;

import mobi.zalrefen.android.x.launcher.R;

/**
 * Base PreferenceActivity that loads the "terms" preferences and runs the analytics session
 * when the user has enabled analytics.
 */
public class HppPreferenceActivity extends PreferenceActivity {
	SharedPreferences mTermsPrefs;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mTermsPrefs == null)
			mTermsPrefs = getSharedPreferences("terms", MODE_PRIVATE);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The default of false keeps analytics off until the user opts in.
		if (sp.getBoolean(getString(R.string.key_user_analytics), false))
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
