/*
 * Exposes six push-SDK operations as named functions for the form expression engine: get the
 * channel ID, list, set and delete tags, and stop or resume push. Each implementation is marked
 * asynchronous. evalImpl starts a PushHelper call and returns true straight away, and the real
 * value reaches the waiting executor later through resume. Tag arguments arrive as a JSON array
 * and are turned into a String array. Boolean replies are turned into a plain true or false, with
 * null counting as false.
 */
package com.vellelia.yeslibrary.baidutechpush;

import androidx.annotation.Nullable;

import com.vellelia.yeslibrary.parser.BaseFunImplCluster;
import com.vellelia.yeslibrary.parser.base.IEvalContext;
import com.vellelia.yeslibrary.parser.base.IExecutor;
import com.vellelia.yeslibrary.ui.form.expr.BaseViewFunctionImpl;
import com.vellelia.yeslibrary.ui.form.expr.ViewEvalContext;

import java.util.ArrayList;

import org.json.JSONArray;

public class BaiduTechPushFunImplCluster extends BaseFunImplCluster {

    /**
     * Each row pairs a function name as written in expressions with the object that runs it.
     */
    @Override
    public Object[][] getImplTable() {
        return new Object[][]{
                {"BaiduTechPushGetChannelID", new BaiduTechPushGetChannelIDImpl()},
                {"BaiduTechPushListPushTags", new BaiduTechPushListPushTagsImpl()},
                {"BaiduTechPushSetPushTags", new BaiduTechPushSetPushTagsImpl()},
                {"BaiduTechPushDeletePushTags", new BaiduTechPushDeletePushTagsImpl()},
                {"BaiduTechPushStopPush", new BaiduTechPushStopPushImpl()},
                {"BaiduTechPushResumePush", new BaiduTechPushResumePushImpl()},
        };
    }

    private class BaiduTechPushGetChannelIDImpl extends BaseViewFunctionImpl {
        /**
         * The returned true is only a placeholder; the channel ID, or null after an SDK error, is
         * passed to the executor when PushHelper answers on the main thread.
         */
        @Override
        public Object evalImpl(String name, final ViewEvalContext viewEvalContext, Object[] args, final IExecutor executor) {
            PushHelper.getPushUid(viewEvalContext.getContext(), new PushHelper.Result<String>() {
                @Override
                public void onResult(@Nullable String result) {
                    resume(executor, result);
                }
            });
            return true;
        }

        /**
         * Returning true marks the call as asynchronous, which matches evalImpl handing its result
         * over through resume instead of returning it.
         */
        @Override
        public boolean checkAsync(String name, IEvalContext context, Object[] args) {
            return true;
        }
    }


    private class BaiduTechPushSetPushTagsImpl extends BaseViewFunctionImpl {
        @Override
        public Object evalImpl(String name, final ViewEvalContext viewEvalContext, Object[] args, final IExecutor executor) throws Exception {
            // Only the first argument is read, as a JSON array; when it is missing, the error
            // message carries the function name and argument position 1.
            JSONArray jsonArray = getJSONArray(0);
            if (jsonArray == null) {
                throw new RuntimeException(viewEvalContext.getAppContext().getString(R.string.exc_fun_error_arguments, name, 1));
            }

            String[] tags = new String[jsonArray.length()];
            // Each element is read with getString, so ["vip","beta"] becomes {"vip","beta"}, and
            // an empty array sends an empty tag list to the SDK.
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                tags[i] = jsonArray.getString(i);
            }

            PushHelper.updateTags(viewEvalContext.getContext(), tags, new PushHelper.Result<Boolean>() {
                @Override
                public void onResult(@Nullable Boolean result) {
                    // A null reply from PushHelper counts as failure and resumes with false.
                    resume(executor, result != null && result);
                }
            });
            return true;
        }

        @Override
        public boolean checkAsync(String name, IEvalContext context, Object[] args) {
            return true;
        }
    }


    private class BaiduTechPushListPushTagsImpl extends BaseViewFunctionImpl {
        @Override
        public Object evalImpl(String name, final ViewEvalContext viewEvalContext, Object[] args, final IExecutor executor) {
            PushHelper.getAllTags(viewEvalContext.getContext(), new PushHelper.Result<ArrayList<String>>() {
                @Override
                public void onResult(@Nullable ArrayList<String> result) {
                    // null means the SDK reported an error, a failure code or a reply of the wrong
                    // shape; otherwise the list is wrapped as a JSON array, such as
                    // ["vip","beta"].
                    if (result == null) {
                        resume(executor, null);
                    } else {
                        JSONArray array = new JSONArray(result);
                        resume(executor, array);
                    }
                }
            });
            return true;
        }

        @Override
        public boolean checkAsync(String name, IEvalContext context, Object[] args) {
            return true;
        }
    }

    private class BaiduTechPushDeletePushTagsImpl extends BaseViewFunctionImpl {

        @Override
        public Object evalImpl(String name, ViewEvalContext viewEvalContext, Object[] args, final IExecutor executor) throws Exception {
            // Same argument rules as setting tags: first argument only, a JSON array of tag
            // strings.
            JSONArray jsonArray = getJSONArray(0);
            if (jsonArray == null) {
                throw new RuntimeException(viewEvalContext.getAppContext().getString(R.string.exc_fun_error_arguments, name, 1));
            }

            String[] tags = new String[jsonArray.length()];
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                tags[i] = jsonArray.getString(i);
            }

            PushHelper.deleteTags(viewEvalContext.getContext(), tags, new PushHelper.Result<Boolean>() {
                @Override
                public void onResult(@Nullable Boolean result) {
                    resume(executor, result != null && result);
                }
            });
            return true;
        }

        @Override
        public boolean checkAsync(String name, IEvalContext context, Object[] args) {
            return true;
        }
    }

    private class BaiduTechPushStopPushImpl extends BaseViewFunctionImpl {

        @Override
        public Object evalImpl(String name, ViewEvalContext viewEvalContext, Object[] args, final IExecutor executor) throws Exception {
            // Resolves true only when the SDK answers with code 1, the stopped state.
            PushHelper.setPushActive(viewEvalContext.getContext(), false, new PushHelper.Result<Boolean>() {
                @Override
                public void onResult(@Nullable Boolean result) {
                    resume(executor, result != null && result);
                }
            });
            return true;
        }

        @Override
        public boolean checkAsync(String name, IEvalContext context, Object[] args) {
            return true;
        }
    }

    private class BaiduTechPushResumePushImpl extends BaseViewFunctionImpl {

        @Override
        public Object evalImpl(String name, ViewEvalContext viewEvalContext, Object[] args, final IExecutor executor) throws Exception {
            // Resolves true only when the SDK answers with code 2, the resumed state.
            PushHelper.setPushActive(viewEvalContext.getContext(), true, new PushHelper.Result<Boolean>() {
                @Override
                public void onResult(@Nullable Boolean result) {
                    resume(executor, result != null && result);
                }
            });
            return true;
        }

        @Override
        public boolean checkAsync(String name, IEvalContext context, Object[] args) {
            return true;
        }
    }

    /**
     * Runs inside main-thread callbacks; if resuming the executor throws, the exception ends the
     * executor through terminate instead of escaping the callback.
     */
    private void resume(IExecutor executor, @Nullable Object result) {
        try {
            executor.resume(result);
        } catch (Exception e) {
            executor.terminate(null, e);
        }
    }

}
