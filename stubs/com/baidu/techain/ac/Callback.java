// Stand-in for the closed push SDK (com.baidu.techain.ac): the callback that TH answers through.
package com.baidu.techain.ac;

public class Callback {
    public Object onEnd(Object... objects) {
        return null;
    }

    public Object onError(Object... objects) {
        return null;
    }
}
