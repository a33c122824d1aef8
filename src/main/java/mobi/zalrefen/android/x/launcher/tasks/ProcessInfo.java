/*
 * Runs ps once in the constructor and parses each pid and rss row into a map; later lookups read
 * only that map, so fresh figures need a new instance. Any failure to run or read ps is caught,
 * leaving the map partly or wholly empty, and getPsRow then returns null for the missing pids.
 */
package mobi.zalrefen.android.x.launcher.tasks;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Snapshot of the process table, taken when it is built: the resident memory (kB) of each pid, as
 * `ps` lists it.
 */
public class ProcessInfo {

	private final HashMap<Integer, Integer> mRss = new HashMap<Integer, Integer>();

	public ProcessInfo() {
		try {
			// "-o pid,rss" asks for exactly two columns, which is the shape the parser accepts.
			Process ps = Runtime.getRuntime().exec(new String[] { "ps", "-A", "-o", "pid,rss" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(ps.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] columns = line.trim().split("\\s+");
				// The header and any row that is not two numbers are skipped.
				if (columns.length == 2 && columns[0].matches("\\d+") && columns[1].matches("\\d+")) {
					mRss.put(Integer.valueOf(columns[0]), Integer.valueOf(columns[1]));
				}
			}
			reader.close();
			// Waits only after all output is read, so the child cannot block on a full pipe.
			ps.waitFor();
		} catch (Exception e) {
			if (TaskManagerActivity.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * The row's memory in kB, or null when ps listed no such pid.
	 */
	public Integer getPsRow(int pid) {
		return mRss.get(pid);
	}
}
