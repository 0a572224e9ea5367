// Stand-in for the maker's common library (com.pf.common): AnalyticsLogger.
package com.pf.common.utility;

public class AnalyticsLogger {
}
