package com.android.billingclient.api;

/** Stand-in for Play Billing's description of one product. */
public final class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
