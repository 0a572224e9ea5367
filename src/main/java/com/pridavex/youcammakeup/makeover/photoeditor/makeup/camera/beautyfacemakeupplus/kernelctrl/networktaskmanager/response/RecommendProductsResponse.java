package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class RecommendProductsResponse extends ApiResponse {
    public static class Misc {
    }
    public static class Product {
        public Object getHexColors() { return null; }
        public Object getIcon() { return null; }
        public String getItemGuid() { return null; }
        public String getSkuGuid() { return null; }
        public Object getSkuType() { return null; }
        public Object getType() { return null; }
    }
}
