/*
 * Runs billing requests against the market service and binds to it on demand. A request made while
 * marketService is null is queued and starts a bind. onServiceConnected then runs the queue in
 * order, or drops it if the binder is not a MarketBillingService. setContext must be called before
 * any request or release. marketService is static and shared by all instances; release unbinds and
 * clears it.
 */
package bak.parking.mania.app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.LinkedList;

import stubs.MarketBillingService;

/**
 * Binds to the market's billing service and runs the billing requests; requests wait for the bind.
 */
public final class BillingService implements ServiceConnection
{
	public static final String MARKET_BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	/**
	 * Static, so one instance's connection or release affects every BillingService.
	 */
	public static MarketBillingService marketService;

	Context context;
	private boolean bound = false;
	private final LinkedList pendingRequests = new LinkedList();

	public void setContext(Context c)
	{
		context = c;
	}

	public boolean checkBillingSupported()
	{
		return runOrQueue(new CheckBillingSupportedRequest(this));
	}

	public boolean requestPurchase(String productId)
	{
		return runOrQueue(new RequestPurchase(this, productId));
	}

	public boolean restoreTransactions()
	{
		return runOrQueue(new RestoreTransactions(this));
	}

	public void release()
	{
		if (bound)
		{
			context.unbindService(this);
			bound = false;
		}
		marketService = null;
	}

	private boolean runOrQueue(BillingRequest request)
	{
		if (marketService != null)
		{
			run(request);
			return true;
		}

		// Each request made while unbound is queued and calls bindService again.
		pendingRequests.add(request);
		// If the bind cannot be started this returns false, and the request stays in the queue.
		bound = context.bindService(new Intent(MARKET_BIND_ACTION).setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
		return bound;
	}

	private void run(BillingRequest request)
	{
		try
		{
			request.execute();
		}
		catch (RemoteException e)
		{
			// A remote failure is logged and dropped, and the caller gets no result.
			Log.e("wiki_Billing", "BillingService.run(): " + e);
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// A binder of any other type clears both the service and the pending queue.
		marketService = service instanceof MarketBillingService ? (MarketBillingService)service : null;

		if (marketService == null)
		{
			pendingRequests.clear();
			return;
		}

		// The queue drains first-in first-out, and each run sees marketService already set.
		while (!pendingRequests.isEmpty())
			run((BillingRequest)pendingRequests.removeFirst());
	}

	public void onServiceDisconnected(ComponentName name)
	{
		// After a disconnect, later requests queue again and trigger a new bind.
		marketService = null;
	}
}
