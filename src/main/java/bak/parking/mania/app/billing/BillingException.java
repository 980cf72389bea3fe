/*
 * Checked exception for billing failures, with an optional message.
 */
package bak.parking.mania.app.billing;

public final class BillingException extends Exception
{
    public BillingException()
    {
        super();
    }

    public BillingException(String error)
    {
        super(error);
    }       
}
