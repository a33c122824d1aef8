package mobi.zalrefen.android.x.launcher.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import mobi.zalrefen.android.x.launcher.R;

public class BookmarkCursorAdapter extends SimpleCursorAdapter {
	static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
	/**
	 * The browser's own column order, which puts the favicon in column 6.
	 */
	static final String[] PROJECTION = { "_id", "url", "visits", "date", "bookmark", "title", "favicon" };
	
	
	/**
	 * Binds text columns as strings and the favicon blob in column 6 as a decoded bitmap.
	 */
	class BookmarkBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor,
				int columnIndex) {
		      boolean bRet = false;

		      // This is an exact class match, so subclasses of TextView or ImageView return false
		      // and fall back to default binding.
		      if(view.getClass() == TextView.class) {
		    	  TextView tv = (TextView)view;
		    	  tv.setText(cursor.getString(columnIndex));
		    	  bRet = true;
		      } else
		      if (view.getClass() == ImageView.class) {
		    	// column 6 holds the favicon blob
		    	if (columnIndex == 6) {
			    	  ImageView v = (ImageView)view;
			    	  byte[] data = cursor.getBlob(6);
			    	  // A null blob means no favicon, so the generic browser icon is shown.
			    	  if (data != null) {
			    		// decodeByteArray returns null for bytes it cannot decode, which leaves
			    		// the image empty.
			    		v.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));  
			    	  } else {
			    		  v.setImageResource(R.drawable.app_web_browser_sm);
			    	  }
			    	  bRet = true;	    	  		    		  
		    	} 
		      }
		      return bRet;
		}
		
		
	}
	
	
    BookmarkBinder mBookmarkBinder = new BookmarkBinder();
    
	public BookmarkCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		// No flags: the adapter is built off the UI thread, where a content observer can't get a Handler.
		super(context, layout, c, from, to, 0);
		setViewBinder(mBookmarkBinder);
	}

	/**
	 * The browser's bookmarks, the titles narrowed to those holding the filter when it is not empty.
	 */
	public BookmarkCursorAdapter(Context context, String filter) {
		this(context, R.layout.bookmark_item, context.getContentResolver().query(BOOKMARKS_URI, PROJECTION,
				TextUtils.isEmpty(filter) ? "bookmark = 1" : "bookmark = 1 AND title LIKE ?",
				TextUtils.isEmpty(filter) ? null : new String[] { "%" + filter + "%" }, null),
				new String[] { "title", "url", "favicon" }, new int[] { R.id.title, R.id.url, R.id.favicon });
	}

	public String getUrl(int position) {
		Cursor c = (Cursor) getItem(position);
		return c.getString(c.getColumnIndexOrThrow("url"));
	}

	public void closeCursor() {
		if (getCursor() != null) {
			getCursor().close();
		}
	}
	
	
	

}
