// Stand-in for the maker's common library (com.pf.common): PriorityThreadFactoryBuilder.
package com.pf.common.concurrent;

public class PriorityThreadFactoryBuilder {
}
