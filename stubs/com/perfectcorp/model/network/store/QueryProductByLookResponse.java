// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

public class QueryProductByLookResponse extends QueryProductBySkuResponse {
    public java.util.List<com.perfectcorp.model.network.store.QueryProductBySkuResponse> productRefs;
    public java.lang.String lookGuid;
    public java.lang.String sourceType;
}
