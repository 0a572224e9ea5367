// Stand-in for the maker's common library (com.pf.common): PriorityThreadFactoryBuilder is NamedThreadFactoryBuilder under another name.
package com.pf.common.concurrent;

public class PriorityThreadFactoryBuilder extends NamedThreadFactoryBuilder {
}
