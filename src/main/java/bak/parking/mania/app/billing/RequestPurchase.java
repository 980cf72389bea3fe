/*
 * Purchase request for one product id. execute sends REQUEST_PURCHASE with ITEM_ID through the
 * static market service, broadcasts the response code, forwards any purchase in the response, and
 * returns the request id, or NO_REQUEST_ID when there is none.
 */
package bak.parking.mania.app.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the market to purchase one product.
 */
final class RequestPurchase extends BillingRequest
{
	final String productId;

	public RequestPurchase(BillingService inBillingService, String inProductId)
	{
		super(inBillingService, -1);
		productId = inProductId;
	}

	@Override
	protected final long execute() throws RemoteException
	{
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		// Relies on BillingService running requests only once marketService is non-null.
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		BillingRegistry.notifyRequestPurchaseResponse(ResponseCode.fromInt(response.getInt("RESPONSE_CODE")));
		notifyPurchase(response);
		return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
	}
}
