// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): a log
// sink.
package com.cyberlink.beautycircle.utility.doserver;

public interface LogWriter {
    void log(String tag, String message);

    void info(String tag, String message);

    void error(String tag, String message);
}
