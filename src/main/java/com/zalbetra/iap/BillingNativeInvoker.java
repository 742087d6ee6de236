/*
 * Passes billing results to native code. Each Runnable holds a BillingResponseData and, when run,
 * hands it to one of the two native methods. Callers decide which thread runs it.
 */
package com.zalbetra.iap;

public class BillingNativeInvoker
{
    // === On *** purchased/consumed +++++++++++++++++++++++++++++++++++++++++++++++++++++++
	private static native void onPurchased( BillingResponseData data );
    private static native void onDetectedUnconsumedTransaction( BillingResponseData data );
    
    // === OnDetectedUnconsumedTransactionInvoker Runnable class (C++ callback) =========================
	static public class OnDetectedUnconsumedTransactionInvoker implements Runnable
    {
    	BillingResponseData m_Data;
    	
    	public OnDetectedUnconsumedTransactionInvoker(BillingResponseData data)
    	{
    		m_Data = data;
    	}
    	/**
    	 * Only the error code is set; every other field keeps its BillingResponseData default.
    	 */
    	public OnDetectedUnconsumedTransactionInvoker(int errorCode)
    	{
    		m_Data  = new BillingResponseData();
    		m_Data.setErrorcode(errorCode);
    	}
    	
        public void run()
        {
        	onDetectedUnconsumedTransaction( m_Data );
        }
    }

    // === OnPurchasedInvoker Runnable class (C++ callback) =========================
	static public class OnPurchasedInvoker implements Runnable
    {
    	BillingResponseData m_Data;
    	
    	public OnPurchasedInvoker(BillingResponseData data)
    	{
    		m_Data = data;
    	}
    	
    	public OnPurchasedInvoker(int errorCode, String productID, String userData, String errorMsg)
    	{
    		m_Data  = new BillingResponseData();
    		m_Data.setProductid(productID);
    		m_Data.setErrorcode(errorCode);
    		m_Data.setUserdata(userData);
    		// A nonzero code also stores errorMsg in BillingHelper, with null stored as "".
    		if(errorCode != 0) {
    			if(errorMsg == null) {
    				errorMsg = "";
    			}
    			BillingHelper.setErrorMsg(errorMsg);
    		}
    	}
    	
        public void run()
        {
        	onPurchased( m_Data );
        }
    }
}
