// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class FocusAreaView extends android.view.View {
    public FocusAreaView(android.content.Context context) { super(context); }
    public FocusAreaView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public void onStart() {}
    public void onStop() {}
    public void prepare() {}
    public void release() {}
}
