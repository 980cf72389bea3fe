package bak.parking.mania.app.billing;

/**
 * State of a purchase; the ordinal is the market's code.
 */
public enum PurchaseState
{
	PURCHASED,
	CANCELED,
	REFUNDED
}
