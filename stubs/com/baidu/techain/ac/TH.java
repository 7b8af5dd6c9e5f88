// Stand-in for the closed push SDK (com.baidu.techain.ac) and its push service: the state of this
// install (keys, plugins, channel ID, tags, active or stopped) is kept in memory from init on.
package com.baidu.techain.ac;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class TH {
    static final int ERROR_NOT_INITIALISED = 1001;
    static final int ERROR_UNKNOWN_PLUGIN = 1002;
    static final int ERROR_UNKNOWN_INTERFACE = 1003;

    private static String appKey = "";
    private static String secKey = "";
    private static int[] pluginIds = new int[0];
    private static String channelID;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static boolean active = true;

    /** Starts this install afresh: a new channel ID, no tags, push active. */
    public static synchronized void init(Context context, String appKey, String secKey, int[] pluginIds) {
        TH.appKey = appKey == null ? "" : appKey;
        TH.secKey = secKey == null ? "" : secKey;
        TH.pluginIds = pluginIds.clone();
        channelID = UUID.randomUUID().toString().replace("-", "");
        tags.clear();
        active = true;
    }

    public static void tinvoke(int pluginId, String interfaceName, Callback callback) {
        tinvoke(pluginId, interfaceName, callback, new Class[0], new Object[0]);
    }

    /** Answers later on a worker thread, through exactly one of onEnd or onError. */
    public static void tinvoke(final int pluginId, final String interfaceName, final Callback callback,
                               Class[] paramTypes, final Object[] params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object answer = null;
                Integer error = null;
                synchronized (TH.class) {
                    if (appKey.isEmpty() || secKey.isEmpty())
                        error = ERROR_NOT_INITIALISED;
                    else if (Arrays.stream(pluginIds).noneMatch(id -> id == pluginId))
                        error = ERROR_UNKNOWN_PLUGIN;
                    else if ("getPushUid".equals(interfaceName))
                        answer = channelID;
                    else if ("updateTags".equals(interfaceName)) {
                        tags.addAll(Arrays.asList((String[]) params[0]));
                        answer = 0;
                    } else if ("getAllTags".equals(interfaceName))
                        answer = new Pair<>(0, new ArrayList<>(tags));
                    else if ("deleteTags".equals(interfaceName)) {
                        tags.removeAll(Arrays.asList((String[]) params[0]));
                        answer = 0;
                    } else if ("setPushActive".equals(interfaceName)) {
                        active = (Boolean) params[0];
                        answer = active ? 2 : 1;
                    } else
                        error = ERROR_UNKNOWN_INTERFACE;
                }
                if (error != null)
                    callback.onError(error);
                else
                    callback.onEnd(answer);
            }
        }).start();
    }
}
