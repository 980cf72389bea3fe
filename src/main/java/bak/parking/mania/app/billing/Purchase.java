/*
 * Plain record of one purchase, with fields the constructor sets and that stay public and mutable
 * afterwards.
 */
package bak.parking.mania.app.billing;

//This class contains Purchase Information
public final class Purchase {
    public String productId;
    public String orderId;
    public String developerPayload;
    public long purchaseTime;
    public PurchaseState purchaseState;
    public String signature;

    public Purchase(PurchaseState inPurchaseState, String inOrderId, String inProductId, String inDeveloperPayload, long inPurchaseTime, String inSignature)
    {        
        purchaseState = inPurchaseState;
        orderId = inOrderId;
        productId = inProductId;
        developerPayload = inDeveloperPayload;
        purchaseTime = inPurchaseTime;
        signature = inSignature;
    }
}
