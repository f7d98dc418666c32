/*
 * Builds a Context whose Resources and class loader come from a separately loaded package.
 * constructContextWrapper finds the innermost base context and makes a fresh
 * android.app.ContextImpl from it, either through its copy constructor or through
 * createAppContext. It then injects the given Resources into that context's private mResources
 * field, wraps it in PluginContextWrapper and registers the wrapper as the impl's outer context.
 * The wrapper's getters prefer the stored Resources and class loader and otherwise fall back to
 * the base context. Any reflection failure is printed and the method returns null.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PluginContextWrapper extends ContextWrapper {

	private ClassLoader mClassLoader;
	private Resources mResource;
	
	public PluginContextWrapper(Context context, Resources resources) {
		super(context);
		this.mResource = resources;
	}
	
	public PluginContextWrapper(Context context, Resources resources, ClassLoader classLoader) {
		super(context);
		this.mResource = resources;
		this.mClassLoader = classLoader;
	}
	
	public static Context constructContextWrapper(Context context, Resources resources, ClassLoader classLoader, String apkPath) {
		try {
			//ContextImpl
			Class<?> ContextImpl = null;

			ContextImpl = Class.forName("android.app.ContextImpl");
			
			Field mResources = ContextImpl.getDeclaredField("mResources");
			mResources.setAccessible(true);
			
			//Result ContextImpl
			Object resultContext = null;
			
			Class<?>[] classes = {Context.class};
			Constructor<?> constructor = null;
			// The copy constructor and the createAppContext fallback both need the real
			// ContextImpl, not a wrapper around it.
			Object impl = getImpl(context);
			try {
				Class<?>[] constructorTypes = {ContextImpl};
				Object[] constructorArgs = {impl};
				constructor = ContextImpl.getConstructor(constructorTypes);
				resultContext = constructor.newInstance(constructorArgs);
			} catch (NoSuchMethodException e) {
				// No copy constructor: fall back to createAppContext(ActivityThread, LoadedApk)
				Class<?>[] parameterTypes ={
					Class.forName("android.app.ActivityThread"),
					Class.forName("android.app.LoadedApk")
				};
				// Arguments are read from the base impl's mMainThread and mPackageInfo fields, so
				// the new context shares the host's thread and package.
				Method method = ContextImpl.getDeclaredMethod("createAppContext", parameterTypes);
				Field mPackageInfo = ContextImpl.getDeclaredField("mPackageInfo");
				Field mMainThread = ContextImpl.getDeclaredField("mMainThread");
			  
				mPackageInfo.setAccessible(true);
				mMainThread.setAccessible(true);
				method.setAccessible(true);
				Object mainThread = mMainThread.get(impl);
				Object loadedApk = mPackageInfo.get(impl);
				// createAppContext is static, so the receiver passed here is ignored.
				resultContext = method.invoke(ContextImpl, new Object[]{
					mainThread,
					loadedApk
				});
		  	}
			// Without this replacement, resource lookups made inside the impl itself would still
			// hit the host's resources rather than the supplied ones.
			mResources.set(resultContext, resources);
			
			//New instance ContextWrapper/Context
			PluginContextWrapper contextWrapper = new PluginContextWrapper((Context)resultContext, resources);
			// A null loader leaves getClassLoader falling back to the base context's loader.
			if (classLoader != null) {
				contextWrapper.setClassLoader(classLoader);
			} else if (context != null) {
				contextWrapper.setClassLoader(null);
			}
			
			// Registers the wrapper as the impl's outer context, so the impl hands out the wrapper
			// rather than itself.
			Method method = ContextImpl.getDeclaredMethod("setOuterContext", classes);
			method.setAccessible(true);
			method.invoke(resultContext, contextWrapper);
			return contextWrapper;
		} catch (final Exception t) {
			t.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Follows getBaseContext until it reaches a non-wrapper or a wrapper with a null base, and
	 * returns that context. A null input is returned unchanged.
	 */
	private static Object getImpl(Context context) {
		Context result = context;
		while (result instanceof ContextWrapper) {
			Context next = ((ContextWrapper) result).getBaseContext();
			if (next != null) {
				result = next;
			} else {
				break;
			}
		}
		return result;
	}

	@Override
	public AssetManager getAssets() {
		return mResource == null ? super.getAssets() : mResource.getAssets();
	}

	@Override
	public ClassLoader getClassLoader() {
		return mClassLoader != null ? mClassLoader : super.getClassLoader();
	}

	@Override
	public Resources getResources() {
		return mResource == null ? super.getResources() : mResource;
	}

	public void setClassLoader(ClassLoader mClassLoader) {
		this.mClassLoader = mClassLoader;
	}
}
