/*
 * Yes handler for the upgrade dialog. It sends the carrier-upgrade command, with the session id
 * and the URL-encoded carrier phone number, to the app server through HttpRequest. The returned
 * request is stored in controller.pendingRequest before the dialog is cancelled. Apart from the
 * command and the extra parameter, the call matches the downgrade one except for its final
 * argument, which is 0 here.
 */
package bak.parking.mania.app.billing;

import android.app.Activity;
import android.content.DialogInterface;

import bak.parking.mania.app.net.HttpRequest;
import bak.parking.mania.app.util.TabHelper;
import bak.parking.mania.app.wikiApplication;

/**
 * Yes button of the upgrade dialog. It sends the carrier purchase and then closes the dialog.
 */
final class PurchaseConfirmListener implements DialogInterface.OnClickListener
{
	PurchaseConfirmListener(BillingController billingController, Activity a)
	{
		controller = billingController;
		activity = a;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// The phone number is encoded so that characters such as "+" or spaces do not break the
		// query string.
		controller.pendingRequest = HttpRequest.send(controller, activity, wikiApplication.serverUrl, "Command=Wiki2_CarrierUpgrade&sid=" + wikiApplication.sessionId + "&pn=" + TabHelper.urlEncode(BillingController.getCarrierPhoneNumber()), true, false, 45000, 0L);
		dialoginterface.cancel();
	}

	final BillingController controller;
	final Activity activity;
}
