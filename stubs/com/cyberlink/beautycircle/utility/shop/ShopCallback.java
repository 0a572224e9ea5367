// Stand-in for the maker's community library (com.cyberlink.beautycircle): shop callbacks.
package com.cyberlink.beautycircle.utility.shop;

public interface ShopCallback {
}
