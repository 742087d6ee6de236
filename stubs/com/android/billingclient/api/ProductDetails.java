package com.android.billingclient.api;

/** Stand-in for Play Billing's description of one product. */
public final class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
