/*
 * Base for Robolectric tests. Before each test it starts a new wiki server, binds the market bind
 * intent to a fresh market service object, and resets the app statics the tests change, pointing
 * serverUrl at the new server. await lets background requests finish by draining the main looper,
 * where their completions run.
 */
package bak.parking.mania.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bak.parking.mania.app.billing.BillingService;
import bak.parking.mania.app.net.HttpRequest;
import stubs.MarketStandIn;
import stubs.WikiServer;

/** Each test gets a fresh server replacement and market stand-in, and the app's statics back at their defaults. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected WikiServer server;
	protected MarketStandIn market;

	@Before
	public void startServer() throws Exception {
		server = new WikiServer();
		market = new MarketStandIn();
		// Binds the billing intent to the market object, so BillingService connects to it within
		// the test.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BillingService.MARKET_BIND_ACTION).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketStandIn"), market);
		// Each static a test may set is put back to its default, so every test starts from the
		// same state. session must be null, or startSession would skip sending.
		wikiApplication.serverUrl = server.url();
		wikiApplication.session = null;
		wikiApplication.sessionId = null;
		wikiApplication.isCustomApp = false;
		wikiApplication.tabConfigs = null;
		wikiApplication.supportEmail = null;
		wikiApplication.useFacebook = false;
		wikiApplication.isUpgraded = false;
		wikiApplication.offerShowCount = 0;
		wikiApplication.billing = null;
		wikiApplication.userName = null;
		wikiApplication.chatAdapters.clear();
		wikiApplication.unlockOffers.clear();
		Arrays.fill(wikiApplication.trendingAdapters, null);
		wikiApplication.setCurrentArticle(null, null);
		BillingService.marketService = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs what the requests post back to the UI thread until none is pending. */
	protected static void await() throws InterruptedException {
		// The first idle runs completions that are already queued. The loop then sleeps and drains
		// until no request is pending, and it returns without error after 10 seconds, so a hung
		// request cannot block the test forever.
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (HttpRequest.pendingRequests().size() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
