/*
 * Static helpers that read device, network, display and app details through an Android Context,
 * build hashed or encrypted identifiers, format timestamps and session ids, and turn bytes and
 * packed IP integers into text. The methods keep no state between calls; only the hex digit table
 * and the log tag are shared. The public telephony, Wi-Fi, connectivity and package lookups catch
 * failures and return null or false instead of throwing, so callers must handle missing values.
 * The display and density getters have no such guard and let exceptions reach the caller.
 */
package com.huawei.edata.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.edata.api.log.Logger;
import com.huawei.edata.util.Base64Util;
import com.huawei.edata.util.SHA256Util;
import com.huawei.edata.util.SecurityEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.UUID;

public class EdataTools {
    private static final String HEX = "0123456789ABCDEF";
    private static final String TAG = "EdataTools";

    /**
     * Masking with 15 after the shift drops the sign bits a negative byte gains, so byte -1 gives
     * "FF" and 0x3A gives "3A".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 15)).append(HEX.charAt(b & 15));
    }

    /**
     * Each byte becomes two uppercase hex digits, so the buffer is sized at twice the length; null
     * input yields an empty string rather than null.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            StringBuffer sb = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                appendHex(sb, bytes[i]);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * mkdirs also creates any missing parent folders; its result (false when nothing could be
     * created) only reaches the log, and an existing path is left untouched.
     */
    public static void createDbPath(String dbPath) {
        File file = new File(dbPath);
        if (!file.exists()) {
            Log.d(TAG, "Create dbPath: " + dbPath + ", " + file.mkdirs());
        }
    }

    /**
     * Hashes the text with SHA-256 and Base64-encodes the digest; null input returns null, while
     * an exception during hashing returns the initial empty string.
     */
    public static String encryptSH256(String str) {
        String resultStr = "";
        try {
            resultStr = str == null ? null : Base64Util.encodeToStr(SHA256Util.sha256Encode(str));
        } catch (Exception e) {
            Logger.e(TAG, "encryptSH256, Exception occurs, ", e);
        }
        return resultStr;
    }

    public static String getCurrentTime() {
        Calendar currentDate = Calendar.getInstance();
        // A new formatter is built per call because SimpleDateFormat is not safe to share across
        // threads; the pattern yields 17 digits: year, month, day, 24-hour hour, minute, second
        // and milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String currentTime = formatter.format(currentDate.getTime());
        Logger.d(TAG, "time = " + currentTime);
        return currentTime;
    }

    public static int getHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * The raw device id is passed through the SecurityEncrypt singleton before returning. Any
     * exception, such as a SecurityException when the phone-state permission is missing, is logged
     * and gives null.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService("phone");
            if (telephonyMgr != null) {
                imei = SecurityEncrypt.getInstance().encrypt(telephonyMgr.getDeviceId());
            }
        } catch (Exception e) {
            Logger.e(TAG, "getImei, Exception occurs, ", e);
        }
        return imei;
    }

    /**
     * Same flow as getImei but for the subscriber id, returning null on failure.
     */
    public static String getImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService("phone");
            if (telephonyMgr != null) {
                imsi = SecurityEncrypt.getInstance().encrypt(telephonyMgr.getSubscriberId());
            }
        } catch (Exception e) {
            Logger.e(TAG, "getImsi, Exception occurs, ", e);
        }
        return imsi;
    }

    /**
     * Walks every interface and address in enumeration order and returns the first IPv4 address
     * that is not loopback. It returns null when none qualifies or when any exception is thrown.
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String getLocalIpAddress(Context mContext) {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService("wifi");
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiManager reports the address as a packed int, which int2ip turns into dotted
            // form; a missing service or connection info lands in the catch and gives null.
            int i = wifiInfo.getIpAddress();
            return int2ip(i);
        } catch (Exception e) {
            Log.d(TAG, "getLocalIpAddress | error message : " + e.getMessage());
            return null;
        }
    }

    /**
     * A missing Wi-Fi service makes the call throw, which is caught and turned into null.
     */
    public static String getMacAddress(Context context) {
        String macAddress;
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService("wifi");
            WifiInfo info = wifiMgr.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            Logger.e(TAG, "getMacAddress, Exception occurs, ", e);
            macAddress = null;
        }
        return macAddress;
    }

    public static int getMetrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Returns the subtype label of the active network, or null with no active network; it has no
     * try block, so it relies on getNetType's catch.
     */
    private static String getMobileNetwork(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getSubtypeName();
        }
        return null;
    }

    public static String getMobileProduct() {
        return Build.PRODUCT;
    }

    public static String getNetType(Context context) {
        String typeName;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            // A Wi-Fi network yields "wifi", and an active mobile network yields the subtype name
            // from getMobileNetwork; any exception yields null.
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                typeName = "wifi";
            } else if (activeNetworkInfo == null || activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                typeName = "wifi";
            } else {
                typeName = getMobileNetwork(context);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getNetType, Exception occurs, ", e);
            typeName = null;
        }
        return typeName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    public static String getPackageVersionName(Context context) {
        String versionName = null;
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "e = ", e);
        }
        return versionName;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSessionID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads the default display width in pixels; like getHeight it uses the "window" service name
     * directly and catches nothing.
     */
    public static int getWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Reads one byte at a time until -1 and returns the bytes as uppercase hex, not as decoded
     * text, so three bytes 0x01 0xAB 0xFF give "01ABFF"; the stream is not closed here.
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int i = in.read();
            if (-1 == i) {
                break;
            }
            out.write(i);
        }
        return bytesToHex(out.toByteArray());
    }

    private static String int2ip(int ip) {
        StringBuilder builder = new StringBuilder();
        builder.append(ip & 255).append(".");
        builder.append((ip >> 8) & 255).append(".");
        builder.append((ip >> 16) & 255).append(".");
        builder.append((ip >> 24) & 255);
        return builder.toString();
    }

    /**
     * Trimming makes whitespace-only text such as "   " count as empty, just like null.
     */
    public static boolean isEmptyStr(String string) {
        return string == null || string.trim().equals("");
    }

    private static String isFastMobileNetwork(Context context) {
        String typeName;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            // Types not listed fall into the default branch and are reported as "2G", as are the
            // four types grouped with it; only LTE maps to "4G".
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                default:
                    typeName = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    typeName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    typeName = "4G";
                    break;
            }
        } catch (Exception e) {
            Logger.e(TAG, "isFastMobileNetwork, Exception occurs, ", e);
            typeName = null;
        }
        return typeName;
    }

    public static boolean isNetworkConnect(Context cont) {
        if (cont == null) {
            Logger.d(TAG, "getNetWorkInfo cont == null");
            return false;
        }
        try {
            // The application context is used for the lookup, so any Context passed in works the
            // same way.
            ConnectivityManager mConnectivityManager = (ConnectivityManager) cont.getApplicationContext().getSystemService("connectivity");
            if (mConnectivityManager == null) {
                return false;
            }
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // True needs an active network that is both available and connected or connecting;
            // every other outcome, including an exception, gives false.
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                if (mNetworkInfo.isConnectedOrConnecting()) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "e = ", e);
            return false;
        }
    }

    /**
     * Null or blank input returns "" without encoding; otherwise UTF-8 form encoding applies, so a
     * space becomes "+" and "/" becomes "%2F".
     */
    public static String urlEncode(String url) throws UnsupportedEncodingException {
        if (!isEmptyStr(url)) {
            return URLEncoder.encode(url, "utf-8");
        }
        return "";
    }
}
