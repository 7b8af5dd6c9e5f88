// Stand-in for the yeslibrary host framework that loads this plug-in: a set of script functions that its engine registers.
package com.vellelia.yeslibrary.parser;

public abstract class BaseFunImplCluster {
    /** Pairs of script function name and implementation. */
    public abstract Object[][] getImplTable();
}
