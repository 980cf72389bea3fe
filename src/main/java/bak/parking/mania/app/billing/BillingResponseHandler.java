/*
 * Receives billing callbacks and turns them into application state: purchase state changes upgrade
 * or downgrade the app and restart the session, the support result sets the controller's
 * billingSupported flag and can trigger a one-time transaction restore, and a successful restore
 * records a preference so that restore is not repeated. It reaches the activity through the
 * controller's weak reference and skips activity-based work once that reference has been cleared.
 */
package bak.parking.mania.app.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import bak.parking.mania.app.activity.wiki_MainMenu;
import bak.parking.mania.app.wikiApplication;
import bak.parking.mania.app.locale.LocaleInfo;

final class BillingResponseHandler extends BillingObserver
{
	final BillingController wikiBilling;
	
	public BillingResponseHandler(BillingController inWikiBilling, Activity a, Handler mHandler)
	{
		super(a, mHandler);				
		wikiBilling = inWikiBilling;
	}
	
	@Override
	public final void onRequestPurchaseResponse(ResponseCode responseCode)
	{
		if (responseCode == ResponseCode.RESULT_OK)
		{
			wikiApplication.tracker.trackEvent("Billing", "onRequestPurchaseResponse - RESULT_OK", LocaleInfo.countryCode, wikiApplication.eventValue);
	    }
	    else if (responseCode == ResponseCode.RESULT_USER_CANCELED)
	    {	    	
	    	wikiApplication.tracker.trackEvent("Billing", "onRequestPurchaseResponse - RESULT_USER_CANCELED", LocaleInfo.countryCode, wikiApplication.eventValue);
	    }
		else
		{			
			wikiApplication.tracker.trackEvent("Billing", "onRequestPurchaseResponse - " + responseCode, LocaleInfo.countryCode, wikiApplication.eventValue);
		}
	}
	
	@Override
	public final void onPurchaseStateChange2(PurchaseState purchaseState)
	{		
		Activity a = (Activity)wikiBilling.activityRef.get();
		
		if (a == null)
		{	    		   
			Log.e("wiki_Billing", "onPurchaseStateChange(): a = null");					
			return;
		}
		
		// States other than PURCHASED, CANCELED and REFUNDED change nothing here, but the session
		// is still restarted below.
		if (purchaseState == PurchaseState.PURCHASED)
		{
			((wikiApplication)a.getApplication()).upgrade(false);			
		
			wikiApplication.tracker.trackEvent("Billing", "onPurchaseStateChange - PURCHASED", LocaleInfo.countryCode, wikiApplication.eventValue);
		}			
		else if (purchaseState == PurchaseState.CANCELED)
		{
			((wikiApplication)a.getApplication()).downgrade(false);

			wikiApplication.tracker.trackEvent("Billing", "onPurchaseStateChange - CANCELED", LocaleInfo.countryCode, wikiApplication.eventValue);
		}			
		else if (purchaseState == PurchaseState.REFUNDED)
		{
			((wikiApplication)a.getApplication()).downgrade(false);

			wikiApplication.tracker.trackEvent("Billing", "onPurchaseStateChange - REFUNDED", LocaleInfo.countryCode, wikiApplication.eventValue);
		}
				
		// Clearing the session first makes startSession create a new one, so the upgrade or
		// downgrade is reflected after refreshSession.
		wikiApplication.session = null;		
		wikiApplication.startSession(a, true);									
		wikiApplication.refreshSession(a);
	}
	
	@Override
	public final void onBillingSupported2(boolean supported)
	{
		if (supported)
		{					 
			Activity a = (Activity)wikiBilling.activityRef.get(); 		    		
					
	    	if (a == null)
	    	{	    		   
    			Log.e("wiki_Billing", "restoreDatabase(): a = null");							
	    	}
	    	else
	    	{
				// Mode 0 is private activity preferences, shared with
				// onRestoreTransactionsResponse2, which writes this flag.
				SharedPreferences mPrefs = a.getPreferences(0);
				boolean alreadyRestored = mPrefs.getBoolean("onRestoreTransactionsResponse", false);		
					
				// The flag is only set on a RESULT_OK restore, so a failed restore is attempted
				// again at the next support check.
				if (!alreadyRestored)
				{						
					wikiBilling.billingService.restoreTransactions();
				}
	    	}
			
			// Set even when the activity is gone, so isUpgradeEligible sees the result regardless.
			wikiBilling.billingSupported = true;						
			
			wikiApplication.tracker.trackEvent("Billing", "onBillingSupported - true", LocaleInfo.countryCode, wikiApplication.eventValue);
		}
		else
		{				
			wikiBilling.billingSupported = false;
				
			wikiApplication.tracker.trackEvent("Billing", "onBillingSupported - false", LocaleInfo.countryCode, wikiApplication.eventValue);
		}
			
		// The referenced activity is cast to wiki_MainMenu so it can refresh its billing UI after
		// the flag changes.
		wiki_MainMenu a = (wiki_MainMenu)wikiBilling.activityRef.get(); 		
		    	
		if (a == null)
	    {	    		   
			Log.e("wiki_Billing", "onBillingSupported(): a = null");							
			return;
		}			
		        
		a.refreshBillingState();
	}
	
	@Override
	public final void onRestoreTransactionsResponse2(ResponseCode responseCode)
	{			
		if (responseCode == ResponseCode.RESULT_OK)
		{						
			wikiApplication.tracker.trackEvent("Billing", "onRestoreTransactionsResponse - RESULT_OK", LocaleInfo.countryCode, wikiApplication.eventValue);
						
		    Activity a = (Activity)wikiBilling.activityRef.get();      
		    	
		    if (a == null)
		    {	    		   
				Log.e("wiki_Billing", "onRestoreTransactionsResponse(): a = null");							
				return;
			}			
		         					
			SharedPreferences mPrefs = a.getPreferences(0);
			SharedPreferences.Editor e =  mPrefs.edit();
			
			// Marks the restore as done so that onBillingSupported2 does not request it again.
			e.putBoolean("onRestoreTransactionsResponse", true);
			e.commit();		
		}
		else
		{			
			wikiApplication.tracker.trackEvent("Billing", "onRestoreTransactionsResponse - " + responseCode, LocaleInfo.countryCode, wikiApplication.eventValue);
		}
	}
}
