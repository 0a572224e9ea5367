package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import java.net.URI;

public class CategoryMetadata {
    public String describe(long p0) { return null; }
    public String getCategoryId() { return null; }
    public Object getCoverRect() { return null; }
    public URI getCoverUri() { return null; }
    public Long getId() { return null; }
    public String getLongName() { return null; }
    public String getName() { return null; }
    public Object getTextRect() { return null; }
}
