// Stand-in for the maker's analytics library (com.cyberlink.uma): analytics entry point; events
// are recorded locally.
package com.cyberlink.uma;

public final class UMA {
}
