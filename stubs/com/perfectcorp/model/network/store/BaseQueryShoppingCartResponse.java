// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

public class BaseQueryShoppingCartResponse extends com.perfectcorp.model.Model {
    public Object cartId;
    public Object totalQuantity;
}
