/*
 * Sends ad reporting data to a server: exposures, tracking types, generic events and clicks. Each
 * report starts from the parameter map returned by a request object of type d, adds its own keys,
 * and posts the map through HttpClient as an EventRequest. Exposure, track and click reports then
 * send every URL in one of the request's string arrays through reportUrls, one call per URL. Each
 * report gets a random trace id that ties its debug log lines together. Exceptions thrown while
 * building or posting go to ErrorHandler instead of reaching the caller.
 */
package adsdk.core.base.internal.report;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.internal.d1.d;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import adsdk.core.base.internal.common.CallbackDispatcher;
import adsdk.core.base.internal.common.ErrorHandler;
import adsdk.core.base.internal.net.EventNames;
import adsdk.core.base.internal.net.HttpClient;
import adsdk.core.base.internal.request.AppInitHelper;
import adsdk.core.base.internal.request.EventRequest;

/**
 * 上报各种商业化有关的数据（点击，曝光，事件）
 *
 */
public class AdReporter {

    /**
     * Report type strings. No method in this class reads them itself; the EVENT_ group and the
     * lowercase group are plain values for callers.
     */
    public static final String START = "start";
    public static final String FIRST_QUARTILE = "first_quartile"; // 播放完成25%
    public static final String MID_POINT = "mid_point"; // 播放完成50%
    public static final String THIRD_QUARTILE = "third_quartile"; // 播放完成75%
    public static final String COMPLETE = "complete"; // 播完完整100%
    public static final String SKIP = "skip"; // 点击跳过
    public static final String UNMUTE = "unmute";
    public static final String MUTE = "mute";
    public static final String PAUSE = "pause"; // 暂停
    public static final String CLOSE_LINEAR = "close_linear";
    public static final String RESUME = "resume";
    public static final String FULLSCREEN = "fullscreen"; // 全屏
    public static final String DL_START = "dl_start"; // 下载开始
    public static final String DL_SUCC = "dl_succ"; // 下载成功
    public static final String INST_START = "inst_start"; // 安装开始
    public static final String DPL_SUCC = "dpl_succ";
    public static final String ON_VISIBLE = "onVisible";
    public static final String EVENT_LOAD = "EVENT_LOAD";
    public static final String EVENT_START = "EVENT_START";
    public static final String EVENT_FINISH = "EVENT_FINISH";
    public static final String EVENT_CLICK = "EVENT_CLICK";
    public static final String EVENT_CLOSE = "EVENT_CLOSE";
    public static final String EVENT_ERROR = "EVENT_ERROR";
    public static final String EVENT_DOWNLOAD_FAIL = "EVENT_DOWNLOAD_FAIL";
    public static final String EVENT_INSTALL_SUCCESS = "EVENT_INSTALL_SUCCESS";
    public static final String EVENT_INSTALL_FAIL = "EVENT_INSTALL_FAIL";
    public static final String EVENT_PAGE_OPEN = "EVENT_PAGE_OPEN";
    public static final String EVENT_PAGE_OPEN_FAIL = "EVENT_PAGE_OPEN_FAIL";
    public static final String EVENT_PAGE_CLOSE = "EVENT_PAGE_CLOSE";
    public static final String EVENT_COMPLETED = "EVENT_COMPLETED";
    public static final String EVENT_OTHER = "EVENT_OTHER";

    /**
     * 上报曝光
     */
    public static void reportExpose(d request, int transPrice, String message) {
        // A null request makes request.b() throw. The throwable is caught below, no event is
        // posted, and the null check after the try also skips the URL reports.
        try {
            Map<String, Object> params = request.b();
            // Map.put overwrites any same-named entries already present in the map from
            // request.b().
            params.put("uuid", CallbackDispatcher.getInstance().getUuid());
            params.put("wx_open_sdk_status", CallbackDispatcher.getInstance().getWxOpenSdkStatus());
            params.put("message", message);
            params.put("trans_price", transPrice);
            // One trace id covers both posts below, so their log lines carry the same id.
            final String traceId = UUID.randomUUID().toString();
            if (Dsp.isDebugLogEnable()) {
                Log.i("Log", String.format("[%s] expose", traceId));
            }
            // The same params map is posted twice, first under EventNames.dlStartEvent() and then
            // under EventNames.startEvent(). If the first post call throws, the second is skipped
            // and the throwable goes to ErrorHandler.
            HttpClient.post(new EventRequest(EventNames.dlStartEvent(), params,
                    new HttpClient.Callback() {
                        @Override
                        public void onSuccess(String content) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.i("Log", String.format("[%s] posted", traceId));
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMessage, Throwable throwable) {
                            // Failures are only logged, and only when debug logging is on; nothing
                            // else happens on failure.
                            if (Dsp.isDebugLogEnable()) {
                                Log.e("Log", "[" + traceId + "] " + code + "-" + errorMessage, throwable);
                            }
                        }
                    }));
            HttpClient.post(new EventRequest(EventNames.startEvent(), params,
                    new HttpClient.Callback() {
                        @Override
                        public void onSuccess(String content) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.i("Log", String.format("[%s] posted", traceId));
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMessage, Throwable throwable) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.e("Log", "[" + traceId + "] " + code + "-" + errorMessage, throwable);
                            }
                        }
                    }));
        } catch (Throwable e) {
            ErrorHandler.handleError(e);
        }
        // report曝光连接
        if (request != null) {
            String[] exposeUrls = request.o;
            // Empty arrays are skipped, and each URL is sent separately by reportUrls.
            if (exposeUrls != null && exposeUrls.length > 0) {
                reportUrls(exposeUrls);
            }
        }
    }

    /**
     * Works like reportExpose but posts a single event named by the caller's type, adds no
     * trans_price, and logs the message instead of a fixed label. Afterwards it sends the
     * request.o URLs the same way.
     */
    public static void reportTrack(d request, String type, String message) {
        try {
            Map<String, Object> params = request.b();
            params.put("uuid", CallbackDispatcher.getInstance().getUuid());
            params.put("wx_open_sdk_status", CallbackDispatcher.getInstance().getWxOpenSdkStatus());
            params.put("message", message);
            final String traceId = UUID.randomUUID().toString();
            if (Dsp.isDebugLogEnable()) {
                Log.i("Log", String.format("[%s] %s", traceId, message));
            }
            HttpClient.post(new EventRequest(type, params,
                    new HttpClient.Callback() {
                        @Override
                        public void onSuccess(String content) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.i("Log", String.format("[%s] posted", traceId));
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMessage, Throwable throwable) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.e("Log", "[" + traceId + "] " + code + "-" + errorMessage, throwable);
                            }
                        }
                    }));
        } catch (Throwable e) {
            ErrorHandler.handleError(e);
        }
        // report曝光连接
        if (request != null) {
            String[] exposeUrls = request.o;
            if (exposeUrls != null && exposeUrls.length > 0) {
                reportUrls(exposeUrls);
            }
        }
    }

    /**
     * Uses the type as the message as well; for example reportEvent(r, EVENT_CLICK) posts event
     * and message both set to "EVENT_CLICK".
     */
    public static void reportEvent(d request, String type) {
        reportEvent(request, type, type);
    }

    /**
     * Unlike the other reports, the type goes into params under "event" and the EventRequest is
     * built without an event name. No uuid is added and no URLs are sent.
     */
    public static void reportEvent(d request, String type, String message) {
        try {
            Map<String, Object> params = request.b();
            params.put("event", type);
            params.put("message", message);
            final String traceId = UUID.randomUUID().toString();
            if (Dsp.isDebugLogEnable()) {
                Log.i("Log", String.format("[%s] %s", traceId, type));
            }
            HttpClient.post(new EventRequest(params,
                    new HttpClient.Callback() {
                        @Override
                        public void onSuccess(String content) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.i("Log", String.format("[%s] posted", traceId));
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMessage, Throwable throwable) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.e("Log", "[" + traceId + "] " + code + "-" + errorMessage, throwable);
                            }
                        }
                    }));
        } catch (Throwable e) {
            ErrorHandler.handleError(e);
        }
    }

    /**
     * Each URL is wrapped in an AppInitHelper with a null second argument and sent with
     * HttpClient.send. The try around each URL means one failing URL does not stop the rest.
     * Callers in this class check for null and empty arrays first.
     */
    public static void reportUrls(@NonNull String[] urls) {
        for (String url : urls) {
            try {
                HttpClient.send(new AppInitHelper(url, null));
            } catch (Throwable e) {
                ErrorHandler.handleError(e);
            }
        }
    }

    /**
     * 上报点击
     */
    public static void reportClick(d request, String message, Map<String, Object> extraParams, int transPrice, final ClickCallback<String> callback) {
        try {
            Map<String, Object> params = request.b();
            params.put("uuid", CallbackDispatcher.getInstance().getUuid());
            params.put("message", message);
            // report_ts is whole seconds and report_ms is the same instant in milliseconds. For
            // example, currTime 12345 gives report_ts 12, because long division truncates.
            long currTime = System.currentTimeMillis();
            params.put("report_ts", currTime / 1000);
            params.put("report_ms", currTime);
            // extraParams are merged after uuid, message and the timestamps, so they can overwrite
            // those keys. trans_price is put afterwards and always keeps the transPrice argument.
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            params.put("trans_price", transPrice);
            final String traceId = UUID.randomUUID().toString();
            if (Dsp.isDebugLogEnable()) {
                Log.i("Log", String.format("[%s] click", traceId));
            }
            // Click reports are posted under EventNames.onVisibleEvent().
            HttpClient.post(new EventRequest(EventNames.onVisibleEvent(), params,
                    new HttpClient.Callback() {
                        @Override
                        public void onSuccess(String content) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.i("Log", String.format("[%s] posted", traceId));
                            }
                            // The response body is parsed as a JSON object and its dl_url value is
                            // handed to the callback; optString gives an empty string rather than
                            // null when the key is missing. The callback is not called on failure
                            // or when the body is not valid JSON.
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                if (callback != null) {
                                    callback.onResult(jsonObject.optString("dl_url"));
                                }
                            } catch (JSONException e) {
                                // Logged whether or not debug logging is enabled, unlike the other
                                // log lines.
                                Log.d("Log", "parse json error");
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMessage, Throwable throwable) {
                            if (Dsp.isDebugLogEnable()) {
                                Log.e("Log", "[" + traceId + "] " + code + "-" + errorMessage, throwable);
                            }
                        }
                    }));
        } catch (Throwable e) {
            ErrorHandler.handleError(e);
        }
        // report点击链接
        if (request != null) {
            // Click URLs come from request.p, while exposure and track reports use request.o.
            String[] clickUrls = request.p;
            if (clickUrls != null && clickUrls.length > 0) {
                reportUrls(clickUrls);
            }
        }
    }

    /**
     * Receives the dl_url string from the click response; reportClick uses it with T as String.
     */
    public interface ClickCallback<T> {
        void onResult(T downloadUrl); // 点击事件时的下载型广告的url
    }
}
