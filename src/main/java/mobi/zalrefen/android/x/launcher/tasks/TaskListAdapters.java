/*
 * Binds DetailProcess entries to task_list_item rows, showing icon, label, package name and ps
 * memory. Row actions call back into TaskManager. A tap restarts the row's package and then
 * refreshes with true. A check box change stores the ignored flag, updates the entry and then
 * refreshes with false.
 */
package mobi.zalrefen.android.x.launcher.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mobi.zalrefen.android.x.launcher.R;

public class TaskListAdapters {

	/**
	 * One row per process. A tap on a row ends that app; its check box marks the package ignored.
	 */
	public static class ProcessListAdapter extends BaseAdapter {
		final TaskManager mTaskManager;
		final List<DetailProcess> mProcessDetailList;

		public ProcessListAdapter(TaskManager taskManager, List<DetailProcess> list) {
			mTaskManager = taskManager;
			mProcessDetailList = list;
		}

		@Override
		public int getCount() {
			return mProcessDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProcessDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, so ids do not follow a process across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Context context = mTaskManager.getContext();
			View row = convertView;
			// A recycled row keeps its old listeners and values, which is why every field and
			// listener below is set again.
			if (row == null) {
				row = LayoutInflater.from(context).inflate(R.layout.task_list_item, parent, false);
			}
			final DetailProcess dp = mProcessDetailList.get(position);
			((ImageView) row.findViewById(R.id.list_icon)).setImageDrawable(dp.mIcon);
			((TextView) row.findViewById(R.id.list_name)).setText(dp.mTitle);
			((TextView) row.findViewById(R.id.list_packname)).setText(dp.getPackageName());
			((TextView) row.findViewById(R.id.list_size)).setText(dp.mPsRow != null
					? dp.mPsRow + " kB" : context.getString(R.string.memory_unknown));

			CheckBox ignore = (CheckBox) row.findViewById(R.id.list_ignore);
			// Cleared before setChecked, so the recycled row's old listener does not fire and
			// write another package's flag.
			ignore.setOnCheckedChangeListener(null);
			ignore.setChecked(dp.ignored);
			ignore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Keyed by the same package name that fetchApplicationInfo reads back, so the
					// flag survives the next scan.
					context.getSharedPreferences(DetailProcess.PREFS_IGNORED, Context.MODE_PRIVATE).edit()
							.putBoolean(dp.getPackageName(), isChecked).commit();
					dp.ignored = isChecked;
					mTaskManager.refresh(false);
				}
			});

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTaskManager.restartPackage(dp.getPackageName());
					mTaskManager.refresh(true);
				}
			});
			return row;
		}
	}
}
