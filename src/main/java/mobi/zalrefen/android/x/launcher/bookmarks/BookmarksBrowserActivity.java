/*
 * Shows the browser's bookmarks as a list that is loaded on resume and released on pause. refresh
 * starts a RefreshTask, which builds a BookmarkCursorAdapter off the UI thread while the
 * ViewSwitcher shows its other child, then installs the adapter and flips back to the list. close
 * cancels any running load and closes the adapter's cursor. mRefreshTask and mBookmarkAdapter are
 * shared state, and refresh checks both so it never starts a second load. Tapping a row opens its
 * URL with a VIEW intent.
 */
package mobi.zalrefen.android.x.launcher.bookmarks;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import mobi.zalrefen.android.x.launcher.R;

public class BookmarksBrowserActivity extends ListActivity implements AdapterView.OnItemClickListener {

    BookmarkCursorAdapter mBookmarkAdapter;
    /**
     * Set only while a load runs; close and onPostExecute clear it.
     */
    RefreshTask mRefreshTask;
    ViewSwitcher mListSwitcher;
    
    public static final String ACTION_FINISH_BOOKMARKS = "mobi.zalrefen.android.x.launcher.bookmarks.ACTION_FINISH_BOOKMARKS";
    public static final String TAB_ID = "tab_bookmarks";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.bookmark_drawer);
        
        
        // findViewById gives null if the layout has no switcher, so the task checks before each
        // flip.
        mListSwitcher = (ViewSwitcher)findViewById(R.id.list_switcher);
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, since onPause dropped the previous adapter.
        refresh();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Releases the cursor whenever the activity leaves the foreground.
        close();
    }
	
	
	
    public void refresh() {
        // Skips reloading while an adapter exists or a load runs; close() resets both.
        if (mBookmarkAdapter == null && mRefreshTask == null) {
            mRefreshTask = new RefreshTask();
            mRefreshTask.execute();
        }
    }
	
    
    public void close() {
        if (mRefreshTask != null) {
            // A load still running closes its cursor in onCancelled.
            mRefreshTask.cancel(false);
            // Dropping the reference lets the next refresh start a new task even while the
            // cancelled one is still winding down.
            mRefreshTask = null;
        }
        if (mBookmarkAdapter != null) {
            mBookmarkAdapter.closeCursor();
            mBookmarkAdapter = null;
        }
    }
    

    public class RefreshTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Written on the background thread and read later on the UI thread, in either onCancelled
         * or onPostExecute.
         */
        BookmarkCursorAdapter mAdapter;

        @Override
        protected String doInBackground(Integer... position) {
            String result = null;
            try {
                // Runs off the UI thread. Any exception's message becomes the result, which
                // onPostExecute shows, and leaves the adapter null, so the list is not replaced.
                mAdapter = new BookmarkCursorAdapter(BookmarksBrowserActivity.this, "");
            } catch (Exception e) {
                result = e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Moves from the list to the switcher's other child while the load runs.
            if ((mListSwitcher != null) && (mListSwitcher.getCurrentView().getId() == android.R.id.list)) {
                mListSwitcher.showNext();
            }
        }

        @Override
        protected void onCancelled() {
            if (mAdapter != null) {
                mAdapter.closeCursor();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask calls onCancelled instead of this method for a cancelled task, so this
            // adapter came from a live load and becomes the current one.
            mRefreshTask = null;
            mBookmarkAdapter = mAdapter;
            if (result != null) {
                Toast.makeText(BookmarksBrowserActivity.this, result, Toast.LENGTH_LONG).show();
            }
            if (mBookmarkAdapter != null) {
                // Set the new data
                getListView().setAdapter(mBookmarkAdapter);
                getListView().setOnItemClickListener(BookmarksBrowserActivity.this);
            }
            // Switches back to the list whether the load succeeded or failed.
            if ((mListSwitcher != null) && (mListSwitcher.getCurrentView().getId() != android.R.id.list)) {
                mListSwitcher.showPrevious();
            }
        }
    }
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
		      // The row's url column becomes the data of a VIEW intent, which any app that handles
		      // it can open.
		      Intent newIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mBookmarkAdapter.getUrl(position)));
		      startActivity(newIntent);
		} catch (Exception ex) {
			// Failures are only printed, so a bad row does nothing visible when tapped.
			ex.printStackTrace();
		}		
		
	}
	
	
}
