/*
 * Joins one running process from ActivityManager with its package's ApplicationInfo, label and
 * icon, its memory from ProcessInfo and a stored ignored flag. Callers fill it in steps:
 * fetchApplicationInfo first, because fetchPackageInfo, isGoodProcess and getPackageName all
 * depend on mAppInfo; fetchPsRow can come at any time. Sorting compares labels, so it needs
 * fetchPackageInfo to have set mTitle on both sides.
 */
package mobi.zalrefen.android.x.launcher.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One running process with its app's label, icon and memory.
 */
public class DetailProcess implements Comparable<DetailProcess> {
	/**
	 * Preferences file holding one boolean per package name; the task list's check box writes to
	 * it.
	 */
	static final String PREFS_IGNORED = "mobi.zalrefen.android.x.launcher.ignoredpackage";

	private final TaskManager mTaskManager;
	private final ActivityManager.RunningAppProcessInfo mRunInfo;
	private ApplicationInfo mAppInfo;
	CharSequence mTitle;
	Drawable mIcon;
	/** Memory in kB from the ps row; null without one. */
	Integer mPsRow;

	public boolean ignored;

	public DetailProcess(TaskManager taskManager, ActivityManager.RunningAppProcessInfo runInfo) {
		mTaskManager = taskManager;
		mRunInfo = runInfo;
	}

	public void fetchApplicationInfo(PackagesInfo packagesInfo) {
		// Looked up by process name. When no package matches, mAppInfo is null and the ignored key
		// falls back to the process name through getPackageName.
		mAppInfo = packagesInfo.getInfo(mRunInfo.processName);
		ignored = mTaskManager.getContext().getSharedPreferences(PREFS_IGNORED, Context.MODE_PRIVATE)
				.getBoolean(getPackageName(), false);
	}

	public void fetchPackageInfo() {
		if (mAppInfo != null) {
			PackageManager pm = mTaskManager.getContext().getPackageManager();
			mTitle = mAppInfo.loadLabel(pm);
			mIcon = mAppInfo.loadIcon(pm);
		}
	}

	public void fetchPsRow(ProcessInfo processInfo) {
		mPsRow = processInfo.getPsRow(mRunInfo.pid);
	}

	public boolean isGoodProcess() {
		return mAppInfo != null;
	}

	public String getPackageName() {
		return mAppInfo != null ? mAppInfo.packageName : mRunInfo.processName;
	}

	@Override
	public int compareTo(DetailProcess another) {
		// Compares labels ignoring case; mTitle is set only when ApplicationInfo was found, so
		// only good processes with fetched labels can be sorted.
		return mTitle.toString().compareToIgnoreCase(another.mTitle.toString());
	}
}
