package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase query; the stand-in sells in-app products only. */
public final class QueryPurchasesParams {
    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    public QueryPurchasesParams setProductType(String productType) {
        return this;
    }

    public QueryPurchasesParams build() {
        return this;
    }
}
