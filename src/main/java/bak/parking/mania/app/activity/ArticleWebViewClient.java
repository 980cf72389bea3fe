package bak.parking.mania.app.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page events of the article WebView. A finished page shows the share button.
 */
final class ArticleWebViewClient extends WebViewClient
{
    /**
     * Initializes an instance of the ArticleWebViewClient class.
     */
    ArticleWebViewClient(Context context, wiki_ArticleBody wiki_articlebody)
    {
        body = wiki_articlebody;
    }

    public final void onPageFinished(WebView webview, String s)
    {
        body.shareButton.setVisibility(View.VISIBLE);
    }

    final wiki_ArticleBody body;
}
