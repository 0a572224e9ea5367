package w;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose tint follows a color state list (pressed, selected, ...) until cleared.
 */
public class TintableImageView extends ImageView {
    private ColorStateList tint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTint(ColorStateList tint) {
        this.tint = tint;
        updateTint();
    }

    /** Same as {@link #setTint}: the color filter follows the state list. */
    public void setColorFilter(ColorStateList tint) {
        setTint(tint);
    }

    /** Re-applies the tint for the current drawable state. */
    public void refreshTint() {
        updateTint();
    }

    public void clearTint() {
        tint = null;
        clearColorFilter();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTint();
    }

    private void updateTint() {
        if (tint != null) {
            setColorFilter(tint.getColorForState(getDrawableState(), tint.getDefaultColor()));
        }
    }
}
