/*
 * Hosts an Activity class loaded from the SDK APK at SdkUtils.getSDKFilePath and drives it by
 * reflection, so that it runs inside this registered Activity. onCreate resolves the class name
 * from the intent or from the APK's first declared activity. It then instantiates that class
 * through the shared static mClassLoader and hands it this proxy, the APK path and a plugin
 * Context. Each later lifecycle, key, result and configuration callback is forwarded through
 * reflection. The Method objects found are cached in mActivityLifecycleMethods, and failures are
 * sent to gaUtils when it is set.
 */
package com.sdk.commplatform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.sdk.commplatform.framework.util.GAUtilsInterface;
import com.sdk.commplatform.framework.util.PluginContextWrapper;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import np.u781;

/**
 * 使用动态装载机制的装载使用装载的Activity，使用代理的技术来达到动态加载Activity的目的
 */
public class ProxyActivity extends Activity {
    public static final String FROM = "extra.from"; //标记是外部装载的activity还是内部的activity
    public static final String EXTRA_CLASS = "extra.class"; //被代理的Activity对应的类
    /**
     * Key under which all extras of the launching intent are passed to the plugin's onCreate.
     */
    public static final String EXTRA_BUNDLE = "extra.bundle";
    public static final String EXTRA_DEX_PATH = "extra.dex.path";//被代理的Activity对应的类所在的Apk路径

    private static final String TAG = "ProxyActivity";
    public static final int FROM_INTERNAL = 0;
    public static final int FROM_EXTERNAL = 1;

    /**
     * Static, so every ProxyActivity instance shares them; createContext and getClassLoader both
     * read them, so they must be set before onCreate builds mContext.
     */
    public static Resources mResource;
    public static ClassLoader mClassLoader;
    /**
     * Receives exceptions through submitCaughtException; while it is null, reported exceptions are
     * only logged at their call sites.
     */
    public static GAUtilsInterface gaUtils;
    private String mDexPath; //被代理的Activity所在的Apk路径
    private String mClass;   //被代理的Activity对应的类
    private Context mContext;
    private Bundle mBundle;
    private Activity mRemoteActivity;      //代理的实际Activity对象，即插件化的Activity子类的实例
    /**
     * The plugin object built by getLocalClass; after a successful cast it is the same object as
     * mRemoteActivity.
     */
    private Object instance;
    /**
     * The plugin class; the forwarding methods look up their not-yet-cached declared methods on
     * it, so it must be set before any of them run.
     */
    private Class<?> localClass;
    private HashMap<String, Method> mActivityLifecycleMethods = new HashMap<String, Method>(); //插件化的Activity的相关方法的当前实例对象的字节码句柄的集合，主要用来检查或者调用插件化的Activity的当前实例的相关的方法

    /**
     * 创建带有上下文功能的Context
     */
    private Context createContext(Activity activity) {
        // Wraps this activity with the shared plugin resources and class loader; the result is
        // what setDynamicContext later gives to the plugin.
        return PluginContextWrapper.constructContextWrapper(activity, mResource, mClassLoader, "");
    }

    /**
     * 创建代理的Activity主界面，这个类显示的passivity对象的方法来达到让用户使用正常的Activity的目的
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        u781.show();
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate time = " + System.currentTimeMillis());
        mClass = getIntent().getStringExtra(EXTRA_CLASS);
        // Holds every extra of the intent, including EXTRA_CLASS itself, and is forwarded
        // unchanged inside the plugin's onCreate bundle.
        mBundle = getIntent().getExtras();
        // startContext is only attempted when no class loader exists yet; a failure is reported
        // and onCreate continues, so later steps may run with null statics.
        if (mClassLoader == null) {
            Log.i(TAG, "mClassLoader == null");
            try {
                Commplatform.getInstance().startContext(getApplicationContext());
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onCreate | e = " + e.getMessage());
            }
        }
        // The APK path always comes from SdkUtils.getSDKFilePath, not from EXTRA_DEX_PATH in the
        // intent. It is read after startContext, which sets it.
        mDexPath = SdkUtils.getSDKFilePath();
        Log.d(TAG, "mClass=" + mClass + " mDexPath=" + mDexPath);
        mContext = createContext(this); //这里是创建的上下文，这个上下文要替换到反射出来类的实例上面

        // Without EXTRA_CLASS, the class to host is taken from the APK itself.
        if (mClass == null) {
            launchTargetActivity();
        } else {
            launchTargetActivity(mClass);
        }
    }

    /**
     * 启动被代理的Activity
     */
    protected void launchTargetActivity() {
        // Parses the APK at mDexPath and launches its first declared activity; if the APK cannot
        // be read or declares no activities, nothing is launched and this proxy stays empty.
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        if (pm != null) {
            packageInfo = getPackageManager().getPackageArchiveInfo(mDexPath, PackageManager.GET_ACTIVITIES);
        }
        if (packageInfo != null) {
            if (packageInfo.activities != null && packageInfo.activities.length > 0) {
                mClass = packageInfo.activities[0].name;
                launchTargetActivity(mClass);
            }
        }
    }

    /**
     * Requires a public no-argument constructor; any failure is only logged, leaving localClass
     * and instance as they were.
     */
    private void getLocalClass(String className) {
        try {
            localClass = mClassLoader.loadClass(className);
            Constructor constructor = localClass.getConstructor();
            instance = constructor.newInstance();
            setRemoteActivity(instance);
        } catch (Exception e) {
            Log.e(TAG, "getLocalClass | e = " + e.getMessage());
        }
    }

    //启动被代理的Activity
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void launchTargetActivity(String className) {
        try {
            getLocalClass(className);
            Log.d(TAG, "instance = " + instance);
            // getMethod also finds a public setProxy inherited from a superclass, so the plugin
            // class need not declare it itself; the proxy and APK path are passed first, then the
            // Context.
            Method setProxyMethod = localClass.getMethod("setProxy", new Class[]{Activity.class, String.class});
            setProxyMethod.setAccessible(true);
            setProxyMethod.invoke(instance, new Object[]{this, mDexPath});

            Method setDynamicContextMethod = localClass.getMethod("setDynamicContext", new Class[]{Context.class});
            setDynamicContextMethod.setAccessible(true);
            setDynamicContextMethod.invoke(instance, new Object[]{mContext});

            //通过Activity的反射来把整个装载插件Apk对应的Activity的声明周期的状态给设置过去
            Bundle bundle = new Bundle();
            // The plugin's onCreate receives this fresh Bundle, marked FROM_EXTERNAL, instead of
            // savedInstanceState.
            bundle.putInt(FROM, FROM_EXTERNAL);
            bundle.putBundle(EXTRA_BUNDLE, mBundle);

            Method onCreate = null;
            try {
                // getDeclaredMethod only sees methods declared on the plugin class itself; if
                // onCreate is only inherited, the error is reported and onCreate is skipped, but
                // setProxy and setDynamicContext have already run.
                onCreate = localClass.getDeclaredMethod("onCreate", new Class[]{Bundle.class});
                onCreate.setAccessible(true);
            } catch (NoSuchMethodException e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "launchTargetActivity | e = " + e.getMessage());
            }
            if(onCreate != null){
                // Caching onCreate here means the lifecycle map is never empty after a successful
                // launch.
                putMethod("onCreate", onCreate);
                onCreate.invoke(instance, bundle);
            }
        } catch (Exception e) {
            submitCaughtException(getApplicationContext(), e, true);
            Log.e(TAG, "launchTargetActivity | e = " + e.getMessage());
        }
    }

    /**
     * The first Method stored under a name is kept; later puts with the same name are ignored.
     */
    private void putMethod(String methodName, Method method){
        if(mActivityLifecycleMethods != null && method != null && !mActivityLifecycleMethods.containsKey(methodName)){
            mActivityLifecycleMethods.put(methodName, method);
        }
    }

    /**
     * Returns null for names not cached yet, which sends each forwarding method into its lookup
     * branch.
     */
    private Method getMethod(String method){
        if(mActivityLifecycleMethods != null && mActivityLifecycleMethods.containsKey(method)){
            return mActivityLifecycleMethods.get(method);
        }
        return null;
    }

    /**
     * 设置mRemoteActivity对象
     */
    protected void setRemoteActivity(Object object) {
        // If the plugin class is not an Activity, mRemoteActivity keeps its old value and the cast
        // error is reported.
        try {
            mRemoteActivity = (Activity) object;
        } catch (ClassCastException e) {
            submitCaughtException(getApplicationContext(), e, true);
            Log.e(TAG, "setRemoteActivity | e = " + e.getMessage());
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        // Builds a new loader on every call. Lookups go to the shared mClassLoader first. The
        // parent is tried only when that returns null, so a ClassNotFoundException thrown by
        // mClassLoader reaches the caller directly.
        ClassLoader classLoader = new ClassLoader(super.getClassLoader()) {
            public Class<?> loadClass(String className) throws ClassNotFoundException {
                Class<?> c = mClassLoader.loadClass(className);
                Log.d(TAG, "load class:" + className);
                if (c == null && getParent() != null)
                    c = getParent().loadClass(className);
                if (c == null)
                    throw new ClassNotFoundException(className);
                return c;
            }
        };
        return classLoader;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult resultCode=" + resultCode);
        // The proxy's own handling runs first, then the plugin's declared onActivityResult
        // receives the same three arguments.
        super.onActivityResult(requestCode, resultCode, data);
        Method m = getMethod("onActivityResult");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity, requestCode, resultCode, data);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onActivityResult | e = " + e.getMessage());
            }
        } else {
            // Lookup path: it is only cached after a successful invoke, and errors here are only
            // logged, not reported to gaUtils.
            try {
                m = localClass.getDeclaredMethod("onActivityResult", new Class[]{int.class, int.class, Intent.class});
                m.setAccessible(true);
                m.invoke(mRemoteActivity, requestCode, resultCode, data);
                putMethod("onActivityResult", m);
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult | e = " + e.getMessage());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forwarder follows the same pattern. A cached Method is invoked on mRemoteActivity,
        // reporting any failure. Otherwise the method is looked up with getDeclaredMethod, invoked
        // and cached. A plugin that does not declare onStart therefore repeats the failed lookup
        // on every call.
        Method m = getMethod("onStart");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onStart | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onStart");
                m.setAccessible(true);
                m.invoke(mRemoteActivity);
                putMethod("onStart", m);
            } catch (Exception e) {
                Log.e(TAG, "onStart | e = " + e.getMessage());
            }
        }
    }

    @Override
    protected void onRestart() {
        // super runs before the plugin in onRestart, onStart, onResume, onPause, onStop and
        // onDestroy, so the plugin always sees the proxy already in the new state.
        super.onRestart();

        Method m = getMethod("onRestart");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onRestart | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onRestart");
                m.setAccessible(true);
                m.invoke(mRemoteActivity);
                putMethod("onRestart", m);
            } catch (Exception e) {
                Log.e(TAG, "onRestart | e = " + e.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Method m = getMethod("onResume");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onResume | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onResume");
                m.setAccessible(true);
                m.invoke(mRemoteActivity);
                putMethod("onResume", m);
            } catch (Exception e) {
                Log.e(TAG, "onResume | e = " + e.getMessage());
            }
        }
        // Logged after the plugin's onResume so the time can be compared with the one logged in
        // onCreate.
        Log.i(TAG, "onResume time = " + System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Method m = getMethod("onPause");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onPause | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onPause");
                m.setAccessible(true);
                m.invoke(mRemoteActivity);
                putMethod("onPause", m);
            } catch (Exception e) {
                Log.e(TAG, "onPause | e = " + e.getMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Method m = getMethod("onStop");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onStop | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onStop");
                m.setAccessible(true);
                m.invoke(mRemoteActivity);
                putMethod("onStop", m);
            } catch (Exception e) {
                Log.e(TAG, "onStop | e = " + e.getMessage());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called here, so permission results reach only the plugin's declared method.
        Method m = getMethod("onRequestPermissionsResult");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity, requestCode, permissions, grantResults);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onRequestPermissionsResult | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class});
                m.setAccessible(true);
                m.invoke(mRemoteActivity, requestCode, permissions, grantResults);
                putMethod("onRequestPermissionsResult", m);
            } catch (Exception e) {
                Log.e(TAG, "onRequestPermissionsResult | e = " + e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super.onDestroy the plugin's onDestroy still runs on the same instance; a failure
        // there is reported or logged and the proxy is destroyed anyway.
        Method m = getMethod("onDestroy");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onDestroy | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onDestroy");
                m.setAccessible(true);
                m.invoke(mRemoteActivity);
                putMethod("onDestroy", m);
            } catch (Exception e) {
                Log.e(TAG, "onDestroy | e = " + e.getMessage());
            }
        }
    }

    public void finish() {
        // The plugin's declared finish runs before super.finish, and the proxy finishes even if
        // the plugin call fails.
        Method m = getMethod("finish");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "finish | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("finish");
                m.setAccessible(true);
                m.invoke(mRemoteActivity);
                putMethod("finish", m);
            } catch (Exception e) {
                Log.e(TAG, "finish | e = " + e.getMessage());
            }
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the plugin's result when the call succeeds; if invoking or looking it up fails,
        // the proxy's own onKeyDown decides instead.
        Method m = getMethod("onKeyDown");
        if (m != null) {
            try {
                return (Boolean) m.invoke(mRemoteActivity, keyCode, event);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onKeyDown | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onKeyDown", new Class[]{int.class, KeyEvent.class});
                m.setAccessible(true);
                // The result is cached only after the cast succeeds, so a plugin returning null is
                // looked up again on the next key press.
                boolean res = (Boolean) m.invoke(mRemoteActivity, keyCode, event);
                putMethod("onKeyDown", m);
                return res;
            } catch (Exception e) {
                Log.e(TAG, "onKeyDown | e = " + e.getMessage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The proxy applies the new configuration before the plugin's declared handler sees it.
        super.onConfigurationChanged(newConfig);
        Method m = getMethod("onConfigurationChanged");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity, newConfig);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "onConfigurationChanged | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("onConfigurationChanged", new Class[]{Configuration.class});
                m.setAccessible(true);
                m.invoke(mRemoteActivity, newConfig);
                putMethod("onConfigurationChanged", m);
            } catch (Exception e) {
                Log.e(TAG, "onConfigurationChanged | e = " + e.getMessage());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The plugin's return value is dropped; super.dispatchKeyEvent always runs afterwards and
        // its result is what the system receives.
        Method m = getMethod("dispatchKeyEvent");
        if (m != null) {
            try {
                m.invoke(mRemoteActivity, event);
            } catch (Exception e) {
                submitCaughtException(getApplicationContext(), e, true);
                Log.e(TAG, "dispatchKeyEvent | e = " + e.getMessage());
            }
        } else {
            try {
                m = localClass.getDeclaredMethod("dispatchKeyEvent", new Class[]{KeyEvent.class});
                m.setAccessible(true);
                m.invoke(mRemoteActivity, event);
                putMethod("dispatchKeyEvent", m);
            } catch (Exception e) {
                Log.e(TAG, "dispatchKeyEvent | e = " + e.getMessage());
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reports only when gaUtils has been set, and then always as fatal; otherwise the exception
     * goes no further than the caller's own log line.
     */
    private void submitCaughtException(Context context, Exception e, Boolean isFatal) {
        if (ProxyActivity.gaUtils != null) {
            ProxyActivity.gaUtils.SubmitCaughtException(context, e, true);
            Log.e(TAG, "submitCaughtException | e = " + e.getMessage());
        }
    }
}
