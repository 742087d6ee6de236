/*
 * Wraps the Play Billing client for one-product, in-app purchases. initialize connects and sets
 * readiness under LOCK. After a disconnect it retries the connection a limited number of times.
 * Purchase records the product and user data, queries product details and then launches the
 * billing flow. The outcome arrives in onPurchasesUpdated, which reads the recorded fields.
 * Consume and checkUnconsumed each query owned in-app purchases: Consume consumes a matching one,
 * and checkUnconsumed reports one to BillingHelper. Results and errors go back only through
 * BillingHelper's static callbacks.
 */
package com.zalbetra.iap;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.zalbetra.Global;

import java.util.List;

public class BillingImpl implements PurchasesUpdatedListener
{
	public static String TAG = "BillingImpl";
	private BillingClient m_BillingClient = null;
	/**
	 * Readiness flag. It is read together with m_BillingClient under LOCK because listener
	 * callbacks change both.
	 */
	private boolean m_Inited = false;
	/**
	 * Counts reconnect attempts since the last successful setup.
	 */
	private int m_RetryCount = 0;
	
	/**
	 * These two fields hold the most recent Purchase call. The product-details listener,
	 * PurchaseFlow and onPurchasesUpdated all read them, so a second Purchase started before the
	 * first finishes changes which product is matched and reported.
	 */
	private String m_ProductCode = "";
	private String m_UserData = "";
	private String m_RandomAccountId;
	public static String m_ErrorMsg = "";

	private Activity m_Activity = null;
	private final Object LOCK = new Object();
	
	public void initialize(Activity activity) {
		m_Activity = activity;
		// Picks a 12-digit number from 100000000000 to 999999999999. For example, a random value
		// of 0.5 gives 450000000000 + 100000000000 = 550000000000.
		m_RandomAccountId = String.valueOf((long)Math.floor(Math.random() * 900000000000L + 100000000000L));
		
		try {
			// setListener(this) routes every purchase result to onPurchasesUpdated.
			m_BillingClient = BillingClient.newBuilder(m_Activity)
										   .enablePendingPurchases()
										   .setListener(this)
										   .build();
			
			m_BillingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
					{
						synchronized(LOCK) {
							m_Inited = true;
							m_RetryCount = 0;
						}
					} else {
						// Stores the failure as "code,debugMessage" and leaves m_Inited false.
						BillingHelper.setErrorMsg(billingResult.getResponseCode()+","+billingResult.getDebugMessage());
					}
				}
				
				@Override
				public void onBillingServiceDisconnected() {
					synchronized(LOCK) {
						m_Inited = false;
					}
					
					// The post-increment compares the old count, so counts 0 to 3 retry. That
					// allows four reconnects before the count reaches 4 and stops further retries,
					// until a successful setup resets it.
					if (m_RetryCount++ < 4)
					{
						// retry the connection after a short delay
						Global.runUITask(new Runnable() {
							@Override
							public void run() {
								// After the 500 delay given to runUITask, the work hops to
								// runGLTask. initialize then builds a new client and connects
								// again.
								Global.runGLTask(new Runnable() {
									@Override
									public void run() {
										initialize(m_Activity);
									}
								});
							}
							
						}, 500);
					}
				}
			});
		}
		catch(Exception e) {
			// If building or connecting throws, the client is cleared so isInited stays false.
			BillingHelper.setErrorMsg(e.toString());
			synchronized(LOCK) {
				m_Inited = false;
				m_BillingClient = null;
			}
		}
	}
	
	public boolean isInited()
	{
		synchronized(LOCK) {
			return m_Inited && m_BillingClient != null;
		}
	}
	
	
	public void Purchase(String productID, String userData)
	{
		if (null == userData)
		{
			userData = "";
		}
		if ( !isInited() )
		{
			BillingHelper.callbackPurchasedFail(productID, userData);
			return;
		}
		
		// These must be set before the asynchronous query, because its listener and the later
		// purchase result read them.
		m_ProductCode = productID;
		m_UserData = userData;
		
		QueryProductDetailsParams queryProductDetailsParams =
				QueryProductDetailsParams.newBuilder()
										 .setProductList(
					 ImmutableList.of(
					 QueryProductDetailsParams.Product.newBuilder()
													  .setProductId(m_ProductCode)
													  .setProductType(BillingClient.ProductType.INAPP)
													  .build()))
										 .build();
		
		m_BillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
				// Only one product id was requested, so the first details entry is the product to
				// buy.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && 
					productDetailsList != null &&
					productDetailsList.isEmpty() == false ) {
					PurchaseFlow(productDetailsList.get(0));
				}
				else {
					// A USER_CANCELED code gives the cancel reply. Every other failure, including
					// an empty details list, gives the error reply.
					BillingHelper.callbackPurchasedFail(m_ProductCode, m_UserData, billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED);
					
					// FEATURE_NOT_SUPPORTED also shows a toast telling the user to update the Play
					// Store.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
					{
						Global.runUITask(new Runnable() {
							@Override
							public void run() {
								try
								{
		                			Toast.makeText(Global.getMainActivity(), "Please update \"Google Play Store\".\nPlay Store > Profile Icon > Settings > About", Toast.LENGTH_LONG).show();
								}
								catch(Exception e)
								{
									Log.d(TAG, e.toString());
								}
							}
						});
					}
				}
			}
		});
	}
	
	public void PurchaseFlow(ProductDetails productDetails)
	{
		try
		{
			ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
					ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder()
															  .setProductDetails(productDetails)
															  .build()
					);
			// The profile id carries m_UserData, which checkUnconsumed later reads back from the
			// purchase as its user data.
			BillingFlowParams billingFlowParams =
					BillingFlowParams.newBuilder()
										.setProductDetailsParamsList(productDetailsParamsList)
										.setObfuscatedAccountId(m_RandomAccountId)
										.setObfuscatedProfileId(m_UserData)
										.build();
			
			BillingResult billingResult = m_BillingClient.launchBillingFlow(m_Activity, billingFlowParams);
			// On OK, the result comes later through onPurchasesUpdated. A non-OK code or an
			// exception falls through to the error reply.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				return;
		}
		catch(Exception e)
		{
			Log.i(TAG, e.toString());
		}
		BillingHelper.callbackPurchasedFail(m_ProductCode, m_UserData);
	}
	
	public void Consume(final String productid)
	{
		if (!isInited())
			return;
		
		// Consumes the first PURCHASED in-app purchase whose first product equals productid. The
		// outcome is only logged and never reported to the script side.
		m_BillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0)
				{
					for(Purchase purchase : list)
					{
						if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().size() > 0)
						{
							if (purchase.getProducts().get(0).equals(productid))
							{
								ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
								ConsumeResponseListener listener = new ConsumeResponseListener() {
									@Override
									public void onConsumeResponse(BillingResult billingResult, String s) {
										if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
										{
											Log.i(TAG, "consume success");
										}
										else
										{
											Log.i(TAG, "consume failed:" + billingResult.toString());
										}
									}
								};
								m_BillingClient.consumeAsync(consumeParams, listener);
								break;
							}
						}
					}
				}
			}
		});
	}
	
	public void checkUnconsumed()
	{
		// Returns without a callback when billing is not ready.
		if ( !isInited() )
		{
			return;
		}
		
		m_BillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
				// A non-OK result, or an OK result with no purchases, goes to
				// callbackCheckUnconsumedFailed.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0)
				{
					for(Purchase purchase : list)
					{
						if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
							purchase.getProducts().size() > 0)
						{
							String profileId = "";
							// Falls back to "" when the purchase has no account identifiers or no
							// profile id.
							if (purchase.getAccountIdentifiers() != null && purchase.getAccountIdentifiers().getObfuscatedProfileId() != null && purchase.getAccountIdentifiers().getObfuscatedProfileId().length() > 0)
							{
								profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
							}
							BillingHelper.callbackCheckUnconsumed(
									purchase.getProducts().get(0),
									profileId,
									purchase.getOrderId(),
									purchase.getPurchaseState(),
									purchase.getPurchaseToken(),
									purchase.getProducts().get(0),
									purchase.getOriginalJson(),
									purchase.getSignature());
							break;
						}
					}
					BillingHelper.callbackCheckUnconsumed( "", "", "", 0, "", "", "", "");
				}
				else
				{
					BillingHelper.callbackCheckUnconsumedFailed();
				}
			}
		});
	}
	
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
		{
			// Success is reported only for a PURCHASED purchase whose first product equals
			// m_ProductCode. Pending purchases, and purchases of other products, get no reply
			// here.
			for (Purchase purchase : list) {
				// Handle the result.
				if (purchase.getProducts().size() > 0 && 
					purchase.getProducts().get(0).equals(m_ProductCode) &&
					purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					BillingHelper.callbackPurchasedSuccess(
							m_ProductCode,
							m_UserData,
							purchase.getOrderId(),
							purchase.getPurchaseState(),
							purchase.getPurchaseToken(),
							purchase.getProducts().get(0),
							purchase.getOriginalJson(),
							purchase.getSignature());
					break;
				}
			}
		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			// Handle an error caused by a user cancelling the purchase flow.
			BillingHelper.callbackPurchasedFail( m_ProductCode, m_UserData, true);
		} else {
			// Handle any other error codes.
			BillingHelper.callbackPurchasedFail( m_ProductCode, m_UserData);
		}
	}
}
