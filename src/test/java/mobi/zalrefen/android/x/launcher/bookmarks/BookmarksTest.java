/*
 * Checks the bookmarks list against rows written straight into the browser bookmarks provider.
 * setUp makes async tasks run inline, and open() sets the activity up and drains the main looper,
 * so loading has finished when a test looks. insert writes one row through the provider's
 * bookmarks URI. The tests then check which rows are listed, how favicons and the filter behave,
 * what a tap starts, and that pausing releases the cursor while resuming reloads it.
 */
package mobi.zalrefen.android.x.launcher.bookmarks;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.browser.BookmarksProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;

import mobi.zalrefen.android.x.launcher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    static ActivityController<BookmarksBrowserActivity> open() {
        ActivityController<BookmarksBrowserActivity> controller =
                Robolectric.buildActivity(BookmarksBrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * bookmark 1 marks a listed bookmark and 0 a history-only row. A null favicon stores no image,
     * and the list then shows a default icon instead.
     */
    static void insert(BookmarksProvider provider, String title, String url, int bookmark, byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("bookmark", bookmark);
        values.put("favicon", favicon);
        provider.insert(Uri.parse("content://browser/bookmarks"), values);
    }

    @Test
    public void listsBookmarksWithFaviconsAndATapOpensTheUrl() {
        // The activity reads from this registration. Without it the list stays empty, as the
        // second test shows.
        BookmarksProvider provider = Robolectric.setupContentProvider(BookmarksProvider.class, "browser");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An empty 16 by 16 bitmap compressed to PNG gives real favicon bytes whose decoded width
        // can be checked.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        insert(provider, "Example", "http://example.com/", 1, png.toByteArray());
        insert(provider, "History only", "http://example.org/visited", 0, null);
        insert(provider, "News", "http://example.net/news", 1, null);

        ActivityController<BookmarksBrowserActivity> controller = open();
        BookmarksBrowserActivity activity = controller.get();
        ListView list = activity.getListView();
        // Three rows go in but two entries come out, because the row with bookmark 0 is left out.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Example", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("http://example.com/", ((TextView) first.findViewById(R.id.url)).getText().toString());
        ImageView favicon = (ImageView) first.findViewById(R.id.favicon);
        assertTrue(favicon.getDrawable() instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) favicon.getDrawable()).getBitmap().getWidth());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("News", ((TextView) second.findViewById(R.id.title)).getText().toString());
        // The News row has no favicon, so its image is created from the app_web_browser_sm
        // drawable.
        assertEquals(R.drawable.app_web_browser_sm,
                shadowOf(((ImageView) second.findViewById(R.id.favicon)).getDrawable()).getCreatedFromResId());

        // A filter narrows the titles, taken as a parameter and not as SQL.
        assertEquals(1, new BookmarkCursorAdapter(activity, "New").getCount());
        // The quotes stay part of the filter text, which no title contains, so nothing matches.
        assertEquals(0, new BookmarkCursorAdapter(activity, "x' OR '1'='1").getCount());

        // Position 1 is the News row, and the tap starts a view intent for its URL.
        list.performItemClick(second, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.net/news", view.getDataString());

        // Kept before pause, since pause drops the activity's reference and this cursor must be
        // found closed afterwards.
        BookmarkCursorAdapter adapter = activity.mBookmarkAdapter;
        controller.pause();
        assertTrue(adapter.getCursor().isClosed());
        assertNull(activity.mBookmarkAdapter);
        // resume builds a new adapter, and idling lets it finish loading so the same two bookmarks
        // show again.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.mBookmarkAdapter);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void withoutTheProviderTheListStaysEmpty() {
        // No provider is set up here, so the list is empty and the switcher's current view is the
        // list itself.
        BookmarksBrowserActivity activity = open().get();
        assertEquals(0, activity.getListView().getAdapter().getCount());
        assertEquals(android.R.id.list, activity.mListSwitcher.getCurrentView().getId());
    }
}
