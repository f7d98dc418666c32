package com.huawei.ability.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is the utility class for resource stream
 * 
 */
public final class ResourceStreamUtil {

    private ResourceStreamUtil() {
    }

    /**
     * Open the resource stream.
     * 
     * @param resourcePath The path of resource.
     * @return byte The byte array of resource.
     * @throws IOException If reading the resource fails.
     */
    public static byte[] getResourceAsByteArray(String resourcePath) throws IOException {
        // A path with a leading '/' is resolved from the classpath root. A missing resource gives
        // null, and toByteArray then returns an empty array.
        InputStream resIs = ResourceStreamUtil.class.getResourceAsStream(resourcePath);
        return toByteArray(resIs);
    }

    /**
     * Return the byte array of InputStream.
     * 
     * @param inputStream The inputStream of resource.
     * @return byte The byte array of InputStream.
     * @throws IOException If reading the stream fails.
     */
    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        try {
            // available() is only a size hint; zero or negative falls back to 8192 bytes.
            int bufSize = inputStream.available();
            if (bufSize <= 0) {
                bufSize = 8192;
            }

            byte[] buf = new byte[bufSize];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bufSize);
            int loop;

            // Reads until -1, so the result holds the whole stream whatever the hint was.
            while ((loop = inputStream.read(buf, 0, bufSize)) != -1) {
                outputStream.write(buf, 0, loop);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            // Re-throw
            throw e;
        } catch (Exception e) {
        } finally {
            // Release all the resource.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        // Reached only when a non-IO exception was caught, including a null stream.
        return new byte[0];
    }
}
