// Stand-in for the maker's analytics library (com.cyberlink.uma): the install-unique analytics id.
package com.cyberlink.uma;

public final class UMAUniqueID {
}
