/*
 * Stand-in for the platform SDK itself (billing and sign-in; the SDK is not in this build), found
 * by the shell's SdkClassLoader through the parent class loader. It answers unpaid: every charge
 * fails (-18003), a queried order is not paid, subscriptions, VIP and buying the app answer no,
 * and nobody is signed in. Init succeeds, getSkuDetails lists the stand-in's own products, and
 * gameResumeOrExit shows a plain dialog whose buttons call the matching listener.
 */
package com.sdk.commplatform.dynamic.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.sdk.commplatform.CallbackListener;
import com.sdk.commplatform.CommplatformInterface;
import com.sdk.commplatform.MiscCallbackListener.OnClientLoginProcessListener;
import com.sdk.commplatform.MiscCallbackListener.OnLoginProcessListener;
import com.sdk.commplatform.MiscCallbackListener.OnPayProcessListener;
import com.sdk.commplatform.MiscCallbackListener.OnSessionInvalidListener;
import com.sdk.commplatform.MiscCallbackListener.OnSwitchAccountListener;
import com.sdk.commplatform.OnInitCompleteListener;
import com.sdk.commplatform.PageCallbackListener.OnPauseCompleteListener;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.BundleInfo;
import com.sdk.commplatform.entry.BundleList;
import com.sdk.commplatform.entry.BuyInfo;
import com.sdk.commplatform.entry.GiftList;
import com.sdk.commplatform.entry.LoginInfo;
import com.sdk.commplatform.entry.LoginStatus;
import com.sdk.commplatform.entry.MyBundleInfo;
import com.sdk.commplatform.entry.MyBundleList;
import com.sdk.commplatform.entry.MyGiftInfo;
import com.sdk.commplatform.entry.MyGiftList;
import com.sdk.commplatform.entry.OrderInfo;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.PayResultInfo;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.entry.SetEnum;
import com.sdk.commplatform.entry.SkuDetail;
import com.sdk.commplatform.entry.UserProfile;
import com.sdk.commplatform.framework.util.SdkResources;

import java.util.ArrayList;
import java.util.List;

public class Commplatform implements CommplatformInterface {
    private static final String TAG = "SdkStandIn";
    /** The platform's "pay failure" code. */
    public static final int PAY_FAILURE = -18003;
    /** The platform's "bad parameter" code. */
    private static final int PARAM_ERROR = -5;
    /** Answer of a call the stand-in does not serve. */
    private static final int NO = -1;

    /** The products this stand-in sells: id, price, amount, currency, title, description. */
    private static final String[][] PRODUCTS = {
            {"coin60", "6.00", "6", "CNY", "60 coins", "A bag of 60 coins"},
            {"coin300", "30.00", "30", "CNY", "300 coins", "A chest of 300 coins"},
    };

    private boolean restartWhenSwitchAccount;

    private static <T> int no(CallbackListener<T> listener) {
        if (listener != null) {
            listener.callback(NO, null);
        }
        return NO;
    }

    private static int payFailure(Payment payment, CallbackListener<PayResult> listener) {
        Log.i(TAG, "pay " + payment + " -> unpaid");
        if (listener != null) {
            PayResult result = new PayResult();
            result.setNote(payment.getNote());
            listener.callback(PAY_FAILURE, result);
        }
        return PAY_FAILURE;
    }

    @Override
    public void ClientInit(int orientation, AppInfo appInfo, String strServerUrl, CallbackListener<Integer> initCompleteListener) {
        Init(orientation, appInfo, initCompleteListener);
    }

    @Override
    public void ClientLogin(Context ctx, OnLoginProcessListener loginListener) {
        Log.i(TAG, "ClientLogin: sign-in is not served");
    }

    @Override
    public void ClientLogin4HiGame(Context activity, Bundle bParams, OnClientLoginProcessListener loginListener) {
        Log.i(TAG, "ClientLogin4HiGame: sign-in is not served");
    }

    @Override
    public int GuestRegist(Context context, String strInviter, OnLoginProcessListener loginListener) {
        return NO;
    }

    @Override
    public void Init(int orientation, AppInfo appInfo, CallbackListener<Integer> initCompleteListener) {
        Log.i(TAG, "Init appKey=" + appInfo.getAppKey());
        if (initCompleteListener != null) {
            initCompleteListener.callback(0, 0);
        }
    }

    @Override
    public void InitGameShell(int orientation, AppInfo appInfo, CallbackListener<Integer> initCompleteListener) {
        Init(orientation, appInfo, initCompleteListener);
    }

    @Override
    public void Login(Context context, OnLoginProcessListener loginListener) {
        Log.i(TAG, "Login: sign-in is not served");
    }

    @Override
    public void Logout(int switchIndex, Context context) {
    }

    @Override
    public void LoginService(Context ctx, CallbackListener<LoginInfo> loginListener) {
        no(loginListener);
    }

    @Override
    public void checkPaySuccess(String paytradeno, Context context, CallbackListener<Boolean> listener) {
        if (listener != null) {
            listener.callback(0, false);
        }
    }

    @Override
    public void SearchPayResultInfo(String strTradeNo, Context context, CallbackListener<PayResultInfo> listener) {
        if (listener != null) {
            listener.callback(PAY_FAILURE, null);
        }
    }

    @Override
    public void SetDebugMode(Context context, boolean isShowUnderDebugInfor, int logcatLowLevel, int catchExceptionLowLevel) {
        Log.i(TAG, "SetDebugMode " + isShowUnderDebugInfor);
    }

    @Override
    public int UniPay(BuyInfo outTradeNo, Context context, OnPayProcessListener listener) {
        return PAY_FAILURE;
    }

    @Override
    public int UniPayAsyn(BuyInfo outTradeNo, Context context, OnPayProcessListener listener) {
        return PAY_FAILURE;
    }

    @Override
    public int UniPayExt(Payment payment, Context context, CallbackListener<PayResult> listener) {
        return payFailure(payment, listener);
    }

    @Override
    public void checkVersion(String para, String packageName, Activity activity) {
    }

    @Override
    public void destroy() {
        Log.i(TAG, "destroy");
    }

    @Override
    public int enterSetting(SetEnum setting, Context context) {
        return NO;
    }

    @Override
    public int enterUserSetting(int settingType, Context context) {
        return NO;
    }

    @Override
    public int enterUserSetting(Context context) {
        return NO;
    }

    @Override
    public void gameResumeOrExit(Context context, final CallbackListener<Integer> userExitCallback, final CallbackListener<Integer> gameExitCallback) {
        new AlertDialog.Builder(context)
                .setMessage("Exit the game?")
                .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userExitCallback.callback(0, 0);
                    }
                })
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gameExitCallback.callback(0, 0);
                    }
                })
                .show();
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public int getBundleInfo(Context context, CallbackListener<BundleList<BundleInfo>> lis) {
        return no(lis);
    }

    @Override
    public void getChannelInfo(Context context, Bundle bundle) {
    }

    @Override
    public int getGift(Context context, String itemID, String param, CallbackListener<String> giftCode) {
        return no(giftCode);
    }

    @Override
    public int getGiftList(Context context, int gType, String param, int startIdx, int reqCnt, CallbackListener<GiftList<Bundle>> lis) {
        return no(lis);
    }

    @Override
    public LoginStatus getLoginStatus() {
        return LoginStatus.NotLogin;
    }

    @Override
    public String getLoginUin() {
        return null;
    }

    @Override
    public int getMyBundle(Context context, int startIdx, CallbackListener<MyBundleList<MyBundleInfo>> lis) {
        return no(lis);
    }

    @Override
    public int getMyGift(Context context, int startIdx, CallbackListener<MyGiftList<MyGiftInfo>> lis) {
        return no(lis);
    }

    @Override
    public int getMyGifts(Context context, int startIdx, int reqCnt, CallbackListener<GiftList<Bundle>> lis) {
        return no(lis);
    }

    @Override
    public int getProfile(Context ctx, CallbackListener<Bundle> lis) {
        return no(lis);
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public int getSkuDetails(Context context, CallbackListener<List<SkuDetail>> listener) {
        if (context == null) {
            // The store is reached through the caller's context: without one, no product.
            listener.callback(PARAM_ERROR, null);
            return PARAM_ERROR;
        }
        List<SkuDetail> list = new ArrayList<SkuDetail>();
        for (String[] p : PRODUCTS) {
            SkuDetail sku = new SkuDetail();
            sku.productId = p[0];
            sku.price = p[1];
            sku.price_amount = Double.parseDouble(p[2]);
            sku.price_currency_code = p[3];
            sku.title = p[4];
            sku.description = p[5];
            list.add(sku);
        }
        listener.callback(0, list);
        return 0;
    }

    @Override
    public void getVirtualBalance(Context context, CallbackListener<Double> listener) {
        if (listener != null) {
            listener.callback(0, 0.0);
        }
    }

    @Override
    public int init(Activity activity, AppInfo appInfo, OnInitCompleteListener initCompleteListener) {
        if (initCompleteListener != null) {
            initCompleteListener.finishInitProcess(0);
        }
        return 0;
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public boolean isRestartWhenSwitchAccount() {
        return restartWhenSwitchAccount;
    }

    @Override
    public void loginEx(Context context, OnLoginProcessListener loginListener) {
        Log.i(TAG, "loginEx: sign-in is not served");
    }

    @Override
    public void pause(OnPauseCompleteListener pauseListener) {
    }

    @Override
    public int queryBills(Context context) {
        return NO;
    }

    @Override
    public int queryPayment(QueryPayment query, Context context, CallbackListener<PaymentState> callback) {
        Log.i(TAG, "queryPayment " + query.getTradeNo() + " -> not paid");
        if (callback != null) {
            callback.callback(PAY_FAILURE, new PaymentState());
        }
        return PAY_FAILURE;
    }

    @Override
    public void querySubscription(Context context, Bundle query, CallbackListener<Bundle> lis) {
        no(lis);
    }

    @Override
    public void setDebugMode(int mode) {
    }

    @Override
    public void setDexPath(String dexPath) {
        Log.i(TAG, "setDexPath " + dexPath);
    }

    @Override
    public void setOnSessionInvalidListener(OnSessionInvalidListener listener) {
    }

    @Override
    public void setOnSwitchAccountListener(OnSwitchAccountListener listener) {
    }

    @Override
    public void setProfileUpdateListener(CallbackListener<UserProfile> listener) {
    }

    @Override
    public void setResource(SdkResources resource) {
    }

    @Override
    public void setRestartWhenSwitchAccount(boolean result) {
        restartWhenSwitchAccount = result;
    }

    @Override
    public void setScreenOrientation(int orientation) {
    }

    @Override
    public int subVIP(Context context, CallbackListener<Integer> listener) {
        return no(listener);
    }

    @Override
    public int subscribeBundle(Context context, String bundeId, String param, CallbackListener<Integer> lis) {
        return no(lis);
    }

    @Override
    public int subscribePkg(Context ctx, Bundle reqParams, CallbackListener<Bundle> lis) {
        return no(lis);
    }

    @Override
    public int unSubVIP(Context context, CallbackListener<Integer> listener) {
        return no(listener);
    }

    @Override
    public int uniPayAsyn(BuyInfo info, Context context, OnPayProcessListener listener) {
        return PAY_FAILURE;
    }

    @Override
    public int uniPayExt2(Payment paymentInfo, Context context, CallbackListener<OrderInfo> orderlistener, CallbackListener<PayResult> payListener) {
        return payFailure(paymentInfo, payListener);
    }

    @Override
    public int uniPayForCoin(String orderInfo, int coin, String outTradeNo, Context context) {
        return PAY_FAILURE;
    }

    @Override
    public int userFeedback(Context context) {
        return NO;
    }

    @Override
    public int validApp(Context context, String platformId, String appId, String appKey, CallbackListener<Integer> zoneInfoCallback) {
        return no(zoneInfoCallback);
    }

    @Override
    public int checkAppSubscription(Context context, CallbackListener<Integer> listener) {
        return no(listener);
    }

    @Override
    public int buyApp(Context context, CallbackListener<Integer> listener) {
        return no(listener);
    }
}
