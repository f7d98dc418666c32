/*
 * Runs a service class taken from the shared static class loader inside this Android service and
 * relays its lifecycle callbacks to it by reflection. A target is loaded only when an intent
 * reaching onStartCommand, onBind or onRebind carries its name in EXTRA_CLASS. launchTargetService
 * then creates it, gives it this service, the SDK file path and a wrapper context, and replays
 * onCreate. Reflected methods are cached by name in mServiceLifecycleMethods so each is looked up
 * until one call succeeds. The static mResource, mClassLoader and gaUtils fields are common to
 * every instance.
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

public class ProxyServicePlusB extends Service {
	public static final String EXTRA_DEX_PATH = "extra.dex.path";
	public static final String EXTRA_CLASS = "extra.class";
	public static final String EXTRA_BUNDLE = "extra.bundle";
	public static final String FROM = "extra.from";
	public static final int FROM_EXTERNAL = 1;
	public static final int FROM_INTERNAL = 0;
	private static final String TAG = "ProxyServicePlusB";
	/**
	 * Target class name read from EXTRA_CLASS; null until some intent supplies it.
	 */
	private String mClass;
	/**
	 * The target cast to Service by setRemoteService; only logged here.
	 */
	private Service mRemoteService;
	private Bundle mBundle;
	private String mDexPath;
	/**
	 * Cache of target lifecycle methods by callback name; an entry, once stored, is never
	 * replaced.
	 */
	private HashMap<String, Method> mServiceLifecycleMethods = new HashMap<String, Method>();
	
	public static Resources mResource;
	public static ClassLoader mClassLoader;
	
	/**
	 * Error reporter used by submitCaughtException; when null, nothing is reported.
	 */
	public static GAUtilsInterface gaUtils;
	
	/**
	 * Context from createContext, handed to the target through setDynamicContext.
	 */
	private Context dynamicContext;
	private Object instance;
	private Class<?> localClass;

	/**
	 * Creates the target, then calls setService with this and mDexPath, setDynamicContext with
	 * dynamicContext, caches onStartCommand, and forwards onCreate, in that order. Separate try
	 * blocks mean a missing setter does not stop the later steps. If loading failed, localClass is
	 * null and each lookup throws and is caught.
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
                // Cached without calling it, since the onStartCommand that started loading calls
                // it right after initService.
                onStartCommandMethod = (localClass.getDeclaredMethod("onStartCommand", new Class[] { Intent.class, Integer.TYPE, Integer.TYPE }));
                if (!onStartCommandMethod.isAccessible())
                    onStartCommandMethod.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null from a failed lookup is skipped by putMethod, so onStartCommand keeps its
            // default result.
            putMethod("onStartCommand", onStartCommandMethod);
            // The system called onCreate before any intent named the target: forward it now.
            onCreate();

		} catch (Exception e) {
        	submitCaughtException(getApplicationContext(), e, true);
			e.printStackTrace();
		}
	}

	/**
	 * May load the target first, then returns what the target's onBind gives, or null on failure
	 * or a null result.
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
			// First bind: find the method, invoke it, and cache it only when the call succeeds.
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
	 * Combines the given context with the static mResource and mClassLoader into the context given
	 * to the target.
	 */
	private Context createContext(Context context) {
		return PluginContextWrapper.constructContextWrapper(context, mResource, mClassLoader, "");
	}

	/**
	 * Cached method for name, or null when nothing is cached yet.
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
	 * Requires a public no-argument constructor; failures are only printed, and localClass can be
	 * set while instance stays null.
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
	 * Does work only while the target is unloaded, so later intents cannot switch targets. Without
	 * EXTRA_CLASS nothing launches and a later intent retries.
	 */
	private void initService(Intent intent) {
		if (localClass == null || instance == null) {
			mClass = intent.getStringExtra(EXTRA_CLASS);
			// When no class loader has been set, startContext is called first; errors are reported
			// and initialisation goes on.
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
	 * Ignores null methods and names already present.
	 */
	private void putMethod(String name, Method method) {
		if (mServiceLifecycleMethods != null && method != null
				&& !mServiceLifecycleMethods.containsKey(name)) {
			mServiceLifecycleMethods.put(name, method);
		}
	}
	
	/**
	 * Reports only when gaUtils is set; callers print the exception regardless.
	 */
	private void submitCaughtException(Context context, Exception ex, Boolean isFatal) {
		if(gaUtils != null) {
			gaUtils.SubmitCaughtException(context, ex, true);
			ex.printStackTrace();
		}
	}

	/**
	 * Takes no intent and so never loads the target; before launchTargetService runs it does
	 * nothing beyond the base class, and launchTargetService calls it again afterwards.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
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
	 * Forwards after the base class; if never cached the method is looked up now, and with no
	 * target loaded that lookup fails and is only printed.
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
	 * May load the target as onBind does, then forwards the rebind and caches the method after its
	 * first successful call.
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
	 * Returns START_NOT_STICKY unless the target's call succeeds. A null intent skips loading but
	 * still reaches a cached method. Example: a first intent naming the target loads it, then the
	 * cached onStartCommand supplies the return value.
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
		// No lookup fallback here; only a method cached by launchTargetService is called.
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
	 * Does not load the target; the base class result stands unless the target returns a Boolean.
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
	 * If the target is not a Service the cast fails, mRemoteService keeps its old value, and the
	 * error is reported.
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
