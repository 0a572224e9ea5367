// Stand-in for the maker's common library (com.pf.common): LifecycleGuard.
package com.pf.common.utility;

public class LifecycleGuard {
}
