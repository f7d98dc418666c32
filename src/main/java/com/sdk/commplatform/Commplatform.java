/*
 * Acts as a static facade that loads the game SDK's real implementation at run time and forwards
 * most interface calls to it. The first call that has a Context and finds no loaded implementation
 * runs startContext. That step refreshes the SDK file through SdkUtils, loads the native
 * libraries, builds a class loader over that file, creates the dynamic main and statistics
 * objects, and copies the class loader, resources and statistics object into the static fields of
 * the Proxy activity, service and receiver classes. All state is static and shared through the
 * single instance from getInstance. Most methods forward to the dynamic object and return -1,
 * null, false or nothing when it could not be created; some pay and query methods first check
 * field lengths and return -5 without forwarding.
 */
package com.sdk.commplatform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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
import com.sdk.commplatform.framework.hack.AndroidHack;
import com.sdk.commplatform.framework.hack.SysHacks;
import com.sdk.commplatform.framework.util.GAUtilsInterface;
import com.sdk.commplatform.framework.util.MultiResources;
import com.sdk.commplatform.framework.util.SdkClassLoader;
import com.sdk.commplatform.framework.util.SdkResources;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 作为游戏SDK开发框架的最外层代码，很薄的一层static 代理。 主要提供SDK的初始化功能，
 * 以及SDK中各类的相关调用。
 */
public class Commplatform implements CommplatformInterface {

	private static String TAG = Commplatform.class.getSimpleName();

	/**
	 * Stays null until startContext has loaded the dynamic class. Getters and setters that take no
	 * Context never start the SDK; they return -1, null, false or NotLogin until some other call
	 * has started it.
	 */
	private static CommplatformInterface sdk = null;
	private static GAUtilsInterface gaUtils = null; // 统计上报工具接口类对象
	/**
	 * Created when the class is loaded. Every field of this class is static, so any other instance
	 * would share the same loaded SDK and state.
	 */
	private static Commplatform instance = new Commplatform();

	/**
	 * Built in startContext from the SDK file path. The same loader is handed to every Proxy
	 * class, so their components resolve classes from that file.
	 */
	private static ClassLoader mClassLoader = null;
	/**
	 * Loaded through mClassLoader and created with its no-argument constructor. It must implement
	 * CommplatformInterface, or the cast in startContext throws and sdk is not set.
	 */
	private static final String DYNAMIC_MAIN_CLASS = "com.sdk.commplatform.dynamic.android.Commplatform";
	/**
	 * Loaded the same way; the instance must implement GAUtilsInterface and becomes gaUtils.
	 */
	private static final String DYNAMIC_GA_CLASS = "com.sdk.commplatform.dynamic.android.utils.GAUtils";

	/**
	 * Name handed to SdkUtils.init in updateDynamicAPK before startContext reads the SDK file
	 * path.
	 */
	private static String SDK_FILENAME = "gamesdk";
	/**
	 * Starts true and is set to false only when a native library fails to load; nothing in this
	 * class sets it back to true.
	 */
	static boolean isLoad = true;
	/**
	 * Replaced on each newResource call by a new manager that holds every path in dynamicFilePath.
	 */
	private static AssetManager assetManager;
	/**
	 * Only ever appended to, by loadResource; newResource adds its entries to a new AssetManager
	 * in insertion order.
	 */
	private static final ArrayList<String> dynamicFilePath = new ArrayList<String>();

	/**
	 * Asks the Context's class loader for a native library path through reflection. findLibrary is
	 * protected on ClassLoader, so getMethod finds it only when the loader's class makes it
	 * public; otherwise NoSuchMethodException is logged and null is returned. Every other failure
	 * is also logged under findLibrary1 and yields null.
	 */
	private String findLibrary(Context ctx, String libName) {

		String result = null;
		ClassLoader loader = ctx.getClassLoader();
		if (loader != null) {
			try {
				Method m = loader.getClass().getMethod("findLibrary",
						new Class[] { String.class });
				if (m != null) {
					Object obj = m.invoke(loader, new Object[] { libName });
					// A null or non-String result leaves result null.
					if (obj != null && obj instanceof String) {
						result = (String) obj;
					}
				}
			} catch (NoSuchMethodException e) {
				Log.e("findLibrary1", e.toString());
			} catch (IllegalAccessException e) {
				Log.e("findLibrary1", e.toString());
			} catch (IllegalArgumentException e) {
				Log.e("findLibrary1", e.toString());
			} catch (InvocationTargetException e) {
				Log.e("findLibrary1", e.toString());
			} catch (Exception e) {
				Log.e("findLibrary1", e.toString());
			}
		}
		Log.d(TAG, "findLibrary1, result = " + result);
		return result;
	}

	/**
	 * singleton
	 * 
	 * @return Commplatform, An instance of the current class.
	 */
	public static Commplatform getInstance() {
		return instance;
	}

	/**
	 * Runs only when the report config file gives a non-empty map and gaUtils exists, so it has an
	 * effect only after startContext. The app key is always added. The edata key comes from the
	 * manifest meta-data "SDKedataKey".
	 */
	private void initReport(Context context, String appKey) {
		// The report config is read from the same SDK file path that startContext builds the class
		// loader from.
		Map<String, Object> configMap = SdkUtils.readReportConfig(SdkUtils
				.getSDKFilePath());
		if (configMap != null && !configMap.isEmpty() && gaUtils != null) {
			configMap.put("app_key", appKey);
			try {
				String meta_edata_key = null;
				if (context.getPackageManager() != null) {
					PackageManager packageManager = context
							.getPackageManager();
					ApplicationInfo applicationInfo = packageManager
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);
					// When the manifest has no meta-data block, metaData is null and this line
					// throws. The catch below logs it, edata_app_key is left out of the map, and
					// InitReport still runs with the rest.
					meta_edata_key = applicationInfo.metaData
							.getString("SDKedataKey");

					Log.d(TAG, "sdk medataKey = " + meta_edata_key);
					configMap.put("edata_app_key", meta_edata_key);
				}
			} catch (Exception e) {
				Log.e(TAG, "get edataKey exception ", e);
			}
			gaUtils.InitReport(context, configMap);
		}

	}

	/**
	 * Adds the given path and the host APK's sourceDir to dynamicFilePath, then rebuilds the app's
	 * resources from the whole list. Each call appends both paths again, so after a second call
	 * the list holds four entries and newResource adds all four.
	 */
	private void loadResource(Context context, String mpath) {
		Application mApp = (Application) context.getApplicationContext();
		dynamicFilePath.add(mpath);
		String path = context.getApplicationInfo().sourceDir;
		dynamicFilePath.add(path);
		newResource(mApp);
	}

	/**
	 * Loads the SDK's native libraries by name with System.loadLibrary.
	 */
	private void loadSo(Context context, String mpath) {
		try {
			// load sdk libs

			Log.i(TAG, "System.loadLibrary(GameSDK)");
			// Libraries load in a fixed order, and the first UnsatisfiedLinkError ends the
			// sequence. Those before it stay loaded and those after it are never tried. For
			// example, a missing dbhelper leaves sqlite and nability loaded and skips statcore and
			// GameSDK.
			System.loadLibrary("sqlite");
			Log.i(TAG, "load sqlite success");
			System.loadLibrary("nability");
			Log.i(TAG, "load nability success");
			System.loadLibrary("dbhelper");
			Log.i(TAG, "load dbhelper success");
			System.loadLibrary("statcore");
			Log.i(TAG, "load statcore success");
			System.loadLibrary("GameSDK");
			Log.i(TAG, "load GameSDK success");

		} catch (UnsatisfiedLinkError e) {
			// The error is swallowed here, so startContext goes on to build the class loader even
			// without the native libraries.
			isLoad = false;
			Log.e(TAG, "Load so file failed.", e);
			Log.d(TAG, "Load failed message = " + e.getMessage());
		}

	}

	/**
	 * Builds a new AssetManager over every path in dynamicFilePath. It wraps that manager in
	 * MultiResources with the app's current display metrics and configuration, then injects it
	 * into the Application so later resource lookups go through it.
	 */
	private void newResource(Application mApp) {
		try {

			// The AssetManager constructor and addAssetPath are reached by reflection because they
			// are not public Android API.
			assetManager = AssetManager.class.newInstance();
			Method addAssetPath = assetManager.getClass().getMethod(
					"addAssetPath", String.class);
			for (String mpath : dynamicFilePath) {
				Log.d(TAG, "resource mpath = " + mpath);
				addAssetPath.invoke(assetManager, mpath);
			}

			MultiResources resources = new MultiResources(
					assetManager,
					mApp.getResources()
							.getDisplayMetrics(),
					mApp.getResources()
							.getConfiguration());

			SysHacks.defineAndVerify();
			AndroidHack.injectResources(mApp, resources);
			return;

		} catch (Exception e) {
			Log.e(TAG, "AssetManager.class.newInstance exception ", e);

		}
	}

	/**
	 * Does nothing until gaUtils has been created. That includes the case where startContext itself
	 * failed before it got that far.
	 */
	private void submitCaughtException(Context context, Exception e,
			Boolean isfatal) {
		if (gaUtils != null) {
			gaUtils.SubmitCaughtException(context, e, true);
			e.printStackTrace();
		}
	}

	/**
	 * startContext uses this for the SDK update results. It does nothing until gaUtils exists,
	 * which is why those events are sent only after the statistics class has been created.
	 */
	private void submitEvent(String category, String action, String label) {
		if (gaUtils != null) {
			gaUtils.SubmitEvent(category, action, label);
		}
	}

	// 检查并更新动态库
	private void updateDynamicAPK(Context ctx) throws IOException {
		// Refreshes the SDK file named by SDK_FILENAME before anything loads it. The result
		// buffers and success flags read later in startContext are set here.
		SdkUtils.init(ctx, SDK_FILENAME, "");
	}

	/**
	 * The capitalized wrappers forward to the lower-case interface methods, so they start the SDK
	 * exactly when those methods do.
	 */
	public int EnterSetting(SetEnum setting, Context ctx) {
		return enterSetting(setting, ctx);
	}

	public void SetScreenOrientation(int orientation) {
		setScreenOrientation(orientation);
	}

	public int UniPayForCoin(String orderInfo, int coin, String outTradeNo, Context ctx) {
		return uniPayForCoin(orderInfo, coin, outTradeNo, ctx);
	}

	/**
	 * Goes to setDebugMode(int), which never starts the SDK, unlike the SetDebugMode overload that
	 * takes a Context.
	 */
	public void SetDebugMode(int mode) {
		setDebugMode(mode);
	}

	/**
	 * On a start failure the listener receives -9990 with -5 and nothing is forwarded. Otherwise
	 * the report configuration is set up before the dynamic ClientInit is called.
	 */
	@Override
	public void ClientInit(int orientation, AppInfo appInfo,
			String strServerUrl, CallbackListener<Integer> initCompleteListener) {
		Log.i(TAG, "ClientInit");
		if (null == sdk) {
			try {
				// If startContext returns normally, sdk is set. It dereferences sdk near its end,
				// so a null sdk surfaces as an exception caught here.
				startContext(appInfo.ctx);
			} catch (Exception e) {
				Log.d(TAG, "ClientInit Exception:" + e.toString());
				submitCaughtException(appInfo.ctx, e, true);
				e.printStackTrace();
				if (initCompleteListener != null) {
					initCompleteListener
							.callback(-9990, -5);
				}
				return;
			}
		}
		initReport(appInfo.ctx, appInfo.getAppKey());
		if (null != sdk) {
			Log.i(TAG, "Dynamic ClientInit");
			sdk.ClientInit(orientation, appInfo, strServerUrl,
					initCompleteListener);
		}
	}

	/**
	 * Unlike the init methods, a start failure here is reported and swallowed without calling
	 * loginListener, so the caller gets no callback.
	 */
	@Override
	public void ClientLogin(Context ctx, OnLoginProcessListener loginListener) {
		Log.i(TAG, "ClientLogin");
		if (null == sdk) {
			try {
				startContext(ctx);
			} catch (Exception e) {
				submitCaughtException(ctx, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			Log.i(TAG, "Dynamic ClientLogin");
			sdk.ClientLogin(ctx, loginListener);
		}
	}

	@Override
	public void ClientLogin4HiGame(Context activity, Bundle bParams,
			OnClientLoginProcessListener loginListener) {
		Log.i(TAG, "ClientLogin4HiGame");
		if (null == sdk) {
			try {
				startContext(activity);
			} catch (Exception e) {
				submitCaughtException(activity, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			Log.i(TAG, "Dynamic ClientLogin");
			sdk.ClientLogin4HiGame(activity, bParams, loginListener);
		}
	}

	/**
	 * Returns -1 when the SDK could not be started; otherwise it returns whatever the dynamic
	 * GuestRegist returns.
	 */
	@Override
	public int GuestRegist(Context context, String strInviter,
			OnLoginProcessListener loginListener) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.GuestRegist(context, strInviter, loginListener);
			Log.i(TAG, "GuestRegist res = " + code);
		}

		return code;
	}

	/**
	 * Uses the same start path as ClientInit, plus a check that runs only after startContext.
	 */
	@Override
	public void Init(int orientation, AppInfo appInfo,
			CallbackListener<Integer> initCompleteListener) {

		if (null == sdk) {
			try {
				startContext(appInfo.ctx);
			} catch (Exception e) {
				Log.d(TAG, "Init Exception:" + e.toString());
				submitCaughtException(appInfo.ctx, e, true);
				e.printStackTrace();
				if (initCompleteListener != null) {
					initCompleteListener
							.callback(-9990, -5);
				}
				return;
			}
		}
		// A null AppInfo, or an app key that is null or empty, reports -9990 with -5 to the
		// listener and skips both initReport and the forwarded Init.
		if (appInfo == null
				|| TextUtils.isEmpty(appInfo.getAppKey())) {
			if (initCompleteListener != null) {
				initCompleteListener.callback(-9990,
						-5);
			}
		} else {
			initReport(appInfo.ctx, appInfo.getAppKey());
			if (null != sdk) {
				sdk.Init(orientation, appInfo, initCompleteListener);
				Log.i(TAG, "Init");
			}
		}
	}

	/**
	 * Like ClientInit but forwards to InitGameShell. There is no app key check, so an empty key
	 * still reaches initReport and the dynamic call.
	 */
	@Override
	public void InitGameShell(int orientation, AppInfo appInfo,
			CallbackListener<Integer> initCompleteListener) {
		if (null == sdk) {
			try {
				startContext(appInfo.ctx);
			} catch (Exception e) {
				Log.d(TAG, "Init Exception:" + e.toString());
				submitCaughtException(appInfo.ctx, e, true);
				e.printStackTrace();
				if (initCompleteListener != null) {
					initCompleteListener
							.callback(-9990, -5);
				}
				return;
			}
		}
		initReport(appInfo.ctx, appInfo.getAppKey());
		if (null != sdk) {
			sdk.InitGameShell(orientation, appInfo, initCompleteListener);
			Log.i(TAG, "Init");
		}
	}

	/**
	 * The listener is only passed through; a start failure leaves it uncalled.
	 */
	@Override
	public void Login(Context context,
			final OnLoginProcessListener loginListener) {

		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			sdk.Login(context, loginListener);
			Log.i(TAG, "Login");
		}

	}

	/**
	 * 
	 * <b>Description:</b> 注销。
	 * 
	 * @param switchIndex
	 * @param context
	 */
	@Override
	public void Logout(int switchIndex, Context context) {
		// Logging out also starts the SDK if it is not loaded, so a logout before any other call
		// still loads the dynamic code.
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			sdk.Logout(switchIndex, context);
			Log.i(TAG, "Logout");
		}

	}

	@Override
	public void LoginService(Context ctx,
			CallbackListener<LoginInfo> loginListener) {
		Log.i(TAG, "LoginService");
		if (null == sdk) {
			try {
				startContext(ctx);
			} catch (Exception e) {
				submitCaughtException(ctx, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			Log.i(TAG, "Dynamic LoginService");
			sdk.LoginService(ctx, loginListener);
		}
	}

	/**
	 * Nothing is returned, and when the SDK cannot be started the listener is never called, so
	 * callers waiting on it get no answer.
	 */
	@Override
	public void checkPaySuccess(String paytradeno, Context context,
			CallbackListener<Boolean> listener) {

		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			sdk.checkPaySuccess(paytradeno, context, listener);
			Log.i(TAG, "checkPaySuccess");
		}

	}

	@Override
	public void SearchPayResultInfo(String strTradeNo, Context context,
			CallbackListener<PayResultInfo> listener) {
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			sdk.SearchPayResultInfo(strTradeNo, context, listener);
			Log.i(TAG, "SearchPayResultInfo");
		}

	}

	/**
	 * This overload may start the SDK because it has a Context; the single-argument setDebugMode
	 * forwards only when the SDK is already running.
	 */
	@Override
	public void SetDebugMode(Context context, boolean isShowUnderDebugInfor,
			int logcatLowLevel, int catchExceptionLowLevel) {
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);

				e.printStackTrace();
			}
		}
		if (null != sdk) {
			sdk.SetDebugMode(context, isShowUnderDebugInfor, logcatLowLevel,
					catchExceptionLowLevel);
			Log.i(TAG, "SetDebugMode");
		}
	}

	/**
	 * The BuyInfo is passed on unchecked; -1 means the SDK could not be started.
	 */
	@Override
	public int UniPay(BuyInfo outTradeNo, Context context,
			OnPayProcessListener listener) {
		int code = -1;

		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.UniPay(outTradeNo, context, listener);
			Log.i(TAG, "UniPay res = " + code);
		}
		return code;

	}

	/**
	 * A separate method from uniPayAsyn further down; each forwards to its own dynamic counterpart
	 * and uses the same -1 default.
	 */
	@Override
	public int UniPayAsyn(BuyInfo outTradeNo, Context context,
			OnPayProcessListener listener) {
		int code = -1;

		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.UniPayAsyn(outTradeNo, context, listener);
			Log.i(TAG, "UniPayAsyn res = " + code);
		}

		return code;

	}

	/**
	 * Rejects out-of-range fields with -5 before forwarding, and returns -1 only when the fields
	 * pass but the SDK is not running. The checks run after the start attempt, so an invalid
	 * payment still loads the SDK.
	 */
	@Override
	public int UniPayExt(final Payment payment, Context context,
			final CallbackListener<PayResult> listener) {
		int code = -5;

		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		// 参数检查
		if (payment.getAmount() < 0) {
			Log.d(TAG, "unipayext param getAmount err");
			return code;
		}
		if (payment.getCurrency() != null && payment.getCurrency().length() > 3) {
			Log.d(TAG, "unipayext param getCurrency err");
			return code;
		}
		if (payment.getNote() != null && payment.getNote().length() > 128) {
			Log.d(TAG, "unipayext param getNote err");
			return code;
		}
		if (payment.getThirdAppId() != null
				&& payment.getThirdAppId().length() > 64) {
			Log.d(TAG, "unipayext param getThirdAppId err");
			return code;
		}
		if (payment.getThirdAppName() != null
				&& payment.getThirdAppName().length() > 100) {
			Log.d(TAG, "unipayext param getThirdAppName err");
			return code;
		}
		if (payment.getThirdAppPkgname() != null
				&& payment.getThirdAppPkgname().length() > 100) {
			Log.d(TAG, "unipayext param getThirdAppPkgname err");
			return code;
		}
		if (payment.getNotifyURL() != null
				&& payment.getNotifyURL().length() > 256) {
			Log.d(TAG, "unipayext param getNotifyURL err");
			return code;
		}

		// Switching to -1 here keeps a missing SDK apart from a bad parameter, which returned -5
		// above.
		code = -1;
		if (null != sdk) {
			code = sdk.UniPayExt(payment, context, listener);
			Log.i(TAG, "UniPayExt res = " + code);
		}
		return code;
	}

	@Override
	public void checkVersion(String para, String packageName,
			Activity activity) {
		if (null == sdk) {
			try {
				startContext(activity);
			} catch (Exception e) {
				submitCaughtException(activity, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			sdk.checkVersion(para, packageName, activity);
			Log.i(TAG, "checkVersion");
		}
	}

	/**
	 * Never starts the SDK, and sdk is not cleared afterwards. Later calls therefore keep using
	 * the same dynamic instance without running startContext again.
	 */
	@Override
	public void destroy() {
		if (null != sdk) {
			sdk.destroy();
			Log.i(TAG, "destroy");
		}
	}

	@Override
	public int enterSetting(SetEnum setting, Context context) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.enterSetting(setting, context);
			Log.i(TAG, "enterSetting res = " + code);
		}
		return code;
	}

	/**
	 * This overload takes a setting type; the overload below without it is a separate dynamic
	 * call. Both return -1 when the SDK is not running.
	 */
	@Override
	public int enterUserSetting(int settingType, Context context) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.enterUserSetting(settingType, context);
			Log.i(TAG, "enterUserSetting res = " + code);
		}
		return code;
	}

	@Override
	public int enterUserSetting(Context context) {
		Log.i(TAG, "enterUserSetting(Context ctx)");
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.enterUserSetting(context);
			Log.i(TAG, "enterUserSetting res = " + code);
		}
		return code;
	}

	/**
	 * Both callbacks are passed straight through; neither is called when the SDK cannot be
	 * started.
	 */
	@Override
	public void gameResumeOrExit(Context context,
			CallbackListener<Integer> userExitCallback, CallbackListener<Integer> gameExitCallback) {
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}

		}
		if (null != sdk) {
			sdk.gameResumeOrExit(context, userExitCallback,gameExitCallback);
			Log.i(TAG, "exit");
		}

	}

	@Override
	public int getAppId() {
		int code = -1;
		if (null != sdk) {
			code = sdk.getAppId();
			Log.i(TAG, "getAppId = " + code);
		}
		return code;
	}

	@Override
	public String getAppName() {
		String appName = null;
		if (null != sdk) {
			appName = sdk.getAppName();
			Log.i(TAG, "getAppName = " + appName);
		}
		return appName;
	}

	@Override
	public int getBundleInfo(Context context,
			CallbackListener<BundleList<BundleInfo>> lis) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.getBundleInfo(context, lis);
			Log.i(TAG, "getBundleInfo res = " + code);
		}
		return code;

	}

	/**
	 * The caller's Bundle is only handed to the dynamic call. If the SDK cannot be started, this
	 * method leaves the Bundle untouched.
	 */
	@Override
	public void getChannelInfo(Context context, Bundle bundle) {
		Log.i(TAG, "getChannelInfo");
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			sdk.getChannelInfo(context, bundle);
		}
	}

	@Override
	public int getGift(Context context, String itemID, String param,
			CallbackListener<String> giftCode) {
		Log.i(TAG, "getGift");
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.getGift(context, itemID, param, giftCode);
			Log.i(TAG, "getGift res = " + code);
		}

		return code;
	}

	/**
	 * gType, startIdx and reqCnt are forwarded without any range check here.
	 */
	@Override
	public int getGiftList(Context context, int gType, String param,
			int startIdx, int reqCnt, CallbackListener<GiftList<Bundle>> lis) {
		Log.i(TAG, "getGiftList");
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.getGiftList(context, gType, param, startIdx, reqCnt, lis);
			Log.i(TAG, "getGiftList res = " + code);
		}

		return code;
	}

	/**
	 * Because the default is NotLogin rather than null, callers can compare the result before any
	 * start without a null check.
	 */
	@Override
	public LoginStatus getLoginStatus() {
		LoginStatus status = LoginStatus.NotLogin;
		if (null != sdk) {
			status = sdk.getLoginStatus();
			Log.i(TAG, "getLoginStatus = " + status);
		}
		return status;
	}

	@Override
	public String getLoginUin() {
		String result = null;
		if (null != sdk) {
			result = sdk.getLoginUin();
			Log.i(TAG, "getLoginUin = " + result);
		}
		return result;
	}

	@Override
	public int getMyBundle(Context context, int startIdx,
			CallbackListener<MyBundleList<MyBundleInfo>> lis) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.getMyBundle(context, startIdx, lis);
			Log.i(TAG, "getMyBundle res = " + code);
		}
		return code;
	}

	@Override
	public int getMyGift(Context context, int startIdx,
			CallbackListener<MyGiftList<MyGiftInfo>> lis) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.getMyGift(context, startIdx, lis);
			Log.i(TAG, "getMyGift res = " + code);
		}
		return code;
	}

	@Override
	public int getMyGifts(Context context, int startIdx, int reqCnt,
			CallbackListener<GiftList<Bundle>> lis) {
		Log.i(TAG, "getMyGifts");
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.getMyGifts(context, startIdx, reqCnt, lis);
			Log.i(TAG, "getMyGifts res = " + code);
		}
		return code;
	}

	@Override
	public int getProfile(Context ctx, CallbackListener<Bundle> lis) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(ctx);
			} catch (Exception e) {
				submitCaughtException(ctx, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.getProfile(ctx, lis);
			Log.i(TAG, "getProfile res = " + code);
		}
		return code;
	}

	@Override
	public String getSDKVersion() {
		String version = null;
		if (null != sdk) {
			version = sdk.getSDKVersion();
			Log.i(TAG, "getSDKVersion = " + version);
		}
		return version;
	}

	@Override
	public String getSessionId() {
		String sessionId = null;
		if (null != sdk) {
			sessionId = sdk.getSessionId();
			Log.i(TAG, "getSessionId");
		}
		return sessionId;
	}

	@Override
	public int getSkuDetails(Context context,
			CallbackListener<List<SkuDetail>> listener) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.getSkuDetails(context, listener);
			Log.i(TAG, "getSkuDetails res = " + code);
		}
		return code;
	}

	@Override
	public void getVirtualBalance(Context context,
			CallbackListener<Double> listener) {

		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			sdk.getVirtualBalance(context, listener);
			Log.i(TAG, "getVirtualBalance");
		}

	}

	/**
	 * Reports a start failure through finishInitProcess(1) rather than the -9990, -5 pair the
	 * other init methods use.
	 */
	@Override
	public int init(Activity activity, AppInfo appInfo,
			OnInitCompleteListener initCompleteListener) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(activity);
			} catch (Exception e) {
				Log.d(TAG, "init Exception:" + e.toString());
				submitCaughtException(activity, e, true);
				e.printStackTrace();

				// -1 is both the start-failure result and the default when sdk is null after the
				// start attempt.
				code = -1;
				if (initCompleteListener != null) {
					initCompleteListener
							.finishInitProcess(1);
				}
				return code;
			}
		}
		// initReport uses appInfo.ctx, not the Activity passed here, so reporting is set up with
		// whichever Context the AppInfo holds.
		initReport(appInfo.ctx, appInfo.getAppKey());

		if (null != sdk) {
			code = sdk.init(activity, appInfo, initCompleteListener);
			Log.i(TAG, "init res = " + code);
		}
		return code;
	}

	@Override
	public boolean isLogined() {
		boolean result = false;
		if (null != sdk) {
			result = sdk.isLogined();
			Log.i(TAG, "isLogined = " + result);
		}
		return result;
	}

	/**
	 * The Boolean is unboxed on return; it stays false until the dynamic result replaces it.
	 */
	@Override
	public boolean isRestartWhenSwitchAccount() {
		Boolean result = false;
		if (null != sdk) {
			result = sdk.isRestartWhenSwitchAccount();
			Log.i(TAG, "isRestartWhenSwitchAccount");
		}
		return result;
	}

	@Override
	public void loginEx(Context context,
			final OnLoginProcessListener loginListener) {
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			sdk.loginEx(context, loginListener);
			Log.i(TAG, "loginEx");
		}

	}

	/**
	 * The Context for starting the SDK comes from pauseListener.getContext(), so a pause is also
	 * able to load the dynamic code.
	 */
	@Override
	public void pause(OnPauseCompleteListener pauseListener) {
		if (null == sdk) {
			try {
				startContext(pauseListener.getContext());
			} catch (Exception e) {
				submitCaughtException(pauseListener.getContext(), e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			sdk.pause(pauseListener);
			Log.i(TAG, "pause");
		}

	}

	@Override
	public int queryBills(Context context) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.queryBills(context);
			Log.i(TAG, "queryBills res = " + code);
		}
		return code;

	}

	/**
	 * Checks only the trade number. A null query, a null trade number or one longer than 40
	 * characters calls the callback with -1 and null and returns -5. For example, a 41-character
	 * trade number is rejected, while one of 40 characters is forwarded.
	 */
	@Override
	public int queryPayment(QueryPayment query, Context context,
			CallbackListener<PaymentState> callback) {
		int code = -1;
		String tradeNo = null;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (query == null
				|| (tradeNo = query.getTradeNo()) == null
				|| tradeNo.length() > 40) {
			if (callback != null) {
				callback.callback(-1, null);
			}
			code = -5;
		} else {
			if (null != sdk) {
				code = sdk.queryPayment(query, context, callback);
				Log.i(TAG, "getSkuDetails res = " + code);
			}
		}
		return code;

	}

	@Override
	public void querySubscription(Context context, Bundle query,
			CallbackListener<Bundle> lis) {
		Log.i(TAG, "querySubscription");
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			sdk.querySubscription(context, query, lis);
		}
	}

	/**
	 * Unlike the Context overload, this never starts the SDK, so a mode set before the first start
	 * is not applied.
	 */
	@Override
	public void setDebugMode(int mode) {
		if (null != sdk) {
			sdk.setDebugMode(mode);
			Log.i(TAG, "setDebugMode");
		}
	}

	/**
	 * The outer proxy has no dex path of its own. startContext passes the real path to the dynamic
	 * instance.
	 */
	@Override
	public void setDexPath(String dexPath) {
		// 空实现
	}

	/**
	 * Listeners are handed over only when the SDK is already running; one set before the first
	 * start is not kept anywhere here and has no effect.
	 */
	@Override
	public void setOnSessionInvalidListener(OnSessionInvalidListener listener) {
		if (null != sdk) {
			sdk.setOnSessionInvalidListener(listener);
			Log.i(TAG, "setOnSessionInvalidListener");
		}
	}

	@Override
	public void setOnSwitchAccountListener(OnSwitchAccountListener listener) {
		if (null != sdk) {
			sdk.setOnSwitchAccountListener(listener);
			Log.i(TAG, "setOnSwitchAccountListener");
		}
	}

	/**
	 * Same rule as the other listener setters: it is forwarded only after startContext has created
	 * sdk.
	 */
	@Override
	public void setProfileUpdateListener(
			com.sdk.commplatform.CallbackListener<UserProfile> listener) {
		if (null != sdk) {
			sdk.setProfileUpdateListener(listener);
			Log.i(TAG, "setProfileUpdateListener");
		}
	}

	/**
	 * Resources are passed to the dynamic instance in startContext, not kept here.
	 */
	@Override
	public void setResource(SdkResources resource) {
		// 空实现
	}

	@Override
	public void setRestartWhenSwitchAccount(boolean result) {
		if (null != sdk) {
			sdk.setRestartWhenSwitchAccount(result);
			Log.i(TAG, "setRestartWhenSwitchAccount");
		}
	}

	@Override
	public void setScreenOrientation(int orientation) {
		if (null != sdk) {
			sdk.setScreenOrientation(orientation);
			Log.i(TAG, "setScreenOrientation");
		}
	}

	/**
	 * Loads the dynamic SDK and wires it into the host app. Most step failures are logged and the
	 * next step still runs. An exception from the resource steps at the end reaches the caller.
	 */
	public void startContext(Context context) {

		Log.i(TAG, "startCotext");

		// An IOException from the update is only logged, so loading continues with the SDK file
		// path as it stands.
		try {
			updateDynamicAPK(context);
		} catch (IOException e) {
			Log.d(TAG, "exception" + e.getMessage());
		}
		// getDir creates the app-private directory if it does not exist. The path is only logged;
		// the dynamic instance receives sdkFilePath through setDexPath instead.
		String dexPath = context.getDir("dex", Context.MODE_PRIVATE)
				.getAbsolutePath();
		String sdkFilePath = SdkUtils.getSDKFilePath();
		
		// Native libraries are loaded before the class loader is built, and a load failure does
		// not stop the steps below.
		loadSo(context, sdkFilePath);

		Log.d(TAG, sdkFilePath);
		Log.d(TAG, dexPath);
		mClassLoader = SdkClassLoader.getClassLoader(
				context, sdkFilePath);
		Log.d(TAG, "mClassLoader = " + mClassLoader);
		// The Proxy classes get the loader before the main class is created, so they have it even
		// if creating the main object fails.
		ProxyActivity.mClassLoader = mClassLoader;
		ProxyService.mClassLoader = mClassLoader;
		ProxyCheckPayService.mClassLoader = mClassLoader;
		ProxyUSSDService.mClassLoader = mClassLoader;
		ProxyServicePlusA.mClassLoader = mClassLoader;
		ProxyServicePlusB.mClassLoader = mClassLoader;
		ProxyServicePlusC.mClassLoader = mClassLoader;
		ProxyBootCompleteRcv.mClassLoader = mClassLoader;
		ProxyConnectionRcv.mClassLoader = mClassLoader;
		try {
			Class<?> localClass = mClassLoader
					.loadClass(DYNAMIC_MAIN_CLASS);

			// sdk is assigned here, before the resource steps below. If a later step throws, sdk
			// stays set and callers, which test only for null, do not run startContext again.
			sdk = (CommplatformInterface) localClass.newInstance();
		} catch (Exception e) {

			// A failure leaves sdk as it was, which is null on the first start.
			Log.d(TAG, "exception:" + e.getMessage());
		}

		try {
			Class<?> localClass = mClassLoader
					.loadClass(DYNAMIC_GA_CLASS);
			gaUtils = (GAUtilsInterface) localClass.newInstance();
		} catch (Exception e) {
			Log.d(TAG, "exception:" + e.getMessage());
		}
		// Reports the update outcome that SdkUtils recorded. The category names the source, the
		// action carries the recorded buffer text, and the label is success or failed. It relies
		// on gaUtils having been created just above.
		if (SdkUtils.installPkgBuffer != null
				&& SdkUtils.installPkgBuffer.length() != 0) {
			submitEvent("sdkupdate_loadfrominstallpkg_result",
					SdkUtils.installPkgBuffer.toString(),
					SdkUtils.isUpdateFromInstallPkgSuccess ? "success"
							: "failed");
		}
		if (SdkUtils.downloadBuffer != null
				&& SdkUtils.downloadBuffer.length() != 0) {
			submitEvent("sdkupdate_loadfromdownload_result",
					SdkUtils.downloadBuffer.toString(),
					SdkUtils.isUpdateFromDownloadSuccess ? "success"
							: "failed");
		}

		// SdkResources are built from the SDK file path, the same path used for the class loader.
		SdkResources sdkResources = SdkResources.getResources(context,
				sdkFilePath);
		// If sdk is still null here, this throws NullPointerException, which every caller's catch
		// turns into a reported start failure.
		sdk.setResource(sdkResources);
		sdk.setDexPath(sdkFilePath);

		// Every Proxy class gets the same Resources object from sdkResources; the two receiver
		// classes get only the Resources and no gaUtils.
		ProxyActivity.mResource = sdkResources.getResources();
		ProxyActivity.gaUtils = gaUtils;

		ProxyService.mResource = sdkResources.getResources();
		ProxyService.gaUtils = gaUtils;

		ProxyCheckPayService.mResource = sdkResources.getResources();
		ProxyCheckPayService.gaUtils = gaUtils;

		ProxyUSSDService.mResource = sdkResources.getResources();
		ProxyUSSDService.gaUtils = gaUtils;

		ProxyServicePlusA.mResource = sdkResources.getResources();
		ProxyServicePlusA.gaUtils = gaUtils;

		ProxyServicePlusB.mResource = sdkResources.getResources();
		ProxyServicePlusB.gaUtils = gaUtils;

		ProxyServicePlusC.mResource = sdkResources.getResources();
		ProxyServicePlusC.gaUtils = gaUtils;

		ProxyBootCompleteRcv.mResource = sdkResources.getResources();
		ProxyConnectionRcv.mResource = sdkResources.getResources();

	}

	// See interface define annotation.
	@Override
	public int subVIP(Context context, CallbackListener<Integer> listener) {
		// Returns -1 when the SDK cannot be started; the listener is only passed on.
		Log.i(TAG, "subVIP");
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.subVIP(context, listener);
			Log.i(TAG, "subVIP res = " + code);
		}
		return code;
	}

	@Override
	public int subscribeBundle(Context context, String bundeId, String param,
			CallbackListener<Integer> lis) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.subscribeBundle(context, bundeId, param, lis);
			Log.i(TAG, "subscribeBundle res = " + code);
		}
		return code;

	}

	@Override
	public int subscribePkg(Context ctx, Bundle reqParams,
			CallbackListener<Bundle> lis) {
		// The request Bundle is forwarded unchecked; -1 is returned when no dynamic instance
		// exists.
		Log.i(TAG, "subscribePkg");
		int code = -1;
		if (null == sdk) {
			try {
				startContext(ctx);
			} catch (Exception e) {
				submitCaughtException(ctx, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.subscribePkg(ctx, reqParams, lis);
			Log.i(TAG, "subscribePkg res = " + code);
		}
		return code;
	}

	@Override
	public int unSubVIP(Context context, CallbackListener<Integer> listener) {
		Log.i(TAG, "unSubVIP");
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.unSubVIP(context, listener);
			Log.i(TAG, "unSubVIP res = " + code);
		}
		return code;

	}

	/**
	 * Forwards to the dynamic uniPayAsyn, not UniPayAsyn; the two names are distinct interface
	 * methods.
	 */
	@Override
	public int uniPayAsyn(BuyInfo info, Context context,
			OnPayProcessListener listener) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.uniPayAsyn(info, context, listener);
			Log.i(TAG, "uniPayAsyn res = " + code);
		}
		return code;
	}

	/**
	 * Checks the Payment more strictly than UniPayExt before forwarding. Trade number and subject
	 * are required, and any failed rule returns -5 without calling either listener.
	 */
	@Override
	public int uniPayExt2(final Payment paymentInfo, Context context,
			CallbackListener<OrderInfo> orderlistener,
			CallbackListener<PayResult> payListener) {
		int code = -1;

		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		String dataTest = null;
		// Limits are: trade number 40 characters, product id 64, subject 100, description 100,
		// currency 3, note 32 (not the 128 that UniPayExt allows), third-party app id 64, app name
		// and package name 100, notify URL 256, and amount not negative. dataTest is reused for
		// each field. For example, a note of 33 characters returns -5, while a null product id
		// passes.
		if ((paymentInfo == null)
				|| (dataTest = paymentInfo.getTradeNo()) == null
				|| dataTest.length() > 40

				|| ((dataTest = paymentInfo.getProductId()) != null && dataTest
						.length() > 64)

				|| ((dataTest = paymentInfo.getSubject()) == null || dataTest
						.length() > 100)

				|| ((dataTest = paymentInfo.getDesc()) != null && dataTest
						.length() > 100)

				|| (paymentInfo.getAmount() < 0)

				|| ((dataTest = paymentInfo.getCurrency()) != null && dataTest
						.length() > 3)

				|| ((dataTest = paymentInfo.getNote()) != null && dataTest
						.length() > 32)

				|| ((dataTest = paymentInfo.getThirdAppId()) != null && dataTest
						.length() > 64)

				|| ((dataTest = paymentInfo.getThirdAppName()) != null && dataTest
						.length() > 100)

				|| ((dataTest = paymentInfo.getThirdAppPkgname()) != null && dataTest
						.length() > 100)

				|| ((dataTest = paymentInfo.getNotifyURL()) != null && dataTest
						.length() > 256)) {
			code = -5;
		} else {
			if (null != sdk) {
				code = sdk.uniPayExt2(paymentInfo, context, orderlistener,
						payListener);
				Log.i(TAG, "uniPayExt2 res = " + code);
			}
		}
		return code;
	}

	/**
	 * orderInfo, coin and outTradeNo are forwarded without checks; -1 means the SDK could not be
	 * started.
	 */
	@Override
	public int uniPayForCoin(String orderInfo, int coin, String outTradeNo,
			Context context) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.uniPayForCoin(orderInfo, coin, outTradeNo, context);
			Log.i(TAG, "uniPayForCoin res = " + code);
		}
		return code;
	}

	@Override
	public int userFeedback(Context context) {
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.userFeedback(context);
			Log.i(TAG, "userFeedback res = " + code);
		}
		return code;
	}

	/**
	 * The platform id, app id and key are passed through unchecked, and the dynamic validApp
	 * result is returned as is.
	 */
	@Override
	public int validApp(Context context, String platformId, String appId,
			String appKey, CallbackListener<Integer> zoneInfoCallback) {
		Log.i(TAG, "validApp");
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}

		if (null != sdk) {
			code = sdk.validApp(context, platformId, appId, appKey,
					zoneInfoCallback);
			Log.i(TAG, "validApp res = " + code);
		}
		return code;

	}

	@Override
	public int checkAppSubscription(Context context,
			CallbackListener<Integer> listener) {
		// Returns -1 until the SDK has been started; the listener is handed on unchanged.
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.checkAppSubscription(context, listener);
			Log.i(TAG, "checkAppSubscription res = " + code);
		}
		return code;
	}

	@Override
	public int buyApp(Context context, CallbackListener<Integer> listener) {
		// Same start-then-forward pattern; a start failure leaves the listener uncalled and
		// returns -1.
		int code = -1;
		if (null == sdk) {
			try {
				startContext(context);
			} catch (Exception e) {
				submitCaughtException(context, e, true);
				e.printStackTrace();
			}
		}
		if (null != sdk) {
			code = sdk.buyApp(context, listener);
			Log.i(TAG, "buyApp res = " + code);
		}
		return code;
	}
}
