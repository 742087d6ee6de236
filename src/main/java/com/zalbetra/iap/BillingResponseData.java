/*
 * Holds one billing result for the native callbacks in plain getters and setters. No setter
 * validates its value apart from the two null checks.
 */
package com.zalbetra.iap;

public class BillingResponseData
{
	/**
	 * The int fields start at -1 and the strings at "", so fields that were never set read as
	 * these defaults.
	 */
	private int errorcode = -1;
	private String orderid = "";
	private String productid = "";
	private String token = "";
	private int state = -1;
	private String userdata = "";
	private String sku = "";
	private String itemtype = "";
	private String originaljson = "";
	private String signature = "";
	public int getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		// Ignores null, so productid, like userdata, is never null. The other string setters
		// accept null.
		if (productid != null) {
			this.productid = productid;
		}
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getUserdata() {
		return userdata;
	}
	public void setUserdata(String userdata) {
		if (userdata != null) {
			this.userdata = userdata;
		}
	}
	public void setSKU(String sku) {
		this.sku = sku;
	}
	public String getSKU() {
		return this.sku;
	}
	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}
	public String getItemtype() {
		return this.itemtype;
	}
	
	public void setOriginalJson(String originaljson) {
		this.originaljson = originaljson;
	}
	public String getOriginalJson() {
		return this.originaljson;
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getSignature() {
		return this.signature;
	}
}
