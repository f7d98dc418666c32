package com.huawei.ability.encrypt;

public class Decryptor {       	
		/**
		 * every ENCRYPT_TRUNK_LENGTH-th byte is XORed with KEYVALUE, as FileEncrypt writes it.
		 */
		static final byte KEYVALUE = (byte) 0x23;
		static final int ENCRYPT_TRUNK_LENGTH = 8;

		/**
		 * the number of the encrypted byte has been read.
		 */
		private long readedCount = 0;

		/**
		 * return true if the current byte need to be encrypted, otherwise
		 * return false.
		 * 
		 * @return
		 */
		private boolean checkNeedToDecrypt() {
			return (readedCount % ENCRYPT_TRUNK_LENGTH) == 0;
		}

		/**
		 * encrypt one Byte.
		 * 
		 * @param input
		 * @return encrypted byte value.
		 */
		public int encrypt(int input) {
			int result = input;

			if (checkNeedToDecrypt()) {
				result = input ^ KEYVALUE;
			}

			readedCount++;

			return result;
		}

		/**
		 * encrypt a bytes of array.
		 * 
		 * @param buf
		 * @param length
		 */
		public void encrypt(byte[] buf, int length) {
			for (int i = 0; i < length; i++) {
				if (checkNeedToDecrypt()) {
					buf[i] = (byte) (buf[i] ^ KEYVALUE);
				}
				readedCount++;
			}
		}

		/**
		 * Encrypts a length bytes from input buffer, starting at offset.
		 * 
		 * @param buf
		 * @param offset
		 * @param len
		 */
		public void encrypt(byte[] buf, int offset, int len) {
			int end = offset + len;

			for (int i = offset; i < end; i++) {
				if (checkNeedToDecrypt()) {
					buf[i] = (byte) (buf[i] ^ KEYVALUE);
				}
				readedCount++;
			}
		}
	}
