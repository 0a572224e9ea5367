// Stand-in for the maker's community library (com.cyberlink.beautycircle): account status texts.
package com.cyberlink.beautycircle.utility;

public final class AccountStatus {
}
