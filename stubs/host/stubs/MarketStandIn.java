// Stands in for the market's in-app billing service that BillingService binds to: answers unpaid unless a test reports a purchase.
package stubs;

import android.os.Binder;
import android.os.Bundle;

import java.util.Vector;

public final class MarketStandIn extends Binder implements MarketBillingService
{
	public final Vector requests = new Vector();
	int reportedState = -1;

	/** Makes the next REQUEST_PURCHASE answer with a purchase in this state; only tests call it. */
	public void reportPurchase(int purchaseState)
	{
		reportedState = purchaseState;
	}

	public Bundle sendBillingRequest(Bundle request)
	{
		String method = request.getString("BILLING_REQUEST");
		requests.add(method);
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", 0);
		if ("REQUEST_PURCHASE".equals(method))
		{
			if (reportedState < 0)
			{
				reply.putInt("RESPONSE_CODE", 1);
				return reply;
			}
			reply.putInt("PURCHASE_STATE", reportedState);
			reply.putString("ORDER_ID", "order-" + requests.size());
			reply.putString("PRODUCT_ID", request.getString("ITEM_ID"));
			reply.putLong("PURCHASE_TIME", System.currentTimeMillis());
			reply.putString("DEVELOPER_PAYLOAD", "");
			reply.putString("SIGNATURE", "");
			reportedState = -1;
		}
		return reply;
	}
}
