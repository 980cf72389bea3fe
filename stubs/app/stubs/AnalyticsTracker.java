// Stands in for the analytics service's tracker; every call is only logged.
package stubs;

import android.util.Log;

public class AnalyticsTracker
{
	public void trackEvent(String category, String action, String label, int value)
	{
		Log.i("AnalyticsTracker", "event " + category + " / " + action + " / " + label + " / " + value);
	}

	public void trackPageView(String page)
	{
		Log.i("AnalyticsTracker", "page " + page);
	}

	public void dispatch()
	{
		Log.i("AnalyticsTracker", "dispatch");
	}
}
