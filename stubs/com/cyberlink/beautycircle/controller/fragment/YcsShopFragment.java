// Stand-in for the maker's community library (com.cyberlink.beautycircle): the shop page.
package com.cyberlink.beautycircle.controller.fragment;

public class YcsShopFragment extends android.support.v4.app.Fragment {
    public interface ShopListener {}
    public static class ShopActionHandler {}
}
