/*
 * Base web screen whose onCreate enables JavaScript, keeps navigation inside the view, takes the
 * tab's "hardCodedData" extra or else wikiApplication.getGlobalQuery(), and loads pageUrl of that
 * text. Subclasses override only pageUrl to turn the text into a search address; this class loads
 * it unchanged as the URL.
 */
package bak.parking.mania.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bak.parking.mania.app.wikiApplication;

import res.R;

/**
 * Shows a web page for the tab's "hardCodedData", else for the current article.
 */
public class wiki_WebPage extends _wiki_BonfireActivity
{
    WebView webView;

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.web_page);
        webView = (WebView)findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load in this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        String s = getIntent().getStringExtra("hardCodedData");
        if(s == null)
        {
            s = wikiApplication.getGlobalQuery();
        }
        webView.loadUrl(pageUrl(s));
    }

    String pageUrl(String data)
    {
        return data;
    }
}
