// Stands in for the market's in-app billing service interface, which the app reaches by binding.
package stubs;

import android.os.Bundle;
import android.os.RemoteException;

public interface MarketBillingService
{
	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
