/*
 * Carries the three settings of an item list request in final fields that only the constructor
 * sets. The getters hand each value back unchanged, and the constructor does no checks, so any of
 * the three may be null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

/** What an item list request asks for: the category, the collage layout and the order. */
public class ItemQueryParams {
    private final CategoryType categoryType;
    private final CollageLayoutType collageLayoutType;
    private final OrderType orderType;

    public ItemQueryParams(CategoryType categoryType, CollageLayoutType collageLayoutType, OrderType orderType) {
        this.categoryType = categoryType;
        this.collageLayoutType = collageLayoutType;
        this.orderType = orderType;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public CollageLayoutType getCollageLayoutType() {
        return collageLayoutType;
    }

    public OrderType getOrderType() {
        return orderType;
    }
}
