/*
 * Request for past purchases: execute sends RESTORE_TRANSACTIONS, posts the response code to
 * observers, forwards any purchase fields through notifyPurchase, and returns the request id, or
 * NO_REQUEST_ID when the response has none.
 */
package bak.parking.mania.app.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the market for the purchases already made.
 */
final class RestoreTransactions extends BillingRequest
{
	public RestoreTransactions(BillingService inBillingService)
	{
		super(inBillingService, -1);
	}

	@Override
	protected final long execute() throws RemoteException
	{
		Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
		// Relies on BillingService running this only while marketService is non-null.
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		BillingRegistry.notifyRestoreTransactionsResponse(ResponseCode.fromInt(response.getInt("RESPONSE_CODE")));
		notifyPurchase(response);
		return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
	}
}
