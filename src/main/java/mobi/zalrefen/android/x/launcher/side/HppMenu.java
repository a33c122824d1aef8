/*
 * Shows a menu dialog over a blurred window each time the activity resumes, and closes the
 * activity once an entry is chosen or the dialog is cancelled. The three entries open the
 * home-screen chooser, the system's application management screen, or the site address from
 * resources, and each choice is logged as an analytics event first. homeChooser clears any stored
 * default for home intents before firing one, so the system asks the user again. The analytics
 * session opens in onStart only when the user's analytics preference is set.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import mobi.zalrefen.android.x.launcher.R;

public class HppMenu extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DLG_MAIN_MENU = 0;

	SharedPreferences mTermsPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Blurs whatever lies behind this activity's window so the menu dialog stands over it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mTermsPrefs == null)
			mTermsPrefs = getSharedPreferences("terms", MODE_PRIVATE);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp.getBoolean(getString(R.string.key_user_analytics), false)) {
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			FlurryAgent.onEvent("hpp menu starts");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// showDialog builds the dialog through onCreateDialog on first use and shows the same
		// instance again on later resumes.
		showDialog(DLG_MAIN_MENU);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DLG_MAIN_MENU:
			// The item order here fixes the positions handled in onClick: 0 is the chooser, 1 the
			// app settings, 2 the website.
			dialog = new AlertDialog.Builder(this).setCancelable(true).setTitle("Menu").setIcon(R.drawable.icon)
					.setItems(new CharSequence[] { getString(R.string.hmenu_chooser), getString(R.string.hmenu_mng_app), getString(R.string.hmenu_web) },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int position) {
									switch (position) {
									case 0:
										FlurryAgent.onEvent("hpp menu home chooser starts");
										homeChooser();
										break;
									case 1:
										FlurryAgent.onEvent("hpp menu app settings starts");
										startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
										break;
									case 2:
										FlurryAgent.onEvent("hpp menu our website");
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.hpp_site_address))));
										break;
									default:
										break;
									}
									// Finishing after any choice keeps the empty activity from
									// staying behind when the launched screen returns.
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Back or a touch outside cancels the dialog; finishing here keeps the
							// activity from remaining with nothing shown.
							finish();
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	void homeChooser() {
		PackageManager pm = getPackageManager();

		List<ComponentName> prefActList = new ArrayList<ComponentName>();
		List<IntentFilter> intentList = new ArrayList<IntentFilter>();
		IntentFilter intf = new IntentFilter();

		// Fills the two lists in parallel, so the filter at index i belongs to the component at
		// the same index.
		pm.getPreferredActivities(intentList, prefActList, null);
		for (int i = intentList.size() - 1; i >= 0; --i) {
			intf = intentList.get(i);
			// Only filters with both MAIN and HOME mark a default home screen; the clear call
			// drops every preferred activity of that component's package.
			if (intf.hasCategory(Intent.CATEGORY_HOME) && intf.hasAction(Intent.ACTION_MAIN)) {
				pm.clearPackagePreferredActivities(prefActList.get(i).getPackageName());
			}
		}

		// With the default removed, this home intent makes the system offer its chooser.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * Handles the same three positions as the dialog, but without logging events or finishing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			homeChooser();
			break;
		case 1:
			startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
			break;
		case 2:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.hpp_site_address))));
			break;
		default:
			break;
		}
	}

}
