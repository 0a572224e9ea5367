// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class FaceRect {
    private int left;
    private int top;
    private int right;
    private int bottom;
    public int getLeft() { return left; }
    public void setLeft(int a0) { this.left = a0; }
    public int getTop() { return top; }
    public void setTop(int a0) { this.top = a0; }
    public int getRight() { return right; }
    public void setRight(int a0) { this.right = a0; }
    public int getBottom() { return bottom; }
    public void setBottom(int a0) { this.bottom = a0; }
    public FaceRect(com.cyberlink.youcammakeup.jniproxy.FaceRect a0) {
        this(a0.left, a0.top, a0.right, a0.bottom);
    }
    // The short names callers use for the four sides, in Rect order (left, top, right, bottom).
    public int b() { return left; }
    public int c() { return top; }
    public int d() { return right; }
    public int e() { return bottom; }
    public FaceRect() {}
    private FaceRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
