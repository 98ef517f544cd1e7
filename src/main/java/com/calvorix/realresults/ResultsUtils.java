/*
 * Empty final public class with no members.
 */
package com.calvorix.realresults;

public final class ResultsUtils {
}
