// Stand-in for the maker's common library (com.pf.common): RequestTask.
package com.pf.common.network;

public class RequestTask {
    public static class Builder {
    }
    public static class RequestMethod {
    }
    public static class ResponseListener {
    }
}
