// Stand-in for the maker's common library (com.pf.common): RxConsumers.
package com.pf.common.rx;

public class RxConsumers {
}
