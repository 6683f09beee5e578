/*
 * Sends a request body to the upload endpoint by HTTP POST and reports whether the server accepted
 * it. upload requires a configured app key, appends the parameters from buildCommonParams to the
 * URL as a URL-encoded query string, writes the body and reads the reply. Success needs HTTP 200
 * and a JSON reply whose content field is "ok". App config and the Android context come from the
 * AppCore singleton.
 */
package app.event.upload;

import android.content.Context;
import android.text.TextUtils;

import com.aly.analysis.utils.DeviceUtils;
import com.aly.analysis.utils.RequestUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import analytics.sdk.core.app.AppCore;
import analytics.sdk.core.constants.RequestConstants;

public class EventUploader {

    private static List<String> pendingKeys;
    private static List<String> sentKeys;

    private static final boolean DEBUG = false;

    /**
     * Skips null maps, empty keys and null values; the null check matters because
     * buildCommonParams uses a ConcurrentHashMap, which throws on null values.
     */
    private static void putIfNotEmpty(Map<String, String> map, String key, String val)
    {
        if (map == null || TextUtils.isEmpty(key) || val == null) {
            return;
        }
        map.put(key, val);
    }

    /**
     * Returns true only when an app key is set, the URL parses, the server answers HTTP 200 and
     * the reply JSON has content "ok"; every other outcome, including any exception inside the
     * connection block, returns false.
     */
    public static boolean upload(String body)
    {
        if (TextUtils.isEmpty(AppCore.getInstance().getConfig().appKey)) {
            return false;
        }

        String baseUrl = Endpoints.getUploadUrl();

        // Common parameters are sent in the query string
        Map<String, String> query = buildCommonParams();
        if (query != null) {
            StringBuilder qbuilder = new StringBuilder();
            // Parameter order follows the map's iteration order, which ConcurrentHashMap leaves
            // unspecified.
            for (String qkey : query.keySet()) {
                String qval = query.get(qkey);
                if (qbuilder.length() > 0) {
                    qbuilder.append('&');
                }
                if (qval == null) {
                    qval = "";
                }
                try {
                    // Every Java platform must support UTF-8, so the empty catch is not expected
                    // to run.
                    qbuilder.append(URLEncoder.encode(qkey, "UTF-8")).append('=').append(URLEncoder.encode(qval, "UTF-8"));
                } catch (UnsupportedEncodingException uee) {
                }
            }

            // Joins with & when the base URL already carries a query, otherwise starts one with ?.
            if (baseUrl.contains("?")) {
                baseUrl += "&" + qbuilder.toString();
            } else {
                baseUrl += "?" + qbuilder.toString();
            }
        }

        URL urlObj = null;
        try {
            urlObj = new URL(baseUrl);
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        }

        if (urlObj == null) {
            return false;
        }

        HttpURLConnection httpUrlConnection = null;
        try {
            httpUrlConnection = (HttpURLConnection) urlObj.openConnection();
            // Waits up to 25 seconds to connect and 12 seconds for each read.
            httpUrlConnection.setConnectTimeout(25000);
            httpUrlConnection.setReadTimeout(12000);
            httpUrlConnection.setUseCaches(false);

            // Configure it as a POST request
            httpUrlConnection.setRequestMethod("POST");
            // With redirects off, a 3xx answer reaches the status check below and counts as
            // failure.
            httpUrlConnection.setInstanceFollowRedirects(false);
            httpUrlConnection.setDoOutput(true);

            httpUrlConnection.setRequestProperty("Content-type", "text/plain;application/json;charset=UTF-8");
            httpUrlConnection.setRequestProperty("Accept", "*/*");
            httpUrlConnection.setRequestProperty("Content-Encoding", "gzip");

            Context context = AppCore.getInstance().getContext();
            if (context != null) {
                httpUrlConnection.setRequestProperty("User-Agent", RequestUtils.getUserAgent(context));
            }

            // Output the POST body
            OutputStream stream = httpUrlConnection.getOutputStream();
            // The body is sent as UTF-8 bytes, and the stream is closed before the status is read
            // so the whole body goes out first.
            stream.write(body.getBytes("UTF-8"));
            stream.close();

            int responseCode = httpUrlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return false;
            }

            String result = null;
            InputStream inputStream = null;
            ByteArrayOutputStream os = null;
            try {
                inputStream = httpUrlConnection.getInputStream();
                os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // Decodes the collected bytes with the platform default charset; a read error
                // leaves result null, which returns false below.
                result = os.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (os != null) {
                    os.close();
                }
            }
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            JSONObject resultJson = new JSONObject(result);
            // getString throws when content is missing, and the outer catch turns that into false.
            if (!"ok".equals(resultJson.getString("content"))) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Disconnect runs on every path once the connection is opened, the early returns
            // included.
            try {
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects app key, device and open ids, app version, channel, a fixed SDK version, network
     * type, client type 1 and OS version, then merges getExtraParams, whose entries replace
     * same-named ones. Those extras must hold no null key or value, since ConcurrentHashMap
     * rejects them, and this call runs outside the try block in upload.
     */
    private static Map<String, String> buildCommonParams() {
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        putIfNotEmpty(params, RequestConstants.APP_KEY, AppCore.getInstance().getConfig().appKey);
        Context context = AppCore.getInstance().getContext();
        putIfNotEmpty(params, RequestConstants.DEVICE_ID, DeviceUtils.getDeviceId(context));
        putIfNotEmpty(params, RequestConstants.OPEN_ID, DeviceUtils.getOpenId());
        putIfNotEmpty(params, RequestConstants.APP_VERSION_CODE, String.valueOf(AppCore.getInstance().getConfig().appVersion));
        putIfNotEmpty(params, RequestConstants.CHANNEL, AppCore.getInstance().getConfig().channel);
        putIfNotEmpty(params, RequestConstants.SDK_VERSION, String.valueOf(4116));
        putIfNotEmpty(params, RequestConstants.NETWORK_TYPE, String.valueOf(DeviceUtils.getNetworkType(AppCore.getInstance().getContext())));
        putIfNotEmpty(params, RequestConstants.CLIENT_TYPE, String.valueOf(1));
        putIfNotEmpty(params, RequestConstants.OS_VERSION, DeviceUtils.getOsVersion(AppCore.getInstance().getContext()));
        params.putAll(RequestUtils.getExtraParams(context));
        return params;
    }

    public static List<String> getPendingKeys() {
        return pendingKeys;
    }

    public static List<String> getSentKeys() {
        return sentKeys;
    }
}
