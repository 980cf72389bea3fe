/*
 * Checks the trending screens against the test server, which counts each article fetch as a read
 * and ranks titles by read count within the requested time frame. tab takes the intent of one of
 * the three tabs in wiki_TrendingTabs, and open starts wiki_Trending with it. read fetches an
 * article straight from the server, so a read is recorded without going through the app.
 */
package bak.parking.mania.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.model.ArticleItem;
import bak.parking.mania.app.wikiApplication;
import res.R;

public class TrendingTest extends ServerTestBase {
	void read(String title) throws Exception {
		// For this command the server's handler looks only at Command, random and ti, and records
		// the title with the current time.
		new URL(server.url() + "?Command=Wikimobile_GetArticle&ot=1&q=1&ti=" + title).openStream().close();
	}

	Intent tab(int i) {
		TabHost host = Robolectric.buildActivity(wiki_TrendingTabs.class).setup().get().getTabHost();
		// Tab tags are numbered from 1, so index 0 maps to tag tab1, whose intent carries
		// TimeFrame 0.
		return shadowOf(shadowOf(host).getSpecByTag("tab" + (i + 1))).getContentAsIntent();
	}

	wiki_Trending open(int i) throws Exception {
		wiki_Trending t = Robolectric.buildActivity(wiki_Trending.class, tab(i)).setup().get();
		await();
		return t;
	}

	static String title(ListView list, int i) {
		return ((ArticleItem) list.getAdapter().getItem(i)).title;
	}

	@Test
	public void tabListsMostReadFirstAndTappedRowOpensArticle() throws Exception {
		for (int i = 0; i < 3; i++)
			assertEquals(i, tab(i).getIntExtra("TimeFrame", -1));
		read("Bicycle");
		read("Parking");
		read("Parking");
		read("Parking");
		wiki_Trending t = open(0);
		assertEquals("2 articles", t.statusText.getText().toString());
		ListView list = t.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Three Parking reads outrank one Bicycle read, so Parking comes first.
		assertEquals("Parking", title(list, 0));
		assertEquals("Bicycle", title(list, 1));

		shadowOf(list).performItemClick(0);
		assertEquals("Parking", wikiApplication.getGlobalQuery());
		assertEquals(wiki_ArticleTabs.class.getName(),
				shadowOf(t).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyListShowsNoArticlesLoadedListStaysUntilRefresh() throws Exception {
		wiki_Trending t = open(1);
		assertEquals(t.getString(R.string.no_articles), t.statusText.getText().toString());
		assertEquals(0, t.getListView().getAdapter().getCount());

		read("Tramway");
		t = open(1);
		// The empty result was fetched again on this open. The one-article list, by contrast, is
		// kept even after Bicycle is read, until the refresh item loads it again.
		assertEquals("1 articles", t.statusText.getText().toString());
		read("Bicycle");
		t = open(1);
		assertEquals("1 articles", t.statusText.getText().toString());
		shadowOf(t).clickMenuItem(R.id.refresh);
		await();
		assertEquals("2 articles", t.statusText.getText().toString());
	}

	@Test
	public void otherReplyByteShowsFailure() throws Exception {
		// the server answers with an article page, whose first byte is '<'
		wikiApplication.serverUrl = server.url() + "?Command=Wikimobile_GetArticle&ti=Parking&x=";
		open(2);
		// 60 is the code of '<', the page's first byte, which the app reports as the failed
		// status.
		assertEquals("Failed with status=60", ShadowToast.getTextOfLatestToast());
	}
}
