package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Play Billing's purchase of one product, as the billing stand-in sells it. */
public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedProfileId;

        AccountIdentifiers(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
        }

        public String getObfuscatedProfileId() {
            return obfuscatedProfileId;
        }
    }

    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String productId, String purchaseToken, String obfuscatedProfileId) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedProfileId);
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /**
     * Always PURCHASED here, whereas Play Billing can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /**
     * Only four fields here; Play Billing's JSON carries more, such as the package name and
     * purchase time.
     */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", productId)
                    .put("purchaseState", getPurchaseState()).put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nothing signs here: the stand-in store has no key. */
    public String getSignature() {
        return "";
    }
}
