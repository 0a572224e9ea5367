// Stand-in for the maker's common library (com.pf.common): ShopItemMarker.
package com.pf.common.annotation;

public @interface ShopItemMarker {
}
