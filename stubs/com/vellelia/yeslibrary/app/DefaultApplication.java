// Stand-in for the yeslibrary host framework that loads this plug-in: its Application, whose app subclass supplies the app proxy.
package com.vellelia.yeslibrary.app;

import android.app.Application;
import android.content.Context;

public abstract class DefaultApplication extends Application {
    public abstract IAppProxy getAppProxy();

    public static IAppProxy getAppProxy(Context context) {
        return ((DefaultApplication) context.getApplicationContext()).getAppProxy();
    }
}
