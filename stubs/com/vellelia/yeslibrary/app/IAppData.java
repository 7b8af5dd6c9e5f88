// Stand-in for the yeslibrary host framework that loads this plug-in: the logged-in user's data, which the app supplies.
package com.vellelia.yeslibrary.app;

public interface IAppData {
    String getClientID();

    String getUserID();

    String getGuestUserID();
}
