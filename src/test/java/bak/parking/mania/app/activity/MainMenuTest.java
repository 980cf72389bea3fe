/*
 * Starts the main menu against the test server and checks that the session is opened and that the
 * account state from its reply decides which menu buttons show.
 */
package bak.parking.mania.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.wikiApplication;
import res.R;

public class MainMenuTest extends ServerTestBase {
	@Test
	public void startOpensTheMenuAndStartsTheSession() throws Exception {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		await();

		assertNotNull(wikiApplication.sessionId);
		// WikiServer writes account.status from its properties file into the StartSession reply,
		// so this value follows that file.
		assertEquals(137, wikiApplication.accountStatus);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.search_button).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.upgrade_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.downgrade_button).getVisibility());
	}
}
