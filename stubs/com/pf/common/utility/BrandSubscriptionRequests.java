// Stand-in for the maker's common library (com.pf.common): BrandSubscriptionRequests.
package com.pf.common.utility;

public class BrandSubscriptionRequests {
}
