package com.zalbetra.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zalbetra.TestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    /**
     * Prefix of a successful purchase line: the purchase JSON follows it, and the line closes with
     * a parenthesis and semicolon.
     */
    private static final String SUCCESS = "IAPHelper_BuyProductCallback(\"success\", ";
    private static final String CHECK_ERROR = "IAPHelper_GetIncompleteTransactionsCallback(\"error\");";

    @Before
    public void launch() throws Exception {
        TestApp.launch();
    }

    /** Buys coins_100 with the payment approved, and gives the purchase as the script saw it. */
    private JSONObject buyCoins() throws Exception {
        // The approval covers one billing flow only; the next flow is cancelled again.
        BillingClient.approveNextPayment();
        BillingHelper.purchase("coins_100", "user-7");
        List<String> lines = TestApp.scriptLines();
        String line = lines.get(lines.size() - 1);
        assertTrue(line, line.startsWith(SUCCESS));
        // Cuts off the prefix and the last two characters to leave the purchase object.
        return new JSONObject(line.substring(SUCCESS.length(), line.length() - 2));
    }

    @Test
    public void purchaseAnswersSuccessCancelOrError() throws Exception {
        JSONObject bought = buyCoins();
        BillingHelper.purchase("coins_100", "user-7");
        BillingHelper.purchase("", "user-7");

        assertTrue(bought.getString("orderId").length() > 0);
        assertTrue(bought.getString("purchaseToken").length() > 0);
        assertEquals(List.of("IAPHelper_BuyProductCallback(\"cancel\");", "IAPHelper_BuyProductCallback(\"error\", 999 );"),
                TestApp.scriptLines().subList(1, 3));
    }

    @Test
    public void unconsumedCheckReportsOwnedPurchase() throws Exception {
        // With nothing owned, the check answers error rather than an empty list.
        BillingHelper.checkUnconsumedTransaction();
        assertEquals(List.of(CHECK_ERROR), TestApp.scriptLines());

        JSONObject bought = buyCoins();
        BillingHelper.checkUnconsumedTransaction();

        List<String> lines = TestApp.scriptLines();
        String prefix = "IAPHelper_GetIncompleteTransactionsCallback(\"success\", ";
        JSONObject owned = new JSONArray(lines.get(2).substring(prefix.length(), lines.get(2).length() - 2)).getJSONObject(0);
        assertEquals(bought.getString("orderId"), owned.getString("orderId"));
        assertEquals(bought.getString("purchaseToken"), owned.getString("purchaseToken"));
        assertEquals("coins_100", owned.getString("productId"));
        // The second argument to purchase comes back as userData.
        assertEquals("user-7", owned.getString("userData"));
        assertEquals(Purchase.PurchaseState.PURCHASED, owned.getInt("purchaseState"));
        assertEquals(prefix + "[]);", lines.get(3));
    }

    @Test
    public void consumeRemovesOwnedPurchase() throws Exception {
        buyCoins();
        BillingHelper.consume("coins_100");
        BillingHelper.checkUnconsumedTransaction();

        List<String> lines = TestApp.scriptLines();
        // Once the purchase is consumed nothing is owned, so the check ends on the error line
        // again.
        assertEquals(CHECK_ERROR, lines.get(lines.size() - 1));
    }

    @Test
    public void invokersHandDataToNativeSide() {
        new BillingNativeInvoker.OnPurchasedInvoker(0, "coins_100", "user-7", null).run();
        new BillingNativeInvoker.OnDetectedUnconsumedTransactionInvoker(5).run();
        new BillingNativeInvoker.OnPurchasedInvoker(3, "coins_100", "user-7", null);

        assertEquals("", BillingHelper.getErrorMsg());
        // The invokers log under the cocos2djs tag; the unconsumed-transaction invoker has no
        // product or user data, so both fields are empty.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cocos2djs");
        assertEquals("onPurchased errorcode=0 productid=coins_100 userdata=user-7", logs.get(0).msg);
        assertEquals("onDetectedUnconsumedTransaction errorcode=5 productid= userdata=", logs.get(1).msg);
    }
}
