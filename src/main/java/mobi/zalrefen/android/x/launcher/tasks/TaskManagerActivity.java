/*
 * Shows running app processes as a list and lets the user end them. refresh starts a RefreshTask,
 * which swaps the content switcher away from the list, rebuilds the process snapshot and adapter
 * on a background thread in getRunningProcess, then swaps back and installs the adapter,
 * optionally toasting free memory. End all restarts every listed package that is neither ignored
 * nor this app, after an optional confirmation dialog, then refreshes and broadcasts
 * ACTION_END_ALL. The hide-ignored toggle is persisted in default preferences and read back in
 * onCreate; per-package ignore flags come from DetailProcess.PREFS_IGNORED.
 */
package mobi.zalrefen.android.x.launcher.tasks;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.zalrefen.android.x.launcher.R;
import mobi.zalrefen.android.x.launcher.side.AppDialogs;

public class TaskManagerActivity extends ListActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TaskManager {
	public static final String TAG = "TaskManager";
	public static final boolean DEBUG = true;
	public static final String TAB_ID = "tab_tasks";
	public static final String ACTION_END_ALL = "mobi.zalrefen.android.x.launcher.tasks.ACTION_END_ALL";

	private TaskListAdapters.ProcessListAdapter adapter;
	ArrayList<DetailProcess> mDPlist;
	ViewSwitcher mTaskContentSwitcher;
	TextView rightText;

	private ProcessInfo pinfo = null;
	private PackagesInfo packageinfo = null;
	private ActivityManager mActivityManager = null;

	/**
	 * Once this is true, End all skips the confirmation dialog.
	 */
	static final String PREFS_DONT_REMIND_END_ALL = "prefs_dont_remind_end_all";
	private AlertDialog mEndAllConfirmDlg;

	/**
	 * Told of each package just before it is restarted; may be null.
	 */
	OnRestartListener mOnRestartListener;

	ProcessInfo getProcessInfo() {
		return pinfo;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.task_manager);

		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		packageinfo = new PackagesInfo(this);

		mTaskContentSwitcher = (ViewSwitcher) findViewById(R.id.tasks_content);

		findViewById(R.id.btn_end_all).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		ToggleButton togIgnored = (ToggleButton) findViewById(R.id.tog_ignore);
		// The toggle shows ignored entries, so its checked state is the inverse of the stored hide
		// flag. It is set before the listener is attached, so this does not trigger a save and
		// refresh.
		mHideIgnored = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("hide_ignored", false);
		togIgnored.setChecked(!mHideIgnored);
		togIgnored.setOnCheckedChangeListener(this);

		mEndAllConfirmDlg = AppDialogs.createDontRemindDialog(this, R.string.end_all,
				R.string.end_all_notice, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						endAll();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Stores the don't-remind flag so that later End all clicks skip the
						// dialog.
						PreferenceManager.getDefaultSharedPreferences(TaskManagerActivity.this).edit()
								.putBoolean(PREFS_DONT_REMIND_END_ALL, true).commit();
						endAll();
					}
				}, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		packageinfo = new PackagesInfo(this);
		refresh(false);
	}

	public void setTaskListListener(TaskListListener l) {
	}

	public interface TaskListListener {
		void onEndAll();
	}

	public interface OnRestartListener {
		void onRestartPackage(String packageName);
	}

	public void setOnRestartListener(OnRestartListener l) {
		mOnRestartListener = l;
	}

	boolean mHideIgnored = true;

	void endAll() {
		// Relies on adapter being set. onClick only reaches this point when isEmpty found entries,
		// and that requires a built adapter.
		for (DetailProcess dp : adapter.mProcessDetailList) {
			if (!dp.ignored && !TextUtils.equals(dp.getPackageName(), getPackageName())) {
				restartPackage(dp.getPackageName());
			}
		}

		// Refreshing with true shows the remaining memory after the restarts.
		refresh(true);
		broadcastEnd();
	}

	private void broadcastEnd() {
		sendBroadcast(new Intent(ACTION_END_ALL));
	}

	/**
	 * True when there is no adapter yet, or when every listed entry is ignored or belongs to this
	 * app.
	 */
	boolean isEmpty() {
		if (adapter != null) {
			for (DetailProcess dp : adapter.mProcessDetailList) {
				if (!dp.ignored && !dp.getPackageName().equals(getPackageName()))
					return false;
			}

			return true;
		}
		return true;
	}

	@Override
	public void refresh(boolean showRemaining) {
		// A fresh package snapshot lets newly installed apps resolve in the next scan.
		packageinfo = new PackagesInfo(this);

		try {
			(new RefreshTask()).execute(showRemaining);
		} catch (Exception e) {
			Toast.makeText(this, "Failed to refresh, please try again later.", Toast.LENGTH_SHORT).show();
		}
	}

	public class RefreshTask extends AsyncTask<Boolean, Integer, Integer> {
		boolean showRemain = false;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// While loading, the switcher shows its non-list child. onPostExecute switches back
			// only if needed, so repeated refreshes don't overshoot.
			if (mTaskContentSwitcher.getCurrentView().getId() == android.R.id.list)
				mTaskContentSwitcher.showNext();
		}

		@Override
		protected Integer doInBackground(Boolean... params) {
			try {
				// With no argument, showRemain stays false.
				showRemain = params[0];
			} catch (Exception e) {

			}
			// pinfo is replaced before the scan, which reads it for each process.
			pinfo = new ProcessInfo();
			/*
			 * Get the running process and process it
			 */
			getRunningProcess();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mTaskContentSwitcher.getCurrentView().getId() != android.R.id.list)
				mTaskContentSwitcher.showPrevious();

			// The adapter was built on the background thread and is attached here on the UI
			// thread.
			getListView().setAdapter(adapter);

			if (showRemain)
				showRemainingMem();
		}
	}

	void showRemainingMem() {
		try {
			if (rightText == null) {
				rightText = (TextView) findViewById(R.id.tasks_title_right);
			}
			ActivityManager mgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			mgr.getMemoryInfo(memInfo);

			// availMem is in bytes and is divided by 1,000,000; for example, 734,003,200 bytes
			// shows as 734 MB.
			Toast.makeText(
					this,
					getString(R.string.available_memory) + " "
							+ String.valueOf(memInfo.availMem / 1000000) + " MB", Toast.LENGTH_SHORT)
					.show();

		} catch (Exception e) {
			if (DEBUG)
				e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// log a message to Flurry
			FlurryAgent.onEvent("refresh in task manager");
			refresh(true);
			break;
		case R.id.btn_end_all:
			// log a message to Flurry
			FlurryAgent.onEvent("end all in task manager");
			// When there is nothing to end, the ACTION_END_ALL broadcast is still sent.
			if (isEmpty()) {
				Toast.makeText(this, R.string.no_app_to_end, Toast.LENGTH_SHORT).show();
				broadcastEnd();
				return;
			}

			if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					PREFS_DONT_REMIND_END_ALL, false)) {
				mEndAllConfirmDlg.show();
			} else {
				endAll();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	void getRunningProcess() {
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = mActivityManager
				.getRunningAppProcesses();
		mDPlist = new ArrayList<DetailProcess>();
		SharedPreferences ignoredlist = getContext().getSharedPreferences(
				DetailProcess.PREFS_IGNORED, Context.MODE_PRIVATE);

		try {
			// The filter below skips any process whose name merely contains this package name, so
			// suffixed subprocesses of this app are dropped too.
			for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
				// Skip some system processes as well as our own.
				if (runningProcess.processName.equals("system")
						|| runningProcess.processName.equals("com.android.phone")
						|| runningProcess.processName.contains(this.getPackageName())
						|| runningProcess.processName.equals("android.process.acore")) {
					continue;
				}

				DetailProcess dp = new DetailProcess(this, runningProcess);
				dp.fetchApplicationInfo(this.packageinfo);
				dp.fetchPackageInfo();
				dp.fetchPsRow(this.pinfo);

				if (dp.isGoodProcess()) {

					// An ignored package is kept only when the hide flag is off.
					if (!ignoredlist.getBoolean(dp.getPackageName(), false) || !mHideIgnored)
						mDPlist.add(dp);
				}

			}
			// The order comes from DetailProcess's natural ordering.
			Collections.sort(mDPlist);
		} catch (Exception e) {
		}
		// If the loop throws, the adapter is still built from the entries gathered so far,
		// unsorted.
		adapter = new TaskListAdapters.ProcessListAdapter(this, mDPlist);
	}

	@Override
	public void restartPackage(String packageName) {
		if (mOnRestartListener != null) {
			mOnRestartListener.onRestartPackage(packageName);
		}
		mActivityManager.restartPackage(packageName);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		FlurryAgent.onEvent((isChecked ? "show" : "hide") + " ignored in task manager");
		// Checked means show ignored, so the hide flag is its inverse. It is saved before
		// refreshing so that the next launch keeps it.
		mHideIgnored = !isChecked;
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("hide_ignored", mHideIgnored).commit();

		refresh(true);
	}

}
