// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

public class CheckoutResponse extends com.perfectcorp.model.Model {
    public java.lang.String targetUrl;
}
