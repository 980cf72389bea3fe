package bak.parking.mania.app.billing;

import android.content.DialogInterface;

import bak.parking.mania.app.locale.LocaleInfo;
import bak.parking.mania.app.wikiApplication;

/**
 * No button of the downgrade dialog. It closes the dialog and tracks the choice.
 */
final class DowngradeCancelListener implements DialogInterface.OnClickListener
{
	DowngradeCancelListener(BillingController billingController)
	{
		controller = billingController;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
		wikiApplication.tracker.trackEvent("Billing", "Downgrade Declined", LocaleInfo.countryCode, wikiApplication.eventValue);
	}

	final BillingController controller;
}
