/*
 * An ImageView that sends each non-null URI given to setImageURI through Glide, which loads the
 * image in the background and puts it into this same view; the three constructors only pass
 * through to ImageView.
 */
package w;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView that loads http(s) and local image URIs through Glide.
 */
public class PfImageView extends ImageView {
    public PfImageView(Context context) {
        super(context);
    }

    public PfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PfImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        // A null URI clears the picture at once and never reaches Glide.
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext()).load(uri).into(this);
    }
}
