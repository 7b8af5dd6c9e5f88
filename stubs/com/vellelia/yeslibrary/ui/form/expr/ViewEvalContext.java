// Stand-in for the yeslibrary host framework that loads this plug-in: the evaluation context of a view.
package com.vellelia.yeslibrary.ui.form.expr;

import android.content.Context;

import com.vellelia.yeslibrary.parser.base.IEvalContext;

public class ViewEvalContext implements IEvalContext {
    private final Context context;

    public ViewEvalContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }
}
