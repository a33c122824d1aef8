/*
 * Base for a tab whose indicator view, on a long click, asks the subclass to pick a new shortcut.
 * The constructor builds the tab spec once, and setIntent fills in its content later.
 */
package mobi.zalrefen.android.x.launcher.tabs;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

public abstract class ShortcutTab implements View.OnLongClickListener {

	private TabHost.TabSpec mTabSpec;
	TabHost mTabHost;
	View mIndicator;

	public ShortcutTab(TabHost tabHost, View tabIndicator) {
		this.mTabHost = tabHost;
		this.mIndicator = tabIndicator;

		tabIndicator.setOnLongClickListener(this);
		// create tab spec
		mTabSpec = tabHost.newTabSpec("tab_battery").setIndicator(tabIndicator);
	}

	public TabHost.TabSpec getTabSpec() {
		return mTabSpec;
	}

	public void setIntent(Intent intent) {
		// A clone is stored so that later changes to the caller's intent do not alter the tab.
		this.mTabSpec.setContent((Intent) intent.clone());
	}

	/*
	 * A long click on the indicator lets the user pick a new shortcut
	 */
	@Override
	public boolean onLongClick(View v) {
		
		Log.i("+++++++++++++",""+v);

		pickShortcut();

		return true;
	}

	abstract public void pickShortcut();
}
