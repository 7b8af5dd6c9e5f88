// Stand-in for the yeslibrary host framework that loads this plug-in: its service layer. The proxy stands in for the back-end
// server: it logs the service name and every parameter it received, so a run reads what the server got.
package com.vellelia.yeslibrary.proxy;

import android.util.Log;

import com.vellelia.yeslibrary.app.IAppProxy;

import java.util.Map;

public class ServiceProxyFactory {
    public static final String TAG = "ServiceProxy";

    public static ServiceProxy newServiceProxy(Object form, IAppProxy appProxy) {
        return new ServiceProxy();
    }

    public static class ServiceProxy {
        public Object invokeService(String serviceName, Object paras, Map<String, Object> map) throws Exception {
            Log.i(TAG, "invokeService " + serviceName + " " + map);
            return null;
        }
    }
}
