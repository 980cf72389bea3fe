/*
 * Abstract receiver of the four billing callbacks. BillingRegistry posts each call onto the
 * observer's handler, so these methods run on that handler's thread. The activity is kept for
 * subclasses.
 */
package bak.parking.mania.app.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives billing callbacks on its Handler.
 */
public abstract class BillingObserver
{
	final Activity activity;
	final Handler handler;

	public BillingObserver(Activity a, Handler mHandler)
	{
		activity = a;
		handler = mHandler;
	}

	public abstract void onBillingSupported2(boolean supported);

	public abstract void onRequestPurchaseResponse(ResponseCode responseCode);

	public abstract void onPurchaseStateChange2(PurchaseState purchaseState);

	public abstract void onRestoreTransactionsResponse2(ResponseCode responseCode);
}
