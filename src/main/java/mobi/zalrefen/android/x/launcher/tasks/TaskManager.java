/*
 * Callbacks a task list needs: refresh, package restart, context.
 */
package mobi.zalrefen.android.x.launcher.tasks;

import android.content.Context;

interface TaskManager {
	void refresh(boolean showRemaining);

	void restartPackage(String packageName);

	Context getContext();
}
