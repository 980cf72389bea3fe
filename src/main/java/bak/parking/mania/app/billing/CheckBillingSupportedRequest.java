/*
 * Asks the market billing service whether in-app billing is supported, and reports the answer
 * through BillingRegistry within the same call.
 */
package bak.parking.mania.app.billing;

import android.os.Bundle;
import android.os.RemoteException;

//responsible for building billing supported request

final class CheckBillingSupportedRequest extends BillingRequest
{
	final BillingService billingService;
			
	public CheckBillingSupportedRequest(BillingService inBillingService)
	{
		super(inBillingService, -1);
		billingService = inBillingService;
	}
	
	@Override
    protected final long execute() throws RemoteException
	{
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        // Support means the response bundle's RESPONSE_CODE equals RESULT_OK's ordinal, which is
        // 0; any other code reports false.
        BillingRegistry.notifyBillingSupported(ResponseCode.RESULT_OK.ordinal() == response.getInt("RESPONSE_CODE"));
        return BillingConstants.NO_REQUEST_ID;
    }
}
