package bak.parking.mania.app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.activity.wiki_MainMenu;
import bak.parking.mania.app.locale.LocaleInfo;
import bak.parking.mania.app.net.HttpRequest;
import bak.parking.mania.app.wikiApplication;
import res.R;

public class BillingTest extends ServerTestBase {
	/**
	 * BillingRegistry.observers is static, so observers added by earlier tests' activities are
	 * dropped before each test.
	 */
	@Before
	public void clearObservers() {
		BillingRegistry.observers.clear();
	}

	static wiki_MainMenu start() throws Exception {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		await();
		return menu;
	}

	static AlertDialog click(wiki_MainMenu menu, int id) {
		menu.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void answer(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		await();
	}

	@Test
	public void startChecksSupportAndRestoresOnlyOnce() throws Exception {
		start();
		assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS"), market.requests);
		assertTrue(wikiApplication.billing.billingSupported);
		start();
		// The second start checks support again but does not restore transactions a second time.
		assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS", "CHECK_BILLING_SUPPORTED"), market.requests);
	}

	@Test
	public void carrierDialogShowsPriceAndUnpaidPurchaseGoesOnToMarket() throws Exception {
		String country = LocaleInfo.countryCode;
		// The country code is static, so it is set to US here and put back in the finally block,
		// leaving other tests unaffected.
		LocaleInfo.countryCode = "US";
		try {
			ShadowTelephonyManager tm = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
			tm.setNetworkOperatorName("AT&T");
			tm.setLine1Number("5551234567");
			server.data.setProperty("account.priceCents", "105");
			wiki_MainMenu menu = start();
			AlertDialog dialog = click(menu, R.id.upgrade_button);
			// A price of a dollar or more shows in dollars with two decimals; a lower one shows in
			// cents, as the 99 case below expects.
			assertEquals("Upgrade for $1.05", shadowOf(dialog).getTitle().toString());
			answer(dialog, AlertDialog.BUTTON_NEGATIVE);
			server.data.setProperty("account.priceCents", "99");
			// Restarting the session fetches the account again, so the new price reaches the
			// dialog.
			wikiApplication.startSession(menu, true);
			await();
			dialog = click(menu, R.id.upgrade_button);
			assertEquals("Upgrade for 99cents", shadowOf(dialog).getTitle().toString());
			answer(dialog, AlertDialog.BUTTON_NEGATIVE);
			server.data.setProperty("account.priceCents", "199");
			wikiApplication.startSession(menu, true);
			await();
			dialog = click(menu, R.id.upgrade_button);
			assertEquals("Upgrade for $1.99", shadowOf(dialog).getTitle().toString());
			// Declining sent nothing to the market; only the two start requests are recorded.
			assertEquals(2, market.requests.size());
			answer(dialog, AlertDialog.BUTTON_POSITIVE);
			assertEquals("REQUEST_PURCHASE", market.requests.lastElement());
			assertEquals(3, market.requests.size());
			// With no purchase reported, MarketStandIn answers REQUEST_PURCHASE with response code
			// 1 and no purchase, so the account stays not upgraded.
			assertFalse(wikiApplication.isUpgraded);
		} finally {
			LocaleInfo.countryCode = country;
		}
	}

	@Test
	public void offerIsShownCountedAndOpensTheRedirect() throws Exception {
		server.data.setProperty("account.status", "0");
		wiki_MainMenu menu = start();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.upgrade_button).getVisibility());
		AlertDialog dialog = click(menu, R.id.upgrade_button);
		assertEquals(server.data.getProperty("offer.7.message"), shadowOf(dialog).getMessage().toString());
		await();
		// The server counts every OfferRedirect call for an id, so showing the dialog alone is
		// expected to add one.
		assertEquals(Integer.valueOf(1), server.offerCounts.get("7"));
		answer(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(wikiApplication.serverUrl + "?Command=Wiki2_OfferRedirect&i=7&t=1", intent.getDataString());
		assertEquals(2, market.requests.size());
	}

	@Test
	public void reportedPurchaseUpgradesAndRestartsTheSession() throws Exception {
		market.reportPurchase(PurchaseState.PURCHASED.ordinal());
		wiki_MainMenu menu = start();
		HttpRequest session = wikiApplication.session;
		server.stop(); // the restarted session's reply would bring the server's "not upgraded"
		click(menu, R.id.upgrade_button);
		assertEquals("REQUEST_PURCHASE", market.requests.lastElement());
		assertTrue(wikiApplication.isUpgraded);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.downgrade_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.upgrade_button).getVisibility());
		assertNotSame(session, wikiApplication.session);
		await();
		// After the restarted session settles, the account is still upgraded, because the stopped
		// server sent no reply.
		assertTrue(wikiApplication.isUpgraded);
	}

	@Test
	public void downgradeSendsAndAppliesTheReply() throws Exception {
		server.data.setProperty("account.upgraded", "true");
		wiki_MainMenu menu = start();
		assertTrue(wikiApplication.isUpgraded);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.downgrade_button).getVisibility());
		answer(click(menu, R.id.downgrade_button), AlertDialog.BUTTON_POSITIVE);
		// The server's Downgrade command sets account.upgraded to false and replies with the
		// account, which the app applies.
		assertEquals("false", server.data.getProperty("account.upgraded"));
		assertFalse(wikiApplication.isUpgraded);
	}
}
