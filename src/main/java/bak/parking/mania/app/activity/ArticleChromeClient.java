package bak.parking.mania.app.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Progress and title of the article WebView. Progress goes to the window progress, the title to
 * the title view and the share text.
 */
final class ArticleChromeClient extends WebChromeClient
{
    /**
     * Initializes an instance of the ArticleChromeClient class.
     */
    ArticleChromeClient(Context context, wiki_ArticleBody wiki_articlebody)
    {
        body = wiki_articlebody;
    }

    public final void onProgressChanged(WebView webview, int i)
    {
        Activity activity = body.getParent() != null ? body.getParent() : body;
        activity.setProgress(i * 100);
    }

    public final void onReceivedTitle(WebView webview, String s)
    {
        body.titleView.setText(s);
        body.shareText = s;
    }

    final wiki_ArticleBody body;
}
