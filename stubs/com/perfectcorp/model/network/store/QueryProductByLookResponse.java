// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

import java.util.List;

public class QueryProductByLookResponse extends QueryProductBySkuResponse {
    public List<QueryProductBySkuResponse> productRefs;
    public String lookGuid;
    public String sourceType;
}
