/*
 * Runs one HTTP request for a subclass on a shared thread pool and reports the outcome to a
 * PosterListener. startRequest marks the poster busy and submits a RequestTask. The task gets the
 * URL, params, body and content type from the abstract hooks, appends the params as a query
 * string, sends GET or POST, and reads the body only on a 200. The busy flag, the last response
 * and the retry count live on the poster and carry across attempts, and a failed attempt may call
 * startRequest again itself.
 */
package app.net.poster;

import android.text.TextUtils;

import com.aly.analysis.sdk.api.ALYSDKConstant;
import com.aly.analysis.utils.DeviceUtils;
import com.aly.analysis.utils.LogUtil;
import com.aly.analysis.utils.format.MapFormatter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sdk.core.RequestConstants;
import app.sdk.core.runtime.AppCore;

public abstract class HttpPoster {

    /**
     * One attempt of the request; startRequest builds a fresh instance each time, so url and map
     * start null. Every exit path clears the busy flag before it returns or retries.
     */
    private class RequestTask implements Runnable {

        URL url = null;
        Map map = null;

        @Override
        public void run() {
            response = "";
            String urlStr = getUrl();
            if (TextUtils.isEmpty(urlStr)) {
                setIdle();
                if (listener != null)
                    listener.onFailure("url is null", -400);
                return;
            }
            try {
                map = getParams();
                // A null map is allowed only when allowsEmptyParams is true; otherwise the attempt
                // ends quietly, with the poster idle and no listener callback.
                if (map == null && !allowsEmptyParams()) {
                    setIdle();
                    if (ALYSDKConstant.sVerboseLog) LogUtil.d("PosterTask fail: map is null");
                    return;
                }
                // The device id is added only to a non-empty map that lacks it; putParam drops it
                // if the lookup returns null.
                if (map != null && map.size() > 0) {
                    if (!map.containsKey(RequestConstants.HeaderKeys.DEVICE_ID)) {
                        // 添加device id信息
                        putParam(map, RequestConstants.HeaderKeys.DEVICE_ID,
                                DeviceUtils.getDeviceId(AppCore.getInstance().getContext()));
                    }
                }
                // Params always go into the query string, for POST too, while the body comes
                // separately from getBody. A non-String key or value makes buildUrl throw, and the
                // catch below turns that into the url-is-null failure.
                urlStr = buildUrl(map, urlStr);
                if (ALYSDKConstant.sVerboseLog) LogUtil.d("PosterTask urlStr: " + urlStr);
                if (ALYSDKConstant.sVerboseLog) LogUtil.d("PosterTask param: " + MapFormatter.format(map));

                url = new URL(urlStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (url == null) {
                setIdle();
                if (ALYSDKConstant.sVerboseLog) LogUtil.d("PosterTask fail: url is null");
                if (listener != null)
                    listener.onFailure("url is null", -400);
                return;
            }
            int responseCode = 0;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                // A timeout throws and is handled like any other exception below, so responseCode
                // stays 0 if it happens before a status is read.
                urlConnection.setConnectTimeout(25 * 1000);
                urlConnection.setReadTimeout(15 * 1000);
                urlConnection.setUseCaches(false); // 不使用缓存
                urlConnection.setRequestMethod(isPost() ? "POST" : "GET");
                // Redirects are not followed, so a 3xx comes back as its own code and, not being
                // 200, leaves the body unread.
                urlConnection.setInstanceFollowRedirects(false);
                if (isPost()) {
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty(RequestConstants.HeaderKeys.BASE_HEADER_KEY,
                            RequestConstants.HeaderKeys.BASE_HEADER_VALUE);
                } else {
                    urlConnection.setDoOutput(false);
                    urlConnection.setRequestProperty(RequestConstants.HeaderKeys.BASE_HEADER_KEY,
                            RequestConstants.HeaderKeys.BASE_HEADER_VALUE);
                }
                // 设置请求的通用头
                urlConnection.setRequestProperty(RequestConstants.HeaderKeys.COMMON_HEADER_KEY,
                        RequestConstants.HeaderKeys.COMMON_HEADER_VALUE);
                urlConnection.setRequestProperty(RequestConstants.HeaderKeys.EXTRA_HEADER_KEY,
                        RequestConstants.HeaderKeys.EXTRA_HEADER_VALUE);

                String ctype = getContentType();
                if (ALYSDKConstant.sVerboseLog)
                    LogUtil.d(RequestConstants.HeaderKeys.CONTENT_TYPE + ": "
                            + ctype);
                if (!TextUtils.isEmpty(ctype)) {
                    urlConnection.setRequestProperty(RequestConstants.HeaderKeys.CONTENT_TYPE, ctype);
                }

                if (isPost()) {
                    OutputStream out = urlConnection.getOutputStream();
                    // getBody is called once per attempt and sent as UTF-8; if it returns null
                    // this throws, and the catch runs with responseCode still 0.
                    out.write(getBody().getBytes("UTF-8"));
                    out.close();
                }

                responseCode = urlConnection.getResponseCode();
                if (ALYSDKConstant.sVerboseLog) LogUtil.d("PosterTask http url: " + url);
                if (ALYSDKConstant.sVerboseLog) LogUtil.d("PosterTask http method: "
                        + (isPost() ? "POST" : "GET"));
                if (ALYSDKConstant.sVerboseLog) LogUtil.d("PosterTask http param: "
                        + buildUrl(map, ""));
                if (ALYSDKConstant.sVerboseLog) LogUtil.d("PosterTask http code: " + responseCode);
                // Only a 200 reads the body, and baos.toString decodes it with the platform
                // default charset. Any other code keeps response empty, which sends the attempt to
                // the retry or failure branch.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    response = baos.toString();
                    inputStream.close();
                    baos.close();
                }

            } catch (Exception e) {
                if (ALYSDKConstant.sVerboseLog)
                    LogUtil.d("PosterTask exception: " + e);
                e.printStackTrace();
            } finally {
                try {
                    urlConnection.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // response is cleared when the task starts, so only this attempt's body counts here.
            if (!TextUtils.isEmpty(response)) {
                if (listener != null)
                    listener.onSuccess(response, responseCode);
                setIdle();
            } else {
                // An empty body counts as success only on a 200 when acceptsResponse returns true;
                // the listener then gets an empty string.
                if (responseCode == HttpURLConnection.HTTP_OK && acceptsResponse()) {
                    if (listener != null)
                        listener.onSuccess(response, responseCode);
                    setIdle();
                } else if (shouldRetry()) {
                    // setIdle has to come before startRequest, or the running check there still
                    // sees the flag set and returns without scheduling the retry. The retry is
                    // queued on the pool at once, with no delay.
                    incrementRetryCount();
                    setIdle();
                    startRequest(); // 继续重试
                    return;
                } else {
                    setIdle();
                    if (listener != null) {
                        // With no network the code is 10004 whatever the HTTP status. Otherwise it
                        // is the raw status, e.g. 500, or 0 when an exception came before any
                        // status was read.
                        if (!AppCore.getInstance().isNetworkConnected()) {
                            listener.onFailure("no network", 10004);
                        } else {
                            listener.onFailure("", responseCode);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * One cached thread pool for all HttpPoster instances, created lazily under the class lock by
     * the first startRequest.
     */
    private static ExecutorService executor;

    private PosterListener listener;
    String response = "";
    /**
     * Only ever incremented; shouldRetry can read it through getRetryCount to limit attempts.
     */
    private int retryCount;
    /**
     * Set in startRequest under the poster's lock and cleared by the worker thread through
     * setIdle; volatile, so isRunning sees the worker's write.
     */
    private volatile boolean mRunning;

    /**
     * Called on the worker thread once per attempt. The device id may be added to the returned
     * map, so the map must accept puts.
     */
    public abstract Map getParams();

    public abstract String getUrl();

    public boolean isPost() {
        return true;
    }


    /**
     * Consulted only after an attempt that produced no usable body; returning true schedules
     * another attempt at once.
     */
    public abstract boolean shouldRetry();

    public int getRetryCount() {
        return retryCount;
    }

    private void setIdle() {
        mRunning = false;
    }

    /**
     * The running check and set are made under the poster's lock, so two threads calling this at
     * the same time start one task.
     */
    public synchronized void startRequest() {
        if (isRunning()) {
            return;
        }
        mRunning = true;
        if (executor == null) {
            synchronized (HttpPoster.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        executor.execute(new RequestTask());
        if (ALYSDKConstant.sDebugLog) LogUtil.d("startRequest...");
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void incrementRetryCount() {
        ++retryCount;
    }

    private String buildUrl(Map params, String urlStr) {
        if (params == null) {
            return urlStr;
        }
        if (params != null) {
            StringBuilder query = new StringBuilder();
            for (Object o : params.keySet()) {
                String key = (String) o;
                String value = (String) params.get(key);
                if (query.length() > 0) {
                    query.append('&');
                }
                if (value == null) {
                    value = "";
                }
                try {
                    query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
            }
            if (urlStr.isEmpty()) {
                return query.toString();
            }
            if (urlStr.contains("?")) {
                urlStr = urlStr + "&" + query.toString();
            } else {
                urlStr = urlStr + "?" + query.toString();
            }
        }
        return urlStr;
    }

    /**
     * Ignores a null map, a null or empty key and a null value, so a null value never overwrites
     * an existing entry.
     */
    public void putParam(Map<String, String> map, String key, String value) {
        if (map == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        map.put(key, value);
    }


    public abstract boolean allowsEmptyParams();


    /**
     * A null or empty result leaves the Content-Type header unset.
     */
    public abstract String getContentType();

    public abstract String getBody();

    public void setListener(PosterListener listener) {
        this.listener = listener;
    }

    /**
     * With the default false, a 200 with an empty body goes to retry or onFailure like any other
     * failed attempt.
     */
    public boolean acceptsResponse() {
        return false;
    }
}
