// Stand-in for the maker's common library (com.pf.common): DebugMessage.
package com.pf.common.utility;

public class DebugMessage {
}
