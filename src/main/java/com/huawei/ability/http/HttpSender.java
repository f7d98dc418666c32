package com.huawei.ability.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpSender {
    /**
     * 日志TAG
     */
    private static final String TAG = "HttpSender";
    /**
     * 实例
     */
    private static final HttpSender mInstance = new HttpSender();

    /**
     * The core and maximum size are both 2, and the queue is unbounded. At most two requests run
     * at once, and later ones wait in the queue instead of being rejected.
     */
    private static final ThreadPoolExecutor HTTP_THREAD_POOL = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Returns false for a null request or URL. As a side effect it changes the request, setting a
     * null method to "POST".
     */
    private boolean checkRequest(HttpRequest httpRequest) {
        if (httpRequest == null || httpRequest.httpUrl == null) {
            return false;
        }

        // check the http request method
        if (httpRequest.httpMethod == null) {
            httpRequest.httpMethod = "POST";
        }

        return true;
    }

    /**
     * 初始化网络链接
     * 
     * @param httpRequest
     * 		HttpRequest
     * @return HttpURLConnection
     * @throws Exception
     * 		Exception
     */
    private HttpURLConnection createHttpConnection(HttpRequest httpRequest) throws Exception {
        HttpURLConnection httpUrlConnection;
        if (httpRequest.httpUrl.startsWith("https")) {
            URL url = new URL(httpRequest.httpUrl);

            httpUrlConnection = (HttpsURLConnection) url.openConnection();
        } else {
            URL url;
            if (httpRequest.httpUrl.startsWith("http")) {
                url = new URL(httpRequest.httpUrl);
            } else {
                url = new URL("http://" + httpRequest.httpUrl);
            }
            httpUrlConnection = (HttpURLConnection) url.openConnection();
        }

        return httpUrlConnection;
    }

    /**
     * 获取HttpSender实例
     */
    public static HttpSender getInstance() {
        return mInstance;
    }

    private byte[] readData(HttpURLConnection connection) throws IOException {
        byte[] data = null;
        InputStream reader = null;
        try {
            String encoding = connection.getHeaderField("Content-Encoding");
            if ("gzip".equals(encoding)) {
                reader = new GZIPInputStream(connection.getInputStream());
            } else {
                reader = new BufferedInputStream(connection.getInputStream());

                // detect gzip data by its magic header
                reader.mark(2);
                byte[] headerBytes = new byte[2];
                int len = reader.read(headerBytes);
                reader.reset();
                if (2 == len) {
                    // The first two bytes are joined low byte first. Bytes 0x1f and 0x8b give
                    // 0x8b1f, which equals GZIP_MAGIC. If fewer than two bytes arrive, for example
                    // on an empty body, the stream is read as plain data.
                    int header = (headerBytes[0] & 0xFF) | ((headerBytes[1] & 0xFF) << 8);
                    if (header == GZIPInputStream.GZIP_MAGIC) {
                        reader = new GZIPInputStream(reader);
                    }
                }
            }

            // read data
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int size = -1;
                // Reads 1024-byte chunks until read returns -1. An empty body gives a zero-length
                // array, not null.
                size = reader.read(buffer);
                while (size != -1) {
                    baos.write(buffer, 0, size);
                    size = reader.read(buffer);
                }
                data = baos.toByteArray();
            } catch (Exception e) {
                Log.e(TAG, "readData exception occurs: " + e);
                // Rethrown so that sendRequestSync records the failure in httpCode.
                throw e;
            } finally {
                if (baos != null) {
                    baos.close();
                }
            }
        } finally {
            if (reader != null) {
                // Closing the outermost reader also closes the wrapped connection stream.
                reader.close();
            }
        }

        return data;
    }

    /**
     * Returns null only when the map is null. Several values for one header are joined with no
     * separator, so ["a","b"] becomes "ab".
     */
    private HashMap<String, String> readHttpHead(Map<String, List<String>> response) {
        HashMap<String, String> responseHead = null;
        if (response != null) {
            responseHead = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : response.entrySet()) {
                StringBuilder sBuilder = new StringBuilder();
                if (entry.getValue() != null) {
                    for (String s : entry.getValue()) {
                        sBuilder.append(s);
                    }
                }
                responseHead.put(entry.getKey(), sBuilder.toString());
            }
        }
        return responseHead;
    }

    /**
     * 写入数据
     * 
     * @param param
     * 		要写入的数据
     * @param outputStream
     * 		
     * @throws IOException
     * 		IOException
     */
    private void writeData(String param, OutputStream outputStream) throws IOException {
        // The body is encoded with the platform default charset. A failure while writing is logged
        // but not rethrown, so sendRequestSync goes on to read the response.
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(outputStream);
            out.write(param.getBytes());
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "writeData exception occurs: " + e);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Http请求回调接口
     */
    public interface IHttpCallback {
        
        /**
         * Http请求回调
         * 
         * @param httpRequest HttpRequest
         * @param httpResponse HttpResponse
         */
        void callback(HttpRequest httpRequest, HttpResponse httpResponse);
    }

    /**
     * 发送请求(异步)
     * @param httpRequest
     * 		Request
     * @param httpCallback IHttpCallback
     */
    public void sendRequest(final HttpRequest httpRequest, final IHttpCallback httpCallback) {
        // The request runs on a pool thread with a new HttpResponse. The callback is also called
        // on that pool thread, so callers must switch threads themselves to update UI.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpResponse response = new HttpResponse();
                sendRequestSync(httpRequest, response);
                httpCallback.callback(httpRequest, response);
            }
        };
        HTTP_THREAD_POOL.execute(runnable);
    }

    /**
     * Send http request synchronized, must not be called in ui thread
     * 
     * @param request httpRequest
     * 		request
     * @param response HttpResponse
     *  	response
     */
    public void sendRequestSync(Object request, Object response) {
        // The arguments must be an HttpRequest and an HttpResponse.
        HttpRequest httpRequest = (HttpRequest) request;
        HttpResponse httpResponse = (HttpResponse) response;

        // A null response is replaced so that the code below can write its fields without checks.
        if (httpResponse == null) {
            httpResponse = new HttpResponse();
        }

        // A request that fails the check gets code 1001, and no connection is opened.
        if (!checkRequest(httpRequest)) {
            httpResponse.httpCode = 1001L;
            return;
        }

        HttpURLConnection httpUrlConnection = null;
        try {
            httpUrlConnection = createHttpConnection(httpRequest);

            // Only POST enables output; other methods send no body.
            httpUrlConnection.setDoOutput("POST".equals(httpRequest.httpMethod)); // allow write for POST
            httpUrlConnection.setDoInput(true); // allow read
            httpUrlConnection.setUseCaches(false); // do not use cache
            httpUrlConnection.setConnectTimeout(30000); // set connect time out as 30s
            httpUrlConnection.setReadTimeout(30000); // set read time out as 30s

            // set http head if have
            Log.d(TAG, "sendRequest, set http head");
            // When headers are supplied, they are used as given and the default Content-Type is
            // not added.
            if (httpRequest.httpHead != null) {
                for (Map.Entry<String, String> entry : httpRequest.httpHead.entrySet()) {
                    httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            } else {
                Log.d(TAG, "sendRequest, no http head, set default: <Content-Type: application/json>");
                httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            }

            // set http method
            Log.d(TAG, "sendRequest, set http method: " + httpRequest.httpMethod);
            // HttpURLConnection accepts the method and request properties only before connect(),
            // so they are set first.
            httpUrlConnection.setRequestMethod(httpRequest.httpMethod);
            httpUrlConnection.connect();

            // write data if POST, do not have params to write if GET
            if ("POST".equals(httpRequest.httpMethod)) {
                writeData(httpRequest.httpBody, httpUrlConnection.getOutputStream());
            }

            // read data
            httpResponse.httpCode = (long) httpUrlConnection.getResponseCode();
            Log.d(TAG, "sendRequest, get http code: " + httpResponse.httpCode);
            httpResponse.httpHead = readHttpHead(httpUrlConnection.getHeaderFields());
            Log.d(TAG, "sendRequest, read data");
            httpResponse.httpBody = readData(httpUrlConnection);
        } catch (MalformedURLException e) {
            Log.w(TAG, "sendRequestSync MalformedURLException occurs: " + e);
            httpResponse.httpCode = 1002L;
        } catch (IOException e) {
            Log.w(TAG, "sendRequestSync IOException occurs: " + e);
            httpResponse.httpCode = 1002L;
        } catch (Exception e) {
            Log.w(TAG, "sendRequestSync exception occurs: " + e);
            httpResponse.httpCode = 1002L;
        } finally {
            if (httpUrlConnection != null) {
                // Runs on success and failure alike, releasing the connection after each request.
                httpUrlConnection.disconnect();
            }
        }
    }
}
