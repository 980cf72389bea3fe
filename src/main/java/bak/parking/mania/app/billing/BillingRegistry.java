/*
 * A static list of observers and four notify methods. Each notify method posts one Runnable per
 * registered observer to that observer's Handler, so callbacks arrive later on the handler's
 * thread rather than during the notify call. Nothing in this class removes an observer.
 */
package bak.parking.mania.app.billing;

import java.util.Vector;

/**
 * Holds the billing observers and posts each callback on the observer's Handler.
 */
public final class BillingRegistry
{
	static final Vector observers = new Vector();

	public static void register(BillingObserver observer)
	{
		// Duplicate registrations are ignored, so each observer gets each event once.
		if (!observers.contains(observer))
			observers.add(observer);
	}

	public static void notifyBillingSupported(final boolean supported)
	{
		for (int i = 0; i < observers.size(); i++)
		{
			// Declared final so the anonymous Runnable can capture it; each loop pass captures its
			// own observer.
			final BillingObserver observer = (BillingObserver)observers.get(i);

			observer.handler.post(new Runnable()
			{
				public void run()
				{
					observer.onBillingSupported2(supported);
				}
			});
		}
	}

	public static void notifyRequestPurchaseResponse(final ResponseCode responseCode)
	{
		for (int i = 0; i < observers.size(); i++)
		{
			final BillingObserver observer = (BillingObserver)observers.get(i);

			observer.handler.post(new Runnable()
			{
				public void run()
				{
					observer.onRequestPurchaseResponse(responseCode);
				}
			});
		}
	}

	public static void notifyPurchaseStateChange(final Purchase purchase)
	{
		for (int i = 0; i < observers.size(); i++)
		{
			final BillingObserver observer = (BillingObserver)observers.get(i);

			observer.handler.post(new Runnable()
			{
				public void run()
				{
					// Only the purchase state is forwarded; the order id, product, payload, time
					// and signature are not passed on here.
					observer.onPurchaseStateChange2(purchase.purchaseState);
				}
			});
		}
	}

	public static void notifyRestoreTransactionsResponse(final ResponseCode responseCode)
	{
		for (int i = 0; i < observers.size(); i++)
		{
			final BillingObserver observer = (BillingObserver)observers.get(i);

			observer.handler.post(new Runnable()
			{
				public void run()
				{
					observer.onRestoreTransactionsResponse2(responseCode);
				}
			});
		}
	}
}
