/*
 * Edits widget preferences: two skin choices whose summaries track the chosen value, and three
 * redirect links that each open the system activity picker and store the chosen launcher
 * component. A click starts the picker with a request code for that link. onActivityResult maps
 * the code back to a preference key, saves the component in the default shared preferences and
 * shows its label as the summary. The preference framework saves skin values itself once
 * onPreferenceChange accepts them.
 */
package mobi.zalrefen.android.x.launcher.side.prefs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import mobi.zalrefen.android.x.launcher.R;
import mobi.zalrefen.android.x.launcher.side.HppPreferenceActivity;
import mobi.zalrefen.android.x.launcher.side.PrefsActivity;

public class WidgetPrefsActivity extends HppPreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	Preference mTimeSkin;
	Preference mDateSkin;
	Preference mLinkTime;
	Preference mLinkDate;
	Preference mLinkAClock;

	SharedPreferences mDefaultPrefs;
	/**
	 * Each request code ties a picker result back to the link that started it, so the codes must
	 * stay distinct.
	 */
	final static int REQUEST_PICK_APPLICATION_FOR_ACLOCK = 0;
	final static int REQUEST_PICK_APPLICATION_FOR_TIME = 1;
	final static int REQUEST_PICK_APPLICATION_FOR_DATE = 2;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setTitle(R.string.widget_title);

		addPreferencesFromResource(R.xml.widget_prefs);

		mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mTimeSkin = findPreference(getString(R.string.key_flip_time_skin));
		mTimeSkin.setOnPreferenceChangeListener(this);
		// The summary shows the stored skin, or "Dark" when none has been saved yet.
		mTimeSkin.setSummary(mDefaultPrefs.getString(
				getString(R.string.key_flip_time_skin), "Dark"));

		mDateSkin = findPreference(getString(R.string.key_flip_date_skin));
		mDateSkin.setOnPreferenceChangeListener(this);
		mDateSkin.setSummary(mDefaultPrefs.getString(
				getString(R.string.key_flip_date_skin), "Dark"));

		mLinkAClock = findPreference(getString(R.string.key_redirect_analog_clock));
		// Redirect values are stored as flattened component names, and the stored value, possibly
		// null, is handed to the shared summary helper.
		PrefsActivity.setSummary(mLinkAClock, mDefaultPrefs.getString(
				getString(R.string.key_redirect_analog_clock), null));
		mLinkAClock.setOnPreferenceClickListener(this);

		mLinkTime = findPreference(getString(R.string.key_redirect_flip_time));
		PrefsActivity.setSummary(mLinkTime, mDefaultPrefs.getString(
				getString(R.string.key_redirect_flip_time), null));
		mLinkTime.setOnPreferenceClickListener(this);

		mLinkDate = findPreference(getString(R.string.key_redirect_flip_date));
		PrefsActivity.setSummary(mLinkDate, mDefaultPrefs.getString(
				getString(R.string.key_redirect_flip_date), null));
		mLinkDate.setOnPreferenceClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// log a message to Flurry
		FlurryAgent.onEvent(getClass().getName() + " started");
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the two skin preferences register this listener. Returning true lets the framework
		// store newValue, so the summary and the saved value stay in step.
		boolean handled = false;

		if (TextUtils.equals(preference.getKey(),
				getString(R.string.key_flip_time_skin))) {
			preference.setSummary((CharSequence) newValue);
			handled = true;
		} else if (TextUtils.equals(preference.getKey(),
				getString(R.string.key_flip_date_skin))) {
			preference.setSummary((CharSequence) newValue);
			handled = true;
		}

		return handled;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		boolean handled = true;

		// The picker is given a MAIN/LAUNCHER intent, so it lists only activities that appear in
		// the launcher.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);

		if (pref == mLinkAClock) {
			startActivityForResult(pickIntent,
					REQUEST_PICK_APPLICATION_FOR_ACLOCK);
		} else if (pref == mLinkTime) {
			startActivityForResult(pickIntent,
					REQUEST_PICK_APPLICATION_FOR_TIME);
		} else if (pref == mLinkDate) {
			startActivityForResult(pickIntent,
					REQUEST_PICK_APPLICATION_FOR_DATE);
		} else {
			handled = false;
		}

		// The toast appears only when a picker was actually started.
		if (handled)
			Toast.makeText(this,
					"Preparing application list, this may take a while...",
					Toast.LENGTH_LONG).show();

		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a result with no component, leaves the stored link unchanged.
		if (resultCode != RESULT_OK)
			return;

		ComponentName componentName = data.getComponent();
		if (componentName == null)
			return;

		// The label is resolved first, so if that call throws, nothing is stored and the summary
		// keeps its old text.
		try {
			CharSequence label = PrefsActivity.getLabel(this, componentName);

			switch (requestCode) {
			case REQUEST_PICK_APPLICATION_FOR_ACLOCK:
				// flattenToShortString gives a compact form; for example, class com.example.Main
				// in package com.example becomes "com.example/.Main". commit writes synchronously
				// before the summary is updated.
				mDefaultPrefs
						.edit()
						.putString(
								getString(R.string.key_redirect_analog_clock),
								componentName.flattenToShortString()).commit();
				mLinkAClock.setSummary(label);
				break;
			case REQUEST_PICK_APPLICATION_FOR_TIME:
				mDefaultPrefs
						.edit()
						.putString(getString(R.string.key_redirect_flip_time),
								componentName.flattenToShortString()).commit();
				mLinkTime.setSummary(label);
				break;
			case REQUEST_PICK_APPLICATION_FOR_DATE:
				mDefaultPrefs
						.edit()
						.putString(getString(R.string.key_redirect_flip_date),
								componentName.flattenToShortString()).commit();
				mLinkDate.setSummary(label);
				break;
			}
		} catch (Exception e) {
		}
	}

}
