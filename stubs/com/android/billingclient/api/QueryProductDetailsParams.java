package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's product query; its builder calls return the params themselves. */
public final class QueryProductDetailsParams {
    List<Product> products;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> products) {
        this.products = products;
        return this;
    }

    public QueryProductDetailsParams build() {
        return this;
    }

    public static final class Product {
        String productId;

        public static Product newBuilder() {
            return new Product();
        }

        public Product setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * The type is dropped here, whereas Play Billing's builder needs it and rejects a product
         * without one.
         */
        public Product setProductType(String productType) {
            return this;
        }

        public Product build() {
            return this;
        }
    }
}
