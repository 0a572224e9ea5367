// Stand-in for the maker's common library (com.pf.common): MessageReporter.
package com.pf.common.utility;

public class MessageReporter {
}
