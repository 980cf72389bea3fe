/*
 * Base of the market billing requests. Subclasses build a bundle with makeRequestBundle, send it
 * in execute, and pass the response to notifyPurchase. notifyPurchase turns the purchase fields
 * into a Purchase and broadcasts it through BillingRegistry.
 */
package bak.parking.mania.app.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to the market's billing service.
 */
abstract class BillingRequest
{
	final BillingService service;
	final int startId;

	public BillingRequest(BillingService inService, int inStartId)
	{
		service = inService;
		startId = inStartId;
	}

	protected Bundle makeRequestBundle(String method)
	{
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		// Reads the service's context, so BillingService.setContext must already have been called.
		request.putString("PACKAGE_NAME", service.context.getPackageName());
		return request;
	}

	abstract protected long execute() throws RemoteException;

	protected void notifyPurchase(Bundle response)
	{
		// A response without "PURCHASE_STATE" produces no purchase notification.
		if (response.containsKey("PURCHASE_STATE"))
		{
			// The int picks a PurchaseState by ordinal; for example, 1 gives CANCELED.
			Purchase purchase = new Purchase(PurchaseState.values()[response.getInt("PURCHASE_STATE")],
					response.getString("ORDER_ID"),
					response.getString("PRODUCT_ID"),
					response.getString("DEVELOPER_PAYLOAD"),
					response.getLong("PURCHASE_TIME"),
					response.getString("SIGNATURE"));

			BillingRegistry.notifyPurchaseStateChange(purchase);
		}
	}
}
