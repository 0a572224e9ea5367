package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

public class ItemQueryParams {
    public CategoryType getCategoryType() { return null; }
    public CollageLayoutType getCollageLayoutType() { return null; }
    public OrderType getOrderType() { return null; }
}
