/*
 * Takes a one-time snapshot of installed applications, including uninstalled ones that kept their
 * data, and looks one up by process name.
 */
package mobi.zalrefen.android.x.launcher.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackagesInfo {

	private List<ApplicationInfo> appList;

	public PackagesInfo(Context context) {
		PackageManager mPM = context.getApplicationContext()
				.getPackageManager();
		// get a list of installed apps.
		appList = mPM.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}

	public ApplicationInfo getInfo(String name) {

		// Linear scan; a null name or no match returns null.
		if (name != null) {
			for(ApplicationInfo appinfo : appList){
				if(name.equals(appinfo.processName)){
					return appinfo;
				}
			}
		}
		return null;
	}
}
