/*
 * Shows one page in a WebView inside an ActionBarSherlock activity. onCreate sets up the action
 * bar and the WebView settings, then chooses what to load. A non-empty NAVIGATION_PAGE extra is
 * appended to this class's asset prefix and loaded only if it has no ".." part. Without an extra,
 * a saved Bundle restores the WebView's history, and a fresh start loads the URL held in a string
 * resource. The lifecycle methods pass each event to ActivityHooks and pause or resume the WebView
 * and cookie syncing together. The inner clients finish the activity on window close, grant
 * location prompts, clear the refresh spinner after loads and pass http(s) downloads to another
 * app.
 */
package com.ralralin.horrorstory;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

/**
 * Displays a single web page.
 */
public class Custompage338833 extends SherlockActivity {

	/**
	 * Set in onCreate; invokeWebViewMethod and the refresh handler check it for null before use.
	 */
	WebView webView;

	/**
	 * -1 means not yet resolved; onCreate fills it in once, and onStart passes the same id to
	 * updateActionBar on every start.
	 */
	int themeResId = -1;

	private int savedIndex = -1;

	/**
	 * When false, onPageFinished disables the WebView and hides the content layout after each
	 * load.
	 */
	boolean autoLoad = true;

	/**
	 * When true, onCreateOptionsMenu shows the spinner on the refresh item at once, and
	 * onPageFinished leaves the WebView's visibility alone.
	 */
	boolean showProgress = false;

	/**
	 * Read only in onCreate, so changing it afterwards does not touch the WebView settings.
	 */
	boolean geolocationEnabled = false;

	/**
	 * One flag drives four settings in onCreate: zoom controls, zoom support, overview mode and
	 * wide viewport.
	 */
	private boolean zoomEnabled = true;

	/**
	 * Null until onCreateOptionsMenu runs; both progress helpers check for that.
	 */
	private MenuItem refreshItem;

	/**
	 * Static, so every instance shares it; used in onCreate for the action bar icon.
	 */
	private static IconResolver iconResolver = new IconResolver();

	// Returns true if the file URL has no path segment that leads out of its folder.
	private static boolean hasNoParentSegments(String url) {
		Uri uri = Uri.parse(url);
		for (String segment : uri.getPathSegments()) {
			// Segments are also split on backslashes, so a segment such as "..\b.html" yields the
			// part ".." and is rejected too.
			for (String part : segment.split("\\\\")) {
				if ("..".equals(part)) {
					return false;
				}
			}
		}
		// A path with no segments, or with no ".." part in any of them, passes.
		return true;
	}

	// Calls a no-argument WebView method by reflection; does nothing if it is unavailable.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// getMethod finds only public methods; an exception thrown inside the invoked
				// method arrives as InvocationTargetException and is dropped as well.
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	protected final void showRefreshProgress() {
		if(refreshItem != null) {
			// The item shows an indeterminate progress layout in place of its icon until
			// hideRefreshProgress clears it.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	protected final void hideRefreshProgress() {
		if(refreshItem != null) {
			// A null action view returns the item to its normal look.
			refreshItem.setActionView(null);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// ActivityHooks sees the press before the default handling runs.
		ActivityHooks.onActivityBackPressed(this);
		super.onBackPressed();
	}
	
	/**
	 * The layout must be set before findViewById, and the clients and settings are applied before
	 * any loadUrl so the first load already uses them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage338833);
		if (themeResId == -1) {
			themeResId = ActionBarHelper.resolveThemeResId(this);
		}
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			ActionBarHelper.configureActionBar(actionBar, false, iconResolver.resolveIcon(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, themeResId);
		}

		// The instance must exist before onResume and onPause call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Page338833ChromeClient());
		
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new Page338833WebViewClient());
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// For the package com.ralralin.horrorstory this gives
		// "/data/data/com.ralralin.horrorstory/databases/".
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);
		// Plugin state is set only on API levels above 7 (ECLAIR_MR1).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Enable zoom
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);

		// Fit to screen
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		webView.setDownloadListener(new Page338833DownloadListener());
		
		// Starts empty so that a null intent takes the default branch; a missing extra makes
		// getStringExtra return null, which the next check also covers.
		String page = "";
		Intent intent = getIntent();
		if (intent != null) {
			page = intent.getStringExtra("com.ralralin.horrorstory.NAVIGATION_PAGE");
		}
		// With no page given, a saved Bundle restores the back list written by
		// onSaveInstanceState, and a fresh start loads the string resource URL.
		if (page == null || page.equals("")) {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(this.getString(R.string.Custompage338833_webview_content));
			}
		} else {
			page = "file:///android_asset/Custompage338833" + page;
			// A page such as "/../x.html" fails the check and falls back to the default URL.
			if (hasNoParentSegments(page)) {
				webView.loadUrl(page);
			} else {
				webView.loadUrl(this.getString(R.string.Custompage338833_webview_content));
			}
		}
		ActivityHooks.attachContentLayout(this, (LinearLayout) findViewById(R.id.contentLayout), LayoutMode.NONE);
		SessionHelper.init(this);
	}
	
	/** {@inheritDoc} */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		// Only id 0 is built here; other ids go to the framework, which returns null for ids it
		// does not know.
		switch (id) {
		case 0:
			dialog = DialogFactory.create(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		// The shared items are inflated into the same menu after the WebView menu.
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.inflateSharedMenu(menuInflater, menu);
		// Stays null if neither inflated menu has a refresh item.
		refreshItem = menu.findItem(R.id.refresh);
		if(showProgress) {
			showRefreshProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		ActivityHooks.onActivityDestroy(this);
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; only when there is none does the key reach the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh is reported as handled even when webView is null.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			if(webView != null) {
				webView.reload();
			}
			break;
		default:
			// ActionBarHelper gets the first try; the superclass sees the item only if that
			// returns false.
			result = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		// Hooks run before super here, while onResume calls them last, after super.
		ActivityHooks.onActivityPause(this);
		super.onPause();
		invokeWebViewMethod("onPause");
		// Cookie syncing stays stopped until onResume starts it again.
		CookieSyncManager.getInstance().stopSync();
	} 

	/** {@inheritDoc} */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityHooks.onActivityResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView's history goes into the same Bundle that onCreate reads back through
		// restoreState.
		webView.saveState(outState);
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onActivityStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeResId);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();
		ActivityHooks.onActivityStop(this);
	}

	private class Page338833ChromeClient extends WebChromeClient {
		@Override
		public void onCloseWindow(WebView window) {
			// When the WebView asks to close its window, the whole activity finishes.
			finish();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Every asking origin is granted location without a prompt; the final false means the
			// grant is not kept.
			callback.invoke(origin, true, false);
		}
	}

	private class Page338833WebViewClient extends WebViewClient {
		// Runs after every load, reloads included.
		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the spinner that onCreateOptionsMenu puts on the refresh item when
			// showProgress is true.
			hideRefreshProgress();
			if (!autoLoad) {
				view.setEnabled(false);
				findViewById(R.id.contentLayout).setVisibility(View.GONE);
			} else if (!showProgress) {
				// Visibility is forced on only when autoLoad is true and showProgress is false.
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private class Page338833DownloadListener implements DownloadListener {
		// Only http and https downloads go to an external viewer; any other URL is dropped.
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
				// The URL goes to whatever app handles ACTION_VIEW for it; nothing is saved by
				// this activity.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}
	}
}
