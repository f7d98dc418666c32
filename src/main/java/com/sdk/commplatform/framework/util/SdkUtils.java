/*
 * Keeps an SDK package file in the app's private plugin storage up to date, choosing between a
 * copy bundled as a raw resource, a cache copy and a downloaded copy. init runs once per process:
 * it refreshes the cache copy from the raw resource, seeds the sdk directory when it is empty, and
 * otherwise compares versions and may replace the sdk file. Versions come from an AES-encrypted
 * properties entry inside each package, read by readConfig, and from an optional channel resource
 * read by readChannelConfig. The cache comparison must run before the download comparison, because
 * it stores cacheFileDynamicVersion, which the download comparison reads. The static buffers and
 * flags record the outcome for other callers.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.commplatform.framework.aes.AES;
import com.sdk.commplatform.framework.aes.AESKEY;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * SDK 内部使用的工具类
 * 
 */
public final class SdkUtils {
    /**
     * 日志TAG
     */
    private static final String TAG = SdkUtils.class.getSimpleName();
    /**
     * SDK
     */
    private static volatile String sSdk = null;
    /**
     * 当前加载的SDK文件(最好是新版的)
     */
    private static volatile File sSdkFile = null;
    
    /**
     * Path of the encrypted properties entry inside each package; readConfig, readConfigGA and
     * readReportConfig all read this same entry.
     */
    private static String CONFIGPATH = "res/raw/config.properties";
    
    // 记录当前安装包与升级包的版本信息
    public static StringBuffer installPkgBuffer = null;
    // 是否已从安装包升级成功
    public static Boolean isUpdateFromInstallPkgSuccess = false;

    // 记录当前安装包与下载包的版本信息
    public static StringBuffer downloadBuffer = null;
    // 是否已从下载包升级成功
    public static Boolean isUpdateFromDownloadSuccess = false;

    /**
     * Dynamic version of the cache package, set during init by the cache comparison or by the
     * first-install branch and later read by both download comparisons; until then it is the empty
     * string.
     */
    public static String cacheFileDynamicVersion = "";
    
    /**
     * Compares the cache package with the current sdk package without channel rules and, if the
     * cache is newer, copies it over the sdk file. It returns true only when the copy and rename
     * both succeed. Each version list is [dynamic, static, optional ext], as built by readConfig.
     */
    private static boolean checkCacheFileWithSdkFile(Context context, File cacheFile, File sdkFile) {
        boolean checkResult = false;

        ArrayList<String> versionListCache = SdkUtils.readConfig(cacheFile
                .getAbsolutePath());
        ArrayList<String> versionListSdk = SdkUtils.readConfig(sdkFile
                .getAbsolutePath());

        // readConfig returns null when the package has no config entry and an empty list when
        // reading fails, so both lists need at least the dynamic and static entries before get(0)
        // and get(1) are used.
        if (versionListCache != null && versionListSdk != null
                && versionListCache.size() > 1 && versionListSdk.size() > 1) {
            // 静态版本较高，或静态版本一致且动态版本较高时才升级
            boolean versionDynamicCompareResult = SdkUtils.compareVersion(
                    versionListCache.get(0), versionListSdk.get(0));
            // Stored even when no update follows, so a later download comparison still measures
            // the download against the cache's dynamic version.
            SdkUtils.cacheFileDynamicVersion = versionListCache.get(0);
            // Upgrade when the cache static version is higher, or when the static versions are
            // equal and the cache dynamic version is higher. For example, cache [6, 2.0] against
            // sdk [5, 2.0] gives equal statics and 6 > 5, so the cache wins; cache [9, 1.9]
            // against sdk [5, 2.0] does not.
            if (SdkUtils.compareStaticVersion(versionListCache.get(1),
                    versionListSdk.get(1))
                    || (versionListCache.get(1).equals(versionListSdk.get(1)) && versionDynamicCompareResult)) {
                checkResult = true;
                Log.d(TAG, "cacheFileVersion Higher");
                OutputStream out = null;
                InputStream in = null;
                try {
                    // getSdkName ignores the channel id, so this is the same name and directory as
                    // the sdk file passed in, and the rename below puts the new content at the
                    // same path.
                    File newSdkFile = new File(getSdkDir(context),
                            getSdkName(sSdk, ""));
                    File tmpSdkFile = new File(newSdkFile.getPath() + ".tmp");

                    // Records "sdkStatic|sdkDynamic; cacheStatic|cacheDynamic", for example
                    // "2.0|5; 2.0|6", before any copying; it stays set even if the copy later
                    // fails.
                    installPkgBuffer = new StringBuffer();
                    installPkgBuffer.append(versionListSdk.get(1)).append("|")
                            .append(versionListSdk.get(0)).append("; ")
                            .append(versionListCache.get(1)).append("|")
                            .append(versionListCache.get(0));
                    // The cache content goes first to a ".tmp" sibling, so the old sdk file is
                    // only deleted once a full copy exists.
                    out = new FileOutputStream(tmpSdkFile);
                    in = new FileInputStream(cacheFile);
                    copyStream(in, out);
                    // The old file is deleted before the rename because File.renameTo may fail
                    // when the target already exists; a failed rename is turned into an
                    // IOException so the catch below reports failure.
                    boolean delete = sdkFile.delete();
                    Log.d(TAG, "delete sdkFile:" + delete);
                    if (!tmpSdkFile.renameTo(newSdkFile)) {
                        throw new IOException("rename " + tmpSdkFile);
                    }
                    Log.d(TAG, "copyStream cacheFile to sdkFile");
                    boolean delete2 = cacheFile.delete();
                    Log.d(TAG, "delete cacheFile:" + delete2);
                    isUpdateFromInstallPkgSuccess = true;
                } catch (Exception e) {
                    // Any failure in the copy, delete or rename clears both the success flag and
                    // the return value, so init keeps the current sdk file and goes on to the
                    // download check.
                    isUpdateFromInstallPkgSuccess = false;
                    checkResult = false;
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return checkResult;
    }   

    /**
     * 与sdk.apk比较，cache文件版本较高就复制cache文件到sdk文件
     * 
     * @param context
     * @param cacheFile
     * @param sdkFile
     * @param channelVersion
     * @return
     */
    private static boolean checkCacheFileWithSdkFileChannel(Context context,
            File cacheFile, File sdkFile, String channelVersion) {
        // Channel-aware variant of the cache comparison, used when the channel resource provides a
        // version. When the cache package carries an extended static version, a channel match
        // replaces the static-version test; packages without the extension fall back to the plain
        // static and dynamic rules.
        boolean checkResult = false;

        ArrayList<String> versionListCache = SdkUtils.readConfig(cacheFile
                .getAbsolutePath());
        ArrayList<String> versionListSdk = SdkUtils.readConfig(sdkFile
                .getAbsolutePath());

        if (versionListCache != null && versionListSdk != null
                && versionListCache.size() > 1 && versionListSdk.size() > 1) {
            boolean versionDynamicCompareResult = SdkUtils.compareVersion(
                    versionListCache.get(0), versionListSdk.get(0));
            SdkUtils.cacheFileDynamicVersion = versionListCache.get(0);

            boolean versionStaticCompareResult = false; // 静态版本比较结果
            boolean channelVersionCompareResult = false; // 渠道版本比较结果

            // A third list entry exists only when the package defines SdkStaticVersionExt, so its
            // presence marks a package that supports channel versions.
            if (versionListCache.size() > 2) { // 当前使用的是支持渠道版本号的jar包
                String cacheStaticVersionExt = versionListCache.get(2);
                Log.d(TAG, "cacheStaticVersionExt = " + cacheStaticVersionExt);
                if (cacheStaticVersionExt != null && channelVersion != null) {
                    // A plain substring test: an ext of "3.1,3.2" matches channel version "3.2",
                    // and so would "3.21".
                    channelVersionCompareResult = cacheStaticVersionExt.contains(channelVersion);
                    Log.d(TAG, "cacheStaticVersionExt.contains() = "
                            + channelVersionCompareResult);
                }
            } else { // 当前使用的旧版本jar包
                // Only for packages without the ext entry is the static-version comparison done;
                // for extended packages versionStaticCompareResult stays false.
                versionStaticCompareResult = SdkUtils.compareStaticVersion(
                        versionListCache.get(1), versionListSdk.get(1));
            }

            // 渠道匹配时，只要动态版本较高即可升级，不判断静态版本一致；
            // 否则需静态版本较高，或静态版本一致且动态版本较高
            if (versionStaticCompareResult
                    || (!channelVersionCompareResult && versionListCache.get(1)
                            .equals(versionListSdk.get(1)) && versionDynamicCompareResult)
                    || (channelVersionCompareResult && versionDynamicCompareResult)) {
                // Reached when the static version is higher (packages without ext only), or when
                // the channel does not match but the static versions are equal and the dynamic
                // version is higher, or when the channel matches and the dynamic version is
                // higher, whatever the static versions are.
                checkResult = true;
                Log.d(TAG, "cacheFileVersion Higher");
                OutputStream out = null;
                InputStream in = null;
                try {
                    File newSdkFile = new File(getSdkDir(context),
                            getSdkName(sSdk, ""));
                    File tmpSdkFile = new File(newSdkFile.getPath() + ".tmp");

                    installPkgBuffer = new StringBuffer();
                    installPkgBuffer.append(versionListSdk.get(1)).append("|").append(versionListSdk.get(0)).append("; ");
                    // With a channel version present, it is written in place of the cache static
                    // version, for example "2.0|5; 3.2|6".
                    if (channelVersion == null) {
                        installPkgBuffer.append(versionListCache.get(1));
                    } else {
                        installPkgBuffer.append(channelVersion);
                    }
                    installPkgBuffer.append("|").append(versionListCache.get(0));
                    out = new FileOutputStream(tmpSdkFile);
                    in = new FileInputStream(cacheFile);
                    copyStream(in, out);
                    boolean delete = sdkFile.delete();
                    Log.d(TAG, "delete sdkFile, result:" + delete);
                    if (!tmpSdkFile.renameTo(newSdkFile)) {
                        throw new IOException("rename " + tmpSdkFile);
                    }
                    Log.d(TAG, "copyStream cacheFile to sdkFile");
                    boolean delete2 = cacheFile.delete();
                    Log.d(TAG, "delete cacheFile, result :" + delete2);
                    isUpdateFromInstallPkgSuccess = true;
                } catch (Exception e) {
                    isUpdateFromInstallPkgSuccess = false;
                    checkResult = false;
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return checkResult;
    }
    
    /**
     * Compares the downloaded package with the sdk package without channel rules and, if accepted,
     * copies it over the sdk file. The test uses the cache dynamic version stored by the cache
     * comparison, not the sdk file's own dynamic version.
     */
    private static boolean checkDownloadFileWithSdkFile(Context context,
            File downloadFile, File sdkFile) {
        boolean checkResult = false;

        ArrayList<String> versionListDownload = SdkUtils.readConfig(downloadFile
                .getAbsolutePath());
        ArrayList<String> versionListSdk = SdkUtils.readConfig(sdkFile
                .getAbsolutePath());

        if (versionListDownload != null && versionListSdk != null
                && versionListDownload.size() > 1 && versionListSdk.size() > 1) {

            // 只有静态版本一致且缓存包动态版本不高于下载包时替换
            Boolean versionDynamicCompareResult = SdkUtils.compareVersion(
                    cacheFileDynamicVersion, versionListDownload.get(0));
            // Replace only when download and sdk static versions are equal and the cache dynamic
            // version is not higher than the download's; equal dynamic versions count as
            // acceptable, since compareVersion returns false on equality.
            if (versionListDownload.get(1).equals(versionListSdk.get(1))
                    && !versionDynamicCompareResult) {
                checkResult = true;
                Log.d(TAG, "downloadFileVersion Higher");
                OutputStream out = null;
                InputStream in = null;
                try {
                    File newSdkFile = new File(getSdkDir(context),
                            getSdkName(sSdk, ""));
                    File tmpSdkFile = new File(newSdkFile.getPath() + ".tmp");

                    // Records "sdkStatic|sdkDynamic; downloadStatic|downloadDynamic" for callers
                    // that report the upgrade.
                    downloadBuffer = new StringBuffer();
                    downloadBuffer.append(versionListSdk.get(1)).append("|").append(versionListSdk.get(0)).append("; ");
                    downloadBuffer.append(versionListDownload.get(1)).append(
                            "|").append(versionListDownload.get(0));
                    out = new FileOutputStream(tmpSdkFile);
                    in = new FileInputStream(downloadFile);
                    // Same temp-file, delete and rename sequence as the cache path; on success the
                    // downloaded file is removed.
                    copyStream(in, out);
                    // 删除原有文件替换
                    boolean delete = sdkFile.delete();
                    Log.d(TAG, "delete sdkFile, result:" + delete);
                    if (!tmpSdkFile.renameTo(newSdkFile)) {
                        throw new IOException("rename " + tmpSdkFile);
                    }
                    Log.d(TAG, "copyStream downloadFile to sdkFile");
                    boolean delete2 = downloadFile.delete();
                    Log.d(TAG, "delete downloadFile, result:" + delete2);
                    isUpdateFromDownloadSuccess = true;
                } catch (Exception e) {
                    isUpdateFromDownloadSuccess = false;
                    checkResult = false;
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return checkResult;
    }
    
    /**
     * 与sdk.apk比较，download文件版本较高就复制download文件到sdk文件
     * 
     * @param context
     * @param downloadFile
     * @param sdkFile
     * @param channelVersion
     * @return
     */
    private static boolean checkDownloadFileWithSdkFileChannel(Context context,
            File downloadFile, File sdkFile, String channelVersion) {
        // Channel-aware variant of the download comparison. The download must have a dynamic
        // version not lower than the cache's, and then either its extended static version contains
        // the channel version or its static version equals the sdk's.
        boolean checkResult = false;

        ArrayList<String> versionListDownload = SdkUtils.readConfig(downloadFile
                .getAbsolutePath());
        ArrayList<String> versionListSdk = SdkUtils.readConfig(sdkFile
                .getAbsolutePath());

        Boolean versionDynamicCompareResult = false; // 动态版本比较结果

        // Computed before the size > 1 check, so only the dynamic entry is needed here; if the
        // list is null or empty the result stays false.
        if (versionListDownload != null && versionListDownload.size() > 0) {
            // 缓存包动态版本不高于下载包时，渠道匹配或静态版本一致则替换
            versionDynamicCompareResult = SdkUtils.compareVersion(
                    cacheFileDynamicVersion, versionListDownload.get(0));
        }

        if (versionListDownload != null && versionListSdk != null
                && versionListDownload.size() > 1 && versionListSdk.size() > 1) {
            // A cache dynamic version higher than the download's blocks replacement, whatever the
            // channel or static versions say.
            if (!versionDynamicCompareResult) {
                boolean channelVersionCompareResult = false;
                
                // Without the ext entry channelVersionCompareResult stays false, and only the
                // static-version equality below can allow replacement.
                if (versionListDownload.size() > 2) { // 当前使用的是支持渠道版本号的jar包
                    String downloadStaticVersionExt = versionListDownload.get(2);
                    Log.d(TAG, "downloadStaticVersionExt = " + downloadStaticVersionExt);
                    
                    if (downloadStaticVersionExt != null && channelVersion != null) {
                        channelVersionCompareResult = downloadStaticVersionExt.contains(channelVersion);
                        Log.d(TAG, "downloadStaticVersionExt.contains() = "
                                + channelVersionCompareResult);
                    }
                }

                // Example: cache dynamic 6, download [6, 3.0, "3.1,3.2"], channel "3.2", sdk
                // static 2.0; 6 is not higher than 6 and the ext contains "3.2", so the download
                // replaces the sdk file even though the static versions differ.
                if (channelVersionCompareResult
                        || versionListDownload.get(1).equals(versionListSdk.get(1))) {
                    // 替换
                    checkResult = true;
                    Log.d(TAG, "downloadFileVersion Higher");
                    OutputStream out = null;
                    InputStream in = null;
                    try {
                        File newSdkFile = new File(getSdkDir(context),
                                getSdkName(sSdk, ""));
                        File tmpSdkFile = new File(newSdkFile.getPath() + ".tmp");

                        downloadBuffer = new StringBuffer();
                        downloadBuffer.append(versionListSdk.get(1)).append("|")
                                .append(versionListSdk.get(0)).append("; ");

                        // As in the cache path, the channel version is recorded in place of the
                        // download's static version when one is supplied.
                        if (channelVersion == null) {
                            downloadBuffer.append(versionListDownload.get(1));
                        } else {
                            downloadBuffer.append(channelVersion);
                        }

                        downloadBuffer.append("|").append(versionListDownload.get(0));
                        out = new FileOutputStream(tmpSdkFile);
                        in = new FileInputStream(downloadFile);
                        copyStream(in, out);
                        boolean delete = sdkFile.delete();
                        Log.d(TAG, "delete sdkFile, rst :" + delete);
                        if (!tmpSdkFile.renameTo(newSdkFile)) {
                            throw new IOException("rename " + tmpSdkFile);
                        }
                        Log.d(TAG, "copyStream downloadFile to sdkFile");
                        boolean delete2 = downloadFile.delete();
                        Log.d(TAG, "delete downloadFile,result:" + delete2);
                        isUpdateFromDownloadSuccess = true;
                    } catch (Exception e) {
                        isUpdateFromDownloadSuccess = false;
                        checkResult = false;
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return checkResult;
    }
    
    /**
     * 静态版本比较
     * 
     * @param version1
     * @param version2
     * @return
     */
    private static boolean compareStaticVersion(String version1, String version2) {
        // Static versions use the same dotted numeric rule as dynamic versions.
        return compareVersion(version1, version2);
    }

    /**
     * version1 > version2 时返回 true
     * 
     * @param version1
     * @param version2
     * @return
     */
    private static boolean compareVersion(String version1, String version2) {
        // Returns true only when version1 is strictly greater than version2, part by part; equal,
        // lower, null or differently-shaped versions all give false. Example: "1.2.10" against
        // "1.2.9" gives true, since 10 > 9 at the third part; "1.3" against "1.2.9" gives false
        // because the part counts differ.
        boolean result = false;
        String[] version1List = new String[0];
        String[] version2List = new String[0];
        if (version1 != null) {
            // The character class splits on '.', '|' and the full-width '。', so "1|2" and "1。2"
            // both give the parts "1" and "2".
            version1List = version1.split("[.|。]");
        }
        if (version2 != null) {
            version2List = version2.split("[.|。]");
        }

        Log.i(TAG, "version1List.length = " + version1List.length);
        Log.i(TAG, "version2List.length = " + version2List.length);

        // Only versions with the same number of parts are compared; a null version gives length
        // zero and therefore false.
        if (version1List.length == version2List.length
                && version1List.length > 0) {
            for (int i = 0; i < version1List.length; i++) {
                // Every part is parsed as an int, so a non-numeric part throws
                // NumberFormatException to the caller.
                if (Integer.valueOf(version1List[i]) > Integer
                        .valueOf(version2List[i])) {
                    result = true;
                    Log.i(TAG, "compareVersion version1 higher version2");
                    return result;
                }

                if (Integer.valueOf(version1List[i]) < Integer
                        .valueOf(version2List[i])) {
                    // The first lower part decides the result as false; later parts are not
                    // examined.
                    break;
                }
            }
        }
        Log.i(TAG, "compareVersion version1 belower version2");
        return result;
    }

    /**
     * Rebuilds the cache package from the bundled raw resource on each init, deleting any previous
     * cache file first. An IOException is only logged, leaving no cache file, and init then skips
     * the cache comparison.
     */
    private static void copyCacheSdkFile(Context context, String sdk,
            String channelId) {
        File cacheSdkFile = getCacheSdkFile(context, getSdkName(sdk, channelId));
        if (cacheSdkFile.exists()) {
            boolean delete = cacheSdkFile.delete();
            Log.d(TAG, "cacheSdkFile delete, result:" + delete);
        }
        try {
            // Uses the static sSdk, which init has just set to the same value as sdk.
            copyCacheSdkFromRaw(context, sSdk, channelId);
            Log.d(TAG, "copyCacheSdkFromRaw");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将raw中的apk文件复制到缓存SDK目录
     * 
     * @param context
     *            Context的实例
     * @param sdk
     *            需要保存的文件所对应的SDK的名字
     * @throws IOException
     */
    private static void copyCacheSdkFromRaw(Context context, String sdk,
            String channelId) throws IOException {
        // Writes the bundled "gamesdk" raw resource into the cache directory. The caller handles
        // IOException; both streams are closed here even when the copy fails.
        InputStream in = null;
        FileOutputStream out = null;
        try {
            String fileName = getSdkName(sdk, channelId);
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no such resource exists, and openRawResource then
            // throws Resources.NotFoundException, an unchecked exception that passes catches of
            // IOException.
            int id = resources.getIdentifier("gamesdk", "raw",
                    context.getPackageName());
            in = resources.openRawResource(id);
            File outFile = new File(getCacheSdkDir(context), fileName);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } finally {
            FileUtil.closeStream(in);
            FileUtil.closeStream(out);
        }
    }
    
    /**
     * 将raw中的apk文件复制到SDK目录
     * 
     * @param context
     *            Context的实例
     * @param sdk
     *            需要保存的文件所对应的SDK的名字
     * @throws IOException
     */
    private static void copySdkFromRaw(Context context, String sdk,
            String channelId) throws IOException {
        // Same copy as copyCacheSdkFromRaw but into the sdk directory; init uses it to seed a
        // first sdk file.
        InputStream in = null;
        FileOutputStream out = null;

        try {
            String fileName = getSdkName(sdk, channelId);
            Resources resources = context.getResources();
            int id = resources.getIdentifier("gamesdk", "raw",
                    context.getPackageName());
            in = resources.openRawResource(id);
            File outFile = new File(getSdkDir(context), fileName);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } finally {
            FileUtil.closeStream(in);
            FileUtil.closeStream(out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1024-byte chunks until end of stream; neither stream is closed here, so
        // callers own both.
        int count;
        byte[] buf = new byte[1024];

        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
    }

    /**
     * 获取缓存SDK文件夹，如果没有就创建
     * 
     * @param context
     *            Context的实例
     * @return 返回缓存SDK文件夹
     */
    private static File getCacheSdkDir(Context context) {
        // Each call creates the cache directory if it is missing; a failed mkdirs is only logged,
        // so a later FileOutputStream reports the failure.
        File cacheDir = new File(getPluginBaseDir(context), "cache");
        if (!cacheDir.exists()) {
            boolean result = cacheDir.mkdirs();
            Log.d(TAG, "dir mkdirs, result:" + result);
        }
        return cacheDir;
    }

    /**
     * 获取缓存SDK文件
     * 
     * @param context
     *            Context的实例
     * @param sdkName
     *            SDK的名字
     * @return 返回缓存SDK文件
     */
    private static File getCacheSdkFile(Context context, String sdkName) {
        return new File(getCacheSdkDir(context), sdkName);
    }

    /**
     * 获取下载SDK文件夹
     * 
     * @param context
     *            Context的实例
     * @return 返回下载SDK文件夹
     */
    public static File getDownloadSdkDir(Context context) {
        // Public so that download code can place its package here; getDownloadSdkFile names the
        // file that init later checks.
        File downloadDir = new File(getPluginBaseDir(context), "download");
        if (!downloadDir.exists()) {
            boolean result = downloadDir.mkdirs();
            Log.d(TAG, "dir mkdirs:"+result);
        }
        return downloadDir;
    }

    /**
     * Only builds the path; the file may not exist, and init checks exists() before using it.
     */
    public static File getDownloadSdkFile(Context context, String sdkName) {
        return new File(getDownloadSdkDir(context), sdkName);
    }

    /**
     * 获取 小包基础目录
     * 
     * @param context
     *            Context的实例
     * @return 返回 小包基础目录
     */
    private static File getPluginBaseDir(Context context) {
        // Context.getDir already creates the private directory, so the mkdirs branch is a fallback
        // that is only logged. The cache, download and sdk directories all sit beneath this one.
        File baseDir = context.getDir("plugin", Context.MODE_PRIVATE);
        if (!baseDir.exists()) {
            boolean flag =  baseDir.mkdirs();
            Log.d(TAG, "getPluginBaseDir, mkdirs result:" + flag);
        }
        return baseDir;
    }

    public static String getSDKFilePath() {
        // Returns the empty string before init has chosen a file.
        return sSdkFile != null ? sSdkFile.getAbsolutePath() : "";
    }

    /**
     * 获取SDK文件夹
     * 
     * @param context
     *            Context的实例
     * @return 返回SDK文件夹
     */
    private static File getSdkDir(Context context) {
        // Directory that holds the package currently in use; replacements are renamed into it.
        File sdkDir = new File(getPluginBaseDir(context), "sdk");
        if (!sdkDir.exists()) {
            boolean result = sdkDir.mkdirs();
            Log.d(TAG, "getSdkDir, mkdirs result:" + result);
        }
        return sdkDir;
    }

    /**
     * 获取SDK文件
     * 
     * @param context
     *            Context的实例
     * @param sdkName
     *            SDK的名字
     * @return 返回SDK文件
     */
    private static File getSdkFile(Context context, String sdkName) {
        return new File(getSdkDir(context), sdkName);
    }

    /**
     * 根据给定的SDK的名字，获取具体的文件名字
     * 
     * @param sdk
     *            SDK的名字
     * @param channelId 渠道id
     * 
     * @return 返回具体的文件名
     */
    private static String getSdkName(String sdk, String channelId) {
        // The channel id does not take part in the name, so every channel shares one file name per
        // SDK, "<sdk>.apk".
        return sdk + ".apk";
    }

    /**
     * 初始化方法
     * 
     * @param context
     *            Context的实例
     * @param sdk
     *            SDK的名字
     * @param channelId 渠道
     * @throws IOException
     */
    public static void init(Context context, String sdk, String channelId)
            throws IOException {
        // The sSdk null check runs the setup only once per process; later calls with another SDK
        // name do nothing. The check and the assignment are not atomic, so concurrent first calls
        // can both pass it.
        if (sSdk == null) {
            sSdk = sdk;
            // The cache copy is refreshed from the raw resource before any comparison, so the
            // cache package always reflects the version bundled with the app.
            copyCacheSdkFile(context, sdk, channelId);

            File sdkFile = getSdkFile(context, getSdkName(sdk, channelId));
            // With no sdk file yet, the bundled package becomes the sdk file directly and no
            // comparison is made.
            if (!sdkFile.exists()) {
                // 如果之前没有该sdk文件，就创建一个
                Log.d(TAG, "sdk file is not exists, copySdkFromRaw");
                copySdkFromRaw(context, sdk, channelId);
                sSdkFile = getSdkFile(context, getSdkName(sdk, channelId));
                // 记录缓存包的动态版本
                File cacheSdkFile = getCacheSdkFile(context, getSdkName(sdk, channelId));
                // Stores the cache dynamic version so that later download comparisons in this
                // process have a reference value.
                if (cacheSdkFile != null && cacheSdkFile.exists()) {
                    ArrayList<String> versionListCache = SdkUtils.readConfig(cacheSdkFile.getAbsolutePath());
                    if (versionListCache != null && versionListCache.isEmpty() == false) {
                        SdkUtils.cacheFileDynamicVersion = versionListCache.get(0);
                    }
                }
            } else {
                sSdkFile = sdkFile;
                Log.d(TAG, "sdk file is exists");
                File cacheSdkFile = getCacheSdkFile(context, getSdkName(sdk, channelId));
                // Holds zero or one entries, so only the two branches below are possible; a list
                // of any other size would leave isUpdate false.
                ArrayList<String> channelVersion = readChannelConfig(context);
                if (cacheSdkFile != null && cacheSdkFile.exists()) {
                    Log.d(TAG, "cache sdk file is exists");
                    Log.d(TAG, "check cache sdk file with sdk file");
                    boolean isUpdate = false;

                    // An empty channel list selects the plain comparison rules.
                    if (channelVersion.size() == 0) {
                        isUpdate = checkCacheFileWithSdkFile(context, cacheSdkFile, sdkFile);
                        Log.d(TAG, "static old verion");
                    } else if (channelVersion.size() == 1) {
                        isUpdate = checkCacheFileWithSdkFileChannel(context,
                                cacheSdkFile, sdkFile, channelVersion.get(0));
                        Log.d(TAG, "static channel verion");
                    }

                    // A successful cache upgrade ends init at once, so the download package is not
                    // considered in the same run and the final log line is skipped.
                    if (isUpdate) {
                        sSdkFile = getSdkFile(context, getSdkName(sdk, channelId));
                        return;
                    }
                } else {
                    Log.d(TAG, "cache sdk file is not exists");
                }

                // Reached when there is no cache file, no cache upgrade, or a failed upgrade;
                // cacheFileDynamicVersion then holds whatever the cache comparison stored, or ""
                // if it never ran.
                File downloadSdkFile = getDownloadSdkFile(context, getSdkName(sdk, channelId));
                if (downloadSdkFile != null && downloadSdkFile.exists()) {
                    Log.d(TAG, "download sdk file is exists");
                    Log.d(TAG, "check download sdk file with sdk file");
                    boolean isUpdate = false;
                    
                    if (channelVersion.size() == 0) {
                        // sSdkFile still points to the sdk file here, because the cache branch
                        // returns whenever it replaces it.
                        isUpdate = checkDownloadFileWithSdkFile(context, downloadSdkFile, sSdkFile);
                    } else if (channelVersion.size() == 1) {
                        isUpdate = checkDownloadFileWithSdkFileChannel(context, downloadSdkFile, sSdkFile,
                                channelVersion.get(0));
                    }

                    if (isUpdate) {
                        sSdkFile = getSdkFile(context, getSdkName(sdk, channelId));
                    }
                } else {
                    Log.d(TAG, "download sdk file is not exists");
                }
            }
            // sSdkFile is non-null on every path that reaches this line, since both branches above
            // assign it.
            Log.i(TAG,
                    "SDK: " + sdk + ", file: " + sSdkFile.getAbsolutePath());
        }
    }

    private static byte[] readAllBytes(InputStream in) throws IOException {
        // Reads one byte at a time into memory until end of stream; the caller closes the stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = in.read()) != -1) {
            baos.write(i);
        }
        return baos.toByteArray();

    }

    public static ArrayList<String> readChannelConfig(Context context) {
        // Reads the optional channel version from the encrypted "channel" raw resource. It returns
        // an empty list when the resource is missing, decryption or parsing fails, or the property
        // is absent, and a one-element list otherwise.
        Properties properties = new Properties();
        InputStream is = null;
        ArrayList<String> versionList = new ArrayList<String>();

        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("channel", "raw",
                    context.getPackageName());
            is = context.getResources().openRawResource(id);
            byte[] data = readAllBytes(is);
            // The resource is decrypted to a string and re-encoded as UTF-8 so that Properties can
            // parse it.
            data = AES.aes128decryptString(data, AESKEY.getKey3()).getBytes("UTF-8");
            properties.load(new ByteArrayInputStream(data));
            String CurrentSdkStaticVersion = properties
                    .getProperty("CurrentSdkStaticVersion");
            if (CurrentSdkStaticVersion != null) {
                versionList.add(CurrentSdkStaticVersion);
            }
            Log.i(TAG, "CurrentSdkStaticVersion = "
                    + CurrentSdkStaticVersion);
        } catch (Exception e) {
            // Every failure is swallowed here, which init treats as "no channel version" and
            // answers with the plain comparison rules.
            Log.e(TAG, "readChannelConfig exception " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "readChannelConfig, is.close failed"
                            + e.getMessage());
                }
            }
        }
        
        return versionList;
    }

    /**
     * 从给定版本sdk中读取版本号
     * 
     * @param filePath
     * @return versionList
     */
    private static ArrayList<String> readConfig(String filePath) {
        // Opens a package as a jar, decrypts its config entry and returns [SdkVersion,
        // SdkStaticVersion] plus SdkStaticVersionExt when present. It returns null when the entry
        // is missing and a possibly partial list when an exception is thrown after some entries
        // were added.
        ByteArrayOutputStream inputBytes = null;
        Log.d(TAG, "readConfig filePath = " + filePath);
        ArrayList<String> versionList = new ArrayList<String>();

        InputStream input = null;
        Properties properties = new Properties();
        JarFile apkFile = null;

        try {
            byte[] buffer = new byte[1024];
            int readed = 0;
            apkFile = new JarFile(filePath);

            ZipEntry configEntry = apkFile.getEntry(CONFIGPATH);
            if (configEntry != null) {
                input = apkFile.getInputStream(configEntry);
            }

            // Returning inside the try still runs the finally block, so the jar is closed on this
            // path too.
            if (input == null) {
                return null;
            }

            inputBytes = new ByteArrayOutputStream();
            while ((readed = input.read(buffer)) > 0) {
                inputBytes.write(buffer, 0, readed);
            }
            
            // The entry is encrypted as a whole, so it is read completely into memory before
            // decryption.
            byte[] result = AES.aes128decrypt(inputBytes.toByteArray(), AESKEY.getKey2());
            properties.load(new ByteArrayInputStream(result));
            String SdkVersion = properties.getProperty("SdkVersion");
            Log.d(TAG, "readConfig SdkVersion = " + SdkVersion);
            // Added even when null; the comparison methods only check the list size, so a null
            // version reaches compareVersion, which then returns false.
            versionList.add(SdkVersion);

            String SdkStaticVersion = properties
                    .getProperty("SdkStaticVersion");
            Log.d(TAG, "readConfig SdkStaticVersion = "
                    + SdkStaticVersion);
            versionList.add(SdkStaticVersion);
            
            String SdkStaticVersionExt = properties.getProperty("SdkStaticVersionExt");
            Log.d(TAG, "readConfig SdkStaticVersionExt = "
                    + SdkStaticVersionExt);
            // The ext entry is added only when defined, which is what lets the channel methods
            // tell packages apart by a list size greater than two.
            if (SdkStaticVersionExt != null) {
                versionList.add(SdkStaticVersionExt);
            }
        } catch (Exception e) {
            // Failures are only logged, so callers see an empty or partial list rather than an
            // exception.
            Log.e(TAG, "readConfig failed, e: " + e.getMessage());
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfig, apkFile close  failed, e: "
                                    + e.getMessage());
                }
            }
            if (inputBytes != null) {
                try {
                    inputBytes.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfig, inputBytes close  failed, e: "
                                    + e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "readConfig, input close  failed, e: "
                            + e.getMessage());
                }
            }
        }

        return versionList;
    }
    
    /**
     * 读取ga_trackid和ga_account的配置
     * @param filePath
     * @return
     */
    public static ArrayList<String> readConfigGA(String filePath) {
        // Reads the same encrypted config entry and returns [GATrackId, GAAccount], in that order,
        // either of which may be null. It returns null when the entry is missing and an empty or
        // partial list on other failures.
        ByteArrayOutputStream inputBytes = null;
        
        Log.d(TAG, "readConfigGA filePath = " + filePath);
        InputStream input = null;
        ArrayList<String> resultList = new ArrayList<String>();
        Properties properties = new Properties();
        JarFile apkFile = null;

        try {
            byte[] buffer = new byte[1024];
            int readed = 0;
            apkFile = new JarFile(filePath);
            
            ZipEntry configEntry = apkFile.getEntry(CONFIGPATH);
            if (configEntry != null) {
                input = apkFile.getInputStream(configEntry);
            }
            
            if (input == null) {
                return null;
            }
            
            inputBytes = new ByteArrayOutputStream();
            while((readed = input.read(buffer)) > 0) {
                inputBytes.write(buffer, 0, readed);
            }

            byte[] result = AES.aes128decrypt(inputBytes.toByteArray(), AESKEY.getKey2());
            properties.load(new ByteArrayInputStream(result));
            // 读取ga_trackid
            resultList.add(properties.getProperty("GATrackId"));
            // 读取ga_account
            String gaAccount = properties.getProperty("GAAccount");
            Log.d(TAG, "readConfig GAAccount = " + gaAccount);
            // The account is added after the track id, so callers can rely on index 0 being the
            // track id and index 1 the account.
            resultList.add(gaAccount);
        } catch(Exception e) {
            Log.e(TAG, "readConfigGA failed, e: " + e.getMessage());
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfigGA, close apkFile failed, e: "
                                    + e.getMessage());
                }
            }
            if (inputBytes != null) {
                try {
                    inputBytes.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfigGA, close inputBytes failed, e: "
                                    + e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "readConfigGA, close input failed, e: "
                            + e.getMessage());
                }
            }
        }
        
        return resultList;
    }
    
    /**
     * 读取Report的配置
     * @param filePath
     * @return
     */
    public static Map<String, Object> readReportConfig(String filePath) {
        // Reads the same encrypted config entry into a map with the keys ga_trackid,
        // edata_app_key, sdk_version and sdk_static_version. A missing entry gives null; other
        // failures give a map holding only the keys stored before the error.
        ByteArrayOutputStream inputBytes = null;

        Log.d(TAG, "readReportConfig filePath = " + filePath);
        InputStream input = null;
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Properties properties = new Properties();
        JarFile apkFile = null;

        try {
            byte[] buffer = new byte[1024];
            int readed = 0;
            apkFile = new JarFile(filePath);

            ZipEntry configEntry = apkFile.getEntry(CONFIGPATH);
            if (configEntry != null) {
                input = apkFile.getInputStream(configEntry);
            }

            if (input == null) {
                return null;
            }

            inputBytes = new ByteArrayOutputStream();
            while ((readed = input.read(buffer)) > 0) {
                inputBytes.write(buffer, 0, readed);
            }

            // Decrypted with the same key as readConfig, so any package that readConfig can parse
            // can be read here.
            byte[] result = AES.aes128decrypt(inputBytes.toByteArray(), AESKEY.getKey2());
            properties.load(new ByteArrayInputStream(result));
            // 读取ga_trackid
            resultMap.put("ga_trackid", properties.getProperty("GATrackId"));
            // 读取edata_app_key
            resultMap.put("edata_app_key",
                    properties.getProperty("eDataAppKey"));
            // 读取sdk_version
            String sdkVersion = properties.getProperty("SdkVersion");
            Log.d(TAG, "readConfig sdkVersion = " + sdkVersion);
            resultMap.put("sdk_version", sdkVersion);
            // 读取sdk_static_version
            String sdkStaticVersion = properties.getProperty("SdkStaticVersion");
            Log.d(TAG, "readConfig sdkStaticVersion = " + sdkStaticVersion);
            resultMap.put("sdk_static_version", sdkStaticVersion);
        } catch (Exception e) {
            Log.e(TAG, "readReportConfig failed, e: " + e.getMessage());
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readReportConfig, close apkFile failed, e: "
                                    + e.getMessage());
                }
            }
            if (inputBytes != null) {
                try {
                    inputBytes.close();
                } catch (IOException e) {
                    Log.e(TAG,
                            "readConfigGA, close inputBytes failed, e: "
                                    + e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "readConfigGA, close input failed, e: "
                            + e.getMessage());
                }
            }
        }

        // Values are the raw property strings and may be null when a property is absent.
        return resultMap;
    }
}
