// Stand-in for the maker's common library (com.pf.common): MessageReporter is ErrorReporter under another name.
package com.pf.common.utility;

public final class MessageReporter extends ErrorReporter {
    private MessageReporter() {
    }
}
