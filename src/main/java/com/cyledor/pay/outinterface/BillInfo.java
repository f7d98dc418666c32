/*
 * Parses a JSON bill string into a plain BillInfo holder. ParseBillInfo reads fixed keys into
 * public fields and logs most of them. It returns null for empty or invalid input. PayOutInterface
 * looks up the product by middleIap and uses id, count, num and payType to describe the charge.
 */
package com.cyledor.pay.outinterface;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInfo {
	/**
	 * PAY_OFFLINE is the starting value of payType, but ParseBillInfo always overwrites it with
	 * the parsed string.
	 */
	public static final String PAY_OFFLINE = "pay_offline";
	public static final String PAY_ONLINE = "pay_online";
	
	public static final String KEY_ID = "payId";
	public static final String KEY_NAME = "name";
	public static final String KEY_COUNT = "count";
	public static final String KEY_NUM = "num";
	public static final String KEY_PAY_TYPE = "payType";
	public static final String KEY_IAP_CM = "cmIap";
	public static final String KEY_IAP_CT = "ctIap";
	public static final String KEY_IAP_CU = "cuIap";
	public static final String KEY_IAP_CMM = "cmmIap";
	public static final String KEY_IAP_MIDDLE = "middleIap";
	
	public String id;
	public String name;
	public int count;	
	public int num;	
	/**
	 * A parsed bill with no payType key ends up with "" here, not PAY_OFFLINE, because optString
	 * returns "" for absent keys.
	 */
	public String payType = PAY_OFFLINE;
	
	public String cmIap;
	public String ctIap;
	public String cuIap;
	public String cmmIap;
	public String middleIap;
	
	/**
	 * Returns null for null, empty or unparsable input; otherwise it returns a fully populated
	 * object where missing text keys read as "" and missing numbers read as 0.
	 */
	public static BillInfo ParseBillInfo(String billInfoStr){
		// check the str
		if("".equals(billInfoStr) || billInfoStr == null){
			return null;
		}
		
		// parse it
		JSONObject jsonobj = null;
		// A parse failure only prints the stack trace, leaving jsonobj null so the method returns
		// null below.
		try {
			jsonobj = new JSONObject(billInfoStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		BillInfo billInfo = null;
		
		if(jsonobj != null){	
			Log.d("wwww", "billinfo str is " + billInfoStr);
			billInfo = new BillInfo();
			
			billInfo.id = jsonobj.optString(KEY_ID);
			billInfo.name = jsonobj.optString(KEY_NAME);
			// optInt also accepts numeric strings such as "5"; absent or non-numeric values give
			// 0.
			billInfo.count = jsonobj.optInt(KEY_COUNT);
			billInfo.num = jsonobj.optInt(KEY_NUM);
			
			Log.d("wwww", "id:" + billInfo.id 
					+ " name:" + billInfo.name
					+ " count:" + billInfo.count);
			
			billInfo.payType = jsonobj.optString(KEY_PAY_TYPE);
			billInfo.cmIap = jsonobj.optString(KEY_IAP_CM);
			System.out.println("cmIap: " + billInfo.cmIap);
			billInfo.ctIap = jsonobj.optString(KEY_IAP_CT);
			System.out.println("ctIap: " + billInfo.ctIap);
			billInfo.cuIap = jsonobj.optString(KEY_IAP_CU);
			System.out.println("cuIap: " + billInfo.cuIap);
			billInfo.cmmIap = jsonobj.optString(KEY_IAP_CMM);
			System.out.println("cmmIap: " + billInfo.cmmIap);
			billInfo.middleIap = jsonobj.optString(KEY_IAP_MIDDLE);
		}
		
		return billInfo;
	}
}
