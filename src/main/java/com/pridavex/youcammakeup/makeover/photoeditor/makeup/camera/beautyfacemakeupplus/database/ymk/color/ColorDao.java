package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.color;

import java.util.List;

public class ColorDao {
    public static class MakeupColorData {
        public List<String> getColorIds() { return null; }
    }
}
