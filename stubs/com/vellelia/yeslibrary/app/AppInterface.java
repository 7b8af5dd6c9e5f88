// Stand-in for the yeslibrary host framework that loads this plug-in: reads the application's manifest meta-data.
package com.vellelia.yeslibrary.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInterface {
    public static String getMetaStringValue(Context context, String name, String defaultValue) throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? defaultValue : value.toString();
    }
}
