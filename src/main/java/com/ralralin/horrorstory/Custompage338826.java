/*
 * Shows one web page in an ActionBarSherlock activity. onCreate sets up the action bar, configures
 * the WebView's clients and settings, and then loads one of three things: an asset page named by
 * the NAVIGATION_PAGE extra, the WebView state saved in the bundle, or a URL from a string
 * resource. The flags enabled, showProgress, geolocationEnabled and zoomEnabled are read by
 * onCreate, by the menu setup and by the page-finished callback. refreshItem exists only after the
 * options menu is built, so every use of it is null-checked. Lifecycle callbacks notify
 * ActivityHooks, and they pause and resume the WebView and cookie syncing together.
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
import android.webkit.GeolocationPermissions.Callback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

/**
 * themeResId starts at -1 to mean "not resolved yet"; onCreate fills it in and onStart passes the
 * same id to updateActionBar.
 */
public class Custompage338826 extends SherlockActivity { int themeResId = -1;
  private int pendingIndex = -1;
  /**
   * Bound in onCreate; onKeyDown and onSaveInstanceState use it without a null check, so they
   * depend on onCreate having run first.
   */
  WebView webView;

    /**
     * When false, each finished page load disables the WebView and hides contentLayout instead of
     * making the page visible.
     */
    boolean enabled = true;
    /**
     * When true, onCreateOptionsMenu puts the spinner on the refresh item, and onPageFinished
     * leaves the WebView's visibility as it is.
     */
    boolean showProgress = false;
    boolean geolocationEnabled = false;
    /**
     * A single switch for four settings: built-in zoom controls, zoom support, overview mode and
     * wide viewport.
     */
    private boolean zoomEnabled = true;
    /**
     * Null until onCreateOptionsMenu runs, and a page can finish loading before the menu exists,
     * so the callers check it first.
     */
    private MenuItem refreshItem;
    private static IconResolver iconResolver = new IconResolver();

    /**{@inheritDoc}*/
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.custompage338826);

    // -1 marks the theme as not yet read, so the id is fetched only once per instance.
    if (themeResId == -1) themeResId = ActionBarHelper.resolveThemeResId(this);
    final ActionBar bar = getSupportActionBar();
    if (bar != null) {
      ActionBarHelper.configureActionBar(bar, false,
          iconResolver.resolveIcon(this, "list"));
      ActionBarHelper.applyTheme(this, bar, themeResId);
    }

    
    // createInstance must run before the CookieSyncManager.getInstance calls in onResume and
    // onPause.
    CookieSyncManager.createInstance(this);
    webView = (WebView) findViewById(R.id.webView1);
    webView.setWebChromeClient(new WebChromeClient(){
		@Override
	    public void onCloseWindow(WebView window) {
	        finish();
	    }
		public void onProgressChanged(WebView view, int progress) {

		}
		public void onReceivedTitle(WebView view, String title) {

		}
		// The geolocation request is answered at once: invoke(origin, true, false) allows it for
		// this origin without retaining the decision.
		public void onGeolocationPermissionsShowPrompt(String origin, Callback callback) {
			callback.invoke(origin, true, false);
		}
	});
	if (geolocationEnabled) {
		webView.getSettings().setGeolocationEnabled(true);
	}
	
	// Declared final so that the anonymous WebViewClient below can capture it and hide it when
	// enabled is false.
	final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
	webView.setWebViewClient(new WebViewClient(){
		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

		}
		// Returning false makes the WebView load every link itself rather than passing it to
		// another app.
		public boolean shouldOverrideUrlLoading(WebView webView, String url){
			return false;
		}

	    public void onPageFinished(WebView webView, String url) {
	        if (refreshItem != null) {
	        	hideRefreshProgress();
	        }
	        if (!enabled) {
	        	webView.setEnabled(false);
	        	contentLayout.setVisibility(View.GONE);
	        } else if (!showProgress) {
	        	webView.setVisibility(View.VISIBLE);
	        }
	    }
	});
	
	webView.getSettings().setJavaScriptEnabled(true);
	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	webView.getSettings().setLightTouchEnabled(true);
	webView.getSettings().setDatabaseEnabled(true);
	// The database path is built from the package name, for example "/data/data/" +
	// getPackageName() + "/databases/".
	webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
	webView.getSettings().setDomStorageEnabled(true);
	// setPluginState is called only on API levels above ECLAIR_MR1 (7).
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	}
	webView.getSettings().setBuiltInZoomControls(zoomEnabled);
	webView.getSettings().setSupportZoom(zoomEnabled);
	webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
	webView.getSettings().setUseWideViewPort(zoomEnabled);
	
	webView.setDownloadListener(new DownloadListener() {
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype,
                long contentLength) {
            // Only http and https downloads are passed to an ACTION_VIEW intent; any other scheme,
            // or a null url, is ignored.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    });

	final Intent intent = getIntent();
    // getStringExtra returns null when the extra is absent, so the test below checks for both null
    // and "".
    String data = "";
    if (intent != null) {
    	data = intent.getStringExtra("com.ralralin.horrorstory.NAVIGATION_PAGE");
    }
    if (data != null && !data.equals("") && isAssetPath("file:///android_asset/Custompage338826" + data)) {
    	webView.loadUrl("file:///android_asset/Custompage338826" + data);
   	} else {
	    // A saved history is restored only when no valid extra was given; a fresh start loads the
	    // URL held in the string resource.
	    if (savedInstanceState != null)
	    	webView.restoreState(savedInstanceState);
	    else {
  webView.loadUrl(getString(R.string.Custompage338826_webview_content));
	    }
    }
    
    ActivityHooks.attachContentLayout(this, (LinearLayout) findViewById(R.id.contentLayout), LayoutMode.NONE);
      SessionHelper.init(this);
  }

    /**{@inheritDoc}*/
  @Override
  public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.webview_options_menu, menu);
    // refreshItem is looked up after both menus are inflated; if findItem returns null, the
    // progress helpers do nothing.
    ActionBarHelper.inflateSharedMenu(inflater, menu); refreshItem = menu.findItem(R.id.refresh);
    if (showProgress) {
		showRefreshProgress();
	}
    return super.onCreateOptionsMenu(menu);
  }

    /**{@inheritDoc}*/
  @Override
  public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    boolean r = false;
    switch (item.getItemId()) {
      // Refresh is handled here. Any other id goes to ActionBarHelper first and reaches the
      // superclass only when the helper returns false.
      case R.id.refresh: {
    	if (webView != null) {
    		webView.reload();
    	}
        r = true;
        break;
      }
      default: {
        r = ActionBarHelper.handleMenuItem(this, item);
        if (!r) r = super.onOptionsItemSelected(item);
      }
    }
    return r;
  }

    /**{@inheritDoc}*/
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
    // Dialog id 0 is built by DialogFactory; all other ids go to the superclass.
    case 0: {
        dialog = DialogFactory.create(this);
      break;
    }
    default: dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

    /**{@inheritDoc}*/
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
  }

    /**{@inheritDoc}*/
  @Override
  protected void onStart() {
    super.onStart();
      ActivityHooks.onActivityStart(this);
    ActionBarHelper.updateActionBar(getSupportActionBar(), themeResId);
  }

    /**{@inheritDoc}*/
  @Override
  protected void onStop() {
    super.onStop();
      ActivityHooks.onActivityStop(this);
  }

    @Override
  protected void onResume() {
	  super.onResume();
	  // Runs after super.onResume, and cookie sync restarts alongside; onPause stops both again.
	  invokeWebViewMethod("onResume");
	  CookieSyncManager.getInstance().startSync();
	  ActivityHooks.onActivityResume(this);
  }
    
  @Override
public void onBackPressed() {ActivityHooks.onActivityBackPressed(this);
	  super.onBackPressed();
}
  @Override
  protected void onPause() {ActivityHooks.onActivityPause(this);
	  super.onPause();
	  invokeWebViewMethod("onPause");
	  CookieSyncManager.getInstance().stopSync();
  }
  
  @Override
  protected void onDestroy() {ActivityHooks.onActivityDestroy(this);
	super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // The back key first steps back through the WebView history; only when there is none does
	     // normal back handling, including onBackPressed and its hook, take place.
	     if ( keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() ) {
	         webView.goBack();
	         return true;
	     } else {
	         return super.onKeyDown( keyCode, event );
	     }
	 }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  // Stores the WebView history in the same bundle that onCreate restores from when no
	  // navigation extra is present.
	  webView.saveState(outState);
  }
 
  private static boolean isAssetPath(String url) {
	for (String segment : Uri.parse(url).getPathSegments()) {
		for (String part : segment.split("[/\\\\]")) {
			if (part.equals("..")) {
				return false;
			}
		}
	}
	return true;
  }

  /**
   * Calls WebView's public no-argument method of this name through reflection. If the running
   * platform lacks it, getMethod throws NoSuchMethodException and the call is skipped.
   */
  private void invokeWebViewMethod(String methodName) {
	if (webView != null) {
		try {
			WebView.class.getMethod(methodName).invoke(webView);
		} catch (NoSuchMethodException noMethodException) {
			// Safely ignore the exception
		} catch (IllegalAccessException illegalAccessException) {
			// Safely ignore the exception
		} catch (InvocationTargetException invocationTargetException) {
			// Safely ignore the exception
		}
	}
}
  
    protected final void showRefreshProgress() {
        if (refreshItem != null) {
            // Swaps the refresh icon for an indeterminate progress layout; hideRefreshProgress
            // clears it again when a page finishes.
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }
}
