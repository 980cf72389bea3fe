/*
 * Checks the About screen, opened from the main-menu button and from an activity's menu item. Its
 * text joins a version line, a fixed description and a support address, and its title depends on
 * whether the app is a custom one.
 */
package bak.parking.mania.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.wikiApplication;
import res.R;

public class AboutTest extends ServerTestBase {
	/**
	 * The fixed text between the version line and the support address.
	 */
	private static final String TAIL = "\n\nRead articles, see what is trending and chat about it.\n\nQuestions? Write to ";

	private wiki_About openAbout() throws Exception {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		// Lets the main menu's startup requests finish before the click.
		await();
		menu.findViewById(R.id.about_button).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(wiki_About.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(wiki_About.class, i).setup().get();
	}

	private static String text(Activity a) {
		return ((TextView) a.findViewById(R.id.about_text)).getText().toString();
	}

	@Test
	public void aboutButtonShowsVersionAndName() throws Exception {
		// supportEmail is set but isCustomApp stays false, so the default address must still
		// appear.
		wikiApplication.supportEmail = "help@custom.example";
		wiki_About about = openAbout();
		assertEquals("Wiki Reader version 1.23" + TAIL + "support@vendor.example", text(about));
		assertEquals("About", about.getTitle().toString());
	}

	@Test
	public void customAppShowsItsSupportEmailAndName() throws Exception {
		wikiApplication.isCustomApp = true;
		wikiApplication.supportEmail = "help@custom.example";
		// versionCode 105 shows as version 1.05.
		wikiApplication.versionCode = 105;
		wiki_About about = openAbout();
		assertEquals("Wiki Reader version 1.05" + TAIL + "help@custom.example", text(about));
		// A custom app shows the app name as the title in place of "About".
		assertEquals("Wiki Reader", about.getTitle().toString());
	}

	@Test
	public void menuAboutItemOpensAbout() throws Exception {
		Activity t = Robolectric.buildActivity(wiki_Trending.class,
				new Intent().putExtra("TimeFrame", 0)).setup().get();
		await();
		shadowOf(t).clickMenuItem(R.id.about);
		assertEquals(wiki_About.class.getName(),
				shadowOf(t).getNextStartedActivity().getComponent().getClassName());
	}
}
