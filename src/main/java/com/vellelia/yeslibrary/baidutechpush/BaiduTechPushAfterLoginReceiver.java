/*
 * Runs when the registered broadcast arrives and reports the device's push channel ID to a
 * service, together with the client, user and guest user IDs. Work leaves onReceive at once for a
 * background thread. That thread gathers the IDs, lets the subclass name the target service, and
 * asks PushHelper for the channel ID. The reply comes back on the main thread, so a second thread
 * makes the service call with all four values.
 */
package com.vellelia.yeslibrary.baidutechpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelia.yeslibrary.app.DefaultApplication;
import com.vellelia.yeslibrary.app.IAppData;
import com.vellelia.yeslibrary.app.IAppProxy;
import com.vellelia.yeslibrary.common.util.LogUtils;
import com.vellelia.yeslibrary.proxy.ServiceProxyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后获取推送通道ID，连同 clientID、userID、guestUserID 一起提交给 {@link #loadPara} 返回的服务。
 */
public abstract class BaiduTechPushAfterLoginReceiver extends BroadcastReceiver {
    /**
     * A new thread is started on every broadcast, so onReceive returns at once and several reports
     * can run at the same time.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PushParaRunnable r = new PushParaRunnable(context);
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Must return the name of the service to invoke, and may add entries to paras, since the same
     * map is later sent with channelID added; a null or empty name stops the report.
     */
    protected abstract String loadPara(IAppProxy appProxy, Map<String, Object> paras);

    private class PushParaRunnable implements Runnable {
        private final Context context;

        private PushParaRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                final IAppProxy appProxy = DefaultApplication.getAppProxy(context);
                final Map<String, Object> map = new HashMap<>();
                IAppData appData = appProxy.getAppData();
                String clientID = appData.getClientID();
                String userID = appData.getUserID();
                String guestUserID = appData.getGuestUserID();
                map.put("clientID", clientID);
                map.put("userID", userID);
                map.put("guestUserID", guestUserID);
                final String serviceName = loadPara(appProxy, map);
                // The thrown exception is caught below and only logged, so no channel ID is
                // requested and nothing is sent.
                if (TextUtils.isEmpty(serviceName))
                    throw new NullPointerException();
                PushHelper.getPushUid(context, new PushHelper.Result<String>() {
                    @Override
                    public void onResult(String result) {
                        // PushHelper delivers this callback on the main thread, so the service
                        // call is moved to its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // result is an empty string when the SDK answered without a
                                // string, and null when it reported an error; either way the map
                                // is still sent.
                                map.put("channelID", result);
                                try {
                                    ServiceProxyFactory.newServiceProxy(null, appProxy).invokeService(serviceName, null, map);
                                } catch (Exception e) {
                                    LogUtils.printStackTrace(e);
                                }
                            }
                        }).start();
                    }
                });
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }
}
