package bak.parking.mania.app.billing;

import android.content.DialogInterface;

import bak.parking.mania.app.offers.UnlockOffer;
import bak.parking.mania.app.wikiApplication;

/**
 * Decline button of an unlock offer. It closes the dialog and tracks the choice.
 */
final class UnlockCancelListener implements DialogInterface.OnClickListener
{
	UnlockCancelListener(BillingController billingController, UnlockOffer unlockOffer)
	{
		controller = billingController;
		offer = unlockOffer;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
		wikiApplication.tracker.trackEvent("App", "Unlocking Offer Declined", offer.name, offer.id);
	}

	final BillingController controller;
	final UnlockOffer offer;
}
