/*
 * Encrypts and decrypts strings and byte arrays with AES-CBC under a work key that is itself
 * stored encrypted in a bundled resource. On the first getInstance call, init derives a 16-byte
 * root key from another resource through an iterated HMAC-SHA256 routine, then reads the encrypted
 * work key. Each public encrypt or decrypt call decodes and decrypts the work key with the root
 * key, uses it, and zeroes it afterwards. The root key and the encrypted work key are static
 * fields shared by every caller of the single instance.
 */
package com.huawei.edata.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityEncrypt {
  private static SecurityEncrypt instance = new SecurityEncrypt();

  private static final int AES_BLOCK_SIZE = 16;

  /**
   * Root key from deriveInitKey; stays null until a derivation succeeds, which makes getInstance
   * retry init.
   */
  private static byte[] initKey = null;

  /**
   * Base64 text of the encrypted work key. It starts as "" rather than null, so only a failed read
   * in init marks the class as uninitialized.
   */
  private static String encryptedWorkKeyStr = "";

  private SecurityEncrypt() {}

  /**
   * Reverses encryptData: the first 16 bytes are the IV and the rest is the ciphertext. It returns
   * null when the key is null or not 16 bytes long.
   */
  private static byte[] decryptData(byte[] encStr, byte[] keyStr) throws Exception {
    byte[] enc = null;
    if (keyStr != null && keyStr.length == AES_BLOCK_SIZE) {
      byte[] iv = new byte[AES_BLOCK_SIZE];
      // Input shorter than 16 bytes gives a negative size here and throws; the public callers
      // catch it and log it.
      byte[] encryptedStr = new byte[encStr.length - AES_BLOCK_SIZE];

      System.arraycopy(encStr, 0, iv, 0, AES_BLOCK_SIZE);
      System.arraycopy(encStr, AES_BLOCK_SIZE,
          encryptedStr, 0, encryptedStr.length);

      IvParameterSpec ivSpec = new IvParameterSpec(iv);
      SecretKeySpec skeySpec = new SecretKeySpec(keyStr, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

      enc = cipher.doFinal(encryptedStr);
    }
    return enc;
  }

  /**
   * Derives only while initKey is null, so a repeated init call re-derives until it succeeds. The
   * salt comes from getInitVector and the password from getCfgFactor.
   */
  private static void deriveInitKey(int keyLen) {
    if (initKey == null) {
      byte[] salt = SecurityEncrypt.getInitVector();
      byte[] password = SecurityEncrypt.getCfgFactor();
      try {
        LogUtil.getInstance().d("start time");
        // Uses 3 HMAC iterations. The two exceptions are only printed, which leaves initKey null.
        initKey = SecurityEncrypt.deriveKey(password, salt, 3, keyLen);
        LogUtil.getInstance().d("end time");
      } catch (InvalidKeyException e) {
        e.printStackTrace();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
    }
  }

  /**
  * Derive a key from a password and salt.
  *
  * @param password password
  * @param salt salt
  * @param iterations iterations
  * @param keyLen keyLen
  * @return byte[]
  * @throws NoSuchAlgorithmException : NoSuchAlgorithmException
  * @throws InvalidKeyException : InvalidKeyException
  */
  private static byte[] deriveKey(byte[] password, byte[] salt,
      int iterations, final int keyLen) throws NoSuchAlgorithmException, InvalidKeyException {
    SecretKeySpec keySpec = new SecretKeySpec(password, "HmacSHA256");
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(keySpec);
    int len = mac.getMacLength();

    /* len is the number of bytes returned by the MAC */
    int numBlocks = Math.max(keyLen, len);
    // With HmacSHA256, len is 32. For keyLen 16, numBlocks is max(16, 32) = 32, so ret holds 1024
    // bytes. r is 16 - 32*31 = -976, which is below len, so only the first 16 bytes are returned.
    int r = keyLen - len * (numBlocks - 1);
    byte[] ret = new byte[len * numBlocks];
    int pos = 0;
    for (int i = 1; i <= numBlocks; i++) {
      doUpdate(ret, pos, mac, salt, iterations, i);
      pos += len;
    }

    /* Truncate the derived bytes to the requested key length */
    if (r < len) {
      byte[] tmp = new byte[keyLen];
      System.arraycopy(ret, 0, tmp, 0, keyLen);
      return tmp;
    } else {
      return ret;
    }
  }

  /**
   * Computes one output block as the XOR of U_1 through U_iterations and writes its hLen bytes
   * into dest at destPos.
   */
  private static void doUpdate(byte[] dest, int destPos,
      Mac mac, byte[] salt, int iterations, int index) {
    /* hLen denotes the length in octets of the pseudorandom function */
    int hLen = mac.getMacLength();
    byte[] tmp = new byte[hLen];
    /*
     * U_1 is the result of applying the pseudo-random function to (the
     * password p and the octet string consisting of the result of appending
     * INT (i) to octet string S).
     */
    byte[] data = new byte[salt.length + 4]; // INT(i)
    System.arraycopy(salt, 0, data, 0, salt.length);
    // Writes index as four big-endian bytes, because each (byte) cast keeps only the low 8 bits.
    // For example, index 300 gives 0, 0, 1, 44.
    data[salt.length + 0] = (byte) (index / (256 * 256 * 256));
    data[salt.length + 1] = (byte) (index / (256 * 256));
    data[salt.length + 2] = (byte) (index / 256);
    data[salt.length + 3] = (byte) index;

    /*
     * U_j denotes the octet string equal to the result of applying the
     * pseudo-random function to (the password P and the octet string U_j-1)
     */
    byte[] u_j = data;
    // Each round MACs the previous result, starting from salt||INT(i), and folds it into tmp by
    // XOR. With zero iterations, tmp stays all zeros.
    for (int j = 0; j < iterations; j++) {
      u_j = mac.doFinal(u_j);
      for (int k = 0; k < tmp.length; k++) {
        tmp[k] ^= u_j[k];
      }
    }

    System.arraycopy(tmp, 0, dest, destPos, hLen);
  }

  /**
   * The output is the 16-byte random IV followed by the PKCS5-padded ciphertext, which is the
   * layout decryptData expects. A key that is null or not 16 bytes gives null.
   */
  private static byte[] encryptData(byte[] keyStr, byte[] data) throws Exception {
    byte[] enc = null;
    if (keyStr != null && keyStr.length == AES_BLOCK_SIZE) {
      byte[] iv = new byte[AES_BLOCK_SIZE];
      SecureRandom random = new SecureRandom();
      // A fresh IV per call means the same plaintext encrypts to different output each time.
      random.nextBytes(iv);

      SecretKeySpec skeySpec = new SecretKeySpec(keyStr, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));

      byte[] tmp = cipher.doFinal(data);

      enc = new byte[tmp.length + AES_BLOCK_SIZE];
      System.arraycopy(iv, 0, enc, 0, AES_BLOCK_SIZE);
      System.arraycopy(tmp, 0, enc, AES_BLOCK_SIZE, tmp.length);
    }
    return enc;
  }

  /**
   * Reads the first line of a bundled resource and Base64-decodes it to use as the password for
   * deriveKey. Any failure, such as a missing resource or a short line, is logged and yields null.
   */
  private static byte[] getCfgFactor() {
    InputStream input = null;
    BufferedReader br = null;
    byte[] cfgFactor = null;
    try {
      input = com.huawei.edata.util.SecurityEncrypt.class.getResourceAsStream("cfgcactor.txt");
      br = new BufferedReader(new InputStreamReader(input));
      String tmpLine = br.readLine();
      // The first 7 characters are dropped before decoding.
      String cfgFactorStr = tmpLine.substring(7);
      cfgFactor = Base64Util.decodeToByte(cfgFactorStr);
      input.close();
      br.close();
    } catch (Exception e) {
      LogUtil.getInstance().e("Exception occured when try to get encryption factor: " + e.getMessage());
    } finally {
      try {
        if (br != null) {
          input.close();
        }
        if (br != null) {
          br.close();
        }
      } catch (IOException e) {
        LogUtil.getInstance().e("Exception occured when close input stream: " + e.getMessage());
      }
    }
    return cfgFactor;
  }

  /**
   * Drops the first 4 characters of the first line; an empty resource or any failure yields null,
   * which keeps isInitialized false.
   */
  private static String getEncryptedWorkKey() {
    InputStream input = null;
    BufferedReader br = null;
    String encKeyStr = null;
    try {
      input = com.huawei.edata.util.SecurityEncrypt.class.getResourceAsStream("cfgencrypt.txt");
      br = new BufferedReader(new InputStreamReader(input));
      String tmpLine = br.readLine();
      if (tmpLine != null) {
        encKeyStr = tmpLine.substring(4);
        input.close();
        br.close();
      } else {
        return null;
      }
    } catch (Exception e) {
      LogUtil.getInstance().e("Exception occured when try to get encryption work key: " + e.getMessage());
    } finally {
      try {
        if (br != null) {
          input.close();
        }
        if (br != null) {
          br.close();
        }
      } catch (IOException e) {
        LogUtil.getInstance().e("Exception occured when close input stream: " + e.getMessage());
      }
    }
    return encKeyStr;
  }

  /**
   * Builds the salt for deriveKey from a fixed sequence of byte operations on a local array. The
   * result depends on nothing outside this method.
   */
  private static byte[] getInitVector() {
    byte[] iv = new byte[] {0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00};

    iv[0] = (byte) (iv[10] - iv[7]);
    iv[1] = (byte) (iv[10] & iv[9]);
    iv[2] = (byte) (iv[12] & iv[7]);
    iv[3] = (byte) (iv[12] + iv[14]);
    iv[4] = (byte) (iv[7] - iv[1]);
    iv[5] = (byte) (iv[3] & iv[11]);
    iv[6] = (byte) (iv[5] | iv[13]);
    iv[7] = (byte) (iv[6] | iv[11]);
    iv[8] = (byte) (iv[6] - iv[3]);
    iv[9] = (byte) (iv[1] | iv[2]);
    iv[10] = (byte) (iv[8] - iv[3]);
    iv[11] = (byte) (iv[3] + iv[1]);
    iv[12] = (byte) (iv[1] & iv[2]);
    iv[13] = (byte) (iv[12] - iv[15]);
    iv[14] = (byte) (iv[15] + iv[12]);
    iv[15] = (byte) (iv[5] + iv[15]);

    return iv;
  }

  /**
   * Runs init lazily on every call until both the root key and the encrypted work key are present,
   * then returns the shared instance.
   */
  public static SecurityEncrypt getInstance() {
    if (!isInitialized()) {
      init();
    }
    return instance;
  }

  private static void init() {
    // set key length be 16
    deriveInitKey(16);
    // Must run after deriveInitKey, because isInitialized checks both fields together.
    encryptedWorkKeyStr = getEncryptedWorkKey();
  }

  private static boolean isInitialized() {
    boolean result = true;
    if ((initKey == null) || (encryptedWorkKeyStr == null)) {
      result = false;
    }
    return result;
  }

  public String decrypt(String encryptedBase64Str) {
    String decryptedStr = "";
    try {
      // The work key is decrypted fresh on each call and never kept in a field. Only the encrypted
      // Base64 form stays in memory.
      byte[] workKeyByte = Base64Util.decodeToByte(encryptedWorkKeyStr);
      byte[] keyByte = decryptData(workKeyByte, initKey);

      byte[] encryptedBytes = Base64Util.decodeToByte(encryptedBase64Str);
      // If the root key was not 16 bytes, keyByte is null here. This call then returns null and
      // Arrays.fill throws, and the catch below returns "".
      byte[] decryptedByte = decryptData(encryptedBytes, keyByte);
      //clear the key in the memory
      Arrays.fill(keyByte, (byte) 0);

      // Uses the platform default charset, matching the getBytes call in encrypt(String).
      decryptedStr = new String(decryptedByte);
    } catch (Exception e) {
      LogUtil.getInstance().e("Decrypt string failed, exception : " + e.getMessage());
      return "";
    }
    return decryptedStr;
  }

  public byte[] decrypt(byte[] encryptedBytes) {
    byte[] decryptedByte = null;
    try {
      byte[] workKeyByte = Base64Util.decodeToByte(encryptedWorkKeyStr);
      byte[] keyByte = decryptData(workKeyByte, initKey);
      decryptedByte = decryptData(encryptedBytes, keyByte);
      //clear the key in the memory
      Arrays.fill(keyByte, (byte) 0);
    } catch (Exception e) {
      // Failures of any step return null, which decryptToString turns into "".
      LogUtil.getInstance().e("Decrypt string failed, exception : " + e.getMessage());
      return null;
    }
    return decryptedByte;
  }

  /**
   * Decodes with the platform default charset and returns "" when decryption failed.
   */
  public String decryptToString(final byte[] encryptedBytes) {
    byte[] decryptedByte = decrypt(encryptedBytes);
    //convert byte to string
    return decryptedByte != null ? new String(decryptedByte) : "";
  }

  public String encrypt(String strToBeEncrypted) {
    String encryptedStr = "";
    try {
      byte[] workKeyByte = Base64Util.decodeToByte(encryptedWorkKeyStr);
      byte[] keyByte = decryptData(workKeyByte, initKey);

      // The result is Base64 text of IV||ciphertext, which decrypt(String) accepts.
      byte[] encryptedBytes = encryptData(keyByte, strToBeEncrypted.getBytes());
      //clear the key in the memory
      Arrays.fill(keyByte, (byte) 0);

      encryptedStr = Base64Util.encodeToStr(encryptedBytes);
    } catch (Exception e) {
      LogUtil.getInstance().e("Encrypt string failed, exception : " + e.getMessage());
      return "";
    }
    return encryptedStr;
  }

  /**
   * Byte-array form of encrypt(String): it returns the raw IV||ciphertext without Base64 encoding,
   * or null on any failure.
   */
  public byte[] encrypt(byte[] data) {
    byte[] encryptedBytes = null;
    try {
      byte[] workKeyByte = Base64Util.decodeToByte(encryptedWorkKeyStr);
      byte[] keyByte = decryptData(workKeyByte, initKey);
      encryptedBytes = encryptData(keyByte, data);

      //clear the key in the memory
      Arrays.fill(keyByte, (byte) 0);
    } catch (Exception e) {
      LogUtil.getInstance().e("Encrypt string failed, exception : " + e.getMessage());
      return null;
    }
    return encryptedBytes;
  }
}
