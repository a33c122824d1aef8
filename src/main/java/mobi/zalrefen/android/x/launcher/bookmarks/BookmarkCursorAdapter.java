package mobi.zalrefen.android.x.launcher.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import mobi.zalrefen.android.x.launcher.R;

public class BookmarkCursorAdapter extends SimpleCursorAdapter {
	
	
	/**
	 * Binds text columns as strings and the favicon blob in column 6 as a decoded bitmap.
	 */
	class BookmarkBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(android.view.View view, Cursor cursor,
				int columnIndex) {
		      boolean bRet = false;

		      // This is an exact class match, so subclasses of TextView or ImageView return false
		      // and fall back to default binding.
		      if(view.getClass() == android.widget.TextView.class) {
		    	  TextView tv = (TextView)view;
		    	  tv.setText(cursor.getString(columnIndex));
		    	  bRet = true;
		      } else
		      if (view.getClass() == android.widget.ImageView.class) {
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
		super(context, layout, c, from, to);
	}
	
	
	

}
