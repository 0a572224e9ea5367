// Stand-in for the maker's common library (com.pf.common): AppServer.
package com.pf.common.network;

public class AppServer {
}
