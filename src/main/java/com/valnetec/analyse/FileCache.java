package com.valnetec.analyse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes cache files whole.
 */
final class FileCache {

	/**
	 * The file's bytes, or null when it cannot be read.
	 */
	static byte[] load(String path) {
		try {
			File file = new File(path);
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			return bytes;
		} catch (IOException e) {
			return null;
		}
	}

	static boolean save(String path, byte[] bytes) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Logger.error("save cache failed " + path + " " + e.getMessage());
			return false;
		}
	}
}
