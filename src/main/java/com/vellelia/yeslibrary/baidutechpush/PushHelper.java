/*
 * Wraps the push SDK's TH entry points in typed calls used by the receiver and the expression
 * functions. init passes the app and secret keys from manifest meta-data to TH.init. Each
 * operation calls TH.tinvoke with an interface name, a Callback and, where needed, matching
 * parameter types and values. Each callback reads the SDK reply, logs failure codes through
 * handlerError and turns the reply into a String, Boolean or tag list. That value goes to the
 * caller's Result on the main thread. Every branch of each callback calls onResult once.
 */
package com.vellelia.yeslibrary.baidutechpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.baidu.techain.ac.Callback;
import com.baidu.techain.ac.TH;
import com.vellelia.yeslibrary.app.AppInterface;
import com.vellelia.yeslibrary.common.util.LogUtils;

import java.util.ArrayList;

class PushHelper {
    /**
     * Meta-data names read from the app manifest; a missing entry yields an empty string.
     */
    private static final String META_APP_KEY = "com_vellelia_yeslibrary_baidutechpush_APP_KEY";
    private static final String META_SEC_KEY = "com_vellelia_yeslibrary_baidutechpush_SEC_KEY";

    /**
     * Interface names passed to tinvoke, also used in error log tags.
     */
    private static final String INTERFACE_GET_PUSH_UID = "getPushUid";
    private static final String INTERFACE_UPDATE_TAGS = "updateTags";
    private static final String INTERFACE_GET_ALL_TAGS = "getAllTags";
    private static final String INTERFACE_DELETE_TAGS = "deleteTags";
    private static final String INTERFACE_SET_PUSH_ACTIVE = "setPushActive";

    /**
     * Exceptions from reading the keys or from TH.init are logged and swallowed, so a failed init
     * does not stop the caller.
     */
    static void init(Context context) {
        try {
            String appkey = AppInterface.getMetaStringValue(context, META_APP_KEY, "");
            String seckey = AppInterface.getMetaStringValue(context, META_SEC_KEY, "");
            TH.init(context, appkey, seckey, hooks);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Passed unchanged to TH.init.
     */
    private static final int[] hooks = new int[]{100028, 100019};

    static void getPushUid(final Context context, final Result<String> result) {
        // onEnd always yields a String, empty when the first reply value is not a String; onError
        // logs the code and yields null.
        TH.tinvoke(100019, INTERFACE_GET_PUSH_UID, new Callback() {
            @Override
            public Object onEnd(Object... objects) {
                onResult(result, arrayToString(objects));
                return super.onEnd(objects);
            }

            @Override
            public Object onError(Object... objects) {
                handlerError(context, INTERFACE_GET_PUSH_UID, objects);
                onResult(result, null);
                return super.onError(objects);
            }
        });
    }

    static void updateTags(final Context context, String[] tags, final Result<Boolean> result) {
        // The Class array and the value array must line up one to one, here a single String[]
        // parameter; on success, a reply without a readable code counts as success.
        TH.tinvoke(100019, INTERFACE_UPDATE_TAGS, new Callback() {
            @Override
            public Object onEnd(Object... objects) {
                onResult(result, handlerError(context, INTERFACE_UPDATE_TAGS, objects));
                return super.onEnd(objects);
            }

            @Override
            public Object onError(Object... objects) {
                handlerError(context, INTERFACE_UPDATE_TAGS, objects);
                onResult(result, false);
                return super.onError(objects);
            }
        }, new Class[]{String[].class}, new Object[]{tags});
    }

    static void getAllTags(final Context context, final Result<ArrayList<String>> result) {
        TH.tinvoke(100019, INTERFACE_GET_ALL_TAGS, new Callback() {
            @Override
            public Object onEnd(Object... objects) {
                // A usable reply is a Pair whose first value is an Integer code and whose second
                // is the tag list; any other shape yields null.
                if (objects == null || objects.length == 0 || !(objects[0] instanceof Pair<?, ?>)) {
                    onResult(result, null);
                } else {
                    Pair<Object, Object> pair = (Pair<Object, Object>) objects[0];
                    if (!(pair.first instanceof Integer)) {
                        onResult(result, null);
                    } else if (!(pair.second instanceof ArrayList<?>)) {
                        // A non-list second value gives an empty list without checking the code,
                        // so a failure code is not logged on this path.
                        onResult(result, new ArrayList<String>());
                    } else {
                        boolean isSuccess = handlerError(context, INTERFACE_GET_ALL_TAGS, (int) pair.first);
                        if (isSuccess) {
                            ArrayList<String> list;
                            try {
                                // The cast is unchecked for the element type, so the list's
                                // contents are not verified here.
                                list = (ArrayList<String>) pair.second;
                            } catch (Exception e) {
                                LogUtils.printStackTrace(e);
                                onResult(result, null);
                                return super.onEnd(objects);
                            }
                            // The reply is copied so the caller gets its own list.
                            final ArrayList<String> tags = new ArrayList<>(list);
                            onResult(result, tags);
                        } else {
                            onResult(result, null);
                        }
                    }
                }
                return super.onEnd(objects);
            }

            @Override
            public Object onError(Object... objects) {
                handlerError(context, INTERFACE_GET_ALL_TAGS, objects);
                onResult(result, null);
                return super.onError(objects);
            }
        });
    }

    static void deleteTags(final Context context, String[] tags, final Result<Boolean> result) {
        TH.tinvoke(100019, INTERFACE_DELETE_TAGS, new Callback() {
            @Override
            public Object onEnd(Object... objects) {
                // Same result rules as updateTags.
                onResult(result, handlerError(context, INTERFACE_DELETE_TAGS, objects));
                return super.onEnd(objects);
            }

            @Override
            public Object onError(Object... objects) {
                handlerError(context, INTERFACE_DELETE_TAGS, objects);
                onResult(result, false);
                return super.onError(objects);
            }
        }, new Class[]{String[].class}, new Object[]{tags});
    }

    static void setPushActive(final Context context, final boolean open, final Result<Boolean> result) {
        TH.tinvoke(100019, INTERFACE_SET_PUSH_ACTIVE, new Callback() {
            @Override
            public Object onEnd(Object... objects) {
                // Worked case: open true with reply 2 gives true, open true with reply 1 gives
                // false, and open false with reply 1 gives true; a missing or unparsable reply
                // gives false.
                Integer retInt = arrayToInt(objects);
                if (retInt == null)
                    onResult(result, false);
                else {
                    // 1 表示已停止，2 表示已恢复
                    if (retInt == 1 || retInt == 2) {
                        onResult(result, open && retInt == 2 || !open && retInt == 1);
                        return super.onEnd(objects);
                    } else {
                        // Any other code gives false, and it is logged unless it is 0 or 3.
                        handlerError(context, INTERFACE_SET_PUSH_ACTIVE, objects);
                        onResult(result, false);
                    }
                }

                return super.onError(objects);
            }

            @Override
            public Object onError(Object... objects) {
                handlerError(context, INTERFACE_SET_PUSH_ACTIVE, objects);
                onResult(result, false);
                return super.onError(objects);
            }
        }, new Class[]{boolean.class}, new Object[]{open});
    }

    @NonNull
    private static String arrayToString(@Nullable Object... objects) {
        if (objects != null && objects.length > 0 && objects[0] instanceof String) {
            return (String) objects[0];
        } else {
            return "";
        }
    }

    @Nullable
    private static Integer arrayToInt(@Nullable Object... objects) {
        if (objects != null && objects.length > 0) {
            if (objects[0] instanceof Integer)
                return (Integer) objects[0];
            else if (objects[0] instanceof String) {
                try {
                    return Integer.valueOf((String) objects[0]);
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                }
            }
        }
        return null;
    }

    /**
     * A reply with no readable code counts as success.
     */
    private static boolean handlerError(final Context context, String interfaceName, @Nullable Object... objects) {
        Integer retInt = arrayToInt(objects);
        if (retInt == null)
            return true;
        return handlerError(context, interfaceName, retInt);
    }

    // 返回码 0 和 3 视为成功，其余记录错误日志
    private static boolean handlerError(final Context context, String interfaceName, int code) {
        // For example, code 5 logs the localized push error with "5" in it and returns false,
        // while 0 and 3 return true without logging.
        if (code != 0 && code != 3) {
            String errMsg = context.getString(R.string.baidu_tech_push_exception, String.valueOf(code));
            LogUtils.e("BaiduTechPush " + interfaceName, errMsg);
            return false;
        }
        return true;
    }

    @WorkerThread
    private static <R> void onResult(final Result<R> result, final R value) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                result.onResult(value);
            }
        });
    }

    /**
     * Implementations receive null or false on failure and must tolerate null, as the annotation
     * allows.
     */
    interface Result<R> {
        @MainThread
        void onResult(@Nullable R result);
    }
}
