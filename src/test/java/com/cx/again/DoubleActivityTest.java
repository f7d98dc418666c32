/*
 * Checks that DoubleActivity, once created, started and resumed through setup, sets a content view
 * whose single root is a FrameLayout.
 */
package com.cx.again;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoubleActivityTest {

	@Test
	public void showsItsLayout() {
		DoubleActivity activity = Robolectric.buildActivity(DoubleActivity.class).setup().get();
		// android.R.id.content is the parent view that setContentView fills.
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
	}
}
