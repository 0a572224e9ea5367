// Stand-in for the maker's community library (com.cyberlink.beautycircle): log sinks.
package com.cyberlink.beautycircle.utility.doserver;

public final class Logger {
}
