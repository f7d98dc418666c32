/*
 * Checks that Config.loadConfig fills the app id and channel from the shipped settings, and that
 * isCM and isCT follow the static operator field.
 */
package com.common.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void loadsShippedSettingsAndOperatorPicksBuild() throws Exception {
		Config.loadConfig(RuntimeEnvironment.getApplication());
		assertEquals("wlsswz", Config.coco_aid);
		assertEquals("hwgame", Config.channel);
		// With the shipped settings, neither operator check holds.
		assertFalse(Config.isCM() || Config.isCT());
		Config.operator = "CT";
		assertTrue(Config.isCT() && !Config.isCM());
		// operator is static, so it is set back to empty for the tests that follow.
		Config.operator = "";
	}
}
