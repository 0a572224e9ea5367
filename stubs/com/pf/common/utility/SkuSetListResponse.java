// Stand-in for the maker's common library (com.pf.common): SkuSetListResponse.
package com.pf.common.utility;

public class SkuSetListResponse {
}
