// Stand-in for the maker's common library (com.pf.common): PassGateFactory.
package com.pf.common.utility;

public class PassGateFactory {
}
