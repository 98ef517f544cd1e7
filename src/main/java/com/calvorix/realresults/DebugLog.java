/*
 * Every method has an empty body, so logging calls do nothing, although callers still build their
 * message strings.
 */
package com.calvorix.realresults;

public class DebugLog {
	public static void logInfo(String methodName, String info) {
    }

    public static void logError(String methodName, String info) {
    }

    public static void logDebug(String methodName, String info) {
    }
}
