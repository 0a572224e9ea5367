// Stand-in for the maker's analytics library (com.cyberlink.uma): told of analytics sessions.
package com.cyberlink.uma.countly.callback;

public interface SessionListener {
}
