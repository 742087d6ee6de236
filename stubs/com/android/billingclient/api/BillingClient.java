package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play Billing's client; no store is reached. It connects at once, describes each
 * product asked for that has an id, and keeps the purchases it sold until they are consumed. A
 * billing flow ends unpaid (USER_CANCELED) unless a test's own call to approveNextPayment approves
 * it. The builder calls return the client itself.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static boolean paymentApproved = false;

    /** For tests only: the next billing flow is paid instead of cancelled. */
    public static void approveNextPayment() {
        paymentApproved = true;
    }

    private PurchasesUpdatedListener listener;
    /**
     * Owned purchases live only in this client object, so a new client sees none; Play Billing
     * keeps them with the user's account.
     */
    private final List<Purchase> owned = new ArrayList<>();

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient build() {
        return this;
    }

    /**
     * Reports setup at once on the calling thread, whereas Play Billing connects asynchronously
     * and calls back later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            // Any non-empty id is described here, whereas Play Billing describes only products set
            // up for the app.
            if (!TextUtils.isEmpty(product.productId)) {
                details.add(new ProductDetails(product.productId));
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paymentApproved) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "payment not approved"), null);
        } else {
            paymentApproved = false;
            String orderId = "GPA." + UUID.randomUUID();
            Purchase purchase = new Purchase(orderId, params.productDetails.get(0).productId,
                    UUID.randomUUID().toString(), params.obfuscatedProfileId);
            owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                it.remove();
                responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
                return;
            }
        }
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.purchaseToken);
    }
}
