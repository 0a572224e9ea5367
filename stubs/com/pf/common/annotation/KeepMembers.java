// Stand-in for the maker's common library (com.pf.common): marks a class whose members are read by
// reflection (JSON), so a shrinker keeps them.
package com.pf.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface KeepMembers {
}
