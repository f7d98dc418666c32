/*
 * Checks that FileCopy pulls the dex file and the signature out of the app's package into the
 * external files directory, and that copy reports false when that directory is unavailable. The
 * first test builds a small zip and points the application's sourceDir at it, so FileCopy reads
 * that zip as the package.
 */
package com.common.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCopyTest {

	@Test
	public void copiesDexAndSignatureOutOfTheApk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), "base.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		// The zip holds three entries, and the test checks two of them.
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(1);
		zip.putNextEntry(new ZipEntry("classes.dex"));
		zip.write("dex\n035".getBytes("UTF-8"));
		// The signature sits under META-INF in the zip but lands at the top of the target
		// directory as CERT.RSA.
		zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
		zip.write(new byte[] {3, 0, 4});
		zip.close();
		app.getApplicationInfo().sourceDir = apk.getPath();

		assertTrue(new FileCopy(app).copy());
		File dir = app.getExternalFilesDir(null);
		assertArrayEquals("dex\n035".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "classes.dex").toPath()));
		assertArrayEquals(new byte[] {3, 0, 4}, Files.readAllBytes(new File(dir, "CERT.RSA").toPath()));
	}

	@Test
	public void givesFalseWithoutExternalFilesDir() throws Exception {
		// getExternalFilesDir returns null when storage is unavailable, and this wrapper forces
		// that case.
		ContextWrapper noStorage = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public File getExternalFilesDir(String type) {
				return null;
			}
		};
		assertFalse(new FileCopy(noStorage).copy());
	}
}
