/*
 * Presents a single bundled web page in an activity with an action bar, driving an embedded
 * WebView through the activity lifecycle. onCreate prepares the action bar and WebView settings
 * and then loads, in order of preference, an asset path from the intent, the WebView state kept
 * across recreation, or a URL from a string resource. The pause and resume callbacks forward to
 * the WebView and the global cookie sync manager, and ActivityHooks hears of each lifecycle step.
 * A refresh menu item reloads the page, and the spinner is cleared when loading ends. Back goes
 * through page history before it closes the activity.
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
import java.util.Arrays;

public class Custompage338824 extends SherlockActivity {

	WebView webView;
	
	/**
	 * The sentinel -1 asks onCreate to look up a style from the theme; onStart then uses the same
	 * value.
	 */
	int actionBarStyle = -1;
	
	private int initialIndex = -1;
	
	boolean enabled = true;
	/**
	 * True puts a spinner on the refresh item at menu creation and stops onPageFinished from
	 * setting the WebView visible.
	 */
	boolean showProgress = false;
	boolean geolocationEnabled = false;
	/**
	 * Controls zoom controls, zoom support, overview mode and wide viewport at once.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * Static, hence one resolver for every instance.
	 */
	private static IconResolver resourceLookup = new IconResolver();
	
	// Calls a no-argument WebView method by reflection, ignoring any failure
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// Reflection keeps the call optional: when WebView has no such method,
				// NoSuchMethodException is caught and the step is skipped.
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
				
			} catch (IllegalAccessException e) {
				
			} catch (InvocationTargetException e) {
				
			}
		}
	}
	
	/**
	 * Stays null until the options menu is created, so progress calls before that change nothing.
	 */
	private MenuItem refreshItem;
	
	protected final void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	protected final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		ActivityHooks.onActivityBackPressed(this);
		
		super.onBackPressed();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage338824);

		if (this.actionBarStyle == -1) {
			this.actionBarStyle = ActionBarHelper.resolveThemeResId(this);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			ActionBarHelper.configureActionBar(actionBar, false, resourceLookup.resolveIcon(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, this.actionBarStyle);
		}
		
		// Required before getInstance() is called in onResume and onPause, which would otherwise
		// throw IllegalStateException.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Custompage338824ChromeClient());
		
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		
		webView.setWebViewClient(new Custompage338824WebViewClient());
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Resolves to /data/data/com.ralralin.horrorstory/databases/ here.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		// Guarded because setPluginState exists only from API 8, one above ECLAIR_MR1.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		webView.setDownloadListener(new Custompage338824DownloadListener());
		
		String page = "";
		
		Intent intent = this.getIntent();
		if (intent != null) {
			// The extra may be missing, leaving page null.
			page = intent.getStringExtra("com.ralralin.horrorstory.NAVIGATION_PAGE");
		}
		
		// A ".." segment, plain, encoded or after a backslash, would lead out of the asset folder;
		// such an extra is ignored.
		if (page != null && !page.equals("")
				&& !Arrays.asList(Uri.decode(page).split("[/\\\\]")).contains("..")) {
			page = "file:///android_asset/Custompage338824" + page;
			webView.loadUrl(page);
		} else {
			// Without a valid extra, saved history comes back on recreation and a fresh start
			// loads the resource URL; a valid extra is loaded regardless of saved state.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Custompage338824_webview_content));
			}
		}

		ActivityHooks.attachContentLayout(this, (LinearLayout) findViewById(R.id.contentLayout), LayoutMode.NONE);

		SessionHelper.init(this);
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
		// DialogFactory supplies id 0; anything else is left to the superclass, which gives null
		// by default.
		switch (id) {
		case 0:
			dialog = DialogFactory.create(this);
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
    	MenuInflater menuInflater = getSupportMenuInflater();
    	menuInflater.inflate(R.menu.webview_options_menu, menu);
    	ActionBarHelper.inflateSharedMenu(menuInflater, menu);
    	
    	refreshItem = menu.findItem(R.id.refresh);
        
    	// Covers a load begun before the menu existed; the next finished page hides the spinner.
    	if (showProgress) {
    		showRefreshProgress();
    	}
    	
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		
		ActivityHooks.onActivityDestroy(this);
		
		super.onDestroy();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed to go one page back whenever the WebView has history; otherwise the
		// superclass decides.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;
		
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				// The spinner is not turned on here, yet onPageFinished still hides it after the
				// reload.
				webView.reload();	
			}
			break;
			
		default:
			// False comes back only when both ActionBarHelper and the superclass decline the item.
			if (!ActionBarHelper.handleMenuItem(this, item)) {
				if (!super.onOptionsItemSelected(item)) {
					r = false;
				}
			}
		}

		return r;

	}
	
	@Override
	protected void onPause(){

		// Hooks learn of the pause before the WebView and cookie sync stop; onResume notifies them
		// last.
		ActivityHooks.onActivityPause(this);
		
		super.onPause();
		
		invokeWebViewMethod("onPause");
		
		CookieSyncManager.getInstance().stopSync();
		
	}
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume(){
		
		super.onResume();
		
		invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
		
		ActivityHooks.onActivityResume(this);
	}
	
	/**
	 * Save the state of the webview
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Stores the back/forward list read by restoreState in onCreate when no extra is present.
		webView.saveState(state);
	}
	
	@Override
	protected void onStart() {

		super.onStart();
		
		ActivityHooks.onActivityStart(this);
		
		// Re-applies the style resolved in onCreate whenever the activity starts.
		ActionBarHelper.updateActionBar(getSupportActionBar(), actionBarStyle);
		
	}

	@Override
	protected void onStop() {
		
		super.onStop();

		ActivityHooks.onActivityStop(this);
	}

	private class Custompage338824ChromeClient extends WebChromeClient {
		@Override
		public void onCloseWindow(WebView window) {
			// Finishes the activity when the page calls window.close().
			finish();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants location to the origin for this request alone; retain is false, so nothing is
			// stored.
			callback.invoke(origin, true, false);
		}
	}

	private class Custompage338824WebViewClient extends WebViewClient {
		// Runs after every load, reloads included.
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs first, so the spinner is cleared in every case.
			hideRefreshProgress();
			if (!enabled) {
				view.setEnabled(false);
				findViewById(R.id.contentLayout).setVisibility(View.GONE);
			} else if (!showProgress) {
				// Skipped when showProgress is true, leaving visibility unchanged.
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private class Custompage338824DownloadListener implements DownloadListener {
		// Only http and https downloads go to an external viewer; any other URL is dropped.
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}
	}
}
