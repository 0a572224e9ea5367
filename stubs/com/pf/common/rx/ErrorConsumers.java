// Stand-in for the maker's common library (com.pf.common): ErrorConsumers.
package com.pf.common.rx;

public class ErrorConsumers {
}
