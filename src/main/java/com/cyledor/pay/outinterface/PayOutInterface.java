/*
 * Connects a Unity game to a payment SDK (the Commplatform class) through a singleton built by
 * Init. RequestProductInfo caches SKUs by product id and forwards each to Unity. Pay posts a
 * PayRunnable to the main thread, which builds a Payment from a cached SKU, saves it locally,
 * reports the charge request and starts the SDK purchase. PayCallback reports the result to Unity
 * and Coco. CheckPay re-queries stored payments and either reports or deletes each one. Init must
 * run first, because every static entry point dereferences i.
 */
package com.cyledor.pay.outinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bi.libs.Coco;
import com.hw.complatform.database.PaymentTableAdapter;
import com.sdk.commplatform.CallbackListener;
import com.sdk.commplatform.Commplatform;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.entry.SkuDetail;
import com.unity3d.player.UnityPlayer;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOutInterface {
	public static final String TAG = "wlss_en";
	
	/**
	 * Singleton set by Init; every static method dereferences it, so calling any of them before
	 * Init throws NullPointerException.
	 */
	public static PayOutInterface i = null;
	private Context context = null;
	private Handler handler = null;
	private PayRunnable payRunnable = new PayRunnable();
	/**
	 * Static SKU cache keyed by productId. RequestProductInfo fills it, and PayRunnable reads it,
	 * so a purchase works only after products have been loaded.
	 */
	private static HashMap<String, SkuDetail> m_skuDetails = new HashMap<String, SkuDetail>();  

	private Activity activity = null;
	
	/**
	 * Holds one bill string and context and runs a single purchase attempt when executed on the
	 * main looper.
	 */
	public class PayRunnable implements Runnable{
		private String billInfo;
		private Context context;
		
		public void SetBillInfo(String billInfo, Context context) {
			this.billInfo = billInfo;
			this.context = context;
		}		

		@Override
		public void run() {
						
		
			BillInfo billInfo = BillInfo.ParseBillInfo(this.billInfo);
	    
			// If the bill fails to parse or its middleIap is not a cached productId, the runnable
			// does nothing and Unity receives no callback.
			if (billInfo != null && m_skuDetails.containsKey(billInfo.middleIap)) {
		        SkuDetail skuDetail = m_skuDetails.get(billInfo.middleIap);
		        Payment payment = new Payment();
		        payment.setAmount(skuDetail.price_amount);
		        payment.setCurrency(skuDetail.price_currency_code);
		        payment.setDesc(skuDetail.description);
				// The bill id travels as the payment note and comes back in the SDK result as
				// "payid" for Unity.
				payment.setNote(billInfo.id);

				payment.setNotifyURL("");
				payment.setProductId(skuDetail.productId);
				payment.setSubject(skuDetail.title);
				final String orderId = CreateOrderId();
				payment.setTradeNo(orderId);

				payment.setThirdAppId("");
				payment.setThirdAppName("");
				payment.setThirdAppPkgname("");
					
				// Captured as finals for the callback. The payment is also saved locally before
				// the SDK call, so CheckPay can later find an order whose result never arrived.
				final String tradeNo = payment.getTradeNo();
				final String productId = payment.getProductId();
						
				// 本地保存一下
				PaymentTableAdapter.insert(context, payment);
				String ccPayType;
						
				// Maps bill pay types to analytics labels: "pay_offline" becomes "sms", "alipay"
				// becomes "taobao", and any other value passes through. A bill without payType
				// gives "".
				if(billInfo.payType.equals("pay_offline")){
					ccPayType = "sms";
				} else if(billInfo.payType.equals("alipay")){
					ccPayType = "taobao";
				} else {
					ccPayType = billInfo.payType;
				}
				// The bill's count is reported as the real-money amount, so Coco multiplies it by
				// 100, and num as the virtual amount.
				Coco.onChargeRequest(orderId, billInfo.id, billInfo.count, billInfo.num , ccPayType);
					
				Commplatform.getInstance().UniPayExt(payment, context, new CallbackListener<PayResult>() {									
					@Override
					public void callback(int code, PayResult arg1) {
						Log.i(TAG, "callback  code = " + code);
						if (arg1 == null) {
							Log.e(TAG, "xxxxxxx");
						} else {
							Log.i(TAG, "callback PayResult = " + arg1.toString());
						}
						
						// With a null result the JSON stays empty, so Unity receives "{}" without
						// payid or orderId.
						JSONObject jsonObj = new JSONObject();
						if (arg1 != null) {
							try {
								jsonObj.put("payid", arg1.getNote());
								jsonObj.put("orderId", tradeNo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						PayCallback(code, tradeNo, productId, jsonObj.toString());
					}
				});			
			}
		}
	
	}
		
	public static void Init(Context cx){
		Log.d(TAG, "PayOutInterface Init Start");
		// Replaces any previous singleton; the context must be an Activity because it is also
		// stored cast to one.
		i = new PayOutInterface();
		i.context = cx;
		i.activity = (Activity) cx;
		Log.d(TAG, "PayOutInterface Init initSDK");
    	i.initSDK(0 /* YOUR_APP_ID */, "YOUR_APP_KEY");
		// The handler is created after initSDK, so Pay can post work to the main looper only once
		// Init has finished.
		i.handler = new Handler(cx.getMainLooper());
		Log.d(TAG, "PayOutInterface Init End");
	}
	
	private void initSDK(int appid, String appKey)
    {
    		Log.d(TAG, "PayOutInterface initSDK start");
        // Only logs the first proxy the system would use for an http URI; the result has no effect
        // on initialization.
        ProxySelector defaultProxySelector = ProxySelector.getDefault();
        List<Proxy> proxyList = null;
        try {
            proxyList = defaultProxySelector.select(new URI("http://www.google.it"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
                Log.d(TAG, "proxyList URISyntaxException");
        }
        
        if (proxyList != null && proxyList.size() > 0) {
            Proxy proxy = proxyList.get(0);
            Log.d(TAG, "Current Proxy Configuration: " + proxy.toString());
        }
            
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(appid);
        appInfo.setAppKey(appKey);
        appInfo.setCtx(context);
        
        appInfo.setVersionCheckStatus(1);

	 Log.i(TAG, "Commplatform getInstance Init");
  	
        Commplatform.getInstance().Init(0, appInfo, new CallbackListener<Integer>() {
        	@Override
        	public void callback(int paramInt, Integer paramT) {
        		Log.i(TAG, "Init paramInt = " + paramInt);
        		
        		// Unity receives the raw init code as a string whatever its value; the branches
        		// below only log.
        		UnityPlayer.UnitySendMessage("AndroidScript", "SdkInitResult", ""+paramInt);
        		
        		if(paramInt == 0){
        			Log.i(TAG, "Init COM_PLATFORM_SUCCESS");	
        			
        		}else if(paramInt == -9990){
        			Log.i(TAG, "Init COM_PLATFORM_ERROR_FORCE_CLOSE");
        			
        		}else if(paramInt == -9991){
        			Log.i(TAG, "Init COM_PLATFORM_ERROR_ONLINE_CHECK_FAILURE");
        			
        		}else{
        			Log.i(TAG, "Init other");
        		}
        	}
        });
    }
	
	public static void SetSdkDebugMode(boolean bDebug){
		Commplatform.getInstance().SetDebugMode(i.context, bDebug, 0, 0);
	}
	
	public static void RequestProductInfo(){
		Log.i(TAG, "RequestProductInfo");
		
		// On success the cache is cleared and rebuilt, so products missing from the new list can
		// no longer be bought. If an exception interrupts the loop, the cache is left partly
		// filled.
		Commplatform.getInstance().getSkuDetails(i.activity, new CallbackListener<List<SkuDetail>>()  {
            @Override
            public void callback(int result, List<SkuDetail> skuDetails) {
                if (result == 0 && skuDetails != null) {
									try {
										m_skuDetails.clear();
										
	                  for (SkuDetail skuDetail : skuDetails) {
	                          JSONObject obj = new JSONObject();
	                          obj.put("productId", skuDetail.productId);
	                          obj.put("price", skuDetail.price);
	                          obj.put("price_amount", skuDetail.price_amount);
	                          obj.put("price_currency_code", skuDetail.price_currency_code);
	                          obj.put("title", skuDetail.title);
	                          obj.put("description", skuDetail.description);
	                          
	                          // hand each product to the Unity side
	        								UnityPlayer.UnitySendMessage("AndroidScript", "ResponseProductInfo", obj.toString());     
	        					
	                          // A later SKU with the same productId replaces the earlier one in
	                          // the cache, although Unity was sent both.
	                          m_skuDetails.put(skuDetail.productId, skuDetail);
	                  }
									}
									catch(Exception e){
		              	Log.i(TAG, "parse product info Exception");
	                  e.printStackTrace();										
									}
                }
                else{
                	Log.i(TAG, "Get product info fail");		
                }     
            }
        });	
		
	}
	
	public static void Pay(String billInfo) throws Exception{
		Log.d(TAG, " pay " + billInfo);
		
		// Stores the bill and context in a runnable of its own, then posts it to the main thread.
		// The purchase runs later, not before Pay returns.
		i.payRunnable = i.new PayRunnable();
		// A fresh runnable is created per call, so a purchase still waiting in the queue keeps its
		// own bill when Pay is called again.
		i.payRunnable.SetBillInfo(billInfo, i.context);
        i.handler.post(i.payRunnable);
	}
	
	public static String paiId = "";
	
	/**
	 * Builds a 14-digit local timestamp followed by the UUID's 32 hex digits, 46 characters in
	 * all. That is always over 40, so the result is cut to its first 39 characters.
	 */
	static String CreateOrderId(){
		UUID  uuid=UUID.randomUUID();  
		DateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = dateformat1.format(new Date()) + uuid.toString().replaceAll("-", "");
		if(dateStr.length() > 40) {
			dateStr = dateStr.substring(0, 39);
			Log.i(TAG, "new order length = " + dateStr.length());		
		}
		
		Log.i(TAG, "create payment orderId = " + dateStr);
		
		return dateStr;
	}
	
	public static void CheckPay(){
		
		Log.i(TAG, "PayOutInterface CheckPay ");
		
		// 取出所有没有去发货的订单
		ArrayList<Payment> serarray = PaymentTableAdapter.query(i.context);
		
		// Each stored payment gets its own asynchronous query; the results come back through
		// realCheckPay callbacks in no guaranteed order.
		if(serarray != null && serarray.size() > 0){
			for(Payment paymentSerial : serarray) {	
				Log.i(TAG, "CheckPay paymentSerial = " + paymentSerial.toString());
				i.realCheckPay(paymentSerial);
			}
		}	
	}

	/**
	 * Asks the SDK for the state of a stored order and acts on the code. 0 sends PayCallBack_drop
	 * and logs success but keeps the row. -19032 deletes silently. -18003 and -10 report failure
	 * and delete. -4004 and other codes only log, leaving the row for the next CheckPay.
	 */
	public void realCheckPay(final Payment paymentSerial){
		
		QueryPayment qpay = new QueryPayment();
		qpay.setTradeNo(paymentSerial.getTradeNo());
		qpay.setThirdAppId(paymentSerial.getThirdAppId());
		
		Log.i(TAG, "checkPay orderId = " + paymentSerial.getTradeNo());
		
		Commplatform.getInstance().queryPayment(qpay, context, new CallbackListener<PaymentState>() {
			
			@Override
			public void callback(int paramInt, PaymentState paramT) {
				
				Log.i("checkResult", "queryPayment responseCode = " + paramInt);
				final String orderId = paymentSerial.getTradeNo();
				
				
				// The JSON is rebuilt from the stored note and trade number, so Unity gets the
				// same payid/orderId shape as in a direct purchase.
				JSONObject jsonObj = new JSONObject();				
					
					try {
						jsonObj.put("payid", paymentSerial.getNote());
						jsonObj.put("orderId", orderId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				String payIdJson = jsonObj.toString();		
				
				Log.i(TAG, "checkResult payIdJson = " + payIdJson);
			 	
				if(paramInt == 0){
					UnityPlayer.UnitySendMessage("AndroidScript", "PayCallBack_drop", payIdJson);	
					Coco.onChargeSuccess(orderId);
				}else if(paramInt == -19032){
					DeletePayment(orderId);
				}else if(paramInt == -18003){
					 
					UnityPlayer.UnitySendMessage("AndroidScript", "PayCallBackFail", payIdJson);	
					
					Coco.onChargeFailed(orderId, "sdk 支付失败");
					DeletePayment(orderId);										
				}else if(paramInt == -10){
					
					UnityPlayer.UnitySendMessage("AndroidScript", "PayCallBackFail", payIdJson);	
					
					Coco.onChargeFailed(orderId, "sdk 支付失败");
					DeletePayment(orderId);	
									
				}else if(paramInt == -4004){
					Log.i(TAG, "order " + orderId + " order has submitted.");
				}else{
					Log.i(TAG, "order " + orderId + " unkown error pay failed.");
				}
				
			}
		});	
	}
	
	
	/**
	 * Reports a direct purchase result. 0 sends PayCallBack and logs success, -18003 and -18004
	 * send PayCallBackFail and log failure, and other codes only send PayCallBackFail. Only -18004
	 * deletes the stored row, so other outcomes stay for CheckPay.
	 */
	private void PayCallback(int code, String tradeNo, String productId, String payIdJson){
		Log.i(TAG, "PayCallback code = " + code + ", tradeNo = " + tradeNo + ", productId = " + productId + ", payIdJson = " + payIdJson);
		
		if(code == 0){
			Log.i(TAG, "COM_PLATFORM_SUCCESS");
			
			PaymentTableAdapter.queryByOrderId(context, tradeNo);
			
			UnityPlayer.UnitySendMessage("AndroidScript", "PayCallBack", payIdJson);		
			
			Coco.onChargeSuccess(tradeNo);
			Log.d("wwww", "log charge success");
			
		}else if(code == -18003){
			Log.i(TAG, "COM_PLATFORM_ERROR_PAY_FAILURE");
			
			UnityPlayer.UnitySendMessage("AndroidScript", "PayCallBackFail", payIdJson);	
			
			Coco.onChargeFailed(tradeNo, "sdk 支付失败");		
		} else if(code == -18004) {
			Log.i(TAG, "COM_PLATFORM_ERROR_PAY_CANCEL");
			
			UnityPlayer.UnitySendMessage("AndroidScript", "PayCallBackFail", payIdJson);	
			
			Coco.onChargeFailed(tradeNo, "用户取消");	
			
			DeletePayment(tradeNo);	
			
		}else{
			Log.i(TAG, "COM_PLATFORM_ERROR_UNKNOWN");
			
			UnityPlayer.UnitySendMessage("AndroidScript", "PayCallBackFail", payIdJson);	
		}	
	}
	
	/**
	 * Deletes the locally stored payment with this trade number; it uses the singleton's context,
	 * so Init must have run.
	 */
	public static void DeletePayment(String orderId){
		PaymentTableAdapter.deleteByOrderId(i.context, orderId);
	}
}
