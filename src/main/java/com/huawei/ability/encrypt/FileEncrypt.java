/*
 * Applies a reversible mask to data: every eighth byte, counting from the first, is XORed with
 * KEYVALUE and the rest pass through unchanged. Because XOR is its own inverse, the encrypt and
 * decrypt methods perform the same transform. The array methods change the caller's array in
 * place. The path and connection methods stream a file through a 32 KB buffer and a fresh
 * Decryptor, whose running byte count keeps the mask aligned to file offsets across reads. Those
 * stream methods are static synchronized, so only one of them runs at a time.
 */
package com.huawei.ability.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 文件加密
 * 
 */
public class FileEncrypt {

	/**
	 * 加密文件的大小
	 */
	private static final int BUFFERLEN = 32 * 1024;
	
	/**
	 * 简单文件密钥
	 */
	final static byte KEYVALUE = (byte) 0x23;
								       
	private static final byte[] IV = new byte[]{0x21, (byte)0x92, (byte)0x99, 0x2A,
	                                0x27, 0x4F, (byte)0xC1, (byte)0xA8};

	/**
	 * Stride of the mask: with 8, offsets 0, 8, 16 and so on are changed. Decryptor keeps its own
	 * copies of this value and of the key, so both must change together or streamed and in-memory
	 * results stop matching.
	 */
	public static final int ENCRYPT_TRUNK_LENGTH = 8;

	/**
	 * TAG
	 */
	private static final String TAG = "FileEncrypt";

	/**
	 * 解密文件
	 * 
	 * @param input
	 * @return
	 */
	public static byte[] decryptFile(byte[] input) {
		int length = input.length;
		// For a 20-byte array, i takes 0, 8 and 16, so exactly those three bytes flip; an empty
		// array is returned untouched.
		for (int i = 0; i < length; i += ENCRYPT_TRUNK_LENGTH) {
			input[i] = (byte)(input[i] ^ KEYVALUE);
		}

		return input;
	}

	/**
	 * 加密文件
	 * 
	 * @param input
	 * @return
	 */
	public static byte[] encryptFile(byte[] input) {
		int length = input.length;
		// Same loop as decryptFile(byte[]), so applying one after the other restores the original
		// bytes.
		for (int i = 0; i < length; i += ENCRYPT_TRUNK_LENGTH) {
			input[i] = (byte)(input[i] ^ KEYVALUE);
		}
		return input;
	}

	/**
	 * 解密文件
	 * 
	 * @param srcPath
	 * @return
	 */
	public synchronized static boolean decryptFile(String srcPath,
			String dstPath) {
		FileConnection srcFc = null;
		InputStream is = null;
		FileConnection dstFc = null;
		OutputStream os = null;

		boolean result = true;

		try {
			int len = 0;
			// open the src file
			srcFc = (FileConnection) Connector.open(srcPath, Connector.READ);
			// if is not exist
			if (!srcFc.exists()) {
				// A missing source yields false without touching the destination; the finally
				// block still closes srcFc.
				return false;
			} else {// if is exist, copy the data
				is = srcFc.openInputStream();
				dstFc = (FileConnection) Connector
						.open(dstPath, Connector.READ_WRITE);
				if (!dstFc.exists()) {
					dstFc.create();
				}
				os = dstFc.openOutputStream();
				byte[] data = new byte[BUFFERLEN];
				// One Decryptor per file, because its counter runs across reads: if the first read
				// returns 5 bytes, file offset 8 is data[3] of the second read and still gets the
				// XOR.
				Decryptor decryptor = new Decryptor();
				while ((len = is.read(data)) != -1) {
					// decrypt the data
					decryptor.encrypt(data, len);
					os.write(data, 0, len);
				}
			}
		} catch (Exception e) {
			// Any failure while opening, reading or writing is reported only as false.
			result = false;
		} finally {
			// releases resources
			if (srcFc != null) {
				try {
					srcFc.close();
				} catch (IOException e2) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (dstFc != null) {
				try {
					dstFc.close();
				} catch (IOException e1) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {
				}
			}
		}

		return result;
	}

	/**
	 * 加密文件
	 * 
	 * @param srcPath
	 * @return
	 */
	public static synchronized boolean encryptFile(String srcPath, String dstPath) {
		FileConnection srcFc = null;
		InputStream is = null;
		FileConnection dstFc = null;
		OutputStream os = null;

		boolean result = true;

		try {
			int len = 0;
			// open the src file
			srcFc = (FileConnection) Connector.open(srcPath, Connector.READ);
			// if is not exist
			if (!srcFc.exists()) {

				return false;
			} else {// if is exist, copy the data
				is = srcFc.openInputStream();
				dstFc = (FileConnection) Connector
						.open(dstPath, Connector.READ_WRITE);
				if (!dstFc.exists()) {
					dstFc.create();
				}
				os = dstFc.openOutputStream();
				byte[] data = new byte[BUFFERLEN];
				Decryptor decryptor = new Decryptor();
				while ((len = is.read(data)) != -1) {
					// encrypt the data
					decryptor.encrypt(data, len);
					os.write(data, 0, len);
				}
			}
		} catch (Exception e) {

			result = false;
		} finally {
			// releases resources
			if (srcFc != null) {
				try {
					srcFc.close();
				} catch (IOException e2) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
			if (dstFc != null) {
				try {
					dstFc.close();
				} catch (IOException e1) {

				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {

				}
			}
		}

		return result;
	}

	/**
	 * 加密文件
	 * 
	 * @param fc
	 * @return
	 */
	public synchronized static boolean encryptFile(FileConnection fc, String dstPath) {
		// The caller supplies fc and keeps ownership of it: the input stream opened from it is
		// closed here, but fc itself is not.
		InputStream is = null;
		FileConnection dstFc = null;
		OutputStream os = null;
		try {
			int len = 0;

			is = fc.openInputStream();
			dstFc = (FileConnection) Connector.open(dstPath, Connector.READ_WRITE);
			if (!dstFc.exists()) {
				dstFc.create();
			}
			os = dstFc.openOutputStream();
			byte[] data = new byte[BUFFERLEN];
			Decryptor decryptor = new Decryptor();
			while ((len = is.read(data)) != -1) {
				// encrypt the data
				decryptor.encrypt(data, len);
				os.write(data, 0, len);
			}

		} catch (Exception e) {

			// Returning from the catch still runs the finally block, so the streams are closed
			// before false reaches the caller.
			return false;
		} finally {
			// releases resources
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
			if (dstFc != null) {
				try {
					dstFc.close();
				} catch (IOException e1) {

				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {

				}
			}
		}

		return true;
	}
}
