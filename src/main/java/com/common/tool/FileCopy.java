/*
 * Copies files out of the app into its external files directory: named assets keep their relative
 * paths, and entries read from the installed APK archive go to fixed names. copy() must run first,
 * because it sets mAppDirectory, which both copy(String) and copyDex resolve against. One instance
 * is cached by GetInstance and keeps the Context from its first call, but the public constructor
 * can still create others.
 */
package com.common.tool;

import android.R;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileCopy {

	private static FileCopy instance;

	public FileCopy(Context context) {
		mContext = context;
		mAssetManager = context.getAssets();
	}

	public static FileCopy GetInstance(Context context) {
		if (instance == null)
			instance = new FileCopy(context);
		return instance;
	}

	private final AssetManager mAssetManager;
	private File mAppDirectory;
	private final Context mContext;

	public boolean copy() throws IOException {
		// Returns false only when the external files directory is unavailable. copyDex catches its
		// own exceptions, so any other outcome returns true whether or not the copy worked.
		mAppDirectory = mContext.getExternalFilesDir(null);
		if (mAppDirectory == null)
			return false;
		try {
			copyDex();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	protected File copy(String asset) throws IOException {
		// The asset path is reused unchanged as the destination path under mAppDirectory, so
		// "a/b.bin" is written to mAppDirectory/a/b.bin after its parent folders are created.
		InputStream in = mAssetManager.open(new File(asset).getPath());
		File out = new File(mAppDirectory, asset);

		out.getParentFile().mkdirs();

		OutputStream opt = new FileOutputStream(out);

		byte[] buffer = new byte[1024];

		int size;

		// A read that returns 0 bytes falls back to reading one byte, so the loop ends on -1 from
		// either read.
		while ((size = in.read(buffer)) != -1) {
			if (size != 0) {
				opt.write(buffer, 0, size);
			} else {
				int b = in.read();

				if (b < 0) {
					break;
				} else {
					opt.write(b);
				}
			}
		}
		opt.close();
		return out;
	}

	public void copyDex() throws IOException {
		try {
			InputStream input = R.class.getResourceAsStream("/classes.dex");

			File out = new File(mAppDirectory, "classes.dex");
			File rsa = new File(mAppDirectory, "CERT.RSA");

			File apkFile = new File(mContext.getApplicationInfo().sourceDir);

			// Opens the installed APK at sourceDir as a zip archive and walks every entry in
			// order.
			ZipInputStream zis = new ZipInputStream(new FileInputStream(apkFile));

			out.getParentFile().mkdirs();

			ZipEntry zipEntry = null;
			while ((zipEntry = zis.getNextEntry()) != null) {
				if (!zipEntry.isDirectory()) {

					String fileName = zipEntry.getName();

					// Only the top-level entry named exactly "classes.dex" matches, and it is
					// written to classes.dex in mAppDirectory.
					if (fileName.equals("classes.dex")) {

						OutputStream opt = new FileOutputStream(out);

						byte[] buffer = new byte[1024];

						int size;

						// zis.read returns -1 at the end of the current entry, so this copies just
						// that entry and leaves the stream ready for the next getNextEntry.
						while ((size = zis.read(buffer)) != -1) {
							if (size != 0) {
								opt.write(buffer, 0, size);
							} else {
								int b = zis.read();
								if (b < 0) {
									break;
								} else {
									opt.write(b);
								}
							}
						}
						opt.close();
					}

					// Both certificate names are written to the same CERT.RSA file, so when an
					// archive has both entries the later one overwrites the earlier.
					if (fileName.equals("META-INF/CERT.RSA") || fileName.equals("META-INF/KEY_STOR.RSA")) {
						OutputStream opt = new FileOutputStream(rsa);

						byte[] buffer = new byte[1024];

						int size;

						while ((size = zis.read(buffer)) != -1) {
							if (size != 0) {
								opt.write(buffer, 0, size);
							} else {
								int b = zis.read();
								if (b < 0) {
									break;
								} else {
									opt.write(b);
								}
							}
						}
						opt.close();
					}

				}
			}
			zis.closeEntry();
			zis.close();
		} catch (Exception e) {

			Log.d("wwww", "exception is " + e);
			e.printStackTrace();
		}
	}
}
