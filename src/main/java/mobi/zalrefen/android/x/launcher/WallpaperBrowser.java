/*
 * Sends the user to the wallpaper site whose address is stored in string resources: onCreate hands
 * that address to whatever activity handles a VIEW intent, then finishes at once. setup builds an
 * in-app page for the same address, with a WebView, a progress bar, refresh and close buttons, and
 * links that stay inside the view. The options menu, the back key, the click handler and the web
 * client all act on mWebview, which only setup assigns.
 */
package mobi.zalrefen.android.x.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WallpaperBrowser extends Activity implements View.OnClickListener {

    /**
     * Found in the layout by setup and driven by the menu, back key and refresh button.
     */
    WebView mWebview;
    /**
     * Item id of the clear-cache entry, matched again in onOptionsItemSelected.
     */
    static final int MENU_CLEAR_CACHE = 0;
    
    
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(R.string.wallpaper_site_address)));
        startActivity(newIntent);
        // Finishing right after the launch keeps this activity off the back stack, so back returns
        // to the screen that opened it.
        finish();
    }

    private void setup() {
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setProgressBarVisibility(true);
        setContentView(R.layout.wallpaper_browser);

        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WallpaperWebViewClient());

        mWebview.setWebChromeClient(new WebChromeClient() {
            // The WebView reports 0 to 100 while the window bar runs 0 to 10000, so 45 percent
            // becomes 4500.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different
                // scales.
                // The progress meter will automatically disappear when we reach
                // 100%
                WallpaperBrowser.this.getWindow().setFeatureInt(
                        Window.FEATURE_PROGRESS, progress * 100);
            }
        });

        // Loads the same address that onCreate opens through the intent.
        mWebview.loadUrl(getString(R.string.wallpaper_site_address));
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_set).setOnClickListener(this);

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // A single entry, which can also be chosen by pressing C while the menu is open.
        menu.add(Menu.NONE, MENU_CLEAR_CACHE, Menu.NONE, 
                R.string.menu_clear_cache
                ).setIcon(android.R.drawable.ic_menu_close_clear_cancel
               ).setAlphabeticShortcut('C');
                
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {

          case MENU_CLEAR_CACHE: {
              // Passing true clears cached files on disk as well as in memory.
              mWebview.clearCache(true);
              return true;
          }
      }
      return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the page history; only when there is no page to return to does it fall
        // through to the default, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_refresh:
            if (mWebview != null) {
                mWebview.reload();
            }
            break;
        case R.id.btn_close:
            finish();
            break;
        }

    }

    private class WallpaperWebViewClient extends WebViewClient {
        /**
         * Loading the URL here and returning true keeps link clicks inside this WebView instead of
         * passing them to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {

            // Shows the WebView's error text briefly and leaves the page as it is.
            Toast.makeText(WallpaperBrowser.this, "Oh no! " + description,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
