/*
 * A Resources subclass whose only constructor passes the asset manager, display metrics and
 * configuration straight to Resources.
 */
package com.sdk.commplatform.framework.util;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class MultiResources extends Resources {
	

	public MultiResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
		super(assets, metrics, config);
	}

}
