/*
 * Holds the app's process-wide state in static fields, fills them in onCreate from the package,
 * display, locale and preferences, and serves as the ChatCallback of the session request.
 * startSession sends the start-session command. onRequestComplete reads the first byte of a
 * successful reply: it either stores the session id and the account block and then asks the main
 * menu to refresh, or it shows a server message as a toast. Activities read and change these
 * statics directly.
 */
package bak.parking.mania.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.Toast;

import bak.parking.mania.app.activity.wiki_About;
import bak.parking.mania.app.activity.wiki_MainMenu;
import bak.parking.mania.app.adapter.ArticleListAdapter;
import bak.parking.mania.app.billing.BillingController;
import bak.parking.mania.app.chat.IgnoreList;
import bak.parking.mania.app.model.TabConfig;
import bak.parking.mania.app.net.ChatCallback;
import bak.parking.mania.app.net.HttpRequest;
import bak.parking.mania.app.offers.UnlockOffer;
import bak.parking.mania.app.util.ShareHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import res.R;
import stubs.AnalyticsTracker;
import stubs.SignInService;

/**
 * The application: settings, shared state, the server session and the account state.
 */
public class wikiApplication extends Application implements ChatCallback
{
	public static boolean isCustomApp = false;
	public static TabConfig[] tabConfigs = null;
	public static String supportEmail = null;
	public static boolean useChatTitle = false;
	public static boolean useFacebook = false;
	public static boolean isFanApp = false;
	public static boolean isFullVersion = false;

	public static int versionCode;
	public static int sdkVersion;
	public static int screenWidth;
	public static int screenHeight;
	public static String language;
	public static Context appContext;
	public static int eventValue;

	public static AnalyticsTracker tracker;
	public static ShareHelper shareHelper;
	public static String shareSubject;
	public static IgnoreList ignoreList;
	public static Hashtable chatAdapters = new Hashtable();
	public static ArticleListAdapter[] trendingAdapters = new ArticleListAdapter[3];
	public static String userName;
	public static SignInService facebook;
	public static String loginInfo;
	public static BillingController billing;

	public static HttpRequest session;
	public static String sessionId;
	public static String serverUrl = "http://127.0.0.1:8080/wiki";
	public static boolean needsReload;
	public static int offerShowCount;

	public static boolean isUpgraded;
	public static int accountStatus;
	public static int upgradePriceCents;
	public static boolean billingAllowed;
	public static boolean purchasesDisabled;
	public static boolean offersDisabled;
	public static Vector unlockOffers = new Vector();

	/**
	 * The one article query shared by setCurrentArticle, applyHardCodedData and getGlobalQuery.
	 * All of them ignore their activity argument.
	 */
	private static String currentArticle;

	@Override
	public void onCreate()
	{
		super.onCreate();

		appContext = getApplicationContext();
		// If the package lookup fails, versionCode keeps its default of 0.
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sdkVersion = Build.VERSION.SDK_INT;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		language = Locale.getDefault().getLanguage();

		tracker = new AnalyticsTracker();
		facebook = new SignInService();
		shareHelper = new ShareHelper();
		shareSubject = getString(R.string.app_name);
		ignoreList = new IgnoreList(this);
		// Stays null until the "userName" preference has been saved.
		userName = PreferenceManager.getDefaultSharedPreferences(this).getString("userName", null);
	}

	public static String getGlobalQuery()
	{
		return currentArticle;
	}

	public static void setCurrentArticle(Activity a, String title)
	{
		currentArticle = title;
	}

	public static void applyHardCodedData(Activity a, String data)
	{
		currentArticle = data;
	}

	public static String getAppTitle()
	{
		return appContext.getString(R.string.app_name);
	}

	public static void handleMenuItem(Activity a, MenuItem item)
	{
		if (item.getItemId() == R.id.about)
			a.startActivity(new Intent(a, wiki_About.class));
	}

	public static void startSession(Activity a, boolean force)
	{
		// Sends only when no session request exists yet or force is set. It is a GET with a
		// leading "?", a 45-second timeout and tag 0, and the reply comes back to
		// onRequestComplete of this Application.
		if (session == null || force)
			session = HttpRequest.send((wikiApplication) a.getApplication(), a, serverUrl, "Command=Wiki2_StartSession&l=" + language, true, false, 45000, 0L);
	}

	public static void refreshSession(Activity a)
	{
		// Only the main menu reacts; for any other activity this does nothing.
		if (a instanceof wiki_MainMenu)
			((wiki_MainMenu) a).refreshBillingState();
	}

	public void upgrade(boolean b)
	{
		// The parameter is ignored, and the same holds for downgrade.
		isUpgraded = true;
	}

	public void downgrade(boolean b)
	{
		isUpgraded = false;
	}

	/**
	 * Reads the account block in this fixed order. The offer list is cleared first and then
	 * refilled with count entries, so a count of 0 or less leaves it empty. An IOException in the
	 * middle keeps the offers read so far.
	 */
	public void processUpgradeResponse(DataInputStream in) throws IOException
	{
		isUpgraded = in.readBoolean();
		accountStatus = in.readInt();
		upgradePriceCents = in.readInt();
		billingAllowed = in.readBoolean();
		purchasesDisabled = in.readBoolean();
		offersDisabled = in.readBoolean();

		int count = in.readInt();
		unlockOffers.clear();
		for (int i = 0; i < count; i++) {
			UnlockOffer offer = new UnlockOffer();
			offer.read(in);
			unlockOffers.add(offer);
		}
	}

	public void handleMessage(DataInputStream in) throws IOException
	{
		String title = in.readUTF();
		String text = in.readUTF();
		Toast.makeText(this, title + ":" + text, Toast.LENGTH_LONG).show();
	}

	public static Dialog createDialog(Activity a)
	{
		return new AlertDialog.Builder(a).setMessage(R.string.please_wait).create();
	}

	public static void updateLogin(Activity a, boolean force)
	{
		// Caches the sign-in name; once it is set, later calls re-read it only when force is true.
		if (loginInfo == null || force)
			loginInfo = facebook.getUserName();
	}

	public static void refresh(Activity a)
	{
		refreshSession(a);
	}

	public void onLoggedIn()
	{
		// Passes a null activity, which updateLogin does not use.
		updateLogin(null, true);
	}

	public void onRequestComplete(HttpRequest r)
	{
		// Failures, timeouts and empty bodies all end here without any notice, so no session id is
		// set.
		if (r.getStatus() != 4)
			return;

		DataInputStream in = r.getInputStream();
		try {
			// Reply types other than 0 and 9 are ignored. Type 0 reads the session id before the
			// account block because both come from the same stream.
			switch (in.readByte()) {
				case 0:
					sessionId = in.readUTF();
					processUpgradeResponse(in);
					// r.activity is the activity that started the session.
					refreshSession(r.activity);
					break;
				case 9:
					handleMessage(in);
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onRequestProgress(HttpRequest r, int progress)
	{
	}
}
