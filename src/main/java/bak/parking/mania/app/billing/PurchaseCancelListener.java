package bak.parking.mania.app.billing;

import android.content.DialogInterface;

import bak.parking.mania.app.locale.LocaleInfo;
import bak.parking.mania.app.wikiApplication;

/**
 * No button of the upgrade dialog. It closes the dialog and tracks the choice.
 */
final class PurchaseCancelListener implements DialogInterface.OnClickListener
{
	PurchaseCancelListener(BillingController billingController)
	{
		controller = billingController;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
		wikiApplication.tracker.trackEvent("Billing", "Purchase Declined", LocaleInfo.countryCode, wikiApplication.eventValue);
	}

	final BillingController controller;
}
