// Stand-in for the maker's common library (com.pf.common): KeepMembers.
package com.pf.common.annotation;

public @interface KeepMembers {
}
