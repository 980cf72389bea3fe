/*
 * Handles the accept button of an unlock offer dialog. It builds the server's offer-redirect
 * address from the offer id, opens it with an ACTION_VIEW intent, and then cancels the dialog.
 */
package bak.parking.mania.app.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import bak.parking.mania.app.offers.UnlockOffer;
import bak.parking.mania.app.util.TabHelper;
import bak.parking.mania.app.wikiApplication;

/**
 * Accept button of an unlock offer. It opens the offer in the browser and then closes the dialog.
 */
final class UnlockConfirmListener implements DialogInterface.OnClickListener
{
	UnlockConfirmListener(BillingController billingController, UnlockOffer unlockOffer, Activity a)
	{
		controller = billingController;
		offer = unlockOffer;
		activity = a;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// prepareQuery only adds a leading "?", so for offer id 7 the address is serverUrl
		// followed by ?Command=Wiki2_OfferRedirect&i=7&t=1.
		String url = wikiApplication.serverUrl + TabHelper.prepareQuery("Command=Wiki2_OfferRedirect&i=" + offer.id + "&t=1");
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		dialoginterface.cancel();
	}

	final BillingController controller;
	final UnlockOffer offer;
	final Activity activity;
}
