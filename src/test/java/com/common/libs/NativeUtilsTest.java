/*
 * Exercises NativeUtils against Robolectric's emulated storage. On external storage it reads,
 * writes, creates folders and lists the root, and these act only while the storage is mounted. In
 * the activity's cache directory it deletes entries, and clearCache finds that directory through
 * DeviceWrapper.
 */
package com.common.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {

	@Test
	public void readsAndWritesOnTheSdCard() {
		// File access on external storage needs the mounted state; the second half of the test
		// removes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NativeUtils.write("save.txt", "line1\nline2");
		// read drops line breaks, so two lines written come back joined.
		assertEquals("line1line2", NativeUtils.read("save.txt"));
		assertTrue(NativeUtils.checkFileExist("save.txt"));
		assertFalse(NativeUtils.checkFileExist("none.txt"));
		NativeUtils.createFolder("game", "saves");
		File root = new File(NativeUtils.getSystemStorage());
		assertTrue(new File(root, "game/saves").isDirectory());
		NativeUtils.filesList.clear();
		// checkFistRoot adds to the static filesList, so the list is cleared first; a folder such
		// as game is listed, but a plain file such as save.txt is not.
		NativeUtils.checkFistRoot(root);
		assertTrue(NativeUtils.filesList.contains("game"));
		assertFalse(NativeUtils.filesList.contains("save.txt"));

		// With the storage removed, read gives null and write creates nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(NativeUtils.read("save.txt"));
		NativeUtils.write("other.txt", "x");
		assertFalse(new File(root, "other.txt").exists());
	}

	@Test
	public void clearsTheActivitysCache() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// clearCache works on the cache directory of the activity passed here.
		DeviceWrapper.initialized(activity);
		File cache = activity.getCacheDir();
		for (String name : new String[] {"img", "a.txt", "b.txt"}) {
			new File(cache, name).createNewFile();
		}
		// A path naming a file inside img removes the entry img itself, while a.txt stays.
		NativeUtils.clearCache("img/a.png");
		assertFalse(new File(cache, "img").exists());
		assertTrue(new File(cache, "a.txt").exists());
		NativeUtils.clearCache("b.txt");
		assertFalse(new File(cache, "b.txt").exists());
		// clearAllCache leaves the cache directory empty but still in place, since list() gives an
		// empty array rather than null.
		NativeUtils.clearAllCache();
		assertArrayEquals(new String[0], cache.list());
	}
}
