package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine;

import android.graphics.Bitmap;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;

public class ViewEngineImage {
    public void copyFrom(ViewEngineImage p0) { }
    public void copyFromBitmap(Bitmap p0) { }
    public void copyTo(Bitmap p0) { }
    public void copyToBitmap(Bitmap p0) { }
    public void dispose() { }
    public Object getBuffer() { return null; }
    public long getHeight() { return 0L; }
    public NativeImage getImage() { return null; }
    public Object getNativeImage() { return null; }
    public long getWidth() { return 0L; }
    public void init(Object p0, Object p1, Object p2) { }
    public void load(Object p0) { }
    public void release() { }
    public void retain() { }
    public void saveTo(String p0, UIImageOrientation p1) { }
    public void setBitmap(Bitmap p0) { }
    public void setBuffer(Object p0) { }
    public Object toBitmap() { return null; }
}
