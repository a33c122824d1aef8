/*
 * Shows the theme preference screen loaded from its XML resource, and records a Flurry event
 * naming this class each time the activity starts.
 */
package mobi.zalrefen.android.x.launcher.side.prefs;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import mobi.zalrefen.android.x.launcher.R;
import mobi.zalrefen.android.x.launcher.side.HppPreferenceActivity;

public class ThemePrefsActivity extends HppPreferenceActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		addPreferencesFromResource(R.xml.theme_prefs);
	}
	@Override
	public void onStart() {
		super.onStart();
		// log a message to Flurry
		FlurryAgent.onEvent(getClass().getName() + " started");
	}
	

}
