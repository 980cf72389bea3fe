/*
 * Yes handler for the downgrade dialog. It sends the downgrade command with the session id to the
 * app server through HttpRequest, stores the returned request in controller.pendingRequest, and
 * then cancels the dialog. The call matches the purchase listener's except for the command and its
 * final argument, which is 1 here.
 */
package bak.parking.mania.app.billing;

import android.app.Activity;
import android.content.DialogInterface;

import bak.parking.mania.app.net.HttpRequest;
import bak.parking.mania.app.wikiApplication;

/**
 * Yes button of the downgrade dialog. It sends the downgrade and then closes the dialog.
 */
final class DowngradeConfirmListener implements DialogInterface.OnClickListener
{
	DowngradeConfirmListener(BillingController billingController, Activity a)
	{
		controller = billingController;
		activity = a;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		controller.pendingRequest = HttpRequest.send(controller, activity, wikiApplication.serverUrl, "Command=Wiki2_Downgrade&sid=" + wikiApplication.sessionId, true, false, 45000, 1L);
		dialoginterface.cancel();
	}

	final BillingController controller;
	final Activity activity;
}
