// Stand-in for the maker's common library (com.pf.common): UserIdProvider.
package com.pf.common.utility;

public class UserIdProvider {
}
