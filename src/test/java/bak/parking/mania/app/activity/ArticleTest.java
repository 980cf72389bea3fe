/*
 * Checks the article tabs. The random-article button opens five fixed tabs, the first of which
 * loads a random page. A custom app builds its tabs from TabConfig entries and finishes when it
 * has none. The article body loads the current title from the test server and offers sharing once
 * the page and its title are known. Helpers assert a tab's label and target activity and build
 * article-body screens.
 */
package bak.parking.mania.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.model.TabConfig;
import bak.parking.mania.app.wikiApplication;
import res.R;

public class ArticleTest extends ServerTestBase {
	/**
	 * Fails unless the tab with this tag has the given label and opens cls. It returns the content
	 * intent so the caller can check its extras.
	 */
	static Intent tab(TabHost host, String tag, String label, Class cls) {
		TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tag);
		assertEquals(label, shadowOf(spec).getIndicatorLabel());
		Intent i = shadowOf(spec).getContentAsIntent();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static wiki_ArticleBody body(Intent i) {
		return Robolectric.buildActivity(wiki_ArticleBody.class, i).setup().get();
	}

	static WebView web(wiki_ArticleBody b) {
		return (WebView) b.findViewById(R.id.article_web_view);
	}

	@Test
	public void randomArticleOpensTheFiveTabsAndLoadsARandomPage() throws Exception {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		await();
		menu.findViewById(R.id.random_button).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		TabHost host = Robolectric.buildActivity(wiki_ArticleTabs.class, started).setup().get().getTabHost();
		Intent article = tab(host, "tab0", "Article", wiki_ArticleBody.class);
		tab(host, "tab1", "Images", wiki_GoogleImages.class);
		tab(host, "tab2", "Videos", wiki_YouTubeVideos.class);
		tab(host, "tab3", "News", wiki_News.class);
		tab(host, "tab4", "Tweets", wiki_TwitterTweets.class);
		String url = shadowOf(web(body(article))).getLastLoadedUrl();
		// Dots in the server address are escaped so they match only a dot. The cachebuster must
		// have one to four digits, for example 42 or 9999.
		assertTrue(url, url.matches(wikiApplication.serverUrl.replace(".", "\\.")
				+ "\\?Command=Wikimobile_GetArticle&ot=1&q=1&random=1&cachebuster=\\d{1,4}"));
	}

	@Test
	public void customAppTabsFollowTheirConfigs() {
		wikiApplication.isCustomApp = true;
		// As asserted below, the second config yields no tab, so the later configs move down one
		// tag. The third has an empty title and gets the default label "Images". Five configs
		// therefore give only tab0 to tab3.
		wikiApplication.tabConfigs = new TabConfig[] { new TabConfig(0, "Read", "Parking"),
				new TabConfig(5, "None", "x"), new TabConfig(2, "", "Bicycle"),
				new TabConfig(6, "Talk", "cars"), new TabConfig(7, "Site", "http://site.example/") };
		TabHost host = Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get().getTabHost();
		assertEquals("Parking", tab(host, "tab0", "Read", wiki_ArticleBody.class).getStringExtra("hardCodedData"));
		assertEquals("Bicycle", tab(host, "tab1", "Images", wiki_GoogleImages.class).getStringExtra("hardCodedData"));
		assertEquals("cars", tab(host, "tab2", "Talk", wiki_Chat.class).getStringExtra("hardCodedData"));
		assertEquals("http://site.example/", tab(host, "tab3", "Site", wiki_WebPage.class).getStringExtra("hardCodedData"));
		assertNull(shadowOf(host).getSpecByTag("tab4"));

		// Without configs a custom app finishes at once.
		wikiApplication.tabConfigs = null;
		assertTrue(Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get().isFinishing());
	}

	@Test
	public void bodyLoadsTheArticleAndSharesItsTitle() throws Exception {
		wikiApplication.setCurrentArticle(null, "Roundabout");
		wiki_ArticleBody b = body(new Intent());
		WebView view = web(b);
		String url = shadowOf(view).getLastLoadedUrl();
		assertEquals(wikiApplication.serverUrl + "?Command=Wikimobile_GetArticle&ot=1&q=1&ti=Roundabout", url);
		// Fetches the same address directly to check that the test server returns the article's
		// HTML.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		String html = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html, html.contains("<title>Roundabout</title>") && html.contains("circular junction"));

		View share = b.findViewById(R.id.share_button);
		// The share button stays invisible until both the page-finished callback and the title
		// callback have run.
		assertEquals(View.INVISIBLE, share.getVisibility());
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Roundabout");
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent chooser = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Roundabout", send.getStringExtra(Intent.EXTRA_TEXT));
		// The shared text is the article title and the subject is the app name.
		assertEquals(b.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));

		// A hardCodedData extra replaces the current article, as getGlobalQuery shows, and the
		// loaded address uses that title.
		url = shadowOf(web(body(new Intent().putExtra("hardCodedData", "Tramway")))).getLastLoadedUrl();
		assertEquals("Tramway", wikiApplication.getGlobalQuery());
		assertTrue(url, url.endsWith("&ti=Tramway"));
	}
}
