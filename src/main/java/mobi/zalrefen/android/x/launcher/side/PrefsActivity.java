/*
 * Preference screen for the launcher, built from the homepp_prefs resource, with three entries
 * handled specially. Tapping the terms entry shows the terms dialog; tapping the browser-redirect
 * entry opens the system activity picker for web links, and onActivityResult stores the chosen
 * component as a short flattened string and shows its label as the summary. A safe-mode change is
 * held back until the user confirms a dialog, which then writes the value itself and ends the
 * process. getLabel and setSummary turn a stored component string back into a readable label.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;

import mobi.zalrefen.android.x.launcher.R;

public final class PrefsActivity extends HppPreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private Preference mSafeMode;
	AlertDialog safeDialog;

	private Preference mRedirectBrowser;

	SharedPreferences mDefaultPrefs;

	/**
	 * Request code that ties the picker result in onActivityResult to the browser-redirect
	 * preference.
	 */
	static final int REQUEST_PICK_APPLICATION_FOR_POWER_BROWSER = 0;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		addPreferencesFromResource(R.xml.homepp_prefs);

		mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		findPreference("key_tou").setOnPreferenceClickListener(this);

		mSafeMode = findPreference(getString(R.string.key_safe_mode));
		mSafeMode.setOnPreferenceChangeListener(this);

		mRedirectBrowser = findPreference(getString(R.string.key_redirect_power_browser));
		// Shows the label of a browser saved earlier; with nothing saved the summary stays as
		// defined in the resource.
		setSummary(mRedirectBrowser, mDefaultPrefs.getString(getString(R.string.key_redirect_power_browser), null));
		mRedirectBrowser.setOnPreferenceClickListener(this);

		// The zooming animation option is enabled only on API level 5 and above.
		findPreference(getString(R.string.key_zooming_anim)).setEnabled(Build.VERSION.SDK_INT > 4);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onEvent(this.getClass().getName() + " started");
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean handledPrefChange = true;

		if (preference == mSafeMode) {
			final boolean safe = (Boolean) newValue;
			if (safeDialog == null) {
				safeDialog = new AlertDialog.Builder(this).setTitle(R.string.safe_mode_title)
						.setMessage(R.string.safe_mode_notice).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								if (mDefaultPrefs != null) {
									// Writes the value directly, because returning false below
									// stops the preference from saving it.
									mDefaultPrefs.edit().putBoolean(getString(R.string.key_safe_mode), safe).commit();
								}
								shutdown();
							}

						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
			}

			// The value is stored only after the user confirms in the dialog
			safeDialog.show();
			// Returning false rejects the change, so the preference keeps its old value unless OK
			// is pressed.
			handledPrefChange = false;
		}

		return handledPrefChange;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean result;
		if (preference.getKey().equals("key_tou")) {
			AppDialogs.getTermsContentDialog(this).show();
			result = true;
		} else if (preference == mRedirectBrowser) {
			// The picker lists the activities that can view this web address, which stand for the
			// installed browsers.
			Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
			Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
			pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
			startActivityForResult(pickIntent, REQUEST_PICK_APPLICATION_FOR_POWER_BROWSER);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static CharSequence getLabel(Context context, ComponentName component) {
		PackageManager packageManager = context.getPackageManager();
		ActivityInfo activityInfo = null;
		try {
			activityInfo = packageManager.getActivityInfo(component, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Returns null when the component is not installed, so callers get no label instead of an
		// exception.
		return activityInfo == null ? null : activityInfo.loadLabel(packageManager);
	}

	/**
	 * flat is a flattened component name such as "com.example/.Main"; null leaves the summary
	 * unchanged, and any exception while parsing or resolving it is swallowed.
	 */
	public static void setSummary(Preference pref, String flat) {
		if (flat != null) {
			try {
				pref.setSummary(getLabel(pref.getContext(), ComponentName.unflattenFromString(flat)));
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The picker returns the chosen activity as the component of the result intent.
			final ComponentName component = data.getComponent();
			if (component != null) {
				try {
					CharSequence label = PrefsActivity.getLabel(this, component);
					switch (requestCode) {
					case REQUEST_PICK_APPLICATION_FOR_POWER_BROWSER:
						mDefaultPrefs.edit()
								.putString(getString(R.string.key_redirect_power_browser), component.flattenToShortString()).commit();
						mRedirectBrowser.setSummary(label);
						break;
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Ends the launcher's own process, which the system then starts again with the saved mode.
	 */
	private void shutdown() {
		Process.killProcess(Process.myPid());
	}
}
