package io.dcloud.feature.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the uni mini-program engine (a host program, not rebuilt): it keeps the callbacks and
 * records which app runs; sendUniMPEvent and closeUniMP let a run play the
 * mini-program's part.
 */
public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private String runningAppid;
    private IUniMPOnCloseCallBack closeCallBack;
    private IOnUniMPEventCallBack eventCallBack;

    public interface IDCUNIMPPreInitCallback {
        void onInitFinished(boolean isInit);
    }

    public interface IUniMPOnCloseCallBack {
        void onClose(String appid);
    }

    public interface IOnUniMPEventCallBack {
        void onUniMPEventReceive(String event, Object data, DCUniMPJSCallback callback);
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUNIMPPreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(true));
    }

    public void startApp(Context context, String appid) {
        runningAppid = appid;
        Log.d("DCUniMPSDK", "startApp " + appid);
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    /**
     * The running mini-program sends an event to the app.
     */
    public void sendUniMPEvent(String event, Object data, DCUniMPJSCallback callback) {
        eventCallBack.onUniMPEventReceive(event, data, callback);
    }

    /**
     * The running mini-program is closed.
     */
    public void closeUniMP() {
        String appid = runningAppid;
        runningAppid = null;
        closeCallBack.onClose(appid);
    }
}
