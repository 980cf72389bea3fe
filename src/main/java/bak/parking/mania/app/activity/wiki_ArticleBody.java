/*
 * Shows one article in a WebView, usually as a tab inside wiki_ArticleTabs. onCreate configures
 * the WebView and takes articleUrl from the intent extras or the saved state, and in a fresh start
 * it sets the shared needsReload flag. onResume then builds a Wikimobile_GetArticle query from the
 * global search term and loads it from the server. The refresh menu item sets the same flag and
 * calls onResume again. onSaveInstanceState stores the WebView state and articleUrl under the same
 * key that onCreate reads back.
 */
package bak.parking.mania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bak.parking.mania.app.constants.ChatConstants;
import bak.parking.mania.app.util.TabHelper;
import bak.parking.mania.app.wikiApplication;

import java.net.URLEncoder;

public class wiki_ArticleBody extends _wiki_BonfireActivity implements View.OnClickListener, View.OnKeyListener
{
	/**
	 * Holds the "hardCodedData" extra for this tab, and is passed to
	 * wikiApplication.applyHardCodedData before each reload; it stays null when no extra was
	 * given.
	 */
	public String articleUrl = null;

    /**
     * Initializes an instance of the wiki_ArticleBody class.
     */
    public wiki_ArticleBody()
    {
        // Starts empty, so until something sets a longer text, sharing sends a null body.
        shareText = "";
    }
	
	@Override
	final View[] getButtonViews() {
        return new View[] {
        		shareButton
        };
    }
	
	@Override
	final boolean showsBackButton() {
        return true;
    }
	
	@Override
	public final int getActivityId() {
		return ChatConstants.ACTIVITY_ARTICLE_BODY;
    }
	
	@Override
	final boolean hidesTitle() {
        return false;
    }
	
	@Override
	final String getTitleText() {
        if ((wikiApplication.isCustomApp)) {
            return getString(res.R.string.app_name);
        }
        return  wikiApplication.getGlobalQuery();
    }
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        if (intent != null)
        {
            intent.getExtras();
        }
    }
	
	
	public void onClick(View view) {
        if (view == shareButton) {
            // Any text under six characters is replaced by null. For example, the initial "" and
            // "hello" both share only the subject.
            wikiApplication.shareHelper.share(this, wikiApplication.shareSubject, shareText.length() < 6 ? null : shareText);
        }
    }
	
	
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(res.R.layout.article_body);
        rootLayout = (RelativeLayout)findViewById(res.R.id.article_root);
        titleView = (TextView)findViewById(res.R.id.article_title);
        shareButton = (Button)findViewById(res.R.id.share_button);
        webView = (WebView)findViewById(res.R.id.article_web_view);
        shareButton.setOnClickListener(this);
        // The button stays hidden but keeps its space in the layout.
        shareButton.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
        // Built-in zoom controls are enabled only on SDK 10 and below, and onDestroy turns them
        // off again under the same condition.
        if(wikiApplication.sdkVersion <= 10)
        {
            webView.getSettings().setBuiltInZoomControls(true);
        }
        webView.setWebViewClient(new ArticleWebViewClient(this, this));
        webView.setWebChromeClient(new ArticleChromeClient(this, this));

        // The scale is chosen from both screen dimensions. 480x320 gives 100, 720x1280 gives 180,
        // and a mixed size such as 480x800 falls through to 150.
        if ((wikiApplication.screenWidth <= 480) && (wikiApplication.screenHeight <= 480))
        {
            webView.setInitialScale(100);
        }
        else if ((wikiApplication.screenWidth >= 720) && (wikiApplication.screenHeight >= 720))
        {
            webView.setInitialScale(180);
        }
        else
        {
            webView.setInitialScale(150);
        }
        // A fresh start forces a reload in onResume. A recreated activity instead restores its
        // WebView history and articleUrl from the saved bundle.
        if(bundle == null)
        {
            Bundle extras = getIntent().getExtras();
            wikiApplication.needsReload = true;
            if(extras != null)
            {
            articleUrl = extras.getString("hardCodedData");
        }
        } else
        {
            webView.restoreState(bundle);
            articleUrl = bundle.getString("hardCodedData");
        }
    }
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(res.R.menu.article, menu);
        return true;
    }
	
	
	/**
	 * The clients are detached before destroy so the WebView holds no references to this activity
	 * while it is torn down.
	 */
	protected void onDestroy() {
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        if(wikiApplication.sdkVersion <= 10)
        {
            webView.getSettings().setBuiltInZoomControls(false);
        }
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
	
	
	public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        return false;
    }
	
	
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // Back first steps through the WebView history and only leaves
        // the activity when there is no history left.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyevent);
    }
	
	
	public boolean onOptionsItemSelected(MenuItem menuitem) {
        if(menuitem.getItemId() == res.R.id.menu_refresh)
        {
            // Sets the flag first because onResume reloads only when needsReload is true.
            wikiApplication.needsReload = true;
            onResume();
        } else
        {
            wikiApplication.handleMenuItem(this, menuitem);
        }
        return super.onOptionsItemSelected(menuitem);
    }
	
	
	protected void onResume() {
        super.onResume();

        if(wikiApplication.needsReload)
        {
            if (articleUrl != null)
            {
                wikiApplication.applyHardCodedData(this, articleUrl);
            }

            String query;
            // With no global query there is nothing to load, so the error is tracked and the
            // activity closes.
            if(wikiApplication.getGlobalQuery() == null)
            {
                wikiApplication.tracker.trackEvent("Error", "wiki_ArticleBody.onResume - null wikiApplication.getGlobalQuery", Integer.toString(wikiApplication.sdkVersion), 0);
                finish();
            } else
            {
            // The localized "random article" title is matched exactly. It switches the request
            // from a title lookup to a random one.
            if(!wikiApplication.getGlobalQuery().equals(getString(res.R.string.random_article)))
            {
                query = "Command=Wikimobile_GetArticle" + "&ot=1&q=1";
                query += "&ti=" + URLEncoder.encode(wikiApplication.getGlobalQuery());
            } else
            {
                query = "Command=Wikimobile_GetArticle" + "&ot=1&q=1";
                query += "&random=1";
                // Appends the current milliseconds modulo 10000 (0 to 9999), which varies the URL
                // between random requests.
                query += "&cachebuster=" + System.currentTimeMillis() % 10000L;
            }
            // The query passes through TabHelper.prepareQuery before it is appended to the server
            // URL.
            query = TabHelper.prepareQuery(query);
            webView.loadUrl(wikiApplication.serverUrl + query);
            }
        }
    }

    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // The WebView state goes into the same bundle that onCreate hands to restoreState.
        webView.saveState(bundle);
        bundle.putString("hardCodedData", articleUrl);
    }
	
	
	TextView titleView;
	RelativeLayout rootLayout;
	Button shareButton;
	WebView webView;
	String shareText;
	
}
