// Stand-in for the maker's common library (com.pf.common): ProgressListener.
package com.pf.common.network;

public interface ProgressListener {
}
