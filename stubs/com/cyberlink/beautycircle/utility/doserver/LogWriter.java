// Stand-in for the maker's community library (com.cyberlink.beautycircle): a log sink.
package com.cyberlink.beautycircle.utility.doserver;

public interface LogWriter {
}
