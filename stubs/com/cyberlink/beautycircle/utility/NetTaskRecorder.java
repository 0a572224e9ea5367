// Stand-in for the maker's community library (com.cyberlink.beautycircle): records network tasks
// for the test page.
package com.cyberlink.beautycircle.utility;

public final class NetTaskRecorder {
}
