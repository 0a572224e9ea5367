// Stand-in for the maker's common library (com.pf.common): DebugDump.
package com.pf.common.debug;

public class DebugDump {
}
