// Stand-in for the yeslibrary host framework that loads this plug-in: the executor of an async script call, which its engine hands in.
package com.vellelia.yeslibrary.parser.base;

public interface IExecutor {
    void resume(Object result) throws Exception;

    void terminate(Object result, Exception e);
}
