// Stand-in for the maker's common library (com.pf.common): PushProvider.
package com.pf.common.push;

public interface PushProvider {
}
