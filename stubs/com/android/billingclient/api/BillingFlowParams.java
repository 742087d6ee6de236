package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's flow request; its builder calls return the params themselves. */
public final class BillingFlowParams {
    List<ProductDetails> productDetails;
    String obfuscatedProfileId;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) {
        productDetails = new ArrayList<>();
        for (ProductDetailsParams params : list) {
            productDetails.add(params.productDetails);
        }
        return this;
    }

    /**
     * Ignores the id, unlike Play Billing, which passes it with the flow.
     */
    public BillingFlowParams setObfuscatedAccountId(String accountId) {
        return this;
    }

    public BillingFlowParams setObfuscatedProfileId(String profileId) {
        obfuscatedProfileId = profileId;
        return this;
    }

    /**
     * Checks nothing, unlike Play Billing, which throws without product details.
     */
    public BillingFlowParams build() {
        return this;
    }

    public static final class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }
}
