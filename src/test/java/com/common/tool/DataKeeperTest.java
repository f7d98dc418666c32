/*
 * Checks DataKeeper's key-value store after initialising it with the application: defaults for
 * missing keys, saved booleans and strings, and clearing.
 */
package com.common.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataKeeperTest {

	@Test
	public void savesReadsAndClears() {
		DataKeeper.Init(RuntimeEnvironment.getApplication());
		// A key never saved reads as false or as an empty string, not null.
		assertFalse(DataKeeper.readBooleanValue("sound"));
		assertEquals("", DataKeeper.readStringValue("name"));
		DataKeeper.save("sound", true);
		DataKeeper.save("name", "guanyu");
		assertTrue(DataKeeper.readBooleanValue("sound"));
		assertEquals("guanyu", DataKeeper.readStringValue("name"));
		// clear removes every key, so reads fall back to those same defaults.
		DataKeeper.clear();
		assertFalse(DataKeeper.readBooleanValue("sound"));
		assertEquals("", DataKeeper.readStringValue("name"));
	}
}
