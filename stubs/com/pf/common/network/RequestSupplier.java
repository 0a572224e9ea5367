// Stand-in for the maker's common library (com.pf.common): RequestSupplier.
package com.pf.common.network;

public interface RequestSupplier {
}
