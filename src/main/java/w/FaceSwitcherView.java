/*
 * Draws a nine-patch frame around each face rectangle, overlays a highlighted frame on the
 * selected one, and maps touch points back to face indices. setFaces grows each rectangle by an
 * inset taken from the highlight patch's width. onDraw renders all frames into an off-screen
 * bitmap sized to the view and then copies that bitmap to the screen. hitTest checks points
 * against the same grown rectangles, so the touch area matches the drawn frames. initResources
 * supplies the inset, patches and drawRect, so it must run before setFaces and onDraw. In edit
 * mode it returns before any of these are set.
 */
package w;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.Bitmaps;

import java.util.ArrayList;
import java.util.List;

public class FaceSwitcherView extends View {
    private List<RectF> faceRects;
    private int selectedIndex;
    private NinePatch selectedPatch;
    private NinePatch normalPatch;
    private int inset;
    private Paint facePaint;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Rect drawRect;
    private int pendingIndex;

    public FaceSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public FaceSwitcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setFaces has supplied at least one rectangle.
        if (faceRects == null || faceRects.isEmpty())
            return;


        // The cache is rebuilt only when the view size no longer matches. The old bitmap is
        // recycled first so its pixel memory is released.
        if (cacheBitmap == null || cacheBitmap.getWidth() != getWidth() || cacheBitmap.getHeight() != getHeight()) {
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
            cacheBitmap = Bitmaps.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }

        // CLEAR wipes the previous frames, so moved or removed faces leave no trace.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for (RectF r : faceRects) {
            // roundOut gives the smallest integer Rect that encloses the float one, because
            // NinePatch.draw takes a Rect. For example, (10.2, 5.7, 40.1, 60.0) becomes (10, 5,
            // 41, 60).
            r.roundOut(drawRect);
            normalPatch.draw(cacheCanvas, drawRect);
        }

        // -1 means nothing is highlighted. Any non-negative value must be a valid index into
        // faceRects.
        if (selectedIndex >= 0) {
            RectF r = faceRects.get(selectedIndex);
            r.roundOut(drawRect);
            // Drawn after the loop, so the highlight sits on top of that face's normal frame.
            selectedPatch.draw(cacheCanvas, drawRect);
        }

        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    private void initResources() {
        if(isInEditMode()) return;

        facePaint = new Paint( );
        facePaint.setColor(Color.WHITE);

        pendingIndex = 0;
        // Starts with no selection until setFaces or setSelectedFacePosition sets one.
        selectedIndex = -1;

        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.bc_4_1_carousel_shade_default);
        Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.bc_4_1_carousel_shade_touch);
        normalPatch = new NinePatch(b1, b1.getNinePatchChunk(), null);
        selectedPatch = new NinePatch(b2, b2.getNinePatchChunk(), null);

        // The inset is 32.5% of the highlight bitmap's width. A 80 px wide bitmap gives an inset
        // of 26 px, which is added on every side of each face rectangle.
        inset = (int)(b2.getWidth() * 0.325f);
        drawRect = new Rect();
    }

    public void setFaces(List<RectF> rects, int selected) {
        // Builds new RectF objects, so the caller's list and rectangles are left unchanged.
        List<RectF> inflatedRects = new ArrayList<>();

        for (RectF r : rects) {
            inflatedRects.add(new RectF(r.left - inset, r.top - inset, r.right + inset, r.bottom + inset));
        }

        faceRects = inflatedRects;
        selectedIndex = selected;
        invalidate();
    }

    public void setSelectedFacePosition(int faceIndex) {
        selectedIndex = faceIndex;

        // A negative index still replaces the stored selection, but it only triggers a redraw when
        // the index is non-negative.
        if (selectedIndex >= 0) {
            invalidate();
        }
    }

    /**
     * Returns the list position of the first grown rectangle that contains the point, so
     * overlapping frames resolve to the lower index. Returns -1 when there are no faces or the
     * point misses them all.
     */
    public int hitTest(float x, float y) {
        if (faceRects == null)
            return -1;
        int i = -1;
        for (RectF r : faceRects) {
            i++;

            if (r.contains(x, y))
                return i;
        }
        return -1;
    }
}
