// Stand-in for the maker's common library (com.pf.common): ActivityTask.
package com.pf.common.android;

public interface ActivityTask {
}
