package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sdk.commplatform.MiscCallbackListener.OnClientLoginProcessListener;
import com.sdk.commplatform.MiscCallbackListener.OnLoginProcessListener;
import com.sdk.commplatform.MiscCallbackListener.OnPayProcessListener;
import com.sdk.commplatform.MiscCallbackListener.OnSessionInvalidListener;
import com.sdk.commplatform.MiscCallbackListener.OnSwitchAccountListener;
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

import java.util.List;

/**
 * What the platform SDK offers: the static shell Commplatform and the dynamic class that
 * startContext loads from the SDK package both implement it.
 */
public interface CommplatformInterface {

    void ClientInit(int orientation, AppInfo appInfo, String strServerUrl, CallbackListener<Integer> initCompleteListener);

    void ClientLogin(Context ctx, OnLoginProcessListener loginListener);

    void ClientLogin4HiGame(Context activity, Bundle bParams, OnClientLoginProcessListener loginListener);

    int GuestRegist(Context context, String strInviter, OnLoginProcessListener loginListener);

    void Init(int orientation, AppInfo appInfo, CallbackListener<Integer> initCompleteListener);

    void InitGameShell(int orientation, AppInfo appInfo, CallbackListener<Integer> initCompleteListener);

    void Login(Context context, OnLoginProcessListener loginListener);

    void Logout(int switchIndex, Context context);

    void LoginService(Context ctx, CallbackListener<LoginInfo> loginListener);

    void checkPaySuccess(String paytradeno, Context context, CallbackListener<Boolean> listener);

    void SearchPayResultInfo(String strTradeNo, Context context, CallbackListener<PayResultInfo> listener);

    void SetDebugMode(Context context, boolean isShowUnderDebugInfor, int logcatLowLevel, int catchExceptionLowLevel);

    int UniPay(BuyInfo outTradeNo, Context context, OnPayProcessListener listener);

    int UniPayAsyn(BuyInfo outTradeNo, Context context, OnPayProcessListener listener);

    int UniPayExt(Payment payment, Context context, CallbackListener<PayResult> listener);

    void checkVersion(String para, String packageName, Activity activity);

    void destroy();

    int enterSetting(SetEnum setting, Context context);

    int enterUserSetting(int settingType, Context context);

    int enterUserSetting(Context context);

    void gameResumeOrExit(Context context, CallbackListener<Integer> userExitCallback, CallbackListener<Integer> gameExitCallback);

    int getAppId();

    String getAppName();

    int getBundleInfo(Context context, CallbackListener<BundleList<BundleInfo>> lis);

    void getChannelInfo(Context context, Bundle bundle);

    int getGift(Context context, String itemID, String param, CallbackListener<String> giftCode);

    int getGiftList(Context context, int gType, String param, int startIdx, int reqCnt, CallbackListener<GiftList<Bundle>> lis);

    LoginStatus getLoginStatus();

    String getLoginUin();

    int getMyBundle(Context context, int startIdx, CallbackListener<MyBundleList<MyBundleInfo>> lis);

    int getMyGift(Context context, int startIdx, CallbackListener<MyGiftList<MyGiftInfo>> lis);

    int getMyGifts(Context context, int startIdx, int reqCnt, CallbackListener<GiftList<Bundle>> lis);

    int getProfile(Context ctx, CallbackListener<Bundle> lis);

    String getSDKVersion();

    String getSessionId();

    int getSkuDetails(Context context, CallbackListener<List<SkuDetail>> listener);

    void getVirtualBalance(Context context, CallbackListener<Double> listener);

    int init(Activity activity, AppInfo appInfo, OnInitCompleteListener initCompleteListener);

    boolean isLogined();

    boolean isRestartWhenSwitchAccount();

    void loginEx(Context context, OnLoginProcessListener loginListener);

    void pause(OnPauseCompleteListener pauseListener);

    int queryBills(Context context);

    int queryPayment(QueryPayment query, Context context, CallbackListener<PaymentState> callback);

    void querySubscription(Context context, Bundle query, CallbackListener<Bundle> lis);

    void setDebugMode(int mode);

    void setDexPath(String dexPath);

    void setOnSessionInvalidListener(OnSessionInvalidListener listener);

    void setOnSwitchAccountListener(OnSwitchAccountListener listener);

    void setProfileUpdateListener(CallbackListener<UserProfile> listener);

    void setResource(SdkResources resource);

    void setRestartWhenSwitchAccount(boolean result);

    void setScreenOrientation(int orientation);

    int subVIP(Context context, CallbackListener<Integer> listener);

    int subscribeBundle(Context context, String bundeId, String param, CallbackListener<Integer> lis);

    int subscribePkg(Context ctx, Bundle reqParams, CallbackListener<Bundle> lis);

    int unSubVIP(Context context, CallbackListener<Integer> listener);

    int uniPayAsyn(BuyInfo info, Context context, OnPayProcessListener listener);

    int uniPayExt2(Payment paymentInfo, Context context, CallbackListener<OrderInfo> orderlistener, CallbackListener<PayResult> payListener);

    int uniPayForCoin(String orderInfo, int coin, String outTradeNo, Context context);

    int userFeedback(Context context);

    int validApp(Context context, String platformId, String appId, String appKey, CallbackListener<Integer> zoneInfoCallback);

    int checkAppSubscription(Context context, CallbackListener<Integer> listener);

    int buyApp(Context context, CallbackListener<Integer> listener);
}
