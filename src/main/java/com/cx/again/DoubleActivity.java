/*
 * Activity that shows a layout it finds by name at runtime.
 */
package com.cx.again;

import android.app.Activity;
import android.os.Bundle;

public class DoubleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIdentifier returns 0 if no layout with this name exists in the package.
		int contentViewID = getResources().getIdentifier("bz_mian2", "layout", getPackageName());
		setContentView(contentViewID);
		
		
	}
}
