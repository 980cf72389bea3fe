package bak.parking.mania.app.billing;

/**
 * Constants shared by the billing requests.
 */
public final class BillingConstants
{
	public static final long NO_REQUEST_ID = -1L;
}
