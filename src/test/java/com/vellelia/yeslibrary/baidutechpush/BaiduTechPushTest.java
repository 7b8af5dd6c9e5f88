/*
 * Checks the push functions and the after-login submit through the example's helpers, with setUp
 * starting the app afresh for each test. Most tests run against TH answering on its worker thread.
 * The last two swap in ShadowTH, which answers synchronously with a chosen code, to show how codes
 * map to true or false. Other tests change shared state (manifest meta-data, the receiver's static
 * service name) and read the outcome from ShadowLog.
 */
package com.vellelia.yeslibrary.baidutechpush;

import static com.vellelia.yeslibrary.baidutechpush.BaiduTechPushExample.call;
import static com.vellelia.yeslibrary.baidutechpush.BaiduTechPushExample.login;
import static com.vellelia.yeslibrary.baidutechpush.BaiduTechPushExample.startApp;
import static com.vellelia.yeslibrary.baidutechpush.BaiduTechPushExample.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.baidu.techain.ac.Callback;
import com.baidu.techain.ac.TH;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Runs the example's app: the provider created, the functions from the table, the receiver by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class BaiduTechPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers every push call at once with the code that a test sets. */
    @Implements(TH.class)
    public static class ShadowTH {
        static Object answer;

        @Implementation
        protected static void tinvoke(int pluginId, String interfaceName, Callback callback, Class[] paramTypes, Object[] params) {
            // Answers synchronously and always through onEnd, ignoring plugin, interface and
            // parameters, so the test alone decides the result code.
            callback.onEnd(answer);
        }
    }

    @Before
    public void setUp() {
        // In TH an init means a new channel ID, no tags and push active, so no tags carry over
        // from an earlier call.
        startApp();
    }

    @Test
    public void getChannelID() throws Exception {
        Object channelID = call("BaiduTechPushGetChannelID");
        assertTrue(channelID instanceof String && !((String) channelID).isEmpty());
    }

    @Test
    public void setThenList() throws Exception {
        assertEquals(true, call("BaiduTechPushSetPushTags", "[\"a\", \"b\"]"));
        // The listed JSONArray prints without spaces: setting ["a", "b"] lists as ["a","b"].
        assertEquals("[\"a\",\"b\"]", call("BaiduTechPushListPushTags").toString());
    }

    @Test
    public void deleteThenList() throws Exception {
        call("BaiduTechPushSetPushTags", "[\"a\", \"b\"]");
        // The tags go in here as a JSONArray object, while the set above passed a String, so both
        // argument forms are covered.
        assertEquals(true, call("BaiduTechPushDeletePushTags", new JSONArray("[\"a\"]")));
        assertEquals("[\"b\"]", call("BaiduTechPushListPushTags").toString());
    }

    @Test
    public void stopPush() throws Exception {
        assertEquals(true, call("BaiduTechPushStopPush"));
    }

    @Test
    public void resumePush() throws Exception {
        call("BaiduTechPushStopPush");
        assertEquals(true, call("BaiduTechPushResumePush"));
    }

    @Test
    public void afterLoginSubmitsTheIDsToTheService() throws Exception {
        Object channelID = call("BaiduTechPushGetChannelID");
        // The first service line; get(0) throws if login timed out with none.
        String sent = login().get(0).msg;
        // The line holds invokeService, the service name, and then the parameter map, whose
        // toString begins with a brace.
        assertTrue(sent, sent.startsWith("invokeService RegisterPushChannel {"));
        for (String entry : new String[]{"clientID=client-7", "userID=user-42", "guestUserID=guest-3",
                "channelID=" + channelID, "deviceType=android"})
            assertTrue(sent, sent.contains(entry));
    }

    @Test
    public void tagFunctionsTakeAJsonArrayAsArgumentOne() throws Exception {
        for (String name : new String[]{"BaiduTechPushSetPushTags", "BaiduTechPushDeletePushTags"}) {
            // The expected text is built from the same resource, with the function name and
            // argument index 1.
            String message = app.getString(R.string.exc_fun_error_arguments, name, 1);
            assertTrue(message, message.contains(name) && message.contains("1"));
            // Neither a missing argument nor a string that isn't a JSON array is accepted, and
            // both must throw exactly that message.
            for (Object[] args : new Object[][]{{}, {"no array"}}) {
                try {
                    call(name, args);
                    fail(name);
                } catch (RuntimeException e) {
                    assertEquals(message, e.getMessage());
                }
            }
            // An empty array still counts as an array, so the call goes ahead and reports true.
            assertEquals(true, call(name, new JSONArray()));
        }
    }

    @Test
    public void withoutKeysCallsFail() throws Exception {
        // This is the package manager's live package info, so removing entries changes what later
        // meta-data lookups see.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.remove("com_vellelia_yeslibrary_baidutechpush_APP_KEY");
        metaData.remove("com_vellelia_yeslibrary_baidutechpush_SEC_KEY");
        // Re-creating the provider re-runs init with both keys missing, so TH answers every call
        // with its not-initialised error.
        startApp();
        assertNull(call("BaiduTechPushGetChannelID"));
        assertEquals(false, call("BaiduTechPushSetPushTags", "[\"a\"]"));
    }

    @Test
    public void noServiceNameInvokesNoService() throws Exception {
        try {
            for (String serviceName : new String[]{null, ""}) {
                BaiduTechPushExample.ExampleAfterLoginReceiver.serviceName = serviceName;
                // Cleared first, so lines from the previous round can neither end login's wait nor
                // satisfy the checks below.
                ShadowLog.clear();
                assertTrue(login().isEmpty());
                // The receiver's failure shows up instead as a logged NullPointerException, for
                // the empty name as well as the null one.
                assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("NullPointerException"))));
            }
        } finally {
            // The static name outlives this test, so it is put back even when an assertion fails.
            BaiduTechPushExample.ExampleAfterLoginReceiver.serviceName = "RegisterPushChannel";
        }
    }

    @Test
    @Config(shadows = ShadowTH.class)
    public void stopAndResumeNeedTheMatchingState() throws Exception {
        // TH answers setPushActive with 2 after activating and 1 after stopping, so a stop
        // answered with 2 reports false.
        ShadowTH.answer = 2;
        assertEquals(false, call("BaiduTechPushStopPush"));
        // Likewise, a resume answered with 1, the stopped code, reports false.
        ShadowTH.answer = 1;
        assertEquals(false, call("BaiduTechPushResumePush"));
    }

    @Test
    @Config(shadows = ShadowTH.class)
    public void codesZeroAndThreeSucceedOthersLogTheError() throws Exception {
        for (int code : new int[]{0, 3}) {
            ShadowTH.answer = code;
            assertEquals(true, call("BaiduTechPushSetPushTags", "[\"a\"]"));
        }
        ShadowTH.answer = 5;
        // Any code other than 0 or 3, here 5, gives false and logs the formatted error under the
        // tag naming updateTags.
        assertEquals(false, call("BaiduTechPushSetPushTags", "[\"a\"]"));
        assertEquals(app.getString(R.string.baidu_tech_push_exception, "5"),
                ShadowLog.getLogsForTag("BaiduTechPush updateTags").get(0).msg);
    }
}
