// Stand-in for the maker's common library (com.pf.common): RestartService.
package com.pf.common.restart;

public class RestartService {
}
