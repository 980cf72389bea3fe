/*
 * Covers the search entry screen. The main menu opens it for a result; it returns trimmed,
 * non-blank text under the Entry extra; and an OK result makes the menu store that text as the
 * global query and open the article tabs. When started with Special set to 1, the screen also
 * suggests titles from the trending lists already held in wikiApplication, filtered by what was
 * typed.
 */
package bak.parking.mania.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.adapter.ArticleListAdapter;
import bak.parking.mania.app.model.ArticleItem;
import bak.parking.mania.app.wikiApplication;
import res.R;

public class SearchTest extends ServerTestBase {
	static wiki_SimpleTextEntry entry(Intent i) {
		return Robolectric.buildActivity(wiki_SimpleTextEntry.class, i).setup().get();
	}

	/**
	 * Puts a list of the given titles into the trending cache for time frame tf without asking the
	 * server, so suggestions are tested on fixed data.
	 */
	static void trending(int tf, String... titles) {
		ArticleListAdapter a = new ArticleListAdapter(null, 3);
		for (String t : titles) {
			ArticleItem item = new ArticleItem();
			item.title = t;
			a.articles.add(item);
		}
		wikiApplication.trendingAdapters[tf] = a;
	}

	@Test
	public void okReturnsTrimmedEntryAndMenuOpensArticle() throws Exception {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		await();
		menu.findViewById(R.id.search_button).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(1, i.getIntExtra("Special", 0));
		// A canceled result starts nothing, even when it carries an Entry extra.
		shadowOf(menu).receiveResult(i, Activity.RESULT_CANCELED, new Intent().putExtra("Entry", "Parking"));
		assertNull(shadowOf(menu).getNextStartedActivity());
		wiki_SimpleTextEntry e = entry(i);
		e.inputField.setText("  Parking  ");
		e.okButton.performClick();
		assertTrue(e.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		Intent r = shadowOf(e).getResultIntent();
		assertEquals("Parking", r.getStringExtra("Entry"));

		shadowOf(menu).receiveResult(i, Activity.RESULT_OK, r);
		assertEquals("Parking", wikiApplication.getGlobalQuery());
		assertEquals(wiki_ArticleTabs.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void blankOkStaysAndCancelReturnsCanceled() {
		wiki_SimpleTextEntry e = entry(new Intent(RuntimeEnvironment.getApplication(), wiki_SimpleTextEntry.class));
		// Started without the Special extra, the field gets no suggestion adapter.
		assertNull(e.inputField.getAdapter());
		e.inputField.setText("   ");
		e.okButton.performClick();
		assertFalse(e.isFinishing());
		e.cancelButton.performClick();
		assertTrue(e.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
	}

	@Test
	public void suggestsLoadedTrendingTitlesByTypedText() throws Exception {
		trending(0, "Parking", "Bicycle");
		trending(2, "Pavement", "Parking");
		wiki_SimpleTextEntry e = entry(new Intent(RuntimeEnvironment.getApplication(), wiki_SimpleTextEntry.class)
				.putExtra("Special", 1));
		e.inputField.setText("Pa");
		ListAdapter a = e.inputField.getAdapter();
		// The suggestions arrive asynchronously, so this polls up to 500 times, sleeping 10 ms and
		// running main-looper work each time (about 5 seconds at most), until two items show.
		for (int n = 0; n < 500 && a.getCount() != 2; n++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, a.getCount());
		// Parking sits in both time frames but is suggested once, and Bicycle is left out because
		// it does not match Pa.
		assertEquals("Parking", a.getItem(0));
		assertEquals("Pavement", a.getItem(1));
	}
}
