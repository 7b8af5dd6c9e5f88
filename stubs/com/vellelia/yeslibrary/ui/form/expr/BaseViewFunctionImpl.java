// Stand-in for the yeslibrary host framework that loads this plug-in: the base of a script function on a view.
package com.vellelia.yeslibrary.ui.form.expr;

import com.vellelia.yeslibrary.parser.base.IEvalContext;
import com.vellelia.yeslibrary.parser.base.IExecutor;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseViewFunctionImpl {
    private Object[] args;

    /** The engine's entry: keeps the arguments and runs evalImpl. */
    public Object eval(String name, IEvalContext context, Object[] args, IExecutor executor) throws Exception {
        this.args = args;
        return evalImpl(name, (ViewEvalContext) context, args, executor);
    }

    public abstract Object evalImpl(String name, ViewEvalContext viewEvalContext, Object[] args, IExecutor executor) throws Exception;

    public boolean checkAsync(String name, IEvalContext context, Object[] args) {
        return false;
    }

    /** Argument index as a JSONArray (a String is parsed), or null when it is missing or no array. */
    protected JSONArray getJSONArray(int index) {
        Object value = args != null && index < args.length ? args[index] : null;
        if (value instanceof JSONArray)
            return (JSONArray) value;
        try {
            return value instanceof String ? new JSONArray((String) value) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
