/*
 * Shows the support web page from resources in a WebView with JavaScript enabled, along with close
 * and refresh buttons. Links whose URL contains the support address load inside the view, and any
 * other link goes to an external viewing activity. The page is reloaded on every resume, and Back
 * walks the WebView history before leaving the activity.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.zalrefen.android.x.launcher.R;

public class SupportActivity extends Activity implements View.OnClickListener {

	WebView mWebview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.support);

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);

        mWebview = (WebView)findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new SupportWebViewClient());
        mWebview.loadUrl(getString(R.string.support_web_address));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the screen, including right after onCreate, so the first load is
		// followed at once by a reload.
		mWebview.reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through pages seen inside the view first; with no history left it falls
		// through to the default, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

	// Keeps support pages inside the WebView and sends all other links to an external viewer
	private class SupportWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching is a substring test, so any URL that contains the support address counts as
            // a support page.
            if (!url.contains(getString(R.string.support_web_address))) {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            } else {
                view.loadUrl(url);
            }
            // Returning true tells the WebView the client has handled every URL itself, either
            // loading it here or passing it on.
            return true;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh: if(mWebview != null) {
			mWebview.reload();
		} break;
        case R.id.btn_close: finish(); break;
		}
	}
}
