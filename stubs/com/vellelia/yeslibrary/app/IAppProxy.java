// Stand-in for the yeslibrary host framework that loads this plug-in: the app's proxy, which the app supplies.
package com.vellelia.yeslibrary.app;

public interface IAppProxy {
    IAppData getAppData();
}
