/*
 * Connects the game's script layer to in-app billing through static entry points. startUp creates
 * the single BillingImpl. purchase, consume and checkUnconsumedTransaction wrap their work in
 * Runnables queued with Global.runUITask, and each Runnable checks isInited before calling
 * BillingImpl. Results come back later through the callback methods, which BillingImpl calls from
 * its billing listeners. Each callback builds a call to an IAPHelper_ script function and passes
 * it to Common.EvalString. m_BillingImpl and m_ErrorMsg are static state shared by every caller.
 */
package com.zalbetra.iap;

import android.app.Activity;
import android.util.Log;

import com.zalbetra.Common;
import com.zalbetra.Global;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingHelper
{
	
	/**
	 * Stays null until startUp runs, so isInited reports false before then.
	 */
	static BillingImpl m_BillingImpl;
	
	
	/**
	 * Replaces any earlier instance and starts its connection. Readiness arrives asynchronously,
	 * so isInited can still be false right after this returns.
	 */
	public static void startUp(Activity activity, String key)
	{
		m_BillingImpl = new BillingImpl();
		m_BillingImpl.initialize(activity);
	}
    
    static boolean m_IscheckingInventory = false;

    public static boolean isInited()
    {
        // True only once startUp has run and the billing setup callback has reported OK.
        return m_BillingImpl != null && m_BillingImpl.isInited();
    }
    static String TAG = "com.zalbetra.iap.BillingHelper" ;
    
    static final int RC_REQUEST = 10001;
	static private void logD(String msg)
	{
		Log.d(TAG, msg);
	}
	
	static private void logE(String msg)
	{
		Log.e(TAG, msg);
	}
	static public void checkUnconsumedTransaction()
	{
		Log.i(TAG, "check unconsumed");
		// The result arrives through callbackCheckUnconsumed or callbackCheckUnconsumedFailed.
		Global.runUITask( new CheckUnconsumedTransactionTask());
	}
	
	static class CheckUnconsumedTransactionTask implements Runnable
    {
        public void run()
        {
        	// When billing is not ready, this returns with only a log line and sends no script
        	// callback.
        	if ( !isInited() )
        	{
        		logE("IAP is not inited.");
        		return;
        	}
       		m_BillingImpl.checkUnconsumed();
        }    	
    }
		
	
    // === PurchaseTask Runnable class =========================
		static class PurchaseTask implements Runnable
	    {
			String m_ProductCode = "";
			String m_UserData = "";
			
	    	/**
	    	 * A null userData becomes "", so later string building and the profile id passed to
	    	 * the billing flow get a non-null value.
	    	 */
	    	public PurchaseTask(String productCode, String userData)
	    	{
	    		if (null == userData)
	    		{
		    		userData = "";
	    		}
	    		m_ProductCode = productCode;
	    		m_UserData = userData;
	    		
	    		Log.d(TAG,  m_ProductCode  );	
	    	}
	    	
	        public void run()
	        {
	        	Log.d(TAG,  m_ProductCode  );
	        	if ( !isInited() )
	        	{
	        		logE("IAP is not inited.");
	        		// Reports failure so the script side gets an error reply instead of nothing
	        		// when billing is not ready.
	        		BillingHelper.callbackPurchasedFail(m_ProductCode, m_UserData);
	        		return;
	        	}
	        	
	    		logD( "ProductID: " + m_ProductCode );
	    		
	    		try
	    		{
	    			// Returns after starting an asynchronous product query. Success is reported
	    			// later from BillingImpl.onPurchasesUpdated.
	    			BillingHelper.m_BillingImpl.Purchase(m_ProductCode, m_UserData);
	    		}
	    		catch(Exception e)
	    		{
	    			Log.e(TAG, e.toString());
					for (StackTraceElement s : e.getStackTrace()) {
						Log.e(TAG, s.toString());
					}
	    			
	    			// An exception thrown while the purchase is being started is logged with its
	    			// stack and turned into the same error reply.
	    			BillingHelper.callbackPurchasedFail(m_ProductCode, m_UserData);
	    		}

	        }
	    }
		static class ConsumeTask implements Runnable
		{
			String _productId = "";
	    	public ConsumeTask(String productId)
	    	{
	    		_productId = productId;
	    	}
	    	
	        public void run()
	        {
	        	// As with the unconsumed check, returns silently when billing is not ready.
	        	if ( !isInited() )
	        	{
	        		logE("IAP is not inited.");
	        		return;
	        	}
		        m_BillingImpl.Consume(_productId);
	        }
		}
		
		static void callbackPurchasedFail(String productId, String userData) {
			callbackPurchasedFail(productId, userData, false);
		}
		/**
		 * With userCancel true the script gets ("cancel") with no code. Otherwise it gets
		 * ("error", 999).
		 */
		static void callbackPurchasedFail(String productId, String userData, boolean userCancel) {
			if(!userCancel) {
				Common.EvalString( "IAPHelper_BuyProductCallback(\"error\", " + 999 + " );" );
			} else {
				Common.EvalString( "IAPHelper_BuyProductCallback(\"cancel\");" );
			}
			
		}
		static void callbackPurchasedSuccess(String productId,
				String userData, final String orderId,
				final int purchaseState,
				final String purchaseToken, final String sku,
				final String originalJson, final String signature) {
			try {
				// The payload holds only orderId and purchaseToken, for example
				// IAPHelper_BuyProductCallback("success", {"orderId":"A","purchaseToken":"T"});.
				JSONObject object = new JSONObject();
				object.put("orderId", orderId);
				object.put("purchaseToken", purchaseToken);
				
				Common.EvalString( "IAPHelper_BuyProductCallback(\"success\", " + object.toString() + ");" );

			} catch (Exception e) {
				// JSONObject.put can throw JSONException, which falls back to the error reply.
				Common.EvalString( "IAPHelper_BuyProductCallback(\"error\", " + 999 + " );" );
			}
		}
		static void callbackCheckUnconsumedFailed() {
			Log.i(TAG, "callback - check unconsumed failed");
			Common.EvalString( "IAPHelper_GetIncompleteTransactionsCallback(\"error\");" );
		}
		static void callbackCheckUnconsumed(String productId,
				String userdata, final String orderId, final int purchaseState,
				final String purchaseToken, final String sku,
				final String originalJson, final String signature) {
			Log.i(TAG, "callback - check unconsumed w/ " + productId);
			if (productId == "") {
				Common.EvalString("IAPHelper_GetIncompleteTransactionsCallback(\"success\", []);");
				return;
			}
			JSONArray infos = new JSONArray();
			JSONObject info = new JSONObject();
			try {
				info.put("orderId", orderId);
				info.put("productId", productId);
				info.put("purchaseToken", purchaseToken);
				info.put("userData", userdata);
				info.put("purchaseState", purchaseState);
				infos.put(info);
				Log.i(TAG, "callback - check unconsumed : " + infos.toString());
				Common.EvalString("IAPHelper_GetIncompleteTransactionsCallback(\"success\", " + infos.toString() + ");");
			} catch (Exception e) {
				Log.i(TAG, "callback - check unconsumed exception : " + e.toString());
				Common.EvalString("IAPHelper_GetIncompleteTransactionsCallback(\"error\");");
			}
		}
		
		static public void purchase(String productID, String userData)
		{
	        Global.runUITask( new PurchaseTask(productID, userData) );
		}
		
		static public void consume(String productId) {
			
	        Global.runUITask( new ConsumeTask(productId) );
		}
		
		/**
		 * Written when billing setup fails or throws, and by OnPurchasedInvoker for nonzero error
		 * codes. Read through getErrorMsg.
		 */
		public static String m_ErrorMsg;
		public static void setErrorMsg(String errorMsg) {
			m_ErrorMsg = errorMsg;
		}
		
		public static String getErrorMsg() {
			return m_ErrorMsg;
		}
		
		public static void Dispose() {
		}
}
