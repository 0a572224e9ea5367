// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

import com.perfectcorp.model.Model;

public class CheckoutResponse extends Model {
    public String targetUrl;
}
