/*
 * Decides which paid upgrade path to offer and drives it: a carrier-billed confirmation dialog for
 * matching US phones, an in-app billing purchase request, or a randomly chosen unlock offer. The
 * static eligibility checks read global flags on wikiApplication, while each instance owns the
 * BillingService and the BillingResponseHandler it registers with BillingRegistry. Server replies
 * arrive in onRequestComplete, which can re-enter beginPurchaseFlow after setting
 * purchaseInProgress so that the carrier dialog is skipped the second time. The activity is held
 * only through a weak reference, and the callbacks here return early once it has been collected.
 */
package bak.parking.mania.app.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import res.R;
import bak.parking.mania.app.net.ChatCallback;
import bak.parking.mania.app.net.HttpRequest;
import bak.parking.mania.app.offers.UnlockOffer;
import bak.parking.mania.app.wikiApplication;
import bak.parking.mania.app.locale.LocaleInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

//Encapsulates all in-app-purchase related control. Wraps various
//Android Billing-specific code

public final class BillingController implements ChatCallback
{
	public static int STATUS_SUPPORTED = 1;
	public static int STATUS_UNSUPPORTED = 2;
	public static long NO_REQUEST = -1234L;
	
	/**
	 * Written by BillingResponseHandler when the asynchronous support check reports;
	 * isUpgradeEligible reads it, so the online upgrade branch stays closed until that report
	 * arrives.
	 */
	public boolean billingSupported = false;
	/**
	 * Starts false, and the only writes in this class set it to true, so after the first
	 * qualifying server reply this controller no longer offers the carrier dialog.
	 */
	private boolean purchaseInProgress = false;
	
	/**
	 * Holds the offer-redirect request sent by showUnlockOffer; its reply is delivered to
	 * onRequestComplete because this controller is passed as the callback.
	 */
	HttpRequest pendingRequest;
	private Handler handler;
	private BillingResponseHandler responseHandler;
	BillingService billingService;
	/**
	 * Weak so the controller does not keep the activity alive; each use calls get() and checks for
	 * null.
	 */
	WeakReference activityRef;	
						
	public BillingController(Activity a)
	{						
		activityRef = new WeakReference(a);
		
		// Returning here leaves handler, responseHandler and billingService null, which is why
		// registerObserver and restorePurchases test isFanApp again.
		if (wikiApplication.isFanApp)
		{
			//don't bother if fan app
			wikiApplication.tracker.trackEvent("Billing", "wiki_Billing: fan app, so did not initiliaze", LocaleInfo.countryCode, wikiApplication.eventValue);
			return;
		}
							
		handler = new Handler();
		responseHandler = new BillingResponseHandler(this, a, handler);
    	
		billingService = new BillingService();
	    billingService.setContext(a);
	    
	    // The handler is registered before the support check so it is already in place when
	    // BillingRegistry reports the support result.
	    BillingRegistry.register(responseHandler);
	    
	    // This value is only tracked; billingSupported is set later from the handler's
	    // onBillingSupported2 callback.
	    boolean result = billingService.checkBillingSupported();
					    					
		wikiApplication.tracker.trackEvent("Billing", "wiki_Billing: result = " + result, LocaleInfo.countryCode, wikiApplication.eventValue);
	}
	
	/**
	 * True only when none of the four blocking flags is set and at least one unlock offer has type
	 * 6; an empty offer list gives false.
	 */
	public static boolean hasOffers()
	{
		if (wikiApplication.isFullVersion == true)
		{
			//nothing to offer
			return false;
		}			
		
		if (wikiApplication.isUpgraded == true)
		{
			//nothing to offer
			return false;
		}	
		
		if (wikiApplication.purchasesDisabled == true)
		{
			//nothing to offer
			return false;
		}	
		
		if (wikiApplication.offersDisabled == true)
		{
			//nothing to offer
			return false;
		}			
		
		int num_offers = 0;
		Iterator iter = wikiApplication.unlockOffers.iterator();
		
		while(iter.hasNext())
	    {
			UnlockOffer offer = (UnlockOffer)iter.next();			
	        
			if (offer.type == 6)
				num_offers++;	        
	    }
		
		return (num_offers != 0);		
	}
	
	/**
	 * Carrier billing requires all the purchase flags to allow it and a non-null result from
	 * getCarrierPhoneNumber.
	 */
	public static boolean isCarrierEligible()
	{
		if (wikiApplication.isFullVersion == true)
		{
			//nothing to upgrade
			return false;
		}			
		
		if (wikiApplication.isUpgraded == true)
		{
			//nothing to upgrade
			return false;
		}	
		
		if (wikiApplication.purchasesDisabled == true)
		{
			//nothing to upgrade
			return false;
		}
		
		if (wikiApplication.billingAllowed == false)
		{
			return false;
		}
		
		if (getCarrierPhoneNumber() != null)
			return true;
		
		return false;
	}
	
	/**
	 * On top of the shared flag checks, this needs accountStatus 137, a global billing controller
	 * whose support check reported true, and a non-fan build; any one missing gives false.
	 */
	public static boolean isUpgradeEligible()
	{
		if (wikiApplication.isFullVersion == true)
		{
			//nothing to upgrade
			return false;
		}			
		
		if (wikiApplication.isUpgraded == true)
		{
			//nothing to upgrade
			return false;
		}	
		
		if (wikiApplication.purchasesDisabled == true)
		{
			//nothing to upgrade
			return false;
		}
		
		if (wikiApplication.billingAllowed == false)		
			return false;
			
		if (wikiApplication.accountStatus != 137)
			return false;
		
		if (wikiApplication.billing == null)
			return false;
		
		if (wikiApplication.billing.billingSupported == false)
			return false;
		
		return (!wikiApplication.isFanApp);
	}
	
	//*****************Purchase Flow, upgrade flow, downgrade functionality**********************//	
	public static String getCarrierPhoneNumber()
	{		
		//only US phones on the AT&T network (operator code or name) return their number
		if (LocaleInfo.countryCode != null)
		{
			if (LocaleInfo.countryCode.equals("US"))
			{
				TelephonyManager tm = (TelephonyManager)wikiApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
				            										
				// A match in any one of the four checks (network code, network name, SIM code, SIM
				// name) is enough; each value is null-checked before contains is called on it.
				boolean isTMO = false;
				
				String netOpCode = tm.getNetworkOperator();
				
				if (netOpCode != null)
				{
					if (netOpCode.contains("310410"))
						isTMO = true;  
				}
			
				String netOpName = tm.getNetworkOperatorName();
	              
				if (netOpName != null)
				{
					if (netOpName.contains("AT&T"))
						isTMO = true;
				}
	              
				netOpCode = tm.getSimOperator();
				
				if (netOpCode != null)
				{
					if (netOpCode.contains("310410"))
						isTMO = true;  
				}
			
				netOpName = tm.getSimOperatorName();
	              
				if (netOpName != null)
				{
					if (netOpName.contains("AT&T"))
						isTMO = true;
				}
	              
				// getLine1Number can itself return null, so a matching carrier may still yield
				// null and make isCarrierEligible false.
				if (isTMO)		
					return tm.getLine1Number();
			}
		}
			
		return null;					
	}
	
	/**
	 * Skipped for the fan app because the constructor leaves responseHandler null in that case.
	 */
	public final void registerObserver()
	{
		if (!wikiApplication.isFanApp)
			BillingRegistry.register(responseHandler);
	}
		
	/**
	 * Branches are tried in order: carrier dialog, then the online "upgrade_001" purchase, then an
	 * unlock offer; if none applies, nothing happens.
	 */
	public final void beginPurchaseFlow(Activity a)
	{
		if (wikiApplication.isFullVersion == true)
		{
			Log.e("wiki_Billing", "wikiBilling.BeingPurchaseFlow(): not going to show purchase flow because already upgraded!");
			return;
		}			
		
		if (wikiApplication.isUpgraded == true)
		{
			Log.e("wiki_Billing", "wikiBilling.BeingPurchaseFlow(): not going to show purchase flow because already upgraded!");
			return;
		}	
		
		// onRequestComplete sets purchaseInProgress before calling back here. That call skips
		// the carrier dialog and tries the online upgrade or offer branches instead.
		if (BillingController.isCarrierEligible() && purchaseInProgress == false)
		{
			String extraStr = "";
			String priceStr = "";
			
			// Example: 299 cents gives dollars 2 and cents 99, producing "$2.99"; 105 gives
			// "$1.05" because cents below 10 get a leading zero; 99 takes the else branch and
			// gives "99cents".
			if (wikiApplication.upgradePriceCents >= 100)
			{
				int dollars = wikiApplication.upgradePriceCents / 100;
				int cents = wikiApplication.upgradePriceCents % 100;
							
				extraStr = "$" + dollars + ".";
							
				if (cents < 10)
					extraStr += "0";
							
				extraStr += cents;			
							
				priceStr = extraStr + "";
			}
			else
			{
				priceStr = Integer.toString(wikiApplication.upgradePriceCents) + "cents";
			}
							
			// The XX placeholder in the title resource is replaced by the formatted price.
			String verizonPriceStr = a.getString(R.string.upgrade_price_title);
							
			verizonPriceStr = verizonPriceStr.replace("XX", priceStr);
								
			AlertDialog.Builder builder = new AlertDialog.Builder(a);
	        
			builder.setTitle(verizonPriceStr);
			
	        // Not cancelable, so the dialog closes only through the yes or no listener.
	        builder.setMessage(R.string.upgrade_message)
	        .setCancelable(false)
	        .setPositiveButton(R.string.yes,		        		        		
	        			new PurchaseConfirmListener(this, a))
	        .setNegativeButton(R.string.no,		        		
	        		new PurchaseCancelListener(this)
	        		
	        );
	        AlertDialog alert = builder.create();
	        alert.show();
		}
		else if (BillingController.isUpgradeEligible())
		{
			//online upgrade
			billingService.requestPurchase("upgrade_001");
		}
		else if (BillingController.hasOffers())
		{
			//no upsell type
			
			showUnlockOffer(a);
		}
	}
	
	/**
	 * Only asks for confirmation; what happens next is left to the confirm and cancel listeners.
	 */
	public final void beginDowngradeFlow(Activity a)
	{
		if (wikiApplication.isUpgraded == false)
		{
			Log.e("wiki_Billing", "wikiBilling.BeginDowngradeFlow(): not going to show downgrade flow because not even upgraded!");
			return;
		}			
		
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
        
		
        builder.setMessage(R.string.downgrade_message)
        .setCancelable(false)
        .setPositiveButton(R.string.yes,		        		        		
        			new DowngradeConfirmListener(this, a))
        .setNegativeButton(R.string.no,		        		
        		new DowngradeCancelListener(this)
        		
        );
        AlertDialog alert = builder.create();
        alert.show();		
	}
	
	/**
	 * Branches first on the request tag (0, 1 or 2; any other tag is ignored), then on the request
	 * status, where 1 to 3 are handled as a group and 4 carries a status byte in the stream.
	 */
	@Override
	public final void onRequestComplete(HttpRequest response)
	{				
    	Activity nextActivity = (Activity)activityRef.get(); 
    	
    	if (nextActivity == null)
    		return;
		                        		        		                                        				
    	DataInputStream in = response.getInputStream();
        		        	            	
    	int requestType = response.getStatus();
    	
    	// A missing stream is treated as status 2, so the status-4 branches, which read from in,
    	// are only reached when the stream exists.
    	if (in == null)
        	requestType = 2;
    		        	            	
		long errorCode = response.getTag();
												        						
		if (errorCode == 0)
		{
    		switch(requestType)
			{							
			// For tag 0, statuses 1 to 3 mark the purchase as in progress and re-run the flow,
			// which now skips the carrier dialog.
			case 1:
			case 2:
			case 3:
				purchaseInProgress = true;
				
				beginPurchaseFlow(nextActivity);
				break;
							
				case 4:								
				{												
					try
					{
						// The first byte is a result code: 9 means an upgrade payload follows, 0
						// asks for a session restart, and any other value is shown in a toast.
						byte byRC = in.readByte();
						
						switch (byRC)
    					{
    						case 9:
    						{
    							wikiApplication wikiApp = ((wikiApplication)nextActivity.getApplication());							
	    						// processUpgradeResponse consumes the rest of the stream before
	    						// the flow is re-entered with the carrier dialog suppressed.
	    						wikiApp.processUpgradeResponse(in);				    							
	    	        			
	    	        			purchaseInProgress = true;
	     	    				
	    	    				beginPurchaseFlow(nextActivity);
	    	    				
	    	    				break;
    						}
    						case 0:
    						{
    							Toast.makeText(nextActivity, nextActivity.getString(R.string.purchase_failed_retry), Toast.LENGTH_SHORT).show();
    			        		
    							//uhh, just retry						
    	    					wikiApplication.session = null;
    	    					
    	    					// The session is cleared before startSession so that a new one is
    	    					// created, and refreshSession then runs on it.
    	    					wikiApplication.startSession(nextActivity, true);									
    	    					wikiApplication.refreshSession(nextActivity);
    	    					
    							break;
    						}
    						default:
    						{
    							Toast.makeText(nextActivity, "Failed with status=" + byRC, Toast.LENGTH_LONG).show();
    							break;
    						}
    					}
    				}
					catch (IOException e)
	                {
						Toast.makeText(nextActivity, e.toString(), Toast.LENGTH_LONG).show();	
	                }
			 		break; 
    			}
	    	}
    	}
		else if (errorCode == 1)
		{			    			
			// For tag 1, statuses 1 to 3 only show a connection error, with no retry.
			switch(requestType)
			{							
				case 1:
				case 2:
				case 3:
					Toast.makeText(nextActivity, nextActivity.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
					
					break;
						
				case 4:								
				{							
					try
					{
						byte byRC = in.readByte();
						
						switch (byRC)
	    				{
							case 9:
							{
								wikiApplication wikiApp = ((wikiApplication)nextActivity.getApplication());							
		    						// Unlike tag 0, a code of 9 here only applies the upgrade
		    						// payload and does not re-enter the purchase flow.
		    						wikiApp.processUpgradeResponse(in);	    							    							
					        
		    				break;
							}
	    					case 0:
	    					{
	    						Toast.makeText(nextActivity, nextActivity.getString(R.string.upgrade_failed_retry), Toast.LENGTH_SHORT).show();
	    			        		
	    						//uhh, just retry						
	    						wikiApplication.session = null;
	    						
	    						wikiApplication.startSession(nextActivity, true);									
	    						wikiApplication.refreshSession(nextActivity);
	    						
	    						break;
	    					}
	    					default:
	    					{
	    						Toast.makeText(nextActivity, "Failed with status=" + byRC, Toast.LENGTH_LONG).show();
	    						break;
	    					}
	    				}
	    			}
	    			catch (IOException e)
	    			{
	    				Toast.makeText(nextActivity, e.toString(), Toast.LENGTH_LONG).show();	
	    			}
	    			
	    			break; 
				} 
			}
		}	
		else if (errorCode == 2)
    	{				
			// For tag 2 only status 4 is handled, and its status byte is read and discarded, as
			// are read errors.
			switch(requestType)
			{														
				case 4:								
				{						
					try
					{
						byte byRC = in.readByte();
					}
					catch (IOException e)
		            {
		            }
					
					break;
		    	}
		    }					
		}
	}
	
	@Override
	public final void onRequestProgress(HttpRequest webRequest, int progress)
	{
	}
	
	public final void handleServerError(String e)
	{
	}		
	
	public final void restorePurchases()
	{
		// The guard matters because the constructor leaves billingService null for the fan app.
		if (!wikiApplication.isFanApp)
		{
			//don't bother if fan app
			billingService.release();								
		}
	}
	
	/**
	 * Does nothing unless hasOffers is true; otherwise it shows one random type-6 offer, tracks
	 * the display, and reports it to the server.
	 */
	public final void showUnlockOffer(Activity nextActivity)
	{							
		if (BillingController.hasOffers())
		{			
			// Counted before the dialog is built, so each call that passes hasOffers counts once.
			wikiApplication.offerShowCount++;
			
			Vector offers = wikiApplication.unlockOffers;
			Vector newOffers = new Vector();
				
        	for(int i = 0; i < offers.size(); i++)
        	{
        		UnlockOffer offer = (UnlockOffer)offers.get(i);
        			
        		if (offer.type == 6)
        		{
        			//unlock offer show popup with next one
            		newOffers.add(offer);
        		}
        	}
			
        	int num_offers = newOffers.size();
        	        		            	
        	UnlockOffer rand_offer;
        		    		
        	// The index is uniform over 0 to num_offers-1; for example, with 3 offers and
        	// Math.random() returning 0.7, 2.1 truncates to index 2.
        	if (num_offers == 0)
        		rand_offer = null;
        	else        	
        	    rand_offer = (UnlockOffer)newOffers.get((int)(Math.random() * num_offers));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(nextActivity);
        
        builder      
		.setMessage(rand_offer.message)
		.setTitle("Unlock")
		.setIcon(R.drawable.unlock_icon)
        .setCancelable(false)
        .setPositiveButton(rand_offer.acceptLabel,
    					new UnlockConfirmListener(this, rand_offer, nextActivity))
        .setNegativeButton(rand_offer.declineLabel,
        			new UnlockCancelListener(this, rand_offer)
        			
        		);
        
        AlertDialog alert = builder.create();
        alert.show();
        
        wikiApplication.tracker.trackEvent("App", "Unlocking Offer Dialog Show", rand_offer.name, rand_offer.id);
        	        
        // incrementOnly=true with the offer id reports the display to the server; the reply is not
        // used to change the dialog.
        String query = "Command=Wiki2_OfferRedirect&i=" + rand_offer.id + "&t=0&incrementOnly=true";
		
		
		pendingRequest = HttpRequest.send(this, nextActivity, wikiApplication.serverUrl, query, true, false, 20000, 2L);
			

		}
	}
}
