/*
 * Drives the library end to end inside a Robolectric test. call looks a script function up in the
 * cluster's table and blocks until its executor is resumed or terminated. login broadcasts the
 * after-login intent and waits for a log line. Answers can arrive on another thread, so both
 * helpers idle the main looper through waitFor. State shared between calls is the receiver's
 * static serviceName and ShadowLog's captured entries, which BaiduTechPushTest also reads.
 */
package com.vellelia.yeslibrary.baidutechpush;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vellelia.yeslibrary.app.DefaultApplication;
import com.vellelia.yeslibrary.app.IAppData;
import com.vellelia.yeslibrary.app.IAppProxy;
import com.vellelia.yeslibrary.common.util.LogUtils;
import com.vellelia.yeslibrary.parser.base.IExecutor;
import com.vellelia.yeslibrary.proxy.ServiceProxyFactory;
import com.vellelia.yeslibrary.ui.form.expr.BaseViewFunctionImpl;
import com.vellelia.yeslibrary.ui.form.expr.ViewEvalContext;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app's part, run under Robolectric as Android's host: Android creates the init provider, the
 * script engine calls the six functions from the cluster's table, and the after-login broadcast
 * reaches the app's receiver. Run it with: mvn test -Dtest=BaiduTechPushExample
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduTechPushExample {
    /**
     * login() sends this action only to this app's package, so only the app's own receiver gets
     * it.
     */
    static final String AFTER_LOGIN = "com.vellelia.yeslibrary.baidutechpush.example.AFTER_LOGIN";

    /** The app after a login: its app data holds the three IDs. */
    public static class ExampleApplication extends DefaultApplication implements IAppProxy, IAppData {
        @Override
        public IAppProxy getAppProxy() {
            // Returning itself as both proxy and data means
            // DefaultApplication.getAppProxy(context) yields this object, so the three fixed IDs
            // are what gets submitted.
            return this;
        }

        @Override
        public IAppData getAppData() {
            return this;
        }

        @Override
        public String getClientID() {
            return "client-7";
        }

        @Override
        public String getUserID() {
            return "user-42";
        }

        @Override
        public String getGuestUserID() {
            return "guest-3";
        }
    }

    /** The app's after-login receiver: names the service and adds one entry. */
    public static class ExampleAfterLoginReceiver extends BaiduTechPushAfterLoginReceiver {
        /**
         * Static and not final, so a test can set it to null or an empty string and restore it
         * afterwards.
         */
        static String serviceName = "RegisterPushChannel";

        @Override
        protected String loadPara(IAppProxy appProxy, Map<String, Object> paras) {
            // Entries put here are submitted alongside the IDs and the channel ID, as
            // afterLoginSubmitsTheIDsToTheService checks; the returned name is the service to
            // invoke.
            paras.put("deviceType", "android");
            return serviceName;
        }
    }

    /** Android's part: creates the init provider, which starts the push SDK. */
    static void startApp() {
        // Prints Robolectric's captured log to standard output as the run goes.
        ShadowLog.stream = System.out;
        // Creates the provider and calls its onCreate; calling it again, as withoutKeysCallsFail
        // does, runs the init a second time.
        Robolectric.setupContentProvider(BaiduTechPushInitProvider.class);
    }

    /** The script engine's part: calls a function by its script name and waits for its value; throws when none comes. */
    static Object call(String name, Object... args) throws Exception {
        // Each entry pairs a script name with its implementation, and the first entry whose name
        // matches is used.
        for (Object[] entry : new BaiduTechPushFunImplCluster().getImplTable()) {
            if (!entry[0].equals(name))
                continue;
            // One-element arrays let the anonymous executor hand its result back, because captured
            // locals must stay effectively final.
            final Object[] value = new Object[1];
            final boolean[] done = new boolean[1];
            IExecutor executor = new IExecutor() {
                @Override
                public void resume(Object result) {
                    System.out.println(name + " -> " + result);
                    value[0] = result;
                    done[0] = true;
                }

                @Override
                public void terminate(Object result, Exception e) {
                    System.out.println(name + " terminated: " + e);
                    // A termination only ends the wait: value[0] stays null, so call returns null
                    // instead of throwing.
                    done[0] = true;
                }
            };
            ((BaseViewFunctionImpl) entry[1]).eval(name, new ViewEvalContext(RuntimeEnvironment.getApplication()), args, executor);
            if (!waitFor(() -> done[0]))
                throw new IllegalStateException(name + " gave no answer");
            return value[0];
        }
        throw new IllegalArgumentException(name);
    }

    /** Idles the main looper while a worker thread answers; false after 5 s. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; each round first runs what is queued on the main
        // looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more so a condition that became true during the last sleep still counts.
        return condition.getAsBoolean();
    }

    /** Sends the after-login broadcast; once the service is called or a failure logged, returns what the back-end stand-in logged. */
    static List<ShadowLog.LogItem> login() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(AFTER_LOGIN).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Stops at the first service line or host error line; a timeout is not reported, so a
        // silent run returns an empty list.
        waitFor(() -> !ShadowLog.getLogsForTag(ServiceProxyFactory.TAG).isEmpty()
                || !ShadowLog.getLogsForTag(LogUtils.TAG).isEmpty());
        return ShadowLog.getLogsForTag(ServiceProxyFactory.TAG);
    }

    @Test
    public void run() throws Exception {
        // The provider must exist before any call; the two list calls show the tags after the set
        // and after the delete, and resume follows stop.
        startApp();
        call("BaiduTechPushGetChannelID");
        call("BaiduTechPushSetPushTags", new JSONArray("[\"news\", \"sports\"]"));
        call("BaiduTechPushListPushTags");
        call("BaiduTechPushDeletePushTags", "[\"news\"]");
        call("BaiduTechPushListPushTags");
        call("BaiduTechPushStopPush");
        call("BaiduTechPushResumePush");
        login();
    }
}
