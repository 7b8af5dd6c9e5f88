// Stand-in for the yeslibrary host framework that loads this plug-in: its script engine's evaluation context.
package com.vellelia.yeslibrary.parser.base;

public interface IEvalContext {
}
