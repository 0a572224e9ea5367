// Stand-in for the maker's community library (com.cyberlink.beautycircle): the shopping cart
// button and its cart.
package com.cyberlink.beautycircle.utility;

public class ShoppingCartWidget {
    public enum AffiliateType { ONE_ON_ONE_DURING_CALL, ONE_ON_ONE_RECENT_CALL }
    public enum SourceType { UNDEFINE, SHOPCART_CAM }
    public static class Builder {}
}
