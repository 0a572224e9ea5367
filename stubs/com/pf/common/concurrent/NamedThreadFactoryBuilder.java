// Stand-in for the maker's common library (com.pf.common): NamedThreadFactoryBuilder.
package com.pf.common.concurrent;

public class NamedThreadFactoryBuilder {
}
