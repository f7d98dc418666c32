/*
 * Hosts a service class loaded through the shared static mClassLoader and forwards each Android
 * lifecycle callback to it by reflection. The first intent that reaches onStartCommand, onBind or
 * onRebind names the target in EXTRA_CLASS. initService then builds a wrapper context, and
 * launchTargetService instantiates the target, hands it this service, the SDK file path and that
 * context, and replays onCreate. Each callback looks up the target's declared method by name,
 * invokes it on the instance and caches it in mServiceLifecycleMethods, so later calls skip the
 * lookup. mResource, mClassLoader and gaUtils are static and shared by all instances of this
 * class.
 */
package com.sdk.commplatform;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.sdk.commplatform.framework.util.GAUtilsInterface;
import com.sdk.commplatform.framework.util.PluginContextWrapper;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ProxyServicePlusA extends Service {
	public static final String EXTRA_DEX_PATH = "extra.dex.path";
	public static final String EXTRA_CLASS = "extra.class";
	public static final String EXTRA_BUNDLE = "extra.bundle";
	public static final String FROM = "extra.from";
	public static final int FROM_EXTERNAL = 1;
	public static final int FROM_INTERNAL = 0;
	private static final String TAG = "ProxyServicePlusA";
	/**
	 * Fully qualified target class name taken from EXTRA_CLASS; stays null until an intent carries
	 * it.
	 */
	private String mClass;
	/**
	 * Target instance as a Service, set by setRemoteService; in this class it is only logged.
	 */
	private Service mRemoteService;
	private Bundle mBundle;
	private String mDexPath;
	/**
	 * Reflected target methods keyed by callback name; putMethod keeps the first entry per name.
	 */
	private HashMap<String, Method> mServiceLifecycleMethods = new HashMap<String, Method>();
	
	public static Resources mResource;
	public static ClassLoader mClassLoader;
	
	/**
	 * Optional error reporter; while it is null, submitCaughtException reports nothing.
	 */
	public static GAUtilsInterface gaUtils;
	
	/**
	 * Wrapper context built in initService and passed to the target's setDynamicContext.
	 */
	private Context dynamicContext;
	private Object instance;
	private Class<?> localClass;

	/**
	 * Loads className, then in order calls the target's setService(Service, String) with this and
	 * mDexPath, its setDynamicContext(Context) with dynamicContext, caches its onStartCommand, and
	 * forwards onCreate. Each step has its own try block, so a target lacking setService still
	 * gets setDynamicContext and the rest. If loading failed and localClass is null, every lookup
	 * throws and is caught.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void launchTargetService(String className) {
		Log.d(TAG, "launchTargetService");
		try {
			getLocalClass(className);
			Log.d(TAG, "instance = " + instance);
			
            Method setServiceMethod = null;
            try {
                setServiceMethod = (localClass.getDeclaredMethod("setService", new Class[] { Service.class, String.class }));
                if (!setServiceMethod.isAccessible())
                    setServiceMethod.setAccessible(true);
                setServiceMethod.invoke(instance, new Object[] { this, mDexPath });
            } catch (Exception e) {
            	submitCaughtException(getApplicationContext(), e, true);
                e.printStackTrace();
            }

            Method setDynamicContextMethod = null;
            try {
                setDynamicContextMethod = (localClass.getDeclaredMethod("setDynamicContext", new Class[] { Context.class }));
                if (!setDynamicContextMethod.isAccessible())
                    setDynamicContextMethod.setAccessible(true);
                setDynamicContextMethod.invoke(instance, new Object[] { dynamicContext });
            } catch (Exception e) {
            	submitCaughtException(getApplicationContext(), e, true);
                e.printStackTrace();
            }

            Method onStartCommandMethod = null;
            try {
                // Only looked up here, not invoked: the onStartCommand call that triggered loading
                // invokes it once initService returns.
                onStartCommandMethod = (localClass.getDeclaredMethod("onStartCommand", new Class[] { Intent.class, Integer.TYPE, Integer.TYPE }));
                if (!onStartCommandMethod.isAccessible())
                    onStartCommandMethod.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // putMethod ignores the null left by a failed lookup, so onStartCommand then just
            // returns its default.
            putMethod("onStartCommand", onStartCommandMethod);
            // The system called onCreate before any intent named the target: forward it now.
            onCreate();

		} catch (Exception e) {
        	submitCaughtException(getApplicationContext(), e, true);
			e.printStackTrace();
		}
	}

	/**
	 * Loads the target on first bind if needed and returns the target's onBind result, or null
	 * when the call fails or returns null.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		initService(intent);
		IBinder result = null;
		Method localMethod = getMethod("onBind");
		if (localMethod != null) {
			try {
				result = (IBinder) localMethod.invoke(instance,
						new Object[] { intent });
				Log.d(TAG, "onBind != null");
			} catch (Exception e) {
            	submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		} else {
			// No cached method yet: look it up, invoke it, and cache it only after the call
			// succeeds.
			try {
				Method method = (localClass.getDeclaredMethod("onBind",
						new Class[] { Intent.class }));
				if (!method.isAccessible())
					method.setAccessible(true);
				Object obj = method.invoke(instance, new Object[] { intent });
				if (obj != null) {
					result = (IBinder) obj;
				}
				putMethod("onBind", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds the context handed to the target from the given context plus the static mResource and
	 * mClassLoader.
	 */
	private Context createContext(Context context) {
		return PluginContextWrapper.constructContextWrapper(context, mResource, mClassLoader, "");
	}

	/**
	 * Returns the cached method for name, or null if none has been cached.
	 */
	private Method getMethod(String name) {
		Method method = null;
		if (mServiceLifecycleMethods != null
				&& mServiceLifecycleMethods.containsKey(name)) {
			method = mServiceLifecycleMethods.get(name);
		}
		return method;
	}
	/**
	 * Needs a public no-argument constructor. On failure the error is only printed; localClass may
	 * already be set when just construction fails, leaving instance null.
	 */
	private void getLocalClass(String className) {
		try {
			localClass = mClassLoader.loadClass(className);
			Constructor<?> constructor = localClass.getConstructor();
			instance = constructor.newInstance();
			setRemoteService(instance);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only while no target is loaded, so the first intent's EXTRA_CLASS wins and later ones
	 * are ignored. An intent without EXTRA_CLASS launches nothing, and the next intent tries
	 * again.
	 */
	private void initService(Intent intent) {
		if (localClass == null || instance == null) {
			mClass = intent.getStringExtra(EXTRA_CLASS);
			// With no class loader yet, startContext is called before the wrapper context is built;
			// a failure is reported and loading continues.
			if(mClassLoader == null) {
				try {
					Commplatform.getInstance().startContext(getApplicationContext());
				} catch (Exception e) {
                	submitCaughtException(getApplicationContext(), e, true);
					e.printStackTrace();
				}
			}
			mDexPath = SdkUtils.getSDKFilePath();
			Log.d(TAG, "mClass=" + mClass + " mDexPath=" + mDexPath);
			dynamicContext = createContext(this);
			if (mClass != null) {
				launchTargetService(mClass);
			}
		}
	}

	/**
	 * Caches only non-null methods and never replaces an existing entry.
	 */
	private void putMethod(String name, Method method) {
		if (mServiceLifecycleMethods != null && method != null
				&& !mServiceLifecycleMethods.containsKey(name)) {
			mServiceLifecycleMethods.put(name, method);
		}
	}
	
	/**
	 * Reports only when gaUtils is set; callers print the stack trace themselves either way.
	 */
	private void submitCaughtException(Context context, Exception ex, Boolean isFatal) {
		if(gaUtils != null) {
			gaUtils.SubmitCaughtException(context, ex, true);
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		// This callback takes no intent, so it never loads the target itself; before the target
		// is loaded it does nothing, and launchTargetService calls it again once it is.
		super.onCreate();
		Log.d(TAG, "onCreate");
		// A cached method is invoked directly; otherwise it is looked up on the loaded class and
		// cached after a successful call.
		Method localMethod = getMethod("onCreate");
		if (localMethod != null) {
			try {
				localMethod.invoke(instance, new Object[] {});
			}catch (Exception e) {
            	submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		} else if (localClass != null) {
			try {
				Method method = (localClass.getDeclaredMethod("onCreate",
						new Class[] {}));
				if (!method.isAccessible())
					method.setAccessible(true);
				method.invoke(instance, new Object[] {});
				putMethod("onCreate", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards destruction after the base class runs; a method never cached is looked up now, and
	 * with no target loaded that lookup fails and is only printed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		Method localMethod = getMethod("onDestroy");
		if (localMethod != null) {
			try {
				localMethod.invoke(instance, new Object[] {});
			}catch (Exception e) {
            	submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		} else {
			try {
				Method method = (localClass.getDeclaredMethod("onDestroy",
						new Class[] {}));
				if (!method.isAccessible())
					method.setAccessible(true);
				method.invoke(instance, new Object[] {});
				putMethod("onDestroy", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like onBind, this may load the target first, then forwards the rebind and caches the method
	 * after its first successful call.
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		initService(intent);
		Method localMethod = getMethod("onRebind");
		if (localMethod != null) {
			try {
				localMethod.invoke(instance, new Object[] { intent });
			}catch (Exception e) {
            	submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		} else {
			try {
				Method method = (localClass.getDeclaredMethod("onRebind",
						new Class[] { Intent.class }));
				if (!method.isAccessible())
					method.setAccessible(true);
				method.invoke(instance, new Object[] { intent });
				putMethod("onRebind", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns START_NOT_STICKY unless the target's call succeeds. A null intent skips initService
	 * but still forwards to an already cached method. Example: the first intent with EXTRA_CLASS
	 * set loads the target, caches its onStartCommand, and returns the target's value.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");

		int result = Service.START_NOT_STICKY;
		if (intent != null) {
			super.onStartCommand(intent, flags, startId);
			initService(intent);
		}
		Method localMethod = getMethod("onStartCommand");
		// Unlike the other callbacks there is no lookup fallback; the method must already be
		// cached by launchTargetService.
		if (localMethod != null) {
			try {
				Log.d(TAG, "mRemoteService:" + mRemoteService);
				result = (Integer) localMethod.invoke(instance,
						new Object[] { intent, flags, startId });
			} catch (Exception e) {
            	submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Never loads the target; starts from the base class result and replaces it with the target's
	 * Boolean when the call succeeds.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		boolean result = super.onUnbind(intent);
		Log.d(TAG, "onUnbind");
		Method localMethod = getMethod("onUnbind");
		if (localMethod != null) {
			try {
				result = (Boolean) localMethod.invoke(instance,
						new Object[] { intent });
			} catch (Exception e) {
            	submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		} else {
			try {
				Method method = (localClass.getDeclaredMethod("onUnbind",
						new Class[] { Intent.class }));
				if (!method.isAccessible())
					method.setAccessible(true);
				result = ((Boolean) (method.invoke(instance,
						new Object[] { intent }))).booleanValue();
				putMethod("onUnbind", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * A target that is not a Service leaves mRemoteService unchanged and the cast failure is
	 * reported.
	 */
	protected void setRemoteService(Object remoteService) {
		Log.d(TAG, "setRemoteService");
		try {
			mRemoteService = (Service) remoteService;
		} catch (ClassCastException e) {
        	submitCaughtException(getApplicationContext(), e, true);
			e.printStackTrace();
		}
	}
	
}
